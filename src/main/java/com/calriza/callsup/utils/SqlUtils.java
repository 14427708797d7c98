package com.calriza.callsup.utils;

import android.text.TextUtils;

/**
 * The joined queries the managers read by column position, and the bulk updates they run. Values
 * are bound: each query's xArgs method gives the values for its "?" marks, in order.
 *
 * Contacts are joined on the bare number (DBContactBean.number against a message's hNum, a
 * record's number, a voicemail's realNumber); the number flags of DBNumFunctionBean on the number as
 * shown (a message's hDisNum, a record's displayNumber) without its spaces, dots, hyphens and
 * brackets, the key FunctionManage writes them under.
 */
public class SqlUtils {

    private static String contactJoin(String number) {
        return " LEFT JOIN DBCONTACT_BEAN c ON c._id = (SELECT MIN(_id) FROM DBCONTACT_BEAN WHERE NUMBER = " + number + ")";
    }

    private static String functionJoin(String disNumber) {
        // the number without the spaces, dots, hyphens and brackets it may be shown with:
        // FunctionManage's key
        return " LEFT JOIN DBNUM_FUNCTION_BEAN f ON f.DIS_NUMBER = REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(" + disNumber
                + ", ' ', ''), '.', ''), '-', ''), '(', ''), ')', '')";
    }

    /**
     * One row per conversation (other party's bare number) of the account sip, with its latest
     * message, the unread count and the party's flags; pinned ones first, then the newest. Hidden
     * conversations only when showHidden is true. Columns: 0 contact id, 1 name, 2 avatar, 3-16 the
     * message, 17 last date, 18 unread count, 19 flags id, 20 mute, 21 black, 22 top, 23 hide.
     */
    public static String inquireSmsByNameOrNumSql(String nameOrNum, String sip, boolean showHidden) {
        StringBuilder sql = new StringBuilder("SELECT c._id, c.NAME, c.AVATAR, m._id, m.CONTENT, m.M_NUM, m.H_DIS_NUM,"
                + " m.H_NUM, m.H_CODE, m.STATUS, m.READ, m.MINE, m.MSG_TYPE, m.NET_PATH, m.LOCAL_PATH, m.SEND_DATE,"
                + " m.RECEIVE_DATE, MAX(m.RECEIVE_DATE) AS LAST_DATE, SUM(CASE WHEN m.READ = 0 THEN 1 ELSE 0 END),"
                + " f._id, f.MUTE, f.BLACK, f.TOP, f.HIDE FROM DBMESSAGE_BEAN m")
                .append(contactJoin("m.H_NUM"))
                .append(functionJoin("m.H_DIS_NUM"))
                .append(" WHERE m.USER_SIP = ?");
        if (!showHidden) {
            sql.append(" AND IFNULL(f.HIDE, 0) = 0");
        }
        if (!TextUtils.isEmpty(nameOrNum)) {
            sql.append(" AND (c.NAME LIKE ? OR m.H_DIS_NUM LIKE ? OR m.H_NUM LIKE ?)");
        }
        // SQLite takes the plain columns from the row where MAX(RECEIVE_DATE) is found.
        return sql.append(" GROUP BY m.H_NUM ORDER BY IFNULL(f.TOP, 0) DESC, LAST_DATE DESC").toString();
    }

    public static String[] inquireSmsByNameOrNumArgs(String nameOrNum, String sip) {
        return withSearch(nameOrNum, 3, sip);
    }

    /** Bound with {hNum, sip}. */
    public static String setSmsReadByNumSql(String hNum, String sip) {
        return "UPDATE DBMESSAGE_BEAN SET READ = 1 WHERE H_NUM = ? AND USER_SIP = ?";
    }

    /** Bound with {hNum, sip}. */
    public static String deleteSmsByNumSql(String hNum, String sip) {
        return "DELETE FROM DBMESSAGE_BEAN WHERE H_NUM = ? AND USER_SIP = ?";
    }

    /** The rates of one country, by route name. */
    public static String inquireRateByIsoSql(String iso) {
        return "SELECT * FROM DBRATE_BEAN WHERE ISO = ? ORDER BY NAMED_ROUTE_NAME, PREFIX";
    }

    /** One rate per country (its first route name), by route name. */
    public static String inquireRateGroupByIsoSql() {
        return "SELECT _id, GROUP_ID, ISO, POINT, PREFIX, MIN(NAMED_ROUTE_NAME) AS NAMED_ROUTE_NAME FROM DBRATE_BEAN"
                + " GROUP BY ISO ORDER BY NAMED_ROUTE_NAME";
    }

