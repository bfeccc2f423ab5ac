/*
 * Opens an address page in an external viewer. openAddressPage does nothing when the device is
 * offline. Otherwise it starts an AddressFetchTask on the shared thread pool, and once the
 * response arrives it either launches the URL from the JSON reply or shows an alert with a server
 * or generic error message. Every path through the callback hides the progress indicator of
 * AppHelper2.
 */
package address;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;

import org.json.JSONObject;

import app.service.AppHelper2;

import app.dialogs.DialogBoxes;

public class AddressLauncher {

    private static AddressLauncher instance;

    private AddressLauncher() {
        // Prevent instantiation
    }

    /**
     * Creates the single instance on first call, without locking.
     */
    public static AddressLauncher getInstance() {
        if (instance == null) {
            instance = new AddressLauncher();
        }
        return instance;
    }

    public void openAddressPage(final Activity activity) {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            return;
        }
        AddressFetchTask addressFetchTask = new AddressFetchTask(new AddressFetchTask.AddressCallback() {
            @Override
            public void onComplete(String response) {
                if (TextUtils.isEmpty(response)) {
                    AppHelper2.getInstance().hideProgress();
                    String errorMsg = ErrorCode.ERR_CODE_UNKNOWN.getErrDescription();
                    new DialogBoxes(activity).showSimpleAlert(activity, "Alert", errorMsg, "OK", false, false);
                    return;
                }
                // Stays the generic message unless the reply lacks a "success" key but has an
                // "error" key; a reply with "success" but no "url" also ends in the generic alert.
                String errorMsg = ErrorCode.ERR_CODE_UNKNOWN.getErrDescription();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.has("success")) {
                        if (jObj.has("url")) {
                            AppHelper2.getInstance().hideProgress();
                            String url = jObj.getString("url");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                            return;
                        }
                    } else if (jObj.has("error")) {
                        errorMsg = jObj.getString("error");
                    }
                } catch (Exception e) {
                    AppHelper2.getInstance().hideProgress();
                    ExceptionLogger.logException(e);
                }
                AppHelper2.getInstance().hideProgress();
                new DialogBoxes(activity).showSimpleAlert(activity, "Alert", errorMsg, "OK", false, false);
            }
        });
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        addressFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
