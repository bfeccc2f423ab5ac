/*
 * Keeps the address-proof screen's views and a UAOAddressViewModel in step in both directions.
 * Setting item or event, or a change in any observed LiveData on item, ORs a bit into mDirtyFlags
 * and requests a rebind. executeBindings then copies and clears those flags under the lock,
 * rereads only the LiveData whose bit is set, and pushes the values into the matching views and
 * the two included bindings. In the other direction, text watchers and spinner selection listeners
 * write user input back into the view model's MutableLiveData, and numbered click callbacks are
 * routed through _internalCallbackOnClick to view model methods. Bits 0 to 27 follow the local
 * field ids in onFieldChange, bit 28 marks event, and bit 29 is the full-invalidate bit that every
 * mask includes.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.AbsSpinnerBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.BR;
import com.cynolin.uao.DIY;
import com.cynolin.uao.R;
import com.cynolin.uao.generated.callback.OnClickListener;
import com.cynolin.uao.model.ResidentModel;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Converter;
import com.cynolin.uao.mvvm.UIEvent;
import com.cynolin.uao.viewmodel.UAOAddressViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

/**
 * Implements OnClickListener.Listener so that each of the five click listeners built in the
 * constructor can call back into _internalCallbackOnClick with its own source id, instead of
 * holding a separate anonymous class per button.
 */
public class ActivityUaoAddressBindingImpl extends ActivityUaoAddressBinding implements OnClickListener.Listener {

