/*
 * Runs the final signing step of an account application, with state read from and written back to
 * DIYGlobals. Each resume starts two status queries, email verification and eSign status, and a
 * shared pending-request counter decides when the progress dialog closes. A verified email leads
 * to a stage-validation call that sets isReadyForESign and, through initData, chooses which sign
 * controls the view model shows. Taps in the layout reach the fragment as one-shot LiveData flags
 * that are acted on and reset to false. These flags lead to saving the T&C/MITC answers, building
 * the PDF, fetching signing XML, a PDF viewer, the external eSign activity, stamping the signed
 * PDF and finally submitting and moving to the summary screen.
 */
package com.cynolin.uao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.cynolin.uao.CommonFragment;
import com.cynolin.uao.CustBankStatementActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.UAOPDFViewerActivity;
import com.cynolin.uao.UAOSummaryActivity;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.databinding.LayoutAlertDialogBinding;
import com.cynolin.uao.databinding.LayoutFormDownloadNProceedBinding;
import com.cynolin.uao.databinding.LayoutPhysicalSignAlertBinding;
import com.cynolin.uao.databinding.StartEsignFragmentBinding;
import com.cynolin.uao.interfaces.FragmentDataUpdateListener;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.ApplicationExtendedEnum;
import com.cynolin.uao.model.ApplicationStage;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.model.ApplicationStageMapping;
import com.cynolin.uao.model.ApplicationStageStatus;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.EsignStatusDetail;
import com.cynolin.uao.model.ExtendedPropertySchema;
import com.cynolin.uao.model.PartyContactDetailModel;
import com.cynolin.uao.model.SettingType;
import com.cynolin.uao.model.SignatureType;
import com.cynolin.uao.model.StageValidation;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.util.ViewUtils;
import com.cynolin.uao.viewmodel.StartESignViewModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import com.nsdl.egov.esignaar.NsdlEsignActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EmailVerificationDialog.VerifyEmailStatus so the email dialog, opened with this
 * fragment as its target, can report back through VerifyStatus.
 */
public class StartESignFragment extends CommonFragment implements EmailVerificationDialog.VerifyEmailStatus, FragmentDataUpdateListener {
    private static final String TAG = "StartESignFragment";
    private static final String ACTION_ESIGNRESPONSE = "com.nsdl.egov.esign.rdservice.fp.CAPTURE";
    private static final String NSDL_PCKG = "com.nsdl.egov.sdkEsignAuth";
    /**
     * Sent as the authMode query parameter of GetEsignXml: fingerprint when DIY reports a DSA
     * build, otherwise OTP.
     */
    private static final int AUTH_MODE_OTP = 1;
    private static final int AUTH_MODE_FINGERPRINT = 2;
    private static final int ESIGN_CLIENT = 1;
    private static final int ESIGN_EMPLOYEE = 2;
    private static final int ESIGN_DUPLICATE_SIGNATURE = 3;
    /**
     * Request codes for the two activities started for a result; onActivityResult tells them
     * apart. The PDF viewer uses 98 and the eSign activity uses 100.
     */
    private static int REQUEST_ESIGN_CODE = 100;
    private static int REQUEST_PDF_CODE = 98;
    /**
     * Set only from the stage-validation response. It gates createPDFDoc and decides enableView
     * and manual sign in initData, so it stays false until validation has passed.
     */
    private boolean isReadyForESign = false;
    /**
     * Captured at attach time and used only to finish the host activity after a successful submit;
     * it stays null if the fragment was not added yet.
     */
    Activity activity;
    /**
     * Signing request returned by GetEsignXml after Utils.fromBase64. showAlert hands it to the
     * eSign activity, so generateESignRequest must succeed first.
     */
    private String message;
    private StartESignViewModel viewModel;
    /**
     * File location where previewPDF expects the downloaded application PDF: the app's external
     * Downloads directory plus the document name.
     */
    private File path = null;

