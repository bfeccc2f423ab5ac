/*
 * Runs the one-time-password step of a two-factor dialog: it asks the server for a code, lets the
 * parent dialog count down until a resend is allowed, and hands a typed 6-character code to
 * OtpSubmitListener. The parent TwoFactorDialog owns the countdown and its timerRunning flag.
 * sendOtp does nothing while that flag is true. The parent also reports verification results
 * through the OtpListener registered in onCreateView. Server errors can lead to an activation
 * dialog or the forgot-password screen. A local broadcast can start a fresh request.
 */
package app.otp;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Global.widget.PinView;

import app.auth.GenerateOtpTask;
import app.auth.OtpActivationDialog;
import app.auth.TwoFactorDialog;
import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import app.evradex.ForgotPasswordFragment;
import app.dialogs.DialogBoxes;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.ReportException;
import app.util.UserSession;
import app.util.ViewUtils2;

import broadcast.LocalBroadcastHelper;

import java.util.LinkedHashMap;

public class OtpVerificationFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared instance handed out by getInstance and cleared in onDestroy once that instance is
     * destroyed.
     */
    private static OtpVerificationFragment instance;
    private CustomTextView timerText;
    private CustomTextView attemptsText;
    private PinView pinView;
    private View rootView;
    private LinearLayout otpLayout;
    private ImageView completeIcon;
    private OtpSubmitListener listener;
    /**
     * Becomes true after the first server reply, success or error. From then on onResume refreshes
     * the attempts text.
     */
    private boolean otpSent =false;
    /**
     * Mode 1 sends the error flows through the login screen's containers. Any other value uses the
     * main frame and footer.
     */
    private int mode = 0;
    private BroadcastReceiver resendReceiver;
    private LocalBroadcastHelper broadcaster;

    public interface OtpSubmitListener {
        void onOtpSubmitted(String otp);
    }

    /**
     * Reuses the timer text as the resend button. A click on it reaches onClick under the
     * txtOtpTimer id.
     */
    private void showResendButton() {
        timerText.setText("Resend OTP");
        timerText.setOnClickListener(this);

    }

    /**
     * A request is sent only when this fragment sits inside a TwoFactorDialog whose countdown is
     * not running. Otherwise the call is silently ignored.
     */
    private void sendOtp() {
        if (getParentFragment() instanceof TwoFactorDialog) {

            LogHelper.logInfo("abc", "flag to sent otp is " + ((TwoFactorDialog) getParentFragment()).timerRunning);

            if (!((TwoFactorDialog) getParentFragment()).timerRunning) {

                try {
                    String message = "Generate OTP is called " + UserSession.getInstance().customerId;
                    FirebaseCrashlytics.getInstance().log(message);
                    FirebaseCrashlytics.getInstance().recordException(new ReportException(message));
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }

                // "N/A" marks a missing customer. The request stops here after the log entry, and
                // onViewCreated sends the user back to the splash screen.
                if(UserSession.getInstance().customerId.equalsIgnoreCase("N/A")){
                    return;
                }

                AppConfig.getInstance().showProgress(getActivity(), false);

                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                // The customer id must parse as a long here, otherwise Long.parseLong throws
                // before any request starts.
                params.put("custId", Long.parseLong(UserSession.getInstance().customerId));
                params.put("loginId", UserSession.getInstance().loginId);
                params.put("devideId", AppConfig.getInstance().getDeviceId(getActivity()));
                params.put("channel", (short) MobileAppType.MOBILE_AND.toValue());

                // The thread-pool executor lets this task run alongside other AsyncTasks instead
                // of queueing behind them. The callbacks may arrive after the fragment has left
                // the screen, hence the isAdded guards.
                new GenerateOtpTask(getActivity(), params, new GenerateOtpTask.GenerateOtpCallback() {
                    @Override
                    public void onSuccess(String message) {
                        if (!isAdded()) return;
                        if (getParentFragment() instanceof TwoFactorDialog) {
                            // otp sent success flow
                            ((TwoFactorDialog) getParentFragment()).timerRunning = true;
                            ((TwoFactorDialog) getParentFragment()).startTimer();
                        }
                        // Marks the countdown as running so that repeated taps or broadcasts are
                        // ignored until the parent resets the flag.
                        otpSent = true;
                        AppConfig.getInstance().hideProgress();
                        LogHelper.logInfo("abc", "response " + message);
                        DialogBoxes dialogs = new DialogBoxes(getActivity());
                        dialogs.showTwoFaError(message, null, false, "", true, false);
                        updateAttemptsText();
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        if (!isAdded()) return;
                        // Clearing timerRunning allows the resend button shown below to trigger a
                        // new request.
                        if (getParentFragment() instanceof TwoFactorDialog) {
                            ((TwoFactorDialog) getParentFragment()).timerRunning = false;
                        }
                        otpSent = true;
                        updateAttemptsText();
                        AppConfig.getInstance().hideProgress();
                        DialogBoxes dialogs = new DialogBoxes(getActivity());

                        String buttonText = "";
                        // -2 sets the wrong-attempt count to its limit, so the text reads "5/5
                        // attempts", and offers an "Activate OTP" button that leads to
                        // OtpActivationDialog.
                        if (errorCode == -2) {
                            SharedPrefs.getInstance(getActivity()).setOtpWrongCount(5);
                            updateAttemptsText();
                            pinView.getText().clear();
                            buttonText="Activate OTP";
                        }

                        boolean showForgot = false;
                        String messageToShow = error;

                        // -3 swaps the server message for a fixed one and shows the
                        // forgot-password option.
                        if (errorCode == -3) {
                            showForgot=true;
                            messageToShow="Mobile number and Email id are not verified with us, kindly change your password along with mobile number verification for login";
                        }


                        dialogs.showTwoFaError(messageToShow, null, true, buttonText, false, showForgot);
                        // The follow-up action depends on errorCode. Any code other than -2 or -3
                        // only closes the dialog.
                        dialogs.setCancelListener(dialog -> handleDialogAction(errorCode, dialog));
                        showResendButton();
                    }

                    private void handleDialogAction(int errorCode,
                                                    Dialog dialog) {
                        if (errorCode == -2) {
                            // In mode 1 the two-factor dialog is closed first, so the activation
                            // dialog replaces it instead of stacking on it.
                            if(mode==1 && getParentFragment() instanceof  TwoFactorDialog) {
                                ((TwoFactorDialog) getParentFragment()).dismiss();
                            }
                            OtpActivationDialog otpActivationDialog = new OtpActivationDialog();
                            otpActivationDialog.setMode(mode);
                            FragmentTransaction transaction = AppConfig.getInstance().currentActivity.getSupportFragmentManager().beginTransaction();
                            if (!otpActivationDialog.isAdded()) {
                                otpActivationDialog.show(transaction, "session_validation");
                            }
                        } else if (errorCode == -3) {

                            ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slideright, R.anim.slideright1);
                            // Mode 1 replaces the login frame and sets loginStage to 1. Other
                            // modes add the screen over the main frame and select footer tab 0.
                            if (mode == 1) {
                                transaction.replace(R.id.loginFrame, forgotPasswordFragment);
                                transaction.addToBackStack(LoginActivity.class.getName());
                                AppHelper2.getInstance().loginStage = 1;
                            } else {
                                transaction.add(R.id.frame_container, new ForgotPasswordFragment());
                                transaction.addToBackStack(ForgotPasswordFragment.class.getName());
                                AppConfig.getInstance().selectFooterTab(getActivity(), 0, false, true);
                            }

                            // commitAllowingStateLoss commits even after the activity has saved
                            // its state, at the cost of the change possibly being lost if that
                            // state is restored.
                            transaction.commitAllowingStateLoss();

                            try {
                                if (getParentFragment() instanceof TwoFactorDialog) {
                                    ((TwoFactorDialog) getParentFragment()).handleCancel();
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    }

                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Creates the instance lazily on the first call and returns the same object until onDestroy
     * clears it.
     */
    public static OtpVerificationFragment getInstance() {
        if (instance == null) {
            instance = new OtpVerificationFragment();
        }
        return instance;
    }

    /**
     * The count comes from SharedPrefs, so it survives this fragment. A stored count of 2 shows
     * "2/5 attempts".
     */
    private void updateAttemptsText() {
        attemptsText.setText(SharedPrefs.getInstance(getActivity()).getOtpWrongCount() + "/5 attempts");
        attemptsText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // The timer text only reaches here while showResendButton's click listener is set, because
        // updateTimer removes it while time is 0 or more.
        if (v.getId() == R.id.txtOtpTimer) {
            sendOtp();
        } else if (v.getId() == R.id.btnSubmitOTP) {
            String otp = pinView.getText().toString();
            // Empty and wrong-length input get the same toast. Exactly 6 characters are passed on,
            // and digits are not checked here.
            if (TextUtils.isEmpty(otp)) {
                AppConfig.getInstance().showToast(getActivity(), "Please enter 6 digit OTP", 1);
            } else if (otp.length() != 6) {
                AppConfig.getInstance().showToast(getActivity(), "Please enter 6 digit OTP", 1);
            } else {
                if (listener != null) {
                    listener.onOtpSubmitted(otp);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_otpverification, container, false);
        ShapeBuilder shapeBuilder = new ShapeBuilder(getActivity());
        int radius = ViewUtils2.dpToPx(getResources(), 25);

        timerText = rootView.findViewById(R.id.txtOtpTimer);
        attemptsText = rootView.findViewById(R.id.txtOtpAttempts);
        CustomTextView txtHint=rootView.findViewById(R.id.txtHint);

        txtHint.setText("OTP");

        // Kept invisible but still laid out until the first server reply calls updateAttemptsText.
        attemptsText.setVisibility(View.INVISIBLE);


        pinView = rootView.findViewById(R.id.otpview);
        otpLayout = rootView.findViewById(R.id.otpLayout);
        completeIcon = rootView.findViewById(R.id.imgOtpComplete);
        CustomTextView submit = rootView.findViewById(R.id.btnSubmitOTP);
        shapeBuilder.setFillColorRes(R.color.orange).setCornerRadii(new float[]{radius, radius, radius, radius}).apply(submit);
        submit.setOnClickListener(this);

        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) txtHint.getLayoutParams();
            params.setMargins(0,5,0,0);
            txtHint.setLayoutParams(params);

        }

        // Verification results arrive only when the parent is a TwoFactorDialog. Without one,
        // success and failure are never shown.
        if (getParentFragment() instanceof TwoFactorDialog) {
            ((TwoFactorDialog) getParentFragment()).setOtpListener(new TwoFactorDialog.OtpListener() {
                @Override
                public void onOtpVerified() {
                    if (!isAdded()) return;

                    try{
                        String message = "Verify OTP success " + UserSession.getInstance().customerId;
                        FirebaseCrashlytics.getInstance().log(message);
                        FirebaseCrashlytics.getInstance().recordException(new ReportException(message));
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }

                    // Success hides the entry row and shows the tick and success text in its
                    // place.
                    pinView.getText().clear();
                    completeIcon.setVisibility(View.VISIBLE);
                    otpLayout.setVisibility(View.GONE);
                    rootView.findViewById(R.id.txtOtpSuccess).setVisibility(View.VISIBLE);



                }

                @Override
                public void onOtpFailed() {
                    if (!isAdded()) return;
                    updateAttemptsText();
                    pinView.getText().clear();
                }
            });
        }

        // The first code is requested as soon as the view is built, so no tap is needed.
        sendOtp();

        // Each broadcast refreshes the attempts text and asks for a new code, subject to the same
        // timerRunning check as a tap.
        resendReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateAttemptsText();
                sendOtp();
            }
        };

        if (getActivity() != null) {
            broadcaster = LocalBroadcastHelper.getInstance(getActivity());
            IntentFilter filter = new IntentFilter();
            // Registered here and unregistered in onDestroyView, so it fires only while this view
            // exists.
            filter.addAction("otpPanActive");
            broadcaster.registerReceiver(resendReceiver, filter);
        }


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (broadcaster != null && resendReceiver != null) {
            broadcaster.unregisterReceiver(resendReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a different fragment that later became the shared instance from being
        // cleared.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (otpSent){
            updateAttemptsText();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, whose sendOtp has already returned early for "N/A". It then
        // restarts the app at the splash screen in a cleared task.
        if (AppConfig.getInstance().currentActivity != null &&
                UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
            try {
                Intent intent = new Intent(AppConfig.getInstance().currentActivity, SplashScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppConfig.getInstance().currentActivity.finish();
                startActivity(intent);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Called with the countdown's remaining seconds. For 30 it shows "30s" and turns clicks off.
     * For 0 it shows "0s", still not clickable. For any negative value it shows the resend text.
     */
    public void updateTimer(long time) {

        if (!isAdded()) return;

        timerText.setText(time + "s");

        if (time >= 0) {
            timerText.setClickable(false);
            timerText.setOnClickListener(null);
        } else {
            showResendButton();
        }

    }

    public void setOtpListener(OtpSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before an error dialog is closed, because handleDialogAction reads it then.
     */
    public void setMode(int mode){
        this.mode=mode;
    }
}
