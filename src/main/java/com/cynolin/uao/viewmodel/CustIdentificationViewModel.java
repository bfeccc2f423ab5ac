/*
 * Runs the capture-and-submit flow for one identity or document photo at a time. Click handlers
 * post UIState events, and submitCall picks a path by typeEnum. Document types go first to an OCR
 * upload, and the first returned scan must pass validation. Accepted scans and their local files
 * build up in list and fileList until navigate does one of three things: asks for the back page,
 * uploads every page, or hands the results to the global identification listener. Uploaded files
 * return server paths in filePaths, which addIdentificationCall or submitDocument then post to the
 * application API. Errors and API successes go to networkListener, so it and typeEnum must be set
 * before submitCall.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AadharModel;
import com.cynolin.uao.model.ChequeResponseModel;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.DocumentExpand;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.model.IdTypeEnum;
import com.cynolin.uao.model.IdentificationAttribute;
import com.cynolin.uao.model.IdentificationExpand;
import com.cynolin.uao.model.ResponseModel;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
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

import org.json.JSONObject;

/**
 * Keeps state across several captures of one document, so one instance must live from the first
 * page through the final upload; clear resets that state.
 */
public class CustIdentificationViewModel extends CommonViewModel {


    /**
     * OCR scans accepted so far, in upload order; a front and a back page make two entries. For
     * document types uploadFilesToServer reads entry i to name file i, so this list needs at least
     * as many entries as fileList.
     */
    private List<AadharModel> list;
    /**
     * Server paths read from the multi-file upload response; generateIdentificationModel may
     * append copies of the first path when there are more scans than paths.
     */
    private List<String> filePaths;
    /**
     * Local files of the accepted captures, one per accepted page, all sent together by
     * uploadFilesToServer.
     */
    private List<File> fileList;
    /**
     * clear replaces this name and localFile for Passport and Aadhaar; other types keep the value
     * set here or through the setter.
     */
    private String fileName = "pan_card_pic";
    /**
     * These three fixed names serve as both multipart part names and document names for Profile,
     * ChequeLeaf and PersonalSignature.
     */
    private String profileFileName = "profile_pic";
    private String chequeFileName = "Cheque Leaf";
    private String signatureFileName ="personal_signature";
    /**
     * The capture now being submitted; openBackPage sets it to null so the next page must supply a
     * new file.
     */
    private File file;
    /**
     * Event-style LiveData, fed with UIState values by the click handlers below for the observing
     * screen.
     */
    public MutableLiveData<UIState> capturePhoto = new MutableLiveData<>();
    public MutableLiveData<UIState> cancelPhoto = new MutableLiveData<>();
    public MutableLiveData<UIState> submitPhoto = new MutableLiveData<>();
    public final MutableLiveData<String> titleBefore = new MutableLiveData<>();
    public final MutableLiveData<String> titleAfter = new MutableLiveData<>();
    public final MutableLiveData<Boolean> captureEnabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showCamera= new MutableLiveData<>();
    public final MutableLiveData<Boolean> showGalleryOption = new MutableLiveData<>();
    /**
     * Receives every error and API success from this class; each callback dereferences it, so a
     * missing listener throws NullPointerException.
     */
    private INetworkListener networkListener;
    /**
     * Passed with typeEnum to AadharModel.isValid when the first OCR scan is checked.
     */
    private IdTypeEnum selectedAadharType;
    private String successDesc;
    /**
     * Raw type label; getIType turns the Pan label into "PAN" for messages.
     */
    private String type;
    /**
     * Chooses the branch in submitCall, navigate, clear and the ID lookups; a null value makes
     * those switch statements throw NullPointerException.
     */
    private EIdentification typeEnum;

    /**
     * Asset JSON that mockData reads in place of the OCR service; clear switches it per document
     * type.
     */
    private String localFile = "PanDetail.json";

    public CustIdentificationViewModel() {
        list = new ArrayList<>();
        filePaths = new ArrayList<>();
        fileList = new ArrayList<>();
    }

    /**
     * Handlers take a View so a binding layout can call them; each only posts a UIState and does
     * no work itself.
     */
    public void cancelPic(View v){
        cancelPhoto.setValue(UIState.cancel);
    }

