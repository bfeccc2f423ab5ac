/*
 * Binds a CustJobViewModel to a form of spinners, text inputs, error layouts, nominee controls and
 * a submit button, in both directions. Each LiveData field of the model is observed under a local
 * field id from 0 to 50. A change to id n sets bit 1L << n in mDirtyFlags, and executeBindings
 * later snapshots those bits, rereads only the affected values and writes them into the views. In
 * the other direction, text watchers and item-selected listeners store user edits in the model's
 * LiveData, and three click listeners route taps to submit, toggleOptionalField and openNominee.
 * Bit 51 marks a full rebind; that pass also attaches every listener and picks resources by
 * DIY.getInstance().isEspresso().
 */
package com.cynolin.uao.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.AbsSpinnerBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.BR;
import com.cynolin.uao.DIY;
import com.cynolin.uao.R;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.model.EGenderEnum;
import com.cynolin.uao.model.ObjectionMessage;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Converter;
import com.cynolin.uao.viewmodel.CustJobViewModel;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

/**
 * Implements the click Listener interface so the three OnClickListener instances built in the
 * constructor can report taps back through _internalCallbackOnClick, each with a source id from 1
 * to 3. The super call fills the view fields the parent class declares, such as actionEdit,
 * edtCountry, the edt* inputs, radioNo and radioYes. Views without a parent field are kept in the
 * private mboundView fields declared here.
 */
