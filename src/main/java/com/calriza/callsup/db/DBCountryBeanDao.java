/*
 * greenDAO mapping between DBCountryBean and the DBCOUNTRY_BEAN table, laid out like
 * DBContactBeanDao but with a nullable Long key. An insert of a bean whose id is null leaves _id
 * unbound, SQLite assigns a row id, and updateKeyAfterInsert puts it on the bean; hasKey reports
 * whether an id is set. Every column, key included, is read back as null when the cell is NULL.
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
 * DAO for table "DBCOUNTRY_BEAN".
 */
public class DBCountryBeanDao extends AbstractDao<DBCountryBean, Long> {

    public static final String TABLENAME = "DBCOUNTRY_BEAN";

    /**
     * Properties of entity DBCountryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Long.class, not long, marks the key as nullable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Iso = new Property(1, String.class, "iso", false, "ISO");
        public final static Property CountryCode = new Property(2, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property Country_us = new Property(3, String.class, "country_us", false, "COUNTRY_US");
        public final static Property Letters = new Property(4, String.class, "letters", false, "LETTERS");
    }


    public DBCountryBeanDao(DaoConfig config) {
        super(config);
    }

    public DBCountryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No NOT NULL on _id: a NULL id on insert makes SQLite pick the row id, usually one above
        // the largest in use, e.g. 246 after 245.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCOUNTRY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ISO\" TEXT," + // 1: iso
                "\"COUNTRY_CODE\" TEXT," + // 2: countryCode
                "\"COUNTRY_US\" TEXT," + // 3: country_us
                "\"LETTERS\" TEXT);"); // 4: letters
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCOUNTRY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCountryBean entity) {
        // Clearing first means every null field, id included, goes in as NULL instead of a value
        // left from the previous bind.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String iso = entity.getIso();
        if (iso != null) {
            stmt.bindString(2, iso);
        }
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(3, countryCode);
        }
        String country_us = entity.getCountry_us();
        if (country_us != null) {
            stmt.bindString(4, country_us);
        }
        String letters = entity.getLetters();
        if (letters != null) {
            stmt.bindString(5, letters);
        }
    }

    /**
     * Same bindings as above, for the Android SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCountryBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String iso = entity.getIso();
        if (iso != null) {
            stmt.bindString(2, iso);
        }
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(3, countryCode);
        }
        String country_us = entity.getCountry_us();
        if (country_us != null) {
            stmt.bindString(4, country_us);
        }
        String letters = entity.getLetters();
        if (letters != null) {
            stmt.bindString(5, letters);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null-checked to match the nullable Long key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBCountryBean readEntity(Cursor cursor, int offset) {
        // Reads the five columns from offset in declaration order; a NULL cell becomes a null
        // field.
        DBCountryBean entity = new DBCountryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBCountryBean entity, int offset) {
        // Refreshes an existing bean in place from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIso(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountryCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCountry_us(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLetters(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBCountryBean entity, long rowId) {
        // Stores the row id SQLite assigned, so the bean can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBCountryBean entity) {
        // Null for a null bean or for a bean whose id is still null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBCountryBean entity) {
        // Unlike DBContactBeanDao, presence can be asked: true once an id is set, by hand or by
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows updates of beans already stored.
        return true;
    }

}
