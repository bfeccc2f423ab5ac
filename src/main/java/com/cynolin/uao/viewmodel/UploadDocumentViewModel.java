/*
 * Backs a document upload screen for an account application, exposing LiveData and observable
 * flags that the bound view reads for upload status, visibility and editability, plus one-shot
 * event flags that tap handlers set to true. The constructor reads feature settings and builds the
 * income proof and additional document dropdown lists, each with a placeholder at index 0.
 * getIsAddressUploaded loads the saved address and then chains into getAddressType, which derives
 * KRA, DigiLocker and in-person video state from the address source and date of birth.
 * fetchDocuments and fetchUserPAN request server data, and deleteDocuments prunes the local
 * attachedDocuments cache. save runs isValid's ordered checks before raising submit.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AccountApplication;
import com.cynolin.uao.model.AddAddress;
import com.cynolin.uao.model.AddAddressModel;
import com.cynolin.uao.model.ApplicationExtendedEnum;
import com.cynolin.uao.model.ApplicationExtendedProperty;
import com.cynolin.uao.model.ApplicationIdentification;
import com.cynolin.uao.model.ApplicationObservation;
import com.cynolin.uao.model.ApplicationObservationStatus;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.model.CustDocumentModel;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.model.ExtendedPropertySchema;
import com.cynolin.uao.model.SettingType;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.DateValidator;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

public class UploadDocumentViewModel extends CommonViewModel {

    /**
     * Upload status flags all start false; upload flows set them and isValid reads them to decide
     * whether the form can be submitted.
     */
    public final MutableLiveData<Boolean> isPanUploaded = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isPOAProofUploaded = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isBankProofUploaded = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isAddressUploaded = new MutableLiveData<>(false);
    /**
     * getAddressType sets this false when the address came from an "Okyc" or "DigiLocker" source,
     * and true for any other non-empty source.
     */
    public final MutableLiveData<Boolean> isAddressedit_visible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isAddressPartialUploaded = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isAddressDocUploaded = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isIncomeProofUploaded = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isSignUploaded = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isProfilePicUploaded = new MutableLiveData<>(false);
    /**
     * isValid requires an uploaded address only while this stays true, and a profile picture only
     * while isIPVVisible stays true.
     */
    public final MutableLiveData<Boolean> isAddressVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isBankProofVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isIPVVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isAdditionalDocVisible = new MutableLiveData<>(true);
    public final ObservableBoolean isAdditionalDocUploaded = new ObservableBoolean(false);
    /**
     * Starts visible; getAddressType may hide it based on the applicant's age, and isValid
     * requires the in-person video only while it is true.
     */
    public final MutableLiveData<Boolean> isIPVVideoVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isIPVLayoutUploaded = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isPanVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isPanMatchDigilocker = new MutableLiveData<>(true);
    public final MutableLiveData<String> digilockerResultStatus = new MutableLiveData<>("");
    /**
     * Evaluated once when the view model is built, whereas isValid and fetchDocuments call isDSA()
     * afresh each time they run.
     */
    public final boolean isTab = DIY.getInstance().isDSA();
    public final MutableLiveData<Boolean> isclientnameMismatch = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isKRA = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isKRAagevalid = new MutableLiveData<>(false);
    /**
     * Tap handlers below set these capture, preview, delete and start flags to true so the
     * observing view can react; nothing in this class sets them back to false.
     */
    public final MutableLiveData<Boolean> panCapture = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> panImageCapture = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> poaCapture = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> bankProofCapture = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> bankProofCameraCapture = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> profileCapture = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> profileSelect = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> additionalCapture = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> additionalCaptureCamera = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> incomeProofCapture = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> incomeProofCameraCapture = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> signatureCapture = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> signatureCameraCapture = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> drawSignature = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> startIPV = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> startOKYC = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> updateAddress = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> panPreview = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> poaPreview = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> addressPreview = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> bankProofPreview = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> incomeProofPreview = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> signPreview = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> profilePicPreview = new MutableLiveData<>(false);
    /**
     * Holds the address source string returned by getAddressType and stays "" until that response
     * arrives. isValid treats "" the same as "Okyc" and demands the address document in both
     * cases.
     */
    public final MutableLiveData<String> addressType = new MutableLiveData<>("");
    public final MutableLiveData<Boolean> incomeProofDelete = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> profilePicDelete = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> ipvDelete = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> bankProofDelete = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> poaProofDelete = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> panProofDelete = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> signProofDelete = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> addressProofDelete = new MutableLiveData<>(false);
    public final MutableLiveData<String> addressButtonText = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isDigiLockerlabelVisible = new MutableLiveData<>(false);
    /**
     * Turned false by getAddressType when both panSource and the address source are
     * "DigiLocker"-based; nothing here turns it back on.
     */
    public final MutableLiveData<Boolean> isPanDeleteAllowed = new MutableLiveData<>(true);
    /**
     * getAddressType calls equals on this value, so it must stay non-null; it starts as "".
     */
    public final MutableLiveData<String> panSource = new MutableLiveData<>("");
    public final MutableLiveData<Boolean> okycAddressSelected = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> manualAddressSelected = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isPanEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isBankEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isAddressEditable = new MutableLiveData<>(true);
    /**
     * Starts false; only while it is true does getAddressType reopen PAN editing for "Okyc" or
     * "DigiLocker" address sources.
     */
    public final MutableLiveData<Boolean> isDigilockerPanAddressEditable = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isOkycAddressEnable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isManualAddressEnable = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> signatureUploadSelected = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> signatureDrawSelected = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isSignatureUploadChecked = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isSignaureDrawChecked = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isEditableDocumentsField = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isOptionalDocumentsEnabled = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isIncomeEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isSignEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isPOAEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isIPVEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isProfilePicEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> whatsThisMutable = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isObjectiononAddress = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isAditinalDocEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Double> latitude = new MutableLiveData<>(0.0);
    public final MutableLiveData<Double> longitude = new MutableLiveData<>(0.0);
    public final MutableLiveData<String> panImgName = new MutableLiveData<>("Pan");
    public final MutableLiveData<String> checqueleafImgName = new MutableLiveData<>("Cheque Leaf");
    public final MutableLiveData<String> incomeProofImgName = new MutableLiveData<>();
    public final MutableLiveData<String> signatureImgName = new MutableLiveData<>("Personal Signature");
    public final MutableLiveData<String> selfiImgName = new MutableLiveData<>("Profile Picture");
    public final MutableLiveData<String> addressImgName = new MutableLiveData<>("Address Image");
    public final MutableLiveData<Boolean> isNothingAttached = new MutableLiveData<>(false);
    public final MutableLiveData<String> userPan = new MutableLiveData<>("");
    /**
     * setDigiLockerDateExpiredEditable compares these upload creation dates, and
     * ipvUploadedCreatedOnDate below, against the submitted observation's modified time.
     */
    public final MutableLiveData<String> addressUploadedCreatedOnDate = new MutableLiveData<>();
    public final MutableLiveData<String> panUploadedCreatedOnDate = new MutableLiveData<>();
    /**
     * Filled by getAddressType in yyyy-MM-dd form, then passed to Utils.getAgeFromDob with that
     * same pattern.
     */
    public final MutableLiveData<String> dobDate = new MutableLiveData<>();
    public String ipvUploadedCreatedOnDate;
    public String nameAsPerPan;
    /**
     * When true, isValid skips the bank proof requirement.
     */
    public boolean isIMPSSuccess = false;
    public String profileText;
    /**
     * getIsAddressUploaded dereferences this in its success callback, so it must be assigned
     * before that request completes.
     */
    public ApplicationStepper stepper;
    /**
     * These lookups run once per instance at construction. A lookup may yield null, which
     * fetchDocuments guards against. bankStatementTagData is also what onItemSelected compares
     * against.
     */
    public TagData bankStatementTagData = TagDataType.DocumentType
            .getTagDataID(TagSchemaType.Person, TagDataEnum.BankStatement);
    public TagData salarySlipTagData = TagDataType.DocumentType
            .getTagDataID(TagSchemaType.Person, TagDataEnum.SalarySlip);
    public TagData form16TagData = TagDataType.DocumentType
            .getTagDataID(TagSchemaType.Person, TagDataEnum.Form16);
    public TagData itReturnTagData = TagDataType.DocumentType
            .getTagDataID(TagSchemaType.Person, TagDataEnum.ITReturn);
    public TagData netWorthTagData = TagDataType.DocumentType
            .getTagDataID(TagSchemaType.Person, TagDataEnum.NetworthCertification);

    /**
     * Filled by getIncomeProofList from the constructor. Index 0 is the placeholder, so list
     * positions line up with the dropdown positions that onItemSelected receives.
     */
    public List<TagData> incomeProofList = new ArrayList<>();
    /**
     * deleteDocuments resets this to the placeholder after an income proof type is deleted, which
     * makes isIncomeProofValid fail until a real type is picked again.
     */
    public final MutableLiveData<TagData> incomeProof = new MutableLiveData<>();
    public final MutableLiveData<Boolean> resetGroupCheckBoxItem = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> showIncomeProofAlert = new MutableLiveData<>(false);
    /**
     * Maps segment name to checked state. The LinkedHashMap keeps insertion order, and
     * getSegmentList, isItemsChecked and getHasMapResult all share this one instance.
     */
    public final LinkedHashMap<String, Boolean> segmentList = new LinkedHashMap<>();
    /**
     * Starts false, and only getIsAddressUploaded sets it, from the OVD data. Until that data
     * reports a valid date, isValid stops at the Aadhaar XML error.
     */
    public ObservableBoolean isDigilockerOkycDateValid = new ObservableBoolean(false);
    public ObservableBoolean isIncomeProofObjected = new ObservableBoolean(false);

    /**
     * Built like incomeProofList: a placeholder first, then the child types of the additional
     * document tag.
     */
    public List<TagData> additionalDocumentList = new ArrayList<>();
    public ObservableField<TagData> additionalDoc = new ObservableField<>();
    public boolean isDigiLockerEnabled;
    public boolean isBelrabexEnabled;
    public boolean isIncomeProofInfoSetting;
    public boolean isManualAddressUploadEnabled;
    /**
     * Local cache of uploaded documents. getAttachedDocuments filters it by type, and
     * deleteDocuments removes entries from it after a server reply.
     */
    public List<Document> attachedDocuments = new ArrayList<>();

    /**
     * Boolean.parseBoolean yields true only for "true" in any case, so a missing or unrecognised
     * setting reads as false. Because the list builders are called here, calling them again later
     * appends a second placeholder and a second copy of the types.
     */
    public UploadDocumentViewModel() {
        String isDigiLockerEnabledString = SettingType.EnableDigiLocker.getValueByName("EnableDigiLocker_Android");
        String isBelraBexEnabledString = SettingType.Others.getValueByName("EnableBelrabex");
        isDigiLockerEnabled = Boolean.parseBoolean(isDigiLockerEnabledString);
        isBelrabexEnabled = Boolean.parseBoolean(isBelraBexEnabledString);
        isIncomeProofInfoSetting = Boolean.parseBoolean(SettingType.Others.getValueByName("EnableIncomeProofPop_Android"));
        isManualAddressUploadEnabled = Boolean.parseBoolean(SettingType.Others.getValueByName("EnableManualAddress_Android"));
        getIncomeProofList();
        getAdditionalDocList();
    }

    private boolean isIncomeProofValid() {

        // A null selection or TagData.DEFAULT_ID counts as "nothing chosen". Even with a real type chosen, at
        // least one segment must be checked before capture is allowed.
        if (incomeProof.getValue() == null || incomeProof.getValue().getID() == TagData.DEFAULT_ID) {
            return false;
        }
        return isItemsChecked();
    }

    /**
     * Runs the checks in a fixed order and posts one snackbar message for the first failure, so
     * the user learns of one missing item at a time. Example: if the address is partial and the
     * signature is also missing, only the full-address message appears.
     */
    private boolean isValid() {

        // For an empty or "Okyc" address source, the address document must be uploaded before any
        // later check runs.
        if ("".equals(addressType.getValue()) || "Okyc".equals(addressType.getValue())) {
            if (isAddressDocUploaded.getValue() == null || !isAddressDocUploaded.getValue()) {
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_complete_address));
                return false;
            }
        }
        if (isAddressVisible.getValue() && (isAddressUploaded.getValue() == null || !isAddressUploaded.getValue())) {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_enter_address));
            return false;
        } else if (isAddressPartialUploaded.getValue()) {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_full_address));
            return false;
        }else if (!isDigilockerOkycDateValid.get()) {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.aadhar_xml_error));
            return false;
        } else if (isIPVVisible.getValue() && (isProfilePicUploaded.getValue() == null || !isProfilePicUploaded.getValue())) {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_complete_profile));
            return false;
        } else if (isSignUploaded.getValue() == null || !isSignUploaded.getValue()) {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_personal_signature));
            return false;
        } else if (isPanUploaded.getValue() == null || !isPanUploaded.getValue()) {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_complete_pan));
            return false;
        } else if (!isIMPSSuccess && (isBankProofUploaded.getValue() == null || !isBankProofUploaded.getValue())) {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_complete_bank));
            return false;
        } else if (DIY.getInstance().isDSA() && (isPOAProofUploaded.getValue() == null || !isPOAProofUploaded.getValue())) {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_complete_poa));
            return false;
        } else if (isIPVVideoVisible.getValue() && (isIPVLayoutUploaded.getValue() == null || !isIPVLayoutUploaded.getValue())) {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_complete_ipv));
            return false;
        } else {
            return true;
        }
    }

    public void captureAdditionalDoc() {
        if (isMultiClick()) return;
        // A null selection or the placeholder (TagData.DEFAULT_ID) ignores the tap, so capture starts only
        // after a real document type is picked.
        if (additionalDoc.get() != null) {
            if (additionalDoc.get().getID() != TagData.DEFAULT_ID) {
                additionalCapture.setValue(true);
            }
        }
    }

    public void captureAdditionalDocCamera() {
        if (isMultiClick()) return;
        if (additionalDoc.get() != null) {
            if (additionalDoc.get().getID() != TagData.DEFAULT_ID) {
                additionalCaptureCamera.setValue(true);
            }
        }
    }

    /**
     * These handlers only raise the matching event flag after the multi-click guard; unlike the
     * income proof and additional document handlers, they have no selection precondition.
     */
    public void captureBankProof() {
        if (isMultiClick()) return;
        bankProofCapture.setValue(true);
    }

    public void captureCameraBankProof() {
        if (isMultiClick()) return;
        bankProofCameraCapture.setValue(true);
    }

    /**
     * Uses the same gate as captureIncomeProof: a real income proof type must be chosen and at
     * least one segment checked, otherwise the tap is ignored with no message.
     */
    public void captureCameraIncomeProof() {
        if (isMultiClick()) return;
        if (isIncomeProofValid())
            incomeProofCameraCapture.setValue(true);
    }

    public void captureCameraSignatureProof() {
        if (isMultiClick()) return;
        signatureCameraCapture.setValue(true);
    }

    public void captureImagePan() {
        if (isMultiClick()) return;
        panImageCapture.setValue(true);
    }

    public void captureIncomeProof() {
        if (isMultiClick()) return;
        if (isIncomeProofValid())
            incomeProofCapture.setValue(true);
    }

    public void capturePOAProof() {
        if (isMultiClick()) return;
        poaCapture.setValue(true);
    }

    public void capturePan() {
        if (isMultiClick()) return;
        panCapture.setValue(true);
    }

    public void captureProfileProof() {
        if (isMultiClick()) return;
        profileCapture.setValue(true);
    }

    public void captureSignatureProof() {
        if (isMultiClick()) return;
        signatureCapture.setValue(true);
    }

    /**
     * Deletes every attached document of one type on the server, then prunes the local cache and
     * clears the caller's status flag. proofToView is the flag to reset, for example isPanUploaded
     * for a PAN deletion.
     */
    public void deleteDocuments(TagData tagData, final MutableLiveData<Boolean> proofToView) {
        // When offline, only a toast is shown and no state changes.
        if (!InternetUtils.getInstance(getContext()).available()) {
            ViewUtils.showToast("Please connect to internet");
            return;
        }
        try {
            // Takes the snapshot of matching documents before the request. If the list is empty,
            // the method returns before showing progress or calling the server, so deleting a type
            // with nothing attached does nothing.
            final List<Document> documents = getAttachedDocuments(tagData);
            if (documents.size() == 0) return;
            showProgress.setValue(true);
            // The server call is keyed by the type's name, not by document IDs. Locally, only the
            // documents captured in the snapshot are removed.
            AppNetworkManager.getInstance(getContext()).deleteDocument(tagData.getName(), new IConnectionListener() {
                @Override
                public void onResponse(Call dataSyncID, NetworkResponse response) {
                    showProgress.setValue(false);
                    // The response callback removes these documents without reading
                    // response.isSuccess().
                    for (Document document : documents) {
                        attachedDocuments.remove(document);
                    }

                    // For an income proof type, the dropdown goes back to the placeholder and
                    // resetGroupCheckBoxItem asks the view to clear the segment checkboxes.
                    TagDataEnum tagDataEnum = TagDataEnum.getTagDataEnum(tagData.getName());
                    if (tagDataEnum != null && tagDataEnum.isIncomeProofTagData()) {
                        incomeProof.setValue(TagData.getDefaultSelect());
                        resetGroupCheckBoxItem.setValue(true);
                    }
                    proofToView.setValue(false);
                }

                @Override
                public void onFailure(Call dataSyncID, NetworkResponse response) {
                    // A failure only hides the progress indicator; the cache and flags are left as
                    // they were.
                    showProgress.setValue(false);
                }
            });
        } catch (JSONException e) {
            // Catches the JSONException declared by deleteDocument, hiding progress so the screen
            // does not stay blocked.
            showProgress.setValue(false);
            Log.e("error", "" + e.getMessage());
        }
    }

    public void drawSignatureProof() {
        if (isMultiClick()) return;
        drawSignature.setValue(true);
    }

    /**
     * Builds a request listing every document type ID this screen shows and posts it to
     * GetDocuments. The reply goes straight to the caller's listener, and this method does not
     * fill attachedDocuments itself.
     */
    public void fetchDocuments(IConnectionListenerEx listener) {

        // The PAN lookup runs as its own request; its result lands in userPan, independent of the
        // document fetch.
        fetchUserPAN();
        Integer partyPersonID = DIYGlobals.user.getPartyPersonID();
        TagData panTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.PANCard);
        TagData profileTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.ProfilePicture);
        // The IPV type stays null on the DSA build, so its ID is left out of the request.
        TagData ipvTagData = null;
        if (!DIY.getInstance().isDSA()) {
            ipvTagData = TagDataType.DocumentType
                    .getTagDataID(TagSchemaType.Person, TagDataEnum.IPV);
        }

        TagData poaTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.POA);
        TagData drivingTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.DrivingLicense);
        TagData electricityTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.ElectricityBill);
        TagData voterTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.VoterID);
        TagData passportTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.Passport);
        TagData aadharTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.AadharCard);
        TagData chequeTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.ChequeLeaf);
        TagData otherBankTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.OtherDocBank);
        TagData otherIdentityTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.OtherDocIdentity);
        TagData otherAddressTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.OtherDocAddress);
        TagData personalSignatureTagData = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.PersonalSignature);


        CustDocumentModel custDocumentModel = new CustDocumentModel();
        custDocumentModel.setApplicationID(DIYGlobals.getApplication().getID());
        custDocumentModel.setPartyID(partyPersonID);
        // Any type whose lookup returned null is skipped. A missing type configuration therefore
        // shrinks the request instead of failing it.
        ArrayList<Integer> documentTypeIDsList = new ArrayList<>();
        if (panTagData != null)
            documentTypeIDsList.add(panTagData.getID());
        if (chequeTagData != null)
            documentTypeIDsList.add(chequeTagData.getID());
        if (poaTagData != null) documentTypeIDsList.add(poaTagData.getID());
        if (drivingTagData != null) documentTypeIDsList.add(drivingTagData.getID());
        if (electricityTagData != null) documentTypeIDsList.add(electricityTagData.getID());
        if (voterTagData != null) documentTypeIDsList.add(voterTagData.getID());
        if (ipvTagData != null) documentTypeIDsList.add(ipvTagData.getID());
        if (passportTagData != null) documentTypeIDsList.add(passportTagData.getID());
        if (aadharTagData != null) documentTypeIDsList.add(aadharTagData.getID());
        if (profileTagData != null) documentTypeIDsList.add(profileTagData.getID());
        if (salarySlipTagData != null) documentTypeIDsList.add(salarySlipTagData.getID());
        if (itReturnTagData != null) documentTypeIDsList.add(itReturnTagData.getID());
        if (bankStatementTagData != null) documentTypeIDsList.add(bankStatementTagData.getID());
        if (form16TagData != null) documentTypeIDsList.add(form16TagData.getID());
        if (netWorthTagData != null) documentTypeIDsList.add(netWorthTagData.getID());

        if (otherBankTagData != null) documentTypeIDsList.add(otherBankTagData.getID());
        if (otherIdentityTagData != null) documentTypeIDsList.add(otherIdentityTagData.getID());
        if (otherAddressTagData != null) documentTypeIDsList.add(otherAddressTagData.getID());
        if (personalSignatureTagData != null) documentTypeIDsList.add(personalSignatureTagData.getID());

        custDocumentModel.setDocumentTypeIDs(documentTypeIDsList);
        Type type = new TypeToken<CustDocumentModel>() {
        }.getType();
        // Serialises with the repository's own Gson, and the TypeToken pins the declared type to
        // CustDocumentModel.
        String json = NetworkRepository.getInstance(getContext()).getGson().toJson(custDocumentModel, type);
        String URL_AUTHENTICATE_SIGNIN = DIYConfig.API_END_POINT + "api/Application/GetDocuments";
        NetworkRepository.getInstance(getContext()).post(URL_AUTHENTICATE_SIGNIN, json, listener);
    }

    /**
     * Fetches the application's PAN identification and publishes its number through userPan.
     */
    public void fetchUserPAN() {
        TagData panTagData = TagDataType.IdentificationType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.PAN);
        // panTagData is dereferenced here, so the PAN identification type must resolve to a
        // non-null value.
        String URL_GET_APPLICATION_PAN_DETAILS = DIYConfig.CUSTOM_GET_APPLICATION_PAN_DETAILS_URL
                + "?applicationId=" + DIYGlobals.getApplication().getID()
                + "&type=" + panTagData.getName();
        // When offline this does nothing and shows no message.
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                NetworkRepository.getInstance(getContext()).getAll(ApplicationIdentification.class, URL_GET_APPLICATION_PAN_DETAILS,
                        new IConnectionListener() {
                            @Override
                            public void onResponse(Call dataSyncID, NetworkResponse response) {
                                showProgress.setValue(false);
                                if (response.isSuccess()) {
                                    List<ApplicationIdentification> responses = (List<ApplicationIdentification>) response.getResponse();
                                    // Only the first returned identification is used; an empty or
                                    // null list leaves userPan unchanged.
                                    if (responses != null && responses.size() > 0) {
                                        userPan.setValue(responses.get(0).getIdentification().getNumber());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call dataSyncID, NetworkResponse response) {
                            }
                        });
            } catch (Exception ex) {
                Log.e("Error", "" + ex.getMessage());
            }
        }
    }

    /**
     * Index 0 holds the placeholder, and the child types of the AdditionalDocument tag follow. The
     * parent tag is dereferenced, so it must resolve to a non-null value.
     */
    public void getAdditionalDocList() {
        additionalDocumentList.add(TagData.getDefaultSelect());
        TagData additionalDocTag = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.AdditionalDocument);

        List<TagData> tagDataList = TagDataType.DocumentType
                .getTagDataWithParentID(TagSchemaType.Person, additionalDocTag.getID());
        additionalDocumentList.addAll(tagDataList);
    }

    /**
     * Reads the application's address source property and derives the address, PAN, KRA and
     * in-person video flags from it and from the date of birth. getIsAddressUploaded calls it
     * after loading the address, and its callbacks clear the progress indicator left on by that
     * call.
     */
    public void getAddressType() {
        if (InternetUtils.getInstance(getContext()).available()) {
            ExtendedPropertySchema extendProperty = ApplicationExtendedEnum.AddressSource
                    .getExtendedPropertySchema(TagSchemaType.Person);
            String URL_GET_APPLICATION_EXTEND = DIYConfig.CUSTOM_GET_APPLICATION_EXTEND_URL
                    + "?applicationId=" + DIYGlobals.getApplication().getID()
                    + "&type=" + extendProperty.getName();
            try {
                // The listener's withType tells the repository to parse the body as a list of
                // ApplicationExtendedProperty.
                NetworkRepository.getInstance(getContext()).getAll(URL_GET_APPLICATION_EXTEND, 134,
                        new IConnectionListenerEx() {
                            @Override
                            public void onResponse(Call dataSyncID, NetworkResponse response) {
                                showProgress.setValue(false);
                                if (response.isSuccess()) {
                                    if (response.getResponse() != null) {
                                        List<ApplicationExtendedProperty> responses = (List<ApplicationExtendedProperty>) response.getResponse();
                                        if (responses != null && responses.size() > 0) {
                                            // Only the first property's value is used, and a null
                                            // value keeps the previous addressType.
                                            if (responses.get(0).getValue() != null)
                                                addressType.setValue(responses.get(0).getValue());
                                        }
                                    }
                                    // Assumes the global application is an AccountApplication. Any
                                    // non-empty compliant value marks the applicant as KRA.
                                    AccountApplication normalAccountApplication = (AccountApplication) DIYGlobals.getApplication();
                                    if (normalAccountApplication.getCompliant() != null && normalAccountApplication.getCompliant().length() > 0) {
                                        isKRA.setValue(true);
                                    }
                                    if (DIYGlobals.user != null && DIYGlobals.user.getPartyPerson() != null && DIYGlobals.user.getPartyPerson().getDateOfBirth() != null) {
                                        // Converts the Date.toString() text of the stored birth
                                        // date into yyyy-MM-dd for the age checks that follow.
                                        dobDate.setValue(Utils.changeDateFormat(DIYGlobals.user.getPartyPerson().getDateOfBirth().toString(), "EEE MMM dd HH:mm:ss zzzz yyyy", "yyyy-MM-dd"));
                                    }
                                    if (!addressType.getValue().equals("")) {
                                        // Three source values, compared ignoring case, also mark
                                        // the applicant as KRA.
                                        if (addressType.getValue().equalsIgnoreCase("Kra") || addressType.getValue().equalsIgnoreCase("CVL") || addressType.getValue().equalsIgnoreCase("Ndml")) {
                                            isKRA.setValue(true);
                                        }
                                        // Exact-case match on "Okyc" or "DigiLocker". Example: an
                                        // applicant aged 45 is under 70, so the in-person video is
                                        // hidden; one aged 72 keeps it visible.
                                        if (addressType.getValue().equals("Okyc") || addressType.getValue().equals("DigiLocker")) {
                                            if (Utils.getAgeFromDob(dobDate.getValue(), "yyyy-MM-dd") < 70) {
                                                isIPVVideoVisible.setValue(false);
                                            } else {
                                                isIPVVideoVisible.setValue(true);
                                            }
                                            if (addressType.getValue().equals("DigiLocker")) {
                                                isDigiLockerlabelVisible.setValue(true);
                                            }
                                            isAddressedit_visible.setValue(false);
                                            addressButtonText.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_action_view_address));
                                            // A PAN that also came from "DigiLocker" cannot be
                                            // deleted once the address source is "Okyc" or
                                            // "DigiLocker".
                                            if (panSource.getValue().equals("DigiLocker")) {
                                                isPanDeleteAllowed.setValue(false);
                                            }

                                            if (isDigilockerPanAddressEditable.getValue()) {
                                                isPanEditable.setValue(true);
                                            }
                                            isPanVisible.setValue(true);

                                        } else {
                                            isDigiLockerlabelVisible.setValue(false);
                                            isAddressedit_visible.setValue(true);
                                            addressButtonText.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_action_view_address));
                                        }
                                    }
                                    // This block runs after the source-based one, so for KRA
                                    // applicants with a known birth date its age decision on
                                    // isIPVVideoVisible is the one that stands. isKRAagevalid is
                                    // true only when the applicant is under 70.
                                    if (isKRA.getValue() && dobDate.getValue() != null) {
                                        if (Utils.getAgeFromDob(dobDate.getValue(), "yyyy-MM-dd") < 70) {
                                            isKRAagevalid.setValue(true);
                                            isIPVVideoVisible.setValue(false);
                                        } else {
                                            isKRAagevalid.setValue(false);
                                            isIPVVideoVisible.setValue(true);
                                        }
                                    }
                                } else {
                                    // A reply that is not a success still clears progress, then
                                    // shows the generic server error.
                                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                }
                            }

                            @Override
                            public void onFailure(Call dataSyncID, NetworkResponse response) {
                                showProgress.setValue(false);
                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again));
                            }

                            @Override
                            public Type withType() {
                                return new TypeToken<List<ApplicationExtendedProperty>>() {
                                }.getType();
                            }
                        });
            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                showProgress.setValue(false);
            }
        } else {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
            showProgress.setValue(false);
        }
    }

    /**
     * Returns the first observation on the global application whose status text equals Submitted,
     * ignoring case, or null when there is no application, no observations or no match.
     */
    public ApplicationObservation getApplicationObservation() {
        if (DIYGlobals.getApplication() != null && DIYGlobals.getApplication().getApplicationObservations() != null
                && DIYGlobals.getApplication().getApplicationObservations().size() > 0) {
            for (ApplicationObservation applicationObservation : DIYGlobals.getApplication().getApplicationObservations()) {
                if (applicationObservation.getStatus().toString().equalsIgnoreCase(ApplicationObservationStatus.Submitted.toString()))
                    return applicationObservation;
            }
        }
        return null;
    }

    /**
     * Returns a new list of the cached documents whose type ID equals the given tag's ID; it is
     * empty when none match.
     */
    public List<Document> getAttachedDocuments(TagData tagData) {
        List<Document> tagDataList = new ArrayList<>();
        for (Document document : attachedDocuments) {
            if (document.getDocumentTypeID() == tagData.getID()) tagDataList.add(document);
        }
        return tagDataList;
    }

    /**
     * Only the five income proof identifications produce entries, copying each segment's checked
     * state as text. Example: segments {A=true, B=false} with SalarySlip give {A="true",
     * B="false"}; any other identification gives an empty map.
     */
    public HashMap<String, String> getHasMapResult(EIdentification eIdentification) {

        HashMap<String, String> resultList = new HashMap<>();

        switch (eIdentification) {

            case BankStatement:
            case SalarySlip:
            case Form16:
            case ITReturn:
            case NetworthCertification:
                for (Map.Entry<String, Boolean> entry : segmentList.entrySet()) {
                    String boolString = String.valueOf(entry.getValue());
                    resultList.put(entry.getKey(), boolString);
                }
                break;
        }
        return resultList;
    }

    /**
     * Same layout as getAdditionalDocList: a placeholder at index 0, then the child types of the
     * OtherIncomeProof tag. The parent tag must resolve to a non-null value.
     */
    public void getIncomeProofList() {
        incomeProofList.add(TagData.getDefaultSelect());
        TagData otherIncomeProofTag = TagDataType.DocumentType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.OtherIncomeProof);

        List<TagData> tagDataList = TagDataType.DocumentType
                .getTagDataWithParentID(TagSchemaType.Person, otherIncomeProofTag.getID());
        incomeProofList.addAll(tagDataList);
    }

    /**
     * Loads the saved address to set the uploaded, partial, PAN-match and OVD date flags, then
     * chains into getAddressType on any successful reply.
     */
    public void getIsAddressUploaded() {
        if (InternetUtils.getInstance(getContext()).available()) {
            String URL_GET_APPLICATION_ADDRESSES = DIYConfig.API_END_POINT + "api/Application/GetApplicationsAddress?applicationId="
                    + DIYGlobals.getApplication().getID();
            if (InternetUtils.getInstance(getContext()).available()) {
                try {
                    // Progress turns on here. The empty-address branch turns it off, otherwise
                    // getAddressType's callbacks are left to clear it.
                    showProgress.setValue(true);
                    NetworkRepository.getInstance(getContext()).getRaw(URL_GET_APPLICATION_ADDRESSES, 120,
                            new IConnectionListenerEx() {
                                @Override
                                public void onResponse(Call dataSyncID, NetworkResponse response) {
                                    if (response.isSuccess()) {
                                        if (response.getResponse() != null) {
                                            AddAddress addAddress = (AddAddress) response.getResponse();
                                            List<AddAddressModel> addressModelList = addAddress.getAddresses();


                                            if (addressModelList != null && addressModelList.size() > 0) {
                                                isAddressUploaded.setValue(true);

                                                try {
                                                    isAddressPartialUploaded.setValue((addressModelList.get(0).getAddressLine1() == null
                                                            || addressModelList.get(0).getAddressLine1().trim().equals("")) && (addressModelList.get(0).getAddressLine2() == null
                                                            || addressModelList.get(0).getAddressLine2().trim().equals(""))
                                                            || addressModelList.get(0).getPostalCode() == null
                                                            || addressModelList.get(0).getPostalCode().trim().equals(""));
                                                    isPanMatchDigilocker.setValue(addAddress.isPanNotMatchDigilocker());
                                                    if (addAddress.getOvdDataModel() != null) {
                                                        isDigilockerOkycDateValid.set(addAddress.getOvdDataModel().isDigilockerOkycDateValid());
                                                    }
                                                } catch (Exception ex) {
                                                    isAddressPartialUploaded.setValue(true);
                                                }

                                            } else {
                                                isAddressUploaded.setValue(false);
                                                showProgress.setValue(false);
                                            }

                                        }
                                        // Runs after every successful reply, even when no address
                                        // exists, so the source-based flags are always refreshed.
                                        getAddressType();
                                        // Only for applications being shown with an observation,
                                        // upload timestamps are compared to reopen expired
                                        // sections.
                                        if (stepper.isShowObservation()) {
                                            setDigiLockerDateExpiredEditable();
                                        }
                                    } else {
                                        showProgress.setValue(false);
                                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                    }
                                }

                                @Override
                                public void onFailure(Call dataSyncID, NetworkResponse response) {
                                    showProgress.setValue(false);
                                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again));
                                }

                                @Override
                                public Type withType() {
                                    return new TypeToken<AddAddress>() {
                                    }.getType();
                                }
                            });
                } catch (Exception ex) {
                    Log.e("Error", ex.getMessage());
                    showProgress.setValue(false);
                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                }
            } else {
                // Shows the server error message in this branch, not the offline one.
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
            }
        } else {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
            showProgress.setValue(false);
        }
    }

    /**
     * Writes every product segment name with false. put overwrites an existing key, so calling
     * this again unchecks all segments while keeping their original order, and duplicate names
     * collapse to one entry.
     */
    public LinkedHashMap<String, Boolean> getSegmentList() {
        List<TagData> segmentListTags = TagDataType.SegmentList.getTagDatas(TagSchemaType.Product);
        for (TagData tagData : segmentListTags) {
            segmentList.put(tagData.getName(), false);
        }
        return segmentList;
    }

    public void inPersonVerification() {
        if (isMultiClick()) return;
        startIPV.setValue(true);
    }

    /**
     * A null value counts as unchecked, and an empty map returns false, which blocks income proof
     * capture.
     */
    public boolean isItemsChecked() {
        for (Map.Entry<String, Boolean> entry : segmentList.entrySet()) {
            if (entry.getValue() != null && entry.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picking manual entry also clears isPanUploaded, so isValid will again require a PAN upload.
     */
    public void manualAddressSelected() {
        isPanUploaded.setValue(false);
        manualAddressSelected.setValue(true);
    }

    public void okycAddressSelected() {
        okycAddressSelected.setValue(true);
    }

    public void onAddressDelete() {
        if (isMultiClick()) return;
        addressProofDelete.setValue(true);
    }

    public void onBankDelete() {
        if (isMultiClick()) return;
        bankProofDelete.setValue(true);
    }

    public void onIPVDelete() {
        if (isMultiClick()) return;
        ipvDelete.setValue(true);
    }

    public void onIncomeProofDelete() {
        if (isMultiClick()) return;
        incomeProofDelete.setValue(true);
    }

    /**
     * Looks up position in incomeProofList, whose index 0 is the placeholder. Only the bank
     * statement type raises the income proof alert; other picks do nothing here.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (incomeProofList.get(position).getID() == bankStatementTagData.getID()) {
            showIncomeProofAlert.setValue(true);
        }
    }

    public void onPOADelete() {
        if (isMultiClick()) return;
        poaProofDelete.setValue(true);
    }

    public void onPanDelete() {
        if (isMultiClick()) return;
        panProofDelete.setValue(true);
    }

    public void onPreviewAddressProof() {
        if (isMultiClick()) return;
        addressPreview.setValue(true);
    }

    public void onPreviewBankProof() {
        if (isMultiClick()) return;
        bankProofPreview.setValue(true);
    }

    public void onPreviewIncomeProof() {
        if (isMultiClick()) return;
        incomeProofPreview.setValue(true);
    }

    public void onPreviewPOAProof() {
        if (isMultiClick()) return;
        poaPreview.setValue(true);
    }

    public void onPreviewPan() {
        if (isMultiClick()) return;
        panPreview.setValue(true);
    }

    public void onPreviewProfilePic() {
        if (isMultiClick()) return;
        profilePicPreview.setValue(true);
    }

    public void onPreviewSignatureProof() {
        if (isMultiClick()) return;
        signPreview.setValue(true);
    }

    public void onProfilePicDelete() {
        if (isMultiClick()) return;
        profilePicDelete.setValue(true);
    }

    public void onSignDelete() {
        if (isMultiClick()) return;
        signProofDelete.setValue(true);
    }

    public void onStartOKYC() {
        if (isMultiClick()) return;
        startOKYC.setValue(true);
    }

    public void onUpdateAddressClick() {
        if (isMultiClick()) return;
        updateAddress.setValue(true);
    }

    /**
     * submit is raised only when every isValid check passes; otherwise isValid has already posted
     * the reason.
     */
    public void save() {
        if (isValid()) {
            submit.setValue(true);
        }
    }

    public void selectProfileProof() {
        if (isMultiClick()) return;
        profileSelect.setValue(true);
    }

    /**
     * Marks address, PAN and IPV editable when their data is invalid, missing or dated relative to
     * the submitted observation's modified time by DateValidator.isDateGreater.
     * getApplicationObservation is called three times and must return a non-null observation.
     */
    public void setDigiLockerDateExpiredEditable() {
        DateValidator dateValidator = new DateValidator();
        boolean isAddressExpired = dateValidator.isDateGreater(addressUploadedCreatedOnDate.getValue(), getApplicationObservation().getModifiedOn().toString());
        boolean isPanExpired = dateValidator.isDateGreater(panUploadedCreatedOnDate.getValue(), getApplicationObservation().getModifiedOn().toString());
        boolean isIpvExpired = dateValidator.isDateGreater(ipvUploadedCreatedOnDate, getApplicationObservation().getModifiedOn().toString());
        // Flags are only ever set to true here, never back to false, so an earlier editable state
        // is never withdrawn.
        if (!isDigilockerOkycDateValid.get() || isAddressExpired)
            isAddressEditable.setValue(true);
        if (Boolean.FALSE.equals(isPanUploaded.getValue()) || isPanExpired)
            isPanEditable.setValue(true);
        if (Boolean.FALSE.equals(isIPVLayoutUploaded.getValue()) || isIpvExpired)
            isIPVEditable.setValue(true);
    }

    public void signatureDrawSelected() {
        signatureDrawSelected.setValue(true);
    }

    public void signatureUploadSelected() {
        signatureUploadSelected.setValue(true);
    }

    /**
     * Flips the optional documents section; when the flag holds null, the tap leaves it unchanged.
     */
    public void toggleOptionalDocumets() {
        if (isMultiClick()) return;
        if (isOptionalDocumentsEnabled.getValue() != null) {
            boolean isToggled = !isOptionalDocumentsEnabled.getValue();
            isOptionalDocumentsEnabled.setValue(isToggled);
        }
    }

    public void whatsThis() {
        whatsThisMutable.setValue(true);
    }
}
