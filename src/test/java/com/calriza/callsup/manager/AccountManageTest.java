/*
 * Signs in, then changes the points and the header picture, then signs out. Each change must land
 * in the saved account and post an EventAccount, which this test counts through EventBus. After
 * sign-out the saved account is null, and a later points update does not bring it back.
 */
package com.calriza.callsup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.calriza.callsup.TestAccounts;
import com.calriza.callsup.event.EventAccount;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {
    /**
     * Number of EventAccount posts received while this test is registered.
     */
    private int events;

    @Subscribe
    public void onAccount(EventAccount event) {
        events++;
    }

    @Test
    public void eachAccountChangeIsSavedAndAnnounced() {
        AccountManage accounts = AccountManage.getInstance();
        EventBus.getDefault().register(this);
        TestAccounts.signIn(TestAccounts.SIP);
        accounts.updateAccTotalPoints(42);
        accounts.updateAccHeader("http://127.0.0.1/h.png");
        assertEquals(42, accounts.getSaveAccount().getTotalPoints());
        // The token set at sign-in survives the later partial updates.
        assertEquals("t7", accounts.getSaveAccount().getToken());
        assertEquals("http://127.0.0.1/h.png", accounts.getSaveAccount().getHeaderPic());

        accounts.cleanAccount();
        EventBus.getDefault().unregister(this);
        assertFalse(accounts.isLogin());
        assertNull(accounts.getSaveAccount());
        // Four account calls were made while registered, which matches one event per change.
        assertEquals(4, events);
        // points pushed while signed out are dropped
        accounts.updateAccTotalPoints(1);
        assertNull(accounts.getSaveAccount());
    }
}
