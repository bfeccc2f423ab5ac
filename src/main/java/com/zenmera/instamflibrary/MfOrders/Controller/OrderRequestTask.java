/*
 * Sends one order request off the main thread and turns the server's reply into a success or
 * failure callback. execute() starts the task on the thread pool, doInBackground posts params to
 * the given url through ApiClient, and onPostExecute, on the main thread, first checks for an
 * empty reply or the literal strings connection_timeout and session_expired, then branches on
 * requestCode. For codes 2006, 2007 and all other codes, the JSON field resData is Base64-decoded,
 * read with ByteReader after skipping leading values, and the resulting string is parsed for a
 * result. Every callback is guarded by a null check, so a task without a listener just discards
 * its result.
 */
package com.zenmera.instamflibrary.MfOrders.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRequestTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final OrderRequestListener listener;
    private final HashMap<String, Object> params;
    private final int requestCode;
    private final String url;

    /**
     * onFailure gets true only when the reply is session_expired; every other failure passes
     * false.
     */
    public interface OrderRequestListener {
        void onFailure(boolean sessionExpired);

        void onSuccess(String result);
    }

    public OrderRequestTask(Context context, String url, int requestCode, HashMap<String, Object> params, OrderRequestListener listener) {
        this.context = context;
        this.requestCode = requestCode;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public void execute() {
        // Uses THREAD_POOL_EXECUTOR rather than AsyncTask's default serial executor, so several
        // requests can run at once; the empty array only fills the varargs, which doInBackground
        // ignores.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            ApiClient client = new ApiClient();
            return client.sendRequest(this.context, this.url, 10003, this.params, false, true, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        String message;
        if (TextUtils.isEmpty(response)) {
            OrderRequestListener callback = this.listener;
            if (callback != null) {
                callback.onFailure(false);
            }
        } else if (response.equals("connection_timeout")) {
            OrderRequestListener callback = this.listener;
            if (callback != null) {
                callback.onFailure(false);
            }
        } else if (response.equals("session_expired")) {
            OrderRequestListener callback = this.listener;
            if (callback != null) {
                callback.onFailure(true);
            }
        } else {
            try {
                JSONObject respJson = new JSONObject(response);
                String resData = respJson.optString("resData", "");
                int code = this.requestCode;
                if (code == 2006) {
                    // An int and a short are skipped before the string,
                    // one short more than ReleaseOrderTask skips.
                    byte[] decodedBytes = Base64.decode(resData, Base64.DEFAULT);
                    ByteReader reader = new ByteReader(decodedBytes);
                    reader.readInt();
                    reader.readShort();
                    String decryptedString = reader.readPrefixedString();
                    LogHelper.logInfo("OrderPayNow : ", decryptedString);
                    JSONObject decryptedObj = new JSONObject(decryptedString);
                    // Only an inner errorcode of 100 counts here; the outer errorCode is not
                    // consulted for this request code.
                    int error_code = decryptedObj.optInt("errorcode");
                    if (error_code == 100) {
                        String data = decryptedObj.optString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        // Only the first entry of the data array is used; an empty array makes
                        // get(0) throw, which the catch below reports as a failure.
                        JSONObject detailJson = (JSONObject) jsonArray.get(0);
                        long amount = detailJson.optLong("Amount", 0);
                        String accountNo = detailJson.optString("AccountNumber", "");
                        String bankMode = detailJson.optString("BankMode", "");
                        String exchangeRefNo = detailJson.optString("ExchangeRefNo", "");
                        String bankCode = detailJson.optString("BankCode", "");
                        String ifscId = detailJson.optString("IFSC", "");
                        // Missing fields fall back to 0 or empty text, so a reply holding only
                        // ExchangeRefNo "R1" and Amount 500 yields "R1|500||||".
                        OrderRequestListener callback = this.listener;
                        if (callback != null) {
                            // Payment details joined as ref|amount|account|mode|bank|IFSC
                            callback.onSuccess(exchangeRefNo + "|" + amount + "|" + accountNo + "|" + bankMode + "|" + bankCode + "|" + ifscId);
                        }
                    } else {
                        OrderRequestListener callback = this.listener;
                        if (callback != null) {
                            callback.onFailure(false);
                        }
                    }
                } else if (code == 2007) {
                    byte[] decodedBytes = Base64.decode(resData, Base64.DEFAULT);
                    ByteReader reader = new ByteReader(decodedBytes);
                    reader.readInt();
                    reader.readShort();
                    String decryptedString = reader.readPrefixedString();
                    // The string must start with 0 and hold a JSON array after its first |; for
                    // example "0|[1]" succeeds with an empty result, while "0|[]", "1|[1]" and a
                    // string with no | all fail, the last by throwing on responseArr[1] into the
                    // catch.
                    if (decryptedString.startsWith("0")) {
                        String[] responseArr = decryptedString.split("\\|");
                        if (new JSONArray(responseArr[1]).length() > 0) {
                            OrderRequestListener callback = this.listener;
                            if (callback != null) {
                                callback.onSuccess("");
                            }
                        } else {
                            OrderRequestListener callback = this.listener;
                            if (callback != null) {
                                callback.onFailure(false);
                            }
                        }
                    } else {
                        OrderRequestListener callback = this.listener;
                        if (callback != null) {
                            callback.onFailure(false);
                        }
                    }
                } else if (respJson.optInt("errorCode") == 100 && !TextUtils.isEmpty(resData)) {
                    byte[] decodedBytes = Base64.decode(resData, Base64.DEFAULT);
                    ByteReader reader = new ByteReader(decodedBytes);
                    reader.readInt();
                    reader.readShort();
                    String decryptedString = reader.readPrefixedString();
                    JSONObject decryptedObj = new JSONObject(decryptedString);
                    int error_code = decryptedObj.optInt("errorcode");
                    // Inner errorcodes 100 and 101 both reach onSuccess with a message; any other
                    // code fails.
                    if (error_code == 100 || error_code == 101) {
                        String data = decryptedObj.optString("data");
                        // The test is a substring match on the raw data text, so data containing
                        // "html" anywhere yields its html field, otherwise its errorMessage field,
                        // each defaulting to empty text.
                        if (data.contains("html")) {
                            message = new JSONObject(data).optString("html", "");
                        } else {
                            message = new JSONObject(data).optString("errorMessage", "");
                        }
                        OrderRequestListener callback = this.listener;
                        if (callback != null) {
                            callback.onSuccess(message);
                        }
                    } else {
                        OrderRequestListener callback = this.listener;
                        if (callback != null) {
                            callback.onFailure(false);
                        }
                    }
                } else {
                    OrderRequestListener callback = this.listener;
                    if (callback != null) {
                        callback.onFailure(false);
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or decoding in the branches above is logged and
                // reported as onFailure(false).
                ExceptionLogger.logException(e);
                OrderRequestListener callback = this.listener;
                if (callback != null) {
                    callback.onFailure(false);
                }
            }
        }
    }
}
