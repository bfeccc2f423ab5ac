/*
 * Runs the bank-account actions for an Activity. Each public method first checks connectivity and
 * shows a no-network alert when offline. Otherwise it starts the matching task on the thread-pool
 * executor. Results come back on the main thread as JSON strings: a "success" key means the action
 * worked, and an "error" key supplies the alert text. Anything else falls back to the
 * unknown-error description, including null, empty or unparsable text. Adding a bank opens a
 * server-supplied URL in an external viewer. Setting a default or deleting notifies a
 * BankActionListener instead.
 */
package app.bankapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenmera.androidsharemobile.R;

import app.service.AppHelper2;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.dialogs.DialogBoxes;

import org.json.JSONObject;

public class BankManager {

    /**
     * Created lazily on the first getInstance call. It holds no state of its own.
     */
    private static BankManager instance;

    private BankManager() {}

    public static BankManager getInstance() {
        if (instance == null) {
            instance = new BankManager();
        }
        return instance;
    }

    /**
     * Called only when the response has a "success" key. Failures are shown as alerts and never
     * reach the listener.
     */
    public interface BankActionListener {
        void onSuccess();
    }

    // ---------- DEFAULT BANK RESPONSE ----------
    private static void handleDefaultResponse(BankActionListener listener, Activity activity, String result) {

        // A null or empty result skips parsing and goes straight to the generic alert.
        if (!TextUtils.isEmpty(result)) {
            String errMsg = ErrorCode.ERR_CODE_UNKNOWN.getErrDescription();
            try {
                JSONObject obj = new JSONObject(result);
                // Only the presence of the key is checked, not its value, so {"success":false}
                // still counts as success. "success" also wins when "error" is present.
                if (obj.has("success")) {

                    if (listener != null) {
                        listener.onSuccess();
                    }
                    return;
                }

                if (obj.has("error")) {
                    errMsg = obj.getString("error");
                }

            } catch (Exception e) {
                // A parse failure keeps the generic message, so the alert below still appears.
                ExceptionLogger.logException(e);
            }

            // Reached when the JSON has only "error", has neither key, or failed to parse.
            new DialogBoxes(activity).showSimpleAlert(activity, "Alert", errMsg, "OK",false, false);

        } else {
            new DialogBoxes(activity).showSimpleAlert(activity, "Alert", ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), "OK",false, false);
        }
    }

    // ---------- DELETE BANK RESPONSE ----------
     private static void handleDeleteResponse(BankActionListener listener, Activity activity,String result) {
        // Same flow as the default-bank handler. A success key notifies the listener; otherwise an
        // alert shows the server's error text or the generic message.
        if (!TextUtils.isEmpty(result)) {
            String errMsg = ErrorCode.ERR_CODE_UNKNOWN.getErrDescription();
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.has("success")) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    return;
                } else if (obj.has("error")) {
                    errMsg = obj.getString("error");
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            new DialogBoxes(activity).showSimpleAlert(activity, "Alert", errMsg, "OK", false, false);
        } else {
            new DialogBoxes(activity).showSimpleAlert(activity, "Alert",
                    ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), "OK", false,
                    false);
        }
    }

    public void addBank(Activity activity) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            // This lambda runs on the main thread through onPostExecute, so it can touch the
            // Activity and dialogs directly.
            new BankAddTask(response -> {
                if (!TextUtils.isEmpty(response)) {
                    String errMsg =  ErrorCode.ERR_CODE_UNKNOWN.getErrDescription();
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("success")) {
                            // "success" without "url" falls through to the alert below with the
                            // generic message, because errMsg is left unchanged.
                            if (obj.has("url")) {
                                // Progress is hidden before handing off to the viewer. Every other
                                // branch hides it before showing an alert.
                                AppHelper2.getInstance().hideProgress();
                                String url = obj.getString("url");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                // If no app can open the URL, startActivity throws. The catch then
                                // logs it, and the generic alert is shown.
                                activity.startActivity(intent);
                                return;
                            }
                        } else if (obj.has("error")) {
                            errMsg = obj.getString("error");
                        }
                    } catch (Exception e) {
                        AppHelper2.getInstance().hideProgress();
                        // After a caught exception, control falls through to the alert below. It
                        // shows errMsg as it stood when the exception was thrown.
                        ExceptionLogger.logException(e);
                    }
                    AppHelper2.getInstance().hideProgress();
                    new DialogBoxes(activity).showSimpleAlert(activity, "Alert",
                            errMsg, "OK", false, false);

                } else {
                    AppHelper2.getInstance().hideProgress();
                    new DialogBoxes(activity).showSimpleAlert(activity,
                            "Alert", ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), "OK",
                            false, false);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Offline: no task is started, and the alert is shown at once.
            new DialogBoxes(activity).showSimpleAlert(activity,
                    "Alert", activity.getString(R.string.noNetworkMessage),
                    "OK", false, false);
        }
    }

    // ---------- UI ACTIONS ----------
    public void fetchDefaultBank(Activity activity, String bankAccNo, BankActionListener listener) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            // The account number is passed to the task unchanged, and the response goes to the
            // shared default-bank handler.
            new DefaultBankTask(bankAccNo, response -> {
                handleDefaultResponse(listener, activity, response);
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new DialogBoxes(activity).showSimpleAlert(activity,
                    "Alert", activity.getString(R.string.noNetworkMessage),
                    "OK", false, false);
        }
    }

    public void deleteBank(Activity activity, String bankAccNo, BankActionListener listener) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            // Same pattern as fetchDefaultBank, but the response goes to the delete handler.
            new DeleteBankTask(bankAccNo, response -> {
                handleDeleteResponse(listener, activity, response);
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new DialogBoxes(activity).showSimpleAlert(activity,
                    "Alert", activity.getString(R.string.noNetworkMessage),
                    "OK", false, false);
        }
    }
}
