/*
 * Walks new and returning users through the sign-up, sign-in and password-reset screens under
 * Robolectric, tapping real views and following each started intent into the next screen. Results
 * are checked in three places: the account saved in the AccountManage singleton, the latest toast,
 * and what the TestServer.get() server recorded (captchas, sips, sign-in codes). A test seeds any
 * accounts it needs with signUp before opening a screen, so the UI request meets an existing
 * record. Email sign-up must clear the DialogVerify slider with passSlider before the reward
 * screen appears. Phone forms run without their pager, hosted alone through host.
 */
package com.calriza.callsup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calriza.callsup.JobSteps;
import com.calriza.callsup.R;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.captcha.Captcha;
import com.calriza.callsup.custom.DialogVerify;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.server.StubServer;
import com.calriza.callsup.ui.fragment.SignInEmailFragment;
import com.calriza.callsup.ui.fragment.SignInPhoneFragment;
import com.calriza.callsup.ui.fragment.SignUpPhoneFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up, in and out, and recovering an account, through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobSteps {
    /**
     * One server shared by the steps of a test; tests read the captcha it issued for an address or
     * number back from it and type that into the form.
     */
    final StubServer server = TestServer.get();
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signUpWithEmailPassesTheSliderRewardsAndOpensMain() throws Exception {
        // Tapping sign up starts SignUpActivity; building from the intent that started() returns
        // gives the new screen the same extras the guide sent.
        GuideLoginActivity guide = open(GuideLoginActivity.class, null);
        guide.findViewById(R.id.tv_sign_up).performClick();
        SignUpActivity signUp = build(SignUpActivity.class, started(SignUpActivity.class));
        fillSignUp(signUp, "zoe@mail.example");
        // The create button only enables once every field is valid; the next test shows it staying
        // disabled for an incomplete address.
        assertTrue(signUp.findViewById(R.id.tv_create).isEnabled());
        signUp.findViewById(R.id.tv_create).performClick();
        // The create tap opens the slider dialog first, so the reward screen can only be looked up
        // after passSlider closes it.
        passSlider();

        SignUpRewardActivity reward = build(SignUpRewardActivity.class, started(SignUpRewardActivity.class));
        // Reaching the reward screen finishes both earlier screens, so Back cannot return to the
        // sign-up form.
        assertTrue(guide.isFinishing() && signUp.isFinishing());
        AccountBean account = AccountManage.getInstance().getSaveAccount();
        assertEquals("zoe@mail.example", account.getEmail());
        assertEquals(10, account.getTotalPoints());
        // The sip saved on the device must be the one the server has under the account's token,
        // proving the saved token and sip belong together.
        assertEquals(account.getSip(), server.sipOfToken(account.getToken()));

        reward.findViewById(R.id.tv_sign_in).performClick();
        NewUserGuideActivity newUser = build(NewUserGuideActivity.class, started(NewUserGuideActivity.class));
        // The second guide row leads to Main with key_intent_new_user set to 2; a missing extra
        // would read as the default 0 and fail.
        row(newUser.findViewById(R.id.rv_guide), 1).performClick();
        assertEquals(2, started(MainActivity.class).getIntExtra("key_intent_new_user", 0));
        assertTrue(newUser.isFinishing());
    }

    @Test
    public void signUpWaitsForValidFieldsAndAnAddressInUseIsRefused() throws Exception {
        // Seeding the address on the server first makes the UI's later attempt collide with an
        // existing account.
        signUp(EMAIL, "yan@mail.example", "pw-yan1");
        SignUpActivity signUp = build(SignUpActivity.class, null);
        View create = signUp.findViewById(R.id.tv_create);
        // The address has no domain suffix, so the create button stays disabled.
        fillSignUp(signUp, "yan@mail");
        assertFalse(create.isEnabled());
        // Focusing the account field and then the password field moves focus off the address,
        // which is when the hint is checked.
        signUp.findViewById(R.id.et_account).requestFocus();
        signUp.findViewById(R.id.et_password).requestFocus();
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.tv_email_hint).getVisibility());

        type(signUp, R.id.et_account, "yan@mail.example");
        // A full address hides the hint as INVISIBLE rather than GONE, so the layout keeps its
        // space.
        assertEquals(View.INVISIBLE, signUp.findViewById(R.id.tv_email_hint).getVisibility());
        create.performClick();
        passSlider();
        // The refusal arrives asynchronously from the server's message, so the toast is polled
        // rather than read once.
        await("the refusal", () -> "this account already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signUp.isFinishing());
        assertFalse(AccountManage.getInstance().isLogin());
    }

    @Test
    public void signUpWithPhoneSendsACodeAndCreatesTheAccount() throws Exception {
        Fragment form = host(SignUpPhoneFragment.newInstance());
        // Typing the number with its +44 prefix makes the form show the country code separately in
        // tv_code.
        type(form, R.id.et_account, "+44 7700 900123");
        assertEquals("+44", text(form, R.id.tv_code));
        click(form, R.id.tv_get_code);
        await("the code sent", () -> app.getString(R.string.str_captcha_send).equals(ShadowToast.getTextOfLatestToast()));
        // A successful send starts the resend countdown at 60s on the same button.
        assertEquals("60s", text(form, R.id.tv_get_code));

        // The server keys phone captchas by digits only: "+44 7700 900123" becomes "447700900123".
        type(form, R.id.et_dynamic_code, server.captchaFor("447700900123"));
        type(form, R.id.et_first_name, "Pia");
        type(form, R.id.et_last_name, "Moss");
        type(form, R.id.et_password, "pw-pia1");
        click(form, R.id.tv_create);
        // Phone sign-up has no slider step and lands directly on the reward screen.
        started(SignUpRewardActivity.class);
        assertEquals("447700900123", AccountManage.getInstance().getSaveAccount().getPhone());
    }

    @Test
    public void phoneCodesStopAtTheDailyLimitAndATakenNumberGetsNone() throws Exception {
        signUp(PHONE, "447700900125", "pw-taken");
        Fragment form = host(SignUpPhoneFragment.newInstance());
        type(form, R.id.et_account, "+44 7700 900125");
        click(form, R.id.tv_get_code);
        await("the refusal", () -> "this number already has an account".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused send the button is usable again, and the refused request is not counted
        // toward the daily limit.
        assertTrue(form.getView().findViewById(R.id.tv_get_code).isEnabled());
        assertFalse(NumberManage.todayExceedFiveSms());

        // Six counted sends put the daily counter past the limit, so the next tap is refused on
        // the device.
        for (int i = 0; i < 6; i++) {
            NumberManage.addSmsCaptchaCount();
        }
        type(form, R.id.et_account, "+44 7700 900126");
        click(form, R.id.tv_get_code);
        // Read without waiting: the limit toast shows before any request would go out.
        assertEquals(app.getString(R.string.str_sms_captcha_exceed_hint), ShadowToast.getTextOfLatestToast());
        // After a short pause, no captcha exists for the new number, showing the refused tap never
        // reached the server.
        Thread.sleep(200);
        assertNull(server.captchaFor("447700900126"));
    }

    @Test
    public void signInWithEmailOpensMainAndClosesTheLoginScreens() throws Exception {
        // The sip comes from the server's sign-up response and is compared with what sign-in saves
        // locally.
        String sip = signUp(EMAIL, "una@mail.example", "pw-una1").getString("sip");
        GuideLoginActivity guide = open(GuideLoginActivity.class, null);
        guide.findViewById(R.id.tv_sign_in).performClick();
        SignInActivity signIn = build(SignInActivity.class, started(SignInActivity.class));
        Fragment form = fragment(signIn, SignInEmailFragment.class);
        type(form, R.id.et_account, "una@mail.example");
        type(form, R.id.et_password, "pw-una1");
        // The email sign-in fragment reuses the tv_create id for its submit button.
        click(form, R.id.tv_create);

        started(MainActivity.class);
        assertEquals(sip, AccountManage.getInstance().getSaveAccount().getSip());
        assertTrue(guide.isFinishing() && signIn.isFinishing());
    }

    @Test
    public void signInIsRefusedForAWrongPasswordOrACancelledGoogleSignIn() throws Exception {
        signUp(EMAIL, "vic@mail.example", "pw-vic1");
        SignInActivity signIn = build(SignInActivity.class, null);
        Fragment form = fragment(signIn, SignInEmailFragment.class);
        type(form, R.id.et_account, "vic@mail.example");
        // A password that differs from the seeded one draws the server's wrong password message.
        type(form, R.id.et_password, "pw-eve1");
        click(form, R.id.tv_create);
        await("the refusal", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));

        signIn.findViewById(R.id.tv_google_sign_in).performClick();
        // Returns the Google sign-in screen's intent as cancelled, as if the user backed out.
        shadowOf(signIn).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(app.getString(R.string.str_google_login_err_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());
        // Nothing else was started after the cancel, and the sign-in screen stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(AccountManage.getInstance().isLogin());
    }

    @Test
    public void signInWithPhoneUsesTheCountryPicked() throws Exception {
        String sip = signUp(PHONE, "447700900124", "pw-ivo1").getString("sip");
        SignInActivity signIn = build(SignInActivity.class, null);
        ((ViewGroup) signIn.findViewById(R.id.sliding_tab_layout)).getChildAt(1).performClick();
        // Tab index 1 is the phone tab; idle lets the pager show its fragment before it is looked
        // up.
        idle();
        Fragment form = fragment(signIn, SignInPhoneFragment.class);
        // Tapping the code label opens the country picker and expects a result.
        click(form, R.id.tv_code);
        Intent pick = started(CountryChoiceActivity.class);
        CountryChoiceActivity countries = build(CountryChoiceActivity.class, pick);
        ((EditText) countries.findViewById(R.id.et_search)).setText("United Kingdom");
        // After filtering by name, the first row is the only match taken.
        row(countries.findViewById(R.id.rv_country), 0).performClick();
        assertTrue(countries.isFinishing());
        // The picker's result is handed back to sign-in as the system would deliver it for the
        // same request intent.
        shadowOf(signIn).receiveResult(pick, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+44", text(form, R.id.tv_code));

        // Only the national digits are typed; with +44 they form 447700900124, the seeded number.
        type(form, R.id.et_account, "7700900124");
        type(form, R.id.et_password, "pw-ivo1");
        click(form, R.id.tv_create);
        started(MainActivity.class);
        assertEquals(sip, AccountManage.getInstance().getSaveAccount().getSip());
    }

    @Test
    public void googleSignInRewardsANewAccountAndOpensMainForAKnownOne() throws Exception {
        // The first Google sign-in for g-4711 creates an account, so it goes to the reward screen.
        googleSignIn("g-4711", "Gus Hill");
        started(SignUpRewardActivity.class);
        AccountBean account = AccountManage.getInstance().getSaveAccount();
        // The display name "Gus Hill" is split at the space into first and last name.
        assertEquals("Gus", account.getFirstName());
        assertEquals("Hill", account.getLastName());

        // Clearing only the local account repeats the flow for an id the server already knows,
        // which now opens Main under the same sip.
        AccountManage.getInstance().cleanAccount();
        googleSignIn("g-4711", "Gus Hill");
        started(MainActivity.class);
        assertEquals(account.getSip(), AccountManage.getInstance().getSaveAccount().getSip());
    }

    @Test
    public void resetPasswordByEmailWithTheMailedCode() throws Exception {
        signUp(EMAIL, "wes@mail.example", "pw-wes1");
        SignInActivity signIn = build(SignInActivity.class, null);
        click(fragment(signIn, SignInEmailFragment.class), R.id.tv_forget_password);
        ResetPwdEmailActivity reset = build(ResetPwdEmailActivity.class, started(ResetPwdEmailActivity.class));
        type(reset, R.id.et_email, "wes@mail.example");
        reset.findViewById(R.id.tv_get_code).performClick();
        await("the code sent", () -> app.getString(R.string.str_captcha_send).equals(ShadowToast.getTextOfLatestToast()));
        // Email captchas are keyed by the address itself.
        type(reset, R.id.et_dynamic, server.captchaFor("wes@mail.example"));
        type(reset, R.id.et_password, "pw-wes2");
        reset.findViewById(R.id.tv_confirm).performClick();

        await("the screen closed", reset::isFinishing);
        assertEquals(app.getString(R.string.str_pwd_change_success_hint), ShadowToast.getTextOfLatestToast());
        // The new password signs in with code 0 while the old one now gets -200003.
        assertEquals(0, signInCode(EMAIL, "wes@mail.example", "pw-wes2"));
        assertEquals(-200003, signInCode(EMAIL, "wes@mail.example", "pw-wes1"));
    }

    @Test
    public void resetPasswordByPhoneWithTheTextedCode() throws Exception {
        // Seeded with the country code in front, as 12015550188.
        signUp(PHONE, "12015550188", "pw-xia1");
        SignInActivity signIn = build(SignInActivity.class, null);
        ((ViewGroup) signIn.findViewById(R.id.sliding_tab_layout)).getChildAt(1).performClick();
        click(fragment(signIn, SignInPhoneFragment.class), R.id.tv_forget_password);
        ResetPwdPhoneActivity reset = build(ResetPwdPhoneActivity.class, started(ResetPwdPhoneActivity.class));
        // With +1 shown, typing the ten national digits gives the server key 12015550188.
        assertEquals("+1", text(reset, R.id.tv_code));
        type(reset, R.id.et_phone, "2015550188");
        reset.findViewById(R.id.tv_get_code).performClick();
        await("the code sent", () -> app.getString(R.string.str_captcha_send).equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.et_dynamic, server.captchaFor("12015550188"));
        type(reset, R.id.et_password, "pw-xia2");
        reset.findViewById(R.id.tv_confirm).performClick();

        await("the screen closed", reset::isFinishing);
        assertEquals(app.getString(R.string.str_pwd_change_success_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(0, signInCode(PHONE, "12015550188", "pw-xia2"));
    }

    // ---- helpers

    static int signInCode(int type, String id, String password) {
        // Signs in directly against the server with an empty token, bypassing the UI, and returns
        // only the response code (0 on success).
        return TestServer.get().request("", "user/signIn/", obj("accountType", type, "accountId", id, "password", password))
                .getIntValue("code");
    }

    /**
     * Opens the screen and calls idle() before returning it to the test.
     */
    static <T extends Activity> T build(Class<T> screen, Intent intent) {
        T activity = open(screen, intent);
        idle();
        return activity;
    }

    /**
     * Needs the fragment's view to exist, so forms must be attached before typing into them.
     */
    static void type(Fragment form, int id, String text) {
        ((EditText) form.getView().findViewById(id)).setText(text);
    }

    static void click(Fragment form, int id) {
        // Looks the view up inside the fragment's own view, so ids repeated in other tabs do not
        // clash.
        click(form.getView().findViewById(id));
    }

    static String text(Fragment form, int id) {
        return text(form.getView(), id);
    }

    /** A form no screen hosts, in a plain activity, shown as a pager page is. */
    static Fragment host(Fragment form) {
        // A plain FragmentActivity stands in as host; commitNow attaches the form synchronously so
        // its view exists on return.
        FragmentActivity activity = open(FragmentActivity.class, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        // Marked visible as a pager would mark its current page, since no pager holds this form.
        form.setUserVisibleHint(true);
        idle();
        return form;
    }

    /**
     * Only the email varies; name and password are fixed, so every call makes an otherwise
     * identical valid form.
     */
    void fillSignUp(Activity screen, String email) {
        type(screen, R.id.et_account, email);
        type(screen, R.id.et_first_name, "Zoe");
        type(screen, R.id.et_last_name, "Park");
        type(screen, R.id.et_password, "pw-zoe1");
    }

    /**
     * Taps Google sign-in, then answers the started intent with a result built from the given id
     * and display name.
     */
    void googleSignIn(String id, String name) throws Exception {
        SignInActivity signIn = build(SignInActivity.class, null);
        signIn.findViewById(R.id.tv_google_sign_in).performClick();
        // what Google's sign-in screen returns: the account in the result's extras
        GoogleSignInAccount account = GoogleSignInAccount.zaa(obj("id", id, "displayName", name,
                "expirationTime", "4102444800", "grantedScopes", new String[0], "obfuscatedIdentifier", id).toJSONString());
        // The account goes back under the googleSignInAccount extra key with RESULT_OK.
        shadowOf(signIn).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
    }

    /** Lets the verify dialog's piece go over its hole, as the user slides it. */
    static void passSlider() throws ReflectiveOperationException {
        // Fails at once if the latest dialog is not the verify dialog, i.e. the create tap did not
        // reach the slider.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogVerify);
        idle();
        // The Captcha view's second child is the seek bar; sliding it to the hole's offset is what
        // closes the dialog.
        Captcha captcha = dialog.findViewById(R.id.captCha);
        slide((SeekBar) captcha.getChildAt(1), hole(captcha));
        assertFalse(dialog.isShowing());
    }
}
