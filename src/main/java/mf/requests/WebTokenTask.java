/*
 * Builds the token request from the session's customer id, a module flag, the Android channel
 * value and the device id. It posts the request to the URL given to executeWithUrl and decodes the
 * token from the reply's resData. executeWithUrl is the entry point, because it stores the URL
 * that doInBackground reads. The response field starts empty, so a failed request returns an empty
 * string.
 */
package mf.requests;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.MobileAppType;
import app.util.UserSession;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Requests a web token for the signed-in customer and reports the outcome through WebTokenListener
 * on the main thread. Every failure, a cancelled request or a body that fails to parse included,
 * reaches the listener as onTokenFailed.
 */
public class WebTokenTask extends AsyncTask<String, Void, String> {
    private Context context;
    private String response = "";
    private boolean sipModule;
    private WebTokenListener listener;
    private String url = "";

    public interface WebTokenListener {
        void onTokenReceived(String webToken);

        void onTokenFailed();
    }

    public WebTokenTask(Context context, boolean sipModule, WebTokenListener listener) {
        this.context = context;
        this.sipModule = sipModule;
        this.listener = listener;
    }

    /**
     * The URL is stored before executeOnExecutor so the background thread reads it. The
     * thread-pool executor lets this task run alongside other tasks.
     */
    public void executeWithUrl(String url) {
        this.url = url;
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... strings) {
        ApiClient client = new ApiClient();
        try {

            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            // A customerId that is not a number throws here, which cancels the task and reaches
            // the listener through onCancelled.
            params.put("CustId", Long.parseLong(UserSession.getInstance().customerId));
            // Module is 2 when sipModule is set and 1 otherwise.
            params.put("Module", sipModule ? 2 : 1);
            params.put("ChannelId", MobileAppType.MOBILE_AND.toValue());
            params.put("IMEI", AppConfig.getInstance().getDeviceId(context));

            response = client.sendRequest(context, url,
                    2006,
                    params, false, true, false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            this.cancel(true);
        }
        return response;
    }

    @Override
    protected void onCancelled(String response) {
        super.onCancelled(response);
        if (listener != null)
            listener.onTokenFailed();
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        // Empty replies and timeouts show a toast before failing, while the session_expired
        // sentinel fails silently.
        if (TextUtils.isEmpty(response)) {
            AppConfig.getInstance().showToast(context, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), 0);
            if (listener != null)
                listener.onTokenFailed();
        } else if (response.equals("connection_timeout")) {
            AppConfig.getInstance().showToast(context, ErrorCode.ERR_CODE_CONNECTION_TIMEOUT.getErrDescription(), 0);
            if (listener != null) {
                listener.onTokenFailed();
            }
        } else if (response.equals("session_expired")) {
            if (listener != null) {
                listener.onTokenFailed();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // No errorCode is read here; only resData matters. An empty resData decodes to
                // zero bytes and fails below.
                String resData = jsonObject.get("resData").toString();

                byte[] finalByteArray = Base64.decode(resData, Base64.DEFAULT);
                if (finalByteArray.length > 0) {
                    ByteReader reader = new ByteReader(finalByteArray);

                    // packet size
                    reader.readInt();
                    // The int after the packet size is the token length, which readFixedString
                    // consumes.
                    String webToken = reader.readFixedString(reader.readInt());

                    if (listener != null)
                        listener.onTokenReceived(webToken);
                } else if (listener != null) {
                    listener.onTokenFailed();
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                if (listener != null)
                    listener.onTokenFailed();
            }
        }

    }

}
