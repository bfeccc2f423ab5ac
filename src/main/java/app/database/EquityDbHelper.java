/*
 * Keeps a prebuilt SQLite database, bundled in the assets under the same name, copied into the
 * app's database directory, and opens it. getInstance creates the single helper and fills the
 * static databasePath from the context. prepareDatabase copies the asset on first run, or recopies
 * it when the copy version stored in shared preferences is old. openDatabase opens the file at
 * that path. The schema comes from the copied file, so onCreate only logs and onUpgrade does
 * nothing.
 */
package app.database;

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

public class EquityDbHelper extends SQLiteOpenHelper {

    private final String DATABASE_NAME = "sm_eq";
    private String tag = getClass().getSimpleName();
    private SQLiteDatabase database;


    private static EquityDbHelper instance;
    /**
     * Set by getInstance. databaseExists, copyFromAssets and openDatabase all read this path, so
     * getInstance must run before them.
     */
    public static String databasePath = "";
    public Context context;


    public EquityDbHelper(Context context) {
        // The version 2 given to SQLiteOpenHelper is separate from the copy version that
        // prepareDatabase keeps in preferences.
        super(context, "sm_eq", null, 2);
        this.context = context;
    }

    private boolean databaseExists() {
        File dbFile = new File(databasePath);
        return dbFile.exists();
    }

    /**
     * Streams the asset in 1 KB chunks and stops when read returns 0 or -1. Any failure is logged
     * and rethrown as RuntimeException. In finally, the output is flushed and closed and the input
     * is closed, each in its own try, so one failing step does not skip the others.
     */
    private void copyFromAssets() {
        InputStream myInput = null;
        OutputStream myOutput = null;

        try {
            myInput = context.getAssets().open(DATABASE_NAME);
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

            if (myOutput != null) {
                try {
                    myOutput.flush();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
                try {
                    myOutput.close();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }

            }
        }
    }

    /**
     * Closing first releases open handles before the file under DATABASE_NAME is removed from the
     * database directory. Failures are only logged.
     */
    private void deleteDatabaseFile() {
        try {
            close();
            context.deleteDatabase(DATABASE_NAME);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Only the first call builds the helper and derives databasePath; later calls ignore their
     * context. With a null context the path stays unset.
     */
    public static synchronized EquityDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EquityDbHelper(context);
            try {
                if ("".equals(databasePath) && context != null)
                    databasePath = context.getDatabasePath("sm_eq").getPath();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        return instance;
    }

    /**
     * Also closes the handle opened by openDatabase, which SQLiteOpenHelper does not track, before
     * closing the helper's own handle.
     */
    @Override
    public synchronized void close() {

        if (database != null) {
            database.close();
        }
        super.close();

    }

    /**
     * Without a file, getReadableDatabase creates an empty one (onCreate only logs), and close
     * releases it. The asset then overwrites it, 67 is stored and the fresh-user flag is set; a
     * copy failure becomes Error. With a file, a stored version of 66 or less forces a recopy and
     * stores that version plus one. For example, stored 60 gives a recopy and 61, and each later
     * call recopies again until 67 is reached. A fresh install stores 67 and never recopies.
     */
    void prepareDatabase() {
        if (!databaseExists()) {
            getReadableDatabase();
            close();
            try {
                copyFromAssets();
                SharedPrefsGeneric.getInstance(context).setDbVersion(67);
                SharedPrefsGeneric.getInstance(context).setFreshUser(true);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                throw new Error("ErrorCopyingDataBase");
            }
        } else {
            //This is to overwrite db based on version
            int dbVersioninPreferences = SharedPrefsGeneric.getInstance(context).getDbVersion();
            if (dbVersioninPreferences <= 66) {
                deleteDatabaseFile();
                copyFromAssets();
                SharedPrefsGeneric.getInstance(context).setDbVersion(dbVersioninPreferences + 1);
            }
        }
    }

    /**
     * Opens the path directly for read/write, creating the file if missing, without localized
     * collators. The handle is kept in database so close can release it. Returns true when a
     * handle came back.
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

        // not being used

    }

}
