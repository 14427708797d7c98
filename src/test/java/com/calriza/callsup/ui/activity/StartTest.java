package com.calriza.callsup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.R;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.custom.DialogForceUpdate;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.netty.ConnectStatus;
import com.calriza.callsup.netty.NettyClient;
import com.calriza.callsup.server.StubServer;
import com.calriza.callsup.service.ConnectionService;
import com.calriza.callsup.ui.fragment.ContactsPhoneFragment;
import com.calriza.callsup.ui.fragment.MsgAllFragment;
import com.calriza.callsup.ui.fragment.RecordsFragment;
import com.calriza.callsup.ui.fragment.StoreFragment;
import com.calriza.easeandroid.adapter.FragmentAdapter;
import com.calriza.easeandroid.custom.BottomNavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Job 1, the start: SplashActivity checks the lowest allowed version, then opens the landing screen or Main. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ServiceController<ConnectionService> service;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        server = TestServer.get();
        // the link is one per JVM: an earlier test's listener would take the login reply
        NettyClient.getInstance().setListener(null);
    }

    @After
    public void tearDown() {
        server.setMinVersion(27);
        if (service != null) service.destroy();
        // Main and its pages listen on the one EventBus of the JVM
        if (main != null) main.pause().stop().destroy();
        NettyClient.getInstance().disconnect();
    }

    /** Splash as the launcher starts it, and the service it asks for. */
    private ActivityController<SplashActivity> launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(ConnectionService.class.getName(), asked.getComponent().getClassName());
        service = Robolectric.buildService(ConnectionService.class, asked).create();
        return splash;
    }

    private Intent nextScreen() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private JSONObject data(String token, String path, Object... keysAndValues) {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return server.request(token, path, body).getJSONObject("data");
    }

    @Test
    public void withNoAccountTheLandingScreenOpens() throws Exception {
        ActivityController<SplashActivity> splash = launch();

        assertEquals(GuideLoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void withASavedAccountMainOpensItsTabsAndTheServiceLogsIn() throws Exception {
        JSONObject account = data(null, "user/signUp/", "accountType", 1, "accountId", "start@mail.example", "password", "pw");
        AccountManage.getInstance().updateAccount(account.toJavaObject(AccountBean.class));
        // an SMS waiting on the stand-in comes only when the app asks for it after the TCP login
        String cs = data(null, "user/signIn/", "accountType", 1, "accountId", "cs01@callsup.example", "password", "cs01")
                .getString("token");
        long sms = server.request(cs, "sms/send/", new JSONObject().fluentPut("fromNumber", "cs01")
                .fluentPut("toNumber", account.getString("sip")).fluentPut("msg", "hi")).getLongValue("data");

        launch();
        await(() -> MessageManage.getInstance().inquireSmsById(sms) != null);
        assertEquals(ConnectStatus.SUCCESS.getStatus(), NettyClient.getInstance().getConnectStatus());

        Intent next = nextScreen();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        BottomNavigationBar bar = main.get().findViewById(R.id.bottom_navigation_bar);
        ViewPager pager = main.get().findViewById(R.id.no_scrollview_pager);
        Class<?>[] pages = {ContactsPhoneFragment.class, MsgAllFragment.class, null, RecordsFragment.class, StoreFragment.class};
        for (int tab : new int[]{0, 1, 3, 4}) {
            bar.selectItem(tab);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = ((FragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            assertEquals(pages[tab], shown.getClass());
            assertTrue(shown.getUserVisibleHint() && shown.getView().isShown());
        }
    }

    @Test
    public void aNewerLowestVersionShowsTheForcedUpdateAndGoesNoFurther() throws Exception {
        server.setMinVersion(28);
        ActivityController<SplashActivity> splash = launch();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogForceUpdate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_update).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.calriza.callsup", store.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.get().isFinishing());
        assertTrue(dialog.isShowing());
    }
}
