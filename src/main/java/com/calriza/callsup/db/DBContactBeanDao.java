/*
 * greenDAO mapping between DBContactBean and the DBCONTACT_BEAN table. Properties fixes each
 * field's position, which is its cursor column and, plus one, its statement parameter. createTable
 * and dropTable issue the schema SQL, the two bindValues overloads write a bean into an insert or
 * update statement, readKey and the readEntity pair read a row back, and updateKeyAfterInsert
 * stores the new row id on the bean. The key is a primitive long, so every bean has one.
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
 * DAO for table "DBCONTACT_BEAN".
 */
public class DBContactBeanDao extends AbstractDao<DBContactBean, Long> {

    public static final String TABLENAME = "DBCONTACT_BEAN";

    /**
     * Properties of entity DBContactBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the position: column offset + n in a cursor, parameter n + 1 in a
         * statement.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property DisplayNumber = new Property(2, String.class, "displayNumber", false, "DISPLAY_NUMBER");
        public final static Property Number = new Property(3, String.class, "number", false, "NUMBER");
        public final static Property Code = new Property(4, String.class, "code", false, "CODE");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Letters = new Property(6, String.class, "letters", false, "LETTERS");
        public final static Property Favorite = new Property(7, boolean.class, "favorite", false, "FAVORITE");
    }


    public DBContactBeanDao(DaoConfig config) {
        super(config);
    }

    public DBContactBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is NOT NULL to match the primitive id; FAVORITE is NOT NULL because a boolean always
        // has a value.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCONTACT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DISPLAY_NUMBER\" TEXT," + // 2: displayNumber
                "\"NUMBER\" TEXT," + // 3: number
                "\"CODE\" TEXT," + // 4: code
                "\"AVATAR\" TEXT," + // 5: avatar
                "\"LETTERS\" TEXT," + // 6: letters
                "\"FAVORITE\" INTEGER NOT NULL );"); // 7: favorite
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCONTACT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBContactBean entity) {
        // Statements are reused between rows; clearing first means a null field goes in as NULL
        // instead of keeping the previous row's value.
        stmt.clearBindings();
        // The id is bound even when 0, since a primitive has no unset state.
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String displayNumber = entity.getDisplayNumber();
        if (displayNumber != null) {
            stmt.bindString(3, displayNumber);
        }
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(4, number);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
        String letters = entity.getLetters();
        if (letters != null) {
            stmt.bindString(7, letters);
        }
        // true is stored as 1, false as 0.
        stmt.bindLong(8, entity.getFavorite() ? 1L: 0L);
    }

    /**
     * Same bindings as above, for the Android SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBContactBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String displayNumber = entity.getDisplayNumber();
        if (displayNumber != null) {
            stmt.bindString(3, displayNumber);
        }
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(4, number);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
        String letters = entity.getLetters();
        if (letters != null) {
            stmt.bindString(7, letters);
        }
        stmt.bindLong(8, entity.getFavorite() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check: the _id column is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public DBContactBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start, so a row whose earlier columns belong to
        // another table can still be read; FAVORITE reads as true for any nonzero value.
        DBContactBean entity = new DBContactBean( //
            cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.getShort(offset + 7) != 0
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBContactBean entity, int offset) {
        // Overwrites every field of an existing bean from the row, keeping the same object.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLetters(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFavorite(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DBContactBean entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column is the row id itself, so the row id is written
        // back to the bean as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBContactBean entity) {
        // Boxes the id; only a null bean yields null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBContactBean entity) {
        // A primitive id is always present, so presence cannot be asked; any caller of hasKey gets
        // this exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows updates of beans already stored.
        return true;
    }

}
