/*
 * Binds a nominee entry screen to a UAONomineeViewModel using Android data binding. View-model
 * LiveData values flow into text fields, spinners, check boxes, error labels and visibilities.
 * User edits flow back through inverse listeners that write into the same LiveData or into the
 * selected Nominee objects. Each observed value owns one bit in mDirtyFlags: a change sets its
 * bit, requestRebind schedules executeBindings, and that method snapshots and clears the flags
 * under the lock, then touches only the views whose masks match. Clicks and checked changes are
 * tagged with source ids and routed to view-model or event methods. Three included layouts share
 * the lifecycle owner, invalidation, pending-binding checks and execution.
 */
package com.cynolin.uao.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.RadioGroupBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.BR;
import com.cynolin.uao.DIY;
import com.cynolin.uao.R;
import com.cynolin.uao.generated.callback.OnCheckedChangeListener;
import com.cynolin.uao.generated.callback.OnCheckedChangeListener1;
import com.cynolin.uao.generated.callback.OnClickListener;
import com.cynolin.uao.model.Nominee;
import com.cynolin.uao.model.NomineeAddress;
import com.cynolin.uao.model.NomineeDetail;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Converter;
import com.cynolin.uao.mvvm.UIEvent;
import com.cynolin.uao.viewmodel.UAONomineeViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

/**
 * Implements the three callback Listener interfaces so the listener wrappers built in the
 * constructor can call back into this object with a source id. That id lets one shared dispatch
 * method per listener kind tell which widget fired.
 */
public class ActivityUaoNomineeBindingImpl extends ActivityUaoNomineeBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener, com.cynolin.uao.generated.callback.OnCheckedChangeListener1.Listener, com.cynolin.uao.generated.callback.OnCheckedChangeListener.Listener {

