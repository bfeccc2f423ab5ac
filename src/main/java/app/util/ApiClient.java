/*
 * Builds transaction requests for a server API, sends them over HTTP(S) as JSON or as multipart
 * uploads, and turns the replies into strings or into marker strings such as "session_expired",
 * "aes_expired" and "connection_timeout". Callers first set the context, transport and optional
 * attachment with configure or configureWithFile, then call sendRequest or sendSimpleRequest.
 * These pack the variables into a length-prefixed binary payload with appendValue, wrap it in
 * requestJson and hand it to httpRequest or uploadMultipart. Both transports read the shared
 * requestJson, encryptedResponse and context fields, so one instance serves one request at a time.
 * httpRequest also records the server's clock headers in AppConfig and stores any access key the
 * server returns in UserSession and shared preferences.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import broadcast.LocalBroadcastHelper;

import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;

/**
 * Per-request state lives in fields, so each send overwrites requestJson, responseBody and
 * requestId from the one before, and configure sets the transport and context used by later sends.
 */
public class ApiClient {

	/**
	 * Set from the aesEncrypt flag by sendRequest and forced to false by sendSimpleRequest; it
	 * decides whether replies are read from an encrypted "skRes" field or from a Base64
	 * "errorCode" field.
	 */
	private boolean encryptedResponse;
	/**
	 * Built by postRequest only on the aesEncrypt path and echoed into the response as "senderReq"
	 * and into error reports; otherwise it keeps its previous value.
	 */
	private String requestId = "";
	/**
	 * Starts at -1 and is replaced only when an encrypted POST reply carries "skResType", so a
	 * reply without it leaves the earlier value in place for postRequest's check.
	 */
	private int lastErrorCode = -1;
	/**
	 * Passed to uploadMultipart as isWrapped; when false the upload sends an empty attachment
	 * part.
	 */
	private boolean secure;
	private boolean multipart;
	/**
	 * Written by postRequest and sendSimpleRequest and read by both transports; it holds either an
	 * "AppRequest" or a "DFTRequest" wrapper.
	 */
	private JSONObject requestJson;
	private Context context;
	private String responseBody;
	/**
	 * Set by configureWithFile and sent only for multipart uploads with transCode 10011.
	 */
	File attachmentFile;
	String attachmentName = "";

