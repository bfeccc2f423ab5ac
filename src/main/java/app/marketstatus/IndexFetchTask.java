/*
 * Runs one HTTP GET on the thread-pool executor and turns the JSON reply into typed records for a
 * ResultListener. The caller sets the listener, then calls fetch(url), which stores the URL and
 * starts the task; the varargs passed to doInBackground are ignored. On the main thread,
 * onPostExecute treats an empty body, the "connection_timeout" marker or an HTML page as failure.
 * Otherwise it Base64-decodes the "Data" field into Count equal slices, parsed as IndexData for
 * request type 4 or ShortPair for type 8. The static fetching flag is shared with a polling
 * caller; this task clears it on failure, on cancel and in both parse branches.
 */
package app.marketstatus;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.androidsharemobile.Indices.Model.IndexData;

import app.bytes.ShortPair;
import app.util.ExceptionLogger;
import app.util.ApiClient;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexFetchTask extends AsyncTask<String, Void, String> {

    // Set while a request is in flight; the refresh loop waits until it is cleared.
    public static boolean fetching = false;
    /**
     * Used only by request type 8, which replaces it with a new list on each parse before handing
     * it to onRecordsLoaded.
     */
    private ArrayList<ShortPair> records;
    private String url = "";
    private ResultListener listener = null;

    private final int requestType;
    /**
     * The Context argument is not kept. requestType selects the parse branch in onPostExecute, and
     * a value other than 4 or 8 reaches no branch, so no callback runs.
     */
    public IndexFetchTask(int requestType, Context c){
        this.requestType = requestType;

    }

    /**
     * An AsyncTask instance can execute only once, so each fetch needs a new IndexFetchTask.
     */
    public void fetch(String url){
        this.url = url;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... strings) {
        // An empty URL skips the request; the empty result then takes the failure path in
        // onPostExecute.
        if(url.equals("")) return "";

        try{
            ApiClient client = new ApiClient();
            return client.httpRequest(url,"GET", null);
        }catch (Exception e){
            ExceptionLogger.logException(e);
            // Cancelling sends completion to onCancelled instead of onPostExecute, which clears
            // fetching and reports onFailed(false).
            cancel(true);
            return null;
        }
    }

    @Override
    protected void onCancelled(String result) {
        super.onCancelled(result);
        fetching = false;

        if (listener != null)
            listener.onFailed(false);
    }

    @Override
    protected void onPostExecute(String jsonStr) {
        super.onPostExecute(jsonStr);
        // Catches a missing body, the client's timeout marker and an HTML error page served in
        // place of JSON; each ends with fetching cleared and onFailed(false).
        if(TextUtils.isEmpty(jsonStr) ||  jsonStr.equals("connection_timeout") || jsonStr.contains("DOCTYPE")) {
            fetching = false;

            if (listener != null)
                listener.onFailed(false);

            return;
        }

        // With no listener the reply is not parsed, and this return leaves fetching as it was.
        if (listener == null) return;

        switch (requestType){
            case 4: {
                fetching = false;
                ArrayList<IndexData> indices = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int count = Integer.parseInt(jsonObject.get("Count").toString());
                    int length = Integer.parseInt(jsonObject.get("Length").toString());
                    String data = jsonObject.get("Data").toString();
                    // "Data" holds count fixed-size records, length bytes in total
                    byte[] bytes = Base64.decode(data, Base64.DEFAULT);

                    // Zero records returns without any callback, neither success nor failure, and
                    // also keeps the division below from running with a zero divisor.
                    if(count == 0) return;

                    // Integer division sets the slice size: Length 120 and Count 4 give 30 bytes,
                    // so i = 2 copies bytes 60 to 90; any remainder bytes at the end are skipped.
                    int recordSize = length / count;
                        for (int i = 0; i < count; i++) {
                            byte[] recordBytes = Arrays.copyOfRange(bytes, i * recordSize, (i + 1) * recordSize);
                            IndexData indexData = new IndexData(recordBytes, 2);
                            indices.add(indexData);
                        }
                }catch (Exception e){
                    // Any error, such as a missing key or a malformed record, drops the whole list
                    // and reports onFailed instead.
                    ExceptionLogger.logException(e);
                    listener.onFailed(false);
                    return;
                }

                // Receives the list only when every record was parsed.
                listener.onIndexDataLoaded(indices);
                break;
            }

            case 8:{
                try{
                    fetching = false;
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int count = Integer.parseInt(jsonObject.get("Count").toString());
                    int length = Integer.parseInt(jsonObject.get("Length").toString());
                    String data = jsonObject.get("Data").toString();
                    records = new ArrayList<>();
                    byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                    // Same slicing as type 4, but here Count is not checked for zero first.
                    int recordSize = length / count;
                    for (int i = 0; i < count; i++) {
                        byte[] recordBytes = Arrays.copyOfRange(bytes, i* recordSize, (i + 1) * recordSize );
                        ShortPair pair = new ShortPair(recordBytes);
                        records.add(pair);
                    }
                }catch (NullPointerException | JSONException | IndexOutOfBoundsException e){
                    ExceptionLogger.logException(e);
                    fetching = false;
                }catch(Exception e){
                    ExceptionLogger.logException(e);
                }

                // Reached after a caught exception too, so the listener gets the records added
                // before the error, or the earlier list if parsing failed before the new one was
                // made.
                listener.onRecordsLoaded(records);
                break;
            }
        }

    }

    public void setListener(ResultListener listener){
        this.listener = listener;
    }

    /**
     * Callbacks run on the main thread, from onPostExecute or onCancelled; this task passes false
     * to onFailed on every path.
     */
    public interface ResultListener{
        void onIndexDataLoaded(ArrayList<IndexData> indexData);
        void onRecordsLoaded(ArrayList<ShortPair> records);
        void onFailed(boolean onDialog);
    }
}
