/*
 * Application subclass that sets up app-wide services at process start and holds many public flags
 * and counters that screens read and write through the static instance. onCreate wires Adjust,
 * Firebase analytics, fonts and the fragment-host classes, stores itself in instance, restores
 * session data for a non-fresh install, decides whether preferences are re-initialised after a
 * version change, presets watchlists, settings and flags, and registers lifecycle callbacks that
 * track the current FragmentActivity and background state. DIY analytics start only after the
 * advertising ID task and then the Firebase app-instance-ID lookup complete. A session countdown
 * (startSessionTimer/stopSessionTimer) drives isTimeoutExpired alongside SessionValidator's own
 * timer.
 */
package com.zenmera.androidsharemobile.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.OnDeeplinkResponseListener;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYBuildType;
import com.cynolin.uao.analytics.AnalyticsTracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.SetAlert.models.PriceAlertNotificationModel;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import dialog.AppState;
import locale.LocaleHelper;

import app.codec.AppConfig;
import app.performance.PerformanceTraceManager;
import app.service.AdjustManager;
import app.service.AdvertisingIdTask;
import app.service.AppHelper2;
import app.trading.TypefaceLoader;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.SharedBuffers;
import app.util.UserSession;

import broadcast.LocalBroadcastHelper;

import feature.FeatureRegistry;

import fingerprint.FingerprintSupport;

import review.AppReviewUtility;

import app.resources2.FragmentHost;

import app.dialogs.SessionValidator;

public class MyApplication extends MultiDexApplication implements OnDeeplinkResponseListener {

    /**
     * Assigned in onCreate; getInstance returns null until that assignment runs.
     */
    public static MyApplication instance;
    /**
     * Filled by getContext(). initSharedPrefs, sendPriceAlert and the later steps of onCreate read
     * this field directly, and they rely on the getContext() call in onCreate's fresh-install
     * check having run first.
     */
    public Context context;
    public byte statusCode;
    public boolean isLoggedIn;
    public String clientId;
    public int appMode = 1;
    public String sessionToken;
    public String statusMessage;
    /**
     * Stays -1 until sendOtherNotification stores the last broadcast condition here.
     */
    public int notificationCondition = -1;
    public boolean isCustomFontsLoaded = false;
    public float screenDensity;
    /** Pixels per sp of the current font scale. */
    public float textScale = 1f;
    public boolean isTradingEnabled = false;
    public boolean isOfflineCached = false;
    public boolean isSplashShown;
    public boolean isProfileLoaded = false;
    public boolean isInitialized;
    public boolean isWatchlistLoaded;
    public boolean isWatchlistSynced = false;
    public boolean isReady;
    public int pendingCount = 0;
    public int totalCount = 0;
    public boolean isPortfolioReady = false;
    public int errorCount = 0;
    public int successCount = 0;
    public boolean isDndEnabled = false;
    public String priceAlertAction = "price_alert";
    public boolean isInBackground = false;
    public boolean isSyncPending;
    public boolean isSyncRunning = false;
    public boolean isNotificationsEnabled;
    public boolean isTourShown = false;
    public boolean isAlertsEnabled = false;
    public boolean isAnalyticsEnabled;
    public boolean isRefreshing = false;
    public boolean isCacheLoaded = false;
    public boolean isDebugMode;
    public String lastCheckedValue = "";
    /** App-level state: navigation source, splash and resume counts, the session identity. */
    public static AppState appState = AppState.getInstance();
    /** A floating action menu is open on the screen in front. */
    public boolean fabMenuOpen;
    /** The last validation allowed full-screen banners after login. */
    public boolean showBanners;
    /** The user has changed a field of the open order form. */
    public boolean orderFormTouched;
    /** Screens to open once home is shown (launcher shortcut, notification drawer). */
    public boolean openSearch;
    public boolean openMarketWatch;
    public boolean openDpsr;
    /** A scrip to show once home is shown: from the widget (link) or a notification. */
    public boolean openScripFromLink;
    public int linkScripId;
    public int linkScripExchange;
    public boolean openScripFromNotification;
    public int notificationScripId;
    public int notificationScripExchange;
    /** Search was opened to add a scrip to a portfolio. */
    public boolean portfolioSearch;
    public boolean portfolioVisible;
    /** Search was opened to pick the scrip of a new alert. */
    public boolean createAlertPending;
    /** Lets the next whole-text replacement through DecimalInputFilter unchecked. */
    public boolean skipNextFilter;
    /** PortfolioFragment2 is to open the custom folio tab. */
    public boolean pendingCustomOpen;
    /** 0 equity, 1 derivative limit statement. */
    public int limitStatementType;
    public boolean hideNotificationIcons;
    public boolean userLoggedIn;
    public boolean refreshPending;
    public boolean searchPending;
    public boolean searchHandled;
    public boolean marketWatchVisible;
    public boolean isZeroExchange;
    public boolean isDialogShowing;
    public boolean isAlertTriggered;
    public boolean reportFlag;
    public boolean orderFlowActive;
    public boolean smartExecOrderPending;
    public boolean aadhaarUpdated;
    /** True while a banner web page is shown (BannerWebViewActivity). */
    public boolean isBannerWebViewOpen;
    /** True while the main shell (MainActivity) exists; a pushed news item then skips the splash. */
    public boolean isAppRunning;
    private FirebaseAnalytics firebaseAnalytics;
    private CountDownTimer sessionTimer;
    /**
     * Session length in milliseconds; 60000 until startSessionTimer recomputes it from
     * UserSession.refreshIntervalSeconds.
     */
    private long timeoutMillis = 60 * 1000;

