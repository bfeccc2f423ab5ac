/*
 * Concrete binding for the bottom tooltip layout. Its constructor gathers the root plus eight id'd
 * views into a nine-slot array, passes them to the base class, clears the root's binding tag and
 * schedules a rebind. The single variable, a TooltipWindow, is accepted through setVariable or
 * setToolTip and only stored. executeBindings binds nothing and just clears the dirty flags.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.controls.TooltipWindow;

public class BottomTooltipLayoutBindingImpl extends BottomTooltipLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
    sIncludes = null;

    // Slot numbers for mapBindings; the root takes slot 0, which is why tooltipLinear is read from
    // bindings[0].
    sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tooltip_nav_up, 1);
        sViewsWithIds.put(R.id.tooltip_layout, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.cancel_icon, 4);
        sViewsWithIds.put(R.id.headline, 5);
        sViewsWithIds.put(R.id.message_text, 6);
        sViewsWithIds.put(R.id.gotit_but, 7);
        sViewsWithIds.put(R.id.tooltip_nav_down, 8);
      }

    private            long   mDirtyFlags;

    public BottomTooltipLayoutBindingImpl(DataBindingComponent bindingComponent, View _root) {
        // Nine slots: the root plus the eight views listed above.
        this(bindingComponent, _root, ViewDataBinding.mapBindings(bindingComponent, _root, 9, sIncludes, sViewsWithIds));
      }

    private BottomTooltipLayoutBindingImpl(DataBindingComponent bindingComponent, View _root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical parameter order, not slot order:
        // cancelIcon is slot 4, gotitBut slot 7, tooltipNavUp slot 1.
        super(bindingComponent, _root, 0, (ImageView) bindings[4] ,(Button) bindings[7] ,(TextView) bindings[5] ,(TextView) bindings[6] ,(TextView) bindings[3] ,(LinearLayout) bindings[2] ,(LinearLayout) bindings[0] ,(ImageView) bindings[8] ,(ImageView) bindings[1]);
        this.mDirtyFlags = -1L;

        this.tooltipLinear.setTag(null);

        setRootTag(_root);
        this.invalidateAll();
      }

    protected void executeBindings() {
        synchronized(this) {
          this.mDirtyFlags = (long) 0L;
        }
      }

    public boolean hasPendingBindings() {
        synchronized(this) {
          {
            if (this.mDirtyFlags != 0L) {
              return true;
            }
          }

        }
        return false;
      }

    public void invalidateAll() {
        synchronized(this) {
          {
            // Sets only bit 0x2, replacing the all-ones value from construction, so
            // hasPendingBindings stays true until executeBindings runs.
            mDirtyFlags = 2L;
          }

        }
        {
          requestRebind();
        }
      }

    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
      }

    /**
     * Stores the reference without setting a dirty bit or calling requestRebind; executeBindings
     * reads no variables, so nothing on screen changes.
     */
    public void setToolTip(@Nullable TooltipWindow mToolTip) {
        {
          this.mToolTip = mToolTip;
        }
      }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false, telling the caller the variable does not belong to this
        // layout; a non-TooltipWindow value for BR.toolTip throws ClassCastException.
        if (BR.toolTip == variableId) {
          this.setToolTip((com.cynolin.uao.controls.TooltipWindow) variable);
        }
        else {
          variableSet = false;
        }
        return variableSet;
      }
  }
