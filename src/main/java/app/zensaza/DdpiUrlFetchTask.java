/*
 * Runs one HTTPS GET off the main thread and passes the response body, or null, to a listener on
 * the main thread. doInBackground builds a pipe-separated login string from UserSession and
 * AppConfig and encrypts it with AesGcmCipher.encryptWithKey. It appends the result to the query
 * string and reads the body only for a 200 reply. onPostExecute then calls
 * CompletionListener.onComplete with that value. DdpiLauncher.openDdpi creates and starts it.
 */
package app.zensaza;

import android.os.AsyncTask;

import app.util.ExceptionLogger;
import app.util.AesGcmCipher;
import app.util.UserSession;

import app.codec.AppConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DdpiUrlFetchTask extends AsyncTask<Void, Void, String> {

    interface CompletionListener {
        void onComplete(String result);
    }

    private final CompletionListener listener;

    DdpiUrlFetchTask(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {

        BufferedReader reader = null;
        HttpsURLConnection connection = null;
        String jsonText = "";

        try {
            // Built fresh on each run, so it picks up the current session ids and the time
            // difference held in AppConfig at that moment.
            String str_args_prev = "LOGINID=" + UserSession.getInstance().loginId + "|CUSTOMERID=" + UserSession.getInstance().customerId + "|CHANNEL=MOBILE|ACTION=DDPI|TIMEDIFF=" + AppConfig.getInstance().timeDiff;
            String plain_text = str_args_prev;

            // getBytes without an argument uses the platform default charset.
            byte[] input = plain_text.getBytes();
            String authKeyPassword = "AUTH_KEY_PLACEHOLDER";
            String uniqueKey = "UNIQUE_KEY_PLACEHOLDER";

            plain_text = AesGcmCipher.encryptWithKey(input, authKeyPassword, uniqueKey);

            String endPoint = "https://trading.example/ecs.sk?e=412&IV=12&appLogin_Info=" + plain_text;
            URL url = new URL(endPoint);
            connection = (HttpsURLConnection) url.openConnection();
            // The read timeout is 90000 ms, that is 90 seconds; the connect timeout comes from
            // AppConfig.
            connection.setReadTimeout(90000);
            connection.setConnectTimeout(AppConfig.CONNECT_TIMEOUT);
            connection.setRequestMethod("GET");

            // getResponseCode sends the request and blocks until a status arrives. Any status
            // other than 200 ends the task with null.
            int statusCode = connection.getResponseCode();

            if (statusCode == HttpsURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(connection.getInputStream())));

                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line terminators, so a multi-line body is joined without
                // newlines, which leaves valid JSON parseable.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                jsonText = sb.toString();
            }
            else {
                // Returning from inside the try still runs the finally block below.
                return null;
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL, a timeout or an error from the cipher, is
            // logged and reported to the listener as null.
            ExceptionLogger.logException(e);
            return null;
        }
        finally {
            // Closing the reader and disconnecting happen on every exit, including both early null
            // returns.
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        // A 200 reply with an empty body yields an empty string, which DdpiLauncher treats the
        // same as null.
        return jsonText;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // This runs on the main thread, so the listener may update the UI directly. The listener
        // is called without a null check.
        listener.onComplete(result);
    }
}
