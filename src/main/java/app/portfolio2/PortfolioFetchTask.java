/*
 * Runs one API request off the main thread through ApiClient and turns the reply into a portfolio
 * callback on the main thread. The constructor stores the request code, endpoint, flags and
 * parameter map, and setListener attaches the receiver; fetch then starts the task. doInBackground
 * sends the request only for request code 7001. onPostExecute sorts the result string into a
 * failure (empty, timeout or expired session) or parses its resData into an
 * MFNeoPortfolioResponse.
 */
package app.portfolio2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenmera.instamflibrary.NEO.Model.MFNeoPortfolioResponse;

import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PortfolioFetchTask extends AsyncTask<String, Void, String> {


    /**
     * Starts empty, so any request code other than 7001 returns "" and ends as a failure with
     * sessionExpired false.
     */
    private String response = "";
    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private String endpoint;
    private String pendingArg = "";
    private Context context;
    private int requestCode;
    private int flags;
    /**
     * May stay null; every callback in onPostExecute checks it first, so a task without a listener
     * runs and drops its result.
     */
    PortfolioCallback listener = null;

    public PortfolioFetchTask(Context context, int requestCode, String endpoint, int flags, LinkedHashMap<String, Object> params) {


        this.context = context;
        this.requestCode = requestCode;
        this.endpoint = endpoint;
        this.flags = flags;
        this.params = params;

    }

    public void fetch(String arg) {
        this.pendingArg = arg;
        // An AsyncTask instance can execute only once, so a second fetch on the same task throws
        // IllegalStateException.
        execute();


    }

    /**
     * The varargs parameter shadows the field; the request uses this.params, the map given to the
     * constructor.
     */
    @Override
    protected String doInBackground(String... params) {

        try {


            ApiClient apiClient = new ApiClient();

            if (requestCode == 7001) {
                response = apiClient.sendSimpleRequest(endpoint, flags, this.params, false);
            }


            return response;
        } catch (Exception e) {
            // Returning null sends onPostExecute down the empty-result branch, reported as a
            // failure with sessionExpired false.
            ExceptionLogger.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Only "session_expired" sets sessionExpired true; empty results and "connection_timeout"
        // both report false.
        if (TextUtils.isEmpty(result)) {
            if (listener != null)
                listener.onRequestFailed(false);

        } else if (result.equals("connection_timeout")) {
            if (listener != null)
                listener.onRequestFailed(false);

        } else if (result.equals("session_expired")) {
            if (listener != null)
                listener.onRequestFailed(true);


        } else {

            if (requestCode == 7001) {

                try {
                    // A non-JSON result throws here and is reported as a failure by the catch
                    // below.
                    JSONObject jsonMain = new JSONObject(result);
                    LogHelper.logInfo("JSONObject"," "+jsonMain);
                    // A missing resData throws, and the catch logs it and reports a failure to the
                    // listener.
                    String resData=jsonMain.get("resData").toString();
                    // An empty resData string is reported as a failure instead of being parsed.
                    if (!TextUtils.isEmpty(resData)) {
                        MFNeoPortfolioResponse resDataJSON=new MFNeoPortfolioResponse(resData);
                        if (listener != null)
                            listener.onPortfolioReceived(resDataJSON);
                    } else {
                        if (listener != null)
                            listener.onRequestFailed(false);
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    if (listener != null)
                        listener.onRequestFailed(false);
                }

            }

        }
    }










    public void setListener(PortfolioCallback listener) {
        this.listener = listener;
    }

    public interface PortfolioCallback {

        void onRequestFailed(boolean sessionExpired);

        void onPortfolioReceived(MFNeoPortfolioResponse response);

    }


}
