/*
 * Lists and submits the current application's supporting documents of three tag types: SalarySlip,
 * Form16 and OtherIncomeProof. addSections builds one section per type and then calls
 * fetchAttachments, which loads matching ApplicationDocument rows into `list` and publishes them
 * through attachmentList. onConfirmClick sends the entries not yet uploaded to
 * uploadFilesToServer. When the upload succeeds, the returned paths go to addDocumentsApiCall, and
 * a success there sets `submit`. The inherited showProgress and snackBarMessage report each step,
 * and progress stays on across the whole upload chain until one of its callbacks clears it.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AttachmentSectionModel;
import com.cynolin.uao.model.DocumentExpand;
import com.cynolin.uao.model.EOtherAttachmentType;
import com.cynolin.uao.model.OtherAttachmentModel;
import com.cynolin.uao.model.TableEnum;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class CustOtherAttachmentViewModel extends CommonViewModel {
    /**
     * Posts the same object that `list` holds, so the observer sees the accumulated attachments
     * and not a copy.
     */
    public MutableLiveData<List<OtherAttachmentModel>> attachmentList = new MutableLiveData<>();
    /**
     * Holds the fetched rows plus any entries the screen adds through getList. onConfirmClick
     * reads this list to decide what to upload, and setList swaps the reference.
     */
    private List<OtherAttachmentModel> list = new ArrayList<>();
    private List<AttachmentSectionModel> sectionList = new ArrayList<>();
    /**
     * -1 means no attachment is selected. This class only stores the value.
     */
    private int selectedAttachmentIndex = -1;
    private int selectedSectionID;
    public final MutableLiveData<Boolean> enableConfirm = new MutableLiveData<>();
    /**
     * Base for the upload part names: the first file is sent as OtherAttachment_1, the second as
     * OtherAttachment_2, and so on.
     */
    private String fileName = "OtherAttachment";

    /**
     * Second step of the confirm chain, reached only after the file upload succeeds. It posts
     * every document as one JSON array. Both callbacks clear progress. A success sets submit, a
     * failed response shows a server error, and a transport failure asks the user to try again.
     */
    private void addDocumentsApiCall(List<Integer> iDs, List<String> names, List<String> urls, List<Integer> docId) {
        List<DocumentExpand> documents = generateDocumentList(iDs, names, urls, docId);
        String json = NetworkRepository.getInstance(getContext()).getGson().toJson(documents);
        String url = DIYConfig.API_END_POINT + "api/Application/AddDocuments";
        NetworkRepository.getInstance(getContext()).post(url, json, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse networkResponse) {
                showProgress.setValue(false);
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again));
            }

            @Override
            public void onResponse(Call call, NetworkResponse networkResponse) {
                showProgress.setValue(false);
                if (networkResponse.isSuccess()) {
                    submit.setValue(true);
                } else {
                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                }
            }
        });
    }

    /**
     * Builds one DocumentExpand per entry in urls, pairing urls[i] with iDs[i], names[i] and
     * docId[i]. The other three lists must therefore have at least urls.size() entries. Location
     * is fixed at 0.0/0.0 and the password is empty. The party ID is read once before the loop.
     */
    private List<DocumentExpand> generateDocumentList(List<Integer> iDs, List<String> names, List<String> urls, List<Integer> docId) {
        Integer partyID = DIYGlobals.user.getPartyPersonID();
        List<DocumentExpand> documents = new ArrayList<>();

        for (int i = 0; i < urls.size(); i++) {
            DocumentExpand d = new DocumentExpand();
            d.setID(iDs.get(i));
            d.setDocumentTypeID(docId.get(i));
            d.setName(names.get(i));
            d.setPath(urls.get(i));
            d.setLatitude(0.0);
            d.setLongitude(0.0);
            d.setPassword("");
            d.setPartyID(partyID);
            d.setApplicationID(DIYGlobals.getApplication().getID());
            documents.add(d);
        }

        return documents;
    }

    /**
     * Returns a fragment that fetchAttachments appends after its ApplicationID filter, using the
     * same three types as addSections. With type IDs 5, 6 and 7 the result is " and
     * (Document/DocumentTypeID eq 5 or Document/DocumentTypeID eq 6 or Document/DocumentTypeID eq
     * 7) &$expand=Document".
     */
    private String getAttachmentData() {
        TagData taxReceipt, sectionReceipt, otherIncome;
        taxReceipt = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.SalarySlip);
        sectionReceipt = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.Form16);
        otherIncome = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.OtherIncomeProof);

        String url;
        url = " and (Document/DocumentTypeID eq " + taxReceipt.getID();
        url += " or Document/DocumentTypeID eq " + sectionReceipt.getID();
        url += " or Document/DocumentTypeID eq " + otherIncome.getID() + ")";
        url += " &$expand=Document";

        return url;
    }

    /**
     * The four lists arrive index-aligned from onConfirmClick. Progress is deliberately left on
     * when the upload succeeds, because addDocumentsApiCall clears it later. Every error path here
     * clears it instead.
     */
    private void uploadFilesToServer(List<Integer> iDs, List<String> names, List<File> list, List<Integer> docId) {
        try {
            List<String> uploadNames = new ArrayList<>();
            List<File> files = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                uploadNames.add(fileName + "_" + (i + 1));
                files.add(list.get(i));
            }

            AppNetworkManager.getInstance(getContext()).uploadFiles(DIYConfig.DOCUMENT_UPLOAD_FILE_URL,
                    uploadNames,
                    files,
                    new IConnectionListener() {
                        @Override
                        public void onFailure(Call call, NetworkResponse networkResponse) {
                            showProgress.setValue(false);
                            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again));
                        }

                        @Override
                        public void onResponse(Call call, NetworkResponse networkResponse) {
                            if (networkResponse.isSuccess()) {
                                try {
                                    // The response body is cast to String and parsed as a JSON
                                    // object. A cast or parse failure falls into the catch and is
                                    // shown as a server error.
                                    JSONObject jsonObject = new JSONObject((String) networkResponse.getResponse());
                                    List<String> documents = new ArrayList<>();
                                    // Every value becomes one document path, in the JSONObject's
                                    // key iteration order. These paths are then paired by index
                                    // with iDs, names and docId.
                                    for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        String value = jsonObject.getString(key);
                                        documents.add(value);
                                    }
                                    addDocumentsApiCall(iDs, names, documents, docId);
                                } catch (Exception e) {
                                    showProgress.setValue(false);
                                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                }
                            } else {
                                showProgress.setValue(false);
                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            showProgress.setValue(false);
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
        }
    }

    /**
     * Appends three sections without clearing sectionList, so a second call adds them again.
     * Progress is switched on here, and the callbacks of fetchAttachments switch it off.
     */
    public void addSections() {
        showProgress.setValue(true);
        List<TagData> tagDataList = new ArrayList<>();
        TagData salarySlip = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.SalarySlip);
        TagData form16 = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.Form16);
        TagData otherIncomeProof = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.OtherIncomeProof);

        tagDataList.add(salarySlip);
        tagDataList.add(form16);
        tagDataList.add(otherIncomeProof);
        for (TagData tagData : tagDataList) {
            // Maps each tag's name to a TagDataEnum and then to the EOtherAttachmentType constant
            // with the same name. valueOf throws IllegalArgumentException if no constant of that
            // name exists.
            EOtherAttachmentType type = EOtherAttachmentType.valueOf(TagDataEnum.getTagDataEnum(tagData.getName()).name());
            sectionList.add(new AttachmentSectionModel(tagData.getID(), type.getName(), type.getDescription(), type.getValidSize()));
        }
        fetchAttachments();
    }

    /**
     * Builds the URL as ODATA_END_POINT + "ApplicationDocument" + "?$filter=ApplicationID eq <id>"
     * + the fragment from getAttachmentData. When offline it only clears progress and shows the
     * offline message.
     */
    public void fetchAttachments() {
        if (InternetUtils.getInstance(getContext()).available()) {
            String appUrl, typeUrl, url;
            appUrl = "?$filter=ApplicationID eq " + DIYGlobals.getApplication().getID();
            typeUrl = getAttachmentData();
            url = DIYConfig.ODATA_END_POINT + TableEnum.ApplicationDocument.name() + appUrl + typeUrl;

            NetworkRepository.getInstance(getContext()).getAll(OtherAttachmentModel.class, url, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse networkResponse) {
                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again));
                    showProgress.setValue(false);
                }

                @Override
                public void onResponse(Call call, NetworkResponse networkResponse) {
                    if (networkResponse.isSuccess()) {
                        // This local `list` hides the field, which is why the next lines qualify
                        // the field with CustOtherAttachmentViewModel.this.
                        List<OtherAttachmentModel> list = (List<OtherAttachmentModel>) networkResponse.getResponse();
                        // Appends rather than replaces, so fetching twice repeats the rows.
                        // postValue is used here while the other updates use setValue.
                        CustOtherAttachmentViewModel.this.list.addAll(list);
                        attachmentList.postValue(CustOtherAttachmentViewModel.this.list);
                    } else {
                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error));
                    }
                    showProgress.setValue(false);
                }
            });
        } else {
            showProgress.setValue(false);
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }

    public List<OtherAttachmentModel> getList() {
        return list;
    }

    public List<AttachmentSectionModel> getSectionList() {
        return sectionList;
    }

    public int getSelectedAttachmentIndex() {
        return selectedAttachmentIndex;
    }

    public int getSelectedSectionID() {
        return selectedSectionID;
    }

    /**
     * Unboxes the LiveData value. Before setEnableConfirm has been called the value is null, and
     * unboxing it throws NullPointerException.
     */
    public boolean isEnableConfirm() {
        return enableConfirm.getValue();
    }

    /**
     * Progress is switched on only when online. The offline branch therefore only shows a message.
     */
    public void onConfirmClick() {
        if (InternetUtils.getInstance(getContext()).available()) {
            showProgress.setValue(true);
            List<Integer> iDs = new ArrayList<>();
            List<File> list = new ArrayList<>();
            List<Integer> docID = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // Walks the field `list`; the local `list` holds only the files to send. The four
            // lists get one entry per not-yet-uploaded attachment, at the same index.
            for (OtherAttachmentModel otherAttachmentModel : this.list) {
                if (!otherAttachmentModel.isUploaded()) {
                    iDs.add(otherAttachmentModel.getDocument().getID());
                    list.add(otherAttachmentModel.getFile());
                    names.add(otherAttachmentModel.getDocument().getName());
                    docID.add(otherAttachmentModel.getDocument().getDocumentTypeID());
                }
            }
            // Starts the upload only when something is pending. Otherwise it clears progress and
            // asks the user to add documents.
            if (iDs.size() > 0) {
                uploadFilesToServer(iDs, names, list, docID);
            } else {
                showProgress.setValue(false);
                snackBarMessage.setValue("Please add or update documents before submission");
            }
        } else {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }

    public void setEnableConfirm(boolean yes) {
        enableConfirm.setValue(yes);
    }

    /**
     * Replaces the reference that onConfirmClick and the next fetchAttachments work on.
     */
    public void setList(List<OtherAttachmentModel> list) {
        this.list = list;
    }

    public void setSectionList(List<AttachmentSectionModel> sectionList) {
        this.sectionList = sectionList;
    }

    public void setSelectedAttachmentIndex(int selectedAttachmentIndex) {
        this.selectedAttachmentIndex = selectedAttachmentIndex;
    }

    public void setSelectedSectionID(int selectedSectionID) {
        this.selectedSectionID = selectedSectionID;
    }

}
