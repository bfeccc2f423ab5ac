/*
 * Tracks whether the user's session is still fresh with a countdown timer, and when it is not,
 * asks for a password and re-authenticates with the server before letting the caller go on.
 * validateSession is the entry point: a fresh session calls the listener's onDismiss at once,
 * while an expired one shows a password dialog. That dialog's callback builds the login request.
 * Its result callback then restarts the timer and continues, offers a retry, or clears the stored
 * profiles and restarts the app at the given target activity. The timer state lives in one shared
 * instance reached through getInstance, and the nested callbacks keep references back to their
 * creators to reach the activity, target class and dialog.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.codec.AppConfig;
import app.enums.MoverEntry;
import app.resources2.FragmentHost;
import app.resources2.ResourceIds2;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.MobileAppType;
import app.util.UserSession;
import app.util.ViewUtils2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SessionValidator {
    private CountDownTimer timer;
    /**
     * Holds 60000 only until startTimer recomputes it from the session's refresh interval.
     */
    private long timeoutMillis = 60000;
    /**
     * -1 means no session window is running, which isExpired treats as expired; startTimer sets it
     * to 0 and each timer tick adds one.
     */
    private long elapsedTicks = -1;
    private static SessionValidator instance;

    /**
     * Created on first call; the result callbacks below go through this same instance, so starting
     * or stopping the timer anywhere affects every caller.
     */
    public static SessionValidator getInstance() {
        if (instance == null)
            instance = new SessionValidator();
        return instance;
    }

    public boolean isExpired() {

        // A fresh instance holds -1, so the first validateSession always asks for the password.
        return elapsedTicks >= timeoutMillis || elapsedTicks == -1;
    }

    public void startTimer() {

        // The interval is multiplied by 60 * 1000, e.g. an interval of 5 gives 300000.
        timeoutMillis = UserSession.refreshIntervalSeconds * 60 * 1000;

        // Both -1 and a running count below the timeout pass, so a successful login restarts the
        // window; the count is set to 0 first, so isExpired turns false at once.
        if (elapsedTicks <= timeoutMillis) {
            elapsedTicks = 0;
            // The old timer is cancelled before the new one is made, so only one counts at a time;
            // this runs after the count is set to 0, which stopTimer keeps because it only resets
            // positive counts.
            stopTimer(); // Stop if existing
            // With a 1000 ms interval, onTick runs about once per second, adding one to the count
            // each time.
            timer = new CountDownTimer(timeoutMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    elapsedTicks++;

                }

                @Override
                public void onFinish() {
                    // The count is set to the timeout and then stopTimer turns it into -1 because
                    // it is positive; either value makes isExpired true.
                    elapsedTicks = timeoutMillis;
                    stopTimer();

                }
            }.start();
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Only positive counts are reset to -1; a count of 0 (timer just started, no tick yet)
        // stays 0, so isExpired stays false, and -1 stays -1.
        if (elapsedTicks > 0)
            elapsedTicks = -1;
    }

    /**
     * The listener gets onDismiss when the session is fresh or the re-login succeeds, and
     * onFailure when the dialog reports a non-submit event or the request fails; targetClass is
     * the activity started when the session has to be dropped.
     */
    public void validateSession(final Activity activity, final Class<?> targetClass, final FragmentHost.ActionListener callback) {
        try {
            // An expired session asks for the password again before continuing
            if (isExpired())
            {
                final DialogBoxes dialog = new DialogBoxes(activity);
                // Not cancelable, so the user has to answer the dialog.
                dialog.setCancelable(false);

                // The dialog is not shown on a finishing activity, but the listener is still
                // attached.
                if (!activity.isFinishing()) {
                    dialog.showSessionValidation();
                }
                dialog.setNameListener(new ValidationDialogCallback(this, activity, callback, targetClass, dialog));

            } else {
                callback.onDismiss();
            }


        } catch (Exception e) {
            // Any exception goes to both the local logger and the error reporter; the listener is
            // not called in this case, so the caller gets neither onDismiss nor onFailure.
            ExceptionLogger.logException(e);
            ErrorReporter e2 = new ErrorReporter(activity);
            e2.logException(
                    "validateUser",
                    "Error",
                    e,
                    "SessionValidataion"
            );

        }
    }

    /**
     * Carries the arguments of one validateSession call so the later callbacks in the chain can
     * reach the activity, listener, target class and dialog.
     */
    class ValidationDialogCallback implements DialogBoxes.NameListener {
        final Activity activity;
        final FragmentHost.ActionListener callback;
        final Class<?> targetClass;
        final DialogBoxes dialog;
        final SessionValidator sessionValidator;

        ValidationDialogCallback(SessionValidator sessionValidator, Activity activity, FragmentHost.ActionListener callback, Class<?> targetClass, DialogBoxes dialog) {
            this.sessionValidator = sessionValidator;
            this.activity = activity;
            this.callback = callback;
            this.targetClass = targetClass;
            this.dialog = dialog;
        }

        @Override
        public void onNameEntered(String password, int eventID) {
            // Event 0 is a submitted password; any other event is passed to the listener's
            // onFailure together with the dialog.
            if (eventID == 0) {

                String Imeinumber = AppConfig.getInstance().getDeviceId(activity);
                // LinkedHashMap keeps the keys in the order they are put.
                LinkedHashMap<String, Object> inputValues = new LinkedHashMap<String, Object>();
                String webserviceUrl;
                int requestId;
                // In trading mode the password goes out as the trading password, with an empty
                // browse password, under request id 10. Otherwise it goes out as the browse
                // password, with channel and flag type, under request id 1.
                if (AppConfig.getInstance().tradingMode == true) {

                    String appVersion = "am" + AppConfig.getInstance().getVersionName() ;
                    inputValues.put("imie", Imeinumber);
                    inputValues.put("loginID", UserSession.getInstance().loginId);
                    inputValues.put("browsePWD", "");
                    inputValues.put("trdPWD", password);
                    inputValues.put("version", appVersion);
                    inputValues.put("flag", true);
                    webserviceUrl = "https://mobile.example/mobtiger/service/customer/appValidateByTrade";
                    requestId = 10;
                } else {

                    String mFappVersion = "mfam" + AppConfig.getInstance().getVersionName();
                    inputValues.put("loginID", UserSession.getInstance().loginId);
                    inputValues.put("browsePWD", password);
                    inputValues.put("IMIE", Imeinumber);
                    inputValues.put("version", mFappVersion);
                    inputValues.put("channel", (short) MobileAppType.MOBAND_INSTAMF.toValue());
                    inputValues.put("flagType", (short) 0);
                    webserviceUrl = "https://mobile.example/dftmutualfund/service/customerInfo/mfAppLogin";
                    requestId = 1;
                }
                String loadingMessage = activity.getString(ResourceIds2.signing_in);
                TradingAuthTask asyncJsonobject = new TradingAuthTask(requestId, loadingMessage, activity, webserviceUrl, inputValues);
                // Runs on the thread pool executor, so it can run alongside other AsyncTasks
                // instead of waiting on the default serial one.
                asyncJsonobject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppConfig.getInstance().setLoading(activity, false);
                // The server's answer is handled by LoginResultCallback, which reaches the call's
                // data through this object.
                asyncJsonobject.setCallback(new LoginResultCallback(this));
            } else {
                callback.onFailure(dialog);
            }
        }
    }

    class LoginResultCallback implements TradingAuthTask.ResponseCallback {
        final ValidationDialogCallback validationCallback;

        LoginResultCallback(ValidationDialogCallback validationCallback) {
            this.validationCallback = validationCallback;
        }

        @Override
        public void onFailure(boolean status) {
            // A failed request hands the password dialog to the listener's onFailure.
            validationCallback.callback.onFailure(validationCallback.dialog);
        }

        @Override
        public void onSuccess(int code, String message, String jsonstr) {
            ViewUtils2.hideKeyboard(validationCallback.activity);

            // AppConfig is reset on every server answer, before the code is examined.
            AppConfig.getInstance().reset();

            int errorCode = code;
            // On any of the three success codes the timer restarts with a count of 0, so isExpired
            // is false before the listener continues through onDismiss.
            if (errorCode == ErrorCode.ERR_CODE_SUCCESS.getValue() ||
                    errorCode == ErrorCode.ERR_CODE_RMS_SUCCESS.getValue() ||
                    errorCode == ErrorCode.ERR_CODE_SUCCESS_DIFF_CHANNEL.getValue()) {

                SessionValidator.getInstance().startTimer();
                validationCallback.callback.onDismiss();
            } else if (errorCode == ErrorCode.ERR_CODE_ALREADY_LOGIN.getValue() ||

                    errorCode == ErrorCode.ERR_CODE_PASSWORD_EXPIRED.getValue() ||
                    errorCode == ErrorCode.ERR_CODE_RMS_PASSWORD_EXPIRED.getValue() ||
                    errorCode == ErrorCode.ERR_CODE_PASSWORD_CHANGED.getValue() ||
                    errorCode == ErrorCode.ERR_CODE_RMS_ACCOUNT_LOCKED.getValue() ||
                    errorCode == ErrorCode.ERR_CODE_RMS_ONE_YEAR_ACCOUNT_LOCKED.getValue() ||
                    errorCode == ErrorCode.ERR_CODE_ACCOUNT_LOCK.getValue() ||
                    errorCode == ErrorCode.ERR_FROM_INPUT.getValue()) {

                // For these account-state codes, trading mode drops the session and sends the user
                // straight to the target activity with the code and message. Otherwise an alert
                // with the message is shown first, and ErrorRedirectCallback does the same
                // redirect when it is dismissed.
                if (AppConfig.getInstance().tradingMode == true) {
                    SessionValidator.getInstance().stopTimer();
                    UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
                    SharedPrefs.getInstance(validationCallback.activity).clearUserProfile();
                    SharedPrefs.getInstance(validationCallback.activity).clearMfProfile();
                    Intent loginIntent = new Intent(validationCallback.activity, validationCallback.targetClass);
                    loginIntent.putExtra("errorCode", String.valueOf(errorCode));
                    loginIntent.putExtra("errorMessage", message);
                    // CLEAR_TASK with NEW_TASK clears the existing task, so the target activity
                    // becomes the only one on the back stack.
                    loginIntent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                    validationCallback.activity.startActivity(loginIntent);
                } else {
                    final DialogBoxes shareddialog = new DialogBoxes(validationCallback.activity);
                    shareddialog.showSimpleAlert(
                            validationCallback.activity, "Alert", message, "Ok", false, false);
                    shareddialog.setCancelListener(
                            new ErrorRedirectCallback(this, errorCode, message));
                }
            } else if (errorCode == ErrorCode.ERR_CODE_INVALID_BROWSINGPASSWORD.getValue() ||
                    errorCode == ErrorCode.ERR_CODE_INVALID_TRADINGPASSWORD.getValue()) {
                // Both invalid-password codes show the browsing-password description, and
                // dismissing the alert brings back the password dialog through
                // RetryDialogCallback.
                final DialogBoxes shareddialog = new DialogBoxes(validationCallback.activity);
                shareddialog.showSimpleAlert(validationCallback.activity, "Alert", ErrorCode.ERR_CODE_INVALID_BROWSINGPASSWORD.getErrDescription(), "OK", false, false);
                shareddialog.setCancelListener(new RetryDialogCallback(this, shareddialog));

            } else {
                // Any other code drops the session and clears both stored profiles before the
                // alert; LoginRedirectCallback then opens the target activity without error
                // extras.
                SessionValidator.getInstance().stopTimer();
                UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
                SharedPrefs.getInstance(validationCallback.activity).clearUserProfile();
                SharedPrefs.getInstance(validationCallback.activity).clearMfProfile();
                final DialogBoxes shareddialog = new DialogBoxes(validationCallback.activity);
                shareddialog.showSimpleAlert(validationCallback.activity, "Alert", message, "OK", false, false);
                shareddialog.setCancelListener(new LoginRedirectCallback(this, shareddialog));

            }
        }


        @Override
        public void onListLoaded(ArrayList<MoverEntry> MoverList) {

        }
    }

    /**
     * Does, after the alert is dismissed, the same session cleanup and redirect that the
     * trading-mode branch does at once, carrying the code and message along.
     */
    class ErrorRedirectCallback implements DialogBoxes.CancelListener {
        final LoginResultCallback loginCallback;
        final int errorCode;
        final String errorMessage;

        ErrorRedirectCallback(LoginResultCallback loginCallback, int errorCode, String errorMessage) {
            this.loginCallback = loginCallback;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public void onDismissed(Dialog d) {

            SessionValidator.getInstance().stopTimer();
            UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
            SharedPrefs.getInstance(loginCallback.validationCallback.activity).clearUserProfile();
            SharedPrefs.getInstance(loginCallback.validationCallback.activity).clearMfProfile();
            Intent loginIntent = new Intent(loginCallback.validationCallback.activity, loginCallback.validationCallback.targetClass);
            // The code is sent as a string, e.g. 5 becomes "5", so the receiving activity has to
            // read it as a string extra.
            loginIntent.putExtra("errorCode", String.valueOf(errorCode));
            loginIntent.putExtra("errorMessage", errorMessage);
            loginIntent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
            loginCallback.validationCallback.activity.startActivity(loginIntent);
        }
    }

    /**
     * Lets the user try again after a wrong password.
     */
    class RetryDialogCallback implements DialogBoxes.CancelListener {
        final LoginResultCallback loginCallback;
        final DialogBoxes shareddialog;

        RetryDialogCallback(LoginResultCallback loginCallback, DialogBoxes shareddialog) {
            this.loginCallback = loginCallback;
            this.shareddialog = shareddialog;
        }

        @Override
        public void onDismissed(Dialog d) {
            shareddialog.dismiss();
            if (!loginCallback.validationCallback.activity.isFinishing()) {
                // Shows the same DialogBoxes again, whose NameListener was set in validateSession,
                // so the next password goes through ValidationDialogCallback again.
                loginCallback.validationCallback.dialog.showSessionValidation();
            }
        }
    }

    /**
     * Sends the user to the target activity after the alert for an unlisted code; the profiles
     * were already cleared before the alert appeared.
     */
    class LoginRedirectCallback implements DialogBoxes.CancelListener {
        final LoginResultCallback loginCallback;
        final DialogBoxes shareddialog;

        LoginRedirectCallback(LoginResultCallback loginCallback, DialogBoxes shareddialog) {
            this.loginCallback = loginCallback;
            this.shareddialog = shareddialog;
        }

        @Override
        public void onDismissed(Dialog d) {
            Intent loginIntent = new Intent(loginCallback.validationCallback.activity, loginCallback.validationCallback.targetClass);
            loginIntent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
            loginCallback.validationCallback.activity.startActivity(loginIntent);
            // The alert is dismissed only after the new activity has been started.
            shareddialog.dismiss();
        }
    }
}
