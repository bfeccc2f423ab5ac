/*
 * Fetches a physical mandate text for one scrip in the background and reports it through a
 * Callback. The caller constructs the task with exchange and scrip code, calls setCallback, then
 * executes it. doInBackground builds the parameters with buildRequest and posts them through
 * ApiClient, and onPostExecute decodes the reply on the main thread. The callback field is read
 * only at completion time.
 */
package app.orderconfirm;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.FeedBit;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

class PhysicalMandateTask extends AsyncTask<String, Void, String> {
    Context context;
    Exchanges exchange;
    int scripCode;
    Callback callback;

    PhysicalMandateTask(Context context, Exchanges exchange, int scripCode) {
        this.context = context;
        this.exchange = exchange;
        this.scripCode = scripCode;
    }

    /**
     * Returns the parameters in insertion order as req, digits, Exchange, scripCode, or null if
     * reading the feature bit fails. The physical-statement feature bit is turned into a string
     * and converted by ByteConverter.parseBinary, and the string's length is sent alongside as
     * digits.
     */
    private HashMap<String, Object> buildRequest() {
        HashMap<String, Object> requestParams;
        try {
            String binaryFeatures = String.valueOf(FeedBit.getBitValue(FeedBit.EQ_PHYSICAL_STATEMENT));
            long req = ByteConverter.parseBinary(binaryFeatures);
            int digit = binaryFeatures.length();
            requestParams = new LinkedHashMap<>();
            requestParams.put("req", req);
            requestParams.put("digits", digit);
            requestParams.put("Exchange", (short) exchange.getValue());
            requestParams.put("scripCode", scripCode);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
        return requestParams;
    }

    @Override
    protected String doInBackground(String... strings) {
        String result;
        ApiClient apiClient;
        try {
            String url = "https://mobile.example/skmobtiger/service/markets/getPhysicalMandate";
            apiClient = new ApiClient();
            HashMap<String, Object> map = buildRequest();
            // Any exception here returns null, which onPostExecute treats like a timeout.
            result = apiClient.sendRequest(context, url, 3002, map, false, false, false);
            return result;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Empty or timed-out replies report onSessionStatus(false), session_expired reports true,
        // and anything else is parsed as JSON.
        if (TextUtils.isEmpty(s)) {
            if (callback != null) {
                callback.onSessionStatus(false);
            }
        } else if (s.equals("connection_timeout")) {
            if (callback != null) {
                callback.onSessionStatus(false);
            }
        } else if (s.equals("session_expired")) {
            if (callback != null) {
                callback.onSessionStatus(true);
            }
        } else if (!s.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                String resData = jsonObject.get("resData").toString();
                // The decoded resData holds an int entry count, then a second int that is skipped,
                // then a length-prefixed string. The string is read only when the count is
                // positive; with zero entries no callback fires at all.
                byte[] decodeBytes = Base64.decode(resData, Base64.DEFAULT);
                ByteReader byteReader = new ByteReader(decodeBytes);
                int entryLength = byteReader.readInt();
                byteReader.readInt();
                if (entryLength > 0) {
                    String mData = byteReader.readPrefixedString();
                    callback.onDataReceived(mData);
                }
            }catch (Exception e) {
                ExceptionLogger.logException(e);
                if (callback != null) {
                    callback.onSessionStatus(false);
                }
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onSessionStatus(boolean isSessionExpired);

        void onDataReceived(String mData);
    }
}
