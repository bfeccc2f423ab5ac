/*
 * Fetches the nominee details for one folio in the background and hands the parsed result to a
 * NomineeCallback on the UI thread. doInBackground builds an ordered parameter map from the stored
 * folio, the numeric code and the signed-in client code, then sends it through ApiClient.
 * onPostExecute first checks for an empty reply and for two sentinel strings. Otherwise it reads a
 * JSON envelope, Base64-decodes its resData, reads a length-prefixed string, and parses the JSON
 * array after its "|". Each failure path ends in callback.onError(), and success ends in
 * onNomineeLoaded(); both are guarded by a null check on the callback.
 */
package app.nominee2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.mf.redeem.ReleaseOrderResponse;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.codec.AppConfig;
import app.codec.ByteReader;

import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class NomineeInfoTask extends AsyncTask<String, Void, String> {

    // ---------------- FIELDS ----------------
    private final Context context;
    private String folioNo;
    private String bseCode;

    /**
     * Holds the reply text that doInBackground returns. It is set to "" whenever the request
     * throws.
     */
    private String response = "";

    private final NomineeCallback callback;

    // ---------------- CONSTRUCTOR ----------------
    public NomineeInfoTask(Context context, String folioNo, String bseCode, NomineeCallback callback) {
        this.context = context;
        this.folioNo = folioNo;
        this.bseCode = bseCode;
        this.callback = callback;
    }
    /**
     * Runs on the shared thread pool, so this task can run alongside other AsyncTasks instead of
     * queuing behind them on the default serial executor.
     */
    public void start(){
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ---------------- BACKGROUND TASK ----------------
    @Override
    protected String doInBackground(String... strings) {

        ApiClient request = new ApiClient();

        try {
            String url = "https://mobile.broker.example/mutualfund/service/customerinfo/v1/getNomineeInfoByFolioId";

            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("clientcode", MFProfile.getInstance().clientCode);
            params.put("folioNumber", folioNo);
            // A null or non-numeric bseCode throws NumberFormatException here. The catch below
            // then turns it into an empty response and the unknown-error toast.
            params.put("bsecode", Integer.parseInt(bseCode));
            params.put("mode", "P");
            params.put("isNomineeInfo", "Y");

            // The reply string may also be one of the sentinels "connection_timeout" or
            // "session_expired", which onPostExecute checks before it tries JSON parsing.
            response = request.sendRequest(context, url, 10007, params, false, true, false);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            // An empty response lets onPostExecute report an unknown error through the callback.
            response = "";
        }

        return response;
    }

    // ---------------- POST EXECUTE ----------------
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (TextUtils.isEmpty(result)) {
            AppConfig.getInstance().showToast(context, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
            if (callback != null)
                callback.onError();

        } else if (result.equals("connection_timeout")) {
            AppConfig.getInstance().showToast(context, ErrorCode.ERR_CODE_CONNECTION_TIMEOUT.getErrDescription(), Toast.LENGTH_SHORT);

            if (callback != null)
            callback.onError();

        } else if (result.equals("session_expired")) {
            if (callback != null)
            callback.onError();

        } else {
            try {
                JSONObject response = new JSONObject(result);
                String resData = response.get("resData").toString();
                int errorCode = Integer.parseInt(response.get("errorCode").toString());

                // Only errorCode 100 leads to decoding. Any other code goes straight to onError().
                if (errorCode == 100) {
                    byte[] byteResData = Base64.decode(resData, Base64.DEFAULT);
                    ByteReader reader = new ByteReader(byteResData);

                    // The leading int and short are read only to move the reader forward to the
                    // prefixed string. Their values are not used.
                    reader.readInt();
                    reader.readShort();
                    String nomineeData = reader.readPrefixedString();

                    if (!TextUtils.isEmpty(nomineeData) && nomineeData.contains("|")) {
                        try {
                            // Only the segment after the first "|" is used. For "abc|", split
                            // drops the trailing empty part, so index 1 throws and the inner catch
                            // reports onError().
                            String splitData = nomineeData.split("\\|")[1];
                            // Drops the first and last character, which are the wrapping quotes,
                            // and strips every backslash. For example, "[{\"RegCode\":\"X\"}]"
                            // wrapped in quotes becomes [{"RegCode":"X"}], which is parseable
                            // JSON.
                            splitData = splitData.substring(1, splitData.length() - 1).replaceAll("\\\\", "");

                            JSONArray jsonArray = new JSONArray(splitData);
                            // Only the first array element is read. An empty array throws
                            // JSONException, which leads to onError().
                            JSONObject obj = jsonArray.getJSONObject(0);

                            // optString returns the text "null" for a JSON null value, which is
                            // why the block below maps that text to "". A missing TwoFAAuthMode
                            // falls back to "B".
                            String regCode = obj.optString("RegCode", "");
                            String scheCode = obj.optString("SchCode", "");
                            String folio = obj.optString("FolioNo", "");
                            String hName = obj.optString("FirstHolderName", "");
                            String hPan = obj.optString("FirstHolderPan", "");
                            String emailDecl = obj.optString("PHEmailDecl");
                            String mobileDecl = obj.optString("PHMobileDecl", "");
                            String phMob = obj.optString("MobileNo", "");
                            String phEmail = obj.optString("Email", "");
                            String nomOpt = obj.optString("NomOpt", "");
                            String twoFAAuthMode = obj.optString("TwoFAAuthMode", "B");
                            String schemeName = obj.optString("SchemeName", "");

                            // Clean nulls
                            regCode = Objects.equals(regCode, "null") ? "" : regCode;
                            scheCode = Objects.equals(scheCode, "null") ? "" : scheCode;
                            folio = Objects.equals(folio, "null") ? "" : folio;
                            hName = Objects.equals(hName, "null") ? "" : hName;
                            hPan = Objects.equals(hPan, "null") ? "" : hPan;
                            emailDecl = Objects.equals(emailDecl, "null") ? "" : emailDecl;
                            mobileDecl = Objects.equals(mobileDecl, "null") ? "" : mobileDecl;
                            phMob = Objects.equals(phMob, "null") ? "" : phMob;
                            phEmail = Objects.equals(phEmail, "null") ? "" : phEmail;
                            nomOpt = Objects.equals(nomOpt, "null") ? "" : nomOpt;

                            // Every value is trimmed for the response object. The three loose
                            // callback arguments below are passed untrimmed.
                            ReleaseOrderResponse releaseOrderResponse = new ReleaseOrderResponse(
                                    phEmail.trim(), phMob.trim(), nomOpt.trim(),
                                    scheCode.trim(), regCode.trim(), folio.trim(),
                                    hName.trim(), hPan.trim(), emailDecl.trim(),
                                    mobileDecl.trim(), twoFAAuthMode.trim(), schemeName.trim()
                            );

                            if (callback != null)
                                callback.onNomineeLoaded(phMob, phEmail, nomOpt, releaseOrderResponse);

                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                            if (callback != null)
                            callback.onError();
                        }
                    } else {
                        if (callback != null)
                        callback.onError();
                    }

                } else {
                    if (callback != null)
                    callback.onError();
                }

            } catch (Exception ex) {
                // A body that is not JSON or lacks errorCode or resData reports an error.
                ExceptionLogger.logException(ex);
                if (callback != null)
                callback.onError();
            }
        }
    }

    // ---------------- CALLBACK INTERFACE ----------------
    public interface NomineeCallback {
        void onNomineeLoaded(String mobile, String email, String nomineeOpt, ReleaseOrderResponse response);

        void onError();
    }
}
