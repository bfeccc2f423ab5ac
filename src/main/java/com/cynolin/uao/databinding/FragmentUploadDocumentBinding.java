/*
 * Declares the binding for the document upload step: forty-one public fields for the views the
 * layout names by id, the bound UploadDocumentViewModel, and the static inflate and bind entry
 * points. The implementation class fills the fields from the mapped views and forwards the taps of
 * all 37 button fields and of chargeWhat to view model methods. It also decides which of these
 * views show, from the view model's flags. The view fields are final and assigned once in the
 * constructor, while mItem is replaced through setItem.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cynolin.uao.controls.GroupCustomCheckbox;
import com.cynolin.uao.viewmodel.UploadDocumentViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.fragment_upload_document and its bound variables.
 */
public abstract class FragmentUploadDocumentBinding extends ViewDataBinding {
  /**
   * Shown with actionCaptureAdditionalDocCamera only while isAdditionalDocVisible and
   * isOptionalDocumentsEnabled are both true; a tap calls captureAdditionalDoc.
   */
  @NonNull
  public final MaterialButton actionCaptureAdditionalDoc;

  @NonNull
  public final MaterialButton actionCaptureAdditionalDocCamera;

  /**
   * Bank proof: this button and actionCaptureCameraBankProof show while no bank proof is uploaded,
   * and all four bank proof buttons hide while isBankProofVisible is not true.
   */
  @NonNull
  public final MaterialButton actionCaptureBankProof;

  @NonNull
  public final MaterialButton actionCaptureCameraBankProof;

  @NonNull
  public final MaterialButton actionCaptureCameraIncomeProof;

  @NonNull
  public final MaterialButton actionCaptureCameraSignatureProof;

  /**
   * PAN: this button and actionCapturePan show only while isPanVisible is true and no PAN is
   * uploaded.
   */
  @NonNull
  public final MaterialButton actionCaptureImagePan;

  @NonNull
  public final MaterialButton actionCaptureIncomeProof;

  /**
   * The single capture button for proof of address; the POA buttons have no separate visibility
   * flag and follow only isPOAProofUploaded.
   */
  @NonNull
  public final MaterialButton actionCapturePOAProof;

  @NonNull
  public final MaterialButton actionCapturePan;

  /**
   * Profile picture: shown with actionSelectProfileProof while isProfilePicUploaded is not true.
   */
  @NonNull
  public final MaterialButton actionCaptureProfileProof;

  /**
   * Signature: this button, the camera and draw buttons and both signature choice buttons show
   * while no signature is uploaded, and all hide once one is.
   */
  @NonNull
  public final MaterialButton actionCaptureSignatureProof;

  @NonNull
  public final MaterialButton actionDrawSignatureProof;

  /**
   * Shown while isIPVVisible is true and isIPVLayoutUploaded is not; once verification is done,
   * actionOnIPVDelete shows in its place.
   */
  @NonNull
  public final MaterialButton actionInPersonVerification;

  /**
   * Address choices: this button, actionOkycAddressSelected and actionOnStartOKYC show while no
   * address is uploaded and isAddressVisible is true.
   */
  @NonNull
  public final MaterialButton actionManualAddressSelected;

  @NonNull
  public final MaterialButton actionOkycAddressSelected;

  /**
   * Delete buttons show only with the upload they remove. PAN's delete also needs
   * isPanDeleteAllowed, and the IPV delete follows isIPVLayoutUploaded instead.
   */
  @NonNull
  public final MaterialButton actionOnAddressDelete;

  @NonNull
  public final MaterialButton actionOnBankDelete;

  @NonNull
  public final MaterialButton actionOnIPVDelete;

  @NonNull
  public final MaterialButton actionOnIncomeProofDelete;

  @NonNull
  public final MaterialButton actionOnPOADelete;

  @NonNull
  public final MaterialButton actionOnPanDelete;

  /**
   * Preview buttons show exactly while their document is uploaded and, for PAN, bank and address,
   * while that section is visible.
   */
  @NonNull
  public final MaterialButton actionOnPreviewAddressProof;

