/*
 * Starts the account-opening journey by one of three routes chosen from feature flags: the native
 * SDK, an in-app activity, or a browser page. Flags are checked in that priority and only the
 * first enabled one acts; errors on the SDK and browser routes are logged and swallowed.
 */
package app.diy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cynolin.uao.DIY;
import com.zenmera.androidsharemobile.Login.Controller.DiyActivity;

import app.util.ExceptionLogger;
import app.util.FeatureFlag;
import app.util.FeatureSettings;

public class DiyLauncher {
    public static void launchDiy(Context context, String journeyId){
        // A flag counts as on only when isEnabled returns exactly 1; any other value is treated as
        // off.
        final boolean isNativeEnabled = FeatureSettings.getInstance().isEnabled(FeatureFlag.diyAndroidNative) == 1;
        final boolean isFlutterEnabled = FeatureSettings.getInstance().isEnabled(FeatureFlag.diyAndroidFlutter) == 1;
        final boolean isFlutterWebEnabled = FeatureSettings.getInstance().isEnabled(FeatureFlag.diyAndroidFlutterWeb) == 1;
        // Queried but not used: the browser is the fallback whether or not this flag is set
        FeatureSettings.getInstance().isEnabled(FeatureFlag.diyAndroidWeb);

        if(isNativeEnabled) {
            try {
                // A null or empty journeyId becomes "", so startJourney is never passed null.
                if (TextUtils.isEmpty(journeyId))
                    DIY.getInstance().startJourney("");
                else
                    DIY.getInstance().startJourney(journeyId);
            } catch (Exception ex) {
                // Logged only: the caller gets no signal and no other route is tried.
                ExceptionLogger.logException(ex);
            } ;
        }else if(isFlutterEnabled){
            // journeyId is not passed to this activity, and this branch has no try block, so a
            // launch failure propagates to the caller.
            Intent diyIntent = new Intent(context, DiyActivity.class);
            context.startActivity(diyIntent);
        }else if(isFlutterWebEnabled){
            try{
                Intent goToBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://diy.broker.example/app/Account/Register?&sourceid=975"));
                context.startActivity(goToBrowser);

            }catch (Exception ex){
                ExceptionLogger.logException(ex);
            }
        }else{
            // Reached when none of the three checked flags is 1; it opens the same page as the
            // branch above.
            try{
                Intent goToBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://diy.broker.example/app/Account/Register?&sourceid=975"));
                context.startActivity(goToBrowser);

            }catch (Exception ex){
                ExceptionLogger.logException(ex);
            }
        }
    }
}
