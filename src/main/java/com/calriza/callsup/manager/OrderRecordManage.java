/*
 * A lazily created singleton that stores, updates, deletes and lists order records through the DAO
 * session from App, and does nothing when no session is available. An insert stamps the record's
 * id with the current millisecond time and is skipped when a row with the same order number
 * already exists. Listing needs a logged-in account and returns only that account's records,
 * newest creation time first.
 */
package com.calriza.callsup.manager;

import com.calriza.callsup.App;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.db.DBOrderRecordBeanDao;
import com.calriza.callsup.db.DaoSession;
import com.calriza.callsup.utils.DataUtils;

import java.util.List;

public class OrderRecordManage {
    private static final String TAG = OrderRecordManage.class.getSimpleName();
    private static OrderRecordManage instance;

    /**
     * The whole check-and-create runs under the class lock, so concurrent first calls still
     * produce a single instance.
     */
    public static OrderRecordManage getInstance() {
        synchronized (OrderRecordManage.class) {
            if (instance == null) {
                instance = new OrderRecordManage();
            }
            return instance;
        }
    }

    private OrderRecordManage() {
    }

    public void insertOrderRecord(DBOrderRecordBean dbOrderRecordBean) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return;
        if (dbOrderRecordBean == null) return;
        // The caller's bean gets its id overwritten even when the duplicate check below then skips
        // the insert.
        dbOrderRecordBean.setId(System.currentTimeMillis());
        String orderNo = dbOrderRecordBean.getOrderNo();
        if (hasOrderRecord(orderNo)) return;
        daoSession.getDBOrderRecordBeanDao().insert(dbOrderRecordBean);
    }

    public void deleteOrderRecord(DBOrderRecordBean orderRecord) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return;
        daoSession.getDBOrderRecordBeanDao().delete(orderRecord);
    }

    public void updateOrderRecordStatus(DBOrderRecordBean orderRecord) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return;
        daoSession.getDBOrderRecordBeanDao().update(orderRecord);
    }

    public List<DBOrderRecordBean> inquireOrderRecord() {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return null;
        // Returns null rather than an empty list both here and when there is no session, so
        // callers must null-check.
        if (!AccountManage.getInstance().isLogin()) return null;
        AccountBean saveAccount = AccountManage.getInstance().getSaveAccount();
        return daoSession.getDBOrderRecordBeanDao().queryBuilder()
                .where(DBOrderRecordBeanDao.Properties.UserSip.eq(saveAccount.getSip()))
                .orderDesc(DBOrderRecordBeanDao.Properties.CreateTime).build().list();
    }

    /**
     * The order-number test relies on a query returning every matching row, and any non-empty
     * result counts as present.
     */
    public boolean hasOrderRecord(String orderNo) {
        DaoSession daoSession = App.getDaoSession();
        // Reporting true when there is no session makes insertOrderRecord treat the record as a
        // duplicate and skip it.
        if (daoSession == null) return true;
        List<DBOrderRecordBean> list = daoSession.getDBOrderRecordBeanDao().queryBuilder()
                .where(DBOrderRecordBeanDao.Properties.OrderNo.eq(orderNo)).build().list();
        return !DataUtils.isEmpty(list);
    }

}
