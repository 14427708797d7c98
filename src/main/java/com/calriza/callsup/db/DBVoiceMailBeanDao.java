/*
 * Maps DBVoiceMailBean objects to rows of the voicemail table for greenDAO's AbstractDao.
 * bindValues writes the sixteen fields into statement parameters 1 to 16 in column order,
 * converting the two booleans to 1 or 0. readEntity reads them back from a cursor starting at an
 * offset, turning NULL text into null and nonzero flags into true. The key is the bean's primitive
 * id, which is always bound, so inserts write the id the bean already holds rather than leaving
 * SQLite to choose one. The static createTable and dropTable are driven by DaoMaster.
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
 * DAO for table "DBVOICE_MAIL_BEAN".
 */
public class DBVoiceMailBeanDao extends AbstractDao<DBVoiceMailBean, Long> {

    /**
     * The same quoted name that the CREATE and DROP statements below use.
     */
    public static final String TABLENAME = "DBVOICE_MAIL_BEAN";

    /**
     * Properties of entity DBVoiceMailBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A primitive long key: the column is declared NOT NULL, readKey skips the null check, and
         * hasKey cannot answer.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property RoomId = new Property(2, String.class, "roomId", false, "ROOM_ID");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property GmtModified = new Property(4, String.class, "gmtModified", false, "GMT_MODIFIED");
        public final static Property PhoneNumber = new Property(5, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Callee = new Property(6, String.class, "callee", false, "CALLEE");
        public final static Property Prefix = new Property(7, String.class, "prefix", false, "PREFIX");
        public final static Property Code = new Property(8, String.class, "code", false, "CODE");
        public final static Property RealNumber = new Property(9, String.class, "realNumber", false, "REAL_NUMBER");
        public final static Property Sip = new Property(10, String.class, "sip", false, "SIP");
        public final static Property GmtCreate = new Property(11, String.class, "gmtCreate", false, "GMT_CREATE");
        /**
         * Declared boolean here but held in an INTEGER column; the conversion is done by hand in
         * bindValues and readEntity.
         */
        public final static Property ReadStatus = new Property(12, boolean.class, "readStatus", false, "READ_STATUS");
        public final static Property GenFileStatus = new Property(13, boolean.class, "genFileStatus", false, "GEN_FILE_STATUS");
        public final static Property CallTime = new Property(14, String.class, "callTime", false, "CALL_TIME");
        public final static Property LocalPath = new Property(15, String.class, "localPath", false, "LOCAL_PATH");
    }


    public DBVoiceMailBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form used by DaoSession, with a config already cloned and scoped for that
     * session.
     */
    public DBVoiceMailBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched; with false creation fails if
        // the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL appears only on the four columns backed by primitives; every TEXT column
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBVOICE_MAIL_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"ROOM_ID\" TEXT," + // 2: roomId
                "\"PATH\" TEXT," + // 3: path
                "\"GMT_MODIFIED\" TEXT," + // 4: gmtModified
                "\"PHONE_NUMBER\" TEXT," + // 5: phoneNumber
                "\"CALLEE\" TEXT," + // 6: callee
                "\"PREFIX\" TEXT," + // 7: prefix
                "\"CODE\" TEXT," + // 8: code
                "\"REAL_NUMBER\" TEXT," + // 9: realNumber
                "\"SIP\" TEXT," + // 10: sip
                "\"GMT_CREATE\" TEXT," + // 11: gmtCreate
                "\"READ_STATUS\" INTEGER NOT NULL ," + // 12: readStatus
                "\"GEN_FILE_STATUS\" INTEGER NOT NULL ," + // 13: genFileStatus
                "\"CALL_TIME\" TEXT," + // 14: callTime
                "\"LOCAL_PATH\" TEXT);"); // 15: localPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBVOICE_MAIL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBVoiceMailBean entity) {
        // Clearing first matters because only non-null strings are bound below; without it a
        // reused statement would keep the previous voicemail's text in any parameter skipped here.
        stmt.clearBindings();
        // id and userId are bound unconditionally, as primitives have no null case; an id of 0 is
        // written as 0.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserId());
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        String gmtModified = entity.getGmtModified();
        if (gmtModified != null) {
            stmt.bindString(5, gmtModified);
        }
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(6, phoneNumber);
        }
        String callee = entity.getCallee();
        if (callee != null) {
            stmt.bindString(7, callee);
        }
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(8, prefix);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(9, code);
        }
        String realNumber = entity.getRealNumber();
        if (realNumber != null) {
            stmt.bindString(10, realNumber);
        }
        String sip = entity.getSip();
        if (sip != null) {
            stmt.bindString(11, sip);
        }
        String gmtCreate = entity.getGmtCreate();
        if (gmtCreate != null) {
            stmt.bindString(12, gmtCreate);
        }
        // true is stored as 1 and false as 0; readEntity treats any nonzero value as true, so a
        // stored 2 also reads back as true.
        stmt.bindLong(13, entity.getReadStatus() ? 1L: 0L);
        stmt.bindLong(14, entity.getGenFileStatus() ? 1L: 0L);
        String callTime = entity.getCallTime();
        if (callTime != null) {
            stmt.bindString(15, callTime);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            // LOCAL_PATH is the last parameter, 16, matching the sixteen columns created above.
            stmt.bindString(16, localPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBVoiceMailBean entity) {
        // Same bindings as above, for the platform SQLiteStatement; the two methods must stay
        // identical or rows will differ depending on which statement type greenDAO uses.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserId());
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        String gmtModified = entity.getGmtModified();
        if (gmtModified != null) {
            stmt.bindString(5, gmtModified);
        }
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(6, phoneNumber);
        }
        String callee = entity.getCallee();
        if (callee != null) {
            stmt.bindString(7, callee);
        }
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(8, prefix);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(9, code);
        }
        String realNumber = entity.getRealNumber();
        if (realNumber != null) {
            stmt.bindString(10, realNumber);
        }
        String sip = entity.getSip();
        if (sip != null) {
            stmt.bindString(11, sip);
        }
        String gmtCreate = entity.getGmtCreate();
        if (gmtCreate != null) {
            stmt.bindString(12, gmtCreate);
        }
        stmt.bindLong(13, entity.getReadStatus() ? 1L: 0L);
        stmt.bindLong(14, entity.getGenFileStatus() ? 1L: 0L);
        String callTime = entity.getCallTime();
        if (callTime != null) {
            stmt.bindString(15, callTime);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(16, localPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check: the key column is NOT NULL, so getLong is read directly.
        return cursor.getLong(offset + 0);
    }

    @Override
    public DBVoiceMailBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which is column order, each read at offset
        // plus its column index; with offset 0, callTime comes from column 14, and the flag
        // columns 12 and 13 become true for any nonzero short.
        DBVoiceMailBean entity = new DBVoiceMailBean( //
            cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.getShort(offset + 12) != 0,
            cursor.getShort(offset + 13) != 0,
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBVoiceMailBean entity, int offset) {
        // Refills an existing bean in place using the same columns and conversions as the
        // constructor path, so the two must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setRoomId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGmtModified(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhoneNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCallee(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPrefix(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRealNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSip(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGmtCreate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Flag columns are NOT NULL, so no isNull check is made before getShort.
        entity.setReadStatus(cursor.getShort(offset + 12) != 0);
        entity.setGenFileStatus(cursor.getShort(offset + 13) != 0);
        entity.setCallTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLocalPath(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBVoiceMailBean entity, long rowId) {
        // Sets the bean's id to the row id SQLite reports; since the id was bound on insert, this
        // is the value the bean already held.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBVoiceMailBean entity) {
        // Boxes the primitive id, so a non-null entity always yields a non-null key, 0 if the id
        // was never set.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBVoiceMailBean entity) {
        // Always throws: a primitive key cannot be absent, so whether the entity has a key cannot
        // be answered here; code working with voicemails must choose insert or update itself
        // rather than rely on this check.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
