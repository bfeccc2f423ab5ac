/*
 * Requests an e-DIS transaction id from the server in the background and hands the result to an
 * EdisTxnCallback. doInBackground builds an ordered field map from the session and from the
 * constructor values, picks a DP account, and posts it through ApiClient with request code 2103.
 * onPostExecute decodes the JSON "resData" field as Base64 binary, reads a "key=value|key=value"
 * text and passes its two values to onSuccess. Empty, timeout, session-expired or empty-data
 * replies and parse errors end in onFailure. Each callback call first checks that callback is not
 * null.
 */
package app.edis;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import app.codec.ByteReader;
import app.service.AppHelper2;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.MobileAppType;
import app.util.UserSession;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class EdisTxnRequestTask extends AsyncTask<String, Void, String> {

    private String symbol;
    long quantity;
    private int scripCode;
    private int exchange;
    /**
     * Sent unchanged as the SETTLEMENTDATE field. EdisSellController passes its scripMessage here.
     */
    public String settlementDate;
    private String response;
    private Context context;
    private EdisTxnCallback callback;

    public EdisTxnRequestTask(Context context, String symbol, long quantity, int scripCode, int exchange, String settlementDate, EdisTxnCallback callback) {
        this.context = context;
        this.callback = callback;
        this.symbol = symbol;
        this.quantity = quantity;
        this.scripCode = scripCode;
        this.exchange = exchange;
        this.settlementDate = settlementDate;
    }

    // First DP account whose flag is "1" or "2"; the pair is (client id, DP id)
    private Pair<String, String> getDpIdAndClientId(){
        Pair<String, String> pair = null;

        // Accounts are tried in order from slot 1 to slot 5, and the first whose DP id is "1" or
        // "2" wins.
        if (UserSession.getInstance().dpId1.equalsIgnoreCase("1") || UserSession.getInstance().dpId1.equalsIgnoreCase("2")){
            pair = new Pair<>(UserSession.getInstance().dpClientId1, UserSession.getInstance().dpId1);
        }else if (UserSession.getInstance().dpId2.equalsIgnoreCase("1") || UserSession.getInstance().dpId2.equalsIgnoreCase("2")){
            pair = new Pair<>(UserSession.getInstance().dpClientId2, UserSession.getInstance().dpId2);
        }else if (UserSession.getInstance().dpId3.equalsIgnoreCase("1") || UserSession.getInstance().dpId3.equalsIgnoreCase("2")){
            pair = new Pair<>(UserSession.getInstance().dpClientId3, UserSession.getInstance().dpId3);
        }else if (UserSession.getInstance().dpId4.equalsIgnoreCase("1") || UserSession.getInstance().dpId4.equalsIgnoreCase("2")){
            pair = new Pair<>(UserSession.getInstance().dpClientId4, UserSession.getInstance().dpId4);
        }else if (UserSession.getInstance().dpId5.equalsIgnoreCase("1") || UserSession.getInstance().dpId5.equalsIgnoreCase("2")){
            pair = new Pair<>(UserSession.getInstance().dpClientId5, UserSession.getInstance().dpId5);
        }else {
            // No qualifying account still yields a pair, so DPID and DPCLIENTID are sent as empty
            // strings rather than being left out.
            pair = new Pair<>("","");
        }
        return pair;
    }

    @Override
    protected String doInBackground(String... params) {
        // LinkedHashMap keeps the put order, so the order of the statements below is the order in
        // which ApiClient receives the fields.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("Login Id", UserSession.getInstance().loginId);

        // The string "N/A" marks a missing customer id and is sent as 0. Any other value must be
        // numeric, because Long.parseLong is applied to it.
        if (!UserSession.getInstance().customerId.equals("N/A")){
            map.put("Customer Id", Long.parseLong(UserSession.getInstance().customerId));
        }else {
            map.put("Customer Id", (long) 0);
        }
        // Each field's boxed type (Short here, Integer for SCRIPCODE, Long for QTY) is what
        // ApiClient gets, so changing a cast changes the value's type in the request.
        map.put("Channelcode", (short) MobileAppType.MOBILE_AND.toValue());
        map.put("MODULE", (short)1);
        map.put("SCRIPCODE", scripCode);
        map.put("QTY", quantity);
        map.put("Exchange", (short) exchange);
        Pair<String, String> pair = getDpIdAndClientId();
        map.put("DPID", pair.second);
        map.put("DPCLIENTID", pair.first);
        map.put("REQTYPE", (short) 1);
        map.put("Device ID", AppHelper2.getInstance().getDeviceId(context));
        map.put("Symbol", symbol);
        map.put("SETTLEMENTDATE", settlementDate);
        String url = "https://mobile.example/skmobtiger/service/customer/edisGetTxnReqId";

        ApiClient apiClient = new ApiClient();
        // The reply is also stored in the response field, and onPostExecute reads that field
        // rather than its parameter; both hold the same string.
        response = apiClient.sendRequest(context, url, 2103, map, false, true, false);
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        try {
            // The three sentinel checks run before JSON parsing, because an empty string or a
            // plain-text marker would make the JSONObject constructor throw.
            if (TextUtils.isEmpty(this.response)) {
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            if (this.response.equals("connection_timeout")){
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            if (this.response.equals("session_expired")){
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }

            JSONObject jsonObject = new JSONObject(this.response);

            // getString throws if "resData" is absent, and the catch below turns that into
            // onFailure.
            String resData = jsonObject.getString("resData");

            if (!TextUtils.isEmpty(resData)) {

                byte[] data = Base64.decode(resData, Base64.DEFAULT);

                ByteReader byteReader = new ByteReader(data);

                // Binary layout: a 4-byte int, a 2-byte code, a 2-byte text length, then text of
                // exactly that length. The first two values are read only to move past them.
                int len = byteReader.readInt();
                short code = byteReader.readShort();
                short txnIdLen = byteReader.readShort();

                String tmpData = byteReader.readFixedString(txnIdLen);

                // Example: text "A=success|B=778" gives status "success" and txnRequestId "778". A
                // text with no "|" or no "=" throws and ends in onFailure.
                String status = tmpData.split("\\|")[0].split("=")[1];
                String txnRequestId = tmpData.split("\\|")[1].split("=")[1];


                if (callback != null) {
                    callback.onSuccess(status, txnRequestId);
                }

            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    interface EdisTxnCallback {
        void onSuccess(String status, String txnRequestId);

        void onFailure();
    }
}
