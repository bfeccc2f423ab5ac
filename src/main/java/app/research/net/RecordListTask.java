/*
 * Fetches one page of market records with a plain GET on the given URL and returns them, tagged
 * with the page index, through RecordListCallback. The JSON reply carries Count, a Request number,
 * a Digits value and Base64 Data. The decoded bytes are read in order by one shared ByteReader,
 * and each MarketData constructor consumes one record, leaving the reader at the start of the
 * next.
 */
package app.research.net;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import quote2.MarketData;

public class RecordListTask extends AsyncTask<Void, Void, String> {

    private final String url;
    private final RecordListCallback callback;
    /**
     * Not used to build the request; it is only echoed back in onError and onResult so the caller
     * can match a reply to its page.
     */
    private int pageIndex;

    public RecordListTask(String url, int pageIndex, RecordListCallback callback) {
        this.url = url;
        this.pageIndex = pageIndex;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        ApiClient apiClient = new ApiClient();
        return apiClient.httpRequest(this.url, "GET", null);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // A reply containing "DOCTYPE" (an HTML page) counts as a failed request, as do an empty
        // reply and the timeout marker.
        if (TextUtils.isEmpty(s) || s.equals("connection_timeout")
                || s.contains("DOCTYPE")) {
            if (callback != null) {
                callback.onError(pageIndex);
            }
        } else if (callback != null) {
            List<MarketData> records = new ArrayList<>(0);
            try {
                JSONObject summary = new JSONObject(s);

                int itemCount = Integer.parseInt(summary.get("Count").toString());
                if (itemCount == 0) {
                    callback.onResult(new ArrayList<>(0), pageIndex);
                    return;
                }
                long request = Long.parseLong(summary.get("Request").toString());
                int digi = Integer.parseInt( summary.get("Digits").toString());
                String encoded = summary.get("Data").toString();

                records = new ArrayList<>(itemCount);
                byte[] data = Base64.decode(encoded, Base64.DEFAULT);
                ByteReader byteReader = new ByteReader(data);

                // Request becomes its binary digit string, most significant bit first with no
                // leading zeros; for example, 5 gives ['1','0','1']. Every MarketData receives
                // this same array together with the digits value.
                char[] binary = Long.toBinaryString(request).toCharArray();

                for (int i = 0; i < itemCount; i++) {
                    MarketData item = new MarketData(byteReader, binary, digi);
                    records.add(item);
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            // Reached both after success and after a caught exception. In the failure case the
            // list holds whatever records were added before the error, possibly none, so a
            // malformed page arrives as a short or empty onResult rather than as onError.
            callback.onResult(records, pageIndex);
        }
    }

    public interface RecordListCallback {
        void onError(int id);
        void onResult(List<MarketData> records, int id);
    }
}
