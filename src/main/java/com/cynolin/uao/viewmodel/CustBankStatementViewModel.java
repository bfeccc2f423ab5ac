/*
 * Backs a screen where the user attaches, replaces, views and password-protects bank statement
 * documents, then uploads them. Click handlers bound to the view post values into LiveData fields
 * and the inherited showDailog, submit, showProgress and snackBarMessage fields, which the view
 * observes. The upload path runs from uploadDocs to uploadFilseToServer, which sends the local
 * files. The paths returned by the server then go to addDocumentsApiCall, which builds one
 * AddDocumentBodyModel per file and posts the batch through uploadDocument. The bankStatements
 * list, selectedSection, documentDbId, isRemove and totalFileSize are shared state that the
 * handlers set and the view can read back between calls.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.CommonActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AddDocumentBodyModel;
import com.cynolin.uao.model.CustBankStatementModel;
import com.cynolin.uao.model.CustDocumentModel;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Relies on CommonViewModel for showDailog, showProgress, snackBarMessage, submit and getContext,
 * none of which are declared here.
 */
public class CustBankStatementViewModel extends CommonViewModel {

    /**
     * Values posted to showDailog: SHOW_POPUP asks for the attach popup, and SUCCESS_ALERT follows
     * a completed AddDocuments call.
     */
    public static String SHOW_POPUP = "show popup";
    public static String SUCCESS_ALERT = "successfully uploaded alert";

    /**
     * changePwd is posted for an item whose file is still local, and updatePwd for one whose path
     * is not a local file.
     */
    public final MutableLiveData<CustBankStatementModel> changePwd = new MutableLiveData<>();
    public final MutableLiveData<CustBankStatementModel> updatePwd = new MutableLiveData<>();
    /**
     * Posted by editDocument after an item with no server ID has been dropped from bankStatements.
     */
    public final MutableLiveData<CustBankStatementModel> removeItem = new MutableLiveData<>();
    /**
     * Posted only after the server accepts a new password in updatePassword, carrying the model
     * with its password already set.
     */
    public final MutableLiveData<CustBankStatementModel> notifyUpdatedPwd = new MutableLiveData<>();
    public final MutableLiveData<CustBankStatementModel> statementOne = new MutableLiveData<>();
    public final MutableLiveData<CustBankStatementModel> statementTwo = new MutableLiveData<>();
    public final MutableLiveData<CustBankStatementModel> statementThree = new MutableLiveData<>();

    /**
     * Is 0 when the popup opens for a fresh attachment. It holds the item's document type ID when
     * the popup opens to replace an item already saved.
     */
    public int documentDbId = 0;
    /**
     * Section of the item the popup was opened for; exactPositionDocument uses sections to locate
     * entries in bankStatements.
     */
    int selectedSection;
    /**
     * Running file-size total. editDocument subtracts a local file's size from it before the item
     * is replaced or dropped.
     */
    private double totalFileSize = 0;
    /**
     * False when the popup comes from attachDocument, and true when it comes from editDocument for
     * a saved item.
     */
    boolean isRemove = false;
    public final ObservableBoolean enableButton = new ObservableBoolean();
    /**
     * Base for upload part names: the entry at list index i is sent as bank_proof_(i+1).
     */
    public String fileName = "bank_proof";
    /**
     * List shown by the screen and sent on upload; uploadFilseToServer and updatePassword both
     * index into it.
     */
    ArrayList<CustBankStatementModel> bankStatements;

