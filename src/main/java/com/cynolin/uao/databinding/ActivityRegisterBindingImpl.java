/*
 * Connects the registration screen's layout to a RegisterViewModel. It maps the inflated views
 * into fields, observes the model's LiveData and ObservableBoolean fields, and writes their values
 * into texts, error messages, visibilities, spinner entries and one enabled state. Each observed
 * field owns one bit of mDirtyFlags: a change sets that bit and asks for a rebind, and
 * executeBindings later takes a snapshot of the bits and refreshes only the views whose masks
 * intersect it. Text edits flow back to the model through the InverseBindingListener fields, and
 * six click listeners route into _internalCallbackOnClick, which calls the matching model method.
 * A full invalidation, bit 0x10000000, also reads the DIY settings to choose themed backgrounds,
 * colors and which layout variants show, and the four included layouts are rebound in the same
 * pass.
 */
package com.cynolin.uao.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.adapters.AbsSpinnerBindingAdapter;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.cynolin.uao.BR;
import com.cynolin.uao.DIY;
import com.cynolin.uao.R;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.viewmodel.RegisterViewModel;

import java.util.List;

/**
 * Also serves as the single click target for every clickable view: each listener it creates
 * carries a small source id, and the click comes back here with that id. The bound model lives in
 * mItem, which every listener, inverse text listener and binding pass reads.
 */
