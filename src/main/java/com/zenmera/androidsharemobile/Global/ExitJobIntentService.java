/*
 * Uploads the user data kept in SharedPrefs to a fixed https endpoint as background work, and
 * records in SharedPrefs when the server reports success. onHandleWork calls uploadUserData, which
 * reads the data from SharedPrefs itself and runs the request body of an AsyncTask directly on the
 * job's thread. ExitNormalService queues this work when the app's task is removed.
 */
package com.zenmera.androidsharemobile.Global;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.codec.ByteReader;

import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ExitJobIntentService extends JobIntentService {


    // Uploads the stored user data
    private void uploadUserData() {
        // The map holds one entry, "data", whose value is the stored text.
        LinkedHashMap<String, Object> userData = new LinkedHashMap<>();

        String userDataText = SharedPrefs.getInstance(getApplicationContext()).getUserDataMapNew();
        userData.put("data", userDataText);

        // The request runs on the job's worker thread, so onHandleWork returns only after it
        // completes.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                LogHelper.logInfo("OnStop UserData", "OnStop UserData");
                String actionUrl = "https://mobile.example/mobileapi/service/customer/openAccount/insertFullSplashData";
                ApiClient apiClient = new ApiClient();
                String responseData = apiClient.sendSimpleRequest(actionUrl, 3012, userData, false);
                // Empty responses, the "connection_timeout" marker and any HTML page (recognised
                // by "DOCTYPE") are skipped without parsing.
                if (!responseData.isEmpty() && !responseData.equals("connection_timeout") && !responseData.contains("DOCTYPE")) {
                    // A "session_expired" response is skipped as well.
                    if (!responseData.isEmpty() && !responseData.equals("session_expired")) {
                        String responseMessage = "";
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            responseMessage = jsonObject
                                    .getString("resData");
                            if (!responseMessage.equals("")) {
                                // resData is Base64 text; decoding it gives the binary reply that
                                // ByteReader reads in order.
                                byte[] data = Base64.decode(responseMessage, Base64.DEFAULT);
                                if (data.length > 0) {
                                    ByteReader reader = new ByteReader(data);

                                    // The reply starts with an int return code; only a positive
                                    // code is followed by a message.
                                    int returnCode = reader.readInt();
                                    if (returnCode > 0) {
                                        String errorMsg = reader.readPrefixedString();
                                        LogHelper.logError("abc", "error message " + errorMsg);
                                        // Only a message containing "Success" sets the flag, so
                                        // ExitNormalService stops queuing this upload; any other
                                        // message leaves it unset and the upload is tried again on
                                        // a later task removal.
                                        if (errorMsg.contains("Success")){
                                            SharedPrefs.getInstance(getApplicationContext()).setUserDataMapFlag(true);
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A malformed JSON, Base64 or binary reply ends up here and leaves the
                            // flag unchanged.
                            ExceptionLogger.logException(e);
                        }
                    }
                }
                return null;
            }
        }.doInBackground();

    }



    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        LogHelper.logError("abc", "onHandleWork");
        uploadUserData();
    }
}
