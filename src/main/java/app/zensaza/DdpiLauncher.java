/*
 * Decides whether the DDPI action applies to the signed-in user and, when asked, fetches its
 * address in the background and opens it. isEligible reads only FeatureSettings, MFProfile and
 * UserSession and changes nothing. openDdpi shows a progress indicator and starts a
 * DdpiUrlFetchTask. When that task hands back the response text on the main thread, it hides the
 * indicator and either opens the returned url with an ACTION_VIEW intent or shows an alert. One
 * instance is created on the first getInstance call, and the private constructor prevents any
 * others.
 */
package app.zensaza;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.util.ExceptionLogger;
import app.util.UserSession;
import app.util.ErrorCode;
import app.util.FeatureFlag;
import app.util.FeatureSettings;

import java.util.Locale;

import org.json.JSONObject;

import app.service.AppHelper2;

import app.dialogs.DialogBoxes;

public class DdpiLauncher {

    private static DdpiLauncher instance;

    private DdpiLauncher() {
    }

    public static DdpiLauncher getInstance() {
        if (instance == null) {
            instance = new DdpiLauncher();
        }
        return instance;
    }

    /**
     * Eligibility needs all of these, checked in order: a non-zero feature flag, nriFlag equal to
     * N in any case, and a non-empty upper-cased pan whose fourth character (index 3) is P. After
     * that, at least one of the five DP slots must qualify.
     */
    public boolean isEligible() {
        if(FeatureSettings.getInstance().isEnabled(FeatureFlag.DDPI) == 0)
            return false;

        String pan = MFProfile.getInstance().clientPan.toUpperCase(Locale.US);
        if(UserSession.getInstance().nriFlag.equalsIgnoreCase("N") && TextUtils.isEmpty(pan) == false && pan.charAt(3) == 'P') {

            // a DP counts only when its id is neither "0" nor "N/A"
            if ((("0".equals(UserSession.getInstance().dpId1) == false && "N/A".equals(UserSession.getInstance().dpId1) == false)) && "E".equalsIgnoreCase(UserSession.getInstance().dp1Poa))
                return true;
            else if ((("0".equals(UserSession.getInstance().dpId2) == false && "N/A".equals(UserSession.getInstance().dpId2) == false)) && "E".equalsIgnoreCase(UserSession.getInstance().dp2Poa))
                return true;
            else if ((("0".equals(UserSession.getInstance().dpId3) == false && "N/A".equals(UserSession.getInstance().dpId3) == false)) && "E".equalsIgnoreCase(UserSession.getInstance().dp3Poa))
                return true;
            else if ((("0".equals(UserSession.getInstance().dpId4) == false && "N/A".equals(UserSession.getInstance().dpId4) == false)) && "E".equalsIgnoreCase(UserSession.getInstance().dp4Poa))
                return true;
            else if ((("0".equals(UserSession.getInstance().dpId5) == false && "N/A".equals(UserSession.getInstance().dpId5) == false)) && "E".equalsIgnoreCase(UserSession.getInstance().dp5Poa))
                return true;
        }

        // Reached when the country or pan test fails, or when none of the five slots qualifies.
        return false;
    }

    public void openDdpi(final Activity activity) {
        // Shown before the task starts so it covers the whole network wait; onComplete hides it
        // first, whatever the outcome.
        AppHelper2.getInstance().showProgress(activity, false);

        DdpiUrlFetchTask task = new DdpiUrlFetchTask(new DdpiUrlFetchTask.CompletionListener(){
            @Override
            public void onComplete(String result) {
                AppHelper2.getInstance().hideProgress();
                // A null or empty result, which the task returns on any non-200 reply or
                // exception, goes to the generic alert in the else branch.
                if (TextUtils.isEmpty(result) == false) {
                    String errDesc = ErrorCode.ERR_CODE_UNKNOWN.getErrDescription();
                    try {
                        JSONObject responseJson = new JSONObject(result);
                        // Only the presence of success is checked, not its value. A response with
                        // success but no url falls through to the alert with the unknown-error
                        // text, and error is read only when success is absent.
                        if (responseJson.has("success")) {
                            if (responseJson.has("url")) {
                                String url = responseJson.getString("url");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                activity.startActivity(intent);
                                // Returning here skips the alert below; every other path through
                                // this branch reaches it.
                                return;
                            }
                        }
                        else if (responseJson.has("error")) {
                            errDesc = responseJson.getString("error");
                        }
                    }
                    catch (Exception e) {
                        // Malformed JSON lands here and is only logged, which leaves errDesc at
                        // the unknown-error text for the alert.
                        ExceptionLogger.logException(e);
                    }

                    new DialogBoxes(activity).showSimpleAlert(activity, "Alert", errDesc, "OK", false,false);
                }
                else {
                    new DialogBoxes(activity).showSimpleAlert(activity, "Alert", ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), "OK", false,false);
                }
            }
        });

        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
