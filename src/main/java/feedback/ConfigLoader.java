/*
 * Fetches three values on a background thread and hands them to a listener on the main thread. Set
 * the listener before execute: doInBackground sends the customer id, and onPostExecute decodes the
 * Base64 "resData" of a valid reply into one short and two length-prefixed strings.
 */
package feedback;

import android.os.AsyncTask;
import android.util.Base64;

import org.json.JSONObject;

import java.util.LinkedHashMap;

import app.codec.ByteReader;
import app.service.AppHelper2;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.UserSession;

/**
 * Loads the support contact shown by the feedback screen's call dialog: which number to show
 * (1 local, 2 toll-free), the local number and the toll-free number.
 */
public class ConfigLoader extends AsyncTask<Void, Void, String> {

    public interface ConfigListener {
        /**
         * Gets the values in the order they are read from the reply: the short, then the first
         * string, then the second.
         */
        void onUserInfoReceived(short status, String mobileNo, String accountId);

        /** Called when no usable reply came back. */
        void onStatusUpdate(boolean status, String response);
    }

    static final String URL = "https://dftlog.broker.example/dftlog/service/customer/v1/supportContact";
    static final int TRANS_CODE = 3022;

    private ConfigListener listener;

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            String customerId = UserSession.getInstance().customerId;
            // When no customer is in the session, "N/A" is sent in place of the id.
            params.put("CustomerId", customerId == null ? "N/A" : customerId);
            return new ApiClient().sendSimpleRequest(URL, TRANS_CODE, params, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // A null result sends onPostExecute straight to onStatusUpdate.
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
                // Both the order and the types of these reads must match the reply's layout; a
                // short or malformed payload throws, and control falls through to onStatusUpdate.
                listener.onUserInfoReceived(reader.readShort(), reader.readPrefixedString(), reader.readPrefixedString());
                return;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Reached for a null, empty or invalid reply and after any decoding failure, so the
        // response passed on may be null.
        listener.onStatusUpdate(false, response);
    }
}
