package app.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.auth.TwoFactorDialog;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.dashboard.DashboardFetchTask;
import app.dialog.TradeDialogs;
import app.dialogs.SessionValidator;
import app.evradex.Validate2FaTask;
import app.fenrovel.FenroVelSummaryFragment;
import app.reports.BulkAuthorizationFragment;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.ServiceUrls;
import app.util.ThemeManager;
import app.util.UserSession;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zenmera.androidsharemobile.Charts.Controller.ChartFullScreen;
import com.zenmera.androidsharemobile.Dashboard.Model.DashboardIndicesModel;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.models.DetailQuoteScripType;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.models.Tab;
import com.zenmera.androidsharemobile.NewOrder.Controller.WebViewActivity;
import com.zenmera.androidsharemobile.Notifications.Controller.NotificationInfo;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.Utils.NotificationDrawerReceiver;
import com.zenmera.androidsharemobile.research.models.LongTermResearchModel;
import com.zenmera.genericmodule.Utils.Exchanges;
import orders.WebSocketHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import quote2.MarketData;
import quote2.ScripLimit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;

/**
 * The session, navigation and trading helpers the screens share, on top of AppConfig's state,
 * formatting and UI helpers (the one object behind both getInstance() calls).
 */
public class AppHelper2 extends AppConfig {
    private static AppHelper2 instance;

    protected AppHelper2() {
    }

    public static synchronized AppHelper2 getInstance() {
        if (instance == null) {
            instance = new AppHelper2();
        }
        return instance;
    }

    /** The answer of a session check. */
    public interface SessionCallback {
        default void onSuccess2() {
        }

        default void onFailure() {
        }
    }

    /**
     * Runs the callback once the session is usable for a trading action. While the session timer
     * (SessionValidator) runs, onSuccess2 follows at once. Otherwise the second-factor dialog asks
     * the user again on the screen in front and reports to the callback itself; with no screen in
     * front, onFailure follows.
     */
    public void validateSessionWithTwoFa(LoadingMode mode, int requestMode, int flowType, boolean show, SessionCallback callback) {
        if (!SessionValidator.getInstance().isExpired()) {
            isSessionActive = true;
            if (callback != null) {
                callback.onSuccess2();
            }
            return;
        }
        isSessionActive = false;
        FragmentActivity activity = currentActivity;
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        tradingMode = mode == LoadingMode.TRADING_USER;
        TwoFactorDialog dialog = TwoFactorDialog.getInstance();
        if (dialog.isAdded()) {
            if (callback != null) {
                twoFaWaiting.add(callback);
            }
            return;
        }
        twoFaWaiting.clear();
        if (callback != null) {
            twoFaWaiting.add(callback);
        }
        dialog.configure(mode == null ? LoadingMode.NONE : mode, twoFaRelay, requestMode, flowType, null);
        // Shown at once, so a second screen asking in the same moment finds it added and shows it no second time.
        if (show && !activity.getSupportFragmentManager().isStateSaved()) {
            dialog.showNow(activity.getSupportFragmentManager(), "twoFactor");
        }
    }

    /** The callbacks waiting for the second-factor dialog's answer. */
    private final ArrayList<SessionCallback> twoFaWaiting = new ArrayList<>();

    private final SessionCallback twoFaRelay = new SessionCallback() {
        @Override
        public void onSuccess2() {
            for (SessionCallback c : takeTwoFaWaiting()) {
                c.onSuccess2();
            }
        }

        @Override
        public void onFailure() {
            for (SessionCallback c : takeTwoFaWaiting()) {
                c.onFailure();
            }
        }
    };

    private List<SessionCallback> takeTwoFaWaiting() {
        ArrayList<SessionCallback> copy = new ArrayList<>(twoFaWaiting);
        twoFaWaiting.clear();
        return copy;
    }

    /** Restarts the session timer: the session counts as just validated. */
    public void resetSessionFlag() {
        SessionValidator.getInstance().startTimer();
    }

    /**
     * Exchange times come as epoch seconds, app times as epoch milliseconds; a value below 10^11
     * (in milliseconds that would be before March 1973) is taken as seconds.
     */
    private static long toMillisValue(long time) {
        return Math.abs(time) < 100_000_000_000L ? time * 1000L : time;
    }

    @Override
    public String formatDate(long time, String pattern) {
        return super.formatDate(toMillisValue(time), pattern);
    }

    @Override
    public String formatDate(long time, SimpleDateFormat format) {
        return super.formatDate(toMillisValue(time), format);
    }

    /** "5 min ago" style text for news and alerts: minutes, hours, then the date. */
    public String formatTimestamp(long time) {
        long millis = toMillisValue(time);
        long diff = System.currentTimeMillis() - millis;
        if (diff < 0) {
            return formatDate(millis, "dd MMM yyyy, HH:mm");
        }
        if (diff < 60_000L) {
            return "Just now";
        }
        if (diff < 3_600_000L) {
            return (diff / 60_000L) + " min ago";
        }
        if (diff < 86_400_000L) {
            return (diff / 3_600_000L) + " hr ago";
        }
        return formatDate(millis, "dd MMM yyyy");
    }

