/*
 * Sends a customer risk-profile record for a scheme order to a customer-info service on a
 * background thread, then logs the status string found in the reply. populateParams must be called
 * before startTask, because doInBackground sends whatever the params map holds at that moment. The
 * reply is JSON whose resData field carries Base64 data; onPostExecute skips leading fields and
 * reads a length-prefixed status string. Failures are only logged, and nothing is reported back to
 * the caller.
 */
package mf.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.mf.form.OrderNomineeHelper;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.UserSession;
import app.util.ApiClient;

import java.util.LinkedHashMap;

import app.codec.ByteReader;

import org.json.JSONObject;

public class RiskProfileTask extends AsyncTask<String, Void, String> {

    /**
     * LinkedHashMap keeps insertion order, so fields reach sendRequest in the order populateParams
     * puts them.
     */
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    private final Context context;


    public RiskProfileTask(Context context) {
        this.context = context;
    }

    public void startTask() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... args) {

        try {
            LogHelper.logError("mfsuitability",params.toString());
            ApiClient apiClient = new ApiClient();
            return apiClient.sendRequest(context, "https://dftmobile.broker.example/dftmutualfund/service/customerinfo/v1/insertUpdateClientRiskProfile", 10007, params, false, true, false);
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            // A null result makes onPostExecute skip parsing entirely.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String reqData = json.optString("resData", "");

                // A missing resData decodes from the empty default, and the reads that follow then
                // fail and are logged by the catch.
                byte[] bytes = Base64.decode(reqData, Base64.DEFAULT);
                ByteReader br = new ByteReader(bytes);
                // Reads an int, a short and another int and discards them, to reach the status
                // string; the read order must match the reply layout.
                br.readInt();
                br.readShort();
                br.readInt();
                String status = br.readPrefixedString();
                LogHelper.logError("mfsuitability insert Risk profile",status );
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    public void populateParams(String schemeId, String schemeName,String schemeRiskoMeter,String orderType,String dionOrderId,String  bseOrderId) {
        params.put("riskprofileFlag", Short.valueOf("2"));
        // The customer id is parsed as a long, so a non-numeric id throws NumberFormatException
        // out of populateParams itself.
        params.put("CustomerID", Long.parseLong(UserSession.getInstance().getCustomerId()));
        params.put("S2kid", MFProfile.getInstance().s2kCustomerId);
        params.put("CustomerRiskoMeter",MFProfile.getInstance().riskProfile);
        params.put("ChannelId", (short) MobileAppType.MOBILE_AND.toValue());
        params.put("SchemeId", Integer.parseInt(schemeId));
        params.put("SchemeName", schemeName);
        params.put("SchemeRiskoMeter", schemeRiskoMeter);
        // The execution mode is derived from the scheme's risk-o-meter value by
        // OrderNomineeHelper.
        params.put("ExecutionType", OrderNomineeHelper.getExecutionMode(schemeRiskoMeter));
        params.put("OrderType",orderType);
        // A null or empty order id is sent as 0 instead of failing the parse; for example, ""
        // becomes 0 and "12345" becomes 12345.
        params.put("DIONOrderId", Integer.parseInt(TextUtils.isEmpty(dionOrderId)?"0":dionOrderId));
        params.put("BSEOrderId", Integer.parseInt(TextUtils.isEmpty(bseOrderId)?"0":bseOrderId));
    }

}
