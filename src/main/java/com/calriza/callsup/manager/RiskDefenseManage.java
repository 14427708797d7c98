/*
 * Fetches call-limit rules from the server, keeps them as text in SPUtils storage, and answers
 * whether a call to a number should be blocked. Two checks are made. The low-frequency check
 * counts today's calls with a SQL query and, once the count reaches the rule's maximum, stores an
 * end time that blocks every call until it passes. The same-number check keeps a single per-day
 * counter in storage, and once that counter reaches the limit it puts the number on a one-hour
 * harass list. The two checks share state only through the SPUtils keys below, and they do nothing
 * beyond existing blocks until reqCallLimitRule has saved rules.
 */
package com.calriza.callsup.manager;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.App;
import com.calriza.callsup.bean.HarassNumber;
import com.calriza.callsup.bean.LowFrequencyLimitRule;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.SameNumberCount;
import com.calriza.callsup.bean.SameNumberLimitRule;
import com.calriza.callsup.bean.res.ResCallLimitRuleBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DaoSession;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.SPUtils;
import com.calriza.callsup.utils.SqlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 风控防御
 */

public class RiskDefenseManage {

    /**
     * SPUtils keys for the two saved rules, the same-number counter, the harass list and the
     * low-frequency block end time.
     */
    private static final String KEY_LOW_FREQUENCY = "key_low_frequency";
    private static final String KEY_SAME_NUMBER = "key_same_number";
    public static final String KEY_SAME_NUMBER_COUNT = "key_same_number_count";

    public static final String KEY_HARASS_NUMBERS = "key_harass_numbers";

    private static final String TAG = RiskDefenseManage.class.getSimpleName();

    public static final String KEY_LOW_LIMIT_END_TIME = "key_low_limit_end_time";

    /**
     * Lazily created singleton; every shown method is static, so the instance carries no state.
     */
    private static RiskDefenseManage instance;

    public static RiskDefenseManage getInstance() {
        synchronized (RiskDefenseManage.class) {
            if (instance == null) {
                instance = new RiskDefenseManage();
            }
            return instance;
        }
    }

    /**
     * 请求风控防御规则
     */
    public static void reqCallLimitRule() {
        NetRequestContract.getInstance().reqCallLimitRule(new Back<ResCallLimitRuleBean>() {
            @Override
            public void onBack(ResponseBean<ResCallLimitRuleBean> backBean) {
                // Only code 0 saves the rules; any other code keeps the rules saved earlier in
                // place.
                LogUtils.d(TAG, "backBean = " + backBean);
                int code = backBean.getCode();
                if (code == 0) {


                    ResCallLimitRuleBean data = backBean.getData();
                    LowFrequencyLimitRule lowFrequencyLimitRule = data.getLowFrequencyLimitRule();
                    SameNumberLimitRule sameNumberLimitRule = data.getSameNumberLimitRule();

                    updateCallLimitRule(lowFrequencyLimitRule, sameNumberLimitRule);
                }
            }
        });
    }

    /**
     * 保存接口
     */
    private static void updateCallLimitRule(LowFrequencyLimitRule lowFrequencyLimitRule, SameNumberLimitRule sameNumberLimitRule) {

        // A missing rule is saved as an empty string, which the getters read back as null so that
        // its check is skipped. The getters parse the saved text as JSON, so a rule's toString
        // output must be JSON for it to be read back.
        String lowRuleStr = "";
        if (lowFrequencyLimitRule != null) {
            lowRuleStr = lowFrequencyLimitRule.toString();
        }

        String sameRuleStr = "";
        if (sameNumberLimitRule != null) {
            sameRuleStr = sameNumberLimitRule.toString();
        }

        SPUtils.putString(KEY_LOW_FREQUENCY, lowRuleStr);
        SPUtils.putString(KEY_SAME_NUMBER, sameRuleStr);
    }


    /**
     * 读取保存的规则
     */
    public static LowFrequencyLimitRule getSaveLowLimitRule() {
        // Empty text or text that fails to parse gives null, which isLowLimitRule treats as having
        // no rule.
        String lowRuleStr = SPUtils.getString(KEY_LOW_FREQUENCY);
        if (TextUtils.isEmpty(lowRuleStr)) {
            return null;
        }

        LowFrequencyLimitRule lowFrequencyLimitRule = null;
        try {
            lowFrequencyLimitRule = JSONObject.parseObject(lowRuleStr, LowFrequencyLimitRule.class);
        } catch (Exception e) {
        }
        return lowFrequencyLimitRule;
    }

