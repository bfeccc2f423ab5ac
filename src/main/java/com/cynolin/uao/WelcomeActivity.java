/*
 * Decides where a signed-in user goes after the welcome screen. onCreate builds the UI, reads the
 * optional "Pan" and "ApplicationID" extras, fills the document list and calls getUserProfile. A
 * valid profile leads to fetchApplication, which routes on the first returned application's status
 * to the activated, tab or summary screen. When no application exists, addApplication creates one
 * and feeds its new ID back into fetchApplication. Location updates from the view model are
 * written into Constants, and the create and stage requests send those coordinates.
 */
package com.cynolin.uao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynolin.uao.LocationUtil.GpsUtils;
import com.cynolin.uao.databinding.ActivityWelcomeBinding;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AccountApplication;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.ApplicationStatusType;
import com.cynolin.uao.model.Status;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.model.User;
import com.cynolin.uao.mvvm.BasicRecyclerViewAdapter;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.viewmodel.WelcomeViewModel;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends CommonActivity {

    ActivityWelcomeBinding binding;
    BasicRecyclerViewAdapter adapter;
    private WelcomeViewModel viewModel;
    /**
     * Backing list shared with the adapter. getData refills it in place so the adapter sees the
     * change.
     */
    ArrayList<String> list = new ArrayList<>();

    /**
     * Starts at 0 and may be replaced by the intent extra, then by the fetched application's ID.
     * updateStage and the tab screen read the latest value.
     */
    int applicationID = 0;
    /**
     * An empty string means no PAN. The value is forwarded to the tab screen only when non-empty.
     */
    private String panNumber = "";
    private GpsUtils gpsUtils;

    /**
     * Passing 0 makes fetchApplication use the URL without an application number.
     */
    private void fetchApplication() {
        fetchApplication(0);
    }

    private void getData() {

        // Clearing first keeps repeated calls from duplicating entries.
        list.clear();

        String[] defaultArray = getResources().getStringArray(R.array.uao_doc_list);

        // Arrays.asList returns a fixed-size view, so its items are copied into the mutable list
        // instead.
        List<String> uaoDocList = Arrays.asList(defaultArray);

        list.addAll(uaoDocList);
        adapter.notifyDataSetChanged();
    }

    private void getUserProfile() {
        {
            // When offline, this method does nothing: no request, no message and no navigation.
            if (InternetUtils.getInstance(this).available()) {
                try {
                    NetworkRepository.getInstance(this).get(User.class, DIYConfig.getProfileUrl(), new IConnectionListener() {
                        @Override
                        public void onFailure(Call call, NetworkResponse response) {
                            // The error body must be JSON. A non-JSON body is logged and a server
                            // error is shown, and JSON without "Error" shows nothing.
                            try {
                                // The error body must be JSON. A non-JSON body is logged and a
                                // server error is shown, and JSON without "Error" shows nothing.
                                JSONObject jsonError = new JSONObject(response.getErrorMsg());
                                if (jsonError.has("Error")) {
                                    showMsg(jsonError.getString("Error"));
                                }
                            } catch (JSONException e) {
                                Log.e("error", "" + e.getMessage());
                                showMsg(getString(R.string.lang_alert_server_error));
                            }
                        }

                        @Override
                        public void onResponse(Call call, NetworkResponse response) {
                            // A response that is not a success is dropped here without any
                            // message.
                            if (response.isSuccess()) {
                                DIYGlobals.user = (User) response.getResponse();
                                if (DIYGlobals.user != null) {
                                    // A party person named exactly "NA" ends the session instead
                                    // of fetching. getName() must be non-null whenever a party
                                    // person is present, because equals is called on it.
                                    if (DIYGlobals.user.getPartyPerson() != null && DIYGlobals.user.getPartyPerson().getName().equals("NA")) {
                                        clearUserSession();
                                    } else {
                                        // With no extra, applicationID is 0 and
                                        // fetchApplication(0) runs. With -1, fetchApplication()
                                        // also passes 0. Both reach the default URL, and only a
                                        // positive ID requests a specific application.
                                        if (applicationID != -1)
                                            fetchApplication(applicationID);
                                        else
                                            fetchApplication();
                                    }
                                } else {
                                    // A successful response with no user clears the local tables
                                    // and sends the user to registration.
                                    DIYGlobals.clearTables();
                                    openRegisterPage();
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Exceptions thrown while issuing the request are only logged, and the screen
                    // stays as it is.
                    Log.e("error", " " + ex.getMessage());
                }

            }


        }
    }

    private void initProgress() {
        // The isEspresso flag picks the loader drawable. Copying the bounds of the current
        // indeterminate drawable makes the replacement draw in the same area.
        Drawable drawable = getResources().getDrawable(DIY.getInstance().isEspresso() ? R.drawable.espresso_loading_icon : R.drawable.custome_loader);
        drawable.setBounds(binding.progressBar.getIndeterminateDrawable().getBounds());
        binding.progressBar.setIndeterminateDrawable(drawable);
    }

    private void setListener() {
        binding.btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addApplication();
            }
        });
    }

    private void setupLiveDataComponents() {

        // Observed with this activity as lifecycle owner. Null locations are skipped, so Constants
        // keeps the last non-null coordinates as strings.
        viewModel.getLocationData().observe(this, new Observer<Location>() {
            @Override
            public void onChanged(Location location) {
                if (location != null) {
                    Constants.latitude = String.valueOf(location.getLatitude());
                    Constants.longitude = String.valueOf(location.getLongitude());
                }
            }
        });
    }

    private void updateStage() {
        if (InternetUtils.getInstance(DIY.getInstance().getContext()).available()) {
            try {
                // The application ID is appended to the path; for example, 42 gives
                // "api/AccountApplication/UpdateStage/42" after the endpoint base.
                String url = DIYConfig.API_END_POINT + "api/AccountApplication/UpdateStage/" + applicationID;
                JSONObject params = new JSONObject();
                // StageID and StageKey are sent as the string "null", and UpdateLead as the string
                // "false", not as JSON null or boolean values.
                params.put("StageID", "null");
                params.put("StageKey", "null");
                params.put("Latitude", Constants.latitude);
                params.put("Longitude", Constants.longitude);
                params.put("UpdateLead", "false");


                NetworkRepository.getInstance(DIY.getInstance().getContext()).post(url, params.toString(), new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        // A JSON error body shows its ExceptionMessage, or the try-again text when
                        // that key is absent. A body that fails to parse is shown raw.
                        try {
                            JSONObject jsonError = new JSONObject(response.getErrorMsg());
                            if (jsonError.has("ExceptionMessage")) {
                                showMsg(jsonError.getString("ExceptionMessage"));
                            } else {
                                showMsg(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again));
                            }

                        } catch (JSONException e) {
                            showMsg(response.getErrorMsg());
                        }
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        // On success, the tab screen gets the PAN only when it is non-empty and
                        // always gets the application ID. This activity then finishes.
                        if (response.isSuccess()) {
                            Intent intent = new Intent(WelcomeActivity.this, UAOTabActivity.class);
                            if (panNumber != null && !panNumber.equals("")) {
                                intent.putExtra("Pan", panNumber);
                            }
                            intent.putExtra(AppStepperActivity.EXTRA_APPLICATION_ID, applicationID);
                            startActivity(intent);
                            finish();
                        } else {
                            showMsg(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again));
                        }
                    }
                });

            } catch (Exception e) {
                showMsg(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error));
            }

        } else {
            showMsg(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }


    public void addApplication() {
        if (InternetUtils.getInstance(DIY.getInstance().getContext()).available()) {
            try {
                // Stays 0 when the primary-applicant tag lookup returns null.
                int applicantTypeID = 0;

                TagData tagData = TagDataType.ApplicantType.getTagDataID(TagSchemaType.Person, TagDataEnum.PrimaryApplicant);
                if (tagData != null) {
                    applicantTypeID = tagData.getID();
                }

                JSONObject params = new JSONObject();
                // Reads DIYGlobals.user, which getUserProfile sets. Any exception while building
                // the request reaches the catch below, which hides the progress bar and shows the
                // server error.
                params.put("UserID", DIYGlobals.user.getID());
                params.put("ApplicantTypeID", applicantTypeID);
                params.put("GAID", DIY.getInstance().getGAID());
                params.put("trackertoken", DIY.getInstance().getTrackerToken());
                params.put("Device", "android");
                params.put("Latitude", Constants.latitude);
                params.put("Longitude", Constants.longitude);
                // AgencyUserID is sent only when DIYGlobals.dsaUser is set.
                if (DIYGlobals.dsaUser != null)
                    params.put("AgencyUserID", DIYGlobals.dsaUser.getID());

                String url = DIYConfig.API_END_POINT + DIYGlobals.getCreateApiEndPoint();

                // Shown before the request is posted. Each callback path and the catch hide it
                // again.
                binding.progressBar.setVisibility(View.VISIBLE);
                NetworkRepository.getInstance(this).post(url, params.toString(), new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        binding.progressBar.setVisibility(View.GONE);
                        showMsg(getString(R.string.lang_alert_server_error));
                        sendErrorLog("AddLoanOnEMIScreen", response);
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        binding.progressBar.setVisibility(View.GONE);
                        if (response.isSuccess()) {
                            // If geolocation is required and either permission or GPS is missing,
                            // the new application is not fetched. An alert is shown instead, and
                            // confirming it clears the session.
                            if (DIYConfig.isGeoLocationEnable() &&
                                    !(gpsUtils.isLocationPermissionGranted() && gpsUtils.isGpsEnabled())) {
                                showAskAlert(getResources().getString(R.string.location_access_title),
                                        getResources().getString(R.string.allow_location_msg),
                                        getResources().getString(R.string.lang_ok), false, new UIDialogListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onSuccess(DialogInterface dialog) {
                                                clearUserSession();
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                try {
                                    // The body is parsed as JSON and its "ID" is read as a string,
                                    // then converted to int. That ID goes to fetchApplication,
                                    // which routes to the next screen.
                                    JSONObject jRsp = new JSONObject(response.getResponse().toString());
                                    if (jRsp.has("ID")) {
                                        fetchApplication(Integer.parseInt(jRsp.getString("ID")));
                                    }
                                } catch (JSONException e) {
                                    Log.e("error", "" + e.getMessage());
                                }
                            }

                        } else {
                            // An unsuccessful create is only logged, with no message to the user.
                            // The progress bar was already hidden above.
                            sendErrorLog("AddLoanOnEMIScreen", response);
                        }
                    }
                });

            } catch (Exception e) {
                binding.progressBar.setVisibility(View.GONE);
                showMsg(getString(R.string.lang_alert_server_error));
            }

        } else {
            showMsg(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome);
        // ViewModelProviders.of(this) scopes the view model to this activity, so it outlives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(WelcomeViewModel.class);
        binding.setLifecycleOwner(this);
        gpsUtils = new GpsUtils(this);
        setupToolbar();
        showTitle("");
        initProgress();
        setListener();
        setupLiveDataComponents();
        // The masters update is requested on every creation of this screen.
        AppNetworkManager.getInstance(getApplicationContext()).updateMasters();
        // panNumber is overwritten only by a non-null extra, so it stays "" and is never null.
        if (getIntent() != null && getIntent().hasExtra("Pan")) {
            if (getIntent().getExtras().getString("Pan") != null)
                panNumber = getIntent().getExtras().getString("Pan");
        }


        // The adapter wraps the same list instance that getData mutates. It has to exist before
        // getData runs, because getData calls notifyDataSetChanged.
        adapter = new BasicRecyclerViewAdapter<>(R.layout.layout_doc_upload_confirmation_item, list);
        binding.recyclerCommon.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerCommon.setAdapter(adapter);

        getData();
        // Read before getUserProfile, because that request's callback decides between the specific
        // and default fetch from applicationID.
        if (getIntent() != null && getIntent().hasExtra("ApplicationID"))
            applicationID = getIntent().getIntExtra("ApplicationID", -1);
        getUserProfile();
    }

    private void fetchApplication(int applicationNo) {

        try {
            // The welcome layout is hidden while fetching. The failure path and the create path
            // below make it visible again.
            binding.layoutWelcome.setVisibility(View.INVISIBLE);
            // A positive number selects that application's URL. Zero or a negative number selects
            // the default URL.
            String url = applicationNo > 0 ? DIYGlobals.getApplicationURL(applicationNo) : DIYGlobals.getApplicationURL();

            // The response is expected to be a List of the class named by
            // DIYGlobals.getClassName().
            NetworkRepository.getInstance(this).getAll(DIYGlobals.getClassName(), url, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    binding.layoutWelcome.setVisibility(View.VISIBLE);
                    showMsg(getString(R.string.lang_alert_server_error));
                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {

                    if (response.isSuccess()) {
                        List list = (List) response.getResponse();

                        if (list != null && list.size() > 0) {
                            // Only the first element is used. It is stored as the generic
                            // application and cast to AccountApplication and Application, so it
                            // must be of those types.
                            DIYGlobals.application = list.get(0);
                            DIYGlobals.accountApplication = (AccountApplication) list.get(0);

                            Application acApp = (Application) list.get(0);

                            // The application's customer replaces DIYGlobals.user. applicationID
                            // takes the fetched ID, which updateStage and the tab intent then use.
                            DIYGlobals.user = acApp.getCustomer();
                            applicationID = acApp.getID();

                            Status StatusNew = ApplicationStatusType.New.getStatus();
                            Status StatusAcOpen = ApplicationStatusType.AccountOpened.getStatus();
                            // Routing compares status IDs: AccountOpened opens the activated
                            // screen, New opens the tab flow, and any other status opens the
                            // summary screen.
                            if (acApp.getStatusID() == StatusAcOpen.getID()) {
                                Intent intent = new Intent(WelcomeActivity.this, UAOActivatedActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (acApp.getStatusID() == StatusNew.getID()) {

                                // In espresso mode the tab screen opens only after UpdateStage
                                // succeeds. Otherwise it opens directly.
                                if (DIY.getInstance().isEspresso()) {
                                    updateStage();
                                } else {
                                    Intent intent = new Intent(WelcomeActivity.this, UAOTabActivity.class);
                                    // Both branches attach the application ID, start the tab
                                    // screen and finish. The PAN is added only when non-empty.
                                    if (panNumber != null) {
                                        if (!panNumber.equals("")) {
                                            intent.putExtra("Pan", panNumber);
                                        }

                                        intent.putExtra(AppStepperActivity.EXTRA_APPLICATION_ID, applicationID);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        intent.putExtra(AppStepperActivity.EXTRA_APPLICATION_ID, applicationID);
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                            } else {
                                startActivity(new Intent(WelcomeActivity.this, UAOSummaryActivity.class));
                                finish();
                            }
                        } else {
                            // An empty or null list means no application exists yet, so the
                            // welcome layout is shown again and one is created.
                            binding.layoutWelcome.setVisibility(View.VISIBLE);
                            addApplication();
                        }
                    } else {
                        // A non-success response shows the welcome layout again and only logs the
                        // error, with no user message.
                        binding.layoutWelcome.setVisibility(View.VISIBLE);
                        sendErrorLog("FetchApplications", response);
                    }
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while starting the request show this fixed literal text.
            showMsg("Fetch else error");
        }
    }


}
