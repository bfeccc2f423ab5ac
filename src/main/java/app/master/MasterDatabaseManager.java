/*
 * Singleton front for MasterDbHelper, set up by initializeInstance3 before getInstance may be
 * called. prepare puts the database file in place, and open opens it and keeps a readable handle.
 * Both return the manager so they can be chained.
 */
package app.master;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.io.IOException;

public class MasterDatabaseManager {

    private  final String tag = getClass().getSimpleName();
    private static MasterDatabaseManager instance;
    private static MasterDbHelper helper;
    private SQLiteDatabase database;


    public static synchronized MasterDatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(MasterDatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Only the first call takes effect; later helpers are ignored.
     */
    public static synchronized void initializeInstance3(MasterDbHelper helper) {
        if (instance == null) {
            instance = new MasterDatabaseManager();
            MasterDatabaseManager.helper = helper;
        }
    }

    /**
     * Only an IOException from prepareDatabase becomes an Error here. Other failures propagate
     * unchanged, including the Error raised by a failed first copy and a RuntimeException from a
     * recopy.
     */
    public MasterDatabaseManager prepare() throws SQLException {
        try {
            helper.prepareDatabase();
        } catch (IOException e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,e.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    /**
     * An SQLException is logged and not rethrown, so the manager is returned even when opening
     * fails and database keeps its earlier value. Other exception types still propagate.
     */
    public MasterDatabaseManager open() {
        try {
            helper.openDatabase();
            helper.close();
            database = helper.getReadableDatabase();
        } catch (SQLException e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,"open >>" + e.toString());
        }
        return this;
    }

}
