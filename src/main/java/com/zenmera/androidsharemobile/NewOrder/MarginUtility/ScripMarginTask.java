/*
 * Fetches margin settings for one scrip in the background and hands the decoded ScripMarginModel
 * to a listener on the main thread. The request combines a feed bit value, the scrip's code and
 * exchange, and the user's group and customer ids from UserSession. The reply is JSON whose Base64
 * resData field holds an int and short header followed by the model. Empty or sentinel replies,
 * missing data and exceptions each lead to onError when a listener is set.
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
import app.util.UserSession;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ScripMarginTask extends AsyncTask<String, Void, String> {
    Context context;
    IScrip scrip;
    ScripMarginListener listener;

    public ScripMarginTask(Context context, IScrip scrip, ScripMarginListener listener) {
        this.context = context;
        this.scrip = scrip;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            ApiClient apiClient = new ApiClient();
            // If this throws, the exception is logged and null is returned, which onPostExecute
            // reports as an error.
            return apiClient.sendRequest(context, "https://mobile.broker.example/skmobtiger/service/report/getScripMarginDetails", 3008, buildRequestParams(), false, true, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // A null from doInBackground and an empty reply both pass TextUtils.isEmpty and go to
            // onError.
            if (TextUtils.isEmpty(s)) {
                if (listener != null) listener.onError();
            } else if (s.equals("connection_timeout")) {
                if (listener != null) listener.onError();
            } else if (s.equals("session_expired")) {
                if (listener != null) listener.onError();
            } else {
                JSONObject jsonObject = new JSONObject(s);
                // getString throws JSONException if the key is absent, and the catch reports it
                // through onError.
                String resData = jsonObject.getString("resData");
                if (!TextUtils.isEmpty(resData)) {
                    byte[] inputArray = Base64.decode(resData, Base64.DEFAULT);
                    ByteReader reader = new ByteReader(inputArray);
                    // skip the response header
                    reader.readInt();
                    reader.readShort();
                    // The model starts reading right after the int and short header, so both must
                    // be skipped first.
                    ScripMarginModel scripMarginModel = new ScripMarginModel(reader);
                    if (listener != null) listener.onScripMarginLoaded(scripMarginModel);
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
     * Builds the request fields in insertion order, and returns null if any step throws.
     */
    private HashMap<String, Object> buildRequestParams() {
        try {
            String s = String.valueOf(FeedBit.getBitValue(FeedBit.SCRIP_MARGIN));
            long req = ByteConverter.parseBinary(s);
            int digits = s.length();

            HashMap<String, Object> m = new LinkedHashMap<>();
            m.put("req", req);
            m.put("digits", digits);
            m.put("scriptsymbol", scrip.getScripCode());
            m.put("Exchange", (short) scrip.getExchange().getValue());
            m.put("GroupId", UserSession.getInstance().eqGroupId);
            // Integer.parseInt throws on a null, non-numeric or out-of-int-range customerId, so
            // the map comes back null.
            m.put("CustomerID", Integer.parseInt(UserSession.getInstance().customerId));
            return m;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    public interface ScripMarginListener {
        void onScripMarginLoaded(ScripMarginModel scripMarginModel);

        void onError();
    }
}
