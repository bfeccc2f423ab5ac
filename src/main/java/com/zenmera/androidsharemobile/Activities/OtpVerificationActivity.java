/*
 * Runs the OTP check for a mobile number taken from the launching intent, and marks the user as
 * registered when the check succeeds. An OTP can reach the screen in two ways: the SMS Retriever
 * client plus the registered OTPPinReceiver deliver it to onOtpReceived, which auto-submits a
 * six-character code, or the user types it and taps verify. submitOtp hands the number and code to
 * OtpSubmitTask, which answers through onRegistrationSuccess or onOtpError. A repeating TimerTask
 * is started in onCreate and cancelled by stopTimer, and the flags timerActive, fetchRunning and
 * otpFilled follow it.
 */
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
import app.dialog.TradeDialogs;
import com.zenmera.androidsharemobile.Login.Controller.OtpSubmitTask;
import com.zenmera.androidsharemobile.Login.Controller.ResendOtpTask;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchPostTask;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import app.codec.AppConfig;
import com.zenmera.androidsharemobile.Notifications.Controller.NotificationTokenRegistrar;
import app.service.AppHelper2;
import app.util.LogHelper;
import app.util.UserSession;
import app.util.NetworkUtils;
import com.zenmera.genericmodule.OTPReceivers.OTPPinReceiver;
import app.watchlist.WatchListActions;

import java.util.Timer;
import java.util.TimerTask;

public class OtpVerificationActivity extends BaseActivity implements OTPPinReceiver.OtpListener, OtpSubmitTask.OtpVerifyListener, ResendOtpTask.ResendListener {

    EditText otpField;
    ImageView clearImage;
    String mobileNo;
    String countryCode;
    TradeDialogs alertHelper;
    private Button verifyButton, resendButton;
    private OTPPinReceiver smsReceiver;
    private TextView titleText;
    final Handler handler = new Handler();
    /**
     * One Timer serves the activity for its whole life; after the cancel in onDestroy,
     * java.util.Timer refuses any further schedule call.
     */
    private Timer timer = new Timer();
    /**
     * Set by onOtpReceived just before it calls stopTimer, so that stopTimer keeps the current
     * title; stopTimer then sets it back to false.
     */
    private boolean otpFilled = false;
    boolean fetchRunning = false;
    boolean timerActive = false;
    private TimerTask resendTask;

    public OtpVerificationActivity() {
        // Created here so the listener can be set and the receiver registered in onCreate, and so
        // onDestroy always has a receiver to unregister.
        smsReceiver = new OTPPinReceiver();
    }

    /**
     * Loads market-watch data once registration has succeeded. The post task sends two placeholder
     * list parameters and reports through GlobalWatchlistCallback, and the user's watch lists are
     * requested separately afterwards.
     */
    private void loadGlobalMarketWatch() {
        MarketWatchPostTask mwRequest = new MarketWatchPostTask(OtpVerificationActivity.this, 24);
        mwRequest.buildListParams("", " ");
        String url = "https://mobile.broker.example/service/watchlist/retrieveGlobalMarketWatch";
        mwRequest.setListener(new GlobalWatchlistCallback(this));
        mwRequest.runRequest(url);

        WatchListActions.loadWatchLists(this);
    }

    /**
     * With no network it only shows an alert. Otherwise it shows a progress dialog, which
     * onRegistrationSuccess or onOtpError later hides, and sends the mobile number with the
     * current field text exactly as typed.
     */
    final void submitOtp() {
        if (NetworkUtils.isNetworkConnected(this)) {
            showProgressDialog4();
            OtpSubmitTask task = new OtpSubmitTask(this, this);
            task.execute(mobileNo, otpField.getText().toString());
        } else TradeDialogs.showNoNetworkAlert(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }


    @Override
    protected void onDestroy() {
        if (smsReceiver != null)
            OtpReceiverHelper.unregister(smsReceiver);
        // The repeating task and the Timer are both cancelled. After this the task no longer runs
        // against a destroyed activity.
        stopTimer();
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        startSmsRetriever();
        setContentView(R.layout.activity_otp_verification);
        alertHelper = new TradeDialogs(this);
        TextView txtVersion = (TextView) findViewById(R.id.sharemobile_version);
        txtVersion.setText("v" + AppConfig.getInstance().getVersionName());
        otpField = (EditText) findViewById(R.id.editTextOtp);
        verifyButton = (Button) findViewById(R.id.btnVerifyOtp);
        resendButton = (Button) findViewById(R.id.btnResnedOtp);
        clearImage = (ImageView) findViewById(R.id.clear);
        titleText = (TextView) findViewById(R.id.title3);
        Intent intent = getIntent();
        mobileNo = intent.getStringExtra("MobileNo");
        countryCode = intent.getStringExtra("CountryCode");
        // Must come after titleText is looked up, because startTimer writes the first auto-fetch
        // message into it.
        startTimer();
        verifyButton.setOnClickListener(new VerifyClickListener(this));
        resendButton.setOnClickListener(new ResendClickListener(this));
        otpField.addTextChangedListener(new OtpTextWatcher(this));
        clearImage.setOnClickListener(new ClearClickListener(this));
        otpField.setOnClickListener(new OtpFieldClickListener(this));
        // Start SMS listener
        smsReceiver.setListener(this);
        // This is the broadcast action the SMS Retriever API sends, so the receiver only sees
        // matching SMS results. It is registered on the application context.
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
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    /**
     * Asks Play services to wait for one matching SMS; that SMS arrives later as the SMS_RETRIEVED
     * broadcast registered in onCreate. Success and failure of the start request go to separate
     * listener classes.
     */
    public void startSmsRetriever() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new SignInSuccessListener(this));
        task.addOnFailureListener(new SignInFailureListener(this));
    }

