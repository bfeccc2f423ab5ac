/*
 * Runs one HTTPS GET off the main thread to ask the server for nominee data for the current
 * session, and hands the response body back on the main thread. doInBackground builds a
 * pipe-separated argument string from session and config values, encrypts it, and sends it as a
 * query parameter. It reads the body only on a 200 reply and returns null on any other status or
 * on any exception. onPostExecute then forwards that string, or null, to the CompletionListener
 * given at construction.
 */
package app.nominee;

import android.os.AsyncTask;

import app.util.AesGcmCipher;
import app.util.ExceptionLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NomineeFetchTask extends AsyncTask<Void, Void, String> {

    /**
     * Called on the main thread with the joined response body, or null when the request failed or
     * the status was not 200.
     */
    interface CompletionListener {
        void onComplete(String result);
    }

    private final CompletionListener listener;

    // ✅ Constructor: Takes CompletionListener
    NomineeFetchTask(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        final StringBuilder builder = new StringBuilder();
        BufferedReader rd = null;
        HttpsURLConnection con = null;

        // For loginId "AB1", customerId "C9" and timeDiff 0 the plain text is
        // "LOGINID=AB1|CUSTOMERID=C9|CHANNEL=MOBILE|ACTION=NOMINEE|TIMEDIFF=0", which is then
        // encrypted and appended to the URL.
        try {
            // ✅ Build the args string
            final String args = "LOGINID=" + app.util.UserSession.getInstance().loginId
                    + "|CUSTOMERID=" + app.util.UserSession.getInstance().customerId
                    + "|CHANNEL=MOBILE|ACTION=NOMINEE"
                    + "|TIMEDIFF=" + app.codec.AppConfig.getInstance().timeDiff;

            // ✅ Encrypt
            final String encargs = AesGcmCipher.encryptWithKey(args.getBytes(), "YOUR_ENCRYPTION_KEY", "909090909090");

            // ✅ Connect and perform GET
            URL url = new URL("https://trading.example/ecs.sk?e=418&IV=12&appLogin_Info=" + encargs);
            con = (HttpsURLConnection) url.openConnection();
            // The read timeout is 90 000 ms, while the connect timeout comes from the shared
            // config.
            con.setReadTimeout(90000);
            con.setConnectTimeout(app.codec.AppConfig.CONNECT_TIMEOUT);
            con.setRequestMethod("GET");

            int responseCode = con.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                InputStream is = new BufferedInputStream(con.getInputStream());
                rd = new BufferedReader(new InputStreamReader(is));
                String inputLine;
                // readLine drops line terminators, so a multi-line body is joined into one string
                // with no separators.
                while ((inputLine = rd.readLine()) != null) {
                    builder.append(inputLine);
                }
                return builder.toString();
            }

        } catch (Exception ex) {
            // Any failure is logged and control falls through to the final return null, so the
            // listener still gets called.
            ExceptionLogger.logException(ex);
        } finally {
            // The reader is closed before disconnect, and a close failure is only logged so that
            // disconnect still runs.
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // ✅ Always pass result to listener (even if null)
        listener.onComplete(response);
    }
}
