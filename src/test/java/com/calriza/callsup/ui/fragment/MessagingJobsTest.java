package com.calriza.callsup.ui.fragment;

import static com.calriza.callsup.ui.fragment.JobSteps.await;
import static com.calriza.callsup.ui.fragment.JobSteps.call;
import static com.calriza.callsup.ui.fragment.JobSteps.idle;
import static com.calriza.callsup.ui.fragment.JobSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.R;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.netty.ConnectStatus;
import com.calriza.callsup.netty.NettyClient;
import com.calriza.callsup.service.ConnectionService;
import com.calriza.callsup.ui.activity.SMSDetailsActivity;
import com.calriza.callsup.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {
    private static final String SERVICE = "Customer Service";
    private AccountBean me;

    @Before
    public void signIn() {
        me = JobSteps.signIn();
    }

    @After
    public void closeLink() {
        NettyClient.getInstance().disconnect();
    }

    /** Another account with a number of its own; its sign-up reply, with "number". */
    private static JSONObject peer() {
        JSONObject peer = JobSteps.newAccount();
        return peer.fluentPut("number", JobSteps.buyNumber(peer.getString("token")));
    }

    private static void text(JSONObject from, String to, String content) {
        call(from.getString("token"), "sms/send/", "fromNumber", from.getString("number"), "toNumber", to, "msg", content);
    }

    /** The contents of the SMS the server holds unread for an account. */
    private static List<String> inbox(String sip) {
        List<String> contents = new ArrayList<>();
        for (Object m : TestServer.get().unreadSms(sip)) contents.add(((JSONObject) m).getString("content"));
        return contents;
    }

    /** The app's link to the signalling server, as SplashActivity starts it. */
    private static void connect() throws InterruptedException {
        Robolectric.buildService(ConnectionService.class).create();
        await("the TCP login", () -> NettyClient.getInstance().getConnectStatus() == ConnectStatus.SUCCESS.getStatus());
    }

    /** The row of the Messages list whose name is shown as name, or null. */
    private static View row(View page, String name) {
        RecyclerView list = page.findViewById(R.id.rv_message);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        return null;
    }

    private static String shown(View view, int id) {
        TextView text = view.findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /** The bubbles of a conversation, "<" received and ">" sent, with "!" on a failed one. */
    private static List<String> bubbles(SMSDetailsActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_messages);
        List<String> bubbles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean mine = row.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE;
            boolean failed = row.findViewById(mine ? R.id.v_right_fail_flag : R.id.v_left_fail_flag).getVisibility() == View.VISIBLE;
            bubbles.add((mine ? ">" : "<") + shown(row, mine ? R.id.tv_right_content : R.id.tv_left_content) + (failed ? "!" : ""));
        }
        return bubbles;
    }

    @Test
    public void incomingSmsShowInTheConversationListWithUnreadCountsAndTheTabBadge() throws Exception {
        String mine = JobSteps.giveOwnNumber();
        JSONObject bob = peer();
        text(bob, mine, "one");
        text(bob, mine, "two");
        connect();

        View page = JobSteps.openMain(1);
        String bobShown = "+" + bob.getString("number");
        await("Bob's conversation", () -> row(page, bobShown) != null);
        assertEquals("2", shown(row(page, bobShown), R.id.tv_unread_count));
        assertEquals("two", shown(row(page, bobShown), R.id.tv_content));
        assertEquals("1", shown(row(page, SERVICE), R.id.tv_unread_count));
        assertEquals("3", shown(page.getRootView(), R.id.tv_unread_flag));

        row(page, bobShown).performClick();
        idle();
        SMSDetailsActivity details = started(SMSDetailsActivity.class);
        assertEquals(List.of("<one", "<two"), bubbles(details));
        assertNull(shown(row(page, bobShown), R.id.tv_unread_count));
        assertEquals("1", shown(page.getRootView(), R.id.tv_unread_flag));
        assertTrue(inbox(me.getSip()).isEmpty());
    }

    /** A contact's conversation, opened by the contact's "message" button on the Contacts tab. */
    private static SMSDetailsActivity chatWith(String name, String number) {
        ContactManage.getInstance().insetContact(0, ContactManage.buildContact(name, number, null));
        SPUtils.putBoolean(ContactsPhoneFragment.KEY_ALREADY_IMPORTED, true);
        JobSteps.openMain(0).findViewById(R.id.v_message).performClick();
        return started(SMSDetailsActivity.class);
    }

    private static void send(SMSDetailsActivity screen, String content) {
        ((EditText) screen.findViewById(R.id.et_sms_content)).setText(content);
        screen.findViewById(R.id.iv_sms_send).performClick();
        idle();
    }

    @Test
    public void replyReachesThePeerAndThePeersNextSmsShowsAtOnce() throws Exception {
        String mine = JobSteps.giveOwnNumber();
        JSONObject bob = peer();
        text(bob, mine, "hi");
        connect();
        await("the SMS stored", () -> MessageManage.getInstance().inquireUnreadCount() == 2);

        SMSDetailsActivity chat = chatWith("Bob", "+" + bob.getString("number"));
        assertEquals("Bob", shown(chat.findViewById(android.R.id.content), R.id.tv_name));
        assertEquals("From: " + mine, shown(chat.findViewById(android.R.id.content), R.id.tv_send_num));
        assertEquals(List.of("<hi"), bubbles(chat));
        send(chat, "hello back");
        await("the reply delivered", () -> inbox(bob.getString("sip")).contains("hello back"));
        await("the reply shown as sent", () -> bubbles(chat).equals(List.of("<hi", ">hello back")));

        text(bob, mine, "live");
        await("the live SMS", () -> bubbles(chat).equals(List.of("<hi", ">hello back", "<live")));
    }

    @Test
    public void smsNeedsAnOwnNumberAndAtMost700BytesAndAFailedOneIsFlagged() throws Exception {
        SMSDetailsActivity chat = chatWith("Penguin", "+672 123 456");
        assertEquals("Get a number to send messages", shown(chat.findViewById(android.R.id.content), R.id.tv_send_num));
        send(chat, "hello");
        assertEquals("Choose a number to send from", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), bubbles(chat));

        JobSteps.giveOwnNumber();
        SMSDetailsActivity again = chatWith("Penguin", "+672 123 456");
        String max = "a".repeat(700);
        send(again, max + "a");
        assertEquals("The message is too long", ShadowToast.getTextOfLatestToast());
        send(again, max);
        await("the refusal", () -> bubbles(again).equals(List.of(">" + max + "!")));
        assertEquals("SMS can't be sent to this number", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MessageManage.getInstance().getMessageByNumber("123456").get(0).getStatus());
    }

    @Test
    public void withTwoNumbersTheUserChoosesWhichOneSends() throws Exception {
        JobSteps.giveOwnNumber();
        String second = JobSteps.giveOwnNumber();
        JSONObject bob = peer();
        SMSDetailsActivity chat = chatWith("Bob", "+" + bob.getString("number"));
        assertEquals("Choose a number to send from", shown(chat.findViewById(android.R.id.content), R.id.tv_send_num));

        chat.findViewById(R.id.tv_send_num).performClick();
        idle();
        RecyclerView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.rv_number);
        numbers.getChildAt(1).performClick();
        assertEquals("From: " + second, shown(chat.findViewById(android.R.id.content), R.id.tv_send_num));
        send(chat, "from my second number");
        await("the SMS delivered", () -> inbox(bob.getString("sip")).contains("from my second number"));
        assertEquals(second, TestServer.get().unreadSms(bob.getString("sip")).getJSONObject(0).getString("formNumber"));
    }
}
