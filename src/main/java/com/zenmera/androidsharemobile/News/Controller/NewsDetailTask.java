/*
 * Fetches one news item's details in the background and hands the decoded item to a listener on
 * the UI thread. doInBackground posts request 3016 with the news id through ApiClient and returns
 * the raw JSON text, or null if the call threw. onPostExecute Base64-decodes the resData field and
 * reads the item's fields in a fixed binary order. Set the listener before execute, because it is
 * read only when the result arrives.
 */
package com.zenmera.androidsharemobile.News.Controller;

import android.os.AsyncTask;
import android.util.Base64;

import app.news.NewsItem;
import app.util.ApiClient;
import app.util.ExceptionLogger;

import java.util.LinkedHashMap;

import app.codec.ByteReader;

import org.json.JSONObject;

public class NewsDetailTask extends AsyncTask<String, Void, String> {
    public interface NewsDetailListener {
        void onNewsLoaded(NewsItem item);
        void onError();
    }

    /**
     * Read only in onPostExecute; while it is null, both results and errors are dropped without
     * notice.
     */
    private NewsDetailListener listener;

    @Override
    protected String doInBackground(String... params) {
        // Expects the parameters in the order endpoint URL, then news id.
        String apiURL = params[0];
        String newsId = params[1];
        String response = null;
        try {
            ApiClient apiClient = new ApiClient();
            // LinkedHashMap keeps insertion order, so the fields reach sendSimpleRequest in the
            // order they are put here.
            LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
            dataMap.put("NewsId", newsId);
            dataMap.put("req", NewsItem.sixBitMax());
            dataMap.put("digits", 6);
            dataMap.put("Compress Type", 0);
            response = apiClient.sendSimpleRequest(apiURL, 3016, dataMap, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Null when the request threw; onPostExecute then fails to parse it and reports onError.
        return response;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String json) {
        super.onPostExecute(json);
        byte[] bytes = null;
        NewsItem item = new NewsItem();
        try {
            JSONObject responseObj = new JSONObject(json);
            String resDataEncoded = responseObj.getString("resData");
            // An empty resData means there is no item, so the listener gets onError rather than a
            // blank item.
            if (resDataEncoded.equals("")) {
                item = null;
            } else {
                // Decode response
                bytes = Base64.decode(resDataEncoded, Base64.DEFAULT);
                ByteReader reader = new ByteReader(bytes);
                // two leading int fields are skipped
                reader.readInt();
                reader.readInt();
                // Each read advances the reader, so this sequence must match the server's layout
                // exactly; moving any call shifts every later field.
                item.setSource(reader.readPrefixedString());
                item.setTitle(reader.readPrefixedString());
                // The description's length is read as a separate int first and then consumed with
                // readFixedString, unlike the other strings, which carry their own prefix.
                String desc = reader.readFixedString(reader.readInt());
                item.setDescription(desc);
                item.setImageUrl(reader.readPrefixedString());
                item.setTimestamp(reader.readLong());
                item.setLink(reader.readPrefixedString());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Any JSON or decode failure, including a null response, ends in onError.
            item = null;
        }

        if (item != null && listener != null) {
            listener.onNewsLoaded(item);
        } else if (listener != null) {
            listener.onError();
        }
    }

    public void setListener(NewsDetailListener listener) {
        this.listener = listener;
    }
}