  @NonNull
  public final MaterialButton actionOnPreviewBankProof;

  @NonNull
  public final MaterialButton actionOnPreviewIncomeProof;

  @NonNull
  public final MaterialButton actionOnPreviewPOAProof;

  @NonNull
  public final MaterialButton actionOnPreviewPan;

  @NonNull
  public final MaterialButton actionOnPreviewProfilePic;

  @NonNull
  public final MaterialButton actionOnPreviewSignatureProof;

  @NonNull
  public final MaterialButton actionOnProfilePicDelete;

  @NonNull
  public final MaterialButton actionOnSignDelete;

  @NonNull
  public final MaterialButton actionOnStartOKYC;

  /**
   * Shown by isAddressedit_visible; its text becomes addressButtonText whenever that is non-empty,
   * and otherwise keeps its last text.
   */
  @NonNull
  public final MaterialButton actionOnUpdateAddressClick;

  @NonNull
  public final MaterialButton actionSelectProfileProof;

  @NonNull
  public final MaterialButton actionSignatureDrawSelected;

  @NonNull
  public final MaterialButton actionSignatureUploadSelected;

  /**
   * A tap calls toggleOptionalDocumets; the binding never changes this button's visibility.
   */
  @NonNull
  public final MaterialButton actionToggleOptionalDocumets;

  /**
   * Shown whenever isAdditionalDocVisible is true, even with optional documents disabled.
   */
  @NonNull
  public final RecyclerView additionalDocRecycler;

  /**
   * A tap calls whatsThis; its visibility is left to the layout.
   */
  @NonNull
  public final ImageView chargeWhat;

  /**
   * Receives the item's segment list through resetItem each time a new view model is bound.
   */
  @NonNull
  public final GroupCustomCheckbox groupCustomCheckbox;

  @NonNull
  public final TextInputEditText nameAsPerPancard;

  /**
   * Read by the tap handlers and by executeBindings; while it is null, taps do nothing and views
   * keep their current state.
   */
  @Bindable
  protected UploadDocumentViewModel mItem;

