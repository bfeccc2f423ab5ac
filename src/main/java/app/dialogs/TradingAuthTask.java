/*
 * Sends one of four server requests off the main thread and turns the reply into callback events.
 * The constructor fixes the request type, endpoint and parameters. doInBackground sends them
 * through ApiClient with a type-specific request code, and onPostExecute parses the reply on the
 * main thread. Types 1, 10 and 7 expect a JSON envelope whose reqID equals senderReq and whose
 * resData is Base64 binary read with ByteReader; type 3 reads a list of MoverEntry records. Every
 * failure is reported as onFailure(false), and an envelope mismatch also shows an alert, which
 * needs the context to be an AppCompatActivity.
 */
package app.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import app.codec.ByteReader;
import app.enums.MoverEntry;
import app.resources2.ResourceIds2;
import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradingAuthTask extends AsyncTask<String, Void, String> {
    /**
     * Set from the decoded reply by types 1, 10 and 7 and passed to onSuccess. It stays null if
     * nothing was read.
     */
    private String message;
    private int statusCode;
    /**
     * Only type 1 overwrites this value. Type 10 therefore reports the default "N/A" as its third
     * onSuccess argument, and type 7 passes "" instead.
     */
    private String extraData = "N/A";
    private LinkedHashMap<String, Object> params = new LinkedHashMap();
    private Context context;
    private int requestType;
    private ResponseCallback callback = null;
    /**
     * Stays "" for a request type with no case, so onPostExecute sees an empty result and reports
     * failure.
     */
    private String rawResponse = "";
    private String endpoint = "";


    /**
     * onSuccess carries a status code, a message and a third string that depends on the type.
     * onListLoaded is used only by type 3.
     */
    public interface ResponseCallback {
        void onSuccess(int statusCode, String message, String keys);

        void onFailure(boolean isError);

        void onListLoaded(ArrayList<MoverEntry> entries);
    }

    /**
     * The request type picks both the send call in doInBackground and the parser in onPostExecute.
     */
    public TradingAuthTask(int requestType, String url, Context context, String endpoint, LinkedHashMap<String, Object> params) {
        this.requestType = requestType;
        this.context = context;
        this.params = params;
        this.endpoint = endpoint;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            ApiClient request = new ApiClient();
            // Types 1 and 10 send the same request code with the same flags and differ only in how
            // the reply is parsed. Type 7 uses a different code, and type 3 goes through
            // sendSimpleRequest without a context.
            switch (requestType) {
                case 1:
                    rawResponse = request.sendRequest(this.context, this.endpoint, 2000, this.params, false, true, false);
                    break;
                case 3:
                    rawResponse = request.sendSimpleRequest(this.endpoint, 3011, params, false);
                    break;
                case 7:
                    rawResponse = request.sendRequest(this.context, this.endpoint, 2001, this.params, false, true, false);
                    break;
                case 10:
                    rawResponse = request.sendRequest(this.context, this.endpoint, 2000, this.params, false, true, false);
                    break;
                default:
            }
            return rawResponse;
        } catch (Exception e) {
            // The null return is reported as a failure in onPostExecute.
            ExceptionLogger.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A reply is rejected when it is null or empty (an exception or an unknown type), the
        // literal "connection_timeout", or any text containing "DOCTYPE", such as an HTML page.
        if (TextUtils.isEmpty(result) || result.equals("connection_timeout") || result.contains("DOCTYPE")) {
            if (callback != null) {
                callback.onFailure(false);
            }
        } else {
            switch (requestType) {
                case 1:
                    // Status code followed by the message and the extra data
                    try {
                        JSONObject outerObj = new JSONObject(result);
                        // The envelope must hold both keys with equal values. JSONObject.get keeps
                        // the parsed type, so a string "5" does not equal a number 5.
                        if (outerObj.has("reqID") && outerObj.has("senderReq")) {
                            if (outerObj.get("reqID").equals(outerObj.get("senderReq"))) {
                                String resData = outerObj.getString("resData");
                                if (!resData.isEmpty()) {
                                    byte[] data = Base64.decode(resData, Base64.DEFAULT);
                                    if (data.length > 0) {
                                        ByteReader reader = new ByteReader(data);
                                        // Type 1 layout: an int record count, a skipped short, an
                                        // int status, then two prefixed strings for the message
                                        // and the extra data.
                                        int numRecords = reader.readInt();
                                        if (numRecords > 0) {
                                            reader.readShort();
                                            statusCode = reader.readInt();
                                            message = reader.readPrefixedString();
                                            extraData = reader.readPrefixedString();
                                        }
                                        // onSuccess fires even when the record count is 0. In that
                                        // case it receives whatever the fields already hold:
                                        // status 0, a null message and "N/A".
                                        if (callback != null) {
                                            callback.onSuccess(statusCode, message, extraData);
                                        }
                                    } else if (callback != null) {
                                        callback.onFailure(false);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(false);
                                    }
                                }
                            } else {
                                callback.onFailure(false);
                                // The cast requires the task to have been built with an activity
                                // context.
                                new DialogBoxes(context).showSimpleAlert((AppCompatActivity) context, "", "Authentication failure, please contact customer service.", context.getString(ResourceIds2.btn_ok), false, false);
                            }
                        } else {
                            callback.onFailure(false);
                            new DialogBoxes(context).showSimpleAlert((AppCompatActivity) context, "", "Authentication failure, please contact customer service.", context.getString(ResourceIds2.btn_ok), false, false);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        if (callback != null) {
                            callback.onFailure(false);
                        }
                    }
                    break;
                case 10:
                    // Status code followed by a length-prefixed message
                    try {
                        JSONObject outerObj = new JSONObject(result);
                        if (outerObj.has("reqID") && outerObj.has("senderReq")) {
                            if (outerObj.get("reqID").equals(outerObj.get("senderReq"))) {
                                String resData = outerObj.getString("resData");
                                if (!resData.isEmpty()) {
                                    byte[] data = Base64.decode(resData, Base64.DEFAULT);
                                    if (data.length > 0) {
                                        ByteReader reader = new ByteReader(data);
                                        // Type 10 layout: an int count, a skipped short, an int
                                        // status, then a short length and a string of that length.
                                        // For example, count 1, status 0, length 2 and "OK" give
                                        // onSuccess(0, "OK", "N/A").
                                        int numRecords = reader.readInt();
                                        if (numRecords > 0) {
                                            reader.readShort();
                                            statusCode = reader.readInt();
                                            message = reader.readFixedString(reader.readShort());
                                            if (callback != null) {
                                                callback.onSuccess(statusCode, message, extraData);
                                            }
                                        } else if (callback != null) {
                                            callback.onFailure(false);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(false);
                                        }
                                    }
                                } else if (callback != null) {
                                    callback.onFailure(false);
                                }
                            } else {
                                // The alert shows a fixed authentication failure message.
                                if (callback != null) {
                                    callback.onFailure(false);
                                }
                                new DialogBoxes(context).showSimpleAlert((AppCompatActivity) context, "", "Authentication failure, please contact customer service.", context.getString(ResourceIds2.btn_ok), false, false);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(false);
                            }
                            new DialogBoxes(context).showSimpleAlert((AppCompatActivity) context, "", "Authentication failure, please contact customer service.", context.getString(ResourceIds2.btn_ok), false, false);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        // Type 10 exceptions are also sent to ErrorReporter under a fixed label,
                        // as well as the local log.
                        new ErrorReporter(context).logException("onPostExecute - Trading Pwd Validation", "Error", e, "LoginAsyncTask");
                        if (callback != null) {
                            callback.onFailure(false);
                        }
                    }
                    break;
                case 3:
                    try {
                        // Type 3 does not check reqID/senderReq and does not require non-empty
                        // decoded bytes. It only requires resData to be non-empty.
                        JSONObject outerObj = new JSONObject(result);
                        ArrayList<MoverEntry> entries = new ArrayList<>();
                        String resData = outerObj.getString("resData");
                        if (!resData.isEmpty()) {
                            byte[] data = Base64.decode(resData, Base64.DEFAULT);
                            ByteReader reader = new ByteReader(data);
                            int numRecords = reader.readInt();
                            // A record count of 0 still reaches onListLoaded, with an empty list.
                            for (int i = 0; i < numRecords; i++) {
                                // The short prefix is read only to move past it. The reader is
                                // then handed to MoverEntry, so each iteration starts wherever
                                // that constructor leaves the reader.
                                short len = reader.readShort();
                                MoverEntry entry = new MoverEntry(reader);
                                entries.add(entry);
                            }
                            if (callback != null) {
                                callback.onListLoaded(entries);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(false);
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing or decoding exception for type 3 goes straight to onFailure
                        // without being logged.
                        if (callback != null) {
                            callback.onFailure(false);
                        }
                    }
                    break;
                case 7:
                    // JSON array with "m_status" and "msg"
                    try {
                        JSONObject outerObj = new JSONObject(result);
                        if (outerObj.has("reqID") && outerObj.has("senderReq")) {
                            if (outerObj.get("reqID").equals(outerObj.get("senderReq"))) {
                                String resData = outerObj.getString("resData");
                                if (!resData.isEmpty()) {
                                    byte[] data = Base64.decode(resData, Base64.DEFAULT);
                                    if (data.length > 0) {
                                        ByteReader reader = new ByteReader(data);
                                        int numRecords = reader.readInt();
                                        if (numRecords > 0) {
                                            short len = reader.readShort();
                                            // The payload is JSON array text of the given length,
                                            // and only the first element is read. For example,
                                            // [{"m_status":"1","msg":"Done"}] gives onSuccess(1,
                                            // "Done", "").
                                            JSONArray jsonArray = new JSONArray(reader.readFixedString(len));
                                            JSONObject jObj = jsonArray.getJSONObject(0);
                                            // m_status is a string converted with
                                            // Integer.parseInt. A non-numeric value throws, which
                                            // the catch below turns into a failure.
                                            statusCode = Integer.parseInt(jObj.getString("m_status"));
                                            message = jObj.getString("msg");
                                            if (callback != null) {
                                                callback.onSuccess(statusCode, message, "");
                                            }
                                        } else if (callback != null) {
                                            callback.onFailure(false);
                                        }
                                    } else if (callback != null) {
                                        callback.onFailure(false);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(false);
                                    }
                                }
                            } else {
                                callback.onFailure(false);
                                new DialogBoxes(context).showSimpleAlert((AppCompatActivity) context, "", "Authentication failure, please contact customer service.", context.getString(ResourceIds2.btn_ok), false, false);
                            }
                        } else {
                            callback.onFailure(false);
                            new DialogBoxes(context).showSimpleAlert((AppCompatActivity) context, "", "Authentication failure, please contact customer service.", context.getString(ResourceIds2.btn_ok), false, false);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        callback.onFailure(false);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Must be set before execute, because onPostExecute reads it when the reply arrives. With
     * null, the guarded paths drop the result.
     */
    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }
}
