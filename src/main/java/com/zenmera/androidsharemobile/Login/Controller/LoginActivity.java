/*
 * Runs the login screen: it checks the login ID and password, encrypts them with a public key and
 * sends them through a LoginAsyncTask, then turns the returned error code into a dialog or into
 * the post-login chain. A successful login first passes a FATCA check. If it passes, the chain
 * fetches settings, profile, config and watch lists and validates the session before handing over
 * to FullScreenBannerActivity. If it fails, FatcaActivity is launched and onActivityResult picks
 * up from there. onCreate also routes deep links and error codes passed in the launching intent,
 * and it can start a flexible in-app update. Between onResume and onPause a local broadcast
 * receiver turns network-signal messages into a snackbar. Most state is shared through singletons
 * (UserSession, SharedPrefs, AppHelper2, AppConfig) and through the static loggedIn and
 * currentActivity fields.
 */
package com.zenmera.androidsharemobile.Login.Controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Banners.Controller.BannerAsyncTask;
import com.zenmera.androidsharemobile.Banners.Controller.FullScreenBannerActivity;
import com.zenmera.androidsharemobile.Global.ExitNormalService;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchPostTask;
import com.zenmera.androidsharemobile.MarketWatch.Controller.OptionChainManager;
import com.zenmera.androidsharemobile.Notifications.Controller.NotificationTokenRegistrar;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Services.NetworkStrengthService;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.diywebview.controller.DiyWebViewActivity;
import com.zenmera.androidsharemobile.research.controller.ResearchOrderHelper;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.mf.form.OrderNomineeHelper;
import app.util.ApiClient;
import app.util.AppComponentId;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureFlag;
import app.util.FeatureSettings;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.ServiceUrls;
import app.util.ThemeManager;
import app.util.UserSession;
import app.trading.CustomWebViewFragment;
import app.trading.RootedInfoTask;
import app.master2.SplitOrderTask;
import app.dialog.TradeDialogs;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.codec.ShapeBuilder;
import app.codec.Validator;
import app.dialogs.DialogBoxes;
import app.auth.KeyStoreHelper;
import app.service.AdjustManager;
import app.service.AppHelper2;
import rootcheck.RootDetector;
import app.performance.PerformanceTraceManager;
import app.enums.MoverEntry;
import app.watchlist.WatchListActions;
import app.widget.WidgetUpdater;
import app.diy.DiyLauncher;
import app.evradex.ForgotPasswordFragment;
import app.evradex.WebTokenFetchTask;
import app.mf.tasks.MFFolioAsyncTask;
import app.promotion.PromoManager;
import account.form.OpenAccountFragment;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import fingerprint.FingerprintSupport;
import review.AppReviewUtility;
import broadcast.LocalBroadcastHelper;
import quote2.MarketData;
import quote2.ScripLimit;
import profile.UserProfileTask;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

import org.json.JSONObject;


/**
 * Acts as the listener for LoginAsyncTask results and BannerAsyncTask results. It is also the
 * single click handler for the login, open-account and forgot-password views, which onClick tells
 * apart by view id.
 */
public class LoginActivity extends AppCompatActivity implements LoginAsyncTask.LoginResultListener, BannerAsyncTask.BannerListener, View.OnClickListener {
    /**
     * This class sets it to true only in onLoginSuccess; trackLoginState reads it before sending
     * the in-house login analytics.
     */
    public static boolean loggedIn = false;
    /**
     * Set in onCreate so that the static trackLoginState has a context to pass to the analytics
     * call.
     */
    private static Activity currentActivity;
    /**
     * Rebuilt on each login click from the fingerprint public key and used once to encrypt the
     * credential body.
     */
    Cipher cipher;
    /**
     * A new receiver is created on each onResume and unregistered in onPause, so at most one is
     * registered while the screen is visible.
     */
    BroadcastReceiver signalReceiver;
    /**
     * Obtained in onCreate inside its own try; if that throws, it stays null and later register
     * and unregister calls fail into their catch blocks.
     */
    LocalBroadcastHelper localBroadcastManager;
    private boolean dataLoaded = false;

    /**
     * Holds either the banner entries from onBannersLoaded or the single placeholder built by
     * initMenuItems.
     */
    private ArrayList<MoverEntry> menuItems;
    /**
     * Elapsed-realtime timestamp of the last accepted open-account or forgot-password click, used
     * for a 1000 ms debounce; it starts at 0 so the first click is accepted.
     */
    private long lastClickTime = 0;
    /**
     * Replaced on every showProgressDialog call; its dismiss listener re-enables the login button
     * that onClick disabled.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate and replaced at the start of each onLoginResponse, so the cancel
     * listener set on it belongs to the most recent alert.
     */
    private DialogBoxes alertDialogHelper;

    /**
     * Each eye icon is visible only while its password field has text; holding it down shows the
     * password in plain text.
     */
    private ImageView tradingEye, membershipEye;

    private EditText loginIdEditText;
    private EditText memPassEditText;
    /**
     * Loaded from resources in onCreate; validateInputs shows it as the field error for empty
     * input.
     */
    private String requiredDetailsMessage;
    private int itemCount = 0;
    private int attemptCount = 0;
    /**
     * Shared by both eye touch listeners to put the caret back after the transformation method
     * changes.
     */
    private int cursorPosition = 0;
    private TextView forgotPasswordView;
    /**
     * Holds 0 or 1. The first back press sets it to 1 and a delayed runnable resets it after 2000
     * ms; a second press while it is 1 exits.
     */
    private int backPressCount = 0;
    private EditText tradingPassEditText;
    private CustomTextView loginButton;
    /**
     * Created only in startInAppUpdate, so it is null unless the update alert path ran; onDestroy
     * checks for null before unregistering.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Holds the snackbar currently shown for network messages, so an empty message can dismiss it.
     */
    private Snackbar snackbar;
    /**
     * True when the launching intent carries the isFromPreLogin extra; it makes the first back
     * press with an empty back stack exit at once.
     */
    private boolean fromPreLogin = false;

    /**
     * Goes through replaceFragment, so field errors are cleared and the login frame content is
     * replaced rather than overlaid.
     */
    private void showForgotPasswordFragment() {
        replaceFragment(new ForgotPasswordFragment());
    }