    /**
     * Describes which slots of the mapped bindings array are filled by included layouts, so
     * mapBindings can inflate and bind them as child bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The 31 slots cover indexes 0 to 30 of the bindings array: 29 plain views plus the two
        // included bindings at 29 and 30.
        sIncludes = new ViewDataBinding.IncludedLayouts(31);
        // The view in slot 1 (headerLayout) hosts layout_tool, whose binding lands in slot 29 and
        // becomes toolLayout.
        sIncludes.setIncludes(1,
                new String[]{"layout_tool"},
                new int[]{29},
                new int[]{R.layout.layout_tool});
        // The view in slot 27 (the permanent address container passed to the base class) hosts
        // party_address_detail, whose binding lands in slot 30 and becomes layoutPermanentAddress.
        sIncludes.setIncludes(27,
                new String[]{"party_address_detail"},
                new int[]{30},
                new int[]{R.layout.party_address_detail});
        // No view is looked up by id alone; every captured view is found through its binding tag
        // or through the include table above.
        sViewsWithIds = null;
    }

    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootConstraintLayout;
    /**
     * Slot 1; its only role here is to carry the layout_tool include, so it just has its tag
     * cleared.
     */
    private final android.widget.LinearLayout headerLayout;
    /**
     * Child binding for the included toolbar layout; it shares this binding's lifecycle owner,
     * pending state and invalidation, and executeBindings runs it at the end of every pass.
     */
    private final LayoutToolBinding toolLayout;
    /**
     * Clicking it sends callback id 3, which calls item.onPreviewPermanentAddress().
     */
    private final android.widget.TextView previewPermanentAddressText;
    /**
     * Clicking it sends callback id 4, which calls item.onDeletePermanentAddressProof().
     */
    private final android.widget.TextView deletePermanentAddressText;
    /**
     * Text comes from item.nameTitle, refreshed when bit 0x800000 or the item or full-invalidate
     * bit is set.
     */
    private final TextView nameTitleText;
    /**
     * Receives item.firstNameError through CommonViewModel.setErrorMessage; the same pattern holds
     * for the middle name, last name and document number layouts below.
     */
    private final TextInputLayout firstNameLayout;
    private final TextInputLayout middleNameLayout;
    private final TextInputLayout lastNameLayout;
    private final TextInputLayout documentNumberLayout;
    /**
     * Besides its error text, its visibility follows item.isIssueDateVisible, with null or false
     * giving GONE.
     */
    private final TextInputLayout issueDateLayout;
    /**
     * Besides its error text, its visibility follows item.isExpDateVisible, with null or false
     * giving GONE.
     */
    private final TextInputLayout expDateLayout;
    /**
     * Its label switches between two string resources depending on item.isAddressSourceOKYC;
     * clicking it sends callback id 5 to item.submitResidentialData().
     */
    private final MaterialButton submitButton;
    /**
     * Shares one visibility value with okycSectionBottom, so the two sections always appear or
     * disappear together.
     */
    private final LinearLayout okycSectionTop;
    /**
     * This spinner and documentSubTypeSpinner get the same entries and the same selected position,
     * and only one of them is visible after a full rebind, so whichever is shown reflects
     * item.selectedDocumentString.
     */
    private final AppCompatSpinner documentTypeSpinner;
    /**
     * Visible only when DIY.getInstance().isEspresso() returns true; its selection listener writes
     * to the same item.selectedDocumentString as the other spinner.
     */
    private final AppCompatSpinner documentSubTypeSpinner;
    private final LinearLayout okycSectionBottom;
    @NonNull
    private final MaterialButton capturePermanentAddressButton;
    /**
     * Slot 8; its visibility follows item.isDocDetailsVisible, with null or false giving GONE.
     */
    private final android.widget.LinearLayout mboundView8;
    /**
     * Slot 9; its visibility follows item.isPermanentPreviewAvailable, with null or false giving
     * GONE.
     */
    private final android.widget.LinearLayout mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener cancelClickListener;
    /**
     * Built with source id 5; attached to submitButton only on passes that carry the
     * full-invalidate bit.
     */
    @Nullable
    private final android.view.View.OnClickListener submitClickListener;
    /**
     * Built with source id 4; attached to deletePermanentAddressText on full passes.
     */
    @Nullable
    private final android.view.View.OnClickListener deleteClickListener;
    /**
     * Built with source id 2; attached to capturePermanentAddressButton on full passes.
     */
    @Nullable
    private final View.OnClickListener captureClickListener;
    /**
     * Built with source id 3; attached to previewPermanentAddressText on full passes.
     */
    @Nullable
    private final android.view.View.OnClickListener previewClickListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView4androidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        // Runs when the user picks an entry in documentTypeSpinner: the selected position is
        // turned into a value through Converter.toItem with item.documentTagDataList and written
        // into item.selectedDocumentString. That write marks bit 0x2000, and the next pass moves
        // both spinners to the matching position;
        // AdapterViewBindingAdapter.setSelectedItemPosition leaves a spinner alone when it already
        // sits there, so the echo stops after one round.
        @Override
        public void onChange() {
            // Inverse of item.selectedDocumentString
            int selectedItemIndex = documentTypeSpinner.getSelectedItemPosition();
            // item != null
            UAOAddressViewModel toUpdate = mItem;
            // mItem is read once into a local, so a concurrent setItem cannot swap the model
            // between the null check and the write.
            boolean conditionOfOuterMostRelation = (toUpdate != null);
            // With no item bound the selection is dropped; nothing is stored and no exception is
            // thrown.
            if (conditionOfOuterMostRelation) {
                // item.selectedDocumentString != null
                MutableLiveData<String> innerMostRelation = toUpdate.selectedDocumentString;
                // The LiveData field itself may still be null on a partly built model, so it is
                // checked separately before setValue.
                boolean conditionOfInnerMostRelation = (innerMostRelation != null);
                // setValue, unlike postValue, must run on the main thread; selection callbacks
                // arrive there, so observers see the new value before this method returns.
                if (conditionOfInnerMostRelation) {
                    // item.selectedDocumentString = data
                    innerMostRelation.setValue(Converter.toItem(toUpdate.documentTagDataList, selectedItemIndex));
                }
            }
        }
    };
    /**
     * Same path as the documentTypeSpinner listener but reading documentSubTypeSpinner, so a
     * choice in either spinner lands in the single item.selectedDocumentString.
     */
    private InverseBindingListener mboundView5androidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.selectedDocumentString
            int selectedItemIndex = documentSubTypeSpinner.getSelectedItemPosition();
            // item != null
            UAOAddressViewModel toUpdate = mItem;
            boolean conditionOfOuterMostRelation = (toUpdate != null);
            if (conditionOfOuterMostRelation) {
                // item.selectedDocumentString != null
                MutableLiveData<String> innerMostRelation = toUpdate.selectedDocumentString;
                boolean conditionOfInnerMostRelation = (innerMostRelation != null);
                if (conditionOfInnerMostRelation) {
                    // item.selectedDocumentString = data
                    innerMostRelation.setValue(Converter.toItem(toUpdate.documentTagDataList, selectedItemIndex));
                }
            }
        }
    };
    /**
     * Text watcher callback for the document number field: reads the field's current text as a
     * String and stores it in item.documentNumber. The write marks bit 0x4000000 through
     * onChangeItemDocumentNumber, and the next pass sets the same text back;
     * TextViewBindingAdapter.setText skips a view whose content already matches, so typing is not
     * interrupted.
     */
    private InverseBindingListener documentNumberandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.documentNumber
            String callbackArg_0 = TextViewBindingAdapter.getTextString(documentNumber);
            // item != null
            UAOAddressViewModel item = mItem;
            // item.documentNumber != null
            boolean item_DocumentNumberJavaLangObjectNull = false;

            // The flag is reused: first it records that item exists, then that item.documentNumber
            // exists; only when both checks pass is the text stored.
            item_DocumentNumberJavaLangObjectNull = (item) != (null);
            if (item_DocumentNumberJavaLangObjectNull) {
                MutableLiveData<String> itemDocumentNumber = item.documentNumber;

                item_DocumentNumberJavaLangObjectNull = (itemDocumentNumber) != (null);
                if (item_DocumentNumberJavaLangObjectNull) {
                    // The cast is redundant because getTextString already returns a String; a null
                    // item or LiveData means the edit stays only in the view.
                    itemDocumentNumber.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies each edit of the first-name field into item.firstName; the resulting bit 0x8 makes
     * the next pass reapply the text, which the adapter ignores when it is unchanged.
     */
    private InverseBindingListener edtFirstNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.firstName
            String callbackArg_0 = TextViewBindingAdapter.getTextString(edtFirstName);
            // item != null
            UAOAddressViewModel item = mItem;
            // item.firstName != null
            boolean item_FirstNameJavaLangObjectNull = false;

            // An unbound item makes the edit a no-op; the field keeps the typed text, but nothing
            // reaches the model.
            item_FirstNameJavaLangObjectNull = (item) != (null);
            if (item_FirstNameJavaLangObjectNull) {
                MutableLiveData<String> itemFirstName = item.firstName;

                item_FirstNameJavaLangObjectNull = (itemFirstName) != (null);
                if (item_FirstNameJavaLangObjectNull) {
                    itemFirstName.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies each edit of the last-name field into item.lastName, which later marks bit 0x80000.
     */
    private InverseBindingListener edtLastNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.lastName
            String callbackArg_0 = TextViewBindingAdapter.getTextString(edtLastName);
            // item != null
            UAOAddressViewModel item = mItem;
            // item.lastName != null
            boolean item_LastNameJavaLangObjectNull = false;

            item_LastNameJavaLangObjectNull = (item) != (null);
            if (item_LastNameJavaLangObjectNull) {
                MutableLiveData<String> itemLastName = item.lastName;

                item_LastNameJavaLangObjectNull = (itemLastName) != (null);
                if (item_LastNameJavaLangObjectNull) {
                    itemLastName.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies each edit of the middle-name field into item.middleName, which later marks bit 0x200.
     */
    private InverseBindingListener edtMiddleNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.middleName
            String callbackArg_0 = TextViewBindingAdapter.getTextString(edtMiddleName);
            // item != null
            UAOAddressViewModel item = mItem;
            // item.middleName != null
            boolean item_MiddleNameJavaLangObjectNull = false;

            item_MiddleNameJavaLangObjectNull = (item) != (null);
            if (item_MiddleNameJavaLangObjectNull) {
                MutableLiveData<String> itemMiddleName = item.middleName;

                item_MiddleNameJavaLangObjectNull = (itemMiddleName) != (null);
                if (item_MiddleNameJavaLangObjectNull) {
                    itemMiddleName.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies each edit of the expiry date field into item.expDate, which later marks bit 0x100.
     */
    private InverseBindingListener expiryDateEtandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.expDate
            String callbackArg_0 = TextViewBindingAdapter.getTextString(expiryDateEt);
            // item != null
            UAOAddressViewModel item = mItem;
            // item.expDate != null
            boolean item_ExpDateJavaLangObjectNull = false;

            item_ExpDateJavaLangObjectNull = (item) != (null);
            if (item_ExpDateJavaLangObjectNull) {
                MutableLiveData<String> itemExpDate = item.expDate;

                item_ExpDateJavaLangObjectNull = (itemExpDate) != (null);
                if (item_ExpDateJavaLangObjectNull) {
                    itemExpDate.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies text changes of imgTitileBack into item.imgtitleBack, which later marks bit 0x1000;
     * the view's visibility is driven separately by item.isAddressImageBack.
     */
    private InverseBindingListener imgTitileBackandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.imgtitleBack
            String callbackArg_0 = TextViewBindingAdapter.getTextString(imgTitileBack);
            // item != null
            UAOAddressViewModel item = mItem;
            // item.imgtitleBack != null
            boolean item_ImgtitleBackJavaLangObjectNull = false;

            item_ImgtitleBackJavaLangObjectNull = (item) != (null);
            if (item_ImgtitleBackJavaLangObjectNull) {
                MutableLiveData<String> itemImgtitleBack = item.imgtitleBack;

                item_ImgtitleBackJavaLangObjectNull = (itemImgtitleBack) != (null);
                if (item_ImgtitleBackJavaLangObjectNull) {
                    itemImgtitleBack.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies text changes of imgTitileFront into item.imgtitleFront, which later marks bit 0x1
     * through local field 0.
     */
    private InverseBindingListener imgTitileFrontandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.imgtitleFront
            String callbackArg_0 = TextViewBindingAdapter.getTextString(imgTitileFront);
            // item != null
            UAOAddressViewModel item = mItem;
            // item.imgtitleFront != null
            boolean item_ImgtitleFrontJavaLangObjectNull = false;

            item_ImgtitleFrontJavaLangObjectNull = (item) != (null);
            if (item_ImgtitleFrontJavaLangObjectNull) {
                MutableLiveData<String> itemImgtitleFront = item.imgtitleFront;

                item_ImgtitleFrontJavaLangObjectNull = (itemImgtitleFront) != (null);
                if (item_ImgtitleFrontJavaLangObjectNull) {
                    itemImgtitleFront.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies each edit of the issue date field into item.issueDate, which later marks bit 0x10.
     */
    private InverseBindingListener issueDateEtandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.issueDate
            String callbackArg_0 = TextViewBindingAdapter.getTextString(issueDateEt);
            // item != null
            UAOAddressViewModel item = mItem;
            // item.issueDate != null
            boolean item_IssueDateJavaLangObjectNull = false;

            item_IssueDateJavaLangObjectNull = (item) != (null);
            if (item_IssueDateJavaLangObjectNull) {
                MutableLiveData<String> itemIssueDate = item.issueDate;

                item_IssueDateJavaLangObjectNull = (itemIssueDate) != (null);
                if (item_IssueDateJavaLangObjectNull) {
                    itemIssueDate.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Pending-work bitmask guarded by synchronized(this). Bit n for n from 0 to 27 is local field
     * n in onFieldChange, 0x10000000 is event and 0x20000000 means refresh everything. Starting at
     * -1 is only a placeholder, because the constructor ends with invalidateAll, which overwrites
     * it with 0x20000000.
     */
    private long mDirtyFlags = -1L;

    /**
     * Entry point used when inflating: mapBindings walks root and fills a 31-slot array with the
     * tagged views and the two included bindings described by sIncludes, then hands it to the
     * private constructor.
     */
    public ActivityUaoAddressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }

    /**
     * Casts each slot of the mapped array to its view type, so any layout change that moves a view
     * to another slot index must be matched here and in the base class arguments.
     */
    private ActivityUaoAddressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 28 tells the base class how many local field ids (0 to 27) this binding can register
        // observers under; onFieldChange and every updateLiveDataRegistration call must stay below
        // it.
        super(bindingComponent, root, 28
                , (android.widget.ImageView) bindings[2]
                , (com.google.android.material.textfield.TextInputEditText) bindings[22]
                , (com.google.android.material.textfield.TextInputEditText) bindings[16]
                , (com.google.android.material.textfield.TextInputEditText) bindings[20]
                , (com.google.android.material.textfield.TextInputEditText) bindings[18]
                , (com.google.android.material.textfield.TextInputEditText) bindings[26]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[10]
                , (com.google.android.material.textfield.TextInputEditText) bindings[24]
                , (com.cynolin.uao.databinding.PartyAddressDetailBinding) bindings[30]
                , (android.widget.LinearLayout) bindings[27]
        );
        // mapBindings finds views through the tags the layout carries; once a view is captured its
        // tag is cleared so the tag is free for other use at runtime.
        this.cancel.setTag(null);
        this.documentNumber.setTag(null);
        this.edtFirstName.setTag(null);
        this.edtLastName.setTag(null);
        this.edtMiddleName.setTag(null);
        this.expiryDateEt.setTag(null);
        this.imgTitileBack.setTag(null);
        this.imgTitileFront.setTag(null);
        this.issueDateEt.setTag(null);
        // Registers the included address detail binding as a child so its changes reach this
        // binding; layoutPermanentAddress is a base class field filled from slot 30.
        setContainedBinding(this.layoutPermanentAddress);
        this.rootConstraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootConstraintLayout.setTag(null);
        this.headerLayout = (android.widget.LinearLayout) bindings[1];
        this.headerLayout.setTag(null);
        // Slot 29 holds the binding for the layout_tool include hosted in headerLayout; it is
        // registered as a child like the address detail binding.
        this.toolLayout = (LayoutToolBinding) bindings[29];
        setContainedBinding(this.toolLayout);
        this.previewPermanentAddressText = (android.widget.TextView) bindings[12];
        this.previewPermanentAddressText.setTag(null);
        this.deletePermanentAddressText = (android.widget.TextView) bindings[13];
        this.deletePermanentAddressText.setTag(null);
        this.nameTitleText = (android.widget.TextView) bindings[14];
        this.nameTitleText.setTag(null);
        this.firstNameLayout = (TextInputLayout) bindings[15];
        this.firstNameLayout.setTag(null);
        this.middleNameLayout = (TextInputLayout) bindings[17];
        this.middleNameLayout.setTag(null);
        this.lastNameLayout = (TextInputLayout) bindings[19];
        this.lastNameLayout.setTag(null);
        this.documentNumberLayout = (TextInputLayout) bindings[21];
        this.documentNumberLayout.setTag(null);
        this.issueDateLayout = (TextInputLayout) bindings[23];
        this.issueDateLayout.setTag(null);
        this.expDateLayout = (TextInputLayout) bindings[25];
        this.expDateLayout.setTag(null);
        this.submitButton = (MaterialButton) bindings[28];
        this.submitButton.setTag(null);
        this.okycSectionTop = (LinearLayout) bindings[3];
        this.okycSectionTop.setTag(null);
        this.documentTypeSpinner = (AppCompatSpinner) bindings[4];
        this.documentTypeSpinner.setTag(null);
        this.documentSubTypeSpinner = (AppCompatSpinner) bindings[5];
        this.documentSubTypeSpinner.setTag(null);
        this.capturePermanentAddressButton = (MaterialButton) bindings[6];
        this.capturePermanentAddressButton.setTag(null);
        this.okycSectionBottom = (LinearLayout) bindings[7];
        this.okycSectionBottom.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.permanentAddressLayout.setTag(null);
        // Attaches this binding to the root view so it can later be fetched from that view.
        setRootTag(root);
        // listeners
        cancelClickListener = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        // Ids 1 to 5 are the case labels in _internalCallbackOnClick: 1 cancel, 2 capture, 3
        // preview, 4 delete, 5 submit. Changing a number here without changing the matching case
        // sends the click to the wrong view model method.
        deleteClickListener = new com.cynolin.uao.generated.callback.OnClickListener(this, 4);
        submitClickListener = new com.cynolin.uao.generated.callback.OnClickListener(this, 5);
        captureClickListener = new com.cynolin.uao.generated.callback.OnClickListener(this, 2);
        previewClickListener = new com.cynolin.uao.generated.callback.OnClickListener(this, 3);
        // Sets only the full-invalidate bit and asks for a rebind, so the first executeBindings
        // pass attaches listeners, spinner visibility and every bound value.
        invalidateAll();
    }

    /**
     * Local field 1, registered by setItem on the view model itself. A whole-object notification
     * sets bit 0x2, which is part of every item-dependent mask, so all item-derived views are
     * refreshed; any other field id returns false and asks for nothing.
     */
    private boolean onChangeItem(UAOAddressViewModel item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 26 for item.documentNumber; bit 0x4000000 makes the next pass reread the value
     * and set the document number text (mask 0x24000002).
     */
    private boolean onChangeItemDocumentNumber(MutableLiveData<String> itemDocumentNumber, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 22 for item.documentNumberError; bit 0x400000 drives the error shown on
     * documentNumberLayout.
     */
    private boolean onChangeItemDocumentNumberError(MutableLiveData<String> itemDocumentNumberError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 16 for item.documentNumberHint; bit 0x10000 drives the hint of the document
     * number field.
     */
    private boolean onChangeItemDocumentNumberHint(MutableLiveData<String> itemDocumentNumberHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 8 for item.expDate; bit 0x100 drives the expiry date text.
     */
    private boolean onChangeItemExpDate(MutableLiveData<String> itemExpDate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 14 for item.expDateError; bit 0x4000 drives the error on expDateLayout.
     */
    private boolean onChangeItemExpDateError(MutableLiveData<String> itemExpDateError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 3 for item.firstName. For example, typing a name sets this bit 0x8, and
     * executeBindings tests 0x2000000a, which is 0x20000000 | 0x8 | 0x2, so the first-name block
     * runs and reapplies the text.
     */
    private boolean onChangeItemFirstName(MutableLiveData<String> itemFirstName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 24 for item.firstNameError; bit 0x1000000 drives the error on firstNameLayout.
     */
    private boolean onChangeItemFirstNameError(MutableLiveData<String> itemFirstNameError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 12 for item.imgtitleBack; bit 0x1000 drives the text of imgTitileBack.
     */
    private boolean onChangeItemImgtitleBack(MutableLiveData<String> itemImgtitleBack, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 0 for item.imgtitleFront; bit 0x1 drives the text of imgTitileFront through mask
     * 0x20000003.
     */
    private boolean onChangeItemImgtitleFront(MutableLiveData<String> itemImgtitleFront, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 20 for item.isAddressImageBack; bit 0x100000 drives the visibility of
     * imgTitileBack.
     */
    private boolean onChangeItemIsAddressImageBack(MutableLiveData<Boolean> itemIsAddressImageBack, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 21 for item.isAddressImageFront; bit 0x200000 drives the visibility of
     * imgTitileFront.
     */
    private boolean onChangeItemIsAddressImageFront(MutableLiveData<Boolean> itemIsAddressImageFront, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 7 for item.isAddressSourceOKYC; bit 0x80 recomputes both the submit button label
     * and the shared visibility of the two OKYC sections.
     */
    private boolean onChangeItemIsAddressSourceOKYC(MutableLiveData<Boolean> itemIsAddressSourceOKYC, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 6 for item.isDocDetailsVisible; bit 0x40 drives the visibility of mboundView8.
     */
    private boolean onChangeItemIsDocDetailsVisible(MutableLiveData<Boolean> itemIsDocDetailsVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 10 for item.isExpDateVisible; bit 0x400 drives the visibility of expDateLayout.
     */
    private boolean onChangeItemIsExpDateVisible(MutableLiveData<Boolean> itemIsExpDateVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 5 for item.isIssueDateVisible; bit 0x20 drives the visibility of
     * issueDateLayout.
     */
    private boolean onChangeItemIsIssueDateVisible(MutableLiveData<Boolean> itemIsIssueDateVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 25 for item.isPermanentAddressUpload; bit 0x2000000 drives the capture button's
     * visibility.
     */
    private boolean onChangeItemIsPermanentAddressUpload(MutableLiveData<Boolean> itemIsPermanentAddressUpload, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 27, the highest id allowed by the count of 28, for
     * item.isPermanentPreviewAvailable; bit 0x8000000 drives the visibility of mboundView9.
     */
    private boolean onChangeItemIsPermanentPreviewAvailable(MutableLiveData<Boolean> itemIsPermanentPreviewAvailable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 4 for item.issueDate; bit 0x10 drives the issue date text.
     */
    private boolean onChangeItemIssueDate(MutableLiveData<String> itemIssueDate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 11 for item.issueDateError; bit 0x800 drives the error on issueDateLayout.
     */
    private boolean onChangeItemIssueDateError(MutableLiveData<String> itemIssueDateError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 19 for item.lastName; bit 0x80000 drives the last-name text.
     */
    private boolean onChangeItemLastName(MutableLiveData<String> itemLastName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 15 for item.lastNameError; bit 0x8000 drives the error on lastNameLayout.
     */
    private boolean onChangeItemLastNameError(MutableLiveData<String> itemLastNameError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 9 for item.middleName; bit 0x200 drives the middle-name text.
     */
    private boolean onChangeItemMiddleName(MutableLiveData<String> itemMiddleName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 18 for item.middleNameError; bit 0x40000 drives the error on middleNameLayout.
     */
    private boolean onChangeItemMiddleNameError(MutableLiveData<String> itemMiddleNameError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 23 for item.nameTitle; bit 0x800000 drives nameTitleText.
     */
    private boolean onChangeItemNameTitle(MutableLiveData<String> itemNameTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 17 for item.permanentAddress; bit 0x20000 makes the next pass hand the current
     * ResidentModel to the included address detail binding.
     */
    private boolean onChangeItemPermanentAddress(MutableLiveData<ResidentModel> itemPermanentAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 13 for item.selectedDocumentString; bit 0x2000 recomputes the selected position
     * for both spinners.
     */
    private boolean onChangeItemSelectedDocumentString(MutableLiveData<String> itemSelectedDocumentString, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 2 for the included address detail binding; bit 0x4 keeps hasPendingBindings true
     * until a pass runs, and that pass ends by executing the child's own bindings.
     */
    private boolean onChangeLayoutPermanentAddress(PartyAddressDetailBinding layoutPermanentAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Called by the base class when an observed object reports a change; the local field id picks
     * the handler, and a true result makes the base class schedule a rebind. The casts assume each
     * id was registered with the type listed here, so moving an updateLiveDataRegistration id
     * means changing its case too.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case id must equal the id passed to updateLiveDataRegistration (or
        // updateRegistration for 1) in executeBindings and setItem, and its handler's bit must be
        // the one tested by that field's masks.
        switch (localFieldId) {
            case 0:
                return onChangeItemImgtitleFront((MutableLiveData<String>) object, fieldId);
            case 1:
                return onChangeItem((UAOAddressViewModel) object, fieldId);
            case 2:
                return onChangeLayoutPermanentAddress((PartyAddressDetailBinding) object, fieldId);
            case 3:
                return onChangeItemFirstName((MutableLiveData<String>) object, fieldId);
            case 4:
                return onChangeItemIssueDate((MutableLiveData<String>) object, fieldId);
            case 5:
                return onChangeItemIsIssueDateVisible((MutableLiveData<Boolean>) object, fieldId);
            case 6:
                return onChangeItemIsDocDetailsVisible((MutableLiveData<Boolean>) object, fieldId);
            case 7:
                return onChangeItemIsAddressSourceOKYC((MutableLiveData<Boolean>) object, fieldId);
            case 8:
                return onChangeItemExpDate((MutableLiveData<String>) object, fieldId);
            case 9:
                return onChangeItemMiddleName((MutableLiveData<String>) object, fieldId);
            case 10:
                return onChangeItemIsExpDateVisible((MutableLiveData<Boolean>) object, fieldId);
            case 11:
                return onChangeItemIssueDateError((MutableLiveData<String>) object, fieldId);
            case 12:
                return onChangeItemImgtitleBack((MutableLiveData<String>) object, fieldId);
            case 13:
                return onChangeItemSelectedDocumentString((MutableLiveData<String>) object, fieldId);
            case 14:
                return onChangeItemExpDateError((MutableLiveData<String>) object, fieldId);
            case 15:
                return onChangeItemLastNameError((MutableLiveData<String>) object, fieldId);
            case 16:
                return onChangeItemDocumentNumberHint((MutableLiveData<String>) object, fieldId);
            case 17:
                return onChangeItemPermanentAddress((MutableLiveData<ResidentModel>) object, fieldId);
            case 18:
                return onChangeItemMiddleNameError((MutableLiveData<String>) object, fieldId);
            case 19:
                return onChangeItemLastName((MutableLiveData<String>) object, fieldId);
            case 20:
                return onChangeItemIsAddressImageBack((MutableLiveData<Boolean>) object, fieldId);
            case 21:
                return onChangeItemIsAddressImageFront((MutableLiveData<Boolean>) object, fieldId);
            case 22:
                return onChangeItemDocumentNumberError((MutableLiveData<String>) object, fieldId);
            case 23:
                return onChangeItemNameTitle((MutableLiveData<String>) object, fieldId);
            case 24:
                return onChangeItemFirstNameError((MutableLiveData<String>) object, fieldId);
            case 25:
                return onChangeItemIsPermanentAddressUpload((MutableLiveData<Boolean>) object, fieldId);
            case 26:
                return onChangeItemDocumentNumber((MutableLiveData<String>) object, fieldId);
            case 27:
                return onChangeItemIsPermanentPreviewAvailable((MutableLiveData<Boolean>) object, fieldId);
        }
        // Ids with no case, such as 28 and above, are ignored and cause no rebind.
        return false;
    }

    /**
     * Receives clicks from the five listeners built in the constructor and calls the view model
     * method chosen by sourceId; with no item bound, any click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item != null
        boolean item_JavaLangObjectNull = false;
        // item
        UAOAddressViewModel item = mItem;

        // An unknown sourceId matches no case and the click is dropped.
        switch (sourceId) {
            // Id 1 belongs to cancel, the image view passed in slot 2.
            case 1: {
                // item != null
                item_JavaLangObjectNull = (item) != (null);
                if (item_JavaLangObjectNull) {
                    item.cancel();
                }
                break;
            }
            case 4: {
                // item != null
                item_JavaLangObjectNull = (item) != (null);
                if (item_JavaLangObjectNull) {
                    item.onDeletePermanentAddressProof();
                }
                break;
            }
            case 5: {
                // item != null
                item_JavaLangObjectNull = (item) != (null);
                if (item_JavaLangObjectNull) {
                    item.submitResidentialData();
                }
                break;
            }
            case 2: {
                // item != null
                item_JavaLangObjectNull = (item) != (null);
                if (item_JavaLangObjectNull) {
                    item.capturePermanentAddressProof();
                }
                break;
            }
            case 3: {
                // item != null
                item_JavaLangObjectNull = (item) != (null);
                if (item_JavaLangObjectNull) {
                    item.onPreviewPermanentAddress();
                }
                break;
            }
        }
    }

    /**
     * Reports outstanding work if any local dirty bit is set or either included binding still has
     * its own pending bindings, checked in that order.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolLayout.hasPendingBindings()) {
            return true;
        }
        if (layoutPermanentAddress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Marks everything for refresh by replacing the flags with 0x20000000 rather than ORing it in;
     * since every mask in executeBindings includes this bit, the next pass rereads all values and
     * reattaches every listener.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20000000L;
        }
        // The included bindings are invalidated too, so they also refresh fully when
        // executeBindings reaches executeBindingsOn.
        toolLayout.invalidateAll();
        layoutPermanentAddress.invalidateAll();
        requestRebind();
    }

    /**
     * The owner is passed on to both included bindings so their LiveData observers follow the same
     * lifecycle; without an owner, LiveData changes are not observed and the views stop updating
     * on their own.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolLayout.setLifecycleOwner(lifecycleOwner);
        layoutPermanentAddress.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Generic setter keyed by BR ids: only BR.item and BR.event are accepted, and any other id
     * returns false without touching state; a value of the wrong type fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((UAOAddressViewModel) variable);
        } else if (BR.event == variableId) {
            setEvent((UIEvent.ResidentialDetailsEvent) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The event is not observed, so only a new call to setEvent or a full invalidate pushes it
     * again; its bit 0x10000000 is tested only by the mask 0x30000000 that forwards it to the
     * address detail binding.
     */
    @Override
    public void setEvent(@Nullable UIEvent.ResidentialDetailsEvent Event) {
        this.mEvent = Event;
        synchronized (this) {
            mDirtyFlags |= 0x10000000L;
        }
        // notifyPropertyChanged lets anything listening on this binding learn that event changed
        // before the rebind runs.
        notifyPropertyChanged(BR.event);
        super.requestRebind();
    }

    /**
     * Binding a new view model, or null, marks bit 0x2, which every item-dependent mask includes,
     * so the next pass rereads all of its LiveData and moves each registration to the new object.
     */
    @Override
    public void setItem(@Nullable UAOAddressViewModel Item) {
        // Registers the view model itself under local field 1 before storing it, dropping the
        // observer on any previously bound model.
        updateRegistration(1, Item);
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    /**
     * Applies pending changes: a snapshot of the flags decides which values are reread from item
     * and which views are updated. Each value is read under a mask and written under the same
     * mask, so a local left at its default is never applied; changing one mask without its partner
     * would push a null or 0 into a view.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshotting and clearing in one locked step means a change arriving while this pass
            // runs sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // item and event are read once into locals so the whole pass works on one consistent pair
        // even if a setter runs meanwhile.
        UAOAddressViewModel item = mItem;
        UIEvent.ResidentialDetailsEvent event = mEvent;
        String imgtitleFrontValue = null;
        String firstNameValue = null;
        String issueDateValue = null;
        // The int locals default to 0, which equals View.VISIBLE, and the String and object locals
        // default to null; they are only used when their mask matched.
        int issueDateVisibility = 0;
        int docDetailsVisibility = 0;
        String submitButtonText = null;
        int okycSectionVisibility = 0;
        String expDateValue = null;
        String middleNameValue = null;
        int expDateVisibility = 0;
        String issueDateErrorValue = null;
        String imgtitleBackValue = null;
        List documentTagDataList = null;
        int selectedDocumentPosition = 0;
        String expDateErrorValue = null;
        String lastNameErrorValue = null;
        String documentNumberHintValue = null;
        ResidentModel permanentAddressValue = null;
        String middleNameErrorValue = null;
        String lastNameValue = null;
        int imageBackVisibility = 0;
        int imageFrontVisibility = 0;
        String documentNumberErrorValue = null;
        String nameTitleValue = null;
        String firstNameErrorValue = null;
        int captureButtonVisibility = 0;
        String documentNumberValue = null;
        int permanentPreviewVisibility = 0;

        // 0x2ffffffbL covers bits 0, 1, 3 to 27 and 29, that is every item-related bit plus full
        // invalidate, leaving out 0x4 for the address detail child and 0x10000000 for event,
        // neither of which needs any value from item.
        if ((dirtyFlags & 0x2ffffffbL) != 0) {
            // Each block below follows one pattern: mask = 0x20000002 | its field's bit, the
            // LiveData is taken from item when item is non-null, registered under its local id,
            // and read if present.
            if ((dirtyFlags & 0x20000003L) != 0) {
                LiveData<String> itemImgtitleFront = null;
                if (item != null) {
                    itemImgtitleFront = item.imgtitleFront;
                }
                // Registering null, as happens when item is null, removes any observer left on the
                // old LiveData for this id, so a replaced model no longer triggers rebinds.
                updateLiveDataRegistration(0, itemImgtitleFront);
                if (itemImgtitleFront != null) {
                    imgtitleFrontValue = itemImgtitleFront.getValue();
                }
            }
            if ((dirtyFlags & 0x2000000aL) != 0) {
                LiveData<String> itemFirstName = null;
                if (item != null) {
                    itemFirstName = item.firstName;
                }
                updateLiveDataRegistration(3, itemFirstName);
                if (itemFirstName != null) {
                    firstNameValue = itemFirstName.getValue();
                }
            }
            if ((dirtyFlags & 0x20000012L) != 0) {
                LiveData<String> itemIssueDate = null;
                if (item != null) {
                    itemIssueDate = item.issueDate;
                }
                updateLiveDataRegistration(4, itemIssueDate);
                if (itemIssueDate != null) {
                    issueDateValue = itemIssueDate.getValue();
                }
            }
            if ((dirtyFlags & 0x20000022L) != 0) {
                LiveData<Boolean> itemIsIssueDateVisible = null;
                if (item != null) {
                    itemIsIssueDateVisible = item.isIssueDateVisible;
                }
                updateLiveDataRegistration(5, itemIsIssueDateVisible);
                // safeUnbox turns a null Boolean into false, so a missing LiveData or an unset
                // value hides the issue date layout.
                boolean issueDateVisible = ViewDataBinding.safeUnbox(
                        itemIsIssueDateVisible != null ? itemIsIssueDateVisible.getValue() : null);
                if ((dirtyFlags & 0x20000022L) != 0) {
                    if (issueDateVisible) {
                        dirtyFlags |= 0x200000000000L;
                    } else {
                        dirtyFlags |= 0x100000000000L;
                    }
                }
                // For example, isIssueDateVisible holding true gives View.VISIBLE (0); holding
                // null or false gives View.GONE (8).
                issueDateVisibility = issueDateVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x20000042L) != 0) {
                LiveData<Boolean> itemIsDocDetailsVisible = null;
                if (item != null) {
                    itemIsDocDetailsVisible = item.isDocDetailsVisible;
                }
                updateLiveDataRegistration(6, itemIsDocDetailsVisible);
                boolean docDetailsVisible = ViewDataBinding.safeUnbox(
                        itemIsDocDetailsVisible != null ? itemIsDocDetailsVisible.getValue() : null);
                if ((dirtyFlags & 0x20000042L) != 0) {
                    if (docDetailsVisible) {
                        dirtyFlags |= 0x20000000000L;
                    } else {
                        dirtyFlags |= 0x10000000000L;
                    }
                }
                docDetailsVisibility = docDetailsVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x20000082L) != 0) {
                LiveData<Boolean> itemIsAddressSourceOKYC = null;
                if (item != null) {
                    itemIsAddressSourceOKYC = item.isAddressSourceOKYC;
                }
                updateLiveDataRegistration(7, itemIsAddressSourceOKYC);
                boolean addressSourceOKYC = ViewDataBinding.safeUnbox(
                        itemIsAddressSourceOKYC != null ? itemIsAddressSourceOKYC.getValue() : null);
                if ((dirtyFlags & 0x20000082L) != 0) {
                    if (addressSourceOKYC) {
                        dirtyFlags |= 0x200000000L | 0x800000000000L;
                    } else {
                        dirtyFlags |= 0x100000000L | 0x400000000000L;
                    }
                }
                // OKYC sections are hidden once the address came from OKYC
                okycSectionVisibility = addressSourceOKYC ? View.GONE : View.VISIBLE;
                // With isAddressSourceOKYC null, safeUnbox gives false, so the OKYC sections stay
                // VISIBLE and the label is lang_save_n_continue; true hides both sections and uses
                // lang_continue.
                submitButtonText = submitButton.getResources().getString(
                        addressSourceOKYC ? R.string.lang_continue : R.string.lang_save_n_continue);
            }
            if ((dirtyFlags & 0x20000102L) != 0) {
                LiveData<String> itemExpDate = null;
                if (item != null) {
                    itemExpDate = item.expDate;
                }
                updateLiveDataRegistration(8, itemExpDate);
                if (itemExpDate != null) {
                    expDateValue = itemExpDate.getValue();
                }
            }
            if ((dirtyFlags & 0x20000202L) != 0) {
                LiveData<String> itemMiddleName = null;
                if (item != null) {
                    itemMiddleName = item.middleName;
                }
                updateLiveDataRegistration(9, itemMiddleName);
                if (itemMiddleName != null) {
                    middleNameValue = itemMiddleName.getValue();
                }
            }
            if ((dirtyFlags & 0x20000402L) != 0) {
                LiveData<Boolean> itemIsExpDateVisible = null;
                if (item != null) {
                    itemIsExpDateVisible = item.isExpDateVisible;
                }
                updateLiveDataRegistration(10, itemIsExpDateVisible);
                boolean expDateVisible = ViewDataBinding.safeUnbox(
                        itemIsExpDateVisible != null ? itemIsExpDateVisible.getValue() : null);
                if ((dirtyFlags & 0x20000402L) != 0) {
                    if (expDateVisible) {
                        dirtyFlags |= 0x2000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000L;
                    }
                }
                expDateVisibility = expDateVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x20000802L) != 0) {
                LiveData<String> itemIssueDateError = null;
                if (item != null) {
                    itemIssueDateError = item.issueDateError;
                }
                updateLiveDataRegistration(11, itemIssueDateError);
                if (itemIssueDateError != null) {
                    issueDateErrorValue = itemIssueDateError.getValue();
                }
            }
            if ((dirtyFlags & 0x20001002L) != 0) {
                LiveData<String> itemImgtitleBack = null;
                if (item != null) {
                    itemImgtitleBack = item.imgtitleBack;
                }
                updateLiveDataRegistration(12, itemImgtitleBack);
                if (itemImgtitleBack != null) {
                    imgtitleBackValue = itemImgtitleBack.getValue();
                }
            }
            if ((dirtyFlags & 0x20002002L) != 0) {
                LiveData<String> itemSelectedDocumentString = null;
                if (item != null) {
                    itemSelectedDocumentString = item.selectedDocumentString;
                    // documentTagDataList is a plain field read straight from item, not observed,
                    // so spinner entries change only when item is set again or everything is
                    // invalidated.
                    documentTagDataList = item.documentTagDataList;
                }
                updateLiveDataRegistration(13, itemSelectedDocumentString);
                // The stored string is mapped back to a position in documentTagDataList by
                // Converter.toInt; this is the reverse of the Converter.toItem call in the spinner
                // listeners.
                selectedDocumentPosition = Converter.toInt(documentTagDataList,
                        itemSelectedDocumentString != null ? itemSelectedDocumentString.getValue() : null);
            }
            if ((dirtyFlags & 0x20004002L) != 0) {
                LiveData<String> itemExpDateError = null;
                if (item != null) {
                    itemExpDateError = item.expDateError;
                }
                updateLiveDataRegistration(14, itemExpDateError);
                if (itemExpDateError != null) {
                    expDateErrorValue = itemExpDateError.getValue();
                }
            }
            if ((dirtyFlags & 0x20008002L) != 0) {
                LiveData<String> itemLastNameError = null;
                if (item != null) {
                    itemLastNameError = item.lastNameError;
                }
                updateLiveDataRegistration(15, itemLastNameError);
                if (itemLastNameError != null) {
                    lastNameErrorValue = itemLastNameError.getValue();
                }
            }
            if ((dirtyFlags & 0x20010002L) != 0) {
                LiveData<String> itemDocumentNumberHint = null;
                if (item != null) {
                    itemDocumentNumberHint = item.documentNumberHint;
                }
                updateLiveDataRegistration(16, itemDocumentNumberHint);
                if (itemDocumentNumberHint != null) {
                    documentNumberHintValue = itemDocumentNumberHint.getValue();
                }
            }
            if ((dirtyFlags & 0x20020002L) != 0) {
                LiveData<ResidentModel> itemPermanentAddress = null;
                if (item != null) {
                    itemPermanentAddress = item.permanentAddress;
                }
                updateLiveDataRegistration(17, itemPermanentAddress);
                if (itemPermanentAddress != null) {
                    permanentAddressValue = itemPermanentAddress.getValue();
                }
            }
            if ((dirtyFlags & 0x20040002L) != 0) {
                LiveData<String> itemMiddleNameError = null;
                if (item != null) {
                    itemMiddleNameError = item.middleNameError;
                }
                updateLiveDataRegistration(18, itemMiddleNameError);
                if (itemMiddleNameError != null) {
                    middleNameErrorValue = itemMiddleNameError.getValue();
                }
            }
            if ((dirtyFlags & 0x20080002L) != 0) {
                LiveData<String> itemLastName = null;
                if (item != null) {
                    itemLastName = item.lastName;
                }
                updateLiveDataRegistration(19, itemLastName);
                if (itemLastName != null) {
                    lastNameValue = itemLastName.getValue();
                }
            }
            if ((dirtyFlags & 0x20100002L) != 0) {
                LiveData<Boolean> itemIsAddressImageBack = null;
                if (item != null) {
                    itemIsAddressImageBack = item.isAddressImageBack;
                }
                updateLiveDataRegistration(20, itemIsAddressImageBack);
                boolean addressImageBack = ViewDataBinding.safeUnbox(
                        itemIsAddressImageBack != null ? itemIsAddressImageBack.getValue() : null);
                if ((dirtyFlags & 0x20100002L) != 0) {
                    if (addressImageBack) {
                        dirtyFlags |= 0x8000000000000L;
                    } else {
                        dirtyFlags |= 0x4000000000000L;
                    }
                }
                imageBackVisibility = addressImageBack ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x20200002L) != 0) {
                LiveData<Boolean> itemIsAddressImageFront = null;
                if (item != null) {
                    itemIsAddressImageFront = item.isAddressImageFront;
                }
                updateLiveDataRegistration(21, itemIsAddressImageFront);
                boolean addressImageFront = ViewDataBinding.safeUnbox(
                        itemIsAddressImageFront != null ? itemIsAddressImageFront.getValue() : null);
                if ((dirtyFlags & 0x20200002L) != 0) {
                    if (addressImageFront) {
                        dirtyFlags |= 0x800000000L;
                    } else {
                        dirtyFlags |= 0x400000000L;
                    }
                }
                imageFrontVisibility = addressImageFront ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x20400002L) != 0) {
                LiveData<String> itemDocumentNumberError = null;
                if (item != null) {
                    itemDocumentNumberError = item.documentNumberError;
                }
                updateLiveDataRegistration(22, itemDocumentNumberError);
                if (itemDocumentNumberError != null) {
                    documentNumberErrorValue = itemDocumentNumberError.getValue();
                }
            }
            if ((dirtyFlags & 0x20800002L) != 0) {
                LiveData<String> itemNameTitle = null;
                if (item != null) {
                    itemNameTitle = item.nameTitle;
                }
                updateLiveDataRegistration(23, itemNameTitle);
                if (itemNameTitle != null) {
                    nameTitleValue = itemNameTitle.getValue();
                }
            }
            if ((dirtyFlags & 0x21000002L) != 0) {
                LiveData<String> itemFirstNameError = null;
                if (item != null) {
                    itemFirstNameError = item.firstNameError;
                }
                updateLiveDataRegistration(24, itemFirstNameError);
                if (itemFirstNameError != null) {
                    firstNameErrorValue = itemFirstNameError.getValue();
                }
            }
            if ((dirtyFlags & 0x22000002L) != 0) {
                LiveData<Boolean> itemIsPermanentAddressUpload = null;
                if (item != null) {
                    itemIsPermanentAddressUpload = item.isPermanentAddressUpload;
                }
                updateLiveDataRegistration(25, itemIsPermanentAddressUpload);
                // As an example, isPermanentAddressUpload holding true hides the capture button
                // (GONE), while false or null leaves it VISIBLE.
                boolean permanentAddressUpload = ViewDataBinding.safeUnbox(
                        itemIsPermanentAddressUpload != null ? itemIsPermanentAddressUpload.getValue() : null);
                if ((dirtyFlags & 0x22000002L) != 0) {
                    if (permanentAddressUpload) {
                        dirtyFlags |= 0x2000000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000000L;
                    }
                }
                // the capture button is hidden once a proof has been uploaded
                captureButtonVisibility = permanentAddressUpload ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x24000002L) != 0) {
                LiveData<String> itemDocumentNumber = null;
                if (item != null) {
                    itemDocumentNumber = item.documentNumber;
                }
                updateLiveDataRegistration(26, itemDocumentNumber);
                if (itemDocumentNumber != null) {
                    documentNumberValue = itemDocumentNumber.getValue();
                }
            }
            if ((dirtyFlags & 0x28000002L) != 0) {
                LiveData<Boolean> itemIsPermanentPreviewAvailable = null;
                if (item != null) {
                    itemIsPermanentPreviewAvailable = item.isPermanentPreviewAvailable;
                }
                updateLiveDataRegistration(27, itemIsPermanentPreviewAvailable);
                boolean permanentPreviewAvailable = ViewDataBinding.safeUnbox(
                        itemIsPermanentPreviewAvailable != null ? itemIsPermanentPreviewAvailable.getValue() : null);
                if ((dirtyFlags & 0x28000002L) != 0) {
                    if (permanentPreviewAvailable) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
                // Preview availability decides whether mboundView9 is shown; null counts as not
                // available.
                permanentPreviewVisibility = permanentPreviewAvailable ? View.VISIBLE : View.GONE;
            }
        }
        // These two defaults are applied only on full passes, where they are always recomputed, so
        // they never reach the spinners as plain zeros.
        int documentTypeSpinnerVisibility = 0;
        int documentSubTypeSpinnerVisibility = 0;
        if ((dirtyFlags & 0x20000000L) != 0) {
            // Checked only when the full-invalidate bit is set, so a later change in this value
            // reaches the spinners only after invalidateAll.
            boolean isEspresso = DIY.getInstance().isEspresso();
            if ((dirtyFlags & 0x20000000L) != 0) {
                if (isEspresso) {
                    dirtyFlags |= 0x8000000000L | 0x80000000000L;
                } else {
                    dirtyFlags |= 0x4000000000L | 0x40000000000L;
                }
            }
            // under Espresso tests the second spinner is shown instead of the first
            documentTypeSpinnerVisibility = isEspresso ? View.GONE : View.VISIBLE;
            documentSubTypeSpinnerVisibility = isEspresso ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x20000000L) != 0) {
            // Listeners and watchers are attached only on full passes; they read mItem at event
            // time, so they stay correct when item is replaced later without a full invalidate.
            this.cancel.setOnClickListener(cancelClickListener);
            // Each call installs only an after-change callback that runs the matching inverse
            // listener above, so every keystroke is copied into the view model.
            TextViewBindingAdapter.setTextWatcher(this.documentNumber, null, null, null, documentNumberandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtFirstName, null, null, null, edtFirstNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtLastName, null, null, null, edtLastNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edtMiddleName, null, null, null, edtMiddleNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.expiryDateEt, null, null, null, expiryDateEtandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.imgTitileBack, null, null, null, imgTitileBackandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.imgTitileFront, null, null, null, imgTitileFrontandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.issueDateEt, null, null, null, issueDateEtandroidTextAttrChanged);
            // The address detail layout gets its label from the permanent_address string resource
            // once per full pass.
            this.layoutPermanentAddress.setAtype(this.getRoot().getResources().getString(R.string.permanent_address));
            this.previewPermanentAddressText.setOnClickListener(previewClickListener);
            this.deletePermanentAddressText.setOnClickListener(deleteClickListener);
            this.submitButton.setOnClickListener(submitClickListener);
            this.documentTypeSpinner.setVisibility(documentTypeSpinnerVisibility);
            // Only the selection callback is wired; selecting an entry runs the inverse listener
            // that stores the chosen value in item.selectedDocumentString.
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.documentTypeSpinner, null, null, mboundView4androidSelectedItemPositionAttrChanged);
            this.documentSubTypeSpinner.setVisibility(documentSubTypeSpinnerVisibility);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.documentSubTypeSpinner, null, null, mboundView5androidSelectedItemPositionAttrChanged);
            this.capturePermanentAddressButton.setOnClickListener(captureClickListener);
        }
        // From here each update uses the same mask as the block that computed its value, so a view
        // changes only when its source bit, item or full invalidate is dirty.
        if ((dirtyFlags & 0x24000002L) != 0) {
            TextViewBindingAdapter.setText(this.documentNumber, documentNumberValue);
        }
        if ((dirtyFlags & 0x20010002L) != 0) {
            this.documentNumber.setHint(documentNumberHintValue);
        }
        if ((dirtyFlags & 0x2000000aL) != 0) {
            TextViewBindingAdapter.setText(this.edtFirstName, firstNameValue);
        }
        if ((dirtyFlags & 0x20080002L) != 0) {
            TextViewBindingAdapter.setText(this.edtLastName, lastNameValue);
        }
        if ((dirtyFlags & 0x20000202L) != 0) {
            TextViewBindingAdapter.setText(this.edtMiddleName, middleNameValue);
        }
        if ((dirtyFlags & 0x20000102L) != 0) {
            TextViewBindingAdapter.setText(this.expiryDateEt, expDateValue);
        }
        if ((dirtyFlags & 0x20100002L) != 0) {
            this.imgTitileBack.setVisibility(imageBackVisibility);
        }
        if ((dirtyFlags & 0x20001002L) != 0) {
            TextViewBindingAdapter.setText(this.imgTitileBack, imgtitleBackValue);
        }
        if ((dirtyFlags & 0x20200002L) != 0) {
            this.imgTitileFront.setVisibility(imageFrontVisibility);
        }
        // For example, a change to item.imgtitleFront alone leaves the snapshot at 0x1, which
        // matches this mask, so only the front title text is reapplied.
        if ((dirtyFlags & 0x20000003L) != 0) {
            TextViewBindingAdapter.setText(this.imgTitileFront, imgtitleFrontValue);
        }
        if ((dirtyFlags & 0x20000012L) != 0) {
            TextViewBindingAdapter.setText(this.issueDateEt, issueDateValue);
        }
        // Both a new event (0x10000000) and a full invalidate forward the current event, which may
        // be null, to the address detail binding.
        if ((dirtyFlags & 0x30000000L) != 0) {
            this.layoutPermanentAddress.setEvent(event);
        }
        // Runs only when item itself changed or everything is invalidated: the whole view model
        // goes to the address detail binding as its error data, and both spinners get the same
        // entry list.
        if ((dirtyFlags & 0x20000002L) != 0) {
            this.layoutPermanentAddress.setErrordata(item);
            // Both spinners must hold the same entries, because the selected position computed
            // below is applied to each of them.
            AbsSpinnerBindingAdapter.setEntries(this.documentTypeSpinner, documentTagDataList);
            AbsSpinnerBindingAdapter.setEntries(this.documentSubTypeSpinner, documentTagDataList);
        }
        // The ResidentModel is handed over as is; a null value, from a null item or an unset
        // LiveData, is passed through unchanged.
        if ((dirtyFlags & 0x20020002L) != 0) {
            this.layoutPermanentAddress.setItem(permanentAddressValue);
        }
        if ((dirtyFlags & 0x20800002L) != 0) {
            TextViewBindingAdapter.setText(this.nameTitleText, nameTitleValue);
        }
        if ((dirtyFlags & 0x21000002L) != 0) {
            // A null error value is passed on as well, which is the case when item or its error
            // LiveData is absent.
            CommonViewModel.setErrorMessage(this.firstNameLayout, firstNameErrorValue);
        }
        if ((dirtyFlags & 0x20040002L) != 0) {
            CommonViewModel.setErrorMessage(this.middleNameLayout, middleNameErrorValue);
        }
        if ((dirtyFlags & 0x20008002L) != 0) {
            CommonViewModel.setErrorMessage(this.lastNameLayout, lastNameErrorValue);
        }
        if ((dirtyFlags & 0x20400002L) != 0) {
            CommonViewModel.setErrorMessage(this.documentNumberLayout, documentNumberErrorValue);
        }
        if ((dirtyFlags & 0x20000022L) != 0) {
            this.issueDateLayout.setVisibility(issueDateVisibility);
        }
        if ((dirtyFlags & 0x20000802L) != 0) {
            CommonViewModel.setErrorMessage(this.issueDateLayout, issueDateErrorValue);
        }
        if ((dirtyFlags & 0x20000402L) != 0) {
            this.expDateLayout.setVisibility(expDateVisibility);
        }
        if ((dirtyFlags & 0x20004002L) != 0) {
            CommonViewModel.setErrorMessage(this.expDateLayout, expDateErrorValue);
        }
        // The label and both OKYC sections change together because all three come from
        // isAddressSourceOKYC in one block.
        if ((dirtyFlags & 0x20000082L) != 0) {
            TextViewBindingAdapter.setText(this.submitButton, submitButtonText);
            this.okycSectionTop.setVisibility(okycSectionVisibility);
            this.okycSectionBottom.setVisibility(okycSectionVisibility);
        }
        // The same position goes to both spinners so the visible one, whichever it is, matches
        // item.selectedDocumentString.
        if ((dirtyFlags & 0x20002002L) != 0) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.documentTypeSpinner, selectedDocumentPosition);
            AdapterViewBindingAdapter.setSelectedItemPosition(this.documentSubTypeSpinner, selectedDocumentPosition);
        }
        // Visibility of the capture button follows isPermanentAddressUpload, inverted: uploaded
        // means GONE.
        if ((dirtyFlags & 0x22000002L) != 0) {
            this.capturePermanentAddressButton.setVisibility(captureButtonVisibility);
        }
        if ((dirtyFlags & 0x20000042L) != 0) {
            this.mboundView8.setVisibility(docDetailsVisibility);
        }
        if ((dirtyFlags & 0x28000002L) != 0) {
            this.mboundView9.setVisibility(permanentPreviewVisibility);
        }
        // The included bindings run last so they see the event, item and label values set on them
        // during this pass.
        executeBindingsOn(toolLayout);
        executeBindingsOn(layoutPermanentAddress);
    }
}
