/*
 * Sends one request chosen by requestType and turns the reply into listener callbacks on the main
 * thread. Type 1 uses the simple request and reads settings fields from resData. Type 2 uses the
 * full request and checks the Base64 error code. It then decrypts and verifies the returned token
 * with keyHolder's private key and reads master versions, access dates and feature ids. Both types
 * update shared singletons such as AppHelper2, UserSession and SharedPrefs as they parse. Trace 1
 * is stopped when a type 2 reply arrives, and trace 2 covers the parsing of that reply.
 */
package app.evradex;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Masters;

import app.util.AesGcmCipher;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureSettings;
import app.util.LogHelper;
import app.util.SharedBuffers;
import app.util.UserSession;

import app.auth.KeyStoreHelper;

import app.codec.AppConfig;
import app.codec.ByteReader;

import app.performance.PerformanceTraceManager;

import app.service.AppHelper2;

import app.dialog.TradeDialogs;

import java.security.PrivateKey;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Loads the user settings or validates the login and reports the decoded
 * server response to the listener. For the login validation the server returns
 * a value encrypted for our key pair, which is decrypted and checked locally.
 */
public class Validate2FaTask extends AsyncTask<String, Void, String> {
    /**
     * Set only by the second constructor, from loginIdForReference. While it is empty, type 2
     * skips token decryption and reports an empty access token.
     */
    String loginId = "";
    long requestTime;
    /**
     * 1 selects the simple settings request and 2 the validation request. Any other value sends
     * nothing, returns the empty result and ends in onError(0).
     */
    private int requestType;
    /**
     * Passed as the first argument of the ApiClient call; an empty value skips the request.
     */
    private String payload = "";
    /**
     * Stays empty unless a request is made, so an empty payload reaches onPostExecute as an empty
     * result.
     */
    private String result = "";
    private Context context;
    private int serviceCode;
    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private ValidationListener listener = null;
    /**
     * Null when the first constructor is used. It is only read on the type 2 decryption path,
     * which that constructor's empty loginId skips.
     */
    private KeyStoreHelper keyHolder;

    /**
     * Leaves keyHolder null and loginId empty.
     */
    public Validate2FaTask(int requestType, String hdLogin, Context context, int serviceCode, LinkedHashMap<String,
            Object> params, long requestTime) {
        this.requestType = requestType;
        this.payload = hdLogin;
        this.context = context;
        this.serviceCode = serviceCode;
        this.params = params;
        this.requestTime = requestTime;
    }

    /**
     * Runs on the thread pool executor instead of AsyncTask's serial default.
     */
    public void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // An empty payload returns the empty result field without making a request.
            if (payload.equals("")) {
                return result;
            }
            ApiClient apiClient = new ApiClient();
            switch (requestType) {
                case 1: {
                    result = apiClient.sendSimpleRequest(payload, serviceCode, params, false);
                }
                break;
                case 2: {
                    result = apiClient.sendRequest(context, payload, serviceCode, params, false, false, false);
                }
                break;

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Returning null after an exception leads to onError(0) in onPostExecute.
            return null;
        }

        return result;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Trace 1 is stopped for every type 2 reply, failures included.
        if (requestType == 2) {
            PerformanceTraceManager.getInstance().stopTrace(1);
        }

