/*
 * Builds one caret-separated analytics line from a map of event fields and hands it to
 * ErrorReporter under the "analytics" tag, along with the screen's module name. The line reads
 * environment^category^page^click^attributes^time; the page and click parts may carry a second
 * value after a pipe, and the time comes from the app's server time. trackIfEnabled does this only
 * while the InhouseAnalytics feature flag is 1, and track does it without checking the flag.
 * getInstance creates the single instance lazily, and neither method reads its fields.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;

import app.codec.AppConfig;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureSetting;
import app.util.LogHelper;

import feature.FeatureRegistry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class InhouseAnalytics {
    private static InhouseAnalytics instance;
    public boolean offlineMode,bufferEvents,verbose,debugMode,logEnabled,dryRun,forceSend, sendOnLaunch,sendOnResume;
    public String sessionId,channel,screenName;
    public boolean sampled;
    public String eventPrefix = "";
    public String eventSuffix = "";

    /* environment ^ category ^ pageName|prevPageName ^ click_name|click_details ^ attributes ^ date */

    public static InhouseAnalytics getInstance() {
        if (instance == null) {
            instance = new InhouseAnalytics();
        }
        return instance;
    }

    /**
     * The map must hold a non-null "pageName"; without one the comparison below throws, the
     * exception is logged and nothing is sent. Other keys may be missing and are written as empty
     * text.
     */
    public void trackIfEnabled(Context context, HashMap<String, Object> data)
    {
        try {
            if (Integer.valueOf(FeatureRegistry.getInstance().flags.get(FeatureSetting.InhouseAnalytics)) == 1)
            {
                // Writes into the caller's map, so any "environment" value the caller passed is
                // replaced by "prod" before it is read back.
                data.put("appName", "Example Trader");
                data.put("environment", "prod");
                StringBuilder builder = new StringBuilder();
                builder.append(asString(data.get("environment")))
                        .append("^").append(asString(data.get("category"))).append("^");

                // Market status, validate-by-trade and any page name containing the splash module
                // name are sent alone; every other page gets "|" plus prevPageName, giving
                // "orders|" when there is no previous page.
                if(data.get("pageName").equals(AppScreen.marketStatus.getModuleName()) || data.get("pageName").toString().contains(AppScreen.splashScreen.getModuleName()) || data.get("pageName").equals(AppScreen.validateByTrade.getModuleName())) {
                    builder.append(asString(data.get("pageName")));
                }
                else {
                    builder.append(asString(data.get("pageName"))).append("|").append(asString(data.get("prevPageName")));
                }

                builder.append("^");
               // The click part is empty when click_name is empty, "buy" when only a name is
               // given, and "buy|qty" when both are given; details without a name are dropped.
               if (!TextUtils.isEmpty(asString(data.get("click_name")))) {
                    if (!TextUtils.isEmpty(asString(data.get("click_details")))) {
                        builder.append(asString(data.get("click_name"))).append("|")
                                .append(asString(data.get("click_details")));
                    } else {
                        builder.append(asString(data.get("click_name")));
                    }
                }
                builder.append("^");
                // A null attributes value leaves an empty field, so category "trade", page
                // "orders" and previous page "home" with no click give "prod^trade^orders|home^^^"
                // followed by the time.
                builder.append(asString(data.get("attributes"))).append("^");
                String capturedTime = "";

                try {
                    // Server time is formatted in the fixed GMT+5:30 zone with milliseconds; if
                    // formatting fails, the time field stays empty and the line is still sent.
                    Date date = new Date(AppConfig.getInstance().serverTime);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
                    capturedTime = sdf.format(date);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                builder.append(capturedTime);
                // The module name stays empty when the page name maps to no AppScreen.
                AppScreen appScreen = AppScreen.fromString(data.get("pageName").toString());
                String moduleName = "";
                if(appScreen != null)
                    moduleName += appScreen.getModuleName();

                LogHelper.logInfo("inhouse::::", "moduleName : " +  moduleName  + " final String : " + builder);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logMessage(builder.toString(), "analytics", moduleName);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Builds and sends the same line as trackIfEnabled, with the same map requirement and the same
     * map writes, but skips the feature-flag check.
     */
    public void track(Context context, HashMap<String, Object> data)
    {
        try {

                data.put("appName", "Example Trader");
                data.put("environment", "prod");
                StringBuilder builder = new StringBuilder();
                builder.append(asString(data.get("environment")))
                        .append("^").append(asString(data.get("category"))).append("^");

                if(data.get("pageName").equals(AppScreen.marketStatus.getModuleName()) || data.get("pageName").toString().contains(AppScreen.splashScreen.getModuleName()) || data.get("pageName").equals(AppScreen.validateByTrade.getModuleName())) {
                    builder.append(asString(data.get("pageName")));
                }
                else {
                    builder.append(asString(data.get("pageName"))).append("|").append(asString(data.get("prevPageName")));
                }

                builder.append("^");
                if (!TextUtils.isEmpty(asString(data.get("click_name")))) {
                    if (!TextUtils.isEmpty(asString(data.get("click_details")))) {
                        builder.append(asString(data.get("click_name"))).append("|")
                                .append(asString(data.get("click_details")));
                    } else {
                        builder.append(asString(data.get("click_name")));
                    }
                }
                builder.append("^");
                builder.append(asString(data.get("attributes"))).append("^");
                String capturedTime = "";

                try {
                    Date date = new Date(AppConfig.getInstance().serverTime);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
                    capturedTime = sdf.format(date);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                builder.append(capturedTime);
                AppScreen appScreen = AppScreen.fromString(data.get("pageName").toString());
                String moduleName = "";
                if(appScreen != null)
                    moduleName += appScreen.getModuleName();

                LogHelper.logInfo("inhouse::::", "moduleName : " +  moduleName  + " final String : " + builder);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logMessage(builder.toString(), "analytics", moduleName);


        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Turns null into empty text, so missing map keys give empty fields rather than the word
     * "null".
     */
    private String asString(Object value)
    {
        if (value == null) {
            return "";
        }
        return value.toString();
    }
}