    /**
     * 读取保存的规则
     */
    public static SameNumberLimitRule getSaveSameLimitRule() {
        // Like getSaveLowLimitRule: empty or unparsable text gives null, and isSameLimitRule then
        // skips the same-number check.
        String sameRuleStr = SPUtils.getString(KEY_SAME_NUMBER);
        if (TextUtils.isEmpty(sameRuleStr)) {
            return null;
        }

        SameNumberLimitRule sameNumberLimitRule = null;
        try {
            sameNumberLimitRule = JSONObject.parseObject(sameRuleStr, SameNumberLimitRule.class);
        } catch (Exception e) {
        }
        return sameNumberLimitRule;
    }

    /**
     * Returns true when today's count from the query is at least maxTimes; for example, maxTimes 5
     * and count 5 gives true, and count 4 gives false. It returns false when there is no DAO
     * session, the cursor is empty, or reading fails.
     */
    public static boolean limitCall(int lowFrequencySecs, int maxTimes) {

        boolean limit = false;

        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) {
            return limit;
        }

        long currentTimeMillis = System.currentTimeMillis();
        String today = DateUtils.formatDate(currentTimeMillis, "yyyy-MM-dd");


        String sql = SqlUtils.reqTodayLowFrequencyCount(lowFrequencySecs, today);
        // The formatted date goes both into the SQL builder and in as the single bind argument.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{today});

