/*
 * Fetches a combined balance report for one exchange in the background and hands the parsed result
 * to a listener on the main thread. doInBackground builds the request map and posts it through
 * ApiClient. onPostExecute then checks the raw reply, unwraps the Base64 resData field of its
 * JSON, skips a header and reads an AllSegmentBalanceModel from the remaining bytes. When a
 * listener is set, each failure path ends in an onError call with no detail, so a caller cannot
 * tell a timeout from a bad payload. Failure paths include sentinel strings, empty data and thrown
 * exceptions.
 */
package com.zenmera.androidsharemobile.NewOrder.MarginUtility;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.androidsharemobile.NewOrder.Model.AllSegmentBalanceModel;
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

/**
 * The listener may be null; each callback is guarded, so with no listener the result is simply
 * dropped.
 */
public class AllSegmentBalanceTask extends AsyncTask<String, Void, String> {
    AllSegmentBalanceListener listener;
    Context context;
    Exchanges exchange;

    public AllSegmentBalanceTask(Context context, Exchanges exchange, AllSegmentBalanceListener listener) {
        this.context = context;
        this.exchange = exchange;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            ApiClient apiClient = new ApiClient();
            // If building or sending throws, the exception is logged and null is returned.
            // onPostExecute treats that null like an empty reply and calls onError.
            return apiClient.sendRequest(context, "https://mobile.broker.example/skmobtiger/service/report/getCombinedLSReport", 3008, buildRequestParams(), false, true, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // ApiClient reports some failures in-band as plain strings rather than JSON. Each of
            // these goes to onError before any JSON parsing is tried.
            if (TextUtils.isEmpty(s)) {
                if (listener != null) listener.onError();
            } else if (s.equals("connection_timeout")) {
                if (listener != null) listener.onError();
            } else if (s.equals("session_expired")) {
                if (listener != null) listener.onError();
            } else {
                JSONObject jsonObject = new JSONObject(s);
                // getString throws JSONException when resData is absent. That lands in the catch
                // below, which also calls onError.
                String resData = jsonObject.getString("resData");
                if (!TextUtils.isEmpty(resData)) {
                    byte[] inputArray = Base64.decode(resData, Base64.DEFAULT);
                    ByteReader reader = new ByteReader(inputArray);
                    // skip the response header
                    reader.readInt();
                    reader.readShort();
                    // The model reads its fields from the reader's current position. The int and
                    // short header must therefore be consumed first, or every field would start at
                    // the wrong offset.
                    AllSegmentBalanceModel allSegmentBalanceModel = new AllSegmentBalanceModel(reader);
                    if (listener != null) listener.onBalanceLoaded(allSegmentBalanceModel);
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
     * Builds the request fields in a LinkedHashMap, so the keys keep the insertion order below. If
     * any step throws, it logs the exception and returns null, and that null is what sendRequest
     * receives.
     */
    private HashMap<String, Object> buildRequestParams() {
        try {
            // The feed bit value's text form is passed to parseBinary. Its character count is sent
            // alongside as digits, so a five-character text gives digits = 5.
            String s = String.valueOf(FeedBit.getBitValue(FeedBit.ALL_SEGMENT_BALANCE));
            long req = ByteConverter.parseBinary(s);
            int digits = s.length();

            HashMap<String, Object> m = new LinkedHashMap<>();
            m.put("adminid", "");
            m.put("LoginID", UserSession.getInstance().loginId);
            // Long.parseLong throws NumberFormatException for a null or non-numeric customerId.
            // That drops into the catch and makes this method return null.
            m.put("CustomerID", Long.parseLong(UserSession.getInstance().customerId));
            m.put("Exchange", (short) exchange.getValue());
            m.put("DateTime", "");
            m.put("Scrip", "");
            m.put("PType", 9080);
            m.put("OrderID", "");
            m.put("req", req);
            m.put("digits", digits);
            return m;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    /**
     * Both callbacks run from onPostExecute, so they are invoked on the main thread.
     */
    public interface AllSegmentBalanceListener {
        void onBalanceLoaded(AllSegmentBalanceModel allSegmentBalanceModel);

        void onError();
    }

}
