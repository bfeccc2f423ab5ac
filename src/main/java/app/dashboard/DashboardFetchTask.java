/*
 * Runs one dashboard request off the main thread and reports the outcome through
 * DashboardFetchCallback on the main thread. A caller builds the task with a request type, sets
 * the listener, then calls startFetch with the url; doInBackground does a GET for type 17 or an
 * ApiClient.sendRequest with the stored params for type 18. For type 18 the background step also
 * decodes the Base64 binary under "resData" into the indices list, which onPostExecute later hands
 * over. onPostExecute first sorts out failure replies, then parses a feed reply for types 17 and
 * 20 or delivers the indices for type 18.
 */
package app.dashboard;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.androidsharemobile.Dashboard.Model.DashboardIndicesModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.master2.ScripRepository;
import quote2.MarketData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class DashboardFetchTask extends AsyncTask<String, Void, String> {
    private String tag;
    private DashboardFetchCallback listener;
    private LinkedHashMap<String, Object> params;
    int requestType;
    String url,label;
    Context context;
    /**
     * Filled only by doInBackground for type 18 and read in onPostExecute; AsyncTask makes the
     * background writes visible to onPostExecute on the main thread.
     */
    ArrayList<DashboardIndicesModel> indices;

    public DashboardFetchTask(int requestType, String label, Context context) {
        tag = getClass().getSimpleName();
        listener = null;
        url = "";
        indices = new ArrayList<DashboardIndicesModel>();
        params = new LinkedHashMap<String, Object>();
        this.requestType = requestType;
        this.label = label;
        this.context = context;
    }

    /**
     * An AsyncTask instance can run only once, so a second call on the same task throws
     * IllegalStateException. The listener must be set before this call, because the failure
     * branches of onPostExecute call it without a null check.
     */
    public void startFetch(String url) {
        this.url = url;
        // The thread pool executor lets several dashboard tasks run side by side instead of
        // queueing on the default serial executor; the empty argument array is not read.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    protected String doInBackground(String... params) {
        String response = "";
        try {
            ApiClient apiClient = new ApiClient();
            // Any other request type leaves the response empty, which onPostExecute reports as a
            // failure.
            switch (requestType) {
                case 17:
                    response = apiClient.httpRequest(this.url, "GET", null);
                    break;

                case 18:
                    response = apiClient.sendRequest(context, this.url, 3004, this.params, false, false, false);
                    break;
            }
            // Binary parsing happens only for type 18, and only when the reply is not one of the
            // strings that onPostExecute reports as a failure. The raw response is still returned
            // so onPostExecute can classify it, except that an empty reply is returned if parsing fails.
            if (!TextUtils.isEmpty(response) && !response.equals("connection_timeout") && !response.contains("DOCTYPE") && !response.equals("session_expired") && !response.equals("aes_expired") && requestType == 18) {
                try {
                    JSONObject jsonData = new JSONObject(response);
                    String resData = jsonData.get("resData").toString();
                    byte[] data = Base64.decode(resData, Base64.DEFAULT);
                    int count;
                    if(data.length>0)
                    {
                        // Layout: an int record count, then for each record a short length, a
                        // 2-character exchange code, an int scrip code and a body that is handed
                        // to DashboardIndicesModel together with the reader.
                        ByteReader reader = new ByteReader(data);
                        count = reader.readInt();
                        for (int i = 0; i < count; i++) {
                            try {
                                short Len = reader.readShort();
                                String Exchange = reader.readFixedString(2);
                                int ScripCode = reader.readInt();
                               IScrip ContractMasterModel = ScripRepository.getInstance().getScripInfo2(context,Exchanges.getExchangeNumber(Exchange), ScripCode);
                               // Without contract data no model is built, so the reader jumps
                               // ahead by Len minus the bytes already taken by exchange and code;
                               // this means Len counts the bytes after the length short. For
                               // example, with Len 40, a 2-character exchange and a 4-byte encoded
                               // code, 34 bytes are skipped.
                               if (ContractMasterModel == null) {
                                   new ErrorReporter(context).logHandledError("doInBackground", "Error", "Contract Master Not Updated ScripCode - " + ScripCode + " Exchange - " + Exchanges.getExchangeNumber(Exchange), "FetchDataDashBoardAsyncTask");
                                   // skip the rest of this record
                                   reader.setPosition(reader.getPosition() + (Len - (Exchange.length() + ByteConverter.encodeInt(ScripCode).length)));
                                   continue;
                               }

                                // The model receives the reader at the start of the record body;
                                // the loop stays aligned only if it leaves the reader at the start
                                // of the next record.
                                DashboardIndicesModel indicesModel = new DashboardIndicesModel(ContractMasterModel, reader, label);
                                indices.add(indicesModel);
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A JSON or Base64 failure empties the response, so onPostExecute reports a
                    // plain failure even if some indices were already added.
                    ExceptionLogger.logException(e);
                    response = "";
                }

            }
            return response;
        } catch (Exception e1) {
            ExceptionLogger.logException(e1);
            new ErrorReporter(context).logException("doInBackground", "Error", e1, "FetchDashboardAsyncTask");
            LogHelper.logInfo(this.tag, "Here in IOException " + e1);
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the listener
            // receives no callback for this failure.
            cancel(true);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // TextUtils.isEmpty also covers null; a timeout marker or an HTML page, detected by
        // DOCTYPE, is treated like an empty reply and gets an empty reason.
        if (TextUtils.isEmpty(response) || response.equals("connection_timeout") || response.contains("DOCTYPE")) {
            this.listener.onFailure("");
        } else if (response.equals("session_expired")) {
            this.listener.onFailure("session_expired");
        } else if (response.equals("aes_expired")) {
            this.listener.onFailure("aes_expired");
        } else

            switch (requestType) {
                case 17:
                case 20:
                    List<MarketData> feedData = new ArrayList<>();
                    try {
                        JSONObject obj = new JSONObject(response);
                        // The feed JSON carries Count, Request, Digits and Data; a missing key or
                        // a non-numeric value throws and lands in the catch below.
                        int totalCount = Integer.parseInt(obj.get("Count").toString());
                        long request = Long.parseLong(obj.get("Request").toString());
                        int digits = Integer.parseInt(obj.get("Digits").toString());
                        if (totalCount > 0) {
                            String encodeData = obj.get("Data").toString();
                            byte[] base64decodedData = Base64.decode(encodeData, Base64.DEFAULT);
                            // Long.toBinaryString gives the request value's bits with no leading
                            // zeros, for example 13 becomes "1101"; every MarketData gets this
                            // same array along with the digits value.
                            char[] requestBin = Long.toBinaryString(request).toCharArray();
                            ByteReader reader = new ByteReader(base64decodedData);
                            // Records are read back to back from one reader, so each MarketData
                            // must consume exactly its own bytes; a Count of zero delivers an
                            // empty list.
                            for (int i = 0; i < totalCount; i++) {
                                feedData.add(new MarketData(reader, requestBin, digits) );

                            }
                        }
                        if (this.listener != null) {
                            this.listener.onFeedReady(feedData, label);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("onPostExecute- Dashboard Feed", "Error", e, "FetchDashboardAsyncTask");
                        return;
                    }
                    return;
                case 18:
                    try {
                        if (this.listener != null) {

                            // The list may be empty when resData decoded to no bytes or when every
                            // record was skipped or failed.
                            this.listener.onIndicesReady(indices, label);
                        }
                        return;
                    } catch (Exception e1) {
                        new ErrorReporter(context).logException("onPostExecute - Indices Sorting", "Error", e1, "FetchDashboardAsyncTask");
                        LogHelper.logInfo(this.tag, "Exception in world indices " + e1);
                        ExceptionLogger.logException(e1);
                        return;
                    }
            }
    }

    public void setListener(DashboardFetchCallback listener) {
        this.listener = listener;
    }

    /**
     * Each method is called from onPostExecute, so all run on the main thread; onFailure gets an
     * empty reason for generic failures, or session_expired or aes_expired.
     */
    public interface DashboardFetchCallback {
        void onFailure(String reason);

        void onFeedReady(List<MarketData> feedData, String label);

        void onIndicesReady(ArrayList<DashboardIndicesModel> indices, String label);
    }

    /**
     * The caller's map replaces the empty map created just before it and is stored by reference,
     * so changes the caller makes before the request runs are sent too; only type 18 sends params.
     */
    public DashboardFetchTask(int requestType, String label, Context context, LinkedHashMap<String, Object> params) {
        tag = getClass().getSimpleName();
        listener = null;
        url = "";
        indices = new ArrayList<DashboardIndicesModel>();
        this.params = new LinkedHashMap<String, Object>();
        this.requestType = requestType;
        this.label = label;
        this.context = context;
        this.params = params;
    }
}
