/*
 * Runs a scheme information lookup for one scheme id off the UI thread and passes the decoded
 * results to a listener. onPreExecute and onPostExecute bracket the call with the shared AppConfig
 * progress indicator. doInBackground picks a feed bit string by the risk meter and SIP flags,
 * keeps it in searchKey and sends it with the customer and scheme ids; onPostExecute decodes the
 * Base64 payload and builds one SearchResultsModel per record, giving each the characters of that
 * same searchKey. The setters must be called before execute to affect the request.
 */
package cydelix;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.UserSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeSearchTask extends AsyncTask<Object, Object, String> {

    public interface SchemeSearchListener {

        public void onSuccess(ArrayList<SearchResultsModel> resData);

        public void onError(boolean loginProgress);
    }

    private final Activity activity;
    private String schemeId;
    private SchemeSearchListener listener = null;
    private String searchKey = "";
    private boolean sipMode = false;
    private boolean riskMeter=false;

    public SchemeSearchTask(String id, Activity activity) {
        schemeId = id;
        this.activity=activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The indicator lives on the shared AppConfig instance, so one already showing is hidden
        // before this task opens its own; onPostExecute hides it again.
        if(AppConfig.getInstance().isProgressShowing()){
            AppConfig.getInstance().hideProgress();
        }
        AppConfig.getInstance().showProgress(activity,true);
    }

    @Override
    protected String doInBackground(Object... voids) {

        LinkedHashMap<String, Object> inMap = new LinkedHashMap<>();

        // riskMeter takes precedence over sipMode; sipMode only chooses between the two scheme
        // search keys.
        if(riskMeter){
            searchKey=FeedBit.getBitValue(FeedBit.MF_RISK_METER);
        }
        else {
            searchKey = String.valueOf(FeedBit.getBitValue(sipMode? FeedBit.MF_DEFAULT_SCHEME_SEARCH_SIP:FeedBit.MF_DEFAULT_SCHEME_SEARCH));
        }
        // searchKey stays in a field because onPostExecute passes its characters to each record.
        long bitmap = ByteConverter.parseBinary(searchKey);
        int digits = searchKey.length();

        inMap.put("Req", bitmap);
        inMap.put("Digit", digits);
        // An empty or N/A id sends the string "0", while a real id is sent as a long, so the
        // value's type differs between the two cases.
        inMap.put("customerID", (!TextUtils.isEmpty(UserSession.getInstance().customerId) && !UserSession.getInstance().customerId.equals("N/A")) ? Long.parseLong(UserSession.getInstance().customerId) : "0");
        inMap.put("Scheme Id", schemeId);

        short compressionType=(short)0;
        inMap.put("compressionType", compressionType);

        ApiClient client = new ApiClient();
        String response = client.sendSimpleRequest("https://api.example/mutualfund/service/masterData/getSchemeinfoData", 10000, inMap, false);

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        final AppConfig _appConfigObject = AppConfig.getInstance();
        // Hidden before any branch, so the indicator closes on failure as well as success.
        _appConfigObject.hideProgress();

        try {
            if (TextUtils.isEmpty(result)) {
                if (listener != null)
                    listener.onError(false);
            } else if (result.equals("connection_timeout")) {
                if (listener != null)
                    listener.onError(false);
            } else if (result.equals("session_expired")) {
                if (listener != null)
                    listener.onError(true);
            } else {

                JSONObject json = new JSONObject(result);
                // get throws JSONException when resData is absent, which is logged and reported
                // through onError.
                String resData = json.get("resData").toString();

                // An empty payload is a failure rather than an empty list.
                if (resData.length() == 0) {
                    if (listener != null)
                        listener.onError(false);
                    return;
                }

                byte[] dataBuffer = Base64.decode(resData, Base64.DEFAULT);
                ByteReader reader = new ByteReader(dataBuffer);
                //Total Records Count
                int records = reader.readInt();

                ArrayList<SearchResultsModel> schemeInfo = new ArrayList<>();
                // A count of zero or less still reaches onSuccess, with an empty list.
                if (records > 0) {
                    char[] separator = searchKey.toCharArray();
                    for (int i = 0; i < records; i++) {
                        // Per-record header, not used
                        reader.readShort();
                        // Each model reads its own fields from the shared reader, so records must
                        // be consumed in order.
                        SearchResultsModel data = new SearchResultsModel(reader, separator);

                        schemeInfo.add(data);
                    }
                }

                if (listener != null)
                    listener.onSuccess(schemeInfo);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
            if (listener != null)
                listener.onError(false);
        }
    }

    public void setRiskMeter(boolean riskMeter) {
        this.riskMeter = riskMeter;
    }

    public void setSipMode(boolean sipMode) {
        this.sipMode = sipMode;
    }

    public void setListener(SchemeSearchListener listener) {
        this.listener = listener;
    }
}
