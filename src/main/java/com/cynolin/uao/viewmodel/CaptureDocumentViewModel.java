/*
 * Manages capturing identity and supporting documents and uploading them. Layout click handlers
 * post UIState values to LiveData. submitCall appends the current capture to fileList and then
 * either uploads at once or goes through navigate, which for two-sided documents asks for a back
 * image until two files are held. uploadFilesToServer names each file by document type, using PDF
 * or image names depending on state, and posts them to the upload endpoint. On success it reads
 * the returned paths into filePaths and calls submitDocument, which posts one record per path to
 * AddDocuments. typeEnum and networkListener must be set before these calls, because both are used
 * without null checks.
 */
package com.cynolin.uao.viewmodel;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.fragment.ChooseImageDialog;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AadharModel;
import com.cynolin.uao.model.DocumentAttribute;
import com.cynolin.uao.model.DocumentExpand;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.model.IdTypeEnum;
import com.cynolin.uao.model.SettingType;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.FileUtils;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.ViewUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class CaptureDocumentViewModel extends CommonViewModel {
    /**
     * Only captureFromCamera and captureFromGalary post to this field in this class, with
     * UIState.captureFromCamera or UIState.captureFromGallery.
     */
    public final MutableLiveData<UIState> capturePhoto = new MutableLiveData<>();

    /**
     * Posted with UIState.cancel by cancelPic. Nothing else in this class writes it.
     */
    public final MutableLiveData<UIState> cancelPhoto = new MutableLiveData<>();
    /**
     * submit(View) only posts UIState.done here. The upload itself starts in submitCall, which is
     * a separate call.
     */
    public final MutableLiveData<UIState> submitPhoto = new MutableLiveData<>();

    /**
     * clearData sets this to the front-side title string, but only for Passport and Aadhaar.
     */
    public final MutableLiveData<String> titleBefore = new MutableLiveData<>();

    public final MutableLiveData<String> titleAfter = new MutableLiveData<>();

    /**
     * Receives the "Message" text of an upload response whose JSON contains a "Result" key.
     */
    public final MutableLiveData<String> errorMasking = new MutableLiveData<>();

    public final MutableLiveData<Boolean> captureEnabled = new MutableLiveData<>();

    public final MutableLiveData<Boolean> showCamera = new MutableLiveData<>();

    /**
     * Starts at false because uploadFilesToServer unboxes getValue() directly in an if test, and a
     * null Boolean would throw there. When true, the upload sends multiFileList instead of
     * fileList.
     */
    public final MutableLiveData<Boolean> showMultiFile = new MutableLiveData<>(false);

    /**
     * onMultiPicClick posts true here. This class never resets it.
     */
    public final MutableLiveData<Boolean> addMultiFile = new MutableLiveData<>(false);

    public final MutableLiveData<Boolean> showGalleryOption = new MutableLiveData<>();

    public final MutableLiveData<Boolean> showCaptureLayout = new MutableLiveData<>(true);

    /**
     * Copied into every DocumentExpand built by submitDocument, so records carry 0.0 unless a
     * caller sets a real position first.
     */
    public final MutableLiveData<Double> latitude=new MutableLiveData<>(0.0);

    public final MutableLiveData<Double> longitude=new MutableLiveData<>(0.0);

    public final MutableLiveData<String> hvRequestId=new MutableLiveData<>();

    public final MutableLiveData<String> hvLive=new MutableLiveData<>();

    public final MutableLiveData<String> hvLivenessScore=new MutableLiveData<>();

    public final MutableLiveData<String> hvDatetime=new MutableLiveData<>();

    public final MutableLiveData<Float> hvLatitude=new MutableLiveData<>(0f);

    public final MutableLiveData<Float> hvLongitude=new MutableLiveData<>(0f);


    /**
     * Holds the most recent capture. submitCall appends it to fileList, and openBackPage sets it
     * to null so the next submit cannot add the front image a second time.
     */
    private File file;

    /**
     * Receives the result of each upload and submit request and the offline error. It is called
     * without a null check, so it must be set before submitCall or uploadFilesToServer runs.
     */
    private INetworkListener networkListener;

    /**
     * Raw type text. getIType reads it to build the "Please select" message, so it must be
     * non-null when no file is selected.
     */
    private String type;

    /**
     * Drives routing, request names and document type IDs. It must be set before submitCall,
     * clearData, navigate or getDocumentTypeID, because switching on a null enum throws a
     * NullPointerException.
     */
    private EIdentification typeEnum;

    /**
     * Default capture name for the PAN flow. clearData replaces it for Passport and Aadhaar only.
     */
    private String fileName = "pan_card_pic";

    private String localFile = "PanDetail.json";

    private String successDesc;

    private IdTypeEnum selectedAadharType;

    /**
     * Passed to the global identification listener together with fileList in navigate. clearData
     * empties it.
     */
    private List<AadharModel> list = new ArrayList<>();

    /**
     * Server-side paths parsed from the upload response. submitDocument builds one record per
     * entry and pairs entry i with request name i.
     */
    private List<String> filePaths = new ArrayList<>();

    /**
     * Files collected for the current document in capture order. For Aadhaar and Passport, index 0
     * is named as the front and index 1 as the back. Entries persist across submitCall calls until
     * clearData runs.
     */
    private List<File> fileList = new ArrayList<>();
    /**
     * Replaces the contents of fileList inside uploadFilesToServer whenever showMultiFile is true.
     */
    public List<File> multiFileList= new ArrayList<>();

    /**
     * Sent as DocumentSectionID only when positive. A null, zero or negative value sends null
     * instead.
     */
    private Integer sectionId;

    public File pdfFile;

    /**
     * Of these, this class posts only captureFromCamera, captureFromGallery, cancel and done.
     */
    public enum UIState {open, captureFromCamera, captureFromGallery, captureFromPDF, drawSignature, cancel, done}

    /**
     * The default is -1, and ChooseImageDialog.PICK_PDF switches uploads to PDF request names.
     */
    public int state = -1;

    // Uploads the captured files or asks for the back image, depending on the document type.
    // The cases are EIdentification ordinals.
    private void navigate() {
        // The case labels are enum ordinals, so which types take each branch depends on the
        // declaration order of EIdentification; reordering its constants changes this routing.
        // Ordinals with no case do nothing, with no upload and no callback.
        switch (typeEnum.ordinal()) {
            case 1:
            case 11:
                // Two-sided flow. The first submit leaves fileList at size 1, so openBackPage asks
                // for the back. The second submit brings it to size 2 and starts the upload.
                if (fileList.size() >= 2) {
                    uploadFilesToServer();
                } else {
                    openBackPage(typeEnum);
                }
                break;
            case 0:
            case 17:
            case 18:
            case 19:
            case 20:
                uploadFilesToServer();
                break;
            case 5:
                if (fileList.size() >= 2) {
                    // This two-sided branch hands both files to the global listener instead of
                    // uploading, then closes the screen.
                    DIYGlobals.identificationListener.onIdentificationDone(fileList, list, getTypeEnum().toString());
                    finishActivity.setValue(true);
                }else {
                    openBackPage(typeEnum);
                }
                break;
            case 3:
            case 4:
            case 10:
                // These ordinals hand over after a single file, without any upload.
                DIYGlobals.identificationListener.onIdentificationDone(fileList, list, getTypeEnum().toString());
                finishActivity.setValue(true);
                break;
        }
    }

    /**
     * Hides progress and shows a prompt for the back image. Any value other than Aadhaar gets the
     * passport wording.
     */
    private void openBackPage(EIdentification value) {
        setFile(null);
        showProgress.setValue(false);
        if (value.equals(EIdentification.Aadhaar)) {
            showDailog.setValue("Attach Aadhaar back image");
        } else {
            showDailog.setValue("Attach Passport back image");
        }
    }

    // this is for submitting the document
    private void submitDocument(List<String> fileNames) {
        // fileNames must hold at least as many entries as filePaths, because entry i of each is
        // read together; a shorter list throws IndexOutOfBoundsException.
        List<DocumentExpand> documentExpandList = new ArrayList<>();

        for (int i = 0; i < filePaths.size(); i++) {
            DocumentExpand documentExpand = new DocumentExpand();
            documentExpand.setDocumentTypeID(getDocumentTypeID());
            documentExpand.setName(fileNames.get(i));
            documentExpand.setPath(filePaths.get(i));
            documentExpand.setLatitude(latitude.getValue());
            documentExpand.setLongitude(longitude.getValue());
            // Password and page name are always sent as empty strings.
            documentExpand.setPassword("");
            documentExpand.setPageName("");
            // Each record gets the same documentAttributes list, and only when that list is
            // non-empty.
            if (documentAttributes != null && documentAttributes.size() > 0) {
                documentExpand.setDocumentAttributes(documentAttributes);
            }
            // Income-proof types number pages from 0 and the rest from 1. With two paths, that
            // gives 0,1 versus 1,2.
            if(getTypeEnum().isIncomeProofIdentification()){
                documentExpand.setPageNumber(i);
            }else{
                documentExpand.setPageNumber(i + 1);
            }
            if(getSectionId() !=null && getSectionId()>0){
                documentExpand.setDocumentSectionID(getSectionId());
            }else{
                documentExpand.setDocumentSectionID(null);
            }

            documentExpand.setPartyID(DIYGlobals.user.getPartyPersonID());
            documentExpand.setApplicationID(DIYGlobals.getApplication().getID());
            documentExpandList.add(documentExpand);
        }

        // All records go out as one JSON array in a single POST.
        String url = DIYConfig.API_END_POINT + "api/Application/AddDocuments";
        String request = NetworkRepository.getInstance(getContext()).getGson().toJson(documentExpandList);
        NetworkRepository.getInstance(getContext()).post(url, request, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                // A transport failure and a non-success response both report the same generic
                // retry message. Only a successful response reaches onNetworkSuccess.
                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                if (response.isSuccess()) {
                    networkListener.onNetworkSuccess(response);
                } else {
                    networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
                }
            }
        });
    }


    /**
     * The View parameter is unused; this signature lets the method be bound directly as a layout
     * click handler, like the other handlers taking a View.
     */
    public void cancelPic(View view){
        cancelPhoto.setValue(UIState.cancel);
    }

    public void captureFromCamera(View view){
        capturePhoto.setValue(UIState.captureFromCamera);
    }

    public void captureFromGalary(View view){
        capturePhoto.setValue(UIState.captureFromGallery);
    }

    /**
     * Empties the AadharModel list, collected files and server paths so capture starts over. Only
     * Passport and Aadhaar get a new front title, capture name and local file name; other types
     * keep their current values.
     */
    public void clearData() {
        list.clear();
        fileList.clear();
        filePaths.clear();
        switch (getTypeEnum()) {
            case Passport:
                titleBefore.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_passport_front_title));
                setFileName("passportFront_pic");
                setLocalFile("passportFront.json");
                break;
            case Aadhaar:
                titleBefore.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_aadhar_front_title));
                setFileName("aadharFront_pic");
                setLocalFile("Aadharfront.json");
                break;
        }
    }

    /**
     * Returns a new logger on every call, tagged with screen name "uploads". submitDocLogger is
     * created from it once, at construction.
     */
    public GA4Logger getBaseLogger() {
        GA4Logger analyticLogger = new GA4Logger();
        analyticLogger.setScreeName("uploads");
        return analyticLogger;
    }

    /**
     * Maps the document type to a TagDataEnum in the Person schema and returns that tag's ID.
     * Several names differ between the two enums, for example Pan to PANCard and BankProof to
     * OtherDocBank. A type without a case also returns 0.
     */
    public int getDocumentTypeID() {
        int documentTypeId = 0;
        // When no tag data is found, the type's ID is 0.
        switch (typeEnum) {
            case Passport:
                TagData tagDataPassport = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.Passport);
                if (tagDataPassport != null) {
                    return tagDataPassport.getID();
                }
                break;

            case Aadhaar:
                TagData tagDataAadhaar = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.AadharCard);
                if (tagDataAadhaar != null) {
                    return tagDataAadhaar.getID();
                }
                break;

            case Pan:
                TagData tagData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.PANCard);
                if (tagData != null) {
                    return tagData.getID();
                }
                break;

            case POA:
                TagData tagDataPoa = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.POA);
                if (tagDataPoa != null) {
                    return tagDataPoa.getID();
                }
                break;
            case Profile:
                TagData tagDataProfile = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ProfilePicture);
                if (tagDataProfile != null) {
                    return tagDataProfile.getID();
                }
                break;
            case OfficerProfile:
                TagData tagDataOfficerProfile = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.OfficerProfilePicture);
                if (tagDataOfficerProfile != null) {
                    return tagDataOfficerProfile.getID();
                }
                break;
            case ChequeLeaf:
                TagData tagDataChequeLeaf = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ChequeLeaf);
                if (tagDataChequeLeaf != null) {
                    return tagDataChequeLeaf.getID();
                }
                break;
            case BankProof:
                TagData tagDataBankProof = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.OtherDocBank);
                if (tagDataBankProof != null) {
                    return tagDataBankProof.getID();
                }
                break;
            case AddressProof:
                TagData tagDataAddresProof = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.OtherDocAddress);
                if (tagDataAddresProof != null) {
                    return tagDataAddresProof.getID();
                }
                break;
            case IdentityProof:
                TagData tagDataIdentityProof = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.OtherDocIdentity);
                if (tagDataIdentityProof != null) {
                    return tagDataIdentityProof.getID();
                }
                break;
            case BankStatement:
                TagData tagDataBankStatement = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.BankStatement);
                if (tagDataBankStatement != null) {
                    return tagDataBankStatement.getID();
                }
                break;
            case SalarySlip:
                TagData tagDataSalarySlip = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.SalarySlip);
                if (tagDataSalarySlip != null) {
                    return tagDataSalarySlip.getID();
                }
                break;
            case Form16:
                TagData tagDataForm16 = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.Form16);
                if (tagDataForm16 != null) {
                    return tagDataForm16.getID();
                }
                break;

            case NetworthCertification:
                TagData tagDataNetworthCertification = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.NetworthCertification);
                if (tagDataNetworthCertification != null) {
                    return tagDataNetworthCertification.getID();
                }
                break;
            case ITReturn:
                TagData tagDataITReturn = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ITReturn);
                if (tagDataITReturn != null) {
                    return tagDataITReturn.getID();
                }
                break;
            case PersonalSignature:
                TagData tagDataPersonalSignature = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.PersonalSignature);
                if (tagDataPersonalSignature != null) {
                    return tagDataPersonalSignature.getID();
                }
                break;
            case DrivingLicense:
                TagData tagDataDrivingLicense = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.DrivingLicense);
                if (tagDataDrivingLicense != null) {
                    return tagDataDrivingLicense.getID();
                }
                break;
            case ElectricityBill:
                TagData tagDataElectricityBill = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ElectricityBill);
                if (tagDataElectricityBill != null) {
                    return tagDataElectricityBill.getID();
                }
                break;
            case VoterID:
                TagData tagDataVoterID = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.VoterID);
                if (tagDataVoterID != null) {
                    return tagDataVoterID.getID();
                }
                break;
        }
        return documentTypeId;
    }

    /**
     * Turns each map entry into a name/value DocumentAttribute. Order follows HashMap iteration,
     * which is unspecified. An empty map gives an empty list, and a null map throws.
     */
    public ArrayList<DocumentAttribute> getDocumentsAttributes(HashMap<String, String> attributes) {
        ArrayList<DocumentAttribute> customAttributeList = new ArrayList<>();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            DocumentAttribute customAttribute = new DocumentAttribute();
            customAttribute.setName(entry.getKey());
            customAttribute.setValue(entry.getValue());
            customAttributeList.add(customAttribute);
        }
        return customAttributeList;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }


    public String getSuccessDesc() {
        return successDesc;
    }

    public void setSuccessDesc(String successDesc) {
        this.successDesc = successDesc;
    }

    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getIType() {
        // The comparison ignores case, so a type of "pan" or "Pan" both return "PAN". Any other
        // type is returned unchanged.
        if (type.equalsIgnoreCase(EIdentification.Pan.toString())) {
            return "PAN";
        } else {
            return type;
        }
    }

    public IdTypeEnum getSelectedAadharType() {
        return selectedAadharType;
    }

    public void setSelectedAadharType(IdTypeEnum selectedAadharType) {
        this.selectedAadharType = selectedAadharType;
    }

    public void submit(View view) {
        submitPhoto.setValue(UIState.done);
    }

    public void submitCall() {
        submitDocLogger.setLogEventName(submitDocLogger.getLogEventName());
        // The logger is only sent later, after an upload succeeds, so this interaction type is
        // recorded only for successful uploads.
        submitDocLogger.setInteractionType("confirm");
        // When offline, nothing is added to fileList and the listener gets the offline message.
        if (InternetUtils.getInstance(getContext()).available()) {
            // The listed types upload their single file immediately. All other types go through
            // navigate, which may wait for a back image. A missing capture shows a snackbar and
            // leaves fileList unchanged.
            switch (typeEnum) {
                case Profile:
                case OfficerProfile:
                case ChequeLeaf:
                case BankProof:
                case AddressProof:
                case IdentityProof:
                case BankStatement:
                case SalarySlip:
                case Form16:
                case NetworthCertification:
                case ITReturn:
                case PersonalSignature:
                    if (getFile() != null) {
                        fileList.add(getFile());
                        uploadFilesToServer();
                    } else {
                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.upload_document_error));
                    }
                    break;
                default:
                    if (getFile() != null) {
                        // Each call appends, so for Aadhaar a front submit followed by a back
                        // submit gives fileList a size of 2.
                        fileList.add(getFile());
                        navigate();
                    } else {
                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.upload_document_error));
                    }
                    break;
            }
        } else {
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline), null);
        }
    }


    /**
     * This function will call the upload API to upload file to server.
     * and once the file is uploaded successfully,
     * we will call second API to store the
     * uploaded file to the server
     */
    public void uploadFilesToServer() {
        // Used only to build the Aadhaar and Passport names after the per-file loop.
        String finalRqstName = "";
        List<String> rqstNames = new ArrayList<>();
        List<File> files = new ArrayList<>();
        final String profile;
        final String officerProfile;
        final String chequeLeaf;
        final String bankProof;
        final String addressProof;
        final String identityProof;
        final String bankStatement;
        final String salarySlip;
        final String form16;
        final String networthCertification;
        final String iTReturn;
        final String personalSignature;

        final String poa;
        final String drivingLicense;
        final String electricityBill;
        final String voterId;


        // State PICK_PDF selects the PDF request names, and any other state selects image names.
        if(state == ChooseImageDialog.PICK_PDF){
            profile="profile_PDF";
            officerProfile="officer_profile_PDF";
            chequeLeaf= "cheque_leaf_PDF";
            bankProof="other_doc_bank_PDF";
            addressProof="other_doc_address_PDF";
            identityProof="other_doc_identity_PDF";
            bankStatement="bank_statement_PDF";
            salarySlip="salary_slip_PDF";
            form16 = "form_16_PDF";
            networthCertification="networth_ertification_PDF";
            iTReturn = "IT_returnsPDF";
            personalSignature = "personal_signature_PDF";
            poa = "poa_PDF";
            drivingLicense = "driving_licence_PDF";
            electricityBill = "electricity_bill_PDF";
            voterId = "voter_id_PDF";

        }else{
            // Image names. Some contain spaces, and the OfficerProfile and POA names are sent
            // without a file extension.
            profile="profile_pic";
            officerProfile="officer_profile_pic";
            chequeLeaf="Cheque Leaf";
            bankProof = "Other Doc bank";
            addressProof="Other Doc address";
            identityProof="Other Doc identity";
            bankStatement="bank_statement";
            salarySlip="Salary Slip";
            form16 = "Form 16";
            networthCertification="Networth Certification";
            iTReturn = "IT Returns";
            personalSignature = "personal_signature";
            poa = "poa";
            drivingLicense = "driving_licence";
            electricityBill = "electricity_bill";
            voterId = "voter_id";

        }
        String docName="";
        // Overwrites fileList itself, so later code and any retry see the multi-file selection.
        if (showMultiFile.getValue()){
            fileList.clear();
            fileList.addAll(multiFileList);
        }
        // Builds one request name per file. docName ends up holding the type's tag name, and the
        // same value is used for the whole upload. Multi-page types insert getFileSuffix(i)
        // between the base and the extension so that each page gets a different name.
        for (int i = 0; i < fileList.size(); i++) {

            switch (getTypeEnum()) {
                case Profile:
                    docName = String.valueOf(TagDataEnum.ProfilePicture.name());
                    rqstNames.add(profile+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;
                case OfficerProfile:
                    docName = String.valueOf(TagDataEnum.OfficerProfilePicture.name());
                    rqstNames.add(officerProfile);
                    break;
                case ChequeLeaf:
                    docName = String.valueOf(TagDataEnum.ChequeLeaf.name());
                    rqstNames.add(chequeLeaf+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;
                case BankProof:
                    docName = String.valueOf(TagDataEnum.OtherDocBank.name());
                    rqstNames.add(bankProof+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;
                case AddressProof:
                    docName = String.valueOf(TagDataEnum.OtherDocAddress.name());
                    rqstNames.add(addressProof+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;
                case IdentityProof:
                    docName = String.valueOf(TagDataEnum.OtherDocIdentity.name());
                    rqstNames.add(identityProof+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;
                case BankStatement:
                    docName = String.valueOf(TagDataEnum.BankStatement.name());
                    rqstNames.add(bankStatement+FileUtils.getFileSuffix(i)+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;
                case SalarySlip:
                    docName = String.valueOf(TagDataEnum.SalarySlip.name());
                    rqstNames.add(salarySlip+FileUtils.getFileSuffix(i)+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;

                case Form16:
                    docName = String.valueOf(TagDataEnum.Form16.name());
                    rqstNames.add(form16+FileUtils.getFileSuffix(i)+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;
                case NetworthCertification:
                    docName = String.valueOf(TagDataEnum.NetworthCertification.name());
                    rqstNames.add(networthCertification+FileUtils.getFileSuffix(i)+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;
                case ITReturn:
                    docName = String.valueOf(TagDataEnum.ITReturn.name());
                    rqstNames.add(iTReturn+FileUtils.getFileSuffix(i)+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;
                case PersonalSignature:
                    docName = String.valueOf(TagDataEnum.PersonalSignature.name());
                    rqstNames.add(personalSignature+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;
                case Pan:
                    docName = String.valueOf(TagDataEnum.PANCard.name());
                    String ext =FileUtils.getExtension(fileList.get(i).getAbsolutePath());
                    rqstNames.add(IdTypeEnum.Pan.toString() + ext);
                    break;
                case DrivingLicense:
                    docName = String.valueOf(TagDataEnum.DrivingLicense.name());
                    rqstNames.add(drivingLicense+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;

                case ElectricityBill:
                    docName = String.valueOf(TagDataEnum.ElectricityBill.name());
                    rqstNames.add(electricityBill+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;
                case VoterID:
                    docName = String.valueOf(TagDataEnum.VoterID.name());
                    rqstNames.add(voterId+FileUtils.getExtension(fileList.get(i).getAbsolutePath()));
                    break;
                case POA:
                    docName = String.valueOf(TagDataEnum.POA.name());
                    rqstNames.add(poa);
                    break;
            }
            // Every file is added here, including Aadhaar and Passport files, which get no name
            // inside the loop and are named below instead.
            files.add(fileList.get(i));
        }

        // Aadhaar names one file as front, and two or more files as front and back; only the first
        // two files are named. Passport names front and back only when there are at least two
        // files.
        switch (getTypeEnum()) {
            case Aadhaar:
                docName = TagDataEnum.AadharCard.name();
                if (files.size() == 1) {
                    finalRqstName =  IdTypeEnum.aadhaar_front_top.toString()+ FileUtils.getExtension(files.get(0).getAbsolutePath());
                    rqstNames.add(finalRqstName);
                } else if (files.size() > 1) {
                    finalRqstName =  IdTypeEnum.aadhaar_front_top.toString()+ FileUtils.getExtension(files.get(0).getAbsolutePath());
                    rqstNames.add(finalRqstName);
                    finalRqstName =  IdTypeEnum.aadhaar_back.toString()+FileUtils.getExtension(files.get(1).getAbsolutePath());
                    rqstNames.add(finalRqstName);
                }
                break;
            case Passport:
                if (files.size() > 1) {
                    docName = String.valueOf(TagDataEnum.Passport);
                    finalRqstName = "passport_front";
                    finalRqstName = finalRqstName +FileUtils.getExtension(files.get(0).getAbsolutePath());
                    rqstNames.add(finalRqstName);
                    finalRqstName = "passport_back";
                    finalRqstName = finalRqstName +FileUtils.getExtension(files.get(1).getAbsolutePath());
                    rqstNames.add(finalRqstName);
                }
                break;
        }

        // For example, with no files and type "pan", the listener receives "Please select PAN",
        // and no request is sent.
        if (files.size() <= 0) {
            networkListener.onNetworkError("Please select " + getIType(), null);
            return;
        }

        // docName is appended directly to the configured base URL, followed by the application ID
        // as a query parameter.
        String uploadFileURL = DIYConfig.DOCUMENT_UPLOAD_FILE_URl_new + docName + "&applicationId=" + DIYGlobals.getApplication().getID();

        try {

            // rqstNames and files are passed as two parallel lists, so name i belongs to file i.
            AppNetworkManager.getInstance(getContext()).uploadFiles(uploadFileURL, rqstNames, files, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    // Reports to the crash log, shows the retry message, and sends an error log
                    // naming this method.
                    configureAcra(response, "Error to upload Image");
                    networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
                    sendErrorLog("uploadFilesToServer", response);
                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    if (response.isSuccess()) {
                        try {
                            // The analytics event is sent only when the upload response is a
                            // success.
                            submitDocLogger.send();
                            // Any parse or cast failure from here on lands in the catch block and
                            // reports the server error message.
                            JSONObject jsonObject = new JSONObject((String) response.getResponse());
                            // Cleared so that filePaths holds only the paths returned by this
                            // response.
                            filePaths.clear();
                            Iterator<String> keys;
                            // With a "Result" key, its Message goes to errorMasking and paths are
                            // read from the Result object, but only when the type is Aadhaar.
                            if (jsonObject.has("Result")) {
                                errorMasking.setValue(jsonObject.optString("Message"));
                                jsonObject = jsonObject.optJSONObject("Result");
                                if (getTypeEnum() == EIdentification.Aadhaar) {
                                    keys = jsonObject.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        rqstNames.remove(1);
                                        filePaths.add(jsonObject.getString(key));
                                    }
                                }
                            } else {
                                // Without "Result", every value of the top-level object is taken
                                // as a path, in key order, and paired by index with rqstNames in
                                // submitDocument.
                                keys = jsonObject.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    filePaths.add(jsonObject.getString(key));
                                }
                            }

                            // Only the listed types go on to AddDocuments. Any other type stops
                            // after the upload.
                            switch (typeEnum) {
                                case Passport:
                                case Aadhaar:
                                case Pan:
                                case POA:
                                case Profile:
                                case OfficerProfile:
                                case ChequeLeaf:
                                case BankProof:
                                case AddressProof:
                                case IdentityProof:
                                case BankStatement:
                                case SalarySlip:
                                case Form16:
                                case NetworthCertification:
                                case ITReturn:
                                case PersonalSignature:
                                case DrivingLicense:
                                case VoterID:
                                case ElectricityBill:
                                    submitDocument(rqstNames);
                                    break;
                            }
                        } catch (Exception e) {
                            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
                        }
                    } else {
                        // Non-success responses are logged, and parserError passes any server
                        // "Message" on to the listener.
                        configureAcra(response, "Error code ");
                        parserError(String.valueOf(response.getResponse()));
                        sendErrorLog("uploadFilesToServer", response);
                    }
                }
            });


        } catch (Exception ex) {
            // Covers exceptions thrown while starting the upload, not those raised inside the
            // callbacks.
            ViewUtils.showToast(ex.getMessage());
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
        }
    }


    /**
     * A body such as {"Message":"Invalid file"} sends "Invalid file" to the listener. JSON without
     * a Message key produces no callback, and a body that is not JSON produces the generic retry
     * message.
     */
    public void parserError(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Message")) {
                networkListener.onNetworkError(jsonObject.optString("Message"), null);
            }
        } catch (Exception e) {
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
        }
    }

    public EIdentification getTypeEnum() {
        return typeEnum;
    }

    public void setTypeEnum(EIdentification typeEnum) {
        this.typeEnum = typeEnum;
    }

    public List<AadharModel> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself, so clearData later empties that same list object.
     */
    public void setList(List<AadharModel> list) {
        this.list = list;
    }

    public Integer getSectionId() {
        return sectionId;
    }

    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * Only posts true to addMultiFile; no other state changes here.
     */
    public void onMultiPicClick(){
        addMultiFile.setValue(true);
    }

    /**
     * Created once at construction. submitCall sets its interaction type, and a successful upload
     * sends it.
     */
    public GA4Logger submitDocLogger = getBaseLogger();
    /**
     * Shared by all records in submitDocument. While it is empty, no attributes are sent.
     */
    public ArrayList<DocumentAttribute> documentAttributes = new ArrayList<>();

    /**
     * Read once, when the view model is built. Boolean.valueOf returns true only for "true" in any
     * case, so a null or any other setting value gives false.
     */
    public boolean isBelrabexEnabled=Boolean.valueOf(SettingType.Others.getValueByName("EnableBelrabex"));
}
