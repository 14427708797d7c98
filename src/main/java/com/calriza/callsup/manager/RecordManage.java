/*
 * A singleton that writes and reads call log records. A new record is built from the displayed
 * number, split into number and code by PhoneNumUtils, and stamped with time, date, status and the
 * logged-in account's SIP before DBHelper saves it. Status changes go through updateRecord.
 * Inserts, deletions and updateRecord post an EventRecord on the default EventBus so listeners can
 * refresh, while updateCallDuration writes without posting. Reads give either the main list
 * through raw SQL mapped by column position, or the detail rows for one number, day and own number
 * filtered by account.
 */
package com.calriza.callsup.manager;

import android.database.Cursor;

import com.calriza.callsup.App;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.DisRecordBean;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.db.DBHelper;
import com.calriza.callsup.db.DBRecordBean;
import com.calriza.callsup.db.DBRecordBeanDao;
import com.calriza.callsup.db.DaoSession;
import com.calriza.callsup.event.EventRecord;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.SqlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.WhereCondition;

public class RecordManage {
    private static final String TAG = RecordManage.class.getSimpleName();
    private static RecordManage instance;

    public static RecordManage getInstance() {
        synchronized (RecordManage.class) {
            if (instance == null) {
                instance = new RecordManage();
            }
            return instance;
        }
    }

    private RecordManage() {
    }

    /**
     * Note the differing parameter order: this overload takes isCallout before roomId with
     * myNumber last. It uses the current time as call timing and status 0.
     */
    public DBRecordBean insetRecord(String displayNumber, boolean isCallout, String roomId, String myNumber) {
        long callTiming = System.currentTimeMillis();
        return insetRecord(displayNumber, myNumber, isCallout, roomId, callTiming, 0);
    }

    public DBRecordBean insetRecord(String displayNumber, String myNumber, boolean isCallout,
                                    String roomId, long callTiming, int callStatus) {
        NumberFabric numberFabric = PhoneNumUtils.extractNumFabric(displayNumber);
        // Only the day part is kept; inquireDetailsRecord groups calls by this string.
        String callDate = DateUtils.formatDate(callTiming, "yyyy-MM-dd");
        DBRecordBean record = new DBRecordBean();
        record.setId(DataUtils.generateAnId());
        record.setDisplayNumber(displayNumber);
        // If the displayed number cannot be parsed, number and code stay unset on the record.
        if (numberFabric != null) {
            record.setNumber(numberFabric.getNumber());
            record.setCode(numberFabric.getCode());
        }
        record.setMyNumber(myNumber);
        record.setCallout(isCallout);
        record.setRoomId(roomId);
        record.setCallTiming(callTiming);
        record.setCallDate(callDate);
        record.setCallStatus(callStatus);
        // When logged out, userSip stays null. Such rows match the USER_SIP IS NULL conditions in
        // inquireDetailsRecord and therefore appear under any account.
        if (AccountManage.getInstance().isLogin()) {
            AccountBean saveAccount = AccountManage.getInstance().getSaveAccount();
            record.setUserSip(saveAccount.getSip());
        }
        insetRecord(record);
        return record;
    }

    // 插入
    public void insetRecord(DBRecordBean record) {
        DBHelper.insetRecord(record);
        EventBus.getDefault().post(new EventRecord());
    }

