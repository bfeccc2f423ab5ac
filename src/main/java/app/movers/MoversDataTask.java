/*
 * Fetches a list of market movers with a GET request on a background thread and turns the JSON
 * reply into MarketData rows for a Listener. startRequest stores the URL and starts the task on
 * the thread pool. doInBackground returns the raw body; on an exception it cancels itself, so
 * onCancelled, not onPostExecute, reports the error. onPostExecute reads Count, Request, Digits
 * and a Base64 Data field, then builds each row in turn from one shared ByteReader. Set the
 * listener before the task finishes, because both result paths read it only at that point.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoversDataTask extends AsyncTask<String, Void, String> {
    private Context context;
    private String url = "";

    private MoversDataTask.Listener listener = null;

    /**
     * Static, so it is shared by every task; this class only ever clears it, in onPostExecute and
     * onCancelled.
     */
    public static boolean loading = false;

    public MoversDataTask(Context context) {
        this.context = context;
    }

    /**
     * The URL is kept in a field rather than passed as an execute argument, so doInBackground
     * ignores its varargs. An AsyncTask instance can run only once, so each request needs a new
     * task.
     */
    public void startRequest(String url) {
        this.url = url;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... strings) {

        String jsonResponse = "";
        try {
            ApiClient apiClient = new ApiClient();
            jsonResponse = apiClient.httpRequest(url, "GET", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(context);
            reporter.logException("doInBackground()", "Error", e, "MoversDataAsynckTask");
            // cancel(true) makes the framework call onCancelled instead of onPostExecute, so the
            // null returned below reaches the listener as onError there.
            cancel(true);
            jsonResponse = null;
        }

        return jsonResponse;
    }

    @Override
    protected void onCancelled(String jsonData) {
        super.onCancelled(jsonData);
        loading = false;
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    protected void onPostExecute(String jsonData) {
        super.onPostExecute(jsonData);

        // A null or empty body, or the literal connection_timeout reply, counts as failure and
        // ends the call before any parsing.
        if (TextUtils.isEmpty(jsonData) || jsonData.equals("connection_timeout")) {
            loading = false;
            if(listener!=null){
                listener.onError();
            }
            return;
        }

        if (listener != null) {
            try {
                JSONObject jo = new JSONObject(jsonData);
                int count = Integer.parseInt(jo.get("Count").toString());
                long req = Long.parseLong(jo.get("Request").toString());
                int digits = Integer.parseInt(jo.get("Digits").toString());
                String base64 = jo.getString("Data");
                byte[] data = Base64.decode(base64, Base64.DEFAULT);
                // A negative count, or one larger than the number of decoded bytes, is rejected
                // before it is used to presize the list.
                if (count < 0 || count > data.length) {
                    listener.onError();
                } else {
                    List<MarketData> quotes = new ArrayList<>(count);
                    ByteReader reader = new ByteReader(data);
                    // Request is turned into its binary digit characters with the highest set bit
                    // first. For example, 5 becomes {'1','0','1'}. The same array and Digits value
                    // go to every row.
                    char[] digit = Long.toBinaryString(req).toCharArray();
                    // Rows are read back to back from the one reader, so each row starts where the
                    // previous constructor stopped.
                    for (int i = 0; i < count; i++) {
                        MarketData marketData = new MarketData(reader, digit, digits);
                        quotes.add(marketData);
                    }
                    listener.onLoaded(quotes);
                }
            } catch (JSONException e) {
                ExceptionLogger.logException(e);
                listener.onError();
            }
        }
        // loading is cleared here even when no listener is set.
        loading = false;
    }

    public void setListener(MoversDataTask.Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onLoaded(List<MarketData> stats);
        void onError();
    }
}