    public CustBankStatementViewModel() {
        bankStatements = new ArrayList<>();
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public ArrayList<CustBankStatementModel> getBankStatements() {
        return bankStatements;
    }

    public int getSelectedSection() {
        return selectedSection;
    }

    public void setSelectedSection(int selectedSection) {
        this.selectedSection = selectedSection;
    }

    public double getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(double totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    /**
     * Resets documentDbId and isRemove so the popup treats the attachment as new, then records the
     * section the file belongs to.
     */
    public void attachDocument(View v, CustBankStatementModel item){
        documentDbId = 0;
        setRemove(false);
        setSelectedSection(item.getSection());
        showDailog.setValue(SHOW_POPUP);
    }

    /**
     * A local file has not reached the server yet, so its password can change locally. A server
     * file needs the updatePwd route, which ends in updatePassword.
     */
    public void changePwd(View v, CustBankStatementModel item){
        if (Utils.isLocalFile(item.getPath())){
            changePwd.setValue(item);
        } else {
            updatePwd.setValue(item);
        }
    }

    /**
     * Only local files can be opened; for a server path this handler does nothing.
     */
    public void showDocument(View v, CustBankStatementModel item){
        if (Utils.isLocalFile(item.getPath())){
            Utils.showAttachment(DIY.getInstance().getContext(), new File(item.getPath()));
        }
    }

    public void editDocument(View v, CustBankStatementModel item){
        if (Utils.isLocalFile(item.getPath())){
            // The size comes off the total before either branch runs, so it is deducted whether
            // the item is replaced or removed.
            setTotalFileSize(getTotalFileSize() - Utils.getFileSize(new File(item.getPath())));
        }
        // A positive ID marks a record the server already holds, so the popup reopens in replace
        // mode with that ID. Otherwise the item only exists locally and is dropped outright.
        if (item.getDocumentTypeID() > 0){
            documentDbId = item.getDocumentTypeID();
            setSelectedSection(item.getSection());
            setRemove(true);
            showDailog.setValue(SHOW_POPUP);
        } else {
            getBankStatements().remove(item);
            removeItem.setValue(item);
        }
    }

    /**
     * Returns the index of the first entry with a matching section, or 0 when none matches or the
     * list is empty. For example, sections [2, 1, 3] with section 1 give 1, and section 5 gives 0.
     */
    public int exactPositionDocument(int section){
        int position = 0;
        for (int i = 0; i < getBankStatements().size(); i++) {
            if (getBankStatements().get(i).getSection() == section){
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * The cast requires the view's context to be a CommonActivity. When online, only submit is
     * posted; no upload starts here.
     */
    public void onVerifyClick(View v){
        ((CommonActivity)v.getContext()).hideKeypad();
        if (InternetUtils.getInstance(v.getContext()).available()) {
            this.submit.setValue(true);
        } else {
            this.snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline));
        }
    }

    public void uploadDocs(){
        // upload documents
        if (getBankStatements().size() > 0) {
            uploadFilseToServer(getBankStatements());
        } else {
            this.snackBarMessage.setValue("please attach bank statement");
        }
    }

    /**
     * Skips the upload with an offline message when there is no connection. Any exception thrown
     * while preparing the request clears progress and shows the server-error message.
     */
    public void uploadFilseToServer(List<CustBankStatementModel> filePaths) {

        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                showProgress.setValue(true);

                List<Integer> documentType = new ArrayList<>();
                List<File> files = new ArrayList<>();
                List<String> names = new ArrayList<>();
                List<String> paths = new ArrayList<>();
                List<String> docPwd = new ArrayList<>();

                // Collects only items whose path is local, keeping five parallel lists aligned by
                // index. Names use the index in the full list, so [remote, local, local] yields
                // bank_proof_2 and bank_proof_3.
                for (int i = 0; i < filePaths.size(); i++) {
                    if (Utils.isLocalFile(filePaths.get(i).getPath())){
                        documentType.add(filePaths.get(i).getDocumentTypeID());
                        names.add(fileName + "_" + (i + 1));
                        // The item's display name, later sent to AddDocuments as the document's
                        // name.
                        paths.add(filePaths.get(i).getName());
                        docPwd.add(filePaths.get(i).getDocumentPassword());
                        files.add(new File(filePaths.get(i).getPath()));
                    }
                }

                // When every item is already on the server, nothing is sent and the user is asked
                // to update the statement.
                if (names.size() > 0) {
                    // The URL carries the document category and the current application ID as
                    // query text after the base upload address.
                    AppNetworkManager.getInstance(getContext()).uploadFiles(DIYConfig.DOCUMENT_UPLOAD_FILE_URl_new
                            + TagDataEnum.BankStatement + "&applicationId=" + DIYGlobals.getApplication().getID(), names, files, new IConnectionListener() {
                        @Override
                        public void onFailure(Call call, NetworkResponse response) {
                            Log.i(getClass().getSimpleName(), "Error to upload Image");
                            showProgress.setValue(false);
                            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again));
                        }

                        @Override
                        public void onResponse(Call call, NetworkResponse response) {
                            if (response.isSuccess()) {
                                try {
                                    // Expects a JSON object whose values are the stored file
                                    // paths. They are taken in key iteration order, and
                                    // addDocumentsApiCall pairs them with the other lists by that
                                    // same index.
                                    JSONObject object = new JSONObject((String) response.getResponse());
                                    final List<String> imgPaths = new ArrayList<>();
                                    Iterator<String> iter = object.keys();
                                    while (iter.hasNext()){
                                        String key = iter.next();
                                        String value = object.getString(key);
                                        imgPaths.add(value);
                                    }
                                    // Progress stays visible here; addDocumentsApiCall or its
                                    // callbacks turn it off.
                                    addDocumentsApiCall(documentType, paths, imgPaths, docPwd);
                                } catch (Exception e) {
                                    showProgress.setValue(false);
                                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                    Log.e("Error", e.getMessage());
                                }
                            } else {
                                showProgress.setValue(false);
                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                            }
                        }
                    });
                } else {
                    showProgress.setValue(false);
                    snackBarMessage.setValue("Please update bank statement");
                }
            } catch (Exception e) {
                showProgress.setValue(false);
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
            }
        } else {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline));
        }
    }

    /**
     * Builds one record per entry in nameList, reading idList, imgPaths and docPwd at the same
     * index. If imgPaths is shorter, the index lookup throws, and the catch below reports a server
     * error.
     */
    public void addDocumentsApiCall(List<Integer> idList, List<String> nameList, List<String> imgPaths, List<String> docPwd) {

        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                Integer partyId = DIYGlobals.user.getPartyPersonID();
                List<AddDocumentBodyModel> bodyModel = new ArrayList<>();
                TagData tagData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.BankStatement);
                for (int i = 0; i < nameList.size(); i++) {
                    String name =  nameList.get(i);
                    AddDocumentBodyModel model = new AddDocumentBodyModel();
                    // The item's own ID, which is 0 for a new file and the saved record's ID for a
                    // replacement, is sent as the record ID. The category tag ID goes in
                    // DocumentTypeID.
                    model.setiD(idList.get(i));
                    model.setDocumentTypeID(tagData.getID());
                    model.setName(name);
                    model.setPath(imgPaths.get(i));
                    model.setApplicationID(DIYGlobals.getApplication().getID());
                    model.setPartyID(partyId);
                    model.setLatitude(0.0);
                    model.setLongitude(0.0);
                    model.setPassword(docPwd.get(i));
                    bodyModel.add(model);
                }

                // uploadDocument stamps the party and application IDs onto every record again
                // before sending.
                uploadDocument(DIYGlobals.getApplication().getID(), partyId, bodyModel, new IConnectionListener() {
                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        // Only a successful response shows SUCCESS_ALERT; every outcome clears
                        // progress.
                        if (response.isSuccess()){
                            showProgress.setValue(false);
                            showDailog.setValue(SUCCESS_ALERT);
                        } else {
                            showProgress.setValue(false);
                            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        showProgress.setValue(false);
                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again));
                    }
                });
            } catch (Exception e){
                Log.e("Error", e.getMessage());
                showProgress.setValue(false);
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
            }
        } else {
            showProgress.setValue(false);
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline));
        }
    }

    /**
     * Posts a GetDocuments request filtered to the bank-statement type for the current application
     * and person. The response goes unparsed to the caller's listener.
     */
    public void fetchDocuments(IConnectionListenerEx listenerEx) {
        TagData docType = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.BankStatement);
        Integer partyPersonID = DIYGlobals.user.getPartyPersonID();

        CustDocumentModel model = new CustDocumentModel();
        model.setApplicationID(DIYGlobals.getApplication().getID());
        model.setPartyID(partyPersonID);
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(docType.getID());
        model.setDocumentTypeIDs(arrayList);

        // The TypeToken gives Gson the declared type for serialising the request body.
        Type type = new TypeToken<CustDocumentModel>() {
        }.getType();
        String postData = NetworkRepository.getInstance(getContext()).getGson().toJson(model, type);

        final String friendlyUrl = DIYConfig.API_END_POINT + "api/Application/GetDocuments";
        NetworkRepository.getInstance(getContext()).post(friendlyUrl, postData, listenerEx);
    }

    /**
     * Changes each record in place to carry the given party and application IDs, then posts the
     * list to AddDocuments as a JSON array.
     */
    public void uploadDocument(int applicationID, int partyID, List<AddDocumentBodyModel> documentRequest, IConnectionListener connectionListener){
        Gson gson = NetworkRepository.getInstance(getContext()).getGson();

        for (AddDocumentBodyModel item: documentRequest) {
            item.setPartyID(partyID);
            item.setApplicationID(applicationID);
        }

        Type type = new TypeToken<List<AddDocumentBodyModel>>() {}.getType();
        String payload = gson.toJson(documentRequest, type);

        final String friendlyUrl = DIYConfig.API_END_POINT + "api/Application/AddDocuments";
        NetworkRepository.getInstance(getContext()).post(friendlyUrl, payload, connectionListener);
    }

    /**
     * Resends one saved document with its existing ID, name and path plus the new password through
     * the same AddDocuments endpoint.
     */
    public void updatePassword(CustBankStatementModel model, String pwd) {
        if (InternetUtils.getInstance(getContext()).available()) {
            showProgress.setValue(true);
            Integer partyId = DIYGlobals.user.getPartyPersonID();
            TagData tagData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.BankStatement);

            List<AddDocumentBodyModel> bodyModel = new ArrayList<>();
            AddDocumentBodyModel base64 = new AddDocumentBodyModel();
            base64.setiD(model.getDocumentTypeID());
            base64.setDocumentTypeID(tagData.getID());
            base64.setName(model.getName());
            base64.setPath(model.getPath());
            base64.setApplicationID(DIYGlobals.getApplication().getID());
            base64.setPartyID(partyId);
            base64.setLatitude(0.0);
            base64.setLongitude(0.0);
            base64.setPassword(pwd);
            bodyModel.add(base64);

            Type type = new TypeToken<List<AddDocumentBodyModel>>() {}.getType();
            String payload = NetworkRepository.getInstance(getContext()).getGson().toJson(bodyModel, type);

            final String friendlyUrl = DIYConfig.API_END_POINT + "api/Application/AddDocuments";
            NetworkRepository.getInstance(getContext()).post(friendlyUrl, payload, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    showProgress.setValue(false);
                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again));
                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    if (!response.isSuccess()) {
                        showProgress.setValue(false);
                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                        return;
                    }
                    // The local model changes only after the server accepts. The entry found by
                    // its section is replaced with the updated model, so the list keeps its order.
                    model.setDocumentPassword(pwd);
                    notifyUpdatedPwd.setValue(model);
                    int position = exactPositionDocument(model.getSection());
                    getBankStatements().remove(position);
                    getBankStatements().add(position, model);

                    showProgress.setValue(false);
                    snackBarMessage.setValue("Password updated successfully");
                }
            });

        } else {
            // Clears progress even though it was never shown on this branch, which leaves the
            // indicator hidden.
            showProgress.setValue(false);
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline));
        }
    }
}
