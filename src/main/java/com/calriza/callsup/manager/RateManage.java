/*
 * A singleton that keeps the call-rate and SMS-rate tables in the local database, and remembers
 * the rate table version as a string in shared preferences. Call rates are bulk-inserted and can
 * be listed for one ISO or grouped by ISO through raw SQL built by SqlUtils. A dialled number is
 * matched to a call rate by longest prefix, trying successively shorter leading substrings. SMS
 * rates get an upper-case initial taken from the English country name before insertion, and are
 * searched by substring of the Chinese country name. Each method that reads the DAO session
 * returns an empty list, null, false or nothing when App has none.
 */
package com.calriza.callsup.manager;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.App;
import com.calriza.callsup.bean.res.ResRateVersionBean;
import com.calriza.callsup.db.DBCountryBean;
import com.calriza.callsup.db.DBRateBean;
import com.calriza.callsup.db.DBRateBeanDao;
import com.calriza.callsup.db.DBSmsRetaBean;
import com.calriza.callsup.db.DBSmsRetaBeanDao;
import com.calriza.callsup.db.DaoSession;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.SPUtils;
import com.calriza.callsup.utils.SqlUtils;

import java.util.ArrayList;
import java.util.List;

public class RateManage {
    private static final String TAG = RateManage.class.getSimpleName();
    private static RateManage instance;

    public static RateManage getInstance() {
        synchronized (RateManage.class) {
            if (instance == null) {
                instance = new RateManage();
            }
            return instance;
        }
    }

    /**
     * Preference key under which setCallRateVersion stores the version and getCallRateVersion
     * reads it back.
     */
    private static final String KEY_RATE_VERSION = "key_rate_version";

    public boolean hasCallRateData() {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return false;
        return daoSession.getDBRateBeanDao().queryBuilder().count() > 0;
    }

    public ResRateVersionBean getCallRateVersion() {
        String beanStr = SPUtils.getString(KEY_RATE_VERSION);
        LogUtils.d(TAG, "getCallRateVersion beanStr = " + beanStr);
        if (TextUtils.isEmpty(beanStr)) return null;
        // The stored text is whatever ResRateVersionBean.toString() produced in
        // setCallRateVersion, so that output must stay JSON that fastjson can parse back into this
        // class.
        return JSONObject.parseObject(beanStr, ResRateVersionBean.class);
    }

    public void setCallRateVersion(ResRateVersionBean rateVersion) {
        LogUtils.d(TAG, "setCallRateVersion rateVersion = " + rateVersion);
        // A null version leaves the previously stored value in place.
        if (rateVersion != null) {
            SPUtils.putString(KEY_RATE_VERSION, rateVersion.toString());
        }
    }

    public void deleteAll() {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return;
        daoSession.getDBRateBeanDao().deleteAll();
    }

