// Stand-in for the mobiliteam local-database SDK (no public artifact): the app's database name,
// password and version, and the calls when the database is created or upgraded, and whether offline sync is on.
package com.mobiliteam.dbrepo;

public interface IDBChangeListener {
    void dbCreated();

    void dbUpgraded();

    String dbName();

    String dbPassword();

    int dbVersion();

    /** Whether local changes are queued for sending to the server. */
    boolean withOfflineSync();
}
