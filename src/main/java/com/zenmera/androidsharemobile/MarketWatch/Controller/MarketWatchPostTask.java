/*
 * Sends market watch and option-setting requests on the thread-pool executor and decodes their
 * Base64 binary replies into listener callbacks. A caller builds the request map with one of the
 * build methods, or with saveEzyOption or retrieveEzyOption. It then sets a listener and calls
 * runRequest. requestType, fixed in the constructor, picks both the request sent in doInBackground
 * and how onPostExecute reads the reply. Builder calls also store values in fields, such as
 * actionFlag, feedFreq, feedDigit, reverseOrder, currentMwName and renamedTo, that decoding reads
 * later, so the builder and requestType must match. Empty, timeout, session_expired and
 * aes_expired replies are sent to all three listener kinds before any decoding.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.UserSession;

import app.codec.ByteConverter;
import app.codec.ByteReader;

import app.service.AppHelper2;

import quote2.MarketData;
import quote2.ScripLimit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class MarketWatchPostTask extends AsyncTask<Void, Void, Void> {
    /**
     * Decoded ScripLimit entries are added here and never cleared, so one task instance delivers
     * only the entries of its own reply.
     */
    public ArrayList<ScripLimit> scrips = new ArrayList<>();
    /**
     * Stays null until a builder runs, and doInBackground sends whatever map is current.
     */
    LinkedHashMap<String, Object> params = null;
    /**
     * Request types 11, 24, 27 and 28 use one sendRequest shape, types 1 and 2 use another, and
     * any other value sends nothing.
     */
    int requestType;
    String marketWatchName = "";
    String scripList;
    long feedFreq;
    int feedDigit;
    int reverseOrder;
    private String response;
    private Context context;
    private String currentMwName = "";
    private PostListener listener = null;
    private OptionSaveListener fetchTask;
    private EzyOptionListener settingListener;
    private String renamedTo = "";
    /**
     * Read in decoding: case 27 branches on 6, and cases 27 and 28 pass it back to the listener.
     */
    private short actionFlag;
    private String logTag = getClass().getSimpleName();

    public MarketWatchPostTask(Context context, int requestType) {
        this.requestType = requestType;
        this.context = context;
    }

    /**
     * For types 11, 24, 27 and 28 this value goes into the same argument where types 1 and 2 pass
     * a fixed service address.
     */
    public void runRequest(String mwName) {
        marketWatchName = mwName;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // An unmatched type leaves response null, which onPostExecute reports as an error.
        switch (requestType) {

            case 11:
            case 24:
            case 27:
            case 28:
                response = new ApiClient().sendRequest(context, marketWatchName, 3015, params, false, true, false);
                break;
            case 2:
                response = new ApiClient().sendRequest(context, "https://mobile.broker.example/mobile/service/setting/v1/retrieveEzyOptionSetting", 2008, params, false, true, false);
                break;
            case 1:
                response = new ApiClient().sendRequest(context, "https://mobile.broker.example/mobile/service/setting/v1/insertEzyOptionSetting", 2008, params, false, true, false);
                break;

        }
        return null;
    }

    /**
     * When the session is not a registered user, customerId becomes 0 if it is "0" or "N/A" and is
     * parsed otherwise. A value that does not parse is caught below, and the map comes back with
     * only the keys added so far.
     */
    public HashMap<String, Object> buildScripListParams(String mwName, short actionFlag, String scripList, short scripListSize) {
        try {
            // actionFlag is reset first, so it stays 0 if building fails before it is set.
            this.actionFlag = 0;
            // Clears any earlier reply so a stale value cannot reach onPostExecute if this
            // instance is reused.
            this.response = "";
            this.params = new LinkedHashMap<>();

            if (UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {
                params.put("customerId", Long.parseLong("1"));
                params.put("loginId", SharedPrefs.getInstance(context).getLoginId());
            } else {
                if (!UserSession.getInstance().customerId.equals("0") && !UserSession.getInstance().customerId.equals("N/A"))
                    params.put("customerId", Long.parseLong(UserSession.getInstance().customerId));
                else
                    params.put("customerId", Long.parseLong("0"));

                params.put("loginId", UserSession.getInstance().loginId);
            }
            params.put("mwName", mwName);
            currentMwName = mwName;
            params.put("scripList", scripList);
            this.scripList = scripList;
            params.put("scripListCount", scripListSize);
            // The scrip limit sent is always 50, whatever the list size.
            params.put("scripLimitCount", (short) 50);
            params.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());
            this.actionFlag = actionFlag;
            params.put("actionFlag", actionFlag);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getMapParamsForRenamingMW", "Error", e, "FetchDataMarketWatchPost");
        }
        return params;
    }

    /**
     * Create rename, delete market watch
     */

    public HashMap<String, Object> buildRenameParams(String mwName, String newName, short actionFlag) {
        try {
            // Set before anything can throw, so the flag survives even if customerId parsing
            // fails.
            this.actionFlag = actionFlag;
            //Creating new post form
            this.params = new LinkedHashMap<String, Object>();

            if (UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {
                params.put("customerId", Long.parseLong("1"));
                params.put("loginId", SharedPrefs.getInstance(context).getLoginId());
            } else {
                if (!UserSession.getInstance().customerId.equals("0") && !UserSession.getInstance().customerId.equals("N/A"))
                    params.put("customerId", Long.parseLong(UserSession.getInstance().customerId));
                else
                    params.put("customerId", Long.parseLong("0"));
                params.put("loginId", UserSession.getInstance().loginId);
            }
            params.put("mwName", mwName);
            params.put("mwRename", newName);
            params.put("actionFlag", this.actionFlag);
            // Kept for the rename callback in case 28.
            renamedTo = newName;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getMapParamsForRenamingMW", "Error", e, "FetchDataMarketWatchPost");
        }
        return params;
    }

    /**
     * Unlike the other builders, this one has no try block, so a customerId that does not parse
     * throws to the caller.
     */
    public HashMap<String, Object> buildListParams(String marketWatchName, String mwName) {
        params = new LinkedHashMap<String, Object>();
        if (UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {
            params.put("loginId", SharedPrefs.getInstance(context).getLoginId());
        } else {
            params.put("loginId", UserSession.getInstance().loginId);
        }
        params.put("mwName", mwName);
        params.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());
        String reqBit = FeedBit.getBitValue(FeedBit.MARKETWATCH_LIST);
        params.put("req", ByteConverter.parseBinary(reqBit));
        // digits is the length of the feed bit string, so it matches the width of the mask sent as
        // req.
        params.put("digits", reqBit.length());
        if (UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {
            params.put("customerId", Long.parseLong("1"));
        } else {
            if (!UserSession.getInstance().customerId.equals("0") && !UserSession.getInstance().customerId.equals("N/A"))
                params.put("customerId", Long.parseLong(UserSession.getInstance().customerId));
            else
                params.put("customerId", Long.parseLong("0"));
        }
        currentMwName = mwName;
        return params;
    }

    /**
     * Uses the login and customer passed in, not the session, so it works without UserSession
     * state.
     */
    public HashMap<String, Object> buildListParamsByLogin(String loginId, long customerId, String mwName) {
        this.params = new LinkedHashMap<String, Object>();
        params.put("loginId", loginId);
        params.put("mwName", mwName);
        params.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());
        String reqBit = FeedBit.getBitValue(FeedBit.MARKETWATCH_LIST);
        params.put("req", ByteConverter.parseBinary(reqBit));
        params.put("digits", reqBit.length());
        params.put("customerId", customerId);
        currentMwName = mwName;
        return params;
    }

    public HashMap<String, Object> buildFeedParams(String mwName, long feedFreq, int digit, int sortColumn, int reverseOrder) {
        this.params = new LinkedHashMap<String, Object>();
        if (UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {
            params.put("loginId", SharedPrefs.getInstance(context).getLoginId());
        } else {
            params.put("loginId", UserSession.getInstance().loginId);
        }
        params.put("mwName", mwName);
        params.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());
        // The request mask is fixed: 31 is binary 11111, which has 5 digits, matching the digits
        // value that follows.
        params.put("req", Long.parseLong("31"));
        params.put("digits", Integer.parseInt("5"));

        if (UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {
            params.put("customerId", Long.parseLong("1"));
        } else {
            if (!UserSession.getInstance().customerId.equals("0") && !UserSession.getInstance().customerId.equals("N/A"))
                params.put("customerId", Long.parseLong(UserSession.getInstance().customerId));
            else
                params.put("customerId", Long.parseLong("0"));
        }
        // feedFreq and digit are also stored because case 11 decoding needs them to read each
        // MarketData record.
        this.feedFreq = feedFreq;
        this.feedDigit = digit;
        params.put("FeedFreq", feedFreq);
        params.put("FeedDigit", digit);
        params.put("SortColumn", sortColumn);
        currentMwName = mwName;
        this.reverseOrder = reverseOrder;
        return params;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The four marker checks each notify any listener that is set and return before JSON
        // parsing. Only PostListener is told which session marker arrived; the other two always
        // get an empty string.
        if (TextUtils.isEmpty(response)) {
            if (listener != null)
                listener.onError("");
            if (fetchTask != null)
                fetchTask.onOptionSaved("");
            if (settingListener != null)
                settingListener.onEzyOptionResult("");
            return;
        } else if (response.equals("connection_timeout")) {
            if (listener != null)
                listener.onError("");
            if (fetchTask != null)
                fetchTask.onOptionSaved("");
            if (settingListener != null)
                settingListener.onEzyOptionResult("");
            return;
        } else if (response.equals("session_expired")) {
            if (listener != null)
                listener.onError("session_expired");
            if (fetchTask != null)
                fetchTask.onOptionSaved("");
            if (settingListener != null)
                settingListener.onEzyOptionResult("");
            return;
        } else if (response.equals("aes_expired")) {
            if (listener != null)
                listener.onError("aes_expired");
            if (fetchTask != null)
                fetchTask.onOptionSaved("");
            if (settingListener != null)
                settingListener.onEzyOptionResult("");
            return;
        }
        switch (requestType) {
            case 24:
                try {
                    byte[] ba;
                    JSONObject res = new JSONObject(response);
                    if (res.has("resData")) {
                        ba = Base64.decode(res.getString("resData"), Base64.DEFAULT);
                        if (ba.length > 0) {
                            AppHelper2.getInstance().retryCount = 0;

                            ByteReader bw = new ByteReader(ba);
                            // Layout: an int count, then for each entry a short that is skipped,
                            // followed by one ScripLimit.
                            int count = bw.readInt();

                            String marketWatchState = SharedPrefsGeneric.getInstance(context).getMarketWatchState();

                            for (int i = 0; i < count; i++) {
                                bw.readShort();
                                ScripLimit scrip = new ScripLimit(bw);
                                // When the saved state starts with 0 and lists this symbol between
                                // double bars, the symbol's position is saved as a 1-based index;
                                // for example, the third entry saves 3.
                                if (marketWatchState.startsWith("0") && marketWatchState.contains("||" + scrip.getSymbol() + "||")) {
                                    SharedPrefsGeneric.getInstance(context).saveMarketWatch(0, scrip.getSymbol(), i + 1);
                                }
                                scrips.add(scrip);
                            }

                            // retryCount is set to 0 before the loop and ends at 50 unless
                            // something changes it during the loop.
                            if (AppHelper2.getInstance().retryCount == 0)
                                AppHelper2.getInstance().retryCount = 50;
                            if (listener != null)
                                listener.onListLoaded(scrips, currentMwName);

                        } else {
                            if (listener != null)
                                listener.onError("");
                        }
                    } else if (listener != null) {
                        listener.onError("");
                    }
                } catch (Exception e) {
                    listener.onError("");
                    ExceptionLogger.logException(e);
                    new ErrorReporter(context).logException("onPostExecute-fetching MW List - reqType " + requestType, "Error", e, "FetchDataMarketWatchPost");

                }
                // Only this case clears currentMwName after it has been delivered.
                currentMwName = "";
                break;
            case 11:

                try {
                    byte[] ba;
                    JSONObject res = new JSONObject(response);
                    if (res.has("resData")) {
                        ba = Base64.decode(res.getString("resData"), Base64.DEFAULT);
                        List<MarketData> list = new ArrayList<>();
                        if (ba.length > 0) {
                            ByteReader bw = new ByteReader(ba);
                            // Entry 0 is one ScripLimit preceded by a skipped short. Entry 1 is an
                            // int feed count followed by that many MarketData records, each
                            // preceded by a skipped short. Any entries after that are not read.
                            int count = bw.readInt();
                            for (int i = 0; i < count; i++) {
                                if (i == 0) {
                                    bw.readShort();
                                    ScripLimit scrip = new ScripLimit(bw);
                                    scrips.add(scrip);
                                }
                                if (i == 1) {
                                    int countFeed = bw.readInt();
                                    // The stored feedFreq becomes the bit mask; for example, 31
                                    // gives 11111.
                                    char[] bit = Long.toBinaryString(feedFreq).toCharArray();
                                    for (int j = 0; j < countFeed; j++) {
                                        bw.readShort();
                                        list.add(new MarketData(bw, bit, feedDigit));
                                    }
                                }
                            }
                        }


                        // Reverse the list if requested
                        if (reverseOrder == 1) {
                            // Reversal happens before the series string is built, so the series
                            // follows the delivered order.
                            Collections.reverse(list);
                        }
                        StringBuilder series = new StringBuilder();
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Concatenates precision and scrip code as text; for example,
                                // precision 2 and code 500325 give 2500325. A value starting with
                                // 0, such as any with precision 0, is skipped.
                                String precRC = "" + list.get(i).getPrecision() + list.get(i).getScripCode();
                                if (!precRC.isEmpty() && !precRC.startsWith("0")) {
                                    if (list.get(i).getScripCode() <= 0) {
                                        LogHelper.logError(logTag, "scrip Code while splitting " + list.get(i).getScripCode());
                                    } else {
                                        series.append(precRC);
                                        series.append(",");
                                    }
                                }
                            }

                            if (series.length() > 0) {
                                // Drops the trailing comma; for example, "2500325,2500180,"
                                // becomes "2500325,2500180".
                                StringBuilder sb = new StringBuilder(series.substring(0, series.length() - 1));
                                scrips.get(0).setSeries(sb.toString());
                            }

                        }

                        if (listener != null)
                            listener.onFeedLoaded(scrips, list, currentMwName);

                    }
                } catch (Exception e) {
                    listener.onError("");
                    ExceptionLogger.logException(e);
                    new ErrorReporter(context).logException("onPostExecute-ASYNC_TASK_FETCH_MW_WITH_FEED", "Error", e, "FetchDataMarketWatchPost");
                }
                break;

            case 27:
                try {
                    String mwName = "";
                    short mwCode = -1;

                    JSONObject res = new JSONObject(response);
                    byte[] ba = Base64.decode(res.getString("resData"), Base64.DEFAULT);
                    if (ba.length > 0) {
                        ByteReader bw = new ByteReader(ba);
                        int size = bw.readInt();
                        for (int j = 0; j < size; j++) {
                            // Each entry starts with a short. With any flag except 6, the next
                            // short is the code. With flag 6, the first short is the length of a
                            // name that follows, and the code is set to 100.
                            int mwNameSize = bw.readShort();
                            if (actionFlag != 6)
                                mwCode = bw.readShort();
                            else {
                                mwName = bw.readFixedString(mwNameSize);
                                mwCode = 100;
                                LogHelper.logError(logTag, "reportsData << " + mwName);
                            }
                        }
                        // Only the last entry's name and code reach the listener; with no entries,
                        // the name is empty and the code is -1.
                        if (listener != null)
                            listener.onCreated(mwName.trim(), mwCode, currentMwName, actionFlag);

                    }


                } catch (Exception e) {
                    listener.onError("");
                    ExceptionLogger.logException(e);
                    new ErrorReporter(context).logException("onPostExecute-create_mw - reqType " + requestType, "Error", e, "FetchDataMarketWatchPost");
                }


                break;
            case 28:
                short mwCode = -1;

                try {
                    JSONObject res = new JSONObject(response);
                    byte[] ba = Base64.decode(res.getString("resData"), Base64.DEFAULT);
                    if (ba.length > 0) {
                        ByteReader bw = new ByteReader(ba);
                        int size = bw.readInt();
                        for (int j = 0; j < size; j++) {
                            bw.readShort();
                            // Each entry is a skipped short followed by a code; the last code
                            // wins, and it stays -1 when there are no entries.
                            mwCode = bw.readShort();
                        }
                        if (listener != null)
                            listener.onRenamed(actionFlag, mwCode, renamedTo);
                    }
                } catch (Exception e) {
                    listener.onError("");
                    ExceptionLogger.logException(e);
                    new ErrorReporter(context).logException("onPostExecute- rename_delete_mw - reqType " + requestType, "Error", e, "FetchDataMarketWatchPost");
                }
                break;
            case 1: {

                LogHelper.logInfo("abc", "save exy option cha response aala " + response);
                try {
                    byte[] ba;
                    JSONObject res = new JSONObject(response);
                    ba = Base64.decode(res.getString("resData"), Base64.DEFAULT);
                    ByteReader bw = new ByteReader(ba);
                    // Layout: an int that is skipped, an int request id, then a short result code;
                    // a code of 1 or more counts as saved.
                    bw.readInt();
                    int requestId = bw.readInt();
                    short resultCode = bw.readShort();
                    if (resultCode >= 1) {
                        if (fetchTask != null)
                            fetchTask.onOptionSaved("");
                    }
                } catch (Exception e) {
                    // A decode failure still calls back with an empty message, so the caller is
                    // not left waiting.
                    if (fetchTask != null)
                        fetchTask.onOptionSaved("");
                    ExceptionLogger.logException(e);
                }

            }
            break;
            case 2: {
                byte[] ba;
                JSONObject res = null;
                try {
                    res = new JSONObject(response);
                    ba = Base64.decode(res.getString("resData"), Base64.DEFAULT);
                    ByteReader bw = new ByteReader(ba);
                    bw.readInt();
                    // Layout: an int that is skipped, then an int length and a string of that
                    // length holding a JSON array. The settings field of its first object is saved
                    // and returned.
                    int valueSize = bw.readInt();
                    String value = bw.readFixedString(valueSize);
                    JSONArray array = new JSONArray(value);
                    JSONObject object = array.getJSONObject(0);
                    String ezySetting = object.getString("settings");
                    //save
                    SharedPrefs.getInstance(context).saveEzyWatchlist(ezySetting);
                    //callback
                    if (settingListener != null)
                        settingListener.onEzyOptionResult(ezySetting);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    // Any decode failure returns an empty string, the same value the early failure
                    // branches send.
                    if (settingListener != null)
                        settingListener.onEzyOptionResult("");
                }
            }
            break;

            default:
                break;
        }
    }

    public void setListener(PostListener listener) {
        this.listener = listener;
    }


    /**
     * Pair with request type 1. customerId must parse as a long here; otherwise
     * NumberFormatException reaches the caller, because this method has no try block.
     */
    public void saveEzyOption(String ezyOptions, OptionSaveListener fetchTask) {
        this.fetchTask = fetchTask;
        params = new LinkedHashMap<>();
        params.put("custId", Long.parseLong(UserSession.getInstance().customerId));
        params.put("loginId", UserSession.getInstance().loginId);
        params.put("actionFlag", (short) 1);
        params.put("data", ezyOptions);
    }

    /**
     * Pair with request type 2. Only the customer id is sent, and the result goes to the listener
     * given here.
     */
    public void retrieveEzyOption(EzyOptionListener settingListener) {
        params = new LinkedHashMap<>();
        params.put("custId", Long.parseLong(UserSession.getInstance().customerId));
        this.settingListener = settingListener;
    }

    /**
     * async task post callback
     */
    public interface PostListener {
        /**
         * onListLoaded comes from type 24, onFeedLoaded from type 11, onCreated from type 27 with
         * actionFlag as its tag, onRenamed from type 28, and onError from early failure markers
         * and decode exceptions.
         */
        void onListLoaded(ArrayList<ScripLimit> list, String post);

        void onFeedLoaded(ArrayList<ScripLimit> list, List<MarketData> feedList, String post);

        void onCreated(String mwName, short mwCode, String post, int tag);

        void onRenamed(int actionFlag, short mwCode, String renamedTo);

        void onError(String message);
    }

    /**
     * Called for type 1 after a successful save, after a failed decode, and for every early
     * failure reply.
     */
    public interface OptionSaveListener {
        void onOptionSaved(String message);
    }

    /**
     * Receives the saved settings string for type 2, or an empty string on any failure.
     */
    public interface EzyOptionListener {
        void onEzyOptionResult(String ezyOptions);
    }

}
