/*
 * Covers MainActivity's drawer rows, its messages banner, several standalone screens and the push
 * service. Most tests sign in, open MainActivity and click a drawer row. They then read the Intent
 * the click started, or open the target screen with it. The Play Store is registered through the
 * package manager shadow only where a test needs market: links to resolve, so About can be checked
 * both without and with a handler. Feedback passes through a MediaStore uri, a file on disk and
 * the TestServer's upload, and pushes go straight into
 * MyFirebaseMessagingService.onMessageReceived.
 */
package com.calriza.callsup.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.JobSteps;
import com.calriza.callsup.R;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.service.MyFirebaseMessagingService;
import com.calriza.callsup.ui.fragment.MsgAllFragment;
import com.calriza.callsup.utils.FileUtils;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;

/** Jobs 47 to 53: feedback, terms, about, invite, the partner app, pushes, static screens. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest extends JobSteps {
    private Application app;

    @Before
    public void setUp() {
        // The application is read for each test, because Robolectric creates a new one for every
        // test.
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity openMain() {
        signIn();
        return open(MainActivity.class, null);
    }

    /** Clicks a drawer row and returns the Intent it started. */
    private static Intent drawer(MainActivity main, int row) {
        DrawerLayout drawer = main.findViewById(R.id.dl_drawer_left);
        // In a DrawerLayout the first child is the main content and the drawer comes after it, so
        // the rows are looked up in child 1.
        drawer.getChildAt(1).findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The Play Store app, which opens market: links. */
    private void installPlayStore() throws Exception {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        // The store activity is added together with a VIEW filter for the market scheme. The
        // filter also needs CATEGORY_DEFAULT, because startActivity only resolves an implicit
        // Intent to activities that declare it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    @Test
    public void feedbackWithAScreenshotIsUploadedAndSent() throws Exception {
        MainActivity main = openMain();
        FeedbackActivity feedback = open(FeedbackActivity.class, drawer(main, R.id.tv_feedback));
        // Submit stays disabled until there is some text to send.
        assertFalse(feedback.findViewById(R.id.tv_submit).isEnabled());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("Calls drop after a minute");
        assertTrue(feedback.findViewById(R.id.tv_submit).isEnabled());

        // the gallery holds a screenshot, and the picker hands back its MediaStore uri
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting the row only gives a uri; the file is then written at the path FileUtils
        // resolves for that uri, so that the screen can read the bytes back from it.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File shot = new File(FileUtils.getRealPathFromUri(picked));
        // The parent folder is created first, because Files.write does not create folders.
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), png);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        feedback.findViewById(R.id.tv_add_img).performClick();
        Intent picker = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The result is delivered as the gallery picker would deliver it, with the picked uri as
        // data.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, ((RecyclerView) feedback.findViewById(R.id.rv_img)).getAdapter().getItemCount());

        feedback.findViewById(R.id.tv_submit).performClick();
        await("the feedback sent", feedback::isFinishing);
        assertEquals(app.getString(R.string.str_feedback_success), ShadowToast.getTextOfLatestToast());
        // The last feedback on the server is this test's. Its imagePaths is a URL served by the
        // server, and reading it must return exactly the bytes written above.
        JSONArray sent = TestServer.get().feedback();
        JSONObject mine = sent.getJSONObject(sent.size() - 1);
        assertEquals("Calls drop after a minute", mine.getString("content"));
        try (InputStream in = new URL(mine.getString("imagePaths")).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void termsAndPrivacyOpenTheirPagesInTheWebView() {
        MainActivity main = openMain();
        Intent terms = drawer(main, R.id.tv_terms);
        ProtocolActivity page = open(ProtocolActivity.class, terms);
        // The terms row's Intent is opened, and the page is checked in the WebView.
        assertEquals("https://www.voice-app.example/agreement.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The privacy row is only checked for the page address it carries in key_intent_url.
        assertEquals("https://www.voice-app.example/PrivacyPolicy.html",
                drawer(main, R.id.tv_privacy).getStringExtra("key_intent_url"));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdatesInTheStore() throws Exception {
        AboutActivity about = open(AboutActivity.class, drawer(openMain(), R.id.tv_about));
        assertEquals(about.getString(R.string.str_version, "1.1.0"), text(about, R.id.tv_version));

        // without a store or a browser nothing opens
        about.findViewById(R.id.tv_check_update).performClick();
        // Pending work is run, so that the toast shows and no Intent is left waiting.
        idle();
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(about.getString(R.string.not_app_handle_hint), ShadowToast.getTextOfLatestToast());

        installPlayStore();
        about.findViewById(R.id.tv_check_update).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names the app's own package.
        assertEquals("market://details?id=com.calriza.callsup", store.getDataString());
    }

    @Test
    public void inviteSharesTheDownloadLink() {
        Intent chooser = drawer(openMain(), R.id.tv_invite);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND Intent whose text is the download link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.voice-app.example/download.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void partnerAppOpensInTheStoreFromTheDrawerAndTheClosableMessagesBanner() throws Exception {
        installPlayStore();
        MainActivity main = openMain();
        Intent fromDrawer = drawer(main, R.id.rl_free_phone);
        assertEquals("market://details?id=com.kkmeet.happycall", fromDrawer.getDataString());
        // The drawer's link is tied to the store's package, so it can only open there.
        assertEquals("com.android.vending", fromDrawer.getPackage());

        View banner = messages(main).findViewById(R.id.rl_free_phone);
        banner.performClick();
        assertEquals("market://details?id=com.kkmeet.happycall", shadowOf(main).getNextStartedActivity().getDataString());
        // Closing the banner hides it, and the choice is kept: a new MainActivity also starts with
        // the banner gone.
        messages(main).findViewById(R.id.iv_close_free_phone).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // closed for good
        View next = messages(open(MainActivity.class, null)).findViewById(R.id.rl_free_phone);
        assertEquals(View.GONE, next.getVisibility());
    }

    private static View messages(MainActivity main) {
        return fragment(main, MsgAllFragment.class).getView();
    }

    @Test
    public void pushBecomesANotificationThatOpensTheApp() {
        // The service is built and created directly, with no message arriving over the network.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        Bundle data = new Bundle();
        data.putString("title", "Credits added");
        data.putString("body", "You got 10 credits");
        // A message that holds data only is shown using its title and body keys, and it is posted
        // under notification id 0.
        service.onMessageReceived(new RemoteMessage(data));
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals(MyFirebaseMessagingService.PUSH_CHANNEL_ID, shown.getChannelId());
        assertEquals("Credits added", shadowOf(shown).getContentTitle());
        assertEquals("You got 10 credits", shadowOf(shown).getContentText());
        // Tapping the notification starts SplashActivity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());

        // a notification payload wins over the data and replaces the last one
        Bundle notification = new Bundle(data);
        // "gcm.n.e" set to "1" turns the bundle into a notification message, whose gcm.n title and
        // body take the place of the data keys.
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.title", "New number");
        notification.putString("gcm.n.body", "Your number is ready");
        service.onMessageReceived(new RemoteMessage(notification));
        // The second notification reuses the same id, so only one remains, and it shows the new
        // text.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Your number is ready", shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
    }

    @Test
    public void staticScreensOpen() {
        MainActivity main = openMain();
        assertEquals(CallSettingActivity.class.getName(), drawer(main, R.id.tv_call).getComponent().getClassName());
        assertEquals(ChatSettingActivity.class.getName(), drawer(main, R.id.tv_chat).getComponent().getClassName());
        // Each standalone screen opens without finishing itself, and the groups list starts empty.
        assertFalse(open(CallSettingActivity.class, null).isFinishing());
        assertFalse(open(ChatSettingActivity.class, null).isFinishing());
        PrivacySetActivity privacy = open(PrivacySetActivity.class, null);
        assertEquals(privacy.getString(R.string.str_privacy_setting), text(privacy, R.id.tv_title));
        GroupsActivity groups = open(GroupsActivity.class, null);
        assertEquals(groups.getString(R.string.str_groups), text(groups, R.id.tv_title));
        assertEquals(0, ((RecyclerView) groups.findViewById(R.id.rv_groups)).getAdapter().getItemCount());
        assertFalse(open(TestActivity.class, null).isFinishing());
    }
}
