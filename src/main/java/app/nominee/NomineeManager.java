/*
 * Decides when to prompt for a nominee link, fetches it, and opens the link the server returns.
 * showNomineeDialog and ensureNominee check isNomineeMissing only at checkout and otherwise always
 * go on. Both end in fetchNominee, which checks connectivity, shows progress and starts a
 * NomineeFetchTask. The task's result comes back on the main thread to handleResponse, which hides
 * the progress and then either opens a returned "url" or shows an alert.
 */
package app.nominee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.dialogs.DialogBoxes;
import app.mf.form.OrderNomineeHelper;
import app.resources2.ResourceIds2;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.UserSession;

import java.util.Locale;

import org.json.JSONObject;

public class NomineeManager {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static NomineeManager instance;

    private NomineeManager() {
        // Private constructor for singleton
    }

    public static NomineeManager getInstance() {
        if (instance == null) {
            instance = new NomineeManager();
        }
        return instance;
    }

    public void fetchNominee(Activity activity,
                             OrderNomineeHelper.NomineeResultListener listener) {

        if (NetworkUtils.isNetworkConnected(activity)) {
            // Progress shown here is hidden only in handleResponse, so each started task must
            // deliver a result; the offline branch shows no progress.
            app.codec.AppConfig.getInstance().showProgress(activity, true);

            // ✅ Instantiate and execute with listener
            NomineeFetchTask task = new NomineeFetchTask(result -> handleResponse(activity, result));
            // The thread-pool executor lets this request run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            new DialogBoxes(activity).showSimpleAlert(
                    activity,
                    "Alert",
                    activity.getString(ResourceIds2.noNetworkMessage),
                    "OK",
                    false,
                    false
            );
        }
    }

    /**
     * Only key presence is tested. {"success":…,"url":"…"} opens the URL whatever the success
     * value is. "success" without "url" falls to the alert with the unknown-error text.
     * {"error":"X"} shows "X". Malformed JSON is logged and shows the unknown-error text.
     */
    private static void handleResponse(final Activity activity, final String result) {
        app.codec.AppConfig.getInstance().hideProgress();

        if (!TextUtils.isEmpty(result)) {
            String errorMessage = ErrorCode.ERR_CODE_UNKNOWN.getErrDescription();

            try {
                JSONObject obj = new JSONObject(result);

                if (obj.has("success")) {
                    if (obj.has("url")) {
                        final String url = obj.getString("url");

                        // Open the URL returned by the server
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return;
                    }
                } else if (obj.has("error")) {
                    errorMessage = obj.getString("error");
                }

            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }

            // Show alert if there was an error
            new DialogBoxes(activity).showSimpleAlert(
                    activity,
                    "Alert",
                    errorMessage,
                    "OK",
                    false,
                    false
            );

        } else {
            // Handle empty response
            new DialogBoxes(activity).showSimpleAlert(
                    activity,
                    "Alert",
                    ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(),
                    "OK",
                    false,
                    false
            );
        }
    }

    /**
     * True only when nominee status is "N", the NRI flag is "N" and character index 3 of the client
     * PAN is 'P'. An empty PAN gives false. A non-empty PAN shorter than 4
     * characters throws StringIndexOutOfBoundsException.
     */
    public boolean isNomineeMissing() {
        String bankResponse = MFProfile.getInstance().clientPan.toUpperCase(Locale.US);

        if (TextUtils.isEmpty(bankResponse)) {
            return false;
        }

        // The && chain stops at the first false, so charAt(3) is reached only when nominee status
        // is "N". Example: PAN "abcpx" upper-cases to "ABCPX", whose index 3 is 'P'.
        boolean eligibleToAddNominee =
                UserSession.getInstance().nomineeStatus.equalsIgnoreCase("N") &&
                        'P' == bankResponse.charAt(3) &&
                        UserSession.getInstance().nriFlag.equalsIgnoreCase("N");

        return eligibleToAddNominee;
    }

    /**
     * Outside checkout the prompt is always shown. At checkout it appears only when
     * isNomineeMissing is true.
     */
    public void showNomineeDialog(final Activity activity, boolean atCheckout) {

        if ( atCheckout ? isNomineeMissing ( ) : true )
        {
            final DialogBoxes dialogs = new DialogBoxes( activity );
            dialogs.showTwoButtonAlert ( activity, "", "As per SEBI regulation, it is mandatory to declare Nominee for your trading and DP Account. Submit your Nominee in two easy steps.", "Close", "Proceed", false );
            dialogs.setButtonListener ( new DialogBoxes.ButtonListener ( )
            {
                @Override
                public void onNegative ( final Dialog dialog )
                {
                    dialog.dismiss ( );
                }

                @Override
                public void onPositive ( final Dialog dialog )
                {
                    // The dialog is dismissed before the fetch starts, so the progress indicator
                    // and any later alert are not stacked under it.
                    dialog.dismiss ( );
                    fetchNominee ( activity, null );
                }
            } );
        }
    }

    /**
     * Uses the same gate as showNomineeDialog but starts the fetch directly, with no confirmation
     * prompt.
     */
    public void ensureNominee ( final Activity activity, final boolean atCheckout )
    {
        if ( atCheckout ? isNomineeMissing() : true )
        {
            fetchNominee ( activity, null );
        }
    }
}
