/*
 * Runs SMS one-time-code sign-in: on start it asks the server to text a code to the user name from
 * the launching intent, then checks the entered code against the token endpoint, either by a
 * direct OkHttp form post when DIY reports DSA mode or through NetworkRepository.login otherwise.
 * After a good check it gets the user from the intent JSON (registration) or from the profile
 * endpoint, then either routes at once or stores the user and starts MasterSyncIntentService. In
 * that case it waits for a "sync.progress.receiver" broadcast reaching 100 before choosing the
 * welcome, tab, activated or summary screen. The OTPViewModel's LiveData carries progress,
 * snackbar, submit and resend events back to observers here, and a 60-second CountDownTimer gates
 * the resend button.
 */
package com.cynolin.uao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import broadcast.LocalBroadcastHelper;

import com.cynolin.uao.analytics.AnalyticTextWatcher;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.analytics.TextListener;
import jp.wasabeef.blurry.Blurry;
import com.cynolin.uao.databinding.ActivityOtpverificationBinding;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.ApplicationStatusType;
import com.cynolin.uao.model.PartyPerson;
import com.cynolin.uao.model.Status;
import com.cynolin.uao.model.SystemSetting;
import com.cynolin.uao.model.User;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.sync.MasterSyncIntentService;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.ViewUtils;
import com.cynolin.uao.viewmodel.OTPViewModel;
import com.google.gson.Gson;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerificationActivity extends CommonActivity {
    private ActivityOtpverificationBinding binding;
    private Bundle bundle;
    /**
     * Extra keys and the literal "Pan" are read from the launching intent in onCreate; each is
     * applied only when its key is present.
     */
    public static String EXTRA_USERNAME = "extra_username";
    public static String EXTRA_USER_RESPONSE = "extra_user_response";
    public static String EXTRA_IS_OTP_VERIFIED = "extra_is_otp_verified";
    /**
     * These two names are SystemSetting entries removed once the master sync reports 100 percent.
     */
    public static String SFTP_CREDENTIAL = "SftpCredentials";
    public static String NETWORK_CREDENTIAL = "NetworkCredentials";
    public static String OTP_FOR_REGISTER = "extra_otp_for_registration";
    public static  String EXTRA_CUSTOMER_NAME = "extra_customer_response";
    /**
     * When true, a verified code is followed by parsing userJson instead of calling the profile
     * endpoint.
     */
    private boolean isRegistration = false;
    private String UserName = "";
    /**
     * Expected to be a JSON object whose "Result" field holds a serialized User; an empty value
     * makes registration fail with the server-error message.
     */
    private String userJson = "";
    /**
     * Passed on to WelcomeActivity under "Pan" only when non-null and non-empty.
     */
    private String panNumber = "";

    private OTPViewModel viewModel;
    /**
     * True when the launcher says the code is already verified, in which case onCreate does not
     * request a new code.
     */
    private boolean isValidUser;
    private String customerName;

    private ViewGroup viewGroup;
    /**
     * Replaced on every resend; onDestroy cancels whichever timer is current.
     */
    private CountDownTimer countDownTimer;
    private boolean isResendOTP = false;
    /**
     * Set on each tick and cleared in onFinish, so a resend can tell whether the old timer must be
     * cancelled first.
     */
    private boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_otpverification);
        // The background image is decoded once and drawn blurred and darkened by a translucent
        // black tint into imgBg.
        final Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.panbank_image);
        Blurry.with(this)
                .radius(7)
                .sampling(8)
                .color(Color.argb(177, 0, 0, 0))
                .animate(0)
                .from(bmp)
                .into(binding.imgBg);

        // Missing extras leave the field defaults: empty strings, false flags and a null
        // customerName.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if(bundle.containsKey(OTP_FOR_REGISTER))
                isRegistration = bundle.getBoolean(OTP_FOR_REGISTER);
            if(bundle.containsKey(EXTRA_USERNAME))
                UserName = bundle.getString(EXTRA_USERNAME, "");
            if(bundle.containsKey(EXTRA_CUSTOMER_NAME))
                customerName = bundle.getString(EXTRA_CUSTOMER_NAME);
            if(bundle.containsKey(EXTRA_USER_RESPONSE))
                userJson = bundle.getString(EXTRA_USER_RESPONSE,"");
            if(bundle.containsKey(EXTRA_IS_OTP_VERIFIED))
                isValidUser = bundle.getBoolean(EXTRA_IS_OTP_VERIFIED,false);
            if(bundle.containsKey("Pan"))
                panNumber = bundle.getString("Pan");
        }
        // The view model must exist and hold the user name before callResend, which reads both
        // getUserName and showProgress.
        viewModel = new OTPViewModel();
        binding.setVm(viewModel);
        viewModel.setRegistration(isRegistration);
        viewModel.setUserName(UserName);
        viewModel.setUserJson(userJson);
        
        // Observers are attached after this call; LiveData hands the latest showProgress value to
        // an observer when it becomes active, so the progress dialog still appears.
        if(!isValidUser)
            callResend(false);
        setupLiveDataComponents();
        countDownTimer();
    }

    /**
     * Posts to the GenerateOTP endpoint with the user name and the Sms channel in the query string
     * and an empty body. It toggles showProgress around the call, and every code path shows a
     * toast or message. isfromLogin only controls whether isResend is cleared; the calls shown
     * pass false.
     */
    private void callResend(final boolean isfromLogin) {
        if(InternetUtils.getInstance(this).available()) {
            viewModel.showProgress.setValue(true);
            try {
                String   CLIENT_ID = DIYConfig.STS_END_POINT_API + "User/GenerateOTP?";
                // Encoding keeps characters such as + and @ from breaking the query; for example
                // "a+b@x" becomes "a%2Bb%40x".
                String userNameParam = "username=" + URLEncoder.encode(viewModel.getUserName(), "UTF-8");
                String url = CLIENT_ID + userNameParam + "&channel=Sms";
                NetworkRepository.getInstance(OTPVerificationActivity.this).post(url, "", new IConnectionListener() {
                    @Override
                    public void onFailure(Call request, NetworkResponse response) {
                        viewModel.showProgress.setValue(false);
                        ViewUtils.showToast(getResources().getString(R.string.uao_alert_server_error));
                    }
                    @Override
                    public void onResponse(Call request, NetworkResponse response) {
                        viewModel.showProgress.setValue(false);
                        // Set on any response, successful or not.
                        isResendOTP = true;
                        if (response.isSuccess()) {
                            if(!isfromLogin) viewModel.isResend.set(false);
                            ViewUtils.showToast(getResources().getString(R.string.uao_resend_sms));
                        } else {
                            ViewUtils.showToast(getResources().getString(R.string.uao_alert_server_error));
                        }
                    }
                });
            }catch (Exception e){
                viewModel.showProgress.setValue(false);
                viewModel.isValid.set(true);
                viewModel.snackBarMessage.setValue(getResources().getString(R.string.uao_alert_server_error));
            }
        }else{
            // With no connection nothing is sent and the timer started by the caller still runs.
            showMsg(getResources().getString(R.string.uao_alert_offline));
        }
    }

    /**
     * Wires the view model's events to this screen. The snackbar shows text, submit starts
     * verification, showProgress drives the dialog and backPressed closes the screen. sendOTP
     * restarts the resend cycle, and typing in otpEdit is reported for analytics.
     */
    private void setupLiveDataComponents() {
        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A null message is ignored, so the observer can be given null without showing an
                // empty message.
                if(s != null)
                    showMsg(s);
            }
        });

        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSubmit) {
                if(isSubmit) {
                    // Both 4- and 6-character codes are accepted; a 5-character code shows
                    // lang_enter_otp and leaves submit true.
                    if (viewModel.getTokenCode() != null && (viewModel.getTokenCode().length() == 6 || viewModel.getTokenCode().length() == 4)) {
                        hideKeypad();
                        onVerifyClick();
                        ((CommonViewModel) viewModel).submit.setValue(false);
                    } else{
                       viewModel.snackBarMessage.setValue(getString(R.string.lang_enter_otp));
                    }
                }
            }
        });

        viewModel.showProgress.observe(OTPVerificationActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showProgress) {
                if(showProgress) {
                    showProgressDialog();
                }else{
                    dismissProgressDialog();
                }
            }
        });
        // Any value, true or false, finishes the activity.
        viewModel.backPressed.observe(OTPVerificationActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                finish();
            }
        });

        // The event name is set once here; the logger is sent on every resend.
        GA4Logger resendOtpLogger = viewModel.getBaseLogger();
        resendOtpLogger.setLogEventName("personal_details_resend_mobile_otp");
        viewModel.sendOTP.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSend) {

                if(isSend) {
                    // Cancelling first stops the old timer from ticking alongside the new one and
                    // flipping the button state.
                    if(isRunning) {
                        if(countDownTimer != null)
                        countDownTimer.cancel();
                    }
                    // Clears any earlier locked-out or wrong-code error before the new code is
                    // requested.
                    binding.txtError.setVisibility(View.GONE);
                    onResendClick();
                    countDownTimer();

                    resendOtpLogger.send();
                    // Reset so the same true value is not handled again.
                    viewModel.sendOTP.setValue(false);
                }
            }
        });

        GA4Logger analyticsLogger = viewModel.getBaseLogger();
        analyticsLogger.setLogEventName("personal_details_mobile_otp_form_field");
        // For analytics only a 6-character text counts as valid, even though submit also accepts 4
        // characters; the other TextListener callbacks do nothing.
        binding.otpEdit.addTextChangedListener(new AnalyticTextWatcher(analyticsLogger, new TextListener() {
            @Override
            public boolean isValidText(@NonNull CharSequence s) {
                return s.toString().length() == 6;
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        }));
    }

    /**
     * Repeats the 4-or-6 length check, then sends the otp-grant form with the code, user name and
     * scope. The DSA path reads only the HTTP status, while the other path goes through
     * NetworkRepository.login with a refresh-token form. Success continues with userJson for
     * registration or with getUserInfo; failures end the progress dialog and set isValid or show
     * an error.
     */
    private void onVerifyClick() {
        if (viewModel.getTokenCode() != null && (viewModel.getTokenCode().length() == 6 || viewModel.getTokenCode().length() == 4)) {
            if (InternetUtils.getInstance(this).available()) {
                viewModel.showProgress.setValue(true);
                try {

                    // LinkedHashMap keeps insertion order, so the form fields are added in the
                    // order written.
                    LinkedHashMap<String, String> values = new LinkedHashMap<>();
                    values.put("client_id", "YOUR_CLIENT_ID");
                    values.put("client_secret", "YOUR_CLIENT_SECRET");
                    values.put("grant_type", "otp");
                    values.put("code", viewModel.getTokenCode());
                    values.put("username", viewModel.getUserName());
                    values.put("channel", "Sms");
                    values.put("scope", "openid profile gravithy.onboard.api gravithy.onboard.odata offline_access api.user mobiliteam.services");

                    // Only the login path receives these refresh-token fields; the DSA path
                    // ignores them.
                    LinkedHashMap<String, String> refreshTokens = new LinkedHashMap<>();
                    refreshTokens.put("grant_type", "refresh_token");
                    refreshTokens.put("client_id", "YOUR_CLIENT_ID");
                    refreshTokens.put("client_secret", "YOUR_CLIENT_SECRET");

                    if(DIY.getInstance().isDSA()) {
                        FormBody.Builder builder = new FormBody.Builder();
                        for (String key : values.keySet()) {
                            String value = values.get(key);
                            // A null value would throw here and land in the outer catch, which
                            // shows the server-error message.
                            builder.add(key, Objects.requireNonNull(value));
                        }
                        FormBody requestBody = builder.build();

                        Request.Builder request = new Request.Builder()
                                .url(DIYConfig.STS_END_POINT)
                                .post(requestBody);
                        // OkHttp runs callbacks off the main thread, and LiveData.setValue must
                        // run on the main thread, so each result is posted through this Handler.
                        Handler handler = new Handler(Looper.getMainLooper());
                        NetworkRepository.getInstance(this).requestNewClient().newCall(request.build()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewModel.showProgress.setValue(false);
                                        viewModel.snackBarMessage.setValue(Objects.requireNonNull(getContext()).getResources().getString(R.string.uao_alert_server_error));
                                    }
                                });
                            }
                            @Override
                            public void onResponse(Call call, final Response response) throws IOException {
                                // Only the status code is kept, so the response can be closed
                                // before the main-thread work runs.
                                final int code = response.code();
                                response.close();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewModel.showProgress.setValue(false);
                                        if (NetworkRepository.validate(NetworkRepository.NetworkHttpMethod.GET, code)) {
                                            // In the DSA path registration goes straight to the
                                            // dashboard, with no database write or sync.
                                            if(isRegistration) {
                                                if(userJson != null && userJson.length() > 0){
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(userJson);
                                                        String user = jsonObject.getString("Result");
                                                         DIYGlobals.user = new Gson().fromJson(user, User.class);
                                                        showDashboard();
                                                    }catch (Exception e){
                                                        viewModel.snackBarMessage.setValue(Objects.requireNonNull(getContext()).getResources().getString(R.string.uao_alert_server_error));
                                                    }
                                                }else{
                                                    viewModel.snackBarMessage.setValue(Objects.requireNonNull(getContext()).getResources().getString(R.string.uao_alert_server_error));
                                                }
                                            }else {
                                                getUserInfo();
                                            }
                                        } else {
                                            viewModel.snackBarMessage.setValue(Objects.requireNonNull(getContext()).getResources().getString(R.string.lang_alert_otp_error));
                                        }
                                    }
                                });
                            }
                        });
                    }else{
                        NetworkRepository.getInstance(OTPVerificationActivity.this).login(DIYConfig.STS_END_POINT, values, refreshTokens, null, new IConnectionListener() {
                            @Override
                            public void onFailure(Call request, NetworkResponse response) {
                                // Logs the response success flag under the listener class's simple
                                // name.
                                Log.i(this.getClass().getSimpleName(), response.isSuccess() + "");
                                viewModel.showProgress.setValue(false);
                                viewModel.isValid.set(true);
                                try {
                                    JSONObject obj = new JSONObject(response.getErrorMsg());
                                    // The error body is parsed as JSON. LOCKED_OUT shows the
                                    // attempt-limit text and invalid_request shows the wrong-code
                                    // text; any other error only sets isValid and hides the
                                    // dialog.
                                    if (obj.has("error") && obj.getString("error").equalsIgnoreCase("LOCKED_OUT")) {
                                        binding.txtError.setVisibility(View.VISIBLE);
                                        binding.txtError.setText(getResources().getString(R.string.otp_limit_error));
                                    } else if (obj.has("error") && obj.getString("error").equalsIgnoreCase("invalid_request")) {
                                        binding.txtError.setVisibility(View.VISIBLE);
                                        binding.txtError.setText(getResources().getString(R.string.lang_alert_otp_error));
                                    }
                                } catch (JSONException ex) {
                                    Log.e("error", ex.getMessage() + "");
                                }
                            }
                            @Override
                            public void onResponse(Call request, NetworkResponse response) {
                                // The progress dialog stays up on success, because the next step,
                                // sync or profile fetch, hides it.
                                if (response.isSuccess()) {
                                    if (isRegistration) {
                                        if(userJson != null && userJson.length() > 0){
                                            try {
                                                JSONObject jsonObject = new JSONObject(userJson);
                                                String user = jsonObject.getString("Result");
                                                DIYGlobals.user = new Gson().fromJson(user, User.class);
                                                // The user and, when present, its PartyPerson are
                                                // written before the sync starts. The dialog then
                                                // stays up until the receiver sees progress 100.
                                                DIY.getInstance().getDatabaseRepository().update(User.class, DIYGlobals.user );
                                                if( DIYGlobals.user.getPartyPerson() != null)
                                                    DIY.getInstance().getDatabaseRepository().createOrUpdate(PartyPerson.class, DIYGlobals.user.getPartyPerson());
                                                startSync();
                                            } catch (Exception e) {
                                                viewModel.showProgress.setValue(false);
                                                viewModel.snackBarMessage.setValue(Objects.requireNonNull(getContext()).getResources().getString(R.string.uao_alert_server_error));
                                            }
                                        }else{
                                            viewModel.showProgress.setValue(false);
                                            viewModel.snackBarMessage.setValue(Objects.requireNonNull(getContext()).getResources().getString(R.string.uao_alert_server_error));
                                        }
                                    } else {
                                        getUserInfo();
                                    }
                                } else {
                                    viewModel.showProgress.setValue(false);
                                    viewModel.isValid.set(true);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    viewModel.showProgress.setValue(false);
                    viewModel.isValid.set(true);
                    viewModel.snackBarMessage.setValue(Objects.requireNonNull(getContext()).getResources().getString(R.string.uao_alert_server_error));
                }
            } else {
                viewModel.snackBarMessage.setValue(Objects.requireNonNull(getContext()).getResources().getString(R.string.uao_alert_offline));
            }
        }else{
            ViewUtils.showToast(getResources().getString(R.string.lang_alert_otp_error));
        }

    }

    /**
     * Loads the profile as a User into DIYGlobals.user. Outside DSA mode it stores the user and
     * PartyPerson and starts the sync. In DSA mode it goes straight to fetchApplication. A null
     * user opens a dialog whose confirm action calls openRegisterPage.
     */
    private void getUserInfo() {
        if(InternetUtils.getInstance(this).available())
        {
            try{
                NetworkRepository.getInstance(this).get(User.class, DIYConfig.getProfileUrl(), new IConnectionListener() {
                    @Override
                    public void onFailure(Call request, NetworkResponse response) {
                        viewModel.isValid.set(true);
                        viewModel.showProgress.setValue(false);
                        try {
                            JSONObject obj = new JSONObject(response.getErrorMsg());
                            // Only an "Error" field in the error body is shown; other bodies leave
                            // no message.
                            if(obj.has("Error"))
                                viewModel.snackBarMessage.setValue(obj.getString("Error"));

                        } catch (JSONException ex)
                        {
                            Log.e("error",ex.getMessage()+"");
                        }
                    }

                    @Override
                    public void onResponse(Call request, NetworkResponse response) {

                        if(response.isSuccess()) {

                            try {
                                 // The repository was asked for User.class, so the parsed response
                                 // is cast to User; a wrong type throws and the catch below shows
                                 // the server error.
                                 DIYGlobals.user = (User) response.getResponse();
                                if( DIYGlobals.user != null ) {
                                    if( !DIY.getInstance().isDSA()) {
                                        DIY.getInstance().getDatabaseRepository().createOrUpdate(User.class,  DIYGlobals.user);
                                        if(DIYGlobals.user.getPartyPerson() != null)
                                            DIY.getInstance().getDatabaseRepository().createOrUpdate(PartyPerson.class,  DIYGlobals.user.getPartyPerson());
                                        startSync();
                                    }else{
                                        fetchApplication();
                                    }
                                }
                                else{
                                    viewModel.isValid.set(true);
                                    viewModel.showProgress.setValue(false);
                                    // The message string comes from the DIY application context
                                    // rather than from this activity.
                                    showFailureAlert(DIY.getInstance().getContext().getResources().getString(R.string.failed_profile_error_msg), new UIDialogListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {
                                            dialogInterface.dismiss();
                                        }

                                        @Override
                                        public void onSuccess(DialogInterface dialogInterface) {
                                            dialogInterface.dismiss();
                                            openRegisterPage();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                viewModel.isValid.set(true);
                                viewModel.showProgress.setValue(false);
                                viewModel.snackBarMessage.setValue( Objects.requireNonNull(getContext()).getResources().getString(R.string.uao_alert_server_error));

                            }
                        } else {
                            viewModel.isValid.set(true);
                            viewModel.showProgress.setValue(false);
                            viewModel.snackBarMessage.setValue(Objects.requireNonNull(getContext()).getResources().getString(R.string.uao_alert_server_error));
                        }
                    }
                });
            }
            catch (Exception e){}
        } else {
            // Offline: the progress dialog is hidden here, since a caller such as onVerifyClick
            // may have shown it.
            viewModel.showProgress.setValue(false);
            viewModel.snackBarMessage.setValue(Objects.requireNonNull(getContext()).getResources().getString(R.string.uao_alert_offline));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating binding views after the activity is
        // gone.
        if(countDownTimer != null)
        countDownTimer.cancel();
    }

    //Broadcast message from MasterSync Service is received on this broadcast receiver
    private final BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, and only exactly 100 triggers the final step;
            // intermediate values do nothing.
            int progress = intent.getIntExtra("syncProgress", 0);
            if (progress == 100) {
                // Both stored credential entries are removed before moving on.
                SystemSetting.deleteSetting(NETWORK_CREDENTIAL);
                SystemSetting.deleteSetting(SFTP_CREDENTIAL);
                viewModel.showProgress.setValue(false);
                GA4Logger analyticLogger = viewModel.getBaseLogger();
                analyticLogger.setUserType("na");
                analyticLogger.setLogEventName("personal_details_submit_mobile_otp");
                analyticLogger.send();

                // Non-registration sign-in looks up an existing application; registration goes to
                // the dashboard.
                if(!isRegistration) {
                    fetchApplication();
                } else
                    showDashboard();
            }
        }
    };




    /**
     * CLEAR_TOP with SINGLE_TOP reuses a WelcomeActivity already in the task and drops the screens
     * above it; finish also removes this screen.
     */
    private void showDashboard() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(panNumber != null && !panNumber.equals(""))
            intent.putExtra("Pan", panNumber);

        startActivity(intent);
        finish();
    }



    @Override
    protected int getPrimaryColor() {
        int primaryColor;
        // In Espresso mode the resend button is colored with the Espresso primary color, otherwise
        // with the default one.
        if(DIY.getInstance().isEspresso())
            primaryColor = R.color.uao_espresso_colorPrimary;
        else
            primaryColor = R.color.uao_colorPrimary;
        return ContextCompat.getColor(this, primaryColor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is attached only between
        // onResume and onPause.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(syncProgressReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Broadcaster for getting message from MasterSync Service
        LocalBroadcastHelper.getInstance(this).registerReceiver(syncProgressReceiver, new IntentFilter("sync.progress.receiver"));

        // The screen-view event is logged on the first resume only, because the flag is cleared
        // right after sending.
        if(viewModel.screenViewEvent.get()) {
            screenEventLogger(viewModel.getBaseLogger());
            viewModel.screenViewEvent.set(false);
        }
    }

    /**
     * The keyboard is hidden before the request so the result toast is not covered.
     */
    private void onResendClick() {
        hideKeypad();
        callResend(false);
    }

    /**
     * Sync progress comes back through syncProgressReceiver, not through this call.
     */
    private void startSync() {
        Intent syncIntent = new Intent(this, MasterSyncIntentService.class);
        startService(syncIntent);
    }

    private void countDownTimer() {
        // Runs for 60 seconds with a tick each second, and each tick shows whole seconds left.
        countDownTimer =  new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                isRunning = true;
                binding.countDown.setVisibility(View.VISIBLE);
                binding.countDown.setTextColor(getResources().getColor(R.color.White));
                binding.countDown.setText(millisUntilFinished / 1000 + " seconds remaining");

                // The resend button stays disabled while more than 40 seconds remain, that is, for
                // the first 20 seconds. For example, 45000 ms left shows "45 seconds remaining"
                // with the button disabled. At 40000 ms, 40 is not above 40, so the button turns
                // on.
                if ((millisUntilFinished / 1000) > 40){
                   binding.resendOtp.setBackgroundColor(getResources().getColor(R.color.uao_disabled_button_sk));
                    binding.resendOtp.setEnabled(false);
                }
                else {
                  binding.resendOtp.setBackgroundColor(getPrimaryColor());
                    binding.resendOtp.setEnabled(true);

                }
            }

            public void onFinish() {
                isRunning = false;
                // At the end the button is on and the countdown text is hidden until the next
                // resend restarts the timer.
                binding.resendOtp.setBackgroundColor(getPrimaryColor());
                binding.countDown.setVisibility(View.GONE);
                binding.resendOtp.setEnabled(true);
            }

        }.start();
    }

    /**
     * Loads applications from DIYGlobals' URL and class name and takes the first one as
     * DIYGlobals.application. It opens the matching stepper screen, or the dashboard when the list
     * is empty. An exception while starting the request only hides the dialog, with no message.
     */
    private void fetchApplication(){
        try {

            String applicationURL = DIYGlobals.getApplicationURL();
            viewModel.showProgress.setValue(true);
            NetworkRepository.getInstance(OTPVerificationActivity.this).getAll(DIYGlobals.getClassName(), applicationURL, new IConnectionListener() {
                @Override
                public void onFailure(Call request, NetworkResponse response) {
                    viewModel.showProgress.setValue(false);
                    viewModel.snackBarMessage.setValue(getString(R.string.lang_alert_server_error));
                }

                @Override
                public void onResponse(Call request, NetworkResponse response) {
                    viewModel.showProgress.setValue(false);
                    if (response.isSuccess()) {

                        List<Application> applicationList = (List<Application>) response.getResponse();

                        // Only the first application in the list is used; any others are ignored.
                        if(applicationList.size() > 0) {
                             DIYGlobals.application = applicationList.get(0);
                            showStepperActivity();
                         }else {
                             showDashboard();
                        }

                    } else {
                        viewModel.snackBarMessage.setValue(getString(R.string.lang_alert_server_error));
                    }
                }
            });
        }catch (Exception e) {
            viewModel.showProgress.setValue(false);
        }
    }

    /**
     * Routes on the application's status ID. New opens UAOTabActivity with the application ID,
     * AccountOpened opens UAOActivatedActivity, and any other status opens UAOSummaryActivity.
     */
    private void showStepperActivity(){
        Application application =DIYGlobals.getApplication();
        Status incompleteStatus = ApplicationStatusType.New.getStatus();
        Status completeStatus = ApplicationStatusType.AccountOpened.getStatus();
        if (application.getStatusID() == incompleteStatus.getID()) {
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to this
            // screen even though it never calls finish.
            startActivity(new Intent(this, UAOTabActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(AppStepperActivity.EXTRA_APPLICATION_ID, application.getID()));
        } else if (application.getStatusID() == completeStatus.getID()) {
            startActivity(new Intent(this, UAOActivatedActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            startActivity(new Intent(this, UAOSummaryActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
