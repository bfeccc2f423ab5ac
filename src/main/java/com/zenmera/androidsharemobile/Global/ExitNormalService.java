/*
 * Started service whose only work is in onTaskRemoved, which runs when the app's task is removed
 * from the recent-apps list. At that point it queues ExitJobIntentService to upload the stored
 * user data, unless that upload has already succeeded or the stored login id is not "N/A", and
 * then stops itself.
 */
package com.zenmera.androidsharemobile.Global;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.JobIntentService;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.util.LogHelper;

import java.util.LinkedHashMap;

public class ExitNormalService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.logError("abc", "ExitNormalService - onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogHelper.logError("abc", "ExitNormalService - onTaskRemoved");
        // Both conditions must hold: the success flag set by ExitJobIntentService is still false,
        // and getLoginId returns exactly "N/A".
        if (!SharedPrefs.getInstance(getApplicationContext()).isUserDataMapFlag() &&
                SharedPrefs.getInstance(this).getLoginId().equals("N/A")) {
            String userData = SharedPrefs.getInstance(getApplicationContext()).getUserDataMapNew();
            LinkedHashMap<String, String> userDataHashMap = new LinkedHashMap<>();
            userDataHashMap.put("data", userData);
            LogHelper.logError("abc", "ExitNormalService - onTaskRemoved 1");
            Intent startIntent = new Intent(getApplicationContext(), getClass());
            startIntent.putExtra("userdataHashmap", userDataHashMap);
            // JobIntentService requires the same job id for every enqueue of one service class, so
            // 101 must stay fixed for ExitJobIntentService.
            JobIntentService.enqueueWork(getApplicationContext(), ExitJobIntentService.class, 101, startIntent);
        }

        super.onTaskRemoved(rootIntent);
        // The service stops after queuing the work, which then runs in ExitJobIntentService rather
        // than here.
        stopSelf();
    }
}
