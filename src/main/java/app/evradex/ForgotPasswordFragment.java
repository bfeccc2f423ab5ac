/*
 * Runs a three-step password reset screen. The user enters a login id to request a one-time code,
 * confirms that code, then enters a new password. Each step hides one layout and shows the next.
 * All three server calls go through ForgotPasswordTask, with a step byte of 0, 1 or 2 and an
 * anonymous listener whose callbacks move the screen forward or report errors. Sending a code
 * starts an SMS retriever whose receiver fills in the code field, and a handler-driven countdown
 * keeps the resend link disabled for about 30 seconds. The isOtpVerified flag returned by the
 * first call is echoed in the verify call, and the SMS receiver is unregistered in onDestroy.
 */
package app.evradex;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.OTPReceivers.OTPPinReceiver;

import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.util.ViewUtils2;

import java.util.LinkedHashMap;

import app.dialog.TradeDialogs;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import app.dialogs.DialogBoxes;

import app.service.AppHelper2;

import app.codec.AppConfig;

import analytics.FirebaseTracker;

/**
 * Serves as the click listener for the resend link and as the OTP listener that the shared SMS
 * receiver calls back with a parsed code.
 */
public class ForgotPasswordFragment extends Fragment implements View.OnClickListener, OTPPinReceiver.OtpListener {
    // Step 1: Login Id input
    private CustomEdittext loginIdInput;
    private CustomButton generateOtpButton;
    /**
     * Container for the first step; showOtpStep hides it once a code has been sent.
     */
    private LinearLayout generateOtpLayout;

    // Step 2: OTP input
    private CustomEdittext otpLoginIdInput;
    /**
     * Login id shown in the OTP step; both verifyOtp and the resend link read the id from this
     * field, not from loginIdInput.
     */
    private CustomEdittext otpInput;
    private CustomButton confirmOtpButton;
    private CustomButton submitPassButton;
    private CustomTextView resendOtpText;
    /**
     * Shown by showOtpStep and hidden again by showPasswordStep, so only one step is on screen at
     * a time.
     */
    private LinearLayout enterOtpLayout;

    // Step 3: Password input
    private LinearLayout passwordLayout;
    /**
     * Filled by showPasswordStep with the verified login id; the submit button sends this field's
     * text in the reset request.
     */
    private CustomEdittext passLoginIdInput;
    private CustomEdittext memPassInput;
    private CustomEdittext confirmMemPassInput;
    private ImageView memPassEyeIcon;
    private ImageView confirmMemPassEyeIcon;
    private LinearLayout memPassLayout;
    private CustomEdittext tradePassInput;
    private CustomEdittext confirmTradePassInput;
    private ImageView tradePassEyeIcon;
    private ImageView confirmTradePassEyeIcon;
    private LinearLayout tradePassLayout;
    private CustomTextView passwordGuideText;

    private View rootView;
    private CustomTextView changeTitleText;

    private ImageView qnMarkIcon;
    /**
     * Seconds left before resend is allowed. showOtpStep resets it to 30 and resendTimer counts it
     * down, stopping once it drops below zero.
     */
    private long resendCountdown = 30;  // Countdown starts at 30 seconds
    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * fragment; resendTimer updates views from it.
     */
    private Handler handler = new Handler();

    /**
     * Assigned in onCreateView and re-posted by itself each second; showOtpStep checks it for null
     * before starting the countdown.
     */
    private Runnable resendTimer;

    /**
     * One receiver instance, so the object registered in registerSmsReceiver is the same one
     * onDestroy unregisters.
     */
    private OTPPinReceiver otpReceiver = new OTPPinReceiver();
    /**
     * Prevents a second registration, because registerSmsReceiver runs from onCreateView and again
     * after each code is sent.
     */
    private boolean isReceiverRegistered = false;
    /**
     * Time of the last accepted Generate OTP tap, in SystemClock.elapsedRealtime milliseconds;
     * taps less than 1000 ms after it are dropped.
     */
    private long lastClickTime = 0;
    /**
     * Set from the request-OTP response and sent back as a short 1 or 0 in the verify request.
     */
    private boolean isOtpVerified = false;

