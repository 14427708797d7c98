/*
 * Inserts call records for the signed-in account and checks the call log rows. Calls to one number
 * on one day join into a single row, which carries the contact's name and the fields of the latest
 * call. Rows can be filtered by name, or limited to missed calls. The test also checks a row's
 * list of calls for that day, and that deleting that list removes the row.
 */
package com.calriza.callsup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calriza.callsup.TestAccounts;
import com.calriza.callsup.bean.DisRecordBean;
import com.calriza.callsup.db.DBRecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordManageTest {
    private final RecordManage records = RecordManage.getInstance();
    /**
     * Today at hour 12, with the minutes and seconds taken from the current time, so timestamps a
     * second or two earlier stay on the same day.
     */
    private long noon;

    @Before
    public void signIn() {
        TestAccounts.signIn(TestAccounts.SIP);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        noon = calendar.getTimeInMillis();
    }

    @Test
    public void callsOfOneNumberOnOneDayFormOneRowAndItsDayList() {
        ContactManage.getInstance().insetContact(0, ContactManage.buildContact("Alice", "+15551234567", null));
        // Two calls to Alice, one and two seconds before the GB call, so they share a day and form
        // one row.
        records.insetRecord("+15551234567", "12025550100", true, "r1", noon - 2000, 0);
        records.insetRecord("+15551234567", "12025550100", false, "r2", noon - 1000, 1);
        records.insetRecord("+447700900123", "12025550100", false, "r3", noon, 0);

        List<DisRecordBean> all = records.inquireMainRecord("", 0);
        assertEquals(2, all.size());
        // The GB call at noon is the newest, so its row comes first, showing the number without
        // its country code.
        assertEquals("7700900123", all.get(0).getNumber());
        DisRecordBean alice = all.get(1);
        assertEquals("Alice", alice.getName());
        assertEquals(2, alice.getCount());
        // The row follows the later call r2, which was inserted with false, so isCallout is false.
        assertFalse(alice.isCallout());
        // "alic" matches the contact name, not the number.
        assertEquals(1, records.inquireMainRecord("alic", 0).size());

        List<DBRecordBean> day = records.inquireDetailsRecord(alice);
        assertEquals(2, day.size());
        // The day list is newest first, so r2 comes before r1.
        assertEquals("r2", day.get(0).getRoomId());

        // Deleting every call in that day list removes the row.
        records.deleteRecord(day);
        assertEquals(1, records.inquireMainRecord("", 0).size());
    }

    @Test
    public void missedListHoldsOnlyMissedCalls() {
        // Neither a call ended normally nor one left without an end state appears under filter 1;
        // only setRecordMissed adds a call to that list.
        DBRecordBean answered = records.insetRecord("+15551234567", false, "r1", "12025550100");
        records.setRecordNormalEnd(answered);
        DBRecordBean unanswered = records.insetRecord("+447700900123", false, "r2", "12025550100");
        assertTrue(records.inquireMainRecord("", 1).isEmpty());

        records.setRecordMissed(unanswered);
        List<DisRecordBean> missed = records.inquireMainRecord("", 1);
        assertEquals(1, missed.size());
        assertEquals("7700900123", missed.get(0).getNumber());
    }
}
