/*
 * Drives the app's start through SplashActivity under Robolectric against the shared StubServer
 * from TestServer. It checks three outcomes of a launch: the landing screen when no account is
 * saved, Main with its tabs and a logged-in link when one is, and a blocking update dialog when
 * the server raises the lowest version. launch() starts Splash, takes the ConnectionService intent
 * it asked for and starts that service too, so each test sees both the screens and the background
 * login. Server settings changed in a test are put back in tearDown.
 */
package com.calriza.callsup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.calriza.callsup.JobSteps;
import com.calriza.callsup.R;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.custom.DialogForceUpdate;
import com.calriza.callsup.db.DBRateBean;
import com.calriza.callsup.helper.OkHttpUtil;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.manager.RateManage;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 1, the start: SplashActivity checks the lowest allowed version, then opens the landing screen or Main. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends JobSteps {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Settings changed on this server are reset in tearDown, so one test's lowest version or rate
     * file does not carry into the next.
     */
    private final StubServer server = TestServer.get();

    @After
    public void tearDown() {
        // The forced-update test raises the lowest version to 28, so it must come back to 27 here
        // or later launches would stop at the update dialog.
        server.setMinVersion(27);
        // Clearing the override returns the server to its own rate file, the one that yields seven
        // ISO groups in the rate test.
        server.setRateFile(null);
    }

    /** Splash as the launcher starts it, and the service it asks for. */
    private ActivityController<SplashActivity> launch() {
        ActivityController<SplashActivity> splash = openController(SplashActivity.class, null);
        // Robolectric records started services instead of running them, so the intent is taken
        // from the application's queue and its class is checked before the service is started by
        // hand.
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(ConnectionService.class.getName(), asked.getComponent().getClassName());
        startService(asked);
        return splash;
    }

    @Test
    public void withNoAccountTheLandingScreenOpens() throws Exception {
        ActivityController<SplashActivity> splash = launch();

        // With no saved account Splash must start GuideLoginActivity and finish itself.
        started(GuideLoginActivity.class);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void withASavedAccountMainOpensItsTabsAndTheServiceLogsIn() throws Exception {
        // signUp then signIn leaves an account saved, which is what sends Splash to Main instead
        // of the landing screen.
        AccountBean account = signIn(signUp(EMAIL, "start@mail.example", "pw"));
        // an SMS waiting on the stand-in comes only when the app asks for it after the TCP login
        long sms = textFromCustomerService(account.getSip(), "hi");

        launch();
        // The SMS only reaches the local store after the service's TCP login asks for it, so
        // waiting for it also waits for the login that the next line checks.
        await("the SMS", () -> MessageManage.getInstance().inquireSmsById(sms) != null);
        assertEquals(ConnectStatus.SUCCESS.getStatus(), NettyClient.getInstance().getConnectStatus());

        MainActivity main = next(MainActivity.class);
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        ViewPager pager = main.findViewById(R.id.no_scrollview_pager);
        // Indexed by tab position; slot 2 is null because tab 2 is left out of the loop below.
        Class<?>[] pages = {ContactsPhoneFragment.class, MsgAllFragment.class, null, RecordsFragment.class, StoreFragment.class};
        for (int tab : new int[]{0, 1, 3, 4}) {
            bar.selectItem(tab);
            idle();
            // The page is read back from the adapter at the pager's current item, so a tab that
            // selected the wrong page fails the class check; idle() first lets the selection
            // settle.
            Fragment shown = ((FragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            assertEquals(pages[tab], shown.getClass());
            // Both checks are needed: a current page whose visible hint was never set, or whose
            // view is not shown, fails.
            assertTrue(shown.getUserVisibleHint() && shown.getView().isShown());
        }
    }

    @Test
    public void aRateFileThatFailsItsCheckIsFetchedAgainAtTheNextStart() {
        RateManage rates = RateManage.getInstance();
        // One row with a single ISO is stored first, so if a bad file is refused the grouped query
        // still returns exactly that 1 entry.
        rates.insertCallRateData(JSONArray.parseArray("[{\"id\":1,\"group_id\":1,\"iso\":\"US\",\"point\":\"1\","
                + "\"prefix\":\"1\",\"named_route_name\":\"United States\"}]", DBRateBean.class));
        // With "[]" served, the stored row must survive the fetch, as the size check after it
        // shows.
        server.setRateFile("[]");
        startService();
        // Waiting until OkHttp has no running calls means the rate request has finished before the
        // count is read.
        await("the rate file", () -> OkHttpUtil.getInstance().dispatcher().runningCallsCount() == 0);
        assertEquals(1, rates.queryCallRatesGroupByIso().size());
        // closeAll ends this start, so the next startService is a fresh start that fetches the
        // file again.
        closeAll();

        server.setRateFile(null);
        startService();
        // Once the override is cleared the server's own file is fetched and replaces the single
        // stored group with seven.
        await("the new rates", () -> rates.queryCallRatesGroupByIso().size() == 7);
    }

    @Test
    public void aNewerLowestVersionShowsTheForcedUpdateAndGoesNoFurther() throws Exception {
        // 28 is above the 27 restored in tearDown, so the installed version falls below the
        // server's lowest allowed one.
        server.setMinVersion(28);
        ActivityController<SplashActivity> splash = launch();
        // The dialog only appears after the version check answers, so the test waits for it
        // instead of checking right after launch.
        await("the forced update", () -> ShadowDialog.getLatestDialog() instanceof DialogForceUpdate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Update must start exactly one activity, a VIEW intent on the app's store page; the null
        // from the second getNextStartedActivity shows Splash did not also move on.
        dialog.findViewById(R.id.tv_update).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.calriza.callsup", store.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Splash stays open and the dialog stays showing after the tap, so the app cannot be
        // entered past the update.
        assertFalse(splash.get().isFinishing());
        assertTrue(dialog.isShowing());
    }
}
