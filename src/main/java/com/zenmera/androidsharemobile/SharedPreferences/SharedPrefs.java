/*
 * Wraps dozens of Android SharedPreferences files behind one process-wide instance, holding screen
 * settings, market watch lists, widgets, dashboard and feed snapshots, login and second-factor
 * state, and session flags. Structured values are written as JSON with Gson and read back through
 * TypeToken types. Most getters return a default such as an empty list, "N/A", "0" or -1 when a
 * key is missing. The trading profile and the widget user fields pass through AesGcmCipher on the
 * way in and out. Saving a profile runs handleUserSwitch, which compares the recorded previous
 * user with the current one and, on a qualifying change, calls resetUserData to clear the per-user
 * files here, in SharedPrefsGeneric and in the instamflibrary SharedPrefs.
 */
package com.zenmera.androidsharemobile.SharedPreferences;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.NotificationTapHandlerActivity;
import com.zenmera.androidsharemobile.Dashboard.Model.DashboardIndicesModel;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetModel;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetScripModel;
import com.zenmera.androidsharemobile.MarketWatch.Controller.OptionChainManager;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.Notifications.Controller.FirebaseMessagingServiceSK;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioDefaultViewModel;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioModel;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.util.AesGcmCipher;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;
import app.widget.WidgetUpdater;
import app.dialog.UserPrefsModel;
import market.OrderRecord;
import trading.OrderInfo;
import app.codec.AppConfig;
import app.service.AppHelper2;
import app.promotion.MarketingTimer;
import cydelix.ViewType;
import quote2.MarketData;
import quote2.ScripLimit;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.IllegalBlockSizeException;

import org.json.JSONObject;

public class SharedPrefs {

    /**
     * Context handed to the first getInstance call; it opens the files, reaches the other
     * preference stores during resets, and builds notifications and widget jobs for as long as the
     * singleton lives.
     */
    private Context context;
    /**
     * One handle per named preferences file, opened in the constructor; several of them
     * (commonPrefs, appWidgetPrefs, marketWatchPrefs) hold many unrelated keys, so clearing one of
     * those files drops all of them at once.
     */
    private SharedPreferences
            cashScripPrefs,
            searchCashPrefs,
            searchChartPrefs,//SearchChartScripInfo
            newHeaderPrefs,
            almeRioPrefs,
            userProfileTempPrefs,
            twoFactorPrefs,
            userProfileDetailsPrefs,
            loginIdPrefs, marketWatchPrefs,
            gcmPrefs,
            appGuidePrefs,
            indicesInfoPrefs, dashIndicesPrefs, dashDerivativePrefs,
            dashCurrencyPrefs, indicesFeedPrefs, derivativeFeedPrefs, currencyFeedPrefs,
            portfolioListPrefs, newsListPrefs, viewTypePrefs, portfolioDefaultPrefs,
            moversPrefs, lastVisitedMwPrefs, lastVisitedMmPrefs, sortOrderPrefs, ordersPrefs,
            fontSizePrefs, recentSchemesPrefs, priceAlertPrefs, appVersionPrefs,
            lastVisitedPagePrefs, eqPortfolioSortPrefs, appWidgetPrefs,
            appVersionTextPrefs, indianIndicesPrefs,competitorAppsPrefs, notificationShortcutPrefs, analyticsSentPrefs,
            userDataMapPrefs, reportSortPrefs, commonPrefs,inAppReviewPrefs,orderAckPrefs,dashCommodityPrefs,commodityFeedPrefs
    ,sqOffPrefs;
    /**
     * Holds login_id and login_type of the user last recorded by saveLoginAs. handleUserSwitch
     * compares against it to decide whether to wipe per-user data. resetUserData overwrites it and
     * never clears it.
     */
    public SharedPreferences previousUserPrefs;
    /**
     * Lazily created instance returned by getInstance.
     */
    private static SharedPrefs sharedPreference;
    /**
     * Raw stored profile text as loadAlmeRio read it (cipher text, or "N/A" when missing), or
     * "N/A" after resetAlmeRio; null until one of those runs.
     */
    private String cachedProfile;
    /**
     * Map from the last getSearchCashCache call. clearSearchCashCache empties it in place together
     * with the file.
     */
    private HashMap<String, ArrayList<OrderInfo>> searchCashCache = new HashMap<>();
    private String cachedUserId;
    /**
     * List from the last getSearchChartCache call, emptied in place by clearSearchChartCache.
     */
    private ArrayList<OrderRecord> searchChartCache = new ArrayList<>();

    /**
     * Static counters filled by computeScripCounts each time getMarketWatchList reads the list, so
     * they describe the most recent read and are shared by every caller.
     */
    public static byte scripCount = 0, totalCount = 0, blankCount = 0;

