/*
 * Runs a news request off the main thread and decodes the reply into NewsItem objects for a
 * NewsListener. doInBackground posts the parameters and returns the raw response. onPostExecute
 * maps error replies to onError, decodes a Base64 binary payload of records and routes the items
 * by append flag and subcategory. appendFlag and subCategoryId are stored in doInBackground and
 * read back in onPostExecute.
 */
package news;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.news.NewsItem;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class NewsFetchTask extends AsyncTask<String, Void, String> {

    /**
     * Results are delivered only if a listener is set by the time onPostExecute runs; otherwise
     * they are dropped.
     */
    private NewsListener listener;
    private String appendFlag;
    private String subCategoryId ;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        // Expects seven strings in this order: URL, scrip symbol, map time, category, subcategory
        // id, limit and append flag. Passing fewer throws before any request is made.
        String url = params[0];
        String scripSymbol = params[1];
        String mapTime = params[2];
        String category = params[3];
        subCategoryId = params[4];
        String limit = params[5];
        appendFlag = params[6];

        String result = null;

        try {
            ApiClient client = new ApiClient();

            LinkedHashMap<String, Object> data = new LinkedHashMap<>();
            data.put("scripSymbol", scripSymbol);
            // A non-numeric time, category, subcategory or limit makes parsing throw. The error is
            // logged, and the null result is reported through onError in onPostExecute.
            data.put("mapTime", Long.parseLong(mapTime));
            data.put("Category", Short.parseShort(category));
            data.put("SubCategoryId", Short.parseShort(subCategoryId) );
            data.put("limit", Integer.parseInt(limit));
            data.put("req", NewsItem.sixBitMax());
            data.put("digits", 6);
            data.put("Compress Type", 0);

            result = client.sendSimpleRequest(url, 3016, data, false);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(String responseStr) {
        super.onPostExecute(responseStr);
        // Empty and timeout replies report an empty message; the session and key expiry codes are
        // passed on as the message.
        if (TextUtils.isEmpty(responseStr)) {
            if (listener != null){ listener.onError(appendFlag,""); }
            return;
        }

        if (responseStr.equals("connection_timeout")) {
            if (listener != null){ listener.onError(appendFlag,""); }
            return;
        }
        if (responseStr.equals("session_expired")) {
            if (listener != null){ listener.onError(appendFlag,"session_expired"); }
            return;
        }
        if (responseStr.equals("aes_expired")) {
            if (listener != null){ listener.onError(appendFlag,"aes_expired"); }
            return;
        }

        ArrayList<NewsItem> items = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(responseStr);

            String rawData = json.getString("resData");

            byte[] data = Base64.decode(rawData, Base64.DEFAULT);
            ByteReader reader = new ByteReader(data);

            // Payload layout: a record count, then for each record an unused int, prefixed source
            // and title strings, a length-prefixed description, a prefixed image URL, a long
            // timestamp and a prefixed link.
            int count = reader.readInt();   // number of records

            for (int i = 0; i < count; i++) {
                reader.readInt();   // leading int of each record, not used

                NewsItem item = new NewsItem();

                item.setSource(reader.readPrefixedString());
                item.setTitle(reader.readPrefixedString());

                int descLen = reader.readInt();
                item.setDescription(reader.readFixedString(descLen));

                item.setImageUrl(reader.readPrefixedString());
                item.setTimestamp(reader.readLong());
                item.setLink(reader.readPrefixedString());

                items.add(item);
            }

            LogHelper.logInfo("news rec ", "" + count);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        if (items.size() > 0) {
            if(listener != null) {
                // An append flag of "true" always goes to onNewsAppended. Otherwise, subcategory
                // "0" goes to onNewsRefreshed and any other subcategory to onNewsPage.
                if(subCategoryId.equals("0")) {
                    if(!appendFlag.isEmpty() && appendFlag.equals("true")) {
                        listener.onNewsAppended(items);
                    }else{
                        listener.onNewsRefreshed(items);
                    }

                }else{
                    if(!appendFlag.isEmpty() && appendFlag.equals("true")) {
                        listener.onNewsAppended(items);
                    }else{
                        listener.onNewsPage(items);
                    }
                }
            }
        } else {
            // No decoded items, including a count of zero, is reported as an error with an empty
            // message.
            if (listener != null){ listener.onError(appendFlag,""); }
        }
    }


    public interface NewsListener {
        void onNewsPage(ArrayList<NewsItem> result);
        void onNewsAppended(ArrayList<NewsItem> result);
        void onNewsRefreshed(ArrayList<NewsItem> result);
        void onError(String appendFlag,String message);
    }

    public void setListener(NewsListener listener) {
        this.listener = listener;
    }
}
