/*
 * Runs the TCP link against the server from TestServer, using JobSteps helpers that sign up or
 * sign in, start the service and poll conditions with await. The tests cover logging the link in
 * and fetching SMS that arrived while offline, receiving SMS, the signal order of an outgoing call
 * and its hang-up, reconnecting after the server drops the link, and a refused token that signs
 * out and closes the link. Call signals posted on EventBus are collected in order in a
 * copy-on-write list, which the test can read while another thread adds to it.
 */
package com.calriza.callsup.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calriza.callsup.JobSteps;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.event.EventCallSignal;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.server.StubServer;
import com.calriza.callsup.ui.activity.GuideLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The TCP link as ConnectionService joins it, against the stand-in server: the service connects
 * when an account is signed in and its listener handles what the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class NettyClientTest extends JobSteps {
    private final StubServer server = TestServer.get();
    /**
     * Message tags of EventCallSignal posts, in the order they arrived.
     */
    private final List<String> signals = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onSignal(EventCallSignal event) {
        signals.add(event.signalBean.getMsgtag());
    }

    @After
    public void unregister() {
        // Undoes the registration made in the call test so that later tests do not collect its
        // signals.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Waits until the server reports the SIP online, so that later steps run on a link that has
     * logged in.
     */
    private AccountBean signInAndConnect() {
        AccountBean account = signIn();
        startService();
        await("the login", () -> server.getTcp().isOnline(account.getSip()));
        return account;
    }

    /**
     * Polls until the message with that server id is stored, then checks its text.
     */
    private static void awaitSms(long id, String text) {
        await("the SMS saved", () -> MessageManage.getInstance().inquireSmsById(id) != null);
        assertEquals(text, MessageManage.getInstance().inquireSmsById(id).getContent());
    }

    @Test
    public void signingInLogsTheLinkInAndFetchesTheSmsThatCameWhileOffline() throws Exception {
        // The account is saved only after the SMS has been sent, so the server already holds the
        // message when the link logs in, and the message must be fetched after login.
        AccountBean account = signUp().toJavaObject(AccountBean.class);
        startService();
        long id = textFromCustomerService(account.getSip(), "while you were away");

        AccountManage.getInstance().updateAccount(account);
        awaitSms(id, "while you were away");
        assertEquals(ConnectStatus.SUCCESS.getStatus(), NettyClient.getInstance().getConnectStatus());
    }

    @Test
    public void smsSentByAnotherAccountArrivesAndIsSaved() throws Exception {
        AccountBean account = signInAndConnect();
        awaitSms(textFromCustomerService(account.getSip(), "hello"), "hello");
    }

    @Test
    public void placedCallSignalsArriveInOrderAndTheCallEndsOnHangUp() throws Exception {
        AccountBean account = signInAndConnect();
        EventBus.getDefault().register(this);
        // The nanosecond suffix keeps room ids distinct across tests that share the server.
        String room = "room" + System.nanoTime();
        ConnectionClient.getInstance().sipCallOut(account.getSip(), "15551234567", "AUDIO", "YES", room, "out",
                "12025550100");

        await("the call connected", () -> signals.contains("sip_connected"));
        // The signals must arrive in exactly this order, with nothing else before the connect.
        assertEquals("[sip_ringing, sip_calling_res, sip_connected]", signals.toString());
        assertEquals("connected", server.getTcp().callState(room));
        // After the hang-up is answered, the server's state for the room is "disconnected".
        ConnectionClient.getInstance().sipDisconnect(account.getSip(), "15551234567", "AUDIO", "YES", room, "out");
        await("the hang-up answered", () -> signals.contains("sip_disconnected_res"));
        assertEquals("disconnected", server.getTcp().callState(room));
    }

    @Test
    public void droppedLinkReconnectsAndLogsInAgainWhileSignedIn() throws Exception {
        AccountBean account = signInAndConnect();
        server.getTcp().drop(account.getSip());
        // Waiting for a non-SUCCESS status confirms that the client saw the drop before the SMS is
        // sent.
        await("the link dropped", () -> NettyClient.getInstance().getConnectStatus() != ConnectStatus.SUCCESS.getStatus());
        long id = textFromCustomerService(account.getSip(), "after the drop");

        // The SMS arriving shows the client reconnected and logged in again, and the online check
        // confirms it.
        awaitSms(id, "after the drop");
        assertTrue(server.getTcp().isOnline(account.getSip()));
    }

    @Test
    public void unknownTokenIsRefusedAndSignsOut() throws Exception {
        AccountBean account = signUp().toJavaObject(AccountBean.class);
        // A token the server never issued makes the link's login fail.
        account.setToken("expired");
        AccountManage.getInstance().updateAccount(account);
        startService();

        await("the sign-out", () -> !AccountManage.getInstance().isLogin());
        await("the link closed", () -> NettyClient.getInstance().getConnectStatus() == ConnectStatus.DISCONNECTED.getStatus());
        // The landing screen may start later than the sign-out, so it is waited for with peek and
        // only then taken.
        await("the landing screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(GuideLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The server holds no online session for the SIP after the refusal.
        assertFalse(server.getTcp().isOnline(account.getSip()));
    }
}
