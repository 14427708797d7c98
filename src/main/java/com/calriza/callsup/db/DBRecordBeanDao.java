/*
 * Maps DBRecordBean to the DBRECORD_BEAN table for greenDAO's AbstractDao, keyed by the long _id
 * column. bindValues turns a bean into 14 statement parameters, and readEntity turns a cursor row
 * back into a bean; both rely on the column positions declared in Properties and createTable. Text
 * fields may be null and become NULL columns. The long, int and boolean fields are NOT NULL, with
 * booleans kept as 0 or 1. createTable and dropTable are static and run raw SQL, so they can be
 * used before any DAO instance exists.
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
 * DAO for table "DBRECORD_BEAN".
 */
public class DBRecordBeanDao extends AbstractDao<DBRecordBean, Long> {

    public static final String TABLENAME = "DBRECORD_BEAN";

    /**
     * Properties of entity DBRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal n is column n in createTable, parameter n+1 in bindValues and cursor
         * offset+n in readEntity, so a new field must be added to all four at the same position.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Number = new Property(1, String.class, "number", false, "NUMBER");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property DisplayNumber = new Property(3, String.class, "displayNumber", false, "DISPLAY_NUMBER");
        public final static Property MyNumber = new Property(4, String.class, "myNumber", false, "MY_NUMBER");
        /**
         * Declared boolean but stored in an INTEGER column, the same as Read and Connect.
         */
        public final static Property Callout = new Property(5, boolean.class, "callout", false, "CALLOUT");
        public final static Property CallTiming = new Property(6, long.class, "callTiming", false, "CALL_TIMING");
        public final static Property EndTiming = new Property(7, long.class, "endTiming", false, "END_TIMING");
        public final static Property RoomId = new Property(8, String.class, "roomId", false, "ROOM_ID");
        public final static Property CallDate = new Property(9, String.class, "callDate", false, "CALL_DATE");
        public final static Property CallStatus = new Property(10, int.class, "callStatus", false, "CALL_STATUS");
        public final static Property Read = new Property(11, boolean.class, "read", false, "READ");
        public final static Property Connect = new Property(12, boolean.class, "connect", false, "CONNECT");
        public final static Property UserSip = new Property(13, String.class, "userSip", false, "USER_SIP");
    }


    public DBRecordBeanDao(DaoConfig config) {
        super(config);
    }

    public DBRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS when asked, so a repeat call on an existing table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBRECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NUMBER\" TEXT," + // 1: number
                "\"CODE\" TEXT," + // 2: code
                "\"DISPLAY_NUMBER\" TEXT," + // 3: displayNumber
                "\"MY_NUMBER\" TEXT," + // 4: myNumber
                "\"CALLOUT\" INTEGER NOT NULL ," + // 5: callout
                "\"CALL_TIMING\" INTEGER NOT NULL ," + // 6: callTiming
                "\"END_TIMING\" INTEGER NOT NULL ," + // 7: endTiming
                "\"ROOM_ID\" TEXT," + // 8: roomId
                "\"CALL_DATE\" TEXT," + // 9: callDate
                "\"CALL_STATUS\" INTEGER NOT NULL ," + // 10: callStatus
                "\"READ\" INTEGER NOT NULL ," + // 11: read
                "\"CONNECT\" INTEGER NOT NULL ," + // 12: connect
                "\"USER_SIP\" TEXT);"); // 13: userSip
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing rather than raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBRECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBRecordBean entity) {
        // Clearing is needed because null strings are skipped: a cleared slot stays NULL, while a
        // reused statement would otherwise keep the previous bean's value. For example, a bean
        // with number null leaves parameter 2 NULL even if the last bean bound a number.
        stmt.clearBindings();
        // The id is always bound, so the row takes the bean's own id, and an unsaved bean inserts
        // _id 0.
        stmt.bindLong(1, entity.getId());
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
        String displayNumber = entity.getDisplayNumber();
        if (displayNumber != null) {
            stmt.bindString(4, displayNumber);
        }
        String myNumber = entity.getMyNumber();
        if (myNumber != null) {
            stmt.bindString(5, myNumber);
        }
        // Booleans become 1L or 0L; for example, callout true binds 1 into CALLOUT.
        stmt.bindLong(6, entity.getCallout() ? 1L: 0L);
        stmt.bindLong(7, entity.getCallTiming());
        stmt.bindLong(8, entity.getEndTiming());
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(9, roomId);
        }
        String callDate = entity.getCallDate();
        if (callDate != null) {
            stmt.bindString(10, callDate);
        }
        // The int status widens to a long and is stored as is.
        stmt.bindLong(11, entity.getCallStatus());
        stmt.bindLong(12, entity.getRead() ? 1L: 0L);
        stmt.bindLong(13, entity.getConnect() ? 1L: 0L);
        String userSip = entity.getUserSip();
        if (userSip != null) {
            stmt.bindString(14, userSip);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBRecordBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
        String displayNumber = entity.getDisplayNumber();
        if (displayNumber != null) {
            stmt.bindString(4, displayNumber);
        }
        String myNumber = entity.getMyNumber();
        if (myNumber != null) {
            stmt.bindString(5, myNumber);
        }
        stmt.bindLong(6, entity.getCallout() ? 1L: 0L);
        stmt.bindLong(7, entity.getCallTiming());
        stmt.bindLong(8, entity.getEndTiming());
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(9, roomId);
        }
        String callDate = entity.getCallDate();
        if (callDate != null) {
            stmt.bindString(10, callDate);
        }
        stmt.bindLong(11, entity.getCallStatus());
        stmt.bindLong(12, entity.getRead() ? 1L: 0L);
        stmt.bindLong(13, entity.getConnect() ? 1L: 0L);
        String userSip = entity.getUserSip();
        if (userSip != null) {
            stmt.bindString(14, userSip);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is NOT NULL, so getLong is used without a null check.
        return cursor.getLong(offset + 0);
    }

    @Override
    public DBRecordBean readEntity(Cursor cursor, int offset) {
        // Booleans come back as getShort(...) != 0, so a stored 1 (or any other non-zero value)
        // reads as true, and READ = 0 gives read false. Text columns go through isNull, so NULL
        // stays null.
        DBRecordBean entity = new DBRecordBean( //
            cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getShort(offset + 5) != 0,
            cursor.getLong(offset + 6),
            cursor.getLong(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.getInt(offset + 10),
            cursor.getShort(offset + 11) != 0,
            cursor.getShort(offset + 12) != 0,
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBRecordBean entity, int offset) {
        // Refills an existing bean in place, using the same offsets and conversions as the
        // constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMyNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCallout(cursor.getShort(offset + 5) != 0);
        entity.setCallTiming(cursor.getLong(offset + 6));
        entity.setEndTiming(cursor.getLong(offset + 7));
        entity.setRoomId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCallDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCallStatus(cursor.getInt(offset + 10));
        entity.setRead(cursor.getShort(offset + 11) != 0);
        entity.setConnect(cursor.getShort(offset + 12) != 0);
        entity.setUserSip(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBRecordBean entity, long rowId) {
        // Copies the rowid SQLite reports into the bean. Since _id is INTEGER PRIMARY KEY, it
        // equals the bound id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBRecordBean entity) {
        // A null bean gives a null key. Otherwise the primitive id is boxed, so an unsaved bean
        // yields 0, not null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBRecordBean entity) {
        // With a primitive id there is no absent key to detect, so every call ends in this
        // exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update rows matched by _id.
        return true;
    }

}
