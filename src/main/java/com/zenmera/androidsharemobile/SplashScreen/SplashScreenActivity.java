/*
 * Runs the launch sequence: checks the signing certificate, gathers permissions and a stable
 * device id, validates the session, blocks flagged rooted devices, handles forced updates,
 * downloads scrip masters with a percentage display, then opens the next screen. Control runs
 * onCreate, startupFlow, checkPermissionsAndLogin, handleInstaMfExtra, loadStartupSettings,
 * beginSessionFlow and initDatabases, which passes this activity to the validation call as its
 * listener. onValidated stores the server's answers in fields and calls startMasterDownload.
 * Progress reaches onProgress and completion reaches onComplete2, and routeAfterMastersLoaded
 * reads those fields to pick the login, FATCA, banner, main or update screen. Failures show
 * dialogs that retry or close the task.
 */
package com.zenmera.androidsharemobile.SplashScreen;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.SQLException;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Activities.PreLoginActivity;
import com.zenmera.androidsharemobile.Activities.VersionUpdateActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Banners.Controller.BannerAsyncTask;
import com.zenmera.androidsharemobile.Banners.Controller.FullScreenBannerActivity;
import com.zenmera.androidsharemobile.Login.Controller.FatcaActivity;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFetchTask;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchPostTask;
import com.zenmera.androidsharemobile.News.Controller.NewsDetailActivity;
import com.zenmera.androidsharemobile.Notifications.Controller.NotificationInfo;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Services.NetworkStrengthService;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.research.controller.ResearchOrderHelper;
import com.zenmera.androidsharemobile.Indices.Model.IndexData;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Masters;

import app.bytes.ShortPair;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.evradex.InsertDiyCustomerTask;
import app.evradex.Validate2FaTask;
import app.evradex.WebTokenFetchTask;
import app.enums.MoverEntry;
import app.marketstatus.IndexFetchTask;
import app.master.MasterDataParser;
import app.database.DatabaseManager;
import app.database.EquityDbHelper;
import app.master.MasterDatabaseManager;
import app.master.MasterDbHelper;
import app.master.SchemeMasterManager;
import app.master2.BanToTradeTask;
import app.master2.MasterDataLoader;
import app.master2.ScripRepository;
import app.master2.SplitOrderTask;
import app.master2.SurveillanceMasterLoader;
import app.mf.form.OrderNomineeHelper;
import app.mf.tasks.MFFolioAsyncTask;
import app.promotion.PromoManager;
import app.service.AdjustManager;
import app.service.AdvertisingIdTask;
import app.service.AppHelper2;
import app.service.RootStatusHelper;
import app.trading.RootedInfoTask;
import app.trading.ShareShortcuts;
import app.util.ApiClient;
import app.util.AppComponentId;

import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureFlag;
import app.util.FeatureSetting;
import app.util.FeatureSettings;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.SharedBuffers;
import app.util.IpLocationTask;
import app.util.ThemeManager;
import app.util.TlsSocketFactoryProvider;
import app.util.UserSession;
import app.watchlist.WatchListActions;
import app.widget.WidgetUpdater;
import broadcast.LocalBroadcastHelper;
import app.cache.CacheUtils;
import crypto.Encryptor;
import feature.FeatureRegistry;
import fingerprint.FingerprintSupport;
import mf.dashboard.DashboardCategoryTask;
import profile.UserProfileTask;
import analytics.AnalyticsEvents;
import analytics.AppScreen;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import quote2.MarketData;
import quote2.ScripLimit;
import review.AppReviewUtility;
import session.RequestCounter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * The activity is the listener for five task types. onRecordsLoaded, onListFetched,
 * onIndexDataLoaded and onSettingsLoaded have empty bodies, so those results are dropped here.
 */
