// Stand-in for the mobiliteam local-database SDK (no public artifact): the repository over one
// SQLite database opened with ORMLite's Android helper, named by the app's IDBChangeListener.
package com.mobiliteam.dbrepo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class OrmliteSqlDbRepository extends DbRepository {
    private static OrmliteSqlDbRepository instance;
    private final Helper helper;

    public OrmliteSqlDbRepository(Context context, IDBChangeListener listener) {
        helper = new Helper(context.getApplicationContext(), listener);
        synchronized (OrmliteSqlDbRepository.class) {
            instance = this;
        }
    }

    /** The repository the app opened, or one over the default database if it opened none. */
    public static synchronized OrmliteSqlDbRepository getInstance(Context context) {
        if (instance == null) {
            instance = new OrmliteSqlDbRepository(context, null);
        }
        return instance;
    }

    @Override
    protected ConnectionSource connectionSource() {
        return helper.getConnectionSource();
    }

    private static final class Helper extends OrmLiteSqliteOpenHelper {
        private final IDBChangeListener listener;

        Helper(Context context, IDBChangeListener listener) {
            super(context, listener != null ? listener.dbName() : "app.db", null,
                    listener != null ? listener.dbVersion() : 1);
            this.listener = listener;
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            if (listener != null) {
                listener.dbCreated();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            if (listener != null) {
                listener.dbUpgraded();
            }
        }
    }
}
