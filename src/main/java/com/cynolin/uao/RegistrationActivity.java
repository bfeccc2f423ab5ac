/*
 * Runs the registration and sign-in screen: it binds a RegisterViewModel to the layout, checks
 * fields as the user types, and turns the view model's LiveData events into network calls, dialogs
 * and navigation. For the mobile OTP path, callResend asks the server for an OTP and starts the
 * resend countdown, onVerifyClick logs in with the six-character code, and getUserInfo loads the
 * profile, stores it locally and starts the master sync service. When a local broadcast reports
 * sync progress 100, the activity either calls fetchApplication, which picks the next screen from
 * the first application's status, or opens the dashboard. The sync receivers are registered in
 * onResume and unregistered in onPause, so sync completion is only handled while the screen is in
 * the foreground.
 */
package com.cynolin.uao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.cynolin.uao.LocationUtil.GpsUtils;
import com.cynolin.uao.adapter.FilterCityAdapter;
import com.cynolin.uao.analytics.AnalyticTextWatcher;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.analytics.TextListener;
import com.cynolin.uao.databinding.ActivityRegisterBinding;
import com.cynolin.uao.databinding.LayoutAlertDialogBinding;
import com.cynolin.uao.databinding.LayoutWelcomeBackBinding;
import com.cynolin.uao.googleauth.AuthenticationActivity;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AccountApplication;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.ApplicationStatusType;
import com.cynolin.uao.model.PartyPerson;
import com.cynolin.uao.model.Status;
import com.cynolin.uao.model.SystemSetting;
import com.cynolin.uao.model.User;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.socialmedia.SocialMediaWebView;
import com.cynolin.uao.sync.MasterSyncIntentService;
import com.cynolin.uao.util.AccessPermission;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.RegisterViewModel;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.PreparedQuery;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends CommonActivity {

    /**
     * Holds the current 60-second resend timer so it can be cancelled before a new one starts and
     * again in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Copied from callResend's argument only when the GenerateOTP request returns a response. It
     * selects between the resend toast and analytics and the first-send actions.
     */
    private boolean isResendOTP = false;
    /**
     * Set to true on each tick and back to false in onFinish. The espMobLayVisible observer reads
     * it to decide whether an older timer must be cancelled first.
     */
    private boolean isRunning = false;
    private ActivityRegisterBinding binding;
    private RegisterViewModel viewModel;
    /**
     * Created in onCreate before invokeLocationAction uses it. fetchApplication later asks it
     * whether location permission is granted and GPS is on.
     */
    private GpsUtils gpsUtils;
    /**
     * SystemSetting keys that both sync receivers delete once a sync reports 100 percent.
     */
    public static String NETWORK_CREDENTIAL = "NetworkCredentials";
    public static String SFTP_CREDENTIAL = "SftpCredentials";
    /**
     * These four values come from launch extras only in DSA mode. The PAN is forwarded to the OTP
     * and dashboard screens, and the other three are copied into the view model by
     * setRegistrationDetail.
     */
    private String panNumber;
    private String name;
    private String mobileNumber;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        setAppTheme();
        binding = (ActivityRegisterBinding) DataBindingUtil.setContentView(this, R.layout.activity_register);
        viewModel = new RegisterViewModel();
        // The lifecycle owner lets LiveData expressions in the layout update the views while the
        // activity is active.
        binding.setLifecycleOwner(this);
        binding.setItem(viewModel);
        // Observers are attached before any later step in onCreate can post a value, for example
        // getRelationships in DSA mode.
        setupLiveDataComponents();
        gpsUtils = new GpsUtils(this);
        // Prompts for GPS and checks permissions at startup. The permission outcome arrives in
        // onRequestPermissionsResult.
        invokeLocationAction();
        // Outside DSA mode, a stored user skips registration: checkLoggedIn opens WelcomeActivity
        // and finishes this screen.
        if (!DIY.getInstance().isDSA()) {
            checkLoggedIn();
        }
        setCityAdapter();
        // DSA mode loads the relationship options and attaches the spinner listeners that record
        // the chosen relations.
        if (DIY.getInstance().isDSA()) {
            viewModel.getRelationships();
            setListener();
        }
        if (getIntent() != null && DIY.getInstance().isDSA()) {
            // Each extra is read on its own. A missing extra leaves its field null, and
            // setRegistrationDetail then leaves that view model value unchanged.
            if (getIntent().hasExtra("Pan")) {
                Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
                panNumber = bundle.getString("Pan");
            }
            if (getIntent().hasExtra("Name")) {
                Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
                name = bundle.getString("Name");
            }
            if (getIntent().hasExtra("MobileNumber")) {
                Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
                mobileNumber = bundle.getString("MobileNumber");
            }
            if (getIntent().hasExtra("Email")) {
                Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
                email = bundle.getString("Email");
            }
            setRegistrationDetail();
        }
        binding.signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onEspGoogleSignIn();
            }
        });
        // The registration form is shown only for isEspresso or the enableSkNewUi flag; otherwise
        // it is hidden. The same condition in setCityAdapter picks which city field gets the
        // adapter.
        if (DIY.getInstance().isEspresso() || viewModel.enableSkNewUi.get()) {
            binding.linearRegForm.setVisibility(View.VISIBLE);
            // With the new UI the update-details button is stretched to full width. isEspresso
            // instead shrinks and re-pads the start/resume button.
            if (viewModel.enableSkNewUi.get())
                binding.btnUpdateUserDetails.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (DIY.getInstance().isEspresso()) {
                binding.btnStartResume.setTextSize(14);
                binding.btnStartResume.setPadding(10, 5, 10, 5);
                Utils.setMargins(binding.btnStartResume, 40, 15, 40, 40);
            }
        } else binding.linearRegForm.setVisibility(View.GONE);

        // Each watcher below re-checks its field on every keystroke and writes either an error
        // string or null into the matching LiveData, where null clears the error. This one checks
        // the text untrimmed, so "9876543210 " with a trailing space is judged with the space
        // included.
        binding.mobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Utils.isValid10DigitMobile(s.toString())) {
                    viewModel.mobileNoError.setValue(getResources().getString(R.string.lang_valid_mobile));
                } else {
                    viewModel.mobileNoError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.espMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the plain mobile field, this value is trimmed before the 10-digit check.
                if (!Utils.isValid10DigitMobile(s.toString().trim())) {
                    viewModel.espMobileError.setValue(getResources().getString(R.string.lang_valid_mobile));
                } else {
                    viewModel.espMobileError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.emailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is judged by Utils.isValidEmail like any other text, so whether
                // blank input shows an error depends on that helper.
                if (!Utils.isValidEmail(s.toString())) {
                    viewModel.emailError.setValue(getResources().getString(R.string.lang_valid_email_valid));
                } else {
                    viewModel.emailError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.espEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Utils.isValidEmail(s.toString())) {
                    viewModel.espEmailError.setValue(getResources().getString(R.string.lang_valid_email_valid));
                } else {
                    viewModel.espEmailError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name is trimmed before checking. The esp full-name watcher below checks its
                // text as typed.
                if (!Utils.isValidName(s.toString().trim())) {
                    viewModel.nameError.setValue(getResources().getString(R.string.lang_valid_name));
                } else {
                    viewModel.nameError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.espFullname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Utils.isValidName(s.toString())) {
                    viewModel.espNameError.setValue(getResources().getString(R.string.lang_valid_name));
                } else {
                    viewModel.espNameError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The OTP field gets an analytics-wrapped watcher built from a base logger with its event
        // name set here. isValidText treats exactly 6 characters as valid, the same length
        // onVerifyClick requires; the listener's own callbacks do nothing.
        GA4Logger otpLogger = viewModel.getBaseLogger();
        otpLogger.setLogEventName("personal_details_mobile_otp_form_field");
        binding.espOtp.addTextChangedListener(new AnalyticTextWatcher(otpLogger, new TextListener() {
            @Override
            public boolean isValidText(CharSequence s) {
                return s.toString().length() == 6;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }));
        // Security provider update and Adjust setup run last, after the UI and observers are
        // ready.
        upgradeSecurityProvider();
        adjustIntegration();
        adjustEvent();
    }

    /**
     * Spinner selections are stored as the selected item's toString text. When nothing is selected
     * the previous value stays.
     */
    private void setListener() {
        binding.spinnerMobileRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                viewModel.selectedMobileRelation = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.spinnerEmailRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                viewModel.selectedEmailRelation = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.espOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms. Each tick shows whole seconds remaining, found by
     * integer division: at 45999 ms the text is "45 seconds remaining" and resend is disabled; at
     * 40999 ms the value is 40, which is not greater than 40, so resend is enabled.
     */
    private void countDownTimer() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Set on every tick, so isRunning only becomes true after the first tick fires.
                isRunning = true;
                binding.countDown.setVisibility(View.VISIBLE);
                binding.countDown.setTextColor(getResources().getColor(R.color.Black));
                binding.countDown.setText((millisUntilFinished / 1000) + " seconds remaining");
                // Resend stays disabled during the first 20 seconds
                if ((millisUntilFinished / 1000) > 40) {
                    // The disabled background depends on the isEspresso flag. Text colour is left
                    // unchanged here and only set in the enabled branch.
                    if (DIY.getInstance().isEspresso())
                        binding.resendOtpButton.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.espresso_disabled_button, null));
                    else
                        binding.resendOtpButton.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sk_diable_resend_button, null));
                    binding.resendOtpButton.setEnabled(false);
                } else {
                    if (DIY.getInstance().isEspresso()) {
                        binding.resendOtpButton.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.espresso_button, null));
                        binding.resendOtpButton.setTextColor(getPrimaryTextColor());
                    } else {
                        binding.resendOtpButton.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sk_resend_button, null));
                        binding.resendOtpButton.setTextColor(getResources().getColor(R.color.uao_grayDark));
                    }
                    binding.resendOtpButton.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {
                // When the timer ends, the countdown text is hidden and resend stays enabled with
                // the flavour's normal button style.
                isRunning = false;
                if (DIY.getInstance().isEspresso()) {
                    binding.resendOtpButton.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.espresso_button, null));
                    binding.resendOtpButton.setTextColor(getPrimaryTextColor());
                } else {
                    binding.resendOtpButton.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sk_resend_button, null));
                    binding.resendOtpButton.setTextColor(getResources().getColor(R.color.uao_grayDark));
                }
                binding.countDown.setVisibility(View.GONE);
                binding.resendOtpButton.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the views after the activity is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Listens on "sync.progress.receiver" and acts only at exactly 100; a missing extra reads as 0
     * and is ignored. After removing the stored credential settings and hiding progress, it
     * fetches applications unless the view model's isRegister flag is set, in which case it opens
     * the dashboard.
     */
    private final BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("syncProgress", 0);
            if (progress == 100) {
                SystemSetting.deleteSetting(NETWORK_CREDENTIAL);
                SystemSetting.deleteSetting(SFTP_CREDENTIAL);
                viewModel.showProgress.setValue(false);
                if (!viewModel.isRegister)
                    fetchApplication();
                else {
                    Log.d("onReceive", "onReceive: .");
                    showDashboard();
                }
            }
        }
    };

    /**
     * Listens on "sync.systemSetting.receiver". On completion it removes the same credential
     * settings, reads the Gmail verification flag from DIYConfig, and reveals the esp registration
     * and name fields.
     */
    private final BroadcastReceiver syncProgressSystemSetting = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("syncProgress", 0);
            if (progress == 100) {
                SystemSetting.deleteSetting(NETWORK_CREDENTIAL);
                SystemSetting.deleteSetting(SFTP_CREDENTIAL);
                viewModel.showProgress.setValue(false);
                viewModel.isGmailVerificationEnable.set(DIYConfig.isGmailVerificationEnabled());
                viewModel.espRegistrationVisible.setValue(true);
                viewModel.isNameVisible.set(true);
            }
        }
    };

    @Override
    protected void onPause() {
        // Both receivers are removed here and added again in onResume, so broadcasts sent while
        // the screen is paused are not handled.
        super.onPause();
        if (syncProgressReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncProgressReceiver);
        }
        if (syncProgressSystemSetting != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncProgressSystemSetting);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter action strings must match what the sync side broadcasts, or neither receiver
        // fires.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncProgressReceiver, new IntentFilter("sync.progress.receiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(syncProgressSystemSetting, new IntentFilter("sync.systemSetting.receiver"));
        // The screen-view event is logged only when no user is loaded. The flag is then cleared so
        // later resumes do not log it again unless the view model sets it back.
        if (DIYGlobals.user == null) {
            if (viewModel.screenViewEvent.get()) {
                screenEventLogger(viewModel.getBaseLogger());
                viewModel.screenViewEvent.set(false);
            }
        }
    }

    /**
     * One adapter is attached to either cityReg or skCityReg, under the same condition that
     * controls form visibility in onCreate. Picking a city hides the keypad, stores the adapter
     * item, and sets cityError to an empty string.
     */
    private void setCityAdapter() {
        FilterCityAdapter adapter = new FilterCityAdapter(this, android.R.layout.simple_dropdown_item_1line);
        if (DIY.getInstance().isEspresso() || viewModel.enableSkNewUi.get()) {
            binding.cityReg.setAdapter(adapter);
            binding.cityReg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    hideKeypad();
                    viewModel.selectedCity = adapter.getItem(position);
                    viewModel.cityError.setValue("");
                }
            });
        } else {
            binding.skCityReg.setAdapter(adapter);
            binding.skCityReg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    hideKeypad();
                    viewModel.selectedCity = adapter.getItem(position);
                    viewModel.cityError.setValue("");
                }
            });
        }
    }

    private void setupLiveDataComponents() {
        // Most observers below act only on true and then post false themselves. Since LiveData
        // hands its last value to an observer again when the lifecycle restarts, the reset keeps
        // an action from repeating.
        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                showMsg(message);
            }
        });

        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showProgress) {
                // The Boolean is unboxed here, so showProgress must only ever hold non-null
                // values.
                if (showProgress)
                    showProgressDialog();
                else dismissProgressDialog();
            }
        });

        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean onClick) {
                // The submit flag lives on CommonViewModel, hence the cast. True opens the terms
                // and conditions screen.
                if (onClick)
                    openTermsAndCondition(RegistrationActivity.this, false);
            }
        });

        viewModel.register.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String response) {
                // The register event carries the server's response string. navigateOTPScreen
                // rejects it when it is null or empty.
                navigateOTPScreen(response, false);
            }
        });

        viewModel.login.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean doLogin) {
                // Any value, true or false, opens the welcome-back dialog.
                showWelcomeBack();
            }
        });

        viewModel.onVerify.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVerify) {
                if (isVerify) {
                    // The flag is cleared after verification starts, so a redelivered value does
                    // not resubmit the OTP.
                    onVerifyClick();
                    viewModel.onVerify.setValue(false);
                }
            }
        });

        viewModel.resendOtp.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean resendOtp) {
                if (resendOtp) {
                    // resendOtp leads to callResend(true), the resend path; espLogin below leads
                    // to callResend(false), the first send.
                    callResend(true);
                    viewModel.resendOtp.setValue(false);
                }
            }
        });

        viewModel.espLogin.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean UAOUser) {
                if (UAOUser) {
                    callResend(false);
                    viewModel.espLogin.setValue(false);
                }
            }
        });

        viewModel.alreadRegister.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRegister) {
                if (isRegister) {
                    // An already-registered user goes to the OTP screen in verified mode, with no
                    // server response passed.
                    navigateOTPScreen(null, true);
                    viewModel.alreadRegister.setValue(false);
                }
            }
        });

        viewModel.espSocialMedia.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean social) {
                // This observer does not reset its flag, so a redelivered true opens the
                // authentication screen again.
                if (social)
                    openCustomTabIntent();
            }
        });

        viewModel.showDashboard.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isClicked) {
                // Any value shows progress and reloads the profile. getUserInfo hides the progress
                // on its failure paths.
                viewModel.showProgress.setValue(true);
                getUserInfo();
            }
        });

        viewModel.mobileNoErrorAlert.observe(RegistrationActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showFailureAlert(true);
                    viewModel.mobileNoErrorAlert.setValue(false);
                }
            }
        });

        viewModel.emailErrorAlert.observe(RegistrationActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showFailureAlert(false);
                    viewModel.emailErrorAlert.setValue(false);
                }
            }
        });

        viewModel.showGeoLocationAlert.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAlert) {
                if (isAlert) {
                    // The location alert's OK button clears the local tables, takes the user back
                    // to an editable mobile entry with an empty OTP, and asks for GPS and
                    // permissions again. The flag is reset right after the dialog is shown.
                    showAskAlert(getResources().getString(R.string.location_access_title), getResources().getString(R.string.allow_location_msg), getResources().getString(R.string.lang_ok), false, new UIDialogListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(DialogInterface dialog) {
                            DIYGlobals.clearTables();
                            viewModel.espMobLayVisible.setValue(true);
                            viewModel.isMobileEditable.setValue(true);
                            viewModel.espOtp.setValue("");
                            gpsUtils.turnOnGps();
                            AccessPermission.checkLocationPermissions(RegistrationActivity.this);
                            dialog.dismiss();
                        }
                    });
                    viewModel.showGeoLocationAlert.setValue(false);
                }
            }
        });

        viewModel.espMobLayVisible.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // False means the OTP entry is showing, which happens after a successful OTP send.
                // Any running timer is cancelled before a new one starts, so two timers never
                // update the same countdown views.
                if (!aBoolean) {
                    if (isRunning) {
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                    }
                    countDownTimer();
                }
            }
        });

        viewModel.hideKeyPad.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hide) {
                if (hide) hideKeypad();
            }
        });
    }

    /**
     * Uses ORMLite to find the first User row whose isDeleted is false. If one is found, it is
     * kept in DIYGlobals and the welcome screen replaces this one. Query errors are only logged,
     * so the registration screen stays.
     */
    private void checkLoggedIn() {
        try {
            PreparedQuery query = DIY.getInstance().getDatabaseRepository().queryBuilder(User.class)
                    .where().eq("isDeleted", false).prepare();
            User existingUser = DIY.getInstance().getDatabaseRepository().queryForFirst(User.class, query);
            if (existingUser != null) {
                DIYGlobals.user = existingUser;
                showWelcomeActivity();
            }
        } catch (Exception e) {
            Log.i(this.getClass().getSimpleName(), e.toString());
        }
    }

    /**
     * Does nothing if the view model rejects the mobile number, and only shows a message when
     * offline. Otherwise it POSTs an empty body to a URL like STS_END_POINT_API +
     * "User/GenerateOTP?username=9999999999&channel=Sms", with the number taken from espMobile.
     */
    public void callResend(boolean isGenerateOTP) {
        // The keypad is hidden through LiveData, which runs even when validation then fails.
        viewModel.hideKeyPad.setValue(true);
        if (viewModel.isValidMobile()) {
            if (InternetUtils.getInstance(this).available()) {
                showProgressDialog();
                try {
                    String path = DIYConfig.STS_END_POINT_API + "User/GenerateOTP?";
                    String params = "username=" + viewModel.espMobile.getValue();
                    String url = path + params + "&channel=Sms";
                    NetworkRepository.getInstance(this).post(url, "", new IConnectionListener() {
                        @Override
                        public void onFailure(Call iResponseStatus, NetworkResponse networkResponse) {
                            dismissProgressDialog();
                            // isValid goes back to true after each network outcome, after an
                            // exception and in the offline branch; the invalid-mobile case leaves
                            // it alone.
                            viewModel.isValid.set(true);
                            // A 400 from GenerateOTP sends the flow to the view model's
                            // registration instead of showing an error. Other failures show the
                            // status and the JSON "error" text, for example "500 some message"; a
                            // body that isn't JSON gives the generic server error.
                            if (networkResponse.getStatusCode() == 400) {
                                viewModel.onRegisterClick();
                            } else {
                                try {
                                    JSONObject responseJsonObject = new JSONObject(networkResponse.getErrorMsg());
                                    if (responseJsonObject.has("error"))
                                        showMsg(String.valueOf(networkResponse.getStatusCode()) + " " + responseJsonObject.getString("error"));
                                } catch (Exception e) {
                                    showMsg(getResources().getString(R.string.uao_alert_server_error));
                                }
                            }
                        }

                        @Override
                        public void onResponse(Call iResponseStatus, NetworkResponse networkResponse) {
                            viewModel.isValid.set(true);
                            // Recorded only once a response arrives, so the branch below reflects
                            // the request that just finished.
                            isResendOTP = isGenerateOTP;
                            dismissProgressDialog();
                            if (networkResponse.isSuccess()) {
                                if (isResendOTP) {
                                    GA4Logger logger = viewModel.getBaseLogger();
                                    logger.setLogEventName("personal_details_resend_mobile_otp");
                                    logger.send();
                                    showToast(getResources().getString(R.string.uao_resent_sms));
                                } else {
                                    // A first send logs registration analytics and the OTP event,
                                    // and locks the mobile field while the OTP is pending.
                                    viewModel.registerLogger();
                                    viewModel.adjustOtpEvent();
                                    viewModel.isMobileEditable.setValue(false);
                                    showToast(getResources().getString(R.string.lang_otp_sent));
                                }
                                // Posting false hides the mobile entry, and the espMobLayVisible
                                // observer then restarts the countdown.
                                viewModel.espMobLayVisible.setValue(false);
                            } else {
                                try {
                                    JSONObject responseJsonObject = new JSONObject(networkResponse.getErrorMsg());
                                    // A response that is not a success shows the body's "Result"
                                    // text if there is one, or else the generic server error.
                                    if (responseJsonObject.has("Result"))
                                        showMsg(responseJsonObject.getString("Result"));
                                    else
                                        showMsg(getResources().getString(R.string.uao_alert_server_error));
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
                viewModel.isValid.set(true);
                showMsg(getResources().getString(R.string.uao_alert_offline));
            }
        }
    }

    /**
     * Sends the OTP only when it has exactly 6 characters; otherwise a toast shows. The login
     * request uses grant_type otp with the code, the mobile number as username, the Sms channel
     * and a scope list. A second map for the refresh_token grant is passed along with it.
     */
    private void onVerifyClick() {
        if (viewModel.espOtp.getValue() != null && viewModel.espOtp.getValue().length() == 6) {
            if (InternetUtils.getInstance(this).available()) {
                viewModel.showProgress.setValue(true);
                try {
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("client_id", "YOUR_CLIENT_ID");
                    map.put("client_secret", "YOUR_CLIENT_SECRET");
                    map.put("grant_type", "otp");
                    map.put("code", viewModel.espOtp.getValue());
                    map.put("username", viewModel.espMobile.getValue());
                    map.put("channel", "Sms");
                    map.put("scope", "openid profile gravithy.onboard.api gravithy.onboard.odata offline_access api.user mobiliteam.services");
                    // The capacity of 3 matches the three refresh-grant entries.
                    LinkedHashMap<String, String> refreshTokenMap = new LinkedHashMap<>(3);
                    refreshTokenMap.put("grant_type", "refresh_token");
                    refreshTokenMap.put("client_id", "YOUR_CLIENT_ID");
                    refreshTokenMap.put("client_secret", "YOUR_CLIENT_SECRET");
                    NetworkRepository.getInstance(this).login(DIYConfig.STS_END_POINT, map, refreshTokenMap, null, new IConnectionListener() {
                        @Override
                        public void onFailure(Call iResponseStatus, NetworkResponse networkResponse) {
                            Log.i(getClass().getSimpleName(), "" + networkResponse.isSuccess());
                            try {
                                // Only the error codes "LOCKED_OUT" and "invalid_request" are
                                // turned into field errors: the OTP-limit message and the
                                // invalid-OTP message. Any other JSON error shows nothing beyond
                                // clearing progress; a body that isn't JSON shows the server-error
                                // snackbar.
                                JSONObject errorJsonObject = new JSONObject(networkResponse.getErrorMsg());
                                if (errorJsonObject.has("error") && errorJsonObject.getString("error").equalsIgnoreCase("LOCKED_OUT"))
                                    viewModel.espOtpError.setValue(getContext().getResources().getString(R.string.otp_limit_error));
                                else if (errorJsonObject.has("error") && errorJsonObject.getString("error").equalsIgnoreCase("invalid_request"))
                                    viewModel.espOtpError.setValue(getContext().getResources().getString(R.string.lang_alert_otp_error));
                            } catch (Exception e) {
                                viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_server_error));
                            }
                            viewModel.showProgress.setValue(false);
                            viewModel.isValid.set(true);
                        }

                        @Override
                        public void onResponse(Call iResponseStatus, NetworkResponse networkResponse) {
                            // After a successful login, progress stays visible because getUserInfo
                            // continues the flow and hides it on failure.
                            if (networkResponse.isSuccess()) {
                                GA4Logger logger = viewModel.getBaseLogger();
                                logger.setLogEventName("personal_details_submit_mobile_otp");
                                logger.send();
                                getUserInfo();
                            } else {
                                viewModel.showProgress.setValue(false);
                                viewModel.isValid.set(true);
                            }
                        }
                    });
                } catch (Exception e) {
                    viewModel.isValid.set(true);
                    viewModel.showProgress.setValue(false);
                    viewModel.snackBarMessage.setValue(getResources().getString(R.string.uao_alert_server_error));
                }
            } else {
                viewModel.snackBarMessage.setValue(getResources().getString(R.string.uao_alert_offline));
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.lang_alert_otp_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void showLoginActivity() {
        // The login screen opens on top, and this activity stays in the back stack.
        Intent intent = new Intent(this, UAOLoginActivity.class);
        startActivity(intent);
    }

    /**
     * A dialog that cannot be cancelled. Login opens the login screen; the open-account button
     * only dismisses it so registration can go on. Its local binding hides the activity field of
     * the same name.
     */
    private void showWelcomeBack() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        LayoutWelcomeBackBinding binding = (LayoutWelcomeBackBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_welcome_back, null, false);
        alertDialog.setView(binding.getRoot());
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        binding.login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginActivity();
                dialog.dismiss();
            }
        });
        binding.openAc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void navigateOTPScreen(String response, boolean isVerify) {
        // The verified path passes only the mobile number, with the verified flag true and the
        // registration flag false.
        if (isVerify) {
            Bundle bundle = new Bundle();
            bundle.putString(OTPVerificationActivity.EXTRA_USERNAME, viewModel.mobile.getValue());
            bundle.putBoolean(OTPVerificationActivity.EXTRA_IS_OTP_VERIFIED, true);
            bundle.putBoolean(OTPVerificationActivity.OTP_FOR_REGISTER, false);

            Intent intent = new Intent(this, OTPVerificationActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an OTP screen already in the stack instead of
            // adding a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(bundle);

            startActivity(intent);
        } else {
            // The registration path needs a non-empty server response. It saves the email in
            // DIYGlobals and passes the response, name and validity flag, plus the PAN when it is
            // non-empty.
            if (response != null && response.length() > 0) {
                DIYGlobals.userEmail = viewModel.email.getValue();
                Bundle bundle = new Bundle();
                bundle.putString(OTPVerificationActivity.EXTRA_USERNAME, viewModel.mobile.getValue());
                bundle.putString(OTPVerificationActivity.EXTRA_USER_RESPONSE, response);
                bundle.putString(OTPVerificationActivity.EXTRA_CUSTOMER_NAME, viewModel.name.getValue());
                bundle.putBoolean(OTPVerificationActivity.EXTRA_IS_OTP_VERIFIED, viewModel.isValidUser);
                bundle.putBoolean(OTPVerificationActivity.OTP_FOR_REGISTER, true);
                if (panNumber != null && !panNumber.equals("")) {
                    bundle.putString("Pan", panNumber);
                }
                Intent intent = new Intent(this, OTPVerificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(bundle);

                startActivity(intent);
            } else {
                showMsg(getResources().getString(R.string.uao_alert_server_error));
            }
        }
    }

    /**
     * Opens AuthenticationActivity with a URL built from the mobile number. Request code 1196 is
     * shared with openSocialMedia, so onActivityResult handles both results the same way.
     */
    private void openCustomTabIntent() {
        Intent launchIntent = new Intent(this, AuthenticationActivity.class);
        launchIntent.putExtra("base_url_key", DIYConfig.getSocialMediaUrl(viewModel.espMobile.getValue()));
        launchIntent.putExtra("result_receiver_key", "status");
        startActivityForResult(launchIntent, 1196);
    }

    private void openSocialMedia() {
        Intent launchIntent = new Intent(this, SocialMediaWebView.class);
        // Gives the web view the start URL and a redirect URL, both built from the mobile number,
        // and names "status" as the result key.
        launchIntent.putExtra("base_url_key", DIYConfig.getSocialMediaUrl(viewModel.espMobile.getValue()));
        launchIntent.putExtra("redirect_url_key", DIYConfig.getSocialMediaRedirectUrl(viewModel.espMobile.getValue()));
        launchIntent.putExtra("result_receiver_key", "status");
        startActivityForResult(launchIntent, 1196);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1196 that carries data is handled; super is called in
        // every case.
        if (resultCode == Activity.RESULT_OK && requestCode == 1196 && data != null) {
            String status = data.getExtras().getString("status");
            String errorMsg = data.getExtras().getString("message");
            // Anything other than "1" counts as failure: the email field shows again and the
            // "message" text appears in an alert.
            if (!status.equals("1")) {
                viewModel.isEmailFieldVisble.setValue(true);
                showFailureAlert(errorMsg, new UIDialogListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                // On success the "message" extra holds the linked email. It is stored as the Gmail
                // email and the user details are submitted straight away.
                viewModel.espGmailEmail.setValue(errorMsg);
                viewModel.isSocialMediaLink.setValue(true);
                viewModel.isEmailFieldVisble.setValue(false);
                viewModel.onUpdateUserDetailsClick();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The mobile variant shows fixed strings. The email variant shows the current emailError value
     * and hides the first description line. The title and cancel button are always hidden, leaving
     * one button that dismisses.
     */
    private void showFailureAlert(boolean isMobileError) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        LayoutAlertDialogBinding binding = (LayoutAlertDialogBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_alert_dialog, null, false);
        alertDialog.setView(binding.getRoot());
        AlertDialog dialog = alertDialog.create();
        dialog.show();

        binding.imageStatus.setImageDrawable(getDrawable(R.drawable.ic_red_circle_exclamation));
        if (isMobileError) {
            binding.textDescriptionTwo.setText(getResources().getString(R.string.lang_mobile_no));
            binding.textDescriptionOne.setText(getResources().getString(R.string.lang_mobile_no_desc));
        } else {
            binding.textDescriptionTwo.setText(viewModel.emailError.getValue());
            binding.textDescriptionOne.setText(getResources().getString(R.string.lang_email_desc));
            binding.textDescriptionOne.setVisibility(View.GONE);
        }
        binding.textDescription.setVisibility(View.GONE);
        binding.buttonFirst.setText(getResources().getString(R.string.lang_okay));
        binding.cancel.setVisibility(View.GONE);
        binding.buttonFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Needs DIYGlobals.getApplication() to return the application that fetchApplication stored
     * just before calling this. Status New opens the tab screen with the application ID;
     * AccountOpened opens the activated screen; any other status opens the summary. Each clears
     * the task and finishes, so Back does not return here.
     */
    private void showStepperActivity() {
        Application existingApplication = DIYGlobals.getApplication();

        Status newStatus = ApplicationStatusType.New.getStatus();
        Status activatedStatus = ApplicationStatusType.AccountOpened.getStatus();

        // intValue unboxes the status ID, so an application without a status ID would fail here.
        if (existingApplication.getStatusID().intValue() == newStatus.getID()) {
            Intent intent = new Intent(this, UAOTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(AppStepperActivity.EXTRA_APPLICATION_ID, existingApplication.getID());
            startActivity(intent);
            finish();
        } else if (existingApplication.getStatusID().intValue() == activatedStatus.getID()) {
            Intent activatedIntent = new Intent(this, UAOActivatedActivity.class);
            activatedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(activatedIntent);
            finish();
        } else {
            Intent activatedIntent = new Intent(this, UAOSummaryActivity.class);
            activatedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(activatedIntent);
            finish();
        }
    }

    private void showDashboard() {
        // The PAN extra is added only when it is non-empty; then this activity finishes.
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (panNumber != null && !panNumber.equals("")) {
            intent.putExtra("Pan", panNumber);
        }
        startActivity(intent);
        finish();
    }

    private void showWelcomeActivity() {
        // Unlike showDashboard, no flags and no PAN extra are set.
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void startSync() {
        // The service's progress comes back through the local broadcasts registered in onResume.
        Intent intent = new Intent(this, MasterSyncIntentService.class);
        startService(intent);
    }

    /**
     * Stops at the first TextView child. If the button has none, the text stays unchanged.
     */
    protected void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }

    private void invokeLocationAction() {
        // Asks for GPS first, then checks all permissions, whose results reach
        // onRequestPermissionsResult.
        gpsUtils.turnOnGps();
        AccessPermission.checkAllPermissions(this);
    }

    /**
     * Only extras that arrived non-null overwrite the view model's values.
     */
    private void setRegistrationDetail() {
        if (name != null) {
            viewModel.name.setValue(name);
        }
        if (mobileNumber != null) {
            viewModel.mobile.setValue(mobileNumber);
        }
        if (email != null) {
            viewModel.email.setValue(email);
        }
    }

    /**
     * Reads the "Result" value from the response and has Gson turn it into a User. It inserts the
     * User, and the PartyPerson when present, then starts the sync. Any parse or database error
     * hides progress and shows the server-error snackbar.
     */
    private void setRegisterDetails(String response) {
        if (response != null && response.length() > 0) {
            try {
                String result = new JSONObject(response).getString("Result");
                DIYGlobals.user = new Gson().fromJson(result, User.class);
                DIY.getInstance().getDatabaseRepository().create(User.class, DIYGlobals.user);
                if (DIYGlobals.user.getPartyPerson() != null) {
                    DIY.getInstance().getDatabaseRepository().create(PartyPerson.class, DIYGlobals.user.getPartyPerson());
                }
                startSync();
            } catch (Exception e) {
                viewModel.showProgress.setValue(false);
                viewModel.snackBarMessage.setValue(getResources().getString(R.string.uao_alert_server_error));
            }
        } else {
            viewModel.snackBarMessage.setValue(getResources().getString(R.string.uao_alert_server_error));
        }
    }

    /**
     * Works only when online. It GETs the profile at DIYConfig.getProfileUrl() as a User, and its
     * callbacks decide whether to save and sync, fetch applications, or reset the OTP entry.
     */
    private void getUserInfo() {
        if (InternetUtils.getInstance(this).available()) {
            try {
                NetworkRepository.getInstance(this).get(User.class, DIYConfig.getProfileUrl(), new IConnectionListener() {
                    @Override
                    public void onFailure(Call iResponseStatus, NetworkResponse networkResponse) {
                        viewModel.isValid.set(true);
                        viewModel.showProgress.setValue(false);
                        try {
                            JSONObject responseJsonObject = new JSONObject(networkResponse.getErrorMsg());
                            // Only a body with an "Error" field is shown. A 400 also reopens the
                            // editable mobile entry, clears the OTP error and empties the OTP
                            // field so the user can start again.
                            if (responseJsonObject.has("Error")) {
                                if (networkResponse.getStatusCode() == 400) {
                                    viewModel.isMobileEditable.setValue(true);
                                    viewModel.espMobLayVisible.setValue(true);
                                    viewModel.espOtpError.setValue(null);
                                    binding.espOtp.setText("");
                                }
                                viewModel.snackBarMessage.setValue(responseJsonObject.getString("Error"));
                            }
                        } catch (JSONException e) {
                            Log.e("error", "" + e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call iResponseStatus, NetworkResponse networkResponse) {
                        if (networkResponse.isSuccess()) {
                            try {
                                DIYGlobals.user = (User) networkResponse.getResponse();
                                if (DIYGlobals.user != null) {
                                    // Outside DSA mode, a PartyPerson named exactly "NA" calls
                                    // updateMasters and skips saving; any other profile is saved
                                    // with createOrUpdate and then synced. DSA mode goes straight
                                    // to fetching applications.
                                    if (!DIY.getInstance().isDSA()) {
                                        // If getName() returns null this line throws, and the
                                        // catch below shows the server-error snackbar.
                                        if (DIYGlobals.user.getPartyPerson() != null && DIYGlobals.user.getPartyPerson().getName().equals("NA")) {
                                            AppNetworkManager.getInstance(getApplicationContext()).updateMasters();
                                        } else {
                                            DIY.getInstance().getDatabaseRepository().createOrUpdate(User.class, DIYGlobals.user);
                                            if (DIYGlobals.user.getPartyPerson() != null) {
                                                DIY.getInstance().getDatabaseRepository().createOrUpdate(PartyPerson.class, DIYGlobals.user.getPartyPerson());
                                            }
                                            startSync();
                                        }
                                    } else {
                                        fetchApplication();
                                    }
                                } else {
                                    viewModel.isValid.set(true);
                                    viewModel.showProgress.setValue(false);
                                    viewModel.snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                }
                            } catch (Exception e) {
                                viewModel.isValid.set(true);
                                viewModel.showProgress.setValue(false);
                                viewModel.snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                            }
                        } else {
                            viewModel.isValid.set(true);
                            viewModel.showProgress.setValue(false);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Requests all records of the class named by DIYGlobals.getClassName() from the application
     * URL. A non-empty list leads to a status-based screen, unless location is required and
     * unavailable; an empty list opens the dashboard.
     */
    private void fetchApplication() {
        try {
            String accountApplicationURL = DIYGlobals.getApplicationURL();
            viewModel.showProgress.setValue(true);
            NetworkRepository.getInstance(DIY.getInstance().getContext()).getAll(DIYGlobals.getClassName(), accountApplicationURL, new IConnectionListener() {
                @Override
                public void onFailure(Call iResponseStatus, NetworkResponse networkResponse) {
                    viewModel.showProgress.setValue(false);
                    viewModel.snackBarMessage.setValue(getString(R.string.lang_alert_server_error));
                    viewModel.showProgress.setValue(false);
                }

                @Override
                public void onResponse(Call iResponseStatus, NetworkResponse networkResponse) {
                    if (networkResponse.isSuccess()) {
                        List<Application> applications = (List<Application>) networkResponse.getResponse();
                        viewModel.showProgress.setValue(false);
                        if (applications.size() > 0) {
                            // With geolocation enabled in config, missing permission or GPS turned
                            // off shows the location alert and stops here. The alert's OK resets
                            // the mobile flow.
                            if (DIYConfig.isGeoLocationEnable() && (!gpsUtils.isLocationPermissionGranted() || !gpsUtils.isGpsEnabled())) {
                                viewModel.showGeoLocationAlert.setValue(true);
                            } else {
                                DIYGlobals.application = applications.get(0);
                                // The first element is stored both as the generic application and,
                                // by cast, as an AccountApplication. The cast throws if the
                                // element is of another type, and the catch only hides progress.
                                DIYGlobals.accountApplication = (AccountApplication) applications.get(0);
                                showStepperActivity();
                            }
                        } else {
                            showDashboard();
                        }
                    }
                }
            });
        } catch (Exception e) {
            viewModel.showProgress.setValue(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. Fine location is then checked directly before
        // the view model is asked to read location data.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                viewModel.getLocationData();
            }
        }
    }

    private void adjustIntegration() {
        // The app token is chosen by the isEspresso flag, and the SDK is set up with the sandbox
        // environment.
        String appToken = DIY.getInstance().isEspresso() ? "YOUR_ESP_ADJUST_APP_TOKEN" : "YOUR_SK_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        Adjust.onCreate(config);
    }

    private void adjustEvent() {
        // The event token follows the same isEspresso choice, and one event is tracked each time
        // onCreate runs.
        String eventToken = DIY.getInstance().isEspresso() ? "YOUR_ESP_ADJUST_EVENT_TOKEN" : "YOUR_SK_ADJUST_EVENT_TOKEN";
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    private void upgradeSecurityProvider() {
        // Google Play services updates the security provider in the background. On failure it
        // shows Play services' error notification for the returned code; success needs no action.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {

            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent intent) {
                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                googleApiAvailability.showErrorNotification(RegistrationActivity.this, errorCode);
            }
        });
    }
}