        // These early checks call the listener directly, so setListener must be called before
        // execution. A time-to-upgrade reply maps to code 5.
        if (result != null && result.equalsIgnoreCase(ErrorCode.ERR_CODE_TIME_TO_UPGRADE.getErrDescription())) {
            listener.onError((short) 5);
            return;
        }
        // Null, empty, timeout and expired-session replies all map to code 0.
        if (TextUtils.isEmpty(result) || result.equals("connection_timeout") || result.equals("session_expired")) {
            listener.onError((short) 0);
            return;
        }
        switch (requestType) {
            case 1: {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    byte[] res;
                    String authToken = "", nonce = "";
                    int accessRights = 0;
                    String emailId;
                    String mobileNo;

                    if (!result.isEmpty()) {
                        // The field order in resData is fixed: an int and a short are skipped,
                        // then come the auth token, the nonce, the access rights short, the email,
                        // the mobile JSON, the theme index and the shortcut count. Reading out of
                        // order shifts every later field.
                        String response = jsonObject.getString("resData");
                        res = Base64.decode(response, Base64.NO_WRAP);
                        ByteReader reader = new ByteReader(res);

                        reader.readInt();
                        reader.readShort();
                        authToken = reader.readPrefixedString();
                        nonce = reader.readPrefixedString();
                        // The short is widened to int here and narrowed back when passed to
                        // onSettingsLoaded.
                        accessRights = reader.readShort();
                        emailId = reader.readPrefixedString();
                        mobileNo = reader.readPrefixedString();
                        AppHelper2.getInstance().themeIndex = reader.readInt();
                        AppHelper2.getInstance().shortcutCount = reader.readInt();
                        // The mobile field is parsed as JSON. A missing SPLITORDERLIMIT sets
                        // the limit to 0.
                        Object splitOrderLimit = new JSONObject(mobileNo).opt("SPLITORDERLIMIT");
                        // A value that is present but not a whole number makes parseLong throw,
                        // which leads to the catch.
                        AppHelper2.getInstance().splitOrderLimit = splitOrderLimit == null ? 0 : Long.parseLong(splitOrderLimit.toString());

                        // The email field is what gets saved as user settings.
                        SharedPrefs.getInstance(context).saveUserSettings(emailId);

                    }
                    // On a parse failure the catch below runs and reports code 0 for type 1.
                    if (listener != null) {
                        listener.onSettingsLoaded(authToken, nonce, (short) accessRights);
                    }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("onPostExecute", "Error", ex, "UserSettingAsyncTask");
                    if (listener != null) {
                        listener.onError((short) 0);
                    }
                }
            }
            break;
            case 2: {
                try {
                    if (!result.isEmpty()) {

                        JSONObject jsonObject = new JSONObject(result);
                        byte[] res;

                        HashMap<String, Integer> masterVersions = new HashMap<>();
                        String accessToken = "", responseSignature = "";
                        String response = jsonObject.getString("resData");
                        // errorCode holds a Base64 int and is checked before resData is decoded.
                        String errorCode = jsonObject.getString("errorCode");
                        ByteReader byteReadererrorCode = new ByteReader(Base64.decode(errorCode, Base64.DEFAULT));
                        int errrorCode = byteReadererrorCode.readInt();

                        if (errrorCode == ErrorCode.ERR_CODE_2FA_INVALID_SSL_PUBLIC_KEY.getValue()) {
                            // An invalid SSL public key increments the saved sessionType under
                            // use_other_ssl and reports code 1; an unreachable system reports code
                            // 3.
                            AppHelper2.getInstance().sessionType += 1;
                            SharedPrefsGeneric.getInstance(context).saveNetworkCall("use_other_ssl", "" + AppHelper2.getInstance().sessionType);
                            listener.onError((short) 1);
                            return;
                        } else if (errrorCode == ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getValue()) {
                            listener.onError((short) 3);
                            return;
                        }

                        // Any other code resets sessionType and starts trace 2, which each later
                        // exit stops.
                        AppHelper2.getInstance().sessionType = 0;
                        PerformanceTraceManager.getInstance().startTrace(2);
                        res = Base64.decode(response, Base64.DEFAULT);

                        ByteReader reader = new ByteReader(res);
                        reader.readInt();
                        reader.readShort();
                        // In this layout a status int sits between the skipped header and the
                        // message, unlike the type 1 layout.
                        int code = reader.readInt();
                        String errMsg = reader.readPrefixedString();
                        LogHelper.logError("abc", "error code " + code + " " + errMsg);
                        String accessToken1 = reader.readPrefixedString();
                        responseSignature = reader.readPrefixedString();
                        // Decryption needs both a loginId and a non-empty encrypted token.
                        // Otherwise accessToken is left empty and parsing continues.
                        if (loginId.isEmpty() || accessToken1.isEmpty()) {
                            accessToken = "";
                        } else {
                            PrivateKey key = keyHolder.getPrivateKey2();

                            byte[] decodedData;
                            Cipher cipher2 = AppHelper2.getInstance().getCipher(key, false);
                            // The decrypted bytes hold two prefixed strings: a check token first,
                            // then the Base64 access token.
                            decodedData = cipher2.doFinal(Base64.decode(accessToken1, Base64.DEFAULT));
                            ByteReader reader1 = new ByteReader(decodedData);
                            String authTokenVerified = reader1.readPrefixedString();
                            // Reject the response unless the decrypted token is the expected one
                            if (!authTokenVerified.equalsIgnoreCase(AppConfig.EXPECTED_AUTH_TOKEN)) {
                                // The listener hears code 0 before the alert is shown; the alert
                                // needs context to be an AppCompatActivity.
                                listener.onError((short) 0);
                                new TradeDialogs((AppCompatActivity) context).showAlertDialog(
                                        (AppCompatActivity) context, context.getString(R.string.title_alert),
                                        "Authentication failure, please contact customer service."
                                        , context.getString(R.string.btn_ok),
                                        false);
                                PerformanceTraceManager.getInstance().stopTrace(2);
                                return;
                            }
                            accessToken = reader1.readPrefixedString();
                            if (!TextUtils.isEmpty(accessToken)) {
                                // The decoded bytes of this token are kept in
                                // SharedBuffers.payload before accessToken is replaced.
                                SharedBuffers.payload = Base64.decode(accessToken.getBytes(), Base64.DEFAULT);
                                // Decrypt the access token with AES
                                try {
                                    // accessToken is then overwritten by the first prefixed string
                                    // of the AES-GCM-decrypted responseSignature.
                                    byte[] decryptedToken = AesGcmCipher.decryptBase64(responseSignature);
                                    ByteReader byteReader = new ByteReader(decryptedToken);
                                    accessToken = byteReader.readPrefixedString();
                                } catch (BadPaddingException e) {
                                    ExceptionLogger.logException(e);
                                    // A padding failure falls back to a guest session: skip-login
                                    // type, GUEST login id and customer id 0, saved to
                                    // preferences, with an empty access token.
                                    UserSession.getInstance().setLoginType(UserSession.LoginType.SKIPLOGIN);
                                    UserSession.getInstance().loginId = "GUEST";
                                    UserSession.getInstance().customerId = "0";
                                    SharedPrefs.getInstance(context).saveUserProfileCust(UserSession.getInstance().customerId, UserSession.getInstance().loginType.getValue());
                                    accessToken = "";
                                }
                            } else {
                                accessToken = "";
                            }
                        }
                        // Two shorts are skipped before the master version count.
                        reader.readShort();
                        reader.readShort();

                        int versionCount = reader.readShort();
                        String masterID;
                        // Each entry is a skipped short, a master id short and an int version. The
                        // BSM id sets AppConfig.bsmServerVersion, and other ids are mapped to
                        // names. Ids whose name is empty are dropped, and a repeated name keeps
                        // the last version.
                        for (int i = 0; i < versionCount; i++) {
                            reader.readShort();
                            short masterVersionID = reader.readShort();
                            double masterVersionNO = reader.readInt();
                            masterID = Masters.getMasterIDShort(masterVersionID);
                            if (masterVersionID == Masters.BSM.getValue()) {
                                AppConfig.bsmServerVersion = (int) masterVersionNO;
                            } else {
                                if (!masterID.equals(""))
                                    masterVersions.put(masterID, (int) masterVersionNO);
                            }
                        }

                        reader.readShort();
                        int fromDate = reader.readInt();
                        // fromDate arrives as an int of yyyyMMdd digits; the parsed value is
                        // divided by 1000, as are the end and full-access dates.
                        long fromDateInMilli = AppHelper2.getInstance().parseDateToMillis(String.valueOf(fromDate), "yyyyMMdd") / 1000;
                        int daysOfAccess = reader.readInt();
                        int endDate = reader.readInt();
                        int fullAccessForDays = reader.readInt();
                        reader.readShort();
                        String graceForDays = reader.readPrefixedString();
                        int isEnterPrise = reader.readInt();
                        String isEnterPriseName = reader.readPrefixedString();
                        String enablementIds = reader.readPrefixedString();

                        // The enablement id string is handed to FeatureSettings before the
                        // listener is called.
                        FeatureSettings.getInstance().setEnabledIds(enablementIds);

                        long endDateInMilli = AppHelper2.getInstance().parseDateToMillis(String.valueOf(endDate), "yyyyMMdd") / 1000;
                        long fullAccessForDaysInMilli = AppHelper2.getInstance().parseDateToMillis(String.valueOf(fullAccessForDays),
                                "yyyyMMdd") / 1000;
                        PerformanceTraceManager.getInstance().stopTrace(2);

                        if (listener != null) {
                            // onValidated gets the status code as text, UserSession's access token
                            // as the refresh token and a constant "1"; daysOfAccess and
                            // graceForDays are passed as read.
                            listener.onValidated(String.valueOf(code), errMsg, accessToken, masterVersions, UserSession.getInstance().getAccessToken(),
                                    "1", fromDateInMilli, endDateInMilli, daysOfAccess, graceForDays, isEnterPrise, isEnterPriseName, fullAccessForDaysInMilli);
                        }
                    }
                } catch (Exception ex) {
                    // A failure here logs, stops trace 2 and reports code 0 to the listener.
                    ExceptionLogger.logException(ex);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("onPostExecute", "Error", ex, "User2FAValidateAsync");
                    PerformanceTraceManager.getInstance().stopTrace(2);
                    if (listener != null) {
                        listener.onError((short) 0);
                    }
                }
            }
            break;
        }
    }

    /**
     * set  listener to get async status
     *
     * @param nestedAsyncTaskListener listener notified of the result
     */
    public void setListener(ValidationListener nestedAsyncTaskListener) {
        this.listener = nestedAsyncTaskListener;
    }

    /**
     * Also takes the key pair used to decrypt the validation token. loginIdForReference is taken
     * from params and removed, so it is not part of the request. Because the field refers to the
     * caller's map, the caller's map loses the entry too.
     */
    public Validate2FaTask(int requestType, String hdLogin, Context context, int serviceCode, LinkedHashMap<String,
            Object> params, long requestTime, KeyStoreHelper keyHolder) {
        this.requestType = requestType;
        this.payload = hdLogin;
        this.context = context;
        this.serviceCode = serviceCode;
        this.params = params;
        this.keyHolder = keyHolder;
        if (params.containsKey("loginIdForReference")) {
            loginId = (String) params.get("loginIdForReference");
            this.params.remove("loginIdForReference");
        }
        this.requestTime = requestTime;
    }

    /**
     * This interface notify async task response to caller
     */
    public interface ValidationListener {
        void onSettingsLoaded(String authToken, String nonce, short accessRights);

        void onValidated(String code, String errMsg, String accessToken, HashMap<String, Integer> masterVersions, String refreshtoken, String s,
                         long time, long time2, int days, String accesDays, int enterprise,
                         String enterpriseName, long fullAccessTime);

        /**
         * Codes used: 0 for empty or failed replies and rejected tokens, 1 for an invalid SSL
         * public key, 3 for an unreachable system, 5 for time to upgrade.
         */
        void onError(short code);
    }
}