    /**
     * Table of the three included layouts. Each setIncludes call names the slot of the parent view
     * that holds the include, the slot where the include's binding is stored, and the layout it
     * inflates. For example, layout_tool sits inside slot 1 (mboundView1) and its binding lands in
     * slot 55 (mboundView11).
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that are located by resource id rather than by a binding tag. Only the recycler
     * view is listed; it is stored in slot 58, the last of the 59 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 59 is the size of the bindings array that mapBindings fills. Slots 0 to 54 hold tagged
        // views, slots 55 to 57 the three included bindings, and slot 58 the recycler view found
        // by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(59);
        sIncludes.setIncludes(1, 
            new String[] {"layout_tool"},
            new int[] {55},
            new int[] {com.cynolin.uao.R.layout.layout_tool});
        // The nominee address include lives in slot 32 (mboundView32) and its binding in slot 56.
        // Its item is also written back to the view model through layoutNomineeAddressitem, which
        // makes that include two-way.
        sIncludes.setIncludes(32, 
            new String[] {"nominee_address_detail"},
            new int[] {56},
            new int[] {com.cynolin.uao.R.layout.nominee_address_detail});
        // The guardian address include lives in slot 49 (mboundView49) and its binding in slot 57.
        // In this class it is bound one way only, through setVm and setItem in executeBindings.
        sIncludes.setIncludes(49, 
            new String[] {"gaurdian_address_detail"},
            new int[] {57},
            new int[] {com.cynolin.uao.R.layout.gaurdian_address_detail});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.cynolin.uao.R.id.nominee_recylerview, 58);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatSpinner mboundView10;
    /**
     * Holds the included layout_tool binding, not a view. It is invalidated, given the lifecycle
     * owner, checked for pending work and executed together with this binding.
     */
    @NonNull
    private final com.cynolin.uao.databinding.LayoutToolBinding mboundView11;
    /**
     * Shows the same text as the nominee identification hint. executeBindings writes
     * identificationNumberHint both here and as the hint of editIdentityNumber.
     */
    @NonNull
    private final android.widget.TextView mboundView111;
    /**
     * Wraps the nominee identification number field. Its error comes from
     * identificationNumberError, and its end icon is the green check drawable while
     * isValidPanNominee is true.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView12;
    /**
     * Becomes visible only while isCheckPercentage is true, and is hidden otherwise.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView17;
    @NonNull
    private final android.widget.TextView mboundView18;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView19;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView21;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView22;
    @NonNull
    private final android.widget.TextView mboundView24;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView25;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView27;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView29;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView32;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView33;
    /**
     * Spinner for the guardian relationship. It is filled from the same relationship list as
     * mboundView9, and its selection is tied to gaudianRelationStatus in both directions.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatSpinner mboundView37;
    /**
     * Spinner for the guardian identity proof type. It is enabled only while
     * isGuardianIdentityEditable is true, and its selection is tied to gardianIdentityStatus.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatSpinner mboundView38;
    @NonNull
    private final android.widget.TextView mboundView39;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    /**
     * Wraps the guardian identification field. Its error comes from
     * gaurdianidentificationNumberError, and its end icon depends on isValidPan.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView40;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView42;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView44;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView46;
    @NonNull
    private final android.widget.LinearLayout mboundView49;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView50;
    /**
     * Button whose click reaches item.submitNomineeData() through mCallback66 (source id 6).
     */
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView52;
    @NonNull
    private final android.widget.LinearLayout mboundView53;
    /**
     * Button whose click reaches item.finish() through mCallback67 (source id 7).
     */
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView54;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView7;
    /**
     * Spinner for the nominee relationship. It is enabled by isEditable, and its selection is tied
     * to relationStatus through the inverse listener mboundView9selectedValueAttrChanged.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatSpinner mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback67;
    /**
     * Checked-change wrappers for the two check boxes: mCallback64 (id 4) on checkboxAsAddress and
     * mCallback65 (id 5) on chkboxSameAsNominee. Both end in event.onCheckedChanged, not in the
     * view model.
     */
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback65;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback64;
    /**
     * Click wrappers, one per clickable view: mCallback61 (id 1) on mboundView3 for
     * addMoreNominee, mCallback62 (id 2) on cancel for closeEditing, and mCallback66 (id 6) and
     * mCallback67 (id 7) on the two buttons.
     */
    private final android.view.View.OnClickListener mCallback66;
    private final android.view.View.OnClickListener mCallback62;
    /**
     * Radio-group wrapper, source id 3. It forwards checked changes of radiogrppercetage to
     * item.onRadioPercentageChange.
     */
    private final android.widget.RadioGroup.OnCheckedChangeListener mCallback63;
    private final android.view.View.OnClickListener mCallback61;
    /**
     * Holds the inverse listener last attached to the nominee address include.
     * setBindingInverseListener can then detach it before attaching again. It is null until the
     * first full binding pass ends.
     */
    private InverseBindingListener mOldEventItem;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView24androidTextAttrChanged = new InverseBindingListener() {
        // Called by the text watcher that executeBindings attaches to mboundView24. It copies the
        // label's current text into percentageShareNomineeLabelCurrent, the same LiveData that
        // feeds this label's text, so value and view stay in step.
        @Override
        public void onChange() {
            // Inverse of item.percentageShareNomineeLabelCurrent.getValue()
            String percentageShareNomineeLabelCurrentValue = TextViewBindingAdapter.getTextString(mboundView24);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            // mItem is read once into a local, so a concurrent setItem cannot swap it between the
            // null check and the write. With no view model, or a null LiveData field, the typed
            // text is not stored anywhere.
            if (viewModel != null) {
                MutableLiveData<java.lang.String> viewModelPercentageShareNomineeLabelCurrent = viewModel.percentageShareNomineeLabelCurrent;
                if (viewModelPercentageShareNomineeLabelCurrent != null) {
                    // setValue, unlike postValue, must run on the main thread; text watchers do
                    // run there. The resulting change arrives at
                    // onChangeItemPercentageShareNomineeLabelCurrent, sets bit 14 and rebinds this
                    // label with the text the user already typed.
                    viewModelPercentageShareNomineeLabelCurrent.setValue(percentageShareNomineeLabelCurrentValue);
                }
            }
        }
    };
    private InverseBindingListener mboundView21androidTextAttrChanged = new InverseBindingListener() {
        // Watcher callback for the label mboundView21. It stores that label's text into
        // percentageShareNomineeLabel3, which is also the LiveData that executeBindings reads to
        // set the label's text under bit 10.
        @Override
        public void onChange() {
            // Inverse of item.percentageShareNomineeLabel3.getValue()
            String percentageShareNomineeLabel3Value = TextViewBindingAdapter.getTextString(mboundView21);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                MutableLiveData<java.lang.String> viewModelPercentageShareNomineeLabel3 = viewModel.percentageShareNomineeLabel3;
                if (viewModelPercentageShareNomineeLabel3 != null) {
                    viewModelPercentageShareNomineeLabel3.setValue(percentageShareNomineeLabel3Value);
                }
            }
        }
    };
    private InverseBindingListener editGaurdianIdentityNumberandroidTextAttrChanged = new InverseBindingListener() {
        // Walks item, then the current selectedNominee value, then its guardian, and stops
        // silently at the first null. The typed identification number is then stored on that
        // guardian object.
        @Override
        public void onChange() {
            // Inverse of item.selectedNominee.getValue().guardian.identificationNumber
            String dataGuardianIdentificationNumberValue = TextViewBindingAdapter.getTextString(editGaurdianIdentityNumber);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                LiveData<com.cynolin.uao.model.NomineeDetail> viewModelSelectedNominee = viewModel.selectedNominee;
                if (viewModelSelectedNominee != null) {
                    com.cynolin.uao.model.NomineeDetail viewModelSelectedNomineeGetValue = viewModelSelectedNominee.getValue();
                    if (viewModelSelectedNomineeGetValue != null) {
                        com.cynolin.uao.model.Nominee dataGuardian = viewModelSelectedNomineeGetValue.getGuardian();
                        if (dataGuardian != null) {
                            // Writes through the Nominee setter instead of reassigning
                            // selectedNominee. This binding registers no observer on the Nominee
                            // object, so this write does not by itself set bit 37 or trigger a
                            // rebind.
                            dataGuardian.setIdentificationNumber(dataGuardianIdentificationNumberValue);
                        }
                    }
                }
            }
        }
    };
    private InverseBindingListener mboundView9selectedValueAttrChanged = new InverseBindingListener() {
        // Invoked through the listener passed to Converter.bindSpinnerData for mboundView9. It
        // takes the spinner's chosen TagData via Converter.captureSelectedValue and stores it in
        // relationStatus.
        @Override
        public void onChange() {
            // Inverse of item.relationStatus.getValue()
            com.cynolin.uao.model.TagData relationStatusValue = Converter.captureSelectedValue(mboundView9);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                MutableLiveData<com.cynolin.uao.model.TagData> viewModelRelationStatus = viewModel.relationStatus;
                if (viewModelRelationStatus != null) {
                    viewModelRelationStatus.setValue(relationStatusValue);
                }
            }
        }
    };
    private ViewDataBinding.PropertyChangedInverseListener layoutNomineeAddressitem = new ViewDataBinding.PropertyChangedInverseListener(com.cynolin.uao.BR.item) {
        // Fires when the included nominee address binding reports a change to its item property
        // (BR.item). The include's current NomineeAddress is then copied into the view model's
        // nomineeAddress LiveData.
        @Override
        public void onChange() {
            // Inverse of item.nomineeAddress.getValue()
            com.cynolin.uao.model.NomineeAddress itemValue = layoutNomineeAddress.getItem();
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                MutableLiveData<com.cynolin.uao.model.NomineeAddress> viewModelNomineeAddress = viewModel.nomineeAddress;
                if (viewModelNomineeAddress != null) {
                    // The write sets bit 33 through onChangeItemNomineeAddress. The next pass
                    // therefore calls layoutNomineeAddress.setItem with the object the include has
                    // just reported.
                    viewModelNomineeAddress.setValue(itemValue);
                }
            }
        }
    };
    private InverseBindingListener edtNomineeDobandroidTextAttrChanged = new InverseBindingListener() {
        // Watcher callback for edtNomineeDob. The typed text goes into nomineeDOB, which bit 9
        // later reads back into the same field.
        @Override
        public void onChange() {
            // Inverse of item.nomineeDOB.getValue()
            String nomineeDOBValue = TextViewBindingAdapter.getTextString(edtNomineeDob);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                MutableLiveData<java.lang.String> viewModelNomineeDOB = viewModel.nomineeDOB;
                if (viewModelNomineeDOB != null) {
                    viewModelNomineeDOB.setValue(nomineeDOBValue);
                }
            }
        }
    };
    private InverseBindingListener editIdentityNumberandroidTextAttrChanged = new InverseBindingListener() {
        // Stores the typed nominee identification number on selectedNominee's nominee object
        // through getNominee(). When selectedNominee holds no value, or the detail has no nominee,
        // the text is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of item.selectedNominee.getValue().nominee.identificationNumber
            String dataNomineeIdentificationNumberValue = TextViewBindingAdapter.getTextString(editIdentityNumber);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                LiveData<com.cynolin.uao.model.NomineeDetail> viewModelSelectedNominee = viewModel.selectedNominee;
                if (viewModelSelectedNominee != null) {
                    com.cynolin.uao.model.NomineeDetail viewModelSelectedNomineeGetValue = viewModelSelectedNominee.getValue();
                    if (viewModelSelectedNomineeGetValue != null) {
                        com.cynolin.uao.model.Nominee dataNominee = viewModelSelectedNomineeGetValue.getNominee();
                        if (dataNominee != null) {
                            dataNominee.setIdentificationNumber(dataNomineeIdentificationNumberValue);
                        }
                    }
                }
            }
        }
    };
    private InverseBindingListener mboundView38selectedValueAttrChanged = new InverseBindingListener() {
        // Spinner callback for mboundView38. The chosen TagData is stored into
        // gardianIdentityStatus, whose change sets bit 4 and re-applies the selection through
        // bindSpinnerData.
        @Override
        public void onChange() {
            // Inverse of item.gardianIdentityStatus.getValue()
            com.cynolin.uao.model.TagData gardianIdentityStatusValue = Converter.captureSelectedValue(mboundView38);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                MutableLiveData<com.cynolin.uao.model.TagData> viewModelGardianIdentityStatus = viewModel.gardianIdentityStatus;
                if (viewModelGardianIdentityStatus != null) {
                    viewModelGardianIdentityStatus.setValue(gardianIdentityStatusValue);
                }
            }
        }
    };
    private InverseBindingListener edtGaurdianDobandroidTextAttrChanged = new InverseBindingListener() {
        // Watcher callback for edtGaurdianDob. The typed text goes into guardianDOB, which bit 11
        // feeds back into the same field.
        @Override
        public void onChange() {
            // Inverse of item.guardianDOB.getValue()
            String guardianDOBValue = TextViewBindingAdapter.getTextString(edtGaurdianDob);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                MutableLiveData<java.lang.String> viewModelGuardianDOB = viewModel.guardianDOB;
                if (viewModelGuardianDOB != null) {
                    viewModelGuardianDOB.setValue(guardianDOBValue);
                }
            }
        }
    };
    private InverseBindingListener edtGaurdianEmailandroidTextAttrChanged = new InverseBindingListener() {
        // Stores the guardian email typed into edtGaurdianEmail on the selected detail's guardian.
        // It uses the same null-safe walk as the guardian identification number.
        @Override
        public void onChange() {
            // Inverse of item.selectedNominee.getValue().guardian.email
            String dataGuardianEmailValue = TextViewBindingAdapter.getTextString(edtGaurdianEmail);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                LiveData<com.cynolin.uao.model.NomineeDetail> viewModelSelectedNominee = viewModel.selectedNominee;
                if (viewModelSelectedNominee != null) {
                    com.cynolin.uao.model.NomineeDetail viewModelSelectedNomineeGetValue = viewModelSelectedNominee.getValue();
                    if (viewModelSelectedNomineeGetValue != null) {
                        com.cynolin.uao.model.Nominee dataGuardian = viewModelSelectedNomineeGetValue.getGuardian();
                        if (dataGuardian != null) {
                            dataGuardian.setEmail(dataGuardianEmailValue);
                        }
                    }
                }
            }
        }
    };
    private InverseBindingListener edtGaurdianNameandroidTextAttrChanged = new InverseBindingListener() {
        // Stores the guardian name from edtGaurdianName on the selected detail's guardian. No
        // write happens if any link of item, selectedNominee, its value or the guardian is null.
        @Override
        public void onChange() {
            // Inverse of item.selectedNominee.getValue().guardian.name
            String dataGuardianNameValue = TextViewBindingAdapter.getTextString(edtGaurdianName);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                LiveData<com.cynolin.uao.model.NomineeDetail> viewModelSelectedNominee = viewModel.selectedNominee;
                if (viewModelSelectedNominee != null) {
                    com.cynolin.uao.model.NomineeDetail viewModelSelectedNomineeGetValue = viewModelSelectedNominee.getValue();
                    if (viewModelSelectedNomineeGetValue != null) {
                        com.cynolin.uao.model.Nominee dataGuardian = viewModelSelectedNomineeGetValue.getGuardian();
                        if (dataGuardian != null) {
                            dataGuardian.setName(dataGuardianNameValue);
                        }
                    }
                }
            }
        }
    };
    private InverseBindingListener mboundView37selectedValueAttrChanged = new InverseBindingListener() {
        // Spinner callback for mboundView37. The chosen TagData is stored into
        // gaudianRelationStatus, which bit 1 tracks.
        @Override
        public void onChange() {
            // Inverse of item.gaudianRelationStatus.getValue()
            com.cynolin.uao.model.TagData gaudianRelationStatusValue = Converter.captureSelectedValue(mboundView37);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                MutableLiveData<com.cynolin.uao.model.TagData> viewModelGaudianRelationStatus = viewModel.gaudianRelationStatus;
                if (viewModelGaudianRelationStatus != null) {
                    viewModelGaudianRelationStatus.setValue(gaudianRelationStatusValue);
                }
            }
        }
    };
    private InverseBindingListener edtPercentageandroidTextAttrChanged = new InverseBindingListener() {
        // Watcher callback for edtPercentage. The text goes into nomineePercentage1, tracked by
        // bit 46, rather than into any percentageShareNominee field.
        @Override
        public void onChange() {
            // Inverse of item.nomineePercentage1.getValue()
            String nomineePercentage1Value = TextViewBindingAdapter.getTextString(edtPercentage);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                MutableLiveData<java.lang.String> viewModelNomineePercentage1 = viewModel.nomineePercentage1;
                if (viewModelNomineePercentage1 != null) {
                    viewModelNomineePercentage1.setValue(nomineePercentage1Value);
                }
            }
        }
    };
    private InverseBindingListener edtGaurdianMobileandroidTextAttrChanged = new InverseBindingListener() {
        // Stores the guardian mobile number typed into edtGaurdianMobile on the selected detail's
        // guardian object.
        @Override
        public void onChange() {
            // Inverse of item.selectedNominee.getValue().guardian.mobile
            String dataGuardianMobileValue = TextViewBindingAdapter.getTextString(edtGaurdianMobile);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                LiveData<com.cynolin.uao.model.NomineeDetail> viewModelSelectedNominee = viewModel.selectedNominee;
                if (viewModelSelectedNominee != null) {
                    com.cynolin.uao.model.NomineeDetail viewModelSelectedNomineeGetValue = viewModelSelectedNominee.getValue();
                    if (viewModelSelectedNomineeGetValue != null) {
                        com.cynolin.uao.model.Nominee dataGuardian = viewModelSelectedNomineeGetValue.getGuardian();
                        if (dataGuardian != null) {
                            dataGuardian.setMobile(dataGuardianMobileValue);
                        }
                    }
                }
            }
        }
    };
    private InverseBindingListener mboundView10selectedValueAttrChanged = new InverseBindingListener() {
        // Spinner callback for mboundView10. The chosen TagData is stored into identityStatus,
        // tracked by bit 38.
        @Override
        public void onChange() {
            // Inverse of item.identityStatus.getValue()
            com.cynolin.uao.model.TagData identityStatusValue = Converter.captureSelectedValue(mboundView10);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                MutableLiveData<com.cynolin.uao.model.TagData> viewModelIdentityStatus = viewModel.identityStatus;
                if (viewModelIdentityStatus != null) {
                    viewModelIdentityStatus.setValue(identityStatusValue);
                }
            }
        }
    };
    private InverseBindingListener edtPercentageMobileandroidTextAttrChanged = new InverseBindingListener() {
        // Despite its name, edtPercentageMobile carries the nominee's mobile number. Each edit is
        // written to selectedNominee's nominee through setMobile.
        @Override
        public void onChange() {
            // Inverse of item.selectedNominee.getValue().nominee.mobile
            String dataNomineeMobileValue = TextViewBindingAdapter.getTextString(edtPercentageMobile);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                LiveData<com.cynolin.uao.model.NomineeDetail> viewModelSelectedNominee = viewModel.selectedNominee;
                if (viewModelSelectedNominee != null) {
                    com.cynolin.uao.model.NomineeDetail viewModelSelectedNomineeGetValue = viewModelSelectedNominee.getValue();
                    if (viewModelSelectedNomineeGetValue != null) {
                        com.cynolin.uao.model.Nominee dataNominee = viewModelSelectedNomineeGetValue.getNominee();
                        if (dataNominee != null) {
                            dataNominee.setMobile(dataNomineeMobileValue);
                        }
                    }
                }
            }
        }
    };
    private InverseBindingListener edtPercentage2androidTextAttrChanged = new InverseBindingListener() {
        // Watcher callback for edtPercentage2. The text goes into percentageShareNominee2, which
        // bit 34 reads back into the same field.
        @Override
        public void onChange() {
            // Inverse of item.percentageShareNominee2.getValue()
            String percentageShareNominee2Value = TextViewBindingAdapter.getTextString(edtPercentage2);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                MutableLiveData<java.lang.String> viewModelPercentageShareNominee2 = viewModel.percentageShareNominee2;
                if (viewModelPercentageShareNominee2 != null) {
                    viewModelPercentageShareNominee2.setValue(percentageShareNominee2Value);
                }
            }
        }
    };
    private InverseBindingListener edtPercentageEmailandroidTextAttrChanged = new InverseBindingListener() {
        // Despite its name, edtPercentageEmail carries the nominee's email. Each edit is written
        // to selectedNominee's nominee through setEmail.
        @Override
        public void onChange() {
            // Inverse of item.selectedNominee.getValue().nominee.email
            String dataNomineeEmailValue = TextViewBindingAdapter.getTextString(edtPercentageEmail);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                LiveData<com.cynolin.uao.model.NomineeDetail> viewModelSelectedNominee = viewModel.selectedNominee;
                if (viewModelSelectedNominee != null) {
                    com.cynolin.uao.model.NomineeDetail viewModelSelectedNomineeGetValue = viewModelSelectedNominee.getValue();
                    if (viewModelSelectedNomineeGetValue != null) {
                        com.cynolin.uao.model.Nominee dataNominee = viewModelSelectedNomineeGetValue.getNominee();
                        if (dataNominee != null) {
                            dataNominee.setEmail(dataNomineeEmailValue);
                        }
                    }
                }
            }
        }
    };
    private InverseBindingListener edtPercentage3androidTextAttrChanged = new InverseBindingListener() {
        // Watcher callback for edtPercentage3. The text goes into percentageShareNominee3, tracked
        // by bit 44.
        @Override
        public void onChange() {
            // Inverse of item.percentageShareNominee3.getValue()
            String percentageShareNominee3Value = TextViewBindingAdapter.getTextString(edtPercentage3);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                MutableLiveData<java.lang.String> viewModelPercentageShareNominee3 = viewModel.percentageShareNominee3;
                if (viewModelPercentageShareNominee3 != null) {
                    viewModelPercentageShareNominee3.setValue(percentageShareNominee3Value);
                }
            }
        }
    };
    private InverseBindingListener edtNomineeNameandroidTextAttrChanged = new InverseBindingListener() {
        // Stores the text of edtNomineeName as the selected detail's nominee name. Nothing is
        // stored while no NomineeDetail is selected.
        @Override
        public void onChange() {
            // Inverse of item.selectedNominee.getValue().nominee.name
            String dataNomineeNameValue = TextViewBindingAdapter.getTextString(edtNomineeName);
            // localize variables for thread safety
            UAONomineeViewModel viewModel = mItem;
            if (viewModel != null) {
                LiveData<com.cynolin.uao.model.NomineeDetail> viewModelSelectedNominee = viewModel.selectedNominee;
                if (viewModelSelectedNominee != null) {
                    com.cynolin.uao.model.NomineeDetail viewModelSelectedNomineeGetValue = viewModelSelectedNominee.getValue();
                    if (viewModelSelectedNomineeGetValue != null) {
                        com.cynolin.uao.model.Nominee dataNominee = viewModelSelectedNomineeGetValue.getNominee();
                        if (dataNominee != null) {
                            dataNominee.setName(dataNomineeNameValue);
                        }
                    }
                }
            }
        }
    };
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Both flag words start with every bit set, but the constructor's invalidateAll replaces them
     * before any pass runs: mDirtyFlags becomes bit 51 alone and mDirtyFlags_1 zero. In
     * mDirtyFlags, bits 0 to 48 mark local fields 0 to 48, bit 50 the event, and bit 51 a full
     * rebind.
     */
    private long mDirtyFlags_1 = 0xffffffffffffffffL;

    /**
     * Used when the layout is inflated. mapBindings walks the root and fills the 59-slot array
     * from binding tags, the include table and the id table. The private constructor then casts
     * each slot to its view or binding type.
     */
    public ActivityUaoNomineeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 59, sIncludes, sViewsWithIds));
    }
    private ActivityUaoNomineeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 49 is the number of local observable fields, matching onFieldChange cases 0 to 48. The
        // slots passed here become the superclass fields such as cancel, edtNomineeName and
        // radiogrppercetage, in the order that constructor expects.
        super(bindingComponent, root, 49
            , (android.widget.TextView) bindings[6]
            , (android.widget.CheckBox) bindings[31]
            , (android.widget.CheckBox) bindings[48]
            , (com.google.android.material.textfield.TextInputEditText) bindings[41]
            , (com.google.android.material.textfield.TextInputEditText) bindings[13]
            , (com.google.android.material.textfield.TextInputEditText) bindings[51]
            , (com.google.android.material.textfield.TextInputEditText) bindings[47]
            , (com.google.android.material.textfield.TextInputEditText) bindings[45]
            , (com.google.android.material.textfield.TextInputEditText) bindings[43]
            , (com.google.android.material.textfield.TextInputEditText) bindings[34]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[26]
            , (com.google.android.material.textfield.TextInputEditText) bindings[20]
            , (com.google.android.material.textfield.TextInputEditText) bindings[23]
            , (com.google.android.material.textfield.TextInputEditText) bindings[28]
            , (com.google.android.material.textfield.TextInputEditText) bindings[30]
            , (android.widget.LinearLayout) bindings[36]
            , (com.cynolin.uao.databinding.GaurdianAddressDetailBinding) bindings[57]
            , (com.cynolin.uao.databinding.NomineeAddressDetailBinding) bindings[56]
            , (androidx.recyclerview.widget.RecyclerView) bindings[58]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RadioButton) bindings[16]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioGroup) bindings[14]
            , (android.widget.TextView) bindings[35]
            );
        // Each mapped view's tag is cleared, so the marker used to locate it during mapping no
        // longer stays on the view.
        this.cancel.setTag(null);
        this.checkboxAsAddress.setTag(null);
        this.chkboxSameAsNominee.setTag(null);
        this.editGaurdianIdentityNumber.setTag(null);
        this.editIdentityNumber.setTag(null);
        this.edtGaurdianDob.setTag(null);
        this.edtGaurdianEmail.setTag(null);
        this.edtGaurdianMobile.setTag(null);
        this.edtGaurdianName.setTag(null);
        this.edtNomineeDob.setTag(null);
        this.edtNomineeName.setTag(null);
        this.edtPercentage.setTag(null);
        this.edtPercentage2.setTag(null);
        this.edtPercentage3.setTag(null);
        this.edtPercentageEmail.setTag(null);
        this.edtPercentageMobile.setTag(null);
        this.gaurdianLayout.setTag(null);
        // Links the included bindings to this parent, so they are treated as children of this
        // binding rather than as standalone bindings.
        setContainedBinding(this.layoutGaurdianAddress);
        setContainedBinding(this.layoutNomineeAddress);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (androidx.appcompat.widget.AppCompatSpinner) bindings[10];
        this.mboundView10.setTag(null);
        // Slot 55 holds the layout_tool binding rather than a view, so it is registered as a
        // contained binding instead of having its tag cleared.
        this.mboundView11 = (com.cynolin.uao.databinding.LayoutToolBinding) bindings[55];
        setContainedBinding(this.mboundView11);
        this.mboundView111 = (android.widget.TextView) bindings[11];
        this.mboundView111.setTag(null);
        this.mboundView12 = (com.google.android.material.textfield.TextInputLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView17 = (android.widget.LinearLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (com.google.android.material.textfield.TextInputLayout) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (android.widget.TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (com.google.android.material.textfield.TextInputLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView24 = (android.widget.TextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (com.google.android.material.textfield.TextInputLayout) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView27 = (com.google.android.material.textfield.TextInputLayout) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView29 = (com.google.android.material.textfield.TextInputLayout) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView32 = (android.widget.LinearLayout) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView33 = (com.google.android.material.textfield.TextInputLayout) bindings[33];
        this.mboundView33.setTag(null);
        this.mboundView37 = (androidx.appcompat.widget.AppCompatSpinner) bindings[37];
        this.mboundView37.setTag(null);
        this.mboundView38 = (androidx.appcompat.widget.AppCompatSpinner) bindings[38];
        this.mboundView38.setTag(null);
        this.mboundView39 = (android.widget.TextView) bindings[39];
        this.mboundView39.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView40 = (com.google.android.material.textfield.TextInputLayout) bindings[40];
        this.mboundView40.setTag(null);
        this.mboundView42 = (com.google.android.material.textfield.TextInputLayout) bindings[42];
        this.mboundView42.setTag(null);
        this.mboundView44 = (com.google.android.material.textfield.TextInputLayout) bindings[44];
        this.mboundView44.setTag(null);
        this.mboundView46 = (com.google.android.material.textfield.TextInputLayout) bindings[46];
        this.mboundView46.setTag(null);
        this.mboundView49 = (android.widget.LinearLayout) bindings[49];
        this.mboundView49.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView50 = (com.google.android.material.textfield.TextInputLayout) bindings[50];
        this.mboundView50.setTag(null);
        this.mboundView52 = (com.google.android.material.button.MaterialButton) bindings[52];
        this.mboundView52.setTag(null);
        this.mboundView53 = (android.widget.LinearLayout) bindings[53];
        this.mboundView53.setTag(null);
        this.mboundView54 = (com.google.android.material.button.MaterialButton) bindings[54];
        this.mboundView54.setTag(null);
        this.mboundView7 = (com.google.android.material.textfield.TextInputLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (androidx.appcompat.widget.AppCompatSpinner) bindings[9];
        this.mboundView9.setTag(null);
        this.parentConstraintLayout.setTag(null);
        this.radioDistibute.setTag(null);
        this.radioPercentage.setTag(null);
        this.radiogrppercetage.setTag(null);
        this.txtDobMinnormsg.setTag(null);
        // Stores this binding on the root view, so it can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback67 = new com.cynolin.uao.generated.callback.OnClickListener(this, 7);
        // The second constructor argument is the source id each wrapper passes back: 1, 2, 6 and 7
        // for clicks, 3 for the radio group, and 4 and 5 for the two check boxes. The dispatch
        // methods switch on these values.
        mCallback65 = new com.cynolin.uao.generated.callback.OnCheckedChangeListener1(this, 5);
        mCallback64 = new com.cynolin.uao.generated.callback.OnCheckedChangeListener1(this, 4);
        mCallback66 = new com.cynolin.uao.generated.callback.OnClickListener(this, 6);
        mCallback62 = new com.cynolin.uao.generated.callback.OnClickListener(this, 2);
        mCallback63 = new com.cynolin.uao.generated.callback.OnCheckedChangeListener(this, 3);
        mCallback61 = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        // Schedules the first full pass. The wrappers above must already exist, because that pass
        // attaches them to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only bit 51 is set, under the lock. Every branch mask in executeBindings includes that
        // bit, so it alone forces all views, listeners and theme drawables to be rebound.
        synchronized(this) {
                mDirtyFlags = 0x8000000000000L;
                mDirtyFlags_1 = 0x0L;
        }
        // The included bindings keep their own flags, so each one is invalidated separately before
        // the rebind is requested.
        mboundView11.invalidateAll();
        layoutNomineeAddress.invalidateAll();
        layoutGaurdianAddress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters use. Any set bit in either word, or
        // pending work in one of the three includes, makes the result true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (layoutNomineeAddress.hasPendingBindings()) {
            return true;
        }
        if (layoutGaurdianAddress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by BR id to the typed setters. A variable of the wrong type fails the cast
        // with ClassCastException. Unknown ids return false and change nothing.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.UAONomineeViewModel) variable);
        }
        else if (BR.nomineeitem == variableId) {
            setNomineeitem((com.cynolin.uao.model.Nominee) variable);
        }
        else if (BR.event == variableId) {
            setEvent((com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEvent(@Nullable com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent Event) {
        this.mEvent = Event;
        synchronized(this) {
            // Bit 50 lies outside every mask in executeBindings, so no view changes here. The
            // check-box callbacks read mEvent when they fire, and the bit only keeps
            // hasPendingBindings true until the next pass clears the flags.
            mDirtyFlags |= 0x4000000000000L;
        }
        notifyPropertyChanged(BR.event);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable com.cynolin.uao.viewmodel.UAONomineeViewModel Item) {
        // Registers the view model as local field 0, replacing any observer on the previous one.
        // Whole-object change reports from it then arrive at onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0 is part of every field mask. Replacing the view model therefore re-reads every
            // LiveData, re-registers each under its own id, and reapplies the spinner lists.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setNomineeitem(@Nullable com.cynolin.uao.model.Nominee Nomineeitem) {
        // Only stores the value. No dirty bit is set, no property change is sent, and no rebind is
        // requested.
        this.mNomineeitem = Nomineeitem;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarded to all three includes. LiveData registered through updateLiveDataRegistration
        // is observed only while a lifecycle owner is set, so without one, value changes would not
        // reach onFieldChange.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
        layoutNomineeAddress.setLifecycleOwner(lifecycleOwner);
        layoutGaurdianAddress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each local field id to its handler. Ids 18 and 40 are the included address
        // bindings; every other id is the view model or one of its LiveData. A true result asks
        // the library to schedule a rebind, and an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.cynolin.uao.viewmodel.UAONomineeViewModel) object, fieldId);
            case 1 :
                return onChangeItemGaudianRelationStatus((MutableLiveData<com.cynolin.uao.model.TagData>) object, fieldId);
            case 2 :
                return onChangeItemIsEditable((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeItemNomineeTitle((MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeItemGardianIdentityStatus((MutableLiveData<com.cynolin.uao.model.TagData>) object, fieldId);
            case 5 :
                return onChangeItemGaurdianAddress((MutableLiveData<com.cynolin.uao.model.NomineeAddress>) object, fieldId);
            case 6 :
                return onChangeItemNomineeNameError((MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeItemGuardianEmailError((MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeItemRelationStatus((MutableLiveData<com.cynolin.uao.model.TagData>) object, fieldId);
            case 9 :
                return onChangeItemNomineeDOB((MutableLiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeItemPercentageShareNomineeLabel3((MutableLiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeItemGuardianDOB((MutableLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeItemIsEditMode((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 13 :
                return onChangeItemNomineePercentageError2((MutableLiveData<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeItemPercentageShareNomineeLabelCurrent((MutableLiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeItemSetErrorEnable((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 16 :
                return onChangeItemNomineePercentageError3((MutableLiveData<java.lang.String>) object, fieldId);
            case 17 :
                return onChangeItemNomineeMobileError((MutableLiveData<java.lang.String>) object, fieldId);
            case 18 :
                return onChangeLayoutGaurdianAddress((com.cynolin.uao.databinding.GaurdianAddressDetailBinding) object, fieldId);
            case 19 :
                return onChangeItemIsNomineePercentage1((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 20 :
                return onChangeItemGaurdianIdentificationNumberHint((MutableLiveData<java.lang.String>) object, fieldId);
            case 21 :
                return onChangeItemNomineeDobError((MutableLiveData<java.lang.String>) object, fieldId);
            case 22 :
                return onChangeItemIsMinor((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 23 :
                return onChangeItemIsCheckSameAddress((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 24 :
                return onChangeItemIdentificationNumberHint((MutableLiveData<java.lang.String>) object, fieldId);
            case 25 :
                return onChangeItemGuardianDobError((MutableLiveData<java.lang.String>) object, fieldId);
            case 26 :
                return onChangeItemNomineePercentageError((MutableLiveData<java.lang.String>) object, fieldId);
            case 27 :
                return onChangeItemIsNomineePercentage2((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 28 :
                return onChangeItemNomineeEmailError((MutableLiveData<java.lang.String>) object, fieldId);
            case 29 :
                return onChangeItemAddMaxCountLabel((MutableLiveData<java.lang.String>) object, fieldId);
            case 30 :
                return onChangeItemGaurdianidentificationNumberError((MutableLiveData<java.lang.String>) object, fieldId);
            case 31 :
                return onChangeItemIsValidPanNominee((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 32 :
                return onChangeItemIsNomineePercentage3((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 33 :
                return onChangeItemNomineeAddress((MutableLiveData<com.cynolin.uao.model.NomineeAddress>) object, fieldId);
            case 34 :
                return onChangeItemPercentageShareNominee2((MutableLiveData<java.lang.String>) object, fieldId);
            case 35 :
                return onChangeItemShowAddMore((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 36 :
                return onChangeItemIdentificationNumberError((MutableLiveData<java.lang.String>) object, fieldId);
            case 37 :
                return onChangeItemSelectedNominee((MutableLiveData<com.cynolin.uao.model.NomineeDetail>) object, fieldId);
            case 38 :
                return onChangeItemIdentityStatus((MutableLiveData<com.cynolin.uao.model.TagData>) object, fieldId);
            case 39 :
                return onChangeItemPercentageShareNomineeLabel2((MutableLiveData<java.lang.String>) object, fieldId);
            case 40 :
                return onChangeLayoutNomineeAddress((com.cynolin.uao.databinding.NomineeAddressDetailBinding) object, fieldId);
            case 41 :
                return onChangeItemIsValidPan((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 42 :
                return onChangeItemGuardianNameError((MutableLiveData<java.lang.String>) object, fieldId);
            case 43 :
                return onChangeItemIsGuardianIdentityEditable((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 44 :
                return onChangeItemPercentageShareNominee3((MutableLiveData<java.lang.String>) object, fieldId);
            case 45 :
                return onChangeItemIsCheckSameNominee((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 46 :
                return onChangeItemNomineePercentage1((MutableLiveData<java.lang.String>) object, fieldId);
            case 47 :
                return onChangeItemGuardianMobileError((MutableLiveData<java.lang.String>) object, fieldId);
            case 48 :
                return onChangeItemIsCheckPercentage((MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to whole-object changes (BR._all). Any other property id from the view model
     * returns false and causes no rebind. Bit 0 makes the next pass re-read every field.
     */
    private boolean onChangeItem(com.cynolin.uao.viewmodel.UAONomineeViewModel Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 1 (0x2). The mask 0x8000000000003 then re-reads gaudianRelationStatus and
     * re-selects it in spinner mboundView37. LiveData changes arrive here as BR._all.
     */
    private boolean onChangeItemGaudianRelationStatus(MutableLiveData<com.cynolin.uao.model.TagData> ItemGaudianRelationStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 2 (0x4). The next pass re-reads isEditable and enables or disables spinner
     * mboundView9.
     */
    private boolean onChangeItemIsEditable(MutableLiveData<java.lang.Boolean> ItemIsEditable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 3 (0x8), so mboundView5 receives the new nomineeTitle text.
     */
    private boolean onChangeItemNomineeTitle(MutableLiveData<java.lang.String> ItemNomineeTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 4 (0x10), so the selection of spinner mboundView38 is reapplied from
     * gardianIdentityStatus.
     */
    private boolean onChangeItemGardianIdentityStatus(MutableLiveData<com.cynolin.uao.model.TagData> ItemGardianIdentityStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 5 (0x20), so the next pass passes the new gaurdianAddress value to
     * layoutGaurdianAddress.setItem.
     */
    private boolean onChangeItemGaurdianAddress(MutableLiveData<com.cynolin.uao.model.NomineeAddress> ItemGaurdianAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 6 (0x40), so nomineeNameError is pushed to the error of mboundView7.
     */
    private boolean onChangeItemNomineeNameError(MutableLiveData<java.lang.String> ItemNomineeNameError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 7 (0x80), so guardianEmailError is pushed to mboundView46.
     */
    private boolean onChangeItemGuardianEmailError(MutableLiveData<java.lang.String> ItemGuardianEmailError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 8 (0x100), so relationStatus is reapplied to spinner mboundView9.
     */
    private boolean onChangeItemRelationStatus(MutableLiveData<com.cynolin.uao.model.TagData> ItemRelationStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 9 (0x200), so edtNomineeDob receives the nomineeDOB text.
     */
    private boolean onChangeItemNomineeDOB(MutableLiveData<java.lang.String> ItemNomineeDOB, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 10 (0x400), so mboundView21 receives percentageShareNomineeLabel3.
     */
    private boolean onChangeItemPercentageShareNomineeLabel3(MutableLiveData<java.lang.String> ItemPercentageShareNomineeLabel3, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 11 (0x800), so edtGaurdianDob receives guardianDOB.
     */
    private boolean onChangeItemGuardianDOB(MutableLiveData<java.lang.String> ItemGuardianDOB, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 12 (0x1000). The edit-mode pair (cancel and mboundView4) and the opposite pair
     * (mboundView2 and mboundView53) are then made visible or gone.
     */
    private boolean onChangeItemIsEditMode(MutableLiveData<java.lang.Boolean> ItemIsEditMode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 13 (0x2000), so nomineePercentageError2 goes to mboundView19.
     */
    private boolean onChangeItemNomineePercentageError2(MutableLiveData<java.lang.String> ItemNomineePercentageError2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 14 (0x4000), so mboundView24 gets percentageShareNomineeLabelCurrent. That is also
     * how its own inverse listener's write is echoed back to the label.
     */
    private boolean onChangeItemPercentageShareNomineeLabelCurrent(MutableLiveData<java.lang.String> ItemPercentageShareNomineeLabelCurrent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 15 (0x8000). All thirteen text input layouts then have their error display switched
     * together.
     */
    private boolean onChangeItemSetErrorEnable(MutableLiveData<java.lang.Boolean> ItemSetErrorEnable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 16 (0x10000), so nomineePercentageError3 goes to mboundView22.
     */
    private boolean onChangeItemNomineePercentageError3(MutableLiveData<java.lang.String> ItemNomineePercentageError3, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 17 (0x20000), so nomineeMobileError goes to mboundView29.
     */
    private boolean onChangeItemNomineeMobileError(MutableLiveData<java.lang.String> ItemNomineeMobileError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 18 (0x40000), which lies outside every mask in executeBindings. It only keeps
     * hasPendingBindings true until the next pass; the include itself is executed at the end of
     * every pass.
     */
    private boolean onChangeLayoutGaurdianAddress(com.cynolin.uao.databinding.GaurdianAddressDetailBinding LayoutGaurdianAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 19 (0x80000), so the visibility of mboundView24 and mboundView25 follows
     * isNomineePercentage1.
     */
    private boolean onChangeItemIsNomineePercentage1(MutableLiveData<java.lang.Boolean> ItemIsNomineePercentage1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 20 (0x100000). gaurdianIdentificationNumberHint is then used both as the hint of
     * editGaurdianIdentityNumber and as the text of mboundView39.
     */
    private boolean onChangeItemGaurdianIdentificationNumberHint(MutableLiveData<java.lang.String> ItemGaurdianIdentificationNumberHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 21 (0x200000), so nomineeDobError goes to mboundView33.
     */
    private boolean onChangeItemNomineeDobError(MutableLiveData<java.lang.String> ItemNomineeDobError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 22 (0x400000). gaurdianLayout and txtDobMinnormsg are then shown only while isMinor
     * is true.
     */
    private boolean onChangeItemIsMinor(MutableLiveData<java.lang.Boolean> ItemIsMinor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 23 (0x800000). checkboxAsAddress is then checked, and the nominee address include
     * is hidden while the value is true.
     */
    private boolean onChangeItemIsCheckSameAddress(MutableLiveData<java.lang.Boolean> ItemIsCheckSameAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 24 (0x1000000), so identificationNumberHint updates the hint of editIdentityNumber
     * and the text of mboundView111.
     */
    private boolean onChangeItemIdentificationNumberHint(MutableLiveData<java.lang.String> ItemIdentificationNumberHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 25 (0x2000000), so guardianDobError goes to mboundView50.
     */
    private boolean onChangeItemGuardianDobError(MutableLiveData<java.lang.String> ItemGuardianDobError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 26 (0x4000000), so nomineePercentageError goes to mboundView25.
     */
    private boolean onChangeItemNomineePercentageError(MutableLiveData<java.lang.String> ItemNomineePercentageError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 27 (0x8000000), so mboundView18 and mboundView19 are shown or hidden.
     */
    private boolean onChangeItemIsNomineePercentage2(MutableLiveData<java.lang.Boolean> ItemIsNomineePercentage2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 28 (0x10000000), so nomineeEmailError goes to mboundView27.
     */
    private boolean onChangeItemNomineeEmailError(MutableLiveData<java.lang.String> ItemNomineeEmailError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 29 (0x20000000), so addMaxCountLabel becomes the text of mboundView3.
     */
    private boolean onChangeItemAddMaxCountLabel(MutableLiveData<java.lang.String> ItemAddMaxCountLabel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 30 (0x40000000), so gaurdianidentificationNumberError goes to mboundView40.
     */
    private boolean onChangeItemGaurdianidentificationNumberError(MutableLiveData<java.lang.String> ItemGaurdianidentificationNumberError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 31 (0x80000000), so the end icon of mboundView12 is re-evaluated from
     * isValidPanNominee.
     */
    private boolean onChangeItemIsValidPanNominee(MutableLiveData<java.lang.Boolean> ItemIsValidPanNominee, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 32 (0x100000000), so mboundView21 and mboundView22 are shown or hidden.
     */
    private boolean onChangeItemIsNomineePercentage3(MutableLiveData<java.lang.Boolean> ItemIsNomineePercentage3, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 33 (0x200000000), so layoutNomineeAddress.setItem receives the new nomineeAddress.
     */
    private boolean onChangeItemNomineeAddress(MutableLiveData<com.cynolin.uao.model.NomineeAddress> ItemNomineeAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 34 (0x400000000), so edtPercentage2 gets percentageShareNominee2.
     */
    private boolean onChangeItemPercentageShareNominee2(MutableLiveData<java.lang.String> ItemPercentageShareNominee2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 35 (0x800000000), so mboundView3 is shown only while showAddMore is true.
     */
    private boolean onChangeItemShowAddMore(MutableLiveData<java.lang.Boolean> ItemShowAddMore, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 36 (0x1000000000), so identificationNumberError goes to mboundView12.
     */
    private boolean onChangeItemIdentificationNumberError(MutableLiveData<java.lang.String> ItemIdentificationNumberError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 37 (0x2000000000). All eight nominee and guardian text fields and radioDistibute
     * are then refreshed from the new NomineeDetail. Only reassigning the LiveData reaches here,
     * not setter calls on the detail.
     */
    private boolean onChangeItemSelectedNominee(MutableLiveData<com.cynolin.uao.model.NomineeDetail> ItemSelectedNominee, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 38 (0x4000000000), so identityStatus is reapplied to spinner mboundView10.
     */
    private boolean onChangeItemIdentityStatus(MutableLiveData<com.cynolin.uao.model.TagData> ItemIdentityStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 39 (0x8000000000), so mboundView18 gets percentageShareNomineeLabel2. This label is
     * bound one way only.
     */
    private boolean onChangeItemPercentageShareNomineeLabel2(MutableLiveData<java.lang.String> ItemPercentageShareNomineeLabel2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 40 (0x10000000000). Like bit 18, no mask in executeBindings tests it; the include
     * runs its own pass at the end of every executeBindings.
     */
    private boolean onChangeLayoutNomineeAddress(com.cynolin.uao.databinding.NomineeAddressDetailBinding LayoutNomineeAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 41 (0x20000000000), so the end icon of mboundView40 follows isValidPan.
     */
    private boolean onChangeItemIsValidPan(MutableLiveData<java.lang.Boolean> ItemIsValidPan, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 42 (0x40000000000), so guardianNameError goes to mboundView42.
     */
    private boolean onChangeItemGuardianNameError(MutableLiveData<java.lang.String> ItemGuardianNameError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 43 (0x80000000000), so spinner mboundView38 is enabled or disabled.
     */
    private boolean onChangeItemIsGuardianIdentityEditable(MutableLiveData<java.lang.Boolean> ItemIsGuardianIdentityEditable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 44 (0x100000000000), so edtPercentage3 gets percentageShareNominee3.
     */
    private boolean onChangeItemPercentageShareNominee3(MutableLiveData<java.lang.String> ItemPercentageShareNominee3, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 45 (0x200000000000). chkboxSameAsNominee is then checked, and the guardian address
     * include is hidden while the value is true.
     */
    private boolean onChangeItemIsCheckSameNominee(MutableLiveData<java.lang.Boolean> ItemIsCheckSameNominee, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 46 (0x400000000000), so edtPercentage gets nomineePercentage1.
     */
    private boolean onChangeItemNomineePercentage1(MutableLiveData<java.lang.String> ItemNomineePercentage1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 47 (0x800000000000), so guardianMobileError goes to mboundView44.
     */
    private boolean onChangeItemGuardianMobileError(MutableLiveData<java.lang.String> ItemGuardianMobileError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 48 (0x1000000000000), so mboundView17 and radioPercentage follow isCheckPercentage.
     */
    private boolean onChangeItemIsCheckPercentage(MutableLiveData<java.lang.Boolean> ItemIsCheckPercentage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock. A setter that runs during the view work
        // below adds its bit for the next pass instead of having it wiped. All view updates happen
        // outside the lock.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlags_1 = 0;
        }
        // mItem is read once, and every value below comes from this local. Locals start as null,
        // false or 0, and a view is written only under the same mask that computed its value.
        com.cynolin.uao.viewmodel.UAONomineeViewModel item = mItem;
        boolean isCheckPercentageValue = false;
        int isCheckPercentageVisibility = 0;
        java.lang.String guardianMobileErrorValue = null;
        boolean isEditableValue = false;
        com.cynolin.uao.model.TagData gardianIdentityStatusValue = null;
        java.lang.String nomineeNameErrorValue = null;
        java.lang.String guardianEmailErrorValue = null;
        java.lang.String nomineeTitleValue = null;
        com.cynolin.uao.model.TagData relationStatusValue = null;
        java.lang.String percentageShareNomineeLabel3Value = null;
        int nonEditModeVisibility = 0;
        int editModeVisibility = 0;
        java.lang.String nomineePercentageError2Value = null;
        java.lang.String percentageShareNomineeLabelCurrentValue = null;
        java.lang.String nomineePercentageError3Value = null;
        java.lang.String nomineeMobileErrorValue = null;
        java.util.List<com.cynolin.uao.model.TagData> itemIdentityProofList = null;
        java.util.List<com.cynolin.uao.model.TagData> itemGuardianIdentityProofList = null;
        java.util.List<com.cynolin.uao.model.TagData> itemRelationshipList = null;
        java.lang.String nomineeDobErrorValue = null;
        com.cynolin.uao.model.TagData gaudianRelationStatusValue = null;
        boolean isCheckSameAddressValue = false;
        int nomineeAddressVisibility = 0;
        java.lang.String guardianDobErrorValue = null;
        java.lang.String nomineePercentageErrorValue = null;
        java.lang.String addMaxCountLabelValue = null;
        java.lang.String gaurdianidentificationNumberErrorValue = null;
        java.lang.String nomineeEmailErrorValue = null;
        com.cynolin.uao.model.NomineeAddress nomineeAddressValue = null;
        java.lang.String percentageShareNominee2Value = null;
        int showAddMoreVisibility = 0;
        java.lang.String nomineeMobile = null;
        java.lang.String nomineeEmail = null;
        java.lang.String identificationNumberErrorValue = null;
        com.cynolin.uao.model.TagData identityStatusValue = null;
        java.lang.String percentageShareNomineeLabel2Value = null;
        boolean distributeEqually = false;
        Drawable isValidPanDrawable = null;
        boolean isGuardianIdentityEditableValue = false;
        java.lang.String percentageShareNominee3Value = null;
        java.lang.String guardianNameErrorValue = null;
        java.lang.String nomineePercentage1Value = null;
        int guardianAddressVisibility = 0;
        com.cynolin.uao.model.NomineeAddress gaurdianAddressValue = null;
        java.lang.String nomineeDOBValue = null;
        java.lang.String guardianDOBValue = null;
        Drawable isValidPanNomineeDrawable = null;
        boolean isCheckSameNomineeValue = false;
        java.lang.String guardianName = null;
        java.lang.String guardianMobile = null;
        java.lang.String nomineeIdentificationNumber = null;
        java.lang.String nomineeName = null;
        java.lang.String guardianEmail = null;
        java.lang.String guardianIdentificationNumber = null;
        java.lang.String gaurdianIdentificationNumberHintValue = null;
        java.lang.String identificationNumberHintValue = null;
        int isMinorVisibility = 0;
        boolean setErrorEnableValue = false;
        int isNomineePercentage2Visibility = 0;
        int isNomineePercentage3Visibility = 0;
        int isNomineePercentage1Visibility = 0;

        // 0x9fefffffbffff covers bits 0 to 48 and bit 51, except bits 18 and 40. When only the
        // included address bindings or the event (bit 50) changed, no view-model value is read at
        // all.
        if ((dirtyFlags & 0x9fefffffbffffL) != 0) {

            // Each mask combines bit 51 (full rebind), bit 0 (new view model) and the field's own
            // bit. 0x8000000000003 is bits 51, 1 and 0, so gaudianRelationStatus is re-read on any
            // of those. The matching view write later uses the same mask.
            if ((dirtyFlags & 0x8000000000003L) != 0) {
                // read item.gaudianRelationStatus
                LiveData<com.cynolin.uao.model.TagData> itemGaudianRelationStatus = (item != null) ? item.gaudianRelationStatus : null;
                // Registers this LiveData under id 1 on every read, which also drops the observer
                // on a LiveData from a replaced view model. Passing null removes the registration.
                updateLiveDataRegistration(1, itemGaudianRelationStatus);
                if (itemGaudianRelationStatus != null) {
                    gaudianRelationStatusValue = itemGaudianRelationStatus.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000000005L) != 0) {
                // read item.isEditable
                LiveData<java.lang.Boolean> itemIsEditable = (item != null) ? item.isEditable : null;
                updateLiveDataRegistration(2, itemIsEditable);
                // safeUnbox turns a missing Boolean into false, so an unset isEditable leaves
                // spinner mboundView9 disabled.
                isEditableValue = ViewDataBinding.safeUnbox(itemIsEditable != null ? itemIsEditable.getValue() : null);
            }
            if ((dirtyFlags & 0x8000000000009L) != 0) {
                // read item.nomineeTitle
                LiveData<java.lang.String> itemNomineeTitle = (item != null) ? item.nomineeTitle : null;
                updateLiveDataRegistration(3, itemNomineeTitle);
                if (itemNomineeTitle != null) {
                    nomineeTitleValue = itemNomineeTitle.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000000011L) != 0) {
                // read item.gardianIdentityStatus
                LiveData<com.cynolin.uao.model.TagData> itemGardianIdentityStatus = (item != null) ? item.gardianIdentityStatus : null;
                updateLiveDataRegistration(4, itemGardianIdentityStatus);
                if (itemGardianIdentityStatus != null) {
                    gardianIdentityStatusValue = itemGardianIdentityStatus.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000000021L) != 0) {
                // read item.gaurdianAddress
                LiveData<com.cynolin.uao.model.NomineeAddress> itemGaurdianAddress = (item != null) ? item.gaurdianAddress : null;
                updateLiveDataRegistration(5, itemGaurdianAddress);
                if (itemGaurdianAddress != null) {
                    gaurdianAddressValue = itemGaurdianAddress.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000000041L) != 0) {
                // read item.nomineeNameError
                LiveData<java.lang.String> itemNomineeNameError = (item != null) ? item.nomineeNameError : null;
                updateLiveDataRegistration(6, itemNomineeNameError);
                if (itemNomineeNameError != null) {
                    nomineeNameErrorValue = itemNomineeNameError.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000000081L) != 0) {
                // read item.guardianEmailError
                LiveData<java.lang.String> itemGuardianEmailError = (item != null) ? item.guardianEmailError : null;
                updateLiveDataRegistration(7, itemGuardianEmailError);
                if (itemGuardianEmailError != null) {
                    guardianEmailErrorValue = itemGuardianEmailError.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000000101L) != 0) {
                // read item.relationStatus
                LiveData<com.cynolin.uao.model.TagData> itemRelationStatus = (item != null) ? item.relationStatus : null;
                updateLiveDataRegistration(8, itemRelationStatus);
                if (itemRelationStatus != null) {
                    relationStatusValue = itemRelationStatus.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000000201L) != 0) {
                // read item.nomineeDOB
                LiveData<java.lang.String> itemNomineeDOB = (item != null) ? item.nomineeDOB : null;
                updateLiveDataRegistration(9, itemNomineeDOB);
                if (itemNomineeDOB != null) {
                    nomineeDOBValue = itemNomineeDOB.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000000401L) != 0) {
                // read item.percentageShareNomineeLabel3
                LiveData<java.lang.String> itemPercentageShareNomineeLabel3 = (item != null) ? item.percentageShareNomineeLabel3 : null;
                updateLiveDataRegistration(10, itemPercentageShareNomineeLabel3);
                if (itemPercentageShareNomineeLabel3 != null) {
                    percentageShareNomineeLabel3Value = itemPercentageShareNomineeLabel3.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000000801L) != 0) {
                // read item.guardianDOB
                LiveData<java.lang.String> itemGuardianDOB = (item != null) ? item.guardianDOB : null;
                updateLiveDataRegistration(11, itemGuardianDOB);
                if (itemGuardianDOB != null) {
                    guardianDOBValue = itemGuardianDOB.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000001001L) != 0) {
                // read item.isEditMode
                LiveData<java.lang.Boolean> itemIsEditMode = (item != null) ? item.isEditMode : null;
                updateLiveDataRegistration(12, itemIsEditMode);
                // Example: a true value gives editModeVisibility VISIBLE and nonEditModeVisibility
                // GONE. A null value unboxes to false and swaps them, so cancel and mboundView4
                // are hidden.
                boolean isEditModeValue = ViewDataBinding.safeUnbox(itemIsEditMode != null ? itemIsEditMode.getValue() : null);

                // read item.isEditMode.getValue() ? View.VISIBLE : View.GONE
                editModeVisibility = (isEditModeValue) ? (View.VISIBLE) : (View.GONE);
                // read item.isEditMode.getValue() ? View.GONE : View.VISIBLE
                nonEditModeVisibility = (isEditModeValue) ? (View.GONE) : (View.VISIBLE);
            }
            if ((dirtyFlags & 0x8000000002001L) != 0) {
                // read item.nomineePercentageError2
                LiveData<java.lang.String> itemNomineePercentageError2 = (item != null) ? item.nomineePercentageError2 : null;
                updateLiveDataRegistration(13, itemNomineePercentageError2);
                if (itemNomineePercentageError2 != null) {
                    nomineePercentageError2Value = itemNomineePercentageError2.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000004001L) != 0) {
                // read item.percentageShareNomineeLabelCurrent
                LiveData<java.lang.String> itemPercentageShareNomineeLabelCurrent = (item != null) ? item.percentageShareNomineeLabelCurrent : null;
                updateLiveDataRegistration(14, itemPercentageShareNomineeLabelCurrent);
                if (itemPercentageShareNomineeLabelCurrent != null) {
                    percentageShareNomineeLabelCurrentValue = itemPercentageShareNomineeLabelCurrent.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000008001L) != 0) {
                // read item.setErrorEnable
                LiveData<java.lang.Boolean> itemSetErrorEnable = (item != null) ? item.setErrorEnable : null;
                updateLiveDataRegistration(15, itemSetErrorEnable);
                setErrorEnableValue = ViewDataBinding.safeUnbox(itemSetErrorEnable != null ? itemSetErrorEnable.getValue() : null);
            }
            if ((dirtyFlags & 0x8000000010001L) != 0) {
                // read item.nomineePercentageError3
                LiveData<java.lang.String> itemNomineePercentageError3 = (item != null) ? item.nomineePercentageError3 : null;
                updateLiveDataRegistration(16, itemNomineePercentageError3);
                if (itemNomineePercentageError3 != null) {
                    nomineePercentageError3Value = itemNomineePercentageError3.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000020001L) != 0) {
                // read item.nomineeMobileError
                LiveData<java.lang.String> itemNomineeMobileError = (item != null) ? item.nomineeMobileError : null;
                updateLiveDataRegistration(17, itemNomineeMobileError);
                if (itemNomineeMobileError != null) {
                    nomineeMobileErrorValue = itemNomineeMobileError.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000080001L) != 0) {
                // read item.isNomineePercentage1
                LiveData<java.lang.Boolean> itemIsNomineePercentage1 = (item != null) ? item.isNomineePercentage1 : null;
                updateLiveDataRegistration(19, itemIsNomineePercentage1);
                boolean isNomineePercentage1Value = ViewDataBinding.safeUnbox(itemIsNomineePercentage1 != null ? itemIsNomineePercentage1.getValue() : null);
                if ((dirtyFlags & 0x8000000080001L) != 0) {
                    // Marks in the local copy which branch was taken: bit 61 for true, bit 60 for
                    // false. The visibility itself is computed on the next line.
                    dirtyFlags |= isNomineePercentage1Value ? 0x2000000000000000L : 0x1000000000000000L;
                }

                // read item.isNomineePercentage1.getValue() ? View.VISIBLE : View.GONE
                isNomineePercentage1Visibility = (isNomineePercentage1Value) ? (View.VISIBLE) : (View.GONE);
            }
            // The proof and relationship lists are plain fields, not LiveData. They are fetched
            // only on a full rebind or a new view model, so later changes to them do not reach the
            // spinners on their own.
            if ((dirtyFlags & 0x8000000000001L) != 0) {
                if (item != null) {
                    // read item.identityProofList
                    itemIdentityProofList = item.identityProofList;
                    // read item.guardianIdentityProofList
                    itemGuardianIdentityProofList = item.guardianIdentityProofList;
                    // read item.getRelationshipList()
                    itemRelationshipList = item.getRelationshipList();
                }
            }
            if ((dirtyFlags & 0x8000000100001L) != 0) {
                // read item.gaurdianIdentificationNumberHint
                LiveData<java.lang.String> itemGaurdianIdentificationNumberHint = (item != null) ? item.gaurdianIdentificationNumberHint : null;
                updateLiveDataRegistration(20, itemGaurdianIdentificationNumberHint);
                if (itemGaurdianIdentificationNumberHint != null) {
                    gaurdianIdentificationNumberHintValue = itemGaurdianIdentificationNumberHint.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000200001L) != 0) {
                // read item.nomineeDobError
                LiveData<java.lang.String> itemNomineeDobError = (item != null) ? item.nomineeDobError : null;
                updateLiveDataRegistration(21, itemNomineeDobError);
                if (itemNomineeDobError != null) {
                    nomineeDobErrorValue = itemNomineeDobError.getValue();
                }
            }
            if ((dirtyFlags & 0x8000000400001L) != 0) {
                // read item.isMinor
                LiveData<java.lang.Boolean> itemIsMinor = (item != null) ? item.isMinor : null;
                updateLiveDataRegistration(22, itemIsMinor);
                boolean isMinorValue = ViewDataBinding.safeUnbox(itemIsMinor != null ? itemIsMinor.getValue() : null);
                if ((dirtyFlags & 0x8000000400001L) != 0) {
                    // Local branch marks again: bit 53 when isMinor is true, bit 52 when false.
                    dirtyFlags |= isMinorValue ? 0x20000000000000L : 0x10000000000000L;
                }

                // read item.isMinor.getValue() ? View.VISIBLE : View.GONE
                isMinorVisibility = (isMinorValue) ? (View.VISIBLE) : (View.GONE);
            }
            if ((dirtyFlags & 0x8000000800001L) != 0) {
                // read item.isCheckSameAddress
                LiveData<java.lang.Boolean> itemIsCheckSameAddress = (item != null) ? item.isCheckSameAddress : null;
                updateLiveDataRegistration(23, itemIsCheckSameAddress);
                isCheckSameAddressValue = ViewDataBinding.safeUnbox(itemIsCheckSameAddress != null ? itemIsCheckSameAddress.getValue() : null);
                if ((dirtyFlags & 0x8000000800001L) != 0) {
                    // Bit 55 records true and bit 54 false. A true value hides the nominee address
                    // include, since the address is then taken as the same.
                    dirtyFlags |= isCheckSameAddressValue ? 0x80000000000000L : 0x40000000000000L;
                }

                // read item.isCheckSameAddress.getValue() ? View.GONE : View.VISIBLE
                nomineeAddressVisibility = (isCheckSameAddressValue) ? (View.GONE) : (View.VISIBLE);
            }
            if ((dirtyFlags & 0x8000001000001L) != 0) {
                // read item.identificationNumberHint
                LiveData<java.lang.String> itemIdentificationNumberHint = (item != null) ? item.identificationNumberHint : null;
                updateLiveDataRegistration(24, itemIdentificationNumberHint);
                if (itemIdentificationNumberHint != null) {
                    identificationNumberHintValue = itemIdentificationNumberHint.getValue();
                }
            }
            if ((dirtyFlags & 0x8000002000001L) != 0) {
                // read item.guardianDobError
                LiveData<java.lang.String> itemGuardianDobError = (item != null) ? item.guardianDobError : null;
                updateLiveDataRegistration(25, itemGuardianDobError);
                if (itemGuardianDobError != null) {
                    guardianDobErrorValue = itemGuardianDobError.getValue();
                }
            }
            if ((dirtyFlags & 0x8000004000001L) != 0) {
                // read item.nomineePercentageError
                LiveData<java.lang.String> itemNomineePercentageError = (item != null) ? item.nomineePercentageError : null;
                updateLiveDataRegistration(26, itemNomineePercentageError);
                if (itemNomineePercentageError != null) {
                    nomineePercentageErrorValue = itemNomineePercentageError.getValue();
                }
            }
            if ((dirtyFlags & 0x8000008000001L) != 0) {
                // read item.isNomineePercentage2
                LiveData<java.lang.Boolean> itemIsNomineePercentage2 = (item != null) ? item.isNomineePercentage2 : null;
                updateLiveDataRegistration(27, itemIsNomineePercentage2);
                boolean isNomineePercentage2Value = ViewDataBinding.safeUnbox(itemIsNomineePercentage2 != null ? itemIsNomineePercentage2.getValue() : null);
                if ((dirtyFlags & 0x8000008000001L) != 0) {
                    dirtyFlags |= isNomineePercentage2Value ? 0x800000000000000L : 0x400000000000000L;
                }

                // read item.isNomineePercentage2.getValue() ? View.VISIBLE : View.GONE
                isNomineePercentage2Visibility = (isNomineePercentage2Value) ? (View.VISIBLE) : (View.GONE);
            }
            if ((dirtyFlags & 0x8000010000001L) != 0) {
                // read item.nomineeEmailError
                LiveData<java.lang.String> itemNomineeEmailError = (item != null) ? item.nomineeEmailError : null;
                updateLiveDataRegistration(28, itemNomineeEmailError);
                if (itemNomineeEmailError != null) {
                    nomineeEmailErrorValue = itemNomineeEmailError.getValue();
                }
            }
            if ((dirtyFlags & 0x8000020000001L) != 0) {
                // read item.addMaxCountLabel
                LiveData<java.lang.String> itemAddMaxCountLabel = (item != null) ? item.addMaxCountLabel : null;
                updateLiveDataRegistration(29, itemAddMaxCountLabel);
                if (itemAddMaxCountLabel != null) {
                    addMaxCountLabelValue = itemAddMaxCountLabel.getValue();
                }
            }
            if ((dirtyFlags & 0x8000040000001L) != 0) {
                // read item.gaurdianidentificationNumberError
                LiveData<java.lang.String> itemGaurdianidentificationNumberError = (item != null) ? item.gaurdianidentificationNumberError : null;
                updateLiveDataRegistration(30, itemGaurdianidentificationNumberError);
                if (itemGaurdianidentificationNumberError != null) {
                    gaurdianidentificationNumberErrorValue = itemGaurdianidentificationNumberError.getValue();
                }
            }
            if ((dirtyFlags & 0x8000080000001L) != 0) {
                // read item.isValidPanNominee
                LiveData<java.lang.Boolean> itemIsValidPanNominee = (item != null) ? item.isValidPanNominee : null;
                updateLiveDataRegistration(31, itemIsValidPanNominee);

                // read item.isValidPanNominee.getValue() ? @drawable/ic_check_circle_green_24dp : null
                if (ViewDataBinding.safeUnbox(itemIsValidPanNominee != null ? itemIsValidPanNominee.getValue() : null)) {
                    // The green check drawable is loaded only when isValidPanNominee is true.
                    // False or unset leaves null, which removes the end icon of mboundView12 when
                    // it is applied.
                    isValidPanNomineeDrawable = AppCompatResources.getDrawable(mboundView12.getContext(), R.drawable.ic_check_circle_green_24dp);
                }
            }
            if ((dirtyFlags & 0x8000100000001L) != 0) {
                // read item.isNomineePercentage3
                LiveData<java.lang.Boolean> itemIsNomineePercentage3 = (item != null) ? item.isNomineePercentage3 : null;
                updateLiveDataRegistration(32, itemIsNomineePercentage3);

                // read item.isNomineePercentage3.getValue() ? View.VISIBLE : View.GONE
                isNomineePercentage3Visibility = ViewDataBinding.safeUnbox(itemIsNomineePercentage3 != null ? itemIsNomineePercentage3.getValue() : null) ? (View.VISIBLE) : (View.GONE);
            }
            if ((dirtyFlags & 0x8000200000001L) != 0) {
                // read item.nomineeAddress
                LiveData<com.cynolin.uao.model.NomineeAddress> itemNomineeAddress = (item != null) ? item.nomineeAddress : null;
                updateLiveDataRegistration(33, itemNomineeAddress);
                if (itemNomineeAddress != null) {
                    nomineeAddressValue = itemNomineeAddress.getValue();
                }
            }
            if ((dirtyFlags & 0x8000400000001L) != 0) {
                // read item.percentageShareNominee2
                LiveData<java.lang.String> itemPercentageShareNominee2 = (item != null) ? item.percentageShareNominee2 : null;
                updateLiveDataRegistration(34, itemPercentageShareNominee2);
                if (itemPercentageShareNominee2 != null) {
                    percentageShareNominee2Value = itemPercentageShareNominee2.getValue();
                }
            }
            if ((dirtyFlags & 0x8000800000001L) != 0) {
                // read item.showAddMore
                LiveData<java.lang.Boolean> itemShowAddMore = (item != null) ? item.showAddMore : null;
                updateLiveDataRegistration(35, itemShowAddMore);

                // read item.showAddMore.getValue() ? View.VISIBLE : View.GONE
                showAddMoreVisibility = ViewDataBinding.safeUnbox(itemShowAddMore != null ? itemShowAddMore.getValue() : null) ? (View.VISIBLE) : (View.GONE);
            }
            if ((dirtyFlags & 0x8001000000001L) != 0) {
                // read item.identificationNumberError
                LiveData<java.lang.String> itemIdentificationNumberError = (item != null) ? item.identificationNumberError : null;
                updateLiveDataRegistration(36, itemIdentificationNumberError);
                if (itemIdentificationNumberError != null) {
                    identificationNumberErrorValue = itemIdentificationNumberError.getValue();
                }
            }
            if ((dirtyFlags & 0x8002000000001L) != 0) {
                // read item.selectedNominee
                LiveData<com.cynolin.uao.model.NomineeDetail> itemSelectedNominee = (item != null) ? item.selectedNominee : null;
                updateLiveDataRegistration(37, itemSelectedNominee);
                com.cynolin.uao.model.NomineeDetail selectedNomineeValue = null;
                if (itemSelectedNominee != null) {
                    selectedNomineeValue = itemSelectedNominee.getValue();
                }
                com.cynolin.uao.model.Nominee guardian = null;
                com.cynolin.uao.model.Nominee nominee = null;
                // A missing NomineeDetail leaves distributeEqually false and all eight strings
                // null. The nominee and guardian fields are then cleared, and radioDistibute is
                // unchecked.
                if (selectedNomineeValue != null) {
                    distributeEqually = selectedNomineeValue.getDistributeEqually();
                    guardian = selectedNomineeValue.getGuardian();
                    nominee = selectedNomineeValue.getNominee();
                }
                // Guardian and nominee are checked separately. A detail with a nominee but no
                // guardian fills only the four nominee fields and clears the guardian ones.
                if (guardian != null) {
                    guardianMobile = guardian.getMobile();
                    guardianIdentificationNumber = guardian.getIdentificationNumber();
                    guardianName = guardian.getName();
                    guardianEmail = guardian.getEmail();
                }
                if (nominee != null) {
                    nomineeName = nominee.getName();
                    nomineeIdentificationNumber = nominee.getIdentificationNumber();
                    nomineeMobile = nominee.getMobile();
                    nomineeEmail = nominee.getEmail();
                }
            }
            if ((dirtyFlags & 0x8004000000001L) != 0) {
                // read item.identityStatus
                LiveData<com.cynolin.uao.model.TagData> itemIdentityStatus = (item != null) ? item.identityStatus : null;
                updateLiveDataRegistration(38, itemIdentityStatus);
                if (itemIdentityStatus != null) {
                    identityStatusValue = itemIdentityStatus.getValue();
                }
            }
            if ((dirtyFlags & 0x8008000000001L) != 0) {
                // read item.percentageShareNomineeLabel2
                LiveData<java.lang.String> itemPercentageShareNomineeLabel2 = (item != null) ? item.percentageShareNomineeLabel2 : null;
                updateLiveDataRegistration(39, itemPercentageShareNomineeLabel2);
                if (itemPercentageShareNomineeLabel2 != null) {
                    percentageShareNomineeLabel2Value = itemPercentageShareNomineeLabel2.getValue();
                }
            }
            if ((dirtyFlags & 0x8020000000001L) != 0) {
                // read item.isValidPan
                LiveData<java.lang.Boolean> itemIsValidPan = (item != null) ? item.isValidPan : null;
                updateLiveDataRegistration(41, itemIsValidPan);
                boolean isValidPanValue = ViewDataBinding.safeUnbox(itemIsValidPan != null ? itemIsValidPan.getValue() : null);
                if ((dirtyFlags & 0x8020000000001L) != 0) {
                    // Local branch marks: bit 63 when isValidPan is true, bit 62 when false. Bit
                    // 63 is the sign bit, so the constant is negative as a long; only the bit
                    // pattern matters.
                    dirtyFlags |= isValidPanValue ? 0x8000000000000000L : 0x4000000000000000L;
                }

                // read item.isValidPan.getValue() ? @drawable/ic_check_circle_green_24dp : null
                if (isValidPanValue) {
                    // Loaded with the context of mboundView40, the layout that will show it as its
                    // end icon.
                    isValidPanDrawable = AppCompatResources.getDrawable(mboundView40.getContext(), R.drawable.ic_check_circle_green_24dp);
                }
            }
            if ((dirtyFlags & 0x8040000000001L) != 0) {
                // read item.guardianNameError
                LiveData<java.lang.String> itemGuardianNameError = (item != null) ? item.guardianNameError : null;
                updateLiveDataRegistration(42, itemGuardianNameError);
                if (itemGuardianNameError != null) {
                    guardianNameErrorValue = itemGuardianNameError.getValue();
                }
            }
            if ((dirtyFlags & 0x8080000000001L) != 0) {
                // read item.isGuardianIdentityEditable
                LiveData<java.lang.Boolean> itemIsGuardianIdentityEditable = (item != null) ? item.isGuardianIdentityEditable : null;
                updateLiveDataRegistration(43, itemIsGuardianIdentityEditable);
                isGuardianIdentityEditableValue = ViewDataBinding.safeUnbox(itemIsGuardianIdentityEditable != null ? itemIsGuardianIdentityEditable.getValue() : null);
            }
            if ((dirtyFlags & 0x8100000000001L) != 0) {
                // read item.percentageShareNominee3
                LiveData<java.lang.String> itemPercentageShareNominee3 = (item != null) ? item.percentageShareNominee3 : null;
                updateLiveDataRegistration(44, itemPercentageShareNominee3);
                if (itemPercentageShareNominee3 != null) {
                    percentageShareNominee3Value = itemPercentageShareNominee3.getValue();
                }
            }
            if ((dirtyFlags & 0x8200000000001L) != 0) {
                // read item.isCheckSameNominee
                LiveData<java.lang.Boolean> itemIsCheckSameNominee = (item != null) ? item.isCheckSameNominee : null;
                updateLiveDataRegistration(45, itemIsCheckSameNominee);
                isCheckSameNomineeValue = ViewDataBinding.safeUnbox(itemIsCheckSameNominee != null ? itemIsCheckSameNominee.getValue() : null);

                // read item.isCheckSameNominee.getValue() ? View.GONE : View.VISIBLE
                guardianAddressVisibility = (isCheckSameNomineeValue) ? (View.GONE) : (View.VISIBLE);
            }
            if ((dirtyFlags & 0x8400000000001L) != 0) {
                // read item.nomineePercentage1
                LiveData<java.lang.String> itemNomineePercentage1 = (item != null) ? item.nomineePercentage1 : null;
                updateLiveDataRegistration(46, itemNomineePercentage1);
                if (itemNomineePercentage1 != null) {
                    nomineePercentage1Value = itemNomineePercentage1.getValue();
                }
            }
            if ((dirtyFlags & 0x8800000000001L) != 0) {
                // read item.guardianMobileError
                LiveData<java.lang.String> itemGuardianMobileError = (item != null) ? item.guardianMobileError : null;
                updateLiveDataRegistration(47, itemGuardianMobileError);
                if (itemGuardianMobileError != null) {
                    guardianMobileErrorValue = itemGuardianMobileError.getValue();
                }
            }
            if ((dirtyFlags & 0x9000000000001L) != 0) {
                // read item.isCheckPercentage
                LiveData<java.lang.Boolean> itemIsCheckPercentage = (item != null) ? item.isCheckPercentage : null;
                updateLiveDataRegistration(48, itemIsCheckPercentage);
                isCheckPercentageValue = ViewDataBinding.safeUnbox(itemIsCheckPercentage != null ? itemIsCheckPercentage.getValue() : null);

                // read item.isCheckPercentage.getValue() ? View.VISIBLE : View.GONE
                isCheckPercentageVisibility = (isCheckPercentageValue) ? (View.VISIBLE) : (View.GONE);
            }
        }
        Drawable addMoreDrawable = null;
        Drawable radioPercentageDrawable = null;
        Drawable radioDistibuteDrawable = null;
        Drawable chkboxSameAsNomineeDrawable = null;
        Drawable checkboxAsAddressDrawable = null;
        // Runs only on a full rebind (bit 51). DIY.getInstance().isEspresso() chooses between the
        // espresso_* drawables and the sk_* or ic_sk_addmore drawables. A change to that flag
        // therefore appears only after invalidateAll.
        if ((dirtyFlags & 0x8000000000000L) != 0) {
            // read DIY.getInstance().isEspresso()
            boolean espresso = DIY.getInstance().isEspresso();
            if ((dirtyFlags & 0x8000000000000L) != 0) {
                // Local branch marks: bit 57 when isEspresso is true, bit 56 when false.
                dirtyFlags |= espresso ? 0x200000000000000L : 0x100000000000000L;
            }

            checkboxAsAddressDrawable = AppCompatResources.getDrawable(checkboxAsAddress.getContext(), espresso ? R.drawable.espresso_check_uncheck : R.drawable.sk_check_uncheck);
            radioDistibuteDrawable = AppCompatResources.getDrawable(radioDistibute.getContext(), espresso ? R.drawable.espresso_radio_check_uncheck : R.drawable.sk_radio_check_uncheck);
            chkboxSameAsNomineeDrawable = AppCompatResources.getDrawable(chkboxSameAsNominee.getContext(), espresso ? R.drawable.espresso_check_uncheck : R.drawable.sk_check_uncheck);
            radioPercentageDrawable = AppCompatResources.getDrawable(radioPercentage.getContext(), espresso ? R.drawable.espresso_radio_check_uncheck : R.drawable.sk_radio_check_uncheck);
            // The add-more drawable is loaded with the context of mboundView3 and placed at the
            // start of its text.
            addMoreDrawable = AppCompatResources.getDrawable(mboundView3.getContext(), espresso ? R.drawable.icon_add_nominee : R.drawable.ic_sk_addmore);
        }
        // batch finished
        if ((dirtyFlags & 0x8000000000000L) != 0) {
            // api target 1

            this.cancel.setOnClickListener(mCallback62);
            // Listeners and text watchers are attached only on a full rebind, which the
            // constructor's invalidateAll guarantees once. Later partial passes rely on them
            // staying attached.
            TextViewBindingAdapter.setDrawableStart(this.checkboxAsAddress, checkboxAsAddressDrawable);
            // A null inverse listener makes the checked state one-way, from the view model to the
            // box. User clicks reach the event through mCallback64, and the box is re-checked from
            // isCheckSameAddress under bit 23.
            CompoundButtonBindingAdapter.setListeners(this.checkboxAsAddress, mCallback64, (InverseBindingListener) null);
            TextViewBindingAdapter.setDrawableStart(this.chkboxSameAsNominee, chkboxSameAsNomineeDrawable);
            CompoundButtonBindingAdapter.setListeners(this.chkboxSameAsNominee, mCallback65, (InverseBindingListener) null);
            // Each watcher carries only the after-change inverse listener. Every keystroke in
            // these fields is therefore written back to the view model or the selected nominee.
            TextViewBindingAdapter.setTextWatcher(this.editGaurdianIdentityNumber, null, null, null, editGaurdianIdentityNumberandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editIdentityNumber, null, null, null, editIdentityNumberandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtGaurdianDob, null, null, null, edtGaurdianDobandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtGaurdianEmail, null, null, null, edtGaurdianEmailandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtGaurdianMobile, null, null, null, edtGaurdianMobileandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtGaurdianName, null, null, null, edtGaurdianNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtNomineeDob, null, null, null, edtNomineeDobandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtNomineeName, null, null, null, edtNomineeNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtPercentage, null, null, null, edtPercentageandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtPercentage2, null, null, null, edtPercentage2androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtPercentage3, null, null, null, edtPercentage3androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtPercentageEmail, null, null, null, edtPercentageEmailandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtPercentageMobile, null, null, null, edtPercentageMobileandroidTextAttrChanged);
            // Swaps the inverse listener on the nominee address include: the one remembered in
            // mOldEventItem is removed before layoutNomineeAddressitem is added. mOldEventItem is
            // updated near the end of this pass.
            ViewDataBinding.setBindingInverseListener(this.layoutNomineeAddress, mOldEventItem, layoutNomineeAddressitem);
            TextViewBindingAdapter.setTextWatcher(this.mboundView21, null, null, null, mboundView21androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView24, null, null, null, mboundView24androidTextAttrChanged);
            TextViewBindingAdapter.setDrawableStart(this.mboundView3, addMoreDrawable);
            // Tapping mboundView3 adds another nominee through mCallback61. Its visibility follows
            // showAddMore and its text follows addMaxCountLabel.
            this.mboundView3.setOnClickListener(mCallback61);
            this.mboundView52.setOnClickListener(mCallback66);
            this.mboundView54.setOnClickListener(mCallback67);
            TextViewBindingAdapter.setDrawableStart(this.radioDistibute, radioDistibuteDrawable);
            TextViewBindingAdapter.setDrawableStart(this.radioPercentage, radioPercentageDrawable);
            // Checked changes in the radio group go to onRadioPercentageChange only. The buttons'
            // checked states come back one way, from distributeEqually and isCheckPercentage.
            RadioGroupBindingAdapter.setListeners(this.radiogrppercetage, mCallback63, (InverseBindingListener) null);
        }
        if ((dirtyFlags & 0x8000000001001L) != 0) {
            // api target 1

            this.cancel.setVisibility(editModeVisibility);
            // mboundView2 and mboundView53 take the opposite visibility of cancel and mboundView4,
            // so exactly one pair shows for any isEditMode value.
            this.mboundView2.setVisibility(nonEditModeVisibility);
            this.mboundView4.setVisibility(editModeVisibility);
            this.mboundView53.setVisibility(nonEditModeVisibility);
        }
        if ((dirtyFlags & 0x8000000800001L) != 0) {
            // api target 1

            CompoundButtonBindingAdapter.setChecked(this.checkboxAsAddress, isCheckSameAddressValue);
            // Hides the whole included layout through its root view, rather than a container in
            // this layout.
            this.layoutNomineeAddress.getRoot().setVisibility(nomineeAddressVisibility);
        }
        if ((dirtyFlags & 0x8200000000001L) != 0) {
            // api target 1

            CompoundButtonBindingAdapter.setChecked(this.chkboxSameAsNominee, isCheckSameNomineeValue);
            this.layoutGaurdianAddress.getRoot().setVisibility(guardianAddressVisibility);
        }
        if ((dirtyFlags & 0x8000000100001L) != 0) {
            // api target 1

            this.editGaurdianIdentityNumber.setHint(gaurdianIdentificationNumberHintValue);
            // The guardian hint is used twice, as the edit field's hint and as the text of
            // mboundView39.
            TextViewBindingAdapter.setText(this.mboundView39, gaurdianIdentificationNumberHintValue);
        }
        if ((dirtyFlags & 0x8002000000001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.editGaurdianIdentityNumber, guardianIdentificationNumber);
            TextViewBindingAdapter.setText(this.editIdentityNumber, nomineeIdentificationNumber);
            TextViewBindingAdapter.setText(this.edtGaurdianEmail, guardianEmail);
            TextViewBindingAdapter.setText(this.edtGaurdianMobile, guardianMobile);
            TextViewBindingAdapter.setText(this.edtGaurdianName, guardianName);
            TextViewBindingAdapter.setText(this.edtNomineeName, nomineeName);
            TextViewBindingAdapter.setText(this.edtPercentageEmail, nomineeEmail);
            TextViewBindingAdapter.setText(this.edtPercentageMobile, nomineeMobile);
            // radioDistibute follows the selected detail's distributeEqually. radioPercentage is
            // set separately from isCheckPercentage under bit 48.
            CompoundButtonBindingAdapter.setChecked(this.radioDistibute, distributeEqually);
        }
        if ((dirtyFlags & 0x8000001000001L) != 0) {
            // api target 1

            this.editIdentityNumber.setHint(identificationNumberHintValue);
            TextViewBindingAdapter.setText(this.mboundView111, identificationNumberHintValue);
        }
        if ((dirtyFlags & 0x8000000000801L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edtGaurdianDob, guardianDOBValue);
        }
        if ((dirtyFlags & 0x8000000000201L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edtNomineeDob, nomineeDOBValue);
        }
        if ((dirtyFlags & 0x8400000000001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edtPercentage, nomineePercentage1Value);
        }
        if ((dirtyFlags & 0x8000400000001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edtPercentage2, percentageShareNominee2Value);
        }
        if ((dirtyFlags & 0x8100000000001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edtPercentage3, percentageShareNominee3Value);
        }
        if ((dirtyFlags & 0x8000000400001L) != 0) {
            // api target 1

            this.gaurdianLayout.setVisibility(isMinorVisibility);
            // Both the guardian section and the minor message follow isMinor. null or false hides
            // both.
            this.txtDobMinnormsg.setVisibility(isMinorVisibility);
        }
        if ((dirtyFlags & 0x8000000000001L) != 0) {
            // api target 1

            this.layoutGaurdianAddress.setVm(item);
            // Both address includes receive the same view model; their item values come from
            // separate LiveData below. Spinner entries are reset on a full rebind or a new view
            // model, and mboundView9 and mboundView37 share the one relationship list.
            this.layoutNomineeAddress.setVm(item);
            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.mboundView10, itemIdentityProofList);
            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.mboundView37, itemRelationshipList);
            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.mboundView38, itemGuardianIdentityProofList);
            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.mboundView9, itemRelationshipList);
        }
        if ((dirtyFlags & 0x8000000000021L) != 0) {
            // api target 1

            this.layoutGaurdianAddress.setItem(gaurdianAddressValue);
        }
        if ((dirtyFlags & 0x8000200000001L) != 0) {
            // api target 1

            this.layoutNomineeAddress.setItem(nomineeAddressValue);
        }
        // Converter.bindSpinnerData receives both the selected value and the inverse listener.
        // That is how a user's selection on mboundView10 is returned to identityStatus.
        if ((dirtyFlags & 0x8004000000001L) != 0) {
            // api target 1

            Converter.bindSpinnerData(this.mboundView10, identityStatusValue, mboundView10selectedValueAttrChanged);
        }
        if ((dirtyFlags & 0x8001000000001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView12, identificationNumberErrorValue);
        }
        // A null drawable here, from isValidPanNominee being false, removes the end icon.
        if ((dirtyFlags & 0x8000080000001L) != 0) {
            // api target 1

            this.mboundView12.setEndIconDrawable(isValidPanNomineeDrawable);
        }
        if ((dirtyFlags & 0x8000000008001L) != 0) {
            // api target 1

            this.mboundView12.setErrorEnabled(setErrorEnableValue);
            // One switch for all thirteen layouts: setErrorEnable false turns off error display on
            // each of them at once.
            this.mboundView19.setErrorEnabled(setErrorEnableValue);
            this.mboundView22.setErrorEnabled(setErrorEnableValue);
            this.mboundView25.setErrorEnabled(setErrorEnableValue);
            this.mboundView27.setErrorEnabled(setErrorEnableValue);
            this.mboundView29.setErrorEnabled(setErrorEnableValue);
            this.mboundView33.setErrorEnabled(setErrorEnableValue);
            this.mboundView40.setErrorEnabled(setErrorEnableValue);
            this.mboundView42.setErrorEnabled(setErrorEnableValue);
            this.mboundView44.setErrorEnabled(setErrorEnableValue);
            this.mboundView46.setErrorEnabled(setErrorEnableValue);
            this.mboundView50.setErrorEnabled(setErrorEnableValue);
            this.mboundView7.setErrorEnabled(setErrorEnableValue);
        }
        if ((dirtyFlags & 0x9000000000001L) != 0) {
            // api target 1

            this.mboundView17.setVisibility(isCheckPercentageVisibility);
            // isCheckPercentage controls two things: the visibility of mboundView17 and the
            // checked state of radioPercentage.
            CompoundButtonBindingAdapter.setChecked(this.radioPercentage, isCheckPercentageValue);
        }
        if ((dirtyFlags & 0x8000008000001L) != 0) {
            // api target 1

            this.mboundView18.setVisibility(isNomineePercentage2Visibility);
            // Label mboundView18 and input layout mboundView19 share one visibility, driven by
            // isNomineePercentage2.
            this.mboundView19.setVisibility(isNomineePercentage2Visibility);
        }
        if ((dirtyFlags & 0x8008000000001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.mboundView18, percentageShareNomineeLabel2Value);
        }
        if ((dirtyFlags & 0x8000000002001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView19, nomineePercentageError2Value);
        }
        if ((dirtyFlags & 0x8000100000001L) != 0) {
            // api target 1

            this.mboundView21.setVisibility(isNomineePercentage3Visibility);
            // mboundView21 and mboundView22 share the visibility from isNomineePercentage3.
            this.mboundView22.setVisibility(isNomineePercentage3Visibility);
        }
        if ((dirtyFlags & 0x8000000000401L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.mboundView21, percentageShareNomineeLabel3Value);
        }
        if ((dirtyFlags & 0x8000000010001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView22, nomineePercentageError3Value);
        }
        if ((dirtyFlags & 0x8000000080001L) != 0) {
            // api target 1

            this.mboundView24.setVisibility(isNomineePercentage1Visibility);
            // mboundView24 and mboundView25 share the visibility from isNomineePercentage1.
            this.mboundView25.setVisibility(isNomineePercentage1Visibility);
        }
        if ((dirtyFlags & 0x8000000004001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.mboundView24, percentageShareNomineeLabelCurrentValue);
        }
        if ((dirtyFlags & 0x8000004000001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView25, nomineePercentageErrorValue);
        }
        if ((dirtyFlags & 0x8000010000001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView27, nomineeEmailErrorValue);
        }
        if ((dirtyFlags & 0x8000000020001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView29, nomineeMobileErrorValue);
        }
        if ((dirtyFlags & 0x8000800000001L) != 0) {
            // api target 1

            this.mboundView3.setVisibility(showAddMoreVisibility);
        }
        // Sets the text of the same view whose visibility follows showAddMore just above.
        if ((dirtyFlags & 0x8000020000001L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.mboundView3, addMaxCountLabelValue);
        }
        if ((dirtyFlags & 0x8000000200001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView33, nomineeDobErrorValue);
        }
        if ((dirtyFlags & 0x8000000000003L) != 0) {
            // api target 1

            Converter.bindSpinnerData(this.mboundView37, gaudianRelationStatusValue, mboundView37selectedValueAttrChanged);
        }
        // While isGuardianIdentityEditable is false or unset, the guardian proof spinner cannot be
        // changed.
        if ((dirtyFlags & 0x8080000000001L) != 0) {
            // api target 1

            this.mboundView38.setEnabled(isGuardianIdentityEditableValue);
        }
        if ((dirtyFlags & 0x8000000000011L) != 0) {
            // api target 1

            Converter.bindSpinnerData(this.mboundView38, gardianIdentityStatusValue, mboundView38selectedValueAttrChanged);
        }
        if ((dirtyFlags & 0x8000040000001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView40, gaurdianidentificationNumberErrorValue);
        }
        if ((dirtyFlags & 0x8020000000001L) != 0) {
            // api target 1

            this.mboundView40.setEndIconDrawable(isValidPanDrawable);
        }
        if ((dirtyFlags & 0x8040000000001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView42, guardianNameErrorValue);
        }
        if ((dirtyFlags & 0x8800000000001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView44, guardianMobileErrorValue);
        }
        if ((dirtyFlags & 0x8000000000081L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView46, guardianEmailErrorValue);
        }
        if ((dirtyFlags & 0x8000000000009L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.mboundView5, nomineeTitleValue);
        }
        if ((dirtyFlags & 0x8000002000001L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView50, guardianDobErrorValue);
        }
        if ((dirtyFlags & 0x8000000000041L) != 0) {
            // api target 1

            CommonViewModel.setErrorMessage(this.mboundView7, nomineeNameErrorValue);
        }
        if ((dirtyFlags & 0x8000000000005L) != 0) {
            // api target 1

            this.mboundView9.setEnabled(isEditableValue);
        }
        if ((dirtyFlags & 0x8000000000101L) != 0) {
            // api target 1

            Converter.bindSpinnerData(this.mboundView9, relationStatusValue, mboundView9selectedValueAttrChanged);
        }
        if ((dirtyFlags & 0x8000000000000L) != 0) {
            // Remembers the listener just attached, so the next full rebind removes this one
            // before adding again.
            mOldEventItem = layoutNomineeAddressitem;
        }
        // The includes run after this layout, so they see the vm and item values just set on them.
        // executeBindingsOn does nothing for an include with no pending work.
        ViewDataBinding.executeBindingsOn(mboundView11);
        ViewDataBinding.executeBindingsOn(layoutNomineeAddress);
        ViewDataBinding.executeBindingsOn(layoutGaurdianAddress);
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.RadioGroup callbackArg_0, int callbackArg_1) {
        // localize variables for thread safety
        // item
        com.cynolin.uao.viewmodel.UAONomineeViewModel item1 = mItem;

        // sourceId is not checked, because only the radio group wrapper (id 3) calls this method.
        // With no view model set, the change is dropped.
        if (item1 != null) {
            // Receives the RadioGroup and the id of the newly checked button, as reported by the
            // group.
            item1.onRadioPercentageChange(callbackArg_0, callbackArg_1);
        }
    }
    /**
     * Serves both check boxes: id 4 is checkboxAsAddress and id 5 is chkboxSameAsNominee. Both
     * forward the button and its new state to the same event method, reading mEvent fresh in each
     * case. With no event set, the box changes state and nothing else happens.
     */
    @Override
    public final void _internalCallbackOnCheckedChanged1(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // event
        com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent event1 = mEvent;
        // event != null
        boolean event1JavaLangObjectNull = false;

        switch(sourceId) {
            case 5: {
                // event
                event1 = mEvent;

                event1JavaLangObjectNull = (event1) != (null);
                if (event1JavaLangObjectNull) {

                    // read event.onCheckedChanged(callbackArg_0, callbackArg_1)
                    event1.onCheckedChanged(callbackArg_0, callbackArg_1);
                }
                break;
            }
            case 4: {
                // event
                event1 = mEvent;

                event1JavaLangObjectNull = (event1) != (null);
                if (event1JavaLangObjectNull) {

                    // read event.onCheckedChanged(callbackArg_0, callbackArg_1)
                    event1.onCheckedChanged(callbackArg_0, callbackArg_1);
                }
                break;
            }
        }
    }
    /**
     * Routes clicks by source id: 1 is mboundView3, 2 is cancel, 6 is mboundView52 and 7 is
     * mboundView54. mItem is captured once before the switch, and a click with no view model set
     * does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.cynolin.uao.viewmodel.UAONomineeViewModel item1 = mItem;

        switch(sourceId) {
            // mboundView54 ends the flow through the view model's finish().
            case 7: {
                if (item1 != null) {

                    // read item.finish()
                    item1.finish();
                }
                break;
            }
            // The cancel button, visible only in edit mode, leaves editing through closeEditing().
            case 2: {
                if (item1 != null) {

                    // read item.closeEditing()
                    item1.closeEditing();
                }
                break;
            }
            // mboundView52 hands the form to submitNomineeData(), which works from the view-model
            // state the inverse listeners keep current.
            case 6: {
                if (item1 != null) {

                    // read item.submitNomineeData()
                    item1.submitNomineeData();
                }
                break;
            }
            // mboundView3, visible while showAddMore is true, asks the view model to add another
            // nominee.
            case 1: {
                if (item1 != null) {

                    // read item.addMoreNominee()
                    item1.addMoreNominee();
                }
                break;
            }
        }
    }
}
