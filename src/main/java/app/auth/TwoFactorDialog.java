/*
 * Runs a two-factor check for a logged-in user by fingerprint, TOTP or OTP, and can also take the
 * user through registering a fingerprint. Callers set it up with configure before showing it.
 * onCreateView then works out which methods are available and calls startVerification, which swaps
 * the matching child fragment into the container and rebuilds the two alternative-method buttons
 * through setupOptions. Each entered value goes through submitAuthentication, which encrypts the
 * request, posts it with LoginAsyncTask and sends the server status to the listeners, to error
 * dialogs or back to login. The mode, flowType and authMethod fields are shared by all these
 * steps, and a handler-driven countdown feeds the OTP screen's timer.
 */
package app.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.otp.FingerprintFragment;
import app.otp.OtpVerificationFragment;
import app.otp.TotpVerificationFragment;
import app.service.AppHelper2;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.ServiceUrls;
import app.util.UserSession;
import app.util.ViewUtils2;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.Login.Controller.LoginAsyncTask;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import fingerprint.FingerprintSupport;

import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;

/**
 * A DialogFragment, so the framework can recreate it through the public no-argument constructor.
 * Only values kept in fields carry over when the same object is dismissed and shown again, as in
 * onConfigurationChanged.
 */
public class TwoFactorDialog extends DialogFragment
{
    /**
     * Shared object handed out by getInstance. onDestroy sets it back to null through
     * clearInstance, so the first getInstance call after a destroyed dialog builds a fresh one.
     */
    private static TwoFactorDialog instance;
    /**
     * Method requested for the next startVerification call. configure sets it, onCreateView
     * overwrites it from authMethod, and onLoginFailed reuses it when the server asks for a retry.
     * NONE lets startVerification choose the first method that is available.
     */
    private LoadingMode pendingType;
    /**
     * Screen variant: 0 is plain 2FA; 1 is the fingerprint capture step of registration, with
     * title 'Activate Fingerprint' and the option row hidden; 2 is the identity check before
     * registration. It picks titles, labels, which fingerprint callback runs and whether a success
     * dismisses the dialog.
     */
    private int mode;
    /**
     * Caller context that steers cancel and completion. With 1, cancel logs off and success is
     * reported at once. With 0, cancel closes the whole task. With any other value (2 in the calls
     * shown), cancel reports failure and success is reported from the per-method branches.
     */
    private int flowType;
    /**
     * Receives the overall outcome. Several success and failure paths call it, so configure must
     * set it before the dialog is shown.
     */
    private ResultListener successListener;
    private FingerprintListener fingerprintListener;
    /**
     * Passed on to the child fragments and the login request, and told onSuccess2 once a
     * fingerprint has been registered.
     */
    private AppHelper2.SessionCallback sessionListener;
    /**
     * Recomputed in onCreateView from the session's totp value. It gates both the TOTP screen and
     * the TOTP button.
     */
    private boolean totpEnabled = false;
    /**
     * Which verification screen is showing: 1 fingerprint, 2 TOTP, 3 OTP, 0 none yet. setupOptions
     * labels the two buttons with the other methods. onCreateView turns it back into pendingType
     * so that a rebuilt view reopens the same screen.
     */
    private byte authMethod = 0;
    /**
     * Recomputed in onCreateView and onResume. It decides whether the fingerprint screen can be
     * chosen and what the fingerprint button does.
     */
    boolean fingerprintEnabled = false;
    private CustomTextView primaryOption, secondaryOption;
    /**
     * Wrong TOTP answers since the last success on this object. The fifth one replaces the server
     * text with a longer hint.
     */
    private short totpFailCount = 0;
    private OtpListener otpListener;
    private TotpListener totpListener;
    private View rootView;
    /**
     * Replaces this dialog with the shared instance, configured as the identity-check step (mode
     * 2, flowType 2). Its success listener leads into startFingerprintRegistration, so a passed
     * OTP or TOTP check goes straight on to fingerprint capture; a failure is passed to
     * sessionListener. The transaction is built from AppConfig's current activity, which must be
     * set.
     */
    private void retryValidation()
    {
        dismiss();
        TwoFactorDialog.getInstance().configure(LoadingMode.NONE, sessionListener, 2, 2, new ResultListener()
        {
            @Override
            public void onSuccess()
            {
                startFingerprintRegistration();
            }

            @Override
            public void onFailure()
            {
                sessionListener.onFailure();
            }
        });
        FragmentTransaction manager = AppConfig.getInstance().currentActivity.getSupportFragmentManager().beginTransaction();
        TwoFactorDialog.getInstance().show(manager, "session_validation");
    }

