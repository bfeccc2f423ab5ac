/*
 * Asks the server for margin flags of one scrip on one exchange and hands two one-character values
 * back to a callback. doInBackground builds the request from the constructor arguments, a feed bit
 * setting and the current UserSession, then posts it. onPostExecute decodes the Base64 resData of
 * the JSON reply, skips its header fields and returns the flags in a map under "BIGTRADEPLUS" and
 * "MTF". No errorCode field is checked, so any non-empty resData is decoded. setCallback must be
 * called before the task finishes, because the callback is only read in onPostExecute.
 */
package com.zenmera.androidsharemobile.NewOrder.Controller;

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
import app.util.UserSession;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ScripMarginTask extends AsyncTask<String, Void, String> {

    Context context;
    String scrip;
    Exchanges exchange;
    /**
     * Has no initial value, so if building or sending the request throws, doInBackground returns
     * null, which onPostExecute treats as empty and reports as onFailure(false, -1).
     */
    private String result;
    ScripMarginCallback callback;

    public interface ScripMarginCallback {
        /**
         * The String this returns is not used by the task.
         */
        String onMarginLoaded(HashMap<String, String> marginDetails);
        void onFailure(boolean needToLogout, int errorCode);
    }

    public ScripMarginTask(Context context, String scrip, Exchanges exchange) {
        this.context = context;
        this.scrip = scrip;
        this.exchange = exchange;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            String reqAndDigit = FeedBit.getBitValue(FeedBit.SCRIP_MARGIN_DETAILS);
            // req is parsed from the bit string and digits is its character length; a
            // six-character bit string sends digits 6 alongside its parsed value.
            long req = ByteConverter.parseBinary(reqAndDigit);
            int digit = reqAndDigit.length();
            params.put("req", req);
            params.put("digits", digit);
            params.put("ScripSymbol", scrip);
            // The exchange code is narrowed to a short before it goes into the map.
            params.put("Exchange", (short)this.exchange.getValue());
            params.put("GroupId", UserSession.getInstance().eqGroupId);
            // customerId is held as text in the session; a non-numeric value makes parseInt throw,
            // so no request is sent and the task reports -1.
            params.put("CustomerID", Integer.parseInt(UserSession.getInstance().customerId));

            String url = "https://api.broker.example/mobile/service/report/getScripMargin";
            result = new ApiClient().sendSimpleRequest(url, 3008, params, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (TextUtils.isEmpty(result)) {
                if (callback != null) {
                    callback.onFailure(false, -1);
                }
            } else if (result.equals("connection_timeout")) {
                if (callback != null) {
                    callback.onFailure(false, -1);
                }
            } else if (result.equals("session_expired")) {
                if (callback != null) {
                    // Only the session_expired reply asks the caller to log out; every other
                    // failure passes false and -1.
                    callback.onFailure(true, -1);
                }
            } else {
                JSONObject response = new JSONObject(result);
                // getString throws when resData is absent, which the catch block turns into
                // onFailure(false, -1).
                String resData = response.getString("resData");
                if (!TextUtils.isEmpty(resData)) {
                    byte[] data = Base64.decode(resData, Base64.DEFAULT);
                    ByteReader reader = new ByteReader(data);

                    // The int, the short and the prefixed string are read only to move the reader
                    // past them; their values are discarded.
                    reader.readInt();
                    reader.readShort();
                    reader.readPrefixedString();

                    // Each flag is read as exactly one character right after the skipped header,
                    // so any change in the header layout shifts both values.
                    String bigTradePlus = reader.readFixedString(1);
                    String mtf = reader.readFixedString(1);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("BIGTRADEPLUS", bigTradePlus);
                    map.put("MTF", mtf);

                    if (callback != null) {
                        callback.onMarginLoaded(map);
                    }
                } else {
                    if (callback != null) {
                        // An empty resData is a failure with -1 even though the reply parsed as
                        // JSON.
                        callback.onFailure(false, -1);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (callback != null) {
                callback.onFailure(false, -1);
            }
        }
    }

    public void setCallback(ScripMarginCallback callback) {
        this.callback = callback;
    }
}
