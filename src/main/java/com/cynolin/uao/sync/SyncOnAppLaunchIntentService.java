/*
 * An IntentService that, when started, refreshes the local SystemSetting table from the gateway.
 * When the response succeeds it clears the table, inserts the fetched rows and sends a local
 * broadcast "sync.systemSetting.receiver". Failed responses send nothing, and exceptions are only
 * logged.
 */
package com.cynolin.uao.sync;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import broadcast.LocalBroadcastHelper;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.model.SystemSetting;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import com.mobiliteam.oqbuilder.QueryBuilder;

import java.util.List;

public class SyncOnAppLaunchIntentService extends IntentService {

    /**
     * With one step and currentApiNumber never incremented, every broadcast reports 1 * 100 / 1 =
     * 100.
     */
    private static final int numberOfApis = 1;

    private static final String TAG = "SyncOnAppLaunch";

    private int currentApiNumber = 1;

    private void sendProgress(String apiName) {
        Intent localIntent = new Intent("sync.systemSetting.receiver");
        localIntent.putExtra("syncProgress", (currentApiNumber * 100 / numberOfApis));
        localIntent.putExtra("syncProgressDescription", apiName);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(localIntent);
    }

    public SyncOnAppLaunchIntentService() {
        super("SyncOnAppLaunch");
    }

    private <T> void syncEntity(Class<T> entity) {
        try {
            String entityName = entity.getSimpleName();
            String endPoint = new QueryBuilder(DIYConfig.GATEWAY_URL)
                    .entity(entity.getSimpleName()).build();
            NetworkResponse networkResponse = NetworkRepository.getInstance(getApplicationContext()).getAll(entity, endPoint);
            // Unlike MasterSyncIntentService, a failed response leaves the table untouched and
            // sends no progress broadcast.
            if (networkResponse.isSuccess()) {
                DIY.getInstance().getDatabaseRepository().clearTable(entity);
                List<T> entities = (List<T>) networkResponse.getResponse();
                DIY.getInstance().getDatabaseRepository().insertAll(entity, entities);
                sendProgress("Synced " + entityName + " ...");
            }
        } catch (Exception ex) {
            // Any exception, from the query build, network call or database, is logged here, and
            // the service then finishes without a broadcast.
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.syncEntity(SystemSetting.class);
    }
}