    /**
     * Milliseconds counted by the session countdown. -1 means no count is running (never started,
     * or stopped after counting), and isTimeoutExpired treats that as expired.
     */
    private long elapsedMillis = -1;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Sets theme 0 when none is stored (-1), otherwise writes the stored theme back unchanged. It
     * then records the running version name as the previous version, so the next shouldResetPrefs
     * call sees no version change.
     */
    private void initSharedPrefs() {
        //theme setting

        if (SharedPrefsGeneric.getInstance(this).getAppTheme() == -1) {
            SharedPrefsGeneric.getInstance(this).setAppTheme(0);
        } else {
            SharedPrefsGeneric.getInstance(context).setAppTheme(SharedPrefsGeneric.getInstance(context).getAppTheme());
        }

        //app version update in shared prefs storage while initialising
        SharedPrefsGeneric.getInstance(this).setPreviousVersion(AppConfig.getInstance().getVersionName());
    }

    /**
     * True only when the stored previous version differs from the running version name and a login
     * id other than "N/A" is saved. With no login ("N/A") the result is false, and the stored
     * version is updated only when the running version is exactly "2.3.2"; otherwise it keeps its
     * old value and the check repeats on later launches. Any exception is logged and gives false.
     */
    private boolean shouldResetPrefs() {
        try {
            String appVersion = AppConfig.getInstance().getVersionName();
            String savedVersion = SharedPrefsGeneric.getInstance(this).getPreviousVersion();

            // A null savedVersion just compares unequal; equalsIgnoreCase does not throw on it.
            if (!appVersion.equalsIgnoreCase(savedVersion)) {
                String loginId = SharedPrefs.getInstance(this).getLoginId();

                if (loginId.equalsIgnoreCase("N/A")) {
                    if ("2.3.2".equalsIgnoreCase(appVersion))
                        SharedPrefsGeneric.getInstance(this).setPreviousVersion(appVersion);
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return false;
    }

    /**
     * Keeps the latest analytics ids in the private GA4pref file. apply() updates memory at once
     * and writes the file in the background.
     */
    private void saveAnalyticsIds(String userId, String clientId, String talismaLeadId) {
        SharedPreferences sharedPreferences = getSharedPreferences("GA4pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userId", userId);
        editor.putString("clientId", clientId);
        editor.putString("talisma_lead_id", talismaLeadId);
        editor.apply();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    /**
     * Refreshes the context field from getApplicationContext() on every call and returns it.
     */
    public Context getContext() {
        context = getApplicationContext();
        return context;
    }

    /**
     * In the foreground the alert goes out as priceAlertReceiverDF. In the background it goes out
     * as priceAlertReceiver unless the "dnd" preference is set, in which case nothing is sent.
     */
    public void sendPriceAlert(Context context, PriceAlertNotificationModel m) {
        if (AppHelper2.isForeground) {
            Intent intent = new Intent();
            intent.setAction("priceAlertReceiverDF");
            intent.putExtra("model", m);
            LocalBroadcastHelper.getInstance(MyApplication.this).sendBroadcast(intent);
        } else if (!SharedPrefs.getInstance(this.context).getBoolean("dnd")) {
            Intent intent = new Intent();
            intent.setAction("priceAlertReceiver");
            intent.putExtra("model", m);
            LocalBroadcastHelper.getInstance(MyApplication.this).sendBroadcast(intent);
        }
    }

    public void sendOtherNotification(int condition) {
        Intent intent = new Intent();
        intent.setAction("otherNotifications");
        intent.putExtra("condition", condition);
        // The condition is kept in notificationCondition as well as sent with the
        // otherNotifications broadcast.
        MyApplication.getInstance().notificationCondition = condition;
        LocalBroadcastHelper.getInstance(MyApplication.this).sendBroadcast(intent);
    }

    public boolean isTimeoutExpired() {
        // Expired once the count reaches the timeout (for example 300000 of 300000 ms) or when the
        // count is -1, meaning no countdown is running.
        return elapsedMillis >= timeoutMillis || elapsedMillis == -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    public void onCreate() {
        super.onCreate();



        AdjustManager.getInstance().initAdjust(this);

        // Enabling firebases analytics events
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The advertising ID is fetched on the shared thread pool, and analytics start from its
        // callback, so they can come up after onCreate has returned.
        new AdvertisingIdTask(this, advertisingId -> {
            initAnalytics(advertisingId);
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TypefaceLoader.applyFontFromAsset(this, "DEFAULT", "fonts/Roboto-Regular.ttf");
        TypefaceLoader.applyFontFromAsset(this, "MONOSPACE", "fonts/Roboto-Regular.ttf");
        TypefaceLoader.applyFontFromAsset(this, "DEFAULT_BOLD", "fonts/Roboto-Bold.ttf");


        AppConfig.isAppLaunched = true;
        FragmentHost.getInstance().setTradingFlag(true);
        FragmentHost.getInstance().setMainFragmentClass(SplashScreenActivity.class);
        FragmentHost.getInstance().setDetailFragmentClass(LoginActivity.class);
        // From here on getInstance() returns this object.
        instance = this;

        // getContext() here also fills the context field that the following steps use. For an
        // install that is not fresh, preferences and the MF profile are synced only when
        // SharedBuffers.payload is non-null. For a trading user, the customer id is set for
        // Crashlytics and saved with the login id as the widget user.
        if (!SharedPrefs.getInstance(getContext()).isFreshInstall()) {
            if (SharedBuffers.payload != null) {
                SharedPrefs.getInstance(context).syncPreferences();
                com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(getContext()).loadMfProfile();
            }
            LogHelper.logError("widgetShared", UserSession.getInstance().loginType + " " + UserSession.getInstance().loginId + " " + UserSession.getInstance().customerId);


            if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                FirebaseCrashlytics.getInstance().setUserId(UserSession.getInstance().customerId);
                SharedPrefs.getInstance(getApplicationContext()).saveWidgetUser(UserSession.getInstance().loginId, UserSession.getInstance().customerId);
            }
        }

        // After a version change with a saved login, initSharedPrefs applies the theme default and
        // stores the version; otherwise the stored theme is simply written back.
        if (shouldResetPrefs()) {
            initSharedPrefs();
        } else {
            SharedPrefsGeneric.getInstance(context).setAppTheme(SharedPrefsGeneric.getInstance(context).getAppTheme());
        }

        // Screen Density

        screenDensity = getResources().getDisplayMetrics().density;
        // scaledDensity is density times the user's font scale: for example 2.0 × 1.15 = 2.3
        // pixels per sp.
        textScale = getResources().getDisplayMetrics().scaledDensity;

        FeatureRegistry.getInstance().initDefaults();

        // Unlike the other applyConfiguration calls, this one passes the live Configuration rather
        // than a copy.
        AppHelper2.getInstance().applyConfiguration(this, (getResources().getConfiguration()));
        SharedPrefs.getInstance(context).presetWatchlists();
        SharedPrefs.getInstance(context).presetSettings();
        SharedPrefs.getInstance(context).presetFlags();
        // Fingerprint login is dropped when no fingerprint is enrolled any more
        if (FingerprintSupport.getInstance().isSessionActive(getContext()) && !FingerprintSupport.getInstance().hasEnrolledFingerprints(getContext())) {
            SharedPrefs.getInstance(getContext()).clearTwoFaKey("TwoFactorAuthFP");
        }

        // Update performance monitoring state
        PerformanceTraceManager.getInstance().updateMonitoringState();

        // Keeps AppConfig.currentActivity on the latest created or resumed FragmentActivity; other
        // activity types leave it unchanged. isInBackground turns true on every pause and false on
        // every resume, so it is also briefly true while moving between two screens.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogHelper.logInfo("abc", "activity started " + activity.getClass().getSimpleName());

                if (activity instanceof FragmentActivity) {
                    AppConfig.getInstance().currentActivity = ((FragmentActivity) activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogHelper.logInfo("abc", "activity destroyed " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogHelper.logInfo("abc", "activity paused  " + activity.getClass().getSimpleName());
                MyApplication.getInstance().isInBackground = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogHelper.logInfo("abc", "activity resumed " + activity.getClass().getSimpleName());

                if (activity instanceof FragmentActivity) {
                    AppConfig.getInstance().currentActivity = ((FragmentActivity) activity);
                }

                MyApplication.getInstance().isInBackground = false;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        });
        AppReviewUtility.getInstance().initialize(this);
    }

    private void initAnalytics(String adu) {
        // The try covers only the call that starts the lookup. If that call throws, the error is
        // logged and the zenmera_diy.db database is deleted; exceptions raised later inside
        // onComplete are not caught here.
        try {
            FirebaseAnalytics.getInstance(this).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // On success the instance ID becomes clientId and DIY gets a tracker that
                    // forwards its events to Firebase. On failure DIY is set up with no tracker.
                    if (task.isSuccessful()) {
                        clientId = task.getResult();
                        DIY.initialize(MyApplication.this, DIYBuildType.PROD, adu, new AnalyticsTracker() {
                            @Override
                            public void sendAnalyticTrackerEvent(String eventName, Bundle dimensions) {
                                // Each event adds client_id_hit to its dimensions and refreshes
                                // the user_Type, client_ID and user_ID user properties. A DIY user
                                // id of 0 is sent as "na".
                                if (DIY.getInstance() != null) {
                                    dimensions.putString("client_id_hit", clientId);
                                    String userId = DIY.getInstance().getUserId() != 0 ? (DIY.getInstance().getUserId() + "") : "na";
                                    String talismaLeadId = dimensions.getString("talisma_lead_id");

                                    firebaseAnalytics.setUserProperty("user_Type", dimensions.getString("user_type_hit"));
                                    firebaseAnalytics.setUserProperty("client_ID", clientId);
                                    firebaseAnalytics.setUserProperty("user_ID", userId);
                                    if (eventName != null) {
                                        // Any event name containing screen_view is logged as a
                                        // plain screen_view carrying only screen_name; other
                                        // events go out with all their dimensions. A null event
                                        // name logs nothing, but the ids are still saved.
                                        if (eventName.contains("screen_view")) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("screen_name", dimensions.getString("screen_name"));
                                            firebaseAnalytics.logEvent("screen_view", bundle);
                                        } else {
                                            firebaseAnalytics.logEvent(eventName, dimensions);
                                        }
                                    }
                                    saveAnalyticsIds(userId, clientId, talismaLeadId);
                                }
                            }
                        });
                    } else {
                        DIY.initialize(MyApplication.this, DIYBuildType.PROD, adu, null);

                    }
                }
            });
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            deleteDatabase("zenmera_diy.db");
        }
    }

    public void startSessionTimer() {
        // The timeout is refreshIntervalSeconds × 60 × 1000 ms, so 5 gives 300000 ms. The
        // countdown is started or restarted only when the count is not above that timeout. -1
        // (idle) and a running count both qualify; a count left above a now shorter timeout does
        // not. SessionValidator's timer is started in every case.
        timeoutMillis = UserSession.refreshIntervalSeconds * 60 * 1000;
        if (elapsedMillis <= timeoutMillis) {
            // Zeroed before stopSessionTimer runs: that method turns only counts above 0 into -1,
            // so this fresh 0 survives the stop.
            elapsedMillis = 0;

            stopSessionTimer();
            sessionTimer = new CountDownTimer(timeoutMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Goes up by one second's worth of milliseconds per tick.
                    elapsedMillis += 1000;
                }

                @Override
                public void onFinish() {
                    // The count is first set to the timeout, then stopSessionTimer turns it into
                    // -1. Either way isTimeoutExpired reports true, and the next startSessionTimer
                    // can begin a fresh countdown.
                    elapsedMillis = timeoutMillis;
                    stopSessionTimer();
                    SessionValidator.getInstance().stopTimer();
                }
            }.start();
        }
        SessionValidator.getInstance().startTimer();
    }

    /**
     * Stops SessionValidator's timer and cancels the countdown. A count above 0 becomes -1, while
     * 0 (just started) and -1 stay as they are.
     */
    public void stopSessionTimer() {
        SessionValidator.getInstance().stopTimer();
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }
        if (elapsedMillis > 0) {
            elapsedMillis = -1;
        }
    }

    @Override
    public boolean launchReceivedDeeplink(Uri deeplink) {
        return true;
    }

}
