package app.codec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.util.AesGcmCipher;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.UserSession;
import broadcast.LocalBroadcastHelper;
import market.StatusRecord;

/**
 * App-wide state (server time, selected segment and tabs, report and square-off flags, download
 * names) and the helpers all screens share: progress and toasts, date and number formatting,
 * theme colours, dialog sizing and device details. AppHelper2 extends it with the session,
 * navigation and trading helpers; both getInstance() calls return the one AppHelper2 object, so
 * the state here is held once.
 */
public class AppConfig {

    /** Connect timeout of the app's HTTP connections, in milliseconds. */
    public static final int CONNECT_TIMEOUT = 30000;

    /**
     * Key with which user ids are encrypted before they go into the URLs of the app's web pages
     * (crypto.Encryptor). The app ships none; it is set from the configuration.
     */
    public static String encryptionKey = "";

    /** Segment names as the screens compare them. */
    public static final String[] SEGMENTS = {"EQUITY", "DERIVATIVES", "MUTUAL FUNDS", "CURRENCY", "COMMODITY"};

    private Dialog progressDialog;
    public String selectedSegment = "EQUITY";
    private int selectedTab = -1;
    private HashMap<String, String> exchangeStatusMap = new HashMap<>();
    private HashMap<String, String> marketStatusMap = new HashMap<>();
    private HashMap<String, String> exchangeSegments = new HashMap<>();
    private HashMap<String, String> orderMap = new HashMap<>();
    private String screenshotName;

    public static synchronized AppConfig getInstance() {
        return AppHelper2.getInstance();
    }

    /** A test on one item of a list, for filter. */
    public interface FilterPredicate<T> {
        boolean apply(T item);
    }

