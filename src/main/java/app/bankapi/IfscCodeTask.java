/*
 * Fetches, off the main thread, the server response for the IFSC-code action. The request string
 * carries only the session ids, ACTION=IFSCCODE and the time difference. It is encrypted with
 * AesGcmCipher and sent as the appLogin_Info query parameter of an HTTPS POST. On HTTP 200 the
 * body is logged and returned, and null is returned otherwise.
 */
package app.bankapi;

import android.os.AsyncTask;

import app.codec.AppConfig;
import app.util.AesGcmCipher;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class IfscCodeTask extends AsyncTask<Void, Void, String> {

	private final IfscCodeCallback callback;

	public IfscCodeTask(IfscCodeCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpsURLConnection httpConn = null;
		BufferedReader br = null;
		String result = null;

		try {
			// Unlike the bank requests, there is no REQTYPE or BANKACCNO field.
			String strRequest = "LOGINID=" + UserSession.getInstance().loginId + "|CUSTOMERID=" + UserSession.getInstance().customerId
					+ "|CHANNEL=MOBILE|ACTION=IFSCCODE|TIMEDIFF=" + AppConfig.getInstance().timeDiff;

			byte[] request_byt = strRequest.getBytes();
			String slgnStrNew = AesGcmCipher.encryptWithKey(request_byt, "CIPHER_KEY_PLACEHOLDER","CIPHER_IV_PLACEHOLDER");

			// Same endpoint and IV value as the bank tasks, but a different e value.
			URL url = new URL("https://api.example/ecs.sk?e=423&IV=12&appLogin_Info="+ slgnStrNew);
			httpConn = (HttpsURLConnection) url.openConnection();
			httpConn.setReadTimeout(90000);
			httpConn.setConnectTimeout(AppConfig.CONNECT_TIMEOUT);
			httpConn.setRequestMethod("POST");

			if (httpConn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
				InputStream in = new BufferedInputStream(httpConn.getInputStream());
				InputStreamReader inr = new InputStreamReader(in);
				br = new BufferedReader(inr);

				StringBuilder sb = new StringBuilder();
				String line;
				// Lines are joined without separators into one string.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				LogHelper.logInfo("data from server", sb.toString());
				result = sb.toString();
			}

		} catch (Exception e) {
			ExceptionLogger.logException(e);
		} finally {
			// A failed close is only logged, and the result is still returned.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					ExceptionLogger.logException(e);
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}

		return result;
	}

	// The callback runs on the main thread after the task returns; result is null on failure
	@Override
	protected void onPostExecute(String result) {
		// The callback is required, unlike in the bank tasks: there is no null check, so a null
		// callback throws here.
		callback.onComplete(result);
	}

	interface IfscCodeCallback {
		void onComplete(String response);
	}

}
