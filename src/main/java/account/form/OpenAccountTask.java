/*
 * Sends the params map to apiUrl with request code 3012 on the thread pool and turns the reply
 * into listener callbacks. Callers construct the task, call setListener, then call start. start
 * only succeeds if it is given a non-empty argument. onPostExecute turns sentinel replies such as
 * "session_expired" into onError. For other replies it Base64-decodes resData and uses ByteReader
 * to read a string whose length comes from an int. Modes 1 and 2 pass that string as data. Mode 3
 * parses it as a JSON array and reports its first element's m_status and msg.
 */
package account.form;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenAccountTask extends AsyncTask<String, Void, String> {
    private String input = "";
    private String response = "";
    /**
     * message is assigned only in mode 3, so modes 1 and 2 report it as null. detail keeps "N/A"
     * in mode 3 and is replaced by the decoded string in modes 1 and 2.
     */
    private String url, message,
            detail = "N/A";
    private final Context context;
    private final int mode;
    /**
     * Every callback checks this for null, so it has to be set before onPostExecute runs or the
     * result is silently dropped.
     */
    private OpenAccountListener listener = null;
    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    OpenAccountTask(int mode, Context context, String apiUrl, LinkedHashMap<String, Object> params) {
        this.mode = mode;
        this.context = context;
        this.params = params;
        this.url = apiUrl;
    }

    /**
     * arg only decides whether a request is sent; it is not added to params. An AsyncTask instance
     * executes once, so start works once per task.
     */
    public void start(String arg) {
        this.input = arg;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... params) {
        // An empty input returns "", which onPostExecute reports as onError("").
        if (input.isEmpty()) {
            return response;
        }
        try {
            ApiClient mApiClient = new ApiClient();
            // Modes outside 1 to 3 send nothing and return "", which also ends in onError("").
            switch (mode) {
                case 1:
                case 2:
                case 3:
                    response = mApiClient.sendRequest(context, url, 3012, this.params, false, false, false);
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("doInBackground", "Error", e, "OpenAccountAsync");
            // A null result counts as empty for TextUtils.isEmpty, so request failures reach the
            // listener as onError("").
            return null;
        }
        return response;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String jsonResponse) {
        super.onPostExecute(jsonResponse);

        response = jsonResponse;

        // The emptiness check comes first so that the equals calls below never run on null.
        if (TextUtils.isEmpty(jsonResponse)) {
            if (listener != null) listener.onError("");
        } else if (response.equals("connection_timeout")) {
            if (listener != null) listener.onError("");
        } else if (response.equals("session_expired")) {
            if (listener != null) listener.onError("session_expired");
        } else if (response.equals("aes_expired")) {
            if (listener != null) listener.onError("aes_expired");
        } else {

            switch (mode) {
                case 1:
                case 2:

                    try {
                        JSONObject result = new JSONObject(response);

                        // In modes 1 and 2 the error code comes from the JSON wrapper; a missing
                        // key throws and is reported through the catch as onError("").
                        String errCode = result.getString("errorCode");

                        byte[] raw = Base64.decode(result.getString("resData"), Base64.DEFAULT);
                        if (raw.length > 0) {

                            ByteReader reader = new ByteReader(raw);
                            // leading header value is not used
                            reader.readInt();
                            // The int read here is passed to readFixedString as the length of the
                            // string that follows it.
                            detail = reader.readFixedString(reader.readInt());

                            if (listener != null) listener.onResult(mode, errCode, message, detail);

                        } else if (listener != null) {
                            listener.onError("");
                        }

                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        if (listener != null) listener.onError("");
                        new ErrorReporter(context).logException("onPostExc_City", "Error", e, "OpenAccountAsync");
                    }

                    break;

                case 3:
                    try {
                        JSONObject result = new JSONObject(response);

                        byte[] raw = Base64.decode(result.getString("resData"), Base64.DEFAULT);
                        if (raw.length > 0) {
                            ByteReader reader = new ByteReader(raw);
                            // leading header value is not used
                            reader.readInt();
                            String entityList = reader.readFixedString(reader.readInt());
                            // The "{No data}" text skips JSON parsing: errCode becomes the
                            // ERR_CODE_UNKNOWN value and the raw text is passed as message.
                            if (entityList != null && entityList.contains("{No data}")) {
                                if (listener != null)
                                    listener.onResult(mode, String.valueOf(ErrorCode.ERR_CODE_UNKNOWN.getValue()), entityList, detail);
                                return;
                            }
                            JSONArray entityArray = new JSONArray(entityList);
                            // Only the first array element is used; an empty array throws
                            // JSONException and ends in onError("").
                            JSONObject entityResult = entityArray.getJSONObject(0);
                            String errCode = entityResult.getString("m_status");
                            message = entityResult.getString("msg");

                            if (listener != null) listener.onResult(mode, errCode, message, detail);

                        } else if (listener != null) {
                            listener.onError("");
                        }
                    } catch (JSONException e) {
                        ExceptionLogger.logException(e);
                        if (listener != null) listener.onError("");
                        new ErrorReporter(context).logException("onPostExc_Submit", "Error", e, "OpenAccountAsync");
                    } catch (Exception e) {
                        if (listener != null) listener.onError("");
                        ExceptionLogger.logException(e);
                    }

                    break;
            }
        }
    }

    public void setListener(OpenAccountListener listener) {
        this.listener = listener;
    }

    public interface OpenAccountListener {
        void onResult(int mode, String errCode, String message, String data);

        void onError(String msg);
    }
}
