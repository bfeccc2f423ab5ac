/*
 * Shows at most one promotion banner per call from a promotion list kept in shared preferences,
 * and fetches and merges that list. fetchPromo starts PromoFetchTask, which hands the reply to
 * mergePromoData. showBanner picks the first stored entry matching the screen code, or any entry
 * when isAlways is set, spends one unit of its frequency and shows a dialog with a WebView and up
 * to two buttons. It then writes the list back. Button taps open a web link or the companion
 * investing app through openInvestApp and report the tap with sendAnalyticsEvent as a local
 * broadcast. Banners are held back during the hours isMarketHours reports and, for timed calls,
 * until MarketingTimer finishes.
 */
package app.promotion;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import app.resources.ViewIds;
import app.resources2.LayoutRes;

import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;
import app.util.NetworkUtils;

import app.codec.AppConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoManager {
    private static PromoManager instance;
    /**
     * Screen codes compared with each entry's appLocation in showBanner; getLocationName maps the
     * same values 0 to 8 to the names used in analytics.
     */
    public final byte dashboard = 0;
    public final byte detailQuote = 1;
    public final byte marketWatch = 2;
    public final byte search = 3;
    public final byte ipo = 4;
    public final byte portfolio = 5;
    public final byte reports = 6;
    public final byte mfDashboard = 7;
    public final byte investNav = 8;
    private PromoManager() {
    }
    public static PromoManager getInstance() {
        if (instance == null) {
            instance = new PromoManager();
        }
        return instance;
    }

    /**
     * Launches the companion app when it is installed, passing customer, login and device
     * identifiers plus a navigateTo route chosen from the lowercased button label. Otherwise it
     * opens the app's store page, first through the market scheme and, if no activity handles
     * that, through the web store address.
     */
    private void openInvestApp(Activity context,String button)
    {
        String pkName = "com.example.investapp";
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(pkName);
        if(launchIntent != null)
        {
            launchIntent.putExtra("dataForFlutter",true);
            launchIntent.putExtra("custId", UserSession.getInstance().customerId);
            launchIntent.putExtra("loginId", UserSession.getInstance().loginId);
            launchIntent.putExtra("deviceId", SharedPrefsGeneric.getInstance(context).getImei());

            String route = "";

            // Labels other than dashboard, subscription and portfolio leave route empty, so no
            // navigateTo extra is added.
            switch (button.toLowerCase(Locale.US)) {
                case "dashboard":
                    route = "103";
                    break;
                case "subscription":
                    route = "105|subscription";
                    break;
                case "portfolio":
                    route = "106";
                    break;
            }

            if(!TextUtils.isEmpty(route))
                launchIntent.putExtra("navigateTo",route);
            context.startActivity(launchIntent);
        }
        else
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + pkName));
                context.startActivity(intent);
            }
            catch(ActivityNotFoundException e)
            {
                ExceptionLogger.logException(e);
                // Reached only when no app handles the market scheme; a failure here is just
                // logged, so the tap has no visible effect.
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id="+pkName));
                    context.startActivity(intent);
                }
                catch(ActivityNotFoundException e2)
                {
                    ExceptionLogger.logException(e2);
                }
            }
        }
    }

    /**
     * Broadcasts one analytics event locally, with the button and screen names stripped of spaces.
     * The banner value is the WebView link reduced to its file name: a last path segment
     * promo_banner.png becomes promobanner. A link whose last segment has no dot is sent
     * unchanged.
     */
    private void sendAnalyticsEvent(Context context,String button,String screen,String banner)
    {
        Intent intent = new Intent();
        intent.setAction("investiger_analytics");
        try
        {
            Uri bannerUri = Uri.parse(banner);
            String nameWithFormat = bannerUri.getLastPathSegment();
            if (!TextUtils.isEmpty(nameWithFormat) && nameWithFormat.contains(".")) {
                // Only the part before the first dot is kept, so a.b.png becomes a.
                nameWithFormat = nameWithFormat.substring(0,nameWithFormat.indexOf("."));
                nameWithFormat = nameWithFormat.replaceAll("_","");
                banner = nameWithFormat;
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
            // If parsing fails, every dot and slash is removed from the raw link instead.
            banner = banner.replaceAll("\\.","");
            banner = banner.replaceAll("/","");
        }
        // Spaces are removed, so the screen name detail quote is sent as detailquote.
        button = button.replaceAll(" ","");
        screen = screen.replaceAll(" ","");
        intent.putExtra("analyticevent_btn", button);
        intent.putExtra("analyticevent_scr", screen);
        intent.putExtra("analyticevent_bnr", banner);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public void fetchPromo(Context context) {
        try
        {
            // No fetch happens without a logged-in customer and a network connection. The
            // thread-pool executor lets this task run alongside other AsyncTasks instead of
            // queueing behind them on the serial default.
            if (!UserSession.getInstance().customerId.equalsIgnoreCase("N/A") && NetworkUtils.isNetworkConnected(context))
            {
                PromoFetchTask task = new PromoFetchTask(context);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        catch(Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }

    // Keeps the stored entry (and its remaining frequency) when its version is unchanged
    void mergePromoData(Context context, String responseJson) {

        // Entries are matched by srNO. The result holds one object per response entry, in response
        // order. It keeps the stored object when a stored entry has the same srNO and a version
        // equal ignoring case, and takes the new object otherwise. Stored entries missing from the
        // response are dropped. Example: stored [{srNO 1, version a, frequency 1}] and response
        // [{srNO 1, version a, frequency 3}, {srNO 2}] give [stored srNO 1 with frequency 1, new
        // srNO 2].
        try {
            String preJson = SharedPrefsGeneric.getInstance(context).getInvestPromo();
            LogHelper.logInfo("abc", "Data in shared preference " + preJson);
            LogHelper.logInfo("abc", "responseJson " + responseJson);
            // With nothing stored yet, the response is saved as it is.
            if (TextUtils.isEmpty(preJson)) {
                SharedPrefsGeneric.getInstance(context).setInvestPromo(responseJson);
            } else if (!preJson.equalsIgnoreCase(responseJson)) {
                // Reached only when the texts differ ignoring case, so an equal response writes
                // nothing. An empty response with a stored list skips the loop and saves an empty
                // array.
                JSONArray finalConfig = new JSONArray();
                JSONArray currConfigArray;
                if (!TextUtils.isEmpty(responseJson) && !TextUtils.isEmpty(preJson)) {
                    currConfigArray = new JSONArray(responseJson);
                    JSONArray preArray = new JSONArray(preJson);
                    for (int i = 0; i < currConfigArray.length(); i++) {
                        JSONObject currObject = currConfigArray.getJSONObject(i);
                        String currVer = currObject.getString("version");
                        // getString and getInt throw when an entry lacks version or srNO. That
                        // aborts the whole merge, and the stored list is not rewritten.
                        int srNoCurr = currObject.getInt("srNO");
                        boolean found = false;
                        for (int j = 0; j < preArray.length(); j++) {
                            JSONObject preObject = preArray.getJSONObject(j);
                            int srNoPre = preObject.getInt("srNO");
                            if (srNoCurr == srNoPre) {
                                String preVer = preObject.getString("version");
                                if (preVer.equalsIgnoreCase(currVer))
                                    finalConfig.put(preObject);
                                else
                                    finalConfig.put(currObject);
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                            finalConfig.put(currObject);
                    }
                }
                SharedPrefsGeneric.getInstance(context).setInvestPromo(finalConfig.toString());
            }
            SharedPrefsGeneric.getInstance(context).getInvestPromo();
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }

    // Peak trading hours, during which no banner is shown
    boolean isMarketHours() {
        // Reads headTime as epoch milliseconds in the device's default time zone. It returns true
        // from 9:00 to 11:29 and from 14:00 to 15:29, so 11:45 and 15:30 give false while 15:10
        // gives true. Any exception counts as outside those hours.
        try {
            Date date = new Date(AppConfig.getInstance().headTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            LogHelper.logError("market", "marketing utils " + hour + " minute " + minute + " headtime " + AppConfig.getInstance().headTime);
            if (hour == 9 || hour == 10 || hour == 11 || hour == 14 || hour == 15) {
                String var = "peadk";
                LogHelper.logError("market", var + " hour ny inside 1st if");
                // Hours 11 and 15 count only for their first half hour; hours 9, 10 and 14 count
                // in full.
                if (hour == 11 || hour == 15) {
                    if (minute < 30) {
                        LogHelper.logError("market", var + " hour ny 1st if if");
                        return true;
                    }
                } else if (hour == 10) {
                    return true;
                } else if (hour == 14) {
                    LogHelper.logError("market", var + " hour ny 2nd else if ");
                    return true;
                } else if (hour == 9) {
                    LogHelper.logError("market", var + " hour ny 3rd else if");
                    return true;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return false;
    }

    /**
     * location is one of the screen codes above. hasTime makes the banner wait for MarketingTimer
     * to finish. isAlways accepts an entry for any screen and sends an empty screen name to
     * analytics.
     */
    public void showBanner(final Activity context, final byte location, boolean hasTime,final boolean isAlways) {
        try
        {
            if (isMarketHours()) return;
            // The timer is given the application context, which it keeps in a static field.
            if (hasTime && !MarketingTimer.getInstance(context.getApplicationContext()).isFinished()) return;
            final String data = SharedPrefsGeneric.getInstance(context).getInvestPromo();
            if (TextUtils.isEmpty(data)) return;
            final JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length()>0)
            {
                for (int i = 0;i<jsonArray.length();i++)
                {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int appLocation = jsonObject.getInt("appLocation");
                    boolean isSatisfied = appLocation == location;
                    if (isAlways)
                    {
                        isSatisfied = true;
                    }
                    // Only the first matching entry that has frequency left is shown. Its
                    // frequency drops by one in the in-memory array, which is saved after the
                    // loop, so an entry with frequency 2 is shown at most twice until a merge
                    // replaces it.
                    if (isSatisfied && jsonObject.getInt("frequency") > 0)
                    {
                        jsonObject.put("frequency", jsonObject.getInt("frequency") - 1);
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(LayoutRes.investtiger_ad);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Applies the dialog size again through AppConfig.setDialogWidth on every
                        // layout pass of the window.
                        dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Window window = dialog.getWindow();
                                AppConfig.getInstance().setDialogWidth(320, 480, window, context);
                            }
                        });
                        TextView title = dialog.findViewById(ViewIds.titleTextView);
                        final TextView cancelButton = dialog.findViewById(ViewIds.cancelBtn);
                        final TextView okButton = dialog.findViewById(ViewIds.okBtn);
                        WebView webView = dialog.findViewById(ViewIds.webviewInvesttiger);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setDomStorageEnabled(true);
                        webView.setHorizontalScrollBarEnabled(false);
                        webView.setVerticalScrollBarEnabled(true);
                        webView.loadUrl(jsonObject.getString("webLink"));
                        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

                        title.setText("");
                        title.setVisibility(View.GONE);
                        // text1 and text2 are optional button labels; a label that is absent or
                        // empty hides its button.
                        final String text1 = jsonObject.has("text1") ? jsonObject.getString("text1") : "";
                        final String text2 = jsonObject.has("text2") ? jsonObject.getString("text2") : "";
                        if (TextUtils.isEmpty(text1)) {
                            cancelButton.setVisibility(View.GONE);
                        } else {
                            cancelButton.setText(text1);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    try {
                                        // An action1 containing http is opened through
                                        // ACTION_VIEW. Otherwise the label itself picks the
                                        // companion-app route, and the labels close or cancel, in
                                        // any case, only dismiss. A missing action1 throws after
                                        // the dismiss, so the error is logged and no analytics
                                        // event is sent.
                                        if (jsonObject.getString("action1").contains("http")) {
                                            Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("action1")));
                                            context.startActivity(browseIntent);
                                        } else {
                                            if (!text1.equalsIgnoreCase("close") && !text1.equalsIgnoreCase("cancel"))
                                                openInvestApp(context,cancelButton.getText().toString());
                                        }
                                        String screenName = "";
                                        if (!isAlways) {
                                            screenName = getLocationName(location) + "";
                                        }
                                        sendAnalyticsEvent(context, cancelButton.getText().toString(), screenName, jsonObject.getString("webLink"));
                                    }catch (Exception e)
                                    {
                                        ExceptionLogger.logException(e);
                                    }
                                }
                            });
                        }

                        if (TextUtils.isEmpty(text2)) {
                            okButton.setVisibility(View.GONE);
                        } else {
                            okButton.setText(text2);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    try {
                                        // Same handling as the first button, driven by action2 and
                                        // text2.
                                        if (jsonObject.getString("action2").contains("http")) {
                                            Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("action2")));
                                            context.startActivity(browseIntent);
                                        } else {
                                            if (!text2.equalsIgnoreCase("close") && !text2.equalsIgnoreCase("cancel"))
                                                openInvestApp(context,okButton.getText().toString());
                                        }
                                        String screenName = "";
                                        if (!isAlways) {
                                            screenName = getLocationName(location) + "";
                                        }
                                        sendAnalyticsEvent(context, okButton.getText().toString(), screenName, jsonObject.getString("webLink"));
                                    }catch (Exception e)
                                    {
                                        ExceptionLogger.logException(e);
                                    }
                                }
                            });
                        }
                        // Showing is skipped on a finishing Activity; the loop still stops after
                        // this entry, so no other entry is tried.
                        if(!context.isFinishing())
                            dialog.show();
                        LogHelper.logInfo("abc", "show the banner " + isAlways + " " + hasTime);
                        break;
                    }
                }
            }
            LogHelper.logInfo("abc", "final json array to save " + jsonArray);
            // The list is written back even when nothing matched; this save is how the decremented
            // frequency reaches the stored list.
            SharedPrefsGeneric.getInstance(context).setInvestPromo(jsonArray.toString());
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Turns a screen code into the name sent in analytics; codes outside 0 to 8 give an empty
     * string.
     */
    private String getLocationName(byte appLocation) {
        switch (appLocation) {
            case 0:
                return "dashboard";
            case 1:
                return "detail quote";
            case 2:
                return "marketwatch";
            case 3:
                return "search";
            case 4:
                return "ipo";
            case 5:
                return "portfolio";
            case 6:
                return "reports";
            case 7:
                return "mf dashboard";
            case 8:
                return "invest nav";
        }
        return "";
    }
}
