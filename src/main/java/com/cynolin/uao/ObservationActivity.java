/*
 * Shows the documents tied to one set of application observations and lets the user mark those
 * observations resolved. onCreate reads the attachment type and a serialized observation list from
 * the intent. The first observation's verification supplies the title and message, and the
 * document_type extra decides whether application documents are fetched through
 * connectionListenerEx or identification documents through the view model. Documents from that
 * listener or from the view model's documents LiveData go to showAttachment, which loads up to two
 * images with Picasso. When a request made with REQ_ATTACH_OBJECTION_IMAGE returns RESULT_OK, all
 * observations are PATCHed to Resolved in one OData batch, and the screen closes on success.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.cynolin.uao.databinding.ActivityObservationBinding;
import com.cynolin.uao.model.ApplicationObservationDetail;
import com.cynolin.uao.model.ApplicationObservationStatus;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.Verification;
import com.cynolin.uao.model.VerificationReason;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.viewmodel.ObservationViewModel;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import com.mobiliteam.networkrepo.ODataBatchRequest;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ObservationActivity extends CommonActivity {
    ObservationViewModel viewModel;
    ActivityObservationBinding binding;


    /**
     * Request code checked in onActivityResult; a RESULT_OK result for it triggers
     * markObservationResolve.
     */
    public static final int REQ_ATTACH_OBJECTION_IMAGE = 1050;


    /**
     * Fetches only when at least one observation was passed in; with an empty list nothing
     * happens, not even a message. The progress dialog opened here is closed by
     * connectionListenerEx.
     */
    private void fetchDocuments() {
        if (viewModel.observationDetails.size() > 0) {
            if (InternetUtils.getInstance(getContext()).available()) {
                showProgressDialog();
                viewModel.fetchDocuments(connectionListenerEx);
            } else
                showMsg(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }

    /**
     * Uses the same guards as fetchDocuments, but the view model runs this request without taking
     * a listener from this activity.
     */
    private void fetchIdentificationDocuments() {
        if (viewModel.observationDetails.size() > 0) {
            if (InternetUtils.getInstance(getContext()).available()) {
                showProgressDialog();
                viewModel.fetchIdentificationDocuments();
            } else
                showMsg(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }

    /**
     * Builds one OData batch holding a PATCH per observation that sets Status to Resolved, and
     * posts it to the $batch endpoint. Each detail's in-memory status is also set to Resolved
     * before sending, so the local list changes even if the batch later fails.
     */
    private void markObservationResolve() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                showProgressDialog();
                ODataBatchRequest.Builder objBuilder = new ODataBatchRequest.Builder();
                for (ApplicationObservationDetail applicationObservationDetail : viewModel.observationDetails) {

                    applicationObservationDetail.setStatus(ApplicationObservationStatus.Resolved);
                    // The per-entity URL uses the OData key form ApplicationObservationDetail(ID),
                    // built by string concatenation.
                    String url = DIYConfig.ODATA_END_POINT + "ApplicationObservationDetail(" + applicationObservationDetail.getID() + ")";
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("Status", ApplicationObservationStatus.Resolved.toString());
                    objBuilder
                            .addRequest(NetworkRepository.NetworkHttpMethod.PATCH, url, jsonBody.toString());
                }
                ODataBatchRequest request = objBuilder.build();

                NetworkRepository.getInstance(getContext()).post(DIYConfig.ODATA_END_POINT + "$batch", request, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse networkResponse) {
                        dismissProgressDialog();
                        shortMsg(networkResponse.getErrorMsg());
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse networkResponse) {
                        // onResponse refreshes and finishes only when the batch succeeded.
                        dismissProgressDialog();
                        if (networkResponse.isSuccess()) {
                            DIYGlobals.updateListener.updateUI();
                            allowFinish();
                        } else
                            shortMsg(networkResponse.getErrorMsg());
                    }
                });
            } catch (Exception e) {

            }
        } else
            shortMsg(getResources().getString(R.string.lang_alert_offline));
    }

    /**
     * Handles the application-document response: the value array of the OData JSON is deserialized
     * with the type from withType, and only the first entry's document is shown. A failure, an
     * empty array or a parse error just leaves the progress dialog closed.
     */
    private IConnectionListenerEx connectionListenerEx = new IConnectionListenerEx() {

        @Override
        public void onFailure(Call call, NetworkResponse networkResponse) {
            dismissProgressDialog();
        }

        @Override
        public void onResponse(Call call, NetworkResponse networkResponse) {
            dismissProgressDialog();
            if (networkResponse.isSuccess()) {
                try {
                    JSONObject responseObject = new JSONObject(networkResponse.getResponse().toString());
                    String array = responseObject.getString("value");
                    List<CustBankStatementActivity.ApplicationDocumentExpand> objList = NetworkRepository.getInstance(ObservationActivity.this.getContext()).getGson().fromJson(array, withType());
                    if (objList.size() > 0) {
                        List<Document> docList = new ArrayList<>();
                        docList.add(objList.get(0).getDocument());
                        showAttachment(docList);
                    }
                } catch (Exception e) {

                }
            }
        }

        @Override
        public Type withType() {
            // The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson can
            // build ApplicationDocumentExpand elements.
            return new TypeToken<List<CustBankStatementActivity.ApplicationDocumentExpand>>() {
            }.getType();
        }
    };

    /**
     * Does nothing unless the verification_reason_ids extra is present, and that extra must be a
     * serializable List of ApplicationObservationDetail for the cast to hold. With an empty list
     * the title stays unset, and the fetch that follows skips itself through its own size check.
     */
    private void setIntentData() {
        if (getIntent().hasExtra("verification_reason_ids")) {
            viewModel.observationDetails = (List<ApplicationObservationDetail>) getIntent().getSerializableExtra("verification_reason_ids");
            if (viewModel.observationDetails != null) {
                if (viewModel.observationDetails.size() > 0) {
                    ApplicationObservationDetail observationDetail = viewModel.observationDetails.get(0);
                    VerificationReason verification = observationDetail.getVerificationReason();
                    // Looks up the Verification row in the local database by the reason's
                    // verification ID. Its name becomes the title, and the reason's customer
                    // message becomes docType.
                    Verification verificationData = DIY.getInstance().getDatabaseRepository().queryForId(Verification.class, verification.getVerificationID());
                    viewModel.title.set(verificationData.getName());
                    viewModel.docType.set(verification.getCustomerMessage());
                }
            }
            // Document type 222 loads application documents, any other type identification documents
            if (getIntent().getIntExtra("document_type", 0) == 222)
                fetchDocuments();
            else
                fetchIdentificationDocuments();
        }
    }

    private void setupLiveDataComponents() {
        viewModel.navigationUtils.observe(this, new Observer<Navigator>() {
            @Override
            public void onChanged(Navigator navigator) {
                startActivity(navigator);
            }
        });
        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String arg) {
                showMsg(arg);
            }
        });
        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean arg) {
                if (arg)
                    showProgressDialog();
                else
                    dismissProgressDialog();
            }
        });
        viewModel.finishActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean navigator) {
                // Only a true value finishes the screen; false leaves it open.
                if (navigator)
                    allowFinish();
            }
        });
        // This observer is registered after setIntentData has already started a fetch. LiveData
        // gives a newly active observer its latest value, so documents posted before this point
        // still reach showAttachment.
        viewModel.documents.observe(this, new Observer<List<Document>>() {
            @Override
            public void onChanged(List<Document> navigator) {
                showAttachment(navigator);
            }
        });

    }

    /**
     * Reads at most the first two documents. Each download URL is DOCUMENT_DOWNLOAD_URL followed
     * by the application ID and a docId part. The first document's type is looked up as TagData so
     * the button reads Upload plus that type's name. The second image slot is shown only when a
     * second document exists.
     */
    private void showAttachment(List<Document> docList) {

        String url = DIYConfig.DOCUMENT_DOWNLOAD_URL + DIYGlobals.getApplication().getID() + "&docId=" + docList.get(0).getID();
        Picasso.get().load(url).into(binding.imageDocument);
        viewModel.showAttachment.set(true);
        TagData tagData = DIY.getInstance().getDatabaseRepository().queryForId(TagData.class, docList.get(0).getDocumentTypeID());

        viewModel.buttonText.set("Upload " + tagData.getName());
        if (docList.size() > 1) {
            String url2 = DIYConfig.DOCUMENT_DOWNLOAD_URL + DIYGlobals.getApplication().getID() + "&docId=" + docList.get(1).getID();
            Picasso.get().load(url2).into(binding.imageDocument2);
            viewModel.showAttachment2.set(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and non-OK results for this one, are ignored after the superclass
        // handles them.
        if (requestCode == REQ_ATTACH_OBJECTION_IMAGE) {
            if (resultCode == RESULT_OK) {
                markObservationResolve();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_observation);
        viewModel = new ObservationViewModel();

        // The attachment extra defaults to an empty string when absent. With no extras at all,
        // setType is not called.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String type = b.getString("attachment", "");
            viewModel.setType(type);
        }
        // setIntentData runs before the view model is bound, so its title and docType are already
        // set when binding.setItem runs.
        setIntentData();
        binding.setItem(viewModel);
        setupToolbar();
        showTitle("");
        showBack();
        setupLiveDataComponents();
    }
}
