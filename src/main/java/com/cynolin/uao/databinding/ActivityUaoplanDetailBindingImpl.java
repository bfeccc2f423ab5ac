/*
 * Binds the plan detail layout, which holds the included toolbar layout, a cancel image and the
 * product_brokerage RecyclerView, and carries a UAOPlanDetailViewModel as its item variable.
 * executeBindings reads nothing from the item, so each pass only clears the dirty flags and
 * rebinds the included toolbar. Invalidation, pending-binding checks and the lifecycle owner are
 * passed on to that toolbar binding.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;

public class ActivityUaoplanDetailBindingImpl extends ActivityUaoplanDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 the root LinearLayout, 1 the included toolbar, and 2 cancel and 3
        // product_brokerage from the ids below.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"layout_tool"}, new int[] {1}, new int[] {R.layout.layout_tool});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel, 2);
        sViewsWithIds.put(R.id.product_brokerage, 3);
    }
    // views
    @NonNull
    private final com.cynolin.uao.databinding.LayoutToolBinding mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView01;

    /**
     * Bit 0x1 marks an item change and 0x2 a full invalidation; the constructor's invalidateAll
     * sets it to 0x2.
     */
    private long mDirtyFlags = -1L;
    public ActivityUaoplanDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityUaoplanDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for the item, handled by onChangeItem.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.mboundView0 = (com.cynolin.uao.databinding.LayoutToolBinding) bindings[1];
        // Makes this binding the toolbar's container, so the toolbar's rebinds run through this
        // binding's passes.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.item is accepted; any other id returns false, telling the caller the variable
        // does not belong to this layout.
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.UAOPlanDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.cynolin.uao.viewmodel.UAOPlanDetailViewModel Item) {
        // Stores the reference only: no flag is set, no rebind is requested, and nothing in
        // executeBindings reads it.
        this.mItem = Item;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.cynolin.uao.viewmodel.UAOPlanDetailViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.cynolin.uao.viewmodel.UAOPlanDetailViewModel Item, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0x1; returning true lets the base class
        // schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The included toolbar is rebound inside this pass, after the flags are cleared.
        executeBindingsOn(mboundView0);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
