/*
 * Exercises the messaging features end to end under Robolectric, with real activities, fragments
 * and dialogs talking to a TestServer. Each test starts signed in with the customer-service
 * conversation created. It then buys numbers and makes peer accounts on the server, and sends SMS
 * either as a peer through the server API or through the conversation screen. It checks both the
 * views and what the server holds. The private helpers turn views into short strings, such as a
 * row's shown text or null and bubbles like "<hi" or ">hi!", so tests compare plain lists; results
 * that come over the network are awaited rather than asserted at once.
 */
package com.calriza.callsup.ui.fragment;

import static com.calriza.callsup.ui.fragment.ContactsJobsTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.JobSteps;
import com.calriza.callsup.R;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.custom.DialogSMSFunction;
import com.calriza.callsup.custom.DialogShakeAsk;
import com.calriza.callsup.custom.SelectCallNumDialog;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.manager.FunctionManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.netty.ConnectStatus;
import com.calriza.callsup.netty.NettyClient;
import com.calriza.callsup.ui.activity.ContactUpdateActivity;
import com.calriza.callsup.ui.activity.MainActivity;
import com.calriza.callsup.ui.activity.SMSDetailsActivity;
import com.calriza.callsup.ui.activity.SMSDetailsSetActivity;
import com.calriza.callsup.ui.activity.SMSNewActivity;
import com.calriza.callsup.ui.activity.SearchHistoryActivity;
import com.calriza.callsup.utils.SPUtils;
import com.calriza.easeandroid.custom.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest extends JobSteps {
    /**
     * Rows are matched by the name they show, and the customer-service conversation shows under
     * this one.
     */
    private static final String SERVICE = "Customer Service";
    /**
     * The signed-in account; its sip is what inbox reads to see the SMS the server still holds for
     * this app.
     */
    private AccountBean me;

    @Before
    public void setUp() {
        me = signIn();
        // Runs before every test, so the list starts with the customer-service conversation and
        // its one unread message; that is why the unread counts awaited later are one higher than
        // the SMS sent, 2 for one SMS and 3 for two.
        MessageManage.getInstance().createCustomerService();
    }

    /** Another account with a number of its own; its sign-up reply, with "number". */
    private static JSONObject peer() {
        // Signs up a fresh account, buys with its token the number forSale offers, and stores that
        // number under "number" in the same JSON; the number has no "+", which tests add where the
        // app shows it.
        JSONObject peer = signUp();
        return peer.fluentPut("number", buy(peer.getString("token"), forSale().getString("number")));
    }

    private static void text(JSONObject from, String to, String content) {
        // Sends as the peer through the server's sms/send/ call, so the SMS reaches the app's
        // account from outside the app.
        call(from.getString("token"), "sms/send/", "fromNumber", from.getString("number"), "toNumber", to, "msg", content);
    }

    /** The contents of the SMS the server holds unread for an account. */
    private static List<String> inbox(String sip) {
        List<String> contents = new ArrayList<>();
        // Only what the server still holds unread is listed: the first test expects the app's own
        // list to be empty once the conversation is opened, and an SMS the app sent counts as
        // delivered when it appears in the recipient's list.
        for (Object m : TestServer.get().unreadSms(sip)) contents.add(((JSONObject) m).getString("content"));
        return contents;
    }

    /** The app's link to the signalling server, as SplashActivity starts it. */
    private static void connect() {
        startService();
        // Tests that expect pushed SMS send the peer's texts before this, so the texts wait on the
        // server until the link is up.
        await("the TCP login", () -> NettyClient.getInstance().getConnectStatus() == ConnectStatus.SUCCESS.getStatus());
    }

    /** The row of the Messages list whose name is shown as name, or null. */
    private static View row(View page, String name) {
        RecyclerView list = page.findViewById(R.id.rv_message);
        // Walks only the children the RecyclerView has laid out, not the adapter's items, so a row
        // off screen counts as missing too.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        return null;
    }

    private static String shown(View view, int id) {
        TextView text = view.findViewById(id);
        // A view that is GONE or INVISIBLE reads as null, so assertNull means the badge or label
        // is hidden, not that it shows empty text.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /** The bubbles of a conversation, "<" received and ">" sent, with "!" on a failed one. */
    private static List<String> bubbles(SMSDetailsActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_messages);
        List<String> bubbles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row counts as sent when its right-hand layout is visible, and the failure flag is
            // read on that same side; a failed sent "hi" becomes ">hi!", a received one "<hi".
            boolean mine = row.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE;
            boolean failed = row.findViewById(mine ? R.id.v_right_fail_flag : R.id.v_left_fail_flag).getVisibility() == View.VISIBLE;
            bubbles.add((mine ? ">" : "<") + shown(row, mine ? R.id.tv_right_content : R.id.tv_left_content) + (failed ? "!" : ""));
        }
        return bubbles;
    }

    @Test
    public void incomingSmsShowInTheConversationListWithUnreadCountsAndTheTabBadge() throws Exception {
        String mine = ownNumber().getPhoneNumber();
        JSONObject bob = peer();
        // Sent before connect(), so both are held on the server and reach the app together when it
        // logs in.
        text(bob, mine, "one");
        text(bob, mine, "two");
        connect();

        View page = openMain(1);
        String bobShown = "+" + bob.getString("number");
        await("Bob's conversation", () -> row(page, bobShown) != null);
        // Worked counts: Bob's row shows 2 unread and his latest text, the service row its 1, and
        // the tab badge their sum, 2 + 1 = 3.
        assertEquals("2", shown(row(page, bobShown), R.id.tv_unread_count));
        assertEquals("two", shown(row(page, bobShown), R.id.tv_content));
        assertEquals("1", shown(row(page, SERVICE), R.id.tv_unread_count));
        assertEquals("3", shown(page.getRootView(), R.id.tv_unread_flag));

        row(page, bobShown).performClick();
        idle();
        SMSDetailsActivity details = next(SMSDetailsActivity.class);
        assertEquals(List.of("<one", "<two"), bubbles(details));
        // Opening Bob's conversation clears his count, the badge drops to the service's 1, and the
        // server holds nothing unread for this account.
        assertNull(shown(row(page, bobShown), R.id.tv_unread_count));
        assertEquals("1", shown(page.getRootView(), R.id.tv_unread_flag));
        assertTrue(inbox(me.getSip()).isEmpty());
    }

    /** A contact's conversation, opened by the contact's "message" button on the Contacts tab. */
    private static SMSDetailsActivity chatWith(String name, String number) {
        // findViewById returns the first v_message it meets in the page, so the test relies on the
        // contact inserted at index 0 being that row.
        ContactManage.getInstance().insetContact(0, ContactManage.buildContact(name, number, null));
        SPUtils.putBoolean(ContactsPhoneFragment.KEY_ALREADY_IMPORTED, true);
        openMain(0).findViewById(R.id.v_message).performClick();
        return next(SMSDetailsActivity.class);
    }

    private static void send(SMSDetailsActivity screen, String content) {
        ((EditText) screen.findViewById(R.id.et_sms_content)).setText(content);
        // Only sets the text and clicks send; anything going over the network may still be on its
        // way, so callers await server-side results.
        screen.findViewById(R.id.iv_sms_send).performClick();
        idle();
    }

    @Test
    public void replyReachesThePeerAndThePeersNextSmsShowsAtOnce() throws Exception {
        String mine = ownNumber().getPhoneNumber();
        JSONObject bob = peer();
        text(bob, mine, "hi");
        connect();
        // 2 = Bob's "hi" + the customer-service message, showing the push has been stored before
        // the conversation opens.
        await("the SMS stored", () -> MessageManage.getInstance().inquireUnreadCount() == 2);

        SMSDetailsActivity chat = chatWith("Bob", "+" + bob.getString("number"));
        assertEquals("Bob", shown(chat.findViewById(android.R.id.content), R.id.tv_name));
        assertEquals("From: " + mine, shown(chat.findViewById(android.R.id.content), R.id.tv_send_num));
        assertEquals(List.of("<hi"), bubbles(chat));
        send(chat, "hello back");
        await("the reply delivered", () -> inbox(bob.getString("sip")).contains("hello back"));
        await("the reply shown as sent", () -> bubbles(chat).equals(List.of("<hi", ">hello back")));

        text(bob, mine, "live");
        // Arrives while the conversation is open and is added to it without reopening the screen.
        await("the live SMS", () -> bubbles(chat).equals(List.of("<hi", ">hello back", "<live")));
    }

    @Test
    public void smsNeedsAnOwnNumberAndAtMost700BytesAndAFailedOneIsFlagged() throws Exception {
        SMSDetailsActivity chat = chatWith("Penguin", "+672 123 456");
        // No own number yet: the label asks for one, and sending stops at a toast without adding a
        // bubble.
        assertEquals("Get a number to send messages", shown(chat.findViewById(android.R.id.content), R.id.tv_send_num));
        send(chat, "hello");
        assertEquals("Choose a number to send from", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), bubbles(chat));

        // Gives the account a number; the second chatWith opens a fresh screen that reads it.
        ownNumber().getPhoneNumber();
        SMSDetailsActivity again = chatWith("Penguin", "+672 123 456");
        String max = "a".repeat(700);
        // 700 'a' characters are 700 bytes, the limit; one more is refused with a toast and adds
        // no bubble, as the later single-bubble check shows.
        send(again, max + "a");
        assertEquals("The message is too long", ShadowToast.getTextOfLatestToast());
        send(again, max);
        // The 700-byte SMS goes out, but the server refuses this destination, so its bubble
        // carries "!" and a toast explains it.
        await("the refusal", () -> bubbles(again).equals(List.of(">" + max + "!")));
        assertEquals("SMS can't be sent to this number", ShadowToast.getTextOfLatestToast());
        // The message is stored under "123456", the number without its "+672" code and spaces,
        // with status 1 for the refused send.
        assertEquals(1, MessageManage.getInstance().getMessageByNumber("123456").get(0).getStatus());
    }

    @Test
    public void withTwoNumbersTheUserChoosesWhichOneSends() throws Exception {
        ownNumber().getPhoneNumber();
        String second = ownNumber().getPhoneNumber();
        JSONObject bob = peer();
        SMSDetailsActivity chat = chatWith("Bob", "+" + bob.getString("number"));
        assertEquals("Choose a number to send from", shown(chat.findViewById(android.R.id.content), R.id.tv_send_num));

        chat.findViewById(R.id.tv_send_num).performClick();
        idle();
        RecyclerView numbers = dialog(SelectCallNumDialog.class).findViewById(R.id.rv_number);
        // Child 1 is the second entry of the number dialog, which the next line confirms to be the
        // second number bought.
        numbers.getChildAt(1).performClick();
        assertEquals("From: " + second, shown(chat.findViewById(android.R.id.content), R.id.tv_send_num));
        send(chat, "from my second number");
        await("the SMS delivered", () -> inbox(bob.getString("sip")).contains("from my second number"));
        // The server's record of the SMS names the second number as sender.
        assertEquals(second, TestServer.get().unreadSms(bob.getString("sip")).getJSONObject(0).getString("formNumber"));
    }

    @Test
    public void newSmsGoesToEachRecipientAndToASingleOneThroughItsConversation() throws Exception {
        ownNumber().getPhoneNumber();
        JSONObject bob = peer(), carol = peer();
        ContactManage.getInstance().insetContact(0, ContactManage.buildContact("Carol", "+" + carol.getString("number"), null));
        View page = openMain(1);
        page.findViewById(R.id.tv_new_msg).performClick();
        SMSNewActivity compose = next(SMSNewActivity.class);
        // a number typed without its country code, which the sending number's country gives, and a contact
        ((EditText) compose.findViewById(R.id.et_search)).setText(bob.getString("number").substring(1));
        // The click takes the typed number as a recipient, freeing the search field for Carol's
        // name.
        compose.findViewById(R.id.v_hook).performClick();
        ((EditText) compose.findViewById(R.id.et_search)).setText("Car");
        idle();
        ((RecyclerView) compose.findViewById(R.id.rv_contacts)).getChildAt(0).performClick();
        ((EditText) compose.findViewById(R.id.et_sms_content)).setText("hello both");
        // ShadowDialog also lists dialogs shown earlier in the test, so loaders are counted before
        // the click and compared after it.
        long loaders = ShadowDialog.getShownDialogs().stream().filter(LoadingDialog.class::isInstance).count();
        compose.findViewById(R.id.iv_sms_send).performClick();
        // one at a time: the next goes when the last one's reply is back, under one loader
        assertEquals(loaders + 1, ShadowDialog.getShownDialogs().stream().filter(LoadingDialog.class::isInstance).count());
        // compose.isFinishing() is part of the wait, as the screen closes only once both SMS are
        // through.
        await("both delivered", () -> inbox(bob.getString("sip")).contains("hello both")
                && inbox(carol.getString("sip")).contains("hello both") && compose.isFinishing());

        page.findViewById(R.id.tv_new_msg).performClick();
        SMSNewActivity single = next(SMSNewActivity.class);
        ((EditText) single.findViewById(R.id.et_search)).setText("+" + bob.getString("number"));
        single.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // Enter makes it a tag
        ((EditText) single.findViewById(R.id.et_sms_content)).setText("just you");
        single.findViewById(R.id.iv_sms_send).performClick();
        // With one recipient the compose screen closes at once, and the send happens in the
        // conversation it opens.
        assertTrue(single.isFinishing());
        SMSDetailsActivity chat = next(SMSDetailsActivity.class);
        await("sent from the conversation", () -> inbox(bob.getString("sip")).contains("just you"));
        // Bob's conversation also holds the earlier group SMS.
        await("shown there", () -> bubbles(chat).equals(List.of(">hello both", ">just you")));
    }

    @Test
    public void customerServiceChatNeedsNoNumberAndTheAnswerShowsAtOnce() throws Exception {
        connect();
        View page = openMain(1);
        row(page, SERVICE).performClick();
        SMSDetailsActivity chat = next(SMSDetailsActivity.class);
        // The service conversation has no sending-number label, as it needs no own number.
        assertEquals(View.GONE, chat.findViewById(R.id.tv_send_num).getVisibility());
        send(chat, "help please");
        await("delivered to customer service", () -> inbox("cs01").contains("help please"));

        textFromCustomerService(me.getSip(), "How can we help?");
        // The conversation holds one message before the test's own, so three bubbles mean the
        // answer is in; only the last two are compared.
        await("the answer", () -> bubbles(chat).size() == 3);
        assertEquals(List.of(">help please", "<How can we help?"), bubbles(chat).subList(1, 3));
    }

    /** Long-presses a conversation and picks item of its menu. */
    private static void menu(View page, String name, int item) {
        // Opens the row's popup menu and clicks each entry whose id equals item; an id not in the
        // menu clicks nothing, silently.
        row(page, name).performLongClick();
        idle();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == item) items.performItemClick(null, i, 0);
        idle();
    }

    @Test
    public void longPressPinsMutesNamesHidesAndDeletesConversations() throws Exception {
        String mine = ownNumber().getPhoneNumber();
        JSONObject bob = peer();
        text(bob, mine, "hi");
        connect();
        View page = openMain(1);
        String bobShown = "+" + bob.getString("number");
        await("Bob's conversation", () -> row(page, bobShown) != null);
        RecyclerView list = page.findViewById(R.id.rv_message);
        assertEquals(bobShown, shown(list.getChildAt(0), R.id.tv_name));

        menu(page, SERVICE, R.id.top);
        // Pinning moves the service conversation above Bob's, which was first before.
        assertEquals(SERVICE, shown(list.getChildAt(0), R.id.tv_name));

        menu(page, bobShown, R.id.more);
        dialog(DialogSMSFunction.class).findViewById(R.id.tv_mute).performClick();
        idle();
        // The mute flag shows on the row at once; the server's list changes only later, so it is
        // awaited.
        assertEquals(View.VISIBLE, row(page, bobShown).findViewById(R.id.tv_mute_flag).getVisibility());
        await("the server's mute list", () -> serverList(token(), 2).contains(bobShown));

        menu(page, bobShown, R.id.more);
        dialog(DialogSMSFunction.class).findViewById(R.id.tv_new_contact).performClick();
        MainActivity main = (MainActivity) page.getContext();
        // The new-contact screen is started for a result; the test opens it from the same intent,
        // saves, and hands its result back to MainActivity itself.
        Intent create = shadowOf(main).getNextStartedActivityForResult().intent;
        ContactUpdateActivity contact = open(ContactUpdateActivity.class, create);
        ((EditText) contact.findViewById(R.id.et_content_name)).setText("Bob");
        contact.findViewById(R.id.tv_create).performClick();
        shadowOf(main).receiveResult(create, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        idle();
        // Once the number is a contact, the row shows "Bob", so no row is named by the number.
        assertNull(row(page, bobShown));

        menu(page, "Bob", R.id.more);
        dialog(DialogSMSFunction.class).findViewById(R.id.tv_hide).performClick();
        dialog(DialogShakeAsk.class).findViewById(R.id.tv_close).performClick(); // the shake hint
        idle();
        assertNull(row(page, "Bob"));

        menu(page, SERVICE, R.id.delete);
        // Bob's row is hidden and the service one deleted, so nothing is left; deletion also
        // removes the stored messages.
        assertEquals(0, list.getChildCount());
        assertTrue(MessageManage.getInstance().getMessageByNumber("cs01").isEmpty());
    }

    @Test
    public void conversationSettingsBlockPinSearchTheHistoryAndDelete() throws Exception {
        String mine = ownNumber().getPhoneNumber();
        JSONObject bob = peer();
        text(bob, mine, "lunch at noon?");
        text(bob, mine, "or at one");
        connect();
        await("the SMS stored", () -> MessageManage.getInstance().inquireUnreadCount() == 3);
        String bobShown = "+" + bob.getString("number");
        SMSDetailsActivity chat = chatWith("Bob", bobShown);
        chat.findViewById(R.id.tv_name).performClick();
        SMSDetailsSetActivity settings = next(SMSDetailsSetActivity.class);

        // The block is checked on the server's list, the pin in FunctionManage under the shown
        // number.
        settings.findViewById(R.id.sb_block).performClick();
        settings.findViewById(R.id.sb_stick_top).performClick();
        await("the server's block list", () -> serverList(token(), 1).contains(bobShown));
        assertTrue(FunctionManage.getInstance().getFunctionByDisNum(bobShown).getTop());

        settings.findViewById(R.id.tv_history).performClick();
        SearchHistoryActivity history = next(SearchHistoryActivity.class);
        ((EditText) history.findViewById(R.id.tv_search)).setText("noon");
        idle();
        // "noon" matches only one of Bob's two SMS.
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.rv_sms_history)).getAdapter().getItemCount());

        settings.findViewById(R.id.tv_delete).performClick();
        dialog(DialogGeneral.class).findViewById(R.id.tv_confirm).performClick();
        assertTrue(settings.isFinishing() && chat.isFinishing());
        // Bob's messages are stored under his number without its leading digit, as with "123456"
        // for "+672 123 456" above.
        assertTrue(MessageManage.getInstance().getMessageByNumber(bob.getString("number").substring(1)).isEmpty());
    }

    @Test
    public void shakingShowsAndHidesHiddenConversations() throws Exception {
        // An accelerometer is added to the shadow sensor manager so the shake listener can
        // register on it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        FunctionManage.getInstance().setHide(SERVICE, true);
        View page = openMain(1);
        assertNull(row(page, SERVICE));

        // Each shake toggles: the first shows hidden conversations, the second hides them again.
        shake(sensors, accelerometer);
        assertTrue(row(page, SERVICE) != null);
        shake(sensors, accelerometer);
        assertNull(row(page, SERVICE));

        // hidden through the fragment manager, the list ignores shakes until it is shown again
        MsgAllFragment messages = fragment((MainActivity) page.getContext(), MsgAllFragment.class);
        messages.getParentFragmentManager().beginTransaction().hide(messages).commitNow();
        // A shake while the fragment is hidden leaves the flag false, as the second shake left it.
        shake(sensors, accelerometer);
        assertFalse(SPUtils.getBoolean("key_sms_hide_code"));
        messages.getParentFragmentManager().beginTransaction().show(messages).commitNow();
        shake(sensors, accelerometer);
        awaitTicking("the hidden conversation", () -> row(page, SERVICE) != null);
    }

    /**
     * 400 ms of shaking at the accelerometer's pace (an event each 20 ms), the main looper's clock
     * running with the real one as on a device; then the helper's count-down ends.
     */
    private static void shake(ShadowSensorManager sensors, Sensor accelerometer) throws InterruptedException {
        long start = System.currentTimeMillis(), last = start;
        // About one event each 20 ms until 400 ms of wall time have passed, so roughly twenty
        // events.
        for (int i = 0; last - start < 400; i++) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            // Moves the main looper on by the real time just slept, so tasks posted with a delay
            // fall due at real pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{i % 2 == 0 ? -60 : 60, 0, 0}).setTimestamp(i).build());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }
}
