/*
 * Fetches a feed of order records on a background thread and hands the decoded list to a
 * FeedListener on the UI thread. Callers call setRequest (needed when the compressed format is
 * used) and setListener, then fetch, which starts the task on the thread pool. doInBackground
 * downloads the body and onPostExecute parses it. In compressed mode the request goes through
 * ApiClient.sendRequest with the params map, and the Request and Digits values stored there are
 * reused while decoding. Otherwise a plain GET is issued and those values come from the JSON body.
 * The static finished flag is shared by every instance.
 */
package app.feed2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import app.service.AppHelper2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedFetchTask extends AsyncTask<String, Void, String> {

    private boolean compressed;
    /**
     * Static, so it reflects the last task of any instance to reach onPostExecute, not this
     * instance alone.
     */
    public static boolean finished;
    private FeedListener listener = null;
    private LinkedHashMap<String, Object> params;
    private String feedUrl = "";

    private Context context;

    public FeedFetchTask(Context context) {
        this.context = context;
    }

    public void fetch(String url) {
        try {
            this.feedUrl = url;
            LogHelper.logError("feedUrl", feedUrl);
            // doInBackground ignores its varargs and reads feedUrl, so the URL has to be stored
            // before execution starts.
            this.executeOnExecutor(THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        // An empty URL yields a null result, which onPostExecute treats as a failure.
        if (feedUrl.equals("")) {
            return null;
        }
        try {
            ApiClient apiClient = new ApiClient();
            if (compressed) {
                response = apiClient.sendRequest(context, feedUrl, 3005, this.params, false, false, false);
            } else
                response = apiClient.httpRequest(feedUrl, "GET", null);
        } catch (Exception ex) {

            new ErrorReporter(context).logException("doInBackground()", "Error", ex, "FetchCMPDataAsyncTask");
            ExceptionLogger.logException(ex);

            // After cancel, onPostExecute is skipped and onCancelled runs instead, which reports
            // onFeedFailed.
            cancel(true);

        }
        return response;
    }


    @Override
    protected void onPostExecute(String s) {
        finished = true;
        // Empty bodies and any body containing DOCTYPE, such as an HTML page, count as failure.
        if (TextUtils.isEmpty(s) || s.contains("DOCTYPE")) {
            finished = true;
            if (listener != null) {
                listener.onFeedFailed();
                AppHelper2.getInstance().isTradeLocked(context, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(),0);
            }
            return;
        }
        try {
            List<FeedOrder> records = new ArrayList<FeedOrder>();
            JSONObject json = new JSONObject(s);
            if (compressed) {
                String compressed = json.get("resData").toString();
                byte[] buf = Base64.decode(compressed, Base64.DEFAULT);
                ByteReader reader = new ByteReader(buf);
                // The compressed payload starts with a record count and a second int that is
                // skipped. Each record then carries a leading short that is skipped before
                // FeedOrder reads it. Request and Digits come from the map built by setRequest.
                long count = reader.readInt();
                reader.readInt();
                for (int i = 0; i < count; i++) {
                    reader.readShort();
                    FeedOrder feedOrder = new FeedOrder(reader,Long.parseLong(this.params.get("Request").toString()), Integer.parseInt(this.params.get("Digits").toString()));
                    records.add(feedOrder);
                }
            } else {
                int count = Integer.parseInt(json.get("Count").toString());
                long request = Long.parseLong(json.get("Request").toString());
                int digits = Integer.parseInt(json.get("Digits").toString());
                // A zero count reports an empty list without reading the Data field.
                if (count == 0) {
                    finished = true;
                    listener.onFeedLoaded(new ArrayList<>(0));
                    return;
                }
                String compressed = json.get("Data").toString();
                byte[] data = Base64.decode(compressed, Base64.DEFAULT);
                records = new ArrayList<FeedOrder>(count);
                ByteReader reader = new ByteReader(data);
                for (int i = 0; i < count; i++) {
                    FeedOrder order = new FeedOrder(reader, request, digits);
                    records.add(order);
                }
            }
            listener.onFeedLoaded(records);
            finished = true;
        } catch (JSONException ex) {
            ExceptionLogger.logException(ex);
            listener.onFeedFailed();
        }
    }

    /**
     * Must run before fetch when compressed is true, since both the request body and the decoding
     * step read this map.
     */
    public void setRequest(long request, int digits,String scrips, boolean compressed) {
        this.compressed = compressed;
        params = new LinkedHashMap<>();
        params.put("Request", request);
        params.put("Digits", digits);
        params.put("scrips", scrips);
    }

    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onFeedFailed();
        }
    }

    public interface FeedListener {
        void onFeedLoaded(List<FeedOrder> records);

        void onFeedFailed();
    }
}