  /**
   * _localFieldCount is the number of observed values, 19 in the implementation; the view
   * arguments come in the same order as the fields.
   */
  protected FragmentUploadDocumentBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton actionCaptureAdditionalDoc
      , MaterialButton actionCaptureAdditionalDocCamera
      , MaterialButton actionCaptureBankProof
      , MaterialButton actionCaptureCameraBankProof
      , MaterialButton actionCaptureCameraIncomeProof
      , MaterialButton actionCaptureCameraSignatureProof
      , MaterialButton actionCaptureImagePan
      , MaterialButton actionCaptureIncomeProof
      , MaterialButton actionCapturePOAProof
      , MaterialButton actionCapturePan
      , MaterialButton actionCaptureProfileProof
      , MaterialButton actionCaptureSignatureProof
      , MaterialButton actionDrawSignatureProof
      , MaterialButton actionInPersonVerification
      , MaterialButton actionManualAddressSelected
      , MaterialButton actionOkycAddressSelected
      , MaterialButton actionOnAddressDelete
      , MaterialButton actionOnBankDelete
      , MaterialButton actionOnIPVDelete
      , MaterialButton actionOnIncomeProofDelete
      , MaterialButton actionOnPOADelete
      , MaterialButton actionOnPanDelete
      , MaterialButton actionOnPreviewAddressProof
      , MaterialButton actionOnPreviewBankProof
      , MaterialButton actionOnPreviewIncomeProof
      , MaterialButton actionOnPreviewPOAProof
      , MaterialButton actionOnPreviewPan
      , MaterialButton actionOnPreviewProfilePic
      , MaterialButton actionOnPreviewSignatureProof
      , MaterialButton actionOnProfilePicDelete
      , MaterialButton actionOnSignDelete
      , MaterialButton actionOnStartOKYC
      , MaterialButton actionOnUpdateAddressClick
      , MaterialButton actionSelectProfileProof
      , MaterialButton actionSignatureDrawSelected
      , MaterialButton actionSignatureUploadSelected
      , MaterialButton actionToggleOptionalDocumets
      , RecyclerView additionalDocRecycler
      , ImageView chargeWhat
      , GroupCustomCheckbox groupCustomCheckbox
      , TextInputEditText nameAsPerPancard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionCaptureAdditionalDoc = actionCaptureAdditionalDoc;
    this.actionCaptureAdditionalDocCamera = actionCaptureAdditionalDocCamera;
    this.actionCaptureBankProof = actionCaptureBankProof;
    this.actionCaptureCameraBankProof = actionCaptureCameraBankProof;
    this.actionCaptureCameraIncomeProof = actionCaptureCameraIncomeProof;
    this.actionCaptureCameraSignatureProof = actionCaptureCameraSignatureProof;
    this.actionCaptureImagePan = actionCaptureImagePan;
    this.actionCaptureIncomeProof = actionCaptureIncomeProof;
    this.actionCapturePOAProof = actionCapturePOAProof;
    this.actionCapturePan = actionCapturePan;
    this.actionCaptureProfileProof = actionCaptureProfileProof;
    this.actionCaptureSignatureProof = actionCaptureSignatureProof;
    this.actionDrawSignatureProof = actionDrawSignatureProof;
    this.actionInPersonVerification = actionInPersonVerification;
    this.actionManualAddressSelected = actionManualAddressSelected;
    this.actionOkycAddressSelected = actionOkycAddressSelected;
    this.actionOnAddressDelete = actionOnAddressDelete;
    this.actionOnBankDelete = actionOnBankDelete;
    this.actionOnIPVDelete = actionOnIPVDelete;
    this.actionOnIncomeProofDelete = actionOnIncomeProofDelete;
    this.actionOnPOADelete = actionOnPOADelete;
    this.actionOnPanDelete = actionOnPanDelete;
    this.actionOnPreviewAddressProof = actionOnPreviewAddressProof;
    this.actionOnPreviewBankProof = actionOnPreviewBankProof;
    this.actionOnPreviewIncomeProof = actionOnPreviewIncomeProof;
    this.actionOnPreviewPOAProof = actionOnPreviewPOAProof;
    this.actionOnPreviewPan = actionOnPreviewPan;
    this.actionOnPreviewProfilePic = actionOnPreviewProfilePic;
    this.actionOnPreviewSignatureProof = actionOnPreviewSignatureProof;
    this.actionOnProfilePicDelete = actionOnProfilePicDelete;
    this.actionOnSignDelete = actionOnSignDelete;
    this.actionOnStartOKYC = actionOnStartOKYC;
    this.actionOnUpdateAddressClick = actionOnUpdateAddressClick;
    this.actionSelectProfileProof = actionSelectProfileProof;
    this.actionSignatureDrawSelected = actionSignatureDrawSelected;
    this.actionSignatureUploadSelected = actionSignatureUploadSelected;
    this.actionToggleOptionalDocumets = actionToggleOptionalDocumets;
    this.additionalDocRecycler = additionalDocRecycler;
    this.chargeWhat = chargeWhat;
    this.groupCustomCheckbox = groupCustomCheckbox;
    this.nameAsPerPancard = nameAsPerPancard;
  }

  /**
   * The implementation stores the item and schedules a rebind that reloads the spinners.
   */
  public abstract void setItem(@Nullable UploadDocumentViewModel item);

  @Nullable
  public UploadDocumentViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static FragmentUploadDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes the default binding component to the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUploadDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUploadDocumentBinding>inflateInternal(inflater, R.layout.fragment_upload_document, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUploadDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUploadDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<FragmentUploadDocumentBinding>inflateInternal(inflater, R.layout.fragment_upload_document, null, false, component);
  }

  public static FragmentUploadDocumentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUploadDocumentBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding, so the result is cast to this type.
    return (FragmentUploadDocumentBinding)bind(component, view, R.layout.fragment_upload_document);
  }
}