    /**
     * The date text re-written from one format to another, in each format's own time zone and locale
     * (AppConfig's pattern version uses the default zone); the text itself when it does not parse.
     */
    public String convertDateFormat(String date, SimpleDateFormat from, SimpleDateFormat to) {
        if (date == null) {
            return null;
        }
        try {
            Date parsed = from.parse(date.trim());
            return parsed == null ? date : to.format(parsed);
        } catch (ParseException ex) {
            return date;
        }
    }

    /** Milliseconds of the date text read in the format's own time zone, 0 when it does not parse. */
    public long parseDateToMillis(String date, SimpleDateFormat format) {
        if (date == null) {
            return 0;
        }
        try {
            Date parsed = format.parse(date.trim());
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException ex) {
            return 0;
        }
    }

    /** Epoch seconds of an expiry shown as dd-MMM-yyyy (or dd MMM yyyy). */
    public long parseExpiry(String expiry) {
        long s = parseDateToSeconds(expiry, "dd-MMM-yyyy");
        return s != 0 ? s : parseDateToSeconds(expiry, "dd MMM yyyy");
    }

    public Date toDate(long time) {
        return new Date(toMillisValue(time));
    }

    /** From 'threshold' on, the value in lakhs or crores ("12.34 L"); below it grouped with 2 decimals. */
    public String formatAmount(double value, double threshold) {
        return Math.abs(value) >= threshold ? formatTradedValue((float) value) : formatAmount(value, false, 2);
    }

    /** Each word with a capital first letter: "RELIANCE INDUSTRIES" -> "Reliance Industries". */
    public String toTitleCase(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String w : text.trim().toLowerCase(Locale.ENGLISH).split("\\s+")) {
            if (w.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    /** Research status codes as shown: "O" open, "C" closed, "T" target hit, "S" stop loss hit. */
    public String formatStatus(String status) {
        if (status == null) {
            return "";
        }
        switch (status.trim().toUpperCase(Locale.ENGLISH)) {
            case "O": return "Open";
            case "C": return "Closed";
            case "T": return "Target Hit";
            case "S": return "Stop Loss Hit";
            default: return toTitleCase(status);
        }
    }

    /** The base symbol of a scrip code: the text before the first '-', '_' or space. */
    public String getSemiSymbol(String scripCode) {
        if (scripCode == null) {
            return "";
        }
        String code = scripCode.trim();
        int cut = code.length();
        for (char c : new char[]{'-', '_', ' '}) {
            int i = code.indexOf(c);
            if (i > 0 && i < cut) {
                cut = i;
            }
        }
        return code.substring(0, cut).toUpperCase(Locale.ENGLISH);
    }

    /** "#RRGGBB" of a colour int (alpha dropped), for HTML. */
    public String toHexColor(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /** A response body the app can use: not empty and not one of the error sentinels. */
    public boolean isValidResponse(String response) {
        if (response == null) {
            return false;
        }
        String trimmed = response.trim();
        return !trimmed.isEmpty() && !trimmed.equals("connection_timeout") && !trimmed.equals("session_expired")
                && !trimmed.equals("aes_expired") && !trimmed.equalsIgnoreCase("error");
    }

    /** Whether the text parses as a JSON object or array. */
    public boolean isValidJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(text);
                return true;
            } catch (JSONException e2) {
                return false;
            }
        }
    }

