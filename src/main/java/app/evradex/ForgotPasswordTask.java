/*
 * Sends one of three forgot-password requests, chosen by mode, and reports the decoded reply
 * through a ForgotPasswordListener. In the background it prepares a key pair through
 * KeyStoreHelper and packs the caller's params into one byte array. It encrypts that array with
 * the FingerprintSupport public key and posts it as AuthData; modes 0 and 1 also send the local
 * public key. On the main thread it checks the reply's error code and parses resData as a binary
 * record. For modes 0 and 1 the record holds an encrypted value that is decrypted with the local
 * private key and must match expectedValue before the listener hears of success. keyHolder is set
 * in doInBackground and read in onPostExecute, so the two steps share it.
 */
package app.evradex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import app.auth.KeyStoreHelper;

import app.codec.ByteReader;

import app.service.AppHelper2;

import fingerprint.FingerprintSupport;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Runs the forgot-password OTP generation, OTP verification and password change requests.
 */
public class ForgotPasswordTask extends AsyncTask<String, Void, String> {
    /**
     * Used for Toasts and key access; showServerMessage skips the toast when it is null.
     */
    private Activity activity;
    /**
     * Request fields; their values are appended in insertion order, and that order fixes the byte
     * layout that gets encrypted.
     */
    private LinkedHashMap<String, Object> params;
    /**
     * Selects the request and the reply layout: 0 generates the OTP, 1 verifies it, 2 changes the
     * password. Any other value sends nothing, leaves a null result and ends in onError("").
     */
    byte mode;
    private ForgotPasswordListener listener;
    /**
     * Created in doInBackground and read in onPostExecute to decrypt the reply.
     */
    private KeyStoreHelper keyHolder;
    /**
     * Compared case-insensitively with the decrypted value from a mode 0 or 1 reply.
     */
    private String expectedValue = null;
    /**
     * Passed back through onPasswordChanged; it stays 0 when the first constructor is used.
     */
    int requestCode;

    ForgotPasswordTask(Activity activity, byte mode, LinkedHashMap<String, Object> params, String expectedValue, ForgotPasswordListener listener) {
        this.activity = activity;
        this.params = params;
        this.mode = mode;
        this.expectedValue = expectedValue;
        this.listener = listener;
    }

    ForgotPasswordTask(Activity activity, byte mode, LinkedHashMap<String, Object> params, short requestCode, String expectedValue, ForgotPasswordListener listener) {
        this.activity = activity;
        this.params = params;
        this.mode = mode;
        this.listener = listener;
        this.requestCode = requestCode;
        this.expectedValue = expectedValue;
    }

