/*
 * Posts the params map in the background and, back on the main thread, acts on the reply without
 * reporting to any caller. The errorCode field is itself Base64 text whose first int is the code.
 * A system-not-reachable code does nothing, and an invalid-SSL-public-key code bumps the shared
 * sessionType counter and stores it under use_other_ssl. A no-record code clears a stored GCM
 * flag, and any other code reads a type from resData. Type 1 clears the app cache and registers a
 * fresh Firebase messaging token.
 */
package app.evradex;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Notifications.Controller.NotificationTokenRegistrar;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.cache.CacheUtils;
import app.codec.ByteReader;
import app.service.AppHelper2;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class InsertDiyCustomerTask extends AsyncTask<String, Void, String> {
    private final LinkedHashMap<String, Object> params;
    /**
     * Held weakly so the task does not keep the context alive; get() may return null once the
     * context is collected.
     */
    private final WeakReference<Context> contextRef;

    public InsertDiyCustomerTask(LinkedHashMap<String, Object> params, Context context) {
        this.params = params;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected String doInBackground(String... strings) {
        String url = "https://api.trading.example/mobile/service/customer/insertDIYCustInfo";
        ApiClient apiClient = new ApiClient();
        return apiClient.sendSimpleRequest(url, 2005, params, false);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        LogHelper.logError("abc","response of diy "+result);
        try {
            // A null or non-JSON result, or a missing resData or errorCode key, throws and is only
            // logged by the catch at the end.
            JSONObject mainObject = new JSONObject(result);
            String resData = mainObject.getString("resData");
            String error_Code = mainObject.getString("errorCode");
            ByteReader reader = new ByteReader(Base64.decode(error_Code, Base64.DEFAULT));
            int errorcode = reader.readInt();
            if (errorcode == ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getValue()) {
                //oops service not working
            } else if (errorcode == ErrorCode.ERR_CODE_2FA_INVALID_SSL_PUBLIC_KEY.getValue()) {
                // The counter lives on a shared singleton, and the stored value is the new count
                // as text: a count of 0 becomes 1 and "1" is saved.
                AppHelper2.getInstance().sessionType++;
                SharedPrefsGeneric.getInstance(contextRef.get()).saveNetworkCall("use_other_ssl", String.valueOf(AppHelper2.getInstance().sessionType));

            } else if (errorcode == ErrorCode.ERR_CODE_NO_RECORD_FOUND.getValue()) {
                if (contextRef.get() != null) {
                    SharedPrefs.getInstance(contextRef.get()).clearGcmFlag();
                }
            }
            else {
                // TextUtils.isEmpty also covers null, so an empty payload ends without action.
                if (!TextUtils.isEmpty(resData)) {
                    byte[] bytes = Base64.decode(resData, Base64.DEFAULT);
                    reader = new ByteReader(bytes);
                    // Skips an int and a short to reach the type field.
                    reader.readInt();
                    reader.readShort();
                    short type = reader.readShort();
                    LogHelper.logError("abc","resukt "+type);
                    if (type == 1) {
                        CacheUtils.clearCache(MyApplication.getInstance().getContext());
                        // The token arrives asynchronously, after onPostExecute has returned; a
                        // failed lookup is only logged and nothing is registered.
                        FirebaseMessaging.getInstance().getToken()
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(@NonNull Task<String> task) {
                                        if (!task.isSuccessful()) {
                                            LogHelper.logInfo("abc", "getInstanceId failed" + task.getException());
                                            return;
                                        }
                                        String token = task.getResult();
                                        LogHelper.logInfo("tokenREG", token);
                                        NotificationTokenRegistrar.getInstance().sendKey(MyApplication.getInstance().getContext(), token, true);

                                    }
                                });

                    }
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
