/*
 * Maps DBOrderRecordBean to the DBORDER_RECORD_BEAN SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, the two bindValues overloads copy a bean into a
 * statement for insert or update, and the readEntity overloads build or refresh a bean from a
 * cursor row. Every step follows one column order, id through points, in which property n is bound
 * at index n+1 and read at cursor offset+n. After an insert, updateKeyAfterInsert stores the new
 * row id in the bean, and getKey then reports it.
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
 * DAO for table "DBORDER_RECORD_BEAN".
 */
public class DBOrderRecordBeanDao extends AbstractDao<DBOrderRecordBean, Long> {

    public static final String TABLENAME = "DBORDER_RECORD_BEAN";

    /**
     * Properties of entity DBOrderRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These ordinals are the column positions used everywhere else in the DAO; renumbering one
         * without the others shifts every later bind and read.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property OrderType = new Property(1, int.class, "orderType", false, "ORDER_TYPE");
        public final static Property OrderStatus = new Property(2, int.class, "orderStatus", false, "ORDER_STATUS");
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        public final static Property ProductId = new Property(4, String.class, "productId", false, "PRODUCT_ID");
        public final static Property PriceText = new Property(5, String.class, "priceText", false, "PRICE_TEXT");
        /**
         * Price is the only Double property and maps to a nullable REAL column.
         */
        public final static Property Price = new Property(6, Double.class, "price", false, "PRICE");
        public final static Property Currency = new Property(7, String.class, "currency", false, "CURRENCY");
        public final static Property PlanName = new Property(8, String.class, "planName", false, "PLAN_NAME");
        public final static Property Number = new Property(9, String.class, "number", false, "NUMBER");
        public final static Property Iso = new Property(10, String.class, "iso", false, "ISO");
        public final static Property UserSip = new Property(11, String.class, "userSip", false, "USER_SIP");
        public final static Property OrderNo = new Property(12, String.class, "orderNo", false, "ORDER_NO");
        public final static Property Token = new Property(13, String.class, "token", false, "TOKEN");
        public final static Property Environment = new Property(14, String.class, "environment", false, "ENVIRONMENT");
        public final static Property DetailsOrderId = new Property(15, String.class, "detailsOrderId", false, "DETAILS_ORDER_ID");
        /**
         * Points, last at ordinal 16, is bound at index 17 and read at offset+16.
         */
        public final static Property Points = new Property(16, int.class, "points", false, "POINTS");
    }


    public DBOrderRecordBeanDao(DaoConfig config) {
        super(config);
    }

    public DBOrderRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call do nothing when the table is already there, so a column
        // added to this statement will not appear in an existing database's table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The int columns are NOT NULL while the text and price columns accept NULL, mirroring
        // which bean fields are primitives and which are references.
        db.execSQL("CREATE TABLE " + constraint + "\"DBORDER_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ORDER_TYPE\" INTEGER NOT NULL ," + // 1: orderType
                "\"ORDER_STATUS\" INTEGER NOT NULL ," + // 2: orderStatus
                "\"CREATE_TIME\" TEXT," + // 3: createTime
                "\"PRODUCT_ID\" TEXT," + // 4: productId
                "\"PRICE_TEXT\" TEXT," + // 5: priceText
                "\"PRICE\" REAL," + // 6: price
                "\"CURRENCY\" TEXT," + // 7: currency
                "\"PLAN_NAME\" TEXT," + // 8: planName
                "\"NUMBER\" TEXT," + // 9: number
                "\"ISO\" TEXT," + // 10: iso
                "\"USER_SIP\" TEXT," + // 11: userSip
                "\"ORDER_NO\" TEXT," + // 12: orderNo
                "\"TOKEN\" TEXT," + // 13: token
                "\"ENVIRONMENT\" TEXT," + // 14: environment
                "\"DETAILS_ORDER_ID\" TEXT," + // 15: detailsOrderId
                "\"POINTS\" INTEGER NOT NULL );"); // 16: points
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping an absent table succeeds quietly; without it SQLite reports an
        // error. Any stored rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBORDER_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBOrderRecordBean entity) {
        // Clearing first resets every slot to NULL. A null field is skipped below rather than
        // bound, so without this clear it could carry over the previous bean's value on a reused
        // statement.
        stmt.clearBindings();
        // id, orderType and orderStatus are primitives and always bound. A bean never given a key
        // binds id 0, and SQLite assigns its own key only for a NULL value.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getOrderType());
        stmt.bindLong(3, entity.getOrderStatus());
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(5, productId);
        }
        String priceText = entity.getPriceText();
        if (priceText != null) {
            stmt.bindString(6, priceText);
        }
        // The null check guards the unboxing in bindDouble, and a null price leaves slot 7 NULL.
        // Example: with price null and orderNo "A1", nothing is bound at 7 and "A1" is bound at
        // 13.
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(7, price);
        }
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(8, currency);
        }
        String planName = entity.getPlanName();
        if (planName != null) {
            stmt.bindString(9, planName);
        }
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(10, number);
        }
        String iso = entity.getIso();
        if (iso != null) {
            stmt.bindString(11, iso);
        }
        String userSip = entity.getUserSip();
        if (userSip != null) {
            stmt.bindString(12, userSip);
        }
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(13, orderNo);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(14, token);
        }
        String environment = entity.getEnvironment();
        if (environment != null) {
            stmt.bindString(15, environment);
        }
        String detailsOrderId = entity.getDetailsOrderId();
        if (detailsOrderId != null) {
            stmt.bindString(16, detailsOrderId);
        }
        stmt.bindLong(17, entity.getPoints());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBOrderRecordBean entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; the
        // two must be changed together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getOrderType());
        stmt.bindLong(3, entity.getOrderStatus());
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(5, productId);
        }
        String priceText = entity.getPriceText();
        if (priceText != null) {
            stmt.bindString(6, priceText);
        }
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(7, price);
        }
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(8, currency);
        }
        String planName = entity.getPlanName();
        if (planName != null) {
            stmt.bindString(9, planName);
        }
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(10, number);
        }
        String iso = entity.getIso();
        if (iso != null) {
            stmt.bindString(11, iso);
        }
        String userSip = entity.getUserSip();
        if (userSip != null) {
            stmt.bindString(12, userSip);
        }
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(13, orderNo);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(14, token);
        }
        String environment = entity.getEnvironment();
        if (environment != null) {
            stmt.bindString(15, environment);
        }
        String detailsOrderId = entity.getDetailsOrderId();
        if (detailsOrderId != null) {
            stmt.bindString(16, detailsOrderId);
        }
        stmt.bindLong(17, entity.getPoints());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset.
        return cursor.getLong(offset + 0);
    }

    @Override
    public DBOrderRecordBean readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+16 in constructor order. Text and price columns go
        // through isNull so SQL NULL becomes null, while the int columns are read directly.
        // Example: with offset 3, orderStatus comes from cursor column 5.
        DBOrderRecordBean entity = new DBOrderRecordBean( //
            cursor.getLong(offset + 0),
            cursor.getInt(offset + 1),
            cursor.getInt(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
            cursor.getInt(offset + 16)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBOrderRecordBean entity, int offset) {
        // Refreshes an existing bean in place with the same column mapping as the constructor
        // form, overwriting every field including id.
        entity.setId(cursor.getLong(offset + 0));
        entity.setOrderType(cursor.getInt(offset + 1));
        entity.setOrderStatus(cursor.getInt(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPriceText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // A NULL price becomes null rather than 0.0, which keeps a missing price distinct from a
        // zero one.
        entity.setPrice(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setCurrency(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlanName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIso(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserSip(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOrderNo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setToken(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEnvironment(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDetailsOrderId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPoints(cursor.getInt(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBOrderRecordBean entity, long rowId) {
        // Writes the row id from the insert into the bean and returns it as the key. Example: an
        // insert yielding row 42 leaves getId() at 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBOrderRecordBean entity) {
        // Returns null only for a null entity; any bean has a key because id is a primitive long.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBOrderRecordBean entity) {
        // Every call throws UnsupportedOperationException; with a primitive id there is no missing
        // key to detect.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
