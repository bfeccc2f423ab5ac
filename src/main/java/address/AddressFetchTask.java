/*
 * Fetches an address-page response from a fixed HTTPS endpoint on a background thread and hands it
 * to a callback. doInBackground builds a pipe-separated request from the shared UserSession and
 * AppConfig values, encrypts it with AesGcmCipher, sends it as a GET query parameter and reads the
 * body. onPostExecute then passes that body, or null, to the AddressCallback given at
 * construction.
 */
package address;

import android.os.AsyncTask;

import app.util.AesGcmCipher;
import app.codec.AppConfig;
import app.util.ExceptionLogger;
import app.util.UserSession;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;


public class AddressFetchTask extends AsyncTask<Void, Void, String> {

    private final AddressCallback callback;

    /**
     * Receives the body text, or null when the status was not 200 or when any step threw.
     */
    interface AddressCallback {
        void onComplete(String response);
    }

    public AddressFetchTask(AddressCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        BufferedReader bufferedReader = null;
        HttpsURLConnection connection = null;
        String responseString = null;

        try {
            String action = "ACTION=ADDRESS";
            // Fields are joined as KEY=value pairs separated by '|', in the order login id,
            // customer id, channel, action, time difference.
            String data = "LOGINID=" + UserSession.getInstance().loginId +
                    "|" + "CUSTOMERID=" + UserSession.getInstance().customerId + "|" + "CHANNEL=MOBILE" +
                    "|" + action + "|" + "TIMEDIFF=" + AppConfig.getInstance().timeDiff;
            String dataEncr = AesGcmCipher.encryptWithKey(data.getBytes(), "YOUR_ENCRYPTION_KEY", "909090909090");
            // The encrypted text follows appLogin_Info= as the last query value.
            String header = "?e=" + 417 + "&IV=" + 12 + "&appLogin_Info=";
            URL url = new URL("https://portal.example/ecs.sk" + header + dataEncr);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setReadTimeout(90000);
            connection.setConnectTimeout(AppConfig.CONNECT_TIMEOUT);
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuffer = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line body comes back as one joined
                // string.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                responseString = stringBuffer.toString();
            }

            return responseString;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                ExceptionLogger.logException(e);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * AsyncTask calls this on the main thread, so the callback may touch views.
     */
    @Override
    protected void onPostExecute(String result) {
        callback.onComplete(result);
    }
}
