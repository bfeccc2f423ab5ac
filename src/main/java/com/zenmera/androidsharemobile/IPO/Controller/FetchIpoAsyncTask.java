/*
 * Fetches one of three IPO lists on a background thread and hands the parsed IpoDetails to a
 * listener on the UI thread. doInBackground picks an endpoint from ipoType through buildUrl and
 * sends the request through ApiClient. onPostExecute turns known status strings into onFetchError.
 * Otherwise it Base64-decodes the response's "resData" field and reads a length-prefixed JSON
 * string from it with ByteReader. Type 0 is parsed inline, while types 1 and 2 go through
 * parseUpcomingIpos and parseListedIpos.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.ipo.CategoryInfo;
import app.ipo.IpoDetails;
import app.util.ApiClient;
import app.util.FeedBit;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FetchIpoAsyncTask extends AsyncTask<String, Void, String> {

    private final Context appContext;
    /**
     * 0 selects the master list, 1 upcoming IPOs and 2 new listings. Any other value gets the
     * new-listings URL from buildUrl, but onPostExecute has no branch for it, so no callback is
     * made.
     */
    private int ipoType;
    private IpoFetchListener listener;
    ArrayList<CategoryInfo> items = new ArrayList<>();


    public FetchIpoAsyncTask(Context appContext, int ipoType) {
        this.appContext = appContext;
        this.ipoType = ipoType;
    }

    /**
     * Only 0 and 1 have their own endpoints; every other value falls through to the new-listings
     * URL.
     */
    private String buildUrl() {
        if (ipoType == 0) {
            return "https://mobile.trading.example/mobileapi/service/ipo/getIpoMaster";
        } else if (ipoType == 1) {
            return "https://mobile.trading.example/mobileapi/service/ipo/getUpcomingIPOs";
        } else {
            return "https://mobile.trading.example/mobileapi/service/ipo/getNewListingIPOs";
        }
    }

    /**
     * An empty string yields an empty list. On a JSONException, the entries parsed before the bad
     * element are still delivered, so a set listener always gets exactly one onIposLoaded call.
     */
    private void parseListedIpos(String jsonData) {
        ArrayList<IpoDetails> list = new ArrayList<>();
        try {
            if (!jsonData.isEmpty()) {
                JSONArray array = new JSONArray(jsonData);

                for (int i = 0; i < array.length(); i++) {
                    final IpoDetails d = new IpoDetails(array.getJSONObject(i), ipoType);
                    list.add(d);
                }
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(appContext).logHandledError("parseListedIpoData", "Error",  e.getMessage(), "FetchIpoAsyncTask");

        }
        if (listener != null) {
            listener.onIposLoaded(list);
        }
    }

    /**
     * Unlike parseListedIpos, a body containing "No Data" or "no data" is also treated as empty.
     * The early return keeps the listener from being called a second time at the end.
     */
    private void parseUpcomingIpos(String jsonData) {
        ArrayList<IpoDetails> list = new ArrayList<>();
        try {
            if (jsonData.isEmpty() || jsonData.contains("No Data") || jsonData.contains("no data")) {
                if (listener != null) {
                    listener.onIposLoaded(list);
                }
                return;
            } else {
                final JSONArray array = new JSONArray(jsonData);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    final IpoDetails ipo = new IpoDetails(obj, ipoType);
                    list.add(ipo);
                }
            }

        } catch (JSONException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(appContext).logHandledError("parseUpcommingIpoData", "Error",  e.getMessage(), "FetchIpoAsyncTask");

        }
        if (listener != null) {
            listener.onIposLoaded(list);
        }
    }

    /**
     * Returns ApiClient's raw response string, or null if anything throws. onPostExecute treats
     * null the same as an empty response. Both branches use request code 3017 and differ in the
     * parameter map and the sixth boolean argument.
     */
    @Override
    protected String doInBackground(String... strings) {

        try {
            String encrRes = null;
            ApiClient client = new ApiClient();
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();

            // prepare request params
            if (ipoType == 0) {
                String stringBits = String.valueOf(FeedBit.getBitValue(FeedBit.OPEN_IPO));

                ByteConverter.parseBinary(stringBits);
                // Only type 0 sends a "category" parameter (value 1); the other types send an
                // empty map.
                map.put("category", 1);
                encrRes = client.sendRequest(appContext, buildUrl(), 3017, map, false, true, false);
            } else {
                encrRes = client.sendRequest(appContext, buildUrl(), 3017, map, false, false, false);
            }
            return encrRes;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(appContext).logHandledError("doInBackground","Error",  ex.getMessage(), "FetchIpoAsyncTask");

        }
        return null;
    }

    /**
     * A null or empty response, and each of three marker strings, become onFetchError: "" for
     * blank, or the marker itself. Anything else must be a JSON object with "resData". A failure
     * in parsing, decoding or reading goes to the catch, which also reports onFetchError("").
     */
    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        try {
            if (TextUtils.isEmpty(response)) {
                if (listener != null)
                    listener.onFetchError("");

            } else if (response.equals("connection_timeout")) {
                if (listener != null)
                    listener.onFetchError("connection_timeout");

            } else if (response.equals("session_expired")) {
                if (listener != null)
                    listener.onFetchError("session_expired");

            } else if (response.equals("aes_expired")) {
                if (listener != null)
                    listener.onFetchError("aes_expired");

            } else {
                JSONObject object = new JSONObject(response);
                String resData = object.getString("resData");
                // resData is a Base64-encoded binary frame that carries the JSON payload
                byte[] decoded = Base64.decode(resData, Base64.DEFAULT);

                // The frame layout depends on the type. Type 0 starts with an int length followed
                // by that many bytes of string. Types 1 and 2 skip a leading int and then read a
                // short length.
                ByteReader reader = new ByteReader(decoded);

                if (ipoType == 0) {
                    int length = reader.readInt();
                    String jsonString = reader.readFixedString(length);
                    final JSONArray array = new JSONArray(jsonString);
                    ArrayList<IpoDetails> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        // Elements that carry a "result" key, such as a no-data marker, are
                        // skipped; only the other elements become IpoDetails.
                        if (obj.has("result")) {
                            obj.get("result").equals("No Data");
                        } else {
                            final IpoDetails ipo = new IpoDetails(obj, (Integer) ipoType);
                            list.add(ipo);

                            ArrayList<IpoDetails> ipoDetailsList = new ArrayList<>();
                            ipoDetailsList.add(ipo);
                        }
                    }

                    listener.onIposLoaded(list);

                } else if (ipoType == 1) {
                    reader.readInt();
                    int length = reader.readShort();
                    String jsonString = reader.readFixedString(length);
                    parseUpcomingIpos(jsonString);

                } else if (ipoType == 2) {
                    reader.readInt();
                    int length = reader.readShort();
                    String jsonString = reader.readFixedString(length);
                    parseListedIpos(jsonString);
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);

            if (listener != null) {
                listener.onFetchError("");
            }

            new ErrorReporter(appContext).logHandledError("onPostExecute","Error",  e.getMessage(), "FetchIpoAsyncTask");

        }
    }

    /**
     * Results are delivered only through this listener, so it must be set before onPostExecute
     * runs.
     */
    public void setListener(IpoFetchListener listener) {
        this.listener = listener;
    }

    /**
     * onIposLoaded may receive an empty list. onFetchError receives "", "connection_timeout",
     * "session_expired" or "aes_expired".
     */
    public interface IpoFetchListener {
        void onIposLoaded(ArrayList<IpoDetails> ipos);


        void onFetchError(String error);
    }
}