    /**
     * Extracts the server message and creates a Toast from it.
     *
     * @param result server message containing the text after "MSG="
     */
    private void showServerMessage(final String result) {
        try {
            if (activity == null) {
                return;
            }
            // For example, "OK MSG=Code sent" shows "Code sent"; text without the marker shows
            // nothing.
            String[] splittedString = result.split("MSG=");
            if (splittedString.length > 1) {
                Toast.makeText(activity, splittedString[1], Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A failure here, such as a null result, is only logged.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Runs on the shared thread pool instead of AsyncTask's default serial executor, so it does
     * not wait behind other tasks.
     */
    void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {
            // AuthData is encrypted with this key. Any failure in this block is logged and leaves
            // result null, which onPostExecute reports as onError("").
            PublicKey publicKey = FingerprintSupport.getInstance().getPublicKey(activity);
            ApiClient apiClient = new ApiClient();
            Set<String> keySet = params.keySet();
            keyHolder = new KeyStoreHelper(activity, Build.VERSION.SDK_INT, 2048, false, "GUEST");
            // This pair supplies the public key sent with modes 0 and 1 and the private key that
            // decrypts the reply in onPostExecute.
            keyHolder.loadOrGenerateKeyPair();

            PublicKey pKey = keyHolder.getPublicKey2();
            String pKeyMain = Base64.encodeToString(pKey.getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP);

            byte[] value = null;
            // Each value is folded into the running byte array, which starts as null, in the map's
            // insertion order.
            for (String key : keySet) {
                value = apiClient.appendValue(params.get(key), value);
            }
            // The cipher built from that key turns the packed bytes into AuthData.
            Cipher cipher = AppHelper2.getInstance().getCipher(publicKey, true);

            byte[] authData = cipher.doFinal(value);
            String authString = Base64.encodeToString(authData, Base64.URL_SAFE | Base64.NO_WRAP);
            // A new local map replaces the caller's params for the request, so only AuthData, plus
            // publicKey for modes 0 and 1, is sent. The field itself is left as it was.
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("AuthData", authString);
            apiClient = new ApiClient();
            switch (mode) {
                case 0: {
                    params.put("publicKey", pKeyMain);
                    result = apiClient.sendRequest(activity, "https://mobile.broker.example/mobapi/service/customer/v1/generateForgotPasswordOtp", 2005, params, false, false, false);
                }
                break;
                case 1: {
                    params.put("publicKey", pKeyMain);
                    result = apiClient.sendRequest(activity, "https://mobile.broker.example/mobapi/service/customer/v1/verifyForgotPasswordOTP", 2005, params, false, false, false);
                }
                break;
                case 2: {
                    // Mode 2 sends AuthData alone, and its reply is read without decryption.
                    result = apiClient.sendRequest(activity, "https://mobile.broker.example/mobapi/service/customer/changeUserPasswords", 2005, params, false, false, false);
                }
                break;

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // A null or empty result, including one from a failed background request, ends in
            // onError("") at the bottom.
            if (!TextUtils.isEmpty(result)) {
                LogHelper.logError("abc", result);
                // A timeout marker is passed to the listener as the message itself.
                if (result.equals("connection_timeout")) {
                    if (listener != null) {
                        listener.onError(result);
                    }
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // errorCode is Base64 text that holds a binary int, read with ByteReader.
                String errorCode = jsonObject.getString("errorCode");
                ByteReader byteReadererrorCode = new ByteReader(Base64.decode(errorCode, Base64.DEFAULT));
                int errrorCode = byteReadererrorCode.readInt();
                String resData = jsonObject.get("resData").toString();
                // An unreachable system is reported with the description stored in ErrorCode.
                if (errrorCode == ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getValue()) {
                    listener.onError(ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription());
                } else if (errrorCode == ErrorCode.ERR_CODE_2FA_INVALID_SSL_PUBLIC_KEY.getValue()) {
                    // An invalid SSL public key increments sessionType and saves it under
                    // use_other_ssl; this case makes no listener callback.
                    AppHelper2.getInstance().sessionType += 1;
                    SharedPrefsGeneric.getInstance(activity).saveNetworkCall("use_other_ssl", "" + AppHelper2.getInstance().sessionType);
                } else {
                    if (!TextUtils.isEmpty(resData)) {
                        PrivateKey privateKey = keyHolder.getPrivateKey2();
                        Cipher cipher = AppHelper2.getInstance().getCipher(privateKey, false);

                        byte[] decodedData;
                        // A normal reply resets sessionType to 0.
                        AppHelper2.getInstance().sessionType = 0;

                        byte[] res = Base64.decode(resData, Base64.DEFAULT);
                        ByteReader reader = new ByteReader(res);
                        switch (mode) {
                            case 0: {
                                // The leading int and short are skipped. The next two prefixed
                                // strings are the message and the encrypted check value, and they
                                // must be read in this order.
                                reader.readInt();
                                reader.readShort();
                                String errMsg = reader.readPrefixedString();
                                String value = reader.readPrefixedString();
                                decodedData = cipher.doFinal(Base64.decode(value, Base64.DEFAULT));
                                String result2 = new String(decodedData);
                                // A mismatch stops with an authentication failure before any
                                // success callback.
                                if (!this.expectedValue.equalsIgnoreCase(result2)) {
                                    listener.onError("Authentication failure, please contact customer service.");
                                    return;
                                }

                                LogHelper.logError("abc", errMsg);
                                // An empty message means failure with no text. A message without
                                // ERROR counts as success and is also shown as a toast.
                                if (TextUtils.isEmpty(errMsg))
                                    listener.onError("");
                                else if (!errMsg.contains("ERROR")) {
                                    showServerMessage(errMsg);
                                    // Either marker reports onOtpSent with false; any other
                                    // successful message reports true.
                                    if (errMsg.contains("NONVER_CUST_OTP_GEN") || errMsg.contains("NONVER_CUST")) {
                                        if (listener != null) {
                                            listener.onOtpSent(false, errMsg);
                                        }
                                        return;
                                    }
                                    if (listener != null) {
                                        listener.onOtpSent(true, errMsg);
                                    }
                                } else {
                                    // For error messages, only the text after MSG= reaches the
                                    // listener, or an empty string if the marker is missing.
                                    String[] splittedString = errMsg.split("MSG=");
                                    if (splittedString.length > 1) {
                                        if (listener != null) {
                                            listener.onError(splittedString[1]);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onError("");
                                        }
                                    }
                                }
                            }
                            break;
                            case 1: {
                                reader.readInt();
                                reader.readShort();
                                String errMsg2 = reader.readPrefixedString();
                                String value = reader.readPrefixedString();
                                decodedData = cipher.doFinal(Base64.decode(value, Base64.DEFAULT));
                                String result2 = new String(decodedData);
                                if (!this.expectedValue.equalsIgnoreCase(result2)) {
                                    listener.onError("Authentication failure, please contact customer service.");
                                    return;
                                }

                                LogHelper.logError("abc", errMsg2);
                                if (TextUtils.isEmpty(errMsg2))
                                    listener.onError("");
                                else if (!errMsg2.contains("ERROR")) {
                                    showServerMessage(errMsg2);
                                    if (listener != null) {
                                        listener.onVerified();
                                    }
                                } else {
                                    String[] splittedString = errMsg2.split("MSG=");
                                    if (splittedString.length > 1) {
                                        if (listener != null) {
                                            // Server text containing "invalid req code", checked
                                            // lowercased and trimmed, is replaced by a prompt to
                                            // enter the correct OTP.
                                            if (splittedString[1].toLowerCase(Locale.US).trim().contains("invalid req code")) {
                                                listener.onError("Please enter correct OTP");
                                            } else {
                                                listener.onError(splittedString[1]);
                                            }
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onError("");
                                        }
                                    }
                                }
                            }
                            break;
                            case 2: {
                                // Mode 2 reads the same header, but its second string is passed on
                                // as is, with no expectedValue check, together with requestCode.
                                reader.readInt();
                                reader.readShort();
                                String errMsg2 = reader.readPrefixedString();
                                String tokenString = reader.readPrefixedString();
                                LogHelper.logError("abc", errMsg2 + " - " + tokenString);
                                if (listener != null) {
                                    listener.onPasswordChanged(errMsg2, tokenString, requestCode);
                                }
                            }
                            break;

                        }
                    } else {
                        // An empty resData with a non-special error code ends in onError("").
                        if (listener != null) {
                            listener.onError("");
                        }
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError("");
                }
            }
        } catch (Exception e) {
            // Any exception while decoding, such as a missing JSON key or a failed decryption, is
            // logged and reported as onError("").
            ExceptionLogger.logException(e);
            if (listener != null) {
                listener.onError("");
            }
        }
    }

    /**
     * This interface notify async task response to caller
     */
    public interface ForgotPasswordListener {

        void onError(final String msg);

        /**
         * isVerifiedCustomer is false when the message carries a NONVER_CUST marker.
         */
        void onOtpSent(final boolean isVerifiedCustomer, final String msg);

        void onVerified();

        /**
         * Receives the mode 2 message, the second string from the reply and the task's
         * requestCode.
         */
        void onPasswordChanged(String msg, String value, int requestCode);

    }

}
