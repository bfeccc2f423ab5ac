/*
 * Runs the authentication settings screen, which has a fingerprint two-factor switch, a
 * forgot-password link and a TOTP link. onCreateView inflates the layout and wires the views, sets
 * the switch from stored state, and only then attaches the listeners, so that first setChecked
 * call runs no handler. A change the user makes is checked against the session first: switching
 * off posts a deactivation request, and switching on opens a fingerprint dialog whose captured
 * value is registered with the server. The switch and the stored "TwoFactorAuthFP" value are
 * brought back into step by updateFingerprintSwitch after failures, after returning from device
 * settings and at start.
 */
package app.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.NewOrder.Controller.WebViewActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.service.AppHelper2;
import app.auth.DeactivateTwoFaTask;
import app.auth.TwoFactorDialog;
import app.auth.UrlPostTask;
import app.evradex.ForgotPasswordFragment;
import app.dialog.TradeDialogs;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.AesGcmCipher;
import broadcast.LocalBroadcastHelper;
import fingerprint.FingerprintSupport;
import app.codec.AppConfig;

import java.util.LinkedHashMap;

/**
 * The fragment is both the touch listener and the checked-change listener of the fingerprint
 * switch, so onTouch and onCheckedChanged together decide which toggles reach the server.
 */
public class AuthSettingsFragment extends Fragment  implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    public SwitchCompat fingerprintSwitch;
    private View rootView;
    private RelativeLayout fingerprintLayout;
    private FragmentManager fragmentManager;
    /**
     * Time from SystemClock.elapsedRealtime of the last forgot-password tap that was accepted; it
     * starts at 0.
     */
    private long lastClickTime = 0;
    /**
     * Replaced on each showProgressDialog call, so dismissProgressDialog only closes the most
     * recently created dialog.
     */
    private ProgressDialog progressDialog;
    // Set when the user touches the switch, so only user-made changes are handled
    private boolean switchTouched;


    @Override
    public void onDestroy()
    {
        // The local command broadcast is sent before super.onDestroy, while getActivity still
        // supplies the context for the broadcast helper.
        stopMarketMoversFeed();
        super.onDestroy();
    }

    private void stopMarketMoversFeed() {
        Intent commandIntent = new Intent();
        commandIntent.setAction("startOrStopMarketMoversFeed");
        commandIntent.putExtra("startOrStopFeed", true);
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(commandIntent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        AppConfig.getInstance().setSelectedTab(-1);
        AppHelper2.getInstance().selectFooterTab(getActivity(),0,true,true);
        // If a view from an earlier onCreateView is still attached to a parent, it is detached
        // before a new view is inflated into rootView.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // Failures during inflation or setup are logged and swallowed, so the method goes on to
        // set the title and return rootView, which can be null if inflation threw.
        try {

            rootView = inflater.inflate(R.layout.fragment_auth,container, false);
            setupViews();
            syncFingerprintSwitch();
            // The listeners are attached only after syncFingerprintSwitch has set the switch
            // state, so the initial setChecked calls do not reach onCheckedChanged.
            fragmentManager = getActivity().getSupportFragmentManager();
                fingerprintSwitch.setOnTouchListener(this);
                fingerprintSwitch.setOnCheckedChangeListener(this);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        getActivity().setTitle("Settings");
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).pageProperties.put(SettingsPagerFragment.class.getName(), "Settings");

        }
        // The selected segment chooses which "more" item index is passed, 8 for "MUTUAL FUNDS" and
        // 9 for any other segment, together with a different last flag.
        if (AppHelper2.getInstance().getSelectedSegment().equals("MUTUAL FUNDS")) {
            AppConfig.getInstance().selectMoreItem(getActivity(),8,true,false,true);

        } else {
            AppConfig.getInstance().selectMoreItem(getActivity(),9,true,false, false);

        }
        return rootView;
    }



    /**
     * Dismisses only while the activity exists and is not finishing, and only a dialog that is
     * currently showing.
     */
    private void dismissProgressDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sends the given message to in-house analytics as security data; any exception is logged and
     * not rethrown, so callers continue.
     */
    private void showNotification(String error) {
        try {
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getSecurityData(error));

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Despite its name, deviceId is the stored two-factor value and is sent as "twofaValue"; the
     * device identifier sent as "imei" comes from AppHelper2. The switch is turned off and the
     * stored key cleared only for the fingerprint mode and the two deactivated codes; any other
     * code resyncs the switch from storage, and the server message is shown and tracked in every
     * success case.
     */
    private void sendTwoFactorRequest(String deviceId, final short twoFAMode) {

        if (NetworkUtils.isNetworkConnected(getActivity())) {

            showProgressDialog();
            LinkedHashMap<String, Object> firestoreURL = new LinkedHashMap<>();
            // Long.parseLong throws if customerId is null or not numeric, and no request is sent
            // in that case.
            firestoreURL.put("custid", Long.parseLong(UserSession.getInstance().customerId));
            firestoreURL.put("loginid", UserSession.getInstance().loginId);
            firestoreURL.put("imei", AppHelper2.getInstance().getDeviceId(getActivity()));
            firestoreURL.put("twofaValue", deviceId);
            firestoreURL.put("twofaType", twoFAMode);
            DeactivateTwoFaTask httpPostTask = new DeactivateTwoFaTask(getActivity(),
                firestoreURL,new DeactivateTwoFaTask.DeactivateCallback() {
                @Override
                public void onSuccess(int code, String msg) {
                    dismissProgressDialog();
                    if (twoFAMode == (LoadingMode.TWO_FA_FINGERPRINT_USER.toValue())) {
                        if (code == (ErrorCode.ERR_CODE_2FA_FINGERID_DEACTIVATED.getValue())
                                || code == (ErrorCode.ERR_CODE_2FA_FINGERID_ALREADY_DEACTIVATED.getValue())) {
                            fingerprintSwitch.setChecked(false);
                            SharedPrefs.getInstance(getContext()).clearTwoFaKey("TwoFactorAuthFP");
                        } else {
                            updateFingerprintSwitch();
                        }
                    }

                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    showNotification(msg);
                }

                @Override
                public void onFailure() {
                    dismissProgressDialog();
                    updateFingerprintSwitch();
                }
            });
            // Runs on the shared thread pool, so this request can run alongside other AsyncTasks
            // rather than waiting behind them.
            httpPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else{
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Shows a non-cancelable, indeterminate wait dialog sized to wrap its content; it does nothing
     * when the fragment has no context, and errors are reported both to ExceptionLogger and to
     * ErrorReporter.
     */
    private void showProgressDialog() {
        try {
            if (getContext() == null) return;
            progressDialog = new ProgressDialog(getContext(),AppHelper2.getInstance().getProgressBarStyle());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(),R.drawable.progressbar_background));
            Window window = progressDialog.getWindow();
            if(window!=null) {
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            progressDialog.show();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getContext());
            errorReporter.logException("displayProgressDialog", "Error", e, "MainActivity");
        }
    }

    private void syncFingerprintSwitch() {
        updateFingerprintSwitch();

    }

    /**
     * Underlines each link both with an UnderlineSpan over the whole text and with the paint flag,
     * hides forgot-password for REGUSER logins, and shows the fingerprint row only when hardware
     * is detected.
     */
    private void setupViews() {
        TextView tvForgotPw = (TextView) rootView.findViewById(R.id.tvForgotPassword);
        SpannableString content = new SpannableString(tvForgotPw.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvForgotPw.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvForgotPw.setText(content);
        if (UserSession.getInstance().getLoginType() == UserSession.LoginType.REGUSER) {
            tvForgotPw.setVisibility(View.GONE);
        }
        tvForgotPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within one second
                long now = SystemClock.elapsedRealtime();
                // The interval is measured from the last accepted tap: with taps at 5000, 5600 and
                // 6100 ms, the 5600 tap is ignored (600 < 1000) and the 6100 tap opens the screen
                // (1100 >= 1000).
                if (now - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                openForgotPassword();
         }
        });
        TextView txtTotp = (TextView)rootView.findViewById(R.id.txtTotpSSettings);
        SpannableString totpContent = new SpannableString(txtTotp.getText().toString());
        totpContent.setSpan(new UnderlineSpan(), 0, totpContent.length(), 0);
                        txtTotp.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                        txtTotp.setText(totpContent);
                        txtTotp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        // Builds a pipe-separated KEY=VALUE string, for example
                        // "LOGINID=A|CUSTOMERID=1|CHANNEL=MOBILE|ACTION=TOTP|TIMEDIFF=0", and
                        // encrypts it with AesGcmCipher using the key and IV strings given here.
                        // The result is sent as the appLogin_Info field of the form body that
                        // WebViewActivity posts.
                        String appLoginInfo = "LOGINID=" + UserSession.getInstance().getLoginId() + "|CUSTOMERID=" +
                                UserSession.getInstance().getCustomerId() + "|CHANNEL=MOBILE|ACTION=TOTP";
                            appLoginInfo+= "|TIMEDIFF="+ AppConfig.getInstance().timeDiff;
                        String oldkey = "<AES_KEY_PLACEHOLDER>";
                        String IV = "909090909090";
                        String value = AesGcmCipher.encryptWithKey(appLoginInfo.getBytes(), oldkey, IV);
                        appLoginInfo = "e=409&IV=12&appLogin_Info=" + value;

                                LogHelper.logError("totpUrl", "https://newtrade.broker.example/ecs.sk?");
                                WebViewActivity wv = new WebViewActivity();
                                // WebViewActivity receives a title, a URL and the form body in the
                                // extras "title", "url" and "postData".
                                Intent in = new Intent(getActivity(), WebViewActivity.class);
                                in.putExtra("title", "TOTP");
                                in.putExtra("url", "https://newtrade.broker.example/ecs.sk?");
                                in.putExtra("postData", appLoginInfo);
                                getActivity().startActivity(in);

                            }
                        });
        fingerprintSwitch = (SwitchCompat) rootView.findViewById(R.id.fingerprint_switch);
        fingerprintLayout = (RelativeLayout)rootView.findViewById(R.id.fingerPrintLayout);
        // When the fingerprint session is active but the device has no enrolled fingerprints, the
        // stored fingerprint value is cleared and the switch is turned off, so the screen never
        // shows an enabled fingerprint that cannot be used.
        if (FingerprintSupport.getInstance().isHardwareDetected(getContext())) {
            if (FingerprintSupport.getInstance().isSessionActive(getContext())) {
                if (!FingerprintSupport.getInstance().hasEnrolledFingerprints(getContext())) {
                    SharedPrefs.getInstance(getContext()).clearTwoFaKey("TwoFactorAuthFP");
                    fingerprintSwitch.setChecked(false);
                }
            }
            fingerprintLayout.setVisibility(View.VISIBLE);
        }
        else {
            fingerprintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds, rather than replaces, ForgotPasswordFragment into frame_container and records a back
     * stack entry, so Back removes it and shows this screen again.
     */
    private void openForgotPassword() {
        AppConfig.getInstance().selectFooterTab(getActivity(), 0, false,true);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slideright,R.anim.slideright1);
        ft.add(R.id.frame_container, new ForgotPasswordFragment());
        ft.addToBackStack(ForgotPasswordFragment.class.getName());
        ft.commit();
    }


    /**
     * Registers a captured fingerprint value: it is encrypted with AppConfig.encrypt, posted with
     * customer, login, device, app version and channel data, and stored under "TwoFactorAuthFP"
     * only on success. No request is posted when fingureId is empty.
     */
    private void registerFingerprint(final String fingureId) {

        if(NetworkUtils.isNetworkConnected(getActivity())) {
            showProgressDialog();
            String deviceId;
            LinkedHashMap<String, Object> firestoreURL = new LinkedHashMap<>();
            String apkVer;
            apkVer = "am" + AppHelper2.getInstance().getVersionName();
            deviceId = AppHelper2.getInstance().getDeviceId(getContext());
            // Holds the parsed customer id, which is sent as "custId"; the login id itself is sent
            // separately as "loginID".
            long loginId = Long.parseLong(UserSession.getInstance().customerId);

            if (!fingureId.equals("")) {
                // The same encrypted value is both sent and saved, so a later deactivation in
                // sendTwoFactorRequest posts exactly the value that was registered.
                final String encFingerId = AppConfig.encrypt(fingureId);
                firestoreURL.put("custId", loginId);
                firestoreURL.put("loginID", UserSession.getInstance().loginId);
                firestoreURL.put("deviceId", deviceId);
                firestoreURL.put("fingetPrintId", encFingerId);
                firestoreURL.put("apkVersion", apkVer);
                firestoreURL.put("ChannelId", (short) (MobileAppType.MOBILE_AND.toValue()));
                firestoreURL.put("nonceToken", "");
                firestoreURL.put("twoFAFlag", (short) (LoadingMode.TWO_FA_FINGERPRINT_USER.toValue()));
                String twoFaRegister = "https://mobile.broker.example/mobtiger/service/customer/twoFARegister";
                UrlPostTask httpPostTask = new UrlPostTask(getContext(),twoFaRegister,
                        firestoreURL, 2002);
                httpPostTask.setCallback(new UrlPostTask.UrlPostCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // This setChecked and the ones in the other callbacks do fire
                        // onCheckedChanged, but switchTouched is false by then, so they do not
                        // start another server round trip.
                        fingerprintSwitch.setChecked(true);
                        SharedPrefs.getInstance(getActivity()).saveTwoFaValue("TwoFactorAuthFP", encFingerId);
                        dismissProgressDialog();
                        showNotification("Fingerprint activated successfully.");
                        AppHelper2.getInstance().showToast(getContext(), "Fingerprint activated successfully.", Toast.LENGTH_SHORT);
                    }

                    // An empty response is treated like a failure: the switch is turned off and
                    // nothing is stored.
                    @Override
                    public void onEmpty() {
                        fingerprintSwitch.setChecked(false);
                        showNotification("Fingerprint access denied from server. Try After Some Time.");
                        Toast.makeText(getContext(), "Fingerprint access denied from server. Try After Some Time.", Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure() {
                        fingerprintSwitch.setChecked(false);
                        showNotification("Fingerprint access denied from server. Try After Some Time.");
                        if(isAdded())
                            Toast.makeText(getActivity(), "Fingerprint access denied from server. Try After Some Time.", Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                    }
                });
                httpPostTask.fetch(twoFaRegister);
            }

        }
        else{
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }


    /**
     * The switch is on only when fingerprint auth is ready and the stored value is anything other
     * than "N/A", which marks no value. When fingerprint auth is not ready, the stored value is
     * also cleared.
     */
    public void updateFingerprintSwitch() {
        if (FingerprintSupport.getInstance().isFingerprintReady(getContext())) {
            if (SharedPrefs.getInstance(getContext()).getTwoFaFp().equals("N/A")) {
                fingerprintSwitch.setChecked(false);
            }
            else{
                fingerprintSwitch.setChecked(true);
            }
        }
        else{
            fingerprintSwitch.setChecked(false);
            SharedPrefs.getInstance(getContext()).clearTwoFaKey("TwoFactorAuthFP");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not
        // be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears the items already in the menu, so that only the market status menu is shown on
        // this screen.
        menu.clear();
        inflater.inflate(R.menu.menu_market_status, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        LogHelper.logInfo("AUTH", "option menu");

            refreshOptions();

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOptions();
    }

    /**
     * Handles any result regardless of requestCode or resultCode. The switch is first resynced
     * from storage, and then, on API 23 and above with enrolled fingerprints, the validation
     * dialog is opened again so enrollment can continue straight into registration.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        updateFingerprintSwitch();

            if (FingerprintSupport.getInstance().hasEnrolledFingerprints(getContext()) &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showFingerprintValidation();
            }
    }

    private void refreshOptions() {


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns false so the switch still processes the touch and toggles; the flag only marks
        // the next checked change as made by the user.
        if (v.getId() == R.id.fingerprint_switch) {
            switchTouched = true;
        }
        return false;
    }

    /**
     * Opens TwoFactorDialog in fingerprint mode with the activity held by
     * AppConfig.currentActivity. Cancelling turns the switch off. A non-empty captured value is
     * sent to registerFingerprint. An empty value just closes the dialog and leaves the switch as
     * it is.
     */
    public void showFingerprintValidation() {
        try {
            final TwoFactorDialog dialog = new TwoFactorDialog();
            dialog.configure(LoadingMode.TWO_FA_FINGERPRINT_USER, null, 1,
                    2, null);
            dialog.setFingerprintListener(new TwoFactorDialog.FingerprintListener() {

                @Override
                public void onCancel() {
                    dismissProgressDialog();
                    dialog.dismiss();
                    fingerprintSwitch.setChecked(false);
                }

                @Override
                public void onFingerprintCaptured(String mac) {
                    dismissProgressDialog();
                    dialog.dismiss();
                    if (!TextUtils.isEmpty(mac)) {
                        registerFingerprint(mac);
                        fingerprintSwitch.setChecked(true);
                    }
                }
            });

            FragmentTransaction ft = AppConfig.getInstance().currentActivity.getSupportFragmentManager().beginTransaction();
            // Shows the dialog only if it is not already added, under the tag
            // "session_validation".
            if (!dialog.isAdded()) {
                dialog.show(ft, "session_validation");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // The session flag is reset on every checked change, including programmatic ones and
        // changes to other buttons, before the id and touch checks.
        AppHelper2.getInstance().isSessionActive = false;
        if (view.getId() == R.id.fingerprint_switch) {
            // The flag is cleared before the session check starts, so the setChecked calls made in
            // the callbacks below are not treated as user changes.
            if (switchTouched) {
                switchTouched = false;
                // The third argument is 2 when the switch is now on and 0 when it is off. After
                // the session check succeeds, switching off posts the stored value for
                // deactivation. Switching on with enrolled fingerprints opens the validation
                // dialog. Without enrolled fingerprints, a toast is shown and enrollment (API 28+)
                // or general settings is opened with request code 100. Below API 23 the switch is
                // only set on. If the session check fails, the switch is resynced from storage.
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2,
                        fingerprintSwitch.isChecked() ? 2 : 0, false, new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {
                                TwoFactorDialog.getInstance().dismiss();
                                if (!fingerprintSwitch.isChecked()) {
                                    sendTwoFactorRequest(SharedPrefs.getInstance(getActivity()).getTwoFaFp(), (short) (LoadingMode.TWO_FA_FINGERPRINT_USER.toValue()));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (FingerprintSupport.getInstance().hasEnrolledFingerprints(getContext())) {
                                        showFingerprintValidation();
                                    } else {
                                        if (getContext() != null) {
                                            Toast.makeText(getContext(), "Kindly Enroll Fingerprint in device", Toast.LENGTH_SHORT).show();
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                            Intent fingerprintIntent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
                                            // Started through the parent fragment, so
                                            // getParentFragment must not be null at this point.
                                            getParentFragment().startActivityForResult(fingerprintIntent, 100);
                                        } else {
                                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                            getParentFragment().startActivityForResult(intent, 100);
                                        }
                                    }
                                    fingerprintSwitch.setChecked(true);
                                } else {
                                    fingerprintSwitch.setChecked(true);
                                }
                            }


                            @Override
                            public void onFailure() {
                                updateFingerprintSwitch();
                            }
                        });
            }
        }
    }

}
