package com.calriza.callsup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.netty.NettyClient;
import com.calriza.callsup.service.ConnectionService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/**
 * A real account on the stand-in server, signed in as the sign-in screens do, and the
 * ConnectionService that SplashActivity starts: it loads the rate table and joins the TCP link.
 */
public class OnlineAccount {
    private ServiceController<ConnectionService> service;

    /** Signs a new account up on the stand-in; saved as the screens save it when signIn is true. */
    public static AccountBean signUp(boolean signIn) {
        JSONObject body = new JSONObject().fluentPut("accountType", 1)
                .fluentPut("accountId", "calls" + System.nanoTime() + "@test.example").fluentPut("password", "pw");
        JSONObject reply = TestServer.get().request(null, "user/signUp/", body);
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
        AccountBean account = reply.getObject("data", AccountBean.class);
        if (signIn) AccountManage.getInstance().updateAccount(account);
        return account;
    }

    /** Starts ConnectionService as SplashActivity does. */
    public ConnectionService start() {
        service = Robolectric.buildService(ConnectionService.class).create();
        return service.get();
    }

    /** Stops the service and the link; the next service's listener then gets its login reply. */
    public void stop() {
        if (service != null) service.destroy();
        NettyClient.getInstance().disconnect();
        NettyClient.getInstance().setListener(null);
    }

    /** Runs the main looper until the condition holds, while OkHttp and Netty answer on their threads. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }
}
