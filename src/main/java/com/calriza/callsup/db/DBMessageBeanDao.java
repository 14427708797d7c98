/*
 * greenDAO data-access object that maps DBMessageBean to the DBMESSAGE_BEAN SQLite table, keyed by
 * a Long taken from the bean's id. The Properties ordinals, the column order in createTable, the
 * bind indexes (ordinal plus one) and the cursor offsets in readEntity all describe the same
 * 16-column layout, so a column added or moved has to be changed in all of them together. Writes
 * go through bindValues and reads through readEntity, and after an insert updateKeyAfterInsert
 * copies SQLite's row id back into the bean. DBHelper gets this DAO from the session for its
 * message insert, delete and update helpers.
 */
package com.calriza.callsup.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBMessageBeanDao extends AbstractDao<DBMessageBean, Long> {

    /**
     * Table name; the createTable and dropTable statements spell the same name out literally.
     */
    public static final String TABLENAME = "DBMESSAGE_BEAN";

    /**
     * Properties of entity DBMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property's ordinal is the column's position in the row; for example, SendDate at
         * ordinal 12 is read from cursor offset+12 and bound at statement index 13. Only Id is
         * flagged as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property MNum = new Property(2, String.class, "mNum", false, "M_NUM");
        public final static Property HDisNum = new Property(3, String.class, "hDisNum", false, "H_DIS_NUM");
        public final static Property HNum = new Property(4, String.class, "hNum", false, "H_NUM");
        public final static Property HCode = new Property(5, String.class, "hCode", false, "H_CODE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property Read = new Property(7, boolean.class, "read", false, "READ");
        public final static Property Mine = new Property(8, boolean.class, "mine", false, "MINE");
        public final static Property MsgType = new Property(9, String.class, "msgType", false, "MSG_TYPE");
        public final static Property NetPath = new Property(10, String.class, "netPath", false, "NET_PATH");
        public final static Property LocalPath = new Property(11, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property SendDate = new Property(12, Date.class, "sendDate", false, "SEND_DATE");
        public final static Property ReceiveDate = new Property(13, Date.class, "receiveDate", false, "RECEIVE_DATE");
        public final static Property UserSip = new Property(14, String.class, "userSip", false, "USER_SIP");
        public final static Property MessageId = new Property(15, long.class, "messageId", false, "MESSAGE_ID");
    }


    public DBMessageBeanDao(DaoConfig config) {
        super(config);
    }

    public DBMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing table does nothing instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields (id, status, read, mine, messageId) get NOT NULL columns, the booleans
        // are stored as INTEGER 0 or 1, and both dates as INTEGER milliseconds since the epoch;
        // every other field is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"DBMESSAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"M_NUM\" TEXT," + // 2: mNum
                "\"H_DIS_NUM\" TEXT," + // 3: hDisNum
                "\"H_NUM\" TEXT," + // 4: hNum
                "\"H_CODE\" TEXT," + // 5: hCode
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"READ\" INTEGER NOT NULL ," + // 7: read
                "\"MINE\" INTEGER NOT NULL ," + // 8: mine
                "\"MSG_TYPE\" TEXT," + // 9: msgType
                "\"NET_PATH\" TEXT," + // 10: netPath
                "\"LOCAL_PATH\" TEXT," + // 11: localPath
                "\"SEND_DATE\" INTEGER," + // 12: sendDate
                "\"RECEIVE_DATE\" INTEGER," + // 13: receiveDate
                "\"USER_SIP\" TEXT," + // 14: userSip
                "\"MESSAGE_ID\" INTEGER NOT NULL );"); // 15: messageId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added, so dropping a table that does not exist is not
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBMESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBMessageBean entity) {
        // Clearing first leaves every parameter unset, so a field skipped below for being null is
        // written as SQL NULL rather than keeping a value bound for an earlier entity on a reused
        // statement.
        stmt.clearBindings();
        // Bind indexes are 1-based, one more than the matching Property ordinal; the primitive id
        // is always bound.
        stmt.bindLong(1, entity.getId());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        String mNum = entity.getMNum();
        if (mNum != null) {
            stmt.bindString(3, mNum);
        }

        String hDisNum = entity.getHDisNum();
        if (hDisNum != null) {
            stmt.bindString(4, hDisNum);
        }

        String hNum = entity.getHNum();
        if (hNum != null) {
            stmt.bindString(5, hNum);
        }

        String hCode = entity.getHCode();
        if (hCode != null) {
            stmt.bindString(6, hCode);
        }
        stmt.bindLong(7, entity.getStatus());
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(8, entity.getRead() ? 1L : 0L);
        stmt.bindLong(9, entity.getMine() ? 1L : 0L);

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(10, msgType);
        }

        String netPath = entity.getNetPath();
        if (netPath != null) {
            stmt.bindString(11, netPath);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(12, localPath);
        }

        Date sendDate = entity.getSendDate();
        if (sendDate != null) {
            // Dates are stored as getTime() milliseconds; a date of 1500 ms is written as 1500 and
            // readEntity rebuilds it with new Date(1500).
            stmt.bindLong(13, sendDate.getTime());
        }

        Date receiveDate = entity.getReceiveDate();
        if (receiveDate != null) {
            stmt.bindLong(14, receiveDate.getTime());
        }

        String userSip = entity.getUserSip();
        if (userSip != null) {
            stmt.bindString(15, userSip);
        }
        // messageId is primitive and is bound unconditionally, which matches its NOT NULL column.
        stmt.bindLong(16, entity.getMessageId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBMessageBean entity) {
        // Same binding as the DatabaseStatement overload but applied to the platform
        // SQLiteStatement; the two methods have to stay identical column by column.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        String mNum = entity.getMNum();
        if (mNum != null) {
            stmt.bindString(3, mNum);
        }

        String hDisNum = entity.getHDisNum();
        if (hDisNum != null) {
            stmt.bindString(4, hDisNum);
        }

        String hNum = entity.getHNum();
        if (hNum != null) {
            stmt.bindString(5, hNum);
        }

        String hCode = entity.getHCode();
        if (hCode != null) {
            stmt.bindString(6, hCode);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getRead() ? 1L : 0L);
        stmt.bindLong(9, entity.getMine() ? 1L : 0L);

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(10, msgType);
        }

        String netPath = entity.getNetPath();
        if (netPath != null) {
            stmt.bindString(11, netPath);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(12, localPath);
        }

        Date sendDate = entity.getSendDate();
        if (sendDate != null) {
            stmt.bindLong(13, sendDate.getTime());
        }

        Date receiveDate = entity.getReceiveDate();
        if (receiveDate != null) {
            stmt.bindLong(14, receiveDate.getTime());
        }

        String userSip = entity.getUserSip();
        if (userSip != null) {
            stmt.bindString(15, userSip);
        }
        stmt.bindLong(16, entity.getMessageId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column, which is the first column of this entity's part of the
        // cursor.
        return cursor.getLong(offset + 0);
    }

    @Override
    public DBMessageBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the mapping still works
        // when its columns do not start at 0. NULL TEXT and date columns become null, while NOT
        // NULL columns are read directly.
        DBMessageBean entity = new DBMessageBean( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mNum
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hDisNum
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hNum
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // hCode
                cursor.getInt(offset + 6), // status
                cursor.getShort(offset + 7) != 0, // read
                cursor.getShort(offset + 8) != 0, // mine
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // msgType
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // netPath
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // localPath
                cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // sendDate
                cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // receiveDate
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // userSip
                cursor.getLong(offset + 15) // messageId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBMessageBean entity, int offset) {
        // Refills an existing bean in place with the same column-to-field mapping as the
        // constructor path, overwriting every field, including userSip and messageId.
        entity.setId(cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMNum(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHDisNum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHNum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setRead(cursor.getShort(offset + 7) != 0);
        entity.setMine(cursor.getShort(offset + 8) != 0);
        entity.setMsgType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNetPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocalPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSendDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setReceiveDate(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setUserSip(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMessageId(cursor.getLong(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBMessageBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row id is the _id value, so it is written
        // into the bean and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBMessageBean entity) {
        // The id is boxed into a Long; a null key comes back only for a null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBMessageBean entity) {
        // Any call asking whether a message has a key throws this exception; the primitive id
        // always holds some value, even when it is 0.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that loaded message entities may be changed and written
        // back.
        return true;
    }

}
