// Stand-in for the mobiliteam offline-sync SDK (no public artifact): a row of the table of local
// changes still to send to the server (entity, local id, HTTP method, sync state).
package com.mobiliteam.dbrepo.offlinesync;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import sync.HttpMethod;
import sync.SyncState;

@DatabaseTable(tableName = "SyncMapping")
public class SyncMapping {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String entity;
    @DatabaseField
    private int localid;
    @DatabaseField
    private HttpMethod syncMethod;
    @DatabaseField
    private SyncState syncStatus = SyncState.NeedSync;
    @DatabaseField
    private String failedMsg;

    public String getEntity() {
        return entity;
    }

    public int getLocalid() {
        return localid;
    }

    public HttpMethod getSyncMethod() {
        return syncMethod;
    }

    public SyncState getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(SyncState syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setFailedMsg(String failedMsg) {
        this.failedMsg = failedMsg;
    }
}
