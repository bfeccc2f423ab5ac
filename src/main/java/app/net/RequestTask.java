/*
 * Sends one request off the main thread and reports one string to a callback. execute stores the
 * endpoint and callback, doInBackground builds a three-field payload for ApiClient, and
 * onPostExecute, on the main thread, turns the reply into onSuccess or onError. The client's
 * timeout and session strings pass through as error codes; every other failure reports an empty
 * error.
 */
package app.net;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.FeedBit;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class RequestTask extends AsyncTask<Void, Void, String> {

    private String endpoint;
    private Callback callback;

    /**
     * The fields must be set before executeOnExecutor because both later stages read them; the
     * shared thread pool lets tasks run in parallel instead of queuing on AsyncTask's serial
     * executor.
     */
    public void execute(String endpoint, final Callback callback) {
        this.endpoint = endpoint;
        this.callback = callback;
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(Void... voids) {
        ApiClient client = new ApiClient();
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        // Req holds what ByteConverter.parseBinary derives from the bit value's decimal text and
        // Digit that text's length; LinkedHashMap keeps the keys in insertion order.
        String specialString = String.valueOf(FeedBit.getBitValue(FeedBit.MF_DEFAULT_SCHEME_SEARCH));

        long decimalValue = ByteConverter.parseBinary(specialString);
        int digits = specialString.length();

        data.put("Req", decimalValue);
        data.put("Digit", digits);
        // Cast so the value is boxed as a Short, not an Integer.
        data.put("compressionType", (short) 0);

        return client.sendSimpleRequest(endpoint, 10009, data, false);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (TextUtils.isEmpty(result)) {
                if (callback != null)
                    callback.onError("");
                return;
            }

            if (result.equals("connection_timeout")) {
                if (callback != null) {
                    callback.onError("connection_timeout");
                }
                return;
            }

            if (result.equals("session_expired")) {
                if (callback != null) {
                    callback.onError("session_expired");
                }
                return;
            }

            // A parse or decode failure falls into the catch below, which logs it and reports
            // an error to the callback.
            JSONObject json = new JSONObject(result);
            String resData = json.get("resData").toString();

            if (resData.length() == 0) {
                callback.onError("");
                return;
            }

            byte[] decodedData = Base64.decode(resData, Base64.DEFAULT);
            ByteReader reader = new ByteReader(decodedData);

            // The leading int and short are read only to advance past them to the length-prefixed
            // string.
            reader.readInt();
            reader.readShort();
            String digitSequenceAsString = reader.readPrefixedString();

            if (TextUtils.isEmpty(digitSequenceAsString)) {
                callback.onError("");
            } else {
                // Only the text before the first comma is passed on, so "12,34" yields "12"; a
                // string of only commas splits into an empty array, and the index error falls into
                // the catch.
                if (digitSequenceAsString.contains(",")) {
                    String[] parts = digitSequenceAsString.split(",");
                    callback.onSuccess(parts[0]);
                } else {
                    callback.onSuccess(digitSequenceAsString);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    public interface Callback {
        void onError(String error);
        void onSuccess(String data);
    }


}