    // 删除
    public void deleteRecord(List<DBRecordBean> records) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return;
        daoSession.getDBRecordBeanDao().deleteInTx(records);
        EventBus.getDefault().post(new EventRecord());
    }

    // 设置通话的结束时间
    public void setRecordNormalEnd(DBRecordBean record) {
        // A null record is still handed to updateRecord and an event is still posted.
        if (record != null) {
            record.setEndTiming(System.currentTimeMillis());
        }
        updateRecord(record);
    }

    /**
     * Leaves every field, including the end time, unchanged; it only re-saves the record and posts
     * the event.
     */
    public void setRecordCancelEnd(DBRecordBean record) {
        updateRecord(record);
    }


    public void setRecordReject(DBRecordBean record) {
        if (record != null) {
            // Status 3 is the value this class writes for a rejected call. setRecordMissed writes
            // 1 and setRecordCallIsBusy writes 2, while new records start at 0.
            record.setCallStatus(3);
        }
        updateRecord(record);
    }

    public void setRecordMissed(DBRecordBean record) {
        if (record != null) {
            record.setCallStatus(1);
        }
        updateRecord(record);
    }

    public void setRecordCallIsBusy(DBRecordBean record) {
        if (record != null) {
            record.setCallStatus(2);
        }
        updateRecord(record);
    }

    public void updateRecord(DBRecordBean dbRecordBean) {
        DBHelper.updateRecord(dbRecordBean);
        EventBus.getDefault().post(new EventRecord());
    }

    /**
     * Unlike updateRecord, this posts no EventRecord, so list listeners are not told. It does
     * nothing if no record has this id.
     */
    public void updateCallDuration(long id) {
        DBRecordBean recordBean = inquireRecord(id);
        if (recordBean == null) return;
        recordBean.setEndTiming(System.currentTimeMillis());
        DBHelper.updateRecord(recordBean);
    }

    public DBRecordBean inquireRecord(long id) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return null;
        // greenDAO's unique() returns null when no row matches and throws if more than one does.
        return daoSession.getDBRecordBeanDao().queryBuilder()
                .where(DBRecordBeanDao.Properties.Id.eq(id)).unique();
    }

    public List<DisRecordBean> inquireMainRecord(String name, int location) {
        LogUtils.d(TAG, "inquireMainRecord");
        DaoSession daoSession = App.getDaoSession();
        List<DisRecordBean> list = new ArrayList<>();
        if (daoSession == null) return list;
        String userSip = null;
        if (AccountManage.getInstance().isLogin()) {
            AccountBean saveAccount = AccountManage.getInstance().getSaveAccount();
            userSip = saveAccount.getSip();
        }
        // The SQL and its args are built from the same name and userSip, so the placeholders line
        // up. userSip is null when logged out.
        String sql = SqlUtils.inquireRecordSql(name, userSip, location);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, SqlUtils.inquireRecordArgs(name, userSip));
        LogUtils.d(TAG, "cursor = " + cursor);
        if (cursor == null) return list;
        try {
            while (cursor.moveToNext()) {
                DisRecordBean disRecord = new DisRecordBean();
                // Columns are read by position 0 to 21, so the select list order in
                // SqlUtils.inquireRecordSql must match this mapping exactly. Integer flags count
                // as true only when they equal 1.
                disRecord.setBid(cursor.getLong(0));
                disRecord.setName(cursor.getString(1));
                disRecord.setAvatar(cursor.getString(2));
                disRecord.setId(cursor.getLong(3));
                disRecord.setNumber(cursor.getString(4));
                disRecord.setCode(cursor.getString(5));
                disRecord.setDisplayNumber(cursor.getString(6));
                disRecord.setMyNumber(cursor.getString(7));
                disRecord.setCallout(cursor.getInt(8) == 1);
                disRecord.setCallTiming(cursor.getLong(9));
                disRecord.setEndTiming(cursor.getLong(10));
                disRecord.setRoomId(cursor.getString(11));
                disRecord.setCallDate(cursor.getString(12));
                disRecord.setCallStatus(cursor.getInt(13));
                disRecord.setRead(cursor.getInt(14) == 1);
                disRecord.setConnect(cursor.getInt(15) == 1);
                disRecord.setCount(cursor.getInt(16));
                disRecord.setDid(cursor.getLong(17));
                disRecord.setMute(cursor.getInt(18) == 1);
                disRecord.setBlack(cursor.getInt(19) == 1);
                disRecord.setTop(cursor.getInt(20) == 1);
                disRecord.setHide(cursor.getInt(21) == 1);
                LogUtils.d(TAG, "disRecord = " + disRecord);
                list.add(disRecord);
            }
        } catch (Exception exception) {
            // On any exception, the rows mapped before it are returned and the cursor is still
            // closed.
            LogUtils.e(exception.getMessage());
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 查询通话记录详情
     */
    public List<DBRecordBean> inquireDetailsRecord(DisRecordBean disRecordBean) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null || disRecordBean == null) return null;
        WhereCondition whereCondition;
        if (AccountManage.getInstance().isLogin()) {
            AccountBean saveAccount = AccountManage.getInstance().getSaveAccount();
            // When logged in, rows without an account or with this account's SIP match. When
            // logged out, only rows without an account match.
            whereCondition = new WhereCondition.StringCondition("(USER_SIP IS NULL OR USER_SIP = ?)", saveAccount.getSip());
        } else {
            whereCondition = new WhereCondition.StringCondition("USER_SIP IS NULL");
        }
        // Matches calls with the same number, day and own number as the main-list entry, newest
        // first, so one entry expands to that day's individual calls.
        return daoSession.getDBRecordBeanDao().queryBuilder()
                .where(whereCondition,
                        DBRecordBeanDao.Properties.Number.eq(disRecordBean.getNumber()),
                        DBRecordBeanDao.Properties.CallDate.eq(disRecordBean.getCallDate()),
                        DBRecordBeanDao.Properties.MyNumber.eq(disRecordBean.getMyNumber()))
                .orderDesc(DBRecordBeanDao.Properties.CallTiming).build().list();
    }

    public boolean hasRecord() {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return false;
        // Counts every record regardless of account.
        return daoSession.getDBRecordBeanDao().queryBuilder().count() != 0;
    }
}
