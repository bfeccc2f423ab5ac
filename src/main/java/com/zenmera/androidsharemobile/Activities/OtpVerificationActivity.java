package com.zenmera.androidsharemobile.Activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.zenmera.androidsharemobile.Global.dialogs.alert.AlertHelper;
import com.zenmera.androidsharemobile.Login.Controller.OtpSubmitTask;
import com.zenmera.androidsharemobile.Login.Controller.ResendOtpTask;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchPostTask;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Utils.ConfigManager;
import orders.NotificationHelper;
import com.zenmera.genericmodule.Global.AppLogger;
import com.zenmera.genericmodule.Global.AppSession;
import app.util.NetworkUtils;
import com.zenmera.genericmodule.OTPReceivers.OTPPinReceiver;
import app.watchlist.WatchListActions;

import app.core.data.prefs.UserPrefs;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that verifies the OTP sent to the user's mobile number, either typed in or read from an
 * incoming SMS. It also receives the results of OTP submission and OTP resend.
 */
public class OtpVerificationActivity extends BaseActivity implements OTPPinReceiver.OtpPinListener, OtpSubmitTask.OtpVerifyListener, ResendOtpTask.ResendListener {

    EditText otpField;
    ImageView clearImage;
    String mobileNo;
    String countryCode;
    AlertHelper alertHelper;
    private Button verifyButton, resendButton;
    private OTPPinReceiver smsReceiver;
    private TextView titleText;
    final Handler handler = new Handler();
    private Timer timer = new Timer();
    private boolean otpFilled = false;
    boolean fetchRunning = false;
    boolean timerActive = false;
    private TimerTask resendTask;

    /**
     * The receiver is created here so it already exists when onCreate registers it and when
     * onDestroy checks it.
     */
    public OtpVerificationActivity() {
        smsReceiver = new OTPPinReceiver();
    }

    private void loadGlobalMarketWatch() {
        MarketWatchPostTask mwRequest = new MarketWatchPostTask(OtpVerificationActivity.this, 24);
        mwRequest.buildListParams("", " ");
        String url = "https://mobile.broker.example/service/watchlist/retrieveGlobalMarketWatch";
        mwRequest.setListener(new GlobalWatchlistCallback(this));
        mwRequest.runRequest(url);

        WatchListActions.loadWatchLists(this);
    }

    /**
     * Does nothing but show an alert when offline. Otherwise the loader stays up until
     * onRegistrationSuccess or onOtpError hides it.
     */
    final void submitOtp() {
        if (NetworkUtils.isConnected(this)) {
            showLoader();
            OtpSubmitTask task = new OtpSubmitTask(this, this);
            task.execute(mobileNo, otpField.getText().toString());
        } else AlertHelper.showNoNetworkAlert(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigManager.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }


    @Override
    protected void onDestroy() {
        // The receiver is registered on the application context, which outlives this activity, so
        // it has to be released here.
        if (smsReceiver != null)
            OtpReceiverHelper.unregister(smsReceiver);
        // Only the repeating task is cancelled, not the Timer. After this the task no longer runs
        // against a destroyed activity.
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigManager.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        // The SMS retriever only delivers messages that arrive after it has started, so it is
        // started before the screen is even built.
        startSmsRetriever();
        setContentView(R.layout.activity_otp_verification);
        alertHelper = new AlertHelper(this);
        TextView txtVersion = (TextView) findViewById(R.id.sharemobile_version);
        txtVersion.setText("v" + ConfigManager.getInstance().getAppVersion());
        otpField = (EditText) findViewById(R.id.editTextOtp);
        verifyButton = (Button) findViewById(R.id.btnVerifyOtp);
        resendButton = (Button) findViewById(R.id.btnResnedOtp);
        clearImage = (ImageView) findViewById(R.id.clear);
        titleText = (TextView) findViewById(R.id.title3);
        Intent intent = getIntent();
        mobileNo = intent.getStringExtra("MobileNo");
        countryCode = intent.getStringExtra("CountryCode");
        // Must come after titleText is looked up, because startTimer writes to it.
        startTimer();
        verifyButton.setOnClickListener(new VerifyClickListener(this));
        resendButton.setOnClickListener(new ResendClickListener(this));
        otpField.addTextChangedListener(new OtpTextWatcher(this));
        clearImage.setOnClickListener(new ClearClickListener(this));
        otpField.setOnClickListener(new OtpFieldClickListener(this));
        // Start SMS listener
        smsReceiver.setListener(this);
        IntentFilter filter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        getApplicationContext().registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigManager.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    public void startSmsRetriever() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new SignInSuccessListener(this));
        task.addOnFailureListener(new SignInFailureListener(this));
    }

