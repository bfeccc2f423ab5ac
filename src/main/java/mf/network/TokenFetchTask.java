/*
 * Fetches a token for the logged-in customer through an authenticated HTTPS GET, shows a progress
 * indicator while it runs and hands the parsed token to a callback. onPreExecute shows the
 * progress indicator, and doInBackground reads the whole body when the reply is 200. onPostExecute
 * then hides the progress indicator and either shows an error toast or passes the infinity_token
 * field to the callback. An exception in the background cancels the task, so onCancelled hides the
 * progress indicator and shows a toast instead of onPostExecute running.
 */
package mf.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.codec.AppConfig;

import org.json.JSONObject;

public class TokenFetchTask extends AsyncTask<String, Void, String> {

    private final TokenCallback callback;
    /**
     * Starts empty and stays empty for any non-200 reply, which onPostExecute turns into the
     * unknown-error toast.
     */
    private String response = "";
    private Activity activity;

    public interface TokenCallback {
        void onTokenReceived(String infinityToken);
    }

    public TokenFetchTask(Activity activity, TokenCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void startTask() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpsURLConnection httpsURLConnection = null;
        try {
            // The customer id and a fixed channel go in the query string, while the bearer access
            // token goes in the Authorization header.
            String urlString = "https://infinity.broker.example/infinity/token?userId="+UserSession.getInstance().customerId+"&channel=RISKPROFILE";

            URL url = new URL(urlString);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            // Allows 90000 ms, which is 90 seconds, for reading the reply, while the connect
            // timeout comes from AppConfig.
            httpsURLConnection.setReadTimeout(90000);
            httpsURLConnection.setConnectTimeout(AppConfig.CONNECT_TIMEOUT);
            httpsURLConnection.setRequestProperty("Authorization", "Bearer "+UserSession.getInstance().getAccessToken());
            httpsURLConnection.setRequestMethod("GET");

            if (httpsURLConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(httpsURLConnection.getInputStream());
                InputStreamReader inputStreamReader = new InputStreamReader(bufferedInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder result = new StringBuilder();
                String line = null;
                // readLine strips line breaks, so the lines of a multi-line body are joined with
                // no separator.
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                bufferedReader.close();
                response = result.toString();
                LogHelper.logError("abc", "mfSuitability inifinity received");
            } else {
                response = "";
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            // Cancelling makes AsyncTask deliver the result to onCancelled instead of
            // onPostExecute, which is where the failure toast is shown.
            cancel(true);
        } finally {
            // Disconnects after success and after failure alike.
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        AppConfig.getInstance().hideProgress();
        if (TextUtils.isEmpty(response)) {
            AppConfig.getInstance().showToast(activity,ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(),0);
        } else if (response.equals("connection_timeout")) {
            AppConfig.getInstance().showToast(activity,ErrorCode.ERR_CODE_CONNECTION_TIMEOUT.getErrDescription(),0);
        } else {
            try {
                JSONObject mfProfileReportObject = new JSONObject(response);
                // A reply without the field yields an empty string, which is still passed to the
                // callback, so the callback must handle "".
                String infinityToken = mfProfileReportObject.optString("infinity_token","");
                // A null callback is allowed, and the token is then dropped.
                if (callback != null) {
                    callback.onTokenReceived(infinityToken);
                }
            } catch (Exception exception) {
                ExceptionLogger.logException(exception);
                AppConfig.getInstance().showToast(activity,ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(),0);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppConfig.getInstance().showProgress(activity,true);
    }

    @Override
    protected void onCancelled(String response) {
        super.onCancelled(response);
        AppConfig.getInstance().hideProgress();
        AppConfig.getInstance().showToast(activity,ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(),0);
    }
}
