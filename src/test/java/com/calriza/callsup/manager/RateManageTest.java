/*
 * Loads three call rates before each test, in the shape of a downloaded rate file. A number must
 * take the rate of its longest matching prefix. Rates can be listed once per country or all
 * together for a single country.
 */
package com.calriza.callsup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.calriza.callsup.db.DBRateBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RateManageTest {
    private final RateManage rates = RateManage.getInstance();

    @Before
    public void loadRates() {
        // as ConnectionService stores the downloaded rate file
        rates.insertCallRateData(JSONArray.parseArray("["
                + "{\"id\":1,\"group_id\":1,\"iso\":\"US\",\"point\":\"2\",\"prefix\":\"1\",\"named_route_name\":\"United States\"},"
                + "{\"id\":2,\"group_id\":1,\"iso\":\"US\",\"point\":\"3\",\"prefix\":\"1201\",\"named_route_name\":\"United States - NJ\"},"
                + "{\"id\":3,\"group_id\":2,\"iso\":\"GB\",\"point\":\"5\",\"prefix\":\"44\",\"named_route_name\":\"United Kingdom\"}]",
                DBRateBean.class));
    }

    @Test
    public void theLongestMatchingPrefixGivesTheRate() {
        // "12015550123" matches both "1" and "1201", and the longer prefix wins with "3".
        // "13105550123" matches only "1" and gives "2", "447700900123" matches "44" and gives "5",
        // and "8613800000000" matches nothing, so the result is null.
        assertEquals("3", rates.queryCycleRateByNumber("12015550123", null).getPoint());
        assertEquals("2", rates.queryCycleRateByNumber("13105550123", null).getPoint());
        assertEquals("5", rates.queryCycleRateByNumber("447700900123", null).getPoint());
        assertNull(rates.queryCycleRateByNumber("8613800000000", null));
    }

    @Test
    public void ratesAreListedOncePerCountryAndAllForOne() {
        // Two countries, GB before US. The US entry is the row named "United States", the one with
        // prefix "1".
        List<DBRateBean> countries = rates.queryCallRatesGroupByIso();
        assertEquals(2, countries.size());
        assertEquals("GB", countries.get(0).getIso());
        assertEquals("United States", countries.get(1).getNamed_route_name());

        // Both US rows are returned, with prefix "1201" second.
        List<DBRateBean> us = rates.queryCallRatesByIso("US");
        assertEquals(2, us.size());
        assertEquals("1201", us.get(1).getPrefix());
    }
}
