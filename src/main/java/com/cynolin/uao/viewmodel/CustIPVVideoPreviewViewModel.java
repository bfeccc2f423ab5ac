/*
 * Uploads a captured video file, then records it as an application document in a second request.
 * uploadVideo sends the file as a multipart part keyed "ipv". On success it fills filePaths from
 * the JSON reply, and submitDocument then posts a one-item DocumentExpand list built from the
 * first of those paths. The two steps share filePaths, and errors from both go to networkListener,
 * so setNetworkListener must be called before uploadVideo. Progress, cancel, submit and finish are
 * reported to the screen through LiveData flags.
 */
package com.cynolin.uao.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.DocumentExpand;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Screen logic for previewing and submitting the video; the progress, submit and finish LiveData
 * it sets come from CommonViewModel.
 */
public class CustIPVVideoPreviewViewModel extends CommonViewModel {

    /**
     * Set to true by onCancelClick so the observing screen can discard the capture.
     */
    public MutableLiveData<Boolean> cancelPhoto = new MutableLiveData<>();


    /**
     * Receives every error message from both requests; it is never null-checked, so it must be set
     * first.
     */
    private INetworkListener networkListener;


    /**
     * Server-side paths from the upload reply; it is cleared and refilled on each successful
     * upload, and only the first entry is used for the document.
     */
    private List<String> filePaths = new ArrayList<>();

    /**
     * Returns a new logger on each call, with its screen name set to "uploads".
     */
    public GA4Logger getBaseLogger() {
        GA4Logger logger = new GA4Logger();
        logger.setScreeName("uploads");
        return logger;
    }


    /**
     * Looks up the person-schema document type tagged IPV and returns its ID, or 0 when no such
     * tag data exists.
     */
    private int getDocumentTypeID() {
        int documentTypeID = 0;

        TagData tagData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.IPV);
        if (null != tagData) documentTypeID = tagData.getID();

        return documentTypeID;
    }


    public void onCancelClick() {
        cancelPhoto.setValue(true);
    }

    public void onSubmitClick() {
        submit.setValue(true);
    }

    /**
     * Runs only after a successful upload, so filePaths already holds the stored path; location is
     * sent as 0.0, 0.0 and the password as empty.
     */
    private void submitDocument(String documentName) {
        showProgress.setValue(true);

        DocumentExpand documentExpand = new DocumentExpand();
        documentExpand.setDocumentTypeID(getDocumentTypeID());
        documentExpand.setName(documentName);
        // Reads only the first path; if the upload reply was an empty object this throws, and the
        // catch in uploadVideo's response handler shows the server-error alert.
        documentExpand.setPath(filePaths.get(0));
        documentExpand.setLatitude(0.0);
        documentExpand.setLongitude(0.0);
        documentExpand.setPassword("");
        documentExpand.setPartyID(DIYGlobals.user.getPartyPersonID());
        documentExpand.setApplicationID(DIYGlobals.getApplication().getID());
        documentExpand.setDocumentAttributes(null);

        List<DocumentExpand> data = new ArrayList<>();
        data.add(documentExpand);

        String url = DIYConfig.API_END_POINT + "api/Application/AddDocuments";
        // The body is a JSON array holding the single document, serialised with the repository's
        // Gson.
        String params = NetworkRepository.getInstance(getContext()).getGson().toJson(data);

        NetworkRepository.getInstance(getContext()).post(url, params, new IConnectionListener() {
            @Override
            public void onFailure(Call error, NetworkResponse response) {
                showProgress.setValue(false);
                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                // Only a successful status closes the screen; both the failure and the
                // unsuccessful paths show the same retry message.
                if (response.isSuccess()) {
                    finishActivity.setValue(true);
                } else {

                    networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
                }
            }
        });
    }

    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }


    /**
     * Starts the two-step submission; the file at path is sent as given, with no existence check.
     */
    public void uploadVideo(String path) {

        File file = new File(path);

        List<String> keyList = new ArrayList<>();
        List<File> valueList = new ArrayList<>();

        keyList.add("ipv");
        valueList.add(file);


        if (valueList.size() <= 0) {
            networkListener.onNetworkError("Please capture video", null);
            return;
        }

        showProgress.setValue(true);

        try {
            // The endpoint carries the IPV tag and the current application ID as query values; the
            // file list and the key list are matched by position.
            AppNetworkManager.getInstance(getContext()).uploadFiles(DIYConfig.DOCUMENT_UPLOAD_FILE_URl_new + TagDataEnum.IPV + "&applicationId=" + DIYGlobals.getApplication().getID(), keyList, valueList, new IConnectionListener() {
                @Override
                public void onFailure(Call error, NetworkResponse response) {

                    showProgress.setValue(false);
                    configureAcra(response, "Error to upload Image");
                    networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
                    sendErrorLog("uploadFilesToServer", response);

                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    showProgress.setValue(false);


                    if (response.isSuccess()) {
                        try {
                            // Every value in the reply object becomes a path, in the order the
                            // keys are iterated.
                            JSONObject jsonObject = new JSONObject((String) response.getResponse());
                            filePaths.clear();
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                filePaths.add(jsonObject.getString(keys.next()));
                            }
                            submitDocument("ipv");
                        } catch (Exception e) {
                            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
                        }
                    } else {
                        configureAcra(response, "Error code ");
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
                        sendErrorLog("uploadFilesToServer", response);
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous error while building or queuing the upload lands here, so progress is
            // cleared and the same server-error alert is shown.
            showProgress.setValue(false);
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);

        }
    }

}
