/*
 * Asks the server how much of a scrip the customer's depository holding allows to sell, and
 * returns that figure as a string. The task is constructed with all inputs and a final callback.
 * doInBackground sends customer ID, symbol, scrip code, exchange and order quantity, stores the
 * raw reply in response, and onPostExecute decodes it. Every failure path, session expiry
 * included, ends in onError; only a decoded value reaches onSuccess.
 */
package app.orderconfirm;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.UserSession;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SellDpQuantityTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final Callback callback;
    private final int scripCode;
    private final String symbol;
    private final short exchange;
    private final long orderQty;
    /**
     * Holds the reply from doInBackground; onPostExecute reads this field, which equals the value
     * it receives as s.
     */
    private String response;

    public SellDpQuantityTask(Context context, String symbol, int scripCode, short exchange, long orderQty, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.symbol = symbol;
        this.scripCode = scripCode;
        this.orderQty = orderQty;
        this.exchange = exchange;
    }

    @Override
    protected String doInBackground(String... strings) {
        LinkedHashMap<String, Object> requestParam = new LinkedHashMap<>();
        // The customer ID from UserSession must be numeric, otherwise Long.parseLong throws on the
        // background thread.
        requestParam.put("Cust Id", Long.parseLong(UserSession.getInstance().customerId));
        requestParam.put("Scrip Symbol", symbol);
        requestParam.put("Scrip code", scripCode);
        requestParam.put("Exchange", exchange);
        requestParam.put("Order Qty", orderQty);
        String url = "https://mobile.example/skmobtiger/service/report/sellDPQty";
        ApiClient client = new ApiClient();
        // The map keeps insertion order and its keys contain spaces, so field names and order are
        // sent exactly as written here.
        response = client.sendRequest(context, url, 3008, requestParam, false, true, false);
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            if (TextUtils.isEmpty(response)) {
                if (callback != null) {
                    callback.onError();
                }

            } else if (response.equals("connection_timeout")) {
                if (callback != null) {
                    callback.onError();
                }
            } else if (response.equals("session_expired")) {
                if (callback != null) {
                    callback.onError();
                }
            } else {
                // After Base64 decoding, the reply holds an int and a short that are skipped, then
                // a short length followed by a string of that length. That string becomes the sell
                // quantity passed to onSuccess.
                JSONObject jsonObject = new JSONObject(response);
                String resData = jsonObject.getString("resData");
                if (!TextUtils.isEmpty(resData)) {
                    byte[] decodeBytes = Base64.decode(resData, Base64.DEFAULT);
                    ByteReader byteReader = new ByteReader(decodeBytes);
                    byteReader.readInt();
                    byteReader.readShort();

                    short stringLength = byteReader.readShort();
                    String dpSellQuantity = byteReader.readFixedString(stringLength);

                    if (callback != null) {
                        callback.onSuccess(dpSellQuantity);
                    }

                } else {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (callback != null) {
                callback.onError();
            }
        }
    }

    public interface Callback {
        void onError();

        void onSuccess(String qty);
    }
}
