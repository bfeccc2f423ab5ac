/*
 * An IntentService that pushes pending local changes to the server, driven by SyncMapping records
 * from IdMappingManager. For each mapping not yet synced, it resolves the entity class from the
 * mapping's table name and loads the row by its local id. It then sends the row with the mapping's
 * method: POST, PUT, PATCH or DELETE. A successful POST records the returned server key and hands
 * the server copy to localIntercept, and a successful DELETE removes the mapping. The mapping's
 * status, Synced or SyncFailed with a message, is then written back to the database. A static flag
 * shows whether a run is in progress.
 */
package com.cynolin.uao.sync;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.cynolin.uao.model.TableEnum;
import com.mobiliteam.dbrepo.offlinesync.SyncMapping;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import sync.IdMappingManager;
import sync.ServerConfig;
import sync.SyncState;

import com.mobiliteam.dbrepo.DbRepository;

public class TransactionSyncIntentService extends IntentService {
    /**
     * Set when onHandleIntent starts and cleared in onDestroy; read through isRunning.
     */
    private static boolean running;
    /**
     * Taken from IdMappingManager at the start of each run, and used by execute to write the
     * mappings back.
     */
    private DbRepository databaseRepository;

    public TransactionSyncIntentService() {
        super("TransactionSyncIntentService_with_apis");
    }

    private <T> void execute(SyncMapping syncMapping, Class<T> mClass, T data) throws Exception {
        // The loaded row must implement ServerConfig; that interface supplies the URLs and the key
        // and local-intercept handling.
        ServerConfig serverConfig = (ServerConfig) data;
        String endpoint = null;
        String endpoint_with_id = null;
        NetworkResponse networkResponse = null;

        // POST uses getUrl; PUT, PATCH and DELETE use getUpdateUrl.
        endpoint = serverConfig.getUrl();
        endpoint_with_id = serverConfig.getUpdateUrl();

        switch (syncMapping.getSyncMethod()) {
            case POST:
                networkResponse = NetworkRepository.getInstance(this).post(mClass, endpoint, data);
                if (networkResponse.isSuccess()) {
                    // On a successful POST, the server's returned object replaces data, so the key
                    // id is read from the server copy.
                    data = (T) networkResponse.getResponse();
                    IdMappingManager.getInstance(this).updateServerId(syncMapping, ((ServerConfig) data).getKeyID());
                    serverConfig.localIntercept(syncMapping.getLocalid(), data);
                }
                break;

            case PUT:
                networkResponse = NetworkRepository.getInstance(this).put(mClass, endpoint_with_id, data);
                break;

            case PATCH:
                networkResponse = NetworkRepository.getInstance(this).patch(mClass, endpoint_with_id, data);
                break;

            case DELETE:
                networkResponse = NetworkRepository.getInstance(this).delete(endpoint_with_id);
                if (networkResponse.isSuccess()) {
                    IdMappingManager.getInstance(this).deleteMapping(syncMapping);
                }
                break;
        }

        // If the sync method matches none of the four cases, networkResponse stays null and the
        // mapping is neither changed nor saved.
        if (networkResponse != null) {
            if (networkResponse.isSuccess()) {
                syncMapping.setSyncStatus(SyncState.Synced);
            } else {
                // The "" keeps the stored message non-null even when getErrorMsg returns null,
                // since null concatenates to "null".
                syncMapping.setFailedMsg(networkResponse.getErrorMsg() + "");
                syncMapping.setSyncStatus(SyncState.SyncFailed);
            }
            // Saves the new status, even after a successful DELETE removed the mapping from
            // IdMappingManager.
            databaseRepository.update(SyncMapping.class, syncMapping);
        }
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before any work, so isRunning reports true for the whole run.
        running = true;
        databaseRepository = IdMappingManager.getInstance(this).getRepository();
        try {
            Collection<SyncMapping> mappings = IdMappingManager.getInstance(this).getNeedSyncMappings();
            if (mappings.size() > 0) {
                // The mappings are copied into a list before the loop so the loop walks a fixed
                // snapshot.
                List<SyncMapping> syncMappings = new ArrayList<>(mappings);
                for (SyncMapping syncMapping : syncMappings) {
                    IdMappingManager.getInstance(this).getServerIdByLocal(syncMapping);
                    // A mapping without an entity throws here. The catch below then logs the error
                    // and ends the pass.
                    Objects.requireNonNull(syncMapping.getEntity());
                    // Sends every mapping that is not synced yet
                    if (syncMapping.getSyncStatus() != SyncState.Synced) {
                        // The mapping names the entity's table; its row is read by the local id.
                        Class<Object> type = (Class<Object>) Class.forName(TableEnum.valueOf(syncMapping.getEntity()).getClassForName());
                        // For example, a mapping for the Applicant table with local id 5 resolves
                        // the class named by TableEnum.Applicant and loads row 5 before calling
                        // execute.
                        execute(syncMapping, type, databaseRepository.queryForId(type, syncMapping.getLocalid()));
                    }
                }
            }
        } catch (Exception ex) {
            // One failure stops the whole pass, so later mappings wait for the next run.
            Log.e("TransactionSyncIntentService", "Transaction sync failed", ex);
        }
    }
}