    public void showProgress(Context context, boolean cancelable) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        hideProgress();
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(context));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            progressDialog = dialog;
        } catch (RuntimeException ex) {
            progressDialog = null;
        }
    }

    public void showProgress(Context context, boolean cancelable, Object tag) {
        showProgress(context, cancelable);
    }

    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (RuntimeException ignored) {
        }
        progressDialog = null;
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void setLoading(Context context, boolean loading) {
        if (loading) {
            showProgress(context, false);
        } else {
            hideProgress();
        }
    }

    public void showToast(Context context, String message, int duration) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    public String formatDate(long millis, String pattern) {
        return formatDate(millis, new SimpleDateFormat(pattern, Locale.ENGLISH));
    }

    public String formatDate(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    public String formatDate(Long millis, String pattern) {
        return millis == null ? "" : formatDate(millis.longValue(), pattern);
    }

    /** "yyyy-MM-dd..." or "dd/MM/yyyy" text shown as dd-MMM-yyyy. */
    public String formatDate(String date) {
        if (date == null) {
            return null;
        }
        for (String from : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy"}) {
            // Strict, so a day-first text does not parse as year-first with its day as the year.
            SimpleDateFormat parser = new SimpleDateFormat(from, Locale.ENGLISH);
            parser.setLenient(false);
            try {
                return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(parser.parse(date.trim()));
            } catch (ParseException ex) {
                // not in this pattern: the next one is tried
            }
        }
        return date;
    }

    /** The date text re-written from one pattern to another; the text itself when it does not parse. */
    public String convertDateFormat(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return null;
        }
        try {
            Date d = new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date.trim());
            return d == null ? date : new SimpleDateFormat(toPattern, Locale.ENGLISH).format(d);
        } catch (ParseException | IllegalArgumentException ex) {
            return date;
        }
    }

    /** Milliseconds of the date text, 0 when it does not parse. */
    public long parseDateToMillis(String date, String pattern) {
        if (date == null) {
            return 0;
        }
        try {
            Date d = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date.trim());
            return d == null ? 0 : d.getTime();
        } catch (ParseException | IllegalArgumentException ex) {
            return 0;
        }
    }

    public long parseDateToSeconds(String date, String pattern) {
        return parseDateToMillis(date, pattern) / 1000L;
    }

    /** Whole days from today (server time when known) to the date; negative when it has passed. */
    public long daysUntil(String date, String pattern) {
        long target = parseDateToMillis(date, pattern);
        long now = serverTime > 0 ? serverTime : System.currentTimeMillis();
        return TimeUnit.MILLISECONDS.toDays(target - now);
    }

    /** Milliseconds from now to the date; 0 when it has passed or does not parse. */
    public long getTimeUntil(String date, String pattern) {
        long target = parseDateToMillis(date, pattern);
        return target == 0 ? 0 : Math.max(0, target - System.currentTimeMillis());
    }

    public short getDayOfMonth(String date, String pattern) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parseDateToMillis(date, pattern));
        return (short) c.get(Calendar.DAY_OF_MONTH);
    }

    /** Milliseconds of the date read with the first pattern, else with the second; 0 when neither fits. */
    public long parseDateTime(String date, String pattern, String fallbackPattern) {
        long millis = parseDateToMillis(date, pattern);
        return millis != 0 ? millis : parseDateToMillis(date, fallbackPattern);
    }

    /** Epoch seconds as text in the pattern. */
    public String formatEpoch(long seconds, String pattern) {
        return formatDate(seconds * 1000L, pattern);
    }

    public String formatDob(String dob) {
        return convertDateFormat(dob, "yyyy-MM-dd", "dd/MM/yyyy");
    }

    /** Forgets the offset to the server clock, so the device clock is used until the next response. */
    public void resetTimeOffset() {
        timeDiff = 0;
        serverTime = System.currentTimeMillis();
    }

    /** Indian digit grouping (12,34,567.89) with the given decimals, and a rupee sign when asked. */
    public String formatAmount(double value, boolean withSymbol, int decimals) {
        String text = formatIndian(value, decimals);
        return withSymbol ? "\u20B9" + text : text;
    }

    public String formatAmount(double value) {
        return formatAmount(value, false, 2);
    }

    /** Grouped like formatAmount; with showSign a leading '+' on positive values. */
    public String formatNumber(double value, boolean showSign, int decimals) {
        String text = formatIndian(value, decimals);
        return showSign && value > 0 ? "+" + text : text;
    }

    private static String formatIndian(double value, int decimals) {
        String plain = String.format(Locale.ENGLISH, "%." + Math.max(0, decimals) + "f", Math.abs(value));
        String whole = plain, fraction = "";
        int dot = plain.indexOf('.');
        if (dot >= 0) {
            whole = plain.substring(0, dot);
            fraction = plain.substring(dot);
        }
        StringBuilder sb = new StringBuilder();
        int len = whole.length();
        for (int i = 0; i < len; i++) {
            sb.append(whole.charAt(i));
            int left = len - i - 1;
            if (left > 0 && (left == 3 || (left > 3 && (left - 3) % 2 == 0))) {
                sb.append(',');
            }
        }
        return (value < 0 ? "-" : "") + sb + fraction;
    }

    /** Values of a lakh and more in lakhs ("L") and crores ("Cr"), smaller ones grouped. */
    public String formatTradedValue(float value) {
        double abs = Math.abs(value);
        if (abs >= 1_00_00_000) {
            return String.format(Locale.ENGLISH, "%.2f Cr", value / 1_00_00_000d);
        }
        if (abs >= 1_00_000) {
            return String.format(Locale.ENGLISH, "%.2f L", value / 1_00_000d);
        }
        return formatIndian(value, 2);
    }

    /** Bytes as B, KB, MB or GB. */
    public String formatDataSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double v = bytes;
        int u = -1;
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        return new DecimalFormat("0.##").format(v) + " " + units[u];
    }

    /** The text with its middle hidden: the first 'start' and last 'end' characters stay visible. */
    public String maskValue(String text, int start, int end) {
        if (text == null || text.length() <= start + end) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, start));
        for (int i = start; i < text.length() - end; i++) {
            sb.append('X');
        }
        return sb.append(text.substring(text.length() - end)).toString();
    }

    /** The name part of an e-mail address masked after its first two characters. */
    public String maskEmail(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        if (at <= 2) {
            return email;
        }
        return maskValue(email.substring(0, at), 2, 0) + email.substring(at);
    }

    /** The number a text holds, without its grouping commas ("1,23,456.50" -> "123456.50"), else null (so callers can fall back). */
    public String toNumericString(String text) {
        if (text == null) {
            return null;
        }
        String plain = text.trim().replace(",", "");
        try {
            Double.parseDouble(plain);
            return plain;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** A server value as the screens read it: a number without its grouping commas, any other text (a call status) as it is. */
    public String decode(String text) {
        String number = toNumericString(text);
        return number != null ? number : text;
    }

    public boolean isNumericPrefix(String text) {
        return text != null && !text.isEmpty() && Character.isDigit(text.charAt(0));
    }

    /** The colour a theme attribute (or a colour resource id) stands for in the context's theme. */
    public int getThemeColor(Context context, int attrOrColor) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(attrOrColor, tv, true)) {
            if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return tv.data;
            }
            if (tv.resourceId != 0) {
                return ContextCompat.getColor(context, tv.resourceId);
            }
        }
        try {
            return ContextCompat.getColor(context, attrOrColor);
        } catch (Resources.NotFoundException ex) {
            return Color.BLACK;
        }
    }

    public int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Green for a rise, red for a fall, the theme's text colour when unchanged. */
    public int getChangeColor(Context context, double change) {
        if (change > 0) {
            return ContextCompat.getColor(context, R.color.gainColor);
        }
        if (change < 0) {
            return ContextCompat.getColor(context, R.color.lossColor);
        }
        return ContextCompat.getColor(context, R.color.neutralColor);
    }

    /** Colours the view by the sign of current - previous. */
    public void applyChangeColor(Context context, TextView view, double previous, double current) {
        if (context != null && view != null) {
            view.setTextColor(getChangeColor(context, current - previous));
        }
    }

    public void applyChangeColor(Context context, TextView view, String previous, String current) {
        applyChangeColor(context, view, parse(previous), parse(current));
    }

    /** Colours the view by the sign of current - previous with the given fall, rise and flat colours (callers pass red first). */
    public void applyChangeColor(TextView view, double previous, double current, int fallColor, int riseColor, int flatColor) {
        if (view != null) {
            view.setTextColor(current > previous ? riseColor : current < previous ? fallColor : flatColor);
        }
    }

    private static double parse(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim().replace(",", "").replace("%", ""));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** Shows the value and colours it by its sign against the reference. */
    public void setColoredValue(Context context, TextView view, String reference, String value) {
        if (view == null) {
            return;
        }
        view.setText(value);
        applyChangeColor(context, view, reference, value);
    }

    /** Sort arrows: 0 unsorted, 1 ascending, 2 descending. */
    public int getSortIcon(byte state) {
        return state == 1 ? R.drawable.sort_ascending : state == 2 ? R.drawable.sort_descending : R.drawable.sort_neutral;
    }

    /** Keeps the app's own text sizes: the system font scale is set back to 1. */
    public void applyConfiguration(Context context, Configuration config) {
        if (context == null || config == null) {
            return;
        }
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            Resources res = context.getResources();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /** The dialog window as wide as the screen allows, between min and max dp. */
    public void setDialogWidth(int minDp, int maxDp, Window window, Context context) {
        if (window == null || context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = Math.max(dpToPx(context, minDp), Math.min(dpToPx(context, maxDp), (int) (dm.widthPixels * 0.9f)));
        // Callers run this from global-layout listeners; setting the same size again would lay the window out anew.
        if (window.getAttributes().width != width || window.getAttributes().height != WindowManager.LayoutParams.WRAP_CONTENT) {
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void applyDialogStyle(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setDialogWidth(320, 480, dialog.getWindow(), dialog.getContext());
        }
    }

    public void setMaxLength(EditText editText, int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void showTooltip(Context context, View anchor, String text, int gravity, int arrowGravity, int offset, TooltipCallback callback) {
        if (context == null || anchor == null) {
            return;
        }
        TooltipPopup popup = new TooltipPopup.Builder(context).anchorView(anchor).text(text).gravity(gravity).build();
        popup.show();
        if (callback != null) {
            callback.onTooltipToggle(popup, true);
        }
    }

    public void showTooltip(Context context, View anchor, String text, int gravity, int arrowGravity, int offset,
                            TooltipCallback callback, int backgroundRes, int textColorRes, int arrowColorRes, CharSequence content) {
        if (context == null || anchor == null) {
            return;
        }
        TooltipPopup popup = new TooltipPopup.Builder(context).anchorView(anchor).text(content != null ? content : text)
                .gravity(gravity).background(backgroundRes).textColor(ContextCompat.getColor(context, textColorRes)).build();
        popup.show();
        if (callback != null) {
            callback.onTooltipToggle(popup, true);
        }
    }

    /** The items the predicate accepts, in order. */
    public <T> ArrayList<T> filter(List<T> items, FilterPredicate<T> predicate) {
        ArrayList<T> out = new ArrayList<>();
        if (items != null) {
            for (T item : items) { {
                if (predicate.apply(item)) { { {
                    out.add(item);
                }
            }
        }
                }
            }
                }
        return out;
    }

    /** Moves the item at from to position to (drag and drop reordering). */
    public <T> void moveItem(int from, int to, List<T> items) {
        if (items == null || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) { {
                Collections.swap(items, i, i + 1);
            } }     } else {
            for (int i = from; i > to; i--) { {
                Collections.swap(items, i, i - 1);
            }
        }
            }
    }

    public String getVersionName() {
        try {
            Context c = appContext();
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception ex) {
            return "";
        }
    }

    protected Context appContext() {
        return MyApplication.getInstance();
    }

    /** The Android id of the device, the app's device identifier. */
    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getDeviceId() {
        return getDeviceId(appContext());
    }

    public String getMobileModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** "WIFI", "MOBILE" or "NONE". */
    public String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /** The device's first non-loopback IPv4 address, "" when there is none. */
    public String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) { {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) { { {
                        return addr.getHostAddress();
                    }
                }
            }
                    }
                }
                    }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** Bytes this app received and sent over mobile data since boot. */
    public long getMobileDataUsage(Context context) {
        long rx = TrafficStats.getMobileRxBytes(), tx = TrafficStats.getMobileTxBytes();
        return rx < 0 || tx < 0 ? 0 : rx + tx;
    }

    /** Bytes received and sent over all networks less mobile data: the Wi-Fi share. */
    public long getWifiDataUsage(Context context) {
        long total = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        return Math.max(0, total - getMobileDataUsage(context));
    }

    /** The id the app's requests carry: device id, user and time. */
    public String getRequestId(Context context) {
        return getDeviceId(context) + "-" + UserSession.getInstance().getUserId() + "-" + System.currentTimeMillis();
    }

    public String getSelectedSegment() {
        return selectedSegment;
    }

    public String getFirstSegment() {
        return SEGMENTS[0];
    }

    public static String getSegmentAt(int index) {
        return index >= 0 && index < SEGMENTS.length ? SEGMENTS[index] : SEGMENTS[0];
    }

    /** Makes the segment the selected one and keeps it for the next start. */
    public void setSegment(String segment, Context context) {
        if (segment == null) {
            return;
        }
        selectedSegment = segment;
        if (context != null) {
            context.getSharedPreferences("commonSharedPreference", Context.MODE_PRIVATE).edit()
                    .putString("selectedSegment", segment).apply();
        }
    }

    public void setToolbarTitle(String title, Activity activity) {
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    public void setSelectedTab(int tab) {
        selectedTab = tab;
    }

    /** Screens report the header menu they show; nothing reads it back, so it is not kept. */
    public void setSelectedMenu(int menu) {
    }

    /** Screens report the footer tab they show; nothing reads it back, so it is not kept. */
    public void setSelectedFooterTab(int tab) {
    }

    /** Home's pager page of segment 'tab' (SEGMENTS order), -1 when home shows no page for it. */
    public int getTabState(int tab) {
        int[] pages = {equityIndex, derivativesIndex, mutualFundIndex, currencyIndex, commodityIndex};
        return tab >= 0 && tab < pages.length ? pages[tab] : -1;
    }

    /**
     * Footer tab 'index' lit as the current one and the activity's header menu rebuilt; show false
     * leaves every tab plain. A page that the More sheet lists (moreItem) lights the More tab instead
     * (its item: selectMoreItem). The footer (MainFooterFragment) repaints on the local
     * "footer_action" broadcast.
     */
    public void selectFooterTab(Activity activity, int index, boolean show, boolean moreItem) {
        if (activity == null) {
            return;
        }
        activity.invalidateOptionsMenu();
        sendFooterAction(activity, new Intent().putExtra("change_color", show && moreItem ? 5 : index).putExtra("changeColorOnly", show));
    }

    /**
     * Marks item 'index' of the More sheet's equity ("eq5") or mutual-fund ("mf5") list as the
     * page shown; show false or clear marks none.
     */
    public void selectMoreItem(Activity activity, int index, boolean show, boolean clear, boolean mutualFund) {
        if (activity != null) {
            sendFooterAction(activity, new Intent().putExtra("setFooterDialogItem", show && !clear ? (mutualFund ? "mf" : "eq") + index : "eq99"));
        }
    }

    /** selectFooterTab for a caller that holds a Context: when it is an Activity, its footer tab is lit. */
    public void switchTab(Context context, int index, boolean show, boolean moreItem) {
        selectFooterTab(context instanceof Activity ? (Activity) context : null, index, show, moreItem);
    }

    private static void sendFooterAction(Context context, Intent intent) {
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent.setAction("footer_action"));
    }

    /** Starts the intent when it names a screen, and lights footer tab 'index' (show false: none). */
    public void openModule(Activity activity, Intent intent, int index, boolean show, boolean ignored) {
        selectFooterTab(activity, index, show, false);
        if (activity != null && intent != null && intent.getComponent() != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Shows the fragment in the container, reusing the one already added under the tag. Container 0
     * names the screen already standing under the tag (screens stack under their class names):
     * the back stack returns to it.
     */
    public void showFragment(FragmentActivity activity, String tag, Fragment fragment, int containerId) {
        if (activity == null) {
            return;
        }
        if (containerId == 0) {
            activity.getSupportFragmentManager().popBackStackImmediate(tag, 0);
            return;
        }
        Fragment existing = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (existing != null && !existing.isAdded()) {   // kept under the pages stacked over it: go back to it
            activity.getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, existing != null ? existing : fragment, tag)
                .commitAllowingStateLoss();
    }

    /** The drawer names the footer tab to show when the main screen comes back; nothing reads it, so it is not kept. */
    public void setPendingTab(int tab) {
    }

    /**
     * Marks tab 'position' of a tab strip (SmartTabLayout, PagerSlidingTabStrip: a scroll view
     * whose first child holds the tab views) as the selected one: its title bold, the others normal.
     */
    public void highlightSelectedTab(Context context, int position, HorizontalScrollView strip) {
        selectedTab = position;
        if (strip == null || strip.getChildCount() == 0 || !(strip.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == position);
            if (tab instanceof TextView) {
                ((TextView) tab).setTypeface(((TextView) tab).getTypeface(), i == position ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }

    public HashMap<String, String> getExchangeStatusMap() {
        return exchangeStatusMap;
    }

    public void setExchangeStatusMap(HashMap<String, String> map) {
        exchangeStatusMap = map == null ? new HashMap<>() : map;
    }

    public HashMap<String, String> getMarketStatusMap() {
        return marketStatusMap;
    }

    public void setMarketStatusMap(HashMap<String, String> map) {
        marketStatusMap = map == null ? new HashMap<>() : map;
    }

    public HashMap<String, String> getExchangeSegments() {
        return exchangeSegments;
    }

    public void setExchangeSegments(HashMap<String, String> map) {
        exchangeSegments = map == null ? new HashMap<>() : map;
    }

    public HashMap<String, String> getOrderMap() {
        return orderMap;
    }

    public void saveOrderMap(HashMap<String, String> map) {
        orderMap = map == null ? new HashMap<>() : map;
    }

    public boolean isLoggedIn() {
        UserSession s = UserSession.getInstance();
        return s.loginType != null && s.loginType != UserSession.LoginType.SKIPLOGIN
                && !"N/A".equals(s.sessionKey);
    }

    /** A trading user whose account status is active ("A"). */
    public boolean isAccountActive() {
        UserSession s = UserSession.getInstance();
        return isLoggedIn() && s.loginType == UserSession.LoginType.TRADINGUSER
                && !"N/A".equals(s.accountStatus) && s.accountStatus.trim().toUpperCase(Locale.ENGLISH).startsWith("A");
    }

    /** KYC done: the KYC registration agency status is verified (starts with "Y" or "V"). */
    public boolean isKycCompleted() {
        String k = UserSession.getInstance().kraStatus;
        return k != null && !"N/A".equals(k) && (k.toUpperCase(Locale.ENGLISH).startsWith("Y") || k.toUpperCase(Locale.ENGLISH).startsWith("V"));
    }

    /** The caller's address and today's date, as the order requests send them. */
    public static class DeviceInfo {
        public String ipAddress;
        public String currentDate;
    }

    public static DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.ipAddress = getInstance().getIpAddress();
        info.currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
        return info;
    }

    /** The channel the app's requests name: the Android mobile app. */
    public static String getChannelCode() {
        return String.valueOf(MobileAppType.MOBILE_AND.toValue());
    }

    /**
     * The search words that name a strike price: a number ("NIFTY 18000", "250.5"). A number that
     * starts a longer tail ("25 JAN 2024") is read by the search as a futures date instead, and a
     * month name ("NIFTY JAN") as a month expiry.
     */
    public static class KeywordSet {
        public boolean isBlocked(String text) {
            return text != null && text.trim().matches("\\d+(\\.\\d+)?");
        }
    }

    private static final KeywordSet EXPIRY_KEYWORDS = new KeywordSet();

    public static KeywordSet getResearchCategories() {
        return EXPIRY_KEYWORDS;
    }

    /** Marks the session active after a successful session check. */
    public void reset() {
        isSessionActive = true;
    }

    /**
     * Looks at every task result before the task branches on it: logs it and, for the
     * "session_expired" reply, shows the session-expired alert on the given (or current) activity.
     */
    public void handleResponse(Activity activity, String result, int requestCode) {
        LogHelper.logInfo("response", requestCode + ": " + result);
        if ("session_expired".equals(result)) {
            isSessionActive = false;
            Activity a = activity != null ? activity : currentActivity;
            if (a != null && !a.isFinishing()) {
                new TradeDialogs(a).showSessionExpired(a);
            }
        }
    }

    /** Requests in flight: nothing counts them, so it is 0 and the indices refresh never waits. */
    public int getPendingRequests() {
        return 0;
    }

    /** Loads the saved selections once per run; lastSyncTime records that it happened. */
    public void loadSettings(Context context) {
        if (context != null) {
            selectedSegment = context.getSharedPreferences("commonSharedPreference", Context.MODE_PRIVATE)
                    .getString("selectedSegment", selectedSegment);
        }
        lastSyncTime = System.currentTimeMillis();
    }

    /** Saves the selections loadSettings reads. */
    public void save() {
        Context c = appContext();
        if (c != null) {
            c.getSharedPreferences("commonSharedPreference", Context.MODE_PRIVATE).edit()
                    .putString("selectedSegment", selectedSegment).apply();
        }
    }

    /** Forgets the tab selection of the screen that is closing. */
    public void resetHeader() {
        selectedTab = -1;
    }

    public void clearOrderState() {
        orderMap.clear();
        orderBookRequested = false;
    }

    /** Drops the stored trading profile, so the next screen reloads it. */
    public void clearCachedProfile() {
        Context c = appContext();
        if (c != null) {
            SharedPrefs.getInstance(c).resetAlmeRio();
        }
    }

    /** A screen reports the dialog it shows; nothing reads it back, so it is not kept. */
    public void setCurrentDialog(Object dialog) {
    }

    private static SharedPreferences flags(Context context) {
        return context.getSharedPreferences("commonSharedPreference", Context.MODE_PRIVATE);
    }

    public void setLayoutPref(Context context, boolean grid) {
        if (context != null) {
            flags(context).edit().putBoolean("indicesGridLayout", grid).apply();
        }
    }

    public void setOrderInProgress(Context context, boolean inProgress) {
        if (context != null) {
            flags(context).edit().putBoolean("orderInProgress", inProgress).apply();
        }
    }

    public void setFeedbackGiven(Context context, boolean given) {
        if (context != null) {
            flags(context).edit().putBoolean("feedbackGiven", given).apply();
        }
    }

    public void setAppRated(Context context, boolean rated) {
        if (context != null) {
            flags(context).edit().putBoolean("appRated", rated).apply();
        }
    }

    /** The rate-us prompt is offered until the user has rated the app. */
    public boolean shouldShowRateUs(Context context) {
        return context != null && !flags(context).getBoolean("appRated", false);
    }

    public void setScreenshotName(String name) {
        screenshotName = name;
    }

    public String getScreenshotName() {
        return screenshotName;
    }

    /** "equity" -> "Equity": the category word as a scheme list label. */
    public String formatCategoryLabel(String category) {
        if (category == null || category.isEmpty()) {
            return "";
        }
        String t = category.trim().toLowerCase(Locale.ENGLISH);
        return Character.toUpperCase(t.charAt(0)) + t.substring(1);
    }

    /** The cached upload file's name in the app's files folder. */
    public String getCachedFileName() {
        return "upload_cache.dat";
    }

    /**
     * Copies a chosen document into the cached upload file, which a multipart request sends
     * (Aadhaar photo proof). ownerId names whose document it is in the log.
     */
    public void prepareAttachment(File source, String ownerId) {
        File target = new File(appContext().getFilesDir(), getCachedFileName());
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogHelper.logError("attachment", "copy failed for " + ownerId);
            target.delete();
            ExceptionLogger.logException(e);
        }
    }

    public String getPrimaryServicePath() {
        return "primary/";
    }

    public String getSecondaryServicePath() {
        return "secondary/";
    }

    public String getTertiaryServicePath() {
        return "tertiary/";
    }

    /** The login id a registered (non-trading) user signed in with. */
    public String getRegisteredUserId(Context context) {
        return SharedPrefs.getInstance(context).getLoginId();
    }

    /** A request tag unique enough to match a socket reply: the time in milliseconds. */
    public String getRequestTag() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The KYC web form's payload: customer and login id, encrypted and Base64 encoded. */
    public String getKycPayload() {
        UserSession s = UserSession.getInstance();
        String plain = "{\"custId\":\"" + s.customerId + "\",\"loginId\":\"" + s.loginId + "\"}";
        return AesGcmCipher.encryptToBase64(plain.getBytes(StandardCharsets.UTF_8));
    }

    /** The device id as stored, or a new random id when none was stored. */
    public String normalizeId(String storedId) {
        if (storedId == null || storedId.trim().isEmpty() || "N/A".equalsIgnoreCase(storedId.trim())) {
            return UUID.randomUUID().toString();
        }
        return storedId.trim();
    }

    /** The symbol as the scrip masters store it: upper case, single spaces. */
    public String normalizeSymbol(String symbol) {
        return symbol == null ? "" : symbol.trim().replaceAll("\\s+", " ").toUpperCase(Locale.US);
    }

    /** Decrypts a response payload with the app's AES key; null when it cannot be. */
    public byte[] decrypt(byte[] data) {
        try {
            return AesGcmCipher.decryptBytes(data);
        } catch (Exception ex) {
            return null;
        }
    }

    /** The text encrypted with the app's AES key, Base64 encoded, as the server takes ids. */
    public static String encrypt(String text) {
        return text == null ? "" : AesGcmCipher.encryptToBase64(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps the advertising id with the device record (common preferences). */
    public void updateAdvertisingId(Context context) {
        if (context != null && advertisingId != null) {
            flags(context).edit().putString("advertisingId", advertisingId).apply();
        }
    }

    /**
     * A file upload was refused its permission: nothing is uploading any more, and the web page
     * waiting on the MF web view's file chooser is told that no file comes.
     */
    public void onPermissionDenied() {
        hideProgress();
        if (MFWebViewActivity.filePathCallback != null) {
            MFWebViewActivity.filePathCallback.onReceiveValue(null);
            MFWebViewActivity.filePathCallback = null;
        }
    }

    /** Asks the user to log in: the local "openAccount" broadcast with keysOpenAccount=login. */
    public void showLogin(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("openAccount");
        intent.putExtra("keysOpenAccount", "login");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    public void showOpenAccountDialog(Context context) {
        TradeDialogs.showOpenAccountDialog(context);
    }

    /** Opens the demat account flow: the local "openAccount" broadcast with keysOpenAccount=openAccount. */
    public void openDematAccount(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("openAccount");
        intent.putExtra("keysOpenAccount", "openAccount");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /** Add money opens the fund transfer (the main screen's event 10); when it is switched off the user is told. */
    public void openAddMoney(Context context) {
        if (!fundTransferEnabled) {
            showFundTransferUnavailable(context);
            return;
        }
        if (OrderTicket.callback != null) {
            OrderTicket.callback.onOrderEvent((short) 10, new OrderTicket());
        }
    }

    public void showFundTransferUnavailable(Context context) {
        TradeDialogs.showSingleButtonAlert(context, "Fund Transfer", "Fund transfer is not available right now. Please try later.");
    }

    public static String EXPECTED_AUTH_TOKEN = "";
    public static String SIGNATURE_KEY = "";
    public static boolean actionModeActive;
    public FragmentActivity activity;
    public String advertisingId = "";
    public String appRatingData = "";
    /** Ban-to-trade symbols and their exchange codes. */
    public HashMap<String, Short> banScrips = new HashMap<>();
    public boolean blockPushMessages;
    public static int bsmServerVersion;
    public String buildNumber = "";
    public ArrayList<StringPair> cancelReasons = new ArrayList<>();
    public String channelName = "MOBILE";
    public static boolean closeAfterSqOff;
    public static long nfExpiryCutoff, bfExpiryCutoff, commodityExpiryCutoff, currencyExpiryCutoff;
    public static boolean equityFlag, derivativesFlag, currencyFlag, commodityFlag;
    public int equityIndex = -1, derivativesIndex = -1, currencyIndex = -1, commodityIndex = -1, mutualFundIndex = -1;
    /** The report each segment's tab reopens with; none until one is picked, so the tab opens its first report (Order Book). */
    public static String equityReportType, derivativesReportType, currencyReportType, commodityReportType, mutualFundReportType = "Order Report";
    public static boolean equitySquareOffDisabled, derivativeSquareOffDisabled, currencySquareOffDisabled, commoditySquareOffDisabled;
    public static String headerTitle = "", reportTitle = "", equityTitle = "", derivativesTitle = "", currencyTitle = "";
    /** The screen in front, set by the base activity when it resumes. */
    public FragmentActivity currentActivity;
    public String currentPageName = "";
    public static String currentScreen = "";
    public boolean defaultViewEnabled;
    public String downloadFileName = "", downloadFilePath = "", downloadPath = "";
    public static String lastDownloadName = "";
    public boolean embeddedMode;
    public boolean expiryNotified;
    public static boolean footerNavigationEnabled = true;
    public boolean fromAlertScreen;
    public boolean fullAppMode = true;
    public boolean fundTransferEnabled = true;
    public String headTime = "";
    public static boolean includeLastField;
    public String ipAddress = "";
    public static boolean isAppLaunched;
    public static boolean isCommodityEnabled;
    public boolean isEmbedded;
    public boolean isIntegrated;
    public boolean isMarketWatch;
    public boolean isReady;
    public boolean isRegularClient;
    public static boolean isReleaseOrderOpen, isReleaseOrderOpening;
    public static boolean repeatOrderEnabled;
    public boolean isTradingApp = true;
    public long lastSelectedDate;
    /** When an MF screen last loaded the settings (loadSettings); 0 until then. */
    public long lastSyncTime;
    /** The market-status dialog is up: set by the tap that opens it, cleared when it is dismissed. */
    public boolean marketStatusShown;
    public static int masterVersion;
    public boolean mfEnabled = true;
    public String nomineeStatus = "N";
    public boolean notificationEnabled = true;
    public boolean openDetailPending;
    public boolean openedFromSearch;
    public boolean orderBookRequested;
    public String pendingReport = "";
    public String productType = "";
    public String query = "";
    public static boolean restoreSqOffMode, restoreSquareOffMode;
    public boolean resumePending;
    public boolean reviewPending;
    public static boolean screenActive;
    public static String selectedReport = "";
    /** Server clock of the last response (ApiClient): date text header in millis, and time. */
    public long serverDate;
    public long serverTime;
    public boolean isSessionActive;
    public boolean showDefaultViewToggle;
    public static boolean showRiskProfilePrompt;
    public boolean showTabLayout;
    public long splitTimestamp;
    public static boolean sqOffAllMode, squareOffAllMode, squareOffEnabled, sqOffStarted, squareOffActive;
    public boolean standaloneApp;
    public static boolean tabChanged;
    /** Difference between server and device clock in milliseconds, sent with fund requests. */
    public long timeDiff;
    public boolean tradingEnabled = true;
    public boolean tradingFlag;
    public boolean tradingMode;
    public static long ttlStart, ttlEnd, ttlWindow, ttlExtra;
    public boolean useMarketWatchLabels;
    public static boolean useScripRepository = true;
    public boolean useTabLayout;
    public boolean useNewUi = true;
    public static List<StatusRecord> versionMasters = new ArrayList<>();
    public static String webPageTitle = "";
    public String downloadDir = "";
    public static String pendingDownloadName = "";
    public boolean notificationReceived;
    /** Chart axis formats, shared; callers synchronize on them. Full date in IST, day, time. */
    public static final SimpleDateFormat istDateFormat = istFormat("dd MMM yyyy");
    public static final SimpleDateFormat shortDateFormat = istFormat("dd MMM");
    public static final SimpleDateFormat timeLabelFormat = istFormat("HH:mm");
    public static final SimpleDateFormat timeOfDayFormat = istFormat("HH:mm:ss");

    private static SimpleDateFormat istFormat(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return f;
    }

    /** Guided tours (coach marks) are left out once the user chose the advanced mode. */
    public boolean advancedMode;
    /** Which MF report a download belongs to ("Account_statement", "capitalgain"). */
    public static String downloadModule = "";
}