        //读取条数
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    if (count >= maxTimes) {
                        limit = true;
                    }
                }
            } catch (Exception e) {
            } finally {
                // Closed in finally so the cursor is released even when reading throws.
                cursor.close();
            }
        }

        return limit;
    }


    /**
     * 低频限制判断
     */
    public static boolean isLowLimitRule() {
        LowFrequencyLimitRule saveLowLimitRule = getSaveLowLimitRule();

        long currentTimeMillis = System.currentTimeMillis();
        long saveLowLimitEndTime = SPUtils.getLong(KEY_LOW_LIMIT_END_TIME);
        // An unexpired block end time returns true before the rule is looked at, so a running
        // block stays in force even if the rule has since been disabled or removed.
        if (currentTimeMillis < saveLowLimitEndTime) {
            return true;
        }

        if (saveLowLimitRule == null) {
            return false;
        }

        if (!saveLowLimitRule.isStatus()) {
            return false;
        }

        boolean limitCall = limitCall(saveLowLimitRule.getLowFrequencySecs(), saveLowLimitRule.getMaxTimes());

        if (limitCall) {
            // End time is now plus the minutes in milliseconds; for example, 10 prohibition
            // minutes gives now + 600000.
            long thresholdCurrentTime = System.currentTimeMillis() + saveLowLimitRule.getProhibitionMinutes() * 60 * 1000;
            SPUtils.putLong(KEY_LOW_LIMIT_END_TIME, thresholdCurrentTime);
            return true;
        }

        return false;
    }

    /**
     * True only when the stored counter belongs to realNumber, is dated today and has reached
     * maxCall. For example, with maxCall 3 a counter of 3 dated today gives true, while the same
     * counter dated yesterday gives false.
     */
    public static boolean harassCall(String realNumber, int maxCall) {

        LogUtils.d(TAG, "harassCall realNumber = " + realNumber);

        LogUtils.d(TAG, "harassCall maxCall = " + maxCall);

        boolean isHarass = false;

        long currentTimeMillis = System.currentTimeMillis();
        String today = DateUtils.formatDate(currentTimeMillis, "yyyy-MM-dd");

        SameNumberCount sameNumberCount = getSameNumberCount(realNumber);

        LogUtils.d(TAG, "harassCall sameNumberCount = " + sameNumberCount);

        if (sameNumberCount == null) {
            return isHarass;
        }

        // A counter from an earlier day is ignored, so the limit starts over each day.
        if (!sameNumberCount.getDate().equals(today)) {
            return isHarass;
        }

        if (sameNumberCount.getCount() >= maxCall) {
            isHarass = true;
        }

        return isHarass;
    }

    /**
     * 同号码限制判断
     */
    public static boolean isSameLimitRule(String realNumber) {
        SameNumberLimitRule saveSameLimitRule = getSaveSameLimitRule();

        String harassJsonArr = SPUtils.getString(KEY_HARASS_NUMBERS);
        long currentTimeMillis = System.currentTimeMillis();

        List<HarassNumber> harassNumbers = JSONArray.parseArray(harassJsonArr, HarassNumber.class);

        LogUtils.d(TAG, "isSameLimitRule harassNumbers = " + harassNumbers);

        // Expired entries are skipped here and are removed only when addHarassNumber next rewrites
        // the list.
        if (!DataUtils.isEmpty(harassNumbers)) {

            for (HarassNumber number : harassNumbers) {
                if (number.getNumber().equals(realNumber)) {

                    if (currentTimeMillis < number.getEndTime()) {
                        return true;
                    }

                }
            }
        }

        if (saveSameLimitRule == null) {
            return false;
        }

        if (!saveSameLimitRule.isStatus()) {
            return false;
        }

        // The rule's maximum failed-times value is the threshold for the stored same-number
        // counter.
        boolean needLimit = harassCall(realNumber, saveSameLimitRule.getMaxFailedTimes());

        if (needLimit) {

            LogUtils.d(TAG, "needLimit");

            // Blocks the number for an hour, then overwrites the single counter with the
            // placeholder number "null", so the next count for realNumber starts again at 1.
            addHarassNumber(realNumber);
            addSameNumberCount("null");
            return true;
        }

        return false;
    }

    private static void addHarassNumber(String realNumber) {

        // Loads the harass list, removes expired entries, then adds the number or refreshes its
        // end time, and writes the list back.
        String harassNumberStr = SPUtils.getString(KEY_HARASS_NUMBERS);
        List<HarassNumber> harassNumbers;
        if (TextUtils.isEmpty(harassNumberStr)) {
            harassNumbers = new ArrayList<>();
        } else {
            harassNumbers = JSONArray.parseArray(harassNumberStr, HarassNumber.class);
        }


        //过滤
        for (Iterator<HarassNumber> iterator = harassNumbers.iterator(); iterator.hasNext(); ) {
            HarassNumber harassNumber = iterator.next();
            if (harassNumber.getEndTime() < System.currentTimeMillis()) {
                iterator.remove();
            }
        }

        HarassNumber addHarassNumber = new HarassNumber();
        // 1000 * 60 * 60 = 3,600,000 ms, so the entry expires one hour from now.
        addHarassNumber.setEndTime(System.currentTimeMillis() + 1000 * 60 * 60);
        addHarassNumber.setNumber(realNumber);

        // An existing entry is found through HarassNumber's equals; if one is found only its end
        // time is moved, otherwise the new entry is appended.
        int index = harassNumbers.indexOf(addHarassNumber);
        if (index < 0 || index >= harassNumbers.size()) {
            harassNumbers.add(addHarassNumber);
        } else {
            HarassNumber harassNumber = harassNumbers.get(index);
            harassNumber.setEndTime(addHarassNumber.getEndTime());
        }


        //保存
        SPUtils.putString(KEY_HARASS_NUMBERS, JSONArray.toJSONString(harassNumbers));
    }

    /**
     * 加1
     */
    public static void addSameNumberCount(String realNumber) {


        // Only one counter is stored for all numbers. A call for the same number on the same day
        // increments it, and any other number or a new day replaces it with count 1; for example,
        // calls to A, A, B leave A:1, then A:2, then B:1.
        String saveSameCount = SPUtils.getString(KEY_SAME_NUMBER_COUNT);
        long currentTimeMillis = System.currentTimeMillis();
        String today = DateUtils.formatDate(currentTimeMillis, "yyyy-MM-dd");

        SameNumberCount sameNumberCount = null;

        if (TextUtils.isEmpty(saveSameCount)) {
            sameNumberCount = new SameNumberCount();
            sameNumberCount.setRealNumber(realNumber);
            sameNumberCount.setDate(today);
        } else {
            try {
                // Unparsable saved text falls back to a fresh counter for this number and today,
                // which the next step then increments.
                sameNumberCount = JSONObject.parseObject(saveSameCount, SameNumberCount.class);
            } catch (Exception e) {
                sameNumberCount = new SameNumberCount();
                sameNumberCount.setRealNumber(realNumber);
                sameNumberCount.setDate(today);
            }
        }

        if (sameNumberCount.getRealNumber().equals(realNumber) && sameNumberCount.getDate().equals(today)) {
            sameNumberCount.setCount(sameNumberCount.getCount() + 1);
        } else {
            sameNumberCount.setRealNumber(realNumber);
            sameNumberCount.setDate(today);
            sameNumberCount.setCount(1);
        }

        LogUtils.d(TAG, "addSameNumberCount sameNumberCount = " + sameNumberCount);

        // Saved through toString and read back as JSON by getSameNumberCount and by this method.
        SPUtils.putString(KEY_SAME_NUMBER_COUNT, sameNumberCount.toString());
    }

    private static SameNumberCount getSameNumberCount(String realNumber) {

        // Returns the stored counter only when it belongs to realNumber; for another number, empty
        // storage or a parse error it returns null.
        String saveSameCount = SPUtils.getString(KEY_SAME_NUMBER_COUNT);

        if (TextUtils.isEmpty(saveSameCount)) {
            return null;
        }

        try {
            SameNumberCount sameNumberCount = JSONObject.parseObject(saveSameCount, SameNumberCount.class);
            if (sameNumberCount.getRealNumber().equals(realNumber)) {
                return sameNumberCount;
            }
        } catch (Exception e) {
        }

        return null;
    }

}
