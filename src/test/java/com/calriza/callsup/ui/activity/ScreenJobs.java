package com.calriza.callsup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.manager.AccountManage;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the job tests of this package share: an account on the stand-in server, and screens that
 * are closed after each test, so none stays on the EventBus for the next one.
 */
abstract class ScreenJobs {
    private static int accounts;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Signs a new account up on the stand-in and saves it as the sign-up screen does; its token. */
    static String signUp() {
        JSONObject reply = TestServer.get().request(null, "user/signUp/", new JSONObject()
                .fluentPut("accountType", 1).fluentPut("accountId", "misc" + (++accounts) + "@test.example")
                .fluentPut("password", "pw"));
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
        AccountManage.getInstance().updateAccount(reply.getJSONObject("data").toJavaObject(AccountBean.class));
        return AccountManage.getInstance().getSaveAccount().getToken();
    }

    /**
     * Runs the main looper, its clock going on as time passes (delayed work and animations run),
     * until condition holds, while replies come in on other threads.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }
}
