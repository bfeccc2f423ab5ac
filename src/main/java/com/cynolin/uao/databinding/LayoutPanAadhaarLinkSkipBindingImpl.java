/*
 * Concrete binding for the link-or-skip layout, which has no data expressions. The constructor
 * maps six slots, passes five id-bearing views to the parent in its parameter order and keeps the
 * root locally. executeBindings only clears the single dirty bit.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.google.android.material.button.MaterialButton;

public class LayoutPanAadhaarLinkSkipBindingImpl extends LayoutPanAadhaarLinkSkipBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Assigns slots 1 to 5 by id; slot 0 is the root. The slot order differs from the parent's
        // parameter order, so the super call picks slots by index.
        sViewsWithIds.put(R.id.cross, 1);
        sViewsWithIds.put(R.id.other_doc_lay, 2);
        sViewsWithIds.put(R.id.income_prof_layout, 3);
        sViewsWithIds.put(R.id.btn_link, 4);
        sViewsWithIds.put(R.id.btnSkip, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public LayoutPanAadhaarLinkSkipBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array length and covers slots 0 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutPanAadhaarLinkSkipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 4, 5, 1, 3 and 2 line up with btnLink, btnSkip, cross, incomeProfLayout and
        // otherDocLay. Any change to the id table must keep this order in step.
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[4]
            , (MaterialButton) bindings[5]
            , (AppCompatImageButton) bindings[1]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there are no variables.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True until the first executeBindings replaces the all-ones starting value.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id is accepted and the value ignored, because the layout has nothing to store.
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no views to update, so binding only clears the flag.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
