/*
 * Shows the summary screen of the current application. It fetches the application's status
 * timeline from the server, fills a status list and an objection list, and then either shows the
 * summary view or first opens a persona capture dialog. It then looks up an existing KYC PDF for
 * the application and asks the server to generate one when none exists and no objection is raised.
 * The view model is the shared state: isPDFDownloadable, set from the status response, gates both
 * PDF steps, and applicationPdf, set by either step, is what the preview downloads and opens. The
 * screen also has a proceed button and a link-now action that posts a user action to the server.
 */
package com.cynolin.uao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.cynolin.uao.adapter.AppObjectionAdapter;
import com.cynolin.uao.adapter.AppStatusAdapter;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.databinding.ActivityUaoSummaryBinding;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.ApplicationExtendedEnum;
import com.cynolin.uao.model.ApplicationSummary;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.ExtendedPropertySchema;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.uaoPersonaCapture.UAOPersonaCaptureDialog;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.UIConfig;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.AppSummaryViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the persona dialog's listener so the dialog can report its result back through
 * personaStatus.
 */
public class UAOSummaryActivity extends CommonActivity implements
        UAOPersonaCaptureDialog.personaListener {

    /**
     * Holds the flags and values that the layout reads through data binding; ViewModelProviders
     * scopes it to this activity, so it survives configuration changes.
     */
    private AppSummaryViewModel viewModel;
    /**
     * Intent extra key; when the extra is present its boolean, defaulting to false, is copied into
     * viewModel.isApplicationSubmitted.
     */
    public static final String KEY_STAGE_COMPLETE = "stage_complete";
    /**
     * File location built by the last previewPDF call; stays null until a preview is attempted.
     */
    private File path = null;
    private ActivityUaoSummaryBinding binding;
    /**
     * Status timeline adapter, replaced on every successful status response.
     */
    private AppStatusAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppTheme();
        // Inflates the layout and creates the binding, which setListener and every later step use,
        // so this must run first.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uao_summary);
        setupToolbar();
        showTitle("");
        setListener();

        // The view model must exist before it is bound to the layout and before any network
        // callback writes to it.
        viewModel = ViewModelProviders.of(this).get(AppSummaryViewModel.class);
        binding.setViewModel(viewModel);
        Application app = DIYGlobals.getApplication();
        // signatureType is only overwritten when the application has one, otherwise the view model
        // keeps its own value.
        if (app.getSignatureType() != null)
            viewModel.signatureType = app.getSignatureType();

        if (getIntent().hasExtra(KEY_STAGE_COMPLETE))
            viewModel.isApplicationSubmitted = getIntent().getBooleanExtra(KEY_STAGE_COMPLETE, false);

        // Runs before setObjections, which builds the objection list from viewModel.getSteppers().
        viewModel.loadObjections();
        // For example, a UIN of 12345 gives the text "Form number: 12345".
        viewModel.formNum = "Form number: " + DIYGlobals.getApplication().getUIN();
        // The status fetch is asynchronous, so setObjections below fills the list at once and the
        // response handler builds it again later.
        fetchAppStatus();
        setObjections();
        setupLiveDataComponents();
        adjustEvent();
    }

    private void adjustEvent() {
        // Picks one of two event token constants depending on the isEspresso flag.
        String token = DIY.getInstance().isEspresso() ? "ADJUST_EVENT_TOKEN_ESPRESSO" : "ADJUST_EVENT_TOKEN";
        AdjustEvent event = new AdjustEvent(token);
        Adjust.trackEvent(event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after one screen_view log, so later resumes do not log again until
        // something sets it back to true.
        if (viewModel.screenViewEvent.get()) {
            GA4Logger logger = viewModel.getBaseLogger();
            screenEventLogger(logger);
            viewModel.screenViewEvent.set(false);
        }
    }

    private void fetchAppStatus() {
        try {
            String url = DIYConfig.API_END_POINT +
                    "api/AccountApplication/GetApplicationStatus/" +
                    DIYGlobals.getApplication().getID();
            showProgressDialog();
            // GET request whose body is deserialized into ApplicationSummary; the callbacks always
            // dismiss the progress dialog first.
            NetworkRepository.getInstance(DIY.getInstance().getContext()).get(ApplicationSummary.class, url, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse error) {
                    dismissProgressDialog();
                    // Even on failure the PDF check runs, but it returns at once unless
                    // isPDFDownloadable was already true in the view model.
                    checkPdfAvailable();
                    shortMsg(getString(R.string.lang_alert_server_error));
                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    dismissProgressDialog();
                    if (response.isSuccess()) {
                        ApplicationSummary summary = (ApplicationSummary) response.getResponse();
                        adapter = new AppStatusAdapter(summary.getApplicationTimelinesMobile());
                        binding.recyclerCommon.setLayoutManager(new LinearLayoutManager(UAOSummaryActivity.this));
                        binding.recyclerCommon.setAdapter(adapter);
                        // This flag decides whether checkPdfAvailable and createPDFDoc do any
                        // work.
                        viewModel.isPDFDownloadable = summary.isShowKycPdf();

                        // Visibility is only updated when the config enables Aadhaar linking;
                        // otherwise the view model keeps its previous value.
                        if (DIYConfig.isAadhaarLinkEnabled())
                            viewModel.isAadhaarPanLinkVisible.set(summary.isAadhaarPanLinked());

                        // The e-sign icon is shown only for submitted applications; the timestamp
                        // text is set only when the KYC PDF document has a creation date.
                        if(!summary.getApplication().getIsSubmitted()){
                            viewModel.icon_esign.set(false);
                        } else {
                            if(summary.getKycpdf() != null && summary.getKycpdf().getDocument().getCreatedOn() != null){
                                binding.txtTime.setText(UIConfig.getFormattedDate(summary.getKycpdf().getDocument().getCreatedOn()));
                            }
                            viewModel.icon_esign.set(true);
                        }

                        setObjections();

                        // The summary view waits only when the build is not Espresso, persona
                        // capture is enabled, enableSubmit is false and the persona is not yet
                        // captured; then the dialog opens and personaStatus shows the view later.
                        // In every other case it is shown now.
                        if(!DIY.getInstance().isEspresso() && DIYConfig.isPersonaCaptureEnabled()) {
                            if(!viewModel.enableSubmit.get()) {
                                if(!summary.isPersonaCaptured())
                                    openPersonaCapture();
                                else
                                    viewModel.showSummaryView.set(true);
                            } else {
                                viewModel.showSummaryView.set(true);
                            }
                        } else {
                            viewModel.showSummaryView.set(true);
                        }
                    } else {
                        // On a non-success response showSummaryView is not set here, so the
                        // summary stays in whatever state it had.
                        shortMsg(getString(R.string.uao_alert_server_error));
                    }
                    // Runs after both branches, using the isPDFDownloadable value just set from
                    // the response.
                    checkPdfAvailable();
                }
            });
        } catch (Exception ignored) {
            // Any exception while building the URL or starting the request also closes the
            // progress dialog.
            dismissProgressDialog();
            shortMsg(getString(R.string.uao_alert_server_error));
        }
    }

    /**
     * Returns without any request when the PDF is not downloadable, and only shows a message when
     * offline. Otherwise it fetches the application's documents, filtered to one tag: the CKYC
     * document type under the Person schema.
     */
    private void checkPdfAvailable() {
        if (!viewModel.isPDFDownloadable)
            return;
        if (InternetUtils.getInstance(this).available()) {
            List<TagData> tagData = new ArrayList<>();
            tagData.add(TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.CKYC));
            showPDFPlotProgress();
            AppNetworkManager.getInstance(this).fetchDocuments(new IConnectionListenerEx<List<CustBankStatementActivity.ApplicationDocumentExpand>>() {
                @Override
                public void onFailure(Call call, NetworkResponse error) {
                    dismissPDFProgressDialog();
                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    dismissPDFProgressDialog();
                    if (response.isSuccess()) {
                        try {
                            // The body is a JSON object; the document list sits in its "value"
                            // field and is parsed with the type from withType.
                            JSONObject object = new JSONObject(response.getResponse().toString());
                            String resp = object.getString("value");
                            List<CustBankStatementActivity.ApplicationDocumentExpand> documents = NetworkRepository.getInstance(UAOSummaryActivity.this).getGson().fromJson(resp, withType());
                            // The first document in the list becomes the downloadable PDF. For
                            // example, an empty list with no objection raised leads to
                            // createPDFDoc, while an empty list with an objection leaves the
                            // download hidden.
                            if (documents.size() > 0) {
                                viewModel.applicationPdf = documents.get(0).getDocument();
                                viewModel.showPdfDownload.set(true);
                            } else {
                                if (!DIYGlobals.isObjectionRaised())
                                    createPDFDoc();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public Type withType() {
                    return new TypeToken<List<CustBankStatementActivity.ApplicationDocumentExpand>>() {
                    }.getType();
                }
            }, tagData);
        } else {
            showMsg(getResources().getString(R.string.uao_alert_offline));
        }
    }


    /**
     * Asks the server to generate the PDF for the current application. It repeats the downloadable
     * and connectivity checks, so it can also be called on its own.
     */
    private void createPDFDoc() {
        if (!viewModel.isPDFDownloadable)
            return;
        if (InternetUtils.getInstance(this).available()) {
            showProgressDialog();
            try {
                String url;
                // The endpoint depends on the isEspresso flag, and the application ID is appended
                // to it.
                if (DIY.getInstance().isEspresso())
                    url = DIYConfig.API_END_POINT + DIYGlobals.getGenerateEspressoPDFEndPoint() + DIYGlobals.getApplication().getID();
                else
                    url = DIYConfig.API_END_POINT + DIYGlobals.getGenerateSkPDFEndPoint() + DIYGlobals.getApplication().getID();

                // POST with an empty body; the application ID in the URL is all the server
                // receives.
                NetworkRepository.getInstance(this).post(url, "", new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse error) {
                        dismissProgressDialog();
                        try {
                            // The error message is read as JSON. For example, status 500 with an
                            // "error" field shows "500" followed by that text, and a message that
                            // is not JSON shows the generic server alert.
                            JSONObject object = new JSONObject(error.getErrorMsg());
                            if (object.has("error")) {
                                showMsg(error.getStatusCode() + " " + object.getString("error"));
                            }
                        } catch (Exception e) {
                            showMsg(getResources().getString(R.string.uao_alert_server_error));
                        }
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            try {
                                JSONObject object = new JSONObject((String) response.getResponse());
                                int status = object.getInt("StatusCode");
                                // StatusCode 0 means success: the "Result" field is parsed into a
                                // Document and the download is enabled. Any other code shows the
                                // Result text when present, otherwise a fixed failure message.
                                if (status == 0) {
                                    showMsg("Generated PDF!!");
                                    viewModel.applicationPdf = new Gson().fromJson(object.getString("Result"), Document.class);
                                    viewModel.showPdfDownload.set(true);
                                } else {
                                    if (object.has("Result")) {
                                        showMsg(object.getString("Result"));
                                    } else {
                                        showMsg("Failed to generate PDF");
                                    }
                                }
                            } catch (JSONException e) {
                                showMsg(getResources().getString(R.string.uao_alert_server_error));
                            }
                        } else {
                            showMsg("Failed to generate PDF");
                        }
                    }
                });
            } catch (Exception e) {
                dismissProgressDialog();
                showMsg(getResources().getString(R.string.uao_alert_server_error));
            }
        } else {
            showMsg(getResources().getString(R.string.uao_alert_offline));
        }
    }

    private void setListener() {
        // Proceed opens the tab screen for the same application ID and finishes this activity, so
        // Back does not return here.
        binding.btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UAOSummaryActivity.this, UAOTabActivity.class);
                intent.putExtra(AppStepperActivity.EXTRA_APPLICATION_ID, DIYGlobals.getApplication().getID());
                startActivity(intent);
                finish();
            }
        });
    }

    private void setObjections() {
        // A new adapter is built on every call, so each call shows the current steppers list.
        AppObjectionAdapter adapter = new AppObjectionAdapter(viewModel.getSteppers());
        binding.recyclerObjection.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerObjection.setAdapter(adapter);
    }

    private void setupLiveDataComponents(){
        // previewPDF works as a one-shot trigger. It is reset to false after handling, so when
        // LiveData replays its last value to a new observer, for example after a rotation, the
        // preview does not open again.
        viewModel.previewPDF.observe(this, isPreviewed -> {
            if(isPreviewed){
                previewPDF();
                viewModel.previewPDF.setValue(false);
            }
        });

        binding.layoutPanLink.btnLinkNow.setOnClickListener(v -> submitAadhaarPanLink());
    }

    /**
     * Needs a connection and a known applicationPdf. The URL is the download base, then the
     * application ID, "&docId=" and the document ID.
     */
    private void previewPDF() {
        if (InternetUtils.getInstance(this).available()) {
            if (viewModel.applicationPdf!=null) {
                String pdfUrl = DIYConfig.DOCUMENT_DOWNLOAD_URL + DIYGlobals.getApplication().getID() + "&docId=" + viewModel.applicationPdf.getID();
                Utils.downloadFile(pdfUrl, viewModel.applicationPdf.getName());
                // The path is the document name inside the app's external Downloads directory;
                // showAttachment opens it only if the file already exists there, otherwise it
                // shows a wait message.
                path = new File(DIY.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), viewModel.applicationPdf.getName());
                showAttachment(this, path);
            } else {
                shortMsg("Document unavailable");
            }
        } else {
            shortMsg("No internet connection!");
        }
    }

    private void pdfLogger() {
        GA4Logger logger = viewModel.getBaseLogger();
        logger.setLogEventName("download_pdf");
        logger.send();
    }

    /**
     * Wraps the file in a content URI through FileProvider, using the app's provider name as
     * authority, and grants the viewing app read access. The download_pdf event is logged only
     * when the file exists, and any exception, such as no app that can view PDFs, is only written
     * to the log.
     */
    public void showAttachment(Context context, File fileName) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        try {
            if (fileName.exists()) {
                target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                target.setDataAndType(FileProvider.getUriForFile(context, DIY.getInstance().providerName(), fileName), "application/pdf");
                pdfLogger();
                // NEW_TASK is added because the context passed in need not be an activity.
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(target);
            } else {
                shortMsg("Please wait ... ");
            }
        } catch (Exception e) {
            Log.e("error", "" + e.getMessage());
        }
    }

    private void openPersonaCapture(){
        // The dialog is shown through the fragment manager; its result comes back through
        // personaStatus.
        UAOPersonaCaptureDialog aaPinVerification = new UAOPersonaCaptureDialog();
        aaPinVerification.show(getSupportFragmentManager(), "UaoPersonaCaptureDialog");
    }

    @Override
    public void personaStatus(String status) {
        // Only the exact status "Success" reveals the summary view; any other status leaves it
        // hidden.
        if(status.equals("Success")){
            viewModel.showSummaryView.set(true);
        }
    }

    /**
     * Records the user's "LinkNow" action as an application extended property. It posts a
     * one-element JSON array holding the application ID, schema ID and value. The progress flag is
     * cleared on every outcome, success opens the link flow, failure shows the server's error
     * text, and a non-success response does nothing more.
     */
    public void submitAadhaarPanLink(){
        viewModel.showProgress.setValue(true);
        ExtendedPropertySchema aaPanLinkAction = ApplicationExtendedEnum.UserActionPanAadhaarLink.getExtendedPropertySchema(TagSchemaType.Application);

        String url = DIYConfig.CUSTOM_ADD_APPLICATION_EXTENDED_PROPERTIES;
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            object.put("ApplicationID", DIYGlobals.getApplication().getID());
            object.put("ExtendedPropertySchemaID", aaPanLinkAction.getID());
            object.put("Value", "LinkNow");
            array.put(object);
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }

        NetworkRepository.getInstance(DIY.getInstance().getContext()).post(url, array.toString(), new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse error) {
                viewModel.showProgress.setValue(false);
                Toast.makeText(DIY.getInstance().getContext(), error.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                viewModel.showProgress.setValue(false);
                if(response.isSuccess()){
                    openPanAadhaarLink();
                }
            }
        });

    }
}
