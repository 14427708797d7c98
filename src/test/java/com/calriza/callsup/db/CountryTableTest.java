/*
 * Checks that the country table is filled before any test code runs, and that calling the loader a
 * second time leaves the row count unchanged, so the loader must skip rows that are already
 * stored. The same data then serves the ISO lookups and the phone number parsing.
 */
package com.calriza.callsup.db;

import static org.junit.Assert.assertEquals;

import com.calriza.callsup.App;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.utils.PhoneNumUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountryTableTest {

    @Test
    public void theAppLoadsTheCountriesFromCodeJsonOnce() {
        long count = App.getDaoSession().getDBCountryBeanDao().count();
        // More than 200 rows shows that the full country list was loaded when the app started.
        assertEquals(true, count > 200);
        DBHelper.initializationCodeData(RuntimeEnvironment.getApplication());
        assertEquals(count, App.getDaoSession().getDBCountryBeanDao().count());

        assertEquals("44", DBHelper.inquireCountryByIso("GB").getCountryCode());
        assertEquals("1", PhoneNumUtils.getCountryCodeByIso("US"));
        // Parsing splits off the country code and strips the space and the dash: "+44 7700-900123"
        // gives code "44" and number "7700900123".
        NumberFabric fabric = PhoneNumUtils.extractNumFabric("+44 7700-900123");
        assertEquals("44", fabric.getCode());
        assertEquals("7700900123", fabric.getNumber());
    }
}
