package app.service;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.models.DetailQuoteScripType;
import android.view.DisplayCutout;
import app.edis.EdisSellController;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.research.models.LongTermResearchModel;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import android.view.MenuItem;
import com.zenmera.androidsharemobile.Notifications.Controller.NotificationInfo;
import quote2.ScripLimit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.util.LoadingMode;
import app.util.UserSession;

/**
 * The session, navigation and trading helpers the screens share, on top of AppConfig's state,
 * formatting and UI helpers (the one object behind both getInstance() calls).
 */
public class AppHelper2 extends AppConfig {
    private static AppHelper2 instance;

    protected AppHelper2() {
    }

    public static synchronized AppHelper2 getInstance() {
        if (instance == null)
            instance = new AppHelper2();
        return instance;
    }

    /**
     * The answer of a session check. The check calls onSuccess2 or onFailure; each of the other
     * names is reached from those by default, so an implementer overrides the pair it uses.
     */
    public interface SessionCallback {
        default void onSuccess2() { onSuccess(); }
        default void onSuccess() { onVerified(); }
        default void onVerified() { onSessionValid(); }
        default void onSessionValid() { }
        default void onFailure() { onFailure2(); }
        default void onFailure2() { onVerificationFailed(); }
        default void onVerificationFailed() { onSessionInvalid(); }
        default void onSessionInvalid() { }
    }

    /** Milliseconds of inactivity after which a session counts as expired. */
    public static final long SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000L;
    private long lastSessionCheck;

    /**
     * Checks that the login session is still usable before a trading action. A session is valid
     * while the user is logged in with a session key and was active within SESSION_TIMEOUT_MILLIS;
     * a trading-user or second-factor mode also needs a trading login. On success the callback's
     * onSuccess2 runs; otherwise the session-expired alert is shown (when an activity is known)
     * and onFailure runs.
     */
    public void validateSessionWithTwoFa(LoadingMode mode, int requestType, int retry, boolean showAlert, SessionCallback callback) {
        boolean valid = isLoggedIn();
        long now = System.currentTimeMillis();
        if (valid && lastSessionCheck > 0 && now - lastSessionCheck > SESSION_TIMEOUT_MILLIS)
            valid = false;
        if (valid && mode != null && mode != LoadingMode.NONE)
            valid = UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER;
        isSessionActive = valid;
        if (valid) {
            lastSessionCheck = now;
            if (callback != null)
                callback.onSuccess2();
        } else {
            if (showAlert && currentActivity != null)
                new TradeDialogs(currentActivity).showSessionExpired(currentActivity);
            if (callback != null)
                callback.onFailure();
        }
    }

    public void validateSession(LoadingMode m, int t, int r, boolean a, SessionCallback cb) { validateSessionWithTwoFa(m, t, r, a, cb); }
    public void verifySession(LoadingMode m, int t, int r, boolean a, SessionCallback cb) { validateSessionWithTwoFa(m, t, r, a, cb); }
    public void refreshSession(LoadingMode m, int t, int r, boolean a, SessionCallback cb) { validateSessionWithTwoFa(m, t, r, a, cb); }

    /** Marks the session as just used, so the inactivity timeout starts again. */
    public void resetSessionFlag() {
        lastSessionCheck = System.currentTimeMillis();
    }

