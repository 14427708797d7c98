package com.calriza.callsup.manager;

import android.text.TextUtils;

import com.calriza.callsup.App;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.res.ResNumFunctionBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBNumFunctionBean;
import com.calriza.callsup.db.DBNumFunctionBeanDao;
import com.calriza.callsup.db.DaoSession;
import com.calriza.callsup.event.EventSms;
import com.calriza.callsup.event.SMSEvent;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.PhoneNumUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Block, mute, stick-to-top and hide flags per number, one DBNumFunctionBean row per number, keyed
 * by the number without its spaces, dots, hyphens and brackets (key), however it is shown. Block
 * and mute are also kept by the server (user/setNumberBlackList/, type 1 block, 2 mute) and synced
 * back from its lists. A change posts EventSms FUNCTION so the conversation list reloads.
 */
public class FunctionManage {
    private static final int TYPE_BLACK = 1;
    private static final int TYPE_MUTE = 2;

    private static FunctionManage instance;

    public static FunctionManage getInstance() {
        synchronized (FunctionManage.class) {
            if (instance == null) {
                instance = new FunctionManage();
            }
            return instance;
        }
    }

    private FunctionManage() {
    }

    /**
     * Whether a caller or sender is blocked: its number as given, or without its country code,
     * matches a blocked row.
     */
    public boolean isBlackByRealNumber(String number) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null || TextUtils.isEmpty(number)) {
            return false;
        }
        String realNumber = PhoneNumUtils.extractNumFabric(number).getNumber();
        DBNumFunctionBeanDao dao = daoSession.getDBNumFunctionBeanDao();
        return dao.queryBuilder().where(DBNumFunctionBeanDao.Properties.Black.eq(true),
                dao.queryBuilder().or(DBNumFunctionBeanDao.Properties.DisNumber.eq(key(number)),
                        DBNumFunctionBeanDao.Properties.RealNumber.eq(realNumber))).count() > 0;
    }

    public DBNumFunctionBean getFunctionByDisNum(String disNumber) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null || TextUtils.isEmpty(disNumber)) {
            return null;
        }
        List<DBNumFunctionBean> list = daoSession.getDBNumFunctionBeanDao().queryBuilder()
                .where(DBNumFunctionBeanDao.Properties.DisNumber.eq(key(disNumber))).limit(1).build().list();
        return DataUtils.isEmpty(list) ? null : list.get(0);
    }

    public List<DBNumFunctionBean> inquireBlacklist() {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) {
            return null;
        }
        return daoSession.getDBNumFunctionBeanDao().queryBuilder()
                .where(DBNumFunctionBeanDao.Properties.Black.eq(true)).build().list();
    }

    public void setBlack(String disNumber, boolean black) {
        DBNumFunctionBean function = obtain(disNumber);
        if (function != null) {
            function.setBlack(black);
            save(function);
            reqSetFunction(TYPE_BLACK, black, disNumber);
        }
    }

    public void setMute(String disNumber, boolean mute) {
        DBNumFunctionBean function = obtain(disNumber);
        if (function != null) {
            function.setMute(mute);
            save(function);
            reqSetFunction(TYPE_MUTE, mute, disNumber);
        }
    }

    public void setTop(String disNumber, boolean top) {
        DBNumFunctionBean function = obtain(disNumber);
        if (function != null) {
            function.setTop(top);
            save(function);
        }
    }

    public void setHide(String disNumber, boolean hide) {
        DBNumFunctionBean function = obtain(disNumber);
        if (function != null) {
            function.setHide(hide);
            save(function);
        }
    }

    /**
     * The server's block list replaces the local block flags.
     */
    public void syncBlack(List<ResNumFunctionBean> list) {
        sync(list, TYPE_BLACK);
    }

    /**
     * The server's mute list replaces the local mute flags.
     */
    public void syncMute(List<ResNumFunctionBean> list) {
        sync(list, TYPE_MUTE);
    }

    private void sync(List<ResNumFunctionBean> list, int type) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null || list == null) {
            return;
        }
        List<String> numbers = new ArrayList<>();
        for (ResNumFunctionBean item : list) {
            numbers.add(key(item.getNumber()));
        }
        List<DBNumFunctionBean> changed = new ArrayList<>();
        for (DBNumFunctionBean function : daoSession.getDBNumFunctionBeanDao().loadAll()) {
            boolean on = type == TYPE_BLACK ? function.getBlack() : function.getMute();
            if (on && !numbers.contains(function.getDisNumber())) {
                setFlag(function, type, false);
                changed.add(function);
            }
        }
        for (String number : numbers) {
            DBNumFunctionBean function = obtain(number);
            if (function != null) {
                setFlag(function, type, true);
                changed.add(function);
            }
        }
        daoSession.getDBNumFunctionBeanDao().insertOrReplaceInTx(changed);
        EventBus.getDefault().post(new EventSms(null, SMSEvent.FUNCTION.getType()));
    }

    private void setFlag(DBNumFunctionBean function, int type, boolean on) {
        if (type == TYPE_BLACK) {
            function.setBlack(on);
        } else {
            function.setMute(on);
        }
    }

    /**
     * The stored row of a number, or a new one with all flags off.
     */
    private DBNumFunctionBean obtain(String disNumber) {
        if (App.getDaoSession() == null || TextUtils.isEmpty(disNumber)) {
            return null;
        }
        DBNumFunctionBean function = getFunctionByDisNum(disNumber);
        if (function == null) {
            function = new DBNumFunctionBean();
            function.setId(DataUtils.generateAnId());
            function.setDisNumber(key(disNumber));
            function.setRealNumber(PhoneNumUtils.extractNumFabric(disNumber).getNumber());
        }
        return function;
    }

    private void save(DBNumFunctionBean function) {
        App.getDaoSession().getDBNumFunctionBeanDao().insertOrReplace(function);
        EventBus.getDefault().post(new EventSms(null, SMSEvent.FUNCTION.getType()));
    }

    /**
     * Tells the server: setType 1 to add the number to the list of type, 0 to take it off; id is the
     * account's.
     */
    private void reqSetFunction(int type, boolean on, String disNumber) {
        AccountBean account = AccountManage.getInstance().getSaveAccount();
        if (account != null) {
            NetRequestContract.getInstance().reqSetFunctionNum(type, on ? 1 : 0, (int) account.getId(), key(disNumber), null);
        }
    }

    /**
     * The number without the spaces, dots, hyphens and brackets it may be shown with, as SqlUtils
     * joins the flags.
     */
    private static String key(String number) {
        return number == null ? null : number.replaceAll("[ ().-]", "");
    }
}
