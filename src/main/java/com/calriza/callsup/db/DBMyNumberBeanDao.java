/*
 * Maps DBMyNumberBean objects to rows of the DBMY_NUMBER_BEAN SQLite table through greenDAO's
 * AbstractDao, with a long id as the key. Properties gives each field an ordinal, a Java type and
 * a column name. createTable and dropTable manage the schema. The two bindValues overloads copy
 * fields into statement parameters, and the two readEntity methods copy cursor columns back into
 * an entity. Four numberings must stay in lockstep: the Property ordinal, the column's position in
 * CREATE TABLE, the cursor offset (equal to the ordinal), and the bind index (ordinal plus one).
 * Adding, removing or reordering a column means editing all four together.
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
 * DAO for table "DBMY_NUMBER_BEAN".
*/
public class DBMyNumberBeanDao extends AbstractDao<DBMyNumberBean, Long> {

    /**
     * Table name exposed to callers. createTable and dropTable write the same name as a literal
     * rather than using this constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "DBMY_NUMBER_BEAN";

    /**
     * Properties of entity DBMyNumberBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key property with ordinal 0 and primary-key flag true, stored in the "_id" column. Every
         * ordinal here equals the cursor offset used in readEntity and is one less than the bind
         * index used in bindValues; for example, ordinal 0 reads at offset + 0 and binds at index
         * 1.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Primitive boolean fields are stored as INTEGER NOT NULL holding 1 or 0. They are written
         * with a ternary to 1L/0L and read back with getShort(...) != 0.
         */
        public final static Property AriplaneModeFlag = new Property(1, boolean.class, "ariplaneModeFlag", false, "ARIPLANE_MODE_FLAG");
        public final static Property Iso = new Property(2, String.class, "iso", false, "ISO");
        /**
         * Primitive int fields map to INTEGER NOT NULL columns and are always bound. They can
         * never be stored as NULL, unlike the boxed types.
         */
        public final static Property IncomeCallMinutes = new Property(3, int.class, "incomeCallMinutes", false, "INCOME_CALL_MINUTES");
        public final static Property Prefix = new Property(4, String.class, "prefix", false, "PREFIX");
        /**
         * Boxed Double fields map to nullable REAL columns. A null Double is left unbound on write
         * and read back as null via an isNull check, so "no value" survives a round trip distinct
         * from 0.0.
         */
        public final static Property MonthlyRentalRate = new Property(5, Double.class, "monthlyRentalRate", false, "MONTHLY_RENTAL_RATE");
        public final static Property ValidDate = new Property(6, String.class, "validDate", false, "VALID_DATE");
        public final static Property BuyDate = new Property(7, String.class, "buyDate", false, "BUY_DATE");
        public final static Property SendMmsAmount = new Property(8, Double.class, "sendMmsAmount", false, "SEND_MMS_AMOUNT");
        public final static Property NumberId = new Property(9, String.class, "numberId", false, "NUMBER_ID");
        public final static Property Type = new Property(10, String.class, "type", false, "TYPE");
        public final static Property MmsRate = new Property(11, Double.class, "mmsRate", false, "MMS_RATE");
        public final static Property RemainderIncomeCallMinutes = new Property(12, int.class, "remainderIncomeCallMinutes", false, "REMAINDER_INCOME_CALL_MINUTES");
        public final static Property Privoder = new Property(13, String.class, "privoder", false, "PRIVODER");
        public final static Property MuteFlag = new Property(14, boolean.class, "muteFlag", false, "MUTE_FLAG");
        public final static Property Sip = new Property(15, String.class, "sip", false, "SIP");
        public final static Property SubRenewFlag = new Property(16, boolean.class, "subRenewFlag", false, "SUB_RENEW_FLAG");
        public final static Property SuiteName = new Property(17, String.class, "suiteName", false, "SUITE_NAME");
        /**
         * Declared with long.class rather than Long, so SUITE_ID is INTEGER NOT NULL and is always
         * bound with bindLong.
         */
        public final static Property SuiteId = new Property(18, long.class, "suiteId", false, "SUITE_ID");
        public final static Property OrderNo = new Property(19, String.class, "orderNo", false, "ORDER_NO");
        public final static Property OutboundSuiteList = new Property(20, String.class, "outboundSuiteList", false, "OUTBOUND_SUITE_LIST");
        public final static Property RemainderSendSmsAmount = new Property(21, Double.class, "remainderSendSmsAmount", false, "REMAINDER_SEND_SMS_AMOUNT");
        public final static Property RemainderSendMmsAmout = new Property(22, Double.class, "remainderSendMmsAmout", false, "REMAINDER_SEND_MMS_AMOUT");
        public final static Property SendSmsAmount = new Property(23, Double.class, "sendSmsAmount", false, "SEND_SMS_AMOUNT");
        public final static Property RenewMonths = new Property(24, int.class, "renewMonths", false, "RENEW_MONTHS");
        public final static Property GmtCreate = new Property(25, String.class, "gmtCreate", false, "GMT_CREATE");
        public final static Property FeeType = new Property(26, int.class, "feeType", false, "FEE_TYPE");
        public final static Property UserId = new Property(27, int.class, "userId", false, "USER_ID");
        public final static Property SubStatus = new Property(28, int.class, "subStatus", false, "SUB_STATUS");
        public final static Property VoiceEnabled = new Property(29, boolean.class, "voiceEnabled", false, "VOICE_ENABLED");
        public final static Property SubProductType = new Property(30, String.class, "subProductType", false, "SUB_PRODUCT_TYPE");
        public final static Property SmsRate = new Property(31, Double.class, "smsRate", false, "SMS_RATE");
        public final static Property VoiceRate = new Property(32, Double.class, "voiceRate", false, "VOICE_RATE");
        public final static Property PhoneNumber = new Property(33, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property SmsEnabled = new Property(34, boolean.class, "smsEnabled", false, "SMS_ENABLED");
        public final static Property MmsEnabled = new Property(35, boolean.class, "mmsEnabled", false, "MMS_ENABLED");
        public final static Property SubProductId = new Property(36, String.class, "subProductId", false, "SUB_PRODUCT_ID");
        public final static Property Region = new Property(37, String.class, "region", false, "REGION");
        public final static Property NextResetSuiteDate = new Property(38, String.class, "nextResetSuiteDate", false, "NEXT_RESET_SUITE_DATE");
        public final static Property Status = new Property(39, int.class, "status", false, "STATUS");
        public final static Property Nickname = new Property(40, String.class, "nickname", false, "NICKNAME");
        public final static Property VoiceMailGreet = new Property(41, String.class, "voiceMailGreet", false, "VOICE_MAIL_GREET");
        public final static Property OpenVoiceMail = new Property(42, boolean.class, "openVoiceMail", false, "OPEN_VOICE_MAIL");
        public final static Property DefaultVoiceMail = new Property(43, boolean.class, "defaultVoiceMail", false, "DEFAULT_VOICE_MAIL");
        public final static Property OpenTransfer = new Property(44, boolean.class, "openTransfer", false, "OPEN_TRANSFER");
        public final static Property TransferNumber = new Property(45, String.class, "transferNumber", false, "TRANSFER_NUMBER");
        /**
         * Highest ordinal is 46, giving 47 properties in all. The bind indexes therefore run from
         * 1 to 47, and the cursor offsets from offset + 0 to offset + 46.
         */
        public final static Property TransferIso = new Property(46, String.class, "transferIso", false, "TRANSFER_ISO");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession passed to the base class.
     */
    public DBMyNumberBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO and also hands a DaoSession to the base class.
     */
    public DBMyNumberBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Chooses the optional guard clause. With true the statement starts "CREATE TABLE IF NOT
        // EXISTS ", so an existing table is left as it is; with false, creating a table that
        // already exists makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declares the columns in ordinal order. Primitive-typed properties get NOT NULL, and
        // String or Double properties stay nullable. _id is INTEGER PRIMARY KEY, so in SQLite it
        // is the same value as the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"DBMY_NUMBER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ARIPLANE_MODE_FLAG\" INTEGER NOT NULL ," + // 1: ariplaneModeFlag
                "\"ISO\" TEXT," + // 2: iso
                "\"INCOME_CALL_MINUTES\" INTEGER NOT NULL ," + // 3: incomeCallMinutes
                "\"PREFIX\" TEXT," + // 4: prefix
                "\"MONTHLY_RENTAL_RATE\" REAL," + // 5: monthlyRentalRate
                "\"VALID_DATE\" TEXT," + // 6: validDate
                "\"BUY_DATE\" TEXT," + // 7: buyDate
                "\"SEND_MMS_AMOUNT\" REAL," + // 8: sendMmsAmount
                "\"NUMBER_ID\" TEXT," + // 9: numberId
                "\"TYPE\" TEXT," + // 10: type
                "\"MMS_RATE\" REAL," + // 11: mmsRate
                "\"REMAINDER_INCOME_CALL_MINUTES\" INTEGER NOT NULL ," + // 12: remainderIncomeCallMinutes
                "\"PRIVODER\" TEXT," + // 13: privoder
                "\"MUTE_FLAG\" INTEGER NOT NULL ," + // 14: muteFlag
                "\"SIP\" TEXT," + // 15: sip
                "\"SUB_RENEW_FLAG\" INTEGER NOT NULL ," + // 16: subRenewFlag
                "\"SUITE_NAME\" TEXT," + // 17: suiteName
                "\"SUITE_ID\" INTEGER NOT NULL ," + // 18: suiteId
                "\"ORDER_NO\" TEXT," + // 19: orderNo
                "\"OUTBOUND_SUITE_LIST\" TEXT," + // 20: outboundSuiteList
                "\"REMAINDER_SEND_SMS_AMOUNT\" REAL," + // 21: remainderSendSmsAmount
                "\"REMAINDER_SEND_MMS_AMOUT\" REAL," + // 22: remainderSendMmsAmout
                "\"SEND_SMS_AMOUNT\" REAL," + // 23: sendSmsAmount
                "\"RENEW_MONTHS\" INTEGER NOT NULL ," + // 24: renewMonths
                "\"GMT_CREATE\" TEXT," + // 25: gmtCreate
                "\"FEE_TYPE\" INTEGER NOT NULL ," + // 26: feeType
                "\"USER_ID\" INTEGER NOT NULL ," + // 27: userId
                "\"SUB_STATUS\" INTEGER NOT NULL ," + // 28: subStatus
                "\"VOICE_ENABLED\" INTEGER NOT NULL ," + // 29: voiceEnabled
                "\"SUB_PRODUCT_TYPE\" TEXT," + // 30: subProductType
                "\"SMS_RATE\" REAL," + // 31: smsRate
                "\"VOICE_RATE\" REAL," + // 32: voiceRate
                "\"PHONE_NUMBER\" TEXT," + // 33: phoneNumber
                "\"SMS_ENABLED\" INTEGER NOT NULL ," + // 34: smsEnabled
                "\"MMS_ENABLED\" INTEGER NOT NULL ," + // 35: mmsEnabled
                "\"SUB_PRODUCT_ID\" TEXT," + // 36: subProductId
                "\"REGION\" TEXT," + // 37: region
                "\"NEXT_RESET_SUITE_DATE\" TEXT," + // 38: nextResetSuiteDate
                "\"STATUS\" INTEGER NOT NULL ," + // 39: status
                "\"NICKNAME\" TEXT," + // 40: nickname
                "\"VOICE_MAIL_GREET\" TEXT," + // 41: voiceMailGreet
                "\"OPEN_VOICE_MAIL\" INTEGER NOT NULL ," + // 42: openVoiceMail
                "\"DEFAULT_VOICE_MAIL\" INTEGER NOT NULL ," + // 43: defaultVoiceMail
                "\"OPEN_TRANSFER\" INTEGER NOT NULL ," + // 44: openTransfer
                "\"TRANSFER_NUMBER\" TEXT," + // 45: transferNumber
                "\"TRANSFER_ISO\" TEXT);"); // 46: transferIso
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Builds the DROP statement. With ifExists true it reads DROP TABLE IF EXISTS
        // "DBMY_NUMBER_BEAN", which succeeds even when the table is missing; with false, a missing
        // table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBMY_NUMBER_BEAN\"";
        // Runs the DROP, which removes the table together with every stored row.
        db.execSQL(sql);
    }

    /**
     * Writes one entity into a greenDAO DatabaseStatement, with parameter i holding the column at
     * ordinal i - 1. Null String and Double fields are skipped instead of being bound, so the
     * clear call below is what makes them NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBMyNumberBean entity) {
        // Clearing first resets every parameter to NULL. Without it, a reused statement would keep
        // the previous entity's value at each position skipped for a null field, and that stale
        // value would be written to the wrong row.
        stmt.clearBindings();
        // The id is always bound, so the row is written with whatever id the entity currently
        // holds.
        stmt.bindLong(1, entity.getId());
        // Converts the boolean to 1L or 0L, matching the getShort(...) != 0 read in readEntity.
        stmt.bindLong(2, entity.getAriplaneModeFlag() ? 1L: 0L);
 
        // Null strings are not bound; the cleared parameter stays NULL, and readEntity turns it
        // back into null.
        String iso = entity.getIso();
        if (iso != null) {
            stmt.bindString(3, iso);
        }
        // The int is widened to long for binding. Since the column is NOT NULL it is written on
        // every call, including a value of 0.
        stmt.bindLong(4, entity.getIncomeCallMinutes());
 
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(5, prefix);
        }
 
        // The Double is held boxed and checked before binding. Passing a null Double to bindDouble
        // would unbox it and throw a NullPointerException.
        Double monthlyRentalRate = entity.getMonthlyRentalRate();
        if (monthlyRentalRate != null) {
            stmt.bindDouble(6, monthlyRentalRate);
        }
 
        String validDate = entity.getValidDate();
        if (validDate != null) {
            stmt.bindString(7, validDate);
        }
 
        String buyDate = entity.getBuyDate();
        if (buyDate != null) {
            stmt.bindString(8, buyDate);
        }
 
        Double sendMmsAmount = entity.getSendMmsAmount();
        if (sendMmsAmount != null) {
            stmt.bindDouble(9, sendMmsAmount);
        }
 
        String numberId = entity.getNumberId();
        if (numberId != null) {
            stmt.bindString(10, numberId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(11, type);
        }
 
        Double mmsRate = entity.getMmsRate();
        if (mmsRate != null) {
            stmt.bindDouble(12, mmsRate);
        }
        // Primitive int bound at index 13 for ordinal 12. This column is never NULL.
        stmt.bindLong(13, entity.getRemainderIncomeCallMinutes());
 
        String privoder = entity.getPrivoder();
        if (privoder != null) {
            stmt.bindString(14, privoder);
        }
        // Boolean at ordinal 14 written as 1L or 0L to index 15.
        stmt.bindLong(15, entity.getMuteFlag() ? 1L: 0L);
 
        String sip = entity.getSip();
        if (sip != null) {
            stmt.bindString(16, sip);
        }
        stmt.bindLong(17, entity.getSubRenewFlag() ? 1L: 0L);
 
        String suiteName = entity.getSuiteName();
        if (suiteName != null) {
            stmt.bindString(18, suiteName);
        }
        // Primitive long suite id bound at index 19 without a null check, because the property
        // type cannot be null.
        stmt.bindLong(19, entity.getSuiteId());
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(20, orderNo);
        }
 
        // Each String value is stored verbatim as TEXT with no parsing or validation. Any
        // structure inside it is left for readers of the value to interpret.
        String outboundSuiteList = entity.getOutboundSuiteList();
        if (outboundSuiteList != null) {
            stmt.bindString(21, outboundSuiteList);
        }
 
        Double remainderSendSmsAmount = entity.getRemainderSendSmsAmount();
        if (remainderSendSmsAmount != null) {
            stmt.bindDouble(22, remainderSendSmsAmount);
        }
 
        Double remainderSendMmsAmout = entity.getRemainderSendMmsAmout();
        if (remainderSendMmsAmout != null) {
            stmt.bindDouble(23, remainderSendMmsAmout);
        }
 
        Double sendSmsAmount = entity.getSendSmsAmount();
        if (sendSmsAmount != null) {
            stmt.bindDouble(24, sendSmsAmount);
        }
        // Primitive int bound at index 25. A 0 stored here cannot be told apart from an unset
        // value.
        stmt.bindLong(25, entity.getRenewMonths());
 
        String gmtCreate = entity.getGmtCreate();
        if (gmtCreate != null) {
            stmt.bindString(26, gmtCreate);
        }
        // Three consecutive primitive ints fill indexes 27 to 29 unconditionally.
        stmt.bindLong(27, entity.getFeeType());
        stmt.bindLong(28, entity.getUserId());
        stmt.bindLong(29, entity.getSubStatus());
        // Boolean at ordinal 29 bound as 1L or 0L at index 30.
        stmt.bindLong(30, entity.getVoiceEnabled() ? 1L: 0L);
 
        String subProductType = entity.getSubProductType();
        if (subProductType != null) {
            stmt.bindString(31, subProductType);
        }
 
        Double smsRate = entity.getSmsRate();
        if (smsRate != null) {
            stmt.bindDouble(32, smsRate);
        }
 
        Double voiceRate = entity.getVoiceRate();
        if (voiceRate != null) {
            stmt.bindDouble(33, voiceRate);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(34, phoneNumber);
        }
        // Two booleans fill indexes 35 and 36 back to back, matching offsets 34 and 35 on read.
        stmt.bindLong(35, entity.getSmsEnabled() ? 1L: 0L);
        stmt.bindLong(36, entity.getMmsEnabled() ? 1L: 0L);
 
        String subProductId = entity.getSubProductId();
        if (subProductId != null) {
            stmt.bindString(37, subProductId);
        }
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(38, region);
        }
 
        String nextResetSuiteDate = entity.getNextResetSuiteDate();
        if (nextResetSuiteDate != null) {
            stmt.bindString(39, nextResetSuiteDate);
        }
        // Primitive int at ordinal 39 bound at index 40. It is always written.
        stmt.bindLong(40, entity.getStatus());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(41, nickname);
        }
 
        String voiceMailGreet = entity.getVoiceMailGreet();
        if (voiceMailGreet != null) {
            stmt.bindString(42, voiceMailGreet);
        }
        // Three booleans fill indexes 43 to 45, matching cursor offsets 42 to 44.
        stmt.bindLong(43, entity.getOpenVoiceMail() ? 1L: 0L);
        stmt.bindLong(44, entity.getDefaultVoiceMail() ? 1L: 0L);
        stmt.bindLong(45, entity.getOpenTransfer() ? 1L: 0L);
 
        String transferNumber = entity.getTransferNumber();
        if (transferNumber != null) {
            stmt.bindString(46, transferNumber);
        }
 
        // Last parameter, index 47, for the final ordinal 46. A column added after it would need
        // index 48 here, offset 47 in both readEntity methods and ordinal 47 in Properties.
        String transferIso = entity.getTransferIso();
        if (transferIso != null) {
            stmt.bindString(47, transferIso);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but against Android's SQLiteStatement. The
     * two bodies must match index for index, or rows written through one path will differ from
     * rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBMyNumberBean entity) {
        // Resets all parameters to NULL so that skipped null fields do not inherit earlier values,
        // as in the other overload.
        stmt.clearBindings();
        // Always binds the entity's current id at index 1.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAriplaneModeFlag() ? 1L: 0L);
 
        // Null String fields are skipped and stay NULL after the clear above.
        String iso = entity.getIso();
        if (iso != null) {
            stmt.bindString(3, iso);
        }
        stmt.bindLong(4, entity.getIncomeCallMinutes());
 
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(5, prefix);
        }
 
        // Checked before binding, so a null Double becomes a NULL column instead of an unboxing
        // exception.
        Double monthlyRentalRate = entity.getMonthlyRentalRate();
        if (monthlyRentalRate != null) {
            stmt.bindDouble(6, monthlyRentalRate);
        }
 
        String validDate = entity.getValidDate();
        if (validDate != null) {
            stmt.bindString(7, validDate);
        }
 
        String buyDate = entity.getBuyDate();
        if (buyDate != null) {
            stmt.bindString(8, buyDate);
        }
 
        Double sendMmsAmount = entity.getSendMmsAmount();
        if (sendMmsAmount != null) {
            stmt.bindDouble(9, sendMmsAmount);
        }
 
        String numberId = entity.getNumberId();
        if (numberId != null) {
            stmt.bindString(10, numberId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(11, type);
        }
 
        Double mmsRate = entity.getMmsRate();
        if (mmsRate != null) {
            stmt.bindDouble(12, mmsRate);
        }
        stmt.bindLong(13, entity.getRemainderIncomeCallMinutes());
 
        String privoder = entity.getPrivoder();
        if (privoder != null) {
            stmt.bindString(14, privoder);
        }
        // Booleans are again written as 1L or 0L to stay readable by the getShort(...) != 0
        // checks.
        stmt.bindLong(15, entity.getMuteFlag() ? 1L: 0L);
 
        String sip = entity.getSip();
        if (sip != null) {
            stmt.bindString(16, sip);
        }
        stmt.bindLong(17, entity.getSubRenewFlag() ? 1L: 0L);
 
        String suiteName = entity.getSuiteName();
        if (suiteName != null) {
            stmt.bindString(18, suiteName);
        }
        // Primitive long suite id bound unconditionally at index 19.
        stmt.bindLong(19, entity.getSuiteId());
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(20, orderNo);
        }
 
        String outboundSuiteList = entity.getOutboundSuiteList();
        if (outboundSuiteList != null) {
            stmt.bindString(21, outboundSuiteList);
        }
 
        Double remainderSendSmsAmount = entity.getRemainderSendSmsAmount();
        if (remainderSendSmsAmount != null) {
            stmt.bindDouble(22, remainderSendSmsAmount);
        }
 
        Double remainderSendMmsAmout = entity.getRemainderSendMmsAmout();
        if (remainderSendMmsAmout != null) {
            stmt.bindDouble(23, remainderSendMmsAmout);
        }
 
        Double sendSmsAmount = entity.getSendSmsAmount();
        if (sendSmsAmount != null) {
            stmt.bindDouble(24, sendSmsAmount);
        }
        // Primitive ints are written every time, so 0 is stored rather than NULL.
        stmt.bindLong(25, entity.getRenewMonths());
 
        String gmtCreate = entity.getGmtCreate();
        if (gmtCreate != null) {
            stmt.bindString(26, gmtCreate);
        }
        stmt.bindLong(27, entity.getFeeType());
        stmt.bindLong(28, entity.getUserId());
        stmt.bindLong(29, entity.getSubStatus());
        stmt.bindLong(30, entity.getVoiceEnabled() ? 1L: 0L);
 
        String subProductType = entity.getSubProductType();
        if (subProductType != null) {
            stmt.bindString(31, subProductType);
        }
 
        Double smsRate = entity.getSmsRate();
        if (smsRate != null) {
            stmt.bindDouble(32, smsRate);
        }
 
        Double voiceRate = entity.getVoiceRate();
        if (voiceRate != null) {
            stmt.bindDouble(33, voiceRate);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(34, phoneNumber);
        }
        stmt.bindLong(35, entity.getSmsEnabled() ? 1L: 0L);
        stmt.bindLong(36, entity.getMmsEnabled() ? 1L: 0L);
 
        String subProductId = entity.getSubProductId();
        if (subProductId != null) {
            stmt.bindString(37, subProductId);
        }
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(38, region);
        }
 
        String nextResetSuiteDate = entity.getNextResetSuiteDate();
        if (nextResetSuiteDate != null) {
            stmt.bindString(39, nextResetSuiteDate);
        }
        stmt.bindLong(40, entity.getStatus());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(41, nickname);
        }
 
        String voiceMailGreet = entity.getVoiceMailGreet();
        if (voiceMailGreet != null) {
            stmt.bindString(42, voiceMailGreet);
        }
        stmt.bindLong(43, entity.getOpenVoiceMail() ? 1L: 0L);
        stmt.bindLong(44, entity.getDefaultVoiceMail() ? 1L: 0L);
        stmt.bindLong(45, entity.getOpenTransfer() ? 1L: 0L);
 
        String transferNumber = entity.getTransferNumber();
        if (transferNumber != null) {
            stmt.bindString(46, transferNumber);
        }
 
        // Final index 47 mirrors the other overload; the two must grow together.
        String transferIso = entity.getTransferIso();
        if (transferIso != null) {
            stmt.bindString(47, transferIso);
        }
    }

    /**
     * Reads the key from the first column of this entity's block. offset is where that block
     * starts in the cursor row, so the same code works when the entity's columns do not begin at
     * column 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Every column read is offset + ordinal. For example, with offset 3 the id is taken from
        // cursor column 3 and TRANSFER_ISO from column 49.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBMyNumberBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing all 47 column values to the constructor in ordinal order.
        // The argument order must match the constructor's parameter order exactly. Nullable TEXT
        // and REAL columns are guarded with isNull, so NULL becomes Java null instead of a default
        // value. NOT NULL columns are read directly with getLong, getInt or getShort.
        DBMyNumberBean entity = new DBMyNumberBean( //
            cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // ariplaneModeFlag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iso
            cursor.getInt(offset + 3), // incomeCallMinutes
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // prefix
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // monthlyRentalRate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // validDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // buyDate
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // sendMmsAmount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // numberId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // type
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // mmsRate
            cursor.getInt(offset + 12), // remainderIncomeCallMinutes
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // privoder
            cursor.getShort(offset + 14) != 0, // muteFlag
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sip
            cursor.getShort(offset + 16) != 0, // subRenewFlag
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // suiteName
            cursor.getLong(offset + 18), // suiteId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // orderNo
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // outboundSuiteList
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // remainderSendSmsAmount
            cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22), // remainderSendMmsAmout
            cursor.isNull(offset + 23) ? null : cursor.getDouble(offset + 23), // sendSmsAmount
            cursor.getInt(offset + 24), // renewMonths
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // gmtCreate
            cursor.getInt(offset + 26), // feeType
            cursor.getInt(offset + 27), // userId
            cursor.getInt(offset + 28), // subStatus
            cursor.getShort(offset + 29) != 0, // voiceEnabled
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // subProductType
            cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31), // smsRate
            cursor.isNull(offset + 32) ? null : cursor.getDouble(offset + 32), // voiceRate
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // phoneNumber
            cursor.getShort(offset + 34) != 0, // smsEnabled
            cursor.getShort(offset + 35) != 0, // mmsEnabled
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // subProductId
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // region
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // nextResetSuiteDate
            cursor.getInt(offset + 39), // status
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // nickname
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // voiceMailGreet
            cursor.getShort(offset + 42) != 0, // openVoiceMail
            cursor.getShort(offset + 43) != 0, // defaultVoiceMail
            cursor.getShort(offset + 44) != 0, // openTransfer
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // transferNumber
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46) // transferIso
        );
        // Returns a fresh object. The readEntity overload below instead refills an existing entity
        // in place.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBMyNumberBean entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, using the same offsets as
        // the constructor-based read. Fields are reset even when the column is NULL, so no old
        // value survives.
        entity.setId(cursor.getLong(offset + 0));
        // Any nonzero stored value reads as true, not only 1; for example, a stored 2 sets the
        // flag to true.
        entity.setAriplaneModeFlag(cursor.getShort(offset + 1) != 0);
        entity.setIso(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIncomeCallMinutes(cursor.getInt(offset + 3));
        entity.setPrefix(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A NULL rate sets the field to null rather than 0.0, keeping "missing" separate from
        // zero.
        entity.setMonthlyRentalRate(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setValidDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBuyDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSendMmsAmount(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setNumberId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMmsRate(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        // Read as a plain int without an isNull check, which relies on the column's NOT NULL
        // constraint.
        entity.setRemainderIncomeCallMinutes(cursor.getInt(offset + 12));
        entity.setPrivoder(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMuteFlag(cursor.getShort(offset + 14) != 0);
        entity.setSip(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSubRenewFlag(cursor.getShort(offset + 16) != 0);
        entity.setSuiteName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Suite id read as a long at offset + 18, matching the long.class property.
        entity.setSuiteId(cursor.getLong(offset + 18));
        entity.setOrderNo(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOutboundSuiteList(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRemainderSendSmsAmount(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setRemainderSendMmsAmout(cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22));
        entity.setSendSmsAmount(cursor.isNull(offset + 23) ? null : cursor.getDouble(offset + 23));
        entity.setRenewMonths(cursor.getInt(offset + 24));
        entity.setGmtCreate(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setFeeType(cursor.getInt(offset + 26));
        entity.setUserId(cursor.getInt(offset + 27));
        entity.setSubStatus(cursor.getInt(offset + 28));
        entity.setVoiceEnabled(cursor.getShort(offset + 29) != 0);
        entity.setSubProductType(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setSmsRate(cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31));
        entity.setVoiceRate(cursor.isNull(offset + 32) ? null : cursor.getDouble(offset + 32));
        entity.setPhoneNumber(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setSmsEnabled(cursor.getShort(offset + 34) != 0);
        entity.setMmsEnabled(cursor.getShort(offset + 35) != 0);
        entity.setSubProductId(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setRegion(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setNextResetSuiteDate(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setStatus(cursor.getInt(offset + 39));
        entity.setNickname(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setVoiceMailGreet(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setOpenVoiceMail(cursor.getShort(offset + 42) != 0);
        entity.setDefaultVoiceMail(cursor.getShort(offset + 43) != 0);
        entity.setOpenTransfer(cursor.getShort(offset + 44) != 0);
        entity.setTransferNumber(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        // Final column at offset + 46. Its position must match bind index 47 in both bindValues
        // overloads.
        entity.setTransferIso(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DBMyNumberBean entity, long rowId) {
        // Writes the insert's row id back into the entity. Because _id is INTEGER PRIMARY KEY, the
        // row id is the key value itself; for example, an insert returning row id 12 leaves the
        // entity with id 12 and returns 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBMyNumberBean entity) {
        // A null entity yields a null key. Otherwise the long id is boxed and returned, so an
        // entity that has never been saved still reports whatever id it holds.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DBMyNumberBean entity) {
        // Always throws, so key presence cannot be queried through this DAO. The message says the
        // key is non-null, which fits the primitive long id.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated in place.
        return true;
    }
    
}
