/*
 * Opens the IFSC-code page for an Activity. When online, it runs IfscCodeTask on the thread-pool
 * executor and reads the returned JSON on the main thread. A "success" key with a "url" hides
 * progress and launches an external viewer for that URL. An "error" key supplies the alert text.
 * Every other outcome shows the unknown-error description, including missing url, bad JSON and
 * null or empty text. Offline, only a no-network alert is shown.
 */
package app.bankapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenmera.androidsharemobile.R;

import app.service.AppHelper2;
import app.dialogs.DialogBoxes;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;

import org.json.JSONObject;

public class IfscManager {

    private static IfscManager instance;

    private IfscManager() {}

    /**
     * Created lazily on first use. It keeps no state.
     */
    public static IfscManager getInstance() {
        if (instance == null) {
            instance = new IfscManager();
        }
        return instance;
    }

    public void openIfscPage(Activity activity) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            new IfscCodeTask(response -> {
                // A null or empty response skips parsing and goes straight to the generic alert.
                if (!TextUtils.isEmpty(response)) {
                    String mErrorMessage = ErrorCode.ERR_CODE_UNKNOWN.getErrDescription();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("success")) {
                            // "success" without "url" leaves mErrorMessage at the generic text,
                            // and the alert below is shown.
                            if (jsonObject.has("url")) {
                                // Progress is hidden before leaving for the viewer. Every alert
                                // branch hides it too.
                                AppHelper2.getInstance().hideProgress();
                                String ifscUrl = jsonObject.getString("url");

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ifscUrl));
                                // If no app handles the URL, this throws, and the catch leads to
                                // the alert below.
                                activity.startActivity(intent);
                                return;
                            }
                        } else if (jsonObject.has("error")) {
                            mErrorMessage = jsonObject.getString("error");
                        }
                    } catch (Exception e) {
                        AppHelper2.getInstance().hideProgress();
                        // After the exception is logged, control falls through to the alert below.
                        ExceptionLogger.logException(e);
                    }
                    AppHelper2.getInstance().hideProgress();
                    new DialogBoxes(activity).showSimpleAlert(activity, "Alert",
                            mErrorMessage, "OK", false, false);

                } else {
                    AppHelper2.getInstance().hideProgress();
                    new DialogBoxes(activity).showSimpleAlert(activity,
                            "Alert", ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), "OK",
                            false, false);
                }

            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        } else {
            // Offline: no task starts, so there is no progress to hide.
            new DialogBoxes(activity).showSimpleAlert(activity,
                    "Alert", activity.getString(R.string.noNetworkMessage),
                    "OK", false, false);
        }
    }
}
