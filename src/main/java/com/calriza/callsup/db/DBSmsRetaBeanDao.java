/*
 * Maps DBSmsRetaBean to the DBSMS_RETA_BEAN table for greenDAO's AbstractDao, keyed by a nullable
 * Long _id. bindValues writes a bean as seven statement parameters, and readEntity reads a cursor
 * row back, using the positions declared in Properties and createTable. Unlike the call-rate and
 * record tables, the key can be left unset: a null id is not bound, SQLite assigns one, and
 * updateKeyAfterInsert stores it in the bean.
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
 * DAO for table "DBSMS_RETA_BEAN".
 */
public class DBSmsRetaBeanDao extends AbstractDao<DBSmsRetaBean, Long> {

    public static final String TABLENAME = "DBSMS_RETA_BEAN";

    /**
     * Properties of entity DBSmsRetaBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is column n in createTable, parameter n+1 in bindValues and cursor offset+n in
         * readEntity, so these must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CountryCn = new Property(1, String.class, "countryCn", false, "COUNTRY_CN");
        public final static Property CountryEn = new Property(2, String.class, "countryEn", false, "COUNTRY_EN");
        public final static Property Prefix = new Property(3, String.class, "prefix", false, "PREFIX");
        public final static Property Iso = new Property(4, String.class, "iso", false, "ISO");
        public final static Property Rate = new Property(5, String.class, "rate", false, "RATE");
        public final static Property Letters = new Property(6, String.class, "letters", false, "LETTERS");
    }


    public DBSmsRetaBeanDao(DaoConfig config) {
        super(config);
    }

    public DBSmsRetaBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so a repeat call then does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no NOT NULL here. As INTEGER PRIMARY KEY, it takes a fresh rowid when inserted
        // as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBSMS_RETA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COUNTRY_CN\" TEXT," + // 1: countryCn
                "\"COUNTRY_EN\" TEXT," + // 2: countryEn
                "\"PREFIX\" TEXT," + // 3: prefix
                "\"ISO\" TEXT," + // 4: iso
                "\"RATE\" TEXT," + // 5: rate
                "\"LETTERS\" TEXT);"); // 6: letters
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBSMS_RETA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBSmsRetaBean entity) {
        // Clearing leaves every skipped slot NULL. Without it, a reused statement would carry over
        // the previous bean's id or text.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the key. For example, when 5 is the
        // largest id, inserting a bean with id null gives 6.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String countryCn = entity.getCountryCn();
        if (countryCn != null) {
            stmt.bindString(2, countryCn);
        }
        String countryEn = entity.getCountryEn();
        if (countryEn != null) {
            stmt.bindString(3, countryEn);
        }
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(4, prefix);
        }
        String iso = entity.getIso();
        if (iso != null) {
            stmt.bindString(5, iso);
        }
        String rate = entity.getRate();
        if (rate != null) {
            stmt.bindString(6, rate);
        }
        String letters = entity.getLetters();
        if (letters != null) {
            stmt.bindString(7, letters);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBSmsRetaBean entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String countryCn = entity.getCountryCn();
        if (countryCn != null) {
            stmt.bindString(2, countryCn);
        }
        String countryEn = entity.getCountryEn();
        if (countryEn != null) {
            stmt.bindString(3, countryEn);
        }
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(4, prefix);
        }
        String iso = entity.getIso();
        if (iso != null) {
            stmt.bindString(5, iso);
        }
        String rate = entity.getRate();
        if (rate != null) {
            stmt.bindString(6, rate);
        }
        String letters = entity.getLetters();
        if (letters != null) {
            stmt.bindString(7, letters);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read as a boxed value, with isNull mapping a NULL column to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBSmsRetaBean readEntity(Cursor cursor, int offset) {
        // Every column, the key included, goes through isNull, so NULL columns become null fields.
        DBSmsRetaBean entity = new DBSmsRetaBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBSmsRetaBean entity, int offset) {
        // Refills an existing bean in place, with the same offsets and null handling as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCountryCn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountryEn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrefix(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIso(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLetters(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBSmsRetaBean entity, long rowId) {
        // Stores the rowid SQLite reports into the bean, so in the case above a null id becomes 6.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBSmsRetaBean entity) {
        // A null bean gives a null key, and so does a bean whose id is null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBSmsRetaBean entity) {
        // True once an id is set or assigned on insert, false while it is null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