    public void captureFromCamera(View v){
        capturePhoto.setValue(UIState.captureFromCamera);
    }
    /**
     * Uses the same capturePhoto stream as the camera handler, told apart only by the UIState
     * value.
     */
    public void captureFromGalary(View v){
        capturePhoto.setValue(UIState.captureFromGalary);
    }

    /**
     * Starts a capture over by dropping scans, files and server paths. For Passport and Aadhaar it
     * then resets the front-page title, file name and asset name; other types keep their current
     * values.
     */
    public void clear(){
        list.clear();
        fileList.clear();
        filePaths.clear();
        switch (getTypeEnum()){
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
     * Only posts done; the upload itself starts in submitCall.
     */
    public void submit(View v){
        submitPhoto.setValue(UIState.done);
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Gives the label used in messages: a type equal to Pan's name, in any case, becomes "PAN",
     * e.g. "pan" gives "PAN" while "Aadhaar" is returned as is. A null type throws
     * NullPointerException.
     */
    public String getIType() {
        return type.equalsIgnoreCase(EIdentification.Pan.toString())?"PAN":type;
    }


    public List<AadharModel> getList() {
        return list;
    }

    public String getLocalFile() {
        return localFile;
    }

    public IdTypeEnum getSelectedAadharType() {
        return selectedAadharType;
    }

    public String getSuccessDesc() {
        return successDesc;
    }

    public String getType() {
        return type;
    }

    public EIdentification getTypeEnum() {
        return typeEnum;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Keeps the given reference, so scans added later also appear in the caller's list.
     */
    public void setList(List<AadharModel> list) {
        this.list = list;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    public void setSelectedAadharType(IdTypeEnum selectedAadharType) {
        this.selectedAadharType = selectedAadharType;
    }

    public void setSuccessDesc(String successDesc) {
        this.successDesc = successDesc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeEnum(EIdentification typeEnum) {
        this.typeEnum = typeEnum;
    }

    /**
     * Starts the submit for a capture. Profile and signature go straight to the multi-file upload,
     * and cheque leaves to their own OCR endpoint. Service requests go to navigate with no upload,
     * and every other type goes to the OCR upload. When offline, only an error is reported and no
     * list is changed.
     */
    public void submitCall() {
        if(InternetUtils.getInstance(getContext()).available()){
            switch (typeEnum){
                case Profile:
                case PersonalSignature:
                    // The file is queued first so that uploadFilesToServer finds it in fileList.
                    fileList.add(getFile());
                    uploadFilesToServer(String.valueOf(TagDataEnum.ProfilePicture));
                    break;
                case ChequeLeaf:
                    uploadCheque();
                    break;
                case ServiceRequest:
                    fileList.add(getFile());
                    navigate();
                    break;
                default:
                    uploadToKarza();
                    break;
            }

        }else{
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline),null);
        }


    }

    /**
     * Sends the current file to the OCR endpoint as part "file". On success only the first scan is
     * validated, but all returned scans are kept. A 409 failure shows the error body's Result text
     * when it has one; any other failure shows the generic server error.
     */
    private void uploadToKarza(){
        try {


            AppNetworkManager.getInstance(getContext()).uploadFile(DIYConfig.DOCUMENT_UPLOAD_API, "file", getFile(), new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    Log.i(getClass().getSimpleName(), "Error to upload Image");
                    // Only a 409 body is parsed as JSON. A missing Result key or a parse error
                    // falls back to the generic server error.
                    if (response.getStatusCode() == 409) {
                        try {
                            JSONObject object = new JSONObject(response.getErrorMsg());

                            if (object.has("Result")) {
                                networkListener.onNetworkError(object.getString("Result"), null);
                            } else {
                                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);

                            }

                        } catch (Exception e) {
                            Log.e("Error", e.getMessage());
                            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);

                        }

                    } else {
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
                    }


                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {


                    if (response.isSuccess()) {
                        List<AadharModel> scans;
                        try {
                            // The cast expects the body as a String. A cast or parse error, a null
                            // result model, and any exception from navigate or the calls it starts
                            // at once all end in the catch below as an invalid-document message.
                            String resp = (String) response.getResponse();
                            ResponseModel ocrResponse = NetworkRepository.getInstance(getContext()).getGson().fromJson(resp, ResponseModel.class);
                            scans = ocrResponse.getResult();
                            // An empty or missing result counts as an invalid document, not as a
                            // server error.
                            if(scans != null && scans.size() > 0){
                                // Results are added only after validation passes, so a rejected
                                // scan does not stay in list. Navigate counts these entries to
                                // decide when both pages are present.

                                if (scans.get(0).isValid(getTypeEnum(), getSelectedAadharType())) {
                                    // Second check: the scan must also yield an identity for this
                                    // type; a scan that passes isValid but fails here asks for a
                                    // re-upload.
                                    if(scans.get(0).isValidIdentity(getTypeEnum())){
                                        list.addAll(scans);
                                        fileList.add(getFile());
                                        navigate();
                                    }else{
                                        networkListener.onNetworkError("Failed to get identity please re-upload ",response);
                                    }

                                }else{
                                    networkListener.onNetworkError("Please upload valid " + getIType(),response);
                                }
                            }else{
                                networkListener.onNetworkError("Please upload valid " + getIType(),response);
                            }


                        } catch (Exception e) {
                            networkListener.onNetworkError("Please upload valid " + getIType(),e);
                           return;
                        }
                    }else{
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error),response);
                    }

                }
            });
        }catch (Exception e){
            // Catches exceptions thrown while the upload is being started, before any callback
            // runs.
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
        }

    }

    /**
     * Feeds navigate from the bundled asset named by localFile instead of the OCR service. Unlike
     * uploadToKarza it skips validation and adds nothing to fileList, and it calls navigate even
     * when the asset has no scans.
     */
    private void mockData() {

        String resp = Utils.loadJSONFromAsset(DIY.getInstance().getContext(),localFile);
        ResponseModel ocrResponse = new Gson().fromJson(
                resp, ResponseModel.class);
        List<AadharModel> scans = ocrResponse.getResult();
        if(scans != null && scans.size() > 0){
            list.addAll(scans);
        }
        navigate();
    }
    /**
     * Uploads the cheque image to its own endpoint. A status string of "101" counts as success and
     * hands the parsed model to the listener; any other status asks for a re-upload. This path
     * adds nothing to list or fileList.
     */
    private void uploadCheque(){
        try {

            AppNetworkManager.getInstance(getContext()).uploadFile(DIYConfig.CHEQUE_UPLOAD_API, "file", getFile(), new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    Log.i(getClass().getSimpleName(), "Error to upload Image");
                    if (response.getStatusCode() == 409) {
                        try {
                            JSONObject object = new JSONObject(response.getErrorMsg());

                            if (object.has("Result")) {
                                networkListener.onNetworkError(object.getString("Result"), null);
                            } else {
                                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);

                            }

                        } catch (Exception e) {
                            Log.e("Error", e.getMessage());
                            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);

                        }

                    } else {
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
                    }


                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    if (response.isSuccess()) {
                        try {
                            String resp = (String) response.getResponse();
                            ChequeResponseModel tmp = NetworkRepository.getInstance(getContext()).getGson().fromJson(resp,ChequeResponseModel.class);
                            // A null status throws here and is reported by the catch below as an
                            // invalid document.
                            if(tmp.getStatus().equals("101")){
                                networkListener.onNetworkSuccess(tmp);
                            }else{
                                networkListener.onNetworkError("Failed to get identity please re-upload ",response);
                            }

                        } catch (Exception e) {
                            networkListener.onNetworkError("Please upload valid " + getIType(),e);
                            return;
                        }
                    }else{
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error),response);
                    }
                }
            });
        }catch (Exception e){
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
        }

    }

    /**
     * Sends every file in fileList in one request, tagged with tagType and the current application
     * ID. Part names are the fixed names for Profile, ChequeLeaf and PersonalSignature, and
     * otherwise the scan type at the same index, e.g. two Aadhaar pages use their two scan types
     * as names. On success each response value is added to filePaths before the type-specific
     * follow-up call.
     */
    private void uploadFilesToServer(String tagType) {
        List<String> fNames = new ArrayList<>();
        List<File> files = new ArrayList<>();
        for(int i =0;i < fileList.size();i ++) {
            if(getTypeEnum() == EIdentification.Profile){
                fNames.add(profileFileName);
            }else if(getTypeEnum() == EIdentification.ChequeLeaf){
                fNames.add(chequeFileName);
            }else if(getTypeEnum() == EIdentification.PersonalSignature){
                fNames.add(signatureFileName);
            }else{
                // This index access is outside the try below, so a list shorter than fileList
                // throws IndexOutOfBoundsException to the caller.
                fNames.add(list.get(i).getType());
            }
            files.add(fileList.get(i));

        }

        // An empty fileList means nothing was captured, so the user is asked to select the
        // document and no request is sent.
        if(files.size() <= 0){
            networkListener.onNetworkError("Please select " + getIType(),null);
            return;
        }
        try {

            // The tag value goes right after the base URL, then the application ID as the
            // applicationId parameter.
            AppNetworkManager.getInstance(getContext()).uploadFiles(DIYConfig.DOCUMENT_UPLOAD_FILE_URl_new +tagType+"&applicationId=" + DIYGlobals.getApplication().getID(), fNames, files, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    // configureAcra and sendErrorLog record the failure in addition to the
                    // try-again message shown to the user.
                    configureAcra(response,"Error to upload Image");
                    networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
                    sendErrorLog("uploadFilesToServer", response);
                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {

                    if (response.isSuccess()) {
                        try {

                            // Keys are ignored: each value is appended in the order keys() returns
                            // it, so filePaths follows the response's field order.
                            JSONObject jsonObject = new JSONObject((String) response.getResponse());
                            Iterator<String> arr = jsonObject.keys();
                            while (arr.hasNext()) {
                                String key = arr.next();
                                filePaths.add(jsonObject.getString(key));

                            }
                            // Identity types get one combined identification record, while the
                            // single-file types get one document record under their fixed name.
                            switch (typeEnum){
                                case Passport:
                                case Aadhaar:
                                case Pan:
                                    addIdentificationCall();
                                    break;
                                case Profile:
                                    submitDocument(profileFileName);
                                    break;
                                case ChequeLeaf:
                                    submitDocument(chequeFileName);
                                    break;
                                case PersonalSignature:
                                    submitDocument(signatureFileName);
                                    break;
                            }

                        } catch (Exception e) {
                            // Also catches exceptions thrown while the follow-up call is built or
                            // started, such as an empty filePaths in submitDocument.
                            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
                        }


                    } else {
                        configureAcra(response,"Error code ");
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
                        sendErrorLog("uploadFilesToServer", response);
                    }

                }
            });
        }catch (Exception e){
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
        }

    }

    /**
     * Posts the identification built from list and filePaths to AddIdentification as JSON. A 409
     * failure shows the body's Result text when present; every other failure shows the try-again
     * message. On success the raw response goes to the listener.
     */
    private void addIdentificationCall() {
        IdentificationExpand expand = generateIdentificationModel();
        String url = DIYConfig.API_END_POINT + "api/Application/AddIdentification";
        String jsonData = NetworkRepository.getInstance(getContext()).getGson().toJson(expand);
        NetworkRepository.getInstance(getContext()).post(url, jsonData, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                if (response.getStatusCode() == 409) {
                    try {
                        JSONObject object = new JSONObject(response.getErrorMsg());

                        if (object.has("Result")) {
                            networkListener.onNetworkError(object.getString("Result"), null);
                        } else {
                            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null );
                        }

                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);

                    }

                } else {
                    networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
                }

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
     * Records one uploaded file as a document of the current type. The path is always the first
     * entry of filePaths, which must not be empty, and the coordinates are sent as 0.0. The
     * request body is a JSON array holding this one document.
     */
    private void submitDocument(String docName){
        DocumentExpand expand = new DocumentExpand();
        expand.setDocumentTypeID(getDocumentTypeID());
        expand.setName(docName);
        expand.setPath(filePaths.get(0));
        expand.setLatitude(0.0);
        expand.setLongitude(0.0);
        expand.setPassword("");
        expand.setPartyID(DIYGlobals.user.getPartyPersonID());
        expand.setApplicationID(DIYGlobals.getApplication().getID());
        List<DocumentExpand> list = new ArrayList<>();
        list.add(expand);

        String url = DIYConfig.API_END_POINT + "api/Application/AddDocuments";
        String jsonData = NetworkRepository.getInstance(getContext()).getGson().toJson(list);
        NetworkRepository.getInstance(getContext()).post(url, jsonData, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again),null);
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                if (response.isSuccess()) {
                    networkListener.onNetworkSuccess(response);
                } else {
                    networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again),null);
                }
            }
        });
    }

    /**
     * Merges all scans into one identification. Each scan's attributes become name/value pairs in
     * the map's order, and each scan becomes a document whose path is the entry of filePaths at
     * the same index.
     */
    private IdentificationExpand generateIdentificationModel() {
        ArrayList<IdentificationAttribute> identifications = new ArrayList<>();
        ArrayList<Document> documents = new ArrayList<>();
        int pathSize = filePaths.size();

        for (int i = 0; i < list.size(); i++) {
            AadharModel model = list.get(i);
            LinkedHashMap<String, String> attributeMap = model.getAttributes();
            for (String key : attributeMap.keySet()) {
                IdentificationAttribute attribute = new IdentificationAttribute();
                attribute.setName(key);
                attribute.setValue(attributeMap.get(key));
                identifications.add(attribute);
            }

            Document document = new Document();
            document.setDocumentTypeID(getDocumentTypeID());
            document.setName(model.getType());

            // With fewer paths than scans, the first path is reused. For one path and two scans,
            // scan 1 appends path 0, so both documents share it. This step grows filePaths itself,
            // and an empty filePaths throws here.
            if(i >= pathSize){
                int index = 0;
                filePaths.add(filePaths.get(index));
            }

            document.setPath(filePaths.get(i));
            documents.add(document);
        }

        IdentificationExpand expand = new IdentificationExpand();
        expand.setPartyID(DIYGlobals.user.getPartyPersonID());
        expand.setIdentificationTypeID(getIdentificationTypeID());

        // May be null when no scan supplies a number; see getIdentificationNumber.
        expand.setNumber(getIdentificationNumber());
        expand.setApplicationID(DIYGlobals.getApplication().getID());
        expand.setAttributes(identifications);
        expand.setDocuments(documents);
        return expand;
    }

    // A case without tag data returns 0.
    private int getIdentificationTypeID() {
        // A type without its own tag data gets 0. Profile, ChequeLeaf and other types always
        // return 0.
        switch (typeEnum) {
            // Looks up each identity type in the Person schema of the IdentificationType tag data.
            // Aadhaar uses the Aadhar tag here but the AadharCard tag for its document type.
            case Passport: {
                TagData tagData = TagDataType.IdentificationType.getTagDataID(TagSchemaType.Person, TagDataEnum.Passport);
                if (tagData != null) {
                    return tagData.getID();
                }
                break;
            }
            case Aadhaar: {
                TagData tagData = TagDataType.IdentificationType.getTagDataID(TagSchemaType.Person, TagDataEnum.Aadhar);
                if (tagData != null) {
                    return tagData.getID();
                }
                break;
            }
            case Pan: {
                TagData tagData = TagDataType.IdentificationType.getTagDataID(TagSchemaType.Person, TagDataEnum.PAN);
                if (tagData != null) {
                    return tagData.getID();
                }
                break;
            }
        }

        return 0;
    }

    // A case without tag data returns 0.
    public int getDocumentTypeID(){
        // Uses the same lookup on DocumentType tag data, which also covers Profile, ChequeLeaf and
        // PersonalSignature; e.g. Pan maps to the PANCard tag here, not to PAN as in the
        // identification lookup.
        switch (typeEnum){
            case Passport: {
                TagData tagData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.Passport);
                if (tagData != null) {
                    return tagData.getID();
                }
                break;
            }
            case Aadhaar: {
                TagData tagData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.AadharCard);
                if (tagData != null) {
                    return tagData.getID();
                }
                break;
            }
            case Pan: {
                TagData tagData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.PANCard);
                if (tagData != null) {
                    return tagData.getID();
                }
                break;
            }
            case Profile: {
                TagData tagData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ProfilePicture);
                if (tagData != null) {
                    return tagData.getID();
                }
                break;
            }
            case ChequeLeaf: {
                TagData tagData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ChequeLeaf);
                if (tagData != null) {
                    return tagData.getID();
                }
                break;
            }
            case PersonalSignature: {
                TagData tagData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.PersonalSignature);
                if (tagData != null) {
                    return tagData.getID();
                }
                break;
            }
        }

        return 0;
    }

    /**
     * Picks the ID number from the scans. Pan reads the first scan, while Aadhaar and Passport
     * walk all scans, and the last front-bottom or PassportFront scan wins. Returns null for other
     * types or when no scan matches.
     */
    private String getIdentificationNumber() {
        String identityNumber = null;
        switch (typeEnum) {
            case Pan:
                // Expects at least one scan; an empty list throws IndexOutOfBoundsException.
                identityNumber = list.get(0).getDetails().getPanNo();
                break;
            case Aadhaar:
                for(AadharModel model : list){
                    // Scan types are matched with their spaces removed, e.g. "Aadhaar Front
                    // Bottom" becomes AadhaarFrontBottom. A type with no matching IdTypeEnum
                    // constant makes valueOf throw IllegalArgumentException.
                    IdTypeEnum  iType =  IdTypeEnum.valueOf(model.getType().replaceAll(" ",""));
                    switch (iType){
                        case aadhaar_front_bottom:
                        case AadhaarFrontBottom:
                            identityNumber = model.getDetails().getAadhaarNo();
                    }
                }
                break;
            case Passport:
                for(AadharModel model : list){
                    IdTypeEnum  iType =  IdTypeEnum.valueOf(model.getType().replaceAll(" ",""));
                    switch (iType){
                        case PassportFront:
                            identityNumber = model.getDetails().getPassportNum();
                    }
                }
                break;

        }
        return identityNumber;
    }


    /**
     * Chooses the step after a page is accepted: ask for the other side, upload, or hand the
     * results on and finish the screen.
     */
    private void navigate() {
        // Branches on the declaration order of EIdentification.
        int ordinal = typeEnum.ordinal();
        switch (ordinal) {
            case 11:
            case 1:
                // With one scan, openBackPage asks for the other side; with two or more, all files
                // go up under the AadharCard tag. For example, an accepted front gives size 1 and
                // a prompt, and an accepted back then gives size 2 and the upload.
                if (list.size() >= 2) {
                    uploadFilesToServer(String.valueOf(TagDataEnum.AadharCard));
                } else {
                    openBackPage();
                }
                break;
            // Ordinal 0 uploads at once under the PANCard tag, since one page is enough.
            case 0:
                uploadFilesToServer(String.valueOf(TagDataEnum.PANCard));
                break;
            // These ordinals skip the server upload: the files and scans go straight to the global
            // identification listener, which must be set, and the screen is asked to finish.
            case 10:
            case 3:
            case 4:
                DIYGlobals.identificationListener.onIdentificationDone(fileList, list, getTypeEnum().toString());
                finishActivity.setValue(true);
                break;
            case 5:
                // Follows the same two-page rule as above, but the result goes to the listener
                // instead of being uploaded.
                if(list.size() >= 2){
                    DIYGlobals.identificationListener.onIdentificationDone(fileList, list, getTypeEnum().toString());
                    finishActivity.setValue(true);
                }else{
                    openBackPage();
                }
                break;
        }

    }

    /**
     * Clears the current file so the next capture replaces it, hides progress, and posts the first
     * scan's name to showDailog; list must not be empty.
     */
    private void openBackPage() {
        setFile(null);
        showProgress.setValue(false);
        showDailog.setValue(list.get(0).getDetails().getName());

    }
    /**
     * Values posted by the click handlers; the observing screen decides what each one does.
     */
    public enum UIState {
        open, captureFromCamera, captureFromGalary,cancel,done
    }

}
