/*
 * Applies the same copy-from-assets scheme to the database file named by DATABASE_NAME.
 * getInstance makes the single helper, keeps its context through a static WeakReference and
 * derives databasePath. prepareDatabase copies the bundled file on first run, or recopies it when
 * the version stored through setMfDbVersion is old. openDatabase opens the file directly. Every
 * method that calls contextRef.get() needs that context to still be reachable.
 */
package app.master;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class MasterDbHelper extends SQLiteOpenHelper {

    private final String DATABASE_NAME = "sm_mf";
    private final String tag = getClass().getSimpleName();
    /**
     * Used only to compute the copy version stored on first run; the constructor passes the
     * literal 2 to SQLiteOpenHelper.
     */
    private final int DATABASE_VERSION = 2;
    private SQLiteDatabase database;
    /**
     * Static and shared. It is replaced only when it is absent or its context has been cleared.
     */
    private static WeakReference<Context> contextRef;
    private static String databasePath = "";
    private static MasterDbHelper instance;

    /**
     * Private, so instances come only from getInstance. A null context leaves contextRef
     * unchanged.
     */
    private MasterDbHelper(Context context) {
        super(context, "sm_mf", null, 2);
        if (context != null) {
            if (contextRef == null || contextRef.get() == null)
                contextRef = new WeakReference<Context>(context);
        }
    }

    private boolean databaseExists() {
        File dbFile = new File(databasePath);
        return dbFile.exists();
    }

    /**
     * Streams the asset in 1 KB chunks until read returns 0 or -1. Copy failures are logged and
     * rethrown as RuntimeException; failures while closing are only logged.
     */
    private void copyFromAssets() {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = contextRef.get().getAssets().open(DATABASE_NAME);
            myOutput = new FileOutputStream(databasePath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            throw new RuntimeException(e);
        } finally {
            try {
                if (myInput != null) {
                    myInput.close();
                }
                if (myOutput != null) {
                    myOutput.flush();
                    myOutput.close();
                }
            } catch (IOException e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Closing first releases handles before the file is removed from the database directory.
     * Failures are only logged.
     */
    private void deleteDatabaseFile() {
        try {
            close();
            contextRef.get().deleteDatabase(DATABASE_NAME);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * On the first call the path comes from the stored context. If contextRef was never set, the
     * resulting exception is caught and logged and databasePath stays unset.
     */
    public static synchronized MasterDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MasterDbHelper(context);
            try {
                if ("".equals(databasePath) && contextRef.get() != null)
                    databasePath = contextRef.get().getDatabasePath("sm_mf").getPath();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        return instance;
    }

    /**
     * Also closes the handle from openDatabase before the helper's own handle.
     */
    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    /**
     * Without a file, an empty database is created and closed, then overwritten by the asset, and
     * 2 + 55 = 57 is stored. A copy failure becomes Error without logging here. With a file, a
     * stored version of 56 or less forces a recopy and stores that version plus one. For example,
     * stored 50 gives 51, and later calls recopy again until 57 is reached. A fresh install stores
     * 57, just above the threshold, so it is never recopied.
     */
    void prepareDatabase() throws IOException {
        if (!databaseExists()) {
            getReadableDatabase();
            close();
            try {
                copyFromAssets();
                SharedPrefsGeneric.getInstance(contextRef.get()).setMfDbVersion(DATABASE_VERSION + 55);
            } catch (Exception e) {
                throw new Error("ErrorCopyingDataBase");

            }
        } else {
            //This is to overwrite db based on version
            int dbVersioninPreferences = SharedPrefsGeneric.getInstance(contextRef.get()).getMfDbVersion();
            if (dbVersioninPreferences <= 56) {
                deleteDatabaseFile();
                copyFromAssets();
                SharedPrefsGeneric.getInstance(contextRef.get()).setMfDbVersion(dbVersioninPreferences + 1);
            }
        }
    }

    /**
     * Opens the path read/write, creating the file if missing, without localized collators. The
     * handle is kept for close. Returns true when one came back.
     */
    boolean openDatabase() throws SQLException {
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return database != null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogHelper.logError(tag, "onCreate()");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
