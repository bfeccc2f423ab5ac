/*
 * Submits one feedback entry on a background thread and reports the server's answer on the main
 * thread. The constructor fixes every request field; doInBackground picks a plain or a
 * file-carrying client setup, depending on whether a screenshot was asked for and is on disk.
 * onPostExecute decodes the Base64 "resData" of a valid reply into a status short and a message
 * string. The listener must be set before execute for the answer to be delivered.
 */
package feedback;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.service.AppHelper2;
import app.util.ApiClient;
import app.util.ExceptionLogger;

/**
 * Sends one feedback entry (rating, category, comment and device details) and, when asked, the
 * screenshot saved under AppConfig's screenshot name as a multipart attachment.
 */
public class FeedbackSubmitTask extends AsyncTask<Void, Void, String> {

    public interface SubmitListener {
        /** status 0 means the feedback was stored; message is the server's text. */
        void onFeedbackSubmitted(short status, String message);

        /** Called instead when no usable reply came back. */
        void onAcknowledged(boolean status, String message);
    }

    static final String URL = "https://dftlog.broker.example/dftlog/service/customer/v1/feedback";
    // ApiClient uploads the file given to configureWithFile only for this code
    static final int TRANS_CODE = 10011;

    private final Context context;
    private final boolean attachScreenshot;
    /**
     * A LinkedHashMap keeps the fields in the order the constructor puts them, which is the order
     * they are sent.
     */
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private SubmitListener listener;

    public FeedbackSubmitTask(Context context, boolean attachScreenshot, String type, String comment,
                              String appVersion, String deviceModel, String osVersion, String networkType,
                              String simOperator, float appRating, short appType, short channel,
                              String dataUsage, short rating) {
        this.context = context;
        this.attachScreenshot = attachScreenshot;
        params.put("Type", type);
        params.put("Comment", comment);
        params.put("AppVersion", appVersion);
        params.put("DeviceModel", deviceModel);
        params.put("OsVersion", osVersion);
        params.put("NetworkType", networkType);
        params.put("SimOperator", simOperator);
        params.put("AppRating", appRating);
        params.put("AppType", appType);
        params.put("Channel", channel);
        params.put("DataUsage", dataUsage);
        // Both ratings are sent: AppRating as a float and Rating as a short.
        params.put("Rating", rating);
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            ApiClient client = new ApiClient();
            // The screenshot is looked up in the app's private files directory under the name
            // AppConfig gives.
            File screenshot = new File(context.getFilesDir(), AppConfig.getInstance().getScreenshotName());
            // If a screenshot is asked for but no file exists, the feedback goes out without an
            // attachment and no error is raised.
            if (attachScreenshot && screenshot.exists())
                client.configureWithFile(true, context, true, screenshot);
            else
                client.configure(true, context, false);
            return client.sendRequest(context, URL, TRANS_CODE, params, false, true, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // A null result makes onPostExecute call onAcknowledged.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // With no listener the reply is dropped without being decoded.
        if (listener == null)
            return;
        try {
            if (response != null && !response.isEmpty() && AppHelper2.getInstance().isValidResponse(response)) {
                ByteReader reader = new ByteReader(Base64.decode(new JSONObject(response).getString("resData"), Base64.DEFAULT));
                // The short is read first, then the length-prefixed message, and that order must
                // match the reply; a short or malformed payload throws and ends in onAcknowledged.
                listener.onFeedbackSubmitted(reader.readShort(), reader.readPrefixedString());
                return;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Reached for a null, empty or invalid reply and after any decoding failure, so the
        // message passed on may be null.
        listener.onAcknowledged(false, response);
    }
}
