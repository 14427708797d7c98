package com.calriza.callsup.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.ActivityStack;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.CallSignalBean;
import com.calriza.callsup.bean.res.ResSmsBean;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The TCP link against the stand-in server. ConnectionService can't compile yet (it names the
 * missing IngoingActivity), so the listener here does what its handlerMessageBack does for the
 * tags under test.
 */
@RunWith(RobolectricTestRunner.class)
public class NettyClientTest {
    private static StubServer server;
    private static int accounts;
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    private final NettyListener listener = new NettyListener() {
        @Override
        public void onMessageResponse(String msg) {
            JSONObject obj = JSONObject.parseObject(msg);
            received.add(obj);
            String tag = obj.getString("msgtag");
            if (TCPCodeType.Verify_Fail.getType().equals(obj.getString("errcode"))) {
                ActivityStack.getInstance().logoutToLoginView();
            } else if (tag.equals(TCPMsgType.login.getType()) && "0".equals(obj.getString("errcode"))) {
                ConnectionClient.getInstance().reqUnreadSms();
            } else if (tag.equals(TCPMsgType.receive_sms.getType())) {
                MessageManage.getInstance().saveReceiveSms(JSONObject.parseObject(obj.getString("errdata"), ResSmsBean.class));
            }
        }

        @Override
        public void onConnectChanged(int status) {
        }
    };

    @Before
    public void startServer() {
        server = TestServer.get();
    }

    @After
    public void closeLink() {
        NettyClient.getInstance().disconnect();
    }

    private static JSONObject data(String token, String path, Object... keysAndValues) {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        JSONObject reply = server.request(token, path, body);
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
        return reply.getJSONObject("data");
    }

    private static JSONObject signUp() {
        return data(null, "user/signUp/", "accountType", 1, "accountId", "tcp" + (++accounts) + "@test.example",
                "password", "pw");
    }

    /** Saves the account as the sign-up screen does, then connects as ConnectionService.connectByUser does. */
    private AccountBean signInAndConnect(JSONObject account) {
        AccountManage.getInstance().updateAccount(JSONObject.parseObject(account.toJSONString(), AccountBean.class));
        return connect();
    }

