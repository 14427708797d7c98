/*
 * Drives the app end to end under Robolectric and prints what each screen shows. The run goes from
 * Splash and the service with no account, through the sign-up form and the slide check, to an SMS
 * that must arrive over the TCP login, then through MainActivity's four paged tabs. Each step
 * waits for the intent the previous screen started, so the clicks must stay in this order.
 * JobSteps closes the screens and the service after the test.
 */
package com.calriza.callsup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calriza.callsup.captcha.Captcha;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.netty.ConnectStatus;
import com.calriza.callsup.netty.NettyClient;
import com.calriza.callsup.server.StubServer;
import com.calriza.callsup.service.ConnectionService;
import com.calriza.callsup.ui.activity.SplashActivity;
import com.calriza.easeandroid.adapter.FragmentAdapter;
import com.calriza.easeandroid.custom.BottomNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README: mvn -B test -Dtest=AppStart): Robolectric hosts the app as Android would,
 * against the stand-in server, and each screen that opens is printed with the texts it shows. First
 * logged out (Splash, then the landing screen), then signing up through the screens to MainActivity
 * and its tabs, with ConnectionService's TCP login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends JobSteps {
    /**
     * The Robolectric application, whose shadow records each activity and service the app asks to
     * start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        StubServer server = TestServer.get();
        say("Stand-in server at " + server.getBaseUrl());
        show(open(SplashActivity.class, null));
        // Robolectric only records the start request, so the service is built from Splash's intent
        // here so that it can log in later.
        startService(shadowOf(app).getNextStartedService());
        say("ConnectionService started (no account: no TCP link)");
        // next() waits for whatever screen Splash starts and opens it.
        Activity guide = next();

        say("Tap Sign Up");
        guide.findViewById(R.id.tv_sign_up).performClick();
        Activity signUp = next();
        type(signUp, R.id.et_account, "ann@mail.example");
        type(signUp, R.id.et_password, "secret123");
        type(signUp, R.id.et_first_name, "Ann");
        type(signUp, R.id.et_last_name, "Lee");
        say("Type ann@mail.example, secret123, Ann, Lee; tap Sign Up");
        signUp.findViewById(R.id.tv_create).performClick();
        // Drains queued main-thread work before the latest dialog is read.
        idle();
        Dialog verify = ShadowDialog.getLatestDialog();
        say("== dialog " + verify.getClass().getSimpleName());
        print(verify.getWindow().getDecorView(), "  ");
        Captcha captcha = verify.findViewById(R.id.captCha);
        say("Slide the piece over the hole");
        // Child 1 of the Captcha is its seek bar. Sliding to the hole's share of the track, read
        // by reflection, answers the check so that sign-up goes on to the next screen.
        slide((SeekBar) captcha.getChildAt(1), hole(captcha));
        Activity reward = next();

        // The sip comes from the account the sign-up saved. Another account, signed in on the
        // server, texts it.
        String sip = AccountManage.getInstance().getSaveAccount().getSip();
        long sms = textFromCustomerService(sip, "Welcome, Ann!");
        say("Stand-in: customer service texts " + sip + " \"Welcome, Ann!\"");
        // Waits until the app's store holds the SMS id, which needs the TCP login first. It fails
        // after JobSteps.TIMEOUT.
        await("the TCP login and the SMS", () -> MessageManage.getInstance().inquireSmsById(sms) != null);
        // The link state is NettyClient's status code compared with ConnectStatus.SUCCESS.
        say("ConnectionService: TCP link to 127.0.0.1:" + AccountManage.getInstance().getSaveAccount().getImTcpPort() + " "
                + (NettyClient.getInstance().getConnectStatus() == ConnectStatus.SUCCESS.getStatus() ? "up" : "down")
                + ", logged in as " + sip + "; SMS received: " + MessageManage.getInstance().inquireSmsById(sms).getContent());

        say("Tap Sign In");
        reward.findViewById(R.id.tv_sign_in).performClick();
        Activity guideNew = next();
        say("Tap Skip");
        guideNew.findViewById(R.id.tv_skip).performClick();
        Activity main = next();
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        ViewPager pager = main.findViewById(R.id.no_scrollview_pager);
        // Tab 2 is the blank slot with no page, so it is skipped.
        for (int tab : new int[]{0, 1, 3, 4}) {
            // selectItem fires the listener as a tap would, and idle lets the page switch run
            // before printing.
            bar.selectItem(tab);
            idle();
            say("-- tab " + tab + ": " + ((FragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getClass().getSimpleName());
            print(pager, "  ");
        }
    }

    /** The screen that the last one started, as Android would open it. */
    private Activity next() throws Exception {
        Intent[] intent = new Intent[1];
        // The array cell lets the lambda hand back the intent it polled. Each poll consumes one
        // recorded start.
        await("the next screen", () -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Turns the intent's component name back into an activity class, since Robolectric only
        // records the intent.
        Class<? extends Activity> cls = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
        // Going through open registers the screen, so it is closed after the test.
        return show(open(cls, intent[0]));
    }

    private Activity show(Activity activity) {
        // Idle first, so work posted during setup has filled the views.
        idle();
        say("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    /** The visible texts (an empty field shows its hint); of a pager, only the page shown. */
    private static void print(View view, String indent) {
        // Any view that is not VISIBLE is skipped along with its subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Swaps the pager for the current fragment's root view, so pages the adapter keeps off
        // screen are not printed.
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() instanceof FragmentAdapter) {
            view = ((FragmentAdapter) ((ViewPager) view).getAdapter()).getItem(((ViewPager) view).getCurrentItem()).getView();
        }
        // EditText is a TextView, so a filled field prints its text here and only an empty one
        // reaches the hint branch. Newlines become spaces so each view stays on one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            say(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof EditText) {
            say(indent + "[" + ((EditText) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            // Children print with the same indent, so the output is a flat list in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
