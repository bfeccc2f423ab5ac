/*
 * An AsyncTask that sends one watch-list request chosen by requestType and turns the Base64 reply
 * into calls on MfWatchListCallbacks. Before executing, a caller must fill params through one of
 * the build methods and set a listener. doInBackground sends the map as it stands, and
 * onPostExecute calls the listener directly on most paths. The build methods also store the name,
 * action flag and position that onPostExecute later uses to word errors and report results. Null,
 * empty, timeout and session-expired replies become errors before requestType is looked at.
 * Progress is shown and hidden only for a context whose class is named MainActivity.
 */
package app.watchlist;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;

import app.master.SchemeMasterManager;

import app.resources2.ResourceIds2;

import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.UserSession;

import model2.SchemeRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchListTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private MfWatchListCallbacks listener;
    /**
     * Selects both the URL in getUrl and the reply parser in onPostExecute.
     */
    private int requestType;
    private LinkedHashMap<String, Object> params;
    /**
     * silent suppresses the progress dialog, and showProgress is passed on to
     * AppConfig.showProgress.
     */
    private boolean silent, showProgress;
    /**
     * Used in callbacks and error texts. An empty value switches a 102 reply between a list of
     * names and the contents of one list.
     */
    private String watchListName;
    /**
     * The flag last sent. A reply equal to its negative means the list already exists, and rename
     * or delete success passes it back.
     */
    private short actionFlag;
    /**
     * Set only by buildRenameParams and echoed in onWatchListRenameOrDelete. It stays -1 for other
     * requests.
     */
    private int position = -1;

    public WatchListTask(Context context, int requestType, boolean silent, boolean showProgress) {
        this.context = context;
        this.requestType = requestType;
        this.silent = silent;
        this.showProgress = showProgress;
    }

    // 101: create/update, 102: fetch, 103: rename/delete
    private String getUrl() {
        // Any requestType other than 101 to 103 yields the empty string.
        String url = "";
        switch (requestType) {
            case 101:
                url = "https://mfapi.example/mutualfund/service/marketwatch/createupdatecustmktwatch";
                break;
            case 102:
                url = "https://mfapi.example/mutualfund/service/marketwatch/getcustmktwatch";
                break;
            case 103:
                url = "https://mfapi.example/mutualfund/service/marketwatch/removecustmktwatch";
                break;
        }
        return url;
    }

    @Override
    protected String doInBackground(String... strings) {
        // An exception while sending leaves null, which onPostExecute reports as
        // onRequestError(-1, false, "").
        String responseString = null;
        try {
            ApiClient client = new ApiClient();
            responseString = client.sendSimpleRequest(getUrl(), 3015, params, false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return responseString;
    }

    /**
     * The map keeps insertion order. actionFlag is sent as ActionFlag and also stored, so a reply
     * equal to its negative can be recognised as "already exists". The name is sent uppercased.
     */
    public LinkedHashMap<String, Object> buildCreateParams(String watchListName, String scripList, short scripListCount, short actionFlag, short maxScripCount) {
        this.watchListName = watchListName;
        String customerId;
        params = new LinkedHashMap<>();
        // CustomerID falls back to 1 when the session id is empty or equals "N/A" in any letter
        // case. Otherwise the id text is parsed as a long.
        if (!TextUtils.isEmpty(UserSession.getInstance().customerId) && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
            customerId = UserSession.getInstance().customerId;
            params.put("CustomerID", Long.parseLong(customerId));
        } else
            params.put("CustomerID", Long.parseLong("1"));
        params.put("Login ID", UserSession.getInstance().loginId);
        params.put("MktWatchName", watchListName.toUpperCase());
        params.put("ScripList", scripList);
        params.put("ScripListCount", scripListCount);
        params.put("ScripLimitCount", maxScripCount);
        params.put("Channel Code", (short) MobileAppType.MOBAND_INSTAMF.toValue());
        params.put("ActionFlag", actionFlag);
        this.actionFlag = actionFlag;
        return params;
    }

    /**
     * Sends the old name as given and the new name uppercased, with no scrip or channel fields.
     * The new name becomes watchListName, so success and error texts use it.
     */
    public LinkedHashMap<String, Object> buildRenameParams(String oldWatchListName, String newWatchListName, short actionFlag, int position) {
        this.watchListName = newWatchListName;
        String customerId;
        params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(UserSession.getInstance().customerId) && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
            customerId = UserSession.getInstance().customerId;
            params.put("CustomerID", Long.parseLong(customerId));
        } else
            params.put("CustomerID", Long.parseLong("1"));
        params.put("Login ID", UserSession.getInstance().loginId);
        params.put("MktWatchName", oldWatchListName);
        params.put("MktWatchReName", newWatchListName.toUpperCase());
        params.put("ActionFlag", actionFlag);
        this.actionFlag = actionFlag;
        this.position = position;
        return params;
    }

    /**
     * An empty name asks for the list of watch-list names. Any other name asks for that list's
     * entries, which are parsed as MfWatchModel items.
     */
    public LinkedHashMap<String, Object> buildGetParams(String watchListName) {
        this.watchListName = watchListName;
        String customerId;
        params = new LinkedHashMap<>();
        // req is the MF_WATCH_LIST feed value parsed by ByteConverter.parseBinary, and digits is
        // the length of its text form.
        String marketWatchFeed = String.valueOf(FeedBit.getBitValue(FeedBit.MF_WATCH_LIST));
        long feedBitValue = ByteConverter.parseBinary(marketWatchFeed);

        params.put("Login ID", UserSession.getInstance().loginId);
        params.put("MktWatchName", watchListName);
        params.put("Channel Code", (short) MobileAppType.MOBAND_INSTAMF.toValue());
        params.put("req", feedBitValue);
        params.put("digits", marketWatchFeed.length());
        if (!TextUtils.isEmpty(UserSession.getInstance().customerId) && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
            customerId = UserSession.getInstance().customerId;
            params.put("CustomerID", Long.parseLong(customerId));
        } else
            params.put("CustomerID", Long.parseLong("1"));
        // The name list sends Freq from the text "0", so Fdigit is 1. A named list uses the
        // MF_WATCH_LIST_FEED text, the same text onPostExecute later hands to parseWatchList.
        if (watchListName.isEmpty()) {
            String feed = String.valueOf(0);
            long freq = ByteConverter.parseBinary(feed);
            int digit = feed.length();
            params.put("Freq", freq);
            params.put("Fdigit", digit);
            params.put("sortcoloumn", 0);
        } else {
            String feed = String.valueOf(FeedBit.getBitValue(FeedBit.MF_WATCH_LIST_FEED));
            long freq = ByteConverter.parseBinary(feed);
            int digit = feed.length();
            params.put("Freq", freq);
            params.put("Fdigit", digit);
            params.put("sortcoloumn", 0);
        }
        return params;
    }

    @Override
    protected void onPostExecute(String jsonString) {
        // The progress dialog is hidden for a MainActivity context even when silent kept it from
        // being shown.
        if (context.getClass().getSimpleName().equalsIgnoreCase("MainActivity"))
            AppConfig.getInstance().hideProgress();
        // These checks run before requestType, so every request kind reports a missing reply or
        // timeout the same way. Only "session_expired" sets the second argument to true.
        if (jsonString == null || jsonString.isEmpty() || jsonString.equals("connection_timeout"))
            listener.onRequestError(-1, false,"");
        else if (jsonString.equals("session_expired"))
            listener.onRequestError(-1, true,"");
        else
            switch (requestType) {
                case 102: {
                    ArrayList<SchemeRecord> watchListNameList = new ArrayList<SchemeRecord>();
                    try {
                        ArrayList<MfWatchModel> mfWatchModelArrayList = new ArrayList<>();
                        // resData is Base64 text, and the decoded bytes
                        // begin with an int count.
                        String resData = new JSONObject(jsonString).getString("resData");
                        byte[] data = Base64.decode(resData, Base64.DEFAULT);
                        ByteReader reader = new ByteReader(data);
                        // The count is read in both branches, so the reader is past it before
                        // either parser starts. SchemeRecord then consumes one record per loop
                        // step from the same reader.
                        int count = reader.readInt();
                        if (watchListName.isEmpty()) {
                            for (int i = 0; i < count; i++) {
                                watchListNameList.add(new SchemeRecord(reader));
                            }
                        } else {
                            MfWatchModel mfWatch = new MfWatchModel();
                            mfWatchModelArrayList.addAll(mfWatch.parseWatchList(reader, String.valueOf(FeedBit.getBitValue(FeedBit.MF_WATCH_LIST_FEED))));
                            for (MfWatchModel model : mfWatch.watchList) {
                                // Each loaded model is looked up in the scheme master by scheme
                                // code. When found, its minimum investment and exit load are
                                // copied onto the model's search result; otherwise the model is
                                // left as parsed.
                                ISchemeDetails scheme = SchemeMasterManager.getInstance().getSchemeInfo2(context, model.searchResult.getSchemeCode());
                                if (scheme != null) {
                                    model.searchResult.setMinInvestment(scheme.getMinInvestment());
                                    model.searchResult.setExitLoad(scheme.getExitLoad());
                                }
                            }
                        }
                        // The fetch case is the only one that checks the listener for null.
                        if (listener != null) {
                            if (watchListName.isEmpty())
                                listener.onWatchListFetch(watchListNameList);
                            else
                                listener.onMfWatchModelsLoaded(mfWatchModelArrayList);
                        }

                    } catch (JSONException e) {
                        // A JSON error is logged and reported as a connection error.
                        ExceptionLogger.logException(e);
                        if (listener != null)
                            listener.onRequestError(-1, false, "");
                    }
                    break;
                }
                case 101:
                    try {
                        String resData = new JSONObject(jsonString).getString("resData");
                        byte[] data = Base64.decode(resData, Base64.DEFAULT);
                        // An empty decoded reply, or empty flag text, ends this branch without any
                        // listener call.
                        if (data.length > 0) {
                            ByteReader reader = new ByteReader(data);
                            // The int and short ahead of the flag are read only to move the reader
                            // to the length-prefixed flag text.
                            int opType = reader.readInt();
                            short type = reader.readShort();
                            String actionFlag = reader.readPrefixedString();
                            if (!actionFlag.isEmpty()) {
                                int action = Integer.parseInt(actionFlag);
                                LogHelper.logInfo("abc", "action flag : " + action);
                                // Flags 0, 4, 5 and 6 count as success, and 105 and 106 pick the
                                // duplicate_watchlist and max_watchlist_count texts. For a create
                                // sent with flag 4, a reply of -4 is reported as already existing.
                                // Any other value becomes "Unknown Error Occur", with the reply
                                // flag as the code.
                                if (action == 0 || action == 4 || action == 5 || action == 6) {
                                    listener.onWatchListCreate(watchListName);
                                } else if (action == 105)
                                    listener.onRequestError(action, false,"Marketwatch name \"" + watchListName + "\" " + context.getResources().getString(ResourceIds2.duplicate_watchlist));
                                else if (action == -this.actionFlag)
                                    listener.onRequestError(action, false,context.getResources().getString(ResourceIds2.already_exist));
                                else if (action == 106)
                                    listener.onRequestError(action, false,context.getResources().getString(ResourceIds2.max_watchlist_count));
                                else listener.onRequestError(action, false,"Unknown Error Occur");
                            }
                        }
                    } catch (JSONException e) {
                        ExceptionLogger.logException(e);
                        listener.onRequestError(-1, false, "");
                    }
                    break;

                case 103:
                    try {
                        String resData = new JSONObject(jsonString).getString("resData");
                        byte[] data = Base64.decode(resData, Base64.DEFAULT);
                        ByteReader reader = new ByteReader(data);
                        int opType = reader.readInt();
                        short type = reader.readShort();
                        // Unlike 101, the 103 reply carries the flag as a short rather than text.
                        short actionFlag = reader.readShort();
                        LogHelper.logInfo("actionFlag", "actionFlag : " + actionFlag);
                        // Flags 2 and 3 are success and report the stored name, the row position
                        // and the flag that was sent, not the one received. 107 and 108 pick the
                        // not-exist and duplicate texts, and the negative of the sent flag picks
                        // already_exist.
                        if (actionFlag == 2 || actionFlag == 3) {
                            listener.onWatchListRenameOrDelete(watchListName, position, this.actionFlag);
                        } else if (actionFlag == 107)
                            listener.onRequestError(actionFlag, false, context.getString(ResourceIds2.watchlist_not_exist));
                        else if (actionFlag == 108)
                            listener.onRequestError(actionFlag, false, "Marketwatch name \"" + watchListName + "\" " + context.getResources().getString(ResourceIds2.duplicate_watchlist));
                        else if (actionFlag == -this.actionFlag)
                            listener.onRequestError(actionFlag, false, context.getString(ResourceIds2.already_exist));
                        else listener.onRequestError(actionFlag, false,"Unknown Error Occur");

                    } catch (JSONException e) {
                        ExceptionLogger.logException(e);
                        listener.onRequestError(-1, false, "");
                    }
                    break;
            }
    }

    /**
     * Must be set before execute, since null, timeout and session replies call the listener
     * without a null check.
     */
    public void setListener(MfWatchListCallbacks listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress call needs an Activity. Any exception from it is logged, so the request
        // still goes out.
        if (context.getClass().getSimpleName().equalsIgnoreCase("MainActivity") && !silent) {
            try {
                AppConfig.getInstance().showProgress((Activity) context, showProgress);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
    }
}
