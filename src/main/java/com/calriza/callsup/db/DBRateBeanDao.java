/*
 * Maps DBRateBean to the DBRATE_BEAN table for greenDAO's AbstractDao, keyed by the long _id
 * column. The Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes and the
 * cursor offsets all refer to the same positions. bindValues writes a bean as statement
 * parameters, and readEntity turns a cursor row back into a bean. createTable and dropTable are
 * static raw-SQL helpers, so they can run before any DAO instance exists.
 */
package com.calriza.callsup.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DBRATE_BEAN".
 */
public class DBRateBeanDao extends AbstractDao<DBRateBean, Long> {

    public static final String TABLENAME = "DBRATE_BEAN";

    /**
     * Properties of entity DBRateBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n here is column n in createTable, parameter n+1 in bindValues and cursor
         * offset+n in readEntity, so adding or moving a column means changing all four in step.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Group_id = new Property(1, int.class, "group_id", false, "GROUP_ID");
        public final static Property Iso = new Property(2, String.class, "iso", false, "ISO");
        public final static Property Point = new Property(3, String.class, "point", false, "POINT");
        public final static Property Prefix = new Property(4, String.class, "prefix", false, "PREFIX");
        public final static Property Named_route_name = new Property(5, String.class, "named_route_name", false, "NAMED_ROUTE_NAME");
    }


    public DBRateBeanDao(DaoConfig config) {
        super(config);
    }

    public DBRateBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBRATE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 1: group_id
                "\"ISO\" TEXT," + // 2: iso
                "\"POINT\" TEXT," + // 3: point
                "\"PREFIX\" TEXT," + // 4: prefix
                "\"NAMED_ROUTE_NAME\" TEXT);"); // 5: named_route_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBRATE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBRateBean entity) {
        // Clearing matters because null strings are skipped below. A cleared slot stays NULL,
        // while a reused statement would otherwise keep the previous bean's value in that slot.
        stmt.clearBindings();
        // The id is always bound, so inserts store the bean's own id (0 for an unset bean) rather
        // than letting SQLite choose one.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGroup_id());
        String iso = entity.getIso();
        if (iso != null) {
            stmt.bindString(3, iso);
        }
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(4, point);
        }
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(5, prefix);
        }
        String named_route_name = entity.getNamed_route_name();
        if (named_route_name != null) {
            stmt.bindString(6, named_route_name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBRateBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGroup_id());
        String iso = entity.getIso();
        if (iso != null) {
            stmt.bindString(3, iso);
        }
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(4, point);
        }
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(5, prefix);
        }
        String named_route_name = entity.getNamed_route_name();
        if (named_route_name != null) {
            stmt.bindString(6, named_route_name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is NOT NULL, so no null check is made before getLong.
        return cursor.getLong(offset + 0);
    }

    @Override
    public DBRateBean readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull and come back as null when the column is NULL. id
        // and group_id are NOT NULL and are read directly.
        DBRateBean entity = new DBRateBean( //
            cursor.getLong(offset + 0),
            cursor.getInt(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBRateBean entity, int offset) {
        // Refills an existing bean in place, using the same column order as the constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setGroup_id(cursor.getInt(offset + 1));
        entity.setIso(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPoint(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrefix(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNamed_route_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBRateBean entity, long rowId) {
        // Writes the rowid SQLite reports back into the bean. Because _id is INTEGER PRIMARY KEY,
        // that rowid equals the id that was bound.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBRateBean entity) {
        // A null bean gives a null key. Otherwise the primitive id is boxed, so a bean never saved
        // still yields 0.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBRateBean entity) {
        // A primitive id cannot be absent, so this check is not offered, and every call ends in
        // the exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
