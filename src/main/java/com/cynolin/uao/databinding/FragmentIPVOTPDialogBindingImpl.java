/*
 * Attaches a binding to the OTP dialog layout without driving any view from data. Views are
 * captured only by id, setItem only stores the model, and executeBindings only clears the pending
 * flags. Its role is to give callers typed access to the cancel icon, the OTP text and the record
 * button, and to hold the ChooseImageViewModel.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;

public class FragmentIPVOTPDialogBindingImpl extends FragmentIPVOTPDialogBinding {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        SparseIntArray sparseArray = new SparseIntArray();
        // All three public views are found by id, at slots 1 to 3, because none of them is driven
        // by a binding expression.
        sparseArray.put(R.id.cancel_icon, 1);
        sparseArray.put(R.id.otp_code, 2);
        sparseArray.put(R.id.record_button, 3);
        sViewsWithIds = sparseArray;
    }

    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentIPVOTPDialogBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Four slots: the root at 0 and the three id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentIPVOTPDialogBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // Declares one local field, slot 0, for the model, which matches the single case in
        // onFieldChange.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (com.google.android.material.button.MaterialButton) bindings[3]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, which makes hasPendingBindings true until the next executeBindings clears
        // it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, even one that executeBindings ignores, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.ChooseImageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.cynolin.uao.viewmodel.ChooseImageViewModel Item) {
        // No registration or dirty bit is set, so later changes in the model do not trigger a
        // rebind.
        this.mItem = Item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.cynolin.uao.viewmodel.ChooseImageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.cynolin.uao.viewmodel.ChooseImageViewModel Item, int fieldId) {
        // A BR._all change sets bit 0x1, and executeBindings then simply clears that bit.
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
        // nothing is bound from the item, so only the pending flags are cleared
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