public class SplashScreenActivity extends AppCompatActivity implements
        MarketWatchFetchTask.FetchListener,
        Validate2FaTask.ValidationListener,
        IndexFetchTask.ResultListener,
        MasterDataLoader.MasterProgressListener, MasterDataParser.ProgressListener {
    /**
     * Counts onProgress calls, which onProgress turns into a percentage of nine steps.
     * onConnectionTimeout resets it to 0 so a retried download starts the bar from zero.
     */
    public int progressCount = 0;
    /**
     * Static reference to the most recently created instance, set in onCreate. The static helpers
     * refreshWidgetState and refreshMarketFeed use it as their Context, so they depend on onCreate
     * having run at least once.
     */
    public static Activity currentActivity;
    /**
     * Set true in onCreate. refreshMarketFeed sends analytics only while this and currentActivity
     * are set.
     */
    public static boolean activityVisible;
    /**
     * loadStartupSettings replaces this map with the stored generic settings. Each correction it
     * makes, to DefaultView or SessionValidationTime, is written back with saveSettingsInfo.
     */
    public HashMap<String, String> prefsMap = new HashMap<>();
    /**
     * Token received in onValidated. During routing it is written to preferences right after login
     * data is cleared.
     */
    String sessionToken = "";
    private ProgressBar progressBar = null;
    /**
     * Becomes true as soon as routeAfterMastersLoaded starts. The Refresh button of the timeout
     * dialog uses it to choose between restarting the master download and repeating the session
     * validation.
     */
    boolean masterDownloaded = false;

    private LocalBroadcastHelper localBroadcastManager;
    /**
     * Request code for the app-details settings screen opened from the denied-permission snackbar.
     * When that screen returns, onActivityResult checks phone access again.
     */
    private final int settingsRequestCode = 100;
    /**
     * Request code for the permission request made from the policy dialog. Code 1 is also used for
     * the FATCA activity result. Permission results and activity results arrive in different
     * callbacks, so the two do not collide.
     */
    private final int phoneRequestCode = 1;
    private final int contactsRequestCode = 2;
    /**
     * Permissions asked for at launch; this default list serves API 29 and below, and onCreate
     * replaces it above that level. Index 0 is the phone permission that canReadPhoneState tests.
     * Index 1 is contacts, read as grantResults[1] for request code 1. Index 2, notifications,
     * exists only from API 33.
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS
    };
    private String accountsPermission = Manifest.permission.GET_ACCOUNTS;
    private final int accountsRequestCode = 345;
    private String simpleName = getClass().getSimpleName();
    /**
     * errorCode is set in onValidated and may be replaced with "256" by applyTwoFactorReset.
     * routeAfterMastersLoaded parses it as an int to choose the route, so it must hold digits by
     * then.
     */
    String errorCode;
    String errorMessage;
    /**
     * Set when contacts is denied in the request-code-1 result. checkPermissionsAndLogin then goes
     * straight to handleInstaMfExtra without reading accounts.
     */
    private boolean skipPermissions = false;
    /**
     * Master versions and, on the next line, the download type from onValidated. They are kept so
     * the Refresh button of the timeout dialog can call startMasterDownload again with the same
     * arguments.
     */
    HashMap<String, Integer> masterVersions;
    int downloadType;
    /**
     * True when no previous login user is stored (the stored value is N/A). Every login navigation
     * in this class then opens PreLoginActivity instead of LoginActivity.
     */
    private boolean usePreLogin = false;
    private String versionUpdateLink;
    /**
     * Update flag from the server, set in onValidated. A value of 1 sends the user into update
     * handling at once. In routeAfterMastersLoaded, 0 is the normal path and any other value goes
     * through the stored version-pair check.
     */
    private int versionUpdateFlag;
    private String latestVersion;
    private TextView statusText;
    /**
     * A new receiver is created on each onResume and unregistered in onPause. signalStrength keeps
     * the last level received, or -1 when the extra is missing.
     */
    BroadcastReceiver signalReceiver;
    int signalStrength;
    /**
     * Current network warning. revealSignalSnackbar replaces or dismisses it, and its OK action
     * clears the reference.
     */
    private Snackbar snackbar;
    /**
     * Filled by readPhoneNumber and loadGoogleAccounts. sendDeviceInfo substitutes NO DATA when
     * either value is null or blank.
     */
    private String phoneNumber = "";
    private String accountEmails = "";
    /**
     * Shown by onFailed with the list of enabled TLS protocols and hidden again when the user
     * presses Retry.
     */
    private TextView tlsSupportText;
    /**
     * Created in checkForAppUpdate and kept in a field because startUpdateFlow, called later from
     * the success listener, needs the same manager.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Each failure callback builds a new helper, so the listeners set on it belong to the dialog
     * just shown.
     */
    TradeDialogs dialogHelper;
    /**
     * Assigned only when the stored preferences use the legacy format.
     */
    SharedPrefs prefs;
    /**
     * Number of Retry presses in the connection-timeout dialog. It is only incremented, so at most
     * two retries are offered during the activity's life.
     */
    int retryCount;
    /**
     * Read from the GoogleVersionAlert feature flag in onValidated. True selects the Play in-app
     * update path and false selects VersionUpdateActivity.
     */
    private boolean googleVersionAlert = false;
    // Expected signing certificate, hex-encoded
    char[] certificateHex = {'3', '0', '8', '2', '0', '3', '9', '3', '3', '0', '8', '2', '0', '2', '7', 'b', 'a', '0', '0',
            '3', '0', '2', '0', '1', '0', '2', '0', '2', '0', '4', '0', '8', 'b', '8', 'c', '1', 'a', 'f',
            '3', '0', '0', 'd', '0', '6', '0', '9', '2', 'a', '8', '6', '4', '8', '8', '6', 'f', '7', '0',
            'd', '0', '1', '0', '1', '0', 'b', '0', '5', '0', '0', '3', '0', '7', 'a', '3', '1', '0', 'e',
            '3', '0', '0', 'c', '0', '6', '0', '3', '5', '5', '0', '4', '0', '6', '1', '3', '0', '5', '4',
            '9', '6', 'e', '6', '4', '6', '9', '6', '1', '3', '1', '1', '4', '3', '0', '1', '2', '0', '6',
            '0', '3', '5', '5', '0', '4', '0', '8', '1', '3', '0', 'b', '4', 'd', '6', '1', '6', '8', '6',
            '1', '7', '2', '6', '1', '7', '3', '6', '8', '7', '4', '7', '2', '6', '1', '3', '1', '0', 'f',
            '3', '0', '0', 'd', '0', '6', '0', '3', '5', '5', '0', '4', '0', '7', '1', '3', '0', '6', '4',
            'd', '7', '5', '6', 'd', '6', '2', '6', '1', '6', '9', '3', '1', '1', '7', '3', '0', '1', '5',
            '0', '6', '0', '3', '5', '5', '0', '4', '0', 'a', '1', '3', '0', 'e', '5', '3', '6', '8', '6',
            '1', '7', '2', '6', '5', '6', 'b', '6', '8', '6', '1', '6', 'e', '2', '0', '4', 'c', '7', '4',
            '6', '4', '2', 'e', '3', '1', '1', '2', '3', '0', '1', '0', '0', '6', '0', '3', '5', '5', '0',
            '4', '0', 'b', '1', '3', '0', '9', '4', 'd', '6', 'f', '6', '2', '6', '9', '6', 'c', '6', '5',
            '2', '0', '4', '9', '5', '4', '3', '1', '1', '4', '3', '0', '1', '2', '0', '6', '0', '3', '5',
            '5', '0', '4', '0', '3', '1', '3', '0', 'b', '4', '7', '6', '1', '7', '5', '7', '2', '6', '1',
            '7', '6', '2', '0', '5', '3', '6', '8', '6', '1', '6', '8', '3', '0', '1', 'e', '1', '7', '0',
            'd', '3', '1', '3', '6', '3', '0', '3', '7', '3', '1', '3', '9', '3', '0', '3', '9', '3', '5',
            '3', '8', '3', '2', '3', '5', '5', 'a', '1', '7', '0', 'd', '3', '4', '3', '1', '3', '0', '3',
            '7', '3', '1', '3', '3', '3', '0', '3', '9', '3', '5', '3', '8', '3', '2', '3', '5', '5', 'a',
            '3', '0', '7', 'a', '3', '1', '0', 'e', '3', '0', '0', 'c', '0', '6', '0', '3', '5', '5', '0',
            '4', '0', '6', '1', '3', '0', '5', '4', '9', '6', 'e', '6', '4', '6', '9', '6', '1', '3', '1',
            '1', '4', '3', '0', '1', '2', '0', '6', '0', '3', '5', '5', '0', '4', '0', '8', '1', '3', '0',
            'b', '4', 'd', '6', '1', '6', '8', '6', '1', '7', '2', '6', '1', '7', '3', '6', '8', '7', '4',
            '7', '2', '6', '1', '3', '1', '0', 'f', '3', '0', '0', 'd', '0', '6', '0', '3', '5', '5', '0',
            '4', '0', '7', '1', '3', '0', '6', '4', 'd', '7', '5', '6', 'd', '6', '2', '6', '1', '6', '9',
            '3', '1', '1', '7', '3', '0', '1', '5', '0', '6', '0', '3', '5', '5', '0', '4', '0', 'a', '1',
            '3', '0', 'e', '5', '3', '6', '8', '6', '1', '7', '2', '6', '5', '6', 'b', '6', '8', '6', '1',
            '6', 'e', '2', '0', '4', 'c', '7', '4', '6', '4', '2', 'e', '3', '1', '1', '2', '3', '0', '1',
            '0', '0', '6', '0', '3', '5', '5', '0', '4', '0', 'b', '1', '3', '0', '9', '4', 'd', '6', 'f',
            '6', '2', '6', '9', '6', 'c', '6', '5', '2', '0', '4', '9', '5', '4', '3', '1', '1', '4', '3',
            '0', '1', '2', '0', '6', '0', '3', '5', '5', '0', '4', '0', '3', '1', '3', '0', 'b', '4', '7',
            '6', '1', '7', '5', '7', '2', '6', '1', '7', '6', '2', '0', '5', '3', '6', '8', '6', '1', '6',
            '8', '3', '0', '8', '2', '0', '1', '2', '2', '3', '0', '0', 'd', '0', '6', '0', '9', '2', 'a',
            '8', '6', '4', '8', '8', '6', 'f', '7', '0', 'd', '0', '1', '0', '1', '0', '1', '0', '5', '0',
            '0', '0', '3', '8', '2', '0', '1', '0', 'f', '0', '0', '3', '0', '8', '2', '0', '1', '0', 'a',
            '0', '2', '8', '2', '0', '1', '0', '1', '0', '0', 'b', '6', '1', 'd', 'b', '2', '5', 'd', '4',
            'a', '7', 'b', '7', '7', 'a', '4', '6', '6', '5', 'c', '3', '6', '4', '7', '8', '9', 'a', '5',
            '4', 'f', '9', '1', 'c', '0', 'd', '2', 'd', '7', 'f', '4', '2', '3', '8', '4', '1', '1', 'f',
            'd', '4', '7', '9', 'a', 'd', '9', '8', 'c', '1', '0', '6', 'e', '3', 'f', '5', '4', '5', '7',
            'd', 'a', '5', 'a', '5', 'd', '2', 'e', '0', '5', '8', '6', '5', '2', '2', '1', 'b', '8', 'b',
            '8', '1', '5', '5', 'c', '9', '2', 'f', '8', '3', 'b', '9', '4', 'b', '4', 'f', 'f', '4', '9',
            '2', 'e', 'f', '3', 'f', '9', '9', '6', '9', '5', '5', '4', '0', '7', 'e', '1', 'a', '2', '9',
            '2', '1', '4', 'c', 'd', 'b', 'a', '6', '7', '4', '1', '8', 'c', 'c', '5', '9', 'd', '3', '9',
            '8', '5', '7', 'a', '2', 'a', '4', '3', '6', '8', 'c', '5', 'c', '6', '7', '6', 'c', 'e', '1',
            'a', 'e', '1', 'f', 'd', 'd', 'e', 'f', '6', '9', 'e', 'd', '6', 'd', 'e', '0', '6', 'd', '0',
            'c', '0', 'f', 'b', 'b', 'a', '4', '9', '1', 'a', '8', 'c', 'd', '1', '7', 'f', 'f', '4', 'd',
            '2', '2', '1', '9', '5', 'f', '1', '8', 'c', '8', '6', 'a', 'c', '8', '8', 'a', '9', '5', '1',
            '7', '4', 'e', '6', '4', 'e', '8', '3', 'f', 'c', '8', '5', '6', 'c', '2', 'f', 'f', '4', '1',
            'd', '7', 'e', 'd', '1', '6', '9', '4', '0', 'a', '4', '7', '2', 'b', '0', 'c', '8', '2', '7',
            '8', '4', '3', 'f', 'd', 'f', 'b', 'c', '5', '6', 'd', '4', '6', 'b', '3', '3', 'f', 'e', '2',
            '1', '1', 'd', '9', 'b', '4', 'c', '9', 'f', '1', 'c', '6', '2', '2', '9', 'c', '0', '7', 'f',
            'f', '7', 'b', '4', '2', 'c', '1', '9', '2', 'a', '9', '0', '2', 'c', '3', '4', '6', '1', 'b',
            'b', 'd', '1', '1', 'b', '8', '1', '7', '4', '5', '5', '5', '9', '3', 'b', '9', 'b', '9', '0',
            'b', '3', 'f', '9', 'c', 'e', '1', 'd', '7', '6', '3', 'c', '3', '7', 'a', '8', '3', 'f', 'e',
            'c', 'e', '8', '9', '7', '3', 'b', 'd', 'a', 'd', '7', '9', '2', 'b', 'f', '0', 'b', 'e', '1',
            '1', '8', '1', '8', '4', 'a', 'a', '0', 'a', '3', 'b', 'c', '1', 'd', '6', 'e', 'f', '7', 'f',
            '9', '3', 'a', '4', 'c', 'a', 'd', '0', '0', '0', '2', '6', 'f', '4', '4', '7', '2', 'c', 'c',
            '6', '4', '3', 'e', 'f', '6', '7', '8', 'd', '1', '9', 'd', 'b', 'c', '8', '3', '1', '8', '4',
            '8', '4', 'c', 'e', '4', '3', '4', 'b', '7', '9', 'd', '7', 'a', 'c', 'd', '0', 'a', '3', 'e',
            'f', '4', 'a', 'd', '3', '3', 'c', 'd', '3', '9', 'c', 'd', 'd', '7', '4', 'a', '2', 'b', '9',
            'f', '0', '6', '5', 'e', '6', 'e', 'c', '6', '8', 'b', '6', '6', 'c', 'c', '5', 'd', '4', 'b',
            'c', '4', '9', '2', '0', '1', '3', '9', '0', '7', 'e', '0', '1', 'd', '5', 'a', '2', '0', '2',
            'd', 'f', 'a', '8', 'd', 'c', 'd', '1', '9', '0', '2', '0', '3', '0', '1', '0', '0', '0', '1',
            'a', '3', '2', '1', '3', '0', '1', 'f', '3', '0', '1', 'd', '0', '6', '0', '3', '5', '5', '1',
            'd', '0', 'e', '0', '4', '1', '6', '0', '4', '1', '4', '2', 'e', 'e', '0', '7', '6', '2', 'e',
            '1', '5', '6', '2', 'a', '8', '6', 'a', '1', '9', '1', '9', 'd', 'f', 'd', 'a', 'c', '9', '2',
            '7', '1', '8', '8', '9', '4', 'b', '5', 'd', '9', '2', '1', '2', '3', '0', '0', 'd', '0', '6',
            '0', '9', '2', 'a', '8', '6', '4', '8', '8', '6', 'f', '7', '0', 'd', '0', '1', '0', '1', '0',
            'b', '0', '5', '0', '0', '0', '3', '8', '2', '0', '1', '0', '1', '0', '0', '2', 'b', 'd', 'c',
            'e', 'f', '1', '9', '7', '3', '6', '7', 'a', '8', '7', '3', '8', '1', '6', '0', 'd', '8', 'a',
            'b', 'c', '8', '8', '5', '0', '1', 'c', '5', '5', 'b', 'b', 'd', 'd', '0', 'a', '3', 'd', '3',
            'd', '0', '3', '8', '7', '5', 'f', 'a', '0', 'a', '8', 'b', 'a', '3', 'd', '3', '2', '5', '1',
            '3', '4', '9', '0', '2', 'a', '7', '8', 'f', '0', '8', '4', '5', '5', 'e', '6', 'd', '7', '5',
            '8', 'c', '9', 'b', 'd', '1', 'b', '2', 'e', 'b', 'a', '5', '7', '3', '6', 'e', 'f', '4', 'd',
            '4', 'f', 'b', '7', '2', '2', '0', 'e', '5', '9', 'b', 'd', '2', '3', 'f', 'd', '9', '7', 'e',
            'c', '8', '0', 'b', '3', '6', 'c', 'e', '1', '7', '8', 'e', 'e', 'f', 'f', '1', '7', 'c', 'e',
            'a', '1', '1', 'b', '3', '1', '2', 'e', '7', '3', 'd', 'd', 'f', '2', '7', '8', 'c', '0', 'f',
            '1', 'c', '9', '7', 'b', '5', '8', '4', 'c', '7', '5', 'f', '6', '9', 'b', '5', 'f', '3', '2',
            '3', '1', '2', '1', '7', 'e', 'e', '4', '1', '2', 'd', '8', '6', 'b', 'd', 'e', '4', '4', '1',
            '4', '3', '2', '2', '3', '4', 'd', '4', '5', '9', 'f', '6', '8', 'c', '3', 'd', '7', '2', '1',
            'a', '4', '5', '0', '3', '9', '5', '5', 'c', '5', '1', 'a', '8', '6', '8', '2', '6', 'e', '0',
            'c', 'd', '7', '3', '9', '7', '3', '9', 'f', '7', 'f', '7', 'f', 'c', 'f', 'c', '3', '1', 'd',
            '6', '6', '5', '8', '9', 'f', '4', '3', '6', '9', 'd', 'b', '6', 'e', '7', 'd', 'f', 'a', '4',
            '0', '4', '1', 'f', '2', 'd', 'a', '5', 'b', '2', '4', 'f', '7', '5', 'c', '6', '9', '5', 'c',
            '6', '6', '7', '8', '0', '8', '6', '3', 'd', 'b', '3', '1', 'e', '4', '9', '5', '7', '9', '0',
            'f', 'a', '3', '6', '3', 'f', '0', 'e', 'c', '9', 'b', '5', '3', 'b', '8', '7', '4', 'e', '1',
            '1', 'a', 'd', 'c', 'b', '4', '8', '6', '0', '7', '0', 'f', '1', '8', 'd', '2', '9', 'c', '6',
            '2', 'f', '3', '4', 'c', '5', '9', 'f', '8', '9', '5', 'e', '8', '9', 'd', 'd', 'a', '3', 'b',
            '0', '5', '0', '5', '4', '2', '5', 'b', '2', 'e', 'c', '8', '5', '6', 'e', 'd', 'f', 'a', 'b',
            'c', '8', 'f', '0', '1', '4', '9', '3', '9', '4', '6', '8', '8', 'f', '6', 'd', 'f', '2', '5',
            '7', '9', 'a', '1', '7', 'a', '1', 'd', '0', 'a', 'b', 'f', '6', '7', '5', '3', 'd', 'd', '4',
            '7', 'c', '0', 'e', '6', 'a', 'e', 'd', '6', 'e', 'd', 'c', '4', '8', 'b', 'e', '8', 'd', '5',
            '6', '4', 'c', '2', 'a', '3', 'f', 'd', '3', 'b', 'd', '3', '7', 'd', '8', '9', 'a', 'd', '1',
            '3', '5', 'b', 'c', 'e', 'd', 'b', '2', '7', 'a', '7', '8', '9', '4', 'c', 'b', '8', '2', '9',
            'd', '6', '1', '3', 'd', 'f', '3', 'c', '9', 'e', '4', '1', '4', 'a', '2', '0', '3', '1', '5',
            '0', '9', 'f', 'a', 'c', '1', '0', 'b', 'a', '0', '4', '3', '2', 'c'};

    /**
     * Built once per instance from the character array above. verifySignature compares each
     * signing certificate of the installed package against it.
     */
    private final Signature expectedSignature = new Signature(new String(certificateHex));

    /**
     * Starts validation and database setup only for a usable device id. When the id is empty or
     * N/A, isDeviceIdUsable builds one through initializeDeviceIdentity, which calls initDatabases
     * itself. The false result here keeps initDatabases from running twice.
     */
    private void beginSessionFlow() {
        if (isDeviceIdUsable(AppHelper2.getInstance().getDeviceId(this))) {
            initDatabases();
        }
    }

    /**
     * Registers the device once, only while no push id is recorded. It packs the device token,
     * mobile number, channel and request id into one buffer and encrypts it with the public key
     * from FingerprintSupport. Only the Base64 result is sent, through InsertDiyCustomerTask on
     * the thread pool.
     */
    private void registerDeviceWithServer() {
        try {
            if (!SharedPrefs.getInstance(this).isGcmIdSaved()) {

                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                String token = AppHelper2.getInstance().getDeviceId(this);
                params.put("devicetokan", token);
                String mobileNumber = AppHelper2.getInstance().getMobileNumber(this);
                // Every character except digits and dots is stripped before parsing, so "+1
                // 555-0100" becomes 15550100. A null number sends 0. Text that still fails to
                // parse, such as one containing a dot, throws into the outer catch and nothing is
                // sent.
                params.put("mobileNo", mobileNumber == null ? 0L : Long.parseLong(mobileNumber.replaceAll("[^\\d.]", "")));
                params.put("channel", (short) MobileAppType.MOBILE_AND.toValue());
                String projectId = AppConfig.getInstance().getRequestId(this);
                params.put("reqid", projectId);

                ApiClient apiClient = new ApiClient();
                Set<String> keys = params.keySet();

                // Serialise every value into one byte buffer before encrypting it
                byte[] payload = null;
                // Only the values are appended, in the map's insertion order, so the receiver
                // relies on position: device token, mobile number, channel, request id. Reordering
                // the put calls above changes the payload.
                for (String key : keys) {
                    payload = apiClient.appendValue(params.get(key), payload);
                }

                PublicKey publicKey = FingerprintSupport.getInstance().getPublicKey(this);
                Cipher cipher = AppHelper2.getInstance().getCipher(publicKey, true);

                byte[] encrypted = cipher.doFinal(payload);
                // Flag 10 is Base64.URL_SAFE (8) plus Base64.NO_WRAP (2). The output is one line
                // with no + or / characters.
                String authData = Base64.encodeToString(encrypted, 10);
                // The plain fields are removed so the request carries only the encrypted authdata
                // value.
                params.clear();
                params.put("authdata", authData);
                InsertDiyCustomerTask insertTask = new InsertDiyCustomerTask(params, getApplicationContext());
                insertTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

        } catch (Exception e) {
            // A failure in parsing, encryption or task start is logged, and registration is
            // skipped for this launch.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * True when READ_CONTACTS is granted. checkPermissionsAndLogin reads Google accounts only in
     * that case.
     */
    private boolean hasContactsPermission() {
        return (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Failure handler for the Play update info request. It opens VersionUpdateActivity with the
     * link, flag and latest version saved by onValidated, then closes the splash.
     */
    private void openVersionUpdateScreen(@NonNull Exception e) {
        LogHelper.logInfo("abc", "failure " + e.getMessage());
        Intent i = new Intent(SplashScreenActivity.this, VersionUpdateActivity.class);
        i.putExtra("versionUpdateLink", versionUpdateLink);
        i.putExtra("versionUpdateFlag", versionUpdateFlag);
        i.putExtra("latestVersion", latestVersion);
        startActivity(i);
        finish();
    }

    private void startUpdateFlow(AppUpdateInfo info) {
        try {
            // Starts the Play update with type 1, which Play Core defines as an immediate update,
            // and request code 11. The outcome comes back in onActivityResult, where a cancel or
            // failure closes the task. A SendIntentException is rethrown unchecked.
            appUpdateManager.startUpdateFlowForResult(info,

                    1,
                    SplashScreenActivity.this,

                    11);
        } catch (IntentSender.SendIntentException e) {
            throw new RuntimeException(e);
        }
    }

    private void navigateToLoginOrBanner() {
        // A session state other than 1 opens the full-screen banner without finishing and leaves
        // finish to the caller. State 1 clears the back stack and opens the login or pre-login
        // screen.
        if (SharedPrefs.getInstance(SplashScreenActivity.this).getSessionState() != 1) {
            Intent fsb = new Intent(SplashScreenActivity.this, FullScreenBannerActivity.class);
            startActivity(fsb);
        } else {
            Intent loginIntent = new Intent(SplashScreenActivity.this, usePreLogin ? PreLoginActivity.class : LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            finish();

        }
    }

    /**
     * Chooses the first screen after a successful route. When the session state is not 1 it
     * follows the launch intent's transCode: 3016 opens a news detail, 3023 opens the alert screen
     * inside MainActivity, and any other or missing code opens MainActivity. State 1 goes to login
     * with the back stack cleared.
     */
    private void navigateAfterLogin() {

        if (SharedPrefs.getInstance(SplashScreenActivity.this).getSessionState() != 1) {
            // Defaults to an empty string so the equals checks below are safe when the extra is
            // absent.
            String transCode = "";
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("transCode"))) {
                transCode = getIntent().getStringExtra("transCode");
            }

            if (transCode.equals(String.valueOf(3016))) {
                // Login data is cleared and the token saved again before leaving for the news
                // screen, the same two steps the routing code performs.
                SharedPrefs.getInstance(this).clearLoginData();
                SharedPrefs.getInstance(SplashScreenActivity.this).saveSessionToken(sessionToken);
                Intent newsIntent = new Intent(SplashScreenActivity.this, NewsDetailActivity.class);
                newsIntent.putExtra("message", getIntent().getStringExtra("message"));
                newsIntent.putExtra("transCode", getIntent().getStringExtra("transCode"));
                newsIntent.putExtra("newsId", getIntent().getStringExtra("newsId"));
                startActivity(newsIntent);

                finish();
            } else if (transCode.equals(String.valueOf(3023))) {

                // Reads the session state again. With value 1 the session is first validated with
                // two-factor, and on success the alert screen opens with condition 1; a failure
                // does nothing. Any other value opens the alert screen at once with the condition
                // held by MyApplication.
                if (!(SharedPrefs.getInstance(SplashScreenActivity.this).getSessionState() != 1)) {
                    AppHelper2.getInstance().validateSessionWithTwoFa(
                            LoadingMode.NONE, 0, 0, true, new AppHelper2.SessionCallback() {
                                @Override
                                public void onSuccess2() {
                                    Intent alertIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                    alertIntent.putExtra("isOpenALertActivity", true);
                                    alertIntent.putExtra("alert_condition_from_notification", 1);
                                    startActivity(alertIntent);

                                    finish();

                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                } else {
                    Intent alertIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    alertIntent.putExtra("isOpenALertActivity", true);
                    alertIntent.putExtra("alert_condition_from_notification", MyApplication.getInstance().notificationCondition);
                    startActivity(alertIntent);

                    finish();
                }
            } else {
                // No finish here. Each caller in this class finishes the activity after calling
                // this method.
                Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(mainIntent);


            }
        } else {
            Intent loginIntent = new Intent(SplashScreenActivity.this, usePreLogin ? PreLoginActivity.class : LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            finish();

        }
    }


    /**
     * Logs the current user off according to login type. Trading and registered users send device
     * id, login id, channel, "am" plus the version, and the customer id to the logoff service with
     * code 2001. Guest and skip-login users are reset to skip-login, their saved login is cleared,
     * and the login screen opens with the back stack cleared.
     */
    private void logOffUser() {
        String logoffUrl = "https://mobile.broker.example/skmobtiger/service/customer/appLogoff";
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        switch (UserSession.getInstance().loginType) {
            case TRADINGUSER:
                try {
                    params.put("imei", AppHelper2.getInstance().getDeviceId(this));
                    params.put("login_id", UserSession.getInstance().loginId);
                    params.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());
                    String versionName = AppHelper2.getInstance().getVersionName();
                    params.put("version", "am" + versionName);
                    // A customer id that is not numeric throws here and is logged, and no logoff
                    // request is sent.
                    long custId = Long.parseLong(UserSession.getInstance().customerId);
                    params.put("custId", custId);
                    AppHelper2.getInstance().logout(this, logoffUrl, params, 2001);

                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                break;
            case GUESTLOGIN:
                // fall through
            case SKIPLOGIN:
                UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
                SharedPrefs.getInstance(this).clearLoginData();
                SharedPrefs.getInstance(this).clearLoginData();
                Intent loginIntent = new Intent(SplashScreenActivity.this, usePreLogin ? PreLoginActivity.class : LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                finish();
                break;
            case REGUSER:
                params.put("imei", AppHelper2.getInstance().getDeviceId(this));
                params.put("login_id", UserSession.getInstance().loginId);
                params.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());
                String versionName = AppHelper2.getInstance().getVersionName();
                params.put("version", "am" + versionName);
                // Registered users carry customer id 1, the same value routeAfterMastersLoaded
                // assigns to them in UserSession.
                long custId = Long.parseLong("1");
                params.put("custId", custId);
                AppHelper2.getInstance().logout(this, logoffUrl, params, 2001);
                break;
        }
    }

    /**
     * Initialises the cache, then asks Firebase for the push token asynchronously and passes it to
     * Adjust on success. A failed task or a thrown exception is only logged.
     */
    private void registerPushToken() {
        try {
            CacheUtils.initialize(this);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isSuccessful()) {
                        String gcm_id = task.getResult();
                        LogHelper.logInfo("tokenREG", "push token received");
                        Adjust.setPushToken(gcm_id, SplashScreenActivity.this);
                    } else {
                        LogHelper.logInfo("abc", "getInstanceId failed" + task.getException());

                    }


                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Turns launch extras into one-shot MyApplication flags that later screens read. Extras are
     * checked in the order fromShortcut, fromwidget, comingFrom, fromNotification, so an intent
     * with several acts only on the first. Shortcut and notification values are matched, ignoring
     * case, against marketWatch, DPSR and search.
     */
    private void handleLaunchIntent() {
        Intent launchIntent = getIntent();
        if (launchIntent != null && launchIntent.hasExtra("fromShortcut")) {
            if (launchIntent.getStringExtra("fromShortcut").equalsIgnoreCase("marketWatch")) {
                MyApplication.getInstance().openMarketWatch = true;
            } else if (launchIntent.getStringExtra("fromShortcut").equalsIgnoreCase("DPSR")) {
                MyApplication.getInstance().openDpsr = true;
            } else if (launchIntent.getStringExtra("fromShortcut").equalsIgnoreCase("search")) {
                MyApplication.getInstance().openSearch = true;
            }
        } else if (launchIntent != null && launchIntent.hasExtra("fromwidget")) {
            MyApplication.getInstance().openScripFromLink = true;
            // A missing scrip code or exchange extra defaults to 0.
            MyApplication.getInstance().linkScripId = launchIntent.getIntExtra("scripCode", 0);
            MyApplication.getInstance().linkScripExchange = launchIntent.getIntExtra("exchange", 0);
        } else if (launchIntent != null && launchIntent.hasExtra("comingFrom")) {
            MyApplication.getInstance().openScripFromNotification = true;
            // The extra has the form "<exchange>/<scripCode>"
            String[] exchangeAndCode = getIntent().getStringExtra("exchange").split("/");
            // An extra of "1/500325" gives exchange 1 and scrip code 500325.
            int scripCode = Integer.parseInt(exchangeAndCode[1]);
            int exchange = Integer.parseInt(exchangeAndCode[0]);
            LogHelper.logError("scripcode :", scripCode + "SplashScreen");
            LogHelper.logError("exchahnge :", exchange + "");
            MyApplication.getInstance().notificationScripExchange = exchange;
            MyApplication.getInstance().notificationScripId = scripCode;
        } else if (launchIntent != null && launchIntent.hasExtra("fromNotification")) {
            if (launchIntent.getStringExtra("fromNotification").equalsIgnoreCase("marketWatch")) {
                MyApplication.getInstance().openMarketWatch = true;
            } else if (launchIntent.getStringExtra("fromNotification").equalsIgnoreCase("DPSR")) {
                MyApplication.getInstance().openDpsr = true;
            } else if (launchIntent.getStringExtra("fromNotification").equalsIgnoreCase("search")) {
                MyApplication.getInstance().openSearch = true;
            }
            // Only the notification path marks the notification as handled.
            AppHelper2.getInstance().markNotificationHandled(this);

        }
    }

    private void revealSignalSnackbar(int level, String networkMsg) {
        // A non-empty message shows a long snackbar whose OK action clears the reference. An empty
        // message dismisses any snackbar still on screen.
        if (!"".equals(networkMsg)) {
            String message = networkMsg;

            snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            snackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar = null;
                }
            });
            snackbar.show();
        } else {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
                snackbar = null;
            }
        }
    }

    private void loadStartupSettings() {
        // Runs for widget or notification launches, or when the intent lacks
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT. Otherwise the task was only brought forward, and the
        // splash goes straight to the finish at the end.
        if (getIntent().hasExtra("fromwidget") || getIntent().hasExtra("comingFrom")
                || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
            if (SharedPrefs.getInstance(this).isLegacyPrefs()) {
                prefs = new SharedPrefs(this);
            }
            progressBar.setMax(100);
            dialogHelper = new TradeDialogs(this);
            // restoreSession runs only when SharedBuffers holds a payload.
            if (SharedBuffers.payload != null) {
                SharedPrefs.getInstance(this).restoreSession();
            }
            // The map is replaced by the stored settings inside the condition. TimeInterval, when
            // present, becomes UserSession.autoRefreshMode.
            if ((prefsMap = SharedPrefsGeneric.getInstance(this).getSettingsInfo()).containsKey("TimeInterval")) {
                UserSession.autoRefreshMode = Integer.parseInt(prefsMap.get("TimeInterval"));
            }
            if (prefsMap.containsKey("DefaultView")) {
                short defaultView = Short.parseShort(prefsMap.get("DefaultView"));
                // A stored start view of 900 is rewritten to 0 and saved, so 0 is what reaches
                // UserSession.serverPort.
                if (defaultView == 900) {
                    prefsMap.put("DefaultView", String.valueOf(0));
                    SharedPrefsGeneric.getInstance(this).saveSettingsInfo(this, prefsMap);
                    defaultView = 0;
                }
                UserSession.serverPort = defaultView;
            } else {
                // With no stored start view, 0 is used and written so the key exists on the next
                // launch.
                UserSession.serverPort = 0;
                prefsMap.put("DefaultView", String.valueOf(0));
                SharedPrefsGeneric.getInstance(this).saveSettingsInfo(this, prefsMap);
            }
            // Started on the thread pool with a null first argument. Nothing below waits for its
            // result.
            new IpLocationTask(null, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Version 2.1.2 resets a non-default start view once
            if (!SharedPrefsGeneric.getInstance(this).isClearDefaultView() && UserSession.serverPort != 0
                    && AppConfig.getInstance().getVersionName().equals("2.1.2")) {
                // Runs once: setClearDefaultView(true) stops later launches of the same version
                // from resetting the start view again.
                UserSession.serverPort = 0;
                prefsMap.put("DefaultView", String.valueOf(0));
                SharedPrefsGeneric.getInstance(this).saveSettingsInfo(this, prefsMap);
                SharedPrefsGeneric.getInstance(this).setClearDefaultView(true);
            }
            // The user is marked as no longer fresh on every settings load.
            SharedPrefsGeneric.getInstance(this).setFreshUser(false);
            // NotificationStatus "0" sets UserSession.retryCount to 0 and any other stored value
            // sets it to 1. A missing key leaves it unchanged.
            if (prefsMap.containsKey("NotificationStatus")) {
                if (prefsMap.get("NotificationStatus").equalsIgnoreCase("0")) {
                    UserSession.retryCount = 0;
                } else {
                    UserSession.retryCount = 1;
                }
            }
            if (prefsMap.containsKey("fontSize")) {
                SharedPrefs.getInstance(this).saveFontSize(Integer.parseInt(prefsMap.get("fontSize")));
            }
            // The session validation time is capped at 120
            if (prefsMap.containsKey("SessionValidationTime")
                    && (UserSession.refreshIntervalSeconds = Integer.parseInt(prefsMap.get("SessionValidationTime"))) > 120) {
                // The assignment inside the condition stores the parsed value even when it is in
                // range. A value of 300 becomes 120 and is saved back, while 90 stays 90 and
                // nothing is written.
                UserSession.refreshIntervalSeconds = 120;
                prefsMap.put("SessionValidationTime", String.valueOf(120));
                SharedPrefsGeneric.getInstance(this).saveSettingsInfo(this, prefsMap);
            }
            // Launch extras are applied before the session flow starts, so routing can read the
            // flags.
            handleLaunchIntent();
            // When the stored IMEI is N/A, the advertising id task is started from a post on the
            // status view. It therefore runs after the current UI work, and its callback starts
            // the session flow.
            if (SharedPrefsGeneric.getInstance(this).getImei().equalsIgnoreCase("N/A")) {
                statusText.post(new Runnable() {
                    @Override
                    public void run() {
                        new AdvertisingIdTask(SplashScreenActivity.this, new AdvertisingIdTask.Callback() {
                            @Override
                            public void onIdReceived(String id) {
                                // Each branch calls beginSessionFlow, which builds a file-based id
                                // while the stored one is still N/A.
                                if (SharedPrefsGeneric.getInstance(SplashScreenActivity.this).getImei().equalsIgnoreCase("N/A")) {
                                    if (canReadPhoneState()) {
                                        beginSessionFlow();
                                    } else {
                                        beginSessionFlow();
                                    }
                                } else {
                                    beginSessionFlow();
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
            } else {
                // With an id on file, the advertising id task runs without a callback. The stored
                // id is normalised, stripped of dashes and saved before the flow starts.
                new AdvertisingIdTask(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                String storedId = SharedPrefsGeneric.getInstance(this).getImei();
                String normalizedId = AppConfig.getInstance().normalizeId(storedId).replaceAll("-", "");
                SharedPrefsGeneric.getInstance(this).setImei(normalizedId);
                beginSessionFlow();
            }
            // Returning here skips the finish below, which is reached only when a relaunch merely
            // brought the task forward.
            return;
        }
        finish();
    }

    /**
     * Logs widget_already_added when a widget exists and the widget-user flag is still false. The
     * flag is set only when the FirebaseAnalytics feature flag is 1, so with it off the event is
     * logged on each call. Needs currentActivity to be set.
     */
    public static void refreshWidgetState() {
        try {
            if (!(SharedPrefs.getInstance(currentActivity).isWidgetUserFlag()
                    || SharedPrefs.getInstance(currentActivity).getWidgetIds().size() == 0)) {

                FirebaseTracker.getInstance(currentActivity).logEventWithParams("widget_already_added", null);
                if (FeatureRegistry.getInstance().flags.get(FeatureSetting.FirebaseAnalytics) == 1) {
                    SharedPrefs.getInstance(currentActivity).setWidgetUserFlag(true);
                }
            }

        } catch (Exception x) {
            ExceptionLogger.logException(x);
        }
    }

    /**
     * Requests banner data only while the network is connected. The listener sets
     * MyApplication.showBanners, which routeAfterMastersLoaded later reads to choose between the
     * banner and main screens. An empty banner response turns banners off.
     */
    private void loadBanners() {
        try {
            if (NetworkUtils.isNetworkConnected(SplashScreenActivity.this)) {
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("type", (short) 2);
                BannerAsyncTask bannerTask = new BannerAsyncTask
                        (1, SplashScreenActivity.this, "https://mobile.broker.example/skmobtiger/service/banner/getData", 3011, params);
                bannerTask.setListener(new BannerAsyncTask.BannerListener() {
                    @Override
                    public void onBannersEmpty() {
                        MyApplication.getInstance().showBanners = false;
                    }

                    @Override
                    public void onBannersLoaded(ArrayList<MoverEntry> bannerResponse) {
                        try {
                            ArrayList<String> storedSymbols = SharedPrefsGeneric.getInstance(SplashScreenActivity.this).getMarketStatusList();
                            // Banners count as changed when the stored list differs from the new one
                            boolean changed = false;
                            // changed stays false when either list is null or empty. With both
                            // present, different sizes count as changed, and equal sizes compare
                            // symbols in order. Stored [A, B] against new [A, C] is changed, while
                            // [A, B] against [A, B] is not.
                            if (!(storedSymbols == null || storedSymbols.size() <= 0 || bannerResponse == null || bannerResponse.size() <= 0)) {
                                changed = true;
                                if (storedSymbols.size() == bannerResponse.size()) {
                                    changed = false;
                                    for (int i = 0; i < bannerResponse.size(); i++) {
                                        if (!bannerResponse.get(i).getSymbol().equals(storedSymbols.get(i))) {
                                            changed = true;
                                            break;
                                        }
                                    }
                                }
                            }


                            ArrayList<String> symbols = new ArrayList<>();
                            if (bannerResponse != null) {
                                for (int i = 0; i < bannerResponse.size(); i++) {
                                    symbols.add(bannerResponse.get(i).getSymbol());
                                }
                            }


                            // The stored list is replaced with the new symbols even when the
                            // response is null, which stores an empty list.
                            SharedPrefsGeneric.getInstance(SplashScreenActivity.this).setMarketStatusList(symbols);
                            // Banners show when the symbols changed or when the user has not yet
                            // seen banners.
                            if (changed || !SharedPrefsGeneric.getInstance(SplashScreenActivity.this).isBannerSeen()) {
                                MyApplication.getInstance().showBanners = true;
                            } else {
                                MyApplication.getInstance().showBanners = false;

                            }


                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                    }
                });
                bannerTask.startLoading();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A copy of the new configuration is handed to AppHelper2 so app-level settings are
        // applied again after the change.
        Configuration configuration = new Configuration(newConfig);
        AppHelper2.getInstance().applyConfiguration(SplashScreenActivity.this,
                configuration);
    }

    @Override
    public void onFailure(
            boolean isSuccess, int dialog) {
        // Shows the download error dialog only when the first argument is true; false does
        // nothing.
        if (isSuccess) {
            TradeDialogs.showDownloadErrorDialog(this);
        }
    }

    /**
     * Offers Exit or Refresh after a timeout. Refresh restarts the master download with the saved
     * versions if routeAfterMastersLoaded has already run, and otherwise repeats the session
     * validation. Exit closes the whole task.
     */
    @Override
    public void onConnectionTimeout() {
        progressCount = 0;
        dialogHelper = new TradeDialogs(this);
        dialogHelper.showTwoButtonAlert(this, "", getString(R.string.initialization_failed), getString(R.string.exit), getString(R.string.refresh), true);
        dialogHelper.setBankListener(new TradeDialogs.BankListener() {
            @Override
            public void onYes(Dialog dialog) {
                if (masterDownloaded) {
                    startMasterDownload(masterVersions, downloadType);
                } else {
                    AppHelper2.getInstance().callSessionValidateUrl(SplashScreenActivity.this, SplashScreenActivity.this, System.currentTimeMillis(),
                            getSupportFragmentManager());
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onNo(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                finishAffinity();
            }
        });
    }

    /**
     * Starts the web token request with req 0 on the thread pool. routeAfterMastersLoaded calls it
     * only when SharedBuffers holds a payload.
     */
    public void requestWebToken() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("req", (short) 0);
        WebTokenFetchTask tokenTask = new WebTokenFetchTask(SplashScreenActivity.this, params);
        tokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onFetchFailed() {
        // Fetch failures go through the same connection dialog as onFailed.
        onFailed(false);
    }

    /**
     * Shows a connection-timeout dialog and lists the TLS protocols enabled by the default SSL
     * context. Retry hides that text and repeats validation, and Exit closes the task.
     */
    @Override
    public void onFailed(boolean isSuccess) {
        dialogHelper = new TradeDialogs(SplashScreenActivity.this);
        StringBuilder tlsText = new StringBuilder();
        tlsText.append("TLS version supported ");

        try {
            SSLParameters sslParameters = SSLContext.getDefault().getDefaultSSLParameters();
            if (sslParameters != null) {
                // Produces, for example, "TLS version supported  TLSv1.2 TLSv1.3", with a double
                // space after the label. A NoSuchAlgorithmException leaves just the label.
                for (String protocol : sslParameters.getProtocols()) {
                    tlsText.append(" ").append(protocol);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            ExceptionLogger.logException(e);
        }


        tlsSupportText.setVisibility(View.VISIBLE);
        tlsSupportText.setText(tlsText);
        dialogHelper.showTwoButtonAlert(this, "", getString(R.string.connection_timeout), getString(R.string.exit), getString(R.string.retry), false);
        dialogHelper.setBankListener(new TradeDialogs.BankListener() {
            @Override
            public void onYes(Dialog dialog) {
                tlsSupportText.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Presses at counts 0 and 1 repeat validation. The third press, at count 2, shows
                // the retry-exceeded alert, whose OK closes the task.
                if (retryCount < 2) {
                    AppHelper2.getInstance().callSessionValidateUrl(SplashScreenActivity.this, SplashScreenActivity.this, System.currentTimeMillis(),
                            getSupportFragmentManager());
                    retryCount++;
                } else {

                    dialogHelper.showAlertDialog(SplashScreenActivity.this, "", getString(R.string.connection_retry_exceeded),
                            getString(R.string.exit), false);
                    dialogHelper.setOkListener(new TradeDialogs.OkListener() {
                        @Override
                        public void onOk(Dialog dialog) {
                            finishAffinity();
                        }
                    });
                }
            }

            @Override
            public void onNo(Dialog dialog) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                finishAffinity();
            }
        });
    }

    /**
     * Fetches the global market watch with type 24 and stores it. On success the last viewed
     * market watch is put first, the stored list is cleared and replaced, and globalRefreshCount
     * goes up. The stored watch lists are loaded right after the request is started.
     */
    void loadGlobalMarketWatch() {
        MarketWatchPostTask watchTask = new MarketWatchPostTask(getApplicationContext(), 24);
        watchTask.buildListParams("", " ");
        watchTask.runRequest("https://mobile.broker.example/skmobtiger/service/watchlist/retrieveGlobalMarketWatch");
        watchTask.setListener(new MarketWatchPostTask.PostListener() {
            @Override
            public void onCreated(String newName, short leafIdx, String wlName, int error) {

            }

            @Override
            public void onListLoaded(ArrayList<ScripLimit> scripLimitArrayList, String msg) {
                scripLimitArrayList.add(0, SharedPrefs.getInstance(getApplicationContext()).getLastViewedMw());
                SharedPrefs.getInstance(getApplicationContext()).clearWatchList();
                SharedPrefs.getInstance(getApplicationContext()).saveMarketWatchList(scripLimitArrayList);
                SharedPrefs.globalRefreshCount++;
                SharedPrefs.getInstance(SplashScreenActivity.this).saveMarketWatchList(scripLimitArrayList);

            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onRenamed(int len, short error, String oldName) {

            }

            @Override
            public void onFeedLoaded(ArrayList<ScripLimit> scrips, List<MarketData> payload, String wlName) {

            }


        });

        WatchListActions.loadWatchLists(SplashScreenActivity.this);

    }

    @Override
    public void onProgress(final int counter) {


        progressCount++;
        // Nine loading steps make up 100%
        final int i = (int) (((double) progressCount / 9d) * 100d);
        if (i <= 100) {
            // runOnUiThread posts the update when called off the main thread and runs it at once
            // otherwise, so the views are touched only on the main thread.
            SplashScreenActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    statusText.setText("Initializing\u2026 " + i + "%");
                    progressBar.setProgress(i);
                }
            });
        }
    }

    @Override
    public void onComplete2(byte b) {
        // A value of 1 starts routing: any Notification parcel in the launch intent is stored on
        // AppHelper2 first. Other values are ignored.
        if (b == 1) {
            if ((getIntent()).hasExtra("Notification")) {
                AppHelper2.getInstance().notificationInfo = (NotificationInfo) getIntent().getParcelableExtra("Notification");


            }
            routeAfterMastersLoaded();
        }
    }

    /**
     * Runs once the masters are ready. It loads five master segments, resets old two-factor
     * secrets, then opens a screen chosen by errorCode, versionUpdateFlag, login type and banner
     * state. Starting an activity and calling finish do not stop this method, so the background
     * tasks after the branch run on every route.
     */
    private void routeAfterMastersLoaded() {
        try {
            String s = getString(R.string.scripmaster_downloaded);
            // Set first, so that a timeout after this point retries the master download rather
            // than the validation.
            masterDownloaded = true;
            statusText.setText(s);
            ScripRepository.getInstance().loadMasterData(this, Masters.NF.getValue());
            ScripRepository.getInstance().loadMasterData(this, Masters.BF.getValue());
            ScripRepository.getInstance().loadMasterData(this, Masters.RN.getValue());
            ScripRepository.getInstance().loadMasterData(this, Masters.RM.getValue());
            ScripRepository.getInstance().loadMasterData(this, Masters.MX.getValue());

            ScripRepository.getInstance().prepareMaster(getApplicationContext());
            // Must run before errorCode is parsed. For stored secrets of length 40 it overwrites
            // errorCode with "256" and sets a reset message, and those values then drive the
            // branch below.
            applyTwoFactorReset();
            // errorCode comes from onValidated. A null or non-numeric value throws here, and the
            // outer catch only logs it, so no screen is opened.
            if (Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_FREEZE.getValue()) {
                Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                intent.putExtra("errorCode", errorCode);
                intent.putExtra("errorMessage", errorMessage);
                LogHelper.logInfo("abc", "Splash Notification Message " + errorMessage);
                startActivity(intent);
                finish();
            } else if (Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_SUCCESS.getValue() || Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_RMS_SUCCESS.getValue()) {
                // Flag 0 is the normal path. Any other flag goes through the stored version check
                // further down.
                if (versionUpdateFlag == 0) {
                    SharedPrefs.getInstance(SplashScreenActivity.this).resetLoginAttempts();
                    // For trading users, login data is cleared and the new token saved.
                    // Crashlytics gets the customer id, the profile is stored and the session
                    // timer stopped before the FATCA status is decided.
                    if (SharedPrefs.getInstance(SplashScreenActivity.this).getUserLogType() == UserSession.LoginType.TRADINGUSER.getValue()) {
                        AppHelper2.isKycPending = false;
                        SharedPrefs.getInstance(SplashScreenActivity.this).clearLoginData();
                        SharedPrefs.getInstance(SplashScreenActivity.this).clearLoginData();
                        SharedPrefs.getInstance(SplashScreenActivity.this).saveSessionToken(sessionToken);
                        try {
                            FirebaseCrashlytics.getInstance().setUserId(UserSession.getInstance().customerId);
                        } catch (Exception exception) {
                            ExceptionLogger.logException(exception);
                        }
                        SharedPrefs.getInstance(SplashScreenActivity.this).saveUserProfileCust(UserSession.getInstance().customerId, UserSession.getInstance().loginType.getValue());
                        MyApplication.getInstance().stopSessionTimer();

                        // FATCA declaration is needed unless the account predates 2018 rules or is non-NRI with the flag set
                        boolean fatcaDeclared;
                        // When nriFlag is N, the declaration follows fatcaFlag alone. Otherwise an
                        // activation date before 01-01-2018 also needs fatcaFlag Y, while a date
                        // on or after it counts as declared, and a missing or N/A date falls back
                        // to fatcaFlag. For example, nriFlag Y activated 2019-03-01 passes without
                        // the flag, but activated in 2016 it needs fatcaFlag Y.
                        if ("N".equalsIgnoreCase(UserSession.getInstance().nriFlag)) {
                            fatcaDeclared = UserSession.getInstance().fatcaFlag.equalsIgnoreCase("Y");
                        } else {
                            if (!TextUtils.isEmpty(UserSession.getInstance().activationDate) && !UserSession.getInstance().activationDate.equalsIgnoreCase("N/A")) {
                                long activationMillis = AppHelper2.getInstance().parseDateToMillis(UserSession.getInstance().activationDate, "yyyy-MM-dd HH:mm:ss.S");
                                long cutoffMillis = AppHelper2.getInstance().parseDateToMillis("01-01-2018", "dd-MM-yyyy");
                                if (activationMillis < cutoffMillis) {
                                    fatcaDeclared = UserSession.getInstance().fatcaFlag.equalsIgnoreCase("Y");
                                } else fatcaDeclared = true;
                            } else {
                                fatcaDeclared = UserSession.getInstance().fatcaFlag.equalsIgnoreCase("Y");
                            }
                        }

                        // When banners are on, an empty Adjust deep link goes to
                        // navigateToLoginOrBanner and a present one to navigateAfterLogin. With
                        // banners off, navigateAfterLogin is used directly. The same choice is
                        // repeated for each login type below.
                        if (fatcaDeclared) {
                            if (MyApplication.getInstance().showBanners) {
                                try {
                                    String deepLink = AdjustManager.deepLink;
                                    if (deepLink == null || deepLink.trim().isEmpty()) {
                                        navigateToLoginOrBanner();
                                    } else {
                                        navigateAfterLogin();
                                    }
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            } else {
                                navigateAfterLogin();
                            }
                            finish();
                        } else {
                            // Without a declaration the FATCA screen opens with request code 1 and
                            // the splash stays open. onActivityResult resumes routing from that
                            // screen's status extra.
                            startActivityForResult(new Intent(getApplicationContext(), FatcaActivity.class), 1);
                        }
                    } else if (SharedPrefs.getInstance(SplashScreenActivity.this).getUserLogType() == UserSession.LoginType.REGUSER.getValue()) {
                        // Registered users are rebuilt in UserSession from preferences with
                        // customer id 1. They are then routed like trading users but without the
                        // FATCA check.
                        UserSession.getInstance().loginType = UserSession.LoginType.REGUSER;
                        UserSession.getInstance().loginId = SharedPrefs.getInstance(SplashScreenActivity.this).getLoginId();
                        UserSession.getInstance().customerId = "1";
                        AppHelper2.getInstance().lastLoginDate = SharedPrefs.getInstance(SplashScreenActivity.this).getLastLoginDate();
                        AppHelper2.isKycPending = false;

                        if (MyApplication.getInstance().showBanners) {
                            try {
                                String deepLink = AdjustManager.deepLink;
                                if (deepLink == null || deepLink.trim().isEmpty()) {
                                    navigateToLoginOrBanner();
                                } else {
                                    navigateAfterLogin();
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        } else {
                            navigateAfterLogin();
                        }
                        finish();
                    } else {
                        // Any other stored login type goes to login or pre-login without clearing
                        // data.
                        Intent intent = new Intent(SplashScreenActivity.this, usePreLogin ? PreLoginActivity.class : LoginActivity.class);

                        startActivity(intent);
                        finish();
                    }
                } else {
                    // With a non-zero update flag, trading users have their login data cleared and
                    // the token saved before the version prompt is considered.
                    if (SharedPrefs.getInstance(SplashScreenActivity.this).getUserLogType() == UserSession.LoginType.TRADINGUSER.getValue()) {

                        AppHelper2.isKycPending = false;

                        SharedPrefs.getInstance(SplashScreenActivity.this).clearLoginData();
                        SharedPrefs.getInstance(SplashScreenActivity.this).saveSessionToken(sessionToken);
                    }

                    boolean bImportant;
                    // An update prompt is shown unless this version was skipped or the in-app update flag is set
                    String versionLatest = SharedPrefs.getInstance(SplashScreenActivity.this).getAppVersionPair().first;
                    String skipMarker = "SKIP";
                    String fixedUp = SharedPrefs.getInstance(SplashScreenActivity.this).getAppVersionPair().second;

                    // Because bImportant is assigned inside the condition, handleVersionCheck is
                    // reached only when googleVersionAlert is false, so it receives false and
                    // opens VersionUpdateActivity. That happens when the stored version differs
                    // from latestVersion or the stored marker is not SKIP. A stored pair (3.0,
                    // SKIP) with latestVersion 3.0 skips the prompt and routes on.
                    if ((!versionLatest.equalsIgnoreCase(latestVersion) || !fixedUp.equalsIgnoreCase(skipMarker))
                            && !(bImportant = googleVersionAlert)) {
                        handleVersionCheck(bImportant);
                    } else {
                        // Without a prompt, routing follows the in-memory UserSession login type
                        // rather than the stored type used above.
                        MyApplication.getInstance().stopSessionTimer();
                        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                            AppHelper2.isKycPending = false;

                            SharedPrefs.getInstance(SplashScreenActivity.this).clearLoginData();
                            SharedPrefs.getInstance(SplashScreenActivity.this).saveSessionToken(sessionToken);

                            if (MyApplication.getInstance().showBanners) {
                                try {
                                    String deepLink = AdjustManager.deepLink;
                                    if (deepLink == null || deepLink.trim().isEmpty()) {
                                        navigateToLoginOrBanner();
                                    } else {
                                        navigateAfterLogin();
                                    }
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            } else {
                                navigateAfterLogin();
                            }
                            finish();

                        } else if (UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {

                            AppHelper2.isKycPending = false;
                            if (MyApplication.getInstance().showBanners) {
                                try {
                                    String deepLink = AdjustManager.deepLink;
                                    if (deepLink == null || deepLink.trim().isEmpty()) {
                                        navigateToLoginOrBanner();
                                    } else {
                                        navigateAfterLogin();
                                    }
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            } else {
                                navigateAfterLogin();
                            }
                            finish();
                        } else {
                            LogHelper.logInfo("abc", "login aciivit call karo version update not 0 else ");
                            Intent intent = new Intent(SplashScreenActivity.this, usePreLogin ? PreLoginActivity.class : LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            } else if (Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_PASSWORD_EXPIRED.getValue() || Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_ACCOUNT_LOCK.getValue() || Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_PASSWORD_CHANGED.getValue() || Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_SUCCESS_DIFF_CHANNEL.getValue() || Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_ALREADY_LOGIN.getValue()) {
                // This branch covers password expired, account lock, password changed, success on
                // a different channel and already logged in. All notifications are cancelled and
                // the login screen receives the code and message. Both sub-branches do the same
                // work and differ only in whether a transCode extra is present.
                if (getIntent() != null && getIntent().hasExtra("transCode") && !TextUtils.isEmpty(getIntent().getStringExtra("transCode"))) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();

                    Intent intent = new Intent(SplashScreenActivity.this, usePreLogin ? PreLoginActivity.class : LoginActivity.class);
                    intent.putExtra("errorCode", errorCode);
                    intent.putExtra("errorMessage", errorMessage);
                    LogHelper.logInfo("abc", "Splash Notification Message " + errorMessage);
                    startActivity(intent);
                    finish();


                } else {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Intent intent = new Intent(SplashScreenActivity.this, usePreLogin ? PreLoginActivity.class : LoginActivity.class);
                    intent.putExtra("errorCode", errorCode);
                    intent.putExtra("errorMessage", errorMessage);
                    LogHelper.logInfo("abc", "Splash Notification Message " + errorMessage);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Any other code also goes to login with the code and message, but notifications
                // are left alone.
                Intent intent = new Intent(SplashScreenActivity.this, usePreLogin ? PreLoginActivity.class : LoginActivity.class);
                intent.putExtra("errorCode", errorCode);
                intent.putExtra("errorMessage", errorMessage);
                startActivity(intent);
                finish();
            }
            // These run after the navigation calls above, on every route.
            AppHelper2.getInstance().fetchUserSettings(SplashScreenActivity.this);
            AppHelper2.getInstance().sendUserInfo(SplashScreenActivity.this);
            new DashboardCategoryTask(getApplicationContext(), null).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Profile, market watch, review prompt, nominee tasks, promotions, web token and
            // research details are fetched only when SharedBuffers holds a payload.
            if (SharedBuffers.payload != null) {
                AppHelper2.getInstance().checkSkipReminder();
                fetchUserProfile();
                loadGlobalMarketWatch();
                AppReviewUtility.checkAndLaunch(this);
                OrderNomineeHelper.showPendingTasks(this);
                PromoManager.getInstance().fetchPromo(this);
                requestWebToken();
                ResearchOrderHelper.getInstance().fetchCustomerDetails(getApplicationContext());
            }

            // Split-order and surveillance master data load in the background on every route.
            new SplitOrderTask(SplashScreenActivity.this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new SurveillanceMasterLoader(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            int bsmServerVersion = SharedPrefsGeneric.getInstance(SplashScreenActivity.this).getBsmServerVersion();
            // The ban list is fetched when the stored server version differs from
            // AppConfig.masterVersion or is 0. A stored 0 always fetches. A stored 5 matching
            // masterVersion 5 loads the saved ban list instead.
            if (AppConfig.masterVersion != bsmServerVersion || bsmServerVersion == 0) {
                new BanToTradeTask(SplashScreenActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                SharedPrefsGeneric.getInstance(SplashScreenActivity.this).loadBanScrips();
            }
            ScripRepository.getInstance().attachListener(this);
        } catch (Exception x) {
            // An exception stops the remaining steps and is only logged.
            ExceptionLogger.logException(x);
        }
    }

    @Override
    public void onRecordsLoaded(ArrayList<ShortPair> shortPairArrayList) {

    }

    @Override
    public void onListFetched(List<MarketData> itemList) {

    }

    @Override
    public void onIndexDataLoaded(ArrayList<IndexData> list) {

    }

    @Override
    public void onSettingsLoaded(String paidStatus, String dateRange, short type) {

    }


    public static void refreshMarketFeed() {
        // Sends login-validation analytics through the in-house tracker, with currentActivity as
        // context. This happens only while a splash instance exists and is marked visible.
        if (currentActivity != null && activityVisible) {
            AnalyticsEvents analyticsEvents = AnalyticsEvents.getInstance();
            InhouseAnalytics.getInstance().trackIfEnabled(currentActivity, analyticsEvents.getLoginValidationData());
        }
    }

    // Fetches the user profile and hands it to the mutual fund module.
    private void fetchUserProfile() {
        try {
            UserSession session = UserSession.getInstance();
            String customerId = session.customerId;

            // No request is made for a customer id that is empty or N/A.
            if (TextUtils.isEmpty(customerId)) {
                return;
            } else if (customerId.equalsIgnoreCase("N/A")) {
                return;
            }


            // Req is the EQ_USER_PROFILE bit value, as text, run through
            // ByteConverter.parseBinary. Digit is the length of that text.
            String feedBits = String.valueOf(FeedBit.getBitValue(FeedBit.EQ_USER_PROFILE));
            long reqValue = ByteConverter.parseBinary(feedBits);
            int digitCount = feedBits.length();
            String loginId = session.loginId;
            String versionName = AppHelper2.getInstance().getVersionName();
            short channel = (short) MobileAppType.MOBILE_AND.toValue();
            // The trading flag is 1 when any of the nine segment statuses is "1". The MF flag
            // follows mfStatus alone.
            boolean isTradingUser = session.nseStatus.equals("1") || session.bseStatus.equals("1") ||
                    session.nsefoStatus.equals("1") || session.bsefoStatus.equals("1") || session.ncdexStatus.equals("1") ||
                    session.mcxStatus.equals("1") || session.nseCurrStatus.equals("1") || session.mcxCurrStatus.equals("1")
                    || session.forexStatus.equals("1");
            boolean isMfUser = session.mfStatus.equals("1");
            short tradingUserFlag = (short) (isTradingUser ? 1 : 0);
            short mfUserFlag = (short) (isMfUser ? 1 : 0);

            // A non-numeric customer id throws here; the catch logs and reports it, and no request
            // is sent.
            long customerIdValue = Long.parseLong(customerId);
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("Req", reqValue);
            params.put("Digit", digitCount);
            params.put("CustomerID", customerIdValue);
            params.put("LoginID", loginId);
            params.put("apkVersion", versionName);
            params.put("Channel", channel);
            params.put("isTradingUserflag", tradingUserFlag);
            params.put("isMfUserflag", mfUserFlag);

            params.put("compressionType", (short) 0);
            params.put("s2kid", session.s2kCustId);


            String profileUrl = "https://mobile.broker.example/skdftmutualfund/service/customerinfo/v1/profile";
            UserProfileTask profileTask = new UserProfileTask(profileUrl, 10007, params);
            profileTask.setListener(new UserProfileTask.UserProfileListener() {
                @Override
                public void onSuccess(String userProfileJson) {
                    try {

                        // The MF library's cached profile is cleared before the new JSON is saved.
                        // The folio task then runs with empty callbacks.
                        com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(SplashScreenActivity.this).clearMfProfile();
                        com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(SplashScreenActivity.this).saveMfProfile(userProfileJson);
                        MFFolioAsyncTask folioTask = new MFFolioAsyncTask(SplashScreenActivity.this);
                        folioTask.setListener(new MFFolioAsyncTask.FolioListener() {
                            @Override
                            public void onResult(boolean nomineeAvailable) {

                            }

                            @Override
                            public void onData(String json) {

                            }
                        });
                        folioTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        new ErrorReporter(SplashScreenActivity.this).logException("UserProfileComplete-saveProfile()",
                                "Error", e, "LoginActivity");
                        ExceptionLogger.logException(e);
                    }
                }

                @Override
                public void onFailure() {
                    // On failure the last saved MF profile is loaded and the user chooses between
                    // Exit and Retry. Exit closes the task. Retry calls fetchUserProfile again,
                    // with no limit on attempts.
                    com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(SplashScreenActivity.this.getApplicationContext()).loadMfProfile();
                    DialogBoxes dialogs = new DialogBoxes(SplashScreenActivity.this);
                    dialogs.setButtonListener(new DialogBoxes.ButtonListener() {
                        @Override
                        public void onNegative(Dialog dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finishAffinity();
                        }

                        @Override
                        public void onPositive(Dialog dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            fetchUserProfile();
                        }
                    });
                    dialogs.showTwoButtonAlert(SplashScreenActivity.this, "", getString(R.string.failed_profile_error_msg), getString(R.string.exit), getString(R.string.retry), false);


                }

                @Override
                public void onCancel() {

                }
            });
            profileTask.sendRequest();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("callUserProfileAsync()",
                    "Error", e, "SplashScreenActivity");
        }

    }

    private void checkForAppUpdate() {
        // We use Google Play core updates to prompt users for new releases.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // The info request is asynchronous. A failure opens VersionUpdateActivity, and a success
        // hands the info to startUpdateFlow.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnFailureListener(failure -> openVersionUpdateScreen(failure));

        appUpdateInfoTask.addOnSuccessListener((AppUpdateInfo appUpdateInfo) -> {
            startUpdateFlow(appUpdateInfo);
        });
    }

    private boolean isDeviceIdUsable(String deviceId) {
        // Returns false for an empty or N/A id after starting initializeDeviceIdentity. That
        // method creates a file-based id and calls initDatabases itself.
        if (TextUtils.isEmpty(deviceId) || deviceId.equals("N/A")) {
            initializeDeviceIdentity();
            return false;
        }
        return true;
    }

    // Starts the in-app update flow or opens the version update screen.
    private void handleVersionCheck(Boolean bImportant) {
        // When bImportant is true, flag 1 starts the Play update, and any other flag returns
        // without starting anything. When it is false, VersionUpdateActivity opens and the splash
        // finishes. onValidated passes googleVersionAlert, and routeAfterMastersLoaded passes
        // false.
        if (bImportant) {
            if (versionUpdateFlag == 1) {
                checkForAppUpdate();
            }
        } else {
            Intent intent = new Intent(SplashScreenActivity.this, VersionUpdateActivity.class);
            intent.putExtra("versionUpdateLink", versionUpdateLink);
            intent.putExtra("versionUpdateFlag", versionUpdateFlag);
            intent.putExtra("latestVersion", latestVersion);

            startActivity(intent);
            finish();
        }
    }

    private void applyTwoFactorReset() {
        // With fingerprint support ready, either the fingerprint or the MPIN secret having length
        // 40 triggers the reset; otherwise only the MPIN secret is checked. The reset clears the
        // fingerprint, MPIN and attempt-count keys and shows the fingerprint intro again. It also
        // sets errorCode to "256" with a message that routeAfterMastersLoaded then acts on.
        if (FingerprintSupport.getInstance().isFingerprintReady(SplashScreenActivity.this)) {
            String tgugigujjgu = SharedPrefs.getInstance(SplashScreenActivity.this).getTwoFaFp();
            String iio98ignb = SharedPrefs.getInstance(SplashScreenActivity.this).getTwoFaMpEnabled();
            // Only the lengths are logged, not the values.
            LogHelper.logError("abc", "fpid length " + tgugigujjgu.length() + " mpin length " + iio98ignb.length());
            // Secrets of length 40 are in the old format and must be set up again
            if (tgugigujjgu.length() == 40 || iio98ignb.length() == 40) {
                SharedPrefs.getInstance(SplashScreenActivity.this).clearTwoFaKey("TwoFactorAuthFP");
                SharedPrefs.getInstance(SplashScreenActivity.this).clearTwoFaKey("TwoFactorAuthMPEnabled");
                SharedPrefs.getInstance(SplashScreenActivity.this).clearTwoFaKey("TwoFactorMPAttemptCount");
                SharedPrefsGeneric.getInstance(SplashScreenActivity.this).setFingerPrintIntroSeen(false);
                errorCode = "256";
                errorMessage = "With the updated security improvements to the TradeDesk app kicking in, you are requested to reset login parameters such as Fingerprint login, MPIN login";
            }
        } else if (SharedPrefs.getInstance(SplashScreenActivity.this).getTwoFaMpEnabled().length() == 40) {
            SharedPrefs.getInstance(SplashScreenActivity.this).clearTwoFaKey("TwoFactorAuthFP");
            SharedPrefs.getInstance(SplashScreenActivity.this).clearTwoFaKey("TwoFactorAuthMPEnabled");
            SharedPrefs.getInstance(SplashScreenActivity.this).clearTwoFaKey("TwoFactorMPAttemptCount");
            SharedPrefsGeneric.getInstance(SplashScreenActivity.this).setFingerPrintIntroSeen(false);
            errorCode = "256";
            errorMessage = "With the updated security improvements to the TradeDesk app kicking in, you are requested to reset login parameters such as Fingerprint login, MPIN login";
        }
    }

    private Pair<Boolean, String> collectRootStatus() {
        // Runs five root and hook checks and returns whether any fired, together with a code
        // string for reporting. Codes are 9 for checkMagisk, 10 for checkXposed, 8 for checkFrida,
        // and 7 for each of the two basic checks.
        Pair<Boolean, String> xposed = RootStatusHelper.getInstance(SplashScreenActivity.this).checkXposed();
        Pair<Boolean, String> frida = RootStatusHelper.getInstance(SplashScreenActivity.this).checkFrida();
        Pair<Boolean, String> superUser = RootStatusHelper.getInstance(SplashScreenActivity.this).checkBasicRoot();
        Pair<Boolean, String> tags = RootStatusHelper.getInstance(SplashScreenActivity.this).checkBasicRootExtra();
        Pair<Boolean, String> magisk = RootStatusHelper.getInstance(SplashScreenActivity.this).checkMagisk();

        boolean anyRooted = magisk.first || xposed.first || frida.first || superUser.first || tags.first;
        String rc = "";
        // If checkMagisk reports detail m and checkFrida reports detail f, the result is "9:m8f#".
        // The checkMagisk part has no trailing # and the checkFrida part has no colon.
        if (magisk.first) {
            rc = "9:" + magisk.second;
        }
        if (xposed.first) {
            rc = rc + "10:" + xposed.second + "#";
        }
        if (frida.first) {
            rc = rc + "8" + frida.second + "#";
        }
        if (superUser.first) {
            rc = rc + "7:" + superUser.second + "#";
        }
        if (tags.first) {
            rc = rc + "7:" + tags.second + "#";
        }
        return new Pair<>(anyRooted, rc);
    }

    private void startMasterDownload(HashMap<String, Integer> versions, int flag) {
        // Shows the initialising text and starts the scrip and scheme master downloads with this
        // activity as listener, then registers the device. ScripRepository gets a copy of the
        // versions map, while SchemeMasterManager gets the caller's map itself.
        statusText.setText(getString(R.string.scripmaster_initialize));
        HashMap<String, Integer> updatedVersions = new HashMap<>();
        updatedVersions.putAll(versions);
        ScripRepository.getInstance().initScripMaster(getApplicationContext(), updatedVersions, flag, SplashScreenActivity.this);
        SchemeMasterManager.getInstance().initScripMaster(getApplicationContext(), versions, flag, SplashScreenActivity.this);
        registerDeviceWithServer();
    }

    public void openPlayStoreOrBanner() {
        // Shows the policy dialog only when a listed permission is missing. Agree requests all of
        // them with code 1. Decline on API 33 and up asks for notifications alone with code 123
        // when no rationale is due. Otherwise, or below API 33, it continues with startupFlow
        // without the permissions.
        if (!hasPermissions(this, permissions)) {
            TradeDialogs tradeDialogs = new TradeDialogs(this);
            tradeDialogs.showNewPolicyDialog(this);
            tradeDialogs.setBankListener(new TradeDialogs.BankListener() {
                @Override
                public void onYes(Dialog dialog) {
                    ActivityCompat.requestPermissions(SplashScreenActivity.this, permissions, phoneRequestCode);
                }

                @Override
                public void onNo(Dialog dialog) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(SplashScreenActivity.this, permissions[2])) {
                            ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{permissions[2]}, 123);
                            return;
                        }
                        startupFlow();
                    } else {
                        startupFlow();
                    }
                }
            });

        }

    }

    private String generateRandomId() {
        // Builds "AND" followed by a random UUID without dashes, 35 characters in all.
        return "AND" + UUID.randomUUID().toString().replaceAll("-", "");
    }

    private void initializeDeviceIdentity() {
        try {
            // Gets the file-based id, makes it both the session key and the stored IMEI, then
            // starts validation and the databases. An empty or "0" id from readOrCreateDeviceId is
            // stored as it is.
            String deviceId = readOrCreateDeviceId();
            UserSession.getInstance().setSessionKey(deviceId);
            SharedPrefsGeneric.getInstance(SplashScreenActivity.this).setImei(deviceId);
            initDatabases();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void initDatabases() {
        // Sends the session validation request with this activity as listener and the current
        // time. It then prepares and opens the master and equity databases. A SQLException is
        // logged and the flow goes on.
        AppHelper2.getInstance().callSessionValidateUrl(SplashScreenActivity.this,
                this, System.currentTimeMillis(), getSupportFragmentManager());
        try {
            MasterDatabaseManager.initializeInstance3(MasterDbHelper.getInstance(this));
            MasterDatabaseManager.getInstance().prepare();
            MasterDatabaseManager.getInstance().open();
            DatabaseManager.initializeInstance2(EquityDbHelper.getInstance(this));
            DatabaseManager.getInstance().prepare().open();
        } catch (SQLException exception) {
            ExceptionLogger.logException(exception);
        }
    }

    private void handleInstaMfExtra() {
        // Handles a launch from the MF app that carries a login id. When a real login is active
        // and the ids differ, the current user is logged off and the MF id is saved, and startup
        // settings are not loaded on that path. Every other case loads them.
        Bundle extras = getIntent().getExtras();
        // Launched from the MF app with another user's login id
        if (extras != null) {
            if (extras.getString("KEY_DATA_EXTRA_FROM_INSTA_MF") != null) {
                String s = extras.getString("KEY_DATA_EXTRA_FROM_INSTA_MF");
                if (!TextUtils.isEmpty(UserSession.getInstance().loginId)
                        && !UserSession.getInstance().loginId.equalsIgnoreCase("N/A")
                        && !s.equalsIgnoreCase(UserSession.getInstance().loginId)) {
                    logOffUser();
                    SharedPrefs.getInstance(SplashScreenActivity.this).saveInstaMfId(s);
                } else {
                    loadStartupSettings();
                }

            } else {
                loadStartupSettings();
            }

        } else {
            loadStartupSettings();
        }
    }

    /**
     * Returns a device id kept in a file under the app's private files directory, creating it on
     * first use. A directory that cannot be created returns "0", and any exception returns an
     * empty string.
     */
    private String readOrCreateDeviceId() {
        File idFile;
        BufferedReader reader = null;
        FileOutputStream outputStream = null;
        OutputStreamWriter writer = null;
        try {
            idFile = new File(getFilesDir() + File.separator + ".zenmera");
            boolean created;
            if (!idFile.exists()) {
                created = idFile.mkdirs();
                if (!created) {
                    return "0";
                }
            }
            idFile = new File(idFile.getAbsolutePath() + File.separator + "testing.asf");
            if (!idFile.exists()) {
                created = idFile.createNewFile();
            }

            // On first use the empty file gets a new id. Closing the writer also closes the
            // underlying stream. Both references are cleared so finally does not close them again.
            if (idFile.length() == 0) {
                outputStream = new FileOutputStream(idFile);
                writer = new OutputStreamWriter(outputStream);
                writer.append(generateRandomId());
                writer.close();

                writer = null;
                outputStream.flush();
                outputStream = null;
            }
            String deviceId = "";
            reader = new BufferedReader(new FileReader(idFile));
            // Only the first line is read. A file holding "AND" plus 32 hex characters returns
            // that 35-character id unchanged on each launch.
            String firstLine = reader.readLine();
            if (firstLine == null) {
                deviceId = "";
            } else {
                deviceId = firstLine;
            }

            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;

            }
            // Reached only when the file exists but its first line is empty. A new id is written
            // as raw bytes, replacing the contents, and finally closes the stream.
            outputStream = new FileOutputStream(idFile);
            deviceId = generateRandomId();
            outputStream.flush();
            outputStream.write(deviceId.getBytes());
            return deviceId;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                ExceptionLogger.logException(e);
            }
        }
        return "";
    }

    private void checkPermissionsAndLogin() {
        // Each path ends in handleInstaMfExtra. Google accounts are read first only when
        // permissions were not skipped and contacts access is granted.
        if (!skipPermissions) {
            if (hasContactsPermission()) {
                loadGoogleAccounts();

                handleInstaMfExtra();
            } else {
                if (SharedPrefs.getInstance(getApplicationContext()).hasStoredSession()) {
                    handleInstaMfExtra();
                } else {
                    handleInstaMfExtra();
                }
            }
        } else {
            handleInstaMfExtra();
        }
    }

    private void loadGoogleAccounts() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accManager = AccountManager.get(this);
        final Account[] accounts = accManager.getAccountsByType("com.google");
        accountEmails = "";
        for (int i = 0; i < accounts.length; i++) {
            if (emailPattern.matcher(accounts[i].name).matches()) {
                accountEmails = accountEmails + accounts[i].name + ",";
            }
        }
        if (accountEmails.length() > 1) {
            // Removes the trailing comma left by the loop.
            accountEmails = accountEmails.substring(0, accountEmails.lastIndexOf(","));
        }
    }

    private void readPhoneNumber() {
        try {
            // API 29 and up needs READ_PHONE_NUMBERS and API 23 to 28 needs READ_PHONE_STATE.
            // Older versions read the number directly, since permissions there are granted at
            // install. The number may be null, which sendDeviceInfo treats as NO DATA. Any
            // exception is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int count = checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS);
                    if (count == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                        String telAddress = tm.getLine1Number();
                        phoneNumber = telAddress;
                    }
                } else {
                    int count = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                    if (count == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                        String telAddress = tm.getLine1Number();
                        phoneNumber = telAddress;
                    }
                }
            } else {
                TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                String telAddress = tm.getLine1Number();
                phoneNumber = telAddress;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void sendDeviceInfo() {
        // Stores an encrypted device-info string twice. It saves one at once without location,
        // then replaces it after an IP geolocation lookup finishes.
        try {
            String phoneNu;
            if (phoneNumber != null && !phoneNumber.trim().isEmpty()) {
                phoneNu = phoneNumber;
            } else {
                phoneNu = "NO DATA";
            }
            String emails;
            if (accountEmails != null && !accountEmails.trim().isEmpty()) {
                emails = accountEmails;
            } else {
                emails = "NO DATA";
            }
            String channelname = AppConfig.getInstance().channelName;
            Encryptor encryptor = new Encryptor(AppConfig.encryptionKey);
            // Fields are joined with ~ separators: phone, emails, a NO DATA placeholder, then
            // MOBAND and the channel name.
            String userData = encryptor.encrypt(phoneNu + "~~" + emails + "~~NO DATA~~~MOBAND~" + channelname);
            new SharedPrefs(this).saveUserDataMap(userData);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Looks up the approximate location from the IP address and stores it with the device info
        AsyncTask<String, Void, String> locationTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Runs off the main thread and sends a GET to the IP location service through the
                // app's TLS socket factory. A status other than 200, or any exception, yields an
                // empty string.
                String result = "";
                BufferedInputStream in;
                BufferedReader reader = null;
                HttpsURLConnection urlConnection = null;
                try {
                    String serverURL = "https://pro.ip-api.com/json/?key=IP_API_KEY";
                    URL url = new URL(serverURL);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setSSLSocketFactory(TlsSocketFactoryProvider.getSocketFactory());
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode != 200) {
                        return "";
                    }
                    in = new BufferedInputStream(urlConnection.getInputStream());
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line = "";
                    // Lines are appended with no separator between them.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    result = sb.toString();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    return "";
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ex) {
                            ExceptionLogger.logException(ex);
                        }
                    }
                }
                return result;
            }

            @Override
            public void onPostExecute(String result) {

                // Runs on the main thread and rebuilds the phone and email values as they are at
                // that moment. An empty result saves the record with a blank location and address
                // NO DATA. Otherwise lat, lon and city come from the JSON, the address from the
                // Geocoder when present, then zip and country.
                super.onPostExecute(result);
                String phoneNu;
                if (phoneNumber != null && !phoneNumber.trim().isEmpty()) {
                    phoneNu = phoneNumber;
                } else {
                    phoneNu = "NO DATA";
                }
                String emails;
                if (accountEmails != null && !accountEmails.trim().isEmpty()) {
                    emails = accountEmails;
                } else {
                    emails = "NO DATA";
                }
                String channelname = AppConfig.getInstance().channelName;

                Encryptor encryptor = new Encryptor(AppConfig.encryptionKey);
                String latLon = "";
                String city = "";
                String address = "NO DATA";
                String zip = "";
                String country = "";
                try {
                    if (TextUtils.isEmpty(result)) {
                        String userData = encryptor.encrypt(phoneNu + "~" + latLon + "~" + emails + "~" + city + "~" + address + "~" + zip + "~"
                                + country + "~MOBAND~" + channelname);

                        new SharedPrefs(SplashScreenActivity.this).saveUserDataMap(userData);
                        return;
                    }

                    JsonObject location = (JsonObject) new JsonParser().parse(result);
                    // lat 19.07 and lon 72.87 give latLon "19.07,72.87".
                    latLon = location.get("lat").getAsString() + "," + location.get("lon").getAsString();
                    city = location.get("city").getAsString();

                    Geocoder geocoder = new Geocoder(SplashScreenActivity.this);
                    if (Geocoder.isPresent()) {
                        try {
                            String lat = location.get("lat").getAsString();
                            String lon = location.get("lon").getAsString();
                            // Only the first address line of at most one result is used. A
                            // geocoder failure keeps address NO DATA.
                            List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lon), 1);
                            Address firstAddress = addresses.get(0);
                            address = firstAddress.getAddressLine(0);
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }
                    }

                    zip = location.get("zip").getAsString();
                    country = location.get("country").getAsString();

                    String userData = encryptor.encrypt(phoneNu + "~" + latLon + "~" + emails + "~" + city + "~" + address + "~" + zip + "~"
                            + country + "~MOBAND~" + channelname);
                    new SharedPrefs(SplashScreenActivity.this).saveUserDataMap(userData);
                } catch (Exception e) {
                    // A missing JSON field throws. The record is still saved with the fields
                    // filled before the failure, for example latLon and city but blank zip and
                    // country.
                    ExceptionLogger.logException(e);
                    String userData = encryptor.encrypt(phoneNu + "~" + latLon + "~" + emails + "~" + city + "~" + address + "~" + zip + "~"
                            + country + "~MOBAND~" + channelname);
                    new SharedPrefs(SplashScreenActivity.this).saveUserDataMap(userData);
                }
            }
        };
        locationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void registerSignalReceiver() {
        // Listens for signal-strength broadcasts and shows or hides the network snackbar. Below
        // API 26 it starts NetworkStrengthService here. When a home widget is active, its update
        // job is queued and scheduled.
        signalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null && intent.getAction().equals("NetworkBroadcastSignalStrengthAction")) {
                    LogHelper.logInfo("onReceive", "SignalStrength " + intent.getIntExtra("SignalStrength", -1));
                    signalStrength = intent.getIntExtra("SignalStrength", -1);
                    String networkMsg = intent.getStringExtra("NetworkMsg");
                    revealSignalSnackbar(signalStrength, networkMsg);
                }
            }
        };
        localBroadcastManager.registerReceiver(signalReceiver,
                new IntentFilter("NetworkBroadcastSignalStrengthAction"));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, NetworkStrengthService.class));
        }
        if (SharedPrefs.getInstance(this).isWidgetActive()) {
            Intent widgetIntent = new Intent();
            WidgetUpdater.getInstance().enqueueWidgetJob(this, widgetIntent);
            WidgetUpdater.getInstance().scheduleUpdates(this);
        }

    }

    private void startupFlow() {
        try {
            // Continues to permission-dependent setup, then reads the phone number. Exceptions are
            // only logged.
            checkPermissionsAndLogin();
            readPhoneNumber();
        } catch (Exception crty) {
            ExceptionLogger.logException(crty);
        }
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // True when each listed permission is granted. A null context, a null list or an empty
        // list also gives true.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On API 33 and above this returns false whenever the notification permission is not granted
     * and no rationale is due for it, whatever the state of the phone permission. That covers both
     * the first request and a permanent denial. Otherwise it depends only on permissions[0].
     */
    public boolean canReadPhoneState() {
        // permissions[0] is READ_PHONE_STATE on API 29 and below and READ_PHONE_NUMBERS above,
        // because onCreate rebuilds the array. This method relies on onCreate having run first.
        int phoneNumPerm = ContextCompat.checkSelfPermission(getApplicationContext(), permissions[0]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[2]);
            if (!showRationale && ContextCompat.checkSelfPermission(getApplicationContext(), permissions[2]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return phoneNumPerm == PackageManager.PERMISSION_GRANTED;
    }

    public boolean verifySignature(Context context) {

        try {
            // Returns true when any signing certificate of the installed package equals
            // expectedSignature. An exception while reading package info gives false, and onCreate
            // then shows a blocking alert instead of starting.
            @SuppressLint("PackageManagerGetSignatures") PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = pkgInfo.signatures;


            for (Signature signature : signatures) {
                // Signature.equals compares the raw certificate bytes, so one matching entry is
                // enough.
                if (signature.equals(expectedSignature)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return false;
    }

    @Override
    public void onValidated(final String errorCode, final String errorMessage, final String sessionToken,
                            final HashMap<String, Integer> masterVersions, final String pwdExpiryId,
                            final String hangTime, final long duration, final long startTime, final int downloadType, final String updateLink,
                            final int updateFlag, final String latestVersion, final long endTime) {

        try {
            // The root checks run on each validation. Any hit is recorded on RootStatusHelper and
            // reported through RootedInfoTask, even when no blocking flag applies.
            Pair<Boolean, String> rootInfo = collectRootStatus();

            boolean magicRoot = false;
            if (rootInfo.first) {
                RootStatusHelper.getInstance(SplashScreenActivity.this).rooted = true;
                RootStatusHelper.getInstance(SplashScreenActivity.this).rootInfo = rootInfo.second;
                boolean tagsVal = false;
                if (FeatureSettings.getInstance().isEnabled(FeatureFlag.rootAndroidBasic) == 1) {
                    tagsVal = true;
                }
                boolean fridaVal = false;
                if (FeatureSettings.getInstance().isEnabled(FeatureFlag.rootAndroidFrida) == 1) {
                    fridaVal = true;
                }
                boolean magiskVal = false;
                if (FeatureSettings.getInstance().isEnabled(FeatureFlag.rootAndroidMagisk) == 1) {
                    magiskVal = true;
                }
                boolean xposedVal = false;
                if (FeatureSettings.getInstance().isEnabled(FeatureFlag.rootAndroidXposed) == 1) {
                    xposedVal = true;
                }
                // The device is blocked only for detections whose feature flag is enabled
                if (tagsVal && (RootStatusHelper.getInstance(SplashScreenActivity.this).checkBasicRoot().first
                        || RootStatusHelper.getInstance(SplashScreenActivity.this).checkBasicRootExtra().first)) {
                    magicRoot = true;
                }
                if (fridaVal && RootStatusHelper.getInstance(SplashScreenActivity.this).checkFrida().first) {
                    magicRoot = true;
                }
                if (magiskVal && RootStatusHelper.getInstance(SplashScreenActivity.this).checkMagisk().first) {
                    magicRoot = true;
                }
                if (xposedVal && RootStatusHelper.getInstance(SplashScreenActivity.this).checkXposed().first) {
                    magicRoot = true;
                }
                RootedInfoTask task = new RootedInfoTask(SplashScreenActivity.this, rootInfo.second);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                magicRoot = false;
            }
            // A blocked device is reported and shown an alert whose dismissal finishes the splash.
            // Startup stops here.
            if (magicRoot) {
                new ErrorReporter(SplashScreenActivity.this).logInfo("checkifDeviceRooted",
                        "Mandatory", "uncertified/rooted", AppComponentId.SplashScreen.toValue());
                DialogBoxes rootDialog = new DialogBoxes(SplashScreenActivity.this);
                rootDialog.showSingleButtonAlert("Alert", "You cannot run "
                                + "TradeDesk App on this device since it is rooted/uncertified by Google",
                        "OK", false);
                rootDialog.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        dialog.dismiss();
                        SplashScreenActivity.this.finish();
                    }
                });
            } else {
                // Read before the update check so handleVersionCheck can choose between the Play
                // update and the update screen.
                googleVersionAlert = FeatureSettings.getInstance().isEnabled(FeatureFlag.GoogleVersionAlert) == 1;
                versionUpdateFlag = updateFlag;
                // Flag 1 or the time-to-upgrade code ends validation in update handling. Nothing
                // below runs and the masters are not downloaded.
                if (versionUpdateFlag == 1 || errorCode.equalsIgnoreCase(String.valueOf(ErrorCode.ERR_CODE_TIME_TO_UPGRADE.getValue()))) {
                    handleVersionCheck(googleVersionAlert);
                    return;
                } else if (errorCode.equals(String.valueOf(ErrorCode.ERR_CODE_OTP_NOT_VERIFIED.getValue()))
                        || errorMessage.equals(ErrorCode.ERR_CODE_UNKNOWN.getErrDescription())) {
                    // An OTP-not-verified code or an unknown-error message shows Exit and Refresh,
                    // and Refresh sends validation again.
                    dialogHelper = new TradeDialogs(SplashScreenActivity.this);
                    dialogHelper.showTwoButtonAlert(SplashScreenActivity.this, "", errorMessage,
                            getString(R.string.exit), getString(R.string.refresh), true);
                    dialogHelper.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onYes(Dialog dialog) {
                            AppHelper2.getInstance().callSessionValidateUrl(SplashScreenActivity.this, SplashScreenActivity.this,
                                    System.currentTimeMillis(), getSupportFragmentManager());
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onNo(Dialog dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finishAffinity();
                        }
                    });
                    return;
                }
                // These fields must be set before startMasterDownload, because its completion path
                // in routeAfterMastersLoaded reads them.
                this.errorCode = errorCode;
                this.errorMessage = errorMessage;
                this.sessionToken = sessionToken;
                this.masterVersions = masterVersions;

                AnalyticsEvents.masterCodes = new HashMap<>();
                AnalyticsEvents.masterCodes.putAll(masterVersions);
                this.downloadType = downloadType;
                versionUpdateLink = updateLink;
                this.latestVersion = latestVersion;
                AppHelper2.getInstance().pendingUrl = versionUpdateFlag + "@" + this.latestVersion;
                // ttlStart and ttlEnd both take duration, ttlWindow takes startTime, and ttlExtra
                // takes endTime.
                AppConfig.ttlStart = duration;
                AppConfig.ttlEnd = duration;
                AppConfig.ttlWindow = startTime;
                AppConfig.ttlExtra = endTime;
                // Device info is collected before the download starts. Its network lookup runs in
                // the background.
                sendDeviceInfo();
                startMasterDownload(masterVersions, downloadType);
                AppHelper2.getInstance().launchMainFlow(this, false);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(SplashScreenActivity.this).logException("asyncValidateUserComplete",
                    "Error", e, "SplashScreen");
        }
    }

    @Override
    public void onError(boolean failed) {
        // Reports a failed MF master download with a toast and an error log, whatever the flag
        // says. Startup is not stopped.
        Toast.makeText(this,
                "Due to some technical issues, MF master is not downloaded. Please do a Manual download from Non Essentials section in the hamburger menu",
                Toast.LENGTH_LONG).show();
        new ErrorReporter(this).logMessage("MF master fails. "
                + "Due to some technical issues, MF master is not downloaded. Please do a Manual download from Non Essentials section in the hamburger menu",
                "Mandatory", "Splashscreen");
    }

    @Override
    public void onError(short status) {
        // Handles validation errors by status. Status 1 retries up to the SSL retry threshold.
        // Status 3 shows a not-reachable alert that finishes the splash on dismissal. Status 5
        // shows the upgrade alert and opens the store, and any other status goes to onFailed.
        if (status == 1) {
            // After more than three attempts the alternative SSL setting is reset
            if (AppHelper2.getInstance().sslRetryCount > 3) {
                // Past the threshold, OK resets the SSL retry count and the use_other_ssl setting
                // to "0" before finishing.
                TradeDialogs tradeDialogs = new TradeDialogs(this);
                tradeDialogs.showAlertDialog(this, "Alert", ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), "OK", false);
                tradeDialogs.setOkListener(new TradeDialogs.OkListener() {
                    @Override
                    public void onOk(Dialog dialog) {
                        AppHelper2.getInstance().sslRetryCount = 0;
                        SharedPrefsGeneric.getInstance(SplashScreenActivity.this).saveNetworkCall("use_other_ssl", "0");
                        SplashScreenActivity.this.finish();
                    }
                });
            } else {
                // At a count of 3 or less the validation is simply sent again.
                AppHelper2.getInstance().callSessionValidateUrl(this, this, System.currentTimeMillis(), getSupportFragmentManager());
            }
        } else if (status == 3) {
            DialogBoxes appDialogs = new DialogBoxes(this);
            appDialogs.showSingleButtonAlert("Alert", ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription(), "OK", true);
            appDialogs.setCancelListener(new DialogBoxes.CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    dialog.dismiss();
                    SplashScreenActivity.this.finish();
                }
            });
        } else if (status == 5) {
            DialogBoxes appDialogs = new DialogBoxes(this);
            appDialogs.showSingleButtonAlert("Alert", ErrorCode.ERR_CODE_TIME_TO_UPGRADE.getErrDescription(), "OK", true);
            appDialogs.setCancelListener(new DialogBoxes.CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    try {
                        // The market: scheme needs a store app. Without one,
                        // ActivityNotFoundException leads to the web store page instead.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        ExceptionLogger.logException(e);
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });
        } else {
            onFailed(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles three request codes: 1 for the FATCA screen, 11 for the Play update flow and 100
        // for the app settings screen. Other codes are ignored.
        if (requestCode != 1) {
            if (requestCode != 11) {
                if (requestCode != settingsRequestCode) {
                    return;
                }
            } else if (resultCode != RESULT_OK) {
                // From the update flow, a cancel or RESULT_FIRST_USER, which Play Core uses for a
                // failed in-app update, closes the task. RESULT_OK and other codes fall through to
                // the phone-permission check.
                if (resultCode == RESULT_CANCELED) {
                    finishAffinity();
                    return;
                } else if (resultCode == RESULT_FIRST_USER) {
                    finishAffinity();
                    return;
                }
            }
            // After the settings screen, or an update result other than cancel or failure, the
            // session flow resumes if the phone permission can now be read. Otherwise the splash
            // finishes.
            if (!canReadPhoneState()) {
                finish();
            } else {
                beginSessionFlow();
            }
        } else if (data != null) {
            // Result of the FATCA screen
            String status = data.getStringExtra("status");
            // A status containing success routes on the same way routeAfterMastersLoaded does.
            // failManual just finishes, and any other status opens login in a fresh task.
            if (status.contains("success")) {
                if (MyApplication.getInstance().showBanners) {
                    String deepLink = AdjustManager.deepLink;
                    if (deepLink == null || deepLink.trim().isEmpty()) {
                        navigateToLoginOrBanner();
                    } else {
                        navigateAfterLogin();
                    }
                } else {
                    navigateAfterLogin();
                }
                finish();
            } else if (status.contains("failManual")) {
                finish();
            } else {
                Intent intent = new Intent(SplashScreenActivity.this, usePreLogin ? PreLoginActivity.class : LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int sdkInt = Build.VERSION.SDK_INT;
        // Above API 29 the list becomes READ_PHONE_NUMBERS and READ_CONTACTS, plus
        // POST_NOTIFICATIONS from API 33.
        if (sdkInt > Build.VERSION_CODES.Q) {
            ArrayList<String> requested = new ArrayList<>();
            requested.add(Manifest.permission.READ_PHONE_NUMBERS);
            requested.add(Manifest.permission.READ_CONTACTS);
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                requested.add(Manifest.permission.POST_NOTIFICATIONS);
            }
            // toArray reuses the old two-slot array when two names fit and allocates a new one for
            // three. On API 33 and up, permissions therefore gains index 2.
            permissions = requested.toArray(permissions);
        }
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        try {
            localBroadcastManager = LocalBroadcastHelper.getInstance(this);
            ThemeManager.applyTheme(this);
            // Adjust sees the launch intent here and later intents through onNewIntent.
            // AdjustManager.deepLink is read during routing.
            AdjustManager.getInstance().handleIntent(this, getIntent());
            registerPushToken();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        try {
            // setContentView has its own try, so a layout failure is logged without skipping the
            // setup below.
            setContentView(R.layout.activity_splash);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // A stored last login user of N/A selects the pre-login screen for every later login
        // navigation.
        usePreLogin = SharedPrefs.getInstance(this).getLastLoginUser().equalsIgnoreCase("N/A");
        // currentActivity and activityVisible are set here for the static helpers.
        currentActivity = this;
        activityVisible = true;
        MyApplication.appState.splashShown = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShareShortcuts.publishShortcuts(this);
        }
        // RequestCounter is reset each time the splash is created.
        RequestCounter.count = 0;
        ((TextView) findViewById(R.id.txt_app_version)).setText("v" + AppHelper2.getInstance().getVersionName());
        statusText = (TextView) findViewById(R.id.perc);
        progressBar = (ProgressBar) findViewById(R.id.firstBar);
        tlsSupportText = (TextView) findViewById(R.id.txtTlsSupport);
        // Banners are requested only when SharedBuffers already holds a payload.
        if (SharedBuffers.payload != null) {
            loadBanners();
        }
        // An unverified signature shows a blocking alert and skips startup entirely.
        if (verifySignature(this)) {
            // Without a stored id, the phone permission decides: when it can be read startup
            // continues, and otherwise the policy dialog asks first. With an id on file, startup
            // goes ahead directly.
            if (SharedPrefsGeneric.getInstance(this).getImei().equalsIgnoreCase("N/A")) {
                if (canReadPhoneState()) {
                    startupFlow();
                } else {
                    openPlayStoreOrBanner();
                }
            } else {
                startupFlow();
            }
        } else {
            DialogBoxes appDialogs = new DialogBoxes(this);
            appDialogs.showSingleButtonAlert("Alert", "You cannot run TradeDesk App on this device since it is unauthorized", "OK", false);
            appDialogs.setCancelListener(new DialogBoxes.CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    dialog.dismiss();
                    SplashScreenActivity.this.finish();
                }
            });
            new ErrorReporter(this).logInfo("isRelease", "Mandatory", "Unauthorized", AppComponentId.SplashScreen.toValue());
        }
        // Preferences saved by the MF module are merged into the generic preferences
        HashMap<String, String> mfPrefs = com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(this).getSettingsInfo();
        // Runs whether or not the signature check passed. A DefaultView of "1" in the MF settings
        // copies the app's default screen into the generic preferences before the whole MF map is
        // saved.
        if (mfPrefs != null && mfPrefs.size() > 0) {
            if (mfPrefs.containsKey("DefaultView") && mfPrefs.get("DefaultView").equalsIgnoreCase("1")) {
                SharedPrefsGeneric.getInstance(this).setDefaultScreen(SharedPrefs.getInstance(this).getDefaultScreen());
            }
            SharedPrefsGeneric.getInstance(this).saveSettingsInfo(this, mfPrefs);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only Adjust sees a new intent; the startup flow is not run again.
        AdjustManager.getInstance().handleIntent(this, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the signal receiver and stops NetworkStrengthService when the splash leaves
        // the foreground.
        BroadcastReceiver receiver = signalReceiver;
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        stopService(new Intent(this, NetworkStrengthService.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] requestedPermissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        switch (requestCode) {
            // From the policy dialog: a denied contacts permission at index 1 sets
            // skipPermissions, and startup continues either way. An empty result from an
            // interrupted request does nothing.
            case 1:
                if (grantResults.length > 0) {
                    if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        skipPermissions = true;
                    }
                    startupFlow();
                }
                break;
            // When granted, the device identity is created. When denied, progress is hidden and an
            // indefinite snackbar offers to open the app settings with request code 100.
            case 2:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        initializeDeviceIdentity();
                    } else {
                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.root);
                        progressBar.setVisibility(View.GONE);
                        Snackbar.make(layout, "Go to settings, enable permissions.", Snackbar.LENGTH_INDEFINITE)
                                .setAction("SETTINGS", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivityForResult(intent, settingsRequestCode);
                                    }
                                }).show();
                    }
                }
                break;
            // The notification-only request continues startup whatever the user chose.
            case 123:
                startupFlow();
                break;
            // Accounts are read only when granted, but the MF check and startup settings run
            // either way.
            case 345:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        loadGoogleAccounts();
                    }
                    handleInstaMfExtra();
                }
                break;
            // Validation is sent again only when all results are granted; an empty results array
            // also counts as all granted. Otherwise the back action runs.
            case 1234: {
                boolean allGranted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    AppHelper2.getInstance().callSessionValidateUrl(this, this, System.currentTimeMillis(), getSupportFragmentManager());
                    return;
                }
                onBackPressed();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Counts resumes, registers the signal receiver again (paired with onPause), tags the
        // analytics screen name and applies the configuration again.
        super.onResume();
        try {
            MyApplication.appState.resumeCount++;
            try {
                registerSignalReceiver();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            InhouseAnalytics.getInstance().screenName = AppScreen.splashScreen.getModuleName();
            AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
