/*
 * Wraps the Adjust SDK behind one eager singleton. initAdjust starts the SDK and registers
 * lifecycle callbacks that forward activity resume and pause. handleIntent turns an incoming URI
 * host into the static deepLink and relaunches the splash screen with it as an extra; on that
 * second start it reads the link back from the extra. sendAttribution hands the tracker token to
 * DiyLauncher, and trackEvent reports events. initAdjust, handleIntent and relaunchWithDeepLink
 * catch and log every exception.
 */
package app.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;

import app.diy.DiyLauncher;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.Locale;

public class AdjustManager {

    /**
     * Shared state: null after clearDeepLink, a normalized host after a URI launch, or the extra's
     * value on a relaunched start.
     */
    public static String deepLink="";
    private static AdjustManager instance = new AdjustManager();

    public static AdjustManager getInstance() {
        return instance;
    }

    private AdjustManager() {
    }
    /**
     * Registered once on the application, so the resume and pause of every activity reach Adjust
     * for session tracking; the other callbacks are empty.
     */
    private static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(final Activity activity) {
        }

        @Override
        public void onActivityStopped(final Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private void relaunchWithDeepLink(AppCompatActivity activity, Intent intent)
    {
        try{
            LogHelper.logInfo("AdjustDeepLink","AdjustDeepLinkData: 5");
            // The relaunched splash intent carries secondStart=true, so it never relaunches a
            // second time. On that start, handleIntent finds no URI and restores deepLink from
            // ADJUST_DEEP_LINK_KEY instead.
            boolean isRelaunchedActivity=intent.getBooleanExtra("secondStart", false);
            if(!isRelaunchedActivity) {
                Intent splashIntent = new Intent(activity, SplashScreenActivity.class);
                // CLEAR_TASK with NEW_TASK discards the current task so the splash screen starts
                // at its root.
                splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |   Intent.FLAG_ACTIVITY_NEW_TASK);
                splashIntent.putExtra("ADJUST_DEEP_LINK_KEY", deepLink);
                splashIntent.putExtra("secondStart", true);
                activity.finish();
                activity.startActivity(splashIntent);
                LogHelper.logInfo("AdjustDeepLink", "AdjustDeepLinkData: 6");
            }
        }catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * An attribution that is missing or has an empty tracker token still launches DiyLauncher,
     * with null as the token.
     */
    public void sendAttribution(Context context)
    {
        AdjustAttribution attr=Adjust.getAttribution();
        if(attr!=null && !TextUtils.isEmpty(attr.trackerToken))
            DiyLauncher.launchDiy(context,attr.trackerToken);
        else
            DiyLauncher.launchDiy(context,null);
    }


    public void clearDeepLink() {
        deepLink = null;

    }
    public void handleIntent(AppCompatActivity activity, Intent intent) {
        try {
            LogHelper.logInfo("AdjustDeepLink_1","AdjustDeepLinkData: 1");
            // Cleared first, so a launch without a usable link never keeps the previous value.
            clearDeepLink();
            if (intent == null) {
                return;
            }
            Uri data = intent.getData();
            LogHelper.logInfo("AdjustDeepLink","AdjustDeepLinkData: 2");
            if (data == null) {
                boolean isRelaunchedActivity=intent.getBooleanExtra("secondStart", false);
                if(isRelaunchedActivity)
                {
                    deepLink=intent.getStringExtra("ADJUST_DEEP_LINK_KEY");
                    LogHelper.logInfo("AdjustDeepLink"," temp "+deepLink);
                }



                return;
            }
            LogHelper.logInfo("AdjustDeepLink","AdjustDeepLinkData: 3");
            // A URI with no host makes getHost return null; the exception is caught below and
            // deepLink stays null.
            String link = data.getHost().trim();
            if (link.contains("^"))
                link = link.replaceAll("\\^", "/");

            // Carets become slashes first, then everything except a case-sensitive "DEEPLINK="
            // prefix is uppercased. For example, host "ab^cd" becomes "AB/CD".
            if (!link.startsWith("DEEPLINK="))
                link = link.toUpperCase(Locale.US);

            // An empty host leaves deepLink null and skips the relaunch.
            if (link == null || link.isEmpty()) {
                return;
            }
            LogHelper.logInfo("AdjustDeepLink", "AdjustDeepLinkData: 4"+" - "+link);
            deepLink = link;
            relaunchWithDeepLink(activity,intent);

        }catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Configures the production environment, verbose logging and the India URL strategy before
     * Adjust.onCreate, then registers the lifecycle forwarding; failures are only logged.
     */
    public void  initAdjust(MyApplication context)
    {
        try{
            String appToken = "YOUR_ADJUST_APP_TOKEN";
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(context, appToken, environment);
            config.setLogLevel(LogLevel.VERBOSE);

            OnDeeplinkResponseListener deeplinkListener = new OnDeeplinkResponseListener() {
                @Override
                public boolean launchReceivedDeeplink(Uri deeplink) {
                    LogHelper.logInfo("AdjustDeepLink", "AdjustDeepLink: "+deeplink.toString());
                    // Returning true lets the SDK open the received deferred deep link itself
                    // after logging it.
                    return true;
                }
            };
            config.setOnDeeplinkResponseListener(deeplinkListener);
            config.setAppSecret(1L, 0L, 0L, 0L, 0L);
            config.setUrlStrategy(AdjustConfig.URL_STRATEGY_INDIA);
            Adjust.onCreate(config);

            context.registerActivityLifecycleCallbacks(new AdjustManager.LifecycleCallbacks());

        }catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Not wrapped in a try, so SDK exceptions reach the caller.
     */
    public void trackEvent(String eventToken)
    {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
    }
}