    /**
     * First run after 500 ms, then every 15000 ms until stopTimer. A cancelled TimerTask cannot be
     * scheduled again, so each call creates a new task on the same Timer.
     */
    public void startTimer() {
        timerActive = true;
        fetchRunning = true;
        resendTask = new ResendTimerTask(this);
        titleText.setText(getString(R.string.autofetch_otp_reg_user_msg_1));
        timer.schedule(resendTask, 500, 15000);
    }

    /**
     * otpFilled is a one-shot flag. It suppresses the "msg_2" title only for the stop that follows
     * an auto-filled OTP, and is then cleared.
     */
    public void stopTimer() {
        timerActive = false;
        fetchRunning = false;
        if (resendTask != null) {
            AppLogger.logDebug("mytimer", "timer canceled");
            resendTask.cancel();
            if (!otpFilled) {
                titleText.setText(getString(R.string.autofetch_otp_reg_user_msg_2));
            }
            otpFilled = false;
        }
    }

    @Override
    public void onOtpError(String message) {
        hideLoader();
        alertHelper.showAlert(this, "Error", message, "Ok", false);
        alertHelper.setAlertListener(new OtpErrorDismissListener(this));
    }

    @Override
    public void onRegistrationSuccess() {
        hideLoader();
        if (ConfigManager.getInstance().isNotificationSupported(this)) {
            if (!UserPrefs.getInstance(this).isPushRegistered()) {
                Intent notificationIntent = new Intent(OtpVerificationActivity.this, NotificationHelper.class);
                NotificationHelper.getInstance().enqueue(OtpVerificationActivity.this, notificationIntent);
            }
        }
        AppSession.getInstance().userType = AppSession.UserType.REGUSER;
        UserPrefs.getInstance(OtpVerificationActivity.this).setMobileNo(mobileNo);
        // The session value is read back from prefs, so it matches what was just stored.
        AppSession.getInstance().mobileNo = UserPrefs.getInstance(OtpVerificationActivity.this).getMobileNo();
        AppSession.getInstance().registrationFlag = "1";
        UserPrefs.getInstance(OtpVerificationActivity.this).saveUser(mobileNo, "-1");
        UserPrefs.getInstance(OtpVerificationActivity.this).setRegistered();
        // Depends on the session mobile number being set two lines above.
        UserPrefs.getInstance(OtpVerificationActivity.this).saveUser(AppSession.getInstance().getUserCode(), AppSession.getInstance().mobileNo);
        // The watchlists are loaded only after the user has been marked registered.
        loadGlobalMarketWatch();
        ConfigManager.getInstance().refreshUserData(OtpVerificationActivity.this);
        // Show success message
        alertHelper.showAlert(OtpVerificationActivity.this, "Thank You !", "You have registered successfully.", "Ok", false);
        alertHelper.setAlertListener(new SuccessDismissListener(this));
    }

    /**
     * Auto-submits only when the trimmed OTP is exactly 6 characters. Any other length is filled
     * in and left for the user to verify. Resend is disabled either way.
     */
    @Override
    public void onOtpReceived(String otp) {
        otpField.setText(otp);
        if (otp.trim().length() == 6) {
            submitOtp();
        }
        resendButton.setAlpha(0.3f);
        resendButton.setEnabled(false);
        // Must be set before stopTimer so it keeps the title it would otherwise replace.
        otpFilled = true;
        stopTimer();
    }

    @Override
    public void onTimeout() {
        titleText.setText(getString(R.string.autofetch_otp_reg_user_msg_2));
    }

    @Override
    public void onResendResult(String errorMessage) {
        hideLoader();
        // Any value other than "success" (case-insensitive) is shown as the error text. A null
        // message is not expected here.
        if (errorMessage.equalsIgnoreCase("success")) {
            Toast.makeText(this, "OTP Resend Successful", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResendFailed(boolean responseFailed) {
        hideLoader();
        AppLogger.logError("abc", "opt resend Unsuccessful");
    }
}
