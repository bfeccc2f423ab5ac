/*
 * Runs one login-related network request off the UI thread and decodes its reply for a
 * LoginResultListener. start stores the payload and runs the task on the shared thread pool.
 * doInBackground picks the request by requestType (7, 11 or 12) and returns the raw reply, and
 * onPostExecute parses that reply on the UI thread. Types 11 and 12 read Base64 binary frames: a
 * key block is decrypted with the RSA private key from keyPair, and a data block with
 * AesGcmCipher. Results reach the listener through onLoginResponse or onLoginFailed, and only if
 * setListener was called.
 */
package com.zenmera.androidsharemobile.Login.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.auth.KeyStoreHelper;
import app.codec.AppConfig;
import app.codec.ByteReader;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.util.AesGcmCipher;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.SharedBuffers;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginAsyncTask extends AsyncTask<String, Void, String> {

	/**
	 * Only tested for emptiness in doInBackground, since the request itself is built from params;
	 * an empty payload skips the network call.
	 */
	private String requestPayload = "";
	/**
	 * Raw reply from doInBackground; it stays "" when no request is made, which onPostExecute
	 * treats as a failure.
	 */
	private String responseBody = "";
	private int requestType;
	private String methodName;
	private int channelId;
	private String errorCode;
	private String errorMessage;
	private String sessionId;
	private String daysToExpire;
	/**
	 * Passed to the listener unchanged when no data block is decrypted, for example on a
	 * non-success status code.
	 */
	private String data = "N/A";
	private LinkedHashMap<String, Object> params = new LinkedHashMap<>();
	
	private String tag = getClass().getSimpleName();
	
	private Context context;
	private LoginResultListener listener = null;
	/**
	 * Supplies the RSA key pair for types 11 and 12; only the second constructor sets it, so those
	 * types need that constructor.
	 */
	private KeyStoreHelper keyPair;

	public interface LoginResultListener {
		void onLoginResponse(int requestType, int errorCode, String errorMessage, String sessionId, String daysToExpire, String data, long tenValue, long tenureEndDate, HashMap<String, Integer> stockInfo, int screenShot, String ipoBseLimit);
		void onLoginFailed(boolean b, boolean isInvalidSslError);
	}

	public LoginAsyncTask(int requestType, String requestName, Context context, String methodName, int channelId, LinkedHashMap<String, Object> params) {
		this.requestType = requestType;
		this.context = context;
		this.params = params;
		this.methodName = methodName;
		this.channelId = channelId;
	}

	/**
	 * params is stored by reference, so removing "loginID" here also removes it from the caller's
	 * map.
	 */
	public LoginAsyncTask(int requestType, String requestName, Context context, String methodName, int channelId, LinkedHashMap<String, Object> params, KeyStoreHelper keyPair2) {
		this.requestType = requestType;
		this.context = context;
		this.params = params;
		this.params.remove("loginID");
		this.methodName = methodName;
		this.channelId = channelId;
		this.keyPair = keyPair2;
	}

	public void start(String requestPayload) {
		this.requestPayload = requestPayload;
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
		// the default serial executor. An AsyncTask can execute only once, so each request needs a
		// new instance.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
	
	@Override
	protected String doInBackground(String... strings) {
		// With no payload, this returns responseBody, still "", and onPostExecute reports failure.
		if(requestPayload.equals("")) {
			return responseBody;
		} else {
			try {
				ApiClient apiClient = new ApiClient();
				switch (requestType) {
					case 7:
						// Type 7 differs from 11 and 12 in passing true as the sixth sendRequest
						// argument.
						responseBody = apiClient.sendRequest(context, methodName, channelId, params, false, true, false);
						break;

					case 11:
						// the public key of a fresh key pair is sent along with the request
						this.keyPair.loadOrGenerateKeyPair();
						PublicKey publickey = this.keyPair.getPublicKey2();
						// URL-safe, unwrapped Base64 keeps the key on one line that fits in a
						// request parameter; onPostExecute later decrypts the reply's key block
						// with the matching private key.
						String publickeyhash = Base64.encodeToString(publickey.getEncoded(), Base64.NO_WRAP | Base64.URL_SAFE);
						params.put("publickey", publickeyhash);
						// Adds the client's IP address to the same request parameters.
						params.put("custIpAddress", AppHelper2.getInstance().getIpAddress());
						responseBody = apiClient.sendRequest(context, methodName, channelId, params, false, false, false);
						break;

					case 12:
						responseBody = apiClient.sendRequest(context, methodName, channelId, params, false, false, false);
						break;

					default:
						JSONObject jsonObject = new JSONObject(responseBody);
						errorCode = jsonObject.getString("errorCode");
						errorMessage = jsonObject.getString("errorMessage");
						sessionId = jsonObject.getString("sessionid");
						daysToExpire = jsonObject.getString("daysToExpire");

						data = jsonObject.getString("data");
						LogHelper.logError(tag, "Customer Login " + errorCode + "  " + errorMessage + "  "
								+ daysToExpire + "  " + data);

						break;
				}
				return responseBody;
			} catch (Exception e) {
				// Any failure here, including key generation, is logged and yields null, which
				// onPostExecute treats as failure.
				new ErrorReporter(context).logException("doInBackground", "Error", e,"LoginAsyncTask");
				ExceptionLogger.logException(e);
			}
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		// Failure covers null or empty replies, the literal "connection_timeout", and any body
		// containing "DOCTYPE", that is, an HTML page instead of JSON.
		if(TextUtils.isEmpty(s) || s.equals("connection_timeout") || s.contains("DOCTYPE")) {
			if(listener != null)
				listener.onLoginFailed(false, false);
		}  else {
			// Without a listener, nothing is parsed or reported.
			if(listener != null) {
				switch (requestType) {
					case 12: {
						try {
							JSONObject jsonObject = new JSONObject(s);
							// The reply is JSON whose resData and errorCode values are Base64
							// binary; the first int of errorCode is checked before the body.
							String resData = jsonObject.getString("resData");
							String errorCode = jsonObject.getString("errorCode");
							byte[] error = Base64.decode(errorCode, Base64.DEFAULT);
							ByteReader errorReader = new ByteReader(error);
							int status = errorReader.readInt();
							// For the invalid-SSL-public-key code, the shared retry counter goes
							// up and is saved under "use_other_ssl", and onLoginFailed(false,
							// true) flags the SSL case; nothing else is parsed.
							if (status == ErrorCode.ERR_CODE_2FA_INVALID_SSL_PUBLIC_KEY.getValue()) {
								AppHelper2.getInstance().sslRetryCount++;
								SharedPrefsGeneric.getInstance(this.context).saveNetworkCall("use_other_ssl", "" + AppHelper2.getInstance().sslRetryCount);
								this.listener.onLoginFailed(false, true);
								return;
							}
							if (!resData.isEmpty()) {
								// A reply with content resets the SSL retry counter.
								AppHelper2.getInstance().sslRetryCount = 0;
								byte[] body = Base64.decode(resData, 0);

								ByteReader bodyReader = new ByteReader(body);
								// Body layout: int total size, short JSON length, int status code
								// and a length-prefixed message; on success, two length-prefixed
								// Base64 strings follow, the RSA-encrypted key block and the
								// AES-GCM data block.
								int payloadTotalSize = bodyReader.readInt();
								short jsonLen = bodyReader.readShort();
								this.errorCode = String.valueOf(bodyReader.readInt());
								errorMessage = bodyReader.readPrefixedString();

								int totalCode = Integer.parseInt(this.errorCode);

								// Any of three success codes proceeds to decryption; any other
								// code is relayed as-is, with data left at its default.
								if (totalCode == ErrorCode.ERR_CODE_RMS_SUCCESS.getValue() || totalCode == ErrorCode.ERR_CODE_SUCCESS.getValue() || totalCode == ErrorCode.ERR_CODE_SUCCESS_DIFF_CHANNEL.getValue()) {

									String primaryResponse = bodyReader.readPrefixedString();
									String dataResponse = bodyReader.readPrefixedString();
									PrivateKey privatekey = keyPair.getPrivateKey2();
									Cipher decryptCipherRsa = AppHelper2.getInstance().getCipher(privatekey, false);
									// The decrypted key block holds a prefixed signature string
									// followed by a prefixed hash key.
									byte[] primaryDeryprtKDecode = decryptCipherRsa.doFinal(Base64.decode(primaryResponse, 0));
									ByteReader keyReader = new ByteReader(primaryDeryprtKDecode);
									String signatureKey = keyReader.readPrefixedString();

									// The signature must match AppConfig.SIGNATURE_KEY, ignoring
									// case; otherwise the login fails and an alert is shown, which
									// requires context to be an AppCompatActivity.
									if (signatureKey.equalsIgnoreCase(AppConfig.SIGNATURE_KEY)) {
										String hashKey = keyReader.readPrefixedString();

										// An empty hash key leaves the previous
										// SharedBuffers.payload in place; a non-empty one replaces
										// that static value for any other code reading it.
										if(!TextUtils.isEmpty(hashKey)) {
											SharedBuffers.payload = Base64.decode(hashKey.getBytes(), Base64.DEFAULT);
										}
										byte[] decryptResponse = AesGcmCipher.decryptBase64(dataResponse);
										// An empty decryption result counts as failure.
										if (decryptResponse.length > 0) {

											ByteReader dataReader = new ByteReader(decryptResponse);
											data = dataReader.readPrefixedString();

											// sessionId and daysToExpire are set only in the
											// default branch of doInBackground, so for type 12
											// they are still null here.
											if (listener != null)
												listener.onLoginResponse(requestType, Integer.parseInt(this.errorCode.trim()), errorMessage, sessionId, daysToExpire, data, 0, 0, new HashMap<>(), 0,"");

										} else {
											this.listener.onLoginFailed(false, false);
										}
									} else {
										this.listener.onLoginFailed(false, false);
										TradeDialogs alertDialog = new TradeDialogs((AppCompatActivity) context);
										alertDialog.showAlertDialog((AppCompatActivity) context, context.getString(R.string.title_alert), "Authentication failure, please contact customer service.", context.getString(R.string.btn_ok), false);
									}
								} else {
									if (listener != null)
										listener.onLoginResponse(requestType, Integer.parseInt(this.errorCode.trim()), errorMessage, sessionId, daysToExpire, data, 0, 0, new HashMap<>(), 0,"");
								}

							} else {
								this.listener.onLoginFailed(false, false);
							}
						} catch (Exception e) {
							// Malformed JSON, short buffers, and RSA or parse errors all end here
							// as a plain failure.
							ExceptionLogger.logException(e);
							this.listener.onLoginFailed(false, false);
						}
						break;
					}

					case 11: {
						try {
							// Type 11 follows the same steps as type 12, adding null and
							// body-length checks, resetting the retry counter before the length
							// check, and passing "0" instead of "" as the last listener argument.
							if(responseBody!=null) {
								JSONObject jsonObject = new JSONObject(s);
								String resData = jsonObject.getString("resData");
								String errorCode = jsonObject.getString("errorCode");
								byte[] error = Base64.decode(errorCode, Base64.DEFAULT);
								ByteReader errorReader = new ByteReader(error);
								int status = errorReader.readInt();
								if (status == ErrorCode.ERR_CODE_2FA_INVALID_SSL_PUBLIC_KEY.getValue()) {
									AppHelper2.getInstance().sslRetryCount++;
									SharedPrefsGeneric.getInstance(this.context).saveNetworkCall("use_other_ssl", "" + AppHelper2.getInstance().sslRetryCount);
									this.listener.onLoginFailed(false, true);
									return;
								}
								if (!resData.isEmpty()) {
									byte[] body = Base64.decode(resData, 0);
									AppHelper2.getInstance().sslRetryCount = 0;
									if (body.length > 0) {
										ByteReader bodyReader = new ByteReader(body);
										int payloadTotalSize = bodyReader.readInt();
										short jsonLen = bodyReader.readShort();
										this.errorCode = String.valueOf(bodyReader.readInt());
										errorMessage = bodyReader.readPrefixedString();

										int totalCode = Integer.parseInt(this.errorCode);

										if (totalCode == ErrorCode.ERR_CODE_RMS_SUCCESS.getValue() || totalCode == ErrorCode.ERR_CODE_SUCCESS.getValue() || totalCode == ErrorCode.ERR_CODE_SUCCESS_DIFF_CHANNEL.getValue()) {

											String primaryResponse = bodyReader.readPrefixedString();
											String dataResponse = bodyReader.readPrefixedString();
											PrivateKey privatekey = keyPair.getPrivateKey2();
											Cipher decryptCipherRsa = AppHelper2.getInstance().getCipher(privatekey, false);
											byte[] primaryDeryprtKDecode = decryptCipherRsa.doFinal(Base64.decode(primaryResponse, 0));
											ByteReader keyReader = new ByteReader(primaryDeryprtKDecode);
											String signatureKey = keyReader.readPrefixedString();

											if (signatureKey.equalsIgnoreCase(AppConfig.SIGNATURE_KEY)) {
												String hashKey = keyReader.readPrefixedString();

												if(!TextUtils.isEmpty(hashKey)) {
													SharedBuffers.payload = Base64.decode(hashKey.getBytes(), Base64.DEFAULT);
												}
												byte[] decryptResponse = AesGcmCipher.decryptBase64(dataResponse);
												if (decryptResponse.length > 0) {

													ByteReader dataReader = new ByteReader(decryptResponse);
													data = dataReader.readPrefixedString();

													listener.onLoginResponse(requestType, Integer.parseInt(this.errorCode.trim()), errorMessage, sessionId, daysToExpire, data, 0, 0, new HashMap<>(), 0,"0");

												} else {
													this.listener.onLoginFailed(false, false);
												}
											} else {
												this.listener.onLoginFailed(false, false);
												TradeDialogs alertDialog = new TradeDialogs((AppCompatActivity) context);
												alertDialog.showAlertDialog((AppCompatActivity) context, context.getString(R.string.title_alert), "Authentication failure, please contact customer service.", context.getString(R.string.btn_ok), false);
											}
										} else {
											listener.onLoginResponse(requestType, Integer.parseInt(this.errorCode.trim()), errorMessage, sessionId, daysToExpire, data, 0, 0, new HashMap<>(), 0,"0");
										}
									}

								} else {
									this.listener.onLoginFailed(false, false);
								}
							}
						} catch (Exception e) {
							ExceptionLogger.logException(e);
							this.listener.onLoginFailed(false, false);
						}
						break;
					}

					// Type 7 replies must echo the request: reqID and senderReq must both be
					// present and equal, otherwise the task fails and shows an alert.
					case 7: {
						try {
							JSONObject jsonObject = new JSONObject(s);
							if(jsonObject.has("reqID") && jsonObject.has("senderReq")) {
								if (jsonObject.get("reqID").equals(jsonObject.get("senderReq"))) {
									String resData = jsonObject.getString("resData");
									if (!resData.isEmpty()) {
										byte[] body = Base64.decode(resData, 0);
										if (body.length > 0) {
											ByteReader bodyReader = new ByteReader(body);
											// The type 7 body is an int size, then a short length,
											// then a string of that length holding a JSON array.
											int payloadSize = bodyReader.readInt();
											if (payloadSize > 0) {
												short statusSi = bodyReader.readShort();
												// The length read just before, for example 42, tells
												// readFixedString how much text to take as the JSON
												// array.
												String errorStatus = bodyReader.readFixedString(statusSi);
												JSONArray jsonArray = new JSONArray(errorStatus);
												jsonObject = jsonArray.getJSONObject(0);
												// Only the first array element is read, and m_status
												// must hold integer text because it is parsed with
												// Integer.parseInt.
												this.errorCode = jsonObject.getString("m_status");
												errorMessage = jsonObject.getString("msg");

												if (listener != null)
													listener.onLoginResponse(requestType, Integer.parseInt(this.errorCode.trim()), errorMessage, sessionId, daysToExpire, data, 0, 0, new HashMap<>(), 0,"");
											} else if (listener != null) {
												listener.onLoginFailed(false, false);
											}
										} else if (listener != null) {
											listener.onLoginFailed(false, false);
										}
									} else {
										if(listener != null)
										listener.onLoginFailed(false, false);
									}
								} else {
									this.listener.onLoginFailed(false, false);
									TradeDialogs alertDialog = new TradeDialogs((AppCompatActivity) context);
									alertDialog.showAlertDialog((AppCompatActivity) context, context.getString(R.string.title_alert), "Authentication failure, please contact customer service.", context.getString(R.string.btn_ok), false);
								}
							} else{
								this.listener.onLoginFailed(false, false);
								TradeDialogs alertDialog = new TradeDialogs((AppCompatActivity) context);
								alertDialog.showAlertDialog((AppCompatActivity) context, context.getString(R.string.title_alert), "Authentication failure, please contact customer service.", context.getString(R.string.btn_ok), false);
							}
						} catch (Exception e) {
							ExceptionLogger.logException(e);
							new ErrorReporter(context).logException("onPostExecute-User Logout", "Error", e,"LoginAsyncTask");
							this.listener.onLoginFailed(false, false);
						}
						break;
					}

					// Other request types relay the fields parsed in the default branch of
					// doInBackground.
					default:
						if (listener != null)
							listener.onLoginResponse(requestType, Integer.parseInt(this.errorCode.trim()), errorMessage, sessionId, daysToExpire, data, 0, 0, new HashMap<>(), 0,"");
						break;
				}
			}
		}
	}

	/**
	 * Must be called before the task finishes; onPostExecute checks the listener once before
	 * parsing and reports nothing when it is null.
	 */
	public void setListener(LoginResultListener loginResultListener) {
		this.listener = loginResultListener;
	}
}
