/*
 * An IntentService that refreshes eleven local master tables from the gateway, one entity class at
 * a time, in a fixed order. For each class it builds a query URL, fetches all rows, and on success
 * clears the local table and inserts the fetched rows. After each class, whether it succeeded or
 * failed, a local broadcast "sync.progress.receiver" reports a percentage and a description. The
 * per-class counter behind that percentage is reset at the start of every run.
 */
package com.cynolin.uao.sync;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import broadcast.LocalBroadcastHelper;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.model.ApplicationStage;
import com.cynolin.uao.model.ApplicationStageStatus;
import com.cynolin.uao.model.ApplicationType;
import com.cynolin.uao.model.ExtendedPropertySchema;
import com.cynolin.uao.model.LifeInsuranceProduct;
import com.cynolin.uao.model.Status;
import com.cynolin.uao.model.SystemSetting;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagSchema;
import com.cynolin.uao.model.Verification;
import com.cynolin.uao.model.VerificationReason;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import com.mobiliteam.oqbuilder.Filter;
import com.mobiliteam.oqbuilder.FilterCondition;
import com.mobiliteam.oqbuilder.FilterOperator;
import com.mobiliteam.oqbuilder.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MasterSyncIntentService extends IntentService {

    /**
     * Must equal the number of syncEntity calls in onHandleIntent so the last step reports 100.
     */
    private static final int numberOfApis = 11;

    /**
     * 1-based index of the next progress step; sendProgress increments it after each broadcast.
     */
    private int currentApiNumber = 1;

    private void sendProgress(String apiName) {
        Intent localIntent = new Intent("sync.progress.receiver");
        // Integer division. With 11 steps, step 1 reports 9, step 5 reports 45 and step 11 reports
        // 100.
        localIntent.putExtra("syncProgress", (currentApiNumber * 100 / numberOfApis));
        localIntent.putExtra("syncProgressDescription", apiName);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(localIntent);
        currentApiNumber++;
    }

    public MasterSyncIntentService() {
        super("MasterSyncIntentService");
    }

    private <T> void syncEntity(Class<T> entity) {
        String entityName = entity.getSimpleName();
        List<T> entities = new ArrayList<>();
        String endPoint;
        // Only TagData is filtered, to rows whose IsDisabled equals false; every other entity is
        // fetched unfiltered.
        if (entityName.equalsIgnoreCase("TagData")) {
            endPoint = new QueryBuilder(DIYConfig.GATEWAY_URL)
                    .entity(entity.getSimpleName())
                    .filter(new Filter(new FilterCondition("IsDisabled", FilterOperator.eq, false)))
                    .build();
        } else {
            endPoint = new QueryBuilder(DIYConfig.GATEWAY_URL)
                    .entity(entity.getSimpleName())
                    .build();
        }
        try {
            NetworkResponse networkResponse = NetworkRepository.getInstance(getApplicationContext()).getAll(entity, endPoint);
            // On a failed response the local rows are kept, insertAll gets an empty list, and
            // progress is still sent. An exception is logged and progress is still sent.
            if (networkResponse.isSuccess()) {
                // The table is cleared only after a successful response, so the old rows stay in
                // place until replacements have arrived.
                DIY.getInstance().getDatabaseRepository().clearTable(entity);
                entities = (List<T>) networkResponse.getResponse();
            }
            DIY.getInstance().getDatabaseRepository().insertAll(entity, entities);
            sendProgress("Synced " + entityName + " ...");
        } catch (Exception e) {
            Log.e("MasterSyncIntentService", "Failed to sync " + entityName, e);
            sendProgress("Failed to sync " + entityName + " ...");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Resets the counter so each run starts its progress again from step 1.
        currentApiNumber = 1;
        this.syncEntity(TagSchema.class);
        this.syncEntity(TagData.class);
        this.syncEntity(ExtendedPropertySchema.class);
        this.syncEntity(Status.class);
        this.syncEntity(SystemSetting.class);
        this.syncEntity(ApplicationStage.class);
        this.syncEntity(ApplicationStageStatus.class);
        this.syncEntity(ApplicationType.class);
        this.syncEntity(Verification.class);
        this.syncEntity(VerificationReason.class);
        this.syncEntity(LifeInsuranceProduct.class);
    }
}
