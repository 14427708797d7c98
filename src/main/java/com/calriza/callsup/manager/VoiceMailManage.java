/*
 * Manages stored voicemail records through the generated DAO. New records are inserted with their
 * number split into country code and national number, paths and records are updated, records are
 * deleted in batches, and display rows are queried with raw SQL for the logged-in account's SIP.
 * Inserts and updates post an EventVoiceMail on EventBus so listeners can reload; deletion posts
 * nothing.
 */
package com.calriza.callsup.manager;

import android.database.Cursor;

import com.calriza.callsup.App;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.DisVoiceMailBean;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.db.DBVoiceMailBean;
import com.calriza.callsup.db.DBVoiceMailBeanDao;
import com.calriza.callsup.db.DaoSession;
import com.calriza.callsup.event.EventVoiceMail;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.SqlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VoiceMailManage {
    private static VoiceMailManage instance;

    private static final String TAG = VoiceMailManage.class.getSimpleName();

    public static VoiceMailManage getInstance() {
        synchronized (VoiceMailManage.class) {

            if (instance == null) {
                instance = new VoiceMailManage();
            }

            return instance;

        }

    }

    /**
     * 插入记录
     */
    public void insertVoiceMail(List<DBVoiceMailBean> dbVoiceMailBeans) {
        // An empty list returns early and posts no event.
        if (DataUtils.isEmpty(dbVoiceMailBeans)) {
            return;
        }

        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) {
            return;
        }

        for (DBVoiceMailBean dbVoiceMailBean : dbVoiceMailBeans) {
            // Only records whose id is not stored yet are inserted; contain also returns true for
            // a missing session, so nothing is inserted in that case.
            if (!contain(dbVoiceMailBean)) {
                // The stored number carries no plus sign, so "+" is added before extraction and
                // saved as the prefix.
                NumberFabric fabric = PhoneNumUtils.extractNumFabric("+" + dbVoiceMailBean.getPhoneNumber());
                dbVoiceMailBean.setPrefix("+");
                dbVoiceMailBean.setRealNumber(fabric.getNumber());
                dbVoiceMailBean.setCode(fabric.getCode());
                daoSession.getDBVoiceMailBeanDao().insertOrReplace(dbVoiceMailBean);
            }
        }

        // Posted once per call, even when every record was already stored.
        EventBus.getDefault().post(new EventVoiceMail());
    }

    /**
     * 删除记录
     */
    public void deleteVoiceMail(DBVoiceMailBean... dbVoiceMailBean) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) {
            return;
        }

        // Batch delete in one transaction; unlike insert and update, no event is posted.
        daoSession.getDBVoiceMailBeanDao().deleteInTx(dbVoiceMailBean);
    }

    /**
     * 更新路径
     */
    public void updateLocalPath(long id, String savePath) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) {
            return;
        }
        // Looks up the record by primary id; an unknown id is ignored without error.
        DBVoiceMailBean unique = daoSession.getDBVoiceMailBeanDao().queryBuilder().where(DBVoiceMailBeanDao.Properties.Id.eq(id)).unique();
        if (unique != null) {
            unique.setLocalPath(savePath);
            updateVoiceMail(unique);
        }
    }

    /**
     * 更新记录
     */
    public void updateVoiceMail(DBVoiceMailBean dbVoiceMailBean) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) {
            return;
        }

        // Saves through a transaction, then notifies listeners.
        daoSession.getDBVoiceMailBeanDao().updateInTx(dbVoiceMailBean);

        EventBus.getDefault().post(new EventVoiceMail());
    }

    /**
     * 查询
     */
    public List<DisVoiceMailBean> inquireVoiceMail(String nameOrNum) {

        LogUtils.d(TAG, "inquireVoiceMail");

        DaoSession daoSession = App.getDaoSession();

        List<DisVoiceMailBean> list = new ArrayList<>();

        if (daoSession == null) {
            return list;
        }

        // A missing session or a logged-out account gives an empty list.
        if (!AccountManage.getInstance().isLogin()) {
            return list;
        }

        AccountBean saveAccount = AccountManage.getInstance().getSaveAccount();

        String sql = SqlUtils.inquireVoiceMail(nameOrNum, saveAccount.getSip());

        // The SQL and its bind arguments are built from the same inputs so the placeholders match.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, SqlUtils.inquireVoiceMailArgs(nameOrNum, saveAccount.getSip()));

        LogUtils.d(TAG, "cursor = " + cursor);

        if (cursor == null) {
            return list;
        }

        try {

            // Column indexes follow the select order of the SqlUtils query; index 10 is not read.
            while (cursor.moveToNext()) {
                DisVoiceMailBean disVoiceMailBean = new DisVoiceMailBean();
                disVoiceMailBean.setBid(cursor.getLong(0));
                disVoiceMailBean.setName(cursor.getString(1));
                disVoiceMailBean.setAvatar(cursor.getString(2));
                disVoiceMailBean.setId(cursor.getLong(3));
                disVoiceMailBean.setUserId(cursor.getLong(4));
                disVoiceMailBean.setRoomId(cursor.getString(5));
                disVoiceMailBean.setPath(cursor.getString(6));
                disVoiceMailBean.setGmtModified(cursor.getString(7));
                disVoiceMailBean.setPhoneNumber(cursor.getString(8));
                disVoiceMailBean.setCallee(cursor.getString(9));
                disVoiceMailBean.setCode(cursor.getString(11));
                disVoiceMailBean.setRealNumber(cursor.getString(12));
                disVoiceMailBean.setSip(cursor.getString(13));
                disVoiceMailBean.setGmtCreate(cursor.getString(14));

                // A stored 1 means true, and any other value means false; the same holds for the
                // file status below.
                disVoiceMailBean.setReadStatus(cursor.getInt(15) == 1);

                disVoiceMailBean.setGenFileStatus(cursor.getInt(16) == 1);

                disVoiceMailBean.setCallTime(cursor.getString(17));

                disVoiceMailBean.setLocalPath(cursor.getString(18));

                LogUtils.d(TAG, "cursor = " + disVoiceMailBean);

                list.add(disVoiceMailBean);
            }

        } catch (Exception e) {
            // On an error the rows read before it are still returned.
            LogUtils.e(e.getMessage());
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Answers whether a record with the same id is already stored. A null record or a missing
     * session counts as contained, so insertVoiceMail skips it.
     */
    public boolean contain(DBVoiceMailBean dbVoiceMailBean) {
        if (dbVoiceMailBean == null) {
            return true;
        }

        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) {
            return true;
        }

        DBVoiceMailBean unique = daoSession.getDBVoiceMailBeanDao().queryBuilder().where(DBVoiceMailBeanDao.Properties.Id.eq(dbVoiceMailBean.getId())).unique();

        if (unique == null) {
            return false;
        } else {
            return true;
        }
    }

}
