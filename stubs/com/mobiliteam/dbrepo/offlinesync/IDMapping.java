// Stand-in for the mobiliteam offline-sync SDK (no public artifact): a row pairing the local id of
// an entity with the id the server gave it.
package com.mobiliteam.dbrepo.offlinesync;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "IDMapping")
public class IDMapping {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String entity;
    @DatabaseField
    private int localid;
    @DatabaseField
    private int serverid;

    public int getLocalid() {
        return localid;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }
}
