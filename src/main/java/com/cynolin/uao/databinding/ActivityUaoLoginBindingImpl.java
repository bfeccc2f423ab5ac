/*
 * Binds a LoginViewModel to the login layout: the two-way mobile number field, its error text, the
 * login button's enabled state and tint, a powered-by image, and an included header. The header's
 * visibility and the field's background follow DIY.getInstance().isEspresso(). Setters and
 * observer callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits and updates only the views whose masks match. Bit 0x1 is the whole
 * item, 0x2 its mobileNoError LiveData, 0x4 its isValid flag, 0x8 its mobile property, and 0x10 a
 * full invalidation that every mask includes.
 */
package com.cynolin.uao.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.BR;
import com.cynolin.uao.DIY;
import com.cynolin.uao.R;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.viewmodel.LoginViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityUaoLoginBindingImpl extends ActivityUaoLoginBinding {

    /**
     * Eight binding slots; the view in slot 1 hosts the include of layout_landing_espresso_header,
     * whose binding is placed in slot 7.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings is given no id-to-slot table.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(
            1,
            new String[] {"layout_landing_espresso_header"},
            new int[] {7},
            new int[] {R.layout.layout_landing_espresso_header});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RelativeLayout mboundView1;
    /**
     * Binding of the included header; this class forwards its lifecycle owner, invalidation and
     * executeBindings pass to it.
     */
    @Nullable
    private final LayoutLandingEspressoHeaderBinding mboundView11;
    @NonNull
    private final RelativeLayout mboundView2;
    @NonNull
    private final TextInputEditText mboundView4;
    @NonNull
    private final ImageView mboundView6;
    // listeners
    private InverseBindingListener mboundView4androidTextAttrChanged = new InverseBindingListener() {
        // Runs on each text change of the field (the watcher is attached in executeBindings under
        // bit 0x10) and copies the text into item.setMobile; with no item bound the typed text is
        // not pushed anywhere.
        @Override
        public void onChange() {
            // Inverse of item.getMobile(): item.setMobile(text)
            String itemMobile = TextViewBindingAdapter.getTextString(mboundView4);
            // item
            LoginViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;

            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {
                item.setMobile(((String) (itemMobile)));
            }
        }
    };
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x10 before
     * any pass runs; every read and write of it is inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * Maps the root's view tree into 8 slots using sIncludes, then hands the array to the private
     * constructor.
     */
    public ActivityUaoLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityUaoLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 becomes buttonLogin and slot 3 tilMobile; 3 is the count of observed local
        // fields, matching ids 0 to 2 in onFieldChange.
        super(bindingComponent, root, 3
            , (MaterialButton) bindings[5]
            , (TextInputLayout) bindings[3]
            );
        // Each bound view's tag is reset to null once its reference is held.
        this.buttonLogin.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (LayoutLandingEspressoHeaderBinding) bindings[7];
        // Registers the header binding as a child of this one.
        setContainedBinding(this.mboundView11);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (TextInputEditText) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.tilMobile.setTag(null);
        setRootTag(root);
        // Leaves bit 0x10 set, so the first executeBindings is a full pass, including the
        // espresso-dependent views and the text watcher.
        invalidateAll();
    }

    /**
     * True if this binding has unread dirty bits or the included header still has pending work of
     * its own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns 0x10 rather than ORing it; every mask in executeBindings contains 0x10, so the next
     * pass recomputes all values. The header is invalidated too, then a rebind is scheduled.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        mboundView11.invalidateAll();
        requestRebind();
    }

    /**
     * Accepts only BR.item; any other id returns false, telling the caller the variable does not
     * belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Moves the observer for local field 0 to the new item, stores it, marks bit 0x1 and schedules
     * a rebind. Example: 0x1 matches masks 0x11, 0x13, 0x15 and 0x19, so text, error, button and
     * image refresh, but the 0x10-only espresso block is skipped.
     */
    @Override
    public void setItem(@Nullable LoginViewModel Item) {
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    /**
     * Forwards the owner so LiveData in both this binding and the header is observed with the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Routes a callback by local field id (0 item, 1 mobileNoError, 2 isValid); true means a dirty
     * bit was set and a rebind is due, and unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((LoginViewModel) object, fieldId);
            case 1 :
                return onChangeItemMobileNoError((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeItemIsValid((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * A change of all properties marks 0x1, refreshing everything item-related. A change of
     * BR.mobile alone marks 0x8, which only the text mask 0x19 reacts to. Other property ids are
     * ignored.
     */
    private boolean onChangeItem(LoginViewModel Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.mobile) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Any change of the error LiveData marks 0x2, which mask 0x13 re-reads.
     */
    private boolean onChangeItemMobileNoError(MutableLiveData<String> ItemMobileNoError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Any change of isValid marks 0x4, which mask 0x15 re-reads to drive the button.
     */
    private boolean onChangeItemIsValid(ObservableBoolean ItemIsValid, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes and clears the bits under the lock, so a change that arrives during this pass sets
     * fresh bits for another pass. Values are computed first, then views are written, each group
     * gated by the mask that computed it. With a null item all reads keep their defaults: null
     * text and error, isValid false, and the powered-by image gone.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemMobileNoError = null;
        java.lang.String itemMobile = null;
        int itemIsValidButtonLoginAndroidColorUao_disabled_button_sk = 0;
        int colorPrimary = 0;
        com.cynolin.uao.viewmodel.LoginViewModel item = mItem;
        int isEspressoViewVISIBLEViewGONE = 0;
        boolean isValid = false;
        Drawable isEspressoBgGrayCurveMboundView4AndroidBackgroundBgGrayEditTextMboundView4AndroidBackgroundDrawableAnonymousClass1 = null;
        boolean itemShowPoweredBy = false;
        LiveData<java.lang.String> itemMobileNoErrorLiveData = null;
        androidx.databinding.ObservableBoolean itemIsValid = null;
        int isEspressoViewGONEViewVISIBLE = 0;
        int itemShowPoweredByViewGoneViewVisible = 0;

        if ((dirtyFlags & 0x1fL) != 0) {


            // updateLiveDataRegistration moves the field-1 observer to the current LiveData
            // object, which is null when there is no item.
            if ((dirtyFlags & 0x13L) != 0) {
                if (item != null) {
                    // read item.mobileNoError
                    itemMobileNoErrorLiveData = item.mobileNoError;
                }
                updateLiveDataRegistration(1, itemMobileNoErrorLiveData);


                if (itemMobileNoErrorLiveData != null) {
                    // read item.mobileNoError.getValue()
                    itemMobileNoError = itemMobileNoErrorLiveData.getValue();
                }
            }
            // showPoweredBy is a plain call with no observer, so it is refreshed only when the
            // item is set or everything is invalidated; 0 here is View.VISIBLE.
            if ((dirtyFlags & 0x11L) != 0) {
                    if (item != null) {
                        // read item.showPoweredBy()
                        itemShowPoweredBy = item.showPoweredBy();
                    }
                if((dirtyFlags & 0x11L) != 0) {
                    if(itemShowPoweredBy) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read itemShowPoweredBy ? View.VISIBLE : View.GONE
                    itemShowPoweredByViewGoneViewVisible = ((itemShowPoweredBy) ? (0) : (android.view.View.GONE));
            }
            // Re-registers the isValid observer and picks the button colour: item.primaryColor
            // when valid, the uao_disabled_button_sk colour resource otherwise; with no item
            // colorPrimary falls back to 0.
            if ((dirtyFlags & 0x15L) != 0) {
                    if (item != null) {
                        // read item.isValid
                        itemIsValid = item.isValid;
                    }
                updateRegistration(2, itemIsValid);


                    if (itemIsValid != null) {
                        // read item.isValid.get()
                        isValid = itemIsValid.get();
                    }
                if((dirtyFlags & 0x15L) != 0) {
                    if(isValid) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // read item.primaryColor
                    colorPrimary = (item != null) ? item.primaryColor : 0;
                    // read isValid ? item.primaryColor : @color/uao_disabled_button_sk
                    itemIsValidButtonLoginAndroidColorUao_disabled_button_sk = ((isValid) ? (colorPrimary) : (ViewDataBinding.getColorFromResource(buttonLogin, R.color.uao_disabled_button_sk)));
            }
            // The text is re-read when the item, its mobile property or everything changed.
            if ((dirtyFlags & 0x19L) != 0) {
                    if (item != null) {
                        // read item.getMobile()
                        itemMobile = item.getMobile();
                    }
            }
        }
        // The espresso flag is read only on full invalidation, so a later change to it shows only
        // after invalidateAll. True shows the header container and the curved background; false
        // shows the other container and the edit-text background.
        if((dirtyFlags & 0x10L) != 0) {
            // read DIY.getInstance().isEspresso()
            boolean isEspresso = DIY.getInstance().isEspresso();
            if(isEspresso) {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x800L;
            }


                // read isEspresso ? View.VISIBLE : View.GONE
                isEspressoViewVISIBLEViewGONE = ((isEspresso) ? (View.VISIBLE) : (View.GONE));
                // read isEspresso ? View.GONE : View.VISIBLE
                isEspressoViewGONEViewVISIBLE = ((isEspresso) ? (View.GONE) : (View.VISIBLE));

                if(isEspresso) {
                    // read isEspresso ? @drawable/bg_gray_curve : @drawable/bg_gray_edittext
                    isEspressoBgGrayCurveMboundView4AndroidBackgroundBgGrayEditTextMboundView4AndroidBackgroundDrawableAnonymousClass1 = AppCompatResources.getDrawable(mboundView4.getContext(), R.drawable.bg_gray_curve);
                }
                else {
                    // isEspresso ? @drawable/bg_gray_curve : @drawable/bg_gray_edittext
                    isEspressoBgGrayCurveMboundView4AndroidBackgroundBgGrayEditTextMboundView4AndroidBackgroundDrawableAnonymousClass1 = AppCompatResources.getDrawable(mboundView4.getContext(), R.drawable.bg_gray_edittext);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x15L) != 0) {

            // Background tint is set only from API 21 on; the enabled state is applied on every
            // version.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                buttonLogin.setBackgroundTintList(Converters.convertColorToColorStateList(itemIsValidButtonLoginAndroidColorUao_disabled_button_sk));
            }
            buttonLogin.setEnabled(isValid);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            this.mboundView1.setVisibility(isEspressoViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(isEspressoViewGONEViewVISIBLE);
            ViewBindingAdapter.setBackground(this.mboundView4, isEspressoBgGrayCurveMboundView4AndroidBackgroundBgGrayEditTextMboundView4AndroidBackgroundDrawableAnonymousClass1);
            // The inverse listener is attached only in 0x10 passes, once per full invalidation
            // rather than on each item change.
            TextViewBindingAdapter.setTextWatcher(mboundView4, null, null, null, mboundView4androidTextAttrChanged);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView4, itemMobile);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            this.mboundView6.setVisibility(itemShowPoweredByViewGoneViewVisible);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // Hands the possibly-null error text to CommonViewModel.setErrorMessage for the mobile
            // input layout.
            CommonViewModel.setErrorMessage(this.tilMobile, itemMobileNoError);
        }
        // The header binding runs last, after this layout's own views are written.
        executeBindingsOn(mboundView11);
    }

}