public class FragmentOtherInfoBindingImpl extends FragmentOtherInfoBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives view ids their slots in the bindings array that mapBindings fills. The constructor
     * reads those slots and casts each one to the matching view type.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 47 to 49 sit just under the count of 50 passed to mapBindings. Together with the
        // slots the constructor casts, every index from 0 to 49 is used exactly once.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nominee_liner, 47);
        sViewsWithIds.put(R.id.radiogrpNominee, 48);
        sViewsWithIds.put(R.id.nominee_recylerview, 49);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Slot 1. Its visibility comes from item.stepper.showMessageView(), and its contents come from
     * Converter.inflateData with the stepper's objection messages. The stepper is not observed, so
     * both are refreshed only when bit 0 or bit 51 is set.
     */
    @NonNull
    private final LinearLayout mboundView1;
    /**
     * Slot 10. Shown and hidden together with otherdesignationSpinner, following isDesignationVis.
     */
    @NonNull
    private final TextView mboundView10;
    /**
     * Slot 12. Its visibility is paired with mboundView13, and both follow isOtherDesignationVis.
     */
    @NonNull
    private final TextView mboundView12;
    /**
     * Slot 13. Its visibility follows isOtherDesignationVis, and otherDesignationError is passed
     * to it through CommonViewModel.setErrorMessage.
     */
    @NonNull
    private final TextInputLayout mboundView13;
    /**
     * Slot 15. Shown and hidden together with mboundView16, following isNatureOfBusinessVis.
     */
    @NonNull
    private final TextView mboundView15;
    /**
     * Slot 16. Its visibility follows isNatureOfBusinessVis, and natureOfBusinessError is passed
     * to it as its error message.
     */
    @NonNull
    private final TextInputLayout mboundView16;
    /**
     * Slot 18. Its entries come from getAnnualIncomeOptions() and its selection from
     * annualSalaryRange. It writes back through mboundView18androidSelectedItemPositionAttrChanged
     * and is enabled by isEditable.
     */
    @NonNull
    private final AppCompatSpinner mboundView18;
    /**
     * Slot 19. Its text is set only on a full rebind, to one of two string resources chosen by
     * isEspresso().
     */
    @NonNull
    private final TextView mboundView19;
    /**
     * Slot 2. Its entries come from getGenderList() and its selection from gender. Unlike most
     * spinners here, it is enabled by isGenderEditable rather than by isEditable.
     */
    @NonNull
    private final AppCompatSpinner mboundView2;
    /**
     * Slot 20. Its entries come from getProposedInvestmentList() and its selection from
     * proposedInvestment. It is enabled by isEditable.
     */
    @NonNull
    private final AppCompatSpinner mboundView20;
    /**
     * Slot 21. Its entries come from getIncomeSourceList() and its selection from incomeSource. It
     * is enabled by isEditable.
     */
    @NonNull
    private final AppCompatSpinner mboundView21;
    /**
     * Slot 22. Its visibility is paired with mboundView23, and both follow
     * isOtherSourceOfIncomeVisible.
     */
    @NonNull
    private final TextView mboundView22;
    /**
     * Slot 23. Its visibility follows isOtherSourceOfIncomeVisible, and otherSourceOfIncomeError
     * is passed to it as its error message.
     */
    @NonNull
    private final TextInputLayout mboundView23;
    /**
     * Slot 25. It only receives placeOfBirthError; no visibility or enabled state is bound to it.
     */
    @NonNull
    private final TextInputLayout mboundView25;
    /**
     * Slot 27. Visible exactly when isOptedForNomination is false or null, the opposite of
     * actionEdit.
     */
    @NonNull
    private final TextView mboundView27;
    /**
     * Slot 29. Visible when isOptedForNomination is false or null, and enabled by
     * isEditableNominee.
     */
    @NonNull
    private final LinearLayout mboundView29;
    /**
     * Slot 3. Its entries come from getMaritalStatusList() and its selection from maritalStatus.
     * It is enabled by isEditable.
     */
    @NonNull
    private final AppCompatSpinner mboundView3;
    /**
     * Slot 32. Tapping it sends click id 1 to openNominee. Its start drawable is chosen on a full
     * rebind, and it is visible only when addMoreNominee is true.
     */
    @NonNull
    private final TextView mboundView32;
    /**
     * Slot 33. Tapping it sends click id 2 to toggleOptionalField. It shows ic_up_arrow or
     * ic_green_down_icon depending on isOptionalFieldEnabled, and it is enabled by
     * isEditableOtherField.
     */
    @NonNull
    private final ImageButton mboundView33;
    /**
     * Slot 34. Its visibility follows the same isOptionalFieldEnabled value that picks the arrow
     * on mboundView33, so the arrow and this section change together.
     */
    @NonNull
    private final LinearLayout mboundView34;
    /**
     * Slot 35. motherNameError is passed to it as its error message.
     */
    @NonNull
    private final TextInputLayout mboundView35;
    /**
     * Slot 37. netWorthError is passed to it as its error message.
     */
    @NonNull
    private final TextInputLayout mboundView37;
    /**
     * Slot 39. netWorthDateError is passed to it as its error message.
     */
    @NonNull
    private final TextInputLayout mboundView39;
    /**
     * Slot 4. Its visibility follows isMaidenNameVis, and maidenNameError is passed to it as its
     * error message.
     */
    @NonNull
    private final TextInputLayout mboundView4;
    /**
     * Slot 41. Its visibility follows isEmployerVisible, and employerNameOtherError is passed to
     * it as its error message.
     */
    @NonNull
    private final TextInputLayout mboundView41;
    /**
     * Slot 43. Its visibility follows isEmployerAddressVisible, and employerAddressError is passed
     * to it as its error message.
     */
    @NonNull
    private final TextInputLayout mboundView43;
    /**
     * Slot 6. fatherNameError is passed to it as its error message.
     */
    @NonNull
    private final TextInputLayout mboundView6;
    /**
     * Slot 8. Its entries come from getTradingExperience() and its selection from year. It is
     * enabled by isEditable.
     */
    @NonNull
    private final AppCompatSpinner mboundView8;
    /**
     * Slot 9. Its entries come from getOccupationList() and its selection from occupation. It is
     * enabled by isEditableOccupation, together with natureBusiness and otherdesignationSpinner.
     */
    @NonNull
    private final AppCompatSpinner mboundView9;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback33;
    /**
     * Source id 2; it is attached to mboundView33 in the bit-51 block of executeBindings.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback32;
    /**
     * Source id 1; it is attached to mboundView32 in the bit-51 block of executeBindings.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback31;
    // listeners
    private InverseBindingListener edtEmpEstablishmentAddressandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on each text change of edtEmpEstablishmentAddress and stores the text in
        // item.employerAddress. The watcher that carries this listener is attached only on a full
        // rebind. Because mItem is read at event time, the watcher keeps working after setItem
        // swaps the model.
        @Override
        public void onChange() {
            // item.employerAddress.setValue(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(com.cynolin.uao.databinding.FragmentOtherInfoBindingImpl.this.edtEmpEstablishmentAddress);
            // localize variables for thread safety
            // item
            CustJobViewModel item = mItem;
            // item.employerAddress != null
            boolean itemEmployerAddressJavaLangObjectNull = false;
            // item.employerAddress
            MutableLiveData<String> itemEmployerAddress = null;
            // item != null
            boolean itemJavaLangObjectNull = false;



            // When no model is bound, or its employerAddress LiveData is null, the typed text is
            // dropped and nothing is stored.
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemEmployerAddress = item.employerAddress;

                itemEmployerAddressJavaLangObjectNull = (itemEmployerAddress) != (null);
                if (itemEmployerAddressJavaLangObjectNull) {




                    // When the observer at local id 10 fires, onChangeItemEmployerAddress sets bit
                    // 0x400, and the next executeBindings writes the same text back through
                    // TextViewBindingAdapter.setText. That call skips the write when the contents
                    // are unchanged, which ends the round trip.
                    itemEmployerAddress.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Stores each text change of edtEmployerEstablishment in item.employerNameOther. That LiveData
     * is observed at local id 23 (bit 0x800000), whose block writes it back into the same field.
     */
    private InverseBindingListener edtEmployerEstablishmentandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.employerNameOther.setValue(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(com.cynolin.uao.databinding.FragmentOtherInfoBindingImpl.this.edtEmployerEstablishment);
            // localize variables for thread safety
            // item
            CustJobViewModel item = mItem;
            // itemEmployerNameOther
            MutableLiveData<String> itemEmployerNameOther = null;
            // item.employerNameOther != null
            boolean itemEmployerNameOtherJavaLangObjectNull = false;
            // item != null
            boolean itemJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemEmployerNameOther = item.employerNameOther;

                itemEmployerNameOtherJavaLangObjectNull = (itemEmployerNameOther) != (null);
                // If employerNameOther is null, the edit is discarded; the binding never creates
                // the LiveData itself.
                if (itemEmployerNameOtherJavaLangObjectNull) {




                    itemEmployerNameOther.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Stores each text change of edtMothername in item.motherName. That LiveData is observed at
     * local id 7 (bit 0x80).
     */
    private InverseBindingListener edtMothernameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.motherName.setValue(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(com.cynolin.uao.databinding.FragmentOtherInfoBindingImpl.this.edtMothername);
            // localize variables for thread safety
            // item
            CustJobViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.motherName != null
            boolean itemMotherNameJavaLangObjectNull = false;
            // item.motherName
            MutableLiveData<String> itemMotherName = null;



            itemJavaLangObjectNull = (item) != (null);
            // Checks the model and then its LiveData, in that order, before the write. Either one
            // being null leaves the model untouched.
            if (itemJavaLangObjectNull) {


                itemMotherName = item.motherName;

                itemMotherNameJavaLangObjectNull = (itemMotherName) != (null);
                if (itemMotherNameJavaLangObjectNull) {




                    itemMotherName.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Stores each text change of edtNetwort in item.netWorth as a String, with no parsing. That
     * LiveData is observed at local id 40 (bit 0x10000000000).
     */
    private InverseBindingListener edtNetwortandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.netWorth.setValue(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(com.cynolin.uao.databinding.FragmentOtherInfoBindingImpl.this.edtNetwort);
            // localize variables for thread safety
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            CustJobViewModel item = mItem;
            // item.netWorth != null
            boolean itemNetWorthJavaLangObjectNull = false;
            // itemNetWorth
            MutableLiveData<String> itemNetWorth = null;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemNetWorth = item.netWorth;

                itemNetWorthJavaLangObjectNull = (itemNetWorth) != (null);
                if (itemNetWorthJavaLangObjectNull) {




                    // The raw field text is stored, so an empty field stores an empty string
                    // rather than null.
                    itemNetWorth.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Stores each text change of edtOtherDestination in item.otherDesignation. That LiveData is
     * observed at local id 19 (bit 0x80000). Whether the field accepts input is bound separately,
     * through isOtherDesignationEnable.
     */
    private InverseBindingListener edtOtherDestinationandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.otherDesignation.setValue(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(com.cynolin.uao.databinding.FragmentOtherInfoBindingImpl.this.edtOtherDestination);
            // localize variables for thread safety
            // item
            CustJobViewModel item = mItem;
            // itemOtherDesignation
            MutableLiveData<String> itemOtherDesignation = null;
            // item.otherDesignation != null
            boolean itemOtherDesignationJavaLangObjectNull = false;
            // item != null
            boolean itemJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemOtherDesignation = item.otherDesignation;

                itemOtherDesignationJavaLangObjectNull = (itemOtherDesignation) != (null);
                if (itemOtherDesignationJavaLangObjectNull) {




                    itemOtherDesignation.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Stores each text change of edtOtherSourceOfIncome in item.otherSourceOfIncome. That LiveData
     * is observed at local id 21 (bit 0x200000).
     */
    private InverseBindingListener edtOtherSourceOfIncomeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.otherSourceOfIncome.setValue(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(com.cynolin.uao.databinding.FragmentOtherInfoBindingImpl.this.edtOtherSourceOfIncome);
            // localize variables for thread safety
            // item.otherSourceOfIncome != null
            boolean itemOtherSourceOfIncomeJavaLangObjectNull = false;
            // item.otherSourceOfIncome
            MutableLiveData<String> itemOtherSourceOfIncome = null;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            CustJobViewModel item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemOtherSourceOfIncome = item.otherSourceOfIncome;

                itemOtherSourceOfIncomeJavaLangObjectNull = (itemOtherSourceOfIncome) != (null);
                if (itemOtherSourceOfIncomeJavaLangObjectNull) {




                    itemOtherSourceOfIncome.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Stores each text change of the fatherName field in item.fatherName. That LiveData is
     * observed at local id 37 (bit 0x2000000000). The field is enabled by isFatherNameEditable.
     */
    private InverseBindingListener fatherNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.fatherName.setValue(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(com.cynolin.uao.databinding.FragmentOtherInfoBindingImpl.this.fatherName);
            // localize variables for thread safety
            // item != null
            boolean itemJavaLangObjectNull = false;
            // itemFatherName
            MutableLiveData<String> itemFatherName = null;
            // item
            CustJobViewModel item = mItem;
            // item.fatherName != null
            boolean itemFatherNameJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemFatherName = item.fatherName;

                itemFatherNameJavaLangObjectNull = (itemFatherName) != (null);
                if (itemFatherNameJavaLangObjectNull) {




                    itemFatherName.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Stores each text change of the maidenName field in item.maidenName. That LiveData is
     * observed at local id 34 (bit 0x400000000).
     */
    private InverseBindingListener maidenNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.maidenName.setValue(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(com.cynolin.uao.databinding.FragmentOtherInfoBindingImpl.this.maidenName);
            // localize variables for thread safety
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.maidenName != null
            boolean itemMaidenNameJavaLangObjectNull = false;
            // itemMaidenName
            MutableLiveData<String> itemMaidenName = null;
            // item
            CustJobViewModel item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemMaidenName = item.maidenName;

                itemMaidenNameJavaLangObjectNull = (itemMaidenName) != (null);
                if (itemMaidenNameJavaLangObjectNull) {




                    itemMaidenName.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Runs when mboundView18's selection changes. It turns the selected position back into a list
     * item with Converter.toItem, passing getAnnualIncomeOptions(), the same getter whose list
     * executeBindings gives to setEntries. The result is stored in annualSalaryRange.
     */
    private InverseBindingListener mboundView18androidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.annualSalaryRange.setValue(Converter.toItem(item.getAnnualIncomeOptions(), callbackArg_0))
            int callbackArg_0 = mboundView18.getSelectedItemPosition();
            // localize variables for thread safety
            // item.annualSalaryRange != null
            boolean itemAnnualSalaryRangeJavaLangObjectNull = false;
            // itemAnnualSalaryRange
            MutableLiveData<TagData> itemAnnualSalaryRange = null;
            // item
            CustJobViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemAnnualSalaryRange = item.annualSalaryRange;

                itemAnnualSalaryRangeJavaLangObjectNull = (itemAnnualSalaryRange) != (null);
                if (itemAnnualSalaryRangeJavaLangObjectNull) {




                    // The Converter.toItem result is cast to TagData here, so the list must hold
                    // TagData values or this cast fails.
                    itemAnnualSalaryRange.setValue(((com.cynolin.uao.model.TagData) Converter.toItem(item.getAnnualIncomeOptions(), callbackArg_0)));
                }
            }
        }
    };
    /**
     * Maps mboundView2's selected position through Converter.toItem over getGenderList() and
     * stores the result in item.gender. This is the inverse of the Converter.toInt call that
     * executeBindings uses to choose the position.
     */
    private InverseBindingListener mboundView2androidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.gender.setValue(Converter.toItem(item.getGenderList(), callbackArg_0))
            int callbackArg_0 = mboundView2.getSelectedItemPosition();
            // localize variables for thread safety
            // itemGender
            MutableLiveData<EGenderEnum> itemGender = null;
            // item
            CustJobViewModel item = mItem;
            // item.gender != null
            boolean itemGenderJavaLangObjectNull = false;
            // item != null
            boolean itemJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemGender = item.gender;

                itemGenderJavaLangObjectNull = (itemGender) != (null);
                if (itemGenderJavaLangObjectNull) {




                    // Unlike the other spinners, the result is cast to EGenderEnum, matching the
                    // type of the gender LiveData.
                    itemGender.setValue(((com.cynolin.uao.model.EGenderEnum) Converter.toItem(item.getGenderList(), callbackArg_0)));
                }
            }
        }
    };
    /**
     * Maps mboundView20's selected position through Converter.toItem over
     * getProposedInvestmentList() and stores the result in proposedInvestment, which is observed
     * at local id 5.
     */
    private InverseBindingListener mboundView20androidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.proposedInvestment.setValue(Converter.toItem(item.getProposedInvestmentList(), callbackArg_0))
            int callbackArg_0 = mboundView20.getSelectedItemPosition();
            // localize variables for thread safety
            // item.proposedInvestment != null
            boolean itemProposedInvestmentJavaLangObjectNull = false;
            // item
            CustJobViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // itemProposedInvestment
            MutableLiveData<TagData> itemProposedInvestment = null;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemProposedInvestment = item.proposedInvestment;

                itemProposedInvestmentJavaLangObjectNull = (itemProposedInvestment) != (null);
                if (itemProposedInvestmentJavaLangObjectNull) {




                    itemProposedInvestment.setValue(((com.cynolin.uao.model.TagData) Converter.toItem(item.getProposedInvestmentList(), callbackArg_0)));
                }
            }
        }
    };
    /**
     * Maps mboundView21's selected position through Converter.toItem over getIncomeSourceList()
     * and stores the result in incomeSource, which is observed at local id 48.
     */
    private InverseBindingListener mboundView21androidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.incomeSource.setValue(Converter.toItem(item.getIncomeSourceList(), callbackArg_0))
            int callbackArg_0 = mboundView21.getSelectedItemPosition();
            // localize variables for thread safety
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            CustJobViewModel item = mItem;
            // itemIncomeSource
            MutableLiveData<TagData> itemIncomeSource = null;
            // item.incomeSource != null
            boolean itemIncomeSourceJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemIncomeSource = item.incomeSource;

                itemIncomeSourceJavaLangObjectNull = (itemIncomeSource) != (null);
                if (itemIncomeSourceJavaLangObjectNull) {




                    itemIncomeSource.setValue(((com.cynolin.uao.model.TagData) Converter.toItem(item.getIncomeSourceList(), callbackArg_0)));
                }
            }
        }
    };
    /**
     * Maps mboundView3's selected position through Converter.toItem over getMaritalStatusList()
     * and stores the result in maritalStatus, which is observed at local id 42.
     */
    private InverseBindingListener mboundView3androidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.maritalStatus.setValue(Converter.toItem(item.getMaritalStatusList(), callbackArg_0))
            int callbackArg_0 = mboundView3.getSelectedItemPosition();
            // localize variables for thread safety
            // item.maritalStatus != null
            boolean itemMaritalStatusJavaLangObjectNull = false;
            // item
            CustJobViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // itemMaritalStatus
            MutableLiveData<TagData> itemMaritalStatus = null;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemMaritalStatus = item.maritalStatus;

                itemMaritalStatusJavaLangObjectNull = (itemMaritalStatus) != (null);
                if (itemMaritalStatusJavaLangObjectNull) {




                    itemMaritalStatus.setValue(((com.cynolin.uao.model.TagData) Converter.toItem(item.getMaritalStatusList(), callbackArg_0)));
                }
            }
        }
    };
    /**
     * Maps mboundView8's selected position through Converter.toItem over getTradingExperience()
     * and stores the result in item.year, which is observed at local id 31.
     */
    private InverseBindingListener mboundView8androidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.year.setValue(Converter.toItem(item.getTradingExperience(), callbackArg_0))
            int callbackArg_0 = mboundView8.getSelectedItemPosition();
            // localize variables for thread safety
            // item.year != null
            boolean itemYearJavaLangObjectNull = false;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            CustJobViewModel item = mItem;
            // itemYear
            MutableLiveData<TagData> itemYear = null;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemYear = item.year;

                itemYearJavaLangObjectNull = (itemYear) != (null);
                if (itemYearJavaLangObjectNull) {




                    itemYear.setValue(((com.cynolin.uao.model.TagData) Converter.toItem(item.getTradingExperience(), callbackArg_0)));
                }
            }
        }
    };
    /**
     * Maps mboundView9's selected position through Converter.toItem over getOccupationList() and
     * stores the result in occupation, which is observed at local id 14.
     */
    private InverseBindingListener mboundView9androidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.occupation.setValue(Converter.toItem(item.getOccupationList(), callbackArg_0))
            int callbackArg_0 = mboundView9.getSelectedItemPosition();
            // localize variables for thread safety
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item == null
            boolean itemJavaLangObjectNull_1 = false;
            // itemOccupation
            MutableLiveData<TagData> itemOccupation = null;
            // item
            CustJobViewModel item = mItem;
            // itemOccupation != null
            boolean itemOccupationJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            // The same null guard as the other listeners, written inverted: the empty branch is
            // taken when mItem is null, and the write happens only in the else branch.
            itemJavaLangObjectNull_1 = !itemJavaLangObjectNull;
            if (itemJavaLangObjectNull_1) {
            } else {


                itemOccupation = item.occupation;

                itemOccupationJavaLangObjectNull = (itemOccupation) != (null);
                if (itemOccupationJavaLangObjectNull) {




                    itemOccupation.setValue(((com.cynolin.uao.model.TagData) Converter.toItem(item.getOccupationList(), callbackArg_0)));
                }
            }
        }
    };
    /**
     * Stores each text change of natureBusiness in item.natureOfBusiness, which is observed at
     * local id 15 (bit 0x8000). The field is enabled by isEditableOccupation.
     */
    private InverseBindingListener natureBusinessandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.natureOfBusiness.setValue(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(com.cynolin.uao.databinding.FragmentOtherInfoBindingImpl.this.natureBusiness);
            // localize variables for thread safety
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.natureOfBusiness != null
            boolean itemNatureOfBusinessJavaLangObjectNull = false;
            // item
            CustJobViewModel item = mItem;
            // itemNatureOfBusiness
            MutableLiveData<String> itemNatureOfBusiness = null;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemNatureOfBusiness = item.natureOfBusiness;

                itemNatureOfBusinessJavaLangObjectNull = (itemNatureOfBusiness) != (null);
                if (itemNatureOfBusinessJavaLangObjectNull) {




                    itemNatureOfBusiness.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Stores each text change of networthDate in item.netWorthDate as a plain String, which is
     * observed at local id 43.
     */
    private InverseBindingListener networthDateandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.netWorthDate.setValue(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(com.cynolin.uao.databinding.FragmentOtherInfoBindingImpl.this.networthDate);
            // localize variables for thread safety
            // itemNetWorthDate
            MutableLiveData<String> itemNetWorthDate = null;
            // item
            CustJobViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.netWorthDate != null
            boolean itemNetWorthDateJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemNetWorthDate = item.netWorthDate;

                itemNetWorthDateJavaLangObjectNull = (itemNetWorthDate) != (null);
                if (itemNetWorthDateJavaLangObjectNull) {




                    itemNetWorthDate.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Maps otherdesignationSpinner's selected position through Converter.toItem over
     * getDesignationList() and stores the result in item.designation, which is observed at local
     * id 4.
     */
    private InverseBindingListener otherdesignationSpinnerandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.designation.setValue(Converter.toItem(item.getDesignationList(), callbackArg_0))
            int callbackArg_0 = otherdesignationSpinner.getSelectedItemPosition();
            // localize variables for thread safety
            // item != null
            boolean itemJavaLangObjectNull = false;
            // itemDesignation
            MutableLiveData<TagData> itemDesignation = null;
            // item.designation != null
            boolean itemDesignationJavaLangObjectNull = false;
            // item
            CustJobViewModel item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemDesignation = item.designation;

                itemDesignationJavaLangObjectNull = (itemDesignation) != (null);
                if (itemDesignationJavaLangObjectNull) {




                    itemDesignation.setValue(((com.cynolin.uao.model.TagData) Converter.toItem(item.getDesignationList(), callbackArg_0)));
                }
            }
        }
    };
    /**
     * Stores each text change of placeBirth in item.placeOfBirth, which is observed at local id
     * 36. The field's enabled state follows isPlaceOfBirthEditable.
     */
    private InverseBindingListener placeBirthandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // item.placeOfBirth.setValue(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(com.cynolin.uao.databinding.FragmentOtherInfoBindingImpl.this.placeBirth);
            // localize variables for thread safety
            // item.placeOfBirth != null
            boolean itemPlaceOfBirthJavaLangObjectNull = false;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // itemPlaceOfBirth
            MutableLiveData<String> itemPlaceOfBirth = null;
            // item
            CustJobViewModel item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                itemPlaceOfBirth = item.placeOfBirth;

                itemPlaceOfBirthJavaLangObjectNull = (itemPlaceOfBirth) != (null);
                if (itemPlaceOfBirthJavaLangObjectNull) {




                    itemPlaceOfBirth.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * For n from 0 to 50, bit n records that the observable at local field id n changed; bit 0 is
     * the model itself. Bit 51 (0x8000000000000) requests a full rebind. The constructor's
     * invalidateAll replaces this all-ones start value with bit 51 alone. Reads and writes happen
     * under synchronized(this).
     */
    private long mDirtyFlags = -0x1L;
    /**
     * Second flag word. It is tested by hasPendingBindings and cleared by invalidateAll and
     * executeBindings.
     */
    private long mDirtyFlags_1 = -0x1L;
    /**
     * Collects 50 view slots (0 to 49) from the inflated root with mapBindings, using
     * sViewsWithIds for the views found by id. The array is then handed to the private
     * constructor.
     */
    public FragmentOtherInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 51 to the parent as the number of local field ids, one for each id from 0 to 50 that
     * onFieldChange switches on. Each slot is cast to the parent's typed view field, and a view of
     * a different type in the layout makes construction fail with ClassCastException.
     */
    private FragmentOtherInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 51
            , (android.widget.TextView) bindings[28]
            , (com.google.android.material.textfield.TextInputEditText) bindings[45]
            , (com.google.android.material.textfield.TextInputEditText) bindings[44]
            , (com.google.android.material.textfield.TextInputEditText) bindings[42]
            , (com.google.android.material.textfield.TextInputEditText) bindings[36]
            , (com.google.android.material.textfield.TextInputEditText) bindings[38]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[24]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[40]
            , (android.widget.LinearLayout) bindings[47]
            , (androidx.recyclerview.widget.RecyclerView) bindings[49]
            , (com.google.android.material.button.MaterialButton) bindings[46]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[26]
            , (android.widget.RadioButton) bindings[31]
            , (android.widget.RadioButton) bindings[30]
            , (android.widget.RadioGroup) bindings[48]
            );
        // Clears the tag on each bound view once mapping is done; the tags were needed only to
        // locate the views in mapBindings.
        this.actionEdit.setTag(null);
        this.edtCountry.setTag(null);
        this.edtEmpEstablishmentAddress.setTag(null);
        this.edtEmployerEstablishment.setTag(null);
        this.edtMothername.setTag(null);
        this.edtNetwort.setTag(null);
        this.edtOtherDestination.setTag(null);
        this.edtOtherSourceOfIncome.setTag(null);
        this.fatherName.setTag(null);
        this.maidenName.setTag(null);
        // Views that have no field in the parent class are cast from their slot here and kept in
        // the private mboundView fields.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (com.google.android.material.textfield.TextInputLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (com.google.android.material.textfield.TextInputLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView18 = (androidx.appcompat.widget.AppCompatSpinner) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatSpinner) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (androidx.appcompat.widget.AppCompatSpinner) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (androidx.appcompat.widget.AppCompatSpinner) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.TextView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (com.google.android.material.textfield.TextInputLayout) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView25 = (com.google.android.material.textfield.TextInputLayout) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView27 = (android.widget.TextView) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView29 = (android.widget.LinearLayout) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatSpinner) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView32 = (android.widget.TextView) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView33 = (android.widget.ImageButton) bindings[33];
        this.mboundView33.setTag(null);
        this.mboundView34 = (android.widget.LinearLayout) bindings[34];
        this.mboundView34.setTag(null);
        this.mboundView35 = (com.google.android.material.textfield.TextInputLayout) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView37 = (com.google.android.material.textfield.TextInputLayout) bindings[37];
        this.mboundView37.setTag(null);
        this.mboundView39 = (com.google.android.material.textfield.TextInputLayout) bindings[39];
        this.mboundView39.setTag(null);
        this.mboundView4 = (com.google.android.material.textfield.TextInputLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView41 = (com.google.android.material.textfield.TextInputLayout) bindings[41];
        this.mboundView41.setTag(null);
        this.mboundView43 = (com.google.android.material.textfield.TextInputLayout) bindings[43];
        this.mboundView43.setTag(null);
        this.mboundView6 = (com.google.android.material.textfield.TextInputLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (androidx.appcompat.widget.AppCompatSpinner) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (androidx.appcompat.widget.AppCompatSpinner) bindings[9];
        this.mboundView9.setTag(null);
        this.natureBusiness.setTag(null);
        this.networthDate.setTag(null);
        this.otherInfoBtn.setTag(null);
        this.otherdesignationSpinner.setTag(null);
        this.placeBirth.setTag(null);
        this.radioNo.setTag(null);
        this.radioYes.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the view
        // afterwards.
        setRootTag(root);
        // listeners
        mCallback33 = new com.cynolin.uao.generated.callback.OnClickListener(this, 3);
        // Each listener carries this binding and a source id. Id 1 (mCallback31) goes on
        // mboundView32, id 2 (mCallback32) on mboundView33, and id 3 (mCallback33) on
        // otherInfoBtn, matching the cases in _internalCallbackOnClick.
        mCallback32 = new com.cynolin.uao.generated.callback.OnClickListener(this, 2);
        mCallback31 = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        // Must come after the callbacks exist. It sets bit 51 and requests a rebind, and the
        // bit-51 block of executeBindings is where mCallback31 to mCallback33 and all text and
        // selection listeners are attached.
        invalidateAll();
    }

    /**
     * Replaces the flags with bit 51 alone instead of OR-ing into them. Every test mask in
     * executeBindings includes bit 51, so the next pass rereads every value and renews every
     * LiveData registration. It also runs the blocks keyed on bit 51 alone: listener attachment
     * and the isEspresso resource choice.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8000000000000L;
                mDirtyFlags_1 = 0x0L;
        }
        // Requested outside the lock, after the flags are set, so the scheduled pass sees bit 51.
        requestRebind();
    }

    /**
     * Returns true while either flag word has any bit set, meaning a change has been recorded that
     * executeBindings has not yet applied.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.item is accepted; any other id returns false and leaves the binding as it was. For
     * BR.item, a value of another type fails at the cast with ClassCastException, while null is
     * passed through to setItem.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.CustJobViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Swaps the bound model. updateRegistration at local id 0 comes first, so later notifications
     * from the new model reach onChangeItem. Only bit 0 is set. That bit reaches every value
     * block, because each value mask includes 0x1, but not the bit-51-only blocks, so listeners
     * and isEspresso resources are not redone for a new model. A null model binds null text and
     * errors, false flags, and the visibility each false flag maps to.
     */
    @Override
    public void setItem(@Nullable CustJobViewModel Item) {
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding's item property about the swap. requestRebind then
        // schedules executeBindings to apply bit 0.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    /**
     * Routes a change from a registered observable to its handler by local field id; ids 0 to 50
     * are the ones used by updateRegistration and updateLiveDataRegistration. Each cast relies on
     * that id always being registered with the matching type. Returning false, as for an unknown
     * id, reports that nothing was marked dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.cynolin.uao.viewmodel.CustJobViewModel) object, fieldId);
            case 1 :
                return onChangeItemIsEditable((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeItemPlaceOfBirthError((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeItemIsMaidenNameVis((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeItemDesignation((MutableLiveData<TagData>) object, fieldId);
            case 5 :
                return onChangeItemProposedInvestment((MutableLiveData<TagData>) object, fieldId);
            case 6 :
                return onChangeItemNatureOfBusinessError((MutableLiveData<String>) object, fieldId);
            case 7 :
                return onChangeItemMotherName((MutableLiveData<String>) object, fieldId);
            case 8 :
                return onChangeItemIsEditableOccupation((MutableLiveData<Boolean>) object, fieldId);
            case 9 :
                return onChangeItemGender((MutableLiveData<EGenderEnum>) object, fieldId);
            case 10 :
                return onChangeItemEmployerAddress((MutableLiveData<String>) object, fieldId);
            case 11 :
                return onChangeItemOtherSourceOfIncomeError((MutableLiveData<String>) object, fieldId);
            case 12 :
                return onChangeItemNetWorthDateError((MutableLiveData<String>) object, fieldId);
            case 13 :
                return onChangeItemEmployerAddressError((MutableLiveData<String>) object, fieldId);
            case 14 :
                return onChangeItemOccupation((MutableLiveData<TagData>) object, fieldId);
            case 15 :
                return onChangeItemNatureOfBusiness((MutableLiveData<String>) object, fieldId);
            case 16 :
                return onChangeItemIsFatherNameEditable((MutableLiveData<Boolean>) object, fieldId);
            case 17 :
                return onChangeItemMotherNameError((MutableLiveData<String>) object, fieldId);
            case 18 :
                return onChangeItemAnnualSalaryRange((MutableLiveData<TagData>) object, fieldId);
            case 19 :
                return onChangeItemOtherDesignation((MutableLiveData<String>) object, fieldId);
            case 20 :
                return onChangeItemIsNatureOfBusinessVis((MutableLiveData<Boolean>) object, fieldId);
            case 21 :
                return onChangeItemOtherSourceOfIncome((MutableLiveData<String>) object, fieldId);
            case 22 :
                return onChangeItemIsPlaceOfBirthEditable((MutableLiveData<Boolean>) object, fieldId);
            case 23 :
                return onChangeItemEmployerNameOther((MutableLiveData<String>) object, fieldId);
            case 24 :
                return onChangeItemIsEditableOtherField((MutableLiveData<Boolean>) object, fieldId);
            case 25 :
                return onChangeItemIsOptedForNomination((MutableLiveData<Boolean>) object, fieldId);
            case 26 :
                return onChangeItemIsOtherDesignationVis((MutableLiveData<Boolean>) object, fieldId);
            case 27 :
                return onChangeItemIsOtherSourceOfIncomeVisible((MutableLiveData<Boolean>) object, fieldId);
            case 28 :
                return onChangeItemIsDesignationVis((MutableLiveData<Boolean>) object, fieldId);
            case 29 :
                return onChangeItemIsOptionalFieldEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 30 :
                return onChangeItemEmployerNameOtherError((MutableLiveData<String>) object, fieldId);
            case 31 :
                return onChangeItemYear((MutableLiveData<TagData>) object, fieldId);
            case 32 :
                return onChangeItemIsCheckNominee((MutableLiveData<Boolean>) object, fieldId);
            case 33 :
                return onChangeItemMaidenNameError((MutableLiveData<String>) object, fieldId);
            case 34 :
                return onChangeItemMaidenName((MutableLiveData<String>) object, fieldId);
            case 35 :
                return onChangeItemOtherDesignationError((MutableLiveData<String>) object, fieldId);
            case 36 :
                return onChangeItemPlaceOfBirth((MutableLiveData<String>) object, fieldId);
            case 37 :
                return onChangeItemFatherName((MutableLiveData<String>) object, fieldId);
            case 38 :
                return onChangeItemIsEditableCountry((MutableLiveData<Boolean>) object, fieldId);
            case 39 :
                return onChangeItemIsEditableNominee((MutableLiveData<Boolean>) object, fieldId);
            case 40 :
                return onChangeItemNetWorth((MutableLiveData<String>) object, fieldId);
            case 41 :
                return onChangeItemIsEmployerAddressVisible((MutableLiveData<Boolean>) object, fieldId);
            case 42 :
                return onChangeItemMaritalStatus((MutableLiveData<TagData>) object, fieldId);
            case 43 :
                return onChangeItemNetWorthDate((MutableLiveData<String>) object, fieldId);
            case 44 :
                return onChangeItemAddMoreNominee((MutableLiveData<Boolean>) object, fieldId);
            case 45 :
                return onChangeItemIsGenderEditable((MutableLiveData<Boolean>) object, fieldId);
            case 46 :
                return onChangeItemIsOtherDesignationEnable((MutableLiveData<Boolean>) object, fieldId);
            case 47 :
                return onChangeItemIsEmployerVisible((MutableLiveData<Boolean>) object, fieldId);
            case 48 :
                return onChangeItemIncomeSource((MutableLiveData<TagData>) object, fieldId);
            case 49 :
                return onChangeItemNetWorthError((MutableLiveData<String>) object, fieldId);
            case 50 :
                return onChangeItemFatherNameError((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0 (0x1) is part of every value mask, so a whole-model notification rereads every field.
     * Notifications for a single property id of the model are ignored and return false.
     */
    private boolean onChangeItem(CustJobViewModel Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 1 maps to bit 0x2. It refreshes the enabled state of the twelve views in the
     * isEditable block, from edtEmpEstablishmentAddress through networthDate.
     */
    private boolean onChangeItemIsEditable(MutableLiveData<Boolean> ItemIsEditable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 2 maps to bit 0x4. It rereads placeOfBirthError and updates only the error on
     * mboundView25.
     */
    private boolean onChangeItemPlaceOfBirthError(MutableLiveData<String> ItemPlaceOfBirthError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 3 maps to bit 0x8. It recomputes mboundView4's visibility from isMaidenNameVis.
     */
    private boolean onChangeItemIsMaidenNameVis(MutableLiveData<Boolean> ItemIsMaidenNameVis, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 4 maps to bit 0x10. It recomputes otherdesignationSpinner's position from designation and
     * getDesignationList().
     */
    private boolean onChangeItemDesignation(MutableLiveData<TagData> ItemDesignation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 5 maps to bit 0x20. It recomputes mboundView20's selected position.
     */
    private boolean onChangeItemProposedInvestment(MutableLiveData<TagData> ItemProposedInvestment, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 6 maps to bit 0x40. It refreshes the error message on mboundView16.
     */
    private boolean onChangeItemNatureOfBusinessError(MutableLiveData<String> ItemNatureOfBusinessError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 7 maps to bit 0x80. It rewrites edtMothername's text, which setText skips when unchanged.
     */
    private boolean onChangeItemMotherName(MutableLiveData<String> ItemMotherName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 8 maps to bit 0x100. It enables or disables mboundView9, natureBusiness and
     * otherdesignationSpinner together.
     */
    private boolean onChangeItemIsEditableOccupation(MutableLiveData<Boolean> ItemIsEditableOccupation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 9 maps to bit 0x200. It recomputes mboundView2's selected position from gender.
     */
    private boolean onChangeItemGender(MutableLiveData<EGenderEnum> ItemGender, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 10 maps to bit 0x400. It rewrites edtEmpEstablishmentAddress's text from employerAddress.
     */
    private boolean onChangeItemEmployerAddress(MutableLiveData<String> ItemEmployerAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 11 maps to bit 0x800. It refreshes the error message on mboundView23.
     */
    private boolean onChangeItemOtherSourceOfIncomeError(MutableLiveData<String> ItemOtherSourceOfIncomeError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 12 maps to bit 0x1000. It refreshes the error message on mboundView39.
     */
    private boolean onChangeItemNetWorthDateError(MutableLiveData<String> ItemNetWorthDateError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 13 maps to bit 0x2000. It refreshes the error message on mboundView43.
     */
    private boolean onChangeItemEmployerAddressError(MutableLiveData<String> ItemEmployerAddressError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 14 maps to bit 0x4000. It recomputes mboundView9's selected position from occupation.
     */
    private boolean onChangeItemOccupation(MutableLiveData<TagData> ItemOccupation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 15 maps to bit 0x8000. It rewrites natureBusiness's text.
     */
    private boolean onChangeItemNatureOfBusiness(MutableLiveData<String> ItemNatureOfBusiness, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 16 maps to bit 0x10000. It updates only the fatherName field's enabled state.
     */
    private boolean onChangeItemIsFatherNameEditable(MutableLiveData<Boolean> ItemIsFatherNameEditable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 17 maps to bit 0x20000. It refreshes the error message on mboundView35.
     */
    private boolean onChangeItemMotherNameError(MutableLiveData<String> ItemMotherNameError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 18 maps to bit 0x40000, which is 2^18. It recomputes mboundView18's selected position.
     */
    private boolean onChangeItemAnnualSalaryRange(MutableLiveData<TagData> ItemAnnualSalaryRange, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 19 maps to bit 0x80000. It rewrites edtOtherDestination's text.
     */
    private boolean onChangeItemOtherDesignation(MutableLiveData<String> ItemOtherDesignation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 20 maps to bit 0x100000. It updates the visibility of mboundView15 and mboundView16.
     */
    private boolean onChangeItemIsNatureOfBusinessVis(MutableLiveData<Boolean> ItemIsNatureOfBusinessVis, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 21 maps to bit 0x200000. It rewrites edtOtherSourceOfIncome's text.
     */
    private boolean onChangeItemOtherSourceOfIncome(MutableLiveData<String> ItemOtherSourceOfIncome, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 22 maps to bit 0x400000. It updates placeBirth's enabled state.
     */
    private boolean onChangeItemIsPlaceOfBirthEditable(MutableLiveData<Boolean> ItemIsPlaceOfBirthEditable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 23 maps to bit 0x800000. It rewrites edtEmployerEstablishment's text.
     */
    private boolean onChangeItemEmployerNameOther(MutableLiveData<String> ItemEmployerNameOther, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 24 maps to bit 0x1000000. It updates mboundView33's enabled state, which decides whether
     * the optional-section toggle can be tapped.
     */
    private boolean onChangeItemIsEditableOtherField(MutableLiveData<Boolean> ItemIsEditableOtherField, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 25 maps to bit 0x2000000. It updates the opposite visibilities of actionEdit versus
     * mboundView27 and mboundView29.
     */
    private boolean onChangeItemIsOptedForNomination(MutableLiveData<Boolean> ItemIsOptedForNomination, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 26 maps to bit 0x4000000. It updates the visibility of mboundView12 and mboundView13.
     */
    private boolean onChangeItemIsOtherDesignationVis(MutableLiveData<Boolean> ItemIsOtherDesignationVis, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 27 maps to bit 0x8000000. It updates the visibility of mboundView22 and mboundView23.
     */
    private boolean onChangeItemIsOtherSourceOfIncomeVisible(MutableLiveData<Boolean> ItemIsOtherSourceOfIncomeVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 28 maps to bit 0x10000000. It updates the visibility of mboundView10 and
     * otherdesignationSpinner.
     */
    private boolean onChangeItemIsDesignationVis(MutableLiveData<Boolean> ItemIsDesignationVis, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 29 maps to bit 0x20000000. It swaps mboundView33's arrow and shows or hides mboundView34.
     */
    private boolean onChangeItemIsOptionalFieldEnabled(MutableLiveData<Boolean> ItemIsOptionalFieldEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 30 maps to bit 0x40000000. It refreshes the error message on mboundView41.
     */
    private boolean onChangeItemEmployerNameOtherError(MutableLiveData<String> ItemEmployerNameOtherError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 31 maps to bit 0x80000000L, which is 2^31. The L suffix matters: as an int, 0x80000000 is
     * negative and would sign-extend across bits 32 to 63 when OR-ed into the long.
     */
    private boolean onChangeItemYear(MutableLiveData<TagData> ItemYear, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 32 maps to bit 0x100000000, the first bit above 32. It updates radioNo's checked state.
     */
    private boolean onChangeItemIsCheckNominee(MutableLiveData<Boolean> ItemIsCheckNominee, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 33 maps to bit 0x200000000. It refreshes the error message on mboundView4.
     */
    private boolean onChangeItemMaidenNameError(MutableLiveData<String> ItemMaidenNameError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 34 maps to bit 0x400000000. It rewrites the maidenName field's text.
     */
    private boolean onChangeItemMaidenName(MutableLiveData<String> ItemMaidenName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 35 maps to bit 0x800000000. It refreshes the error message on mboundView13.
     */
    private boolean onChangeItemOtherDesignationError(MutableLiveData<String> ItemOtherDesignationError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 36 maps to bit 0x1000000000. It rewrites placeBirth's text.
     */
    private boolean onChangeItemPlaceOfBirth(MutableLiveData<String> ItemPlaceOfBirth, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 37 maps to bit 0x2000000000. It rewrites the fatherName field's text.
     */
    private boolean onChangeItemFatherName(MutableLiveData<String> ItemFatherName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 38 maps to bit 0x4000000000. It updates edtCountry's enabled state, which is this id's
     * only effect.
     */
    private boolean onChangeItemIsEditableCountry(MutableLiveData<Boolean> ItemIsEditableCountry, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 39 maps to bit 0x8000000000. It enables or disables actionEdit, mboundView29, radioNo and
     * radioYes together.
     */
    private boolean onChangeItemIsEditableNominee(MutableLiveData<Boolean> ItemIsEditableNominee, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 40 maps to bit 0x10000000000. It rewrites edtNetwort's text.
     */
    private boolean onChangeItemNetWorth(MutableLiveData<String> ItemNetWorth, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 41 maps to bit 0x20000000000. It updates mboundView43's visibility.
     */
    private boolean onChangeItemIsEmployerAddressVisible(MutableLiveData<Boolean> ItemIsEmployerAddressVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 42 maps to bit 0x40000000000. It recomputes mboundView3's selected position.
     */
    private boolean onChangeItemMaritalStatus(MutableLiveData<TagData> ItemMaritalStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 43 maps to bit 0x80000000000. It rewrites networthDate's text.
     */
    private boolean onChangeItemNetWorthDate(MutableLiveData<String> ItemNetWorthDate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 44 maps to bit 0x100000000000. It shows or hides mboundView32.
     */
    private boolean onChangeItemAddMoreNominee(MutableLiveData<Boolean> ItemAddMoreNominee, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 45 maps to bit 0x200000000000. It updates mboundView2's enabled state.
     */
    private boolean onChangeItemIsGenderEditable(MutableLiveData<Boolean> ItemIsGenderEditable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 46 maps to bit 0x400000000000. It updates edtOtherDestination's enabled state.
     */
    private boolean onChangeItemIsOtherDesignationEnable(MutableLiveData<Boolean> ItemIsOtherDesignationEnable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 47 maps to bit 0x800000000000. It updates mboundView41's visibility.
     */
    private boolean onChangeItemIsEmployerVisible(MutableLiveData<Boolean> ItemIsEmployerVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 48 maps to bit 0x1000000000000, giving the mask 0x9000000000001 used for incomeSource
     * (bits 51, 48 and 0).
     */
    private boolean onChangeItemIncomeSource(MutableLiveData<TagData> ItemIncomeSource, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 49 maps to bit 0x2000000000000, giving the mask 0xa000000000001 (bits 51, 49 and 0) for
     * mboundView37's error.
     */
    private boolean onChangeItemNetWorthError(MutableLiveData<String> ItemNetWorthError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 50 maps to bit 0x4000000000000, the highest field bit, just below the full-rebind bit 51.
     * It feeds mask 0xc000000000001 for mboundView6's error.
     */
    private boolean onChangeItemFatherNameError(MutableLiveData<String> ItemFatherNameError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies all recorded changes in one pass. The read phase, entered for any bit from 0 to 51,
     * rereads each dirty value from the model and renews its LiveData registration. A resource
     * phase runs only on a full rebind. The write phase pushes values into views, each block
     * guarded by the same mask as the read that produced its value. A mask runs its block when bit
     * 51, bit 0 or its own field bit is set; for example, the gender mask 0x8000000000201 is bits
     * 51, 9 and 0.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that lands while this method
        // runs sets a fresh bit and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlags_1 = 0;
        }
        // mItem is read once, outside the lock, and every block below uses this local copy.
        CustJobViewModel item = mItem;
        List itemGenderList = null;
        int itemGenderPosition = 0;
        boolean itemIsEditableGetValue = false;
        String itemPlaceOfBirthErrorGetValue = null;
        List itemTradingExperience = null;
        int itemYearPosition = 0;
        int itemIsMaidenNameVisVisibility = 0;
        List itemMaritalStatusList = null;
        int itemMaritalStatusPosition = 0;
        List itemAnnualIncomeOptions = null;
        int itemAnnualSalaryRangePosition = 0;
        List itemDesignationList = null;
        int itemDesignationPosition = 0;
        List itemProposedInvestmentList = null;
        int itemProposedInvestmentPosition = 0;
        String itemNatureOfBusinessErrorGetValue = null;
        String itemMotherNameGetValue = null;
        boolean itemIsEditableOccupationGetValue = false;
        String itemEmployerAddressGetValue = null;
        String itemOtherSourceOfIncomeErrorGetValue = null;
        String itemNetWorthDateErrorGetValue = null;
        String itemEmployerAddressErrorGetValue = null;
        List itemOccupationList = null;
        int itemOccupationPosition = 0;
        List<ObjectionMessage> itemStepperObjectionMessages = null;
        int itemStepperMessageViewVisibility = 0;
        String itemNatureOfBusinessGetValue = null;
        boolean itemIsFatherNameEditableGetValue = false;
        String itemMotherNameErrorGetValue = null;
        String itemOtherDesignationGetValue = null;
        int itemIsNatureOfBusinessVisVisibility = 0;
        String itemOtherSourceOfIncomeGetValue = null;
        boolean itemIsPlaceOfBirthEditableGetValue = false;
        String itemEmployerNameOtherGetValue = null;
        boolean itemIsEditableOtherFieldGetValue = false;
        int itemIsOptedForNominationVisibility = 0;
        int itemIsOptedForNominationInverseVisibility = 0;
        List itemIncomeSourceList = null;
        int itemIncomeSourcePosition = 0;
        int itemIsOtherDesignationVisVisibility = 0;
        int itemIsOtherSourceOfIncomeVisibleVisibility = 0;
        int itemIsDesignationVisVisibility = 0;
        Drawable itemIsOptionalFieldEnabledDrawable = null;
        int itemIsOptionalFieldEnabledVisibility = 0;
        String itemEmployerNameOtherErrorGetValue = null;
        boolean itemIsCheckNomineeGetValue = false;
        String itemMaidenNameErrorGetValue = null;
        String itemMaidenNameGetValue = null;
        String itemOtherDesignationErrorGetValue = null;
        String itemPlaceOfBirthGetValue = null;
        String itemFatherNameGetValue = null;
        boolean itemIsEditableCountryGetValue = false;
        boolean itemIsEditableNomineeGetValue = false;
        String itemNetWorthGetValue = null;
        int itemIsEmployerAddressVisibleVisibility = 0;
        String itemNetWorthDateGetValue = null;
        int itemAddMoreNomineeVisibility = 0;
        boolean itemIsGenderEditableGetValue = false;
        boolean itemIsOtherDesignationEnableGetValue = false;
        int itemIsEmployerVisibleVisibility = 0;
        String itemNetWorthErrorGetValue = null;
        String itemFatherNameErrorGetValue = null;

        // 0xfffffffffffffL has thirteen hex digits, covering bits 0 to 51, so any recorded change
        // enters the read phase.
        if ((dirtyFlags & 0xfffffffffffffL) != 0) {


            if ((dirtyFlags & 0x8000000000201L) != 0) {
                    MutableLiveData<EGenderEnum> itemGender = null;

                    if (item != null) {
                        // read item.getGenderList()
                        itemGenderList = item.getGenderList();
                        // read item.gender
                        itemGender = item.gender;
                    }
                    // Registering the current LiveData, or null when no model is bound, replaces
                    // whatever was registered at id 9 before, so the old model's gender stops
                    // driving this binding after setItem. The position is then computed by
                    // Converter.toInt from the list and the current value.
                    updateLiveDataRegistration(9, itemGender);


                    // read Converter.toInt(item.getGenderList(), item.gender.getValue())
                    itemGenderPosition = Converter.toInt(itemGenderList, itemGender != null ? itemGender.getValue() : null);
            }
            if ((dirtyFlags & 0x8000000000003L) != 0) {
                    MutableLiveData<Boolean> itemIsEditable = null;

                    if (item != null) {
                        // read item.isEditable
                        itemIsEditable = item.isEditable;
                    }
                    // With no model or a null value, safeUnbox yields false, so all twelve views
                    // in the isEditable block end up disabled.
                    updateLiveDataRegistration(1, itemIsEditable);


                    // read ViewDataBinding.safeUnbox(item.isEditable.getValue())
                    itemIsEditableGetValue = ViewDataBinding.safeUnbox(itemIsEditable != null ? itemIsEditable.getValue() : null);
            }
            if ((dirtyFlags & 0x8000000000005L) != 0) {
                    MutableLiveData<String> itemPlaceOfBirthError = null;

                    if (item != null) {
                        // read item.placeOfBirthError
                        itemPlaceOfBirthError = item.placeOfBirthError;
                    }
                    updateLiveDataRegistration(2, itemPlaceOfBirthError);


                    // A null error LiveData leaves the message null for
                    // CommonViewModel.setErrorMessage on mboundView25.
                    if (itemPlaceOfBirthError != null) {
                        // read item.placeOfBirthError.getValue()
                        itemPlaceOfBirthErrorGetValue = itemPlaceOfBirthError.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000080000001L) != 0) {
                    MutableLiveData<TagData> itemYear = null;

                    if (item != null) {
                        // read item.getTradingExperience()
                        itemTradingExperience = item.getTradingExperience();
                        // read item.year
                        itemYear = item.year;
                    }
                    // year is registered under id 31; its mask 0x8000080000001 includes
                    // 0x80000000, bit 31.
                    updateLiveDataRegistration(31, itemYear);


                    // read Converter.toInt(item.getTradingExperience(), item.year.getValue())
                    itemYearPosition = Converter.toInt(itemTradingExperience, itemYear != null ? itemYear.getValue() : null);
            }
            if ((dirtyFlags & 0x8000000000009L) != 0) {
                    MutableLiveData<Boolean> itemIsMaidenNameVis = null;

                    if (item != null) {
                        // read item.isMaidenNameVis
                        itemIsMaidenNameVis = item.isMaidenNameVis;
                    }
                    updateLiveDataRegistration(3, itemIsMaidenNameVis);


                    // read (item.isMaidenNameVis) ? (View.VISIBLE) : (View.GONE)
                    if (!ViewDataBinding.safeUnbox(itemIsMaidenNameVis != null ? itemIsMaidenNameVis.getValue() : null)) {
                        // 8 is View.GONE and 0 is View.VISIBLE. A false or null isMaidenNameVis
                        // hides mboundView4.
                        itemIsMaidenNameVisVisibility = 8;
                    } else {
                        itemIsMaidenNameVisVisibility = 0;
                    }
            }
            if ((dirtyFlags & 0x8040000000001L) != 0) {
                    MutableLiveData<TagData> itemMaritalStatus = null;

                    if (item != null) {
                        // read item.getMaritalStatusList()
                        itemMaritalStatusList = item.getMaritalStatusList();
                        // read item.maritalStatus
                        itemMaritalStatus = item.maritalStatus;
                    }
                    // maritalStatus is registered under id 42; its mask 0x8040000000001 carries
                    // 0x40000000000, bit 42.
                    updateLiveDataRegistration(42, itemMaritalStatus);


                    // read Converter.toInt(item.getMaritalStatusList(), item.maritalStatus.getValue())
                    itemMaritalStatusPosition = Converter.toInt(itemMaritalStatusList, itemMaritalStatus != null ? itemMaritalStatus.getValue() : null);
            }
            if ((dirtyFlags & 0x8000000040001L) != 0) {
                    MutableLiveData<TagData> itemAnnualSalaryRange = null;

                    if (item != null) {
                        // read item.getAnnualIncomeOptions()
                        itemAnnualIncomeOptions = item.getAnnualIncomeOptions();
                        // read item.annualSalaryRange
                        itemAnnualSalaryRange = item.annualSalaryRange;
                    }
                    // annualSalaryRange is registered under id 18, matching bit 0x40000 in its
                    // mask.
                    updateLiveDataRegistration(18, itemAnnualSalaryRange);


                    // read Converter.toInt(item.getAnnualIncomeOptions(), item.annualSalaryRange.getValue())
                    itemAnnualSalaryRangePosition = Converter.toInt(itemAnnualIncomeOptions, itemAnnualSalaryRange != null ? itemAnnualSalaryRange.getValue() : null);
            }
            if ((dirtyFlags & 0x8000000000011L) != 0) {
                    MutableLiveData<TagData> itemDesignation = null;

                    if (item != null) {
                        // read item.designation
                        itemDesignation = item.designation;
                        // read item.getDesignationList()
                        itemDesignationList = item.getDesignationList();
                    }
                    // The designation list and its value are read together so the position is
                    // computed against the same list that setEntries gives otherdesignationSpinner
                    // in this pass.
                    updateLiveDataRegistration(4, itemDesignation);


                    // read Converter.toInt(item.getDesignationList(), item.designation.getValue())
                    itemDesignationPosition = Converter.toInt(itemDesignationList, itemDesignation != null ? itemDesignation.getValue() : null);
            }
            if ((dirtyFlags & 0x8000000000021L) != 0) {
                    MutableLiveData<TagData> itemProposedInvestment = null;

                    if (item != null) {
                        // read item.proposedInvestment
                        itemProposedInvestment = item.proposedInvestment;
                        // read item.getProposedInvestmentList()
                        itemProposedInvestmentList = item.getProposedInvestmentList();
                    }
                    // Id 5 registration. The position for mboundView20 comes from Converter.toInt
                    // over getProposedInvestmentList().
                    updateLiveDataRegistration(5, itemProposedInvestment);


                    // read Converter.toInt(item.getProposedInvestmentList(), item.proposedInvestment.getValue())
                    itemProposedInvestmentPosition = Converter.toInt(itemProposedInvestmentList, itemProposedInvestment != null ? itemProposedInvestment.getValue() : null);
            }
            if ((dirtyFlags & 0x8000000000041L) != 0) {
                    MutableLiveData<String> itemNatureOfBusinessError = null;

                    if (item != null) {
                        // read item.natureOfBusinessError
                        itemNatureOfBusinessError = item.natureOfBusinessError;
                    }
                    // Id 6 registration. A null LiveData leaves the mboundView16 message null.
                    updateLiveDataRegistration(6, itemNatureOfBusinessError);


                    if (itemNatureOfBusinessError != null) {
                        // read item.natureOfBusinessError.getValue()
                        itemNatureOfBusinessErrorGetValue = itemNatureOfBusinessError.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000000000081L) != 0) {
                    MutableLiveData<String> itemMotherName = null;

                    if (item != null) {
                        // read item.motherName
                        itemMotherName = item.motherName;
                    }
                    // Id 7 registration. A null motherName LiveData clears edtMothername to a null
                    // text.
                    updateLiveDataRegistration(7, itemMotherName);


                    if (itemMotherName != null) {
                        // read item.motherName.getValue()
                        itemMotherNameGetValue = itemMotherName.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000000000101L) != 0) {
                    MutableLiveData<Boolean> itemIsEditableOccupation = null;

                    if (item != null) {
                        // read item.isEditableOccupation
                        itemIsEditableOccupation = item.isEditableOccupation;
                    }
                    // Id 8 registration. A null value disables all three occupation-related views.
                    updateLiveDataRegistration(8, itemIsEditableOccupation);


                    // read ViewDataBinding.safeUnbox(item.isEditableOccupation.getValue())
                    itemIsEditableOccupationGetValue = ViewDataBinding.safeUnbox(itemIsEditableOccupation != null ? itemIsEditableOccupation.getValue() : null);
            }
            if ((dirtyFlags & 0x8000000000401L) != 0) {
                    MutableLiveData<String> itemEmployerAddress = null;

                    if (item != null) {
                        // read item.employerAddress
                        itemEmployerAddress = item.employerAddress;
                    }
                    // Id 10 registration, shared with the employerAddress text watcher's target.
                    updateLiveDataRegistration(10, itemEmployerAddress);


                    if (itemEmployerAddress != null) {
                        // read item.employerAddress.getValue()
                        itemEmployerAddressGetValue = itemEmployerAddress.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000000000801L) != 0) {
                    MutableLiveData<String> itemOtherSourceOfIncomeError = null;

                    if (item != null) {
                        // read item.otherSourceOfIncomeError
                        itemOtherSourceOfIncomeError = item.otherSourceOfIncomeError;
                    }
                    // Id 11 registration for the mboundView23 error message.
                    updateLiveDataRegistration(11, itemOtherSourceOfIncomeError);


                    if (itemOtherSourceOfIncomeError != null) {
                        // read item.otherSourceOfIncomeError.getValue()
                        itemOtherSourceOfIncomeErrorGetValue = itemOtherSourceOfIncomeError.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000000001001L) != 0) {
                    MutableLiveData<String> itemNetWorthDateError = null;

                    if (item != null) {
                        // read item.netWorthDateError
                        itemNetWorthDateError = item.netWorthDateError;
                    }
                    // Id 12 registration for the mboundView39 error message.
                    updateLiveDataRegistration(12, itemNetWorthDateError);


                    if (itemNetWorthDateError != null) {
                        // read item.netWorthDateError.getValue()
                        itemNetWorthDateErrorGetValue = itemNetWorthDateError.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000000002001L) != 0) {
                    MutableLiveData<String> itemEmployerAddressError = null;

                    if (item != null) {
                        // read item.employerAddressError
                        itemEmployerAddressError = item.employerAddressError;
                    }
                    // Id 13 registration for the mboundView43 error message.
                    updateLiveDataRegistration(13, itemEmployerAddressError);


                    if (itemEmployerAddressError != null) {
                        // read item.employerAddressError.getValue()
                        itemEmployerAddressErrorGetValue = itemEmployerAddressError.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000000004001L) != 0) {
                    MutableLiveData<TagData> itemOccupation = null;

                    if (item != null) {
                        // read item.occupation
                        itemOccupation = item.occupation;
                        // read item.getOccupationList()
                        itemOccupationList = item.getOccupationList();
                    }
                    // Id 14 registration. The position for mboundView9 is computed against
                    // getOccupationList().
                    updateLiveDataRegistration(14, itemOccupation);


                    // read Converter.toInt(item.getOccupationList(), item.occupation.getValue())
                    itemOccupationPosition = Converter.toInt(itemOccupationList, itemOccupation != null ? itemOccupation.getValue() : null);
            }
            // Guarded by bits 51 and 0 only. stepper is a plain field with no LiveData
            // registration, so changes inside it reach mboundView1 only after setItem or
            // invalidateAll.
            if ((dirtyFlags & 0x8000000000001L) != 0) {
                    ApplicationStepper itemStepper = null;
                    boolean itemStepperShowMessageView = false;

                    if (item != null) {
                        // read item.stepper
                        itemStepper = item.stepper;
                    }
                    // With no stepper, the message list stays null and showMessageView counts as
                    // false, so mboundView1 is hidden.
                    if (itemStepper != null) {
                        // read item.stepper.getObjectionMessages()
                        itemStepperObjectionMessages = itemStepper.getObjectionMessages();
                        // read item.stepper.showMessageView()
                        itemStepperShowMessageView = itemStepper.showMessageView();
                    }

                    // read (item.stepper.showMessageView()) ? (View.VISIBLE) : (View.GONE)
                    if (itemStepperShowMessageView) {
                        itemStepperMessageViewVisibility = 0;
                    } else {
                        itemStepperMessageViewVisibility = 8;
                    }
            }
            if ((dirtyFlags & 0x8000000008001L) != 0) {
                    MutableLiveData<String> itemNatureOfBusiness = null;

                    if (item != null) {
                        // read item.natureOfBusiness
                        itemNatureOfBusiness = item.natureOfBusiness;
                    }
                    // Id 15 registration for natureBusiness's text.
                    updateLiveDataRegistration(15, itemNatureOfBusiness);


                    if (itemNatureOfBusiness != null) {
                        // read item.natureOfBusiness.getValue()
                        itemNatureOfBusinessGetValue = itemNatureOfBusiness.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000000010001L) != 0) {
                    MutableLiveData<Boolean> itemIsFatherNameEditable = null;

                    if (item != null) {
                        // read item.isFatherNameEditable
                        itemIsFatherNameEditable = item.isFatherNameEditable;
                    }
                    // Id 16 registration. A false or null value disables the fatherName field.
                    updateLiveDataRegistration(16, itemIsFatherNameEditable);


                    // read ViewDataBinding.safeUnbox(item.isFatherNameEditable.getValue())
                    itemIsFatherNameEditableGetValue = ViewDataBinding.safeUnbox(itemIsFatherNameEditable != null ? itemIsFatherNameEditable.getValue() : null);
            }
            if ((dirtyFlags & 0x8000000020001L) != 0) {
                    MutableLiveData<String> itemMotherNameError = null;

                    if (item != null) {
                        // read item.motherNameError
                        itemMotherNameError = item.motherNameError;
                    }
                    // Id 17 registration for the mboundView35 error message.
                    updateLiveDataRegistration(17, itemMotherNameError);


                    if (itemMotherNameError != null) {
                        // read item.motherNameError.getValue()
                        itemMotherNameErrorGetValue = itemMotherNameError.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000000080001L) != 0) {
                    MutableLiveData<String> itemOtherDesignation = null;

                    if (item != null) {
                        // read item.otherDesignation
                        itemOtherDesignation = item.otherDesignation;
                    }
                    // Id 19 registration for edtOtherDestination's text.
                    updateLiveDataRegistration(19, itemOtherDesignation);


                    if (itemOtherDesignation != null) {
                        // read item.otherDesignation.getValue()
                        itemOtherDesignationGetValue = itemOtherDesignation.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000000100001L) != 0) {
                    MutableLiveData<Boolean> itemIsNatureOfBusinessVis = null;

                    if (item != null) {
                        // read item.isNatureOfBusinessVis
                        itemIsNatureOfBusinessVis = item.isNatureOfBusinessVis;
                    }
                    // Id 20 registration. A false or null value gives 8, hiding mboundView15 and
                    // mboundView16.
                    updateLiveDataRegistration(20, itemIsNatureOfBusinessVis);


                    // read (item.isNatureOfBusinessVis) ? (View.VISIBLE) : (View.GONE)
                    if (!ViewDataBinding.safeUnbox(itemIsNatureOfBusinessVis != null ? itemIsNatureOfBusinessVis.getValue() : null)) {
                        itemIsNatureOfBusinessVisVisibility = 8;
                    } else {
                        itemIsNatureOfBusinessVisVisibility = 0;
                    }
            }
            if ((dirtyFlags & 0x8000000200001L) != 0) {
                    MutableLiveData<String> itemOtherSourceOfIncome = null;

                    if (item != null) {
                        // read item.otherSourceOfIncome
                        itemOtherSourceOfIncome = item.otherSourceOfIncome;
                    }
                    // Id 21 registration for edtOtherSourceOfIncome's text.
                    updateLiveDataRegistration(21, itemOtherSourceOfIncome);


                    if (itemOtherSourceOfIncome != null) {
                        // read item.otherSourceOfIncome.getValue()
                        itemOtherSourceOfIncomeGetValue = itemOtherSourceOfIncome.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000000400001L) != 0) {
                    MutableLiveData<Boolean> itemIsPlaceOfBirthEditable = null;

                    if (item != null) {
                        // read item.isPlaceOfBirthEditable
                        itemIsPlaceOfBirthEditable = item.isPlaceOfBirthEditable;
                    }
                    // Id 22 registration. A false or null value disables placeBirth.
                    updateLiveDataRegistration(22, itemIsPlaceOfBirthEditable);


                    // read ViewDataBinding.safeUnbox(item.isPlaceOfBirthEditable.getValue())
                    itemIsPlaceOfBirthEditableGetValue = ViewDataBinding.safeUnbox(itemIsPlaceOfBirthEditable != null ? itemIsPlaceOfBirthEditable.getValue() : null);
            }
            if ((dirtyFlags & 0x8000000800001L) != 0) {
                    MutableLiveData<String> itemEmployerNameOther = null;

                    if (item != null) {
                        // read item.employerNameOther
                        itemEmployerNameOther = item.employerNameOther;
                    }
                    // Id 23 registration for edtEmployerEstablishment's text.
                    updateLiveDataRegistration(23, itemEmployerNameOther);


                    if (itemEmployerNameOther != null) {
                        // read item.employerNameOther.getValue()
                        itemEmployerNameOtherGetValue = itemEmployerNameOther.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000001000001L) != 0) {
                    MutableLiveData<Boolean> itemIsEditableOtherField = null;

                    if (item != null) {
                        // read item.isEditableOtherField
                        itemIsEditableOtherField = item.isEditableOtherField;
                    }
                    // Id 24 registration. A false or null value disables mboundView33.
                    updateLiveDataRegistration(24, itemIsEditableOtherField);


                    // read ViewDataBinding.safeUnbox(item.isEditableOtherField.getValue())
                    itemIsEditableOtherFieldGetValue = ViewDataBinding.safeUnbox(itemIsEditableOtherField != null ? itemIsEditableOtherField.getValue() : null);
            }
            if ((dirtyFlags & 0x8000002000001L) != 0) {
                    MutableLiveData<Boolean> itemIsOptedForNomination = null;

                    if (item != null) {
                        // read item.isOptedForNomination
                        itemIsOptedForNomination = item.isOptedForNomination;
                    }
                    // Id 25 registration. This one value drives two visibilities that are always
                    // opposite.
                    updateLiveDataRegistration(25, itemIsOptedForNomination);


                    // read ViewDataBinding.safeUnbox(item.isOptedForNomination.getValue())
                    boolean itemIsOptedForNominationGetValue = ViewDataBinding.safeUnbox(itemIsOptedForNomination != null ? itemIsOptedForNomination.getValue() : null);
                    // read (item.isOptedForNomination) ? (View.VISIBLE) : (View.GONE)
                    if (itemIsOptedForNominationGetValue) {
                        // A true value gives 0 to actionEdit and 8 to mboundView27 and
                        // mboundView29; false, including null, does the reverse.
                        itemIsOptedForNominationVisibility = 0;
                    } else {
                        itemIsOptedForNominationVisibility = 8;
                    }
                    // read (item.isOptedForNomination) ? (View.GONE) : (View.VISIBLE)
                    if (itemIsOptedForNominationGetValue) {
                        itemIsOptedForNominationInverseVisibility = 8;
                    } else {
                        itemIsOptedForNominationInverseVisibility = 0;
                    }
            }
            if ((dirtyFlags & 0x9000000000001L) != 0) {
                    MutableLiveData<TagData> itemIncomeSource = null;

                    if (item != null) {
                        // read item.getIncomeSourceList()
                        itemIncomeSourceList = item.getIncomeSourceList();
                        // read item.incomeSource
                        itemIncomeSource = item.incomeSource;
                    }
                    // incomeSource is registered under id 48; its mask 0x9000000000001 is bits 51,
                    // 48 and 0.
                    updateLiveDataRegistration(48, itemIncomeSource);


                    // read Converter.toInt(item.getIncomeSourceList(), item.incomeSource.getValue())
                    itemIncomeSourcePosition = Converter.toInt(itemIncomeSourceList, itemIncomeSource != null ? itemIncomeSource.getValue() : null);
            }
            if ((dirtyFlags & 0x8000004000001L) != 0) {
                    MutableLiveData<Boolean> itemIsOtherDesignationVis = null;

                    if (item != null) {
                        // read item.isOtherDesignationVis
                        itemIsOtherDesignationVis = item.isOtherDesignationVis;
                    }
                    // Id 26 registration. A false or null value hides mboundView12 and
                    // mboundView13.
                    updateLiveDataRegistration(26, itemIsOtherDesignationVis);


                    // read (item.isOtherDesignationVis) ? (View.VISIBLE) : (View.GONE)
                    if (!ViewDataBinding.safeUnbox(itemIsOtherDesignationVis != null ? itemIsOtherDesignationVis.getValue() : null)) {
                        itemIsOtherDesignationVisVisibility = 8;
                    } else {
                        itemIsOtherDesignationVisVisibility = 0;
                    }
            }
            if ((dirtyFlags & 0x8000008000001L) != 0) {
                    MutableLiveData<Boolean> itemIsOtherSourceOfIncomeVisible = null;

                    if (item != null) {
                        // read item.isOtherSourceOfIncomeVisible
                        itemIsOtherSourceOfIncomeVisible = item.isOtherSourceOfIncomeVisible;
                    }
                    // Id 27 registration for the visibility of mboundView22 and mboundView23.
                    updateLiveDataRegistration(27, itemIsOtherSourceOfIncomeVisible);


                    // read ViewDataBinding.safeUnbox(item.isOtherSourceOfIncomeVisible.getValue())
                    boolean itemIsOtherSourceOfIncomeVisibleGetValue = ViewDataBinding.safeUnbox(itemIsOtherSourceOfIncomeVisible != null ? itemIsOtherSourceOfIncomeVisible.getValue() : null);

                    if((dirtyFlags & 0x8000008000001L) != 0) {
                        // Adds a bit only to the local copy: 2^57 for true, 2^56 for false.
                        // mDirtyFlags was already cleared, so nothing here carries into the next
                        // pass.
                        dirtyFlags |= itemIsOtherSourceOfIncomeVisibleGetValue ? 144115188075855872L : 72057594037927936L;
                    }
                    // read (item.isOtherSourceOfIncomeVisible) ? (View.VISIBLE) : (View.GONE)
                    if (!itemIsOtherSourceOfIncomeVisibleGetValue) {
                        itemIsOtherSourceOfIncomeVisibleVisibility = 8;
                    } else {
                        itemIsOtherSourceOfIncomeVisibleVisibility = 0;
                    }
            }
            if ((dirtyFlags & 0x8000010000001L) != 0) {
                    MutableLiveData<Boolean> itemIsDesignationVis = null;

                    if (item != null) {
                        // read item.isDesignationVis
                        itemIsDesignationVis = item.isDesignationVis;
                    }
                    // Id 28 registration. A false or null value hides mboundView10 and
                    // otherdesignationSpinner.
                    updateLiveDataRegistration(28, itemIsDesignationVis);


                    // read (item.isDesignationVis) ? (View.VISIBLE) : (View.GONE)
                    if (!ViewDataBinding.safeUnbox(itemIsDesignationVis != null ? itemIsDesignationVis.getValue() : null)) {
                        itemIsDesignationVisVisibility = 8;
                    } else {
                        itemIsDesignationVisVisibility = 0;
                    }
            }
            if ((dirtyFlags & 0x8000020000001L) != 0) {
                    MutableLiveData<Boolean> itemIsOptionalFieldEnabled = null;

                    if (item != null) {
                        // read item.isOptionalFieldEnabled
                        itemIsOptionalFieldEnabled = item.isOptionalFieldEnabled;
                    }
                    // Id 29 registration. This one value picks both the arrow drawable and
                    // mboundView34's visibility.
                    updateLiveDataRegistration(29, itemIsOptionalFieldEnabled);


                    // read ViewDataBinding.safeUnbox(item.isOptionalFieldEnabled.getValue())
                    boolean itemIsOptionalFieldEnabledGetValue = ViewDataBinding.safeUnbox(itemIsOptionalFieldEnabled != null ? itemIsOptionalFieldEnabled.getValue() : null);

                    if((dirtyFlags & 0x8000020000001L) != 0) {
                        // Local copy only: 2^53 for true, 2^52 for false.
                        dirtyFlags |= itemIsOptionalFieldEnabledGetValue ? 9007199254740992L : 4503599627370496L;
                    }
                    // read (item.isOptionalFieldEnabled) ? (AppCompatResources.getDrawable(mboundView33.getContext(), R.drawable.ic_up_arrow)) : (AppCompatResources.getDrawable(mboundView33.getContext(), R.drawable.ic_green_down_icon))
                    if (itemIsOptionalFieldEnabledGetValue) {
                        // True shows ic_up_arrow on mboundView33 and makes mboundView34 visible.
                        // False shows ic_green_down_icon and hides mboundView34.
                        itemIsOptionalFieldEnabledDrawable = AppCompatResources.getDrawable(mboundView33.getContext(), R.drawable.ic_up_arrow);
                    } else {
                        itemIsOptionalFieldEnabledDrawable = AppCompatResources.getDrawable(mboundView33.getContext(), R.drawable.ic_green_down_icon);
                    }

                    // read (item.isOptionalFieldEnabled) ? (View.VISIBLE) : (View.GONE)
                    itemIsOptionalFieldEnabledVisibility = itemIsOptionalFieldEnabledGetValue ? 0 : 8;
            }
            if ((dirtyFlags & 0x8000040000001L) != 0) {
                    MutableLiveData<String> itemEmployerNameOtherError = null;

                    if (item != null) {
                        // read item.employerNameOtherError
                        itemEmployerNameOtherError = item.employerNameOtherError;
                    }
                    // Id 30 registration for the mboundView41 error message.
                    updateLiveDataRegistration(30, itemEmployerNameOtherError);


                    if (itemEmployerNameOtherError != null) {
                        // read item.employerNameOtherError.getValue()
                        itemEmployerNameOtherErrorGetValue = itemEmployerNameOtherError.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000100000001L) != 0) {
                    MutableLiveData<Boolean> itemIsCheckNominee = null;

                    if (item != null) {
                        // read item.isCheckNominee
                        itemIsCheckNominee = item.isCheckNominee;
                    }
                    // Id 32 registration. A null value unchecks radioNo.
                    updateLiveDataRegistration(32, itemIsCheckNominee);


                    // read ViewDataBinding.safeUnbox(item.isCheckNominee.getValue())
                    itemIsCheckNomineeGetValue = ViewDataBinding.safeUnbox(itemIsCheckNominee != null ? itemIsCheckNominee.getValue() : null);
            }
            if ((dirtyFlags & 0x8000200000001L) != 0) {
                    MutableLiveData<String> itemMaidenNameError = null;

                    if (item != null) {
                        // read item.maidenNameError
                        itemMaidenNameError = item.maidenNameError;
                    }
                    // Id 33 registration for the mboundView4 error message.
                    updateLiveDataRegistration(33, itemMaidenNameError);


                    if (itemMaidenNameError != null) {
                        // read item.maidenNameError.getValue()
                        itemMaidenNameErrorGetValue = itemMaidenNameError.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000400000001L) != 0) {
                    MutableLiveData<String> itemMaidenName = null;

                    if (item != null) {
                        // read item.maidenName
                        itemMaidenName = item.maidenName;
                    }
                    // Id 34 registration for the maidenName field's text.
                    updateLiveDataRegistration(34, itemMaidenName);


                    if (itemMaidenName != null) {
                        // read item.maidenName.getValue()
                        itemMaidenNameGetValue = itemMaidenName.getValue();
                    }
            }
            if ((dirtyFlags & 0x8000800000001L) != 0) {
                    MutableLiveData<String> itemOtherDesignationError = null;

                    if (item != null) {
                        // read item.otherDesignationError
                        itemOtherDesignationError = item.otherDesignationError;
                    }
                    // Id 35 registration for the mboundView13 error message.
                    updateLiveDataRegistration(35, itemOtherDesignationError);


                    if (itemOtherDesignationError != null) {
                        // read item.otherDesignationError.getValue()
                        itemOtherDesignationErrorGetValue = itemOtherDesignationError.getValue();
                    }
            }
            if ((dirtyFlags & 0x8001000000001L) != 0) {
                    MutableLiveData<String> itemPlaceOfBirth = null;

                    if (item != null) {
                        // read item.placeOfBirth
                        itemPlaceOfBirth = item.placeOfBirth;
                    }
                    // Id 36 registration for placeBirth's text.
                    updateLiveDataRegistration(36, itemPlaceOfBirth);


                    if (itemPlaceOfBirth != null) {
                        // read item.placeOfBirth.getValue()
                        itemPlaceOfBirthGetValue = itemPlaceOfBirth.getValue();
                    }
            }
            if ((dirtyFlags & 0x8002000000001L) != 0) {
                    MutableLiveData<String> itemFatherName = null;

                    if (item != null) {
                        // read item.fatherName
                        itemFatherName = item.fatherName;
                    }
                    // Id 37 registration for the fatherName field's text.
                    updateLiveDataRegistration(37, itemFatherName);


                    if (itemFatherName != null) {
                        // read item.fatherName.getValue()
                        itemFatherNameGetValue = itemFatherName.getValue();
                    }
            }
            if ((dirtyFlags & 0x8004000000001L) != 0) {
                    MutableLiveData<Boolean> itemIsEditableCountry = null;

                    if (item != null) {
                        // read item.isEditableCountry
                        itemIsEditableCountry = item.isEditableCountry;
                    }
                    // Id 38 registration. A false or null value disables edtCountry.
                    updateLiveDataRegistration(38, itemIsEditableCountry);


                    // read ViewDataBinding.safeUnbox(item.isEditableCountry.getValue())
                    itemIsEditableCountryGetValue = ViewDataBinding.safeUnbox(itemIsEditableCountry != null ? itemIsEditableCountry.getValue() : null);
            }
            if ((dirtyFlags & 0x8008000000001L) != 0) {
                    MutableLiveData<Boolean> itemIsEditableNominee = null;

                    if (item != null) {
                        // read item.isEditableNominee
                        itemIsEditableNominee = item.isEditableNominee;
                    }
                    // Id 39 registration. It drives the enabled state of the four nominee
                    // controls.
                    updateLiveDataRegistration(39, itemIsEditableNominee);


                    // read ViewDataBinding.safeUnbox(item.isEditableNominee.getValue())
                    itemIsEditableNomineeGetValue = ViewDataBinding.safeUnbox(itemIsEditableNominee != null ? itemIsEditableNominee.getValue() : null);
            }
            if ((dirtyFlags & 0x8010000000001L) != 0) {
                    MutableLiveData<String> itemNetWorth = null;

                    if (item != null) {
                        // read item.netWorth
                        itemNetWorth = item.netWorth;
                    }
                    // Id 40 registration for edtNetwort's text.
                    updateLiveDataRegistration(40, itemNetWorth);


                    if (itemNetWorth != null) {
                        // read item.netWorth.getValue()
                        itemNetWorthGetValue = itemNetWorth.getValue();
                    }
            }
            if ((dirtyFlags & 0x8020000000001L) != 0) {
                    MutableLiveData<Boolean> itemIsEmployerAddressVisible = null;

                    if (item != null) {
                        // read item.isEmployerAddressVisible
                        itemIsEmployerAddressVisible = item.isEmployerAddressVisible;
                    }
                    // Id 41 registration. A false or null value hides mboundView43.
                    updateLiveDataRegistration(41, itemIsEmployerAddressVisible);


                    // read (item.isEmployerAddressVisible) ? (View.VISIBLE) : (View.GONE)
                    if (!ViewDataBinding.safeUnbox(itemIsEmployerAddressVisible != null ? itemIsEmployerAddressVisible.getValue() : null)) {
                        itemIsEmployerAddressVisibleVisibility = 8;
                    } else {
                        itemIsEmployerAddressVisibleVisibility = 0;
                    }
            }
            if ((dirtyFlags & 0x8080000000001L) != 0) {
                    MutableLiveData<String> itemNetWorthDate = null;

                    if (item != null) {
                        // read item.netWorthDate
                        itemNetWorthDate = item.netWorthDate;
                    }
                    // Id 43 registration for networthDate's text.
                    updateLiveDataRegistration(43, itemNetWorthDate);


                    if (itemNetWorthDate != null) {
                        // read item.netWorthDate.getValue()
                        itemNetWorthDateGetValue = itemNetWorthDate.getValue();
                    }
            }
            if ((dirtyFlags & 0x8100000000001L) != 0) {
                    MutableLiveData<Boolean> itemAddMoreNominee = null;

                    if (item != null) {
                        // read item.addMoreNominee
                        itemAddMoreNominee = item.addMoreNominee;
                    }
                    // Id 44 registration for mboundView32's visibility.
                    updateLiveDataRegistration(44, itemAddMoreNominee);


                    // read ViewDataBinding.safeUnbox(item.addMoreNominee.getValue())
                    boolean itemAddMoreNomineeGetValue = ViewDataBinding.safeUnbox(itemAddMoreNominee != null ? itemAddMoreNominee.getValue() : null);

                    if((dirtyFlags & 0x8100000000001L) != 0) {
                        // Local copy only: Long.MIN_VALUE is bit 63 and 4611686018427387904 is bit
                        // 62.
                        dirtyFlags |= itemAddMoreNomineeGetValue ? Long.MIN_VALUE : 4611686018427387904L;
                    }
                    // read (item.addMoreNominee) ? (View.VISIBLE) : (View.GONE)
                    if (!itemAddMoreNomineeGetValue) {
                        itemAddMoreNomineeVisibility = 8;
                    } else {
                        itemAddMoreNomineeVisibility = 0;
                    }
            }
            if ((dirtyFlags & 0x8200000000001L) != 0) {
                    MutableLiveData<Boolean> itemIsGenderEditable = null;

                    if (item != null) {
                        // read item.isGenderEditable
                        itemIsGenderEditable = item.isGenderEditable;
                    }
                    // Id 45 registration. A false or null value disables mboundView2.
                    updateLiveDataRegistration(45, itemIsGenderEditable);


                    // read ViewDataBinding.safeUnbox(item.isGenderEditable.getValue())
                    itemIsGenderEditableGetValue = ViewDataBinding.safeUnbox(itemIsGenderEditable != null ? itemIsGenderEditable.getValue() : null);
            }
            if ((dirtyFlags & 0x8400000000001L) != 0) {
                    MutableLiveData<Boolean> itemIsOtherDesignationEnable = null;

                    if (item != null) {
                        // read item.isOtherDesignationEnable
                        itemIsOtherDesignationEnable = item.isOtherDesignationEnable;
                    }
                    // Id 46 registration. A false or null value disables edtOtherDestination.
                    updateLiveDataRegistration(46, itemIsOtherDesignationEnable);


                    // read ViewDataBinding.safeUnbox(item.isOtherDesignationEnable.getValue())
                    itemIsOtherDesignationEnableGetValue = ViewDataBinding.safeUnbox(itemIsOtherDesignationEnable != null ? itemIsOtherDesignationEnable.getValue() : null);
            }
            if ((dirtyFlags & 0x8800000000001L) != 0) {
                    MutableLiveData<Boolean> itemIsEmployerVisible = null;

                    if (item != null) {
                        // read item.isEmployerVisible
                        itemIsEmployerVisible = item.isEmployerVisible;
                    }
                    updateLiveDataRegistration(47, itemIsEmployerVisible);


                    // read ViewDataBinding.safeUnbox(item.isEmployerVisible.getValue())
                    boolean itemIsEmployerVisibleGetValue = ViewDataBinding.safeUnbox(itemIsEmployerVisible != null ? itemIsEmployerVisible.getValue() : null);

                    if((dirtyFlags & 0x8800000000001L) != 0) {
                        // Local copy only: 2^55 for true, 2^54 for false.
                        dirtyFlags |= itemIsEmployerVisibleGetValue ? 36028797018963968L : 18014398509481984L;
                    }
                    // read (item.isEmployerVisible) ? (View.VISIBLE) : (View.GONE)
                    if (!itemIsEmployerVisibleGetValue) {
                        // Only the false case assigns 8. For true, the variable keeps its initial
                        // 0, View.VISIBLE.
                        itemIsEmployerVisibleVisibility = 8;
                    }
            }
            if ((dirtyFlags & 0xa000000000001L) != 0) {
                    MutableLiveData<String> itemNetWorthError = null;

                    if (item != null) {
                        // read item.netWorthError
                        itemNetWorthError = item.netWorthError;
                    }
                    // Id 49 registration. The mask 0xa000000000001 is bits 51, 49 and 0.
                    updateLiveDataRegistration(49, itemNetWorthError);


                    if (itemNetWorthError != null) {
                        // read item.netWorthError.getValue()
                        itemNetWorthErrorGetValue = itemNetWorthError.getValue();
                    }
            }
            if ((dirtyFlags & 0xc000000000001L) != 0) {
                    MutableLiveData<String> itemFatherNameError = null;

                    if (item != null) {
                        // read item.fatherNameError
                        itemFatherNameError = item.fatherNameError;
                    }
                    // Id 50 registration. The mask 0xc000000000001 is bits 51, 50 and 0.
                    updateLiveDataRegistration(50, itemFatherNameError);


                    if (itemFatherNameError != null) {
                        // read item.fatherNameError.getValue()
                        itemFatherNameErrorGetValue = itemFatherNameError.getValue();
                    }
            }
        }
        // resources that depend on the espresso flavour
        String proposedInvestmentTitle = null;
        // These four values stay null unless bit 51 is set, and they are written to views only in
        // the bit-51 block. A pass without bit 51 therefore leaves the current title and drawables
        // as they are.
        Drawable addNomineeDrawable = null;
        Drawable radioNoDrawable = null;
        Drawable radioYesDrawable = null;
        // Runs only on a full rebind. isEspresso() is not observed, so a different result shows
        // only after invalidateAll.
        if ((dirtyFlags & 0x8000000000000L) != 0) {

                // read DIY.getInstance().isEspresso()
                boolean isEspresso = DIY.getInstance().isEspresso();
                if((dirtyFlags & 0x8000000000000L) != 0) {
                    if(isEspresso) {
                            // Local copy only: bits 59 and 61 when isEspresso is true; the else
                            // branch sets bits 58 and 60.
                            dirtyFlags |= 0x800000000000000L | 2305843009213693952L;
                    }
                    else {
                            dirtyFlags |= 0x400000000000000L | 1152921504606846976L;
                    }
                }


                // Resolves the title from mboundView19's resources: uao_proposedinv_espresso_title
                // when isEspresso is true, otherwise uao_proposedinv_title.
                proposedInvestmentTitle = mboundView19.getResources().getString(isEspresso ? R.string.uao_proposedinv_espresso_title : R.string.uao_proposedinv_title);
                if (isEspresso) {
                    // icon_add_nominee for the isEspresso case and ic_sk_addmore otherwise, both
                    // loaded through AppCompatResources from mboundView32's context.
                    addNomineeDrawable = AppCompatResources.getDrawable(mboundView32.getContext(), R.drawable.icon_add_nominee);
                } else {
                    addNomineeDrawable = AppCompatResources.getDrawable(mboundView32.getContext(), R.drawable.ic_sk_addmore);
                }
                if (isEspresso) {
                    // Both radio buttons get the same drawable family:
                    // espresso_radio_check_uncheck or sk_radio_check_uncheck.
                    radioNoDrawable = AppCompatResources.getDrawable(radioNo.getContext(), R.drawable.espresso_radio_check_uncheck);
                } else {
                    radioNoDrawable = AppCompatResources.getDrawable(radioNo.getContext(), R.drawable.sk_radio_check_uncheck);
                }
                if (isEspresso) {
                    radioYesDrawable = AppCompatResources.getDrawable(radioYes.getContext(), R.drawable.espresso_radio_check_uncheck);
                } else {
                    radioYesDrawable = AppCompatResources.getDrawable(radioYes.getContext(), R.drawable.sk_radio_check_uncheck);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x8008000000001L) != 0) {
            // api target 1

            this.actionEdit.setEnabled(itemIsEditableNomineeGetValue);
            // isEditableNominee enables or disables actionEdit, mboundView29 and both radio
            // buttons together.
            this.mboundView29.setEnabled(itemIsEditableNomineeGetValue);
            this.radioNo.setEnabled(itemIsEditableNomineeGetValue);
            this.radioYes.setEnabled(itemIsEditableNomineeGetValue);
        }
        if ((dirtyFlags & 0x8000002000001L) != 0) {
            // api target 1

            this.actionEdit.setVisibility(itemIsOptedForNominationVisibility);
            // mboundView27 and mboundView29 take the inverse value, so exactly one side of the
            // nomination area is shown.
            this.mboundView27.setVisibility(itemIsOptedForNominationInverseVisibility);
            this.mboundView29.setVisibility(itemIsOptedForNominationInverseVisibility);
        }
        if ((dirtyFlags & 0x8004000000001L) != 0) {
            // api target 1

            this.edtCountry.setEnabled(itemIsEditableCountryGetValue);
        }
        // A programmatic change to employerAddress rewrites the field here. The attached watcher
        // then stores the same text back, which triggers one more pass where setText finds the
        // contents unchanged and stops.
        if ((dirtyFlags & 0x8000000000401L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edtEmpEstablishmentAddress, itemEmployerAddressGetValue);
        }
        // One isEditable value gates twelve views. gender, occupation, designation, father name,
        // place of birth, country and other designation have their own flags instead.
        if ((dirtyFlags & 0x8000000000003L) != 0) {
            // api target 1

            this.edtEmpEstablishmentAddress.setEnabled(itemIsEditableGetValue);
            this.edtEmployerEstablishment.setEnabled(itemIsEditableGetValue);
            this.edtMothername.setEnabled(itemIsEditableGetValue);
            this.edtNetwort.setEnabled(itemIsEditableGetValue);
            this.edtOtherSourceOfIncome.setEnabled(itemIsEditableGetValue);
            this.maidenName.setEnabled(itemIsEditableGetValue);
            this.mboundView18.setEnabled(itemIsEditableGetValue);
            this.mboundView20.setEnabled(itemIsEditableGetValue);
            this.mboundView21.setEnabled(itemIsEditableGetValue);
            this.mboundView3.setEnabled(itemIsEditableGetValue);
            this.mboundView8.setEnabled(itemIsEditableGetValue);
            this.networthDate.setEnabled(itemIsEditableGetValue);
        }
        // Bit 51 only: watchers, item-selected listeners, click listeners, the title text and the
        // start drawables are set once per full rebind. They keep working across setItem because
        // each listener reads mItem when its event fires.
        if ((dirtyFlags & 0x8000000000000L) != 0) {
            // api target 1

            TextViewBindingAdapter.setTextWatcher(this.edtEmpEstablishmentAddress, null, null, null, edtEmpEstablishmentAddressandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtEmployerEstablishment, null, null, null, edtEmployerEstablishmentandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtMothername, null, null, null, edtMothernameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtNetwort, null, null, null, edtNetwortandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtOtherDestination, null, null, null, edtOtherDestinationandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtOtherSourceOfIncome, null, null, null, edtOtherSourceOfIncomeandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.fatherName, null, null, null, fatherNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.maidenName, null, null, null, maidenNameandroidTextAttrChanged);
            // Only the InverseBindingListener is passed; the two null arguments mean there is no
            // separate selected or nothing-selected callback.
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.mboundView18, null, null, mboundView18androidSelectedItemPositionAttrChanged);
            TextViewBindingAdapter.setText(this.mboundView19, proposedInvestmentTitle);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.mboundView2, null, null, mboundView2androidSelectedItemPositionAttrChanged);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.mboundView20, null, null, mboundView20androidSelectedItemPositionAttrChanged);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.mboundView21, null, null, mboundView21androidSelectedItemPositionAttrChanged);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.mboundView3, null, null, mboundView3androidSelectedItemPositionAttrChanged);
            // Click id 1 from mboundView32 reaches openNominee through _internalCallbackOnClick.
            this.mboundView32.setOnClickListener(mCallback31);
            TextViewBindingAdapter.setDrawableStart(this.mboundView32, addNomineeDrawable);
            // Click id 2 from mboundView33 reaches toggleOptionalField.
            this.mboundView33.setOnClickListener(mCallback32);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.mboundView8, null, null, mboundView8androidSelectedItemPositionAttrChanged);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.mboundView9, null, null, mboundView9androidSelectedItemPositionAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.natureBusiness, null, null, null, natureBusinessandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.networthDate, null, null, null, networthDateandroidTextAttrChanged);
            // Click id 3 from otherInfoBtn reaches submit.
            this.otherInfoBtn.setOnClickListener(mCallback33);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.otherdesignationSpinner, null, null, otherdesignationSpinnerandroidSelectedItemPositionAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.placeBirth, null, null, null, placeBirthandroidTextAttrChanged);
            // The radio buttons use setDrawableStart with the drawables resolved above, and both
            // stay null outside a full rebind.
            TextViewBindingAdapter.setDrawableStart(this.radioNo, radioNoDrawable);
            TextViewBindingAdapter.setDrawableStart(this.radioYes, radioYesDrawable);
        }
        if ((dirtyFlags & 0x8000000800001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edtEmployerEstablishment, itemEmployerNameOtherGetValue);
        }
        if ((dirtyFlags & 0x8000000000081L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edtMothername, itemMotherNameGetValue);
        }
        if ((dirtyFlags & 0x8010000000001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edtNetwort, itemNetWorthGetValue);
        }
        // edtOtherDestination is the only field gated by isOtherDesignationEnable.
        if ((dirtyFlags & 0x8400000000001L) != 0) {
            // api target 1

            this.edtOtherDestination.setEnabled(itemIsOtherDesignationEnableGetValue);
        }
        if ((dirtyFlags & 0x8000000080001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edtOtherDestination, itemOtherDesignationGetValue);
        }
        if ((dirtyFlags & 0x8000000200001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edtOtherSourceOfIncome, itemOtherSourceOfIncomeGetValue);
        }
        if ((dirtyFlags & 0x8002000000001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.fatherName, itemFatherNameGetValue);
        }
        // The fatherName field is gated by isFatherNameEditable rather than by isEditable.
        if ((dirtyFlags & 0x8000000010001L) != 0) {
            // api target 1

            this.fatherName.setEnabled(itemIsFatherNameEditableGetValue);
        }
        if ((dirtyFlags & 0x8000400000001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.maidenName, itemMaidenNameGetValue);
        }
        if ((dirtyFlags & 0x8000000000001L) != 0) {
            // api target 1

            this.mboundView1.setVisibility(itemStepperMessageViewVisibility);
            // Converter.inflateData receives mboundView1 and the objection message list, which is
            // null when there is no stepper.
            Converter.inflateData(this.mboundView1, itemStepperObjectionMessages);
            // The entries for all eight spinners are set in this block, before the setSelection
            // blocks below, so each position indexes the list just installed. The lists are not
            // observed and are replaced only when bit 0 or bit 51 is set.
            AbsSpinnerBindingAdapter.setEntries(this.mboundView18, itemAnnualIncomeOptions);
            AbsSpinnerBindingAdapter.setEntries(this.mboundView2, itemGenderList);
            AbsSpinnerBindingAdapter.setEntries(this.mboundView20, itemProposedInvestmentList);
            AbsSpinnerBindingAdapter.setEntries(this.mboundView21, itemIncomeSourceList);
            AbsSpinnerBindingAdapter.setEntries(this.mboundView3, itemMaritalStatusList);
            AbsSpinnerBindingAdapter.setEntries(this.mboundView8, itemTradingExperience);
            AbsSpinnerBindingAdapter.setEntries(this.mboundView9, itemOccupationList);
            AbsSpinnerBindingAdapter.setEntries(this.otherdesignationSpinner, itemDesignationList);
        }
        if ((dirtyFlags & 0x8000010000001L) != 0) {
            // api target 1

            this.mboundView10.setVisibility(itemIsDesignationVisVisibility);
            // The label mboundView10 and the designation spinner share one visibility value.
            this.otherdesignationSpinner.setVisibility(itemIsDesignationVisVisibility);
        }
        if ((dirtyFlags & 0x8000004000001L) != 0) {
            // api target 1

            this.mboundView12.setVisibility(itemIsOtherDesignationVisVisibility);
            this.mboundView13.setVisibility(itemIsOtherDesignationVisVisibility);
        }
        if ((dirtyFlags & 0x8000800000001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView13, itemOtherDesignationErrorGetValue);
        }
        if ((dirtyFlags & 0x8000000100001L) != 0) {
            // api target 1

            this.mboundView15.setVisibility(itemIsNatureOfBusinessVisVisibility);
            this.mboundView16.setVisibility(itemIsNatureOfBusinessVisVisibility);
        }
        if ((dirtyFlags & 0x8000000000041L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView16, itemNatureOfBusinessErrorGetValue);
        }
        // The position comes from Converter.toInt in the read phase; this may fire the selection
        // listener, which maps the position back into annualSalaryRange.
        if ((dirtyFlags & 0x8000000040001L) != 0) {
            // api target 1

            AdapterViewBindingAdapter.setSelection(this.mboundView18, itemAnnualSalaryRangePosition);
        }
        if ((dirtyFlags & 0x8000000000201L) != 0) {
            // api target 1

            AdapterViewBindingAdapter.setSelection(this.mboundView2, itemGenderPosition);
        }
        if ((dirtyFlags & 0x8200000000001L) != 0) {
            // api target 1

            this.mboundView2.setEnabled(itemIsGenderEditableGetValue);
        }
        if ((dirtyFlags & 0x8000000000021L) != 0) {
            // api target 1

            AdapterViewBindingAdapter.setSelection(this.mboundView20, itemProposedInvestmentPosition);
        }
        if ((dirtyFlags & 0x9000000000001L) != 0) {
            // api target 1

            AdapterViewBindingAdapter.setSelection(this.mboundView21, itemIncomeSourcePosition);
        }
        if ((dirtyFlags & 0x8000008000001L) != 0) {
            // api target 1

            this.mboundView22.setVisibility(itemIsOtherSourceOfIncomeVisibleVisibility);
            // The label and its input layout hide together when isOtherSourceOfIncomeVisible is
            // false or null.
            this.mboundView23.setVisibility(itemIsOtherSourceOfIncomeVisibleVisibility);
        }
        if ((dirtyFlags & 0x8000000000801L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView23, itemOtherSourceOfIncomeErrorGetValue);
        }
        if ((dirtyFlags & 0x8000000000005L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView25, itemPlaceOfBirthErrorGetValue);
        }
        if ((dirtyFlags & 0x8040000000001L) != 0) {
            // api target 1

            AdapterViewBindingAdapter.setSelection(this.mboundView3, itemMaritalStatusPosition);
        }
        if ((dirtyFlags & 0x8100000000001L) != 0) {
            // api target 1

            this.mboundView32.setVisibility(itemAddMoreNomineeVisibility);
        }
        if ((dirtyFlags & 0x8000001000001L) != 0) {
            // api target 1

            this.mboundView33.setEnabled(itemIsEditableOtherFieldGetValue);
        }
        if ((dirtyFlags & 0x8000020000001L) != 0) {
            // api target 1

            ImageViewBindingAdapter.setImageDrawable(this.mboundView33, itemIsOptionalFieldEnabledDrawable);
            this.mboundView34.setVisibility(itemIsOptionalFieldEnabledVisibility);
        }
        if ((dirtyFlags & 0x8000000020001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView35, itemMotherNameErrorGetValue);
        }
        if ((dirtyFlags & 0xa000000000001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView37, itemNetWorthErrorGetValue);
        }
        if ((dirtyFlags & 0x8000000001001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView39, itemNetWorthDateErrorGetValue);
        }
        if ((dirtyFlags & 0x8000000000009L) != 0) {
            // api target 1

            this.mboundView4.setVisibility(itemIsMaidenNameVisVisibility);
        }
        if ((dirtyFlags & 0x8000200000001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView4, itemMaidenNameErrorGetValue);
        }
        if ((dirtyFlags & 0x8800000000001L) != 0) {
            // api target 1

            this.mboundView41.setVisibility(itemIsEmployerVisibleVisibility);
        }
        if ((dirtyFlags & 0x8000040000001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView41, itemEmployerNameOtherErrorGetValue);
        }
        if ((dirtyFlags & 0x8020000000001L) != 0) {
            // api target 1

            this.mboundView43.setVisibility(itemIsEmployerAddressVisibleVisibility);
        }
        if ((dirtyFlags & 0x8000000002001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView43, itemEmployerAddressErrorGetValue);
        }
        if ((dirtyFlags & 0xc000000000001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView6, itemFatherNameErrorGetValue);
        }
        if ((dirtyFlags & 0x8000080000001L) != 0) {
            // api target 1

            AdapterViewBindingAdapter.setSelection(this.mboundView8, itemYearPosition);
        }
        if ((dirtyFlags & 0x8000000004001L) != 0) {
            // api target 1

            AdapterViewBindingAdapter.setSelection(this.mboundView9, itemOccupationPosition);
        }
        if ((dirtyFlags & 0x8000000000101L) != 0) {
            // api target 1

            this.mboundView9.setEnabled(itemIsEditableOccupationGetValue);
            this.natureBusiness.setEnabled(itemIsEditableOccupationGetValue);
            this.otherdesignationSpinner.setEnabled(itemIsEditableOccupationGetValue);
        }
        if ((dirtyFlags & 0x8000000008001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.natureBusiness, itemNatureOfBusinessGetValue);
        }
        if ((dirtyFlags & 0x8080000000001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.networthDate, itemNetWorthDateGetValue);
        }
        if ((dirtyFlags & 0x8000000000011L) != 0) {
            // api target 1

            AdapterViewBindingAdapter.setSelection(this.otherdesignationSpinner, itemDesignationPosition);
        }
        if ((dirtyFlags & 0x8000000400001L) != 0) {
            // api target 1

            this.placeBirth.setEnabled(itemIsPlaceOfBirthEditableGetValue);
        }
        if ((dirtyFlags & 0x8001000000001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.placeBirth, itemPlaceOfBirthGetValue);
        }
        if ((dirtyFlags & 0x8000100000001L) != 0) {
            // api target 1

            CompoundButtonBindingAdapter.setChecked(this.radioNo, itemIsCheckNomineeGetValue);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches taps by source id: 3 from otherInfoBtn calls submit, 2 from mboundView33
        // calls toggleOptionalField, and 1 from mboundView32 calls openNominee. Each case reads
        // mItem once and does nothing when no model is bound.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item
                CustJobViewModel item = mItem;



                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {



                    // A tap on otherInfoBtn with no model bound is ignored rather than throwing.
                    item.submit();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item
                CustJobViewModel item = mItem;



                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {



                    // Reached only while mboundView33 is enabled, which isEditableOtherField
                    // controls.
                    item.toggleOptionalField();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item
                CustJobViewModel item = mItem;



                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {



                    // Reached from mboundView32, which is visible only while addMoreNominee is
                    // true.
                    item.openNominee();
                }
                break;
            }
        }
    }
}
