/*
 * Posts a movers sort query to an endpoint on a background thread and delivers the reply through a
 * Callback on the main thread. The constructor captures every query field. doInBackground puts
 * these fields into an ordered map and stores the reply in the response field, which onPostExecute
 * then reads. Empty, timeout, session_expired and aes_expired replies become onSortError calls.
 * Any other reply has its resData field Base64-decoded, and decodeRows chooses whether it is
 * parsed into MarketData rows or passed on raw. The callback is optional, and every call on it is
 * null-checked.
 */
package app.movers;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import quote2.MarketData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoversPostTask extends AsyncTask<Void, Void, Void> {
    private short exchange;
    private short cpType;
    private int indicesCode;
    private int groupCode;
    private short condition;
    private long feedRequest;
    private int digits;
    private int columnNumber;
    private String endpoint;
    private String response;
    private Context context;
    private boolean decodeRows;
    public interface Callback {
        void onRowsLoaded(List<MarketData> rows);
        void onSortError(String msg);
        void onRawResponse(byte[] data);
    }
    private Callback listener;
    public void setListener(Callback listener) {
        this.listener = listener;
    }
    public MoversPostTask(
            short exchange,
            short cpType,
            int indicesCode,
            int groupCode,
            short condition,
            String endpoint,
            long feedRequest,
            int digits,
            int columnNumber,
            Context context,
            boolean decodeRows
    ) {
        this.exchange = exchange;
        this.cpType = cpType;
        this.indicesCode = indicesCode;
        this.groupCode = groupCode;
        this.condition = condition;
        this.feedRequest = feedRequest;
        this.digits = digits;
        this.columnNumber = columnNumber;
        this.endpoint = endpoint;
        this.context = context;
        this.decodeRows = decodeRows;
    }
    @Override
    protected Void doInBackground(Void... voids) {

        ApiClient apiClient = new ApiClient();
        // A LinkedHashMap returns these keys in the order they are put here whenever it is
        // iterated.
        LinkedHashMap<String, Object> postData = new LinkedHashMap<>();
        postData.put("Ex", exchange);
        postData.put("CpType", cpType);
        postData.put("IndicesCode", indicesCode);
        postData.put("GroupCode", groupCode);
        postData.put("Condition", condition);
        postData.put("feedReq", feedRequest);
        postData.put("digits", digits);
        postData.put("columnNumber", columnNumber);
        response = apiClient.sendSimpleRequest(endpoint, 3010, postData, false);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        byte[] bytes;
       try{
           // Empty and connection_timeout replies both give an empty message, while the two expiry
           // replies pass their own text so the receiver can tell them apart.
           if (TextUtils.isEmpty(response)) {
               if (listener != null) {
                   listener.onSortError("");
               }
           } else {
               if (response.equals("connection_timeout")) {
                   if (listener != null) {
                       listener.onSortError("");
                   }
               } else if (response.equals("session_expired")) {
                   if (listener != null) {
                       listener.onSortError("session_expired");
                   }
               } else if (response.equals("aes_expired")) {
                   if (listener != null) {
                       listener.onSortError("aes_expired");
                   }
               } else {
                   JSONObject json = new JSONObject(response);
                   bytes = Base64.decode(json.getString("resData"),Base64.DEFAULT);

                   // With decodeRows false, the decoded bytes go to onRawResponse untouched and
                   // the caller parses them.
                   if (decodeRows) {
                       ByteReader reader = new ByteReader(bytes);
                       // Here the row count is the first int of the decoded payload, not a JSON
                       // field.
                       int count = reader.readInt();
                       // A negative count, or one larger than the number of bytes, is rejected
                       // before it presizes the list.
                       if (count < 0 || count > bytes.length) {
                           if (listener != null) {
                               listener.onSortError("");
                           }
                       } else {
                           List<MarketData> rows = new ArrayList<>(count);
                           // feedRequest is passed as its binary digit characters. For example, 6
                           // gives {'1','1','0'}. Every row gets the same array and digits.
                           char[] digit = Long.toBinaryString(feedRequest).toCharArray();

                           for (int i = 0; i < count; i++) {
                               // Each row is preceded by a short that is read and dropped, so the
                               // reader sits at the start of the row when MarketData is built.
                               reader.readShort();
                               rows.add(new MarketData(reader, digit, digits));
                           }

                           if(listener!=null){
                               listener.onRowsLoaded(rows);
                           }
                       }
                   } else {
                       if(listener!=null){
                           listener.onRawResponse(bytes);
                       }
                   }
               }
           }
       } catch (JSONException e){

           ExceptionLogger.logException(e);
           ErrorReporter reporter = new ErrorReporter(context);
           reporter.logException("onPostExecute()", "Error", e, "MoversPostAsynckTask");
           if (listener != null) {
               listener.onSortError("");
           }

       }

    }
}