public class ActivityRegisterBindingImpl extends ActivityRegisterBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    /**
     * Built once for the class and shared by every instance; the argument 55 is the length of the
     * bindings array that mapBindings fills.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have an id but no binding expression, so mapBindings still stores them in
     * the array and the superclass constructor can expose them as fields.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each setIncludes call names the view slot that holds an include tag, the included
        // layout's name, the array slot where its child binding is stored, and the layout resource
        // to inflate.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(55);
        // The espresso footer included under view slot 1 becomes entry 51 of the bindings array,
        // which the constructor casts to EspressoLandingFooterLayoutNewBinding and passes on as
        // espLandingFooterLayout.
        sIncludes.setIncludes(
            1, new String[] {"espresso_landing_footer_layout_new"}, new int[] {51}, new int[] {R.layout.espresso_landing_footer_layout_new});
        // The header included under slot 5 lands at entry 48; the constructor reads entry 48 into
        // the field mboundView51.
        sIncludes.setIncludes(
            5, new String[] {"layout_landing_espresso_header"}, new int[] {48}, new int[] {R.layout.layout_landing_espresso_header});
        // Slot 46 holds the new SK footer at entry 49, and slot 47 below holds the old SK footer
        // at entry 50. These two become landingNewFooterLayout and landingOldFooterLayout.
        sIncludes.setIncludes(
            46, new String[] {"layout_sk_new_ui_footer"}, new int[] {49}, new int[] {R.layout.layout_sk_new_ui_footer});
        sIncludes.setIncludes(
            47, new String[] {"layout_sk_old_ui_footer"}, new int[] {50}, new int[] {R.layout.layout_sk_old_ui_footer});
        sViewsWithIds = new android.util.SparseIntArray();
        // The scroll view, the form container and the count-down text take slots 52, 53 and 54,
        // which follow the last include slot, 51. The constructor reads exactly these three slots
        // for them.
        sViewsWithIds.put(R.id.register_nested_scroll, 52);
        sViewsWithIds.put(R.id.linear_reg_form, 53);
        sViewsWithIds.put(R.id.count_down, 54);
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Its background color switches between R.color.Black under espresso and R.color.uao_tab_bg
     * otherwise, and the espresso footer include sits inside it.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Shown only while espRegistrationVisible is false; it always has the opposite visibility of
     * mboundView19.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView10;
    /**
     * Hidden whenever espMobLayVisible is true. It shares that visibility with otpespTextinput and
     * is always opposite to btnStartResume.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView16;
    /**
     * A click here runs item.onVerify through source id 3, and its background is espresso_button
     * or sk_rounded_button depending on the espresso setting.
     */
    @androidx.annotation.NonNull
    private final com.google.android.material.button.MaterialButton mboundView18;
    /**
     * Shown only while espRegistrationVisible is true.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView19;
    /**
     * Hidden under espresso, through nonEspressoVisibility.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView2;
    /**
     * Visible only while isGmailVerificationEnable is true.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView24;
    /**
     * Always has the same visibility as emailEspTextinput, taken from isEmailFieldVisble.
     */
    @androidx.annotation.NonNull
    private final android.widget.TextView mboundView26;
    /**
     * Visible only when enableSkNewUi is true.
     */
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout mboundView3;
    /**
     * Visible only when enableSkNewUi is false.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView31;
    /**
     * Hidden when enableSkNewUi is true, through enableSkNewUiHiddenVisibility.
     */
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout mboundView4;
    /**
     * Bound both ways to item.referralCode: model changes set its text, and typing writes back
     * through mboundView42androidTextAttrChanged.
     */
    @androidx.annotation.NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView42;
    /**
     * A click here calls item.onRegisterClick through source id 5.
     */
    @androidx.annotation.NonNull
    private final com.google.android.material.button.MaterialButton mboundView43;
    /**
     * A click here calls item.onLoginClick through source id 6.
     */
    @androidx.annotation.NonNull
    private final android.widget.TextView mboundView44;
    /**
     * Visible only with the new SK UI; mboundView47 below is its exact opposite, so exactly one of
     * the two footer containers shows.
     */
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout mboundView46;
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout mboundView47;
    /**
     * Visible only under espresso, like mboundView7 and mboundView9.
     */
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout mboundView5;
    /**
     * Holds the included header binding. It is invalidated, given the lifecycle owner, checked for
     * pending work and rebound together with this binding.
     */
    @androidx.annotation.NonNull
    private final com.cynolin.uao.databinding.LayoutLandingEspressoHeaderBinding mboundView51;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView7;
    /**
     * Its image is openfreeaccount under espresso and offer_lead_icon otherwise.
     */
    @androidx.annotation.NonNull
    private final android.widget.ImageView mboundView8;
    /**
     * Its text is set from R.string.limited_period on each full invalidation, and it is visible
     * only under espresso.
     */
    @androidx.annotation.NonNull
    private final android.widget.TextView mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback140;
    /**
     * The constructor gives each listener its source id: mCallback135 has 1, 136 has 2, 137 has 3,
     * 138 has 4, 139 has 5 and 140 has 6. They are attached to their views only during a full
     * invalidation pass.
     */
    private final android.view.View.OnClickListener mCallback136;
    private final android.view.View.OnClickListener mCallback137;
    private final android.view.View.OnClickListener mCallback135;
    private final android.view.View.OnClickListener mCallback138;
    private final android.view.View.OnClickListener mCallback139;
    /**
     * Runs on every text change of cityReg. It reads the current text and stores it into
     * item.city. If the model or its city field is null, the edit is dropped without error.
     * skCityReg has a twin listener that writes the same city field, and a city change refreshes
     * both boxes, so the two inputs stay in step.
     */
    private InverseBindingListener cityRegandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.city.getValue()
            String itemCityGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(cityReg);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            com.cynolin.uao.viewmodel.RegisterViewModel item = mItem;
            // item.city
            androidx.lifecycle.MutableLiveData<java.lang.String> itemCity = null;
            // item.city != null
            boolean itemCityJavaLangObjectNull = false;
            // item != null
            itemJavaLangObjectNull = (item) != (null);
            // mItem is copied into a local once, so the null check and the write always act on the
            // same model even if setItem runs between them.
            if (itemJavaLangObjectNull) {


                itemCity = item.city;

                itemCityJavaLangObjectNull = (itemCity) != (null);
                if (itemCityJavaLangObjectNull) {




                    // setValue has to run on the main thread, which holds because text watchers
                    // fire there. The city observer then sets bit 0x40, and the next pass writes
                    // the text back into both city boxes. The adapter's setText leaves a view
                    // alone when its text is unchanged, which ends the round trip.
                    itemCity.setValue(((java.lang.String) (itemCityGetValue)));
                }
            }
        }
    };
    /**
     * Same pattern for emailId: typed text goes into item.email. The email observer then sets bit
     * 0x10, and the following pass sets that text again on emailId only.
     */
    private InverseBindingListener emailIdandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.email.getValue()
            String itemEmailGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailId);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            com.cynolin.uao.viewmodel.RegisterViewModel item = mItem;
            // item.email != null
            boolean itemEmailJavaLangObjectNull = false;
            // item.email
            androidx.lifecycle.MutableLiveData<java.lang.String> itemEmail = null;
            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemEmail = item.email;

                itemEmailJavaLangObjectNull = (itemEmail) != (null);
                if (itemEmailJavaLangObjectNull) {


                    // A null text from getTextString would be stored as a null value, and the next
                    // pass would then pass null to setText.
                    itemEmail.setValue(((java.lang.String) (itemEmailGetValue)));
                }
            }
        }
    };
    /**
     * Writes typed text from espEmail into item.espEmail. The change comes back as bit 0x40000 and
     * refreshes espEmail's text on the next pass.
     */
    private InverseBindingListener espEmailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.espEmail.getValue()
            String itemEspEmailGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(espEmail);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.espEmail != null
            boolean itemEspEmailJavaLangObjectNull = false;
            // item
            com.cynolin.uao.viewmodel.RegisterViewModel item = mItem;
            // item.espEmail
            androidx.lifecycle.MutableLiveData<java.lang.String> itemEspEmail = null;
            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                itemEspEmail = item.espEmail;

                itemEspEmailJavaLangObjectNull = (itemEspEmail) != (null);
                if (itemEspEmailJavaLangObjectNull) {





                    itemEspEmail.setValue(((java.lang.String) (itemEspEmailGetValue)));
                }
            }
        }
    };
    /**
     * Writes typed text from espFullname into item.espName. The change comes back as bit
     * 0x1000000, which refreshes espFullname's text.
     */
    private InverseBindingListener espFullnameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.espName.getValue()
            String itemEspNameGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(espFullname);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            com.cynolin.uao.viewmodel.RegisterViewModel item = mItem;
            // item.espName != null
            boolean itemEspNameJavaLangObjectNull = false;
            // item.espName
            androidx.lifecycle.MutableLiveData<java.lang.String> itemEspName = null;
            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {








                itemEspName = item.espName;

                itemEspNameJavaLangObjectNull = (itemEspName) != (null);
                if (itemEspNameJavaLangObjectNull) {



                    itemEspName.setValue(((java.lang.String) (itemEspNameGetValue)));
                }
            }
        }
    };
    /**
     * Writes typed text from espMobileNumber into item.espMobile, which maps to bit 0x2000. The
     * box can be disabled through isMobileEditable, and while it is disabled the user cannot type
     * into it.
     */
    private InverseBindingListener espMobileNumberandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.espMobile.getValue()
            String itemEspMobileGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(espMobileNumber);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            com.cynolin.uao.viewmodel.RegisterViewModel item = mItem;
            // item.espMobile != null
            boolean itemEspMobileJavaLangObjectNull = false;
            // item.espMobile
            androidx.lifecycle.MutableLiveData<java.lang.String> itemEspMobile = null;
            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                itemEspMobile = item.espMobile;

                itemEspMobileJavaLangObjectNull = (itemEspMobile) != (null);
                if (itemEspMobileJavaLangObjectNull) {





                    itemEspMobile.setValue(((java.lang.String) (itemEspMobileGetValue)));
                }
            }
        }
    };
    /**
     * Writes typed text from espOtp into item.espOtp. The change comes back as bit 0x8, and mask
     * 0x1000000c then rewrites espOtp's text.
     */
    private InverseBindingListener espOtpandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.espOtp.getValue()
            String itemEspOtpGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(espOtp);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            com.cynolin.uao.viewmodel.RegisterViewModel item = mItem;
            // item.espOtp != null
            boolean itemEspOtpJavaLangObjectNull = false;
            // item.espOtp
            androidx.lifecycle.MutableLiveData<java.lang.String> itemEspOtp = null;
            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                itemEspOtp = item.espOtp;

                itemEspOtpJavaLangObjectNull = (itemEspOtp) != (null);
                if (itemEspOtpJavaLangObjectNull) {





                    itemEspOtp.setValue(((java.lang.String) (itemEspOtpGetValue)));
                }
            }
        }
    };
    /**
     * Writes typed text from mboundView42 into item.referralCode. The change comes back as bit
     * 0x400000, and mask 0x10400004 refreshes mboundView42.
     */
    private InverseBindingListener mboundView42androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.referralCode.getValue()
            String itemReferralCodeGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView42);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            com.cynolin.uao.viewmodel.RegisterViewModel item = mItem;
            // item.referralCode != null
            boolean itemReferralCodeJavaLangObjectNull = false;
            // item.referralCode
            androidx.lifecycle.MutableLiveData<java.lang.String> itemReferralCode = null;
            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemReferralCode = item.referralCode;

                itemReferralCodeJavaLangObjectNull = (itemReferralCode) != (null);
                if (itemReferralCodeJavaLangObjectNull) {



                    itemReferralCode.setValue(((java.lang.String) (itemReferralCodeGetValue)));
                }
            }
        }
    };
    /**
     * Writes typed text from mobileNumber into item.mobile. The change comes back as bit 0x20000,
     * and mask 0x10020004 refreshes the box.
     */
    private InverseBindingListener mobileNumberandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.mobile.getValue()
            String itemMobileGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mobileNumber);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            com.cynolin.uao.viewmodel.RegisterViewModel item = mItem;
            // item.mobile != null
            boolean itemMobileJavaLangObjectNull = false;
            // item.mobile
            androidx.lifecycle.MutableLiveData<java.lang.String> itemMobile = null;
            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {





                itemMobile = item.mobile;

                itemMobileJavaLangObjectNull = (itemMobile) != (null);
                if (itemMobileJavaLangObjectNull) {




                    itemMobile.setValue(((java.lang.String) (itemMobileGetValue)));
                }
            }
        }
    };
    /**
     * Writes typed text from name into item.name. The change comes back as bit 0x4000000, and mask
     * 0x14000004 refreshes the box.
     */
    private InverseBindingListener nameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.name.getValue()
            String itemNameGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(name);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            com.cynolin.uao.viewmodel.RegisterViewModel item = mItem;
            // item.name != null
            boolean itemNameJavaLangObjectNull = false;
            // item.name
            androidx.lifecycle.MutableLiveData<java.lang.String> itemName = null;
            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemName = item.name;

                itemNameJavaLangObjectNull = (itemName) != (null);
                if (itemNameJavaLangObjectNull) {



                    itemName.setValue(((java.lang.String) (itemNameGetValue)));
                }
            }
        }
    };
    /**
     * Second writer of item.city, from skCityReg. An edit here reaches cityReg on the next pass,
     * because the city mask 0x10000044 sets the text of both boxes from the same value.
     */
    private InverseBindingListener skCityRegandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.city.getValue()
            String itemCityGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(skCityReg);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            com.cynolin.uao.viewmodel.RegisterViewModel item = mItem;
            // item.city
            androidx.lifecycle.MutableLiveData<java.lang.String> itemCity = null;
            // item.city != null
            boolean itemCityJavaLangObjectNull = false;
            // item != null
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemCity = item.city;

                itemCityJavaLangObjectNull = (itemCity) != (null);
                if (itemCityJavaLangObjectNull) {




                    itemCity.setValue(((java.lang.String) (itemCityGetValue)));
                }
            }
        }
    };
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    private long mDirtyFlags_1 = 0xffffffffffffffffL;

    /**
     * Finds the 55 views and included bindings under root with mapBindings, using the static
     * include and id tables, then passes the filled array to the private constructor.
     */
    public ActivityRegisterBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 55, sIncludes, sViewsWithIds));
    }
    /**
     * Casts fixed array slots into the superclass's named fields, in the order the superclass
     * constructor declares them. The argument 28 is the number of observer slots, matching local
     * field ids 0 to 27 in onFieldChange and the registration calls in executeBindings.
     */
    private ActivityRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, java.lang.Object[] bindings) {
        super(bindingComponent, root, 28
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (com.google.android.material.button.MaterialButton) bindings[29]
            , (com.google.android.material.textfield.MaterialAutoCompleteTextView) bindings[23]
            , (com.google.android.material.textfield.TextInputLayout) bindings[22]
            , (android.widget.TextView) bindings[54]
            , (com.google.android.material.textfield.TextInputLayout) bindings[27]
            , (com.google.android.material.textfield.TextInputEditText) bindings[38]
            , (com.google.android.material.textfield.TextInputLayout) bindings[37]
            , (com.google.android.material.textfield.TextInputEditText) bindings[28]
            , (com.google.android.material.textfield.TextInputEditText) bindings[21]
            , (com.cynolin.uao.databinding.EspressoLandingFooterLayoutNewBinding) bindings[51]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[20]
            , (com.cynolin.uao.databinding.LayoutSkNewUiFooterBinding) bindings[49]
            , (com.cynolin.uao.databinding.LayoutSkOldUiFooterBinding) bindings[50]
            , (android.widget.LinearLayout) bindings[53]
            , (com.google.android.material.textfield.TextInputEditText) bindings[35]
            , (com.google.android.material.textfield.TextInputLayout) bindings[34]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[33]
            , (com.google.android.material.textfield.TextInputLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (androidx.core.widget.NestedScrollView) bindings[52]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[25]
            , (com.google.android.material.textfield.MaterialAutoCompleteTextView) bindings[40]
            , (com.google.android.material.textfield.TextInputLayout) bindings[39]
            , (android.widget.RelativeLayout) bindings[45]
            , (android.widget.LinearLayout) bindings[30]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[41]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[36]
            );
        // Clears the tag that mapBindings used to find each view, leaving the view's tag free once
        // the lookup is done.
        this.btnStartResume.setTag(null);
        this.btnUpdateUserDetails.setTag(null);
        this.cityReg.setTag(null);
        this.cityTextinput.setTag(null);
        this.emailEspTextinput.setTag(null);
        this.emailId.setTag(null);
        this.emailTextinput.setTag(null);
        this.espEmail.setTag(null);
        this.espFullname.setTag(null);
        // Links each included binding to this parent so that its changes and pending work are
        // tracked with this binding. onFieldChange ids 8, 16 and 21 report their changes here.
        setContainedBinding(this.espLandingFooterLayout);
        this.espMobileNumber.setTag(null);
        this.espOtp.setTag(null);
        this.fullNameTextinput.setTag(null);
        setContainedBinding(this.landingNewFooterLayout);
        setContainedBinding(this.landingOldFooterLayout);
        // Views used only by this class are cast from their slots here; each mboundView suffix is
        // its slot number, except for the header binding below.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView16 = (android.widget.LinearLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView18 = (com.google.android.material.button.MaterialButton) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.LinearLayout) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView24 = (android.widget.LinearLayout) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView26 = (android.widget.TextView) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView31 = (android.widget.LinearLayout) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView42 = (com.google.android.material.textfield.TextInputEditText) bindings[42];
        this.mboundView42.setTag(null);
        this.mboundView43 = (com.google.android.material.button.MaterialButton) bindings[43];
        this.mboundView43.setTag(null);
        this.mboundView44 = (android.widget.TextView) bindings[44];
        this.mboundView44.setTag(null);
        this.mboundView46 = (android.widget.RelativeLayout) bindings[46];
        this.mboundView46.setTag(null);
        this.mboundView47 = (android.widget.RelativeLayout) bindings[47];
        this.mboundView47.setTag(null);
        this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        // Reads slot 48, the entry that the include table gave to the header layout, and links it
        // as a contained binding instead of clearing a tag.
        this.mboundView51 = (com.cynolin.uao.databinding.LayoutLandingEspressoHeaderBinding) bindings[48];
        setContainedBinding(this.mboundView51);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.mobileNumber.setTag(null);
        this.mobileTextinput.setTag(null);
        this.mobilenumberTextinput.setTag(null);
        this.name.setTag(null);
        this.nameTextinput.setTag(null);
        this.newEspSkUiLayout.setTag(null);
        this.otpespTextinput.setTag(null);
        this.resendOtpButton.setTag(null);
        this.signIn.setTag(null);
        this.skCityReg.setTag(null);
        this.skCityTextinput.setTag(null);
        this.skLandingFooterLayout.setTag(null);
        this.skOldUiLayout.setTag(null);
        this.spinnerEmailRelation.setTag(null);
        this.spinnerMobileRelation.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback140 = new com.cynolin.uao.generated.callback.OnClickListener(this, 6);
        mCallback136 = new com.cynolin.uao.generated.callback.OnClickListener(this, 2);
        mCallback137 = new com.cynolin.uao.generated.callback.OnClickListener(this, 3);
        mCallback135 = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        mCallback138 = new com.cynolin.uao.generated.callback.OnClickListener(this, 4);
        mCallback139 = new com.cynolin.uao.generated.callback.OnClickListener(this, 5);
        // Schedules the first full pass. Until it runs, the views keep their layout defaults and
        // no model value, listener or text watcher is applied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets only the full-invalidation bit 0x10000000 and replaces the all-ones starting value.
        // Because that bit is part of every mask in executeBindings, the next pass recomputes
        // every value, reads the DIY settings again and re-attaches every listener and text
        // watcher.
        synchronized(this) {
                mDirtyFlags = 0x10000000L;
                mDirtyFlags_1 = 0x0L;
        }
        // Included bindings are invalidated as well, so executeBindingsOn at the end of the pass
        // rebinds them fully and not only their pending parts.
        mboundView51.invalidateAll();
        landingNewFooterLayout.invalidateAll();
        landingOldFooterLayout.invalidateAll();
        espLandingFooterLayout.invalidateAll();
        // Only schedules a pass; nothing on screen changes until executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads its own flags under the same lock the writers use, then asks each included binding
        // outside the lock. Any pending work in this binding or a child counts.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        if (mboundView51.hasPendingBindings()) {
            return true;
        }
        if (landingNewFooterLayout.hasPendingBindings()) {
            return true;
        }
        if (landingOldFooterLayout.hasPendingBindings()) {
            return true;
        }
        if (espLandingFooterLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable java.lang.Object variable)  {
        // Accepts only BR.item. Any other id returns false, telling the caller that this layout
        // has no such variable. A value of another type fails the cast with ClassCastException
        // before anything changes.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@androidx.annotation.Nullable com.cynolin.uao.viewmodel.RegisterViewModel Item) {
        // Moves observer slot 2 onto the new model, or drops it when the model is null, before
        // storing it, so later whole-model notifications set bit 0x4. Bit 0x4 is in every
        // model-driven mask, so the next pass reads every field again and re-registers each
        // LiveData slot against the new model.
        updateRegistration(2, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Tells observers of this binding that its item variable changed, then schedules the pass
        // through the superclass.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // LiveData fields are observed only while a lifecycle owner is set, so without this call
        // model changes and two-way edits do not reach the views. The same owner is passed to all
        // four included bindings.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView51.setLifecycleOwner(lifecycleOwner);
        landingNewFooterLayout.setLifecycleOwner(lifecycleOwner);
        landingOldFooterLayout.setLifecycleOwner(lifecycleOwner);
        espLandingFooterLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, java.lang.Object object, int fieldId) {
        // Local field id n always matches dirty bit 1 << n: for example id 13, espMobile, sets
        // 0x2000, and id 27 sets 0x8000000. Ids 8, 16 and 21 are the included bindings, whose bits
        // lie outside every mask in executeBindings, so their changes only start a pass in which
        // the children rebind themselves. Returning true asks for that pass.
        switch (localFieldId) {
            case 0 :
                return onChangeItemEspOtpError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeItemEspNameError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeItem((com.cynolin.uao.viewmodel.RegisterViewModel) object, fieldId);
            case 3 :
                return onChangeItemEspOtp((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeItemEmail((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeItemRelationList((androidx.lifecycle.MutableLiveData<java.util.List<com.cynolin.uao.model.TagData>>) object, fieldId);
            case 6 :
                return onChangeItemCity((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeItemEmailError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeEspLandingFooterLayout((com.cynolin.uao.databinding.EspressoLandingFooterLayoutNewBinding) object, fieldId);
            case 9 :
                return onChangeItemEspMobileError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeItemMobileNoError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeItemCityError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeItemIsNameVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeItemEspMobile((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeItemIsMobileEditable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 15 :
                return onChangeItemIsEmailFieldVisble((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 16 :
                return onChangeLandingNewFooterLayout((com.cynolin.uao.databinding.LayoutSkNewUiFooterBinding) object, fieldId);
            case 17 :
                return onChangeItemMobile((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 18 :
                return onChangeItemEspEmail((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 19 :
                return onChangeItemEspEmailError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 20 :
                return onChangeItemNameError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 21 :
                return onChangeLandingOldFooterLayout((com.cynolin.uao.databinding.LayoutSkOldUiFooterBinding) object, fieldId);
            case 22 :
                return onChangeItemReferralCode((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 23 :
                return onChangeItemEspMobLayVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 24 :
                return onChangeItemEspName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 25 :
                return onChangeItemIsGmailVerificationEnable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 26 :
                return onChangeItemName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 27 :
                return onChangeItemEspRegistrationVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        // An id outside 0 to 27 falls through to here, and no rebind is requested.
        return false;
    }
    /**
     * Every handler from here on reacts only to BR._all, the field id that LiveData and
     * ObservableBoolean changes arrive with. Any other id returns false and leaves the flags
     * alone. The bit is set under the lock, so executeBindings sees it either in the current
     * snapshot or in the next one.
     */
    private boolean onChangeItemEspOtpError(androidx.lifecycle.MutableLiveData<java.lang.String> ItemEspOtpError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEspNameError(androidx.lifecycle.MutableLiveData<java.lang.String> ItemEspNameError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Fires when the model reports a whole-object change. Bit 0x4 then refreshes every
     * model-driven value, just as setItem does, including the unobserved isDsa field.
     */
    private boolean onChangeItem(com.cynolin.uao.viewmodel.RegisterViewModel Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEspOtp(androidx.lifecycle.MutableLiveData<java.lang.String> ItemEspOtp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEmail(androidx.lifecycle.MutableLiveData<java.lang.String> ItemEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 later refills both relation spinners through mask 0x10000024.
     */
    private boolean onChangeItemRelationList(androidx.lifecycle.MutableLiveData<java.util.List<com.cynolin.uao.model.TagData>> ItemRelationList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemCity(androidx.lifecycle.MutableLiveData<java.lang.String> ItemCity, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEmailError(androidx.lifecycle.MutableLiveData<java.lang.String> ItemEmailError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 is not tested by any mask in executeBindings; returning true only starts a pass in
     * which the footer binding runs its own pending work.
     */
    private boolean onChangeEspLandingFooterLayout(com.cynolin.uao.databinding.EspressoLandingFooterLayoutNewBinding EspLandingFooterLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEspMobileError(androidx.lifecycle.MutableLiveData<java.lang.String> ItemEspMobileError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemMobileNoError(androidx.lifecycle.MutableLiveData<java.lang.String> ItemMobileNoError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemCityError(androidx.lifecycle.MutableLiveData<java.lang.String> ItemCityError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * An ObservableBoolean change also arrives as BR._all. Bit 0x1000 then controls the visibility
     * of fullNameTextinput.
     */
    private boolean onChangeItemIsNameVisible(androidx.databinding.ObservableBoolean ItemIsNameVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEspMobile(androidx.lifecycle.MutableLiveData<java.lang.String> ItemEspMobile, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 then reaches espMobileNumber.setEnabled through mask 0x10004004.
     */
    private boolean onChangeItemIsMobileEditable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ItemIsMobileEditable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 drives the shared visibility of emailEspTextinput and mboundView26.
     */
    private boolean onChangeItemIsEmailFieldVisble(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ItemIsEmailFieldVisble, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLandingNewFooterLayout(com.cynolin.uao.databinding.LayoutSkNewUiFooterBinding LandingNewFooterLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemMobile(androidx.lifecycle.MutableLiveData<java.lang.String> ItemMobile, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEspEmail(androidx.lifecycle.MutableLiveData<java.lang.String> ItemEspEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEspEmailError(androidx.lifecycle.MutableLiveData<java.lang.String> ItemEspEmailError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemNameError(androidx.lifecycle.MutableLiveData<java.lang.String> ItemNameError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Like the other two included footers, bit 0x200000 is outside every mask, so only the child's
     * own rebind does work.
     */
    private boolean onChangeLandingOldFooterLayout(com.cynolin.uao.databinding.LayoutSkOldUiFooterBinding LandingOldFooterLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemReferralCode(androidx.lifecycle.MutableLiveData<java.lang.String> ItemReferralCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEspMobLayVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ItemEspMobLayVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEspName(androidx.lifecycle.MutableLiveData<java.lang.String> ItemEspName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemIsGmailVerificationEnable(androidx.databinding.ObservableBoolean ItemIsGmailVerificationEnable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemName(androidx.lifecycle.MutableLiveData<java.lang.String> ItemName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000000 drives the swap between mboundView10 and mboundView19.
     */
    private boolean onChangeItemEspRegistrationVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ItemEspRegistrationVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock. A change that arrives during this pass sets
        // a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlags_1 = 0;
        }
        // mItem is read once for the whole pass. A null model leaves every text and error null and
        // every boolean false, so for example the spinners and fullNameTextinput become GONE,
        // while mboundView16 and otpespTextinput become VISIBLE.
        RegisterViewModel item = mItem;
        java.lang.String itemEspOtpErrorGetValue = null;
        java.lang.String itemEspMobileErrorGetValue = null;
        java.lang.String itemMobileNoErrorGetValue = null;
        java.lang.String itemMobileGetValue = null;
        int itemIsGmailVerificationEnableVisibility = 0;
        java.lang.String itemNameGetValue = null;
        int itemEspRegistrationVisibleHiddenVisibility = 0;
        java.lang.String itemReferralCodeGetValue = null;
        int itemIsNameVisibleVisibility = 0;
        java.lang.String itemNameErrorGetValue = null;
        java.lang.String itemEspNameErrorGetValue = null;
        int itemEspRegistrationVisibleVisibility = 0;
        boolean itemIsMobileEditableSafeUnbox = false;
        java.lang.String itemEspEmailGetValue = null;
        int itemEspMobLayVisibleVisibility = 0;
        java.lang.String itemEmailErrorGetValue = null;
        java.lang.String itemEspEmailErrorGetValue = null;
        java.lang.String itemEspOtpGetValue = null;
        java.lang.String itemEmailGetValue = null;
        java.lang.String itemEspNameGetValue = null;
        java.lang.String itemEspMobileGetValue = null;
        int itemEspMobLayVisibleHiddenVisibility = 0;
        java.lang.String itemCityGetValue = null;
        java.lang.String itemCityErrorGetValue = null;
        int itemIsEmailFieldVisbleVisibility = 0;
        java.util.List itemRelationListGetValue = null;
        int itemIsDsaVisibility = 0;
        int newEspSkUiLayoutColor = 0;
        int mboundView1Color = 0;
        Drawable mboundView8Drawable = null;
        Drawable mobileNumberBackground = null;
        Drawable mboundView18Background = null;
        Drawable nameBackground = null;
        Drawable skCityRegBackground = null;
        Drawable spinnerEmailRelationBackground = null;
        Drawable espFullnameBackground = null;
        Drawable espEmailBackground = null;
        int espressoVisibility = 0;
        Drawable emailIdBackground = null;
        int nonEspressoVisibility = 0;
        Drawable btnUpdateUserDetailsBackground = null;
        Drawable resendOtpButtonBackground = null;
        Drawable cityRegBackground = null;
        Drawable btnStartResumeBackground = null;
        Drawable mboundView42Background = null;
        Drawable signInBackground = null;
        int enableSkNewUiHiddenVisibility = 0;
        Drawable espMobileNumberBackground = null;
        Drawable espOtpBackground = null;

        // The outer mask 0x1fdefeff covers bits 0 to 28 except 8, 16 and 21, the included
        // bindings. It matches when any model field, the model itself or a full invalidation is
        // pending.
        if ((dirtyFlags & 0x1fdefeffL) != 0) {


            // Each block pairs the model bit 0x4 and the full bit 0x10000000 with the field's own
            // bit. For example, mask 0x10000005 matches a pass started by setItem (0x4),
            // invalidateAll (0x10000000) or an espOtpError change (0x1).
            if ((dirtyFlags & 0x10000005L) != 0) {
                LiveData<java.lang.String> itemEspOtpError = null;
                if (item != null) {
                    itemEspOtpError = item.espOtpError;
                }
                // Registering again on every read moves slot 0's observer to the current model's
                // LiveData, and a null value clears the slot, so no observer stays on a replaced
                // model.
                updateLiveDataRegistration(0, itemEspOtpError);
                if (itemEspOtpError != null) {
                    itemEspOtpErrorGetValue = itemEspOtpError.getValue();
                }
            }
            if ((dirtyFlags & 0x10000006L) != 0) {
                LiveData<java.lang.String> itemEspNameError = null;
                if (item != null) {
                    itemEspNameError = item.espNameError;
                }
                // espNameError is read here, but it becomes the error of fullNameTextinput, not of
                // nameTextinput, which takes nameError.
                updateLiveDataRegistration(1, itemEspNameError);
                if (itemEspNameError != null) {
                    itemEspNameErrorGetValue = itemEspNameError.getValue();
                }
            }
            if ((dirtyFlags & 0x1000000cL) != 0) {
                LiveData<java.lang.String> itemEspOtp = null;
                if (item != null) {
                    itemEspOtp = item.espOtp;
                }
                updateLiveDataRegistration(3, itemEspOtp);
                if (itemEspOtp != null) {
                    itemEspOtpGetValue = itemEspOtp.getValue();
                }
            }
            if ((dirtyFlags & 0x10000014L) != 0) {
                LiveData<java.lang.String> itemEmail = null;
                if (item != null) {
                    itemEmail = item.email;
                }
                updateLiveDataRegistration(4, itemEmail);
                if (itemEmail != null) {
                    itemEmailGetValue = itemEmail.getValue();
                }
            }
            if ((dirtyFlags & 0x10000024L) != 0) {
                LiveData<List<TagData>> itemRelationList = null;
                if (item != null) {
                    itemRelationList = item.relationList;
                }
                // The list is read through a raw List and handed to both spinners unchanged.
                updateLiveDataRegistration(5, itemRelationList);
                if (itemRelationList != null) {
                    itemRelationListGetValue = itemRelationList.getValue();
                }
            }
            if ((dirtyFlags & 0x10000044L) != 0) {
                LiveData<java.lang.String> itemCity = null;
                if (item != null) {
                    itemCity = item.city;
                }
                // One city value feeds cityReg and skCityReg alike.
                updateLiveDataRegistration(6, itemCity);
                if (itemCity != null) {
                    itemCityGetValue = itemCity.getValue();
                }
            }
            if ((dirtyFlags & 0x10000084L) != 0) {
                LiveData<java.lang.String> itemEmailError = null;
                if (item != null) {
                    itemEmailError = item.emailError;
                }
                updateLiveDataRegistration(7, itemEmailError);
                if (itemEmailError != null) {
                    itemEmailErrorGetValue = itemEmailError.getValue();
                }
            }
            if ((dirtyFlags & 0x10000204L) != 0) {
                LiveData<java.lang.String> itemEspMobileError = null;
                if (item != null) {
                    itemEspMobileError = item.espMobileError;
                }
                updateLiveDataRegistration(9, itemEspMobileError);
                if (itemEspMobileError != null) {
                    itemEspMobileErrorGetValue = itemEspMobileError.getValue();
                }
            }
            if ((dirtyFlags & 0x10000404L) != 0) {
                LiveData<java.lang.String> itemMobileNoError = null;
                if (item != null) {
                    itemMobileNoError = item.mobileNoError;
                }
                updateLiveDataRegistration(10, itemMobileNoError);
                if (itemMobileNoError != null) {
                    itemMobileNoErrorGetValue = itemMobileNoError.getValue();
                }
            }
            if ((dirtyFlags & 0x10000804L) != 0) {
                LiveData<java.lang.String> itemCityError = null;
                if (item != null) {
                    itemCityError = item.cityError;
                }
                updateLiveDataRegistration(11, itemCityError);
                if (itemCityError != null) {
                    itemCityErrorGetValue = itemCityError.getValue();
                }
            }
            if ((dirtyFlags & 0x10001004L) != 0) {
                ObservableBoolean itemIsNameVisible = null;
                boolean itemIsNameVisibleGet = false;
                if (item != null) {
                    itemIsNameVisible = item.isNameVisible;
                }
                // ObservableBoolean is registered with updateRegistration, not the LiveData
                // variant, so its changes arrive whether or not a lifecycle owner is set.
                updateRegistration(12, itemIsNameVisible);
                if (itemIsNameVisible != null) {
                    itemIsNameVisibleGet = itemIsNameVisible.get();
                }
                if ((dirtyFlags & 0x10001004L) != 0) {
                    if (itemIsNameVisibleGet) {
                        dirtyFlags |= 0x100000000000000L;
                    } else {
                        dirtyFlags |= 0x80000000000000L;
                    }
                }
                // 0 is View.VISIBLE and 8 is View.GONE. A true isNameVisible shows
                // fullNameTextinput, and false or a null field hides it.
                itemIsNameVisibleVisibility = itemIsNameVisibleGet ? 0 : 8;
            }
            if ((dirtyFlags & 0x10002004L) != 0) {
                LiveData<java.lang.String> itemEspMobile = null;
                if (item != null) {
                    itemEspMobile = item.espMobile;
                }
                updateLiveDataRegistration(13, itemEspMobile);
                if (itemEspMobile != null) {
                    itemEspMobileGetValue = itemEspMobile.getValue();
                }
            }
            if ((dirtyFlags & 0x10004004L) != 0) {
                LiveData<java.lang.Boolean> itemIsMobileEditable = null;
                java.lang.Boolean itemIsMobileEditableGetValue = null;
                if (item != null) {
                    itemIsMobileEditable = item.isMobileEditable;
                }
                updateLiveDataRegistration(14, itemIsMobileEditable);
                if (itemIsMobileEditable != null) {
                    itemIsMobileEditableGetValue = itemIsMobileEditable.getValue();
                }
                // safeUnbox turns a null Boolean into false, so an unset isMobileEditable leaves
                // espMobileNumber disabled.
                itemIsMobileEditableSafeUnbox = safeUnbox(itemIsMobileEditableGetValue);
            }
            if ((dirtyFlags & 0x10008004L) != 0) {
                LiveData<java.lang.Boolean> itemIsEmailFieldVisble = null;
                java.lang.Boolean itemIsEmailFieldVisbleGetValue = null;
                if (item != null) {
                    itemIsEmailFieldVisble = item.isEmailFieldVisble;
                }
                updateLiveDataRegistration(15, itemIsEmailFieldVisble);
                if (itemIsEmailFieldVisble != null) {
                    itemIsEmailFieldVisbleGetValue = itemIsEmailFieldVisble.getValue();
                }
                // A null isEmailFieldVisble unboxes to false and gives 8, hiding emailEspTextinput
                // and mboundView26.
                boolean itemIsEmailFieldVisbleSafeUnbox = safeUnbox(itemIsEmailFieldVisbleGetValue);
                if ((dirtyFlags & 0x10008004L) != 0) {
                    if (itemIsEmailFieldVisbleSafeUnbox) {
                        dirtyFlags |= 0x10000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }
                itemIsEmailFieldVisbleVisibility = itemIsEmailFieldVisbleSafeUnbox ? 0 : 8;
            }
            if ((dirtyFlags & 0x10020004L) != 0) {
                LiveData<java.lang.String> itemMobile = null;
                if (item != null) {
                    itemMobile = item.mobile;
                }
                updateLiveDataRegistration(17, itemMobile);
                if (itemMobile != null) {
                    itemMobileGetValue = itemMobile.getValue();
                }
            }
            if ((dirtyFlags & 0x10040004L) != 0) {
                LiveData<java.lang.String> itemEspEmail = null;
                if (item != null) {
                    itemEspEmail = item.espEmail;
                }
                updateLiveDataRegistration(18, itemEspEmail);
                if (itemEspEmail != null) {
                    itemEspEmailGetValue = itemEspEmail.getValue();
                }
            }
            if ((dirtyFlags & 0x10080004L) != 0) {
                LiveData<java.lang.String> itemEspEmailError = null;
                if (item != null) {
                    itemEspEmailError = item.espEmailError;
                }
                updateLiveDataRegistration(19, itemEspEmailError);
                if (itemEspEmailError != null) {
                    itemEspEmailErrorGetValue = itemEspEmailError.getValue();
                }
            }
            if ((dirtyFlags & 0x10100004L) != 0) {
                LiveData<java.lang.String> itemNameError = null;
                if (item != null) {
                    itemNameError = item.nameError;
                }
                updateLiveDataRegistration(20, itemNameError);
                if (itemNameError != null) {
                    itemNameErrorGetValue = itemNameError.getValue();
                }
            }
            if ((dirtyFlags & 0x10400004L) != 0) {
                LiveData<java.lang.String> itemReferralCode = null;
                if (item != null) {
                    itemReferralCode = item.referralCode;
                }
                updateLiveDataRegistration(22, itemReferralCode);
                if (itemReferralCode != null) {
                    itemReferralCodeGetValue = itemReferralCode.getValue();
                }
            }
            if ((dirtyFlags & 0x10800004L) != 0) {
                LiveData<java.lang.Boolean> itemEspMobLayVisible = null;
                java.lang.Boolean itemEspMobLayVisibleGetValue = null;
                if (item != null) {
                    itemEspMobLayVisible = item.espMobLayVisible;
                }
                updateLiveDataRegistration(23, itemEspMobLayVisible);
                if (itemEspMobLayVisible != null) {
                    itemEspMobLayVisibleGetValue = itemEspMobLayVisible.getValue();
                }
                boolean itemEspMobLayVisibleSafeUnbox = safeUnbox(itemEspMobLayVisibleGetValue);
                if ((dirtyFlags & 0x10800004L) != 0) {
                    if (itemEspMobLayVisibleSafeUnbox) {
                        dirtyFlags |= 0x100000000L;
                    } else {
                        dirtyFlags |= 0x80000000L;
                    }
                }
                // The two values are always opposites. True gives 8 to the OTP group (mboundView16
                // and otpespTextinput) and 0 to btnStartResume, while false swaps them, so exactly
                // one side shows.
                itemEspMobLayVisibleHiddenVisibility = itemEspMobLayVisibleSafeUnbox ? 8 : 0;
                itemEspMobLayVisibleVisibility = itemEspMobLayVisibleSafeUnbox ? 0 : 8;
            }
            if ((dirtyFlags & 0x11000004L) != 0) {
                LiveData<java.lang.String> itemEspName = null;
                if (item != null) {
                    itemEspName = item.espName;
                }
                updateLiveDataRegistration(24, itemEspName);
                if (itemEspName != null) {
                    itemEspNameGetValue = itemEspName.getValue();
                }
            }
            if ((dirtyFlags & 0x12000004L) != 0) {
                ObservableBoolean itemIsGmailVerificationEnable = null;
                boolean itemIsGmailVerificationEnableGet = false;
                if (item != null) {
                    itemIsGmailVerificationEnable = item.isGmailVerificationEnable;
                }
                // Slot 25 follows the current model's ObservableBoolean; a true value shows
                // mboundView24 and false hides it.
                updateRegistration(25, itemIsGmailVerificationEnable);
                if (itemIsGmailVerificationEnable != null) {
                    itemIsGmailVerificationEnableGet = itemIsGmailVerificationEnable.get();
                }
                itemIsGmailVerificationEnableVisibility = itemIsGmailVerificationEnableGet ? 0 : 8;
            }
            if ((dirtyFlags & 0x14000004L) != 0) {
                LiveData<java.lang.String> itemName = null;
                if (item != null) {
                    itemName = item.name;
                }
                updateLiveDataRegistration(26, itemName);
                if (itemName != null) {
                    itemNameGetValue = itemName.getValue();
                }
            }
            if ((dirtyFlags & 0x18000004L) != 0) {
                LiveData<java.lang.Boolean> itemEspRegistrationVisible = null;
                java.lang.Boolean itemEspRegistrationVisibleGetValue = null;
                if (item != null) {
                    itemEspRegistrationVisible = item.espRegistrationVisible;
                }
                updateLiveDataRegistration(27, itemEspRegistrationVisible);
                if (itemEspRegistrationVisible != null) {
                    itemEspRegistrationVisibleGetValue = itemEspRegistrationVisible.getValue();
                }
                boolean itemEspRegistrationVisibleSafeUnbox = safeUnbox(itemEspRegistrationVisibleGetValue);
                if ((dirtyFlags & 0x18000004L) != 0) {
                    if (itemEspRegistrationVisibleSafeUnbox) {
                        dirtyFlags |= 0x4000000000L | 0x1000000000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000L | 0x800000000000000L;
                    }
                }
                // Opposite values again: true shows mboundView19 and hides mboundView10, while
                // false or null does the reverse.
                itemEspRegistrationVisibleHiddenVisibility = itemEspRegistrationVisibleSafeUnbox ? 8 : 0;
                itemEspRegistrationVisibleVisibility = itemEspRegistrationVisibleSafeUnbox ? 0 : 8;
            }
            // isDsa is a plain field with no observer, so it is read only when bit 0x4 or
            // 0x10000000 is set. Changing it alone does not update the spinners until the model is
            // set again or invalidateAll runs.
            if ((dirtyFlags & 0x10000004L) != 0) {
                boolean itemIsDsa = false;
                if (item != null) {
                    itemIsDsa = item.isDsa;
                }
                itemIsDsaVisibility = itemIsDsa ? 0 : 8;
            }
        }
        // The theme settings are read through DIY.getInstance() only on a full invalidation, so a
        // change to them shows only after invalidateAll.
        if ((dirtyFlags & 0x10000000L) != 0) {
            boolean espresso = DIY.getInstance().isEspresso();
            boolean enableSkNewUi = DIY.getInstance().enableSkNewUi();
            if ((dirtyFlags & 0x10000000L) != 0) {
                if (espresso) {
                    dirtyFlags |= 0x40000000L | 0x400000000L | 0x1000000000L | 0x40000000000L | 0x400000000000L
                            | 0x1000000000000L | 0x4000000000000L | 0x10000000000000L | 0x40000000000000L
                            | 0x4000000000000000L;
                } else {
                    dirtyFlags |= 0x20000000L | 0x200000000L | 0x800000000L | 0x20000000000L | 0x200000000000L
                            | 0x800000000000L | 0x2000000000000L | 0x8000000000000L | 0x20000000000000L
                            | 0x2000000000000000L | 0x8000000000000000L;
                }
            }
            if ((dirtyFlags & 0x10000000L) != 0) {
                if (enableSkNewUi) {
                    dirtyFlags |= 0x100000000000L;
                } else {
                    dirtyFlags |= 0x80000000000L;
                }
            }
            if ((dirtyFlags & 0x10000000L) != 0) {
                if (DIY.getInstance().enableSkNewUi()) {
                    dirtyFlags |= 0x400000000000000L;
                } else {
                    dirtyFlags |= 0x200000000000000L;
                }
            }
            // Each themed drawable is resolved against its own view's context: espresso picks the
            // first resource and otherwise the second. For example, with espresso true
            // mobileNumber gets bg_gray_curve, and with it false bg_gray_edittext.
            mobileNumberBackground = AppCompatResources.getDrawable(mobileNumber.getContext(),
                    espresso ? R.drawable.bg_gray_curve : R.drawable.bg_gray_edittext);
            espEmailBackground = AppCompatResources.getDrawable(espEmail.getContext(),
                    espresso ? R.drawable.esp_edittext : R.drawable.sk_rounded_edittext);
            signInBackground = AppCompatResources.getDrawable(signIn.getContext(),
                    espresso ? R.drawable.button_with_shadow : R.drawable.sk_rounded_edittext);
            cityRegBackground = AppCompatResources.getDrawable(cityReg.getContext(),
                    espresso ? R.drawable.esp_edittext : R.drawable.sk_rounded_edittext);
            emailIdBackground = AppCompatResources.getDrawable(emailId.getContext(),
                    espresso ? R.drawable.bg_gray_curve : R.drawable.bg_gray_edittext);
            resendOtpButtonBackground = AppCompatResources.getDrawable(resendOtpButton.getContext(),
                    espresso ? R.drawable.espresso_button : R.drawable.sk_resend_button);
            // nonEspressoVisibility and espressoVisibility are always opposite. Espresso true
            // gives 8 and 0, hiding mboundView2, skLandingFooterLayout and skOldUiLayout, and
            // showing mboundView5, mboundView7, mboundView9 and the espresso footer.
            nonEspressoVisibility = espresso ? 8 : 0;
            espFullnameBackground = AppCompatResources.getDrawable(espFullname.getContext(),
                    espresso ? R.drawable.esp_edittext : R.drawable.sk_rounded_edittext);
            // The color is resolved here as an int and turned into a drawable only when it is
            // applied as a background.
            newEspSkUiLayoutColor = espresso
                    ? getColorFromResource(newEspSkUiLayout, R.color.uao_espresso_colorPrimary)
                    : getColorFromResource(newEspSkUiLayout, R.color.uao_tab_bg);
            spinnerEmailRelationBackground = AppCompatResources.getDrawable(spinnerEmailRelation.getContext(),
                    espresso ? R.drawable.bg_gray_curve : R.drawable.bg_gray_edittext);
            skCityRegBackground = AppCompatResources.getDrawable(skCityReg.getContext(),
                    espresso ? R.drawable.bg_gray_curve : R.drawable.bg_gray_edittext);
            mboundView18Background = AppCompatResources.getDrawable(mboundView18.getContext(),
                    espresso ? R.drawable.espresso_button : R.drawable.sk_rounded_button);
            mboundView42Background = AppCompatResources.getDrawable(mboundView42.getContext(),
                    espresso ? R.drawable.bg_gray_curve : R.drawable.bg_gray_edittext);
            btnUpdateUserDetailsBackground = AppCompatResources.getDrawable(btnUpdateUserDetails.getContext(),
                    espresso ? R.drawable.espresso_button : R.drawable.sk_rounded_button);
            mboundView1Color = espresso
                    ? getColorFromResource(mboundView1, R.color.Black)
                    : getColorFromResource(mboundView1, R.color.uao_tab_bg);
            espressoVisibility = espresso ? 0 : 8;
            espMobileNumberBackground = AppCompatResources.getDrawable(espMobileNumber.getContext(),
                    espresso ? R.drawable.esp_edittext : R.drawable.sk_rounded_edittext);
            nameBackground = AppCompatResources.getDrawable(name.getContext(),
                    espresso ? R.drawable.bg_gray_curve : R.drawable.bg_gray_edittext);
            espOtpBackground = AppCompatResources.getDrawable(espOtp.getContext(),
                    espresso ? R.drawable.esp_edittext : R.drawable.sk_rounded_edittext);
            btnStartResumeBackground = AppCompatResources.getDrawable(btnStartResume.getContext(),
                    espresso ? R.drawable.espresso_button : R.drawable.sk_rounded_button);
            mboundView8Drawable = AppCompatResources.getDrawable(mboundView8.getContext(),
                    espresso ? R.drawable.openfreeaccount : R.drawable.offer_lead_icon);
            // True gives 8, hiding mboundView4 under the new SK UI; false shows it.
            enableSkNewUiHiddenVisibility = enableSkNewUi ? 8 : 0;
        }
        // batch finished
        if ((dirtyFlags & 0x10000000L) != 0) {
            // Everything in this block runs only on a full invalidation. Backgrounds, click
            // listeners and the two-way text watchers are attached once here, not on each model
            // change.
            ViewBindingAdapter.setBackground(btnStartResume, btnStartResumeBackground);
            // A tap on btnStartResume reaches source id 1, which calls onEspResumeAppClick.
            btnStartResume.setOnClickListener(mCallback135);
            ViewBindingAdapter.setBackground(btnUpdateUserDetails, btnUpdateUserDetailsBackground);
            btnUpdateUserDetails.setOnClickListener(mCallback138);
            ViewBindingAdapter.setBackground(cityReg, cityRegBackground);
            // The watcher forwards each text change to cityRegandroidTextAttrChanged; the three
            // null arguments mean no before, during or after callbacks are wanted.
            TextViewBindingAdapter.setTextWatcher(cityReg, null, null, null, cityRegandroidTextAttrChanged);
            ViewBindingAdapter.setBackground(emailId, emailIdBackground);
            TextViewBindingAdapter.setTextWatcher(emailId, null, null, null, emailIdandroidTextAttrChanged);
            ViewBindingAdapter.setBackground(espEmail, espEmailBackground);
            TextViewBindingAdapter.setTextWatcher(espEmail, null, null, null, espEmailandroidTextAttrChanged);
            ViewBindingAdapter.setBackground(espFullname, espFullnameBackground);
            TextViewBindingAdapter.setTextWatcher(espFullname, null, null, null, espFullnameandroidTextAttrChanged);
            // The included footer is shown or hidden through its root view, since the binding
            // object itself is not a view.
            espLandingFooterLayout.getRoot().setVisibility(espressoVisibility);
            ViewBindingAdapter.setBackground(espMobileNumber, espMobileNumberBackground);
            TextViewBindingAdapter.setTextWatcher(espMobileNumber, null, null, null, espMobileNumberandroidTextAttrChanged);
            ViewBindingAdapter.setBackground(espOtp, espOtpBackground);
            TextViewBindingAdapter.setTextWatcher(espOtp, null, null, null, espOtpandroidTextAttrChanged);
            // Turns the chosen color into a drawable so it can be set as the background.
            ViewBindingAdapter.setBackground(mboundView1, Converters.convertColorToDrawable(mboundView1Color));
            ViewBindingAdapter.setBackground(mboundView18, mboundView18Background);
            mboundView18.setOnClickListener(mCallback137);
            mboundView2.setVisibility(nonEspressoVisibility);
            // mboundView3 and mboundView46 show only with the new SK UI, while mboundView31,
            // mboundView4 and mboundView47 show only without it. The setting is read again here,
            // at apply time, through DIY.getInstance().
            mboundView3.setVisibility(DIY.getInstance().enableSkNewUi() ? 0 : 8);
            mboundView31.setVisibility(DIY.getInstance().enableSkNewUi() ? 8 : 0);
            mboundView4.setVisibility(enableSkNewUiHiddenVisibility);
            ViewBindingAdapter.setBackground(mboundView42, mboundView42Background);
            TextViewBindingAdapter.setTextWatcher(mboundView42, null, null, null, mboundView42androidTextAttrChanged);
            mboundView43.setOnClickListener(mCallback139);
            mboundView44.setOnClickListener(mCallback140);
            mboundView46.setVisibility(DIY.getInstance().enableSkNewUi() ? 0 : 8);
            mboundView47.setVisibility(DIY.getInstance().enableSkNewUi() ? 8 : 0);
            mboundView5.setVisibility(espressoVisibility);
            mboundView7.setVisibility(espressoVisibility);
            ImageViewBindingAdapter.setImageDrawable(mboundView8, mboundView8Drawable);
            mboundView9.setVisibility(espressoVisibility);
            // The text is looked up from the view's own resources on each full pass.
            TextViewBindingAdapter.setText(mboundView9, mboundView9.getResources().getString(R.string.limited_period));
            ViewBindingAdapter.setBackground(mobileNumber, mobileNumberBackground);
            TextViewBindingAdapter.setTextWatcher(mobileNumber, null, null, null, mobileNumberandroidTextAttrChanged);
            ViewBindingAdapter.setBackground(name, nameBackground);
            TextViewBindingAdapter.setTextWatcher(name, null, null, null, nameandroidTextAttrChanged);
            ViewBindingAdapter.setBackground(newEspSkUiLayout, Converters.convertColorToDrawable(newEspSkUiLayoutColor));
            ViewBindingAdapter.setBackground(resendOtpButton, resendOtpButtonBackground);
            resendOtpButton.setOnClickListener(mCallback136);
            ViewBindingAdapter.setBackground(signIn, signInBackground);
            ViewBindingAdapter.setBackground(skCityReg, skCityRegBackground);
            TextViewBindingAdapter.setTextWatcher(skCityReg, null, null, null, skCityRegandroidTextAttrChanged);
            // Both SK layouts are hidden under espresso and shown otherwise.
            skLandingFooterLayout.setVisibility(nonEspressoVisibility);
            skOldUiLayout.setVisibility(nonEspressoVisibility);
            ViewBindingAdapter.setBackground(spinnerEmailRelation, spinnerEmailRelationBackground);
        }
        // Applies the espMobLayVisible swap between btnStartResume on one side and mboundView16
        // with otpespTextinput on the other.
        if ((dirtyFlags & 0x10800004L) != 0) {
            btnStartResume.setVisibility(itemEspMobLayVisibleVisibility);
            mboundView16.setVisibility(itemEspMobLayVisibleHiddenVisibility);
            otpespTextinput.setVisibility(itemEspMobLayVisibleHiddenVisibility);
        }
        // Both city inputs receive the same value, so they stay in step whichever one was edited.
        if ((dirtyFlags & 0x10000044L) != 0) {
            TextViewBindingAdapter.setText(cityReg, itemCityGetValue);
            TextViewBindingAdapter.setText(skCityReg, itemCityGetValue);
        }
        // One cityError message goes to both city input layouts.
        if ((dirtyFlags & 0x10000804L) != 0) {
            CommonViewModel.setErrorMessage(cityTextinput, itemCityErrorGetValue);
            CommonViewModel.setErrorMessage(skCityTextinput, itemCityErrorGetValue);
        }
        if ((dirtyFlags & 0x10080004L) != 0) {
            CommonViewModel.setErrorMessage(emailEspTextinput, itemEspEmailErrorGetValue);
        }
        // emailEspTextinput and mboundView26 always share one visibility.
        if ((dirtyFlags & 0x10008004L) != 0) {
            emailEspTextinput.setVisibility(itemIsEmailFieldVisbleVisibility);
            mboundView26.setVisibility(itemIsEmailFieldVisbleVisibility);
        }
        if ((dirtyFlags & 0x10000014L) != 0) {
            TextViewBindingAdapter.setText(emailId, itemEmailGetValue);
        }
        if ((dirtyFlags & 0x10000084L) != 0) {
            CommonViewModel.setErrorMessage(emailTextinput, itemEmailErrorGetValue);
        }
        if ((dirtyFlags & 0x10040004L) != 0) {
            TextViewBindingAdapter.setText(espEmail, itemEspEmailGetValue);
        }
        if ((dirtyFlags & 0x11000004L) != 0) {
            TextViewBindingAdapter.setText(espFullname, itemEspNameGetValue);
        }
        if ((dirtyFlags & 0x10002004L) != 0) {
            TextViewBindingAdapter.setText(espMobileNumber, itemEspMobileGetValue);
        }
        // A false or null isMobileEditable disables espMobileNumber, so no typed edits reach
        // espMobile.
        if ((dirtyFlags & 0x10004004L) != 0) {
            espMobileNumber.setEnabled(itemIsMobileEditableSafeUnbox);
        }
        if ((dirtyFlags & 0x1000000cL) != 0) {
            TextViewBindingAdapter.setText(espOtp, itemEspOtpGetValue);
        }
        // fullNameTextinput takes its visibility from isNameVisible here and its error from
        // espNameError just below.
        if ((dirtyFlags & 0x10001004L) != 0) {
            fullNameTextinput.setVisibility(itemIsNameVisibleVisibility);
        }
        if ((dirtyFlags & 0x10000006L) != 0) {
            CommonViewModel.setErrorMessage(fullNameTextinput, itemEspNameErrorGetValue);
        }
        // The espRegistrationVisible swap: mboundView10 and mboundView19 never show at the same
        // time.
        if ((dirtyFlags & 0x18000004L) != 0) {
            mboundView10.setVisibility(itemEspRegistrationVisibleHiddenVisibility);
            mboundView19.setVisibility(itemEspRegistrationVisibleVisibility);
        }
        if ((dirtyFlags & 0x12000004L) != 0) {
            mboundView24.setVisibility(itemIsGmailVerificationEnableVisibility);
        }
        if ((dirtyFlags & 0x10400004L) != 0) {
            TextViewBindingAdapter.setText(mboundView42, itemReferralCodeGetValue);
        }
        if ((dirtyFlags & 0x10020004L) != 0) {
            TextViewBindingAdapter.setText(mobileNumber, itemMobileGetValue);
        }
        if ((dirtyFlags & 0x10000404L) != 0) {
            CommonViewModel.setErrorMessage(mobileTextinput, itemMobileNoErrorGetValue);
        }
        if ((dirtyFlags & 0x10000204L) != 0) {
            CommonViewModel.setErrorMessage(mobilenumberTextinput, itemEspMobileErrorGetValue);
        }
        if ((dirtyFlags & 0x14000004L) != 0) {
            TextViewBindingAdapter.setText(name, itemNameGetValue);
        }
        if ((dirtyFlags & 0x10100004L) != 0) {
            CommonViewModel.setErrorMessage(nameTextinput, itemNameErrorGetValue);
        }
        if ((dirtyFlags & 0x10000005L) != 0) {
            CommonViewModel.setErrorMessage(otpespTextinput, itemEspOtpErrorGetValue);
        }
        // Both relation spinners get the same list, and null is passed on when the model or its
        // list is null.
        if ((dirtyFlags & 0x10000024L) != 0) {
            AbsSpinnerBindingAdapter.setEntries(spinnerEmailRelation, itemRelationListGetValue);
            AbsSpinnerBindingAdapter.setEntries(spinnerMobileRelation, itemRelationListGetValue);
        }
        // The spinners show only while isDsa is true.
        if ((dirtyFlags & 0x10000004L) != 0) {
            spinnerEmailRelation.setVisibility(itemIsDsaVisibility);
            spinnerMobileRelation.setVisibility(itemIsDsaVisibility);
        }
        // The included bindings rebind last, after this layout's own values are applied, and each
        // one runs only its own pending work.
        executeBindingsOn(mboundView51);
        executeBindingsOn(landingNewFooterLayout);
        executeBindingsOn(landingOldFooterLayout);
        executeBindingsOn(espLandingFooterLayout);
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // sourceId is the id given to each listener in the constructor: 1 btnStartResume, 2
        // resendOtpButton, 3 mboundView18, 4 btnUpdateUserDetails, 5 mboundView43 and 6
        // mboundView44. mItem is read at click time, so clicks follow the current model, are
        // ignored while it is null, and an unknown id does nothing.
        switch(sourceId) {
            case 1: {
                RegisterViewModel item = mItem;
                if (item != null) {
                    item.onEspResumeAppClick();
                }
                break;
            }
            // resendOtpButton's tap calls onResendClick.
            case 2: {
                RegisterViewModel item = mItem;
                if (item != null) {
                    item.onResendClick();
                }
                break;
            }
            case 3: {
                RegisterViewModel item = mItem;
                if (item != null) {
                    item.onVerify();
                }
                break;
            }
            // btnUpdateUserDetails' tap calls onUpdateUserDetailsClick.
            case 4: {
                RegisterViewModel item = mItem;
                if (item != null) {
                    item.onUpdateUserDetailsClick();
                }
                break;
            }
            case 5: {
                RegisterViewModel item = mItem;
                if (item != null) {
                    item.onRegisterClick();
                }
                break;
            }
            // mboundView44's tap calls onLoginClick.
            case 6: {
                RegisterViewModel item = mItem;
                if (item != null) {
                    item.onLoginClick();
                }
                break;
            }
        }
    }
}
