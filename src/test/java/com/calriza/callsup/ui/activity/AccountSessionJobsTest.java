/*
 * Drives a signed-in user's screens under Robolectric: Main's startup sync, the notice dialog,
 * profile and avatar edits, email and phone binding, password change, language switch and sign
 * out. Accounts are seeded on the server with signUp and made current with signIn before a screen
 * opens, so each screen starts already signed in. openMain also waits for the notice dialog, which
 * the sync shows, so tests can read synced state right after. Binding an email or phone signs the
 * user out and returns to GuideLoginActivity, and tests confirm the new credentials straight
 * against the server with signInCode. The TCP link from NettyClient and the server's online view
 * of it are checked across sign out and account switches.
 */
package com.calriza.callsup.ui.activity;

import static com.calriza.callsup.ui.activity.AccountJobsTest.build;
import static com.calriza.callsup.ui.activity.AccountJobsTest.signInCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.JobSteps;
import com.calriza.callsup.R;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.res.ResNoticeBean;
import com.calriza.callsup.custom.DialogNotice;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.FunctionManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.manager.RiskDefenseManage;
import com.calriza.callsup.netty.ConnectStatus;
import com.calriza.callsup.netty.NettyClient;
import com.calriza.callsup.server.StubServer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** What a signed-in user does with the account: Main's sync, profile, bindings, password, language, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionJobsTest extends JobSteps {
    /**
     * Shared server; tests seed notices, lists and numbers on it and read back captchas, online
     * state and request languages.
     */
    final StubServer server = TestServer.get();
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openingMainSyncsCreditsNoticesListsNumbersAndCallRules() throws Exception {
        // Seeded with no UI; its token lets the test change server data before Main syncs.
        JSONObject account = signUp(EMAIL, "max@mail.example", "pw-max1");
        String token = account.getString("token");
        // meanwhile, on the server
        server.addNotice("Maintenance", "Calls pause at 2 am.");
        // Two blacklist entries with the same setType and different types, to see each land in its
        // own local lookup.
        server.request(token, "user/setNumberBlackList/", obj("type", 1, "setType", 1, "number", "+15551230001"));
        server.request(token, "user/setNumberBlackList/", obj("type", 2, "setType", 1, "number", "+15551230002"));
        // Takes the first number offered for US/CA and buys it, so the sync has an owned number to
        // list.
        String number = server.request(token, "phoneNumber/getByIso/", obj("iso", "US", "region", "CA"))
                .getJSONArray("data").getJSONObject(0).getString("number");
        buy(token, number);
        // The check-in response's total is the value Main must display as the credit.
        int points = server.request(token, "user/checkin/", obj()).getJSONObject("data").getIntValue("totalPoint");

        MainActivity main = openMain(account);
        // Scans the notice dialog's list data for the seeded title; other notices may be in the
        // list too.
        boolean announced = false;
        for (Object notice : ((BaseQuickAdapter<?, ?>) ((RecyclerView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.rv_notice)).getAdapter()).getData()) {
            announced |= "Maintenance".equals(((ResNoticeBean.Notice) notice).getTitle());
        }
        assertTrue(announced);
        assertEquals(String.valueOf(points), text(main, R.id.tv_user_credit));
        // The sync finishes asynchronously: the type 2 entry is found by display number, the type
        // 1 entry by real number, and the bought number in NumberManage.
        await("the lists and numbers", () -> FunctionManage.getInstance().getFunctionByDisNum("+15551230002") != null
                && FunctionManage.getInstance().isBlackByRealNumber("+15551230001")
                && NumberManage.getInstance().inquireNumberByNum(number) != null);
        assertTrue(FunctionManage.getInstance().getFunctionByDisNum("+15551230002").getMute());
        // The low-limit rule saved from the sync allows at most 5.
        assertEquals(5, RiskDefenseManage.getSaveLowLimitRule().getMaxTimes());
    }

    @Test
    public void signOutDisconnectsForgetsTheAccountAndLandsOnGuideLogin() throws Exception {
        JSONObject account = signUp(EMAIL, "sam@mail.example", "pw-sam1");
        signIn(account);
        // Connects to the loopback port that the sign-up response reports, so sign out has a live
        // link to close.
        NettyClient.getInstance().connect("127.0.0.1", account.getIntValue("imTcpPort"));
        assertEquals(ConnectStatus.SUCCESS.getStatus(), NettyClient.getInstance().getConnectStatus());
        MainActivity main = openMain(account);

        main.findViewById(R.id.tv_sign_out).performClick();
        // Read immediately after the tap: the disconnect happens on the tap itself.
        assertEquals(ConnectStatus.DISCONNECTED.getStatus(), NettyClient.getInstance().getConnectStatus());
        assertFalse(AccountManage.getInstance().isLogin());
        started(GuideLoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPickedPhotoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        signIn(signUp(EMAIL, "ada@mail.example", "pw-ada1"));
        PersonalDetailsActivity details = build(PersonalDetailsActivity.class, null);
        // The first-name field shows only Ann, the part that tv_name ends with.
        assertEquals("LeeAnn", text(details, R.id.tv_name));
        details.findViewById(R.id.ll_user).performClick();
        UserChangeActivity change = build(UserChangeActivity.class, started(UserChangeActivity.class));
        assertEquals("Ann", text(change, R.id.et_first_name));

        // Permissions are granted and storage reported mounted before tapping the avatar, so the
        // tap starts a content picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        change.findViewById(R.id.iv_avatar).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 320 by 240 PNG in the cache directory gives the cropper a readable file.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(change).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = started(UCropActivity.class);
        // The cropper runs on the forwarded intent; its result code and intent are then handed
        // back to the change screen.
        UCropActivity cropper = open(UCropActivity.class, crop);
        Intent cropped = shadowOf(cropper).getResultIntent();
        shadowOf(change).receiveResult(crop, shadowOf(cropper).getResultCode(), cropped);
        // The upload completes asynchronously, so the header URL is awaited until it is non-empty.
        await("the avatar saved", () -> !AccountManage.getInstance().getSaveAccount().getHeaderPic().isEmpty());
        String header = AccountManage.getInstance().getSaveAccount().getHeaderPic();
        // The uploaded file's byte count must equal the cropped output's, so the crop result, not
        // the original photo, is what was stored.
        try (InputStream in = new URL(header).openStream()) {
            assertEquals(new File(UCrop.getOutput(cropped).getPath()).length(), in.readAllBytes().length);
        }
    }

    @Test
    public void bindingAnEmailTakesTheMailedCodeThenASignInAgain() throws Exception {
        // A phone account starts with no email; the service is started and the TCP login awaited
        // before binding.
        String sip = signIn(signUp(PHONE, "12015550166", "pw-bea1")).getSip();
        startService();
        await("the TCP login", () -> server.getTcp().isOnline(sip));
        PersonalDetailsActivity details = build(PersonalDetailsActivity.class, null);
        assertEquals(app.getString(R.string.str_binding_email), text(details, R.id.tv_email));
        details.findViewById(R.id.tv_email).performClick();
        BindEmailActivity bind = build(BindEmailActivity.class, started(BindEmailActivity.class));
        type(bind, R.id.et_email, "bea@mail");
        // Moving focus off a short address shows the email hint.
        leave(bind, R.id.et_email);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.tv_email_hint).getVisibility());
        type(bind, R.id.et_email, "bea@mail.example");
        bind.findViewById(R.id.tv_get_code).performClick();
        await("the code sent", () -> app.getString(R.string.str_captcha_send).equals(ShadowToast.getTextOfLatestToast()));
        // The server keys the binding captcha by the new address.
        type(bind, R.id.et_dynamic, server.captchaFor("bea@mail.example"));
        type(bind, R.id.et_password, "pw-bea1");
        bind.findViewById(R.id.tv_confirm).performClick();

        // Confirming the bind signs the user out and finishes both the bind and details screens.
        started(GuideLoginActivity.class);
        assertFalse(AccountManage.getInstance().isLogin());
        assertTrue(bind.isFinishing() && details.isFinishing());
        assertEquals(0, signInCode(EMAIL, "bea@mail.example", "pw-bea1"));
        // the link was logged out with the account, so the next account logs in over it
        String next = signIn(signUp()).getSip();
        // The new account's sip goes online while the old sip stays offline.
        await("the next account's TCP login", () -> server.getTcp().isOnline(next) && !server.getTcp().isOnline(sip));
    }

    @Test
    public void bindingAPhoneGivesAGoogleAccountAPasswordThenASignInAgain() throws Exception {
        // Created through Google with an empty name, so it has no password yet.
        signIn(signUp(GOOGLE, "g-5150", ""));
        PersonalDetailsActivity details = build(PersonalDetailsActivity.class, null);
        // Password change is hidden for this account until a password is set.
        assertEquals(View.GONE, details.findViewById(R.id.tv_change_password).getVisibility());
        details.findViewById(R.id.tv_phone).performClick();
        BindPhoneActivity bind = build(BindPhoneActivity.class, started(BindPhoneActivity.class));
        assertEquals("+1", text(bind, R.id.tv_code));
        // Leaving the phone field empty shows its hint.
        leave(bind, R.id.et_phone);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.tv_phone_hint).getVisibility());
        type(bind, R.id.et_phone, "2015550177");
        bind.findViewById(R.id.tv_get_code).performClick();
        await("the code sent", () -> app.getString(R.string.str_captcha_send).equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.et_dynamic, server.captchaFor("12015550177"));
        type(bind, R.id.et_password, "pw-gus2");
        bind.findViewById(R.id.tv_confirm).performClick();

        started(GuideLoginActivity.class);
        assertFalse(AccountManage.getInstance().isLogin());
        // The password chosen while binding now signs in with the new phone number.
        assertEquals(0, signInCode(PHONE, "12015550177", "pw-gus2"));
    }

    @Test
    public void changingThePasswordTakesTheOldOne() throws Exception {
        signIn(signUp(EMAIL, "cal@mail.example", "pw-cal1"));
        PersonalDetailsActivity details = build(PersonalDetailsActivity.class, null);
        details.findViewById(R.id.tv_change_password).performClick();
        PwdChangeActivity change = build(PwdChangeActivity.class, started(PwdChangeActivity.class));
        changePassword(change, "pw-cal1", "pw-cal2", "pw-cal2");

        await("the screen closed", change::isFinishing);
        assertEquals(app.getString(R.string.str_pwd_change_success_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(0, signInCode(EMAIL, "cal@mail.example", "pw-cal2"));
    }

    @Test
    public void aPasswordChangeIsRefusedForAMismatchOrAWrongOldPassword() throws Exception {
        signIn(signUp(EMAIL, "dee@mail.example", "pw-dee1"));
        PwdChangeActivity change = build(PwdChangeActivity.class, null);
        // The mismatch is caught on the device: the retype hint shows and no request is made.
        changePassword(change, "pw-dee1", "pw-dee2", "pw-dee3");
        assertEquals(app.getString(R.string.str_passwords_retype_hint), text(change, R.id.tv_retype_hint));
        assertEquals(View.VISIBLE, change.findViewById(R.id.tv_retype_hint).getVisibility());

        // Same screen, a wrong old password: the server refuses and the stored password is
        // unchanged.
        changePassword(change, "pw-eve1", "pw-dee2", "pw-dee2");
        await("the refusal", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals(0, signInCode(EMAIL, "dee@mail.example", "pw-dee1"));
    }

    @Test
    public void aNewLanguageRestartsMainInItAndRequestsCarryIt() throws Exception {
        JSONObject account = signUp(EMAIL, "lea@mail.example", "pw-lea1");
        String sip = account.getString("sip");
        MainActivity main = openMain(account);
        // Before any change, requests carry en_US.
        assertEquals("en_US", server.languageOf(sip));
        assertEquals("Language", text(main, R.id.tv_language));
        main.findViewById(R.id.tv_language).performClick();
        LanguageActivity language = build(LanguageActivity.class, started(LanguageActivity.class));
        // The third row picks French.
        row(language.findViewById(R.id.rv_language), 2).performClick();

        Intent restart = started(MainActivity.class);
        // The restart clears the task, so the old Main and the language screen do not stay
        // beneath.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(language.isFinishing());
        MainActivity again = build(MainActivity.class, restart);
        assertEquals("fr", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Langue", text(again, R.id.tv_language));
        // Later requests from the restarted Main carry fr_FR.
        await("a request in French", () -> "fr_FR".equals(server.languageOf(sip)));
    }

    /** Main for a signed-in account, once its sync has shown the server's notices. */
    static MainActivity openMain(JSONObject account) {
        // Signs in, builds Main and waits for its notice dialog, so the sync has reached the
        // dialog step.
        signIn(account);
        MainActivity main = build(MainActivity.class, null);
        await("the notices", () -> ShadowDialog.getLatestDialog() instanceof DialogNotice);
        return main;
    }

    /** Moves the focus from a field to the next one. */
    static void leave(Activity screen, int id) {
        screen.findViewById(id).requestFocus();
        // Focus always moves to et_dynamic, so only screens with that field can use this helper.
        screen.findViewById(R.id.et_dynamic).requestFocus();
    }

    static void changePassword(Activity screen, String old, String password, String retyped) {
        type(screen, R.id.et_old_pwd, old);
        type(screen, R.id.et_new_pwd, password);
        type(screen, R.id.et_retype_pwd, retyped);
        screen.findViewById(R.id.tv_change).performClick();
        // Idling after the tap makes a local validation result readable as soon as this returns.
        idle();
    }
}
