/*
 * Runs one alert-related API request in the background and decodes its binary result for
 * listeners. A caller fills the request parameters with one put...Params method, sets one or both
 * listeners, then calls execute(url) to run on the thread-pool executor. doInBackground sends the
 * parameters through ApiClient with code 3023 and keeps the raw response. onPostExecute checks the
 * response, Base64-decodes its resData field and reads a record count, then parses order summary
 * records for type 6 or one length-prefixed message for any other type. Failures, including the
 * session_expired and aes_expired markers, go to the error method of each set listener.
 */
package ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.data.OrderSummary;
import app.service.AppHelper2;
import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.UserSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AlertAsync extends AsyncTask<Void, Void, Void> {

    private final Activity activity;
    /**
     * Each put method replaces this map entirely, so only the last put call before execute is
     * sent; if none was called it stays null.
     */
    private LinkedHashMap<String, Object> params;
    private int alertType;
    private String url = "";
    private String response = "";

    private AlertStringListener stringListener = null;
    private AlertCallback callback = null;

    public interface AlertStringListener {
        void onSuccess(String message);
        void onError3(String message);
    }

    public interface AlertCallback {
        void onSuccess(ArrayList<OrderSummary> orderSummaries);
        void onError(String msg);
    }

    public AlertAsync(int alertType, Activity activity) {
        this.alertType = alertType;
        this.activity = activity;
    }

    /**
     * Overloads AsyncTask.execute instead of overriding it and uses THREAD_POOL_EXECUTOR, so
     * several tasks can run in parallel rather than one by one on the default serial executor.
     */
    public void execute(String URL) {
        this.url = URL;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... unused) {
        ApiClient client = new ApiClient();
        // Written on the worker thread and read in onPostExecute; AsyncTask orders the two, so no
        // extra synchronisation is needed.
        response = client.sendRequest(activity, url, 3023, params, false, true, false);
        return null;
    }

    public void putAlertIdParams(String alertId) {
        params = new LinkedHashMap<>();
        params.put("Alert Id", alertId);
    }

    public void putAlertPriceParams(String alertId, String ForPrice, String channelOut, String PriceComment) {
        params = new LinkedHashMap<>();
        params.put("Alert Id", alertId);
        params.put("Price", ForPrice);
        params.put("ChannelOut", channelOut);
        params.put("PriceComment", PriceComment);

    }

    public void putCustomerUpdateParams(String custId, long dateTime) {
        params = new LinkedHashMap<>();
        // custId must be numeric text; otherwise Long.parseLong throws NumberFormatException to
        // the caller.
        params.put("Cust Id", Long.parseLong(custId));
        params.put("Updated Date Time", dateTime);
    }

    public void putMyNotificationParams() {
        params = new LinkedHashMap<>();
        // The bit string is sent both as the value from ByteConverter.parseBinary and as its
        // character count.
        String req = FeedBit.getBitValue(FeedBit.MYNOTIFICATION_BITS);
        long binaryReq = ByteConverter.parseBinary(req);
        String LoginId = "GUEST";
        // Any login type other than TRADINGUSER is sent as "GUEST".
        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
            LoginId = UserSession.getInstance().loginId;
        }

        params.put("req", binaryReq);
        params.put("digits", req.length());
        params.put("loginid", LoginId);

    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        try {
            ArrayList<OrderSummary> orderSummaries = new ArrayList<OrderSummary>();
            String alertMessages;

            // A null response skips this branch and reaches response.equals in the else branch,
            // which throws; the catch then reports a generic "" error and logs the exception.
            if (response != null && !response.isEmpty() && AppHelper2.getInstance().isValidResponse(response)) {
                JSONObject obj = new JSONObject(response);
                String encodedDataString = obj.get("resData").toString();
                // Decoding happens before the emptiness check, and an empty resData goes to the
                // else branch that reports "".
                byte[] resData = Base64.decode(encodedDataString, Base64.DEFAULT);
                if (!encodedDataString.isEmpty()) {
                    ByteReader byteBuffer = new ByteReader(resData);
                    // The first int is the record count and bounds the loop below.
                    int totalRecords = byteBuffer.readInt();
                    switch (alertType) {
                        case 6: // order summary list type
                            for (int i = 0; i < totalRecords; i++) {
                                // Each record starts with a short that is read and discarded to
                                // reach the code.
                                byteBuffer.readShort();
                                OrderSummary alert = new OrderSummary();
                                alert.code = byteBuffer.readInt();
                                alert.title = byteBuffer.readPrefixedString();
                                alert.text = byteBuffer.readPrefixedString();
                                alert.source = byteBuffer.readPrefixedString();
                                // Records with an empty title are read but not added, so the list
                                // can be shorter than totalRecords.
                                if (!TextUtils.isEmpty(alert.title)) {
                                    String date = alert.text;
                                    // Cuts the text at its first '.' before parsing it with
                                    // yyyy-MM-dd HH:mm:ss; text without a '.' makes indexOf return
                                    // -1, substring throws, and the task ends in the catch block.
                                    alert.text = date.substring(0, (date.indexOf(".")));
                                    alert.timestamp = AppHelper2.getInstance().parseDateToMillis(alert.text, "yyyy-MM-dd HH:mm:ss");
                                    if (alert.code == 3016) {
                                        // For code 3016 the title is split on "@@" and only the
                                        // second part is kept; a title without "@@" makes name[1]
                                        // throw.
                                        String[] name = alert.title.split("@@");
                                        alert.title = name[1];
                                    }
                                    orderSummaries.add(alert);
                                }
                            }
                            // The callback gets the list even when it is empty.
                            if (callback != null)
                                callback.onSuccess(orderSummaries);
                            break;
                        default:
                            // For other types, after the count comes an int byte length and then
                            // that many bytes as the message, which is trimmed before delivery.
                            int messageLength = byteBuffer.readInt();
                            alertMessages = byteBuffer.readFixedString(messageLength);
                            if (stringListener != null)
                                stringListener.onSuccess(alertMessages.trim());
                            break;
                    }
                } else {
                    if (stringListener != null)
                        stringListener.onError3("");
                    if (callback != null)
                        callback.onError("");
                }
            } else {
                // The session_expired and aes_expired markers are passed on as they are so
                // listeners can tell them apart; any other invalid response gives "".
                if (response.equals("session_expired")) {
                    if (stringListener != null)
                        stringListener.onError3( "session_expired");
                    if (callback != null)
                        callback.onError("session_expired");
                } else if (response.equals("aes_expired")) {
                    if (stringListener != null)
                        stringListener.onError3("aes_expired");
                    if (callback != null)
                        callback.onError("aes_expired");
                } else {
                    if (stringListener != null)
                        stringListener.onError3("");
                    if (callback != null)
                        callback.onError("");
                }
            }
        } catch (Exception e) {
            // An exception thrown inside a success callback also lands here, so a listener can get
            // onSuccess followed by an error call.
            ExceptionLogger.logException(e);
            if (stringListener != null)
                stringListener.onError3("");
            if (callback != null)
                callback.onError("");
            new ErrorReporter(activity).logException("onPostExecute", "Error", e, "AlertAsync");
        }
    }



    /**
     * Both listeners can be set at once, and each gets its own error call on failure.
     */
    public void setStringListener(AlertStringListener stringListener) {
        this.stringListener = stringListener;
    }

    public void setCallback(AlertCallback callback) {
        this.callback = callback;
    }

}
