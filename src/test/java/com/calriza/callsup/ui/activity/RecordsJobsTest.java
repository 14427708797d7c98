/*
 * Covers the call records tabs, a record's details screen, the rates screens and the recordings
 * list under Robolectric. Records are inserted through RecordManage before a screen opens.
 * screen() then gives the main looper one second, and list() passes each RecyclerView through
 * laidOut before its children are counted. Started activities are read back from the Robolectric
 * shadow and opened with those same intents, so each step follows the screens the app chose.
 * MediaStoreProvider answers media store queries from a small in-memory SQLite table.
 */
package com.calriza.callsup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.JobSteps;
import com.calriza.callsup.R;
import com.calriza.callsup.TestAccounts;
import com.calriza.callsup.bean.DisRecordBean;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.manager.MediaManage;
import com.calriza.callsup.manager.RateManage;
import com.calriza.callsup.manager.RecordManage;
import com.calriza.callsup.ui.fragment.RecordsFragment;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 24-27: call records, their details, the rates and the call recordings. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest extends JobSteps {
    /**
     * Opens a screen and advances the main looper by one second of time before returning it.
     */
    private static <T extends Activity> T screen(Class<T> type, Intent intent) {
        T screen = open(type, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lists load as their refresh starts
        return screen;
    }

    private static RecyclerView list(View page, int id) {
        return laidOut(page.findViewById(id));
    }

    /**
     * Takes the next activity the screen started, or null if none; Robolectric removes it from the
     * queue, so each call moves past one intent.
     */
    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Clicks a tab by child index and gives the page a second of looper time to load.
     */
    private static void tab(View tabs, int index) {
        ((ViewGroup) tabs).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Clicks confirm on the shown DialogGeneral and idles so the action it triggers runs before
     * the asserts.
     */
    private static void confirm() {
        dialog(DialogGeneral.class).findViewById(R.id.tv_confirm).performClick();
        idle();
    }

    /**
     * Two records are inserted through the two insetRecord overloads. The all page lists both, and
     * the missed page lists only the second, whose row opens its details with one call.
     */
    @Test
    public void recordsTabListsAllAndMissedCallsAndARowOpensThatDaysCalls() throws Exception {
        signIn();
        RecordManage.getInstance().insetRecord("+15551234567", true, "r1", "12025550100");
        RecordManage.getInstance().insetRecord("+447700900123", "12025550100", false, "r2", System.currentTimeMillis(), 1);
        MainActivity main = screen(MainActivity.class, null);
        // The RecordsFragment is found by type among MainActivity's fragments; its child pages are
        // taken in tab order, all first and missed second.
        Fragment records = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecordsFragment).findFirst().get();
        List<Fragment> pages = records.getChildFragmentManager().getFragments();

        RecyclerView all = list(pages.get(0).getView(), R.id.rv_records);
        assertEquals(2, all.getChildCount());
        tab(records.getView().findViewById(R.id.sliding_tab_layout), 1);
        RecyclerView missed = list(pages.get(1).getView(), R.id.rv_records);
        assertEquals(1, missed.getChildCount());
        // The number is shown with its call count in brackets, here 1.
        assertEquals("+447700900123 (1)", text(missed.getChildAt(0), R.id.tv_name_or_num));

        missed.getChildAt(0).performClick();
        // The intent the row started is opened unchanged, so the details screen gets the record
        // the list passed.
        RecordDetailsActivity details = screen(RecordDetailsActivity.class, next(main));
        assertEquals("+447700900123", text(details.getWindow().getDecorView(), R.id.tv_name));
        assertEquals(1, list(details.getWindow().getDecorView(), R.id.rv_records).getChildCount());
    }

    /**
     * Signs in with the SIP account, inserts two records for one number, and opens the details
     * screen on the first main record.
     */
    @Test
    public void recordDetailsSharesCallsBackMessagesAndDeletesTheDaysCalls() throws Exception {
        TestAccounts.signIn(TestAccounts.SIP);
        RecordManage.getInstance().insetRecord("+15551234567", true, "r1", "12025550100");
        RecordManage.getInstance().insetRecord("+15551234567", false, "r2", "12025550100");
        DisRecordBean row = RecordManage.getInstance().inquireMainRecord("", 0).get(0);
        RecordDetailsActivity details = screen(RecordDetailsActivity.class,
                new Intent().putExtra("key_intent_dis_record", row));

        details.findViewById(R.id.tv_share_connect).performClick();
        // Sharing wraps its intent in a chooser; the inner text ends with the number.
        Intent share = next(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("+15551234567"));
        details.findViewById(R.id.v_message).performClick();
        assertEquals(SMSDetailsActivity.class.getName(), next(details).getComponent().getClassName());
        details.findViewById(R.id.v_call).performClick();
        // The dialer gets the number split as "+1 5551234567", country code first, then the
        // national part.
        DialerActivity dialer = screen(DialerActivity.class, next(details));
        assertEquals("+1 5551234567", text(dialer.getWindow().getDecorView(), R.id.et_number));

        // Deleting asks first. After confirm() the screen finishes, toasts and leaves no main
        // records.
        details.findViewById(R.id.tv_delete).performClick();
        confirm();
        assertTrue(details.isFinishing());
        assertEquals(details.getString(R.string.str_successfully_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(RecordManage.getInstance().inquireMainRecord("", 0).isEmpty());
    }

    /**
     * startService must fill the call rate table, so the rates screen opens only after RateManage
     * reports call rate data; SMS rates come from the server when their tab opens.
     */
    @Test
    public void viewRatesListsCallRatesByCountryAndSmsRatesFromTheServer() throws Exception {
        signIn();
        startService();
        await("the rate table", () -> RateManage.getInstance().hasCallRateData());
        ViewRatesActivity rates = screen(ViewRatesActivity.class, null);

        RecyclerView calls = list(rates.findViewById(R.id.view_pager), R.id.rv_rate);
        List<String> countries = new ArrayList<>();
        // Country names are collected from each row, so the UK row is found by name rather than by
        // position.
        for (int i = 0; i < calls.getChildCount(); i++) countries.add(text(calls.getChildAt(i), R.id.tv_name));
        assertEquals(7, countries.size());
        calls.getChildAt(countries.indexOf("United Kingdom")).performClick();
        Intent uk = next(rates);
        assertEquals("GB", uk.getStringExtra("iso"));
        CallRateActivity ukRates = screen(CallRateActivity.class, uk);
        RecyclerView routes = list(ukRates.getWindow().getDecorView(), R.id.rv_rate);
        assertEquals(2, routes.getChildCount());
        // The second route row shows 3 credits per minute through the str_credits_min format.
        assertEquals(rates.getString(R.string.str_credits_min, "3"), text(routes.getChildAt(1), R.id.tv_credits));

        tab(rates.findViewById(R.id.sliding_tab_layout), 1);
        // The SMS page's list id is rv_reta; after its seven rows show, SMS rate data must also be
        // stored.
        await("the SMS rates", () -> list(rates.findViewById(R.id.view_pager), R.id.rv_reta).getChildCount() == 7);
        assertTrue(RateManage.getInstance().hasSmsRateData());
    }

    /** The device's media store, which Robolectric lacks: it indexes the files handed to the media scanner. */
    public static class MediaStoreProvider extends QueryProvider {
        /**
         * An in-memory database, created with a null path, holds one audio table with the columns
         * this provider fills.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE audio (_data TEXT, _display_name TEXT, _size INTEGER, duration INTEGER, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each query first re-indexes every path handed to the media scanner. The old row is
            // deleted, and a new row is added only if the file still exists, so a deleted
            // recording drops out of later queries. Duration is fixed at 3000 ms, and
            // date_modified is in seconds: lastModified milliseconds divided by 1000.
            for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
                File file = new File(path);
                db.delete("audio", "_data = ?", new String[]{path});
                if (!file.isFile()) continue;
                ContentValues row = new ContentValues();
                row.put("_data", path);
                row.put("_display_name", file.getName());
                row.put("_size", file.length());
                row.put("duration", 3000);
                row.put("date_modified", file.lastModified() / 1000);
                db.insert("audio", null, row);
            }
            // Projection, selection, arguments and sort order pass through unchanged; the uri is
            // not read, so every uri of the authority gets this one table.
            return db.query("audio", projection, selection, args, null, null, sortOrder);
        }
    }

    /**
     * A recording is written and scanned, then listed, played, paused and resumed, shared as a
     * content uri and deleted. After that the file, the playback and the list row are all gone.
     */
    @Test
    public void recordingsArePlayedSharedAndDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // a call recorded as BaseCallActivity names and scans it
        String name = "15551234567_" + DateUtils.formatDate(System.currentTimeMillis(), DateUtils.FORMAT_FILE) + ".mp3";
        File recorded = new File(FileUtils.getAudioFilePath() + name);
        Files.write(recorded.toPath(), new byte[]{1, 2, 3});
        // Once scanned, the path is among the saved paths of ShadowMediaScannerConnection that the
        // provider indexes on its next query.
        FileUtils.updateRecordingToCursor(RuntimeEnvironment.getApplication(), recorded.getPath());
        // A 3000 ms duration registered for this path lets the player prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        RecordingActivity recordings = screen(RecordingActivity.class, null);
        RecyclerView rows = list(recordings.getWindow().getDecorView(), R.id.rv_recording);
        assertEquals(name, text(rows.getChildAt(0), R.id.tv_file_name));
        rows.getChildAt(0).performClick();
        PlayAudioActivity player = screen(PlayAudioActivity.class, next(recordings));
        player.findViewById(R.id.v_player).performClick();
        // Play starts the player shared through MediaManage.
        assertTrue(MediaManage.getInstance().getMediaPlayer().isPlaying());
        // paused for longer than the recording, then resumed: the time shown goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(player.findViewById(R.id.v_player));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(player.findViewById(R.id.v_player));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Timeline: 1 s playing, 5 s paused, then 1 s after resuming, so 2 s have played and the
        // time reads 00:02; the paused time adds nothing.
        assertEquals("00:02", text(player, R.id.tv_time));

        player.findViewById(R.id.tv_share).performClick();
        // The recording is shared as a content Uri whose authority is PhotoPicker, wrapped in a
        // chooser intent.
        Uri shared = next(player).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("PhotoPicker", shared.getAuthority());
        player.findViewById(R.id.tv_delete).performClick();
        confirm();
        assertTrue(player.isFinishing());
        assertEquals(player.getString(R.string.str_successfully_deleted), ShadowToast.getTextOfLatestToast());
        // Deleting removes the file and stops the player. The list, laid out again, has no rows
        // because the provider drops paths whose file is gone.
        assertFalse(recorded.exists());
        assertFalse(MediaManage.getInstance().getMediaPlayer().isPlaying());
        assertEquals(0, list(recordings.getWindow().getDecorView(), R.id.rv_recording).getChildCount());
    }
}