	/**
	 * Joins lines with no separator, so line breaks in the body are dropped. On a read error it
	 * returns the text read so far, and it closes the stream either way.
	 */
	private String readStream(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder builder = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			ExceptionLogger.logException(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				ExceptionLogger.logException(e);
			}
		}
		return builder.toString();
	}

	/**
	 * Serializes the variables, wraps them in one of two JSON envelopes, sends them through the
	 * transport chosen by configure and may post-process the JSON reply. appDecrypt picks AES-GCM
	 * or URL-safe Base64 for the payload, aesEncrypt picks the envelope, and passedNotDecrypt
	 * forces decryption of resData. Any failure while building or sending yields an empty body
	 * instead of an exception.
	 */
	private String postRequest(String url, int transCode, HashMap<String, Object> variables, boolean appDecrypt, boolean aesEncrypt, boolean passedNotDecrypt) {
		String data = "";
		try {
			// With an empty map, data stays "" and reqData is sent as an empty string.
			if (variables.size() > 0) {
				byte[] reqData = null;
				// Values are appended in the map's iteration order; the keys themselves are not
				// written.
				for (String variable : variables.keySet()) {
					Object value = variables.get(variable);
					reqData = appendValue(value, reqData);
				}
				byte[] result = null;
				// The prefix counts its own 2 bytes plus the payload, so 10 payload bytes give a
				// prefix value of 12 and a 12-byte result. The short cast keeps only the low 16
				// bits, so the value is exact only up to 32765 payload bytes.
				byte[] reqLen = ByteConverter.encodeShort((short) (reqData == null ? 2 : 2 + reqData.length));
				result = ArrayUtils.addAll(result, reqLen);
				result = ArrayUtils.addAll(result, reqData);
				if (appDecrypt) {
					data = AesGcmCipher.encryptToBase64(result);
				} else {
					data = Base64.encodeToString(result, Base64.URL_SAFE | Base64.NO_WRAP).trim();
				}
			}
			JSONObject transObj = new JSONObject();

			// On this path transCode stays a plain number and a request id is added, because the
			// whole object is encrypted below; the other path Base64-encodes the transCode bytes
			// instead.
			if (aesEncrypt) {
				transObj.put("transCode", transCode);
				String userId;
				if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
					userId = UserSession.getInstance().getUserId();
				} else if (UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {
					userId = AppConfig.getInstance().getRegisteredUserId(context);
				} else
					userId = "GUEST";
				// Empty, "0" and "N/A" ids count as guests. With device id "d1" and version "2.0",
				// the request id becomes "d1-GUEST|2.0".
				if (userId.isEmpty() || userId.equalsIgnoreCase("0") || userId.equalsIgnoreCase("N/A"))
					userId = "GUEST";
				requestId = AppConfig.getInstance().getDeviceId(context) + '-' + userId
						+ "|" + AppConfig.getInstance().getVersionName();
				transObj.put("reqID", requestId);
			} else {
				String enctransCode = Base64.encodeToString(ByteConverter.encodeInt(transCode), Base64.NO_WRAP).trim();
				transObj.put("transCode", enctransCode);
			}
			transObj.put("reqData", data);
			requestJson = new JSONObject();
			// The encrypted envelope is {"DFTRequest":{"skReq":cipherText}}, which is the shape
			// uploadMultipart needs; the plain envelope is {"AppRequest":{transCode, reqData,
			// apiKey}}.
			if (aesEncrypt) {
				String transCodeEnc = AesGcmCipher.encryptToBase64(transObj.toString().getBytes());
				JSONObject reqData = new JSONObject();
				reqData.put("skReq", transCodeEnc);
				JSONObject tpJsonReq = new JSONObject();
				tpJsonReq.put("DFTRequest", reqData);
				requestJson = tpJsonReq;
			} else {
				transObj.put("apiKey", "");
				requestJson.put("AppRequest", transObj);
			}
			// Only transCode 10003 gets an encrypted X-SKAuth2 value, built from the user id,
			// device id and version name; other codes send none.
			if (multipart) {
				responseBody = uploadMultipart(secure, url, transCode);
			} else
				responseBody = httpRequest(url,
						"POST",
						transCode == 10003 ? AesGcmCipher.encryptToBase64((UserSession.getInstance().getUserId() + "-" + AppConfig.getInstance().getDeviceId(context) + "|" + AppConfig.getInstance().getVersionName()).getBytes()) : null);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			responseBody = "";
		}
		try {
			// Marker strings such as "session_expired" are not JSON, so parsing throws and the
			// catch below lets them be returned unchanged.
			if (!TextUtils.isEmpty(responseBody)) {
				JSONObject response = new JSONObject(responseBody);
				// resData is Base64-decoded, decrypted by AppConfig and re-encoded when the caller
				// asks for it, or when lastErrorCode, last set from skResType by httpRequest, is
				// 4.
				if (passedNotDecrypt || lastErrorCode == 4) {
					byte[] responseData = Base64.decode(response.getString("resData"), Base64.DEFAULT);
					response.put("resData", Base64.encodeToString(AppConfig.getInstance().decrypt(responseData), Base64.DEFAULT));
				}
				// Only these two cases return a re-serialized object with "senderReq" added;
				// otherwise the body is returned as the transport produced it.
				if (aesEncrypt || passedNotDecrypt) {
					response.put("senderReq", requestId);
					return response.toString();
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return responseBody;
	}

	/**
	 * Points at the cached file name inside the app's private files directory. The file is not
	 * checked for existence here, so a missing file shows up later as FileNotFoundException in
	 * uploadMultipart.
	 */
	private File getStoredFile() {
		String fname = AppConfig.getInstance().getCachedFileName();
		String filePath = context.getFilesDir() + "/" + fname;
		Uri fileUri = Uri.fromFile(new File(filePath));
		File file;
		if (fileUri.getPath() != null && !fileUri.getPath().equals("")) {
			file = new File(fileUri.getPath());
			return file;
		}
		return null;
	}

	/**
	 * Parses the HTTP Date header in RFC 1123 style; returns 0 when the header is absent or cannot
	 * be parsed.
	 */
	private static long parseServerDate(URLConnection conn) {
		try {
			return AppConfig.getInstance().parseDateToMillis(conn.getHeaderField("Date"), "EEE, d MMM yyyy HH:mm:ss Z");
		} catch (NullPointerException | ParseException | NumberFormatException ex) {
			ExceptionLogger.logException(ex);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return 0;
	}

	/**
	 * Keeps serverTime from moving backwards. With a stored 1000 and a "Date-Time" header of 900
	 * it returns 1000, while a header of 1200 resets the time offset and returns 1200. A missing
	 * or non-numeric header falls back to the device clock.
	 */
	private long parseServerTime(URLConnection conn) {
		try {
			long serverTime = Long.parseLong(conn.getHeaderField("Date-Time"));
			if (AppConfig.getInstance().serverTime > serverTime)
				return AppConfig.getInstance().serverTime;
			else {
				AppConfig.getInstance().resetTimeOffset();
				return serverTime;
			}
		} catch (NullPointerException | ParseException | NumberFormatException ex) {
			ExceptionLogger.logException(ex);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return System.currentTimeMillis();
	}

	/**
	 * Sends a multipart/form-data POST with an "attachmentFiles" part and a "DFTRequest" part,
	 * then checks the reply for an expired session. It returns the body (decrypted when
	 * encryptedResponse is set), "session_expired", or "" on any failure, including a non-200
	 * status.
	 */
	private String uploadMultipart(boolean isWrapped, String urlToUpload, int transCode) {
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		// The current time makes the boundary differ per request, which lowers the chance that it
		// appears inside the file bytes.
		String boundary = "*****" + System.currentTimeMillis() + "*****";
		int bytesRead, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024 * 1024;
		String result = "";
		DataOutputStream dos = null;
		String dataKey = "attachmentFiles";
		InputStream responseStream = null;
		try {
			URL url = new URL(urlToUpload);
			HttpURLConnection conn;
			if (urlToUpload.startsWith("https")) {
				HttpsURLConnection secureConnection = (HttpsURLConnection) url.openConnection();
				conn = secureConnection;
				secureConnection.setSSLSocketFactory(TlsSocketFactoryProvider.getSocketFactory());
			} else conn = (HttpURLConnection) url.openConnection();
			// A null token is turned into "N/A" so the equals check below cannot throw; "N/A"
			// means no X-SKAuth header is sent.
			if (UserSession.getInstance().accessToken == null)
				UserSession.getInstance().accessToken = "N/A";
			if (!UserSession.getInstance().accessToken.equals("N/A"))
				conn.setRequestProperty("X-SKAuth", UserSession.getInstance().getAuthHeader());
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			dos = new DataOutputStream(conn.getOutputStream());

			File sourceFile;
			String fname;
			// secure decides whether a file is sent at all. transCode 10011 uses the file from
			// configureWithFile, and other codes use the cached file.
			if (isWrapped) {
				if (transCode == 10011) {
					sourceFile = attachmentFile;
					fname = attachmentName;
				} else {
					fname = AppConfig.getInstance().getCachedFileName();
					sourceFile = getStoredFile();
				}
			} else {
				fname = "";
				sourceFile = null;
			}
			// without a file an empty attachment part is still sent
			if (sourceFile == null) {
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"" + dataKey + "\"; filename=\"" + ""
						+ "\"" + lineEnd);
				dos.writeBytes("Content-Type: image/jpeg" + lineEnd);
				dos.writeBytes(lineEnd);
			} else {
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"" + dataKey + "\"; filename=\"" + fname
						+ "\"" + lineEnd);
				dos.writeBytes("Content-Type: image/jpeg" + lineEnd);
				dos.writeBytes(lineEnd);
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(sourceFile);
					// Chunks are sized by available() and capped at 1 MiB, so a 2.5 MiB file goes
					// out as 1 MiB, 1 MiB and 0.5 MiB; the loop ends once read returns 0 or -1.
					bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
					buffer = new byte[bufferSize];
					bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					while (bytesRead > 0) {
						dos.write(buffer, 0, bytesRead);
						bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
						bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					}
					// The CRLF closes the file part before the next boundary.
					dos.writeBytes(lineEnd);
				} catch (FileNotFoundException ex) {
					ExceptionLogger.logException(ex);
					dos = new DataOutputStream(conn.getOutputStream());
					dos.writeBytes(twoHyphens + boundary + lineEnd);
					dos.writeBytes("Content-Disposition: form-data; name=\"" + dataKey + "\"; filename=\"" + ""
							+ "\"" + lineEnd);
					dos.writeBytes("Content-Type: image/jpeg" + lineEnd);
					dos.writeBytes(lineEnd);
				} finally {
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException ex) {
							ExceptionLogger.logException(ex);
						}
					}
				}
			}
			// Needs the "DFTRequest" envelope, which only postRequest's aesEncrypt path builds;
			// with an "AppRequest" envelope this get throws and the outer catch leaves result
			// empty. The inner value is sent as text whether it is an object or a string.
			String req = requestJson.get("DFTRequest") instanceof JSONObject ? requestJson.getJSONObject("DFTRequest").toString() : requestJson.getString("DFTRequest");
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"" + "DFTRequest" + "\""
					+ lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(req);
			dos.writeBytes(lineEnd);
			// The boundary followed by "--" ends the multipart body, and getResponseCode then
			// completes the exchange.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			int errorCode = conn.getResponseCode();
			if (200 == errorCode) {
				responseStream = conn.getInputStream();
				result = readStream(responseStream);
				if (!result.isEmpty()) {
					if (encryptedResponse) {
						result = AesGcmCipher.decryptToString(new JSONObject(result.trim()).getString("skRes"));
						if (result.contains("errorCode")) {
							JSONObject json = new JSONObject(result.trim());
							// errorCode may arrive as a number or as a numeric string, so both
							// forms are accepted.
							int errCode = json.get("errorCode") instanceof Integer ? json.getInt("errorCode") : Integer.parseInt(json.getString("errorCode"));
							if (errCode == ErrorCode.ERR_INVALID_SESSION_ID.getValue()) {
								return "session_expired";
							}
						}
					} else {
						// The plain reply carries errorCode as Base64 bytes, which ByteReader
						// reads as an int.
						ByteReader errorReader = new ByteReader(Base64.decode(new JSONObject(result.trim()).getString("errorCode"), Base64.DEFAULT));
						int value = errorReader.readInt();
						if (value == ErrorCode.ERR_INVALID_SESSION_ID.getValue()) {
							return "session_expired";
						}
					}
				}
			} else throw new Exception("Failed to upload code:" + errorCode
					+ " " + conn.getResponseMessage());
			try {
				responseStream.close();
				dos.flush();
				dos.close();
			} catch (IOException ex) {
				ExceptionLogger.logException(ex);
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
		} finally {
			try {
				if (responseStream != null)
					responseStream.close();
				if (dos != null) {
					dos.flush();
					dos.close();
				}
			} catch (IOException ex) {
				ExceptionLogger.logException(ex);
			}
		}
		return result;
	}

	/**
	 * Appends one value's binary form to reqData and returns the grown array, starting a new one
	 * when reqData is null. Numbers use ByteConverter's fixed encodings, with Float and Double
	 * written through their long forms and Character widened to int. A String is written as a
	 * short length followed by its encoded bytes, and a byte[] is copied as is. An ArrayList of
	 * HashMaps is flattened by recursing into every value of every map; null values and other
	 * types add nothing.
	 */
	public byte[] appendValue(Object value, byte[] reqData) {
		if (value != null) {
			if (value.getClass().equals(Byte.class)) {
				reqData = ArrayUtils.addAll(reqData, new byte[]{(Byte) value});
			} else if (value.getClass().equals(Short.class)) {
				reqData = ArrayUtils.addAll(reqData, ByteConverter.encodeShort((Short) value));
			} else if (value.getClass().equals(Integer.class)) {
				reqData = ArrayUtils.addAll(reqData, ByteConverter.encodeInt((Integer) value));
			} else if (value.getClass().equals(Long.class)) {
				reqData = ArrayUtils.addAll(reqData, ByteConverter.encodeLong((Long) value));
			} else if (value.getClass().equals(Float.class)) {
				reqData = ArrayUtils.addAll(reqData, ByteConverter.encodeFloatAsLong((Float) value));
			} else if (value.getClass().equals(Double.class)) {
				reqData = ArrayUtils.addAll(reqData, ByteConverter.encodeDoubleAsLong((Double) value));
			} else if (value.getClass().equals(Character.class)) {
				reqData = ArrayUtils.addAll(reqData, ByteConverter.encodeInt((Character) value));
			} else if (value.getClass().equals(String.class)) {
				byte[] strData = ByteConverter.encodeString((String) value);
				// The length counts encoded bytes, not characters, and the short cast keeps only
				// the low 16 bits.
				byte[] strLength = ByteConverter.encodeShort((short) strData.length);
				reqData = ArrayUtils.addAll(reqData, strLength);
				reqData = ArrayUtils.addAll(reqData, strData);
			} else if (value.getClass().equals(byte[].class)) {
				reqData = ArrayUtils.addAll(reqData, (byte[]) value);
			} else if (value.getClass().equals(ArrayList.class)) {
				ArrayList<HashMap> subData = (ArrayList<HashMap>) value;
				for (HashMap h : subData) {
					for (Object variable : h.keySet()) {
						Object val = h.get(variable);
						reqData = appendValue(val, reqData);
					}
				}
			}
		}
		return reqData;
	}

	/**
	 * Sets the response mode and context before delegating, so a context passed here replaces the
	 * one from configure for later calls too.
	 */
	public String sendRequest(Context context, String url, int transCode,
			HashMap<String, Object> variables, boolean appDecrypt, boolean aesEncrypt, boolean passedNotDecrypt) {
		encryptedResponse = aesEncrypt;
		this.context = context;
		return postRequest(url, transCode, variables, appDecrypt, aesEncrypt, passedNotDecrypt);
	}

	/**
	 * Always uses the plain "AppRequest" envelope and plain replies; aesEncrypt here only chooses
	 * AES-GCM over Base64 for the payload bytes. It reads the context set by an earlier configure
	 * or sendRequest.
	 */
	public String sendSimpleRequest(String url, int transCode,
			HashMap<String, Object> variables, boolean aesEncrypt) {
		encryptedResponse = false;
		String data = "";
		try {
			if (variables.size() > 0) {
				byte[] reqData = null;
				for (String variable : variables.keySet()) {
					Object value = variables.get(variable);
					reqData = appendValue(value, reqData);
				}
				byte[] result = null;
				byte[] reqLen = ByteConverter.encodeShort((short) (reqData == null ? 2 : 2 + reqData.length));
				result = ArrayUtils.addAll(result, reqLen);
				result = ArrayUtils.addAll(result, reqData);
				if (aesEncrypt) {
					data = AesGcmCipher.encryptToBase64(result);
				} else {
					data = Base64.encodeToString(result, Base64.URL_SAFE | Base64.NO_WRAP).trim();
				}
			}
			// transCode is sent as the Base64 of its int bytes rather than as a number.
			String tCode = Base64.encodeToString(ByteConverter.encodeInt(transCode), Base64.NO_WRAP).trim();
			JSONObject transObj = new JSONObject();
			transObj.put("transCode", tCode);
			transObj.put("apiKey", "");
			transObj.put("reqData", data);
			requestJson = new JSONObject();
			requestJson.put("AppRequest", transObj);
			// transCodes 10003 and 3009 get an encrypted X-SKAuth2 value built from the user id,
			// the device id and AppConfig.serverDate, as last recorded by httpRequest.
			if (multipart) {
				responseBody = uploadMultipart(secure, url, transCode);
			} else
				responseBody = httpRequest(url,
						"POST",
						transCode == 10003 || transCode == 3009 ? AesGcmCipher.encryptToBase64((UserSession.getInstance().getUserId() + '-' + AppConfig.getInstance().getDeviceId(context) + "|" + AppConfig.getInstance().serverDate).getBytes()) : null);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			responseBody = "";
		}
		return responseBody;
	}

	/**
	 * Performs a POST or GET against url and returns the body, or a marker string for timeouts,
	 * expired keys or expired sessions. POST writes requestJson, sends auth and state headers and
	 * inspects the reply's error code; GET sets only timeouts and returns the raw body. Any method
	 * other than these two returns "".
	 */
	public String httpRequest(String url, String method, String authHeader) {
		HttpURLConnection connection = null;
		InputStream urlStream = null;
		InputStreamReader isReader = null;
		BufferedReader bufferedReader = null;
		try {
			// Cleared first, so every early return of responseBody, such as after a non-200
			// status, returns "".
			responseBody = "";
			if (method.equals("POST")) {
				StringBuilder sb = new StringBuilder();
				try {
					URL serverAddress = new URL(url);
					if (url.startsWith("https")) {
						HttpsURLConnection secureConnection = (HttpsURLConnection) serverAddress.openConnection();
						connection = secureConnection;
						secureConnection.setSSLSocketFactory(TlsSocketFactoryProvider.getSocketFactory());
					} else connection = (HttpURLConnection) serverAddress.openConnection();
					if (connection != null) {

						if (null != authHeader) {
							connection.setRequestProperty("X-SKAuth2", authHeader);
						}
						connection.setReadTimeout(90000);
						connection.setConnectTimeout(AppConfig.CONNECT_TIMEOUT);
						connection.setDoOutput(true);
						connection.setDoInput(true);
						connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
						// When no token is held in memory, the stored "api_key" preference is
						// loaded. "N/A" there means none is stored, and only a real key adds
						// X-SKAuth.
						if (TextUtils.isEmpty(UserSession.getInstance().accessToken) || UserSession.getInstance().accessToken.equals("N/A")) {
							String apiKey = SharedPrefsGeneric.getInstance(context).getNetworkCall("api_key");
							if (apiKey.equals("N/A"))
								UserSession.getInstance().accessToken = "N/A";
							else UserSession.getInstance().setAccessToken(apiKey);
						}
						if (!UserSession.getInstance().accessToken.equals("N/A"))
							connection.setRequestProperty("X-SKAuth", UserSession.getInstance().getAuthHeader());
						// Devices at API level 22 or lower send "1"; newer ones send "0".
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
							connection.setRequestProperty("X-SKstate", "1");
						else connection.setRequestProperty("X-SKstate", "0");
						connection.setRequestMethod("POST");
						connection.connect();

						OutputStreamWriter writer = null;
						try {
							writer = new OutputStreamWriter(connection.getOutputStream());
							// The whole envelope is written as one JSON string, and closing the
							// writer ends the request body before getResponseCode is read.
							writer.write(requestJson.toString());
						} finally {
							if (writer != null) {
								try {
									writer.close();
								} catch (Exception ex) {
									ExceptionLogger.logException(ex);
								}
							}
						}
						int errorCode = connection.getResponseCode();
						// A non-200 status is logged and returns the empty responseBody without
						// the reply body being read.
						if (errorCode != 200) {
							new ErrorReporter(context).logHandledError("http code " + errorCode, "Error", "Unknown Error url: " + url + " response: " + responseBody, "Jsonparser.java");
							return responseBody;
						}
						InputStream remoteReader = null;
						try {
							remoteReader = connection.getInputStream();
							if (null != remoteReader) {
								bufferedReader = new BufferedReader(new InputStreamReader(remoteReader));
								String apiKey;
								if (connection.getHeaderField("X-SKAuth") == null) {
									apiKey = "";
								} else {
									apiKey = connection.getHeaderField("X-SKAuth");
								}
								// Server clock values are recorded on every successful POST before
								// the body is read, so later requests can use serverDate.
								AppConfig.getInstance().serverDate = parseServerDate(connection);
								AppConfig.getInstance().serverTime = parseServerTime(connection);
								// a new key sent by the server replaces the stored one
								if (!TextUtils.isEmpty(apiKey)) {
									if (UserSession.getInstance().accessToken.equals("N/A") || !apiKey.equalsIgnoreCase(UserSession.getInstance().accessToken)) {
										SharedPrefsGeneric.getInstance(context).saveNetworkCall("api_key", apiKey);
										UserSession.getInstance().setAccessToken(apiKey);
									}
								}
								String line;
								while ((line = bufferedReader.readLine()) != null) {
									// Each line keeps a trailing newline, unlike in readStream and
									// the GET branch.
									sb.append(line).append("\n");
								}
							}
						} finally {
							try {
								if (null != remoteReader) {
									remoteReader.close();
								}
								if (null != bufferedReader) {
									bufferedReader.close();
								}
							} catch (Exception ex) {
								ExceptionLogger.logException(ex);
							}
						}
						connection.disconnect();
						responseBody = sb.toString();
						if (!responseBody.isEmpty()) {
							final String SK_RES_TYPE = "skResType";
							try {
								if (encryptedResponse) {
									JSONObject response = new JSONObject(responseBody.trim());
									String resType = response.optString(SK_RES_TYPE, "");
									if (!TextUtils.isEmpty(resType)) {
										// skResType holds Base64 int bytes; its value becomes
										// lastErrorCode, which postRequest reads right after this
										// method returns.
										ByteReader typeReader = new ByteReader(Base64.decode(resType, Base64.DEFAULT));
										lastErrorCode = typeReader.readInt();
										typeReader.clear();
									}
									responseBody = AesGcmCipher.decryptToString(response.getString("skRes"));
									JSONObject decrypted = new JSONObject(responseBody.trim());
									String errCode;
									try {
										// errorCode may be a number or a string, so getInt is
										// tried first and getString is the fallback.
										errCode = "" + decrypted.getInt("errorCode");
									} catch (JSONException ex) {
										errCode = decrypted.getString("errorCode");
									}
									// The branches exclude each other and are checked in order:
									// 1031 is only logged and the decrypted body is still
									// returned, 1016 returns "aes_expired", the unreachable-system
									// code is broadcast, and an empty resData is logged unless the
									// code is 301. The session check runs only when resData is
									// non-empty.
									if (errCode.equalsIgnoreCase("1031")) {
										new ErrorReporter(context).logHandledError("1031", "Error", "API = " + url + " reqid =" + requestId + "res-time=" + AppConfig.getInstance().serverTime, "JSONPARSER");
									} else if (errCode.equalsIgnoreCase("1016")) {
										new ErrorReporter(context).logHandledError("", "Error", "AES key Expired: " + url + " response: " + responseBody, "Jsonparser");
										return "aes_expired";
									} else if (errCode.equalsIgnoreCase(String.valueOf(ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getValue()))) {
										// The broadcast goes out only when the context is an
										// Activity, and the decrypted body is still returned.
										if (context instanceof Activity) {
											Intent intent = new Intent();
											intent.setAction("priceAlertReceiver");
											intent.putExtra("isSystemIssueError", true);
											intent.putExtra("errorCode", errCode);
											LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
										}
									} else if (TextUtils.isEmpty(decrypted.getString("resData"))) {
										if (!errCode.equalsIgnoreCase("301")) {
											new ErrorReporter(context).logHandledError("resdata empty ", "Error", "Unknown Error url: " + url + " response: " + responseBody, "Jsonparser");
										}
									} else if (Integer.parseInt(errCode) == ErrorCode.ERR_INVALID_SESSION_ID.getValue()) {
										return "session_expired";
									}
								} else {
									// Unencrypted replies carry errorCode as Base64 int bytes.
									JSONObject json = new JSONObject(responseBody.trim());
									ByteReader errorReader = new ByteReader(Base64.decode(json.getString("errorCode"), Base64.DEFAULT));
									int value = errorReader.readInt();
									errorReader.clear();
									if (value == ErrorCode.ERR_INVALID_SESSION_ID.getValue()) {
										return "session_expired";
									} else if (value == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
										return "aes_expired";
									} else if (value == ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getValue()) {
										if (context instanceof Activity) {
											Intent intent = new Intent();
											intent.setAction("priceAlertReceiver");
											intent.putExtra("isSystemIssueError", true);
											intent.putExtra("errorCode", value);
											LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
										}
									}
								}
							} catch (JSONException ex) {
								ExceptionLogger.logException(ex);
								new ErrorReporter(context).logException("Json Exception " + url, "Error", ex, "JSONPARSER");
							} catch (BadPaddingException ex) {
								new ErrorReporter(context).logException("BAD padding Exception: Aes expired " + url + " response " + responseBody, "Error", ex, "JSONPARSER");
								return "aes_expired";
							}
						} else {
							new ErrorReporter(context).logHandledError("response json empty ", "Error", "Unknown Error url: " + url + " response: " + responseBody, "Jsonparser.java");
						}
					}
				} catch (SocketTimeoutException socketTimeout) {
					// Timeouts on connect or read return a marker that callers can match instead
					// of a body.
					ExceptionLogger.logException(socketTimeout);
					new ErrorReporter(context).logException("Socket timeout Exception " + url, "Error", socketTimeout, "JSONPARSER");
					return "connection_timeout";
				} catch (Exception e) {
					ExceptionLogger.logException(e);
					new ErrorReporter(context).logException("Exception API " + url, "Error", e, "JSONPARSER");
					// an untrusted server certificate is reported as a required upgrade
					if (e.getMessage().contains("Not trusted")) {
						return ErrorCode.ERR_CODE_TIME_TO_UPGRADE.getErrDescription();
					}
					return "connection_timeout";
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			} else if (method.trim().equals("GET")) {
				// Unlike POST, this branch sends no auth, state or content headers and joins lines
				// with no separator.
				StringBuilder sb = new StringBuilder();
				try {
					URL serverAddress = new URL(url);
					if (url.startsWith("https")) connection = (HttpsURLConnection) serverAddress.openConnection();
					else connection = (HttpURLConnection) serverAddress.openConnection();
					if (connection != null) {
						connection.setReadTimeout(90000);
						connection.setConnectTimeout(AppConfig.CONNECT_TIMEOUT);
						urlStream = connection.getInputStream();
						if (urlStream != null) {
							isReader = new InputStreamReader(urlStream, Charset.defaultCharset());
							// Clock headers are recorded here as in the POST branch, before the
							// body is read.
							AppConfig.getInstance().serverDate = parseServerDate(connection);
							AppConfig.getInstance().serverTime = parseServerTime(connection);
							bufferedReader = new BufferedReader(isReader);
							String line;
							while ((line = bufferedReader.readLine()) != null) {
								sb.append(line);
							}
						}
					}
				} catch (SocketTimeoutException socketTimeout) {
					ExceptionLogger.logException(socketTimeout);
					return "connection_timeout";

				} catch (Exception e) {
					ExceptionLogger.logException(e);
					new ErrorReporter(context).logException("Exception in API " + url, "Error", e, "JSONPARSER");
					return "connection_timeout";
				} finally {
					try {
						if (bufferedReader != null) bufferedReader.close();
						if (urlStream != null) urlStream.close();
						if (isReader != null) isReader.close();
						if (connection != null) connection.disconnect();
					} catch (Exception ex) {
						ExceptionLogger.logException(ex);
					}
				}
				// On success the joined body replaces responseBody; failures have already returned
				// "connection_timeout".
				responseBody = sb.toString();
			}
		} catch (Exception e) {
			// Anything thrown outside the inner handlers is also reported as "connection_timeout".
			ExceptionLogger.logException(e);
			new ErrorReporter(context).logException("API Exception " + url, "Error", e, "JSONPARSER: " + responseBody);
			return "connection_timeout";
		}
		return responseBody;
	}

	/**
	 * Must run before sending, because the transports read context and sendSimpleRequest never
	 * sets it; isMultipart routes both send methods to uploadMultipart.
	 */
	public void configure(boolean secure, Context context, boolean isMultipart) {
		this.secure = secure;
		this.context = context;
		this.multipart = isMultipart;
	}

	/**
	 * The file must not be null, since its name is read at once. It is sent only when secure is
	 * true and transCode is 10011.
	 */
	public void configureWithFile(boolean secure, Context context, boolean isMultipart, File file) {
		this.attachmentFile = file;
		this.attachmentName = file.getName();
		configure(secure, context, isMultipart);
	}
}
