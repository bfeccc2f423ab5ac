/*
 * Loads the documents an applicant already holds for one objected document type. requestBody
 * builds a CustDocumentModel from the current application ID, the user's party person ID and the
 * ID looked up for type among Person document types, and serialises it with the repository's Gson.
 * fetchDocuments hands that request to a caller's listener, while fetchIdentificationDocuments
 * parses the answer itself and publishes the documents. setType must be called before either
 * fetch, because the type is read when the body is built.
 */
package com.cynolin.uao.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.CustBankStatementActivity;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.model.ApplicationObservationDetail;
import com.cynolin.uao.model.CustDocumentModel;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * An objection raised on a document: what was objected to, the documents now on the
 * application for it, and the upload of a new one.
 */
public class ObservationViewModel extends CommonViewModel {
    public final ObservableField<String> title = new ObservableField<>("");
    public final ObservableField<String> docType = new ObservableField<>("");
    public final ObservableField<String> buttonText = new ObservableField<>("");
    public final ObservableBoolean showAttachment = new ObservableBoolean(false);
    public final ObservableBoolean showAttachment2 = new ObservableBoolean(false);
    public final MutableLiveData<List<Document>> documents = new MutableLiveData<>();
    /**
     * Public and mutable; this class neither fills nor reads it.
     */
    public List<ApplicationObservationDetail> observationDetails = new ArrayList<>();

    /**
     * Matched against the Person document types; empty until setType is called.
     */
    private String type = "";

    /** The name of the document type the objection is about. */
    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    private String requestBody() {
        CustDocumentModel model = new CustDocumentModel();
        model.setApplicationID(DIYGlobals.getApplication().getID());
        model.setPartyID(DIYGlobals.user.getPartyPersonID());
        ArrayList<Integer> typeIds = new ArrayList<>();
        // An unknown type yields no ID, so the request goes out with an empty type-ID list rather
        // than failing here.
        TagData docType = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, type);
        if (docType != null) {
            typeIds.add(docType.getID());
        }
        model.setDocumentTypeIDs(typeIds);
        return NetworkRepository.getInstance(getContext()).getGson().toJson(model);
    }

    /** The application's documents of the objected type, for the caller's listener. */
    public void fetchDocuments(IConnectionListenerEx listener) {
        // Same endpoint and body as fetchIdentificationDocuments, but progress, parsing and errors
        // are left to the listener.
        NetworkRepository.getInstance(getContext()).post(DIYConfig.API_END_POINT + "api/Application/GetDocuments", requestBody(), listener);
    }

    /** The same documents, published through documents. */
    public void fetchIdentificationDocuments() {
        showProgress.setValue(true);
        NetworkRepository.getInstance(getContext()).post(DIYConfig.API_END_POINT + "api/Application/GetDocuments", requestBody(), new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                snackBarMessage.setValue(getContext().getString(R.string.lang_alert_server_error));
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                try {
                    // The list sits under the value key of the response object; a missing key or a
                    // body that is not an object throws JSONException and ends in the error
                    // message.
                    String array = new JSONObject(response.getResponse().toString()).getString("value");
                    List<CustBankStatementActivity.ApplicationDocumentExpand> found = NetworkRepository.getInstance(getContext()).getGson()
                            .fromJson(array, new TypeToken<List<CustBankStatementActivity.ApplicationDocumentExpand>>() {
                            }.getType());
                    List<Document> list = new ArrayList<>();
                    for (CustBankStatementActivity.ApplicationDocumentExpand expand : found) {
                        // Entries without a document are dropped, so two entries of which one
                        // lacks a document give a one-item list.
                        if (expand.getDocument() != null) {
                            list.add(expand.getDocument());
                        }
                    }
                    // An empty result leaves documents at its previous value, so observers are not
                    // told that nothing was found.
                    if (!list.isEmpty()) {
                        documents.setValue(list);
                    }
                } catch (JSONException | RuntimeException e) {
                    snackBarMessage.setValue(getContext().getString(R.string.lang_alert_server_error));
                }
            }
        });
    }
}
