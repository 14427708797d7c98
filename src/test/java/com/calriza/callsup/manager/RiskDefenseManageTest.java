/*
 * Saves call limit rules through the private static updateCallLimitRule by reflection, then checks
 * two kinds of block. Too many short calls in one day stop all calling for prohibitionMinutes.
 * Failed calls to one number, once they reach maxFailedTimes, block only that number.
 */
package com.calriza.callsup.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.bean.LowFrequencyLimitRule;
import com.calriza.callsup.bean.SameNumberLimitRule;
import com.calriza.callsup.db.DBRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class RiskDefenseManageTest {

    /** Saves the rules as reqCallLimitRule does with the server's reply. */
    private static void saveRules(String low, String same) throws Exception {
        // Looks up the private method by its parameter types and invokes it with a null target
        // because it is static; a null JSON string passes a null rule.
        Method update = RiskDefenseManage.class.getDeclaredMethod("updateCallLimitRule",
                LowFrequencyLimitRule.class, SameNumberLimitRule.class);
        update.setAccessible(true);
        update.invoke(null, low == null ? null : JSONObject.parseObject(low, LowFrequencyLimitRule.class),
                same == null ? null : JSONObject.parseObject(same, SameNumberLimitRule.class));
    }

    @Test
    public void tooManyShortCallsTodayBlockCallingForAWhile() throws Exception {
        // Calls shorter than 30 seconds are the short ones, maxTimes is 2, and a block lasts 5
        // minutes.
        saveRules("{\"status\":true,\"lowFrequencySecs\":30,\"maxTimes\":2,\"prohibitionMinutes\":5}", null);
        RecordManage records = RecordManage.getInstance();
        DBRecordBean longCall = records.insetRecord("+15551234567", true, "r1", "12025550100");
        // Ending 60 seconds after it began, this call is longer than the 30 second limit, so it
        // does not count as short.
        longCall.setEndTiming(longCall.getCallTiming() + 60000);
        records.updateRecord(longCall);
        records.insetRecord("+15551234567", false, "r2", "12025550100");
        records.insetRecord("+15551234567", true, "r3", "12025550100");
        // The calls so far leave the count within the limit.
        assertFalse(RiskDefenseManage.isLowLimitRule());

        records.insetRecord("+15551234567", true, "r4", "12025550100");
        // One more call pushes the count past the limit and starts the block.
        assertTrue(RiskDefenseManage.isLowLimitRule());
        // the block lasts prohibitionMinutes, whatever the records and the rule say meanwhile
        records.deleteRecord(records.inquireDetailsRecord(records.inquireMainRecord("", 0).get(0)));
        saveRules("{\"status\":false}", null);
        assertTrue(RiskDefenseManage.isLowLimitRule());
    }

    @Test
    public void failedCallsToOneNumberBlockThatNumber() throws Exception {
        // Two failed calls to the same number are allowed before that number is blocked.
        saveRules(null, "{\"status\":true,\"maxFailedTimes\":2}");
        RiskDefenseManage.addSameNumberCount("15551234567");
        assertFalse(RiskDefenseManage.isSameLimitRule("15551234567"));

        RiskDefenseManage.addSameNumberCount("15551234567");
        // After the second failure the number is blocked, a repeated check stays true, and another
        // number is not affected.
        assertTrue(RiskDefenseManage.isSameLimitRule("15551234567"));
        assertTrue(RiskDefenseManage.isSameLimitRule("15551234567"));
        assertFalse(RiskDefenseManage.isSameLimitRule("447700900123"));
    }
}
