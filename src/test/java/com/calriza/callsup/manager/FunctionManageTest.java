/*
 * Sets the block and mute flags on one number for the signed-in account, then checks block
 * matching with and without the country code. It then applies a block list from the server, which
 * must replace the local block entries while leaving the mute flag in place.
 */
package com.calriza.callsup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.calriza.callsup.TestAccounts;
import com.calriza.callsup.bean.res.ResNumFunctionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionManageTest {
    private final FunctionManage functions = FunctionManage.getInstance();

    @Test
    public void blockedNumbersAreMatchedAndTheServerListReplacesThem() {
        TestAccounts.signIn(TestAccounts.SIP);
        functions.setBlack("+15551234567", true);
        functions.setMute("+15551234567", true);
        // an SMS sender comes as "+" and the number, a caller may come without its country code
        assertTrue(functions.isBlackByRealNumber("+15551234567"));
        assertTrue(functions.isBlackByRealNumber("5551234567"));
        // A number that was never blocked does not match.
        assertFalse(functions.isBlackByRealNumber("+447700900123"));

        // user/numberBlackList/ type 1
        functions.syncBlack(JSONArray.parseArray("[{\"id\":3,\"number\":\"+447700900123\"}]", ResNumFunctionBean.class));
        assertFalse(functions.isBlackByRealNumber("+15551234567"));
        assertTrue(functions.isBlackByRealNumber("+447700900123"));
        assertEquals(1, functions.inquireBlacklist().size());
        // The mute flag set before the sync is kept, so the sync changes only the block entries.
        assertTrue(functions.getFunctionByDisNum("+15551234567").getMute());
    }
}
