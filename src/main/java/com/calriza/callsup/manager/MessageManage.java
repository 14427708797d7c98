/*
 * Stores SMS records in the greenDAO DBMessageBean table and queries them for the logged-in
 * account, scoping rows by the account's sip in the UserSip column. Writes go either through
 * DBHelper or straight to the DAO, and changes are announced as EventSms on the default EventBus,
 * typed RECEIVE, READING or DELETE, so screens can reload. Most methods end early, returning null,
 * an empty list or zero, when App has no DaoSession or nobody is logged in. Incoming server
 * messages pass through saveReceiveSms, which filters out ones already stored, converts the rest
 * with smsToDBMessage, reports all the ids as read to the server and then inserts the new rows.
 */
package com.calriza.callsup.manager;

import android.database.Cursor;

import com.calriza.callsup.App;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.DisMessageBean;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.bean.res.ResSmsBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBHelper;
import com.calriza.callsup.db.DBMessageBean;
import com.calriza.callsup.db.DBMessageBeanDao;
import com.calriza.callsup.db.DaoSession;
import com.calriza.callsup.event.EventSms;
import com.calriza.callsup.event.SMSEvent;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageManage {
    private static final String TAG = MessageManage.class.getSimpleName();
    /**
     * Pseudo-number stored in HNum for the customer-service conversation; inquireSmsByNameOrNum
     * replaces its display number with the localized service name.
     */
    public static final String CUSTOMER_SERVICE_NUMBER = "cs01";
    private static MessageManage instance = null;

    public static MessageManage getInstance() {
        synchronized (MessageManage.class) {
            if (instance == null) {
                instance = new MessageManage();
            }
            return instance;
        }
    }

    private MessageManage() {

    }

    /**
     * 创建一个客服
     */
    public void createCustomerService() {
        // Seeds one welcome message from the service contact per account, and only when no row
        // with this sip and the service number exists yet, so repeated calls add nothing. No event
        // is posted for the insert.
        LogUtils.d(TAG, "createCustomerService");
        DaoSession session = App.getDaoSession();
        if (session == null) {
            return;
        }

        if (!AccountManage.getInstance().isLogin()) {
            return;
        }
        AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
        DBMessageBeanDao dao = session.getDBMessageBeanDao();
        LogUtils.d(TAG, "getDBMessageBeanDao");
        List<DBMessageBean> messages = dao.queryBuilder().where(DBMessageBeanDao.Properties.UserSip.eq(accountBean.getSip()),
                DBMessageBeanDao.Properties.HNum.eq(CUSTOMER_SERVICE_NUMBER)).build().list();
        if (DataUtils.isEmpty(messages)) {
            LogUtils.d(TAG, "DataUtils.isEmpty(messages)");
            Date date = new Date();

            DBMessageBean dbMessageBean = new DBMessageBean();
            dbMessageBean.setId(DataUtils.generateAnId());
            dbMessageBean.setContent(App.getInstance().getString(R.string.str_cs_fast_msg));
            dbMessageBean.setMNum(accountBean.getSip());
            dbMessageBean.setHDisNum(App.getInstance().getString(R.string.str_service));
            dbMessageBean.setHCode("");
            dbMessageBean.setHNum(CUSTOMER_SERVICE_NUMBER);
            dbMessageBean.setRead(false);
            dbMessageBean.setStatus(0);
            dbMessageBean.setMine(false);
            dbMessageBean.setSendDate(date);
            dbMessageBean.setReceiveDate(date);
            dbMessageBean.setUserSip(accountBean.getSip());
            // The account id goes into MessageId, the column inquireSmsById searches when it looks
            // for server message ids.
            dbMessageBean.setMessageId(accountBean.getId());

            session.getDBMessageBeanDao().insertOrReplace(dbMessageBean);
        }

    }

    /**
     * @param mNum    主叫号码（自己的号码）
     * @param hDisNum 被叫号码
     * @param hCode   区号
     * @param hNum    不带区号的手机号码
     * @param content 内容
     */
    public DBMessageBean saveSendSms(String mNum, String hDisNum, String hCode, String hNum, String content) {
        // An outgoing message is stored already read and mine, with status 2, and with the same
        // send and receive time. UserSip stays unset if nobody is logged in.
        Date date = new Date();

        DBMessageBean dbMessageBean = new DBMessageBean();
        dbMessageBean.setId(DataUtils.generateAnId());
        dbMessageBean.setContent(content);
        dbMessageBean.setMNum(mNum);
        dbMessageBean.setHDisNum(hDisNum);
        dbMessageBean.setHCode(hCode);
        dbMessageBean.setHNum(hNum);
        dbMessageBean.setRead(true);
        dbMessageBean.setStatus(2);
        dbMessageBean.setMine(true);
        dbMessageBean.setSendDate(date);
        dbMessageBean.setReceiveDate(date);

        if (AccountManage.getInstance().isLogin()) {
            dbMessageBean.setUserSip(AccountManage.getInstance().getSaveAccount().getSip());
        }

        DBHelper.insertMessage(dbMessageBean);

        List<DBMessageBean> messageBeans = new ArrayList<>();
        messageBeans.add(dbMessageBean);
        // Posted with the RECEIVE type, so conversation lists refresh the same way as for incoming
        // messages. The entity is returned so the caller can later store a changed status with
        // updateSendSmsStatus.
        EventBus.getDefault().post(new EventSms(messageBeans, SMSEvent.RECEIVE.getType()));

        return dbMessageBean;
    }

    public void updateSendSmsStatus(DBMessageBean dbMessageBean) {
        DaoSession session = App.getDaoSession();
        if (session == null) {
            return;
        }
        // insertOrReplace overwrites the row that has the same key as the entity saveSendSms
        // returned; no event is posted here.
        session.getDBMessageBeanDao().insertOrReplace(dbMessageBean);
    }

    /**
     * 存储收到的短信
     */
    public void saveReceiveSms(ResSmsBean... resSmsBeans) {
        LogUtils.d(TAG, "saveReceiveSms");
        if (DataUtils.isEmpty(resSmsBeans)) {
            return;
        }
        LogUtils.d(TAG, "saveReceiveSms size = " + resSmsBeans.length);
        List<String> smsIds = new ArrayList<>();

        List<DBMessageBean> insertList = new ArrayList<>();
        // The offset keeps the ids of messages converted in one call apart: if generateAnId gave
        // the same value X three times in the loop, the rows would get X, X+1 and X+2.
        int i = 0;
        for (ResSmsBean resSmsBean : resSmsBeans) {
            // Every id is collected, including those already stored, so all of them are reported
            // as read below.
            smsIds.add(String.valueOf(resSmsBean.getId()));

            // The server id is matched against MessageId. Because inquireSmsById returns null for
            // id 0, a message with id 0 is never treated as already stored.
            DBMessageBean stored = inquireSmsById(resSmsBean.getId());
            if (stored == null) {
                DBMessageBean dbMessageBean = smsToDBMessage(resSmsBean);
                if (dbMessageBean != null) {
                    dbMessageBean.setId(dbMessageBean.getId() + i);
                    insertList.add(dbMessageBean);
                    i++;
                }
            }
        }

        // Ids are joined with commas, for example "12,15", and sent before the local insert,
        // whether or not any message was new.
        NetRequestContract.getInstance().reqUpdateRead(DataUtils.arrayToString(smsIds, ","), null);
        LogUtils.d(TAG, "insertList size = " + insertList.size());
        if (!DataUtils.isEmpty(insertList)) {
            DBMessageBean[] dbMessageBeans = new DBMessageBean[insertList.size()];
            insertList.toArray(dbMessageBeans);
            DBHelper.insertMessage(dbMessageBeans);

            // An event is posted only when at least one new message was inserted.
            EventBus.getDefault().post(new EventSms(insertList, SMSEvent.RECEIVE.getType()));
        }
    }

    /**
     * 通过短信ID查询短信是否存在于数据库
     *
     * @return 返回短信数据库实体对象
     */
    public DBMessageBean inquireSmsById(long smsId) {
        // Zero is treated as "no server id", and nothing is looked up for it.
        if (smsId == 0) {
            return null;
        }

        DaoSession session = App.getDaoSession();
        if (session == null) {
            return null;
        }

        DBMessageBeanDao dao = session.getDBMessageBeanDao();
        return dao.queryBuilder().where(DBMessageBeanDao.Properties.MessageId.eq(smsId)).build().unique();
    }

    /**
     * 网络数据转本地数据库数据
     */
    public DBMessageBean smsToDBMessage(ResSmsBean resSmsBean){
        if(resSmsBean == null){
            return null;
        }

        // A "+" is put in front before PhoneNumUtils splits the number into country code and local
        // number; HDisNum keeps the whole prefixed form, for example "+15551234567".
        String formNumber = "+" + resSmsBean.getFormNumber();
        NumberFabric fabric = PhoneNumUtils.extractNumFabric(formNumber);
        // The receive date is the device time at conversion. The send date is left unset for
        // incoming messages.
        Date date = new Date();

        DBMessageBean dbMessageBean = new DBMessageBean();
        dbMessageBean.setId(DataUtils.generateAnId());
        dbMessageBean.setMNum(resSmsBean.getToNumber());
        dbMessageBean.setHDisNum(formNumber);
        dbMessageBean.setHCode(fabric.getCode());
        dbMessageBean.setHNum(fabric.getNumber());
        dbMessageBean.setMine(false);
        dbMessageBean.setRead(false);
        dbMessageBean.setReceiveDate(date);
        dbMessageBean.setStatus(0);
        dbMessageBean.setContent(resSmsBean.getContent());
        dbMessageBean.setUserSip(resSmsBean.getSip());
        dbMessageBean.setMessageId(resSmsBean.getId());

        return dbMessageBean;
    }

    /**
     * 通过名字或号码查询
     */
    public List<DisMessageBean> inquireSmsByNameOrNum(String nameOrNum, boolean isSms) {
        LogUtils.d(TAG, "inquireSmsByNameOrNum  nameOrNum= " + nameOrNum);
        DaoSession session = App.getDaoSession();
        List<DisMessageBean> messages = new ArrayList<>();
        if (!AccountManage.getInstance().isLogin()) {
            return messages;
        }

        AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
        // The SQL and its bound arguments both come from SqlUtils. Columns are read by position
        // below, so the select list of that query must keep this order; column 17 is not read.
        String sql = SqlUtils.inquireSmsByNameOrNumSql(nameOrNum, accountBean.getSip(), isSms);
        if (session == null) {
            return messages;
        }
        Cursor cursor = session.getDatabase().rawQuery(sql, SqlUtils.inquireSmsByNameOrNumArgs(nameOrNum, accountBean.getSip()));
        if (cursor != null) {
            // An exception on any row ends the loop, and the rows read so far are still returned;
            // the cursor is closed either way.
            try {
                while (cursor.moveToNext()) {
                    DisMessageBean disMessage = new DisMessageBean();
                    disMessage.setBid(cursor.getLong(0));
                    disMessage.setName(cursor.getString(1));
                    disMessage.setAvatar(cursor.getString(2));
                    disMessage.setId(cursor.getLong(3));
                    disMessage.setContent(cursor.getString(4));
                    disMessage.setmNum(cursor.getString(5));
                    disMessage.sethDisNum(cursor.getString(6));
                    disMessage.sethNum(cursor.getString(7));
                    disMessage.sethCode(cursor.getString(8));
                    disMessage.setStatus(cursor.getInt(9));
                    disMessage.setRead(cursor.getInt(10) == 1);
                    disMessage.setMine(cursor.getInt(11) == 1);
                    disMessage.setMsgType(cursor.getString(12));
                    disMessage.setNetPath(cursor.getString(13));
                    disMessage.setLocalPath(cursor.getString(14));
                    disMessage.setSendDate(new Date(cursor.getLong(15)));
                    disMessage.setReceiveDate(new Date(cursor.getLong(16)));
                    disMessage.setUnreadCount(cursor.getInt(18));
                    disMessage.setDid(cursor.getLong(19));
                    disMessage.setMute(cursor.getInt(20) == 1);
                    disMessage.setBlack(cursor.getInt(21) == 1);
                    disMessage.setTop(cursor.getInt(22) == 1);
                    disMessage.setHide(cursor.getInt(23) == 1);

                    if (disMessage.gethNum().equals(MessageManage.CUSTOMER_SERVICE_NUMBER)) {
                        disMessage.sethDisNum(App.getInstance().getString(R.string.str_service));
                    }

                    LogUtils.d(TAG, "disMessage = " + disMessage);

                    messages.add(disMessage);
                }
            } catch (Exception e) {
                // 出错时返回已读取的部分
            } finally {
                cursor.close();
            }
        }

        return messages;
    }

    /**
     * Counts unread messages across all conversations of the current sip; the result is 0 with no
     * session or when logged out.
     */
    public long inquireUnreadCount() {
        DaoSession session = App.getDaoSession();
        if (session == null) {
            return 0;
        }
        long count = 0;
        if (AccountManage.getInstance().isLogin()) {
            AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
            DBMessageBeanDao dao = session.getDBMessageBeanDao();
            count = dao.queryBuilder().where(DBMessageBeanDao.Properties.Read.eq(false),
                    DBMessageBeanDao.Properties.UserSip.eq(accountBean.getSip())).count();
        }
        return count;
    }

    /**
     * 根据对方号码查询消息
     */
    public List<DBMessageBean> getMessageByNumber(String hNum) {
        // Returns null, not an empty list, when there is no session or nobody is logged in;
        // otherwise the rows are ordered oldest first by ReceiveDate.
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) {
            return null;
        }

        if (AccountManage.getInstance().isLogin()) {
            AccountBean accountBean = AccountManage.getInstance().getSaveAccount();

            return daoSession.getDBMessageBeanDao().queryBuilder().where(DBMessageBeanDao.Properties.HNum.eq(hNum),
                    DBMessageBeanDao.Properties.UserSip.eq(accountBean.getSip()))
                    .orderAsc(DBMessageBeanDao.Properties.ReceiveDate)
                    .build()
                    .list();
        }
        return null;
    }

    public void updateNumberRead(String hNum) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) {
            return;
        }

        if (AccountManage.getInstance().isLogin()) {
            AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
            // The number and sip are passed as bind arguments next to the SQL built from them. The
            // event carries a null list, so listeners have to reload rather than read changes from
            // it.
            daoSession.getDatabase().execSQL(SqlUtils.setSmsReadByNumSql(hNum, accountBean.getSip()), new Object[]{hNum, accountBean.getSip()});

            EventBus.getDefault().post(new EventSms(null, SMSEvent.READING.getType()));
        }
    }

    /**
     * 根据号码删除消息
     */
    public void deleteSMSByNumber(String hNum) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) {
            return;
        }

        if (AccountManage.getInstance().isLogin()) {
            AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
            // Same pattern as updateNumberRead: bound arguments, then a DELETE event with a null
            // list.
            daoSession.getDatabase().execSQL(SqlUtils.deleteSmsByNumSql(hNum, accountBean.getSip()), new Object[]{hNum, accountBean.getSip()});

            EventBus.getDefault().post(new EventSms(null, SMSEvent.DELETE.getType()));
        }
    }

    /**
     * 查询短信记录
     */
    public List<DBMessageBean> searchSmsHistory(String hNum, String keyword) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) {
            return null;
        }

        List<DBMessageBean> dbMessageBeans = null;
        if (AccountManage.getInstance().isLogin()) {
            AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
            // The keyword is wrapped in % for a substring LIKE match, so an empty keyword matches
            // every message in the conversation.
            dbMessageBeans = daoSession.getDBMessageBeanDao().queryBuilder().where(DBMessageBeanDao.Properties.UserSip.eq(accountBean.getSip()),
                    DBMessageBeanDao.Properties.HNum.eq(hNum),
                    DBMessageBeanDao.Properties.Content.like("%" + keyword + "%"))
                    .build()
                    .list();
        }
        return dbMessageBeans;
    }
}
