/*
 * Drives a login screen that requests an SMS one-time password for a mobile number, and sends a
 * user who already has a stored record straight to the welcome screen. onCreate looks in the local
 * database for a non-deleted User unless DIY reports DSA mode. onStart inflates the layout, binds
 * the LoginViewModel and registers a local receiver for sync progress, which onStop unregisters.
 * The login button runs callResend, which posts to the GenerateOTP endpoint and opens the OTP
 * verification screen on success. When a sync broadcast reports 100, fetchApplication loads
 * applications and opens the tab screen if there is one, otherwise the welcome screen.
 */
package com.cynolin.uao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cynolin.uao.databinding.ActivityUaoLoginBinding;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.User;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.viewmodel.LoginViewModel;
import com.j256.ormlite.stmt.PreparedQuery;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class UAOLoginActivity extends CommonActivity {

    ActivityUaoLoginBinding binding;
    LoginViewModel viewModel;
    /**
     * Receives "sync.progress.receiver" broadcasts while the activity is started. A missing extra
     * reads as 0, and any value other than 100 is ignored.
     */
    private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("syncProgress", 0);
            if (progress == 100) {
                dismissProgressDialog();
                // Only a completed sync (exactly 100) triggers the application fetch, after the
                // dialog left over from the sync is closed.
                fetchApplication();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        // In DSA mode the stored-user shortcut is skipped, so the login form is shown.
        if (!DIY.getInstance().isDSA()) {
            checkLoggedIn();
        }
    }

    /**
     * Takes the first User row whose isDeleted is false as the session user, stores it in
     * DIYGlobals.user and leaves for the welcome screen. If no row matches or the query throws,
     * the login form stays; exceptions are only logged at info level.
     */
    private void checkLoggedIn() {
        try {
            PreparedQuery<User> preparedQuery = DIY.getInstance().getDatabaseRepository().queryBuilder
                    (User.class)
                    .where().eq
                            ("isDeleted", false).prepare();
            User user = DIY.getInstance().getDatabaseRepository().queryForFirst
                    (User.class, preparedQuery);
            if (user != null) {
                DIYGlobals.user = user;
                showDashboard();
            }
        } catch (Exception e) {
            Log.i(getClass().getSimpleName(), e.toString());
        }
    }

    /**
     * Requests the application list for the class name and URL from DIYGlobals. Every outcome
     * closes the progress dialog, and both the failure callback and a non-success response also
     * log the error and show a server error message.
     */
    private void fetchApplication() {
        try {
            String url = DIYGlobals.getApplicationURL();
            showProgressDialog();
            NetworkRepository.getInstance(getContext()).getAll(DIYGlobals.getClassName(), url, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse networkResponse) {
                    sendErrorLog("FetchApplications", networkResponse);
                    showMsg(getString(R.string.lang_alert_server_error));
                    dismissProgressDialog();
                }

                @Override
                public void onResponse(Call call, NetworkResponse networkResponse) {
                    if (networkResponse.isSuccess()) {
                        // The response object is cast to a list of Application without a check, so
                        // its element type depends on what getAll returns for this class name.
                        List<Application> applications = (List<Application>) networkResponse.getResponse();
                        dismissProgressDialog();
                        // Only the first application is kept and opens the tab screen; an empty
                        // list sends the user to the welcome screen instead.
                        if (applications.size() > 0) {
                            DIYGlobals.application = applications.get(0);
                            showStepperActivity();
                        } else {
                            showDashboard();
                        }
                    } else {
                        sendErrorLog("FetchApplications", networkResponse);
                        showMsg(getString(R.string.lang_alert_server_error));
                        dismissProgressDialog();
                    }
                }
            });
        } catch (Exception e) {
            // An exception raised before the request is queued only closes the dialog, with no
            // message shown.
            dismissProgressDialog();
        }
    }

    /**
     * Opens OTP verification with the entered mobile as username, the verified flag true and the
     * register flag false. CLEAR_TOP with SINGLE_TOP reuses an OTP screen already in this task
     * instead of stacking a second one.
     */
    private void navigateOTPScreen() {
        Bundle bundle = new Bundle();
        bundle.putString(OTPVerificationActivity.EXTRA_USERNAME, viewModel.getMobile());
        bundle.putBoolean(OTPVerificationActivity.EXTRA_IS_OTP_VERIFIED, true);
        bundle.putBoolean(OTPVerificationActivity.OTP_FOR_REGISTER, false);
        Intent intent = new Intent
                (this, OTPVerificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setListener() {
        binding.buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isValid is cleared for the length of the request. Every path through callResend
                // (offline, thrown exception, failure callback, response callback) sets it back to
                // true.
                viewModel.isValid.set(false);
                hideKeypad();
                callResend();
            }
        });
    }

    private void showDashboard() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        allowFinish();
    }

    /**
     * Clearing the task makes the tab screen the new root, so Back cannot return to login.
     */
    private void showStepperActivity() {
        Intent intent = new Intent(this, UAOTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Posts an empty body to a URL built from the mobile number. For example, the mobile
     * 9876543210 gives STS_END_POINT_API + "User/GenerateOTP?username=9876543210&channel=Sms".
     */
    public void callResend() {
        if (InternetUtils.getInstance(UAOLoginActivity.this).available()) {
            showProgressDialog();
            try {
                String endPoint =
                        DIYConfig.STS_END_POINT_API +
                                "User/GenerateOTP?";
                String paramValue = "username=" + viewModel.getMobile();
                String reqTaskMobileSMS = endPoint + paramValue + "&channel=Sms";

                NetworkRepository.getInstance(UAOLoginActivity.this).post(reqTaskMobileSMS, "", new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse networkResponse) {
                        dismissProgressDialog();
                        viewModel.isValid.set(true);
                        // A 400 is shown inline as the mobile field error. Any other failure shows
                        // the status code with the "error" field of the JSON error body, shows
                        // nothing if that field is absent, and shows a generic server error if the
                        // body is not JSON.
                        if (networkResponse.getStatusCode() == 400) {
                            String msg = getResources().getString(R.string.uao_attempt_login_error);
                            viewModel.mobileNoError.setValue(msg);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(networkResponse.getErrorMsg());
                                if (jsonObject.has("error")) {
                                    showMsg(networkResponse.getStatusCode() + " " + jsonObject.getString("error"));
                                }
                            } catch (Exception e) {
                                showMsg(getResources().getString(R.string.uao_alert_server_error));
                            }
                        }
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse networkResponse) {
                        viewModel.isValid.set(true);
                        dismissProgressDialog();
                        if (networkResponse.isSuccess()) {
                            navigateOTPScreen();
                            // The field error is cleared only after a successful request.
                            viewModel.mobileNoError.setValue("");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(networkResponse.getErrorMsg());
                                // A non-success response shows the "Result" field of the error
                                // body when present, otherwise a generic server error.
                                if (jsonObject.has("Result")) {
                                    showMsg(jsonObject.getString("Result"));
                                } else {
                                    showMsg(getResources().getString(R.string.uao_alert_server_error));
                                }
                            } catch (Exception e) {
                                showMsg(getResources().getString(R.string.uao_alert_server_error));
                            }
                        }
                    }
                });
            } catch (Exception e) {
                viewModel.isValid.set(true);
                dismissProgressDialog();
                showMsg(getResources().getString(R.string.uao_alert_server_error));
            }

        } else {
            // Offline, no request is made and no progress dialog is opened.
            viewModel.isValid.set(true);
            showMsg(getResources().getString(R.string.uao_alert_offline));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so sync broadcasts are handled only between
        // onStart and onStop.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(syncProgressReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen view only while screenViewEvent is true and then clears it, so later
        // resumes do not log again unless something sets it back to true.
        if (viewModel.screenViewEvent.get()) {
            screenEventLogger(viewModel.getBaseLogger());
            viewModel.screenViewEvent.set(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The layout, binding and click listener are rebuilt on every onStart, while
        // ViewModelProviders returns the same LoginViewModel each time. onResume relies on
        // viewModel being assigned here, because onStart always runs before onResume.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uao_login);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(syncProgressReceiver,
                new IntentFilter("sync.progress.receiver"));
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        binding.setLifecycleOwner(this);
        binding.setItem(viewModel);
        viewModel.primaryColor = getPrimaryColor();
        setListener();

    }

}
