/*
 * Binds a tooltip layout that has no data variables: the root LinearLayout, a TextView, a second
 * LinearLayout and an ImageView are found by index and handed to the base class, and one
 * dirty-flag word is kept. The constructor maps the views, tags the root and calls invalidateAll,
 * which schedules executeBindings. That pass only clears the flags, because this layout has
 * nothing to bind.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

public class BlackTooltipLayoutBindingImpl extends BlackTooltipLayoutBinding {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is the root, so these start
        // at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tooltip_layout, 1);
        sViewsWithIds.put(R.id.message_text, 2);
        sViewsWithIds.put(R.id.tooltip_nav_down, 3);
    }

    public BlackTooltipLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 is the root plus the three id'd views; mapBindings fills an array of that
        // size.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private BlackTooltipLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means there are no observable slots to register, which is why
        // onFieldChange can simply return false.
        super(bindingComponent, root, 0
              , (android.widget.TextView) bindings[2]
              , (android.widget.LinearLayout) bindings[1]
              , (android.widget.LinearLayout) bindings[0]
              , (android.widget.ImageView) bindings[3]
        );
        // Clears the binding tag left on the root view, then setRootTag stores this binding on the
        // root so it can be looked up from the view.
        this.tooltipLinear.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0x1 is used; it replaces the all-ones starting value.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit is set; after construction it stays true until the
            // scheduled executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
