/*
 * Maps DBNumFunctionBean to the DBNUM_FUNCTION_BEAN SQLite table, supplying the hooks greenDAO's
 * AbstractDao calls to insert, update, load and refresh rows. Properties, the createTable column
 * list, the bind indices and the cursor offsets all follow one order, id through hide: property n
 * is bound at index n+1 and read at offset+n. A column change must touch all of them, together
 * with the bean constructor. The key is the bean's primitive long id, which an insert writes back
 * into the bean.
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
 * DAO for table "DBNUM_FUNCTION_BEAN".
 */
public class DBNumFunctionBeanDao extends AbstractDao<DBNumFunctionBean, Long> {

    public static final String TABLENAME = "DBNUM_FUNCTION_BEAN";

    /**
     * Properties of entity DBNumFunctionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true argument marks id as the primary key; its column is named _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DisNumber = new Property(1, String.class, "disNumber", false, "DIS_NUMBER");
        public final static Property RealNumber = new Property(2, String.class, "realNumber", false, "REAL_NUMBER");
        public final static Property Black = new Property(3, boolean.class, "black", false, "BLACK");
        public final static Property Mute = new Property(4, boolean.class, "mute", false, "MUTE");
        public final static Property Top = new Property(5, boolean.class, "top", false, "TOP");
        public final static Property Hide = new Property(6, boolean.class, "hide", false, "HIDE");
    }


    public DBNumFunctionBeanDao(DaoConfig config) {
        super(config);
    }

    public DBNumFunctionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table instead of failing,
        // which also means it never alters that table's columns.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBNUM_FUNCTION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DIS_NUMBER\" TEXT," + // 1: disNumber
                "\"REAL_NUMBER\" TEXT," + // 2: realNumber
                "\"BLACK\" INTEGER NOT NULL ," + // 3: black
                "\"MUTE\" INTEGER NOT NULL ," + // 4: mute
                "\"TOP\" INTEGER NOT NULL ," + // 5: top
                "\"HIDE\" INTEGER NOT NULL );"); // 6: hide
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBNUM_FUNCTION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBNumFunctionBean entity) {
        // A statement may be reused across entities, so the bindings are cleared first. A null
        // string is skipped rather than bound, and only this clear makes its slot SQL NULL instead
        // of the previous entity's value.
        stmt.clearBindings();
        // id is always bound, so the row key is whatever the bean holds, 0 if it was never set.
        // SQLite picks its own key for an INTEGER PRIMARY KEY only when the bound value is NULL.
        stmt.bindLong(1, entity.getId());
        String disNumber = entity.getDisNumber();
        if (disNumber != null) {
            stmt.bindString(2, disNumber);
        }
        String realNumber = entity.getRealNumber();
        if (realNumber != null) {
            stmt.bindString(3, realNumber);
        }
        // Flags become 1 or 0, matching the NOT NULL INTEGER columns.
        stmt.bindLong(4, entity.getBlack() ? 1L: 0L);
        stmt.bindLong(5, entity.getMute() ? 1L: 0L);
        stmt.bindLong(6, entity.getTop() ? 1L: 0L);
        stmt.bindLong(7, entity.getHide() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBNumFunctionBean entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; a
        // change to one must be copied to the other.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String disNumber = entity.getDisNumber();
        if (disNumber != null) {
            stmt.bindString(2, disNumber);
        }
        String realNumber = entity.getRealNumber();
        if (realNumber != null) {
            stmt.bindString(3, realNumber);
        }
        stmt.bindLong(4, entity.getBlack() ? 1L: 0L);
        stmt.bindLong(5, entity.getMute() ? 1L: 0L);
        stmt.bindLong(6, entity.getTop() ? 1L: 0L);
        stmt.bindLong(7, entity.getHide() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key is the first of them.
        return cursor.getLong(offset + 0);
    }

    @Override
    public DBNumFunctionBean readEntity(Cursor cursor, int offset) {
        // SQL NULL text becomes a null field, and flags are read as shorts where any nonzero value
        // counts as true. Example: with offset 0, a row whose column 3 holds 1 yields black true.
        DBNumFunctionBean entity = new DBNumFunctionBean( //
            cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.getShort(offset + 3) != 0,
            cursor.getShort(offset + 4) != 0,
            cursor.getShort(offset + 5) != 0,
            cursor.getShort(offset + 6) != 0
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBNumFunctionBean entity, int offset) {
        // Refreshes an existing bean in place from the same columns, overwriting every field.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDisNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRealNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBlack(cursor.getShort(offset + 3) != 0);
        entity.setMute(cursor.getShort(offset + 4) != 0);
        entity.setTop(cursor.getShort(offset + 5) != 0);
        entity.setHide(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DBNumFunctionBean entity, long rowId) {
        // Copies the row id returned by the insert into the bean and returns it as the key.
        // Example: an insert yielding row 12 leaves getId() at 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBNumFunctionBean entity) {
        // A null entity has no key; any other entity yields its id boxed, which is never null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBNumFunctionBean entity) {
        // Every call throws; with a primitive long id there is no absent key to test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
