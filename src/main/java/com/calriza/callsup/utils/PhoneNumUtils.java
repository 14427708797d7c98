/*
 * Looks up countries through DBHelper and the DAO session, keeps the user's current country as
 * JSON in SPUtils, and splits dialed numbers into an international prefix, a country code and a
 * local number. getCurrentCountry prefers the saved country and otherwise resolves the device's
 * country ISO, falling back to the row with code "91". extractNumFabric finds the country code by
 * trying the longest candidate first against DBHelper.hasCountryCode.
 */
package com.calriza.callsup.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.App;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.db.DBCountryBean;
import com.calriza.callsup.db.DBCountryBeanDao;
import com.calriza.callsup.db.DBHelper;
import com.calriza.callsup.db.DaoSession;

import java.util.List;

public class PhoneNumUtils {
    private static final String KEY_SAVE_CURRENT_COUNTRY = "key_save_current_country";
    private static final String TAG = PhoneNumUtils.class.getSimpleName();

    public static DBCountryBean getCountryByName(String countryName){
        return DBHelper.inquireCountryByName(countryName);
    }

    public static DBCountryBean getCountryByCode(String code){
        return DBHelper.inquireCountryByCode(code);
    }

    public static DBCountryBean getCountryByIso(String iso){
        return DBHelper.inquireCountryByIso(iso);
    }

    /**
     * These lookups return null when DBHelper finds no matching country.
     */
    public static String getCountryNameByIso(String iso){
        DBCountryBean dbCountryBean = getCountryByIso(iso);
        if(dbCountryBean!=null){
            return dbCountryBean.getCountry_us();
        }
        return null;
    }

    public static String getCountryCodeByIso(String iso){
        DBCountryBean dbCountryBean = getCountryByIso(iso);
        if(dbCountryBean!=null){
            return dbCountryBean.getCountryCode();
        }
        return null;
    }

    public static String getCountryIsoByCode(String code){
        DBCountryBean dbCountryBean = getCountryByCode(code);
        if(dbCountryBean!=null){
            return dbCountryBean.getIso();
        }
        return null;
    }

    public static String getCountryNameByCode(String code){
        DBCountryBean countryBean = getCountryByCode(code);
        if(countryBean!=null){
            return countryBean.getCountry_us();
        }
        return null;
    }

    public static List<DBCountryBean> inquireCountryCode(String countryCode){
        DaoSession daoSession = App.getDaoSession();
        if(daoSession == null){
            return null;
        }
        // Matches the input as a substring of either the English name or the code, sorted by
        // Letters; "91" matches any code containing "91".
        List<DBCountryBean> beanList = daoSession.getDBCountryBeanDao().queryBuilder()
                .whereOr(DBCountryBeanDao.Properties.Country_us.like("%" + countryCode + "%"),
                        DBCountryBeanDao.Properties.CountryCode.like("%" + countryCode + "%"))
                .orderAsc(DBCountryBeanDao.Properties.Letters)
                .build().list();
        return beanList;
    }

    /**
     * 保存当前国家
     */
    public static void saveCurrentCountry(DBCountryBean bean){
        if(bean == null){
            return;
        }
        // Stored with fastjson; a null bean leaves the previous value in place.
        SPUtils.putString(KEY_SAVE_CURRENT_COUNTRY, JSONObject.toJSONString(bean));
    }

    /**
     * 获取当前国家
     */
    public static DBCountryBean getCurrentCountry(){
        String countryStr = SPUtils.getString(KEY_SAVE_CURRENT_COUNTRY);
        LogUtils.d(TAG, "getCurrentCountry countryStr = " + countryStr);
        if(TextUtils.isEmpty(countryStr)){
            String iso = DeviceUtils.getCountryIso(App.getInstance());
            DBCountryBean countryBean = getCountryByIso(iso);
            LogUtils.d(TAG, "getCurrentCountry countryBean = " + countryBean);
            if(countryBean == null){
                // The fallback is not saved, so the lookup repeats on each call until
                // saveCurrentCountry runs.
                return getCountryByCode("91");
            }
            return countryBean;
        }
        try {
            return JSONObject.parseObject(countryStr, DBCountryBean.class);
        }catch (Exception e){
            // Unreadable JSON falls back the same way instead of throwing.
            return getCountryByCode("91");
        }
    }

    public static boolean readyInputCode(String num){
        if(TextUtils.isEmpty(num)){
            return false;
        }
        // "0044" and "+44" qualify; "044" does not.
        return num.startsWith("+") || num.startsWith("00");
    }

    /**
     * 提取国际区号:以+或00开头时才提取，最多验证前4位数
     */
    public static NumberFabric extractNumFabric(String num){
        NumberFabric numFabric = new NumberFabric();
        if(TextUtils.isEmpty(num)){
            return numFabric;
        }
        LogUtils.d(TAG, "num = " + num);
        if(num.startsWith("+") || num.startsWith("00")){
            // Only spaces and dashes are removed; other separators such as parentheses remain.
            String justNum = num.replace(" ", "").replace("-", "").trim();
            numFabric.setPrefix("+");
            if(justNum.startsWith("00")){
                numFabric.setPrefix("00");
                // The two leading zeros are dropped so the search below starts at the country
                // code.
                justNum = justNum.substring(2, justNum.length());
                LogUtils.d(TAG, "justNum = " + justNum);
            }
            justNum = justNum.replace("+", "");
            // Up to four leading digits are tried, fewer for short input; "+" alone leaves an
            // empty string and skips the loop.
            int codeNum = 4;
            if(justNum.length() < 4){
                codeNum = justNum.length();
            }
            // Preset to all digits so that, when no candidate matches, the code stays unset and
            // the number keeps every digit.
            numFabric.setNumber(justNum);
            // Longest first: for "+44 20 7946" the candidates are "4420", "442", "44" and "4". If
            // "44" is the first one accepted, the code is "44" and the number is "207946".
            for (int i = codeNum; i >= 1; i--) {
                String code = justNum.substring(0, i);
                LogUtils.d(TAG, "code = " + code);
                if(DBHelper.hasCountryCode(code)){
                    numFabric.setCode(code);
                    String userNumber = justNum.substring(i, justNum.length());
                    numFabric.setNumber(userNumber);
                    break;
                }
            }
        }else {
            // Without an international prefix the input is kept as is, spaces included.
            numFabric.setNumber(num);
        }
        return numFabric;
    }

}
