/*
 * Connects a KYCOTPViewModel to an OTP verification screen with six text inputs, a title, a
 * declaration text, a resend label and a verify button. Data flows both ways. executeBindings
 * copies view-model values into the views. Six InverseBindingListeners copy edited text back
 * through the view model's setters. The long bit mask mDirtyFlags records what has changed:
 * setItem and the change callbacks set bits, and executeBindings takes and clears them, then
 * touches only the views whose mask overlaps. Clicks on resend and verify go through callback ids
 * 1 and 2 into _internalCallbackOnClick, which calls the view model.
 */
package com.cynolin.uao.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;

/**
 * Implementing the callback Listener lets the two click callbacks built in the constructor call
 * back into _internalCallbackOnClick with their own source id.
 */
public class ActivityKycOtpverificationBindingImpl extends ActivityKycOtpverificationBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // layoutOtp is the only view that has an id but no binding expression, so it is mapped by
        // id into slot 13 of the bindings array instead of being found by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layoutOtp, 13);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    // listeners
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback14;

    public ActivityKycOtpverificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a 14-slot array: slots 0 to 12 hold tagged
        // bound views and slot 13 holds layoutOtp, as listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityKycOtpverificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields: the view model, item.isResend and
        // item.isValid. These match cases 0, 1 and 2 of onFieldChange.
        super(bindingComponent, root, 3
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            );
        this.buttonVerifyOtp.setTag(null);
        // Each bound view is given its tag here. Most are cleared to null, but each OTP input gets
        // a fixed tag, from "one" to "six".
        this.editTextOtpFive.setTag("five");
        this.editTextOtpFour.setTag("four");
        this.editTextOtpOne.setTag("one");
        this.editTextOtpSix.setTag("six");
        this.editTextOtpThree.setTag("three");
        this.editTextOtpTwo.setTag("two");
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.otpDeclaration.setTag(null);
        this.otpTitle.setTag(null);
        this.resendOtp.setTag(null);
        // Links this binding to the root view so later binding lookups on that view return this
        // instance.
        setRootTag(root);
        // listeners
        mCallback13 = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        mCallback14 = new com.cynolin.uao.generated.callback.OnClickListener(this, 2);
        // Sets flag 0x200 and schedules a rebind, so the first executeBindings pass fills every
        // view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits, which loses nothing because 0x200 is
                // part of every mask tested in executeBindings.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a rebind is still owed; there are no included bindings whose state
        // would also need checking.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.item is accepted, and any other id returns false. A value of the wrong type under
     * BR.item fails the cast with a ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.KYCOTPViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable com.cynolin.uao.viewmodel.KYCOTPViewModel Item) {
        // Registers the new view model as observed field 0 and drops the observer from the
        // previous one, so its property changes reach onFieldChange. The 0x1 bit then marks every
        // item-derived expression dirty, and requestRebind schedules executeBindings.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration. An unknown id returns false, so no
        // rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.cynolin.uao.viewmodel.KYCOTPViewModel) object, fieldId);
            case 1 :
                return onChangeItemIsResend((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeItemIsValid((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * BR._all sets 0x1, which is in every item mask, so all item-derived views refresh. Each OTP
     * property sets only its own bit: a change to otpThree sets 0x20, which overlaps only the
     * 0x221 text block. Other property ids, such as title, return false and trigger nothing.
     */
    private boolean onChangeItem(com.cynolin.uao.viewmodel.KYCOTPViewModel Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.otpOne) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.otpTwo) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.otpThree) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.otpFour) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.otpFive) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.otpSix) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * An ObservableBoolean reports its changes as BR._all, which sets 0x2 and refreshes only the
     * resend colour and enabled state.
     */
    private boolean onChangeItemIsResend(androidx.databinding.ObservableBoolean ItemIsResend, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemIsValid(androidx.databinding.ObservableBoolean ItemIsValid, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits are read and cleared together under the lock, so a change that arrives while views
        // are being updated sets fresh bits and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        java.lang.String itemOtpFour = null;
        com.cynolin.uao.viewmodel.KYCOTPViewModel item = mItem;
        int itemIsResendGetColorColorUaoGrayDarkItemIsResendColorNavyBlueDarkColorUaoGray = 0;
        java.lang.String itemOtpFive = null;
        java.lang.String itemDeclaration = null;
        java.lang.String itemOtpThree = null;
        java.lang.String itemOtpSix = null;
        java.lang.String itemOtpOne = null;
        androidx.databinding.ObservableBoolean itemIsResend = null;
        androidx.databinding.ObservableBoolean itemIsValid = null;
        int itemIsValidGetColorColorBlueGrayItemIsValidColorGreenColorUaoBlueGray = 0;
        java.lang.String itemOtpTwo = null;
        boolean itemIsResend1 = false;
        boolean itemIsValid1 = false;

        // 0x3ff covers flags 0 to 9, every input an expression can depend on. The reads below are
        // skipped only when none of them is set.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each mask combines the item bit 0x1, the property's own bit and the full-rebind bit
            // 0x200. For example, 0x241 = 0x1 | 0x40 (otpFour) | 0x200.
            if ((dirtyFlags & 0x241L) != 0) {
                    if (item != null) {
                        // read item.otpFour
                        itemOtpFour = item.getOtpFour();
                    }
            }
            if ((dirtyFlags & 0x209L) != 0) {
                    if (item != null) {
                        // read item.otpOne
                        itemOtpOne = item.getOtpOne();
                    }
            }
            if ((dirtyFlags & 0x221L) != 0) {
                    if (item != null) {
                        // read item.otpThree
                        itemOtpThree = item.getOtpThree();
                    }
            }
            // Title and declaration have no bit of their own, so they are re-read only when the
            // whole item or everything is invalidated (0x201).
            if ((dirtyFlags & 0x201L) != 0) {
                    if (item != null) {
                        // read item.title
                        itemTitle = item.getTitle();
                        // read item.declaration
                        itemDeclaration = item.getDeclaration();
                    }
            }
            if ((dirtyFlags & 0x203L) != 0) {
                        if (item != null) {
                            // read item.isResend
                            itemIsResend = item.isResend;
                        }
                        // Re-registering on each pass moves the observer to whatever
                        // ObservableBoolean the current item holds. A null here unregisters field
                        // 1.
                        updateRegistration(1, itemIsResend);


                        // With no item or no isResend the flag stays false, so the label becomes
                        // uao_grayDark and disabled.
                        if (itemIsResend != null) {
                            // read item.isResend.get()
                            itemIsResend1 = itemIsResend.get();
                        }
                    if((dirtyFlags & 0x203L) != 0) {
                        if(itemIsResend1) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }
                    // read item.isResend.get() ? @color/NavyBlueDark : @color/uao_grayDark
                    itemIsResendGetColorColorUaoGrayDarkItemIsResendColorNavyBlueDarkColorUaoGray = itemIsResend1 ? getColorFromResource(resendOtp, R.color.NavyBlueDark) : getColorFromResource(resendOtp, R.color.uao_grayDark);
            }
            if ((dirtyFlags & 0x281L) != 0) {
                    if (item != null) {
                        // read item.otpFive
                        itemOtpFive = item.getOtpFive();
                    }
            }
            if ((dirtyFlags & 0x301L) != 0) {
                    if (item != null) {
                        // read item.otpSix
                        itemOtpSix = item.getOtpSix();
                    }
            }
            // Same pattern as isResend, with field 2 and bit 0x4. A missing item or missing flag
            // leaves it false, giving the uao_BlueGray tint and a disabled button.
            if ((dirtyFlags & 0x205L) != 0) {
                        if (item != null) {
                            // read item.isValid
                            itemIsValid = item.isValid;
                        }
                        updateRegistration(2, itemIsValid);


                        if (itemIsValid != null) {
                            // read item.isValid.get()
                            itemIsValid1 = itemIsValid.get();
                        }
                    if((dirtyFlags & 0x205L) != 0) {
                        if(itemIsValid1) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }
                    // read item.isValid.get() ? @color/Green : @color/uao_BlueGray
                    itemIsValidGetColorColorBlueGrayItemIsValidColorGreenColorUaoBlueGray = itemIsValid1 ? getColorFromResource(buttonVerifyOtp, R.color.Green) : getColorFromResource(buttonVerifyOtp, R.color.uao_BlueGray);
            }
            if ((dirtyFlags & 0x211L) != 0) {
                    if (item != null) {
                        // read item.otpTwo
                        itemOtpTwo = item.getOtpTwo();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x200L) != 0) {

            // Listeners and text watchers are attached only on a full rebind (0x200), not on each
            // property change. Each watcher calls its inverse listener after the text changes.
            this.buttonVerifyOtp.setOnClickListener(mCallback14);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextOtpFive, null, null, null, editTextOtpFiveandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextOtpFour, null, null, null, editTextOtpFourandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextOtpOne, null, null, null, editTextOtpOneandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextOtpSix, null, null, null, editTextOtpSixandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextOtpThree, null, null, null, editTextOtpThreeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextOtpTwo, null, null, null, editTextOtpTwoandroidTextAttrChanged);
            this.resendOtp.setOnClickListener(mCallback13);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged,
            // which stops the round trip through the inverse listener from rewriting the field
            // over and over.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextOtpFive, itemOtpFive);
        }
        if ((dirtyFlags & 0x241L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextOtpFour, itemOtpFour);
        }
        if ((dirtyFlags & 0x209L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextOtpOne, itemOtpOne);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextOtpSix, itemOtpSix);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextOtpThree, itemOtpThree);
        }
        if ((dirtyFlags & 0x211L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextOtpTwo, itemOtpTwo);
        }
        if ((dirtyFlags & 0x205L) != 0) {

            // setBackgroundTintList exists from API 21. On older builds only the enabled state
            // below follows isValid.
            if(getBuildSdkInt() >= 21) {
                this.buttonVerifyOtp.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(itemIsValidGetColorColorBlueGrayItemIsValidColorGreenColorUaoBlueGray));
            }
            // The verify button is clickable only while isValid is true. Its tint is Green in that
            // case and uao_BlueGray otherwise.
            this.buttonVerifyOtp.setEnabled(itemIsValid1);
        }
        if ((dirtyFlags & 0x201L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.otpDeclaration, itemDeclaration);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.otpTitle, itemTitle);
        }
        if ((dirtyFlags & 0x203L) != 0) {

            this.resendOtp.setTextColor(itemIsResendGetColorColorUaoGrayDarkItemIsResendColorNavyBlueDarkColorUaoGray);
            // The resend label is enabled and coloured NavyBlueDark only while isResend is true.
            this.resendOtp.setEnabled(itemIsResend1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item != null
        boolean itemJavaLangObjectNull = false;
        // item
        com.cynolin.uao.viewmodel.KYCOTPViewModel item = mItem;



        // mItem was copied to a local first, so a setItem from another thread cannot make it null
        // between the check and the call. When no item is bound, the click is ignored.
        switch(sourceId) {
            case 1: {
                // item != null
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {



                    item.onResendClick();
                }
                break;
            }
            case 2: {
                // item != null
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {



                    item.onVerifyClick();
                }
                break;
            }
        }
    }
    // Listeners
    private InverseBindingListener editTextOtpFiveandroidTextAttrChanged = new InverseBindingListener() {
        // Runs after the fifth input's text changes. It reads the current text as a String and
        // writes it through setOtpFive, doing nothing while no item is bound.
        @Override
        public void onChange() {
            // Inverse of item.otpFive
            String itemOtpFive = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextOtpFive);
            // item
            com.cynolin.uao.viewmodel.KYCOTPViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;



            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                // If setOtpFive raises BR.otpFive, onChangeItem sets 0x80 and the rebind pushes
                // the same text back, which setText then skips.
                item.setOtpFive(((java.lang.String) itemOtpFive));
            }
        }
    };
    private InverseBindingListener editTextOtpFourandroidTextAttrChanged = new InverseBindingListener() {
        // Mirror of the fifth-input listener, writing the fourth input's text through setOtpFour.
        @Override
        public void onChange() {
            // Inverse of item.otpFour
            String itemOtpFour = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextOtpFour);
            // item
            com.cynolin.uao.viewmodel.KYCOTPViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;



            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setOtpFour(((java.lang.String) itemOtpFour));
            }
        }
    };
    private InverseBindingListener editTextOtpOneandroidTextAttrChanged = new InverseBindingListener() {
        // Mirror of the fifth-input listener, writing the first input's text through setOtpOne.
        @Override
        public void onChange() {
            // Inverse of item.otpOne
            String itemOtpOne = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextOtpOne);
            // item
            com.cynolin.uao.viewmodel.KYCOTPViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;



            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setOtpOne(((java.lang.String) itemOtpOne));
            }
        }
    };
    private InverseBindingListener editTextOtpSixandroidTextAttrChanged = new InverseBindingListener() {
        // Mirror of the fifth-input listener, writing the sixth input's text through setOtpSix.
        @Override
        public void onChange() {
            // Inverse of item.otpSix
            String itemOtpSix = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextOtpSix);
            // item
            com.cynolin.uao.viewmodel.KYCOTPViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;



            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setOtpSix(((java.lang.String) itemOtpSix));
            }
        }
    };
    private InverseBindingListener editTextOtpThreeandroidTextAttrChanged = new InverseBindingListener() {
        // Mirror of the fifth-input listener, writing the third input's text through setOtpThree.
        @Override
        public void onChange() {
            // Inverse of item.otpThree
            String itemOtpThree = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextOtpThree);
            // item
            com.cynolin.uao.viewmodel.KYCOTPViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;



            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setOtpThree(((java.lang.String) itemOtpThree));
            }
        }
    };
    private InverseBindingListener editTextOtpTwoandroidTextAttrChanged = new InverseBindingListener() {
        // Mirror of the fifth-input listener, writing the second input's text through setOtpTwo.
        @Override
        public void onChange() {
            // Inverse of item.otpTwo
            String itemOtpTwo = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextOtpTwo);
            // item
            com.cynolin.uao.viewmodel.KYCOTPViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;



            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setOtpTwo(((java.lang.String) itemOtpTwo));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item.isResend
        flag 2 (0x4L): item.isValid
        flag 3 (0x8L): item.otpOne
        flag 4 (0x10L): item.otpTwo
        flag 5 (0x20L): item.otpThree
        flag 6 (0x40L): item.otpFour
        flag 7 (0x80L): item.otpFive
        flag 8 (0x100L): item.otpSix
        flag 9 (0x200L): null
        flag 10 (0x400L): item.isValid.get() is false
        flag 11 (0x800L): item.isValid.get() is true
        flag 12 (0x1000L): item.isResend.get() is false
        flag 13 (0x2000L): item.isResend.get() is true
    flag mapping end*/
}