    public void insertCallRateData(List<DBRateBean> rates) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return;
        // Runs as one transaction, and rows whose key already exists are replaced. Stale rows
        // missing from the new list survive unless deleteAll runs first.
        daoSession.getDBRateBeanDao().insertOrReplaceInTx(rates);
    }

    public List<DBRateBean> queryCallRatesByIso(String iso) {
        List<DBRateBean> list = new ArrayList<>();
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return list;
        if (TextUtils.isEmpty(iso)) return list;
        String sql = SqlUtils.inquireRateByIsoSql(iso);
        // The args array has one element, so the SQL from SqlUtils must contain exactly one
        // placeholder, which is bound to iso.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{iso});
        if (cursor == null) return list;
        try {
            while (cursor.moveToNext()) {
                DBRateBean rate = new DBRateBean();
                // Columns are found by greenDAO column name, so the raw query must select them
                // under those names. A missing column makes the getter throw, which the catch
                // below logs.
                rate.setId(cursor.getLong(cursor.getColumnIndex(DBRateBeanDao.Properties.Id.columnName)));
                rate.setGroup_id(cursor.getInt(cursor.getColumnIndex(DBRateBeanDao.Properties.Group_id.columnName)));
                rate.setIso(cursor.getString(cursor.getColumnIndex(DBRateBeanDao.Properties.Iso.columnName)));
                rate.setPoint(cursor.getString(cursor.getColumnIndex(DBRateBeanDao.Properties.Point.columnName)));
                rate.setPrefix(cursor.getString(cursor.getColumnIndex(DBRateBeanDao.Properties.Prefix.columnName)));
                rate.setNamed_route_name(cursor.getString(cursor.getColumnIndex(DBRateBeanDao.Properties.Named_route_name.columnName)));
                list.add(rate);
            }
        } catch (Exception exception) {
            // On any exception the rows read so far are still returned, through the return in
            // finally.
            LogUtils.e(TAG, "queryCallRatesByIso Exception = " + exception.getMessage());
        } finally {
            cursor.close();
            // returning here also swallows any other throwable
            return list;
        }
    }

    public List<DBRateBean> queryCallRatesGroupByIso() {
        List<DBRateBean> list = new ArrayList<>();
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return list;
        String sql = SqlUtils.inquireRateGroupByIsoSql();
        // No bind arguments are passed, so the grouping SQL must not contain placeholders.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        if (cursor == null) return list;
        try {
            while (cursor.moveToNext()) {
                DBRateBean rate = new DBRateBean();
                rate.setId(cursor.getLong(cursor.getColumnIndex(DBRateBeanDao.Properties.Id.columnName)));
                rate.setGroup_id(cursor.getInt(cursor.getColumnIndex(DBRateBeanDao.Properties.Group_id.columnName)));
                rate.setIso(cursor.getString(cursor.getColumnIndex(DBRateBeanDao.Properties.Iso.columnName)));
                rate.setPoint(cursor.getString(cursor.getColumnIndex(DBRateBeanDao.Properties.Point.columnName)));
                rate.setPrefix(cursor.getString(cursor.getColumnIndex(DBRateBeanDao.Properties.Prefix.columnName)));
                rate.setNamed_route_name(cursor.getString(cursor.getColumnIndex(DBRateBeanDao.Properties.Named_route_name.columnName)));
                list.add(rate);
            }
        } catch (Exception exception) {
            LogUtils.e(TAG, "queryCallRatesGroupByIso Exception = " + exception.getMessage());
        } finally {
            cursor.close();
            // returning here also swallows any other throwable
            return list;
        }
    }

    /**
     * Longest-prefix match: each shorter leading substring is looked up in turn, and the first hit
     * wins. Example: "4412345678901" is cut to "4412345678", then "4412345678", "441234567", …
     * down to "4" are queried. If only prefix "44" exists, it is returned after nine misses.
     */
    public DBRateBean queryCycleRateByNumber(String number, DBCountryBean dbCountry) {
        if (TextUtils.isEmpty(number)) return null;
        // The cap of 10 digits bounds the lookup to at most 10 queries.
        if (number.length() > 10) {
            number = number.substring(0, 10);
        }
        int start = number.length();
        for (int i = start; i > 0; i--) {
            String queryNum = number.substring(0, i);
            DBRateBean tempRate = RateManage.getInstance().queryCallRate(queryNum);
            LogUtils.d(TAG, "queryNum = " + queryNum);
            LogUtils.d(TAG, "queryCallRate rateBean = " + tempRate);
            if (tempRate != null) return tempRate;
        }
        return null;
    }

    public DBRateBean queryCallRate(String queryNum) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return null;
        List<DBRateBean> rates = daoSession.getDBRateBeanDao().queryBuilder()
                .where(DBRateBeanDao.Properties.Prefix.eq(queryNum)).build().list();
        if (DataUtils.isEmpty(rates)) return null;
        // When several rows share a prefix, the first of an unordered query result is returned.
        return rates.get(0);
    }

    public boolean hasSmsRateData() {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return false;
        return daoSession.getDBSmsRetaBeanDao().queryBuilder().count() > 0;
    }

    public void insertSmsRateData(List<DBSmsRetaBean> list) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return;
        for (DBSmsRetaBean bean : list) {
            // The initial comes from the first character of countryEn. An empty or null English
            // name throws here, before anything is inserted.
            bean.setLetters(bean.getCountryEn().substring(0, 1).toUpperCase());
        }
        daoSession.getDBSmsRetaBeanDao().insertOrReplaceInTx(list);
    }

    public List<DBSmsRetaBean> querySmsRates(String input) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) return null;
        // The input is wrapped in % for a LIKE match, so an empty input returns every SMS rate.
        // Results are sorted by English country name.
        return daoSession.getDBSmsRetaBeanDao().queryBuilder()
                .where(DBSmsRetaBeanDao.Properties.CountryCn.like("%" + input + "%"))
                .orderAsc(DBSmsRetaBeanDao.Properties.CountryEn).build().list();
    }
}
