/*
 * Maps DBStateBean objects to rows of the state table and back for greenDAO's AbstractDao. Writes
 * go through bindValues, which fills statement parameters 1 to 5 in column order. Reads go through
 * readEntity, which takes cursor columns from a given offset in the same order. readKey, getKey
 * and updateKeyAfterInsert keep the Long row id in step between bean and table, and the static
 * createTable and dropTable are called from DaoMaster.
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
 * DAO for table "DBSTATE_BEAN".
 */
public class DBStateBeanDao extends AbstractDao<DBStateBean, Long> {

    public static final String TABLENAME = "DBSTATE_BEAN";

    /**
     * Properties of entity DBStateBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each Property equals its column position, which is the offset added in
         * readEntity and one less than the bind index in bindValues; reordering one without the
         * other misreads columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Iso = new Property(1, String.class, "iso", false, "ISO");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Letters = new Property(3, String.class, "letters", false, "LETTERS");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
    }


    public DBStateBeanDao(DaoConfig config) {
        super(config);
    }

    public DBStateBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS and does nothing on
        // an existing table; with false it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBSTATE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ISO\" TEXT," + // 1: iso
                "\"CODE\" TEXT," + // 2: code
                "\"LETTERS\" TEXT," + // 3: letters
                "\"NAME\" TEXT);"); // 4: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBSTATE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBStateBean entity) {
        // Compiled statements are reused, so old values must be cleared; a field left null is then
        // never bound and goes in as SQL NULL rather than as the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the INTEGER PRIMARY KEY column takes a fresh row
        // id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String iso = entity.getIso();
        if (iso != null) {
            stmt.bindString(2, iso);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
        String letters = entity.getLetters();
        if (letters != null) {
            stmt.bindString(4, letters);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBStateBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String iso = entity.getIso();
        if (iso != null) {
            stmt.bindString(2, iso);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
        String letters = entity.getLetters();
        if (letters != null) {
            stmt.bindString(4, letters);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start part way through a wider cursor; the key is the
        // first of them, and a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBStateBean readEntity(Cursor cursor, int offset) {
        DBStateBean entity = new DBStateBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBStateBean entity, int offset) {
        // Fills an existing bean in place, reading the same column order as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIso(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLetters(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBStateBean entity, long rowId) {
        // Copies the row id SQLite returned into the bean, so a bean inserted with a null id
        // carries its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBStateBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBStateBean entity) {
        // True only when id is set; a bean with a null id has no key to update or delete by.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
