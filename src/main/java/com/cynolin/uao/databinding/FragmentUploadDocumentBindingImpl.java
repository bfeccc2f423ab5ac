/*
 * Connects an UploadDocumentViewModel to the document upload step. The constructor maps 46 views,
 * hooks each button's tap to a view model method and calls invalidateAll. After that, setItem and
 * any change reported for the 19 observed values set dirty bits and request a rebind.
 * executeBindings then re-registers those values and fills both spinners when the item is new. It
 * also restores the spinners' selections and sets which capture, preview and delete buttons show
 * in each document section. The spinners' inverse listeners write the user's pick back into
 * incomeProof and additionalDoc.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.BR;
import com.cynolin.uao.R;

/**
 * Finds the views of the layout and routes its taps to the view model.
 */
public class FragmentUploadDocumentBindingImpl extends FragmentUploadDocumentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Ids map to slots 1 to 41, matching the superclass constructor's argument order. Slot 0 is
    // the root ScrollView, and slots 42 to 45 hold the save button, both spinners and the
    // additional document prompt.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.action_capture_additional_doc, 1);
    sViewsWithIds.put(R.id.action_capture_additional_doc_camera, 2);
    sViewsWithIds.put(R.id.action_capture_bank_proof, 3);
    sViewsWithIds.put(R.id.action_capture_camera_bank_proof, 4);
    sViewsWithIds.put(R.id.action_capture_camera_income_proof, 5);
    sViewsWithIds.put(R.id.action_capture_camera_signature_proof, 6);
    sViewsWithIds.put(R.id.action_capture_image_pan, 7);
    sViewsWithIds.put(R.id.action_capture_income_proof, 8);
    sViewsWithIds.put(R.id.action_capture_poa_proof, 9);
    sViewsWithIds.put(R.id.action_capture_pan, 10);
    sViewsWithIds.put(R.id.action_capture_profile_proof, 11);
    sViewsWithIds.put(R.id.action_capture_signature_proof, 12);
    sViewsWithIds.put(R.id.action_draw_signature_proof, 13);
    sViewsWithIds.put(R.id.action_in_person_verification, 14);
    sViewsWithIds.put(R.id.action_manual_address_selected, 15);
    sViewsWithIds.put(R.id.action_okyc_address_selected, 16);
    sViewsWithIds.put(R.id.action_on_address_delete, 17);
    sViewsWithIds.put(R.id.action_on_bank_delete, 18);
    sViewsWithIds.put(R.id.action_on_ipv_delete, 19);
    sViewsWithIds.put(R.id.action_on_income_proof_delete, 20);
    sViewsWithIds.put(R.id.action_on_poa_delete, 21);
    sViewsWithIds.put(R.id.action_on_pan_delete, 22);
    sViewsWithIds.put(R.id.action_on_preview_address_proof, 23);
    sViewsWithIds.put(R.id.action_on_preview_bank_proof, 24);
    sViewsWithIds.put(R.id.action_on_preview_income_proof, 25);
    sViewsWithIds.put(R.id.action_on_preview_poa_proof, 26);
    sViewsWithIds.put(R.id.action_on_preview_pan, 27);
    sViewsWithIds.put(R.id.action_on_preview_profile_pic, 28);
    sViewsWithIds.put(R.id.action_on_preview_signature_proof, 29);
    sViewsWithIds.put(R.id.action_on_profile_pic_delete, 30);
    sViewsWithIds.put(R.id.action_on_sign_delete, 31);
    sViewsWithIds.put(R.id.action_on_start_okyc, 32);
    sViewsWithIds.put(R.id.action_on_update_address_click, 33);
    sViewsWithIds.put(R.id.action_select_profile_proof, 34);
    sViewsWithIds.put(R.id.action_signature_draw_selected, 35);
    sViewsWithIds.put(R.id.action_signature_upload_selected, 36);
    sViewsWithIds.put(R.id.action_toggle_optional_documets, 37);
    sViewsWithIds.put(R.id.additional_doc_recycler, 38);
    sViewsWithIds.put(R.id.charge_what, 39);
    sViewsWithIds.put(R.id.group_custom_checkbox, 40);
    sViewsWithIds.put(R.id.name_as_per_pancard, 41);
  }

  @NonNull
  private final android.widget.ScrollView mboundView0;
  // The step's Save n continue.
  @NonNull
  private final com.google.android.material.button.MaterialButton mboundView42;
  // The income proof's type.
  @NonNull
  private final androidx.appcompat.widget.AppCompatSpinner mboundView43;
  // The additional document's type.
  @NonNull
  private final androidx.appcompat.widget.AppCompatSpinner mboundView44;
  // The words asking for the additional document's type.
  @NonNull
  private final android.widget.TextView mboundView45;

  /** The type picked is written back into item.incomeProof. */
  private final androidx.databinding.InverseBindingListener mboundView43androidSelectedItemPositionAttrChanged = () -> {
    // Passes incomeProofList and the spinner's selected position to Converter.toItem and stores
    // the result; with no item the pick is dropped.
    if (mItem != null) {
      mItem.incomeProof.setValue(com.cynolin.uao.mvvm.Converter.toItem(mItem.incomeProofList,
          FragmentUploadDocumentBindingImpl.this.mboundView43.getSelectedItemPosition()));
    }
  };

  /** The type picked is written back into item.additionalDoc. */
  private final androidx.databinding.InverseBindingListener mboundView44androidSelectedItemPositionAttrChanged = () -> {
    // additionalDoc takes set() rather than setValue, as it is the observable field in slot 18,
    // registered with updateRegistration instead of as live data.
    if (mItem != null) {
      mItem.additionalDoc.set(com.cynolin.uao.mvvm.Converter.toItem(mItem.additionalDocumentList,
          FragmentUploadDocumentBindingImpl.this.mboundView44.getSelectedItemPosition()));
    }
  };

  /**
   * Every bit is set until the constructor's invalidateAll; afterwards 0x1 means a new item and
   * 0x2 a changed value.
   */
  private long mDirtyFlags = -1;

  public FragmentUploadDocumentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 46 slots: the root, 41 views found by id and four more bound without one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
  }

  private FragmentUploadDocumentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 19 local fields, one per value watched in executeBindings.
    super(bindingComponent, root, 19
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (com.google.android.material.button.MaterialButton) bindings[2]
        , (com.google.android.material.button.MaterialButton) bindings[3]
        , (com.google.android.material.button.MaterialButton) bindings[4]
        , (com.google.android.material.button.MaterialButton) bindings[5]
        , (com.google.android.material.button.MaterialButton) bindings[6]
        , (com.google.android.material.button.MaterialButton) bindings[7]
        , (com.google.android.material.button.MaterialButton) bindings[8]
        , (com.google.android.material.button.MaterialButton) bindings[9]
        , (com.google.android.material.button.MaterialButton) bindings[10]
        , (com.google.android.material.button.MaterialButton) bindings[11]
        , (com.google.android.material.button.MaterialButton) bindings[12]
        , (com.google.android.material.button.MaterialButton) bindings[13]
        , (com.google.android.material.button.MaterialButton) bindings[14]
        , (com.google.android.material.button.MaterialButton) bindings[15]
        , (com.google.android.material.button.MaterialButton) bindings[16]
        , (com.google.android.material.button.MaterialButton) bindings[17]
        , (com.google.android.material.button.MaterialButton) bindings[18]
        , (com.google.android.material.button.MaterialButton) bindings[19]
        , (com.google.android.material.button.MaterialButton) bindings[20]
        , (com.google.android.material.button.MaterialButton) bindings[21]
        , (com.google.android.material.button.MaterialButton) bindings[22]
        , (com.google.android.material.button.MaterialButton) bindings[23]
        , (com.google.android.material.button.MaterialButton) bindings[24]
        , (com.google.android.material.button.MaterialButton) bindings[25]
        , (com.google.android.material.button.MaterialButton) bindings[26]
        , (com.google.android.material.button.MaterialButton) bindings[27]
        , (com.google.android.material.button.MaterialButton) bindings[28]
        , (com.google.android.material.button.MaterialButton) bindings[29]
        , (com.google.android.material.button.MaterialButton) bindings[30]
        , (com.google.android.material.button.MaterialButton) bindings[31]
        , (com.google.android.material.button.MaterialButton) bindings[32]
        , (com.google.android.material.button.MaterialButton) bindings[33]
        , (com.google.android.material.button.MaterialButton) bindings[34]
        , (com.google.android.material.button.MaterialButton) bindings[35]
        , (com.google.android.material.button.MaterialButton) bindings[36]
        , (com.google.android.material.button.MaterialButton) bindings[37]
        , (androidx.recyclerview.widget.RecyclerView) bindings[38]
        , (android.widget.ImageView) bindings[39]
        , (com.cynolin.uao.controls.GroupCustomCheckbox) bindings[40]
        , (com.google.android.material.textfield.TextInputEditText) bindings[41]
        );
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    // These four views are not in sViewsWithIds, so they are reached only through these private
    // fields.
    this.mboundView42 = (com.google.android.material.button.MaterialButton) bindings[42];
    this.mboundView42.setTag(null);
    this.mboundView43 = (androidx.appcompat.widget.AppCompatSpinner) bindings[43];
    this.mboundView43.setTag(null);
    this.mboundView44 = (androidx.appcompat.widget.AppCompatSpinner) bindings[44];
    this.mboundView44.setTag(null);
    this.mboundView45 = (android.widget.TextView) bindings[45];
    this.mboundView45.setTag(null);
    // The button in slot 42 saves the step; a tap while no item is set does nothing, as with every
    // handler below.
    this.mboundView42.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.save();
      }
    });
    // The taps the layout routes to the view model.
    this.chargeWhat.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.whatsThis();
      }
    });
    // Each handler below forwards to its view model method with no arguments; the tapped view is
    // not passed on.
    this.actionCaptureAdditionalDoc.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.captureAdditionalDoc();
      }
    });
    this.actionCaptureAdditionalDocCamera.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.captureAdditionalDocCamera();
      }
    });
    this.actionCaptureBankProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.captureBankProof();
      }
    });
    this.actionCaptureCameraBankProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.captureCameraBankProof();
      }
    });
    this.actionCaptureCameraIncomeProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.captureCameraIncomeProof();
      }
    });
    this.actionCaptureCameraSignatureProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.captureCameraSignatureProof();
      }
    });
    this.actionCaptureImagePan.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.captureImagePan();
      }
    });
    this.actionCaptureIncomeProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.captureIncomeProof();
      }
    });
    this.actionCapturePOAProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.capturePOAProof();
      }
    });
    this.actionCapturePan.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.capturePan();
      }
    });
    this.actionCaptureProfileProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.captureProfileProof();
      }
    });
    this.actionCaptureSignatureProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.captureSignatureProof();
      }
    });
    this.actionDrawSignatureProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.drawSignatureProof();
      }
    });
    this.actionInPersonVerification.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.inPersonVerification();
      }
    });
    this.actionManualAddressSelected.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.manualAddressSelected();
      }
    });
    this.actionOkycAddressSelected.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.okycAddressSelected();
      }
    });
    this.actionOnAddressDelete.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onAddressDelete();
      }
    });
    this.actionOnBankDelete.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onBankDelete();
      }
    });
    this.actionOnIPVDelete.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onIPVDelete();
      }
    });
    this.actionOnIncomeProofDelete.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onIncomeProofDelete();
      }
    });
    this.actionOnPOADelete.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onPOADelete();
      }
    });
    this.actionOnPanDelete.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onPanDelete();
      }
    });
    this.actionOnPreviewAddressProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onPreviewAddressProof();
      }
    });
    this.actionOnPreviewBankProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onPreviewBankProof();
      }
    });
    this.actionOnPreviewIncomeProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onPreviewIncomeProof();
      }
    });
    this.actionOnPreviewPOAProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onPreviewPOAProof();
      }
    });
    this.actionOnPreviewPan.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onPreviewPan();
      }
    });
    this.actionOnPreviewProfilePic.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onPreviewProfilePic();
      }
    });
    this.actionOnPreviewSignatureProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onPreviewSignatureProof();
      }
    });
    this.actionOnProfilePicDelete.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onProfilePicDelete();
      }
    });
    this.actionOnSignDelete.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onSignDelete();
      }
    });
    this.actionOnStartOKYC.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onStartOKYC();
      }
    });
    this.actionOnUpdateAddressClick.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onUpdateAddressClick();
      }
    });
    this.actionSelectProfileProof.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.selectProfileProof();
      }
    });
    this.actionSignatureDrawSelected.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.signatureDrawSelected();
      }
    });
    this.actionSignatureUploadSelected.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.signatureUploadSelected();
      }
    });
    this.actionToggleOptionalDocumets.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.toggleOptionalDocumets();
      }
    });

    setRootTag(root);
    // The first pass runs with both bits set but stops early until an item is bound.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x3 marks both a new item and changed values, so the next pass also reloads the spinners.
      mDirtyFlags = 0x3L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True from construction until a pass clears the flags, and again after any setItem or value
    // change.
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Any id but BR.item is refused with false; a value of the wrong type fails at the cast.
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.UploadDocumentViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.UploadDocumentViewModel item) {
    // The item is stored before the flag is set, so a pass that picks up the flag reads the new
    // item.
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // notifyPropertyChanged tells item observers now; the views follow on the scheduled pass.
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0 to 18 are the view model's live data and fields read in executeBindings (same order).
    if (fieldId == BR._all) {
      // Every slot sets the same bit, so any change redraws all sections, not only the one whose
      // value moved.
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    // Other field ids return false and cause no rebind.
    return false;
  }

  private static boolean isTrue(androidx.lifecycle.LiveData<Boolean> data) {
    // A null LiveData and a null value both read as false, so a missing flag hides whatever it
    // gates.
    return data != null && Boolean.TRUE.equals(data.getValue());
  }

  private static void show(View view, boolean visible) {
    // GONE removes the view from layout, so hidden buttons leave no gap.
    view.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /** One document: its capture buttons while nothing is uploaded, its preview and delete after. */
  private static void document(boolean uploaded, boolean deletable, View preview, View delete, View... capture) {
    // Example: uploaded true with deletable false shows only the preview, while uploaded false
    // hides preview and delete and shows every capture view.
    show(preview, uploaded);
    show(delete, uploaded && deletable);
    for (View view : capture) {
      show(view, !uploaded);
    }
  }

  /**
   * Runs on each rebind: it snapshots the flags, swaps observers, then redraws the whole screen
   * from current values. The flags are used only to skip the pass or to reload the spinners.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Flags are read and cleared under the lock; a change during the pass sets new bits and asks
      // for another pass, so none is lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // mItem is copied once, so the whole pass works on one view model.
    com.cynolin.uao.viewmodel.UploadDocumentViewModel item = mItem;
    // Registration comes before the early return, so binding a null item still drops the observers
    // of the old item's values.
    updateLiveDataRegistration(0, item != null ? item.isPanVisible : null);
    updateLiveDataRegistration(1, item != null ? item.isPanUploaded : null);
    updateLiveDataRegistration(2, item != null ? item.isPanDeleteAllowed : null);
    updateLiveDataRegistration(3, item != null ? item.isPOAProofUploaded : null);
    updateLiveDataRegistration(4, item != null ? item.isBankProofVisible : null);
    updateLiveDataRegistration(5, item != null ? item.isBankProofUploaded : null);
    updateLiveDataRegistration(6, item != null ? item.isAddressVisible : null);
    updateLiveDataRegistration(7, item != null ? item.isAddressUploaded : null);
    updateLiveDataRegistration(8, item != null ? item.isAddressedit_visible : null);
    updateLiveDataRegistration(9, item != null ? item.isIncomeProofUploaded : null);
    updateLiveDataRegistration(10, item != null ? item.isSignUploaded : null);
    updateLiveDataRegistration(11, item != null ? item.isProfilePicUploaded : null);
    updateLiveDataRegistration(12, item != null ? item.isIPVVisible : null);
    updateLiveDataRegistration(13, item != null ? item.isIPVLayoutUploaded : null);
    updateLiveDataRegistration(14, item != null ? item.isAdditionalDocVisible : null);
    updateLiveDataRegistration(15, item != null ? item.addressButtonText : null);
    updateLiveDataRegistration(16, item != null ? item.incomeProof : null);
    updateLiveDataRegistration(17, item != null ? item.isOptionalDocumentsEnabled : null);
    updateRegistration(18, item != null ? item.additionalDoc : null);
    // With no item, or nothing dirty, the views keep whatever state they last had.
    if (item == null || (dirtyFlags & 0x3L) == 0) {
      return;
    }
    // Entries and listeners are set only for a new item, not on every value change.
    if ((dirtyFlags & 0x1L) != 0) {
      // A new item: its income proof types, and its onItemSelected beside the write-back; its segments, unticked.
      androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.mboundView43, item.incomeProofList);
      this.groupCustomCheckbox.resetItem(item.getSegmentList());
      androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.mboundView43, item::onItemSelected,
          null, mboundView43androidSelectedItemPositionAttrChanged);
      // Its additional document types likewise.
      androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.mboundView44, item.additionalDocumentList);
      // No selection callback here, only the write-back into additionalDoc.
      androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.mboundView44, null,
          null, mboundView44androidSelectedItemPositionAttrChanged);
    }
    // Runs on every pass, so a changed incomeProof or additionalDoc moves its spinner to the
    // position Converter.toInt returns for it.
    androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.mboundView43,
        com.cynolin.uao.mvvm.Converter.toInt(item.incomeProofList, item.incomeProof.getValue()));
    androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.mboundView44,
        com.cynolin.uao.mvvm.Converter.toInt(item.additionalDocumentList, item.additionalDoc.get()));
    // PAN visibility is read first and applied after document() below.
    boolean panVisible = isTrue(item.isPanVisible);
    // PAN alone passes its own delete permission; every other document() call passes true.
    document(isTrue(item.isPanUploaded), isTrue(item.isPanDeleteAllowed), this.actionOnPreviewPan, this.actionOnPanDelete,
        this.actionCapturePan, this.actionCaptureImagePan);
    // Applied after document(), this overrides it: when isPanVisible is not true, all four PAN
    // buttons hide even if a PAN is uploaded.
    if (!panVisible) {
      show(this.actionOnPreviewPan, false);
      show(this.actionOnPanDelete, false);
      show(this.actionCapturePan, false);
      show(this.actionCaptureImagePan, false);
    }
    // Proof of address has no visibility gate, so its buttons follow only isPOAProofUploaded.
    document(isTrue(item.isPOAProofUploaded), true, this.actionOnPreviewPOAProof, this.actionOnPOADelete,
        this.actionCapturePOAProof);
    document(isTrue(item.isBankProofUploaded), true, this.actionOnPreviewBankProof, this.actionOnBankDelete,
        this.actionCaptureBankProof, this.actionCaptureCameraBankProof);
    // Same override as for PAN: a hidden bank section hides preview, delete and both capture
    // buttons.
    if (!isTrue(item.isBankProofVisible)) {
      show(this.actionOnPreviewBankProof, false);
      show(this.actionOnBankDelete, false);
      show(this.actionCaptureBankProof, false);
      show(this.actionCaptureCameraBankProof, false);
    }
    // The manual, OKYC and start OKYC buttons act as this section's capture views, shown only
    // before an address is uploaded.
    document(isTrue(item.isAddressUploaded), true, this.actionOnPreviewAddressProof, this.actionOnAddressDelete,
        this.actionManualAddressSelected, this.actionOkycAddressSelected, this.actionOnStartOKYC);
    if (!isTrue(item.isAddressVisible)) {
      show(this.actionOnPreviewAddressProof, false);
      show(this.actionOnAddressDelete, false);
      show(this.actionManualAddressSelected, false);
      show(this.actionOkycAddressSelected, false);
      show(this.actionOnStartOKYC, false);
    }
    // The update button follows its own flag, independent of isAddressVisible and
    // isAddressUploaded.
    show(this.actionOnUpdateAddressClick, isTrue(item.isAddressedit_visible));
    String addressButtonText = item.addressButtonText.getValue();
    // A null or empty addressButtonText leaves the label as it was, such as the layout's text or
    // the last non-empty value.
    if (addressButtonText != null && !addressButtonText.isEmpty()) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionOnUpdateAddressClick, addressButtonText);
    }
    // Income proof buttons have no visibility flag, and the binding never sets the visibility of
    // the income proof type spinner.
    document(isTrue(item.isIncomeProofUploaded), true, this.actionOnPreviewIncomeProof, this.actionOnIncomeProofDelete,
        this.actionCaptureIncomeProof, this.actionCaptureCameraIncomeProof);
    // Five entry buttons share the signature section; all of them hide once isSignUploaded is
    // true.
    document(isTrue(item.isSignUploaded), true, this.actionOnPreviewSignatureProof, this.actionOnSignDelete,
        this.actionCaptureSignatureProof, this.actionCaptureCameraSignatureProof, this.actionDrawSignatureProof,
        this.actionSignatureDrawSelected, this.actionSignatureUploadSelected);
    // Profile picture: capture and select both give way to preview and delete once uploaded.
    document(isTrue(item.isProfilePicUploaded), true, this.actionOnPreviewProfilePic, this.actionOnProfilePicDelete,
        this.actionCaptureProfileProof, this.actionSelectProfileProof);
    boolean ipvVisible = isTrue(item.isIPVVisible);
    boolean ipvDone = isTrue(item.isIPVLayoutUploaded);
    // Three cases: visible and not done shows the verification button, visible and done shows
    // delete, and not visible hides both.
    show(this.actionInPersonVerification, ipvVisible && !ipvDone);
    show(this.actionOnIPVDelete, ipvVisible && ipvDone);
    // Read once and used both for the optional controls and for the recycler.
    boolean additional = isTrue(item.isAdditionalDocVisible);
    // The optional documents' type, under its words, and its two buttons, shown by "Show optional documents".
    boolean optional = additional && isTrue(item.isOptionalDocumentsEnabled);
    show(this.mboundView45, optional);
    show(this.mboundView44, optional);
    show(this.actionCaptureAdditionalDoc, optional);
    show(this.actionCaptureAdditionalDocCamera, optional);
    // The recycler needs only isAdditionalDocVisible. With it true and optional documents off, the
    // recycler shows while the type spinner, its prompt and both capture buttons hide.
    show(this.additionalDocRecycler, additional);
  }
}
