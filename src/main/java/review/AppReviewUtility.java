/*
 * Decides whether and when to show the Play in-app review prompt, and records the outcome.
 * checkAndLaunch starts FetchRatingInfoTask, whose result lands in AppConfig.appRatingData.
 * initialize must obtain a ReviewInfo before showReviewIfEligible can schedule anything.
 * showReviewIfEligible reads that JSON, enforces the re-show interval against the saved review
 * date, finds the module entry, applies the fresh-user or do-not-disturb rule, and posts a delayed
 * launch. The completion callback saves the review date on success, opens the store listing on
 * failure, and reports both outcomes to Crashlytics.
 */
package review;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.codec.AppConfig;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ReportException;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppReviewUtility {
    /**
     * Created on the first getInstance call; the reviewManager and reviewInfo below are shared by
     * every caller of that instance.
     */
    private static AppReviewUtility instance;
    private ReviewManager reviewManager;
    /**
     * Stays null until the requestReviewFlow task completes successfully; while it is null,
     * scheduleReviewPrompt does nothing.
     */
    private ReviewInfo reviewInfo;

    private AppReviewUtility() {
    }

    public static AppReviewUtility getInstance() {
        if (instance == null) {
            instance = new AppReviewUtility();
        }
        return instance;
    }

    /**
     * Only starts the fetch and does not show the prompt; showReviewIfEligible reads the fetched
     * data later.
     */
    public static void checkAndLaunch(Activity context) {
        new FetchRatingInfoTask(context).execute();
    }

    public void initialize(Context context) {
        reviewManager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        // The listener runs when the task completes, so reviewInfo may not be set yet when
        // initialize returns.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            } else {
                LogHelper.logError("review", "Review Initialization Failed");
            }
        });
    }

    /**
     * Returns without action when appRatingData is empty. Any JSON error, such as a missing
     * showReviewAgainDays, is caught by the outer handler and logged through ExceptionLogger and
     * ErrorReporter.
     */
    public void showReviewIfEligible(Activity activity, int moduleId) {
        String data = AppConfig.getInstance().appRatingData;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jData = new JSONObject(data);
                int showAgainDays = jData.getInt("showReviewAgainDays");
                long lastShowedTime = SharedPrefs.getInstance(activity).getReviewedDate();
                // 0 means no review has been recorded. Example: shown on day 10 with
                // showReviewAgainDays 30, the prompt stays suppressed until serverTime passes day
                // 40 at the same time of day.
                if (lastShowedTime != 0) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(lastShowedTime);
                    c.add(Calendar.DAY_OF_YEAR, showAgainDays);
                    // The comparison uses AppConfig.serverTime, not the device clock.
                    if (c.getTimeInMillis() >= AppConfig.getInstance().serverTime) {
                        return;
                    }
                }
                JSONArray modules = jData.optJSONArray("modules");
                // Only the first entry whose moduleNo matches is used; the break after it stops
                // the scan.
                for (int i = 0; i < modules.length(); i++) {
                    JSONObject jModule = modules.getJSONObject(i);
                    if (jModule.getInt("moduleNo") == moduleId) {
                        long delay = jModule.optLong("sleepTimeInSecond", 0);
                        // sleepTimeInSecond is in seconds and Handler delays are in milliseconds,
                        // so 5 becomes 5000; a missing key gives 0, which posts immediately.
                        delay = delay * 1000;
                        // Module 1 is shown only to fresh users and skips the do-not-disturb
                        // check.
                        if (moduleId == 1) {
                            if (SharedPrefsGeneric.getInstance(activity).isFreshUser()) {
                                scheduleReviewPrompt(activity, delay, moduleId);
                            }
                        } else {
                            // checkDnd defaults to 1, so the do-not-disturb window applies unless
                            // the entry sets it to another value.
                            int checkDnd = jModule.optInt("checkDnd", 1);
                            if (checkDnd == 1) {
                                // getString throws when dndTimes is absent; that happens outside
                                // the inner try, so control goes to the outer catch and nothing is
                                // scheduled.
                                String dndTimes = jData.getString("dndTimes");
                                String[] dndTimeArr = dndTimes.split(",");
                                boolean isOnDND = false;
                                try {
                                    // Ranges are "HH:mm:ss=HH:mm:ss" on the current day
                                    ArrayList<Pair<Long, Long>> dndTimeRange = new ArrayList<>();
                                    Calendar c = Calendar.getInstance();
                                    // Each range's start and end are built by overwriting the
                                    // hour, minute and second on a Calendar set to serverTime, so
                                    // ranges fall on the server day in the device time zone.
                                    // Example: serverTime at 22:15 with dndTimes
                                    // "22:00:00=23:00:00" gives a range containing currentTime, so
                                    // isOnDND becomes true.
                                    c.setTimeInMillis(AppConfig.getInstance().serverTime);
                                    // currentTime is read before the loop changes c; reading it
                                    // later would return the last parsed end time.
                                    long currentTime = c.getTimeInMillis();
                                    for (int j = 0; j < dndTimeArr.length; j++) {
                                        String timeString = dndTimeArr[j];
                                        // Empty entries and entries without '=' are skipped; each
                                        // side must have three colon-separated numbers, or the
                                        // parse throws.
                                        if (!TextUtils.isEmpty(timeString) && timeString.contains("=")) {
                                            String[] timeArr = timeString.split("=");
                                            String[] startHourMinute = timeArr[0].split(":");
                                            String[] endHourMinute = timeArr[1].split(":");
                                            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHourMinute[0]));
                                            c.set(Calendar.MINUTE, Integer.parseInt(startHourMinute[1]));
                                            c.set(Calendar.SECOND, Integer.parseInt(startHourMinute[2]));
                                            long startTime = c.getTimeInMillis();
                                            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHourMinute[0]));
                                            c.set(Calendar.MINUTE, Integer.parseInt(endHourMinute[1]));
                                            c.set(Calendar.SECOND, Integer.parseInt(endHourMinute[2]));
                                            long endTime = c.getTimeInMillis();
                                            dndTimeRange.add(new Pair<>(startTime, endTime));
                                        }
                                    }

                                    for (Pair<Long, Long> range : dndTimeRange) {
                                        if (range.first <= currentTime && range.second >= currentTime) {
                                            isOnDND = true;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    // A parse error leaves isOnDND false, so the prompt is still
                                    // scheduled.
                                    ExceptionLogger.logException(e);
                                }
                                if (!isOnDND) {
                                    scheduleReviewPrompt(activity, delay, moduleId);
                                }
                            } else {
                                scheduleReviewPrompt(activity, delay, moduleId);
                            }
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                ErrorReporter errorReporter = new ErrorReporter(activity);
                errorReporter.logException("launchAppReview", "Error", ex, "AppReviewUtility");
            }
        }
    }

    private void scheduleReviewPrompt(final Activity activity, long delay, int moduleId) {
        // Skips scheduling without any log when initialize has not finished successfully.
        if (reviewManager == null || reviewInfo == null) {
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(() -> launchReviewFlow(activity, moduleId), delay);
    }

    private void launchReviewFlow(Activity activity, int moduleId) {
        Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(task -> onReviewFlowFinished(activity, moduleId, task));
    }

    /**
     * Success saves serverTime as the review date, which starts the showReviewAgainDays interval
     * checked in showReviewIfEligible.
     */
    private static void onReviewFlowFinished(Activity activity, int moduleId, Task<Void> task) {
        if (task.isSuccessful()) {
            SharedPrefs.getInstance(activity).saveReviewedDate(AppConfig.getInstance().serverTime);
            FirebaseCrashlytics.getInstance().setCustomKey("CustomKey", "In-App Review " + moduleId);
            String msg = "In-App Review Success - " + moduleId;
            FirebaseCrashlytics.getInstance().log(msg);

            // Recorded as a non-fatal exception, so the outcome appears in Crashlytics reports
            // together with the custom key set above.
            FirebaseCrashlytics.getInstance().recordException(new ReportException(msg));
        } else {
            try {
                // On failure the store listing opens through a market URI; if no app handles that
                // URI, the web listing is opened instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException activityNotFound) {
                ExceptionLogger.logException(activityNotFound);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                activity.startActivity(intent);
            }

            FirebaseCrashlytics.getInstance().setCustomKey("CustomKey", "In-App Review " + moduleId);
            String msg = "In-App Review Failed - " + moduleId;
            FirebaseCrashlytics.getInstance().log(msg);

            FirebaseCrashlytics.getInstance().recordException(new ReportException(msg));
        }

        // Three seconds later the custom key goes back to "0", so only reports logged in that
        // window carry the module tag.
        new Handler().postDelayed(() -> resetCustomKey(), 3000);

    }

    private static void resetCustomKey() {
        FirebaseCrashlytics.getInstance().setCustomKey("CustomKey", "0");
    }
}