    // ---- further members ----
    public void adjustDialogWindow(int value, int value2, Window window, Activity activity) {}
    public void applyInputFilter(EditText editText, int value) {}
    public void applyNavigation(FragmentActivity activity, int value, boolean flag, boolean flag2) {}
    public void applyPriceChangeColor(TextView textView, double number, double number2, int value, int value2, int value3) {}
    public void applyPriceColor(Activity activity, String text, float number, float number2, int value, TextView textView, boolean flag) {}
    public void applyPriceHighlight(Activity activity, String text, float number, float number2, int value, TextView textView, boolean flag) {}
    public void callSessionValidateUrl(Activity activity, Activity activity2, long time, FragmentManager fragmentManager) {}
    public void checkKycStatus(FragmentActivity activity, boolean flag, boolean flag2) {}
    public boolean checkPlayServices(Activity activity) { return false; }
    public void checkSkipReminder() {}
    public String checkTradeAllowed(Activity activity, int value, String text) { return null; }
    public void cleanUp() {}
    public void clearPendingState() {}
    public void clearWidgetLoading() {}
    public String colorToHex(int value) { return null; }
    public void configureActionBar(FragmentActivity activity, int value, boolean flag, boolean flag2) {}
    public void configureNavigation(FragmentActivity activity, int value, boolean flag, boolean flag2, boolean flag3) {}
    public void configureToolbar(FragmentActivity activity, int value, boolean flag, boolean flag2) {}
    public void configureToolbar(Activity activity, int value, boolean flag, boolean flag2, boolean flag3) {}
    public boolean containsTab(String text, DetailQuoteScripType detailQuoteScripType) { return false; }
    public byte[] decompress(byte[] bytes) { return null; }
    public int dipToPixels(FragmentActivity activity, int value) { return 0; }
    public void dismissLoader() {}
    public void dismissLoading() {}
    public void exportDatabase(FragmentActivity activity) {}
    public void fetchUserSettings(Activity activity) {}
    public String formatAmount(float number, Object arg) { return null; }
    public String formatCallName(String text) { return null; }
    public String formatContentDisposition(String text) { return null; }
    public String formatCurrency(float number) { return null; }
    public String formatDateTime(long time, String text) { return null; }
    public String formatEmail(String text) { return null; }
    public String formatEpochSeconds(long time, String text) { return null; }
    public String formatExpiry(long time, SimpleDateFormat simpleDateFormat) { return null; }
    public String formatExpiryDate(long time, SimpleDateFormat simpleDateFormat) { return null; }
    public String formatNumber(float number, boolean flag) { return null; }
    public String formatPrice(float number) { return null; }
    public String formatPrice(double number, boolean flag, int value) { return null; }
    public String formatQuantity(int value, boolean flag) { return null; }
    public String formatScripName(String text) { return null; }
    public String formatStatus(String text) { return null; }
    public String formatSymbol(String text) { return null; }
    public String formatTimestamp(long time) { return null; }
    public String formatTradeValue(double number, boolean flag, int value) { return null; }
    public String formatValue(float number) { return null; }
    public String formatValue(float number, boolean flag) { return null; }
    public void g1(FragmentActivity activity, String text, int value) {}
    public String getActiveSegment() { return null; }
    public String getAdvertisingId(FragmentActivity activity) { return null; }
    public String getApkVersion() { return null; }
    public String getAppContext() { return null; }
    public int[] getChartColors(FragmentActivity activity) { return null; }
    public String getClientCodeForBranch(String text) { return null; }
    public String getClientIp() { return null; }
    public Fragment getCurrentFragment(FragmentManager fragmentManager) { return null; }
    public String getCurrentPage() { return null; }
    public void getDepositoryLabel(Object arg) {}
    public String getDeviceKey(Activity activity) { return null; }
    public String getDeviceToken(Activity activity) { return null; }
    public int getDialogTheme() { return 0; }
    public int getDisplayHeight(Context context) { return 0; }
    public int getDisplayWidth(Context context) { return 0; }
    public int getExchangeColor(int value, Context context) { return 0; }
    public FloatingActionButton getFabPrimary() { return null; }
    public FloatingActionButton getFabQuaternary() { return null; }
    public FloatingActionButton getFabSecondary() { return null; }
    public FloatingActionButton getFabTertiary() { return null; }
    public ArrayList<ScripLimit> getFilteredPortfolio(Context context) { return null; }
    public String getGid(Context context) { return null; }
    public ArrayList<MarketWatchHeaderModel> getHeaderTabs(FragmentActivity activity, byte code, DetailQuoteScripType detailQuoteScripType) { return null; }
    public FloatingActionMenu getMenuPrimary() { return null; }
    public FloatingActionMenu getMenuQuaternary() { return null; }
    public FloatingActionMenu getMenuSecondary() { return null; }
    public FloatingActionMenu getMenuTertiary() { return null; }
    public String getMobileNumber(Activity activity) { return null; }
    public int getProgressBarStyle() { return 0; }
    public int getProgressDialogTheme() { return 0; }
    public String getRequestIdPrefix(FragmentActivity activity) { return null; }
    public String getRequestIdSuffix() { return null; }
    public int getScreenHeight(Context context) { return 0; }
    public ArrayList<ScripLimit> getScripsByType(String text, Context context) { return null; }
    public String getSemiSymbol(String text) { return null; }
    public String getTopGainersOption(FragmentActivity activity, String text) { return null; }
    public String getTradableError(Activity activity, int value, String text) { return null; }
    public String getVersionCode() { return null; }
    public void handleNotification(Activity activity) {}
    public void handleNotificationIntent(Activity activity) {}
    public void initSession(FragmentActivity activity, int value, boolean flag, boolean flag2) {}
    public void initToolbar(Activity activity, int value, boolean flag, boolean flag2) {}
    public boolean isActivityAlive(FragmentActivity activity) { return false; }
    public boolean isAppInBackground(Context context) { return false; }
    public boolean isDebugDisabled() { return false; }
    public boolean isExchangeEnabled(int value) { return false; }
    public boolean isLoaderShowing() { return false; }
    public boolean isPositiveNumber(String text) { return false; }
    public boolean isSegmentActive(int value) { return false; }
    public boolean isSegmentEnabled(int value) { return false; }
    public boolean isSuccessResponse(String text) { return false; }
    public static boolean isTradeLocked(Context context, String text, int value) { return false; }
    public boolean isValidJson(String text) { return false; }
    public boolean isValidResponse(String text) { return false; }
    public void launchMainFlow(Activity activity, boolean flag) {}
    public void loadIndices(FragmentActivity activity, boolean flag) {}
    public void loadNotifications(FragmentActivity activity, boolean flag) {}
    public void loadSegmentData(FragmentActivity activity, int value, boolean flag, boolean flag2) {}
    public void logSplitOrder(long time, long time2) {}
    public void logout(Activity activity, String text, LinkedHashMap<String,Object> linkedHashMap, int value) {}
    public void markNotificationHandled(Activity activity) {}
    public void menuQuaternary(FragmentActivity activity) {}
    public void n() {}
    public void openChart(Activity activity, String text, String text2, String text3) {}
    public void openChartFullScreen(Activity activity, String text, String text2, String text3) {}
    public void openFromNotification(FragmentActivity activity) {}
    public void openHomeTab(FragmentActivity activity, String text, Object arg, int value) {}
    public void openInvestTigerDetails(FragmentActivity activity) {}
    public void openNotificationLink(NotificationInfo notificationInfo, Context context, boolean flag, boolean flag2) {}
    public void openPmsDocument(FragmentManager fragmentManager) {}
    public void openPortfolioDetails(FragmentActivity activity) {}
    public void openSocialLink(FragmentActivity activity, String text, String text2) {}
    public void openWebView(Activity activity, String text, String text2, String text3, EdisSellController edisSellController) {}
    public void p(FragmentActivity activity, boolean flag) {}
    public String parseContentDisposition(String text) { return null; }
    public long parseDateToEpoch(String text) { return 0; }
    public long parseExpiry(String text) { return 0; }
    public void postRequest(FragmentActivity activity, String text, LinkedHashMap<String,Object> linkedHashMap, int value) {}
    public void prepareScreen() {}
    public int pxToDp(FragmentActivity activity, int value) { return 0; }
    public void refreshHeader(FragmentActivity activity, int value, boolean flag, boolean flag2) {}
    public void refreshState() {}
    public void saveSegmentState(String text, FragmentActivity activity) {}
    public int scaleDp(Context context, int value) { return 0; }
    public void selectSegment(String text, FragmentActivity activity) {}
    public void sendUserInfo(Activity activity) {}
    public void setActiveSegment(String text, FragmentActivity activity) {}
    public void setChangeColor(TextView textView, float number, float number2, int value, int value2, int value3) {}
    public void setChangeTextColor(TextView textView, float number, float number2, int value, int value2, int value3) {}
    public void setDialogLayout(int value, int value2, Window window, Activity activity) {}
    public void setDialogSize(float number, float number2, int value, Window window, Context context) {}
    public void setPriceChangeColor(Context context, Object arg, float number, float number2, int value, Object arg2, boolean flag) {}
    public void setPriceWithBlink(Activity activity, String text, float number, float number2, int value, TextView textView, boolean flag) {}
    public void setSectionTitle(String text, Activity activity) {}
    public void setWidgetLoading(FragmentActivity activity, boolean flag) {}
    public void setupToolbar(FragmentActivity activity, int value, boolean flag, boolean flag2) {}
    public void showAddedMessage(String text, Activity activity) {}
    public void showAlert(FragmentActivity activity, String text, int value) {}
    public void showPmsDocument(FragmentManager fragmentManager) {}
    public void showShortcutNotification(Context context) {}
    public long splitOrderStartTime(int value, int value2, Window window, FragmentActivity activity) { return 0; }
    public void submitBulkAuthorization(FragmentActivity activity) {}
    public void switchTheme(FragmentActivity activity, int value) {}
    public Date toDate(long time) { return null; }
    public String toHexColor(int value) { return null; }
    public long toMillis(String text, String text2) { return 0; }
    public int toPx(FragmentActivity activity, int value) { return 0; }
    public String toTitleCase(String text) { return null; }
    public String toToken(String text) { return null; }
    public void trackEvent(FragmentActivity activity, int value, boolean flag, boolean flag2) {}
    public void trackNavigation(FragmentActivity activity, int value, boolean flag, boolean flag2) {}
    public void trackNavigationDetail(FragmentActivity activity, int value, boolean flag, boolean flag2, boolean flag3) {}
    public void trackSegment(String text, FragmentActivity activity) {}
    public void updateBadge() {}
    public void updateNotificationIcon(Activity activity, MenuItem menuItem) {}
    public int ALERT_NOTIFICATION_ID;
    public DisplayCutout displayCutout;
    public Object exchangeValues;
    public String inAppUpdateConfig;
    public boolean isBannerShown;
    public static boolean isForeground;
    public static boolean isKycPending;
    public boolean isLoggingOut;
    public static boolean isLogoutPending;
    public static boolean isMenuShown;
    public static boolean isNetworkAvailable;
    public static boolean isNewFeedEnabled;
    public boolean isOfflineMode;
    public static boolean isScripNotAvail;
    public boolean isSessionActive;
    public static boolean isSyncDone;
    public boolean isTimeoutEnabled;
    public static boolean isTradeLocked;
    public String lastLoginDate;
    public String lastPage;
    public CharSequence lastUserMessage;
    public int loginStage;
    public int maxLastViewed;
    public NotificationInfo notificationInfo;
    public boolean openOrderBook;
    public boolean pendingRefresh;
    public CharSequence pendingTitle;
    public Object quoteScreenMode;
    public LongTermResearchModel researchModel;
    public int retryCount;
    public int selectedTabIndex;
    public int sessionType;
    public int shortcutCount;
    public String splitOrderProductId;
    public long splitOrderStartTime;
    public int sslRetryCount;
    public int themeIndex;
    public static boolean useNewFeedList;


    // ---- list helpers ----

    public <T> ArrayList<T> filterItems(List<T> items, FilterPredicate<T> predicate) {
        return filter(items, predicate);
    }

    public String convertDateFormat(String date, SimpleDateFormat from, SimpleDateFormat to) {
        if (date == null)
            return null;
        try {
            Date d = from.parse(date.trim());
            return d == null ? date : to.format(d);
        } catch (java.text.ParseException ex) {
            return date;
        }
    }

    public long parseDateToMillis(String date, SimpleDateFormat format) {
        if (date == null)
            return 0;
        try {
            Date d = format.parse(date.trim());
            return d == null ? 0 : d.getTime();
        } catch (java.text.ParseException ex) {
            return 0;
        }
    }

    /** A cipher for RSA/ECB/PKCS1Padding with the key, for encrypting (true) or decrypting. */
    public Cipher getCipher(Key key, boolean encrypt) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
            return cipher;
        } catch (java.security.GeneralSecurityException ex) {
            return null;
        }
    }

    public Cipher getRsaCipher(Key key, boolean encrypt) {
        return getCipher(key, encrypt);
    }
}