    /**
     * A null fragment launches the DIY flow; a non-null one is added on top of the login frame,
     * with a back-stack entry named after its class. The sign-up analytics event is sent in both
     * online cases. When offline, only the no-network alert is shown and no event is sent.
     * alertDialogHelper must already exist, which onCreate ensures before it calls this for the
     * SIGNUP deep link.
     */
    private void showFragmentIfOnline(Fragment fragment) {
        if (NetworkUtils.isNetworkConnected(this)) {
            if (fragment == null) {
                DiyLauncher.launchDiy(this, null);
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slideright, R.anim.slideright1);
                transaction.add(R.id.loginFrame, fragment).addToBackStack(fragment.getClass().getName());
                transaction.commit();
            }
            sendSignUpEvent();
        } else {
            alertDialogHelper.showSimpleAlert(this, getString(R.string.title_alert), getString(R.string.noNetworkMessage), getString(R.string.btn_ok), false, false);
        }
    }

    /**
     * Shown when the install listener reports status 11. The install button calls completeUpdate
     * on the manager created in startInAppUpdate; the close button does nothing.
     */
    private void showUpdateDialog() {
        TradeDialogs dialogs = new TradeDialogs(this);
        dialogs.showInAppUpdateDialog(this);
        dialogs.setInAppUpdateListener(new TradeDialogs.InAppUpdateListener() {
            @Override
            public void onInstall(Dialog dialog) {
                appUpdateManager.completeUpdate();
            }

            @Override
            public void onClose(Dialog dialog) {

            }
        });
    }

    /**
     * Post-login chain. It sets the activity result, marks loggedIn, pushes user settings and
     * info, and registers for push messages. It then clears web cookies and starts the profile,
     * research, config, promo and split-order requests, and reports root details when the device
     * is rooted. Navigation away from this screen happens only inside the session-validation
     * callback, so a failed validation leaves the user here. The password field is cleared at the
     * end on every path.
     */
    private void onLoginSuccess() {
        setResult(RESULT_OK);
        loggedIn = true;
        AppHelper2.getInstance().fetchUserSettings(this);
        AppHelper2.getInstance().sendUserInfo(this);
        // Push registration runs when no token has been saved yet, or when one is saved and
        // notifications are enabled; it is skipped only when a token is saved and notifications
        // are disabled.
        if (AppHelper2.getInstance().checkPlayServices(this)) {
            if (!SharedPrefs.getInstance(this).isGcmIdSaved()){
                Intent NotiIntent = new Intent(this, NotificationTokenRegistrar.class);
                NotificationTokenRegistrar.getInstance().register(this, NotiIntent);
            }else {
                if (AppConfig.getInstance().notificationEnabled) {
                    Intent NotiIntent = new Intent(this, NotificationTokenRegistrar.class);
                    NotificationTokenRegistrar.getInstance().register(this, NotiIntent);
                }
            }
        }
        // clear cookies
        CookieSyncManager.createInstance(this);
        // Clears every stored web cookie so that web views opened after this login do not reuse
        // cookies from an earlier session.
        CookieManager.getInstance().removeAllCookie();
        fetchUserProfile();
        // fetch customer details for research
        ResearchOrderHelper.getInstance().fetchCustomerDetails(getApplicationContext());
        fetchGlobalConfig();
        PromoManager.getInstance().fetchPromo(this);
        new SplitOrderTask(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // RootDetector.check is called twice, once on this activity and once on the application
        // context passed to the report task.
        if (RootDetector.check(this).isRooted) {
            new RootedInfoTask(MyApplication.getInstance().context, RootDetector.check(MyApplication.getInstance().context).rootInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Only onSuccess2 acts. onFailure is empty, so the activity stays on the login screen with
        // loggedIn already true.
        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 1, 0, true, new AppHelper2.SessionCallback() {
            @Override
            public void onSuccess2() {
                // If either F&O status is "1", an acknowledgement dialog must be accepted before
                // the post-login stage is set to 2 and the banner activity starts; otherwise both
                // happen at once.
                if (UserSession.getInstance().nsefoStatus.equals("1") || UserSession.getInstance().bsefoStatus.equals("1")) {
                    // The dialog is shown through the fragment manager of AppConfig's activity,
                    // which onCreate set to this activity.
                    new LoginRddDialogFragment(new LoginRddDialogFragment.AcknowledgeListener() {
                        @Override
                        public void onAcknowledge() {
                            SharedPrefs.getInstance(LoginActivity.this).setPostLoginStage(2);
                            Intent intent = new Intent(LoginActivity.this, FullScreenBannerActivity.class);
                            LoginActivity.this.startActivity(intent);
                            LoginActivity.this.finish();
                        }
                    }).show(AppConfig.getInstance().activity.getSupportFragmentManager().beginTransaction(), "loginRDD");
                } else {
                    // Stage 2 is saved before starting FullScreenBannerActivity; finish removes
                    // the login screen from the back stack.
                    SharedPrefs.getInstance(LoginActivity.this).setPostLoginStage(2);
                    Intent intent = new Intent(LoginActivity.this, FullScreenBannerActivity.class);
                    LoginActivity.this.startActivity(intent);
                    LoginActivity.this.finish();
                }
            }

            @Override
            public void onFailure() {

            }
        });

        // The password may have been prefilled or typed before this ran; clearing it keeps it off
        // screen if the user comes back here.
        if (memPassEditText != null) {
            memPassEditText.setError(null);
            memPassEditText.getText().clear();
        }
    }

    /**
     * Called on the final back press, just before finish. It uploads the stored user data map
     * once, and only on a device with no saved login.
     */
    private void postFullSplashData() {
        // Once a previous upload has set the flag, later exits do not post again.
        if (SharedPrefs.getInstance(getApplicationContext()).isUserDataMapFlag()) {
            return;
        }
        // A saved login ID other than "N/A" means someone has logged in on this device, so nothing
        // is sent.
        if (!SharedPrefs.getInstance(this).getLoginId().equals("N/A")) {
            return;
        }
        // The map is read on the calling thread, before the background task starts, so the task
        // sends a snapshot taken at exit time.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("data", SharedPrefs.getInstance(getApplicationContext()).getUserDataMapNew());
        // The task runs on the thread pool and can outlive the finished activity; it uses only the
        // application context to write the flag.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                LogHelper.logInfo("OnStop UserData", "OnStop UserData");
                ApiClient client = new ApiClient();
                String response = client.sendSimpleRequest("https://mobile.broker.example/mobtiger/service/customer/openAccount/insertFullSplashData", 3012, params, false);
                // Accepts only a non-empty response that is not the timeout marker, an HTML page
                // containing DOCTYPE, or the session-expired marker.
                if (!response.isEmpty() && !response.equals("connection_timeout") && !response.contains("DOCTYPE") && !response.isEmpty() && !response.equals("session_expired")) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String resData = object.getString("resData");
                        if (!resData.equals("")) {
                            // resData is Base64-decoded and read as an int count followed by a
                            // length-prefixed string; a count of 0 or below leaves the flag unset.
                            byte[] responseData = Base64.decode(resData, Base64.DEFAULT);
                            if (responseData.length > 0) {
                                ByteReader reader = new ByteReader(responseData);
                                int count = reader.readInt();
                                if (count > 0) {
                                    String msg = reader.readPrefixedString();
                                    // Only a message containing "Success" sets the flag, so any
                                    // other reply causes a retry on the next exit.
                                    if (msg.contains("Success")) {
                                        SharedPrefs.getInstance(LoginActivity.this.getApplicationContext()).setUserDataMapFlag(true);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A non-empty msg shows a long snackbar whose OK action drops the reference; an empty msg
     * dismisses any snackbar still showing. signalStrength is passed in but not read here.
     */
    private void showNetworkSnackbar(int signalStrength, String
            msg) {
        if (!"".equals(msg)) {
            try {
                snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar = null;
                    }
                });
                snackbar.show();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        } else {
            // Only a snackbar that is still on screen is dismissed; the reference is then cleared
            // so the next message starts fresh.
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
                snackbar = null;
            }
        }
    }

    /**
     * Static so it can be called without an instance; it depends on onCreate having set
     * currentActivity and on onLoginSuccess having set loggedIn.
     */
    public static void trackLoginState() {
        if (loggedIn) {
            InhouseAnalytics.getInstance().trackIfEnabled(currentActivity, AnalyticsEvents.getInstance().getLoginSuccessData());
        }
    }

    /**
     * Analytics failures are logged and swallowed, so the open-account flow goes on even if
     * tracking throws.
     */
    private void sendSignUpEvent() {
        //Firebase
        try {
            FirebaseTracker.getInstance(LoginActivity.this).logEventWithParams("sign_up", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Builds the MF profile request from UserSession and sends it through UserProfileTask. If any
     * step throws, for example Long.parseLong on a customerId of "N/A", the error is logged and no
     * request goes out. On success the profile is saved to the MF library's prefs and a folio
     * fetch starts. On failure a retry/exit dialog appears, and retry calls this method again.
     */
    private void fetchUserProfile() {
        try {
            // The FeedBit value for EQ_USER_PROFILE is turned to a string and parsed as binary for
            // Req; its decimal length becomes Digit. For example, a value of 101 gives a Req of 5
            // and a Digit of 3.
            long reqId = ByteConverter.parseBinary(String.valueOf(FeedBit.getBitValue(FeedBit.EQ_USER_PROFILE)));
            int digit = String.valueOf(FeedBit.getBitValue(FeedBit.EQ_USER_PROFILE)).length();
            String customerId = UserSession.getInstance().customerId;
            String loginId = UserSession.getInstance().loginId;
            String apkVersion = AppHelper2.getInstance().getVersionName();
            short Channel = (short) MobileAppType.MOBILE_AND.toValue();
            // Becomes 1 when any of the nine segment statuses (NSE, BSE, NSE F&O, BSE F&O, NCDEX,
            // MCX, NSE currency, MCX currency, forex) equals "1"; otherwise 0.
            int isTradingUser = (UserSession.getInstance().nseStatus.equals("1") || UserSession.getInstance().bseStatus.equals("1") || UserSession.getInstance().nsefoStatus.equals("1") || UserSession.getInstance().bsefoStatus.equals("1") || UserSession.getInstance().ncdexStatus.equals("1") || UserSession.getInstance().mcxStatus.equals("1") || UserSession.getInstance().nseCurrStatus.equals("1") || UserSession.getInstance().mcxCurrStatus.equals("1") || UserSession.getInstance().forexStatus.equals("1")) ? 1 : 0;
            int isMFUser = UserSession.getInstance().mfStatus.equals("1") ? 1 : 0;
            // Throws NumberFormatException for a non-numeric customerId; the outer catch logs it
            // and reports it to ErrorReporter.
            long custId = Long.parseLong(customerId);
            short compression = (short) 0;
            String s2kid = UserSession.getInstance().s2kCustId;

            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("Req", reqId);
            params.put("Digit", digit);
            params.put("CustomerID", custId);
            params.put("LoginID", loginId);
            params.put("apkVersion", apkVersion);
            params.put("Channel", Channel);
            params.put("isTradingUserflag", (short) isTradingUser);
            params.put("isMfUserflag", (short) isMFUser);
            params.put("compressionType", compression);
            params.put("s2kid", s2kid);
            UserProfileTask profileRequest = new UserProfileTask("https://mobile.broker.example/mutualfund/service/customerinfo/v1/profile", 10007, params);

            // Only onSuccess and onFailure act; onCancel does nothing, so a cancelled request
            // leaves no profile saved and shows no dialog.
            profileRequest.setListener(new UserProfileTask.UserProfileListener() {
                @Override
                public void onSuccess(String profileData) {
                    try {
                        // The fully qualified SharedPrefs is the MF library's own store, not this
                        // app's SharedPrefs.
                        com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(LoginActivity.this).saveMfProfile(profileData);
                        MFFolioAsyncTask mfFolioAsyncTask = new MFFolioAsyncTask(LoginActivity.this);
                        mfFolioAsyncTask.setListener(new MFFolioAsyncTask.FolioListener() {
                            @Override
                            public void onData(String ack) {
                            }

                            @Override
                            public void onResult(boolean result) {
                            }
                        });
                        mfFolioAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        new ErrorReporter(LoginActivity.this).logException("UserProfileComplete-saveProfile()", "Error", e, "LoginActivity");
                        ExceptionLogger.logException(e);
                    }
                }

                // loadMfProfile is called first, so the MF library's stored profile is reloaded
                // before the user chooses to retry or exit.
                @Override
                public void onFailure() {
                    com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getApplicationContext()).loadMfProfile();
                    DialogBoxes dialogs = new DialogBoxes(LoginActivity.this);
                    // onPositive dismisses and sends a fresh profile request; onNegative dismisses
                    // and closes this task's activities with finishAffinity.
                    dialogs.setButtonListener(new DialogBoxes.ButtonListener() {
                        @Override
                        public void onPositive(Dialog dialog) {
                            if (dialog != null)
                                dialog.dismiss();
                            fetchUserProfile();
                        }

                        @Override
                        public void onNegative(Dialog dialog) {
                            if (dialog != null)
                                dialog.dismiss();
                            finishAffinity();
                        }
                    });
                    dialogs.showTwoButtonAlert(LoginActivity.this, "", getString(R.string.failed_profile_error_msg), getString(R.string.exit), getString(R.string.retry), false);
                }

                @Override
                public void onCancel() {
                }
            });
            profileRequest.sendRequest();


        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("callUserProfileAsync()", "Error", e, "LoginActivity");
        }
    }

    /**
     * Decides whether FATCA details count as present. For accountTypeFlag "N" only fatcaFlag
     * matters. For other types, a fatcaFromDate on or after 01-01-2018 counts as present
     * regardless of fatcaFlag. An empty or "N/A" date, or an earlier date, falls back to
     * fatcaFlag.
     */
    private void checkFatcaAndProceed(int errorCode, String errorMessage) {

        //check fatca details
        boolean fatcaExists = false;
        if ("N".equalsIgnoreCase(UserSession.getInstance().accountTypeFlag)) {
            // if fatca details exist, no need to show manual fill
            fatcaExists = UserSession.getInstance().fatcaFlag.equalsIgnoreCase("Y");
        } else {
            if (TextUtils.isEmpty(UserSession.getInstance().fatcaFromDate) ||
                    UserSession.getInstance().fatcaFromDate.equalsIgnoreCase("N/A")) {
                // check only bom fatca flag
                fatcaExists = UserSession.getInstance().fatcaFlag.equalsIgnoreCase("Y");
            } else {
                // from date check
                long minFromDateMillis = AppHelper2.getInstance().parseDateToMillis("01-01-2018", "dd-MM-yyyy");
                long fatcaFromDateMillis = AppHelper2.getInstance().parseDateToMillis(
                        UserSession.getInstance().fatcaFromDate, "yyyy-MM-dd HH:mm:ss.S");
                // For example, a fatcaFromDate of "2019-03-01 10:00:00.0" is later than
                // 01-01-2018, so the check passes even with fatcaFlag "N". A date of "2017-06-01
                // 10:00:00.0" falls back to fatcaFlag.
                if (fatcaFromDateMillis >= minFromDateMillis) {
                    fatcaExists = true;
                } else {
                    // check only bom fatca flag when from date is before 01 jan 2018
                    fatcaExists = UserSession.getInstance().fatcaFlag.equalsIgnoreCase("Y");
                }

            }
        }
        if (fatcaExists) {

            // The server message is shown as a toast only for the different-channel success code,
            // and only when notifications are disabled.
            if (errorCode == ErrorCode.ERR_CODE_SUCCESS_DIFF_CHANNEL.getValue()
                    && !AppConfig.getInstance().notificationEnabled)
                AppHelper2.getInstance().showToast(LoginActivity.this,
                        errorMessage,
                        Toast.LENGTH_SHORT
                );
            onLoginSuccess();
            loadMarketWatch();
            AppReviewUtility.checkAndLaunch(this);
            OrderNomineeHelper.showPendingTasks(this);
        } else {
            // Request code 1 is the one onActivityResult checks; the chain continues there, based
            // on the returned status.
            startActivityForResult(new Intent(getApplicationContext(), FatcaActivity.class), 1);
        }
    }

    /**
     * Runs only from onCreate when the version alert feature is on and the pending value starts
     * with "2". The message is saved with "SKIP" as a pair in prefs. Update availability is then
     * queried asynchronously, and startUpdateFlow runs when it arrives.
     */
    private void startInAppUpdate(String message) {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Pair<String, String> updatePair = new Pair<>(message, "SKIP");
        SharedPrefs.getInstance(this).saveAppVersionPair(updatePair);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> startUpdateFlow(appUpdateInfo));
        // The same installStateListener instance is unregistered in onDestroy, which only works
        // because it is a field.
        appUpdateManager.registerListener(installStateListener);
    }

    /**
     * Clears old errors first. It then checks the login ID and checks the password only when the
     * ID passes, so a single call shows one error at most. The trading password is not validated
     * here. Example: an empty ID returns false with invalidInputCount at 1, and the password is
     * left unchecked.
     */
    private boolean validateInputs() {
        boolean isValidLoginId = true, isValidMemberPass = true;
        loginIdEditText.setError(null);
        memPassEditText.setError(null);
        tradingPassEditText.setError(null);

        isValidLoginId = (Validator.isRequiredWithError(loginIdEditText, requiredDetailsMessage));
        if (!isValidLoginId) {
            invalidInputCount++;
        } else {
            isValidMemberPass = (Validator.isRequiredWithError(memPassEditText, requiredDetailsMessage));
            if (!isValidMemberPass) {
                invalidInputCount++;
            }
        }

        return isValidLoginId && isValidMemberPass;
    }

    /**
     * onClick resets it to 0 just before each validateInputs call, so it counts failures for one
     * click only.
     */
    private short invalidInputCount = 0;

    /**
     * Each field is null-checked, so this is safe to call even if onCreate failed before the views
     * were found.
     */
    private void clearErrors() {
        if (loginIdEditText != null) {
            loginIdEditText.setError(null);
        }
        if (memPassEditText != null) {
            memPassEditText.setError(null);
        }
        if (tradingPassEditText != null) {
            tradingPassEditText.setError(null);
        }
    }

    /**
     * Empties both password fields but keeps the login ID, then moves focus to the ID field. The
     * fields are not null-checked, so the views from onCreate must exist.
     */
    private void clearFields() {
        memPassEditText.setText("");
        tradingPassEditText.setText("");
        loginIdEditText.requestFocus();
    }

    /**
     * Switches the session to skip-login and wipes saved login data, session data and the saved
     * watch list. onCreate calls it when the launching intent carries an error code other than
     * freeze.
     */
    private void clearSession() {
        UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
        SharedPrefs.getInstance(this).clearLoginData();
        SharedPrefs.getInstance(this).clearSession();
        SharedPrefs.getInstance(this).clearWatchList();
    }

    /**
     * Field errors are cleared first so their popups do not stay over the new fragment. The login
     * frame content is replaced, not added to, and the back-stack entry lets back return to the
     * form.
     */
    private void replaceFragment(Fragment fragment) {
        try {
            if (loginIdEditText != null) {
                loginIdEditText.setError(null);
            }
            if (memPassEditText != null) {
                memPassEditText.setError(null);
            }
            if (tradingPassEditText != null) {
                tradingPassEditText.setError(null);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slideright, R.anim.slideright1);
            transaction.replace(R.id.loginFrame, fragment);
            transaction.addToBackStack(LoginActivity.class.getName());
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, for example when a dialog callback triggers it late, where commit
            // would throw.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Shows a non-cancellable indeterminate dialog sized to its content. Failures are logged and
     * the login continues without a dialog.
     */
    private void showProgressDialog() {
        try {
            progressDialog = new ProgressDialog(this, AppHelper2.getInstance().getProgressBarStyle());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.progressbar_background));
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            progressDialog.show();
            // The login button is disabled before this dialog is shown, so dismissing the dialog
            // is what makes it clickable again.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface presentDialog) {
                    loginButton.setEnabled(true);
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("displayProgressDialog", "Error", e, "Login Activity");
        }
    }

    private void dismissProgressDialog() {
        try {
            // Skipped while the activity is finishing, because dismissing a dialog of a finishing
            // activity can throw.
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Builds a one-entry list with a "Home" placeholder, used when the banner result is empty.
     */
    private void initMenuItems() {
        MoverEntry homeEntry = new MoverEntry();
        homeEntry.setSeries("Home");
        homeEntry.setSideCode('N');
        homeEntry.setExchange("Testing");
        homeEntry.setSymbol("");
        homeEntry.setConditionCode('N');
        homeEntry.setFlag('N');
        homeEntry.setRemarks("");
        menuItems = new ArrayList<>();
        menuItems.add(homeEntry);
    }

    /**
     * Posts the global market-watch request and stores the result, then loads the user's watch
     * lists through WatchListActions. Only onListLoaded acts; the error, feed, create and rename
     * callbacks do nothing.
     */
    private void loadMarketWatch() {
        final MarketWatchPostTask marketWatchTask = new MarketWatchPostTask(this, 24);
        marketWatchTask.buildListParams("", " ");
        marketWatchTask.runRequest("https://mobile.broker.example/mobtiger/service/watchlist/retrieveGlobalMarketWatch");
        marketWatchTask.setListener(new MarketWatchPostTask.PostListener() {
            @Override
            public void onListLoaded(ArrayList<ScripLimit> scripList, String tab) {
                // The last viewed market-watch entry from prefs is put at index 0, then the stored
                // list is cleared and replaced, so the saved list always starts with that entry.
                scripList.add(0, SharedPrefs.getInstance(getApplicationContext()).getLastViewedMw());
                SharedPrefs.getInstance(getApplicationContext()).clearWatchList();
                SharedPrefs.getInstance(getApplicationContext()).saveMarketWatchList(scripList);
            }

            @Override
            public void onFeedLoaded(ArrayList<ScripLimit> scripLimitList, List<MarketData> marketDataList, String sResponseText) {

            }

            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onCreated(String s, short code, String s1, int i) {

            }

            @Override
            public void onRenamed(int i, short code, String s) {

            }
        });
        WatchListActions.loadWatchLists(this);
    }

    /**
     * Listens for the local signal-strength broadcast and passes its message to
     * showNetworkSnackbar. Called from onResume inside a try, so a failure here is logged and the
     * screen still works without the snackbar.
     */
    private void registerSignalReceiver() {
        signalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if (intent.getAction() != null) {
                        if (intent.getAction().equals("NetworkBroadcastSignalStrengthAction")) {
                            LogHelper.logInfo("onReceive", "SignalStrength " + intent.getIntExtra("SignalStrength", -1));
                            // Both extras have defaults: strength is -1 when absent, and a missing
                            // message arrives as null.
                            int signalStrength = intent.getIntExtra("SignalStrength", -1);
                            String msg = intent.getStringExtra("NetworkMsg");
                            showNetworkSnackbar(signalStrength, msg);
                        }
                    }
                }
            }
        };
        localBroadcastManager.registerReceiver(signalReceiver, new IntentFilter("NetworkBroadcastSignalStrengthAction"));
        // On API levels below 26 (O) the service is started directly here; onPause stops it on
        // every API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // register here for version < 26
            Intent intent = new Intent(LoginActivity.this, NetworkStrengthService.class);
            startService(intent);
        }
    }


    /**
     * Starts the flexible update flow only when an update is available and the flexible type is
     * allowed; otherwise it does nothing.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // Request the update.
                try {
                    // Request code 11 is not one of the codes onActivityResult handles.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, (Activity) this, 11 /* app update request code */);

                } catch (IntentSender.SendIntentException exception) {
                    // On a send failure a toast names the exception, then the exception is
                    // rethrown as a RuntimeException.
                    Toast.makeText(this, "update failed due to " + exception, Toast.LENGTH_SHORT).show();
                    throw new RuntimeException(exception);

                }
            }
        }
    }

    /**
     * Kept as a field so that registerListener and unregisterListener in onDestroy get the same
     * object.
     */
    InstallStateUpdatedListener installStateListener = state -> onInstallStateChanged(state);

    /**
     * Status 11 opens the install dialog. Status 5 has an empty branch, so a failed update changes
     * nothing on screen.
     */
    private void onInstallStateChanged(InstallState state) {
        if (state.installStatus() == 11) {
            showUpdateDialog();
        } else if (state.installStatus() == 5) {
            // UpdateFailed
        }
    }

    /**
     * Logs a screen_view event one second after onCreate through the static firebaseAnalytics
     * instance. Any exception, such as that instance not being ready, is only logged.
     */
    private void sendPreLoginScreenEvent() {
        // new Handler() binds to the looper of the calling thread, which is the main thread here
        // because onCreate calls it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name", "PreLoginScreen");
                    bundle.putString("screen_class", "LoginActivity");
                    FirebaseTracker.firebaseAnalytics.logEvent("screen_view", bundle);
                } catch (Exception e) {
                    LogHelper.logError("LoginActivity", e.toString());
                }
            }
        }, 1000);
    }

    /**
     * Logs the login analytics event one second after the login request is started, with the same
     * user-type fields used for the open-account event.
     */
    private void sendLoginEvent() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences ga4 = getSharedPreferences("GA4pref", MODE_PRIVATE);
                    String ga4User = ga4.getString("userId", "na");
                    String ga4TalismaLeadId = ga4.getString("talisma_lead_id", "na");

                    // GA4pref values default to "na"; any stored userId makes the type "sign_in",
                    // otherwise "guest".
                    String user_Type = "guest";
                    if (!ga4User.equals("na")) {
                        user_Type = "sign_in";
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name", "PreLoginScreen");
                    bundle.putString("client_id_hit", MyApplication.getInstance().clientId);
                    bundle.putString("user_type_hit", user_Type);
                    bundle.putString("talisma_lead_id", ga4TalismaLeadId);

                    FirebaseTracker.firebaseAnalytics.logEvent("login", bundle);

                } catch (Exception e) {
                    LogHelper.logError("LoginActivity", e.toString());
                }

            }
        }, 1000);
    }

    /**
     * Handles the reply from LoginAsyncTask. Only responseType 11, the type onClick passes to the
     * task, is acted on; other types only move the performance traces. Every path first re-enables
     * the login button, dismisses progress and creates a fresh alert helper, so that each branch's
     * cancel listener attaches to its own alert.
     */
    @Override
    public void onLoginResponse(int responseType, int errorCode, String errorMessage, String customerName, String timestamp,
                                String clientId, long nonce, long serverTime, HashMap<String,
                                    Integer> paramsMap, int loggedUsers, String trialMsg) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(756);
        }
        // Trace 13, started in onClick, ends here and trace 14 covers the handling of the response
        // until the end of this method.
        PerformanceTraceManager.getInstance().stopTrace(13);
        PerformanceTraceManager.getInstance().startTrace(14);
        loginButton.setEnabled(true);
        dismissProgressDialog();
        alertDialogHelper = new DialogBoxes(this);
        if (responseType == 11) {
            if (errorCode == ErrorCode.ERR_CODE_FREEZE.getValue()) {
                new TradeDialogs(this).showFreezeUnfreezeDialog(LoginActivity.this);
            } else if (errorCode == ErrorCode.ERR_CODE_SUCCESS.getValue() || errorCode == ErrorCode.ERR_CODE_RMS_SUCCESS.getValue()
                    || errorCode == ErrorCode.ERR_CODE_SUCCESS_DIFF_CHANNEL.getValue()) {
                UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
                // setLoginId runs twice in this branch: first with the server clientId, then with
                // the trimmed text of the ID field, and the later call is the value that stays
                // saved.
                SharedPrefs.getInstance(this).setLoginId(clientId);

                FirebaseCrashlytics.getInstance().setUserId(UserSession.getInstance().customerId);

                SharedPrefs.getInstance(this).saveUserProfileCust(
                        UserSession.getInstance().customerId,
                        UserSession.getInstance().loginType.getValue());
                SharedPrefs.getInstance(this).setLoginId(loginIdEditText.getText().toString().trim());
                SharedPrefs.getInstance(getApplicationContext()).saveWidgetUser(UserSession.getInstance().loginId, UserSession.getInstance().customerId);
                try {
                    FirebaseTracker.getInstance(this).logLogin();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }

                // Account status "5" or "16" stops the login after the credentials are saved. The
                // alert's dismiss clears login and session data instead of continuing.
                if (UserSession.getInstance().accountStatus.equals("5") || UserSession.getInstance().accountStatus.equals("16")) {
                    alertDialogHelper.showSimpleAlert(LoginActivity.this, getString(R.string.title_alert), getResources().getString(R.string.power_blocker_error), getString(R.string.btn_ok), false, false);
                    alertDialogHelper.setCancelListener(new DialogBoxes.CancelListener() {
                        @Override
                        public void onDismissed(Dialog dialog) {
                            SharedPrefs.getInstance(LoginActivity.this).clearLoginData();
                            SharedPrefs.getInstance(LoginActivity.this).clearSession();
                        }
                    });
                } else {
                    checkFatcaAndProceed(errorCode, errorMessage);
                }
                // This event is tracked for all three success codes, including the blocked-account
                // path above.
                AdjustManager.getInstance().trackEvent("YOUR_ADJUST_EVENT_TOKEN");
            } else if (errorCode == ErrorCode.ERR_CODE_ALREADY_LOGIN.getValue()) {
                // Already-logged-in is treated as success once the alert is dismissed. It skips
                // the FATCA check and goes straight to onLoginSuccess, market watch, review prompt
                // and pending nominee tasks.
                UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
                SharedPrefs.getInstance(this).setLoginId(clientId);
                alertDialogHelper.showSimpleAlert(this, getString(R.string.title_alert), errorMessage,
                        getString(R.string.btn_ok), false, false);
                alertDialogHelper.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        onLoginSuccess();
                        loadMarketWatch();
                        AppReviewUtility.checkAndLaunch(LoginActivity.this);
                        OrderNomineeHelper.showPendingTasks(LoginActivity.this);
                    }
                });
            } else if (errorCode == ErrorCode.ERR_CODE_INVALID_BROWSINGPASSWORD.getValue()) {
                alertDialogHelper.showSimpleAlert(this, getString(R.string.title_alert), ErrorCode.ERR_CODE_INVALID_BROWSINGPASSWORD.getErrDescription(),
                        getString(R.string.btn_ok), false, false);
                // Focus goes to the field the error refers to, so the user can correct it at once.
                memPassEditText.requestFocus();
            } else if (errorCode == ErrorCode.ERR_CODE_INVALID_TRADINGPASSWORD.getValue()) {
                alertDialogHelper.showSimpleAlert(this, getString(R.string.title_alert), ErrorCode.ERR_CODE_INVALID_TRADINGPASSWORD.getErrDescription(),
                        getString(R.string.btn_ok), false, false);
                tradingPassEditText.requestFocus();
            } else if (errorCode == ErrorCode.ERR_CODE_ACCOUNT_LOCK.getValue()) {
                alertDialogHelper.showSimpleAlert(this, getString(R.string.title_alert), errorMessage,
                        getString(R.string.btn_ok), false, false);

                alertDialogHelper.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        dialog.dismiss();
                        // performClick goes through onClick's 1000 ms debounce, so it does nothing
                        // if an open-account or forgot-password click was accepted less than a
                        // second earlier.
                        forgotPasswordView.performClick();
                    }
                });
            } else if (errorCode == ErrorCode.ERR_CODE_PASSWORD_EXPIRED.getValue() ||
                    errorCode == ErrorCode.ERR_CODE_RMS_PASSWORD_EXPIRED.getValue()) {
                alertDialogHelper.showSimpleAlert(this, getString(R.string.title_alert), errorMessage,
                        getString(R.string.btn_ok), false, false);

                alertDialogHelper.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        dialog.dismiss();
                        forgotPasswordView.performClick();
                    }
                });
            } else if (errorCode == ErrorCode.ERR_CODE_INVALID_CREDENTIAL.getValue()) {
                alertDialogHelper.showSimpleAlert(this, getString(R.string.title_alert), errorMessage,
                        getString(R.string.btn_ok), false, false);
                alertDialogHelper.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        dialog.dismiss();
                        // Only focus moves back to the login ID; the typed values stay in the
                        // fields.
                        loginIdEditText.requestFocus();
                    }
                });
            } else if (errorCode == ErrorCode.ERR_CODE_TIME_TO_UPGRADE.getValue()) {
                //needs manual upgrade
                alertDialogHelper.showSimpleAlert(this, getString(R.string.title_alert), errorMessage,
                        getString(R.string.btn_ok), false, false);

                alertDialogHelper.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            // The market: URI opens the store app. When no activity handles it,
                            // the same package is opened through the store's web page instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            ExceptionLogger.logException(anfe);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                });
            } else {
                alertDialogHelper.showSimpleAlert(this, getString(R.string.title_alert), errorMessage,
                        getString(R.string.btn_ok), false, false);
            }
        }
        // Ends trace 14 on every path, including response types other than 11.
        PerformanceTraceManager.getInstance().stopTrace(14);
    }

    /**
     * Only dismisses progress; menuItems keeps whatever it held before.
     */
    @Override
    public void onBannersEmpty() {
        dismissProgressDialog();
    }

    /**
     * A non-empty list is copied into a new menuItems list; an empty list installs the
     * placeholder. For example, 3 entries give itemCount 3 and a 3-entry menuItems, while 0
     * entries give itemCount 0 and the single "Home" entry.
     */
    @Override
    public void onBannersLoaded(ArrayList<MoverEntry> moverItemsList) {
        itemCount = moverItemsList.size();
        if (itemCount > 0) {
            menuItems = new ArrayList<MoverEntry>();
            menuItems.addAll(moverItemsList);
        } else {
            initMenuItems();
        }
        dataLoaded = true;
    }

    /**
     * Sends request 0 through WebTokenFetchTask on the thread pool; this class does not read its
     * result.
     */
    public void fetchGlobalConfig() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("req", (short) 0);
        WebTokenFetchTask fetchTask = new WebTokenFetchTask(this, params);
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Skips all UI when the activity is finishing. A failed network check shows the no-network
     * alert. A retryable failure clicks the login button again, which validates and sends a fresh
     * request. Once AppHelper2.sessionType is above 3, it resets sessionType to 0, stores
     * "use_other_ssl" as "0" and shows the unknown-error alert instead of retrying.
     */
    @Override
    public void onLoginFailed(boolean isNetworkCheckAactive, boolean willRetry) {
        dismissProgressDialog();
        if (!isFinishing()) {
            if (isNetworkCheckAactive) {
                alertDialogHelper.showSimpleAlert(LoginActivity.this, getString(R.string.title_alert), getString(R.string.noNetworkMessage), getString(R.string.btn_ok), false, false);
            } else if (willRetry) {
                if (AppHelper2.getInstance().sessionType > 3) {
                    AppHelper2.getInstance().sessionType = 0;
                    SharedPrefsGeneric.getInstance(this).saveNetworkCall("use_other_ssl", "0");
                    DialogBoxes dialog = new DialogBoxes(this);
                    dialog.showSimpleAlert(this, "Error", ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), "Ok", false, false);
                } else {
                    loginButton.performClick();
                }
            } else {
                DialogBoxes dialog = new DialogBoxes(this);
                dialog.showSimpleAlert(this, "Error", ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), "Ok", false, false);
            }
        }
    }


    //Fatca activity return result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing when data is null. The else-if chain belongs to the inner status check, so
        // only request code 1 (FATCA) is handled. "success" marks FATCA as present and runs
        // onLoginSuccess. "failManual" closes the screen. Any other status restarts LoginActivity
        // in a cleared task and carries the deep-link extra along.
        super.onActivityResult(requestCode, resultCode, data);
        //check data and proceed
        if (data != null) {
            String status = data.getStringExtra("status");
            if (requestCode == 1) if (status.contains("success")) {
                UserSession.getInstance().fatcaFlag = "Y";
                onLoginSuccess();
            } else if (status.contains("failManual")) {
                finish();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("ADJUST_DEEP_LINK_KEY", getIntent().getStringExtra("ADJUST_DEEP_LINK_KEY"));
                // CLEAR_TASK with NEW_TASK removes every activity in the task, so the restarted
                // login screen is the only one left.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }


    /**
     * With an empty back stack, back must be pressed twice within 2000 ms to exit. For example,
     * presses at 0 s and 1.5 s exit, but a second press at 2.5 s counts as a new first press. If
     * the stack has entries, a CustomWebViewFragment at index 0 hides the frame container before
     * the default pop.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

            // Coming from the pre-login screen makes the first press act as the second, so a
            // single back exits.
            if (fromPreLogin) backPressCount = 1;
            if (backPressCount == 0) {
                backPressCount = 1;
                AppHelper2.getInstance().showToast(getApplicationContext(),
                        getResources().getString(R.string.exit_message), Toast.LENGTH_SHORT);
                // Resets the counter after two seconds so that a late second press only shows the
                // toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.this.backPressCount = 0;
                    }
                }, 2000);
            } else if (backPressCount == 1) {
                backPressCount = 0;
                // The one-time user data upload is started before finish and keeps running in the
                // background after the activity closes.
                postFullSplashData();
                finish(); // Go off this page only on the second back tap.
            }
        } else {
            if (getSupportFragmentManager().getFragments().get(0) instanceof CustomWebViewFragment) {
                findViewById(R.id.frame_container).setVisibility(View.GONE);
            }

            super.onBackPressed();
        }
    }

    /**
     * Dispatches by view id. The login path validates input and sends the encrypted request. The
     * open-account and forgot-password paths share the 1000 ms debounce in lastClickTime. Every
     * path catches and reports its own exceptions, so a failed click leaves the screen open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin: {
                try {
                    // The login ID is trimmed but the password is used exactly as typed, spaces
                    // included.
                    String loginId = loginIdEditText.getText().toString().trim();
                    String memberPass = memPassEditText.getText().toString();
                    invalidInputCount = 0;
                    if (validateInputs()) {
                        // The ID must be 1 to 30 characters and the password at most 12; the input
                        // filters set in onCreate already cap typing at those lengths.
                        if (loginId.length() < 1 || loginId.length() > 30) {
                            alertDialogHelper.showSimpleAlert(LoginActivity.this, getString(R.string.title_alert), getResources().getString(R.string.login_error_loginid), getString(R.string.btn_ok), false, false);
                        } else if (memberPass.length() > 12) {
                            alertDialogHelper.showSimpleAlert(LoginActivity.this, getString(R.string.title_alert), getResources().getString(R.string.login_password_error), getString(R.string.btn_ok), false, false);
                        } else if (NetworkUtils.isNetworkConnected(this)) {
                            PerformanceTraceManager.getInstance().startTrace(13);
                            loginButton.setEnabled(false);
                            showProgressDialog();
                            // The encryption key comes from the fingerprint helper, and the
                            // keystore helper is keyed by the upper-cased login ID, using
                            // Locale.US so the case change does not vary with device language.
                            PublicKey publicKey = FingerprintSupport.getInstance().getPublicKey(getApplicationContext());
                            KeyStoreHelper keyStoreHelper = new KeyStoreHelper(this, Build.VERSION.SDK_INT, 2048, false, loginId.toUpperCase(Locale.US));
                            String customerId = "";
                            // A customerId of "N/A" is sent as 0; any other value must parse as a
                            // long, or the catch below reports the click as failed.
                            if (!UserSession.getInstance().customerId.equals("N/A")) {
                                customerId = UserSession.getInstance().customerId;
                            }
                            String apkVersion = "am" + AppHelper2.getInstance().getVersionName();
                            String deviceId = AppHelper2.getInstance().getDeviceId(LoginActivity.this);
                            String url = ServiceUrls.primaryServiceUrl;
                            long custID = 0;
                            if (!customerId.equals("")) {
                                custID = Long.parseLong(customerId);
                            }
                            // LinkedHashMap keeps insertion order, so the body is built as custId,
                            // loginID, deviceId, browsingPass, reqid; changing the put order
                            // changes the bytes sent.
                            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                            LinkedHashMap<String, Object> auth = new LinkedHashMap<>();
                            auth.put("custId", custID);
                            auth.put("loginID", loginId);
                            auth.put("deviceId", deviceId);
                            auth.put("browsingPass", memberPass);
                            auth.put("reqid", AppHelper2.getInstance().getRequestId(this));
                            byte[] prepareBody = null;
                            ApiClient client = new ApiClient();
                            // appendValue receives the previous bytes, starting with null, and
                            // returns the grown array, so each value is appended after the one
                            // before it.
                            for (String key : auth.keySet()) {
                                prepareBody = client.appendValue(auth.get(key), prepareBody);
                            }
                            // The whole credential body is encrypted in one doFinal call and
                            // Base64-encoded into AuthData; the password is not sent in any other
                            // field.
                            cipher = AppHelper2.getInstance().getCipher(publicKey, true);
                            String AuthData = Base64.encodeToString(cipher.doFinal(prepareBody), 10);
                            params.put("AuthData", AuthData);
                            params.put("apkVersion", apkVersion);
                            params.put("ChannelId", (short) MobileAppType.MOBILE_AND.toValue());
                            // Type 11 is what onLoginResponse checks before acting; this activity
                            // is set as the listener before start so that the response reaches it.
                            final LoginAsyncTask loginTask = new LoginAsyncTask(11, getResources().getString(R.string.signingIn), this, url, 2000, params, keyStoreHelper);
                            loginTask.setListener(LoginActivity.this);
                            loginTask.start(url);
                            sendLoginEvent();
                        } else {
                            // When offline, the button is enabled again and no trace, dialog or
                            // request is started.
                            loginButton.setEnabled(true);
                            alertDialogHelper.showSimpleAlert(this, getString(R.string.title_alert), getString(R.string.noNetworkMessage), getString(R.string.btn_ok), false, false);
                        }
                    } else if (invalidInputCount == 2) {
                        loginIdEditText.requestFocus();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(this).logException("onClick-btnLogin", "Error", e, "Login Activity");
                }
            }
            break;
            case R.id.btnOpenAccount: {

                try {
                    // Example: accepted at 5000 ms, a tap at 5400 ms returns early, and
                    // lastClickTime stays 5000 because it is updated only for accepted taps.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    try {

                        SharedPreferences preferences = getSharedPreferences("GA4pref", MODE_PRIVATE);
                        String ga4User = preferences.getString("userId", "na");
                        String ga4TalismaLeadId = preferences.getString("talisma_lead_id", "na");

                        String user_Type = "guest";
                        if (!ga4User.equals("na")) {
                            user_Type = "sign_in";
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("screen_name", "PreLoginScreen");
                        bundle.putString("client_id_hit", MyApplication.getInstance().clientId);
                        bundle.putString("user_type_hit", user_Type);
                        bundle.putString("talisma_lead_id", ga4TalismaLeadId);
                        FirebaseTracker.firebaseAnalytics.logEvent("open_demat_account", bundle);
                    } catch (Exception e) {
                        LogHelper.logError("LoginActivity", e.toString());
                    }

                    // Passing null launches the DIY flow rather than a fragment; the passwords are
                    // then cleared so they are not left on the hidden form.
                    showFragmentIfOnline(null);
                    clearFields();
                    clearErrors();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(this).logException("onClick-btnOpenAccount", "Error", e, "Login Activity");
                }
            }
            break;
            case R.id.forgotPassword: {
                try {
                    // Shares lastClickTime with open-account, so tapping either button blocks both
                    // for a second.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    showForgotPasswordFragment();
                    clearFields();
                    clearErrors();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(this).logException("onClick-forgotPassword", "Error", e, "LoginActivity");
                }
            }
        }
    }

    /**
     * Re-applies the app's configuration handling to a copy of the new configuration whenever a
     * handled configuration change arrives.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    /**
     * Builds the screen and routes the launch. A deep link or the intent's error code decides
     * whether to open sign-up, DIY, or an error alert. Everything up to clearing banner images
     * runs in one try, so an exception skips the rest of that setup. The button shapes and the
     * loginStage check below run even if setup failed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            try {
                localBroadcastManager = LocalBroadcastHelper.getInstance(this);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            // send event
            sendPreLoginScreenEvent();

            //Initialize Firebase Tracker
            FirebaseTracker.getInstance(this);

            // When the alert feature is on, AppHelper2.pendingUrl is split on "@"; a first part of
            // "2" starts the in-app update with the second part as its message. For example,
            // "2@New version" calls startInAppUpdate("New version").
            boolean googleVersionAlert = FeatureSettings.getInstance().isEnabled(FeatureFlag.GoogleVersionAlert) == 1;
            if (googleVersionAlert) {
                String googleProfile = AppHelper2.getInstance().pendingUrl;
                String data[] = !TextUtils.isEmpty(googleProfile) ? googleProfile.split("@") : null;
                if (!TextUtils.isEmpty(googleProfile)) {
                    if (data[0].equalsIgnoreCase("2")) {
                        startInAppUpdate(data[1]);
                    }
                }
            }

            AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
            OptionChainManager.getInstance().autoRefreshEnabled = false;
            // Must come before setContentView, because the platform rejects window feature
            // requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);


            // Set here and reset to false in onDestroy, so it is true while this activity exists.
            AppHelper2.isSyncDone = true;
            WidgetUpdater.getInstance().removeUnselectedWidgets(this);

            // The theme is applied before the layout is inflated so the views pick it up.
            ThemeManager.applyTheme(this);
            setContentView(R.layout.activity_login);

            //Version Number
            TextView versionTV = findViewById(R.id.sharemobile_version);
            versionTV.setText("v" + AppHelper2.getInstance().getVersionName());

            // Both must be set before any dialog that uses AppConfig's activity and before
            // trackLoginState is called.
            currentActivity = this;
            AppConfig.getInstance().activity = this;

            // Only the presence of the isFromPreLogin extra counts, not its value.
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().hasExtra("isFromPreLogin"))
                    fromPreLogin = true;
            }

            UserSession.getInstance().performanceMonitoringEnabled = 0;
            alertDialogHelper = new DialogBoxes(this);
            FrameLayout bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
            CustomTextView btnOpenAccount = (CustomTextView) findViewById(R.id.btnOpenAccount);
            loginIdEditText = (EditText) findViewById(R.id.loginIdEditText);
            // setFilters replaces any filters from the layout; the ID is capped at 30 characters,
            // and both password fields at 12.
            InputFilter[] idFilterArray = new InputFilter[1];
            idFilterArray[0] = new InputFilter.LengthFilter(30);
            loginIdEditText.setFilters(idFilterArray);
            memPassEditText = (EditText) findViewById(R.id.memPassEditText);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(12);
            memPassEditText.setFilters(filterArray);
            AppHelper2.getInstance().setMaxLength(memPassEditText, 12);
            tradingPassEditText = (EditText) findViewById(R.id.treadingPassEditText);
            InputFilter[] tradFilterArray = new InputFilter[1];
            tradFilterArray[0] = new InputFilter.LengthFilter(12);
            tradingPassEditText.setFilters(tradFilterArray);
            AppHelper2.getInstance().setMaxLength(tradingPassEditText, 12);
            tradingEye = (ImageView) findViewById(R.id.tradingEye);
            membershipEye = (ImageView) findViewById(R.id.membershipEye);
            loginButton = (CustomTextView) findViewById(R.id.btnLogin);
            forgotPasswordView = (TextView) findViewById(R.id.forgotPassword);
            forgotPasswordView.setOnClickListener(this);
            if (btnOpenAccount != null) {
                btnOpenAccount.setOnClickListener(this);
            }
            loginButton.setOnClickListener(this);
            if (bannerLayout != null) {
                bannerLayout.setVisibility(View.VISIBLE);
            }

            // Prefills the last saved login ID; "N/A" is what prefs hold when none is saved.
            if (!SharedPrefs.getInstance(this).getLoginId().equals("N/A")) {
                loginIdEditText.setText(SharedPrefs.getInstance(this).getLoginId());
            }

            requiredDetailsMessage = getString(R.string.enter_required_details);

            // Holding the eye shows the password in plain text, and releasing or cancelling masks
            // it again.
            membershipEye.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    cursorPosition = memPassEditText.getSelectionEnd();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            memPassEditText.setTransformationMethod(null);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            memPassEditText.setTransformationMethod(new PasswordTransformationMethod());
                            break;
                    }
                    // Changing the transformation method moves the caret, so the position saved at
                    // the start is restored.
                    memPassEditText.setSelection(cursorPosition);
                    // Returning true consumes the touch, so the eye icon gets no click event.
                    return true;
                }
            });

            tradingEye.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    cursorPosition = tradingPassEditText.getSelectionEnd();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            tradingPassEditText.setTransformationMethod(null);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            tradingPassEditText.setTransformationMethod(new PasswordTransformationMethod());
                            break;
                    }
                    tradingPassEditText.setSelection(cursorPosition);
                    return true;
                }
            });

            // The eye icon is visible only while the field has at least one character, and hides
            // again when the field is emptied.
            memPassEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    if (s.length() > 0)
                        membershipEye.setVisibility(View.VISIBLE);
                    else
                        membershipEye.setVisibility(View.GONE);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            tradingPassEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    if (s.length() > 0)
                        tradingEye.setVisibility(View.VISIBLE);
                    else
                        tradingEye.setVisibility(View.GONE);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // The deep link is cleared before each branch acts, so it is handled only once. SIGNUP
            // opens the open-account fragment, DIY_NATIVE sends attribution, and DIY_WEBVIEW
            // starts the web view with the Adjust tracker token when one is available. With no
            // deep link, the intent's error extras are checked instead.
            String strSignup = AdjustManager.deepLink;

            if (strSignup != null && strSignup.equalsIgnoreCase("SIGNUP")) {
                AdjustManager.getInstance().clearDeepLink();
                showFragmentIfOnline(new OpenAccountFragment());
            } else if (strSignup != null && strSignup.equalsIgnoreCase("DIY_NATIVE")) {
                AdjustManager.getInstance().clearDeepLink();
                AdjustManager.getInstance().sendAttribution(this);
            } else if (strSignup != null && strSignup.equalsIgnoreCase("DIY_WEBVIEW")) {
                AdjustManager.getInstance().clearDeepLink();
                Intent trackerTokenIntent = new Intent(this, DiyWebViewActivity.class);
                AdjustAttribution attribution = Adjust.getAttribution();
                if (attribution != null) {
                    LogHelper.logInfo("TrackerToken LogingActivity", "TrackerToken: " + attribution.trackerToken);
                    trackerTokenIntent.putExtra("trackertoken", attribution.trackerToken);
                }
                startActivity(trackerTokenIntent);
            } else {
                // Only extras named errorCode and errorMessage are read; an empty or missing
                // errorCode shows nothing.
                Intent intent = getIntent();
                if (intent.getExtras() != null) {
                    String errorCode = intent.getStringExtra("errorCode");
                    String errorMessage = intent.getStringExtra("errorMessage");
                    LogHelper.logInfo("abc", "Login Error Code " + errorCode + "\n Message " + errorMessage);
                    if (errorCode != null && !errorCode.isEmpty()) {
                        // A freeze code only shows the freeze dialog; it keeps the session, unlike
                        // the other error codes.
                        if (errorCode.equalsIgnoreCase(String.valueOf(ErrorCode.ERR_CODE_FREEZE.getValue())))
                            new TradeDialogs(this).showFreezeUnfreezeDialog(this);
                        else {
                            // Already-logged-in while notifications are enabled replaces the
                            // message with a fixed logout notice and wipes all prefs before the
                            // session is cleared.
                            if (errorCode.equals(String.valueOf(ErrorCode.ERR_CODE_ALREADY_LOGIN.getValue())) && AppConfig.getInstance().notificationEnabled) {
                                errorMessage = "Due to the updated security improvements in Tradewise app you have been logged out, kindly login again.";
                                SharedPrefs.getInstance(getApplicationContext()).clearAllPrefs();
                            }
                            clearSession();

                            if (errorCode.equalsIgnoreCase(String.valueOf(ErrorCode.ERR_CODE_INVALID_REQ_DATA.getValue())) || errorCode.equalsIgnoreCase(String.valueOf(ErrorCode.ERR_CODE_SESSION_EXPIRED_FROM_SERVER.getValue()))) {
                                new ErrorReporter(this).logInfo("ValidationResponse", "info", errorMessage, AppComponentId.SplashScreen.toValue());
                            }

                            // The cancel listener is attached to this alert, so its code runs when
                            // the user dismisses it.
                            alertDialogHelper.showSimpleAlert(this, "Alert", errorMessage, "Ok", false, false);
                            alertDialogHelper.setCancelListener(new DialogBoxes.CancelListener() {
                                @Override
                                public void onDismissed(Dialog dialog) {
                                    // Expired or RMS-expired passwords and account lock open the
                                    // forgot-password fragment after the alert.
                                    if (Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_PASSWORD_EXPIRED.getValue() ||
                                            Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_RMS_PASSWORD_EXPIRED.getValue() ||
                                            Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_ACCOUNT_LOCK.getValue()) {
                                        showForgotPasswordFragment();
                                    }
                                    dialog.dismiss();
                                    // clear any active notifications
                                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    if (manager != null) {
                                        try {
                                            // All notifications from this app are removed after
                                            // the error alert is dismissed; a failure is only
                                            // logged.
                                            manager.cancelAll();
                                        } catch (Exception e) {
                                            ExceptionLogger.logException(e);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
            // Runs only when the setup above did not throw.
            SharedPrefsGeneric.getInstance(this).clearBannerImages();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onCreate", "Error", e, "LoginActivity");
        }
        // Outside the try, so the saved profile customer is reset to "N/A" with type 0 on every
        // create, even after a setup failure.
        SharedPrefs.getInstance(this).saveUserProfileCust("N/A", 0);
        ShapeBuilder shapeBuilder = new ShapeBuilder(this);
        // 20 dp is converted to pixels once and used for both buttons: the login button gets an
        // orange fill, and open-account gets an outline with a transparent fill.
        int buttonRadius = AppConfig.getInstance().dpToPx(this, 20);
        shapeBuilder
                .setFillColorRes(R.color.orange)
                .setCornerRadii(new float[]{
                        buttonRadius, buttonRadius,
                        buttonRadius, buttonRadius
                })
                .apply(loginButton);
        shapeBuilder = new ShapeBuilder(this);
        shapeBuilder
                .setStrokeColorRes(R.color.aluminium)
                .setFillColorRes(android.R.color.transparent)
                .setCornerRadii(new float[]{
                        buttonRadius, buttonRadius,
                        buttonRadius, buttonRadius
                })
                .apply(findViewById(R.id.btnOpenAccount));
        // A loginStage of 2 is consumed here (reset to 0) and opens forgot password through the
        // click handler; lastClickTime is still 0 at this point, so the debounce lets it through.
        if (AppHelper2.getInstance().loginStage == 2) {
            AppHelper2.getInstance().loginStage = 0;
            forgotPasswordView.performClick();
        }
    }

    /**
     * Undoes onCreate's sync flag and removes the install listener when one was registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper2.isSyncDone = false;
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    /**
     * For an intent that reaches this running activity, only the fromNotification flag is checked;
     * the other extras are not read here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean fromNotification = intent.getBooleanExtra("fromNotification", false);
            if (fromNotification) {
                AppHelper2.getInstance().openFromNotification(this);
            }
        }
    }

    /**
     * Pairs with onResume: the signal receiver is removed and the network-strength service is
     * stopped on every API level, with failures only logged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (signalReceiver != null) {
            localBroadcastManager.unregisterReceiver(signalReceiver);
        }
        try {
            stopService(new Intent(LoginActivity.this, NetworkStrengthService.class));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Each step has its own try, so one failure does not stop the rest. The exit service starts,
     * the resume count goes up, the signal receiver is registered, and a pending widget flag is
     * cleared. The app configuration is then re-applied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            startService(new Intent(LoginActivity.this, ExitNormalService.class));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        MyApplication.appState.resumeCount++;
        try {
            registerSignalReceiver();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        try {
            if (SharedPrefs.getInstance(this).isWidgetUpdatePending()) {
                LogHelper.logError("job", "loginactivity widget");
                SharedPrefs.getInstance(this).setWidgetPending(false);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        try {
            AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