    /**
     * Shared entry point for the first request and for resend. It checks connectivity before
     * calling requestOtp and otherwise shows the no-network alert. Exceptions are logged rather
     * than thrown, so a tap handler cannot crash the screen.
     */
    private void sendOtp(String loginId){
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                requestOtp(loginId);
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Step-2 call that sends the membership and trading passwords together with the isFlag value
     * from validatePasswords. The listener turns the two status strings it gets back into a single
     * result dialog.
     */
    private void submitPasswordReset(String loginId, String mPassword, String tPassword, short isFlag) {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {

                // The request id is the device id, the literal -GUEST|, then the app version name.
                // It is built the same way in all three calls and passed both inside the map and
                // to the task.
                String requestId = AppHelper2.getInstance().getDeviceId(getActivity())+"-GUEST|"+ AppHelper2.getInstance().getVersionName();

                // LinkedHashMap keeps insertion order, so the task receives the fields in the
                // order they are put here.
                LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
                requestMap.put("sip", AppConfig.getInstance().ipAddress);
                requestMap.put("pid", String.valueOf(MobileAppType.MOBILE_AND.toValue()));
                requestMap.put("loginId", loginId);
                requestMap.put("cc", String.valueOf(MobileAppType.MOBILE_AND.toValue()));
                requestMap.put("cip", AppHelper2.getInstance().getIpAddress());
                requestMap.put("mPWD", mPassword);
                requestMap.put("trPWD", tPassword);
                // isFlag goes in as a boxed Short, unlike pid and cc, which are stored as strings.
                requestMap.put("isFlag", isFlag);
                requestMap.put("reqId", requestId);

                // Step byte 2 selects the reset call. This is the only call site that uses the
                // constructor which also takes isFlag.
                ForgotPasswordTask forgotPasswordTask = new ForgotPasswordTask(getActivity(), (byte) 2, requestMap, isFlag, requestId, new ForgotPasswordTask.ForgotPasswordListener() {
                    @Override
                    public void onOtpSent(boolean isOtpVerified, String nextPageURL) {
                    }

                    @Override
                    public void onPasswordChanged(String membershipPwdStatus, String tradingPwdStatus, int failedType) {
                        LogHelper.logError("abc", " FORGOT_PWD_UPDATE successed");
                        AppHelper2.getInstance().hideProgress();
                        // Passing true as the close argument makes the OK button leave the screen;
                        // false keeps the user here to try again.
                        if (failedType == 0) {
                            if (membershipPwdStatus.equalsIgnoreCase("true")) {
                                showResultDialog("Your membership password has been reset.", true);
                            } else {
                                showResultDialog(membershipPwdStatus, false);
                            }
                        } else if (failedType==1) {
                            if (tradingPwdStatus.equalsIgnoreCase("true")) {
                                showResultDialog("Your trading password has been reset.", true);
                            } else {
                                showResultDialog(tradingPwdStatus, false);
                            }
                        }else {
                            // Example: membership true and trading status X produce the text
                            // "membership password has been reset", And, X, with close set to
                            // true. The screen therefore closes when either password succeeded,
                            // and stays open only when neither status is true.
                            if (membershipPwdStatus.equalsIgnoreCase("true") && tradingPwdStatus.equalsIgnoreCase("true")) {
                                showResultDialog("Your membership and trading password has been reset.", true);
                            } else if (membershipPwdStatus.equalsIgnoreCase("true") && !tradingPwdStatus.equalsIgnoreCase("true")) {
                                showResultDialog("Your membership password has been reset\nAnd\n" + tradingPwdStatus, true);
                            } else if (!membershipPwdStatus.equalsIgnoreCase("true") && tradingPwdStatus.equalsIgnoreCase("true")) {
                                showResultDialog("Your trading password has been reset\nAnd\n" + membershipPwdStatus, true);
                            } else {
                                showResultDialog(membershipPwdStatus + "\nAnd\n" + tradingPwdStatus, false);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorCode) {
                        LogHelper.logError("abc", " FORGOT_PWD_UPDATE failed");
                        AppHelper2.getInstance().hideProgress();
                        if (errorCode.equals("connection_timeout")) {
                            AppHelper2.getInstance().showToast(getActivity(), ErrorCode.ERR_CODE_CONNECTION_TIMEOUT.getErrDescription(), 0);
                        } else if (errorCode.equalsIgnoreCase(ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription())) {
                            // For any other host, a system-unreachable error produces no message
                            // at all.
                            if (getActivity() != null && getActivity() instanceof LoginActivity) {
                                DialogBoxes messageDialogs = new DialogBoxes(getActivity());
                                messageDialogs.showSingleButtonAlert("Alert", ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription(), "OK", true);
                            }
                        } else if (errorCode.contains("Authentication failure, please")){
                            Toast.makeText(getActivity(), errorCode, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Something went wrong.\nPlease try again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onVerified() {
                    }
                });
                // Shown before execute; onPasswordChanged and onError in this listener each hide
                // it again.
                AppHelper2.getInstance().showProgress(getActivity(), true);
                forgotPasswordTask.execute();
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Step-1 call that checks the typed or auto-filled code. On onVerified it moves to the
     * password step with the same login id; on onError it shows the reason.
     */
    private void verifyOtp(String loginId, String otp) {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {

                String requestId = AppHelper2.getInstance().getDeviceId(getActivity())+"-GUEST|"+ AppHelper2.getInstance().getVersionName();

                LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
                requestMap.put("loginId", loginId);
                requestMap.put("IpAddress", AppConfig.getInstance().ipAddress);
                requestMap.put("otp", otp);
                // Comes from the flag the request-OTP response set; it is still false if no such
                // response has arrived.
                requestMap.put("isVerified", isOtpVerified ? (short) 1 : (short) 0);
                requestMap.put("reqId", requestId);

                ForgotPasswordTask forgotPasswordTask = new ForgotPasswordTask(getActivity(), (byte) 1, requestMap, requestId, new ForgotPasswordTask.ForgotPasswordListener() {
                    @Override
                    public void onOtpSent(boolean isOtpVerified, String nextPageURL) {
                    }

                    @Override
                    public void onPasswordChanged(String membershipPwdStatus, String tradingPwdStatus, int failedType) {

                    }

                    @Override
                    public void onError(String errorCode) {
                        LogHelper.logError("abc", " FORGOT_PWD_VERIFY_OTP failed");
                        AppHelper2.getInstance().hideProgress();
                        // The null-or-empty check runs first, so the equals calls below never
                        // receive null.
                        if (TextUtils.isEmpty(errorCode)) {
                            Toast.makeText(getActivity(), "Something went wrong.\nPlease try again", Toast.LENGTH_SHORT).show();
                        } else if (errorCode.equals("connection_timeout")) {
                            AppHelper2.getInstance().showToast(getActivity(), ErrorCode.ERR_CODE_CONNECTION_TIMEOUT.getErrDescription(), 0);
                        } else if (errorCode.equalsIgnoreCase(ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription())) {
                            if (getActivity() != null && getActivity() instanceof LoginActivity) {
                                DialogBoxes messageDialogs = new DialogBoxes(getActivity());
                                messageDialogs.showSingleButtonAlert("Alert", ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription(), "OK", true);
                            }
                        } else {
                            // Any other non-empty code is assumed to be readable text and is shown
                            // as is.
                            Toast.makeText(getActivity(), errorCode, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onVerified() {
                        LogHelper.logError("abc", " FORGOT_PWD_VERIFY_OTP successed");
                        AppHelper2.getInstance().hideProgress();
                        // loginId is the value captured when verify was called; the field is not
                        // read again.
                        showPasswordStep(loginId);
                    }
                });
                AppHelper2.getInstance().showProgress(getActivity(), true);
                forgotPasswordTask.execute();
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Swaps the OTP layout for the password layout, makes sure the membership section is visible,
     * and copies the verified login id into the password step's field.
     */
    private void showPasswordStep(String loginId) {
        enterOtpLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.VISIBLE);
        memPassLayout.setVisibility(View.VISIBLE);
        passLoginIdInput.setText(loginId);
    }

    // Invalid when there is no special character, no digit or no letter
    private boolean isPasswordInvalid(String password) {
        // Example: Abcdefg1 has letters and a digit but none of the listed symbols, so it is
        // invalid, while Abcdef1! passes. Characters missing from the list, such as a pipe, a
        // backslash or a space, do not count as special, and the letter test accepts only ASCII
        // a-z and A-Z.
        return !(password.contains("!") || password.contains("@") || password.contains("#") || password.contains("$") ||
                password.contains("%") || password.contains("^") || password.contains("&") || password.contains("*") ||
                password.contains("_") || password.contains(".") || password.contains("?") || password.contains("<") ||
                password.contains(">") || password.contains("'") || password.contains("\"") || password.contains(":") ||
                password.contains(";") || password.contains(")") || password.contains("(") || password.contains("}") ||
                password.contains("{") || password.contains("[") || password.contains("]") || password.contains("/") ||
                password.contains("+") || password.contains("-") || password.contains(",") || password.contains("=") ||
                password.contains("`") || password.contains("~")) || !password.matches(".*\\d+.*") ||
                !password.matches(".*[a-zA-Z]+.*");
    }

    /**
     * Stops at the first lowercase char. Character.isLowerCase also accepts non-ASCII lowercase
     * letters, unlike the ASCII-only letter test in isPasswordInvalid. An empty string returns
     * false.
     */
    private boolean hasLowerCase(String password) {
        for (int c = 0; c < password.length(); c++) {
            if (Character.isLowerCase(password.charAt(c))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasLowerCase using Character.isUpperCase, so an accented capital also counts;
     * an empty string returns false.
     */
    private boolean hasUpperCase(String password) {
        for (int c = 0; c < password.length(); c++) {
            if (Character.isUpperCase(password.charAt(c))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Step-0 call that asks the server to send a code. It has no connectivity check of its own, so
     * callers reach it through sendOtp.
     */
    private void requestOtp(String loginId) {
        String requestId = AppHelper2.getInstance().getDeviceId(getActivity())+"-GUEST|"+ AppHelper2.getInstance().getVersionName();

        LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
        requestMap.put("loginId", loginId);
        requestMap.put("IpAddress", AppConfig.getInstance().ipAddress);
        requestMap.put("reqId", requestId);

        ForgotPasswordTask forgotPasswordTask = new ForgotPasswordTask(getActivity(), (byte) 0, requestMap, requestId, new ForgotPasswordTask.ForgotPasswordListener() {
            @Override
            public void onOtpSent(boolean isOtpVerified, String nextPageURL) {
                // Starts a fresh SMS retriever session for the code just sent. The registration
                // flag stops a double registration, but the listener is attached again.
                registerSmsReceiver();
                LogHelper.logError("abc", " Generate OTP success " + nextPageURL);
                AppHelper2.getInstance().hideProgress();
                // Qualified with the outer class because the callback parameter of the same name
                // hides the field.
                ForgotPasswordFragment.this.isOtpVerified = isOtpVerified;
                // Switches to the OTP layout and restarts the 30-second resend countdown.
                showOtpStep(loginId);
            }

            @Override
            public void onPasswordChanged(String membershipPwdStatus, String tradingPwdStatus, int failedType) {

            }

            @Override
            public void onError(String errorCode) {
                LogHelper.logError("abc", " FORGOT_PWD_OTP failed");
                AppHelper2.getInstance().hideProgress();
                // Null or empty error text falls back to the generic message before any equals
                // call is made.
                if (TextUtils.isEmpty(errorCode)) {
                    Toast.makeText(getActivity(), "Something went wrong.\nPlease try again", Toast.LENGTH_SHORT).show();
                } else if (errorCode.equals("connection_timeout")) {
                    AppHelper2.getInstance().showToast(getActivity(), ErrorCode.ERR_CODE_CONNECTION_TIMEOUT.getErrDescription(), 0);
                } else if (errorCode.equalsIgnoreCase(ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription())) {
                    if (getActivity() != null && getActivity() instanceof LoginActivity) {
                        DialogBoxes messageDialogs = new DialogBoxes(getActivity());
                        messageDialogs.showSingleButtonAlert("Alert", ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription(), "OK", true);
                    }
                } else {
                    Toast.makeText(getActivity(), errorCode, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onVerified() {

            }
        });
        AppHelper2.getInstance().showProgress(getActivity(), false);
        forgotPasswordTask.execute();
    }

    /**
     * Checks the membership password in a fixed order: not empty, 8 to 12 characters, contains a
     * listed symbol, a digit and a letter, has an uppercase and a lowercase letter, and has a
     * matching confirmation. It toasts only the first failure. It returns 0 when every check
     * passes and -1 otherwise, and the submit handler proceeds only on a non-negative result.
     */
    private short validatePasswords(String membershipPassword, String confirmMembershipPassword, String tradePassword, String confirmTradePassword) {
        // -1 means rejected; only the innermost branch, reached after every check passes, changes
        // it.
        short isFlag = -1;

        if (!TextUtils.isEmpty(membershipPassword)) {
            // Lengths are counted in UTF-16 chars, so a password of exactly 8 or 12 chars is
            // accepted and 7 or 13 is rejected.
            if (membershipPassword.length() >= 8) {
                if (membershipPassword.length() <= 12) {
                    if (!isPasswordInvalid(membershipPassword)) {
                        if (hasUpperCase(membershipPassword)) {
                            if (hasLowerCase(membershipPassword)) {
                                if (!TextUtils.isEmpty(confirmMembershipPassword)) {
                                    if (membershipPassword.equals(confirmMembershipPassword)) {
                                        isFlag = (short) 0;
                                    } else {
                                        AppHelper2.getInstance().showToast(getActivity(), "Membership Password mismatch", 1);
                                    }
                                } else {
                                    AppHelper2.getInstance().showToast(getActivity(), "Please Enter Confirm Membership Password", 1);
                                }
                            } else {
                                AppHelper2.getInstance().showToast(getActivity(), "Use at least one lowercase character in Membership Password", 1);
                            }
                        } else {
                            AppHelper2.getInstance().showToast(getActivity(), "Use at least one UPPERCASE character in Membership Password", 1);
                        }
                    } else {
                        // Example: Secret12 passes the length check but has no listed symbol, so
                        // this message is shown and -1 is returned.
                        AppHelper2.getInstance().showToast(getActivity(), getString(R.string.forgotpwd_password_error2), 1);
                    }
                } else {
                    AppHelper2.getInstance().showToast(getActivity(), "Maximum limit of 12 characters reached", 1);
                }
            } else {
                AppHelper2.getInstance().showToast(getActivity(), "Membership password should have at least 8 characters", 1);
            }
        } else {
            AppHelper2.getInstance().showToast(getActivity(), "Please Enter Membership Password.", 1);
        }

        return isFlag;
    }

    /**
     * Shows a one-button alert. If close is true, OK first leaves the screen and then dismisses
     * the dialog: MainActivity gets onBackPressed, and any other host has its fragment back stack
     * popped immediately.
     */
    private void showResultDialog(String message, final boolean close) {
        TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
        tradeDialogs.setOkListener(new TradeDialogs.OkListener() {
            @Override
            public void onOk(Dialog dialog) {
                try {
                    // The null and isAdded checks skip navigation if the fragment was detached
                    // while the dialog was open; the dialog is still dismissed.
                    if (close && getActivity() != null && isAdded()) {
                        if (getActivity() instanceof MainActivity) {
                            getActivity().onBackPressed();
                        } else {
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        }
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
        tradeDialogs.showAlertDialog(getActivity(), "Alert", message, "OK", false);
    }

    /**
     * Starts the Play services SMS Retriever and, once it is running, registers otpReceiver for
     * the SMS_RETRIEVED broadcast. Failure is ignored, so the code can still be typed by hand.
     */
    private void registerSmsReceiver() {
        Task<Void> task = SmsRetriever.getClient(getActivity()).startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // The broadcast action the SMS Retriever API sends when a matching message
                // arrives.
                IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
                // Checked inside the asynchronous callback because the fragment may have been
                // detached before the retriever started.
                if (getActivity()!=null && !isReceiverRegistered) {
                    // From API 26 the overload with flags is used so the export flag is passed
                    // explicitly. Older versions take no flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The sender-permission argument limits delivery to broadcasters holding
                        // the Play services SEND permission, so the export flag does not open the
                        // receiver to arbitrary apps.
                        getActivity().registerReceiver(otpReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null, android.content.Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(otpReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null);
                    }
                    isReceiverRegistered = true;
                }
                // Runs on every success, even when the receiver was already registered, so each
                // session reports back to this fragment.
                otpReceiver.setListener(ForgotPasswordFragment.this);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void onOtpReceived(String otp) {
        LogHelper.logError("abc", "otp received");
        otpInput.setText(otp);
    }


    @Override
    public void onTimeout() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvResendOtp) {
            sendOtp(otpLoginIdInput.getText().toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_forgot_password_new, container, false);

        // Outside LoginActivity the host is cast to BaseActivity to record this page's name, so
        // any other host must extend BaseActivity.
        if (!(getActivity() instanceof LoginActivity)) {
            getActivity().setTitle("Forgot password");
            ((BaseActivity) getActivity()).pageProperties.put(ForgotPasswordFragment.class.getName(), "FORGOT PASSWORD");
        }

        // Initialize views
        changeTitleText = (CustomTextView) rootView.findViewById(R.id.tvForgotChangeTitle);
        loginIdInput = (CustomEdittext) rootView.findViewById(R.id.edtLoginId);
        // In MainActivity the user is already signed in, so the login id comes from the session
        // and cannot be edited.
        if (getActivity() instanceof MainActivity){
            changeTitleText.setVisibility(View.GONE);
            loginIdInput.setText(UserSession.getInstance().loginId);
            loginIdInput.setEnabled(false);
        }else {
            changeTitleText.setVisibility(View.VISIBLE);
        }

        // Starts listening as soon as the screen opens; requestOtp starts a new session after each
        // code is sent.
        registerSmsReceiver();
        generateOtpButton = (CustomButton) rootView.findViewById(R.id.btnGenerateOtp);
        generateOtpLayout = (LinearLayout) rootView.findViewById(R.id.llGenerateOtp);

        otpLoginIdInput = (CustomEdittext) rootView.findViewById(R.id.edtLoginIdOtp);
        otpInput = (CustomEdittext) rootView.findViewById(R.id.edtEnterOtp);
        confirmOtpButton = (CustomButton) rootView.findViewById(R.id.btnConfirmOtp);
        submitPassButton = (CustomButton) rootView.findViewById(R.id.btnSubmitPass);
        resendOtpText = (CustomTextView) rootView.findViewById(R.id.tvResendOtp);
        enterOtpLayout = (LinearLayout) rootView.findViewById(R.id.llEnterOtp);

        passwordLayout = (LinearLayout) rootView.findViewById(R.id.llGeneratePassword);
        passLoginIdInput = (CustomEdittext) rootView.findViewById(R.id.edtLoginIdPass);
        memPassInput = (CustomEdittext) rootView.findViewById(R.id.edtMemPass);
        confirmMemPassInput = (CustomEdittext) rootView.findViewById(R.id.edtConfirmMemPass);
        memPassEyeIcon = (ImageView) rootView.findViewById(R.id.ivMemPassEye);
        confirmMemPassEyeIcon = (ImageView) rootView.findViewById(R.id.ivConfirmMemPassEye);

        memPassLayout = (LinearLayout) rootView.findViewById(R.id.llMemPass);

        tradePassInput = (CustomEdittext) rootView.findViewById(R.id.edtTradePass);
        confirmTradePassInput = (CustomEdittext) rootView.findViewById(R.id.edtConfirmTradePass);
        tradePassEyeIcon = (ImageView) rootView.findViewById(R.id.ivTradePassEye);
        confirmTradePassEyeIcon = (ImageView) rootView.findViewById(R.id.ivConfirmTradePassEye);

        tradePassLayout = (LinearLayout) rootView.findViewById(R.id.llTradePass);
        passwordGuideText= (CustomTextView) rootView.findViewById(R.id.tvPasswordGuide);

        qnMarkIcon=(ImageView) rootView.findViewById(R.id.ivQnMark);

        memPassLayout.setVisibility(View.VISIBLE);

        // Trace from 30: each run shows the current value, decrements it and re-posts after 1000
        // ms while the value is still 0 or more. The run that starts at 0 sets the text to 0s,
        // drops to -1 and replaces the text with Resend OTP in the same pass, so the link reopens
        // about 30 seconds after the first tick.
        resendTimer = new Runnable() {
            @Override
            public void run() {
                resendOtpText.setText("Resend OTP in " + resendCountdown + "s");
                resendCountdown--;

                if (resendCountdown >= 0) {
                    handler.postDelayed(resendTimer, 1000);
                    // While counting the link is not clickable; setOnClickListener in the final
                    // tick makes it clickable again.
                    resendOtpText.setClickable(false);
                } else {
                    resendOtpText.setText("Resend OTP");
                    resendOtpText.setOnClickListener(ForgotPasswordFragment.this);
                }
            }
        };

        // Set click listeners
        generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a second tap within one second, so a double tap does not send two OTP
                // requests.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                String loginId = loginIdInput.getText().toString();

                // Only an empty id is rejected here; any other text, including spaces, is sent as
                // typed.
                if (!loginId.isEmpty()) {
                    ViewUtils2.hideKeyboard(getActivity());
                    sendOtp(loginId);
                } else {
                    Toast.makeText(getActivity(), "Please enter valid Login Id", Toast.LENGTH_LONG).show();
                }
            }
        });

        confirmOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = otpInput.getText().toString();

                // Requires exactly 6 characters; the content is not checked to be digits.
                if (otp.length() == 6) {
                    ViewUtils2.hideKeyboard(getActivity());
                    String loginId = otpLoginIdInput.getText().toString();
                    verifyOtp(loginId, otp);
                } else {
                    Toast.makeText(getActivity(), "Please enter valid OTP", Toast.LENGTH_LONG).show();
                }
            }
        });

        submitPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loginId = passLoginIdInput.getText().toString();
                String membershipPassword = memPassInput.getText().toString();
                String confirmMembershipPassword = confirmMemPassInput.getText().toString();
                String tradePassword = tradePassInput.getText().toString();
                String confirmTradePassword = confirmTradePassInput.getText().toString();

                // All four fields are read, but submission depends only on the returned flag being
                // 0 or more.
                short isFlag = validatePasswords(membershipPassword, confirmMembershipPassword, tradePassword, confirmTradePassword);
                if (isFlag>=0) {
                    submitPasswordReset(loginId, membershipPassword, tradePassword, isFlag);
                }
            }
        });

        // The resend link starts out wired to this fragment, but each resendTimer tick keeps it
        // unclickable until the countdown ends.
        resendOtpText.setOnClickListener(this);

        qnMarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the tap to the guide text, so both views open the same tooltip.
                passwordGuideText.performClick();
            }
        });

        passwordGuideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper2.getInstance().showTooltip(getActivity(),passwordGuideText,getString(R.string.password_guidelines),80,1,0,null);
            }
        });

        // Set touch listeners for eye icons
        memPassEyeIcon.setOnTouchListener(new View.OnTouchListener() {
            // Press and hold to reveal: ACTION_DOWN removes the masking and ACTION_UP or
            // ACTION_CANCEL restores it. The cursor end is saved first and restored afterwards
            // because swapping the transformation method can move it. Returning true consumes
            // ACTION_DOWN, which the view needs in order to go on receiving the matching UP event.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    int selectionEnd = memPassInput.getSelectionEnd();
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            memPassInput.setTransformationMethod(null);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            memPassInput.setTransformationMethod(new PasswordTransformationMethod());
                            break;
                    }
                    memPassInput.setSelection(selectionEnd);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                return true;
            }
        });

        // Same press-and-hold reveal as the membership field, without the try/catch around it.
        confirmMemPassEyeIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int selectionEnd = confirmMemPassInput.getSelectionEnd();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        confirmMemPassInput.setTransformationMethod(null);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        confirmMemPassInput.setTransformationMethod(new PasswordTransformationMethod());
                        break;
                }
                confirmMemPassInput.setSelection(selectionEnd);
                return true;
            }
        });

        // Same press-and-hold reveal for the trading password field.
        tradePassEyeIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int selectionEnd = tradePassInput.getSelectionEnd();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tradePassInput.setTransformationMethod(null);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tradePassInput.setTransformationMethod(new PasswordTransformationMethod());
                        break;
                }
                tradePassInput.setSelection(selectionEnd);
                return true;
            }
        });

        // Same press-and-hold reveal for the trading confirmation field.
        confirmTradePassEyeIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int selectionEnd = confirmTradePassInput.getSelectionEnd();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        confirmTradePassInput.setTransformationMethod(null);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        confirmTradePassInput.setTransformationMethod(new PasswordTransformationMethod());
                        break;
                }
                confirmTradePassInput.setSelection(selectionEnd);
                return true;
            }
        });

        // Add text change listeners
        memPassInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    memPassEyeIcon.setVisibility(View.VISIBLE);
                } else {
                    memPassEyeIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Same empty-versus-non-empty toggle for the confirmation field's eye icon.
        confirmMemPassInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    confirmMemPassEyeIcon.setVisibility(View.VISIBLE);
                } else {
                    confirmMemPassEyeIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Same toggle for the trading password's eye icon.
        tradePassInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    tradePassEyeIcon.setVisibility(View.VISIBLE);
                } else {
                    tradePassEyeIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Same toggle for the trading confirmation's eye icon.
        confirmTradePassInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    confirmTradePassEyeIcon.setVisibility(View.VISIBLE);
                } else {
                    confirmTradePassEyeIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        FirebaseTracker.getInstance(getActivity()).logEventWithParams("forgot_change_password",null);

        return rootView;
    }

    /**
     * Resets the countdown to 30 and runs the timer at once, so the link shows 30s immediately.
     * The resendTimer null check covers a call made before onCreateView has built the timer.
     */
    private void showOtpStep(String loginId) {
        generateOtpLayout.setVisibility(View.GONE);
        enterOtpLayout.setVisibility(View.VISIBLE);

        otpLoginIdInput.setText(loginId);
        if (resendTimer!=null){
            resendCountdown=30;
            resendTimer.run();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isReceiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(otpReceiver);
            isReceiverRegistered = false;
        }
        AppHelper2.getInstance().cleanUp();
    }
}
