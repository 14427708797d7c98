/*
 * Saves received SMS, built from server beans, and sent SMS through MessageManage, then reads the
 * conversation list. Messages are grouped by the other party's number, and each conversation shows
 * its newest message and its unread count. The list can be filtered by contact name or by number,
 * and the FunctionManage hide and pin flags decide which conversations show and in what order.
 */
package com.calriza.callsup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.TestAccounts;
import com.calriza.callsup.bean.DisMessageBean;
import com.calriza.callsup.bean.res.ResSmsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageManageTest {
    private final MessageManage messages = MessageManage.getInstance();

    /**
     * Messages are stored for the signed-in SIP, and the cases below rely on messages addressed to
     * another SIP being dropped.
     */
    @Before
    public void signIn() {
        TestAccounts.signIn(TestAccounts.SIP);
    }

    /**
     * Builds the bean by parsing JSON, so the field names match what the parser reads, including
     * the sender field named "formNumber".
     */
    private static ResSmsBean sms(long id, String from, String content, String sip) {
        return JSONObject.parseObject(new JSONObject().fluentPut("id", id).fluentPut("formNumber", from)
                .fluentPut("toNumber", "12025550100").fluentPut("content", content).fluentPut("sip", sip)
                .toJSONString(), ResSmsBean.class);
    }

    @Test
    public void receivedAndSentMessagesFormOneConversationWithItsUnreadCount() throws Exception {
        // Two new messages from one sender, both unread.
        messages.saveReceiveSms(sms(11, "15551234567", "first", TestAccounts.SIP), sms(12, "15551234567", "second", TestAccounts.SIP));
        // a message already stored (same server id) and one for another account are left out
        messages.saveReceiveSms(sms(12, "15551234567", "second", TestAccounts.SIP), sms(13, "15551234567", "other", "sip200"));
        assertEquals(2, messages.inquireUnreadCount());

        // The pause makes the sent message later than the received ones, so it becomes the
        // conversation's newest message.
        Thread.sleep(5);
        // The reply names the sender's number both with and without its country code, so it joins
        // the received messages' conversation instead of starting a new one.
        messages.saveSendSms("12025550100", "+15551234567", "1", "5551234567", "reply");
        List<DisMessageBean> list = messages.inquireSmsByNameOrNum("", false);
        assertEquals(1, list.size());
        assertEquals("reply", list.get(0).getContent());
        assertEquals("+15551234567", list.get(0).gethDisNum());
        // The latest message is outgoing, yet the unread count stays 2, so sent messages are not
        // counted as unread.
        assertEquals(2, list.get(0).getUnreadCount());
        // The conversation holds three messages: two received and one sent.
        assertEquals(3, messages.getMessageByNumber("5551234567").size());

        // Marking the number as read clears both the total unread count and the conversation's
        // count.
        messages.updateNumberRead("5551234567");
        assertEquals(0, messages.inquireUnreadCount());
        assertEquals(0, messages.inquireSmsByNameOrNum("", false).get(0).getUnreadCount());
    }

    @Test
    public void conversationsAreFoundByContactNameOrNumberAndHiddenOnesShowOnlyWhenAsked() {
        // The contact's formatted number matches the sender "15551234567", so that conversation
        // takes the name Alice.
        ContactManage.getInstance().insetContact(0, ContactManage.buildContact("Alice", "+1 555 123 4567", null));
        messages.saveReceiveSms(sms(21, "15551234567", "hi", TestAccounts.SIP), sms(22, "447700900123", "yo", TestAccounts.SIP));

        List<DisMessageBean> byName = messages.inquireSmsByNameOrNum("ali", false);
        assertEquals(1, byName.size());
        assertEquals("Alice", byName.get(0).getName());
        assertEquals("+447700900123", messages.inquireSmsByNameOrNum("7700", false).get(0).gethDisNum());
        // A query containing an apostrophe must return an empty list rather than fail.
        assertEquals(0, messages.inquireSmsByNameOrNum("it's", false).size());

        // Hiding the GB conversation removes it from the default list. Passing true brings it
        // back, flagged by isHide.
        FunctionManage.getInstance().setHide("+447700900123", true);
        assertEquals(1, messages.inquireSmsByNameOrNum("", false).size());
        List<DisMessageBean> all = messages.inquireSmsByNameOrNum("", true);
        assertEquals(2, all.size());
        assertTrue(all.get(0).isHide() || all.get(1).isHide());
    }

    @Test
    public void pinnedConversationsComeFirstAndDeletingOneKeepsTheOthers() throws Exception {
        messages.saveReceiveSms(sms(31, "15551234567", "a", TestAccounts.SIP));
        Thread.sleep(5);
        // Received 5 ms after the US message, the GB message is newer, so its conversation comes
        // first until the US number is pinned.
        messages.saveReceiveSms(sms(32, "447700900123", "b", TestAccounts.SIP));
        assertEquals("7700900123", messages.inquireSmsByNameOrNum("", false).get(0).gethNum());

        FunctionManage.getInstance().setTop("+15551234567", true);
        // Pinning puts the older US conversation ahead of the newer GB one.
        assertEquals("5551234567", messages.inquireSmsByNameOrNum("", false).get(0).gethNum());

        // Deleting by number removes only that conversation.
        messages.deleteSMSByNumber("5551234567");
        List<DisMessageBean> list = messages.inquireSmsByNameOrNum("", false);
        assertEquals(1, list.size());
        assertEquals("7700900123", list.get(0).gethNum());
    }
}
