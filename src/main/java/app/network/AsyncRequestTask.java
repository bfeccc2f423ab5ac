/*
 * Runs one of four backend requests off the main thread and turns the reply into typed results for
 * a TaskCallback. The request type given to the constructor decides both the fetch and the
 * decoding. Type 1 is a plain GET of the URL passed to execute, and types 2 to 4 go through
 * ApiClient.sendSimpleRequest with the stored body, encryption type and params. onPostExecute then
 * parses the JSON reply and reads its Base64 binary payload with ByteReader. Failures are reported
 * to the callback as onError2, and with no callback set, every outcome is silently dropped.
 */
package app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import app.codec.ByteReader;
import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;
import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import quote2.MarketData;
import records.TradeRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class
AsyncRequestTask extends AsyncTask<String, Void, String> {

    private TaskCallback callback = null;
    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private String requestUrl = "", requestBody;
    private Context context;
    private int requestType, encryptionType;
    /**
     * Stays empty when requestType matches no case, so onPostExecute then treats the reply as a
     * failure.
     */
    private String response = "";


    /**
     * The URL is kept in a field because doInBackground ignores its varargs, and only request type
     * 1 uses it. Running on THREAD_POOL_EXECUTOR lets several tasks run at once instead of queuing
     * on AsyncTask's default serial executor.
     */
    public void execute(String url) {
        requestUrl = url;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Constructor for types 2 to 4. Type 2 later reads params.get("Exchange") and casts it to
     * short, so that key must hold a Short. Any other value throws a ClassCastException, which
     * ends in onError2.
     */
    public AsyncRequestTask(int requestType, Context context, String requestBody, int encryptionType, LinkedHashMap<String, Object> params){
        this.context = context;
        this.requestType = requestType;
        this.requestBody = requestBody;
        this.encryptionType = encryptionType;
        this.params = params;
    }


    /**
     * Constructor for type 1, which needs only the URL given to execute; params stays an empty map
     * and requestBody null.
     */
    public AsyncRequestTask(int requestType, Context context){
        this.context = context;
        this.requestType = requestType;
    }

    @Override
    protected String doInBackground(String... strings) {

        try {

            String data = "";
            ApiClient apiClient = new ApiClient();

            switch (requestType) {
                case 1:
                    data = apiClient.httpRequest(requestUrl, "GET", null);
                    response = data;
                    break;
                case 2:
                case 3:
                case 4:
                    data = apiClient.sendSimpleRequest(requestBody, encryptionType, params, false);
                    response = data;
                    break;

            }
        } catch (Exception e) {
            // A fetch failure returns an empty string, which onPostExecute maps to onError2 with
            // an empty message.
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logHandledError("doInBackground", "Error", e.getMessage(), "DetailQuoteAsyncModified");
            return "";
        }

        return response;

    }


    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        // A null reply, possible if the ApiClient call returns null, reaches no callback at all.
        if (res != null) {
            try {
                // An HTML page (detected by DOCTYPE), an empty reply and the connection_timeout
                // marker all count as a generic failure. These checks run before any parsing, so
                // such text never reaches new JSONObject.
                if (res.contains("DOCTYPE") || res.isEmpty() || res.equals("connection_timeout")) {
                    callback.onError2("");

                } else if (res.equals("session_expired")) {
                    callback.onError2("session_expired");

                } else if (res.equals("aes_expired")) {
                    callback.onError2("aes_expired");
                } else if (requestType == 1) {
                    try {
                        ArrayList<MarketData> marketDataArrayList = new ArrayList<>();

                        // The type 1 JSON gives Count records, a numeric Request field, a Digits
                        // value passed to every MarketData and a Length that says whether Data is
                        // read at all.
                        JSONObject jsonObject = new JSONObject(res);
                        int count = Integer.parseInt(jsonObject.get("Count").toString());
                        long request = Long.parseLong(jsonObject.get("Request").toString());
                        int digits = Integer.parseInt(jsonObject.get("Digits").toString());
                        int length = Integer.parseInt(jsonObject.get("Length").toString());
                        if (length > 0) {
                            String data = jsonObject.get("Data").toString();
                            byte[] bData = Base64.decode(data, Base64.DEFAULT);
                            ByteReader byteReader = new ByteReader(bData);
                            // Long.toBinaryString lists the bits of Request most significant first
                            // with no leading zeros, e.g. Request 5 becomes {'1','0','1'}; the
                            // same array goes to every record.
                            char[] binaryRequest = Long.toBinaryString(request).toCharArray();
                            // All Count records are read back to back from one shared ByteReader,
                            // so each MarketData continues where the previous one stopped.
                            for (int i = 0; i < count; i++) {
                                marketDataArrayList.add(new MarketData(byteReader, binaryRequest, digits));
                            }

                            if (callback != null) {
                                callback.onOrdersReceived(marketDataArrayList);
                            }

                        } else {

                            // When Length is zero or negative, Data is ignored and the callback
                            // still gets an empty list rather than an error.
                            if (callback != null) {
                                callback.onOrdersReceived(marketDataArrayList);
                            }
                        }

                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        if (callback != null) {
                            callback.onError2("");
                        }
                    }


                } else if (requestType == 2) {
                    try {

                        ArrayList<HoldingValue> holdingValueArrayList = new ArrayList<>();
                        ArrayList<HoldingValueAlt> holdingValueArrayListAlt = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(res);
                        // If resData is empty or decodes to no bytes, onQuoteDataReceived still
                        // runs with empty lists and zero quantities.
                        String value = jsonObject.getString("resData");
                        long bidQty = 0;
                        long askQty = 0;
                        long lastClosePrice = 0;
                        if (!value.equals("")) {
                            byte[] bData = Base64.decode(value, Base64.DEFAULT);
                            if (bData.length > 0) {
                                ByteReader byteReader = new ByteReader(bData);
                                // A leading int and short are read and discarded here; type 3 and
                                // type 4 payloads skip the same two fields.
                                byteReader.readInt();
                                byteReader.readShort();
                                bidQty = byteReader.readLong();
                                askQty = byteReader.readLong();
                                // Integer division drops the remainder, e.g. a stored 123456
                                // becomes 123.
                                lastClosePrice = byteReader.readLong() / 1000;
                                int vTotalEntries = byteReader.readInt();
                                // The first half of the entries becomes HoldingValue and the rest
                                // HoldingValueAlt. With an odd count such as 5, two go to the
                                // first list and three to the second.
                                int altStartIndex = vTotalEntries / 2;
                                for (int i = 0; i < altStartIndex; i++) {
                                    // Each entry starts with a short that is read and discarded
                                    // before the record itself.
                                    byteReader.readShort();
                                    holdingValueArrayList.add(new HoldingValue(byteReader, (short) params.get("Exchange")));
                                }
                                for (int i = altStartIndex; i < vTotalEntries; i++) {
                                    byteReader.readShort();
                                    holdingValueArrayListAlt.add(new HoldingValueAlt(byteReader, (short) params.get("Exchange")));
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onQuoteDataReceived(context, holdingValueArrayList, holdingValueArrayListAlt, bidQty, askQty, lastClosePrice);
                        }

                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        if (callback != null) {
                            callback.onError2("");
                        }
                        ErrorReporter errorReporter = new ErrorReporter(context);
                        errorReporter.logHandledError("onPostExecute", "Error", ex.getMessage(), "DetailQuoteAsyncModified");

                    }

                } else if (requestType == 3) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String value = jsonObject.getString("resData");
                        String result = "";
                        // Unlike type 2, resData is not checked for an empty string; an empty
                        // payload decodes to zero bytes and onStringResponse receives "".
                        byte[] bData = Base64.decode(value, Base64.DEFAULT);
                        if (bData.length > 0) {
                            ByteReader byteReader = new ByteReader(bData);
                            byteReader.readInt();
                            // This short is the length in characters handed to readFixedString,
                            // not the message itself.
                            short message = byteReader.readShort();
                            result = byteReader.readFixedString(message);
                        }
                        if (callback != null) {
                            callback.onStringResponse(result);
                        }
                    } catch (JSONException e) {
                        ExceptionLogger.logException(e);
                        ErrorReporter errorReporter = new ErrorReporter(context);
                        errorReporter.logHandledError("onPostExecute", "Error", e.getMessage(), "DetailQuoteAsyncModified");
                        if (callback != null) {
                            callback.onError2("");
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        ErrorReporter errorReporter = new ErrorReporter(context);
                        errorReporter.logHandledError("onPostExecute", "Error", e.getMessage(), "DetailQuoteAsyncModified");
                        if (callback != null) {
                            callback.onError2("");
                        }
                    }
                } else if (requestType == 4) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String resData = jsonObject.getString("resData");

                        // Stays null when resData decodes to no bytes, so onContractInfoReceived
                        // must accept a null record.
                        TradeRecord contractInfo = null;

                        byte[] bData = Base64.decode(resData, Base64.DEFAULT);
                        if (bData.length > 0) {
                            ByteReader byteReader = new ByteReader(bData);
                            byteReader.readInt();
                            byteReader.readShort();
                            contractInfo = new TradeRecord(byteReader);
                        }

                        if (callback != null) {
                            callback.onContractInfoReceived(contractInfo);
                        }

                    } catch (Exception e) {
                        ErrorReporter errorReporter = new ErrorReporter(context);
                        errorReporter.logHandledError("onPostExecute-Contract Info", "Error", e.getMessage(), "DetailQuoteAsyncModified");
                        if (callback != null) {
                            callback.onError2("");
                        }
                    }
                }

            } catch (Exception e) {
                // Catches anything thrown by the branch tests or by the callback methods
                // themselves. This includes a null callback in the first three branches, which
                // then reports nothing because callback is still null.
                ExceptionLogger.logException(e);
                if (callback != null) {
                    callback.onError2("");
                }
            }

        }
    }

    /**
     * Must be set before the task finishes, since onPostExecute reads it on the main thread.
     */
    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * On success, the method matching the request type is called: 1 onOrdersReceived, 2
     * onQuoteDataReceived, 3 onStringResponse, 4 onContractInfoReceived. Failures go to onError2,
     * whose argument is empty except for the session_expired and aes_expired markers.
     */
    public interface TaskCallback {
        void onOrdersReceived(ArrayList<MarketData> orderBookList);

        void onStringResponse(String result);

        void onContractInfoReceived(TradeRecord contractInfo);

        void onQuoteDataReceived(Context context, ArrayList<HoldingValue> holdingValueArrayList, ArrayList<HoldingValueAlt> holdingValueArrayListAlt, long bidQty, long askQty, long lastClosePrice);

        void onError2(String messageFromErrorCode);

    }


}
