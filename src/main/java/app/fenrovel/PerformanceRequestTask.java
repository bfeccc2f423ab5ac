/*
 * Builds a request from the values the put methods add, sends it on a background thread to the
 * first URL given to execute, and decodes the reply on the UI thread into the callback's
 * arguments. The put methods must run before execute, since doInBackground reads params. The
 * reply's resData field is Base64 binary that the model constructors read in sequence:
 * TRANSACTIONS yields a count-prefixed list of FundItem records, and any other request type yields
 * a dashboard followed by a count-prefixed list of folios.
 */
package app.fenrovel;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelDashboardModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import jm.FundItem;

/**
 * Fetches the customer's mutual fund portfolio: for PORTFOLIO the summary and its folios, for
 * TRANSACTIONS the transactions of one scheme. The result goes to the callback on the UI thread.
 */
public class PerformanceRequestTask extends AsyncTask<String, Void, String> {

    public static final int PORTFOLIO = 0;
    public static final int NEO_PORTFOLIO = 1;
    public static final int TRANSACTIONS = 2;

    static final int TRANS_CODE = 10000;

    public interface Callback {
        void onSuccess(FenroVelDashboardModel dashboard, ArrayList<CategoryViewFolioModel> folios,
                       List<FundItem> transactions, String message);

        void onFailure(boolean hasSessionExpired);
    }

    private final int requestType;
    private final Context context;
    /**
     * Keeps the keys in the order the put methods add them.
     */
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private Callback callback;

    public PerformanceRequestTask(int requestType, Context context) {
        this.requestType = requestType;
        this.context = context;
    }

    /** The callback is read when the reply arrives, so it may be set after execution starts. */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void putNeoParams(Long feedBits, int bitCount, String customerId, int goalId) {
        putFeed(feedBits, bitCount, customerId);
        params.put("GoalId", goalId);
    }

    public void putSchemeParams(Long feedBits, int bitCount, String customerId, String schemeCode, int goalId, String folioType) {
        putFeed(feedBits, bitCount, customerId);
        params.put("SchemeCode", schemeCode);
        params.put("GoalId", goalId);
        params.put("FolioType", folioType);
    }

    private void putFeed(Long feedBits, int bitCount, String customerId) {
        params.put("Req", feedBits);
        params.put("Digit", bitCount);
        // Long.parseLong throws for a non-numeric or null customerId, and this runs on the
        // caller's thread rather than inside doInBackground's catch.
        params.put("CustomerID", Long.parseLong(customerId));
        params.put("compressionType", (short) 0);
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            // Only urls[0] is used. Any exception, including a missing URL, is logged and turned
            // into a null result, which onPostExecute reports as a plain failure rather than an
            // expired session.
            return new ApiClient().sendSimpleRequest(urls[0], TRANS_CODE, params, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a callback the reply is dropped unread.
        if (callback == null) return;
        if (TextUtils.isEmpty(result) || result.equals("connection_timeout")) {
            callback.onFailure(false);
            return;
        }
        if (result.equals("session_expired")) {
            callback.onFailure(true);
            return;
        }
        // Any decoding failure (no resData, bad Base64, or data shorter than the records claim)
        // ends in onFailure(false), so onSuccess only ever receives completely read lists.
        try {
            JSONObject json = new JSONObject(result);
            ByteReader reader = new ByteReader(Base64.decode(json.getString("resData"), Base64.NO_WRAP));
            // The lists are never null: for TRANSACTIONS the dashboard stays null and folios stays
            // empty, and otherwise transactions stays empty.
            FenroVelDashboardModel dashboard = null;
            ArrayList<CategoryViewFolioModel> folios = new ArrayList<>();
            List<FundItem> transactions = new ArrayList<>();
            if (requestType == TRANSACTIONS) {
                // The count comes first; a count of 3 reads three FundItem records back to back.
                int count = reader.readInt();
                for (int i = 0; i < count; i++) transactions.add(new FundItem(reader));
            } else {
                dashboard = new FenroVelDashboardModel(reader);
                int count = reader.readInt();
                for (int i = 0; i < count; i++) folios.add(new CategoryViewFolioModel(reader, context));
            }
            // message is optional in the reply and becomes "" when absent.
            callback.onSuccess(dashboard, folios, transactions, json.optString("message", ""));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            callback.onFailure(false);
        }
    }
}
