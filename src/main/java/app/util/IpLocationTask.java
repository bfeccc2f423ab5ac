/*
 * Runs one HTTPS GET on a background thread, then parses the JSON reply on the main thread and
 * passes query, city and zip to a LocationCallback. fetchLocation returns the first line of the
 * reply, or an empty string on failure, and doInBackground hands that text on. onPostExecute also
 * stores query in AppConfig. When the lookup or the parsing fails, the callback gets empty
 * strings.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import app.codec.AppConfig;

// Looks up the public IP, city and zip code and passes them to the callback.
public class IpLocationTask extends AsyncTask<String, Void, String> {

    /**
     * May be null; onPostExecute then only logs the result and stores it.
     */
    IpLocationTask.LocationCallback callback;

    private String fetchLocation() {
        HttpsURLConnection connection = null;
        InputStream stream = null;
        try {
            connection = (HttpsURLConnection) new URL("https://pro.ip-api.com/json/?key=YOUR_IP_API_KEY").openConnection();
            connection.setRequestMethod("GET");
            // The connection uses the socket factory from TlsSocketFactoryProvider instead of the
            // default one.
            connection.setSSLSocketFactory(TlsSocketFactoryProvider.getSocketFactory());
            stream = new BufferedInputStream(connection.getInputStream());
            // Only the first line is read, and it holds the whole reply only when the JSON body
            // has no line breaks.
            return new BufferedReader(new InputStreamReader(stream)).readLine();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... urls) {
        String result;
        try {
            // A negative value raises this worker thread above the default priority of 0.
            android.os.Process.setThreadPriority(-8);
            result = fetchLocation();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        String query = "";
        String city = "";
        String zip = "";
        try {
            // An empty or null result skips parsing, so the callback gets three empty strings.
            if (!TextUtils.isEmpty(s)) {
                JSONObject jsonObject = new JSONObject(s);
                query = jsonObject.has("query") ? jsonObject.getString("query") : "";
                city = jsonObject.has("city") ? jsonObject.getString("city") : "";
                zip = jsonObject.has("zip") ? jsonObject.getString("zip") : "";
                LogHelper.logInfo("abc", query + ", " + city + ", " + zip);
                // Only query goes into shared config; city and zip go only to the log and the
                // callback.
                AppConfig.getInstance().query = query;
            }
            if (this.callback != null) {
                this.callback.onLocationResult(query, city, zip);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (this.callback != null) {
                // query is forced to empty, while city and zip keep any values parsed before the
                // failure.
                this.callback.onLocationResult("", city, zip);
            }
        }
    }

    public interface LocationCallback {
        void onLocationResult(String query, String city, String zip);
    }

    public IpLocationTask(IpLocationTask.LocationCallback locationCallback, Context context) {
        this.callback = locationCallback;
    }
}
