/*
 * Gets the Firebase messaging token and reports it to the backend together with device and user
 * identity. register fetches a token only when none is stored; it saves the token and passes it to
 * ServerConfig and Adjust before sending it, and otherwise resends the stored token. sendKey sends
 * a given key and sets the guest flag that later sends also use. Each GcmKeySender copies context
 * and guest when it is created, posts the request on the thread pool and, when the response
 * carries the success code, records the registration in SharedPrefs.
 */
package com.zenmera.androidsharemobile.Notifications.Controller;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.cache.CacheUtils;

import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.UserSession;
import app.codec.ByteReader;

import java.util.LinkedHashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import app.service.AppHelper2;

public class NotificationTokenRegistrar {
    private Context context;
    private static NotificationTokenRegistrar instance;
    /**
     * Used by every later GcmKeySender until sendKey changes it; register never resets it.
     */
    private boolean guest;

    public static NotificationTokenRegistrar getInstance() {
        if (instance == null) {
            instance = new NotificationTokenRegistrar();
        }
        return instance;
    }

    public void register(final Context context, Intent intent) {
        this.context = context;
        // An empty stored registration id is what triggers a request for a new token.
        if ((SharedPrefs.getInstance(context).getRegistrationId()).isEmpty()) {
            

            // Initialized with both the given context and the application context before the token
            // request.
            CacheUtils.initialize(context);
            CacheUtils.initialize(MyApplication.getInstance().getContext());

            // The listener runs asynchronously, so register returns before the token is stored or
            // sent.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (task.isSuccessful()) {
                                final String gcmKey = task.getResult();
                                LogHelper.logInfo("tokenREG", "token received");
                                SharedPrefs.getInstance(NotificationTokenRegistrar.this.context).setRegistrationId(gcmKey);
                                ServerConfig serverConfig = new ServerConfig();
                                serverConfig.updateToken(gcmKey);
                                Adjust.setPushToken(gcmKey, NotificationTokenRegistrar.this.context);
                                // THREAD_POOL_EXECUTOR runs this send alongside other AsyncTasks
                                // instead of queuing it on the serial default executor.
                                new GcmKeySender().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gcmKey);

                            } else {
                                // On failure nothing is stored, so the next register call asks for
                                // a token again.
                                LogHelper.logInfo("abc", "getInstanceId failed" + task.getException());
                            }
                        }
                    });
        } else {
            String gcm = SharedPrefs.getInstance(context).getRegistrationId();
            new GcmKeySender().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gcm);
        }

    }

    public void sendKey(Context context, String key, boolean guest) {
        if (context != null) {
            this.context = context;
            this.guest = guest;
            new GcmKeySender().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
        }

    }

    private class GcmKeySender extends AsyncTask<String, Void, String> {
        /**
         * These initializers run when the sender is created on the calling thread, so a later
         * sendKey with other values does not affect a send already started.
         */
        private final Context context = NotificationTokenRegistrar.this.context;
        private final boolean guest = NotificationTokenRegistrar.this.guest;

        @Override
        protected String doInBackground(String... params) {
            String key = params[0];
            String id = AppHelper2.getInstance().getDeviceId(context);

            String url = "https://dftmobile.brokerapp.example/skmobtiger/service/customer/gcmNotification";
            ApiClient apiClient = new ApiClient();
            // LinkedHashMap keeps the entries in the order they are put.
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            // Guest sends use customer id 1 and login GUEST. Otherwise a missing or "N/A" customer
            // id becomes 0, and any other non-numeric id throws NumberFormatException in the
            // background task.
            if (guest) {
                map.put("Customer Id", 1L);
                map.put("Login Id", "GUEST");
            } else {
                map.put("Customer Id", !StringUtils.isEmpty(UserSession.getInstance().customerId) && !UserSession.getInstance().customerId.equals("N/A") ? Long.parseLong(UserSession.getInstance().customerId) : 0L);
                map.put("Login Id", UserSession.getInstance().loginId);
            }
            map.put("Device ID", id);
            map.put("GCM Key", key);
            // Both values are narrowed to short before sending.
            map.put("ChannelId", ((short) MobileAppType.MOBILE_AND.toValue()));
            map.put("Flag", ((short) UserSession.retryCount));

            return apiClient.sendSimpleRequest(url, 3018, map,false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (!TextUtils.isEmpty(s)) {
                    // errorCode and resData are Base64 text, decoded into bytes for ByteReader. A
                    // missing resData, malformed JSON or bad Base64 throws and is logged by the
                    // catch below.
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("errorCode")) {
                        String errorCode = jsonObject.getString("errorCode");
                        String resData = jsonObject.getString("resData");

                        byte[] encryptBytes = Base64.decode(errorCode, Base64.NO_WRAP);
                        ByteReader reader = new ByteReader(encryptBytes);
                        int errorCo = reader.readInt();
                        // Only code 100 counts as success; guest and non-guest sends set different
                        // flags in SharedPrefs.
                        if (errorCo == 100) {

                            if (guest) {
                                SharedPrefs.getInstance(context).setGcmDiyId();
                            } else {
                                SharedPrefs.getInstance(context).setGcmId();
                            }


                            byte[] enResBytes = Base64.decode(resData, Base64.NO_WRAP);
                            ByteReader resDataReader = new ByteReader(enResBytes);
                            // The string read from resData is not used; it is read only on
                            // success.
                            resDataReader.readPrefixedString();
                            LogHelper.logInfo("abc", "Record save successful");
                        } else {
                            LogHelper.logInfo("abc", "Record not save ");
                        }

                    } else {
                        LogHelper.logInfo("abc", "GCM error Code not found ");
                    }
                } else {
                    LogHelper.logInfo("abc", "Gcm Registration response null ");
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

        }
    }

}