    private AccountBean connect() {
        AccountBean account = AccountManage.getInstance().getSaveAccount();
        // this test's listener first: the one of an earlier test would take the login reply
        NettyClient.getInstance().setListener(listener);
        NettyClient.getInstance().connect("127.0.0.1", Integer.parseInt(account.getImTcpPort()));
        return account;
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    private JSONObject awaitTag(String tag) throws InterruptedException {
        await(tag, () -> tags().contains(tag));
        return received.get(tags().indexOf(tag));
    }

    private List<String> tags() {
        List<String> tags = new ArrayList<>();
        for (JSONObject m : received) tags.add(m.getString("msgtag"));
        return tags;
    }

    private static String sendFromCustomerService(String toSip, String text) {
        String cs = data(null, "user/signIn/", "accountType", 1, "accountId", "cs01@callsup.example",
                "password", "cs01").getString("token");
        JSONObject reply = server.request(cs, "sms/send/", new JSONObject().fluentPut("fromNumber", "cs01")
                .fluentPut("toNumber", toSip).fluentPut("msg", text));
        return reply.getString("data");
    }

    @Test
    public void signedInAccountLogsInAndGetsTheSmsThatCameWhileOffline() throws Exception {
        AccountBean account = signInAndConnect(signUp());
        awaitTag("login");
        NettyClient.getInstance().disconnect();
        long id = Long.parseLong(sendFromCustomerService(account.getSip(), "while you were away"));

        received.clear();
        connect();
        assertEquals(ConnectStatus.SUCCESS.getStatus(), NettyClient.getInstance().getConnectStatus());
        assertEquals("0", awaitTag("login").getString("errcode"));
        await("the SMS saved", () -> MessageManage.getInstance().inquireSmsById(id) != null);
        assertEquals("while you were away", MessageManage.getInstance().inquireSmsById(id).getContent());
    }

    @Test
    public void smsSentByAnotherAccountArrivesAndIsSaved() throws Exception {
        AccountBean account = signInAndConnect(signUp());
        awaitTag("login");
        long id = Long.parseLong(sendFromCustomerService(account.getSip(), "hello"));

        JSONObject sms = JSONObject.parseObject(awaitTag("receive_sms").getString("errdata"));
        assertEquals(id, sms.getLongValue("id"));
        await("the SMS saved", () -> MessageManage.getInstance().inquireSmsById(id) != null);
        assertEquals("hello", MessageManage.getInstance().inquireSmsById(id).getContent());
    }

    @Test
    public void placedCallRingsConnectsAndEndsOnHangUp() throws Exception {
        AccountBean account = signInAndConnect(signUp());
        awaitTag("login");
        CallSignalBean call = ConnectionClient.getInstance().sipCallOut(account.getSip(), "15551234567", "AUDIO",
                "YES", "room1", "out", "12025550100");
        assertEquals(TCPMsgType.sip_calling.getType(), call.getMsgtag());

        assertEquals("room1", awaitTag("sip_connected").getString("roomID"));
        List<String> tags = tags();
        assertTrue(tags.toString(), tags.indexOf("sip_calling_res") < tags.indexOf("sip_ringing")
                && tags.indexOf("sip_ringing") < tags.indexOf("sip_connected"));
        assertEquals("connected", server.getTcp().callState("room1"));

        ConnectionClient.getInstance().sipDisconnect(call.getCaller(), call.getCallee(), call.getCallType(),
                call.getIsSip(), call.getRoomID(), call.getDirection());
        awaitTag("sip_disconnected_res");
        assertEquals("disconnected", server.getTcp().callState("room1"));
    }

    @Test
    public void incomingCallIsAnsweredOrReportedMissedWhenNotAnswered() throws Exception {
        AccountBean account = signInAndConnect(signUp());
        awaitTag("login");
        String room = server.getTcp().ringAccount(account.getSip(), "+15551234567", "12025550100");
        CallSignalBean in = JSONObject.parseObject(awaitTag("sip_calling").toJSONString(), CallSignalBean.class);
        assertEquals("in", in.getDirection());
        assertEquals(room, in.getRoomID());
        ConnectionClient.getInstance().sipConnected(in.getCaller(), in.getCallee(), in.getCallType(), in.getIsSip(),
                in.getRoomID(), in.getDirection());
        awaitTag("sip_connected_res");
        assertEquals("connected", server.getTcp().callState(room));

        String missed = server.getTcp().ringAccount(account.getSip(), "+15551234567", "12025550100");
        ConnectionClient.getInstance().sip_no_response(in.getCaller(), in.getCallee(), in.getCallType(),
                in.getIsSip(), missed, in.getDirection());
        awaitTag("sip_no_response_res");
        assertEquals("no_response", server.getTcp().callState(missed));
        assertEquals(missed, awaitTag("unhandle_income_call").getString("roomID"));
    }

    @Test
    public void droppedLinkReconnectsAndLogsInAgainWhileSignedIn() throws Exception {
        AccountBean account = signInAndConnect(signUp());
        awaitTag("login");
        received.clear();
        server.getTcp().drop(account.getSip());
        await("the link dropped", () -> NettyClient.getInstance().getConnectStatus() != ConnectStatus.SUCCESS.getStatus());

        assertEquals("0", awaitTag("login").getString("errcode"));
        assertEquals(ConnectStatus.SUCCESS.getStatus(), NettyClient.getInstance().getConnectStatus());
    }

    @Test
    public void unknownTokenIsRefusedAndSignsOut() throws Exception {
        signInAndConnect(signUp().fluentPut("token", "expired"));
        assertEquals(TCPCodeType.Verify_Fail.getType(), awaitTag("login").getString("errcode"));
        // the listener logs out just after it keeps the reply
        await("the sign-out", () -> !AccountManage.getInstance().isLogin());
        await("the link closed", () -> NettyClient.getInstance().getConnectStatus() == ConnectStatus.DISCONNECTED.getStatus());
    }
}
