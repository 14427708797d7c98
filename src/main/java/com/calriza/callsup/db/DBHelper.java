/*
 * Static helpers that wrap the greenDAO session from App.getDaoSession() for the country-code,
 * contact, number, call-record and message tables. Country codes are seeded once from the
 * code.json asset: initializationCodeData asks haveCodeData whether seeding is needed, reads and
 * parses the asset, then passes the list to insertCountryCode. Most methods return early on a null
 * or empty argument and again when no session is available, so callers get a silent no-op or a
 * null result. The lookups return the first row of a single-column equality query.
 */
package com.calriza.callsup.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.App;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class DBHelper {

    /**
     * Tag passed to LogUtils so this class's debug output is grouped under its simple name.
     */
    private static final String TAG=DBHelper.class.getSimpleName();

    /**
     * 初始化区号列表
     */
    public static void initializationCodeData(Context context) {
        // Seeding runs only against an empty country table; once any row exists, or when no
        // session is available, the asset is not read again, so repeated startup calls do not
        // insert the rows a second time.
        if (haveCodeData()){
            return;
        }
        StringBuilder builder=new StringBuilder();

        AssetManager assetManager=context.getAssets();
        try {
            // The asset is decoded as UTF-8, and readLine drops line terminators, so the lines are
            // joined into one string; the lost newlines between JSON tokens do not change how the
            // array parses.
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(assetManager.open("code.json"),"utf-8"));
            String line;
            while ((line=bufferedReader.readLine())!=null){
                builder.append(line);
            }
            bufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG,"解析的数据是"+builder.toString());

        // fastjson maps the JSON array to DBCountryBean objects by property name, and the whole
        // list goes into the table in one transaction.
        insertCountryCode(JSONObject.parseArray(builder.toString(),DBCountryBean.class));
    }

    public static boolean haveCodeData(){
        DaoSession daoSession=App.getDaoSession();
        // A missing session is reported as data present, which makes initializationCodeData return
        // without opening the asset or touching the database.
        if (daoSession==null){
            return true;
        }
        // Counts every row: a table holding 1 row gives count 1 and so true, while an empty table
        // gives 0 and so false.
        long count=daoSession.getDBCountryBeanDao().queryBuilder().count();
        return count!=0;
    }

    public static boolean hasCountryCode(String countryCode){
        if (TextUtils.isEmpty(countryCode)){
            return false;
        }
        // Exact match on the country-code column; any positive number of matching rows gives true.
        long count=App.getDaoSession().getDBCountryBeanDao().queryBuilder().where(DBCountryBeanDao.Properties.CountryCode.eq(countryCode)).count();
        return count!=0;
    }

    public static void insertCountryCode(List<DBCountryBean> list){
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        // insertInTx writes the whole list inside one transaction, so a failure part-way leaves
        // none of the rows committed.
        daoSession.getDBCountryBeanDao().insertInTx(list);
    }

    /**
     * 通过国家语言名字查找国家
     */
    public static DBCountryBean inquireCountryByName(String name){
        // Null is returned for a blank name, a missing session or no matching row, so callers must
        // check the result.
        if (TextUtils.isEmpty(name)){
            return null;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return null;
        }
        // Exact match on the Country_us column; when several rows share the name, the first row
        // the query returns is used.
        List<DBCountryBean> list=daoSession.getDBCountryBeanDao().queryBuilder().where(DBCountryBeanDao.Properties.Country_us.eq(name)).build().list();
        if (DataUtils.isEmpty(list)){
            return null;
        }
        return list.get(0);
    }

    /**
     * 通过国家语言代码查找国家
     */
    public static DBCountryBean inquireCountryByCode(String code){
        if (TextUtils.isEmpty(code)){
            return null;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return null;
        }
        // Same pattern as the name lookup but on the CountryCode column, again returning the first
        // of any duplicates.
        List<DBCountryBean> list=daoSession.getDBCountryBeanDao().queryBuilder().where(DBCountryBeanDao.Properties.CountryCode.eq(code)).build().list();
        if (DataUtils.isEmpty(list)){
            return null;
        }
        return list.get(0);
    }

    /**
     * 通过国家语言ISO查找国家
     */
    public static DBCountryBean inquireCountryByIso(String iso){
        if (TextUtils.isEmpty(iso)){
            return null;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return null;
        }
        // Same lookup keyed on the Iso column, with the same null result for blank input, no
        // session or no match.
        List<DBCountryBean> list=daoSession.getDBCountryBeanDao().queryBuilder().where(DBCountryBeanDao.Properties.Iso.eq(iso)).build().list();
        if (DataUtils.isEmpty(list)){
            return null;
        }
        return list.get(0);
    }

    /**
     * 插入通讯录
     * @param list 通讯录
     */
    public static void insertContact(List<DBContactBean> list){
        if (DataUtils.isEmpty(list)){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        // insertOrReplace overwrites a row that already has the same primary key rather than
        // failing, so storing a contact list again updates existing rows.
        daoSession.getDBContactBeanDao().insertOrReplaceInTx(list);
    }

    /**
     * 单个插入通讯录
     */
    public static void insertContact(DBContactBean bean){
        if (bean==null){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        // Same insert-or-replace rule as the list version, for a single contact.
        daoSession.getDBContactBeanDao().insertOrReplace(bean);
    }

    public static void deleteContact(DBContactBean bean){
        if (bean==null){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        // The row is found by the bean's key; its other fields play no part in choosing what is
        // deleted.
        daoSession.getDBContactBeanDao().delete(bean);
    }

    public static void updateContact(DBContactBean bean){
        if (bean==null){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        // Rewrites every column of the row matched by the bean's key; unlike insertContact it
        // creates no row when none matches.
        daoSession.getDBContactBeanDao().update(bean);
    }

    /**
     * 插入SIP信息
     * @param beans sip信息
     */
    public static void insetNumber(DBMyNumberBean... beans){
        if (DataUtils.isEmpty(beans)){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        // All varargs beans are written in one transaction with insert-or-replace semantics, so a
        // number already stored under the same key is overwritten.
        daoSession.getDBMyNumberBeanDao().insertOrReplaceInTx(beans);
    }

    public static void deleteNumber(DBMyNumberBean bean){
        if (bean==null){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        daoSession.getDBMyNumberBeanDao().delete(bean);
    }

    /**
     * 修改我的号码信息
     */
    public static void updateNumber(DBMyNumberBean bean){
        if (bean==null){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        daoSession.getDBMyNumberBeanDao().update(bean);
    }

    /**
     * 插入通话记录
     * @param bean 通话记录
     */
    public static void insetRecord(DBRecordBean bean){
        if (bean==null){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        // Insert-or-replace, so a record whose key is already stored overwrites that row instead
        // of adding a second one.
        daoSession.getDBRecordBeanDao().insertOrReplace(bean);
    }

    /**
     * 删除通话记录
     */
    public static void deleteRecord(DBRecordBean... recordBean){
        if (DataUtils.isEmpty(recordBean)){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        // Every given record is deleted by key within one transaction.
        daoSession.getDBRecordBeanDao().deleteInTx(recordBean);
    }

    public static void updateRecord(DBRecordBean recordBean){
        if (recordBean==null){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        LogUtils.e("updateRecord recordBean = "+ recordBean);
        // Uses insertOrReplace rather than update, so a record that is not yet in the table is
        // inserted instead of being left out.
        daoSession.getDBRecordBeanDao().insertOrReplace(recordBean);
    }





    /**
     * 插入短信记录
     * @param bean 短信记录
     */
    public static void insertMessage(DBMessageBean... bean){
        if (DataUtils.isEmpty(bean)){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        // Plain insert inside one transaction; unlike the contact and record helpers, it does not
        // replace a row that shares a key.
        daoSession.getDBMessageBeanDao().insertInTx(bean);
    }

    /**
     * 删除短信信息
     * @param message 短信内容
     */
    public static void deleteMessage(DBMessageBean... message){
        if (message==null){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        // Deletes each given message by key within one transaction; only a null array is screened
        // out before this.
        daoSession.getDBMessageBeanDao().deleteInTx(message);
    }


    public static void updateMessage(DBMessageBean dbMessageBean){
        if (dbMessageBean==null){
            return;
        }
        DaoSession daoSession=App.getDaoSession();
        if (daoSession==null){
            return;
        }
        // Rewrites the row whose _id equals the bean's id with every field of the bean.
        daoSession.getDBMessageBeanDao().update(dbMessageBean);
    }




}
