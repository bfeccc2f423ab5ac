/*
 * Collects a co-applicant's Aadhaar and PAN identification data, uploads the scanned files, and
 * registers the co-applicant with the server. callSubmit starts the chain. uploadFilesToServer
 * sends every file under a generated name, and the upload reply yields server paths.
 * addIdentificationCall then builds the request body through generateModel and
 * generateIdentificationModel and posts it. The documents list is the shared state: the screen
 * fills it through setDocuments, and deleteAadhaar and deletePan prune it. getDocumentTypeID
 * writes the type field as a side effect, the upload URL reads it, and generateModel must create
 * applicantModel before getIdentificationNumber writes name and gender into it.
 */
package com.cynolin.uao.viewmodel;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.CoApplicantDetailsActivity;
import com.cynolin.uao.CustIdentificationActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AadharModel;
import com.cynolin.uao.model.ApplicantModel;
import com.cynolin.uao.model.ApplicationIdentificationModel;
import com.cynolin.uao.model.CoApplicantDocument;
import com.cynolin.uao.model.CoApplicantIdentificationModel;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.EGenderEnum;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.model.IdTypeEnum;
import com.cynolin.uao.model.IdentificationAttribute;
import com.cynolin.uao.model.IdentificationExpand;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.InternetUtils;
import com.google.gson.Gson;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CustCoapplicantDocumentViewModel extends CommonViewModel {
    /**
     * These flags start at false so the unboxing in setShowAadhaarDetails and setShowPanDetails
     * never meets null; isValid is recomputed as the AND of the two flags whenever either setter
     * runs.
     */
    public final MutableLiveData<Boolean> showPanDetails = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> showAadhaarDetails = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isValid = new MutableLiveData<>(false);
    /**
     * Suffix of the upload URL; it holds the TagDataEnum name of the last kind passed to
     * getDocumentTypeID, e.g. "PANCard" after a PAN lookup.
     */
    String type = "";
    /**
     * Replaced rather than mutated by deleteDocument, so callers must read it again through
     * getDocuments after a delete.
     */
    private List<CoApplicantDocument> documents = new ArrayList<>();
    /**
     * Rebuilt on every generateModel call; getIdentificationNumber writes the name and gender into
     * it while the identifications are generated.
     */
    ApplicantModel applicantModel;


    /**
     * fileLocations and fileNames must be index-aligned as the upload step produces them, because
     * generateIdentificationModel pairs a path with a name by position.
     */
    private void addIdentificationCall(List<String> fileLocations, List<String> fileNames) {
        CoApplicantIdentificationModel requestBodyModel =
                generateModel(fileLocations, fileNames);
        String requestURL = DIYConfig.API_END_POINT + "api/Application/AddApplicantIdentifications";
        String jsonRequest = NetworkRepository.getInstance(getContext()).getGson().toJson(requestBodyModel);
        NetworkRepository.getInstance(getContext()).post(requestURL, jsonRequest, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                // A 409 reply carries a readable message in its Result field; if that field is
                // absent no message is set, and a body that cannot be parsed falls back to the
                // generic server error.
                if (response.getStatusCode() == 409) {
                    try {
                        JSONObject parentObj = new JSONObject(response.getErrorMsg());
                        if (parentObj.has("Result"))
                            snackBarMessage.setValue(parentObj.getString("Result"));
                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                                getString(R.string.uao_alert_server_error));
                    }
                } else {
                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                            getString(R.string.uao_alert_server_error));
                }

            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                try {
                    if (response.isSuccess()) {
                        // Result holds the created record as JSON text; its applicant's party ID
                        // and applicant ID are handed to the details screen in the bundle.
                        JSONObject parentObj = new JSONObject(response.getResponse().toString());
                        String res = parentObj.getString("Result");
                        ApplicationIdentificationModel model = new Gson().fromJson(res, ApplicationIdentificationModel.class);
                        showProgress.setValue(false);
                        Bundle bundle = new Bundle();
                        bundle.putInt(CoApplicantDetailsActivity.EXTRA_PARTY_ID, model.getApplicant().getPartyID());
                        bundle.putInt(CoApplicantDetailsActivity.EXTRA_APPLICANT_ID, model.getApplicant().getiD());
                        navigationUtils.setValue(new Navigator(CoApplicantDetailsActivity.class, bundle, 128));

                    } else {
                        showProgress.setValue(false);
                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                                getString(R.string.uao_alert_server_error));
                    }
                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                    showProgress.setValue(false);
                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                            getString(R.string.lang_try_again));
                }

            }


        });

    }

    /**
     * Keeps every document whose type differs from the given one, so all entries of that type are
     * dropped; the new list is assigned, and a list returned earlier by getDocuments keeps its old
     * contents.
     */
    private void deleteDocument(EIdentification eIdentification) {
        try {
            List<CoApplicantDocument> newDocuments = new ArrayList<>();
            for (CoApplicantDocument document : documents) {
                if (document.getType() != eIdentification) {
                    newDocuments.add(document);
                }
            }
            setDocuments(newDocuments);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    /**
     * Builds one identification from a document: each AadharModel part adds its attributes as
     * name/value pairs and may set the ID number, and each uploaded file whose generated name
     * contains the document's type string becomes an attached Document.
     */
    private IdentificationExpand generateIdentificationModel(CoApplicantDocument
                                                                     coApplicantDocument, List<String> fileLocations, List<String> fileNames) {
        List<IdentificationAttribute> identificationAttributes = new ArrayList<>();
        List<Document> documents = new ArrayList<>();
        IdentificationExpand identificationExpand = new IdentificationExpand();

        for (int i = 0; i < coApplicantDocument.getList().size(); i++) {
            AadharModel aadharModel = coApplicantDocument.getList().get(i);
            // Parts without a number return null, so a null never clears a number already set; if
            // several parts return numbers, the last one wins.
            String number = getIdentificationNumber(aadharModel, coApplicantDocument.getType());
            if (number != null)
                identificationExpand.setNumber(number);

            LinkedHashMap<String, String> datas = aadharModel.getAttributes();
            // The LinkedHashMap keeps the attributes in insertion order, and the attributes of all
            // parts are joined into one list.
            for (String data : datas.keySet()) {
                IdentificationAttribute identificationAttribute =
                        new IdentificationAttribute();
                identificationAttribute.setName(data);
                identificationAttribute.setValue(datas.get(data));
                identificationAttributes.add(identificationAttribute);
            }
            // File names look like "CoApplicantPan_1_0", so the substring test selects the files
            // uploaded for this type. The loop runs once per part, so each matching file is
            // offered once for every part, named after that part, and the contains check decides
            // which ones are kept.
            for (int j = 0; j < fileLocations.size(); j++) {
                if (fileNames.get(j).contains(coApplicantDocument.getType().toString())) {
                    Document document = new Document();
                    // getDocumentTypeID also rewrites the type field here, but the upload request
                    // has already been sent by this point.
                    document.setDocumentTypeID(getDocumentTypeID(coApplicantDocument.getType()));
                    document.setName(aadharModel.getType());
                    document.setPath(fileLocations.get(j));
                    if (!documents.contains(document)) {
                        documents.add(document);
                    }
                }
            }
        }
        // The party ID comes from the signed-in user's person record, not from the co-applicant.
        identificationExpand.setPartyID(DIYGlobals.user.getPartyPersonID());
        identificationExpand.setIdentificationTypeID(getIdentificationTypeID(coApplicantDocument.getType()));
        identificationExpand.setApplicationID(DIYGlobals.getApplication().getID());
        identificationExpand.setAttributes(identificationAttributes);
        identificationExpand.setDocuments(new ArrayList<>(documents));
        return identificationExpand;

    }

    /**
     * Sets up the applicant with the co-applicant type tag, the current application ID, and zero
     * ID and party ID, and does so before the identifications are generated, because generating
     * them fills in the applicant's name and gender.
     */
    private CoApplicantIdentificationModel generateModel
            (List<String> fileLocations, List<String> fileNames) {
        CoApplicantIdentificationModel model = new CoApplicantIdentificationModel();
        applicantModel = new ApplicantModel();
        TagData tagData = TagDataType.ApplicantType
                .getTagDataID(TagSchemaType.Person, TagDataEnum.CoApplicant);
        applicantModel.setApplicantTypeID(tagData.getID());
        applicantModel.setApplicationID(DIYGlobals.getApplication().getID());
        applicantModel.setiD(0);
        applicantModel.setPartyID(0);

        List<IdentificationExpand> identificationExpandArrayList = new ArrayList<>();
        for (CoApplicantDocument coApplicantDocument : documents) {
            identificationExpandArrayList.add
                    (generateIdentificationModel(coApplicantDocument, fileLocations, fileNames));
        }


        model.setApplicant(applicantModel);
        model.setIdentifications(identificationExpandArrayList);
        return model;
    }

    /**
     * For Aadhaar only the front-bottom part yields the number, and it also copies name and gender
     * onto applicantModel; every PAN part yields its PAN number; other kinds yield null.
     */
    private String getIdentificationNumber(AadharModel aadharModel, EIdentification Identification) {
        switch (Identification) {
            case CoApplicantAadhaar:
                if (aadharModel.getType().equals(IdTypeEnum.AadhaarFrontBottom.toString())) {
                    applicantModel.setName(aadharModel.getDetails().getName());
                    try {
                        // The gender text must match an EGenderEnum constant exactly, and the
                        // stored value is its ordinal, e.g. the first constant becomes 0; unknown
                        // or null text is caught and logged, and the gender stays unset.
                        EGenderEnum gender = EGenderEnum.valueOf(aadharModel.getDetails().getGenderr());
                        if (gender != null)
                            applicantModel.setGender(gender.ordinal());
                    } catch (Exception e) {
                        Log.i(getClass().getSimpleName(), e.toString());
                    }
                    return aadharModel.getDetails().getAadhaarNo();
                }
                return null;
            case CoApplicantPan:
                return aadharModel.getDetails().getPanNo();
            default:
                return null;
        }
    }

    /**
     * Returns the IdentificationType tag ID for the kind, or 0 when the tag is not found or the
     * kind is something else; a missing PAN tag falls through to the default.
     */
    private int getIdentificationTypeID(EIdentification Identification) {
        switch (Identification) {
            case CoApplicantAadhaar:
                TagData tagData =
                        TagDataType.IdentificationType
                                .getTagDataID(TagSchemaType.Person, TagDataEnum.Aadhar);
                if (tagData != null) {
                    return tagData.getID();
                }
                return 0;
            case CoApplicantPan:
                tagData =
                        TagDataType.IdentificationType
                                .getTagDataID(TagSchemaType.Person, TagDataEnum.PAN);
                if (tagData != null) {
                    return tagData.getID();
                }
            default:
                return 0;
        }
    }

    /**
     * Names each file "<type>_<documentIndex>_<fileIndex>", e.g. the second file of the first
     * document becomes "CoApplicantAadhaar_0_1", and uploads all files in one request; documents
     * with a null file list are skipped.
     */
    private void uploadFilesToServer() {
        List<String> fileNames = new ArrayList<>();
        List<File> files = new ArrayList<>();
        final List<String> fileLocations = new ArrayList<>();

        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).getFileList() != null) {
                // Called only for its side effect on type: if both an Aadhaar and a PAN document
                // hold files, the later one in the list sets the URL suffix, e.g. "PANCard".
                getDocumentTypeID(documents.get(i).getType());
                for (int j = 0; j < documents.get(i).getFileList().size(); j++) {
                    fileNames.add(documents.get(i).getType().toString() + "_" + i + "_" + j);
                    files.add(documents.get(i).getFileList().get(j));
                }
            }
        }

        // With no files at all the flow stops here with a prompt, and the progress shown by
        // callSubmit is hidden.
        if (files.size() > 0) {
            try {
                AppNetworkManager.getInstance(getContext()).uploadFiles(
                        DIYConfig.DOCUMENT_UPLOAD_FILE_URl_new + type + "&applicationId=" + DIYGlobals.getApplication().getID()
                        , fileNames, files, new IConnectionListener() {
                            @Override
                            public void onFailure(Call call, NetworkResponse response) {
                                showProgress.setValue(false);
                                configureAcra(response, "Error to upload Image");
                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                                        getString(R.string.lang_try_again));
                            }

                            @Override
                            public void onResponse(Call call, NetworkResponse response) {
                                if (response.isSuccess()) {
                                    try {
                                        JSONObject parentObj = new JSONObject(((String) response.getResponse()));
                                        // Every value in the reply object is taken as a server
                                        // file path, in key iteration order, and the path at
                                        // position j is later paired with fileNames entry j.
                                        Iterator<String> keys = parentObj.keys();
                                        while (keys.hasNext()) {
                                            String object = parentObj.getString(keys.next());
                                            fileLocations.add(object);
                                        }
                                        addIdentificationCall(fileLocations, fileNames);

                                    } catch (Exception e) {
                                        showProgress.setValue(false);
                                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                                                getString(R.string.uao_alert_server_error));
                                    }
                                } else {
                                    showProgress.setValue(false);
                                    configureAcra(response, "Error code ");
                                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                                            getString(R.string.uao_alert_server_error));
                                }
                            }


                        });
            } catch (Exception e) {
                showProgress.setValue(false);
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                        getString(R.string.uao_alert_server_error));

            }
        } else {
            showProgress.setValue(false);
            snackBarMessage.setValue("Please select document");
        }
    }


    /**
     * Opens the identification capture screen preset to the co-applicant Aadhaar kind; addPan does
     * the same for PAN.
     */
    public void addAadhaar() {

        Bundle bundle = new Bundle();
        bundle.putString(CustIdentificationActivity.EXTRA_IDENTIFICATION_TYPE,
                EIdentification.CoApplicantAadhaar.toString());
        navigationUtils.setValue(new Navigator(Navigator.NavigationAction.startActivity,
                CustIdentificationActivity.class, bundle));
    }

    public void addPan() {

        Bundle bundle = new Bundle();
        bundle.putString(CustIdentificationActivity.EXTRA_IDENTIFICATION_TYPE,
                EIdentification.CoApplicantPan.toString());
        navigationUtils.setValue(new Navigator(Navigator.NavigationAction.startActivity,
                CustIdentificationActivity.class, bundle));
    }


    /**
     * Progress is shown here, and the later upload and post steps hide it when they finish or
     * fail.
     */
    public void callSubmit() {
        if (InternetUtils.getInstance(getContext()).available()) {
            showProgress.setValue(true);
            uploadFilesToServer();
        } else {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                    getString(R.string.uao_alert_offline));
        }
    }

    /**
     * Clearing the flag also forces isValid to false.
     */
    public void deleteAadhaar() {
        deleteDocument(EIdentification.CoApplicantAadhaar);
        setShowAadhaarDetails(false);
    }

    public void deletePan() {
        deleteDocument(EIdentification.CoApplicantPan);
        setShowPanDetails(false);
    }

    /**
     * Returns the DocumentType tag ID for the kind, or 0 if the tag is not found, and stores the
     * matching TagDataEnum name in type for the upload URL; a missing PAN tag falls through to the
     * default 0.
     */
    public int getDocumentTypeID(EIdentification eDocument) {
        switch (eDocument) {
            case CoApplicantAadhaar:
                TagData tagData =
                        TagDataType.DocumentType
                                .getTagDataID(TagSchemaType.Person, TagDataEnum.AadharCard);
                type = String.valueOf(TagDataEnum.AadharCard);
                if (tagData != null)
                    return tagData.getID();
                return 0;
            case CoApplicantPan:
                tagData =
                        TagDataType.DocumentType
                                .getTagDataID(TagSchemaType.Person, TagDataEnum.PANCard);
                type = String.valueOf(TagDataEnum.PANCard);
                if (tagData != null)
                    return tagData.getID();
            default:
                return 0;
        }
    }

    public List<CoApplicantDocument> getDocuments() {
        return documents;
    }

    /**
     * Signals the view through the inherited scanAadhar LiveData.
     */
    public void scanAadhar() {
        scanAadhar.setValue(true);
    }

    public void setDocuments(List<CoApplicantDocument> documents) {
        this.documents = documents;
    }

    /**
     * isValid is true only when both flags are true: with PAN already shown, setting Aadhaar to
     * true gives true, and deleteAadhaar sets it back to false.
     */
    public void setShowAadhaarDetails(boolean showAadhaarDetails) {
        this.showAadhaarDetails.setValue(showAadhaarDetails);
        setValid(showPanDetails.getValue() && showAadhaarDetails);
    }

    public void setShowPanDetails(boolean showPanDetails) {
        this.showPanDetails.setValue(showPanDetails);
        setValid(showPanDetails && showAadhaarDetails.getValue());

    }

    public void setValid(boolean valid) {
        this.isValid.setValue(valid);
    }
}