    /**
     * Opens each file in private mode once and keeps the handles, so later accesses reuse them
     * instead of looking the file up again; getDefaultScreen is the one method that opens a file
     * per call.
     */
    public SharedPrefs(Context context) {
        this.context = context;
        cashScripPrefs = context.getSharedPreferences("CashScripInfo", Context.MODE_PRIVATE);
        searchCashPrefs = context.getSharedPreferences("SearchCashScripInfo", Context.MODE_PRIVATE);
        searchChartPrefs = context.getSharedPreferences("SearchChartScripInfo", Context.MODE_PRIVATE);
        newHeaderPrefs = context.getSharedPreferences("NewHeaderInfo", Context.MODE_PRIVATE);
        almeRioPrefs = context.getSharedPreferences("TradingUserProfile", Context.MODE_PRIVATE);
        userProfileTempPrefs = context.getSharedPreferences("UserProfileTemp", Context.MODE_PRIVATE);
        twoFactorPrefs = context.getSharedPreferences("TwoFactorAuthFP", Context.MODE_PRIVATE);
        userProfileDetailsPrefs = context.getSharedPreferences("UserProfileDetails", Context.MODE_PRIVATE);
        loginIdPrefs = context.getSharedPreferences("SaveLoginId", Context.MODE_PRIVATE);
        marketWatchPrefs = context.getSharedPreferences("marketWatchList", Context.MODE_PRIVATE);
        gcmPrefs = context.getSharedPreferences("SaveGCMid", Context.MODE_PRIVATE);
        appGuidePrefs = context.getSharedPreferences("AppGuide", Context.MODE_PRIVATE);
        indicesInfoPrefs = context.getSharedPreferences("IndicesInfo", Context.MODE_PRIVATE);
        dashIndicesPrefs = context.getSharedPreferences("dashboard_indices", Context.MODE_PRIVATE);
        dashDerivativePrefs = context.getSharedPreferences("dashboard_dersivative", Context.MODE_PRIVATE);
        dashCurrencyPrefs = context.getSharedPreferences("dashboard_currency", Context.MODE_PRIVATE);
        dashCommodityPrefs = context.getSharedPreferences("dashboard_commodity", Context.MODE_PRIVATE);
        indicesFeedPrefs = context.getSharedPreferences("indices_feed", Context.MODE_PRIVATE);
        derivativeFeedPrefs = context.getSharedPreferences("derivative_feed", Context.MODE_PRIVATE);
        currencyFeedPrefs = context.getSharedPreferences("currency_feed", Context.MODE_PRIVATE);
        commodityFeedPrefs = context.getSharedPreferences("commodity_feed", Context.MODE_PRIVATE);
        portfolioListPrefs = context.getSharedPreferences("portfolioList", Context.MODE_PRIVATE);
        newsListPrefs = context.getSharedPreferences("newsList", Context.MODE_PRIVATE);
        viewTypePrefs = context.getSharedPreferences("MarketWatchViewType", Context.MODE_PRIVATE);
        previousUserPrefs = context.getSharedPreferences("previous_user", Context.MODE_PRIVATE);
        portfolioDefaultPrefs = context.getSharedPreferences("PortfolioDefaultView", Context.MODE_PRIVATE);
        moversPrefs = context.getSharedPreferences("DefaultMoversInfo", Context.MODE_PRIVATE);
        lastVisitedMwPrefs = context.getSharedPreferences("lastvisitedmw", Context.MODE_PRIVATE);
        lastVisitedMmPrefs = context.getSharedPreferences("lastvisitedmm", Context.MODE_PRIVATE);
        sortOrderPrefs = context.getSharedPreferences("mwsort_order", Context.MODE_PRIVATE);
        ordersPrefs = context.getSharedPreferences("orders_pref", Context.MODE_PRIVATE);
        fontSizePrefs = context.getSharedPreferences("fontSize", Context.MODE_PRIVATE);
        recentSchemesPrefs = context.getSharedPreferences("recentSchemes", Context.MODE_PRIVATE);
        priceAlertPrefs = context.getSharedPreferences("priceAlert", Context.MODE_PRIVATE);
        appVersionPrefs = context.getSharedPreferences("appVersion", Context.MODE_PRIVATE);
        lastVisitedPagePrefs = context.getSharedPreferences("lastVisitedPageDetails", Context.MODE_PRIVATE);
        eqPortfolioSortPrefs = context.getSharedPreferences("SHARED_PREFERENCES_EQ_PORTFOLIO_SORT", Context.MODE_PRIVATE);
        appWidgetPrefs = context.getSharedPreferences("AppWidget", Context.MODE_PRIVATE);
        appVersionTextPrefs = context.getSharedPreferences("AppVersiom", Context.MODE_PRIVATE);
        indianIndicesPrefs = context.getSharedPreferences("indianIndicesViewType", Context.MODE_PRIVATE);
        competitorAppsPrefs = context.getSharedPreferences("competitorApps", Context.MODE_PRIVATE);
        notificationShortcutPrefs = context.getSharedPreferences("notificationShortcut", Context.MODE_PRIVATE);
        analyticsSentPrefs = context.getSharedPreferences("inHouseAnalyticsSent", Context.MODE_PRIVATE);
        userDataMapPrefs = context.getSharedPreferences("userdatamap", Context.MODE_PRIVATE);
        reportSortPrefs = context.getSharedPreferences("reportSortColumn", Context.MODE_PRIVATE);
        commonPrefs = context.getSharedPreferences("commonSharedPreference", Context.MODE_PRIVATE);
        inAppReviewPrefs = context.getSharedPreferences("InAppReview", Context.MODE_PRIVATE);
        orderAckPrefs = context.getSharedPreferences("OrderAck", Context.MODE_PRIVATE);
        sqOffPrefs = context.getSharedPreferences("SqOffAllTerms", Context.MODE_PRIVATE);
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards; the context
     * passed to later calls is ignored, so the first caller's context is the one kept.
     */
    public static SharedPrefs getInstance(Context context) {
        if (sharedPreference == null) {
            sharedPreference = new SharedPrefs(context);
        }
        return sharedPreference;
    }

    // Wipes the per-user caches and settings when a different user or login type takes over
    private void resetUserData(String cloginId, String cLoginAs) {
        // The two visibility settings are written out explicitly. The date and time flag becomes
        // true, whereas a missing key would read as false.
        saveIndicesVisible("1");
        setDateTimeVisible(true);
        clearSearchCashCache();
        // Drops entries whose exchange code is 0 and saves the rest, so the market watch list
        // itself survives the reset.
        removeInvalidMarketWatch();
        clearLastMarketWatch();
        resetLastViewedMw();
        resetDisplaySettings();
        // Records the incoming user as the previous user so the next handleUserSwitch compares
        // against this identity. For REGUSER, saveLoginAs stores the guest mobile number instead
        // of the id.
        saveLoginAs(cloginId, cLoginAs);
        clearViewType();
        clearNewHeaders();
        clearSortOrder();
        clearGcmFlag();
        clearRecentSchemes();
        clearPriceAlerts();
        clearLastVisitedPage();
        clearEqPortfolioSort();
        clearReportSort();
        clearSearchChartCache();
        clearLastVisitedMm();
        clearNotificationShortcut();
        clearOrderAck();
        clearOrdersPref();
        clearInAppReview();
        // Clears the matching settings, session and cached data in the generic module's store,
        // then the library store, which receives the new id and login type.
        SharedPrefsGeneric.getInstance(context).clearSettingsInfo();
        SharedPrefsGeneric.getInstance(context).clearSessionData();
        SharedPrefsGeneric.getInstance(context).clearCachedData();
        com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(context).clearAllAndSaveLogin(cloginId, cLoginAs);
        // getInstance returns this same object once it exists, so this clears this instance's
        // profile file.
        SharedPrefs.getInstance(context).clearUserProfileCache();
        // Lets notifyPasswordExpiry warn again for the incoming user, since the flag otherwise
        // stays set for the life of the process.
        resetExpiryNotified();
        clearSqOffTerms();
        clearTwoFactorPrefs();
        SharedPrefsGeneric.getInstance(context).setFingerPrintIntroSeen(false);
        SharedPrefsGeneric.getInstance(context).setInvestPromo("");
        MarketingTimer.getInstance(context).reset();
        setEarlyPayInDnd(false);

        // Removes any notification still posted for the previous user; a failure to reach the
        // service is logged and does not stop the reset.
        try {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Null until loadAlmeRio or resetAlmeRio has run; saveAlmeRio does not update it.
     */
    public String getCachedProfile() {
        return cachedProfile;
    }

    //MarketWatch
    public void saveLastViewedMw(ScripLimit scripLimit) {
        scripLimit.setExchangeCode((short) 211);
        scripLimit.setSymbol("LAST VIEWED");
        SharedPreferences.Editor editor = marketWatchPrefs.edit();
        editor.putString("lastviewedmw", new Gson().toJson(scripLimit));
        editor.apply();
    }

    /**
     * Returns a blank ScripLimit with the same 211 / "LAST VIEWED" identity and an empty series
     * when the stored value is missing, unreadable or parses to null, so callers never get null.
     */
    public ScripLimit getLastViewedMw() {
        ScripLimit scripLimit = null;
        try {
            scripLimit = new Gson().fromJson(marketWatchPrefs.getString("lastviewedmw", ""),
                    new TypeToken<ScripLimit>() {
                    }.getType());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        ScripLimit sc = new ScripLimit();
        sc.setExchangeCode((short) 211);
        sc.setSymbol("LAST VIEWED");
        sc.setSeries("");
        if (scripLimit == null) scripLimit = sc;
        return scripLimit;
    }

    /**
     * Only the series is set here, because saveLastViewedMw fills in the exchange code and symbol.
     */
    public void resetLastViewedMw() {
        ScripLimit sc = new ScripLimit();
        sc.setSeries("");
        saveLastViewedMw(sc);
    }

    /**
     * The string is stored JSON-encoded, with its quotes, which is why getIndicesVisible reads it
     * back through Gson instead of using the raw preference string.
     */
    public void saveIndicesVisible(String isVisible) {
        SharedPreferences.Editor editor = marketWatchPrefs.edit();
        editor.putString("isIndicesVisible", new Gson().toJson(isVisible));
        editor.apply();
    }

    /**
     * Gives "1" when the key is missing or cannot be parsed.
     */
    public String getIndicesVisible() {
        String indicesVisible = null;
        try {
            indicesVisible = new Gson().fromJson(marketWatchPrefs.getString("isIndicesVisible", ""),
                    new TypeToken<String>() {
                    }.getType());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return indicesVisible == null ? "1" : indicesVisible;
    }

    /**
     * Replaces the whole list under a single key; there is no per-entry update, so callers read,
     * change and save the full list.
     */
    public void saveMarketWatchList(ArrayList<ScripLimit> list) {
        SharedPreferences.Editor editor = marketWatchPrefs.edit();
        editor.putString("marketWatchList", new Gson().toJson(list));
        editor.apply();
    }

    /**
     * Never returns null: missing or malformed data gives an empty list. The static scrip counters
     * are recomputed from the parsed value on every successful read.
     */
    public ArrayList<ScripLimit> getMarketWatchList() {
        ArrayList<ScripLimit> list = null;
        try {
            list = new Gson().fromJson(marketWatchPrefs.getString("marketWatchList", ""),
                    new TypeToken<ArrayList<ScripLimit>>() {
                    }.getType());
            // With nothing stored, Gson yields null here and computeScripCounts sets all three
            // counters to zero.
            computeScripCounts(list);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        if (list == null) {
            list = new ArrayList<>(0);
        }
        return list;
    }

    /**
     * Saves the whole exchange-to-headers map under "NewHeaderInfo". saveHeaderList writes
     * per-exchange keys into the same file, so clearNewHeaders removes both kinds.
     */
    public void saveNewHeaders(HashMap<String, ArrayList<MarketWatchHeaderModel>> map) {
        SharedPreferences.Editor editor = newHeaderPrefs.edit();
        editor.putString("NewHeaderInfo", new Gson().toJson(map));
        editor.apply();
    }

    /**
     * Missing data gives an empty map. There is no try block, so malformed JSON throws to the
     * caller.
     */
    public HashMap<String, ArrayList<MarketWatchHeaderModel>> getNewHeaders() {
        HashMap<String, ArrayList<MarketWatchHeaderModel>> newHeaders =
                new Gson().fromJson(newHeaderPrefs.getString("NewHeaderInfo", ""),
                        new TypeToken<HashMap<String, ArrayList<MarketWatchHeaderModel>>>() {
                        }.getType());
        if (newHeaders == null) {
            newHeaders = new HashMap<>();
        }
        return newHeaders;
    }

    public void clearNewHeaders() {
        newHeaderPrefs.edit().clear().apply();
    }

    /**
     * Raw JSON that saveHeaderList stored under this exchange name, or an empty string when none
     * was saved.
     */
    public String getNewHeaderJson(String exchange) {
        return newHeaderPrefs.getString(exchange, "");
    }

    /**
     * Each exchange's headers live under the exchange name as key. A missing key yields an empty
     * list; malformed JSON throws, since nothing catches it here.
     */
    public ArrayList<MarketWatchHeaderModel> getHeaderList(String exchange) {
        Gson gson = new Gson();
        String storedData = newHeaderPrefs.getString(exchange, "");
        LogHelper.logError("abc", "json " + storedData);
        ArrayList<MarketWatchHeaderModel> list = gson.fromJson(storedData,
                new TypeToken<ArrayList<MarketWatchHeaderModel>>() {
                }.getType());

        if (list == null) {
            return new ArrayList<>(0);
        } else {
            return list;
        }
    }

    public void saveHeaderList(String exchange, ArrayList<MarketWatchHeaderModel> headerList) {
        SharedPreferences.Editor editor = newHeaderPrefs.edit();
        editor.putString(exchange, new Gson().toJson(headerList));
        editor.apply();
    }

    //LOGIN
    public String getLoginId() {
        // "N/A" is the marker for no saved login; isFreshInstall and needsReset test for it.
        return loginIdPrefs.getString("login_id", "N/A");
    }

    public String getGuestMobileNo() {
        // Also used in place of the login id for REGUSER logins, by both saveLoginAs and
        // handleUserSwitch.
        return loginIdPrefs.getString("GuestMobileNo", "N/A");
    }

    public void setGuestMobileNo(String mobileNo) {
        loginIdPrefs.edit().putString("GuestMobileNo", mobileNo).apply();
    }

    public Boolean isGcmIdSaved() {
        // Two independent flags share this file with the registration id. Each setter can only
        // turn its flag on; clearGcmFlag is the only way back to false.
        return gcmPrefs.getBoolean("SaveGCMid", false);
    }

    public Boolean isGcmDiyId() {
        return gcmPrefs.getBoolean("SaveGCMDIYid", false);
    }

    public void setGcmId() {
        SharedPreferences.Editor editor = gcmPrefs.edit();
        editor.putBoolean("SaveGCMid", true);
        editor.apply();
    }

    public void setGcmDiyId() {
        SharedPreferences.Editor editor = gcmPrefs.edit();
        editor.putBoolean("SaveGCMDIYid", true);
        editor.apply();
    }

    public void clearGcmFlag() {
        // Clears the whole file, so the registration id saved by setRegistrationId is removed too,
        // not just the two flags.
        LogHelper.logInfo("abc", "clear gcm flag");
        SharedPreferences.Editor editor = gcmPrefs.edit();
        editor.clear().apply();
    }

    public void setLoginId(String loginId) {
        SharedPreferences.Editor editor = loginIdPrefs.edit();
        editor.putString("login_id", loginId);
        editor.apply();
    }

    public void setRegistrationId(String registrationId) {
        SharedPreferences.Editor editor = gcmPrefs.edit();
        editor.putString("registrationId", registrationId);
        editor.apply();
    }

    public String getRegistrationId() {
        return gcmPrefs.getString("registrationId", "");
    }

    //Trading
    public void loadAlmeRio() {
        // Reads the stored profile, decrypts it unless it is the "N/A" default of a missing key,
        // hands the JSON to UserSession, and then loads the login type.
        cachedProfile = almeRioPrefs.getString("TradingUserProfile", "N/A");
        try {
            String jsonProfile;
            // "N/A" comes from a missing key and was never encrypted, so it is passed through
            // unchanged.
            if(cachedProfile.equalsIgnoreCase("N/A")){
                jsonProfile = cachedProfile;
            }else{
                jsonProfile = AesGcmCipher.decryptToString(cachedProfile);
            }
            UserSession.getInstance().updateFromResponse(jsonProfile);
        } catch (IllegalBlockSizeException e) {
            // A block-size failure means the stored text is not cipher text of the expected form,
            // so it is tried as plain profile JSON, provided it is not empty.
            if (!TextUtils.isEmpty(cachedProfile)) {
                UserSession.getInstance().updateFromResponse(cachedProfile);
            }
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Runs after the profile is applied, on every path including the exception paths, so the
        // login type is always read from its own key.
        loadLoginAs();
    }

    public void loadLoginAs() {
        // The login type is stored as a Gson-encoded enum name; the default used for a missing key
        // is the plain SKIPLOGIN name.
        Gson gson = new Gson();
        String state = almeRioPrefs.getString("loginAs", UserSession.LoginType.SKIPLOGIN.toString());
        Type type = new TypeToken<UserSession.LoginType>() {
        }.getType();
        UserSession.getInstance().loginType = gson.fromJson(state, type);
    }

    public void saveAlmeRio(String profileJson) {
        // The session is updated first, so handleUserSwitch and notifyPasswordExpiry see the new
        // login type, id and password date. Any wipe of per-user data happens before the new
        // profile and login type are written.
        UserSession.getInstance().updateFromResponse(profileJson);
        handleUserSwitch(UserSession.getInstance().getLoginType(),UserSession.getInstance().loginId);
        notifyPasswordExpiry(context);
        SharedPreferences.Editor editor = almeRioPrefs.edit();
        // Stored encrypted, and loadAlmeRio decrypts it. Only "N/A" read from a cleared
        // file bypasses decryption.
        editor.putString("TradingUserProfile", AesGcmCipher.encryptToBase64(profileJson.getBytes()));
        editor.apply();
        // Persists the login type just set on the session, so loadLoginAs restores it on the next
        // load.
        saveLoginAsPref();
    }

    public void saveLoginAsPref() {
        SharedPreferences.Editor editor = almeRioPrefs.edit();
        editor.putString("loginAs", new Gson().toJson(UserSession.getInstance().loginType));
        editor.apply();
    }

    /**
     * Reads UserSession.pwdChangeDate. When AppConfig.isNumericPrefix accepts its first character
     * it is parsed as MM-dd-yyyy; otherwise it is reduced to its leading tokens and parsed as MMM
     * dd yyyy. AppConfig.expiryNotified limits this to one warning until resetExpiryNotified
     * clears it during a user reset.
     */
    private void notifyPasswordExpiry(Context context) {
        //Notify of password expiration
        if (!UserSession.getInstance().pwdChangeDate.trim().isEmpty()) {

            String format = "MM-dd-yyyy";
            if (!AppConfig.getInstance().isNumericPrefix(UserSession.getInstance().pwdChangeDate.substring(0, 1))) {
                format = "MMM dd yyyy";
                // Keeps every whitespace-separated token except the last and skips empty tokens
                // caused by repeated spaces. For example, month, day, year and a time separated by
                // doubled spaces becomes month, day and year joined by single spaces. The result
                // is written back into the session.
                String tokens[] = UserSession.getInstance().pwdChangeDate.split(" ");
                String newDate = "";
                for (int i = 0; i < tokens.length - 1; i++) {
                    if (tokens[i].trim().isEmpty()) continue;
                    newDate += tokens[i].trim() + " ";
                }
                UserSession.getInstance().pwdChangeDate = newDate.trim();
            }

            // A count of three or less raises the warning. A count of 0 and a count of 1 get their
            // own wording; any other count is inserted into the message as a number.
            long days = AppConfig.getInstance().daysUntil(UserSession.getInstance().pwdChangeDate, format);
            if (days <= 3 && !AppConfig.getInstance().expiryNotified) {
                AppConfig.getInstance().expiryNotified = true;
                String message = (days == 0) ? "Dear Customer, Your membership password is about to expire today.\nChange your password now to avoid hassles." :
                        (days == 1) ? "Dear Customer, Your membership password is about to expire tomorrow.\nChange your password now to avoid hassles." :
                                "Dear Customer, Your membership password is about to expire in " + days + " days. \nChange your password now to avoid hassles.";
                // Request code for the PendingIntent; FLAG_CANCEL_CURRENT replaces an earlier
                // intent with the same code instead of reusing it.
                int notificationId = 12;
                Intent notificationIntent = new Intent(context, NotificationTapHandlerActivity.class);
                PendingIntent pendingIntent;
                // FLAG_IMMUTABLE exists only from API 23, hence the version check; Android 12 and
                // later reject a PendingIntent without a mutability flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent =
                            PendingIntent.getActivity(context, notificationId, notificationIntent,
                                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                } else {
                    pendingIntent =
                            PendingIntent.getActivity(context, notificationId, notificationIntent,
                                    PendingIntent.FLAG_CANCEL_CURRENT);
                }
                FirebaseMessagingServiceSK firebaseMessaging = new FirebaseMessagingServiceSK();
                firebaseMessaging.showSystemNotification(context, message, pendingIntent, 756);
            }
        }
    }

    private void resetExpiryNotified() {
        AppConfig.getInstance().expiryNotified = false;
    }

    /**
     * The "N/A" marker goes through saveAlmeRio. It is therefore stored encrypted, and the
     * session and the user-switch check see it too.
     */
    public void resetAlmeRio() {
        // Clearing first also drops the stored login type; saveAlmeRio then writes it again from
        // the session's state.
        almeRioPrefs.edit().clear().apply();
        cachedProfile = "N/A";
        saveAlmeRio(cachedProfile);
    }

    //Cust
    public String getUserProfileCust() {
        // Returns "N/A" when nothing is saved; the "0" after the catch is reached only if reading
        // throws.
        try {
            return userProfileTempPrefs.getString("UserProfileCust", "N/A");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return "0";
    }

    public int getUserLogType() {
        try {
            // Any stored value above 4 is reported as 0, so 7 reads as 0; values from 0 to 4, and
            // negative values, come back as stored.
            int type = userProfileTempPrefs.getInt("UserProfileLogType", 0);
            return type > 4 ? 0 : type;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return 0;
    }

    public void saveUserProfileCust(String cust, int logType) {
        // Both values go into one editor, so a single apply writes them together.
        SharedPreferences.Editor editor = userProfileTempPrefs.edit();
        editor.putString("UserProfileCust", cust);
        editor.putInt("UserProfileLogType", logType);
        editor.apply();
    }

    public void saveLoginAs(String loginId, String loginType) {
        // For REGUSER the id argument is discarded and the guest mobile number ("N/A" if none) is
        // stored, the same value handleUserSwitch substitutes before it compares.
        if (loginType.equals(UserSession.LoginType.REGUSER.toString())) {
            loginId = getGuestMobileNo();
        }

        SharedPreferences.Editor editor = previousUserPrefs.edit();
        editor.putString("login_id", loginId);
        editor.putString("login_type", loginType);
        editor.apply();
    }

    // Compares the stored previous user with the current one and resets user data on a switch
    public void handleUserSwitch(UserSession.LoginType loginType, String cloginId) {
        // A non-SKIPLOGIN login without an id is ignored: nothing is wiped and the recorded
        // previous user stays as it was.
        if (!loginType.toString().equals(UserSession.LoginType.SKIPLOGIN.toString()) && cloginId.equals("N/A")) {
            return;
        }
        String pLoginId = previousUserPrefs.getString("login_id", "N/A");
        String pLoginAs = previousUserPrefs.getString("login_type", "N/A");
        LogHelper.logInfo("abc","p login id " + pLoginId + " p login as " + pLoginAs + " current id " + cloginId + " cloginas " + loginType.toString());
        // REGUSER identities are compared by guest mobile number, matching what saveLoginAs
        // records.
        if (loginType == UserSession.LoginType.REGUSER) {
            cloginId = getGuestMobileNo();
        }
        // No usable previous user (an id of "0" or an unset type): this login is only recorded,
        // and nothing is wiped.
        if (pLoginId.equals("0") || pLoginAs.equals("N/A")) {
            saveLoginAs(cloginId, loginType.toString());
        } else {
            // With the same type on both sides, only REGUSER and TRADINGUSER are examined. A
            // repeated SKIPLOGIN neither wipes nor updates the stored user.
            if (pLoginAs.equals(loginType.toString())) {
                if(pLoginAs.equals(UserSession.LoginType.REGUSER.toString()) || pLoginAs.equals(UserSession.LoginType.TRADINGUSER.toString())) {
                    // A different id wipes the data unless the new id is "0". For example, a
                    // previous TRADINGUSER A followed by TRADINGUSER B resets, and B becomes the
                    // recorded user.
                    if (!pLoginId.equals(cloginId) && !cloginId.equals("0")) {
                        LogHelper.logInfo("abc","1 clearing user recent search data login id different");
                        resetUserData(cloginId, loginType.toString());
                    } else if (loginType.toString().equals(UserSession.LoginType.REGUSER.toString()) && pLoginId.equals(cloginId)) {
                        // A REGUSER whose guest number matches the recorded one is reset as well,
                        // so a repeated registered login starts from cleared data.
                        LogHelper.logInfo("abc","3 clearing user recent search data");
                        resetUserData(cloginId, loginType.toString());
                    }else{
                        LogHelper.logInfo("abc",  "cant clear the data 1 " + !pLoginId.equals(cloginId) + " 2 " + !cloginId.equals("0"));
                    }
                }
            } else {
                // Across types, only TRADINGUSER to REGUSER and REGUSER to TRADINGUSER reset. A
                // move to or from SKIPLOGIN keeps the data and leaves the recorded previous user
                // unchanged.
                if (pLoginAs.equals(UserSession.LoginType.TRADINGUSER.toString()) && loginType.toString().equals(UserSession.LoginType.REGUSER.toString())) {
                    LogHelper.logInfo("abc","2 clearing user recent search data trading -> reguser");
                    resetUserData(cloginId, loginType.toString());
                } else if (loginType.toString().equals(UserSession.LoginType.TRADINGUSER.toString()) && pLoginAs.equals(UserSession.LoginType.REGUSER.toString())) {
                    LogHelper.logInfo("abc","4 clearing user recent search data register->trading");
                    resetUserData(cloginId, loginType.toString());
                }
            }
        }
    }

    public void clearUserProfileCache() {
        // Errors are logged and not thrown, so a failure here does not abort the remaining steps
        // of resetUserData.
        try {
            userProfileDetailsPrefs.edit().clear().apply();
            cachedUserId = "";
            com.zenmera.instamflibrary.SharedPreferences.SharedPrefs.getInstance(context).clearUserProfile();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void saveReviewedDate(long date) {
        SharedPreferences.Editor editor = inAppReviewPrefs.edit();
        editor.putLong("reviewedDate", date);
        editor.apply();
    }

    public long getReviewedDate() {
        // 0 when no date was saved, including after resetUserData clears the in-app review file.
        return inAppReviewPrefs.getLong("reviewedDate", 0);
    }

    private void clearInAppReview() {
        inAppReviewPrefs.edit().clear().apply();
    }

    //2FA
    public String getTwoFaFp() {
        try {
            // "N/A" means no value saved; the same value is returned if reading throws.
            return twoFactorPrefs.getString("TwoFactorAuthFP", "N/A");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return "N/A";

    }

    public String getTwoFaMpEnabled() {
        try {
            return twoFactorPrefs.getString("TwoFactorAuthMPEnabled", "N/A");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return "N/A";
    }

    public int getTwoFaAttemptCount() {
        return twoFactorPrefs.getInt("TwoFactorMPAttemptCount", 0);
    }

    public void saveTwoFaValue(String key, String value) {
        // Only the three listed keys are written; any other key is ignored without notice.
        switch (key) {
            case "TwoFactorAuthFP":
                twoFactorPrefs.edit().putString("TwoFactorAuthFP", value).apply();
                break;
            case "TwoFactorAuthMPEnabled":
                twoFactorPrefs.edit().putString("TwoFactorAuthMPEnabled", value).apply();
                break;
            case "TwoFactorAuthNONCE":
                twoFactorPrefs.edit().putString("TwoFactorAuthNONCE", value).apply();
                break;
        }
    }

    public void clearTwoFaKey(String key) {
        // Accepts a different set of keys from saveTwoFaValue: the attempt counter can be removed
        // here, while the nonce goes only through clearTwoFactorPrefs.
        switch (key) {
            case "TwoFactorAuthFP":
                twoFactorPrefs.edit().remove("TwoFactorAuthFP").apply();
                break;
            case "TwoFactorAuthMPEnabled":
                twoFactorPrefs.edit().remove("TwoFactorAuthMPEnabled").apply();
                break;
            case "TwoFactorMPAttemptCount":
                twoFactorPrefs.edit().remove("TwoFactorMPAttemptCount").apply();
                break;
        }
    }

    public void clearTwoFactorPrefs() {
        SharedPreferences.Editor editor = twoFactorPrefs.edit();
        editor.clear().apply();
    }

    public void saveSortOrder(String sortOrder) {
        try {
            SharedPreferences.Editor editor = sortOrderPrefs.edit();
            editor.putString("mwsort_order", sortOrder);
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public String getSortOrder() {
        // Returns "-1^a" when no sort order is saved or after clearSortOrder.
        return sortOrderPrefs.getString("mwsort_order", "-1^a");
    }

    public void clearSortOrder() {
        SharedPreferences.Editor editor = sortOrderPrefs.edit();
        editor.clear().apply();
    }

    public boolean isAnyPrefsNull() {
        // Checks only the listed handles; others such as twoFactorPrefs, commonPrefs, sqOffPrefs
        // and userDataMapPrefs are not part of the test.
        return cashScripPrefs == null ||
                searchCashPrefs == null ||
                newHeaderPrefs == null ||
                loginIdPrefs == null ||
                almeRioPrefs == null ||
                userProfileDetailsPrefs == null ||
                marketWatchPrefs == null ||
                gcmPrefs == null ||
                appGuidePrefs == null ||
                indicesInfoPrefs == null ||
                dashIndicesPrefs == null ||
                dashDerivativePrefs == null ||
                dashCurrencyPrefs == null ||
                indicesFeedPrefs == null ||
                derivativeFeedPrefs == null ||
                currencyFeedPrefs == null ||
                portfolioListPrefs == null ||
                viewTypePrefs == null ||
                previousUserPrefs == null ||
                lastVisitedMwPrefs == null ||
                sortOrderPrefs == null ||
                fontSizePrefs == null ||
                recentSchemesPrefs == null ||
                lastVisitedMmPrefs == null ||
                priceAlertPrefs == null ||
                eqPortfolioSortPrefs == null ||
                appVersionTextPrefs == null ||
                appWidgetPrefs == null ||
                dashCommodityPrefs == null ||
                commodityFeedPrefs == null ||
                searchChartPrefs == null ||
                competitorAppsPrefs == null ||
                notificationShortcutPrefs == null ||
                ordersPrefs == null;
    }

    public void saveAppVersionPair(Pair<String, String> appVersionPair) {
        SharedPreferences.Editor editor = appVersionTextPrefs.edit();
        // Stored as "first|second"; for example ("5.1", "beta") becomes "5.1|beta".
        editor.putString("AppVersiom", appVersionPair.first + "|" + appVersionPair.second);
        editor.apply();
    }

    public Pair<String, String> getAppVersionPair() {
        Pair<String, String> pair = new Pair<>("", "");
        String appVersionText = appVersionTextPrefs.getString("AppVersiom", "");
        if (!TextUtils.isEmpty(appVersionText)) {
            // The pipe is escaped because split takes a regular expression. Text written by
            // saveAppVersionPair always contains it, so both parts exist; missing text yields ("",
            // "").
            String[] splits = appVersionText.split("\\|");
            pair = new Pair<>(splits[0], splits[1]);
        }
        return pair;
    }

    public void clearAppVersionText() {
        appVersionTextPrefs.edit().clear().apply();
    }

    public void saveLastMarketWatch(String lastActivity, int mwIndex) {
        // A blank name is stored as "" with index -1, the same pair getLastMarketWatch reports
        // when nothing is saved.
        if (lastActivity.trim().isEmpty()) {
            mwIndex = -1;
            lastActivity = "";
        }
        SharedPreferences.Editor editor = lastVisitedMwPrefs.edit();
        editor.putString("last_marketwatch", lastActivity);
        editor.putInt("mw_position", mwIndex);
        editor.apply();
    }

    public String getLastMarketWatch() {
        try {
            // Joins name and index with "||", for example a watch named "Main" at position 2 gives
            // "Main||2". On a read error the empty form "||-1" is returned.
            return lastVisitedMwPrefs.getString("last_marketwatch", "") + "||" + lastVisitedMwPrefs.getInt("mw_position", -1);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "||-1";
        }
    }

    public void clearLastMarketWatch() {
        lastVisitedMwPrefs.edit().clear().apply();
    }

    public void clearLastVisitedMm() {
        lastVisitedMmPrefs.edit().clear().apply();
    }

    public void saveLastVisitedMm(HashMap<String, HashMap<String, String>> map) {
        SharedPreferences.Editor editor = lastVisitedMmPrefs.edit();
        editor.putString("lastvisitedmm", new Gson().toJson(map));
        editor.apply();
    }

    public HashMap<String, HashMap<String, String>> getLastVisitedMm() {
        // Missing data gives an empty map; malformed JSON throws, since there is no try block.
        HashMap<String, HashMap<String, String>> map =
                new Gson().fromJson(lastVisitedMmPrefs.getString("lastvisitedmm", ""),
                        new TypeToken<HashMap<String, HashMap<String, String>>>() {
                        }.getType());
        if (map == null) {
            map = new HashMap<>(0);
        }
        return map;
    }

    public boolean isTermAccepted() {
        return sqOffPrefs.getBoolean("isTermAccepted",false);
    }

    public void setTermAccepted(boolean isAccept) {
        SharedPreferences.Editor editor = sqOffPrefs.edit();
        editor.putBoolean("isTermAccepted", isAccept);
        editor.apply();
    }

    private void clearSqOffTerms() {
        // Clears the whole square-off file, so the hideSquareOffTerms flag goes with the
        // acceptance flag.
        sqOffPrefs.edit().clear().apply();
    }


    //Font Size
    public void saveFontSize(int fontSize) {
        try {
            SharedPreferences.Editor editor = fontSizePrefs.edit();
            editor.putInt("fontSize", fontSize);
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public int getFontSize() {
        int fs = 0;
        try {
            // Returns 0 when nothing is saved or reading fails, the same value
            // resetDisplaySettings writes back.
            fs = fontSizePrefs.getInt("fontSize", 0);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return fs;
    }

    public void resetDisplaySettings() {
        // Resets both the stored display and interval preferences and the static refresh settings
        // UserSession holds in memory: auto mode, first interval, no offset, 120 seconds, and font
        // size 0.
        SharedPrefsGeneric.getInstance(context).clearDisplayPrefs();
        SharedPrefsGeneric.getInstance(context).clearIntervalPrefs();
        UserSession.autoRefreshMode = TimeInterval.AUTO_MODE.getValue();
        UserSession.refreshIntervalIndex = 0;
        UserSession.refreshIntervalOffset = 0;
        UserSession.refreshIntervalSeconds = 120;
        saveFontSize(0);
    }

    public int getEqHeaderId() {
        // Header 100 with sort flag 0 is the ordering reported when none was saved or after
        // clearEqPortfolioSort.
        return eqPortfolioSortPrefs.getInt("SHARED_PREFERENCES_EQ_PF_KEY_HEADER_ID", 100);
    }

    public int getEqSortFlag() {
        return eqPortfolioSortPrefs.getInt("SHARED_PREFERENCES_EQ_PF_KEY_SORT_FLAG", 0);
    }

    public void saveEqPortfolioSort(int headerId, int sortId) {
        SharedPreferences.Editor editor = eqPortfolioSortPrefs.edit();
        editor.putInt("SHARED_PREFERENCES_EQ_PF_KEY_HEADER_ID", headerId);
        editor.putInt("SHARED_PREFERENCES_EQ_PF_KEY_SORT_FLAG", sortId);
        editor.apply();
    }

    public void clearEqPortfolioSort() {
        eqPortfolioSortPrefs.edit().clear().apply();
    }

    public ArrayList<WidgetModel> getWidgetList() {
        Gson gson = new Gson();
        String storedData = appWidgetPrefs.getString("AppWidget", "");
        // Missing data gives an empty list. Malformed JSON throws, and so do the widget methods
        // that call this.
        ArrayList<WidgetModel> widgets = gson.fromJson(storedData, new TypeToken<ArrayList<WidgetModel>>() {
        }.getType());
        return widgets == null ? new ArrayList<>(0) : widgets;
    }

    public WidgetModel getWidgetById(int widgetId) {
        // Returns the first widget with a matching id, or null when there is none.
        ArrayList<WidgetModel> list = getWidgetList();
        if (list != null && list.size() > 0) {
            for (WidgetModel w : list) {
                if (w.widgetId == widgetId) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Updates the widget with the same id in place, or appends a new one, then rewrites the whole
     * list. serverTime is divided by 1000 before formatting; when it is 0 or less, an existing
     * updatedAt is kept and a new widget gets an empty date.
     */
    public void saveWidget(ArrayList<WidgetScripModel> widgetScripModelArrayList, String wName, int widId, boolean status) {
        SharedPreferences.Editor editor = appWidgetPrefs.edit();
        ArrayList<WidgetModel> list = getWidgetList();
        boolean isFound = false;
        for (WidgetModel w : list) {
            if (w.widgetId == widId) {
                isFound = true;
                w.widgetKey = wName;
                w.scrips = widgetScripModelArrayList;
                w.active = status;
                long dt = AppConfig.getInstance().serverTime;
                if (dt > 0) {
                    w.updatedAt = AppHelper2.getInstance().formatDate(dt / 1000, "dd-MM-yyyy HH:mm a");
                }
                break;
            }
        }
        if (!isFound) {
            long dt = AppConfig.getInstance().serverTime;
            String strDate = "";
            if (dt > 0) {
                strDate = AppHelper2.getInstance().formatDate(dt / 1000, "dd-MM-yyyy HH:mm a");
            }
            list.add(new WidgetModel(wName, widId, widgetScripModelArrayList, status, strDate));
        }
        editor.putString("AppWidget", new Gson().toJson(list));
        editor.apply();
    }

    /**
     * Finds the first widget whose name matches case-insensitively, empties its name and scrips
     * but keeps it in the list, saves, and returns its id. 0 means no widget matched or none are
     * stored.
     */
    public int clearWidgetByName(String widName) {
        Gson gson = new Gson();
        String storedData = appWidgetPrefs.getString("AppWidget", "");
        ArrayList<WidgetModel> widgets = gson.fromJson(storedData, new TypeToken<ArrayList<WidgetModel>>() {
        }.getType());
        if (widgets != null && widgets.size() > 0) {
            for (WidgetModel w : widgets) {
                if (w.widgetKey.equalsIgnoreCase(widName)) {
                    w.scrips = new ArrayList<>(0);
                    w.widgetKey = "";
                    SharedPreferences.Editor editor = appWidgetPrefs.edit();
                    editor.putString("AppWidget", gson.toJson(widgets));
                    editor.apply();
                    return w.widgetId;
                }
            }
        }
        return 0;
    }

    /**
     * Case-insensitive match; only the first match is renamed, and the list is written only when a
     * match is found.
     */
    public void renameWidget(String oldName, String newName) {
        ArrayList<WidgetModel> list = getWidgetList();
        for (WidgetModel w : list) {
            if (w.widgetKey.equalsIgnoreCase(oldName)) {
                w.widgetKey = newName;
                SharedPreferences.Editor editor = appWidgetPrefs.edit();
                editor.putString("AppWidget", new Gson().toJson(list));
                editor.apply();
                break;
            }
        }
    }

    /**
     * Edits the raw JSON map written by saveSearchCashCache, dropping the entry keyed by this
     * scrip. Missing or malformed JSON throws, is logged and leaves the file untouched. The
     * in-memory searchCashCache is not changed.
     */
    public void removeSearchCashEntry(String scrip) {
        try {
            SharedPreferences.Editor editor = searchCashPrefs.edit();
            String json = searchCashPrefs.getString("SearchCashScripInfo", "");
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.remove(scrip);
            editor.putString("SearchCashScripInfo", jsonObject.toString());
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * True when the widget with this id still has a name. clearWidgetByName blanks the name, so a
     * cleared widget reports false.
     */
    public boolean hasWidgetScrips(int widgetId) {
        boolean status = false;
        Gson gson = new Gson();
        String storedData = appWidgetPrefs.getString("AppWidget", "");
        ArrayList<WidgetModel> widgets = gson.fromJson(storedData, new TypeToken<ArrayList<WidgetModel>>() {
        }.getType());
        if (widgets != null && widgets.size() > 0) {
            for (WidgetModel w : widgets) {
                if (w.widgetId == widgetId && !w.widgetKey.isEmpty()) {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Case-insensitive check for any widget with this name.
     */
    public boolean hasWidgetNamed(String widName) {
        boolean status = false;
        Gson gson = new Gson();
        String storedData = appWidgetPrefs.getString("AppWidget", "");
        ArrayList<WidgetModel> widgets = gson.fromJson(storedData, new TypeToken<ArrayList<WidgetModel>>() {
        }.getType());
        if (widgets != null && widgets.size() > 0) {
            for (WidgetModel w : widgets) {
                if (w.widgetKey.equalsIgnoreCase(widName)) {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Returns how many widgets remain, which is the unchanged count when the id is absent, or 0
     * when none were stored. The break right after remove stops the for-each before its iterator
     * would step past the modified list.
     */
    public int removeWidget(int widgetId) {
        Gson gson = new Gson();
        String storedData = appWidgetPrefs.getString("AppWidget", "");
        ArrayList<WidgetModel> widgets = gson.fromJson(storedData, new TypeToken<ArrayList<WidgetModel>>() {
        }.getType());
        if (widgets != null && widgets.size() > 0) {
            for (WidgetModel w : widgets) {
                if (w.widgetId == widgetId) {
                    widgets.remove(w);
                    SharedPreferences.Editor editor = appWidgetPrefs.edit();
                    editor.putString("AppWidget", gson.toJson(widgets));
                    editor.apply();
                    break;
                }
            }
            return widgets.size();
        }
        return 0;
    }

    /**
     * Unlike getWidgetList, this catches parse errors and returns an empty list. Ids come back in
     * stored order.
     */
    public ArrayList<Integer> getWidgetIds() {
        Gson gson = new Gson();
        String storedData = appWidgetPrefs.getString("AppWidget", "");
        Type type = new TypeToken<ArrayList<WidgetModel>>() {
        }.getType();
        if (TextUtils.isEmpty(storedData)) {
            return new ArrayList<>(0);
        }
        ArrayList<WidgetModel> widgets = null;
        try {
            widgets = gson.fromJson(storedData, type);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        if (widgets == null) {
            return new ArrayList<>(0);
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (WidgetModel w : widgets) {
            ids.add(w.widgetId);
        }
        return ids;
    }

    public boolean isWidgetActive() {
        return appWidgetPrefs.getBoolean("isWidgetActive", false);
    }

    public void setWidgetActive(boolean flag) {
        SharedPreferences.Editor editor = appWidgetPrefs.edit();
        editor.putBoolean("isWidgetActive", flag);
        editor.apply();
    }

    public boolean isOneTimeFbFlag() {
        return appWidgetPrefs.getBoolean("oneTimeFBAnalyticsFlag", false);
    }

    public void setOneTimeFbFlag(boolean flag) {
        SharedPreferences.Editor editor = appWidgetPrefs.edit();
        editor.putBoolean("oneTimeFBAnalyticsFlag", flag);
        editor.apply();
    }

    /**
     * Removes the list, opacity and theme and marks widgets inactive. The widget user, user id,
     * user flag, date and time flag and analytics flag stay.
     */
    public void clearWidgets() {
        setWidgetActive(false);
        SharedPreferences.Editor editor = appWidgetPrefs.edit();
        editor.remove("AppWidgetOpacity");
        editor.remove("AppWidgetTheme");
        editor.remove("AppWidget");
        editor.apply();
    }

    public boolean isWidgetUserFlag() {
        return appWidgetPrefs.getBoolean("userflag", false);
    }

    /**
     * Before the flag is stored, each active widget is emptied via clearWidgetByName and a delete
     * job carrying its id is queued. This runs whatever value status has.
     */
    public void setWidgetUserFlag(boolean status) {
        ArrayList<WidgetModel> widgetModelArrayList = getWidgetList();
        for (WidgetModel w : widgetModelArrayList) {
            if (w.active) {
                int widgetId = SharedPrefs.getInstance(context).clearWidgetByName(w.widgetKey);
                Intent intent = new Intent();
                intent.putExtra("appWidgetId", widgetId);
                intent.putExtra("action", "delete");
                WidgetUpdater.getInstance().enqueueWidgetJob(context, intent);
            }
        }
        SharedPreferences.Editor editor = appWidgetPrefs.edit();
        editor.putBoolean("userflag", status);
        editor.apply();
    }

    public boolean isDateTimeVisible() {
        return appWidgetPrefs.getBoolean("isDateTimeVisible", false);
    }

    public void setDateTimeVisible(boolean status) {
        SharedPreferences.Editor editor = appWidgetPrefs.edit();
        editor.putBoolean("isDateTimeVisible", status);
        editor.apply();
    }

    public int getWidgetOpacity() {
        // Returns 7 when no opacity is saved or after clearWidgets removes it.
        return appWidgetPrefs.getInt("AppWidgetOpacity", 7);
    }

    public void setWidgetOpacity(int opacity) {
        SharedPreferences.Editor editor = appWidgetPrefs.edit();
        editor.putInt("AppWidgetOpacity", opacity);
        editor.apply();
    }

    public int getWidgetTheme() {
        // Returns -1 when no theme is saved or after clearWidgets removes it.
        return appWidgetPrefs.getInt("AppWidgetTheme", -1);
    }

    public void setWidgetTheme(int theme) {
        SharedPreferences.Editor editor = appWidgetPrefs.edit();
        editor.putInt("AppWidgetTheme", theme);
        editor.apply();
    }

    public String getWidgetUser() {
        // Stored encrypted by saveWidgetUser. "0" means no user and is returned as is, and also
        // when decryption fails.
        try {
            String user = appWidgetPrefs.getString("AppWidgetUser", "0");
            if (user.equalsIgnoreCase("0")) return "0";
            else return AesGcmCipher.decryptToString(user);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return "0";
    }

    public long getWidgetUserId() {
        // Returns 1 when the key is missing or the value cannot be decrypted or parsed.
        try {
            String userId = appWidgetPrefs.getString("AppWidgetUserId", "1");
            if (userId.equals("1")) return 1;
            else return Long.parseLong(AesGcmCipher.decryptToString(userId));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return 1;
    }

    /**
     * When the name differs from the stored one, compared case-insensitively, active widgets are
     * cleared and delete jobs queued before the new user is saved. A userId of "N/A" is saved as
     * 0. Any other non-numeric id throws before anything is written. The user flag is always set
     * to true here.
     */
    public void saveWidgetUser(String user, String userId) {
        String oldUser = getWidgetUser();
        long lUserId = 0;
        if (!userId.equals("N/A")) {
            lUserId = Long.parseLong(userId);
        }
        if (!oldUser.equalsIgnoreCase(user)) {
            ArrayList<WidgetModel> widgetModelArrayList = getWidgetList();
            for (WidgetModel w : widgetModelArrayList) {
                if (w.active) {
                    int widgetId = SharedPrefs.getInstance(context).clearWidgetByName(w.widgetKey);
                    Intent intent = new Intent();
                    intent.putExtra("appWidgetId", widgetId);
                    intent.putExtra("action", "delete");
                    WidgetUpdater.getInstance().enqueueWidgetJob(context, intent);
                }
            }
        }
        SharedPreferences.Editor editor = appWidgetPrefs.edit();
        editor.putString("AppWidgetUser", AesGcmCipher.encryptToBase64(user.getBytes()));
        editor.putString("AppWidgetUserId", AesGcmCipher.encryptToBase64(String.valueOf(lUserId).getBytes()));
        editor.putBoolean("userflag", true);
        editor.apply();
    }

    /**
     * Writes the whole list for each widget with this id and writes nothing when no widget has it.
     * The updatedAt value follows the same serverTime rule as saveWidget.
     */
    public void updateWidgetScrips(ArrayList<WidgetScripModel> scrips, int widgetId) {
        ArrayList<WidgetModel> list = getWidgetList();
        for (WidgetModel w : list) {
            if (w.widgetId == widgetId) {
                w.scrips = scrips;
                long dt = AppConfig.getInstance().serverTime;
                if (dt > 0) {
                    w.updatedAt = AppHelper2.getInstance().formatDate(dt / 1000, "dd-MM-yyyy HH:mm a");
                }
                SharedPreferences.Editor editor = appWidgetPrefs.edit();
                editor.putString("AppWidget", new Gson().toJson(list));
                editor.apply();
            }
        }
    }

    public void savePortfolioList(ArrayList<PortfolioModel> list) {
        try {
            SharedPreferences.Editor editor = portfolioListPrefs.edit();
            editor.putString("portfolioList", new Gson().toJson(list));
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public ArrayList<PortfolioModel> getPortfolioList() {
        // A parse error leaves this empty list in place. Missing data makes Gson return null,
        // which replaces it, so callers can receive null.
        ArrayList<PortfolioModel> arrayList = new ArrayList<>();
        try {
            arrayList = new Gson().fromJson(portfolioListPrefs.getString("portfolioList", ""),
                    new TypeToken<ArrayList<PortfolioModel>>() {
                    }.getType());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return arrayList;
    }

    public void saveDashIndices(ArrayList<DashboardIndicesModel> list) {
        try {
            SharedPreferences.Editor editor = dashIndicesPrefs.edit();
            editor.putString("dashboard_indices", new Gson().toJson(list));
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Returns an empty list when nothing is saved, the parsed list otherwise, and null only when
     * parsing throws.
     */
    public ArrayList<DashboardIndicesModel> getDashIndices() {
        try {
            Gson gson = new Gson();
            String storedData = dashIndicesPrefs.getString("dashboard_indices", "N/A");
            if (storedData.equalsIgnoreCase("N/A")) {
                return new ArrayList<>();
            }
            Type type = new TypeToken<ArrayList<DashboardIndicesModel>>() {}.getType();
            if (storedData.equals("N/A")) {
                return new ArrayList<>();
            } else {
                return gson.fromJson(storedData, type);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    public void clearDashIndices() {
        dashIndicesPrefs.edit().clear().apply();
    }

    public void saveDashDerivative(ArrayList<DashboardIndicesModel> list) {
        try {
            SharedPreferences.Editor editor = dashDerivativePrefs.edit();
            // The key keeps this spelling; renaming it would leave data already saved under the
            // old key unread.
            editor.putString("dashboard_dersivative", new Gson().toJson(list));
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Same result rules as getDashIndices: an empty list when nothing is saved, null on a parse
     * error.
     */
    public ArrayList<DashboardIndicesModel> getDashDerivative() {
        try {
            Gson gson = new Gson();
            String storedData = dashDerivativePrefs.getString("dashboard_dersivative", "N/A");
            if (storedData.equalsIgnoreCase("N/A")) {
                return new ArrayList<>();
            }
            Type type = new TypeToken<ArrayList<DashboardIndicesModel>>() {
            }.getType();
            return gson.fromJson(storedData, type);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    public void clearDashDerivative() {
        dashDerivativePrefs.edit().clear().apply();
    }

    public void saveDashCurrency(ArrayList<DashboardIndicesModel> list) {
        try {
            SharedPreferences.Editor editor = dashCurrencyPrefs.edit();
            editor.putString("dashboard_currency", new Gson().toJson(list));
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Same result rules as getDashIndices: an empty list when nothing is saved, null on a parse
     * error.
     */
    public ArrayList<DashboardIndicesModel> getDashCurrency() {
        try {
            Gson gson = new Gson();
            String storedData = dashCurrencyPrefs.getString("dashboard_currency", "N/A");
            if (storedData.equalsIgnoreCase("N/A")) {
                return new ArrayList<>();
            }
            Type type = new TypeToken<ArrayList<DashboardIndicesModel>>() {
            }.getType();

            return gson.fromJson(storedData, type);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    public void clearDashCurrency() {
        dashCurrencyPrefs.edit().clear().apply();
    }

    public void saveDashCommodity(ArrayList<DashboardIndicesModel> list) {
        try {
            SharedPreferences.Editor editor = dashCommodityPrefs.edit();
            editor.putString("dashboard_commodity", new Gson().toJson(list));
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Same result rules as getDashIndices: an empty list when nothing is saved, null on a parse
     * error.
     */
    public ArrayList<DashboardIndicesModel> getDashCommodity() {
        try {
            Gson gson = new Gson();
            String storedData = dashCommodityPrefs.getString("dashboard_commodity", "N/A");
            if (storedData.equalsIgnoreCase("N/A")) {
                return new ArrayList<>();
            }
            Type type = new TypeToken<ArrayList<DashboardIndicesModel>>() {
            }.getType();

            return gson.fromJson(storedData, type);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    public void clearDashCommodity() {
        dashCommodityPrefs.edit().clear().apply();
    }

    public void saveIndicesFeed(ArrayList<MarketData> list) {
        try {
            SharedPreferences.Editor editor = indicesFeedPrefs.edit();
            editor.putString("indices_feed", new Gson().toJson(list));
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Unlike the dashboard getters, this returns null both when nothing is saved and when parsing
     * fails, so callers must check for null.
     */
    public ArrayList<MarketData> getIndicesFeed() {
        try {
            Gson gson = new Gson();
            String storedData = indicesFeedPrefs.getString("indices_feed", "N/A");
            if (storedData.equals("N/A")) {
                return null;
            } else {
                return gson.fromJson(storedData, new TypeToken<ArrayList<MarketData>>() {
                }.getType());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    public void clearIndicesFeed() {
        indicesFeedPrefs.edit().clear().apply();
    }

    public void saveDerivativeFeed(ArrayList<MarketData> list) {
        try {
            SharedPreferences.Editor editor = derivativeFeedPrefs.edit();
            editor.putString("derivative_feed", new Gson().toJson(list));
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Same rules as getIndicesFeed: null when nothing is saved or parsing fails.
     */
    public ArrayList<MarketData> getDerivativeFeed() {
        try {
            Gson gson = new Gson();
            String storedData = derivativeFeedPrefs.getString("derivative_feed", "N/A");
            if (storedData.equals("N/A")) {
                return null;
            } else {
                return gson.fromJson(storedData, new TypeToken<ArrayList<MarketData>>() {
                }.getType());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    public void clearDerivativeFeed() {
        derivativeFeedPrefs.edit().clear().apply();
    }

    public void saveCurrencyFeed(ArrayList<MarketData> list) {
        try {
            SharedPreferences.Editor editor = currencyFeedPrefs.edit();
            editor.putString("currency_feed", new Gson().toJson(list));
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Same rules as getIndicesFeed: null when nothing is saved or parsing fails.
     */
    public ArrayList<MarketData> getCurrencyFeed() {
        try {
            Gson gson = new Gson();
            String storedData = currencyFeedPrefs.getString("currency_feed", "N/A");
            if (storedData.equals("N/A")) {
                return null;
            } else {
                return gson.fromJson(storedData, new TypeToken<ArrayList<MarketData>>() {
                }.getType());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    public void clearCurrencyFeed() {
        currencyFeedPrefs.edit().clear().apply();
    }

    public void saveCommodityFeed(ArrayList<MarketData> list) {
        try {
            SharedPreferences.Editor editor = commodityFeedPrefs.edit();
            editor.putString("commodity_feed", new Gson().toJson(list));
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Same rules as getIndicesFeed: null when nothing is saved or parsing fails.
     */
    public ArrayList<MarketData> getCommodityFeed() {
        try {
            Gson gson = new Gson();
            String storedData = commodityFeedPrefs.getString("commodity_feed", "N/A");
            if (storedData.equals("N/A")) {
                return null;
            } else {
                return gson.fromJson(storedData, new TypeToken<ArrayList<MarketData>>() {
                }.getType());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    public void clearCommodityFeed() {
        commodityFeedPrefs.edit().clear().apply();
    }

    public void clearViewType() {
        viewTypePrefs.edit().clear().apply();
    }

    public void saveIndianIndicesViewType(ViewType viewType) {
        SharedPreferences.Editor editor = indianIndicesPrefs.edit();
        editor.putString("indianIndicesViewType", new Gson().toJson(viewType));
        editor.apply();
    }

    public ViewType getIndianIndicesViewType() {
        // LISTVIEW when nothing is saved; when parsing throws, null is returned instead.
        ViewType vType = null;
        try {
            vType = new Gson().fromJson(indianIndicesPrefs.getString("indianIndicesViewType", ""),
                    new TypeToken<ViewType>() {
                    }.getType());

            if (vType == null) return ViewType.LISTVIEW;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return vType;
    }


    public void saveSearchCashCache(HashMap<String, ArrayList<OrderInfo>> map) {
        // Writes only the file; the in-memory searchCashCache catches up on the next
        // getSearchCashCache.
        SharedPreferences.Editor editor = searchCashPrefs.edit();
        editor.putString("SearchCashScripInfo", new Gson().toJson(map));
        editor.apply();
    }

    public HashMap<String, ArrayList<OrderInfo>> getSearchCashCache() {
        // Replaces the field with a freshly parsed map on every call, so a map a caller got
        // earlier is a separate object. Malformed JSON throws, since nothing catches it.
        searchCashCache = new Gson().fromJson(searchCashPrefs.getString("SearchCashScripInfo", ""),
                new TypeToken<HashMap<String, ArrayList<OrderInfo>>>() {
                }.getType());
        if (searchCashCache == null) {
            searchCashCache = new HashMap<>();
        }
        return searchCashCache;
    }

    public void clearSearchCashCache() {
        SharedPreferences.Editor editor = searchCashPrefs.edit();

        // The field starts as an empty map and is reassigned only to non-null maps, so the file is
        // cleared on every call. Clearing the map in place also empties it for any caller still
        // holding it.
        if (searchCashCache != null) {
            searchCashCache.clear();
            editor.clear().apply();
        }
    }


    public void saveSearchChartCache(ArrayList<OrderRecord> list) {
        SharedPreferences.Editor editor = searchChartPrefs.edit();
        editor.putString("SearchChartScripInfo", new Gson().toJson(list));
        editor.apply();
    }

    public ArrayList<OrderRecord> getSearchChartCache() {
        // Same pattern as getSearchCashCache: a new list on each call, empty when nothing is
        // saved.
        searchChartCache = new Gson().fromJson(searchChartPrefs.getString("SearchChartScripInfo", ""),
                new TypeToken<ArrayList<OrderRecord>>() {
                }.getType());
        if (searchChartCache == null) {
            searchChartCache = new ArrayList<>();
        }
        return searchChartCache;
    }

    public void clearSearchChartCache() {
        SharedPreferences.Editor editor = searchChartPrefs.edit();

        // Same reasoning as clearSearchCashCache: the field is never null, so the file is always
        // cleared and the held list emptied in place.
        if (searchChartCache != null) {
            searchChartCache.clear();
            editor.clear().apply();
        }
    }

    public PortfolioDefaultViewModel getPortfolioDefaultView() {
        Gson gson = new Gson();
        // Null when never saved. The class is passed directly because the model has no generic
        // type to preserve.
        String storedData = portfolioDefaultPrefs.getString("PortfolioDefaultView", null);
        if (storedData != null) {
            return gson.fromJson(storedData, PortfolioDefaultViewModel.class);
        }
        return null;
    }

    public void savePortfolioDefaultView(PortfolioDefaultViewModel defaultViewModel) {
        SharedPreferences.Editor editor = portfolioDefaultPrefs.edit();
        editor.putString("PortfolioDefaultView", new Gson().toJson(defaultViewModel));
        editor.apply();
    }

    public void clearPortfolioDefault() {
        portfolioDefaultPrefs.edit().clear().apply();
    }

    //Movers
    public void clearMovers() {
        moversPrefs.edit().clear().apply();
    }

    //Option Padding
    public void saveOptionPadding(String padding) {
        // An empty padding is ignored, so this method cannot blank a stored value.
        if (!padding.isEmpty()) {
            SharedPreferences.Editor editor = commonPrefs.edit();
            editor.putString("OptionMisPlusRiskPadding", padding);
            editor.apply();
        }
    }

    public String getOptionPadding() {
        return commonPrefs.getString("OptionMisPlusRiskPadding", "");
    }


    public void clearRecentSchemes() {
        try {
            recentSchemesPrefs.edit().clear().apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void saveNotificationSetting(String rNotificationSetting) {
        LogHelper.logInfo("abc", "save notification setting data " + rNotificationSetting);
        // Applying the remove and then the put from the same editor leaves the new setting stored
        // under the key.
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.remove("rNotificationSetting");
        editor.apply();

        editor.putString("rNotificationSetting", rNotificationSetting);
        editor.apply();
    }

    public String getNotificationSetting() {
        return commonPrefs.getString("rNotificationSetting", "");
    }

    public void setPriceAlert(String scripInfo, boolean reset) {
        SharedPreferences.Editor editor = priceAlertPrefs.edit();
        // Each scrip string is its own boolean key in the price alert file; unknown scrips read as
        // false, and clearPriceAlerts drops all of them.
        editor.putBoolean(scripInfo, reset);
        editor.apply();
    }

    public boolean isPriceAlert(String scripInfo) {
        return priceAlertPrefs.getBoolean(scripInfo, false);
    }

    public void clearPriceAlerts() {
        priceAlertPrefs.edit().clear().apply();
    }

    public void saveLastVisitedPage(UserPrefsModel userPrefs) {
        SharedPreferences.Editor editor = lastVisitedPagePrefs.edit();
        editor.putString("lastVisitedPageDetails", new Gson().toJson(userPrefs));
        editor.apply();

    }

    public UserPrefsModel getLastVisitedPage() {
        Gson gson = new Gson();
        // Null when nothing was saved or after clearLastVisitedPage.
        String storedData = lastVisitedPagePrefs.getString("lastVisitedPageDetails", null);
        if (storedData != null) {
            return gson.fromJson(storedData, UserPrefsModel.class);
        }
        return null;
    }

    public void clearLastVisitedPage() {
        lastVisitedPagePrefs.edit().clear().apply();
    }

    public void clearNotificationShortcut() {
        SharedPreferences.Editor editor = notificationShortcutPrefs.edit();
        editor.clear().apply();
    }

    public boolean isCloseNotification() {
        return notificationShortcutPrefs.getBoolean("isCloseNotification", false);
    }

    public void setCloseNotification(boolean flag) {
        SharedPreferences.Editor editor = notificationShortcutPrefs.edit();
        editor.putBoolean("isCloseNotification", flag);
        editor.apply();
    }

    public void setOtpWrongCount(int otpWrongCount) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        // Kept in the common file, which resetUserData does not clear; resetLoginAttempts sets it
        // back to 0.
        editor.putInt("TWOFA_OTP_WRONG", otpWrongCount);
        editor.apply();
    }

    public int getOtpWrongCount() {
        return commonPrefs.getInt("TWOFA_OTP_WRONG", 0);
    }

    public void setOrdersPref(boolean flag) {
        SharedPreferences.Editor editor = ordersPrefs.edit();
        editor.putBoolean("orders_pref", flag);
        editor.apply();
    }

    public void clearOrdersPref() {
        SharedPreferences.Editor editor = ordersPrefs.edit();
        // Also sets AppHelper2.isFirstLaunch to false in memory, alongside clearing the file.
        AppHelper2.getInstance().isFirstLaunch = false;
        editor.clear().apply();
    }

    public Boolean getOrdersPref() {
        return ordersPrefs.getBoolean("orders_pref", false);
    }

    public void setEarlyPayInDnd(boolean isInDnd) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putBoolean("earlyPayInDND", isInDnd);
        editor.apply();
    }

    public boolean isEarlyPayInDnd() {
        return commonPrefs.getBoolean("earlyPayInDND", false);
    }

    public void saveResearchFilter(int filter) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putInt("skResearchFilter", filter);
        editor.apply();
    }

    public int getResearchFilter() {
        return commonPrefs.getInt("skResearchFilter", 0);
    }

    public void saveSkScrips(String skScrips) {
        // Same remove-then-put sequence on one editor as saveNotificationSetting; the new value
        // ends up stored.
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.remove("skScrips");
        editor.apply();
        editor.putString("skScrips", skScrips);
        editor.apply();
    }

    public String getSkScrips() {
        return commonPrefs.getString("skScrips", "");
    }

    // Stores two byte values under a key as "first:second"
    public void saveByteFlags(String key, byte f1, byte f2) {
        SharedPreferences.Editor editor = reportSortPrefs.edit();
        String s = f1 + ":" + f2;
        editor.putString(key, s);
        editor.apply();
    }

    public byte[] getByteFlags(String key) {
        // Returns null when the key is unset; otherwise both halves are parsed, so "3:-1" gives
        // {3, -1}. The "-1" marker cannot clash with saved text, which always contains a colon.
        String s = reportSortPrefs.getString(key, "-1");
        if (s.equals("-1")) {
            return null;
        } else {
            String[] sf = s.split(":");
            byte f1 = Byte.parseByte(sf[0]);
            byte f2 = Byte.parseByte(sf[1]);
            return new byte[]{f1, f2};
        }
    }

    public void clearReportSort() {
        reportSortPrefs.edit().clear().apply();
    }

    public boolean isOrderAck() {
        // Defaults to true when unset; presetSettings writes that same true when the key is
        // missing.
        return orderAckPrefs.getBoolean("orderAck", true);
    }

    public void setOrderAck(boolean ack) {
        SharedPreferences.Editor editor = orderAckPrefs.edit();
        editor.putBoolean("orderAck", ack);
        editor.apply();
    }

    private void clearOrderAck() {
        orderAckPrefs.edit().clear().apply();
    }

    public JSONObject getEzyWatchlist(Context context) {
        // Uses the context argument, not the stored field. With no saved setting, the default JSON
        // built by OptionChainManager is returned but not saved. Any failure yields an empty
        // JSONObject, so the result is never null.
        JSONObject jsonObject = null;
        try {
            String savedSetting = commonPrefs.getString("ezyWatchlistSetting", "");
            if (savedSetting.isEmpty()) {
                jsonObject = new JSONObject(OptionChainManager.getInstance().buildOptionChainJson(context, null));
            } else {
                jsonObject = new JSONObject(savedSetting);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    public void saveEzyWatchlist(String setting) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putString("ezyWatchlistSetting", setting);
        editor.apply();
    }

    public String getRootInfo() {
        return commonPrefs.getString("rootInfo", "");
    }

    public void saveRootInfo(String text) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putString("rootInfo", text);
        editor.apply();
    }


    /**
     * Drops entries with exchange code 0 and saves the list even when nothing was removed. The
     * static counters keep the values computed during the read, before filtering.
     */
    public void removeInvalidMarketWatch() {
        ArrayList<ScripLimit> list = getMarketWatchList();
        Iterator<ScripLimit> iterator = list.iterator();
        while (iterator.hasNext()) {
            ScripLimit s = iterator.next();
            if (s.getExchangeCode() == 0) iterator.remove();
        }
        saveMarketWatchList(list);
    }


    public boolean isUserDataMapFlag() {
        try{
            return userDataMapPrefs.getBoolean("userdatamapflag", false);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return false;
    }

    public String getUserDataMapNew() {
        return userDataMapPrefs.getString("userdatamapnew", "");
    }

    public void saveUserDataMap(String response) {
        // If the old "userdatamap" key exists, it is only removed and the response is not stored
        // on this call. Otherwise the response replaces "userdatamapnew". The final commit writes
        // synchronously whatever is still pending on the editor.
        SharedPreferences.Editor editor = userDataMapPrefs.edit();
        if(userDataMapPrefs.contains("userdatamap")){
            editor.remove("userdatamap").apply();
        }else{
            editor.remove("userdatamapnew").apply();
            editor.putString("userdatamapnew", response);
        }
        editor.commit();
    }

    public void setUserDataMapFlag(boolean flag) {
        SharedPreferences.Editor editor = userDataMapPrefs.edit();
        editor.putBoolean("userdatamapflag", flag);
        editor.apply();
    }

    public void setTwoFaComplete(int type) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putInt("isTwoFaComplete", type);
        editor.apply();
    }

    public int getTwoFaComplete() {
        return commonPrefs.getInt("isTwoFaComplete", 0);
    }


    // Counts entries with an exchange code and entries without one, plus their total
    public void computeScripCounts(ArrayList<ScripLimit> list) {
        try {
                // The counters are zeroed first, so a null list leaves all three at 0.
                totalCount = 0;
                scripCount = 0;
                blankCount = 0;

                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getExchangeCode() != 0) {
                            scripCount++;
                        } else {
                            blankCount++;
                        }

                    }
                }

                // The counters are bytes, so totals past 127 wrap around; for example, 128 scrips
                // read as -128.
                totalCount = (byte) (scripCount+blankCount);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void clearWatchList() {
        // Removes only the list key; the last-viewed entries and indices flag in the same file
        // remain.
        marketWatchPrefs.edit().remove("marketWatchList").apply();
    }

    /** The scrips of the "LAST VIEWED" list, newest first; empty when none are saved. */
    public ArrayList<ScripLimit> getLastViewedList() {
        ArrayList<ScripLimit> list = null;
        try {
            list = new Gson().fromJson(marketWatchPrefs.getString("lastviewedlist", ""),
                    new TypeToken<ArrayList<ScripLimit>>() {
                    }.getType());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list == null ? new ArrayList<>() : list;
    }

    public void saveLastViewedList(ArrayList<ScripLimit> list) {
        SharedPreferences.Editor editor = marketWatchPrefs.edit();
        editor.putString("lastviewedlist", new Gson().toJson(list));
        editor.apply();
    }

    /** The selection state of the watch list and portfolio screens (app.dialog.AppState JSON). */
    public void saveAppState(String json) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putString("appState", json);
        editor.apply();
    }

    /** The two watch lists selected, as AppState.getSelectedWatchKey gives them. */
    public void saveSelectedWatchKey(String key) {
        SharedPreferences.Editor editor = lastVisitedMwPrefs.edit();
        editor.putString("selectedWatchKey", key);
        editor.apply();
    }

    /**
     * Common reader for header maps kept in the common file under a caller-chosen key; missing or
     * unreadable data gives an empty map.
     */
    private HashMap<String, ArrayList<MarketWatchHeaderModel>> getHeaderMap(String key) {
        HashMap<String, ArrayList<MarketWatchHeaderModel>> map = null;
        try {
            map = new Gson().fromJson(commonPrefs.getString(key, ""),
                    new TypeToken<HashMap<String, ArrayList<MarketWatchHeaderModel>>>() {
                    }.getType());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return map == null ? new HashMap<>() : map;
    }

    private void saveHeaderMap(String key, HashMap<String, ArrayList<MarketWatchHeaderModel>> map) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putString(key, new Gson().toJson(map));
        editor.apply();
    }

    /** Tabs chosen per market watch. */
    public HashMap<String, ArrayList<MarketWatchHeaderModel>> getTabsByWatchlist() {
        return getHeaderMap("tabsByWatchlist");
    }

    public void saveTabsByWatchlist(HashMap<String, ArrayList<MarketWatchHeaderModel>> map) {
        saveHeaderMap("tabsByWatchlist", map);
    }

    public String getExchangeNameJson() {
        return commonPrefs.getString("exchangeNameJson", "");
    }

    /** Id of the widget showing the market watch, 0 when none does. */
    public int getAppWidgetId(String name) {
        for (WidgetModel w : getWidgetList()) {
            // Widgets with a null name are skipped before the case-insensitive comparison.
            if (w.widgetKey != null && w.widgetKey.equalsIgnoreCase(name)) {
                return w.widgetId;
            }
        }
        return 0;
    }

    public boolean isWidgetUpdatePending() {
        return appWidgetPrefs.getBoolean("widgetUpdatePending", false);
    }

    public void setWidgetPending(boolean pending) {
        SharedPreferences.Editor editor = appWidgetPrefs.edit();
        editor.putBoolean("widgetUpdatePending", pending);
        editor.apply();
    }

    public boolean isLoggedIn() {
        // Both checks are needed: getWidgetUserId returns 1 for a missing key, and saveWidgetUser
        // stores 0 when the user id was "N/A".
        return appWidgetPrefs.contains("AppWidgetUserId") && getWidgetUserId() > 0;
    }

    /** Login id of the user before the current one ("N/A" for none). */
    public String getLastLoginUser() {
        // Reads the key saveLoginAs writes, so for a REGUSER this holds the guest mobile number,
        // not the login id.
        return previousUserPrefs.getString("login_id", "N/A");
    }

    public String getLastLoginDate() {
        return commonPrefs.getString("lastLoginDate", "");
    }

    public String getSessionToken() {
        // "N/A" means no session; hasStoredSession tests for exactly that string.
        return commonPrefs.getString("sessionToken", "N/A");
    }

    public void saveSessionToken(String token) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putString("sessionToken", token);
        editor.apply();
    }

    /** Banner state of the session: 1 once the full-screen banner was shown for it. */
    public int getSessionState() {
        return commonPrefs.getInt("sessionState", 0);
    }

    public void setSessionActive(boolean active) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        // Stored as 1 or 0, matching what getSessionState returns.
        editor.putInt("sessionState", active ? 1 : 0);
        editor.apply();
    }

    public boolean hasStoredSession() {
        return !"N/A".equals(getSessionToken());
    }

    /** Forgets the session token and state; the saved login id stays. */
    public void clearSession() {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.remove("sessionToken");
        editor.remove("sessionState");
        editor.apply();
    }

    /** Forgets the logged-in user's cached profile, second factor and session. */
    public void clearLoginData() {
        // Leaves the market watch list, display settings, widgets and previous-user record in
        // place; the reset triggered by handleUserSwitch covers far more files.
        clearSession();
        clearUserProfileCache();
        clearTwoFactorPrefs();
    }

    public void clearCache() {
        clearSearchCashCache();
        clearSearchChartCache();
    }

    /** Everything of the user: login data, caches, lists and widgets. */
    public void clearAllPrefs() {
        // The stored trading profile and login type in the profile file and the previous-user
        // record are not cleared here.
        clearLoginData();
        clearCache();
        clearWatchList();
        clearWidgets();
    }

    public boolean needsReset() {
        // True when a previous user is recorded and differs from the saved login id. For a REGUSER
        // the recorded value is the guest mobile number, so that number is what gets compared with
        // the login id.
        return !"N/A".equals(getLastLoginUser()) && !getLastLoginUser().equals(getLoginId());
    }

    public void resetLoginAttempts() {
        // Resets both counters: the stored second-factor attempt count and the OTP wrong count in
        // the common file.
        clearTwoFaKey("TwoFactorMPAttemptCount");
        setOtpWrongCount(0);
    }

    public void saveUserSettings(String settings) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putString("userSettings", settings);
        editor.apply();
    }

    public void saveInstaMfId(String id) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putString("instaMfId", id);
        editor.apply();
    }

    /** Keys held in the user profile file. */
    public Set<String> getKeys() {
        return userProfileDetailsPrefs.getAll().keySet();
    }

    public boolean isShortcutNotificationDisabled() {
        return notificationShortcutPrefs.getBoolean("shortcutDisabled", false);
    }

    public void setShortcutNotificationDisabled(boolean disabled) {
        SharedPreferences.Editor editor = notificationShortcutPrefs.edit();
        editor.putBoolean("shortcutDisabled", disabled);
        editor.apply();
    }

    public void setHideSquareOffTerms(boolean hide) {
        // Lives in the square-off file, so clearSqOffTerms resets it along with the acceptance
        // flag.
        SharedPreferences.Editor editor = sqOffPrefs.edit();
        editor.putBoolean("hideSquareOffTerms", hide);
        editor.apply();
    }

    public void setWebSocketEnabled(boolean enabled) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putBoolean("webSocketEnabled", enabled);
        editor.apply();
    }

    public void setPostLoginStage(int stage) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putInt("postLoginStage", stage);
        editor.apply();
    }

    /** POA/DDPI given: the login's EDIS_POA is other than "E" (each delivery sell authorised through eDIS). */
    public boolean hasPoa() {
        return !UserSession.getInstance().edisEnabled;
    }

    public int getLiveFeedId() {
        return commonPrefs.getInt("liveFeedId", -1);
    }

    public String getDefaultScreen() {
        // Opens a separate "CLEAR_DEFAULT_VIEW" file on each call instead of a handle from the
        // constructor; returns "0" when unset.
        return context.getSharedPreferences("CLEAR_DEFAULT_VIEW", Context.MODE_PRIVATE).getString("defaultScreen", "0");
    }

    public boolean getBoolean(String key) {
        // Uses the same key space as named flags in the common file, such as earlyPayInDND, so a
        // matching key reads or overwrites those values.
        return commonPrefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public String getString(String key) {
        return commonPrefs.getString(key, "");
    }

    /** True on the first start of this install (no login id saved yet). */
    public boolean isFreshInstall() {
        return "N/A".equals(getLoginId());
    }

    public boolean isLegacyPrefs() {
        // True when a login id exists but syncPreferences has never written prefsVersion. The
        // common file is not cleared by user resets, so the marker survives them.
        return loginIdPrefs.contains("login_id") && !commonPrefs.contains("prefsVersion");
    }

    /** Marks the preferences as in the current layout. */
    public void syncPreferences() {
        SharedPreferences.Editor editor = commonPrefs.edit();
        editor.putInt("prefsVersion", 1);
        editor.apply();
    }

    /** Restores the session state from the saved login: the user's cached profile is reloaded. */
    public void restoreSession() {
        loadAlmeRio();
        loadLoginAs();
    }

    /** Defaults written on the first start. */
    public void presetFlags() {
        // Writes only when the key is absent, so an existing choice is never overwritten. The
        // written false matches the getter's default; the visible change is that the key now
        // exists.
        if (!appWidgetPrefs.contains("isDateTimeVisible")) {
            setDateTimeVisible(false);
        }
    }

    public void presetSettings() {
        // Writes only when the key is absent, and the written true matches isOrderAck's default.
        if (!orderAckPrefs.contains("orderAck")) {
            setOrderAck(true);
        }
    }

    public void presetWatchlists() {
        if (getMarketWatchList() == null) {
            saveMarketWatchList(new ArrayList<>());
        }
    }

    // Counters and start indices of the market watch screens.
    public static int changeCount, updateCount, globalRefreshCount, startIndex;
    public static int customWatchStart, watchlistStart;
}