    /**
     * Count of status requests still in flight. Each finished request calls closeLoader, and the
     * shared progress dialog closes only when this reaches zero.
     */
    private int pendingRequest = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is never called and the physical-sign help item cannot
        // appear.
        setHasOptionsMenu(true);
        StartEsignFragmentBinding startEsignFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.start_esign_fragment, container, false);
        // The view model is scoped to this fragment, so its flags and cached document survive a
        // configuration change while the view is rebuilt.
        viewModel = ViewModelProviders.of(this).get(StartESignViewModel.class);
        startEsignFragmentBinding.setItem(viewModel);
        // A lifecycle owner is needed for LiveData used in the layout binding to push updates into
        // the views.
        startEsignFragmentBinding.setLifecycleOwner(this);
        // Observers are registered before the view is returned, so no flag raised by the bound
        // layout is missed.
        setupLiveDataComponents();
        // The checkbox states are copied into the view model because addTCMITC reads them from
        // there when it saves the acceptances to the server.
        startEsignFragmentBinding.termCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewModel.isTermsChecked.set(isChecked);
            }
        });

        startEsignFragmentBinding.mitcCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewModel.isMITCChecked.set(isChecked);
            }
        });
        // Makes the word MITC in the checkbox text a link that opens the MITC document.
        mITCSpannable(startEsignFragmentBinding.textMitc);
        return startEsignFragmentBinding.getRoot();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // activity is set only when the fragment reports itself added at this point; otherwise
        // gotoSummaryPage skips finishing the host.
        if (isAdded()) {
            activity = getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status is fetched again on every resume, so returning from the PDF viewer or the eSign
        // activity shows the server's latest eSign and email state.
        hideKeypad();
        executeAPI();
    }

    private void executeAPI() {
        // The counter is set to 2 before the calls because isEmailVerified and isEsignDone each
        // end with exactly one closeLoader. The dialog then stays up until both, and any
        // validation call they start, have finished.
        pendingRequest = 2;
        showProgressDialog();
        isEmailVerified();
        isEsignDone();
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // The screen-view event is sent only on the change to visible, not when the menu is
        // hidden.
        if (visible) {
            screenEventLogger(getBaseLogger());
        }
    }

    /**
     * Chooses the sign controls from the stored signature type. For ESign, only enableView follows
     * readiness. For another type, manual sign is enabled on a DIY journey once ready. With no
     * type yet, the view follows readiness, agent eSign and the PDF viewer are turned off, and
     * manual sign follows the same DIY rule.
     */
    private void initData() {
        Application application = DIYGlobals.getApplication();
        if (application.getSignatureType() != null) {
            // A recorded signature type turns off PDF view, which also keeps the help menu hidden
            // in onCreateOptionsMenu.
            viewModel.enablePDFView = false;
            viewModel.signatureType = application.getSignatureType().name();
            if (application.getSignatureType().equals(SignatureType.ESign)) {
                viewModel.enableView.set(isReadyForESign);
            } else if (DIYGlobals.isDIYJourney && isReadyForESign) {
                viewModel.enableManualSign.set(true);
            }
        } else {
            viewModel.enableView.set(isReadyForESign);
            viewModel.enableAgentESign.set(false);
            viewModel.showPdfViewer.set(false);
            if (DIYGlobals.isDIYJourney && isReadyForESign) {
                viewModel.enableManualSign.set(true);
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by other fragments, so the menu is empty unless both
        // conditions below hold.
        menu.clear();
        if (viewModel.enableManualSign.get() && viewModel.enablePDFView) {
            inflater.inflate(R.menu.menu_help, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    /**
     * Asks for confirmation before a physical signature. OK submits the application with
     * SignatureType.Physical and closes the dialog while the request runs; Cancel only closes it.
     */
    private void confirmManualSign() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        LayoutAlertDialogBinding binding = (LayoutAlertDialogBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_alert_dialog, null, false);
        builder.setView(binding.getRoot());
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The shared alert layout is reused, so the status image and the two extra text lines are
        // hidden to leave only the manual-sign message.
        binding.imageStatus.setVisibility(View.GONE);
        binding.textDescription.setText(getResources().getString(R.string.lang_manual_sign_message));
        binding.textDescriptionOne.setVisibility(View.GONE);
        binding.textDescriptionTwo.setVisibility(View.GONE);
        binding.buttonFirst.setText(getString(R.string.lang_ok));
        binding.buttonCancel.setVisibility(View.VISIBLE);
        binding.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        binding.buttonFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApplication(SignatureType.Physical);
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_help) {
            showPhysicalSignAlert();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when every stage mapping is either the ESign stage itself or already
     * Completed. For example, [OtherInfo Completed, ESign Pending] gives true and [OtherInfo
     * Pending] gives false. An empty list gives true, and a null list gives false.
     */
    private boolean isAllStageComplete() {
        ApplicationStage applicationStage = ApplicationStageEnum.ESign.getStage();
        List<ApplicationStageMapping> applicationStageMappings = DIYGlobals.getApplication().getApplicationStageMappings();
        ApplicationStageStatus applicationStageStatus = ApplicationStageStatus.ApplicationStageStatusEnum.Completed.get();
        if (applicationStageMappings != null) {
            for (ApplicationStageMapping applicationStageMapping : applicationStageMappings) {
                if (applicationStageMapping.getStageID() == applicationStage.getID() || applicationStageMapping.getStatusID() == applicationStageStatus.getID()) {
                    continue;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Base analytics logger for this screen; the other loggers start from it and add an event name
     * or interaction type.
     */
    public GA4Logger getBaseLogger() {
        GA4Logger logger = new GA4Logger();
        logger.setScreeName("e_sign");
        return logger;
    }

    /**
     * Callers override the event name or set an interaction type before sending, as in the KRA
     * path and the PDF-confirm path.
     */
    public GA4Logger getESignProceedLogger() {
        GA4Logger logger = getBaseLogger();
        logger.setLogEventName("e_sign_proceed");
        return logger;
    }

    private void setupLiveDataComponents() {
        // Copies the latest location into the latitude and longitude values; a null location
        // leaves the previous values in place.
        viewModel.getLocationData().observe(this, new Observer<Location>() {
            @Override
            public void onChanged(Location aLocation) {
                if (aLocation != null) {
                    viewModel.latitude.setValue(aLocation.getLatitude());
                    viewModel.longitude.setValue(aLocation.getLongitude());
                }
            }
        });
        // One-shot flag: LiveData hands the last value to a new observer, so each flag is reset to
        // false after it is handled to stop the action repeating, for example after the view is
        // rebuilt.
        viewModel.previewPDF.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean preview) {
                if (preview) {
                    previewPDF();
                    viewModel.previewPDF.setValue(false);
                }
            }
        });
        // The proceed button first saves the T&C and MITC answers; addTCMITC then checks the
        // proofs and builds the PDF.
        viewModel.proceedESign.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isProceed) {
                if (isProceed) {
                    addTCMITC();
                    viewModel.proceedESign.setValue(false);
                }
            }
        });
        // The KRA eSign starts only when the DigiLocker/OKYC proof is valid; otherwise the
        // address-required alert is shown instead.
        viewModel.proceedKYCESign.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isProceed) {
                if (isProceed) {
                    if (viewModel.isDigiOkycProofValid.get()) {
                        generateESignRequest("KRA");
                        viewModel.proceedKYCESign.setValue(false);
                    } else {
                        showFaileMessage(getResources().getString(R.string.address_required));
                    }
                }
            }
        });
        viewModel.manualSign.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    confirmManualSign();
                    viewModel.manualSign.setValue(false);
                }
            }
        });
        // Agent eSign is blocked only when KRA eSign is allowed and the OKYC proof is invalid. An
        // invalid proof with KRA not allowed still proceeds with a CKYC request.
        viewModel.proceedAgentESign.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isProceed) {
                if (isProceed) {
                    if (!viewModel.isDigiOkycProofValid.get() && viewModel.isAllowedKRA.get()) {
                        showFaileMessage(getResources().getString(R.string.address_required));
                    } else {
                        generateESignRequest("CKYC");
                        viewModel.proceedAgentESign.setValue(false);
                    }
                }
            }
        });
        // Opens the email OTP dialog with this fragment as its target, using request code 200, so
        // it can call VerifyStatus. With no fragment manager the dialog is skipped, but the flag
        // is still reset.
        viewModel.IsemailVerify.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    EmailVerificationDialog dialog = EmailVerificationDialog.newInstance();
                    if (getFragmentManager() != null) {
                        dialog.setTargetFragment(StartESignFragment.this, 200);
                        dialog.show(getFragmentManager(), "Otp");
                    }
                    viewModel.IsemailVerify.setValue(false);
                }
            }
        });

        // Raised from getStageValidations when validations fail or the Aadhaar-seeded check is
        // false; the dialog is shown once per raise.
        viewModel.showStageValidationAlert.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show) {
                    showStageValidationDialog();
                    viewModel.showStageValidationAlert.setValue(false);
                }
            }
        });

        // The tariff sheet URL comes from the Others settings, and previewSheet opens it read-only
        // with no submit button.
        viewModel.previewTariffSheet.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show) {
                    String url = SettingType.Others.getValueByName("NsdlCdslTarrifSheet");
                    previewSheet(url);
                    viewModel.previewTariffSheet.setValue(false);
                }
            }
        });
    }

    @Override
    public void refreshData() {

    }


    /**
     * The stage_complete extra tells the summary screen this stage has just finished. The host
     * activity is then finished so Back does not return to the signing screen.
     */
    private void gotoSummaryPage() {
        Intent intent = new Intent(DIY.getInstance().getContext(), UAOSummaryActivity.class);
        intent.putExtra("stage_complete", true);
        startActivity(intent);
        if (activity != null) {
            activity.finish();
        }
    }

    private void checkPdfAvailable() {
        if (!isReadyForESign) return;
        if (InternetUtils.getInstance(getActivity()).available()) {
            List<TagData> tagDataList = new ArrayList<>();
            tagDataList.add(TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.CKYC));
            showProgressDialog();
            AppNetworkManager.getInstance(getActivity()).fetchDocuments(new IConnectionListenerEx<List<CustBankStatementActivity.ApplicationDocumentExpand>>() {
                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    dismissProgressDialog();
                    if (response.isSuccess()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponse().toString());
                            String result = jsonObject.getString("value");
                            List<CustBankStatementActivity.ApplicationDocumentExpand> applicationDocumentExpands = NetworkRepository.getInstance(getActivity()).getGson().fromJson(result, new TypeToken<List<CustBankStatementActivity.ApplicationDocumentExpand>>() {
                            }.getType());
                            if (applicationDocumentExpands.size() > 0) {
                                viewModel.applicationPdf = applicationDocumentExpands.get(0).getDocument();
                                viewModel.isPDFAvailable.setValue(true);
                                if (viewModel.enablePDFView)
                                    viewModel.showPdfViewer.set(true);
                            } else {
                                createPDFDoc();
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    dismissProgressDialog();
                }

                @Override
                public Type withType() {
                    return new TypeToken<List<CustBankStatementActivity.ApplicationDocumentExpand>>() {
                    }.getType();
                }
            }, tagDataList);
        } else {
            showMsg(getResources().getString(R.string.uao_alert_offline));
        }
    }

    /**
     * Asks the server to build the application PDF, choosing the Espresso or standard endpoint,
     * and posts an empty body with the application ID in the path. Nothing happens until
     * validation has set isReadyForESign, and with no connection only the offline message is
     * shown.
     */
    private void createPDFDoc() {
        if (!isReadyForESign) return;
        if (InternetUtils.getInstance(getActivity()).available()) {
            showProgressDialog();
            try {
                String pdfEndPoint = DIY.getInstance().isEspresso() ?
                        DIYConfig.API_END_POINT + DIYGlobals.getGenerateEspressoPDFEndPoint() + DIYGlobals.getApplication().getID() : DIYConfig.API_END_POINT + DIYGlobals.getGenerateSkPDFEndPoint() + DIYGlobals.getApplication().getID();
                NetworkRepository.getInstance(getActivity()).post(pdfEndPoint, "", new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        try {
                            // The error body is read as JSON. An "error" field is shown with the
                            // status code, a non-JSON body shows the generic server error, and
                            // JSON without that field shows nothing.
                            JSONObject jsonObject = new JSONObject(response.getErrorMsg());
                            if (jsonObject.has("error")) {
                                showMsg(response.getStatusCode() + " " + jsonObject.getString("error"));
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
                                JSONObject jsonObject = new JSONObject((String) response.getResponse());
                                // The body is a wrapper in which StatusCode 0 means success and
                                // Result holds the Document as a JSON string. Any other code shows
                                // Result, or a default text if Result is absent.
                                int statusCode = jsonObject.getInt("StatusCode");
                                String result = jsonObject.getString("Result");
                                if (statusCode == 0) {
                                    showMsg("Generated PDF!!");
                                    // applicationPdf must be set before generateESignRequest,
                                    // because the CKYC branch there reads its ID as the documentId
                                    // parameter.
                                    viewModel.applicationPdf = new Gson().fromJson(result, Document.class);
                                    generateESignRequest("CKYC");
                                    viewModel.isPDFAvailable.setValue(true);
                                    if (viewModel.enablePDFView)
                                        viewModel.showPdfViewer.set(true);
                                } else {
                                    if (jsonObject.has("Result")) {
                                        showMsg(jsonObject.getString("Result"));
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

    /**
     * Fetches the signing XML for one PDF type. "CKYC" uses the generated application PDF's ID,
     * and any other value uses the KRA document ID from isEsignDone. For example, document 57,
     * application 12 and OTP give
     * GetEsignXml?documentId=57&applicationId=12&authMode=1&esignPdfType=CKYC.
     */
    private void generateESignRequest(String eSignStatusFor) {
        if (InternetUtils.getInstance(getActivity()).available()) {
            showProgressDialog();
            try {
                int mode = DIY.getInstance().isDSA() ? AUTH_MODE_FINGERPRINT : AUTH_MODE_OTP;
                // If kraValue has not been filled by isEsignDone, the unboxing throws inside this
                // try and the generic server-error message is shown.
                int documentId = eSignStatusFor.equalsIgnoreCase("CKYC") ? viewModel.applicationPdf.getID() : viewModel.kraValue.get().intValue();
                String pdfEndPoint = DIYConfig.API_END_POINT + "api/AccountApplication/GetEsignXml?documentId=" + documentId + "&applicationId=" + DIYGlobals.getApplication().getID() + "&authMode=" + mode + "&esignPdfType=" + eSignStatusFor;
                NetworkRepository.getInstance(getActivity()).get(pdfEndPoint, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        showMsg(response.getErrorMsg());
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            // The decoded payload is kept in message for showAlert. CKYC first
                            // opens the PDF viewer so the user can review and confirm, while KRA
                            // logs its event and goes straight to the redirect alert.
                            message = Utils.fromBase64((String) response.getResponse());
                            if (eSignStatusFor.equalsIgnoreCase("CKYC")) {
                                startESign();
                            } else if (eSignStatusFor.equalsIgnoreCase("KRA")) {
                                GA4Logger logger = getESignProceedLogger();
                                logger.setLogEventName("e_sign_return_proceed");
                                logger.setInteractionType("proceed_to_kra_e_sign");
                                logger.send();
                                showAlert();
                            }
                        } else {
                            showMsg("Failed to process E-Sign");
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

    private boolean checkNSDLAppExist() {
        boolean isExist = false;
        try {
            PackageInfo info = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo(NSDL_PCKG, 0);
            isExist = info.packageName.equals(NSDL_PCKG);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "NSDL App not found on device! Please install first", Toast.LENGTH_LONG).show();
            return false;
        }
        return isExist;
    }

    /**
     * On an assisted journey, a finished client eSign turns enableAgentESign on, so the next
     * signed response is posted as Agent.
     */
    private String getESignFor() {
        return viewModel.enableAgentESign.get() ? "Agent" : "Customer";
    }

    /**
     * Posts the signed response to EsignPdf so the server can apply it. The PDF type is KRA while
     * enableEsignStatus is true, which isEsignDone sets when CKYC is signed and KRA is not;
     * otherwise it is CKYC.
     */
    private void plotESignPdf(String eSignFor, String esignResponse) {
        String eSignPdfTypeKRACKYC;
        if (viewModel.enableEsignStatus.get())
            eSignPdfTypeKRACKYC = "KRA";
        else eSignPdfTypeKRACKYC = "CKYC";

        if (InternetUtils.getInstance(getActivity()).available()) {
            showPDFPlotProgress();
            try {
                String pdfEndPoint = DIYConfig.API_END_POINT + "api/AccountApplication/EsignPdf";
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("ResponseXml", esignResponse);
                jsonObject.addProperty("Type", eSignFor);
                jsonObject.addProperty("ApplicationId", DIYGlobals.getApplication().getID());
                jsonObject.addProperty("esignPdfType", eSignPdfTypeKRACKYC);
                NetworkRepository.getInstance(getActivity()).post(pdfEndPoint, jsonObject.toString(), new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        // Shows the error JSON's Message, or the eSign error text when it is empty
                        // or the body is not JSON. The eSign status is then fetched again so the
                        // screen matches the server.
                        dismissPDFProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response.getErrorMsg());
                            String message = jsonObject.getString("Message");
                            if (message.isEmpty()) {
                                showMsg(getResources().getString(R.string.uao_alert_esign_error));
                            } else {
                                showMsg(message);
                            }
                        } catch (JSONException e) {
                            showMsg(getResources().getString(R.string.uao_alert_esign_error));
                        }
                        isEsignDone();
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        if (response.isSuccess()) {
                            dismissPDFProgressDialog();
                            // Customer on an assisted journey switches to agent eSign and does not
                            // submit. Customer on DIY, Agent, or any KRA signing marks the
                            // application for submit. Submitting also requires canSubmit;
                            // otherwise an event is logged and the status is fetched again.
                            boolean isSubmit = false;
                            if (eSignFor.equals("Customer")) {
                                if (!DIYGlobals.isDIYJourney) {
                                    viewModel.enableAgentESign.set(true);
                                    viewModel.enableManualSign.set(false);
                                    viewModel.enableView.set(false);
                                    showMsg("Client ESign completed!!");
                                } else isSubmit = true;
                            } else if (eSignFor.equals("Agent") || eSignPdfTypeKRACKYC.equalsIgnoreCase("KRA")) {
                                isSubmit = true;
                            }
                            if (isSubmit && viewModel.canSubmit.get()) {
                                submitApplication(SignatureType.ESign);
                            } else {
                                GA4Logger logger = getBaseLogger();
                                logger.setLogEventName("nsdl_i_agree_click");
                                logger.send();
                                isEsignDone();
                            }
                        } else {
                            dismissPDFProgressDialog();
                            showMsg("Failed to do E-Sign");
                        }
                    }
                });
            } catch (Exception e) {
                dismissPDFProgressDialog();
                showMsg(getResources().getString(R.string.uao_alert_server_error));
            }
        } else {
            dismissPDFProgressDialog();
            showMsg(getResources().getString(R.string.uao_alert_offline));
        }
    }

    /**
     * Builds the download URL from the application ID and document ID, calls Utils.downloadFile,
     * and then opens the file at the Downloads path built from the same document name. Without a
     * cached PDF or a connection, only a short message is shown.
     */
    private void previewPDF() {
        if (InternetUtils.getInstance(getActivity()).available()) {
            if (viewModel.applicationPdf != null) {
                Utils.downloadFile(DIYConfig.DOCUMENT_DOWNLOAD_URL + DIYGlobals.getApplication().getID() + "&docId=" + viewModel.applicationPdf.getID(), viewModel.applicationPdf.getName());
                path = new File(DIY.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), viewModel.applicationPdf.getName());
                Utils.showAttachment(getActivity(), path);
            } else {
                shortMsg("Document unavailable");
            }
        } else {
            shortMsg("No internet connection!");
        }
    }

    /**
     * Saves the MITC answer, and the T&C answer except on Espresso, as extended properties. Each
     * entry becomes {ApplicationID, ExtendedPropertySchemaID, Value}; for example, a non-Espresso
     * user with both boxes ticked sends two objects with Value true. Entries without a Person
     * schema are left out.
     */
    public void addTCMITC() {
        viewModel.showProgress.setValue(true);

        String addUrl = DIYConfig.CUSTOM_ADD_APPLICATION_EXTENDED_PROPERTIES;

        Map<ApplicationExtendedEnum, Boolean> map = new HashMap<ApplicationExtendedEnum, Boolean>();
        map.put(ApplicationExtendedEnum.MITC, viewModel.isMITCChecked.get());
        if (!DIY.getInstance().isEspresso())
            map.put(ApplicationExtendedEnum.TnCESign, viewModel.isTermsChecked.get());

        JSONArray array = new JSONArray();

        for (Map.Entry<ApplicationExtendedEnum, Boolean> entry : map.entrySet()) {
            ExtendedPropertySchema schema = entry.getKey().getExtendedPropertySchema(TagSchemaType.Person);
            if (schema != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("ApplicationID", DIYGlobals.getApplication().getID());
                    object.put("ExtendedPropertySchemaID", schema.getID());
                    object.put("Value", entry.getValue());
                    array.put(object);
                } catch (JSONException e) {
                    Log.e("error", e.getMessage() + "");
                }
            }
        }
        NetworkRepository.getInstance(getContext()).post(addUrl, array.toString(), new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                viewModel.showProgress.setValue(false);
                Toast.makeText(DIY.getInstance().getContext(), response.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                if (response.isSuccess()) {
                    viewModel.showProgress.setValue(false);
                    // After saving, the address proof must be valid. Then either the OKYC proof is
                    // valid or KRA eSign is not allowed, and only then is the PDF generated; each
                    // other case shows its own alert.
                    if (viewModel.isValidProof.get()) {
                        if (viewModel.isDigiOkycProofValid.get() || !viewModel.isAllowedKRA.get()) {
                            GA4Logger logger = getESignProceedLogger();
                            logger.setInteractionType("proceed_to_e-sign");
                            logger.send();
                            createPDFDoc();
                        } else {
                            showFaileMessage(getResources().getString(R.string.address_required));
                        }
                    } else {
                        showFaileMessage(getResources().getString(R.string.uao_addhar_proof_invalid));
                    }
                } else {
                    viewModel.showProgress.setValue(false);
                    showMsg(getResources().getString(R.string.uao_alert_server_error));
                }
            }
        });
    }

    /**
     * Looks up the user's contact details and uses the entry whose type is Email. A verified email
     * marks the OtherInfo stage Completed in the local mapping and runs stage validation. An
     * unverified email hides or shows the verify button depending on isAllStageComplete.
     */
    public void isEmailVerified() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                TagData tagDataID = TagDataType.ContactDetailType.getTagDataID(TagSchemaType.Person, TagDataEnum.Email);
                String url = DIYConfig.CUSTOM_GET_IS_EMAIL_VERIFIED_URL + "?partyId=" + DIYGlobals.user.getPartyPersonID() + "&type=" + tagDataID.getName();
                NetworkRepository.getInstance(getContext()).getAll(PartyContactDetailModel.class, url, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        // Every outcome of this method, whether failure, response, exception or
                        // offline, calls closeLoader once, matching the count of 2 set in
                        // executeAPI.
                        closeLoader();
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        closeLoader();
                        if (response.isSuccess()) {
                            List<PartyContactDetailModel> partyContactDetailModels = (List<PartyContactDetailModel>) response.getResponse();
                            if (partyContactDetailModels != null && partyContactDetailModels.size() > 0) {
                                TagData tagDataID = TagDataType.ContactDetailType.getTagDataID(TagSchemaType.Person, TagDataEnum.Email);
                                for (PartyContactDetailModel model : partyContactDetailModels) {
                                    if (model.getContactDetail().getContactDetailTypeID() == tagDataID.getID()) {
                                        // The email value is stored globally whether or not it is
                                        // verified, so other screens can show it.
                                        DIYGlobals.userEmail = model.getContactDetail().getValue();
                                        if (model.getContactDetail().isVerified()) {
                                            // OtherInfo is marked Completed here before
                                            // validation, so isAllStageComplete in the validation
                                            // response does not count it as pending.
                                            List<ApplicationStageMapping> applicationStageMappings = DIYGlobals.getApplication().getApplicationStageMappings();
                                            int otherInfoID = ApplicationStageEnum.OtherInfo.getStage().getID();
                                            ApplicationStageStatus status = ApplicationStageStatus.ApplicationStageStatusEnum.Completed.get();
                                            for (ApplicationStageMapping applicationStageMapping : applicationStageMappings) {
                                                if (applicationStageMapping.getStageID() == otherInfoID) {
                                                    applicationStageMapping.setStatusID(status.getID());
                                                }
                                            }
                                            viewModel.isEmailVerified.set(true);
                                            getStageValidations();
                                        } else {
                                            viewModel.isEmailVerified.set(false);
                                            if (!isAllStageComplete()) {
                                                viewModel.isVisibleVerifyEmail.set(false);
                                            } else if (!viewModel.isEmailVerified.get()) {
                                                viewModel.isVisibleVerifyEmail.set(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                closeLoader();
            }
        } else {
            closeLoader();
        }
    }

    /**
     * Example: executeAPI sets 2, the email response lowers it to 1, getStageValidations raises it
     * to 2, and the status and validation responses bring it to 0. Only at exactly 0 is the dialog
     * dismissed.
     */
    private void closeLoader() {
        pendingRequest--;
        if (pendingRequest == 0) {
            dismissProgressDialog();
        }
    }

    /**
     * Asks the server to validate the whole application. A non-empty list of StageValidation items
     * means something is still wrong: the alert is shown and signing is disabled. An empty list
     * makes the screen ready only when isAllStageComplete also agrees.
     */
    public void getStageValidations() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                String url = DIYConfig.API_END_POINT + "api/AccountApplication/Validate?id=" + DIYGlobals.getApplication().getID();
                // The counter is raised before the request so the dialog opened by executeAPI
                // stays up until this response arrives. The offline branch neither raises nor
                // lowers it.
                ++pendingRequest;
                NetworkRepository.getInstance(getContext()).get(url, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        closeLoader();
                        try {
                            // Failure bodies are JSON. A Message is shown as a toast and the tab
                            // is disabled, while IsAadhaarSeeded=false raises the validation alert
                            // instead.
                            JSONObject json = new JSONObject(response.getErrorMsg());
                            if (json.has("Message")) {
                                ViewUtils.showToast(json.optString("Message"));
                                DIYGlobals.updateListener.updateTab(false);
                            } else if (json.has("IsAadhaarSeeded") && !json.getBoolean("IsAadhaarSeeded")) {
                                viewModel.showStageValidationAlert.setValue(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        closeLoader();
                        if (response.isSuccess()) {
                            List<StageValidation> stageValidationList = NetworkRepository.getInstance(getContext()).getGson().fromJson(response.getResponse().toString(), new TypeToken<List<StageValidation>>() {
                            }.getType());
                            if (stageValidationList.size() != 0) {
                                viewModel.showStageValidationAlert.setValue(true);
                                isReadyForESign = false;
                                // initData runs with isReadyForESign false, so enableView and
                                // manual sign are switched off.
                                initData();
                            } else {
                                isReadyForESign = isAllStageComplete();
                                if (isReadyForESign) {
                                    initData();
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                closeLoader();
            }
        } else {
            ViewUtils.showToast(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline));
        }
    }

    /**
     * Reads the eSign status for both PDF types and sets the KRA document ID, the proof flags, the
     * KRA-allowed flag, the tab state and canSubmit. For example, with KRA allowed, CKYC signed
     * and KRA not, enableEsignStatus and canSubmit become true, so the next signing is posted as
     * KRA. If KRA is allowed and CKYC is unsigned, both become false.
     */
    private void isEsignDone() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                String url = DIYConfig.CUSTOM_GET_ESIGN_STATUS_URL + "?applicationId=" + DIYGlobals.getApplication().getID();
                NetworkRepository.getInstance(getContext()).get(url, new IConnectionListenerEx<EsignStatusDetail>() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        closeLoader();
                        showMsg(getResources().getString(R.string.lang_try_again));
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        if (response.isSuccess()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getResponse().toString());
                                String result = jsonObject.getString("Result");
                                // The status arrives as a JSON string inside Result, so it is
                                // parsed a second time into EsignStatusDetail.
                                EsignStatusDetail detail = NetworkRepository.getInstance(getContext()).getGson().fromJson(result, new TypeToken<EsignStatusDetail>() {
                                }.getType());
                                viewModel.kraValue.set(detail.getkRA().documentId);
                                // When an objection has been raised, both proof checks are treated
                                // as valid whatever the server reports.
                                if (DIYGlobals.isObjectionRaised()) {
                                    viewModel.isDigiOkycProofValid.set(true);
                                    viewModel.isValidProof.set(true);
                                } else {
                                    viewModel.isDigiOkycProofValid.set(detail.isDigilockerOkycDateValid());
                                    viewModel.isValidProof.set(detail.isAddressProofValid());
                                }
                                viewModel.isAllowedKRA.set(detail.isAllowKRAESign());
                                // With KRA allowed and both documents signed, neither branch runs,
                                // so the tab and enableEsignStatus keep their previous values.
                                if (detail.allowKRAESign && detail.getcKYC().isEsigned && !detail.getkRA().isEsigned) {
                                    viewModel.enableEsignStatus.set(true);
                                    DIYGlobals.updateListener.updateTab(true);
                                } else if ((detail.allowKRAESign && !detail.getcKYC().isEsigned) || !detail.allowKRAESign) {
                                    viewModel.enableEsignStatus.set(false);
                                    DIYGlobals.updateListener.updateTab(false);
                                }

                                // canSubmit is true when KRA eSign is not allowed, or when CKYC is
                                // signed and KRA is still pending; all other combinations block
                                // submit in plotESignPdf.
                                if (!detail.allowKRAESign || (detail.allowKRAESign && detail.allowKRAESign && detail.getcKYC().isEsigned && !detail.getkRA().isEsigned)) {
                                    viewModel.canSubmit.set(true);
                                } else {
                                    viewModel.canSubmit.set(false);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Failed to parse eSign status", e);
                            }
                            // closeLoader runs after the try, so a parsing error still lowers the
                            // counter once.
                            closeLoader();
                        } else {
                            closeLoader();
                            showMsg(getResources().getString(R.string.uao_alert_server_error));
                        }
                    }

                    @Override
                    public Type withType() {
                        return new TypeToken<EsignStatusDetail>() {
                        }.getType();
                    }
                });
            } catch (Exception e) {
                closeLoader();
                showMsg(getResources().getString(R.string.uao_alert_server_error));
            }
        } else {
            closeLoader();
            showMsg(getResources().getString(R.string.lang_alert_offline));
        }
    }


    /**
     * A successful eSign result with a signedResponse extra is posted for stamping, and a missing
     * extra or missing data shows an error toast. Non-OK results from either activity are ignored.
     * A confirmed PDF review logs the confirm event and opens the redirect alert.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ESIGN_CODE) {
            if (resultCode == Activity.RESULT_OK) { // Success
                if (data != null) {
                    if (data.hasExtra("signedResponse")) {
                        String signedResponse = data.getStringExtra("signedResponse");
                        plotESignPdf(getESignFor(), signedResponse);
                    } else {
                        Toast.makeText(getActivity(), "Error during ESign", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Error during ESign", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == REQUEST_PDF_CODE) {
            if (resultCode == Activity.RESULT_OK) { // Success
                GA4Logger logger = getESignProceedLogger();
                logger.setInteractionType("confirm");
                logger.send();
                showAlert();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the generated PDF in the viewer with its submit button shown, and starts it for a
     * result so that confirming returns RESULT_OK to onActivityResult. A missing applicationPdf
     * lands in the catch and shows a toast.
     */
    private void startESign() {
        try {
            String requestUrl = DIYConfig.DOCUMENT_DOWNLOAD_URL + DIYGlobals.getApplication().getID() + "&docId=" + viewModel.applicationPdf.getID();
            Intent intent = new Intent(getActivity(), UAOPDFViewerActivity.class);
            intent.putExtra("pdf_url", requestUrl);
            intent.putExtra("show_submit", true);
            startActivityForResult(intent, REQUEST_PDF_CODE);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Request not valid", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Read-only viewer used for the tariff sheet and the MITC link. It is started without a result
     * and with the submit button hidden.
     */
    private void previewSheet(String url) {
        try {
            Intent intent = new Intent(getActivity(), UAOPDFViewerActivity.class);
            intent.putExtra("pdf_url", url);
            intent.putExtra("show_submit", false);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Request not valid", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Submits the application with the chosen signature type. On success the type is stored on the
     * global application, which initData reads later, and the submit events are sent before moving
     * to the summary. A response that is not a success only closes the dialog.
     */
    private void submitApplication(SignatureType signatureType) {
        if (InternetUtils.getInstance(getActivity()).available()) {
            try {
                showProgressDialog("Submitting your application");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ApplicationID", DIYGlobals.getApplication().getID());
                jsonObject.put("SignatureType", signatureType.toString());
                String submitUrl = DIYConfig.API_END_POINT + DIYGlobals.getSubmitApiEndPoint();
                NetworkRepository.getInstance(getActivity()).post(submitUrl, jsonObject.toString(), new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        showMsg(response.getErrorMsg());
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            DIYGlobals.getApplication().setSignatureType(signatureType);
                            GA4Logger logger = getBaseLogger();
                            logger.setLogEventName("nsdl_i_agree_return_click");
                            logger.send();
                            adjustEvent();
                            gotoSummaryPage();
                        }
                    }
                });
            } catch (Exception e) {
                dismissProgressDialog();
                showMsg(getResources().getString(R.string.lang_alert_server_error));
            }
        } else {
            showMsg(getResources().getString(R.string.lang_alert_offline));
        }
    }

    /**
     * Warns that the user is about to leave the app. Agreeing starts the eSign activity with the
     * decoded request, the configured environment and this app's package name, for result code
     * REQUEST_ESIGN_CODE. The message text differs for Espresso.
     */
    private void showAlert() {
        showAskAlert(getResources().getString(R.string.redirected), getResources().getString(DIY.getInstance().isEspresso() ? R.string.lang_third_party_redirect_msg_espressp : R.string.lang_third_party_redirect_msg), getResources().getString(R.string.lang_agree), new UIDialogListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(DialogInterface dialog) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), NsdlEsignActivity.class);
                intent.putExtra("msg", message);
                intent.putExtra("env", DIYConfig.NSDL_ENV);
                intent.putExtra("returnUrl", DIY.getInstance().getContext().getPackageName()); // PACKAGE NAME
                startActivityForResult(intent, REQUEST_ESIGN_CODE);
            }
        });
    }

    /**
     * Failure alert whose buttons both just close it; the user stays on the screen.
     */
    private void showFaileMessage(String msg) {
        showFailureAlert(msg, new UIDialogListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Called by the email dialog. A true result hides the verify button and runs stage validation
     * again, which can now make the screen ready.
     */
    @Override
    public void VerifyStatus(boolean enableView) {
        if (enableView) {
            viewModel.isVisibleVerifyEmail.set(false);
            getStageValidations();
        }
    }

    /**
     * Turns the HTML text of the MITC checkbox into a spannable and makes the word MITC clickable,
     * opening the MitcURL setting in the viewer. The offsets come from lang_mitc_content, which
     * must contain MITC; indexOf returning -1 would make setSpan throw.
     */
    private void mITCSpannable(TextView textMitc) {
        SpannableString ss = new SpannableString(Html.fromHtml(textMitc.getText().toString()));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String uRL = SettingType.Others.getValueByName("MitcURL");
                previewSheet(uRL);
            }
        };
        String nsdl = getResources().getString(R.string.lang_mitc_content);
        int startindexname = nsdl.indexOf("MITC");
        int endindexname = startindexname + "MITC".length();
        ss.setSpan(clickableSpan, startindexname, endindexname, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(DIY.getInstance().getContext(), R.color.uao_sky_blue_dark)), startindexname, endindexname, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textMitc.setText(ss);
        ss.setSpan(clickableSpan, startindexname, endindexname, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan, and the transparent
        // highlight hides the tap highlight on the link.
        textMitc.setMovementMethod(LinkMovementMethod.getInstance());
        textMitc.setHighlightColor(Color.TRANSPARENT);
    }


    /**
     * Cancelable sheet offering a physical signature. Tapping it passes the choice to
     * viewModel.onManualSignClick and closes the sheet.
     */
    private void showPhysicalSignAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setCancelable(true);
        LayoutPhysicalSignAlertBinding binding = (LayoutPhysicalSignAlertBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_physical_sign_alert, null, false);
        builder.setView(binding.getRoot());
        final AlertDialog dialog = builder.create();
        binding.physicalSignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onManualSignClick();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void showFormDownloadProceed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setCancelable(true);
        LayoutFormDownloadNProceedBinding binding = (LayoutFormDownloadNProceedBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_form_download_n_proceed, null, false);
        builder.setView(binding.getRoot());
        final AlertDialog dialog = builder.create();
        binding.downloadProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewPDF();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSuccessEsignAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setCancelable(false);
        LayoutAlertDialogBinding alertDialogBinding = (LayoutAlertDialogBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_alert_dialog, null, false);
        builder.setView(alertDialogBinding.getRoot());
        final AlertDialog dialog = builder.create();
        dialog.show();
        alertDialogBinding.textDescription.setText(getResources().getString(R.string.lang_e_signature_success));
        alertDialogBinding.imageStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_green_circle_check));
        alertDialogBinding.textDescriptionOne.setVisibility(View.GONE);
        alertDialogBinding.textDescriptionTwo.setVisibility(View.GONE);
        alertDialogBinding.cancel.setVisibility(View.GONE);
        alertDialogBinding.buttonFirst.setText(getResources().getString(R.string.uao_save_continue));
        alertDialogBinding.buttonFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends one Adjust event for a completed submission, with the token name chosen by whether DIY
     * runs as Espresso.
     */
    private void adjustEvent() {
        String adjustEventName = (DIY.getInstance().isEspresso()) ? "ADJUST_EVENT_TOKEN_ESPRESSO" : "ADJUST_EVENT_TOKEN";
        AdjustEvent adjustEvent = new AdjustEvent(adjustEventName);
        Adjust.trackEvent(adjustEvent);
    }
}