    /**
     * Does nothing below Android M. If fingerprints are enrolled, it opens a new capture dialog
     * (mode 1, flowType 2) whose captured id is encrypted and registered with the server, and then
     * dismisses this dialog. If none are enrolled, it opens the system enrollment screen (Android
     * P and up) or the general settings, with request code 100, so onActivityResult can try again
     * on return.
     */
    private void startFingerprintRegistration()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            FingerprintSupport fingerprintManager = FingerprintSupport.getInstance();
            if( fingerprintManager.hasEnrolledFingerprints(AppConfig.getInstance().currentActivity ))
            {
                // A new object rather than getInstance, so the capture dialog shares no fields
                // with the verification dialog that is about to be dismissed.
                TwoFactorDialog fingerprintDialog = new TwoFactorDialog();
                fingerprintDialog.configure(LoadingMode.TWO_FA_FINGERPRINT_USER, sessionListener, 1, 2, successListener);
                // A capture dialog in mode 1 hands the fingerprint session id here instead of
                // submitting it as a login factor (see onSessionIdReady in startVerification).
                fingerprintDialog.setFingerprintListener(new TwoFactorDialog.FingerprintListener()
                {
                    @Override
                    public void onFingerprintCaptured(String fingerPrintId)
                    {
                        // An empty id is ignored, and the capture dialog stays open.
                        if (!TextUtils.isEmpty(fingerPrintId))
                        {
                            if( NetworkUtils.isNetworkConnected( AppConfig.getInstance().currentActivity ) )
                            {
                                LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
                                // The version is sent as 'am' followed by the app version name,
                                // the same form used in logOff and submitAuthentication.
                                String version = "am" + AppHelper2.getInstance().getVersionName();
                                String imei = AppHelper2.getInstance().getDeviceId( AppConfig.getInstance().currentActivity );
                                // customerId must hold a numeric string here, or Long.parseLong
                                // throws NumberFormatException.
                                long custId = Long.parseLong(UserSession.getInstance().customerId);
                                AppConfig.getInstance().showProgress( AppConfig.getInstance().currentActivity, true);

                                if(!fingerPrintId.equals(""))
                                {
                                    // Only the encrypted form of the id is sent and, on success,
                                    // stored locally.
                                    String encodedFinger = AppConfig.encrypt(fingerPrintId);
                                    requestMap.put("custId", custId);
                                    requestMap.put("loginID", UserSession.getInstance().loginId);
                                    requestMap.put("deviceId", imei);
                                    requestMap.put("fingetPrintId", encodedFinger);
                                    requestMap.put("apkVersion", version);
                                    // ChannelId and twoFAFlag are sent as short values taken from
                                    // the enum codes.
                                    requestMap.put("ChannelId", (short) MobileAppType.MOBILE_AND.toValue());
                                    requestMap.put("nonceToken", "");
                                    requestMap.put("twoFAFlag", (short) LoadingMode.TWO_FA_FINGERPRINT_USER.toValue());

                                    final String url = "https://mobile.broker.example/mobileservice/service/customer/twoFARegister";
                                    UrlPostTask urlPostTask = new UrlPostTask(AppConfig.getInstance().currentActivity, url, requestMap, 2002);
                                    urlPostTask.setCallback(new UrlPostTask.UrlPostCallback()
                                    {
                                        @Override
                                        public void onSuccess(String response)
                                        {
                                            AppConfig.getInstance().hideProgress();

                                            // Saved only after the server accepts the
                                            // registration, so a failed request leaves no local
                                            // fingerprint record under this key.
                                            SharedPrefs.getInstance(AppConfig.getInstance().currentActivity ).saveTwoFaValue("TwoFactorAuthFP", encodedFinger);
                                            AppHelper2.getInstance().showToast( AppConfig.getInstance().currentActivity, "Fingerprint activated successfully.", 0);

                                            if( sessionListener != null )
                                            {
                                                sessionListener.onSuccess2();
                                            }
                                            fingerprintDialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure()
                                        {
                                            AppConfig.getInstance().hideProgress();
                                            if (isAdded())
                                                Toast.makeText(AppConfig.getInstance().currentActivity, "Fingerprint access denied from server. Try After Some Time.", Toast.LENGTH_SHORT).show();
                                            fingerprintDialog.dismiss();
                                        }

                                        @Override
                                        public void onEmpty()
                                        {
                                            AppConfig.getInstance().hideProgress();
                                            if (AppConfig.getInstance().currentActivity != null)
                                                Toast.makeText( AppConfig.getInstance().currentActivity, "Fingerprint access denied from server. Try After Some Time.", Toast.LENGTH_SHORT).show();
                                            fingerprintDialog.dismiss();
                                        }
                                    });
                                    // fetch starts the request. Each callback above hides the
                                    // progress indicator that was shown before the map was built,
                                    // and then closes the capture dialog.
                                    urlPostTask.fetch(url);
                                }
                            }
                            else
                            {
                                TradeDialogs.showNoNetworkAlert(getActivity());
                            }
                        }
                    }

                    @Override
                    public void onCancel()
                    {
                        // Cancelling the capture closes only the capture dialog; nothing is sent
                        // to the server.
                        fingerprintDialog.dismiss();
                    }
                });
                FragmentTransaction ft = AppConfig.getInstance().currentActivity.getSupportFragmentManager().beginTransaction();
                fingerprintDialog.show(ft, "session_validation");
                // The verification dialog is dismissed only after the capture dialog has been
                // shown from the current activity.
                dismiss();
            }
            else
            {
                Toast.makeText( getContext(), "Kindly Enroll Fingerprint in device", Toast.LENGTH_SHORT).show();
                // Request code 100 is matched in onActivityResult. Any result other than
                // RESULT_CANCELED triggers another registration attempt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) startActivityForResult(new Intent(Settings.ACTION_FINGERPRINT_ENROLL), 100);
                else startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 100);
            }
        }
    }
    /**
     * Creates the shared dialog on first use and returns the same object until clearInstance
     * resets it.
     */
    public static TwoFactorDialog getInstance()
    {
        if (instance == null)
            instance = new TwoFactorDialog();
        return instance;
    }
    /**
     * Used when only one alternative method can be offered. It hides the first button and moves
     * the second from the right edge of its RelativeLayout parent to the horizontal centre.
     */
    private void centerOption()
    {
        rootView.findViewById(R.id.option1).setVisibility(View.GONE);
        CustomTextView option2 = ((CustomTextView) rootView.findViewById(R.id.option2));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) option2.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        option2.setLayoutParams(layoutParams);
        option2.setPadding(0, 5, 0, 5);
        // The rule is added after the first setLayoutParams call, so the second call is the one
        // that applies the centring.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); // Center horizontally
        option2.setLayoutParams(layoutParams);
    }
    /**
     * Tells the server that the app session is ending, through AppHelper2.postRequest. For a
     * placeholder session it wipes the stored login data first. The dialog itself is not dismissed
     * here.
     */
    private void logOff()
    {
        String iemi;
        String version;
        long custId;

        LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
        iemi = AppHelper2.getInstance().getDeviceId(getActivity());

        // A loginId of '0' or a customer id of 'N/A' marks a session without real credentials. Its
        // stored login data is cleared before the logoff request is considered.
        if (UserSession.getInstance().loginId.equalsIgnoreCase("0") || UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
            SharedPrefs.getInstance(getActivity()).clearLoginData();
        }
        requestMap.put("imei", iemi);
        requestMap.put("login_id", UserSession.getInstance().loginId);
        requestMap.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());
        version = "am" + AppHelper2.getInstance().getVersionName();
        requestMap.put("version", version);

        // Without a customer id there is no server session, so only the local data is cleared.
        if (!UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
            // Reached only when the customer id is not the 'N/A' placeholder, so parseLong is
            // never given that value.
            custId = Long.parseLong(UserSession.getInstance().customerId);
            requestMap.put("custId", custId);

            String url = "https://mobile.broker.example/mobileservice/service/customer/appLogoff";
            AppHelper2.getInstance().postRequest(getActivity(), url, requestMap,  2001);
        }
    }

    /**
     * Shows the OTP entry screen and records authMethod 3. The OTP fragment is a shared instance,
     * so its mode and listener are set again each time to bind it to this dialog. Entered codes go
     * to submitAuthentication as TWO_FA_OTP.
     */
    private void showOtpFragment(int type)
    {
        authMethod = 3;
        OtpVerificationFragment otpFrag = OtpVerificationFragment.getInstance();
        otpFrag.setMode(type);
        otpFrag.setOtpListener(new OtpVerificationFragment.OtpSubmitListener()
        {
            @Override
            public void onOtpSubmitted(String otp)
            {
                submitAuthentication(getActivity(), LoadingMode.TWO_FA_OTP, otp, sessionListener);
            }
        });

        // Pushes the current countdown value before the fragment is shown, so a reopened screen
        // shows the seconds left on the running countdown.
        OtpVerificationFragment.getInstance().updateTimer(remainingSeconds);
        // commitAllowingStateLoss lets the swap happen even after the host has saved its state;
        // the change is then not part of the saved state. replace removes whichever screen the
        // container held before.
        getChildFragmentManager().beginTransaction().replace(co.belrabex.hypersnapsdk.R.id.container, otpFrag, "2fa").commitAllowingStateLoss();
    }

    /**
     * Clamps the dialog width in landscape after converting both limits from dp to pixels. A wider
     * window is cut to max, and a window narrower than min or exactly max is set to min. Example
     * at 2 px per dp with 480 and 500 dp: the limits are 960 and 1000 px. A 1200 px window becomes
     * 1000, then on the next layout pass hits the equality case and settles at 960. A 900 px
     * window becomes 960, and a 980 px window is left alone. Exceptions are logged and swallowed.
     */
    private void setDialogWindowSize( int minDp, int maxDp, Window window, Context context) {
        try {
            int width;
            WindowManager.LayoutParams layoutParams;
            window.setGravity(Gravity.CENTER);
            width = window.getDecorView().getWidth();
            layoutParams = window.getAttributes();
            if (context != null) {
                int max = ViewUtils2.dpToPx(context.getResources(), maxDp);
                int min = ViewUtils2.dpToPx(context.getResources(), minDp);
                if(width > max) layoutParams.width = max;
                if(width < min || width == max) layoutParams.width = min;
                window.setAttributes(layoutParams);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Landscape shows a close icon and portrait uses the back icon. Both run handleCancel, the
     * same path as the system back key in onCreateDialog. The title depends only on mode.
     */
    private void setupToolbar()
    {
        final CustomTextView toolbarTitle;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            ImageView closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    handleCancel();
                }
            });
        }
        else
        {
            View backButton = rootView.findViewById(R.id.imgBackButton);
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    handleCancel();
                }
            });
        }
        if( mode == 2 )
        {
            toolbarTitle = rootView.findViewById(R.id.toolbarText);
            toolbarTitle.setText("Activate Fingerprint Authentication");
        }
        else if( mode == 1 )
        {
            toolbarTitle = rootView.findViewById(R.id.toolbarText);
            toolbarTitle.setText("Activate Fingerprint");
        }
        else
        {
            toolbarTitle = rootView.findViewById(R.id.toolbarText);
            toolbarTitle.setText("2FA");
        }
    }

    /**
     * Labels the two option buttons with the methods not currently shown and sets their click
     * handlers. It runs after every screen change, so each call replaces the earlier listeners
     * rather than adding to them. In mode 1 the whole option row is hidden instead.
     */
    private void setupOptions()
    {
        if( mode == 0 || mode == 2 )
        {
            // The fingerprint screen is up, so TOTP and OTP are offered.
            if( authMethod == 1 )
            {
                primaryOption.setText("Use TOTP");
                secondaryOption.setText("Send OTP");
            }
            else if( authMethod == 2 )
            {
                // The fingerprint button appears only in plain 2FA mode on a device with sensor
                // hardware. Otherwise the single remaining button is centred.
                if( mode == 0 )
                {
                    if(FingerprintSupport.getInstance().isHardwareDetected(getContext()))
                        primaryOption.setText("Use FINGERPRINT");
                    else centerOption();
                }
                else centerOption();

                secondaryOption.setText("Send OTP");
            }
            else
            {
                // The OTP screen is up or no screen is set yet, so fingerprint (under the same
                // hardware rule) and TOTP are offered.
                if( mode == 0 )
                {
                    if(FingerprintSupport.getInstance().isHardwareDetected(getContext()))
                        primaryOption.setText("Use FINGERPRINT");
                    else centerOption();
                }
                else centerOption();

                secondaryOption.setText("Use TOTP");
            }

            primaryOption.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // The primary button follows the labels above: TOTP while the fingerprint
                    // screen is up, and fingerprint otherwise.
                    if( authMethod == 1 )
                    {
                        if (totpEnabled)
                        {
                            startVerification(LoadingMode.TWO_FA_TOTP, sessionListener);
                        }
                        else
                        {
                            new TradeDialogs(getActivity()).showAlertDialog(getActivity(), "Alert", "Your TOTP has not been enabled. Kindly complete the login process by entering OTP or Fingerprint (if enabled). Once logged in, you can enable the TOTP from Settings.", "OK", true);
                        }
                    }
                    else if( authMethod == 2 )
                    {
                        if( fingerprintEnabled )
                        {
                            startVerification(LoadingMode.TWO_FA_FINGERPRINT_USER, sessionListener);
                        }
                        else
                        {
                            // Without a usable fingerprint, flowType 1 only explains how to enable
                            // it later. Other flows go through retryValidation, which checks OTP
                            // or TOTP and then registers a fingerprint.
                            if( flowType == 1 )
                            {
                                new TradeDialogs( getActivity() ).showAlertDialog(getActivity(), "Alert", "Your Fingerprint has not been enabled. Kindly complete the login process by entering OTP or TOTP (if enabled). Once logged in, you can enable the Fingerprint from Settings.", "OK", true);
                            }
                            else
                            {
                                retryValidation();
                            }
                        }
                    }
                    else
                    {
                        if( fingerprintEnabled )
                        {
                            startVerification(LoadingMode.TWO_FA_FINGERPRINT_USER, sessionListener);
                        }
                        else
                        {
                            if( flowType == 1 )
                            {
                                new TradeDialogs( getActivity() ).showAlertDialog(getActivity(), "Alert", "Your Fingerprint has not been enabled. Kindly complete the login process by entering OTP or TOTP (if enabled). Once logged in, you can enable the Fingerprint from Settings.", "OK", true);
                            }
                            else
                            {
                                retryValidation();
                            }
                        }
                    }
                }
            });
            secondaryOption.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The secondary button means OTP while fingerprint or TOTP is showing, and
                    // TOTP otherwise.
                    if (authMethod == 1)
                    {
                        startVerification( LoadingMode.TWO_FA_OTP, sessionListener );
                        return;
                    }
                    else if ( authMethod == 2)
                    {
                        startVerification( LoadingMode.TWO_FA_OTP, sessionListener );
                        return;
                    }
                    if( totpEnabled )
                    {
                        startVerification(LoadingMode.TWO_FA_TOTP, sessionListener);
                    }
                    else
                    {
                        new TradeDialogs(getActivity()).showAlertDialog(getActivity(), "Alert", "Your TOTP has not been enabled. Kindly complete the login process by entering OTP or Fingerprint (if enabled). Once logged in, you can enable the TOTP from Settings.", "OK", true);
                    }
                }
            });
        }
        else
        {
            // The capture step (mode 1) offers no alternative methods.
            rootView.findViewById(R.id.layoutTwoFaOtherOptions).setVisibility(View.GONE);
        }
    }

    /**
     * Picks a screen in a fixed order. Fingerprint is chosen when it is enabled and the type is
     * NONE or fingerprint; TOTP when it is enabled and the type is NONE or TOTP; OTP otherwise.
     * With NONE, a user who has both fingerprint and TOTP starts on fingerprint. A requested
     * method that is unavailable falls through to OTP. The method ends by rebuilding the option
     * buttons for the new authMethod.
     */
    private void startVerification(LoadingMode type, AppHelper2.SessionCallback listener)
    {
        if ((fingerprintEnabled ) && (type == LoadingMode.NONE || type == LoadingMode.TWO_FA_FINGERPRINT_USER))
        {
            authMethod = 1;
            FingerprintFragment fragment = FingerprintFragment.newInstance( mode );
            fragment.setup(new FingerprintFragment.FingerprintCallback()
            {
                @Override
                public void onSuccess()
                {
                    if (successListener != null)
                    {
                        successListener.onFailure();
                    }
                }

                @Override
                public void onSessionIdReady(String sessionId)
                {
                    // An empty session id is ignored. Mode 0 sends the id to the server as the
                    // second factor. Other modes hand it to fingerprintListener, which registers
                    // it in startFingerprintRegistration.
                    if (!sessionId.isEmpty())
                    {
                        if ( mode == 0)
                        {
                            submitAuthentication(getActivity(), LoadingMode.TWO_FA_FINGERPRINT_USER, sessionId, listener);
                        }
                        else
                        {
                            if (fingerprintListener != null )
                            {
                                fingerprintListener.onFingerprintCaptured(sessionId);
                            }
                        }
                    }
                }

                @Override
                public void onFailure()
                {
                    // After a failed read, mode 0 reports failure to the caller, while other modes
                    // cancel through fingerprintListener.
                    if ( mode == 0)
                    {
                        successListener.onFailure();
                    }
                    else
                    {
                        if (fingerprintListener != null)
                        {
                            fingerprintListener.onCancel();
                        }
                    }
                }
            }, listener, mode == 1 ? "REGISTRATION" : "SPLASH");

            getChildFragmentManager().beginTransaction().replace(co.belrabex.hypersnapsdk.R.id.container, fragment, "2fa").commitAllowingStateLoss();

        }
        else if( totpEnabled && (type == LoadingMode.NONE || type == LoadingMode.TWO_FA_TOTP))
        {
            authMethod = 2;
            TotpVerificationFragment totpFrag = new TotpVerificationFragment();
            totpFrag.setTotpListener(new TotpVerificationFragment.TotpSubmitListener()
            {
                @Override
                public void onTotpSubmitted(String totp)
                {
                    submitAuthentication(getActivity(), LoadingMode.TWO_FA_TOTP, totp, listener);
                }
            });
            getChildFragmentManager().beginTransaction().replace(co.belrabex.hypersnapsdk.R.id.container, totpFrag, "2fa").commitAllowingStateLoss();
        }
        else
        {
            // Offer fingerprint setup when the device supports it but no fingerprint is registered yet
            boolean showBiometricIntro = false;

            // All four conditions must hold: flowType 2, plain 2FA mode, sensor hardware present,
            // and a stored fingerprint value of 'N/A'. A flowType 1 caller therefore always goes
            // straight to OTP here.
            if( flowType == 2 && mode == 0 && FingerprintSupport.getInstance().isHardwareDetected(getContext()) && SharedPrefs.getInstance(getActivity()).getTwoFaFp().equals("N/A") )
                showBiometricIntro = true;

            if( showBiometricIntro )
            {
                // The intro dialog delays the OTP screen. Continue opens OTP and refreshes the
                // buttons, since authMethod is only set then. Enable starts the
                // check-then-register path. Back cancels only when TOTP is not available.
                BiometricIntroDialog dialog = new BiometricIntroDialog();
                dialog.setListener(new BiometricIntroDialog.BiometricIntroListener()
                {
                    @Override
                    public void onContinue() {
                        showOtpFragment(flowType);
                        setupOptions();
                    }

                    @Override
                    public void onEnable() {
                        retryValidation();
                    }

                    @Override
                    public void onBackPressed() {
                        if( !totpEnabled ) handleCancel();
                    }
                });
                dialog.show(AppConfig.getInstance().currentActivity.getSupportFragmentManager().beginTransaction(), "session_validation");
            }
            else
            {
                showOtpFragment(flowType);
            }
        }
        // Runs in every branch, including the intro-dialog one where authMethod has not changed
        // yet. onContinue calls it again after the OTP screen appears.
        setupOptions();
    }

    /**
     * Sends one second-factor value to the server and handles the reply. The value (OTP, TOTP or
     * fingerprint session id, in the parameter named loginId) is packed with the customer, login,
     * device and request ids into one byte payload. That payload is encrypted with the public key
     * from FingerprintSupport and sent Base64-encoded as authdata. Any exception, including a
     * non-numeric customer id, hides the progress indicator and reports failure.
     */
    private void submitAuthentication(Activity mActivity, LoadingMode flow, String loginId, AppHelper2.SessionCallback listener)
    {
        try
        {
            if (NetworkUtils.isNetworkConnected(mActivity))
            {
                AppConfig.getInstance().showProgress(mActivity, false);
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                long custId = Long.parseLong(UserSession.getInstance().customerId);
                params.put("custId", custId);
                params.put("loginID", UserSession.getInstance().loginId);
                String imei = AppConfig.getInstance().getDeviceId(mActivity);
                params.put("imie", imei);
                params.put("twofaid", loginId);
                String requestId = AppConfig.getInstance().getRequestId(mActivity);
                params.put("reqid", requestId);
                final String apkVersion = "am" + AppConfig.getInstance().getVersionName();
                String url = ServiceUrls.tertiaryServiceUrl;
                LinkedHashMap<String, Object> secureParams = new LinkedHashMap<>();
                // A key pair is loaded or generated for this login id, and its public half is sent
                // as publicKey. The same helper object is also passed to LoginAsyncTask below.
                KeyStoreHelper keyStoreHelper = new KeyStoreHelper(mActivity, Build.VERSION.SDK_INT, 2048, false, UserSession.getInstance().loginId);
                keyStoreHelper.loadOrGenerateKeyPair();
                String modulus = Base64.encodeToString(keyStoreHelper.getPublicKey2().getEncoded(), 10);
                // Serialize the request values in order and encrypt them into authdata
                ApiClient apiClient = new ApiClient();
                byte[] payload = null;
                // LinkedHashMap iterates in insertion order, so the payload is appended as custId,
                // loginID, imie, twofaid, reqid. appendValue starts from null and returns the
                // grown array each time.
                for (final String key : params.keySet())
                {
                    payload = apiClient.appendValue(params.get(key), payload);
                }
                // Only the packed payload is encrypted; the other secureParams entries are sent as
                // plain values.
                Cipher cipher = AppHelper2.getInstance().getCipher(FingerprintSupport.getInstance().getPublicKey(mActivity), true);
                String encoded = Base64.encodeToString(cipher.doFinal(payload), 10);
                secureParams.put("authdata", encoded);
                secureParams.put("apkversion", apkVersion);
                secureParams.put("ChannelId", (short) MobileAppType.MOBILE_AND.toValue());
                secureParams.put("publicKey", modulus);
                String custIpAddress = AppHelper2.getInstance().getIpAddress();
                secureParams.put("custIpAddress", custIpAddress);
                // twofaflag carries the enum code of the method that produced the value in
                // authdata.
                secureParams.put("twofaflag", (short)flow.toValue());


                LoginAsyncTask signInTask = new LoginAsyncTask(12, mActivity.getResources().getString(R.string.signingIn), mActivity, url, 2000, secureParams, keyStoreHelper);
                signInTask.setListener(new LoginAsyncTask.LoginResultListener()
                {
                    @Override
                    public void onLoginResponse(int method, int status, String message, String data, String rms, String salt, long unavailableTimer, long version, HashMap<String, Integer> symbolMap, int maxQty, String tpwPolicy)
                    {
                        // Every reply first hides the keyboard and the progress indicator, then
                        // branches on the status.
                        if( mActivity != null )
                        {
                            ViewUtils2.hideKeyboard(mActivity);
                            AppConfig.getInstance().hideProgress();
                            String errorMessage = message;
                            if (status == ErrorCode.ERR_CODE_SUCCESS.getValue() || status == ErrorCode.ERR_CODE_RMS_SUCCESS.getValue())
                            {
                                // A success resets the TOTP miss counter and starts the app's
                                // session timer.
                                totpFailCount = 0;
                                MyApplication.getInstance().startSessionTimer();
                                // flowType 1 callers are told about success at once. flowType 2
                                // callers are told from the per-method branches below.
                                if( flowType == 1 && successListener != null )
                                {
                                    successListener.onSuccess();
                                }
                                if (flow == LoadingMode.TWO_FA_OTP)
                                {
                                    SharedPrefs.getInstance(getActivity()).setOtpWrongCount(0);
                                    // The delayed completion below starts only when an otpListener
                                    // is registered.
                                    if (otpListener != null)
                                    {
                                        otpListener.onOtpVerified();
                                        // Waits one second on a background thread after the OTP
                                        // screen is told it passed, then finishes on the UI
                                        // thread. The getActivity check skips completion if the
                                        // fragment was detached during the wait. Only mode 0
                                        // dismisses the dialog here.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try
                                                {
                                                    Thread.sleep(1000);
                                                }
                                                catch (Exception e)
                                                {
                                                    ExceptionLogger.logException(e);
                                                }
                                                if (getActivity() != null)
                                                {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (flowType == 2)
                                                            {
                                                                if( successListener != null )
                                                                {
                                                                    successListener.onSuccess();
                                                                }
                                                                try {
                                                                    if( mode == 0 ) dismiss();
                                                                } catch (Exception e) {
                                                                    ExceptionLogger.logException(e);
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }).start();
                                    }
                                }
                                else if (flow == LoadingMode.TWO_FA_TOTP)
                                {
                                    // Same delayed completion as the OTP branch, for TOTP. It runs
                                    // only when a totpListener is set.
                                    if (totpListener != null) {
                                        totpListener.onTotpVerified();
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try
                                                {
                                                    Thread.sleep(1000);
                                                }
                                                catch (Exception e)
                                                {
                                                    ExceptionLogger.logException(e);
                                                }
                                                if (getActivity() != null)
                                                {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (flowType == 2)
                                                            {
                                                                successListener.onSuccess();
                                                                try
                                                                {
                                                                    if( mode == 0 ) dismiss();
                                                                }
                                                                catch (Exception e)
                                                                {
                                                                    ExceptionLogger.logException(e);
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }).start();
                                    }
                                }
                                else
                                {
                                    // Fingerprint, or any other method, completes without the
                                    // delay.
                                    if( flowType == 2 )
                                    {
                                        successListener.onSuccess();
                                        dismiss();
                                    }
                                }
                                // Cleared only on success, after the per-method handling has been
                                // started.
                                AppHelper2.getInstance().isTimeoutEnabled = false;
                            }
                            else if( status == ErrorCode.ERR_CODE_ALREADY_LOGIN.getValue() || status == ErrorCode.ERR_CODE_SUCCESS_DIFF_CHANNEL.getValue() ||
                                    (status == ErrorCode.ERR_CODE_PASSWORD_EXPIRED.getValue() || status == ErrorCode.ERR_CODE_RMS_PASSWORD_EXPIRED.getValue()) ||
                                    (status == ErrorCode.ERR_CODE_PASSWORD_CHANGED.getValue() || status == ErrorCode.ERR_CODE_RMS_ACCOUNT_LOCKED.getValue()) ||
                                    (status == ErrorCode.ERR_CODE_RMS_ONE_YEAR_ACCOUNT_LOCKED.getValue()) || (status == ErrorCode.ERR_CODE_ACCOUNT_LOCK.getValue())||(status == ErrorCode.ERR_FROM_INPUT.getValue()))
                            {
                                {
                                    // These statuses (already logged in, other channel, expired or
                                    // changed password, locks, input error) end the local session.
                                    // LoginActivity is then restarted in a new, cleared task, with
                                    // the status and server message passed as extras.
                                    MyApplication.getInstance().stopSessionTimer();
                                    UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
                                    SharedPrefs.getInstance(mActivity).clearSession();
                                    SharedPrefs.getInstance(mActivity).clearSession();
                                    SharedPrefs.getInstance(mActivity).clearLoginData();
                                    Intent signIn = new Intent(mActivity, LoginActivity.class);
                                    signIn.putExtra("errorCode", String.valueOf(status));
                                    signIn.putExtra("errorMessage", errorMessage);
                                    signIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mActivity.startActivity(signIn);
                                    dismiss();
                                }
                            }
                            else if( status == ErrorCode.ERR_CODE_INVALID_TRADINGPASSWORD.getValue() || status == ErrorCode.ERR_CODE_2FA_INVALID_FINGER_ID.getValue() ||
                                    status == ErrorCode.ERR_CODE_INVALID_2FA_OTP.getValue() || status == ErrorCode.ERR_CODE_INVALID_2FA_TOTP.getValue() ||
                                    status == ErrorCode.ERR_CODE_INVALID_2FA_OTP_LOCK.getValue() )
                            {
                                // For OTP and TOTP failures the server message may carry key=value
                                // data, which is reduced to readable text here.
                                if( status == ErrorCode.ERR_CODE_INVALID_2FA_OTP.getValue() || status == ErrorCode.ERR_CODE_INVALID_2FA_TOTP.getValue() || status == ErrorCode.ERR_CODE_INVALID_2FA_OTP_LOCK.getValue()  )
                                {
                                    if( status == ErrorCode.ERR_CODE_INVALID_2FA_OTP.getValue())
                                    {
                                        // Example: 'MSG=Wrong OTP|OTPCOUNTER=3' sets errorMessage
                                        // to 'Wrong OTP' and stores 3 as the OTP wrong count.
                                        // Other keys are ignored.
                                        if( errorMessage.contains("|") )
                                        {
                                            String[] strList = errorMessage.split("\\|");
                                            String[] value;
                                            for( String item : strList )
                                            {
                                                value = item.split("=");
                                                if( "MSG".equalsIgnoreCase(value[0]))
                                                {
                                                    errorMessage = value[1];
                                                }
                                                else if( "OTPCOUNTER".equalsIgnoreCase(value[0]))
                                                {
                                                    SharedPrefs.getInstance(getActivity() ).setOtpWrongCount(Integer.parseInt(value[1]));
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Without '|', a message such as 'ERR=Wrong OTP'
                                            // becomes 'Wrong OTP'. Only the part between the first
                                            // and second '=' is kept.
                                            if( errorMessage.contains("=") )
                                            {
                                                errorMessage = errorMessage.split("=")[1];
                                            }
                                        }
                                    }
                                    else
                                    {
                                        if( errorMessage.contains("=") )
                                        {
                                            errorMessage = errorMessage.split("=")[1];
                                        }
                                    }
                                }

                                boolean activation = false;
                                String btnAction = "";
                                // Only the fifth miss since the last success gets the longer hint,
                                // with fingerprint wording added on devices with a sensor. Later
                                // misses show the server text again.
                                if( status == ErrorCode.ERR_CODE_INVALID_2FA_TOTP.getValue() )
                                {
                                    totpFailCount++;
                                    if(totpListener != null) totpListener.onTotpFailed();
                                    if( totpFailCount == 5 ) errorMessage = "It seems you are continually entering incorrect TOTP, kindly click on switch to OTP to complete your login process via OTP" + ( FingerprintSupport.getInstance().isHardwareDetected(getContext()) ? " or Fingerprint (if enable)" : "" );
                                }

                                if( status == ErrorCode.ERR_CODE_INVALID_2FA_OTP.getValue() || status == ErrorCode.ERR_CODE_INVALID_2FA_OTP_LOCK.getValue() )
                                {
                                    if( status == ErrorCode.ERR_CODE_INVALID_2FA_OTP.getValue() && otpListener != null ) otpListener.onOtpFailed();
                                    if( status == ErrorCode.ERR_CODE_INVALID_2FA_OTP_LOCK.getValue() )
                                    {
                                        // The lock status stores a wrong count of 5 and turns the
                                        // error dialog's button into 'Activate OTP'.
                                        SharedPrefs.getInstance(getActivity()).setOtpWrongCount(5);
                                        if( otpListener != null ) otpListener.onOtpFailed();
                                        activation = true;
                                        btnAction = "Activate OTP";
                                    }

                                    DialogBoxes cancelConfirmDialog;
                                    cancelConfirmDialog = new DialogBoxes(getActivity());
                                    cancelConfirmDialog.showTwoFaError(errorMessage, null, activation, btnAction, false,false);
                                    // For both a wrong OTP and a lock, the error dialog's dismiss
                                    // callback opens OtpActivationDialog with this flowType. Under
                                    // flowType 1 this dialog also closes.
                                    cancelConfirmDialog.setCancelListener(new DialogBoxes.CancelListener()
                                    {
                                        @Override
                                        public void onDismissed(Dialog dialog)
                                        {
                                            OtpActivationDialog otpActivationDialog = new OtpActivationDialog();
                                            otpActivationDialog.setMode(flowType);

                                            FragmentTransaction manager = AppConfig.getInstance().currentActivity.getSupportFragmentManager().beginTransaction();
                                            otpActivationDialog.show(manager, "session_validation");

                                            if( flowType == 1 ) dismiss();
                                        }
                                    });
                                }
                                else
                                {
                                    // The other invalid-factor statuses (trading password,
                                    // fingerprint id, TOTP) only show an alert, so the current
                                    // screen stays open for another try.
                                    TradeDialogs sessionAlertDialog = new TradeDialogs(mActivity);
                                    sessionAlertDialog.showAlertDialog(mActivity, "Alert", errorMessage, "OK", false);
                                    sessionAlertDialog.setOkListener(new TradeDialogs.OkListener()
                                    {
                                        @Override
                                        public void onOk(Dialog dialog)
                                        {
                                            sessionAlertDialog.dismiss();
                                        }
                                    });
                                }

                            }
                            else if (status == ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getValue())
                            {
                                // Unreachable system: only logged. The screen and session stay as
                                // they are.
                                LogHelper.logError("abc", "error code " + status + " in validate by trade");
                            }

                            else
                            {
                                // Any other status ends the local session like the login-restart
                                // branch above, but shows an alert on the current activity instead
                                // of opening LoginActivity.
                                MyApplication.getInstance().stopSessionTimer();
                                UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
                                SharedPrefs.getInstance( mActivity ).clearSession();
                                SharedPrefs.getInstance( mActivity ).clearSession();
                                SharedPrefs.getInstance( mActivity ).clearLoginData();
                                TradeDialogs tradeDialog = new TradeDialogs(mActivity);
                                tradeDialog.showAlertDialog( mActivity, "Alert", errorMessage, "OK", false);
                                tradeDialog.setOkListener(new TradeDialogs.OkListener()
                                {
                                    @Override
                                    public void onOk(Dialog dialog)
                                    {
                                        tradeDialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                    @Override
                    public void onLoginFailed(boolean isError, boolean retry)
                    {
                        AppHelper2.getInstance().hideProgress();
                        // A retry reopens the screen recorded in pendingType, which may not be the
                        // one that was just used.
                        if( retry )
                        {
                            AppConfig.getInstance().showToast( mActivity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), 0);
                            startVerification(pendingType, listener);
                        }
                        else
                        {
                            AppConfig.getInstance().showToast( mActivity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), 0);
                            successListener.onFailure();
                        }
                    }

                });
                signInTask.start(url);
            }
            else
            {
                // Offline: the request is never built, and failure is reported straight away.
                TradeDialogs.showNoNetworkAlert(mActivity);
                AppConfig.getInstance().hideProgress();
                successListener.onFailure();
            }

        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
            AppConfig.getInstance().hideProgress();
            if (successListener != null) successListener.onFailure();
        }
    }
    /**
     * Used by onDestroy so that a destroyed dialog is never handed out again by getInstance.
     */
    public void clearInstance()
    {
        TwoFactorDialog.instance = null;
    }

    /**
     * Single exit for the close icon, the back icon and the back key. flowType 1 only triggers
     * logOff and leaves the dialog open. flowType 0 finishes every activity in the task. Other
     * flows report failure, cancel a mode 1 capture through fingerprintListener (which must be
     * set) and then dismiss.
     */
    public void handleCancel()
    {
        if( flowType == 1 ) logOff();
        else if( flowType == 0 ) getActivity().finishAffinity();
        else
        {
            if( successListener != null ) successListener.onFailure();
            if( mode == 1 ) fingerprintListener.onCancel();
            dismiss();
        }
    }

    /**
     * Seconds left on the OTP countdown. A value equal to timerTotal means the countdown is idle.
     */
    private long remainingSeconds = 60;
    private final long timerTotal = 60;
    public boolean timerRunning = false;
    /**
     * Created with the no-argument constructor, so ticks run on the looper of the thread that
     * creates the dialog.
     */
    private final Handler handler = new Handler();
    private Runnable timerRunnable;

    /**
     * Starts the OTP countdown only from its full value, so a call made while it is ticking is
     * ignored. The first tick runs at once and shows 59. Each later tick comes 1000 ms after the
     * previous one, reaching 0 about 59 seconds later. The next tick sends -1 to the OTP screen,
     * resets the count to 60 and clears timerRunning.
     */
    public void startTimer()
    {
        if (remainingSeconds != timerTotal) return;

        timerRunnable = new Runnable() {
            @Override
            public void run() {
                remainingSeconds--;
                LogHelper.logInfo("abc", "Timer value " + remainingSeconds);

                if (remainingSeconds >= 0) {
                    OtpVerificationFragment.getInstance().updateTimer(remainingSeconds);
                    handler.postDelayed(timerRunnable, 1000);
                } else {
                    OtpVerificationFragment.getInstance().updateTimer(-1);
                    remainingSeconds = timerTotal;
                    timerRunning = false;
                }
            }
        };

        // Run directly rather than posted, so the first decrement happens before startTimer
        // returns.
        timerRunnable.run();
    }
    public void setOtpListener(OtpListener listener)
    {
        this.otpListener = listener;
    }
    /**
     * Must run before the dialog is shown. onCreateView reads mode, flowType and pendingType to
     * build the screen, and the result paths call successListener.
     */
    public void configure(LoadingMode type, AppHelper2.SessionCallback listener, int mode, int flowType, ResultListener successListener)
    {
        this.pendingType = type;
        this.sessionListener = listener;
        this.mode = mode;
        this.flowType = flowType;
        this.successListener = successListener;

    }
    public void setFingerprintListener(FingerprintListener listener)
    {
        this.fingerprintListener = listener;
    }

    public void setTotpListener(TotpListener listener)
    {
        this.totpListener = listener;
    }

    /**
     * Overall outcome of a verification or registration run.
     */
    public interface ResultListener
    {
        void onSuccess();
        void onFailure();
    }
    /**
     * Used by capture dialogs (any mode other than 0) to receive the fingerprint session id or a
     * cancel.
     */
    public interface FingerprintListener
    {
        void onFingerprintCaptured(String fingerPrintId);
        void onCancel();
    }

    /**
     * Lets the TOTP screen react to the server's verdict. For flowType 2, completion follows one
     * second after a success.
     */
    public interface TotpListener
    {
        void onTotpVerified();
        void onTotpFailed();
    }

    /**
     * Lets the OTP screen react to the server's verdict. A lock status also calls onOtpFailed.
     */
    public interface OtpListener
    {
        void onOtpVerified();
        void onOtpFailed();
    }

    /**
     * Public no-argument constructor, which the fragment framework uses when it recreates the
     * dialog. Fields keep their defaults until configure is called.
     */
    public TwoFactorDialog()
    {

    }

    /**
     * Portrait uses the app's DialogTheme. Landscape keeps the DialogFragment default and is sized
     * later by setDialogWindowSize.
     */
    @Override
    public int getTheme()
    {
        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)return R.style.DialogTheme;
        else return super.getTheme();
    }

    /**
     * Handles the return from the settings screen opened by startFingerprintRegistration with code
     * 100. The dialog closes in every case, and registration is tried again unless the user
     * cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.logInfo("abc", "onactivity result of twofanedialog");

        if( requestCode == 100 && resultCode != Activity.RESULT_CANCELED)
        {
            dismiss();
            startFingerprintRegistration();
        }
        else
        {
            dismiss();
        }
    }

    /**
     * Rebuilds the dialog for the new orientation by dismissing and showing the same object.
     * Theme, toolbar icon and window sizing are chosen again, while fields such as authMethod,
     * mode and the countdown carry over.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        LogHelper.logInfo("zxc", "onconfiguration changed is called of twofanew dialog");
        dismiss();
        FragmentTransaction manager = AppConfig.getInstance().currentActivity.getSupportFragmentManager().beginTransaction();
        show(manager, "session_validation");
    }

    /**
     * Builds the window with the orientation-dependent theme and sends the back key to
     * handleCancel instead of the default dismissal. In landscape, every layout pass applies the
     * 480 to 500 dp width clamp again.
     */
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState)
    {
        super.onCreateDialog(savedInstanceState);
        final Dialog dialog = new Dialog(getActivity(), getTheme())
        {
            @Override
            public void onBackPressed()
            {
                handleCancel();
            }
        };
        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    setDialogWindowSize(480, 500, dialog.getWindow(), getActivity());
                }
            });
        }
        return dialog;
    }

    /**
     * Builds the view and starts verification at once. The option views must be found before
     * startVerification, which ends in setupOptions. totpEnabled, pendingType and
     * fingerprintEnabled must be settled before it too, because they choose the screen.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_2fa_new, container, false);
        setupToolbar();
        CustomTextView loginIdTxt = rootView.findViewById(R.id.tvSubTitle);
        loginIdTxt.setText("Login ID: " + UserSession.getInstance().loginId);
        primaryOption = rootView.findViewById(R.id.option1);
        secondaryOption = rootView.findViewById(R.id.option2);
        CustomTextView twoFaLabel = rootView.findViewById(R.id.txtTwoFaLabel);

        if( mode == 1 )
        {
            final SpannableString spannable = new SpannableString("Step 2 : Touch your finger over the sensor.");
            twoFaLabel.setText(spannable, TextView.BufferType.SPANNABLE );
            // The range 0 to 6 covers 'Step 2' or 'Step 1', which is drawn in the theme's text
            // colour and in bold.
            spannable.setSpan(new ForegroundColorSpan(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.appTextStyle)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            twoFaLabel.setText(spannable);

        }
        else if( mode == 2 )
        {
            final SpannableString spannable = new SpannableString("Step 1 : Verify your identity by entering OTP or TOTP");
            twoFaLabel.setText(spannable);
            spannable.setSpan(new ForegroundColorSpan(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.appTextStyle)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            twoFaLabel.setText(spannable);
        }

        // TOTP counts as available when the session's totp value is '1' or '0'. Any other value
        // disables it.
        totpEnabled = ("1".equalsIgnoreCase(UserSession.getInstance().totp) || "0".equalsIgnoreCase(UserSession.getInstance().totp));
        // A rebuilt view reopens the screen that was last shown. An authMethod of 0 keeps the
        // pendingType set by configure.
        if( authMethod == 1 ) pendingType = LoadingMode.TWO_FA_FINGERPRINT_USER;
        else if( authMethod == 2 ) pendingType = LoadingMode.TWO_FA_TOTP;
        else if( authMethod == 3 )  pendingType = LoadingMode.TWO_FA_OTP;

        // On devices without sensor hardware, the 'Fingerprint /' wording is removed from the
        // label.
        if(!FingerprintSupport.getInstance().isHardwareDetected(getContext()))
            twoFaLabel.setText( twoFaLabel.getText().toString().replace("Fingerprint /", "") );

        // Under flowType 1, stores the value 1 through setTwoFaComplete.
        if( flowType == 1 ) SharedPrefs.getInstance(getActivity()).setTwoFaComplete(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The capture dialog (mode 1) always treats fingerprint as available. Other modes need
            // sensor hardware, enrolled fingerprints and a stored fingerprint value other than
            // 'N/A'. Below Android M it is always off.
            if ( mode == 1 ) {
                fingerprintEnabled = true;
            } else {
                fingerprintEnabled = (FingerprintSupport.getInstance().isHardwareDetected(getContext()) && FingerprintSupport.getInstance().hasEnrolledFingerprints(getContext()) && !SharedPrefs.getInstance(getActivity()).getTwoFaFp().equals("N/A"));
            }
        }
        else
        {
            fingerprintEnabled = false;
        }
        startVerification(pendingType, sessionListener);
        return rootView;
    }

    /**
     * Clears the shared instance and stops the countdown. The OTP screen gets -1 and the counter
     * returns to 60, so a later startTimer can begin again.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        clearInstance();
        if (handler != null && timerRunnable != null)
        {
            handler.removeCallbacks(timerRunnable);

            OtpVerificationFragment.getInstance().updateTimer(-1);
            remainingSeconds = timerTotal;
            timerRunning = false;
        }
    }

    /**
     * Re-evaluates fingerprint availability each time the dialog resumes, for example after
     * returning from settings. Unlike onCreateView, it also requires pendingType to be NONE or
     * fingerprint. A dialog whose pending method is TOTP or OTP therefore treats fingerprint as
     * unavailable.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            if(isAdded())
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if ( mode == 1 )
                    {
                        fingerprintEnabled = true;
                    }
                    else
                    {
                        fingerprintEnabled = (FingerprintSupport.getInstance().isHardwareDetected(getContext()) && FingerprintSupport.getInstance().hasEnrolledFingerprints(getContext()) && !SharedPrefs.getInstance(getActivity()).getTwoFaFp().equals("N/A") && (pendingType == LoadingMode.NONE || pendingType == LoadingMode.TWO_FA_FINGERPRINT_USER));
                    }
                }
                else
                {
                    fingerprintEnabled = false;
                }
            }
        }
        catch ( Exception ex)
        {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * A customer id of 'N/A' means there is no usable session. The current activity is finished
     * and the app restarts at the splash screen in a fresh task. This runs after onCreateView, so
     * startVerification has already been called by then.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if( AppConfig.getInstance().currentActivity != null && UserSession.getInstance().customerId.equalsIgnoreCase("N/A") )
        {
            try
            {
                Intent splashScreen = new Intent(AppConfig.getInstance().currentActivity, SplashScreenActivity.class);
                splashScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppConfig.getInstance().currentActivity.finish();
                startActivity(splashScreen);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }
}
