// Stand-in for the mobiliteam local-database SDK (no public artifact): typed access to the local
// SQLite tables through ORMLite DAOs. Database errors come out as RuntimeExceptions.
package com.mobiliteam.dbrepo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class DbRepository {

    protected abstract ConnectionSource connectionSource();

    private static RuntimeException fail(SQLException e) {
        return new RuntimeException(e.getMessage(), e);
    }

    public <T> Dao<T, Integer> getDao(Class<T> type) {
        try {
            return DaoManager.createDao(connectionSource(), type);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    /**
     * A model that ORMLite cannot map (e.g. a field holding another model without a persister) gets
     * no table: it is logged and skipped, so the other tables are still created.
     */
    public <T> void createTable(Class<T> type) {
        try {
            TableUtils.createTableIfNotExists(connectionSource(), type);
        } catch (SQLException e) {
            throw fail(e);
        } catch (IllegalArgumentException e) {
            android.util.Log.w("DbRepository", "no table for " + type.getSimpleName() + ": " + e.getMessage());
            untabled.add(type);
        }
    }

    private final java.util.Set<Class<?>> untabled = new java.util.HashSet<>();

    /** Removes every row of the table (a model with no table has none). */
    public <T> void clearTable(Class<T> type) {
        if (untabled.contains(type))
            return;
        try {
            TableUtils.clearTable(connectionSource(), type);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public <T> QueryBuilder<T, Integer> queryBuilder(Class<T> type) {
        return getDao(type).queryBuilder();
    }

    public <T> List<T> getAll(Class<T> type) {
        try {
            return getDao(type).queryForAll();
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public <T> List<T> query(Class<T> type, PreparedQuery<T> query) {
        try {
            return getDao(type).query(query);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public <T> T queryForFirst(Class<T> type, PreparedQuery<T> query) {
        try {
            return getDao(type).queryForFirst(query);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public <T> T queryForId(Class<T> type, Integer id) {
        try {
            return getDao(type).queryForId(id);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    /**
     * Rows of a raw SELECT, mapped onto the class by column name; a column the class has no field
     * for (e.g. a subquery's alias such as schemeID) is left out.
     */
    public <T> List<T> rawQuery(Class<T> type, String sql) {
        final Dao<T, Integer> dao = getDao(type);
        final TableInfo<T, Integer> table = dao.getTableInfo();
        try {
            return new ArrayList<>(dao.queryRaw(sql, new RawRowMapper<T>() {
                @Override
                public T mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    T row = dao.createObjectInstance();
                    for (int i = 0; i < columnNames.length && i < resultColumns.length; i++) {
                        if (table.hasColumnName(columnNames[i])) {
                            FieldType field = table.getFieldTypeByColumnName(columnNames[i]);
                            field.assignField(connectionSource(), row, field.convertStringToJavaField(resultColumns[i], i), false, null);
                        }
                    }
                    return row;
                }
            }).getResults());
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public <T> void create(Class<T> type, T item) {
        try {
            getDao(type).create(item);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public <T> void insertAll(Class<T> type, Collection<T> items) {
        try {
            getDao(type).create(items);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public <T> void update(Class<T> type, T item) {
        try {
            getDao(type).update(item);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public <T> void createOrUpdate(Class<T> type, T item) {
        try {
            getDao(type).createOrUpdate(item);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public <T> void saveOrUpdateAll(Class<T> type, Collection<T> items) {
        for (T item : items) {
            createOrUpdate(type, item);
        }
    }

    public <T> void delete(Class<T> type, T item) {
        try {
            getDao(type).delete(item);
        } catch (SQLException e) {
            throw fail(e);
        }
    }
}
