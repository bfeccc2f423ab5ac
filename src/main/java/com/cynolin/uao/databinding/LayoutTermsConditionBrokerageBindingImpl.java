/*
 * Wires the terms layout into the parent binding. The root LinearLayout and the two views with ids
 * are collected into a three-slot array, the button and image go to the parent fields, and one
 * rebind is requested. The layout has no variables or observed fields, so the rebind cycle only
 * sets and clears the dirty flag that hasPendingBindings reports.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.google.android.material.button.MaterialButton;

public class LayoutTermsConditionBrokerageBindingImpl extends LayoutTermsConditionBrokerageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array: cancel goes to 1 and agree to 2, with
     * slot 0 kept for the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel, 1);
        sViewsWithIds.put(R.id.agree, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags;

    public LayoutTermsConditionBrokerageBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LayoutTermsConditionBrokerageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (MaterialButton) bindings[2],
                (ImageView) bindings[1]
        );
        // -1 sets all bits, so hasPendingBindings reports true until the first executeBindings
        // resets the flags to 0.
        this.mDirtyFlags = -1;
        this.mboundView0 = ((LinearLayout) bindings[0]);
        // mboundView0 is the root view, so its tag must be cleared before setRootTag stores this
        // binding on it; the reverse order would erase the binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