    public void startTimer() {
        timerActive = true;
        fetchRunning = true;
        resendTask = new ResendTimerTask(this);
        titleText.setText(getString(R.string.autofetch_otp_reg_user_msg_1));
        // The first run comes after 500 ms, then one every 15000 ms until the task is cancelled.
        // resendTask keeps only the latest task, and that is the one stopTimer cancels.
        timer.schedule(resendTask, 500, 15000);
    }

    /**
     * Cancels only the current task, not the Timer, so startTimer can schedule again. The flags
     * are cleared even when no task exists. If the code was not auto-filled, the title switches to
     * the second message.
     */
    public void stopTimer() {
        timerActive = false;
        fetchRunning = false;
        if (resendTask != null) {
            LogHelper.logInfo("mytimer", "timer canceled");
            resendTask.cancel();
            if (!otpFilled) {
                titleText.setText(getString(R.string.autofetch_otp_reg_user_msg_2));
            }
            otpFilled = false;
        }
    }

    @Override
    public void onOtpError(String message) {
        hideProgressDialog();
        alertHelper.showAlertDialog(this, "Error", message, "Ok", false);
        // The next step after the user dismisses the error is left to OtpErrorDismissListener.
        alertHelper.setOkListener(new OtpErrorDismissListener(this));
    }

    @Override
    public void onRegistrationSuccess() {
        hideProgressDialog();
        // The notification token is registered only when Play services are available and no token
        // has been saved yet.
        if (AppHelper2.getInstance().checkPlayServices(this)) {
            if (!SharedPrefs.getInstance(this).isGcmIdSaved()) {
                Intent notificationIntent = new Intent(OtpVerificationActivity.this, NotificationTokenRegistrar.class);
                NotificationTokenRegistrar.getInstance().register(OtpVerificationActivity.this, notificationIntent);
            }
        }
        // The session fields are set before the writes below, because those writes read
        // customerId, mobile and the login id back from the session. The mobile is saved to
        // preferences first, then read back into the session.
        UserSession.getInstance().loginType = UserSession.LoginType.REGUSER;
        SharedPrefs.getInstance(OtpVerificationActivity.this).setGuestMobileNo(mobileNo);
        UserSession.getInstance().mobile = SharedPrefs.getInstance(OtpVerificationActivity.this).getGuestMobileNo();
        UserSession.getInstance().customerId = "1";
        // The widget user is written twice: first with the mobile and "-1", then with the session
        // login id and mobile.
        SharedPrefs.getInstance(OtpVerificationActivity.this).saveWidgetUser(mobileNo, "-1");
        SharedPrefs.getInstance(OtpVerificationActivity.this).saveUserProfileCust(UserSession.getInstance().customerId, UserSession.LoginType.REGUSER.getValue());
        SharedPrefs.getInstance(OtpVerificationActivity.this).saveWidgetUser(UserSession.getInstance().getLoginId(), UserSession.getInstance().mobile);
        loadGlobalMarketWatch();
        AppHelper2.getInstance().fetchUserSettings(OtpVerificationActivity.this);
        // Show success message
        alertHelper.showAlertDialog(OtpVerificationActivity.this, "Thank You !", "You have registered successfully.", "Ok", false);
        alertHelper.setOkListener(new SuccessDismissListener(this));
    }

    @Override
    public void onOtpReceived(String otp) {
        // Setting the text also triggers OtpTextWatcher. Auto-submit happens only when the trimmed
        // code is exactly six characters: "123456" is sent, but "12345" only fills the field.
        otpField.setText(otp);
        if (otp.trim().length() == 6) {
            submitOtp();
        }
        // Resend is dimmed and disabled whether or not the code was submitted.
        resendButton.setAlpha(0.3f);
        resendButton.setEnabled(false);
        otpFilled = true;
        stopTimer();
    }

    @Override
    public void onTimeout() {
        // Only the title changes; the timer task keeps running.
        titleText.setText(getString(R.string.autofetch_otp_reg_user_msg_2));
    }

    @Override
    public void onResendResult(String errorMessage) {
        hideProgressDialog();
        // The match is case-insensitive, so "SUCCESS" also counts. Any other text is shown as is,
        // and the message must not be null.
        if (errorMessage.equalsIgnoreCase("success")) {
            Toast.makeText(this, "OTP Resend Successful", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResendFailed(boolean responseFailed) {
        hideProgressDialog();
        LogHelper.logError("abc", "opt resend Unsuccessful");
    }
}
