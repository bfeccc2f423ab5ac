/*
 * Fetches a strike price list with an HTTP GET to a caller-supplied URL and decodes it into
 * FeedOrder objects for a callback. fetch stores the URL and starts the task on AsyncTask's thread
 * pool executor; the varargs passed to doInBackground are not used. A JSON reply holds Count,
 * Request, Digits and Base64 Data, and Request and Digits are passed into every FeedOrder built
 * from the shared ByteReader. A network failure cancels the task, so onCancelled rather than
 * onPostExecute reports the error.
 */
package com.zenmera.androidsharemobile.NewOrder.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StrikePriceTask extends AsyncTask<String, Void, String> {

    StrikePriceCallback callback = null;
    private Context context;
    private String url;

    public interface StrikePriceCallback {
        void onLoaded(List<FeedOrder> orders);
        void onError();
    }

    public StrikePriceTask(Context context) {
        this.context = context;
    }

    /**
     * An AsyncTask runs only once, so calling fetch twice on one instance throws
     * IllegalStateException, which is caught and logged here.
     */
    public void fetch(String url) {
        try {
            this.url = url;
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // An empty URL skips the request and returns null, which onPostExecute turns into onError.
        if (url.equals(""))
            return null;
        try {
            return new ApiClient().httpRequest(url, "GET", null);
        } catch (Exception e) {
            new ErrorReporter(context).logException("doInBackground()", "Error", e,"FetchStrickePriceAsyncTask");
            ExceptionLogger.logException(e);
            // After cancel, AsyncTask calls onCancelled with the returned null instead of
            // onPostExecute, so the caller still gets onError.
            cancel(true);
        }
        return null;
    }

    @Override
    protected void onCancelled(String result) {
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        LogHelper.logInfo("devlog",result);
        if (TextUtils.isEmpty(result) || result.equals("connection_timeout")
                || result.contains("DOCTYPE")) {
            if (callback != null) {
                callback.onError();
            }
        } else {
            try {
                JSONObject response = new JSONObject(result);
                // Values go through toString and parseInt, so each may arrive as a JSON number or
                // as a numeric string.
                int orderCount = Integer.parseInt(response.get("Count").toString());
                int req = Integer.parseInt(response.get("Request").toString());
                int digits = Integer.parseInt(response.get("Digits").toString());
                // A Count of 0 yields an empty list without touching Data.
                if (orderCount == 0) {
                    callback.onLoaded(new ArrayList<FeedOrder>(0));
                } else {
                    String encodedString = response.get("Data").toString();
                    byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
                    List<FeedOrder> orders = new ArrayList<FeedOrder>(orderCount);
                    ByteReader reader = new ByteReader(data);
                    for (int i = 0; i < orderCount; i++) {
                        // The one reader is passed to each constructor in turn; with Count 3,
                        // three FeedOrders are built from the same decoded buffer in order.
                        orders.add(new FeedOrder(reader, req, digits));
                    }
                    callback.onLoaded(orders);
                }
            } catch (JSONException e) {
                ExceptionLogger.logException(e);
                callback.onError();
            }
        }
    }

    public void setCallback(StrikePriceCallback callback) {
        this.callback = callback;
    }
}
