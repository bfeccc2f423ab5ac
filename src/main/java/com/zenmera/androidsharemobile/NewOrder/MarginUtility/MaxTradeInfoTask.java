/*
 * Requests max-trade limits for one scrip in the background and passes the decoded
 * MaxTradeInfoModel to a listener on the main thread. The request map combines a feed bit value,
 * the scrip's exchange and a value taken from the scrip. The reply is JSON whose resData field
 * holds Base64 bytes, with an int and short header in front of the model. Sentinel reply strings,
 * empty data and any exception all lead to onError when a listener is set.
 */
package com.zenmera.androidsharemobile.NewOrder.MarginUtility;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.genericmodule.CommonModels.IScrip;

import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.FeedBit;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MaxTradeInfoTask extends AsyncTask<String, Void, String> {
    Context context;
    IScrip scrip;
    MaxTradeInfoListener listener;

    public MaxTradeInfoTask(Context context, IScrip scrip, MaxTradeInfoListener listener) {
        this.context = context;
        this.scrip = scrip;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            ApiClient apiClient = new ApiClient();
            // If this throws, the exception is logged and null is returned, which onPostExecute
            // treats as empty and reports through onError. The trailing flags here are all false,
            // unlike the scrip margin and balance tasks, which pass true in the second position.
            return apiClient.sendRequest(context, "https://mobile.broker.example/skmobtiger/service/scripMaster/getMaxTradeInfo", 3002, buildRequestParams(), false, false, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (TextUtils.isEmpty(s)) {
                if (listener != null) listener.onError();
            } else if (s.equals("connection_timeout")) {
                if (listener != null) listener.onError();
            } else if (s.equals("session_expired")) {
                if (listener != null) listener.onError();
            } else {
                JSONObject jsonObject = new JSONObject(s);
                // getString throws when resData is absent; the catch below then calls onError.
                String resData = jsonObject.getString("resData");
                if (!TextUtils.isEmpty(resData)) {
                    byte[] inputArray = Base64.decode(resData, Base64.DEFAULT);
                    ByteReader reader = new ByteReader(inputArray);
                    // skip the response header
                    reader.readInt();
                    reader.readShort();
                    // Decoding starts right after the skipped header. Any exception the reader or
                    // model raises is caught and reported as onError.
                    MaxTradeInfoModel maxTradeInfoModel = new MaxTradeInfoModel(reader);
                    if (listener != null) listener.onMaxTradeInfoLoaded(maxTradeInfoModel);
                } else {
                    if (listener != null) listener.onError();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (listener != null) listener.onError();
        }
    }

    /**
     * Keys go into a LinkedHashMap, so they keep the order they are added in. Returns null if any
     * step throws.
     */
    private HashMap<String, Object> buildRequestParams() {
        try {
            String s = String.valueOf(FeedBit.getBitValue(FeedBit.MAX_TRADE_INFO));
            long req = ByteConverter.parseBinary(s);
            int digits = s.length();

            HashMap<String, Object> m = new LinkedHashMap<>();
            m.put("req", req);
            m.put("digits", digits);
            m.put("Exchange", (short) scrip.getExchange().getValue());
            m.put("scripCode", scrip.getQuantity());
            return m;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    /**
     * Invoked from onPostExecute, so on the main thread.
     */
    public interface MaxTradeInfoListener {
        void onMaxTradeInfoLoaded(MaxTradeInfoModel maxTradeInfoModel);

        void onError();
    }
}
