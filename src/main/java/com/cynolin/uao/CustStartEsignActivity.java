/*
 * Drives the last onboarding screen, where the applicant's PDF is generated, the loan application
 * is submitted and its stage is moved on. onCreate binds the view model, shows a progress dialog
 * and asks the view model for personal details. The reply comes back through onNetworkSuccess,
 * which picks the Aadhaar identification and puts a masked number in the title. A submit event
 * then starts a chain of three requests: createPDFDoc, then callSubmit, then updateStage. Each
 * step runs only when the one before it succeeds, and the chain ends by opening
 * CustDocDownloadActivity.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.databinding.ActivityCustStartEsignBinding;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationIdentification;
import com.cynolin.uao.model.ApplicationStage;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.viewmodel.CustStartEsignViewModel;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CustStartEsignActivity extends CommonActivity implements INetworkListener {

    ActivityCustStartEsignBinding binding;
    CustStartEsignViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cust_start_esign);
        setupToolbar();
        showTitle("");
        showBack();
        // Registers this activity as the view model's INetworkListener before fetchPersonalDetails
        // is called, so onNetworkSuccess and onNetworkError handle that request.
        viewModel = ViewModelProviders.of(this).get(CustStartEsignViewModel.class);
        viewModel.setNetworkListener(this);
        binding.setItem(viewModel);
        setupLiveDataComponents();
        viewModel.setTitle("");
        // This dialog stays up until onNetworkSuccess or onNetworkError dismisses it.
        showProgressDialog();
        viewModel.fetchPersonalDetails();
    }

    private void setupLiveDataComponents() {
        // Observers are bound to this activity's lifecycle, so they only deliver while it is
        // active and are removed when it is destroyed.
        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showMsg(s);
            }
        });

        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean)
                    showProgressDialog();
                else
                    dismissProgressDialog();
            }
        });

        viewModel.finishActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean)
                    allowFinish();
            }
        });

        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                createPDFDoc();
            }
        });

        // No OTP is sent. Every sendOTP event only shows a short message.
        viewModel.sendOTP.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                shortMsg("eSign not enabled!");
            }
        });
    }

    @Override
    public void onNetworkError(String from, Object obj) {
        dismissProgressDialog();
        showMsg(from);
    }

    @Override
    public void onNetworkSuccess(Object obj) {
        // The response payload is cast unchecked to a list of ApplicationIdentification. A payload
        // of another type fails when its elements are read.
        NetworkResponse res = (NetworkResponse) obj;
        // The Aadhaar identification type for a Person. Its ID is matched against each entry's
        // IdentificationTypeID.
        TagData tagData = TagDataType.IdentificationType.getTagDataID(TagSchemaType.Person, TagDataEnum.Aadhar);
        List<ApplicationIdentification> applicationIdentifications = (List<ApplicationIdentification>) res.getResponse();
        if (applicationIdentifications != null && applicationIdentifications.size() > 0) {
            // Use the first Aadhaar identification that has a number
            for (ApplicationIdentification applicationIdentification : applicationIdentifications) {
                if (applicationIdentification.getIdentification().getIdentificationTypeID().intValue() == tagData.getID()
                        && applicationIdentification.getIdentification().getNumber() != null) {
                    String number = applicationIdentification.getIdentification().getNumber();
                    try {
                        // Keeps characters 8 to 11. For the 12-digit value "123456789012" the
                        // title gets "9012". A number shorter than 12 characters throws here and
                        // goes to the catch.
                        String title = number.substring(8, 12);
                        viewModel.setTitle(getResources().getString(R.string.lang_aadhaar_number_masked, title));
                    } catch (Exception e) {
                        // If the number is too short to cut, the masked title is filled with a
                        // fixed four-digit string.
                        viewModel.setTitle(getResources().getString(R.string.lang_aadhaar_number_masked, "1234"));
                    }
                    break;
                }
            }
        }
        // Dismissed whether or not a matching Aadhaar entry was found.
        dismissProgressDialog();
    }

    /**
     * Second step of the submit chain, called only after the PDF reports success. It POSTs an
     * empty JSON object to the submit endpoint with the application ID appended. On success it
     * goes on to updateStage; on any failure it shows a server error and sends an error log.
     */
    private void callSubmit() {
        InternetUtils internetUtils = InternetUtils.getInstance(getApplication());
        if (internetUtils.available()) {
            try {
                showProgressDialog();
                JSONObject json = new JSONObject();
                String url = DIYConfig.API_END_POINT + DIYGlobals.getSubmitApiEndPoint() + DIYGlobals.getApplication().getID();
                NetworkRepository repo = NetworkRepository.getInstance(this);
                repo.post(url, json.toString(), new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        showMsg(getResources().getString(R.string.lang_alert_server_error));
                        dismissProgressDialog();
                        sendErrorLog("SubmitLoanApplication", response);
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        if (response.isSuccess()) {
                            dismissProgressDialog();
                            updateStage();
                        } else {
                            showMsg(getResources().getString(R.string.lang_alert_server_error));
                            dismissProgressDialog();
                            sendErrorLog("SubmitLoanApplication", response);
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("CusStartEsign", e.toString());
            }
        } else showMsg(getResources().getString(R.string.lang_alert_offline));
    }

    /**
     * First step of the submit chain. It POSTs an empty body to a PDF endpoint for the current
     * application and calls callSubmit only when the reply's StatusCode is 0. When the device is
     * offline nothing is sent.
     */
    private void createPDFDoc() {
        InternetUtils internetUtils = InternetUtils.getInstance(this);
        if (internetUtils.available()) {
            showProgressDialog();
            try {
                // The endpoint is chosen by DIY.isEspresso(), which returns false, so the Sk PDF
                // endpoint is used.
                String url = DIY.getInstance().isEspresso() ? DIYConfig.API_END_POINT + DIYGlobals.getGenerateEspressoPDFEndPoint() + DIYGlobals.getApplication().getID() : DIYConfig.API_END_POINT + DIYGlobals.getGenerateSkPDFEndPoint() + DIYGlobals.getApplication().getID();
                NetworkRepository repo = NetworkRepository.getInstance(this);
                repo.post(url, "", new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        try {
                            // The error text is parsed as JSON. If it has an "error" key, the
                            // status code and that message are shown, such as "500 bad input". If
                            // the key is absent, no message is shown. If the text is not JSON, a
                            // generic server error is shown.
                            JSONObject json = new JSONObject(response.getErrorMsg());
                            if (json.has("error"))
                                showMsg(response.getStatusCode() + " " + json.getString("error"));
                        } catch (Exception e) {
                            showMsg(getResources().getString(R.string.uao_alert_server_error));
                        }
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            try {
                                JSONObject json = new JSONObject((String) response.getResponse());
                                // A successful HTTP reply can still report failure in its body.
                                // Only StatusCode 0 counts as success. Any other value shows the
                                // "Result" text if present.
                                if (json.getInt("StatusCode") == 0) {
                                    showMsg("Generated PDF!!");
                                    callSubmit();
                                } else {
                                    if (json.has("Result"))
                                        showMsg(json.getString("Result"));
                                    else showMsg("Failed to generate PDF");
                                }
                            } catch (JSONException e) {
                                showMsg(getResources().getString(R.string.uao_alert_server_error));
                            }
                        } else showMsg("Failed to generate PDF");
                    }
                });
            } catch (Exception e) {
                dismissProgressDialog();
                showMsg(getResources().getString(R.string.uao_alert_server_error));
            }
        } else showMsg(getResources().getString(R.string.uao_alert_offline));
    }


    /**
     * Last step of the chain. If the application is already marked submitted, it skips the request
     * and goes straight to the download screen. Otherwise it PATCHes StageID to the
     * ReviewApplication stage, then moves on.
     */
    private void updateStage() {
        try {
            if (DIYGlobals.isApplicationSubmitted())
            {
                dismissProgressDialog();
                setApplicationSubmitted();
                return;
            }
            int appID = DIYGlobals.getApplication().getID();
            // OData entity URL keyed by the application ID, for example the endpoint, then the
            // entity name, then "(42)" for ID 42.
            String url = DIYConfig.ODATA_END_POINT + DIYGlobals.getEntityName() + "(" + appID + ")";
            showProgressDialog();
            ApplicationStage nextAppStage = ApplicationStageEnum.ReviewApplication.getStage();
            JSONObject json = new JSONObject();
            json.put("StageID", nextAppStage.getID());
            NetworkRepository networkRepository = NetworkRepository.getInstance(getContext());
            networkRepository.update(NetworkRepository.NetworkHttpMethod.PATCH, url, json.toString(), 101, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    // A failed PATCH only clears the dialog. The user stays on this screen and
                    // sees no message.
                    dismissProgressDialog();
                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    if (response.isSuccess()) {
                        dismissProgressDialog();
                        setApplicationSubmitted();
                    } else {
                        showMsg(getResources().getString(R.string.lang_alert_server_error));
                        dismissProgressDialog();
                        sendErrorLog("UpdateStage", response);
                    }
                }
            });
        } catch (Exception e) {
            dismissProgressDialog();
        }
    }

    /**
     * finish() takes this screen off the back stack, so Back from the download screen does not
     * return to eSign.
     */
    private void setApplicationSubmitted() {
        startActivity(new Intent(this, CustDocDownloadActivity.class));
        finish();
    }
}
