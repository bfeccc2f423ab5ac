/*
 * Concrete binding for the bottom sheet layout, which has no variables or expressions. The
 * constructor maps the root and three id'd views into a four-slot array and passes them to the
 * base class in camera, cancel, upload order. It then schedules one rebind, and that
 * executeBindings only clears the dirty flags.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

public class BottomSheetDialogBindingImpl extends BottomSheetDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
    // No included layouts are passed to mapBindings.
    sIncludes = null;

    // Slot numbers the views take in the array from mapBindings; slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.upload, 1);
        sViewsWithIds.put(R.id.camera, 2);
        sViewsWithIds.put(R.id.cancel, 3);
      }

    private            long   mDirtyFlags;

    public BottomSheetDialogBindingImpl(DataBindingComponent bindingComponent, View _root) {
        this(bindingComponent, _root, ViewDataBinding.mapBindings(bindingComponent, _root, 4, sIncludes, sViewsWithIds));
      }

    private BottomSheetDialogBindingImpl(DataBindingComponent bindingComponent, View _root, Object[] bindings) {
        // Arguments follow the base constructor's camera, cancel, upload order, so the slots read
        // are 2, 3 and 1 rather than 1, 2, 3.
        super(bindingComponent, _root, 0, (LinearLayout) bindings[2] ,(LinearLayout) bindings[3] ,(LinearLayout) bindings[1]);
        // Every bit is set until invalidateAll below narrows it to 1.
        this.mDirtyFlags = -1L;

        // The root is kept as mboundView0 and its binding tag is cleared.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(_root);
        this.invalidateAll();
      }

    private final LinearLayout mboundView0;

    protected void executeBindings() {
        synchronized(this) {
          this.mDirtyFlags = (long) 0L;
        }
      }

    public boolean hasPendingBindings() {
        synchronized(this) {
          {
            // Any nonzero bit means a rebind is still owed; executeBindings is the only place that
            // zeroes the flags.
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
            mDirtyFlags = 1L;
          }

        }
        {
          requestRebind();
        }
      }

    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
      }

    public boolean setVariable(int variableId, Object variable) {

        return true;
      }
  }
