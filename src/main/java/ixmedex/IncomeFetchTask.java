/*
 * Runs one HTTPS GET off the main thread to ask the portal for an income-upload reply, then hands
 * the reply text back on the main thread. doInBackground builds a pipe-separated request string
 * from UserSession and AppConfig values, encrypts it with AesGcmCipher and sends it as a query
 * parameter. onPostExecute passes whatever doInBackground returned to the ResultCallback. An empty
 * string stands for every failure, so callers test for emptiness rather than null.
 */
package ixmedex;

import android.os.AsyncTask;

import app.codec.AppConfig;
import app.util.AesGcmCipher;
import app.util.ExceptionLogger;
import app.util.UserSession;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * AsyncTask to fetch the Annual Income Range / Net Worth update URL.
 */
public class IncomeFetchTask extends AsyncTask<Void, Void, String> {

    /**
     * Receives the response body, or an empty string when no body was read.
     */
    interface ResultCallback {
        void onComplete(String result);
    }

    /**
     * Called unconditionally in onPostExecute, so it must be non-null.
     */
    private final ResultCallback listener;

    public IncomeFetchTask(ResultCallback listener) {
        this.listener = listener;

    }

    @Override
    protected String doInBackground(Void... voids) {
        BufferedReader bufferedReader = null;
        HttpsURLConnection urlConnection = null;
        try {
            // Five KEY=VALUE pairs joined by "|". ACTION=INCOMEUPLOAD sets this request apart from
            // the ACTION=INCOME string that IxmeDexPopup builds for the web popup.
            String inputString=   "LOGINID=" + UserSession.getInstance().loginId + "|"
                    + "CUSTOMERID=" + UserSession.getInstance(). customerId + "|"
                    + "CHANNEL=MOBILE|"
                    + "ACTION=INCOMEUPLOAD|"
                    + "TIMEDIFF=" + AppConfig.getInstance().timeDiff;
            String encryptedString = AesGcmCipher.encryptWithKey(inputString.getBytes(), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
            String urlString = "https://portal.example/ecs.sk?e=417&IV=12&appLogin_Info=" + encryptedString;
            URL url = new URL(urlString);
            urlConnection = (HttpsURLConnection) url.openConnection();
            // The read timeout is 90 seconds (90 * 1000 ms); the connect timeout comes from
            // AppConfig.
            urlConnection.setReadTimeout(90 * 1000);
            urlConnection.setConnectTimeout(AppConfig.CONNECT_TIMEOUT);
            urlConnection.setRequestMethod("GET");

            // Only a 200 response is read; any other status falls through to the empty-string
            // return.
            if (urlConnection.getResponseCode() == 200) {
                BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader reader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(reader);
                StringBuilder sb = new StringBuilder();
                String temp;
                // readLine drops line terminators, so a multi-line body comes back as one joined
                // string, which the caller then parses as a single JSON object.
                while ((temp = bufferedReader.readLine()) != null) {
                    sb.append(temp);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            // The reader is closed and the connection released on every path, including the early
            // return of the body.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                ExceptionLogger.logException(e);
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        listener.onComplete(result);
    }
}
