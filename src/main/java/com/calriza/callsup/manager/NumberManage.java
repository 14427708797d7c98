/*
 * Keeps the user's own phone numbers (DBMyNumberBean), state lookup data (DBStateBean), a default
 * number and a daily count of captcha SMS sends. Number writes go through DBHelper, and each one
 * posts an EventNumber so views can reload. The default number and the captcha count live in
 * SharedPreferences as the beans' toString() output and are read back with fastjson parseObject.
 * That round trip works only if those toString methods produce JSON that parseObject accepts. The
 * two captcha methods are static and need no instance.
 */
package com.calriza.callsup.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.App;
import com.calriza.callsup.bean.SendCaptchaCountBean;
import com.calriza.callsup.db.DBHelper;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.db.DBMyNumberBeanDao;
import com.calriza.callsup.db.DBStateBean;
import com.calriza.callsup.db.DBStateBeanDao;
import com.calriza.callsup.db.DaoSession;
import com.calriza.callsup.event.EventNumber;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.SPUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NumberManage {
    private static NumberManage instance = null;

    private static final String KEY_DEF_NUMBER_DATE = "key_def_number_date";
    private static final String KEY_SMS_CAPTCHA_COUNT = "key_sms_captcha_count";

    public static NumberManage getInstance() {
        synchronized (NumberManage.class) {
            if (instance == null) {
                instance = new NumberManage();
            }
            return instance;
        }
    }

    private NumberManage() {

    }

    /**
     * The event is posted after every call, even when the array is empty.
     */
    public void insetNumber(DBMyNumberBean... dbMyNumberBeans) {
        DBHelper.insetNumber(dbMyNumberBeans);

        //发送更新事件
        EventBus.getDefault().post(new EventNumber());
    }

    /**
     * 删除号码
     */
    public void deleteNumber(int id) {
        // Only the id is set on the bean handed to deleteNumber, so removal rests on the id alone.
        DBMyNumberBean dbMyNumberBean = new DBMyNumberBean();
        dbMyNumberBean.setId(id);
        deleteNumber(dbMyNumberBean);
    }

    /**
     * 删除号码
     */
    public void deleteNumber(DBMyNumberBean bean) {
        DBHelper.deleteNumber(bean);

        //发送更新事件
        EventBus.getDefault().post(new EventNumber());
    }

    /**
     * 更新号码
     */
    public void updateNumber(DBMyNumberBean bean) {
        DBHelper.insetNumber(bean);

        //发送更新事件
        EventBus.getDefault().post(new EventNumber());
    }

    /**
     * 更新号码数据
     */
    public void updateNumberData(List<DBMyNumberBean> list) {
        // Syncs the local table with a new list: local rows the list does not contain (by equals)
        // are deleted one by one, then the whole list is inserted. For example, local {A, B} and
        // list {B, C} delete A and insert B and C. That posts one event per deletion plus one for
        // the insert.
        List<DBMyNumberBean> numbers = inquireNumber();

        if (!DataUtils.isEmpty(numbers)) {
            for (DBMyNumberBean number : numbers) {
                if (!list.contains(number)) {
                    deleteNumber(number);
                }
            }
        }

        DBMyNumberBean[] beans = new DBMyNumberBean[list.size()];
        list.toArray(beans);
        insetNumber(beans);
    }

    /**
     * 查询所有号码
     */
    public List<DBMyNumberBean> inquireNumber() {
        DaoSession session = App.getDaoSession();
        if (session == null) {
            return null;
        }

        return session.getDBMyNumberBeanDao().queryBuilder().build().list();
    }

    /**
     * 查询号码实体
     */
    public DBMyNumberBean inquireNumberByNum(String phoneNumber) {
        DaoSession session = App.getDaoSession();
        if (session == null) {
            return null;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }

        List<DBMyNumberBean> list = session.getDBMyNumberBeanDao().queryBuilder().where(DBMyNumberBeanDao.Properties.PhoneNumber.eq(phoneNumber)).build().list();
        if (DataUtils.isEmpty(list)) {
            return null;
        }
        // When several rows share the number, the first one returned by the query is used.
        return list.get(0);
    }

    public void setDefNumber(DBMyNumberBean bean) {
        if (bean == null) {
            return;
        }
        SPUtils.putString(KEY_DEF_NUMBER_DATE, bean.toString());
    }

    /**
     * 获取默认可用号码
     */
    public DBMyNumberBean getDefNumber() {
        // Falls back to the database when nothing is stored or parsing fails, and only when
        // exactly one number exists. With zero or two or more numbers the result is null.
        String numberStr = SPUtils.getString(KEY_DEF_NUMBER_DATE);
        DBMyNumberBean bean = null;
        if (!TextUtils.isEmpty(numberStr)) {
            try {
                bean = JSONObject.parseObject(numberStr, DBMyNumberBean.class);
            } catch (Exception e) {
                // 解析失败时从数据库中取
            }
        }

        if (bean == null) {
            List<DBMyNumberBean> list = inquireNumber();
            if (!DataUtils.isEmpty(list)) {
                if (list.size() == 1) {
                    bean = list.get(0);
                }
            }
        }

        return bean;
    }

    public void insertStateData(List<DBStateBean> list) {
        DaoSession session = App.getDaoSession();
        if (session == null) {
            return;
        }
        // insertOrReplaceInTx writes the whole list in one transaction and replaces rows that have
        // the same key.
        session.getDBStateBeanDao().insertOrReplaceInTx(list);
    }

    /**
     * 查询州数据
     *
     * @param iso     国家代码
     * @param keyword 关键字
     */
    public List<DBStateBean> inquireStateData(String iso, String keyword) {
        DaoSession session = App.getDaoSession();
        if (session == null) {
            return null;
        }

        // The ISO condition and the OR of the Name and Code matches are combined with AND, so
        // results never cross countries. An empty keyword returns every state of that ISO.
        return session.getDBStateBeanDao().queryBuilder().where(DBStateBeanDao.Properties.Iso.eq(iso)).whereOr(DBStateBeanDao.Properties.Name.like("%" + keyword + "%"),
                DBStateBeanDao.Properties.Code.like("%" + keyword + "%")).build().list();
    }

    /**
     * 增加验证码发送次数
     */
    public static void addSmsCaptchaCount() {
        // Keeps one counter per calendar day: a stored record from an earlier date restarts at 1
        // with today's date. For example, {yesterday, 4} becomes {today, 1}, and {today, 3}
        // becomes {today, 4}. A parse failure here is not caught.
        String smsCaptchaStr = SPUtils.getString(KEY_SMS_CAPTCHA_COUNT);

        String today = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");

        SendCaptchaCountBean countBean = null;
        if (!TextUtils.isEmpty(smsCaptchaStr)) {
            countBean = JSONObject.parseObject(smsCaptchaStr, SendCaptchaCountBean.class);
            if (countBean != null) {
                if (countBean.getDate().equals(today)) {
                    countBean.setCount(countBean.getCount() + 1);
                } else {
                    countBean.setDate(today);
                    countBean.setCount(1);
                }
            } else {
                countBean = new SendCaptchaCountBean();
                countBean.setDate(today);
                countBean.setCount(1);
            }
        } else {
            countBean = new SendCaptchaCountBean();
            countBean.setDate(today);
            countBean.setCount(1);
        }

        SPUtils.putString(KEY_SMS_CAPTCHA_COUNT, countBean.toString());
    }

    /**
     * 验证码发送次数是否大于五次
     */
    public static boolean todayExceedFiveSms() {
        String smsCaptchaStr = SPUtils.getString(KEY_SMS_CAPTCHA_COUNT);

        String today = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");

        if (TextUtils.isEmpty(smsCaptchaStr)) {
            return false;
        }

        SendCaptchaCountBean countBean = JSONObject.parseObject(smsCaptchaStr, SendCaptchaCountBean.class);

        if (countBean != null) {
            // The dates are compared as "yyyy-MM-dd" strings, and the check is count > 5, so it
            // turns true only from the sixth recorded send of the day: a count of 5 gives false
            // and 6 gives true.
            if (countBean.getDate().equals(today) && countBean.getCount() > 5) {
                return true;
            }
        }

        return false;
    }
}
