/*
 * Publishes four dynamic launcher shortcuts: share, market watch, DPSR and search/quote. The share
 * shortcut fires an ACTION_SEND intent with a recommendation text and a link. The other three open
 * the app with a "fromShortcut" extra naming the screen. All four go to ShortcutManager in one
 * setDynamicShortcuts call, which replaces any previously published dynamic set, and failures
 * there are only logged.
 */
package app.trading;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.cynolin.uao.R;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;

import app.util.ExceptionLogger;
import app.util.UserSession;

import java.util.ArrayList;

public class ShareShortcuts {
    public static void publishShortcuts(Context context) {
        // May be null. The shortcuts are still built, but publishing is then skipped.
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        String shareBody;
        String apkUrlStr;
        // The session's apkUrl is used when non-empty, and a null or empty value falls back to the
        // store listing link.
        if (UserSession.getInstance().apkUrl != null && !UserSession.getInstance().apkUrl.isEmpty()) {
            apkUrlStr = UserSession.getInstance().apkUrl;
        } else {
            apkUrlStr = "https://play.google.com/store/apps/details?id=com.example.mobiletrading";
        }
        shareBody = "\nLet me recommend you this application\n\n" + apkUrlStr + "\n\n";
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);


        // Fixed ids like "dynamicId" mean a later call republishes the same four shortcuts instead
        // of adding more. Icons are given as literal resource ids, which resolve only if they
        // match the ids generated for this build.
        ShortcutInfo share_shortcut = new ShortcutInfo.Builder(context, "dynamicId")
                .setShortLabel("Share")
                .setLongLabel("Share App")
                .setIcon(Icon.createWithResource(context, 2131231348))
                .setIntent(shareIntent)
                .build();

        // With setIntents the launcher starts the intents in order and shows the last one, so
        // SplashScreenActivity appears with MainActivity beneath it. Both carry the extra, so
        // either can read the target screen. Each intent also sets NEW_TASK and CLEAR_TASK.
        ShortcutInfo marketwatch_shortcut = new ShortcutInfo.Builder(context, "dynamicId2")
                .setShortLabel("Market watch")
                .setLongLabel("Market Watch")
                .setIcon(Icon.createWithResource(context, 2131231108))
                .setIntents(
                        new Intent[]{
                                new Intent(context, MainActivity.class)
                                        .setAction(Intent.ACTION_VIEW)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .putExtra("fromShortcut", "marketWatch"),
                                new Intent(context, SplashScreenActivity.class)
                                        .setAction(Intent.ACTION_VIEW)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .putExtra("fromShortcut", "marketWatch")})
                .build();

        // Same two-intent pattern as market watch, with "DPSR" as the extra value.
        ShortcutInfo dpsr_shortcut = new ShortcutInfo.Builder(context, "dynamicId3")
                .setShortLabel("DPSR")
                .setLongLabel("DPSR")
                .setIcon(Icon.createWithResource(context, 2131231832))
                .setIntents(
                        new Intent[]{
                                new Intent(context, MainActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .setAction(Intent.ACTION_VIEW)
                                        .putExtra("fromShortcut", "DPSR")
                                    ,
                                new Intent(context, SplashScreenActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .setAction(Intent.ACTION_VIEW)
                                        .putExtra("fromShortcut", "DPSR")})
                .build();

        // Same pattern again, with "search" as the extra value.
        ShortcutInfo quote_shortcut = new ShortcutInfo.Builder(context, "dynamicId4")
                .setShortLabel("Search/Quote")
                .setLongLabel("Search/Quote")
                .setIcon(Icon.createWithResource(context, 2131231122))
                .setIntents(
                        new Intent[]{
                                new Intent(context, MainActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .setAction(Intent.ACTION_VIEW)
                                        .putExtra("fromShortcut", "search")
                                ,
                                new Intent(context, SplashScreenActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .setAction(Intent.ACTION_VIEW)
                                        .putExtra("fromShortcut", "search")})
                .build();

        // Added in this order, but no rank is set on any shortcut.
        ArrayList<ShortcutInfo> shortcutInfos = new ArrayList<>();
        shortcutInfos.add(quote_shortcut);
        shortcutInfos.add(dpsr_shortcut);
        shortcutInfos.add(marketwatch_shortcut);
        shortcutInfos.add(share_shortcut);

        if (shortcutManager != null) {
            try {
                // Any exception from publishing is logged and not rethrown.
                shortcutManager.setDynamicShortcuts(shortcutInfos);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

    }
}
