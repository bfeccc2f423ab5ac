/*
 * Runs one background HTTPS request for a KYC check and hands the response body to a listener on
 * the main thread. doInBackground builds a pipe-separated KEY=value string from the user session
 * and app config, encrypts it, puts it in the query string and sends a POST with no body. Only the
 * body of a 200 response is returned; any other status or any exception gives null. onPostExecute
 * then calls onFailure for null or empty text and onSuccess otherwise, so a set listener gets one
 * callback per run.
 */
package app.kyc;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.AesGcmCipher;
import app.codec.AppConfig;
import app.util.LogHelper;
import app.util.UserSession;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class CkycKraTask extends AsyncTask<String, Void, String> {

    final CkycKraListener listener;

    /**
     * The activity argument is not kept; only the listener is stored, and when it is null the
     * result is dropped.
     */
    public CkycKraTask(Activity activity,final CkycKraListener listener) {
        this.listener = listener;
        LogHelper.logInfo("kyc", "CkycKraAsyncTask");
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpsURLConnection conn = null;
        String jsonResponse = null;
        LogHelper.logInfo("kyc", "doInBackground");
        try {
            // loginId, customerId and timeDiff are read from the singletons when the task runs, so
            // they must be set before execute; a null field is written as the text null.
            String plainText = "LOGINID=" + UserSession.getInstance().loginId + "|" +
                    "CUSTOMERID=" + UserSession.getInstance().customerId + "|" +
                    "CHANNEL=MOBILE|" +
                    "ACTION=CKYCKRA|" +
                    "REQTYPE=MOBILE|" +
                    "TIMEDIFF=" + AppConfig.getInstance().timeDiff;

            // getBytes() with no argument encodes the plaintext in the platform default charset.
            String encryptedString = AesGcmCipher.encryptWithKey(plainText.getBytes(), "REPLACE_WITH_KEY", "YOUR_IV_HERE");
            LogHelper.logInfo("kyc", "https://trade.broker.example/ecs.sk?e=421&IV=12&appLogin_Info=");

            // The encrypted text travels only as the appLogin_Info query parameter, because
            // nothing is written to the request body.
            URL url = new URL("https://trade.broker.example/ecs.sk?e=421&IV=12&appLogin_Info=" + encryptedString);
            conn = (HttpsURLConnection) url.openConnection();

            // The read timeout is 90 seconds; the connect timeout comes from AppConfig.
            conn.setReadTimeout(90000);
            conn.setConnectTimeout(AppConfig.CONNECT_TIMEOUT);
            conn.setRequestMethod("POST");

            // getResponseCode sends the request; a network failure throws here and ends in the
            // catch block, so the task returns null.
            int statusCode = conn.getResponseCode();
            LogHelper.logInfo("kyc", "statusCode: " + statusCode);
            // Only exactly 200 counts as success; other 2xx codes fall through to the null return.
            if (statusCode == 200) {
                InputStream it = new BufferedInputStream(conn.getInputStream());
                InputStreamReader read = new InputStreamReader(it);
                BufferedReader buff = new BufferedReader(read);
                StringBuilder dta = new StringBuilder();
                String chunks;
                // readLine drops line breaks, so a multi-line body is joined into one string with
                // no separators.
                while ((chunks = buff.readLine()) != null) {
                    dta.append(chunks);
                }
                buff.close();
                jsonResponse = dta.toString();
                LogHelper.logInfo("kyc", jsonResponse);
                return jsonResponse;
            }

        } catch (Exception e) {
            LogHelper.logInfo("kyc", e.toString());
        } finally {
            // This runs on every path, including the early return from inside the try block.
            if (conn != null) {
                conn.disconnect();
            }
        }
        LogHelper.logInfo("kyc", "null");
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // TextUtils.isEmpty is true for null and for "", so both a failed request and an empty 200
        // body reach onFailure.
        if( TextUtils.isEmpty(result)) {
            if (this.listener != null) {
                this.listener.onFailure();
            }
        }else{
            if (this.listener != null) {
                this.listener.onSuccess(result);
            }
        }
    }

    /**
     * Both methods are called from onPostExecute, so they run on the main thread.
     */
    public interface CkycKraListener{
        public void onSuccess(String result);
        public void onFailure();
    }
}