    /** Inflates zlib-compressed data; null when it is not valid zlib data. */
    public byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            return inflater.finished() ? out.toByteArray() : null;
        } catch (DataFormatException ex) {
            return null;
        } finally {
            inflater.end();
        }
    }

    /** A cipher for RSA/ECB/PKCS1Padding with the key, for encrypting (true) or decrypting. */
    public Cipher getCipher(Key key, boolean encrypt) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
            return cipher;
        } catch (GeneralSecurityException ex) {
            return null;
        }
    }

    public String getAdvertisingId(Context context) {
        return advertisingId == null ? "" : advertisingId;
    }

    /** The mobile number of the logged-in user, "" before login. */
    public String getMobileNumber(Context context) {
        String mobile = UserSession.getInstance().getMobile();
        return mobile == null || "N/A".equals(mobile) ? "" : mobile;
    }

    public String getVersionCode() {
        try {
            Context context = appContext();
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception ex) {
            return "0";
        }
    }

    /** Builds without the debuggable flag (release builds). */
    public boolean isDebugDisabled() {
        Context context = appContext();
        return context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** The broker's DP ids: CDSL (the prefix of its 16-character client ids) and NSDL (the tree names none; a stand-in). */
    public static final String CDSL_DP_ID = "12036000", NSDL_DP_ID = "IN300000";

    /**
     * The 8-character DP id of a depository code of the session: "1" NSDL, "2" CDSL; "" for others.
     * The forms show it before the client id and tell CDSL accounts by its prefix.
     */
    public String getClientCodeForBranch(String dpId) {
        return "1".equals(dpId) ? NSDL_DP_ID : "2".equals(dpId) ? CDSL_DP_ID : "";
    }

    public int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** The window at the given fractions of the screen's width and height (0 keeps it wrapped). */
    public void setDialogSize(float widthFraction, float heightFraction, int unused, Window window, Context context) {
        if (window == null || context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        window.setLayout(widthFraction > 0 ? (int) (dm.widthPixels * widthFraction) : ViewGroup.LayoutParams.WRAP_CONTENT,
                heightFraction > 0 ? (int) (dm.heightPixels * heightFraction) : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Sizes the split-order dialog and returns the time it opened (for logSplitOrder). */
    public long splitOrderStartTime(int minDp, int maxDp, Window window, Context context) {
        setDialogWidth(minDp, maxDp, window, context);
        return System.currentTimeMillis();
    }

    /** The progress dialog theme of the current app theme (light or dark). */
    public int getProgressBarStyle() {
        return ThemeManager.currentTheme == 1 ? android.R.style.Theme_DeviceDefault_Dialog_Alert : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
    }

    /** Saves the chosen theme (0 light, 1 dark) and recreates the screen in it. */
    public void switchTheme(Activity activity, int theme) {
        if (activity != null) {
            ThemeManager.saveTheme(activity, theme);
            activity.recreate();
        }
    }

    /** Pie chart slice colours: one per segment of the portfolio. */
    public ArrayList<Integer> getChartColors(Context context) {
        ArrayList<Integer> colors = new ArrayList<>();
        for (String c : new String[]{"#1E88E5", "#43A047", "#FB8C00", "#8E24AA", "#E53935", "#00ACC1", "#FDD835", "#6D4C41"}) {
            colors.add(Color.parseColor(c));
        }
        return colors;
    }

    /** Exchange label colours: NSE family blue, BSE family orange, MCX/NCDEX purple. */
    public int getExchangeColor(int exchange, Context context) {
        switch (exchange) {
            case 1: case 11: case 12: case 13: return Color.parseColor("#1E88E5");
            case 2: case 21: case 22: case 23: return Color.parseColor("#FB8C00");
            case 3: case 4: case 32: case 33: case 42: return Color.parseColor("#8E24AA");
            default: return getChangeColor(context, 0);
        }
    }

    /** Shows the price text, coloured by its move from the previous price; with blink, the background flashes. */
    public void setPriceChangeColor(Context context, String text, double previous, double current, int precision, TextView view, boolean blink) {
        if (view == null || context == null) {
            return;
        }
        view.setText(text);
        int color = getChangeColor(context, current - previous);
        if (blink && current != previous) {
            view.setBackgroundColor(color);
            view.postDelayed(() -> view.setBackgroundColor(Color.TRANSPARENT), 300);
        } else {
            view.setTextColor(color);
        }
    }

    /** The value in its exchange's decimals (four where the exchange code ends in 3, the currency segments, else two). */
    public void setPriceChangeColor(Context context, double value, double previous, double current, int exchange, TextView view, boolean blink) {
        setPriceChangeColor(context, formatNumber(value, false, exchange % 10 == 3 ? 4 : 2), previous, current, exchange, view, blink);
    }

    /** The last price, coloured by its move from the previous last price (the range value is not shown). */
    public void updateLtpView(Context context, String text, double rangeValue, double ltp, double previousLtp, TextView view, boolean blink) {
        setPriceChangeColor(context, text, previousLtp, ltp, 2, view, blink);
    }

    /** After a scrip is added to a list: "<name> added". */
    public void showAddedMessage(String name, Context context) {
        showToast(context, name + " added", Toast.LENGTH_SHORT);
    }

    /** Shows the text as a toast for the duration given (Toast.LENGTH_SHORT 0, LENGTH_LONG 1); answers whether it was the long one. */
    public static boolean isTradeLocked(Context context, String message, int type) {
        if (context != null && message != null && !message.isEmpty()) {
            Toast.makeText(context, message, type == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
        return type == 1;
    }

    /** Whether the activity can still show UI. */
    public boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** True when no screen of the app is in front. */
    public boolean isAppInBackground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** The fragment shown in the manager's main container (the last added one that is visible). */
    public Fragment getCurrentFragment(FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) != null && list.get(i).isVisible()) { {
                return list.get(i);
            }
        }
            }
        return null;
    }

    /** The title of the screen in front, for analytics. */
    public String getCurrentPage() {
        return currentActivity != null && currentActivity.getTitle() != null ? currentActivity.getTitle().toString() : "";
    }

    public void setSectionTitle(String segment, Activity activity) {
        setSegment(segment, activity);
        setToolbarTitle(toTitleCase(segment), activity);
    }

    /** The account's status for the exchange segment ("1" active). */
    private static String segmentStatus(int exchange) {
        UserSession session = UserSession.getInstance();
        switch (exchange) {
            case 1: case 11: return session.nseStatus;
            case 2: case 21: return session.bseStatus;
            case 12: return session.nsefoStatus;
            case 22: return session.bsefoStatus;
            case 13: return session.nseCurrStatus;
            case 33: return session.mcxCurrStatus;
            case 23: return session.forexStatus;
            case 3: case 32: return session.mcxStatus;
            case 4: case 42: return session.ncdexStatus;
            case 5: return session.mfStatus;
            default: return "N/A";
        }
    }

    /** Whether the user's account is active on the exchange segment. */
    public boolean isSegmentEnabled(int exchange) {
        String st = segmentStatus(exchange);
        return "1".equals(st) || "A".equalsIgnoreCase(st) || "Y".equalsIgnoreCase(st);
    }

    /**
     * Why the scrip cannot be traded: null when it can, "FALSE" when the user is not a trading
     * user (the screen then says nothing), else the message to show.
     */
    public String checkTradeAllowed(Context context, int exchange, String scripCode) {
        if (UserSession.getInstance().loginType != UserSession.LoginType.TRADINGUSER) {
            return "FALSE";
        }
        if (!isSegmentEnabled(exchange)) {
            return "This segment is not active on your account.";
        }
        Short banned = scripCode == null ? null : banScrips.get(scripCode.toUpperCase(Locale.US));
        if (banned != null && banned == exchange) {
            return "Security is in BAN for Trade";
        }
        return null;
    }

    /**
     * Why the scrip cannot be traded (checkTradeAllowed): null when it can; for a user who is not
     * a trading user the open-account offer is shown and "FALSE" tells the caller to say nothing.
     */
    public String getTradableError(Context context, int exchange, String scripCode) {
        String error = checkTradeAllowed(context, exchange, scripCode);
        if ("FALSE".equals(error) && context instanceof Activity) {
            showOpenAccountDialog(context);
        }
        return error;
    }

    /** The title of the top gainers page of the segment. */
    public String getTopGainersOption(Context context, String segment) {
        return "Top Gainers - " + toTitleCase(segment == null ? "EQUITY" : segment);
    }

    /** Whether the scrip type has the tab; every tab when the type is unknown. */
    public boolean containsTab(String label, DetailQuoteScripType scripType) {
        if (scripType == null || scripType.tabs == null || scripType.tabs.isEmpty()) {
            return true;
        }
        for (Tab tab : scripType.tabs) {
            if (tab != null && tab.value != null && tab.value.equalsIgnoreCase(label)) {
                return true;
            }
        }
        return false;
    }

    private static final String[][] DEFAULT_TABS = {
            {"EQUITY", "DERIVATIVES", "MUTUAL FUNDS", "CURRENCY", "COMMODITY"},
            {"Overview", "Market Depth", "Gainers", "Losers", "Futures", "Option Chain", "Fundamentals", "Stocks", "Indices", "News", "Contract Info"},
            {"EQUITY", "DERIVATIVES", "COMMODITY", "CURRENCY"}};

    /**
     * The default tab list of a screen: 0 home segments, 1 detail quote (tabs the scrip type
     * lacks are unselected), 2 research segments, in this order.
     */
    public ArrayList<MarketWatchHeaderModel> getHeaderTabs(Context context, byte type, DetailQuoteScripType scripType) {
        ArrayList<MarketWatchHeaderModel> tabs = new ArrayList<>();
        String[] labels = DEFAULT_TABS[type >= 0 && type < DEFAULT_TABS.length ? type : 0];
        for (int i = 0; i < labels.length; i++) {
            MarketWatchHeaderModel tab = new MarketWatchHeaderModel();
            tab.label = labels[i];
            tab.position = i;
            tab.selected = type != 1 || containsTab(labels[i], scripType);
            tabs.add(tab);
        }
        return tabs;
    }

    /**
     * Saved watch lists of one kind: "CUSTOM" the user's own (exchange code 0), "EQ_DER" the
     * predefined equity and derivative ones (with "LAST VIEWED"), "COMM" the commodity ones, and
     * "TOTAL" all of them in the order the market watch lists them: EQ_DER, COMM, CUSTOM.
     */
    public ArrayList<ScripLimit> getScripsByType(String type, Context context) {
        if ("TOTAL".equals(type)) {
            ArrayList<ScripLimit> total = getScripsByType("EQ_DER", context);
            total.addAll(getScripsByType("COMM", context));
            total.addAll(getScripsByType("CUSTOM", context));
            return total;
        }
        ArrayList<ScripLimit> out = new ArrayList<>();
        ArrayList<ScripLimit> all = SharedPrefs.getInstance(context).getMarketWatchList();
        if (all == null) {
            return out;
        }
        for (ScripLimit s : all) {
            int ex = s.getExchangeCode();
            boolean commodity = ex == 3 || ex == 4 || ex == 32 || ex == 42;
            if (("CUSTOM".equals(type) && ex == 0) || ("COMM".equals(type) && commodity) || ("EQ_DER".equals(type) && ex != 0 && !commodity)) {
                out.add(s);
            }
        }
        return out;
    }

    /** The saved scrips, blank rows left out. */
    public ArrayList<ScripLimit> getFilteredPortfolio(Context context) {
        ArrayList<ScripLimit> out = new ArrayList<>();
        ArrayList<ScripLimit> all = SharedPrefs.getInstance(context).getMarketWatchList();
        if (all != null) {
            for (ScripLimit s : all) { {
                if (s.getExchangeCode() != 0) { { {
                    out.add(s);
                }
            }
        }
                }
            }
                }
        return out;
    }

    private final FloatingActionMenu[] fabMenus = new FloatingActionMenu[4];
    private final FloatingActionButton[] fabButtons = new FloatingActionButton[4];

    public void setPrimaryFab(FloatingActionButton button, FloatingActionMenu menu) {
        fabButtons[0] = button;
        fabMenus[0] = menu;
    }

    public void setSecondaryFab(FloatingActionButton button, FloatingActionMenu menu) {
        fabButtons[1] = button;
        fabMenus[1] = menu;
    }

    public void setTertiaryFab(FloatingActionButton button, FloatingActionMenu menu) {
        fabButtons[2] = button;
        fabMenus[2] = menu;
    }

    public void setQuaternaryFab(FloatingActionButton button, FloatingActionMenu menu) {
        fabButtons[3] = button;
        fabMenus[3] = menu;
    }

    public FloatingActionButton getFabPrimary() {
        return fabButtons[0];
    }

    public FloatingActionButton getFabSecondary() {
        return fabButtons[1];
    }

    public FloatingActionButton getFabTertiary() {
        return fabButtons[2];
    }

    public FloatingActionButton getFabQuaternary() {
        return fabButtons[3];
    }

    public FloatingActionMenu getMenuPrimary() {
        return fabMenus[0];
    }

    public FloatingActionMenu getMenuSecondary() {
        return fabMenus[1];
    }

    public FloatingActionMenu getMenuTertiary() {
        return fabMenus[2];
    }

    public FloatingActionMenu getMenuQuaternary() {
        return fabMenus[3];
    }

    /** Opens the fourth floating menu (the investment details) when the screen has one. */
    public void menuQuaternary(Context context) {
        if (fabMenus[3] != null) {
            fabMenus[3].open(true);
        }
    }

    /** Shows the home screen's fragment (by class name) in the main container. */
    public void openHomeTab(Activity activity, String fragmentClass, Object args, int index) {
        selectFooterTab(activity, index, true, false);
        if (activity instanceof FragmentActivity && fragmentClass != null) {
            try {
                Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().getFragmentFactory()
                        .instantiate(activity.getClassLoader(), fragmentClass);
                if (args instanceof Bundle) {
                    fragment.setArguments((Bundle) args);
                }
                showFragment((FragmentActivity) activity, fragmentClass, fragment, R.id.frame_container);
            } catch (RuntimeException ex) {
                ExceptionLogger.logException(ex);
            }
        }
    }

    /**
     * Opens the chart screen for the scrip: ChartFullScreen reads the exchange, the scrip code
     * under "code" (callers pass it second) and the name under "scripname".
     */
    public void openChartFullScreen(Activity activity, String exchange, String quantity, String scripCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ChartFullScreen.class);
        intent.putExtra("exchange", exchange);
        intent.putExtra("code", quantity);
        intent.putExtra("scripname", scripCode);
        activity.startActivity(intent);
    }

    /** Opens a social page in the browser. */
    public void openSocialLink(Context context, String url, String network) {
        if (context == null || url == null || url.isEmpty()) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ex) {
            showToast(context, "No app can open " + network, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Opens the page in the app's web view screen, titled. An owner that is a FinishListener
     * (eDIS authorisation) hears when the page is done: the screen reads it as "interFace".
     */
    public void openWebView(Activity activity, String title, String url, String postData, Object owner) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("postData", postData);
        if (owner instanceof WebViewActivity.FinishListener) {
            FinishRelay.listener = (WebViewActivity.FinishListener) owner;
            intent.putExtra("interFace", new FinishRelay());
        }
        activity.startActivity(intent);
    }

    /** What the intent carries for the owner, which stays in this process (it holds its screen). */
    private static final class FinishRelay implements WebViewActivity.FinishListener, Serializable {
        static WebViewActivity.FinishListener listener;

        @Override
        public void onFinished() {
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    /**
     * Shows the portfolio disclaimer over the portfolio (its disclaimer icon): the web dialog and
     * document of the MF portfolio's disclaimer (FenroVelSummaryFragment.showDisclaimer).
     */
    public void openPmsDocument(FragmentManager fm) {
        if (fm != null && !fm.isStateSaved()) {
            new FenroVelSummaryFragment().showDisclaimer(fm);
        }
    }

    /**
     * The URL a notification opens, with the customer id appended for the app's own pages;
     * opened in the browser unless only the URL is wanted.
     */
    public String openNotificationLink(NotificationInfo info, Context context, boolean inside, boolean urlOnly) {
        if (info == null) {
            return "";
        }
        String url = info.getWebUrl() == null ? "" : info.getWebUrl();
        String cust = UserSession.getInstance().customerId;
        if (!url.isEmpty() && cust != null && !"N/A".equals(cust)) {
            url = url + (url.contains("?") ? "&" : "?") + "custId=" + cust;
        }
        if (!urlOnly && context != null && !url.isEmpty()) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return url;
    }

    /** Opens what the pending notification (notificationInfo) points to. */
    public void openFromNotification(Context context) {
        if (notificationInfo != null && context != null) {
            Intent intent = notificationInfo.createIntent(context, notificationInfo.getWebUrl(), notificationInfo.openInsideApp, false);
            if (intent != null) {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            notificationInfo = null;
        }
    }

    /** Takes the notification a screen was started with ("Notification" extra) and opens it. */
    public void handleNotificationIntent(Activity activity) {
        if (activity != null && activity.getIntent() != null && activity.getIntent().hasExtra("Notification")) {
            notificationInfo = activity.getIntent().getParcelableExtra("Notification");
        }
        openFromNotification(activity);
    }

    /** Forgets the notification the app was opened from once it has been handled. */
    public void markNotificationHandled(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            activity.getIntent().removeExtra("Notification");
        }
    }

    /** The notification centre has loaded its list: the bell of the screen in front is drawn again. */
    public void updateBadge() {
        if (currentActivity != null) {
            currentActivity.invalidateOptionsMenu();
        }
    }

    /** The bell menu item, with the number of notifications not yet seen in the centre. */
    public void updateNotificationIcon(Activity activity, MenuItem item) {
        if (item == null || activity == null) {
            return;
        }
        String title = activity.getString(R.string.title_alert_and_notification);
        item.setTitle(unreadNotifications > 0 ? title + " (" + unreadNotifications + ")" : title);
    }

    /** The reqCode actions of the shortcut notification (NotificationDrawerReceiver) and their words. */
    private static final String[] SHORTCUT_ACTIONS = {"Search", "Holdings", "Market Watch", "Share", "Close"};

    /**
     * Posts the persistent shortcut notification (id 111111, which settings cancel) unless the
     * user switched it off: its actions reach NotificationDrawerReceiver with reqCode 1 search,
     * 2 DP holdings (DPSR), 3 market watch, 4 share the app, 5 close.
     */
    public void showShortcutNotification(Context context) {
        if (context == null || SharedPrefs.getInstance(context).isShortcutNotificationDisabled()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        String channel = "shortcuts";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(channel, "Shortcuts", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Quick links")
                .setOngoing(true);
        for (int reqCode = 1; reqCode <= SHORTCUT_ACTIONS.length; reqCode++) {
            // The receiver reads the action of every intent but boot's as a tap.
            Intent tap = new Intent(context, NotificationDrawerReceiver.class)
                    .setAction("shortcut" + reqCode).putExtra("reqCode", reqCode);
            builder.addAction(0, SHORTCUT_ACTIONS[reqCode - 1], PendingIntent.getBroadcast(context, reqCode, tap,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        SharedPrefs.getInstance(context).setCloseNotification(false);
        nm.notify(ALERT_NOTIFICATION_ID, builder.build());
    }

    /** The notification centre opens: its notifications count as seen; with refresh the bell is redrawn. */
    public void loadNotifications(Context context, boolean refresh) {
        unreadNotifications = 0;
        if (refresh) {
            updateBadge();
        }
    }

    /**
     * Loads the equity indices of the dashboard (the list the indices screen shows) and keeps
     * them, so the screen and the offline view find them; refresh loads them even when kept.
     */
    public void loadIndices(Context context, boolean refresh) {
        if (context == null) {
            return;
        }
        ArrayList<DashboardIndicesModel> kept = SharedPrefs.getInstance(context).getDashIndices();
        if (!refresh && kept != null && !kept.isEmpty()) {
            return;
        }
        String bin = String.valueOf(FeedBit.getBitValue(isNetworkAvailable ? FeedBit.DASHBOARD_INDICES : FeedBit.DASHBOARD_INDICES_OLD));
        LinkedHashMap<String, Object> extras = new LinkedHashMap<>();
        extras.put("req", ByteConverter.parseBinary(bin));
        extras.put("digits", bin.length());
        DashboardFetchTask task = new DashboardFetchTask(18, "EQUITY", context, extras);
        task.setListener(new DashboardFetchTask.DashboardFetchCallback() {
            @Override
            public void onFailure(String str) {
            }

            @Override
            public void onFeedReady(List<MarketData> list, String str) {
            }

            @Override
            public void onIndicesReady(ArrayList<DashboardIndicesModel> indices, String segment) {
                if (indices != null && !indices.isEmpty()) {
                    SharedPrefs.getInstance(context).saveDashIndices(indices);
                }
            }
        });
        task.startFetch("https://mobile.example/mobileapi/service/markets/home/indices/getHomeScreen");
    }

    /**
     * Sends the logoff (url, params, requestCode) in the background; whatever it answers, the order socket logs
     * out, the login is forgotten (session timers stop, the user becomes a skip-login user, saved profiles go)
     * and the login screen replaces the app's screens.
     */
    public void logout(Activity activity, String url, LinkedHashMap<String, Object> params, int requestCode) {
        isLoggingOut = true;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                new ApiClient().sendRequest(activity, url, requestCode, params, false, false, false);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            main.post(() -> {
                if (activity != null) {
                    WebSocketHandler.getInstance(activity).sendSessionLogout();
                }
                SessionValidator.getInstance().stopTimer();
                UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
                UserSession.getInstance().sessionKey = "N/A";
                isSessionActive = false;
                isLoggingOut = false;
                if (activity == null) {
                    return;
                }
                SharedPrefs.getInstance(activity).clearUserProfileCache();
                activity.startActivity(new Intent(activity, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                activity.finish();
            });
        }).start();
    }

    /** Sends the request in the background with the app's API client. */
    public void postRequest(Context context, String url, LinkedHashMap<String, Object> params, int serviceCode) {
        new Thread(() -> {
            try {
                new ApiClient().sendRequest(context, url, serviceCode, params, false, false, false);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }).start();
    }

    public void cleanUp() {
        hideProgress();
        pendingTitle = "";
        pendingUrl = "";
    }

    /** An error the user has to acknowledge. */
    public void showErrorDialog(Context context, String message, int type) {
        TradeDialogs.showSingleButtonAlert(context, "Alert", message);
    }

    /** Whether the research chart is open full screen. */
    public boolean isFullScreen;
    public void clearPendingState() {
        pendingRefresh = false;
        pendingTitle = "";
    }

    public void refreshState() {
        pendingRefresh = true;
    }

    public void checkSkipReminder() {
        loginStage = 0;
    }

    /**
     * The splash has validated the session and started the master download: the screen that follows
     * is the one its routing picks once the masters are loaded (SplashScreenActivity.onComplete2),
     * so nothing is started here. A start from a notification keeps it for that screen.
     */
    public void launchMainFlow(Activity activity, boolean fromNotification) {
        if (fromNotification && activity != null && activity.getIntent().hasExtra("Notification")) {
            notificationInfo = activity.getIntent().getParcelableExtra("Notification");
        }
    }

    /** Asks the server whether the saved session is still valid; the listener gets the answer. */
    public void callSessionValidateUrl(Validate2FaTask.ValidationListener listener, Context context, long requestTime, FragmentManager fm) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("loginID", UserSession.getInstance().loginId);
        params.put("imie", getDeviceId(context));
        params.put("version", "am" + getVersionName());
        Validate2FaTask task = new Validate2FaTask(2, ServiceUrls.tertiaryServiceUrl, context, 2000, params, requestTime);
        task.setListener(listener);
        task.execute();
    }

    /**
     * Loads the user's settings (type 1 of the validation service: theme index, split-order
     * limit, e-mail, ...), which the task keeps; a screen that is a ValidationListener hears the
     * answer too.
     */
    public void fetchUserSettings(Activity activity) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("loginID", UserSession.getInstance().loginId);
        Validate2FaTask task = new Validate2FaTask(1, ServiceUrls.secondaryServiceUrl, activity, 1001, params, System.currentTimeMillis());
        task.setListener(activity instanceof Validate2FaTask.ValidationListener ? (Validate2FaTask.ValidationListener) activity
                : new Validate2FaTask.ValidationListener() {
            @Override
            public void onSettingsLoaded(String authToken, String nonce, short accessRights) {
            }

            @Override
            public void onValidated(String code, String errMsg, String accessToken, HashMap<String, Integer> masterVersions, String refreshtoken, String s,
                                    long time, long time2, int days, String accesDays, int enterprise, String enterpriseName, long fullAccessTime) {
            }

            @Override
            public void onError(short code) {
            }
        });
        task.execute();
    }

    /** Sends the device record (model, version, ip) with the login. */
    public void sendUserInfo(Activity activity) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("loginID", UserSession.getInstance().loginId);
        params.put("imie", getDeviceId(activity));
        params.put("model", getMobileModel());
        params.put("version", getVersionName());
        params.put("ip", getIpAddress());
        postRequest(activity, ServiceUrls.primaryServiceUrl, params, 1002);
    }

    /** Whether Google Play services can be used for push messages. */
    public boolean checkPlayServices(Activity activity) {
        return activity != null && GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /** KYC pending shows the KYC reminder. */
    public void checkKycStatus(Activity activity, boolean showReminder, boolean force) {
        isKycPending = !isKycCompleted();
        if (isKycPending && showReminder && activity != null) {
            TradeDialogs.showSingleButtonAlert(activity, "KYC", "Your KYC is pending. Please complete it to continue trading.");
        }
    }

    /** Sends the selected orders for bulk authorisation (EDIS). */
    public void submitBulkAuthorization(Activity activity) {
        if (activity instanceof FragmentActivity) {
            // The fragment reads the report it stands for from "spinnerValue".
            BulkAuthorizationFragment fragment = new BulkAuthorizationFragment();
            Bundle args = new Bundle();
            args.putString("spinnerValue", "EDIS Bulk Authorization Report");
            fragment.setArguments(args);
            showFragment((FragmentActivity) activity, BulkAuthorizationFragment.class.getName(),
                    fragment, R.id.frame_container);
        }
    }

    /** Writes the app's databases to the app's external files folder, for support. */
    public void exportDatabase(Context context) {
        if (context == null) {
            return;
        }
        File outDir = context.getExternalFilesDir(null);
        if (outDir == null) {
            return;
        }
        for (String name : context.databaseList()) {
            File src = context.getDatabasePath(name);
            try (FileInputStream in = new FileInputStream(src);
                 FileOutputStream out = new FileOutputStream(new File(outDir, name))) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException ex) {
                ExceptionLogger.logException(ex);
            }
        }
    }

    /** Remembers when a split order started and how many legs the limit gives. */
    public void logSplitOrder(long quantity, long splitLimit) {
        splitOrderStartTime = System.currentTimeMillis();
        LogHelper.logInfo("splitOrder", quantity + " / " + splitLimit);
    }

    /** The shortcut notification's id; settings cancel it by this number. */
    public int ALERT_NOTIFICATION_ID = 111111;
    public DisplayCutout displayCutout;
    /** Market open time of each exchange, in minutes of the day (bars are counted from it). */
    public HashMap<Exchanges, Integer> exchangeValues = defaultOpenMinutes();

    private static HashMap<Exchanges, Integer> defaultOpenMinutes() {
        HashMap<Exchanges, Integer> openMinutes = new HashMap<>();
        for (Exchanges e : new Exchanges[]{Exchanges.NC, Exchanges.NF, Exchanges.BC, Exchanges.BF}) {
            openMinutes.put(e, 9 * 60 + 15);
        }
        for (Exchanges e : new Exchanges[]{Exchanges.RN, Exchanges.RM, Exchanges.RB, Exchanges.MX, Exchanges.NX}) {
            openMinutes.put(e, 9 * 60);
        }
        return openMinutes;
    }

    public String inAppUpdateConfig = "";
    public boolean isBannerShown;
    public static boolean isForeground;
    public static boolean isKycPending;
    public boolean isLoggingOut;
    public static boolean isLogoutPending;
    public static boolean isMenuShown;
    public static boolean isNetworkAvailable = true;
    public static boolean isNewFeedEnabled;
    public boolean isOfflineMode;
    /** First start of the order screens after their preferences were cleared. */
    public boolean isFirstLaunch = true;
    public static boolean isScripNotAvail;
    public static boolean isSyncDone;
    public boolean isTimeoutEnabled = true;
    public static boolean isTradeLocked;
    public String lastLoginDate = "";
    public String lastPage = "";
    public String lastUserMessage = "";
    public int loginStage;
    /** How many scrips the "LAST VIEWED" list keeps. */
    public int maxLastViewed = 10;
    public NotificationInfo notificationInfo;
    public boolean openOrderBook;
    public boolean pendingRefresh;
    public CharSequence pendingTitle = "";
    public String pendingUrl = "";
    public short quoteScreenMode;
    public LongTermResearchModel researchModel;
    /** Most scrips a custom market watch may hold (from the user settings). */
    public int retryCount = 50;
    public int selectedTabIndex;
    public int sessionType;
    public int shortcutCount;
    /** Notifications received and not yet seen in the notification centre (the bell's count). */
    public int unreadNotifications;
    /** The NF/BF order quantity limit (the 2FA answer's SPLITORDERLIMIT); 0 when there is none. */
    public long splitOrderLimit;
    public String splitOrderProductId = "";
    public long splitOrderStartTime;
    public int sslRetryCount;
    /** Most orders one execution may hold (from the user settings). */
    public int themeIndex;
    public static boolean useNewFeedList;
}
