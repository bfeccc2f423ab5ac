/*
 * Connects the email verification dialog to an EmailVerificationViewModel. The emailId LiveData is
 * shown in the emailId view. The model's tokenCode is shown in nameEdit and written back from it
 * on every edit. Three clicks are routed to onResendClick, onSubmit and useDifferentEmail.
 * mDirtyFlags records what changed, and executeBindings later reads and clears it under the object
 * lock. setItem, the change callbacks and invalidateAll set bits in it, while executeBindings
 * applies only the views those bits cover, so view work waits for the next rebind pass.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.EmailVerificationViewModel;

public class FragmentEmailVerificationDialogBindingImpl extends FragmentEmailVerificationDialogBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no binding expression, mapped to fixed slots in the bindings array:
     * txt_error to 6 and count_down to 7.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        SparseIntArray sparseArray = new SparseIntArray();
        sparseArray.put(R.id.txt_error, 6);
        sparseArray.put(R.id.count_down, 7);
        sViewsWithIds = sparseArray;
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback4;
    // Inverse Binding Event Handlers
    private InverseBindingListener nameEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to item.tokenCode
            java.lang.String tokenCode = TextViewBindingAdapter.getTextString(nameEdit);
            EmailVerificationViewModel item = mItem;
            if (item != null) {
                item.setTokenCode(tokenCode);
            }
        }
    };

    public FragmentEmailVerificationDialogBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Asks for 8 slots: the root at 0, views with expressions at 1 to 5, and the two id-only
        // views at 6 and 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentEmailVerificationDialogBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // Passes 2 local fields: slot 0 watches the model and slot 1 watches its emailId LiveData,
        // which match the two cases in onFieldChange.
        super(bindingComponent, root, 2
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[1]
                , (com.google.android.material.textfield.TextInputEditText) bindings[2]
                , (com.google.android.material.button.MaterialButton) bindings[3]
                , (com.google.android.material.button.MaterialButton) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
        );
        // Clears each mapped view's tag once it has been captured, and setRootTag then marks the
        // root with this binding.
        this.emailId.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameEdit.setTag(null);
        this.resendOtp.setTag(null);
        this.submitOtp.setTag(null);
        this.tvClickRegister.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.cynolin.uao.generated.callback.OnClickListener(this, 2);
        mCallback6 = new com.cynolin.uao.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind, so the text, the watcher and the click listeners are
        // attached before the dialog is shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, leaving only bit 0x4; every mask in executeBindings
                // includes it, so all views and listeners are applied.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true while any bit is still waiting for executeBindings to clear it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.item is the only variable this layout declares; any other id returns false without
        // touching state.
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.EmailVerificationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.cynolin.uao.viewmodel.EmailVerificationViewModel Item) {
        // Moves the local-field-0 observer from the old model to the new one before the field
        // changes, so changes from the old model no longer mark this binding dirty.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Marks only the model bit; the 0x4 bit stays clear, so listeners are not attached
            // again on this rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field ids match the registration slots used in setItem and executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.cynolin.uao.viewmodel.EmailVerificationViewModel) object, fieldId);
            case 1 :
                return onChangeItemEmailId((MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.cynolin.uao.viewmodel.EmailVerificationViewModel Item, int fieldId) {
        // Only a change reported as BR._all marks the model dirty; a change to any single named
        // property is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEmailId(MutableLiveData<String> ItemEmailId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies the flags and zeroes them under the lock, so a change arriving during the bind
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTokenCode = null;
        com.cynolin.uao.viewmodel.EmailVerificationViewModel item = mItem;
        java.lang.String itemEmailIdGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> itemEmailId = null;

        // Any of the three bits refreshes emailId. For example, after setItem the flags are 0x1,
        // and 0x1 & 0x7 is nonzero, so the LiveData is read again.
        if ((dirtyFlags & 0x7L) != 0) {



                if (item != null) {
                    // read item.emailId
                    itemEmailId = item.emailId;
                }
                // Runs even when itemEmailId is null, which drops the observer on a previous
                // model's LiveData.
                updateLiveDataRegistration(1, itemEmailId);


                if (itemEmailId != null) {
                    // read item.emailId.getValue()
                    itemEmailIdGetValue = itemEmailId.getValue();
                }
        }
        // Mask 0x5 leaves out the emailId bit, so an emailId change alone does not reset the text
        // the user is typing in nameEdit.
        if ((dirtyFlags & 0x5L) != 0) {

                if (item != null) {
                    // read item.tokenCode
                    itemTokenCode = item.getTokenCode();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailId, itemEmailIdGetValue);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameEdit, itemTokenCode);
        }
        // Runs only on a full invalidate. After setItem alone the flags are 0x1, 0x1 & 0x4 is 0,
        // and so the watcher and click listeners are not attached a second time.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameEditandroidTextAttrChanged);
            this.resendOtp.setOnClickListener(mCallback4);
            this.submitOtp.setOnClickListener(mCallback5);
            this.tvClickRegister.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item != null
        boolean itemJavaLangObjectNull = false;
        // item
        com.cynolin.uao.viewmodel.EmailVerificationViewModel item = mItem;



        // A click with a null model does nothing, and an unknown sourceId falls through to the
        // empty default.
        switch(sourceId) {
            case 2: {
                // item.onSubmit()
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {



                    item.onSubmit();
                }
                break;
            }
            case 3: {
                // item.useDifferentEmail()
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {



                    item.useDifferentEmail();
                }
                break;
            }
            case 1: {
                // item.onResendClick()
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {



                    item.onResendClick();
                }
                break;
            }
            default: {
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item.emailId
        flag 2 (0x4L): null
    flag mapping end*/
}