    /**
     * One row per number, day and own number, from the latest call of the group, newest first:
     * location 0 all calls, 1 missed ones. Records of the account userSip and those without one;
     * without an account only the latter. Columns: 0 contact id, 1 name, 2 avatar, 3-15 the record
     * (9 is the latest call timing), 16 calls in the group, 17 flags id, 18 mute, 19 black, 20 top,
     * 21 hide.
     */
    public static String inquireRecordSql(String name, String userSip, int location) {
        StringBuilder sql = new StringBuilder("SELECT c._id, c.NAME, c.AVATAR, r._id, r.NUMBER, r.CODE, r.DISPLAY_NUMBER,"
                + " r.MY_NUMBER, r.CALLOUT, MAX(r.CALL_TIMING) AS LAST_TIMING, r.END_TIMING, r.ROOM_ID, r.CALL_DATE,"
                + " r.CALL_STATUS, r.READ, r.CONNECT, COUNT(*), f._id, f.MUTE, f.BLACK, f.TOP, f.HIDE FROM DBRECORD_BEAN r")
                .append(contactJoin("r.NUMBER"))
                .append(functionJoin("r.DISPLAY_NUMBER"));
        if (userSip == null) {
            sql.append(" WHERE r.USER_SIP IS NULL");
        } else {
            sql.append(" WHERE (r.USER_SIP IS NULL OR r.USER_SIP = ?)");
        }
        if (location == 1) {
            sql.append(" AND r.CALL_STATUS = 1");
        }
        if (!TextUtils.isEmpty(name)) {
            sql.append(" AND (c.NAME LIKE ? OR r.DISPLAY_NUMBER LIKE ? OR r.NUMBER LIKE ?)");
        }
        return sql.append(" GROUP BY r.NUMBER, r.CALL_DATE, r.MY_NUMBER ORDER BY LAST_TIMING DESC").toString();
    }

    public static String[] inquireRecordArgs(String name, String userSip) {
        return userSip == null ? withSearch(name, 3) : withSearch(name, 3, userSip);
    }

    /**
     * How many calls made on the day today ("yyyy-MM-dd") lasted less than lowFrequencySecs; calls
     * that never ended count as short.
     */
    public static String reqTodayLowFrequencyCount(int lowFrequencySecs, String today) {
        return "SELECT COUNT(*) FROM DBRECORD_BEAN WHERE CALLOUT = 1 AND CALL_DATE = ?"
                + " AND END_TIMING - CALL_TIMING < " + lowFrequencySecs * 1000L;
    }

    /**
     * The voicemails of the account sip, newest first, filtered by caller name or number.
     * Columns: 0 contact id, 1 name, 2 avatar, 3-18 the voicemail in DBVoiceMailBeanDao's order.
     */
    public static String inquireVoiceMail(String nameOrNum, String sip) {
        StringBuilder sql = new StringBuilder("SELECT c._id, c.NAME, c.AVATAR, v._id, v.USER_ID, v.ROOM_ID, v.PATH,"
                + " v.GMT_MODIFIED, v.PHONE_NUMBER, v.CALLEE, v.PREFIX, v.CODE, v.REAL_NUMBER, v.SIP, v.GMT_CREATE,"
                + " v.READ_STATUS, v.GEN_FILE_STATUS, v.CALL_TIME, v.LOCAL_PATH FROM DBVOICE_MAIL_BEAN v")
                .append(contactJoin("v.REAL_NUMBER"))
                .append(" WHERE v.SIP = ?");
        if (!TextUtils.isEmpty(nameOrNum)) {
            sql.append(" AND (c.NAME LIKE ? OR v.PHONE_NUMBER LIKE ?)");
        }
        return sql.append(" ORDER BY v.GMT_CREATE DESC").toString();
    }

    public static String[] inquireVoiceMailArgs(String nameOrNum, String sip) {
        return withSearch(nameOrNum, 2, sip);
    }

    /** The values, then "%search%" once for each LIKE when there is a search. */
    private static String[] withSearch(String search, int likes, String... values) {
        int count = TextUtils.isEmpty(search) ? 0 : likes;
        String[] args = java.util.Arrays.copyOf(values, values.length + count);
        java.util.Arrays.fill(args, values.length, args.length, "%" + search + "%");
        return args;
    }
}
