/*
 * Wraps one EquityDbHelper in a process-wide singleton. initializeInstance2 must run before
 * getInstance, or getInstance throws IllegalStateException. prepare puts the database file in
 * place. open then opens it through the helper and keeps a readable handle. getWritableDb hands
 * out a writable handle; prepare and open return the manager so they can be chained.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.ExceptionLogger;
import app.util.LogHelper;

public class DatabaseManager {

    private String tag = getClass().getSimpleName();
    /**
     * Counts getWritableDb calls. Only the call that brings it to 1 asks the helper for a writable
     * handle; later calls return the stored handle.
     */
    public int openCount;
    private static DatabaseManager instance;
    private static EquityDbHelper helper;
    private SQLiteDatabase database;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Only the first call takes effect, so the helper passed first stays in use and later helpers
     * are ignored.
     */
    public static synchronized void initializeInstance2(EquityDbHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    public synchronized void release() {
    }

    /**
     * A failure while placing the file is logged, recorded with the crash reporter and turned into
     * an Error, which handlers catching Exception do not catch.
     */
    public  DatabaseManager prepare() {
        try {
            helper.prepareDatabase();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,e.toString() + "  UnableToCreateDatabase");
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    /**
     * The helper opens the file directly and then closes it. The handle from getReadableDatabase
     * then replaces database. Failures are logged and rethrown unchanged.
     */
    public  DatabaseManager open() {
        try {
            helper.openDatabase();
            helper.close();
            database = helper.getReadableDatabase();
            return this;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogHelper.logError(tag,"open >>" + e.toString());
            throw e;
        }
    }

    public synchronized SQLiteDatabase getWritableDb() {
        openCount++;
        if (openCount == 1) {
            database = helper.getWritableDatabase();
        }
        return database;

    }

}
