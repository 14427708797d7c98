/*
 * Checks blocking and muting end to end against the TestServer. A screen's switch is clicked, and
 * the test waits for the server's list to show the change. The list is then changed from the
 * server side through setOnServer, as another device of the account would, and the test checks
 * that opening MainActivity or BlockedActivity pulls that list back into FunctionManage. As
 * serverList and setOnServer pair them here, list type 1 holds blocked numbers and type 2 muted
 * ones. Each test signs in first, and the first and last use the returned token to read and write
 * the server's lists.
 */
package com.calriza.callsup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.App;
import com.calriza.callsup.JobSteps;
import com.calriza.callsup.R;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.CallSignalBean;
import com.calriza.callsup.bean.DisRecordBean;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.FunctionManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Jobs 45 and 46: block and mute a number, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BlockingJobsTest extends JobSteps {
    /**
     * Three numbers in different national formats. BLOCKED without its plus, 15551234567, is the
     * sender of the SMS below, and its national part, 5551234567, is the number of the call
     * record.
     */
    static final String BLOCKED = "+15551234567", OTHER = "+447700900123", THIRD = "+33612345678";

    /** Another device of the same account changes a list on the server. */
    private static void setOnServer(String token, int type, String number, boolean on) {
        // setType 1 puts the number on the list and 0 takes it off, while type chooses the list;
        // the token makes the change land on this test's account.
        TestServer.get().request(token, "user/setNumberBlackList/", new JSONObject().fluentPut("type", type)
                .fluentPut("setType", on ? 1 : 0).fluentPut("number", number));
    }

    private MainActivity openMain() {
        return open(MainActivity.class, null);
    }

    @Test
    public void numberBlockedInConversationSettingsIsListedInBlockedWithTheServersAndRemoved() throws Exception {
        String token = signIn().getToken();
        SMSDetailsSetActivity settings = open(SMSDetailsSetActivity.class,
                new Intent().putExtra("key_intent_phone_number", BLOCKED));
        settings.findViewById(R.id.sb_block).performClick();
        // The test waits instead of asserting at once, because the block reaches the server only
        // after the click has returned.
        await("the block on the server", () -> serverList(token, 1).contains(BLOCKED));
        // OTHER is added on the server alone, so it can only appear locally through a sync, which
        // the next await observes.
        setOnServer(token, 1, OTHER, true);

        // opening Main syncs the list, and the Blocked screen syncs it again
        MainActivity main = openMain();
        await("Main's sync", () -> FunctionManage.getInstance().isBlackByRealNumber(OTHER));
        // THIRD is added after Main has synced, so only the Blocked screen's own sync can bring it
        // in; that is what moves the count from 2 to 3.
        setOnServer(token, 1, THIRD, true);
        main.findViewById(R.id.tv_blocked).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BlockedActivity.class.getName(), started.getComponent().getClassName());
        BlockedActivity blocked = open(BlockedActivity.class, started);
        RecyclerView rows = blocked.findViewById(R.id.rv_blocked);
        // The screen first lists the two numbers already held locally, BLOCKED and OTHER, before
        // its sync adds THIRD.
        assertEquals(2, rows.getAdapter().getItemCount());
        awaitTicking("the server's list", () -> rows.getAdapter().getItemCount() == 3);

        // Measuring and laying out the list creates its row views; without this getChildCount is 0
        // and no remove button could be clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (BLOCKED.equals(((TextView) row.findViewById(R.id.tv_number)).getText().toString()))
                row.findViewById(R.id.tv_remove).performClick();
        }
        assertEquals(2, rows.getAdapter().getItemCount());
        assertFalse(FunctionManage.getInstance().isBlackByRealNumber(BLOCKED));
        await("the number off the server's list", () -> !serverList(token, 1).contains(BLOCKED));
        // The server keeps the remaining numbers in the order they were added, OTHER before THIRD.
        assertEquals(List.of(OTHER, THIRD), serverList(token, 1));

        // another device unblocks the rest: the emptied list clears them here too
        setOnServer(token, 1, OTHER, false);
        setOnServer(token, 1, THIRD, false);
        // A fresh Blocked screen syncs again, and with the server list now empty the two local
        // entries must disappear as well.
        RecyclerView again = open(BlockedActivity.class, null).findViewById(R.id.rv_blocked);
        awaitTicking("the emptied list", () -> again.getAdapter().getItemCount() == 0);
        assertFalse(FunctionManage.getInstance().isBlackByRealNumber(OTHER));
    }

    @Test
    public void callsAndSmsFromANumberBlockedInRecordDetailsAreDropped() throws Exception {
        signIn();
        // The record carries the number twice: the display form with plus and country code, and
        // the national digits. The block is checked under the display form BLOCKED.
        DisRecordBean record = new DisRecordBean();
        record.setDisplayNumber(BLOCKED);
        record.setNumber("5551234567");
        record.setCallDate("2024-05-01");
        record.setMyNumber("12025550100");
        open(RecordDetailsActivity.class, new Intent().putExtra("key_intent_dis_record", record))
                .findViewById(R.id.sb_block).performClick();
        assertTrue(FunctionManage.getInstance().isBlackByRealNumber(BLOCKED));

        StubServer server = TestServer.get();
        String sip = AccountManage.getInstance().getSaveAccount().getSip();
        Application app = RuntimeEnvironment.getApplication();
        startService();
        try {
            // the blocked call rings first, once the link is up; only the next one opens the ringing screen
            await("the link", () -> server.getTcp().ringAccount(sip, BLOCKED, "12025550100") != null);
            server.getTcp().ringAccount(sip, OTHER, "12025550100");
            // A one-element array lets the lambda store the Intent it finds.
            Intent[] ringing = new Intent[1];
            await("the ringing screen", () -> (ringing[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(IngoingActivity.class.getName(), ringing[0].getComponent().getClassName());
            assertEquals(OTHER, ((CallSignalBean) ringing[0].getSerializableExtra("key_intent_call_signal")).getCaller());

            // The SMS comes from BLOCKED written without its plus and carries a fixed id, so its
            // absence can be checked by id below.
            server.getTcp().send(sip, new JSONObject().fluentPut("msgtag", "receive_sms").fluentPut("errcode", "0")
                    .fluentPut("errdata", new JSONObject().fluentPut("id", 999999).fluentPut("formNumber", "15551234567")
                            .fluentPut("toNumber", "12025550100").fluentPut("content", "spam").fluentPut("sip", sip)
                            .toJSONString()));
            // A later SMS from customer service serves as a marker: once it is stored, the blocked
            // SMS sent before it has been handled, and its id must still be missing.
            long id = textFromCustomerService(sip, "hello");
            await("the SMS that follows", () -> MessageManage.getInstance().inquireSmsById(id) != null);
            assertNull(MessageManage.getInstance().inquireSmsById(999999));
        } finally {
            // The static flag is cleared even on failure, so that a ringing screen left from this
            // test cannot affect the next one.
            App.isStartIngoing = false;
        }
    }

    @Test
    public void numberMutedInContactDetailsIsKeptByTheServerAndItsListSyncsBackOnOpeningMain() throws Exception {
        String token = signIn().getToken();
        // A conversation with OTHER is saved first, so that the mute can also be seen on its
        // message row.
        MessageManage.getInstance().saveSendSms("12025550100", OTHER, "44", "7700900123", "hi");
        // The contact splits OTHER into country code 44 and national part 7700900123; "+" + "44" +
        // "7700900123" gives back OTHER, which is the key the mute is checked under.
        DBContactBean contact = new DBContactBean(1, "Ann", "+44 7700 900123", "7700900123", "44", "", "A", false);
        open(ContactDetailsActivity.class, new Intent().putExtra("key_contact_bean_data", contact))
                .findViewById(R.id.sb_mute).performClick();
        assertTrue(FunctionManage.getInstance().getFunctionByDisNum(OTHER).getMute());
        assertTrue(MessageManage.getInstance().inquireSmsByNameOrNum("", true).get(0).isMute());
        await("the mute on the server", () -> serverList(token, 2).contains(OTHER));
        // Muting must not put anything on the block list (type 1).
        assertTrue(serverList(token, 1).isEmpty());

        // another device unmutes it and mutes another number
        setOnServer(token, 2, OTHER, false);
        setOnServer(token, 2, BLOCKED, true);
        openMain();
        // Before the sync, BLOCKED has no function entry at all, so waiting for one to appear
        // shows that the mute list has arrived.
        await("the synced mute list", () -> FunctionManage.getInstance().getFunctionByDisNum(BLOCKED) != null);
        assertTrue(FunctionManage.getInstance().getFunctionByDisNum(BLOCKED).getMute());
        assertFalse(FunctionManage.getInstance().getFunctionByDisNum(OTHER).getMute());
    }
}
