/*
 * Applies number lists as the server returns them and checks that each list replaces the stored
 * numbers. It also checks that the default number is chosen or read back correctly. The daily
 * count of SMS captcha requests must pass its limit only on the sixth request.
 */
package com.calriza.callsup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.calriza.callsup.db.DBMyNumberBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NumberManageTest {
    private final NumberManage numbers = NumberManage.getInstance();

    /** Numbers as phoneNumber/list/ returns them. */
    private static List<DBMyNumberBean> serverList(String json) {
        return JSONArray.parseArray(json, DBMyNumberBean.class);
    }

    @Test
    public void theServerListReplacesTheLocalNumbers() {
        // With two numbers and no saved default, getDefNumber returns null.
        numbers.updateNumberData(serverList("[{\"id\":1,\"phoneNumber\":\"12015550101\"},{\"id\":2,\"phoneNumber\":\"12015550102\"}]"));
        assertEquals(2, numbers.inquireNumber().size());
        assertNull(numbers.getDefNumber());

        // The second list drops id 1 and gives id 2 a nickname and a mute flag, and the stored
        // rows must follow the list exactly.
        numbers.updateNumberData(serverList("[{\"id\":2,\"phoneNumber\":\"12015550102\",\"nickname\":\"work\",\"muteFlag\":true}]"));
        List<DBMyNumberBean> local = numbers.inquireNumber();
        assertEquals(1, local.size());
        assertEquals("work", numbers.inquireNumberByNum("12015550102").getNickname());
        assertTrue(numbers.inquireNumberByNum("12015550102").getMuteFlag());
        assertNull(numbers.inquireNumberByNum("12015550101"));
        // a single number is the default one
        assertEquals(2, numbers.getDefNumber().getId());
    }

    @Test
    public void aSavedDefaultNumberIsReadBack() {
        numbers.updateNumberData(serverList("[{\"id\":1,\"phoneNumber\":\"12015550101\"},{\"id\":2,\"phoneNumber\":\"12015550102\",\"iso\":\"US\"}]"));
        // The saved default is read back with all its fields, including the ISO from the list.
        numbers.setDefNumber(numbers.inquireNumberByNum("12015550102"));
        DBMyNumberBean def = numbers.getDefNumber();
        assertEquals("12015550102", def.getPhoneNumber());
        assertEquals("US", def.getIso());
    }

    @Test
    public void moreThanFiveCaptchasADayAreTooMany() {
        // Five requests stay within the limit, and the sixth makes todayExceedFiveSms true.
        for (int i = 0; i < 5; i++) {
            NumberManage.addSmsCaptchaCount();
        }
        assertFalse(NumberManage.todayExceedFiveSms());
        NumberManage.addSmsCaptchaCount();
        assertTrue(NumberManage.todayExceedFiveSms());
    }
}
