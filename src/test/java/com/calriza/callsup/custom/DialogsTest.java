/*
 * Exercises the app's dialogs in a plain Robolectric Activity, collecting every callback, bus
 * event and pick into the list heard. Each test can then assert both what was reported and in what
 * order. JUnit builds a new instance per test, so activity and heard start fresh each time.
 * DialogGeneral is checked for confirm, cancel, back, entered text and its check box, and
 * DialogNotCredits for its bus event. SelectCallNumDialog is checked with empty and filled number
 * lists, and DialogVerify with its slider captcha. DialogPlayVoiceMail is checked for play, pause,
 * resume and stop through MediaManage's shared MediaPlayer, with ShadowMediaPlayer given each
 * file's duration or failure.
 */
package com.calriza.callsup.custom;

import static com.calriza.callsup.JobSteps.hole;
import static com.calriza.callsup.JobSteps.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;

import com.calriza.callsup.R;
import com.calriza.callsup.bean.DisVoiceMailBean;
import com.calriza.callsup.captcha.Captcha;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.event.EventRecharge;
import com.calriza.callsup.manager.MediaManage;
import com.calriza.callsup.manager.NumberManage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Ordered record of everything the dialogs and the bus hand back; tests compare it whole or by
     * position.
     */
    private final List<Object> heard = new ArrayList<>();

    /**
     * Receives events only once a test registers this instance on the default EventBus.
     */
    @Subscribe
    public void onRecharge(EventRecharge event) {
        heard.add(event);
    }

    @After
    public void tearDown() {
        // Unregisters so a registered test instance does not go on receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Message, confirm label and a listener that appends the confirm flag; each caller adds any
     * further option before build().
     */
    private DialogGeneral.Builder builder() {
        return new DialogGeneral.Builder().setContext(activity).setMessage(R.string.str_ask_delete_contact)
                .setConfirm(R.string.str_confirm)
                .setClickListener(new DialogGeneral.OnDialogClickListener() {
                    @Override
                    public void onClickL(boolean confirm) {
                        heard.add(confirm);
                    }
                });
    }

    @Test
    public void generalDialogReportsConfirmCancelAndBack() {
        DialogGeneral confirm = builder().build();
        confirm.show();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Confirming closes the dialog as well as reporting true.
        assertFalse(confirm.isShowing());

        DialogGeneral cancel = builder().build();
        cancel.show();
        cancel.findViewById(R.id.tv_cancel).performClick();

        // Single mode hides the cancel button, leaving back as the only way to decline.
        DialogGeneral back = builder().setSingle(true).build();
        back.show();
        assertEquals(View.GONE, back.findViewById(R.id.tv_cancel).getVisibility());
        back.onBackPressed();
        // Runs pending main-looper work so the back press's report is in the list before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        // Confirm reports true; cancel and back both report false.
        assertEquals(Arrays.<Object>asList(true, false, false), heard);
    }

    @Test
    public void generalDialogHandsOnTheEnteredTextAndTheCheckBox() {
        DialogGeneral dialog = new DialogGeneral.Builder().setContext(activity).setMessage(R.string.str_set_number_alias_hint)
                .setEnterClickListener(new DialogGeneral.OnDialogEnterClickListener() {
                    @Override
                    public void onClick(boolean confirm, String content) {
                        heard.add(confirm + ":" + content);
                    }
                })
                .setCheckClickListener(new DialogGeneral.OnCheckClickListener() {
                    @Override
                    public void onCheck(boolean isCheck) {
                        heard.add(isCheck);
                    }
                }).build();
        dialog.show();
        // Clicking the check box reports at once, before any text is entered.
        dialog.findViewById(R.id.cb_not_show).performClick();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("Work");
        dialog.findViewById(R.id.tv_confirm).performClick();

        // The check report comes first; confirm then hands over the field's text together with the
        // flag.
        assertEquals(Arrays.<Object>asList(true, "true:Work"), heard);
    }

    @Test
    public void notCreditsOpensTheStoreAndTellsTheScreen() {
        // Registered so the EventRecharge the dialog posts lands in heard.
        EventBus.getDefault().register(this);
        DialogNotCredits dialog = new DialogNotCredits(activity);
        dialog.setClickListener(new DialogNotCredits.OnDialogClickListener() {
            @Override
            public void onClick() {
                heard.add("closed");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.tv_top_up).performClick();

        assertFalse(dialog.isShowing());
        // The bus event is posted before the dialog's own listener is told, so it sits first.
        assertTrue(heard.get(0) instanceof EventRecharge);
        assertEquals("closed", heard.get(1));
    }

    @Test
    public void selectNumberHandsOnThePickAndCanMakeItTheDefault() {
        // With no numbers loaded, the dialog never shows and hands the listener null.
        SelectCallNumDialog none = new SelectCallNumDialog(activity);
        none.setSelectCallOutListener(heard::add);
        none.showDialog();
        assertFalse(none.isShowing());
        assertEquals(Collections.singletonList(null), heard);

        // Two numbers loaded through NumberManage; rows follow the array order, so row 1 is the
        // second number.
        NumberManage.getInstance().updateNumberData(JSONArray.parseArray(
                "[{\"id\":1,\"phoneNumber\":\"12015550101\"},{\"id\":2,\"phoneNumber\":\"12015550102\"}]", DBMyNumberBean.class));
        SelectCallNumDialog dialog = new SelectCallNumDialog(activity);
        dialog.setSelectCallOutListener(heard::add);
        dialog.showDialog();
        // Idling lets the list lay out its rows before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) dialog.findViewById(R.id.cb_set_default)).setChecked(true);
        RecyclerView numbers = dialog.findViewById(R.id.rv_number);
        // With set-default ticked, picking a row both hands it on and makes it NumberManage's
        // default.
        numbers.getChildAt(1).performClick();

        assertFalse(dialog.isShowing());
        // Index 1, because the empty dialog's null already sits at index 0.
        assertEquals("12015550102", ((DBMyNumberBean) heard.get(1)).getPhoneNumber());
        assertEquals("12015550102", NumberManage.getInstance().getDefNumber().getPhoneNumber());
    }

    @Test
    public void verifyDialogPassesOnlyWhenThePieceIsLetGoOverTheHole() throws Exception {
        DialogVerify dialog = new DialogVerify(activity);
        dialog.setDialogListener(() -> heard.add("verified"));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        Captcha captcha = dialog.findViewById(R.id.captCha);
        // The captcha's second child is its slider bar.
        SeekBar bar = (SeekBar) captcha.getChildAt(1);
        assertNotNull("the bar has its style's thumb", bar.getThumb());

        // Lets go at whichever end of the bar lies farther from hole(captcha)'s value, so the
        // piece misses: 0 when that value is past 0.6, otherwise 1.
        slide(bar, hole(captcha) > 0.6f ? 0f : 1f);
        shadowOf(Looper.getMainLooper()).idle();
        // A miss shows the failure toast, keeps the dialog open and calls no listener.
        assertEquals(activity.getString(R.string.str_verify_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(heard.isEmpty());

        // Letting go at hole(captcha) passes: the dialog closes and the listener runs once.
        slide(bar, hole(captcha));
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("verified"), heard);
    }

    @Test
    public void voiceMailPlaysItsDownloadedFilePausesResumesAndStopsOnClose() {
        String path = "/sdcard/com.calriza.callsup/audio/voiceMail/vm.mp3";
        // Registers a 30000 ms track for the path so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(30000, 0));
        DisVoiceMailBean voiceMail = new DisVoiceMailBean();
        voiceMail.setCallee("12015550101");
        voiceMail.setLocalPath(path);
        DialogPlayVoiceMail dialog = new DialogPlayVoiceMail(activity, voiceMail);
        dialog.show();
        // The dialog plays through MediaManage's shared player, so the test watches that one.
        MediaPlayer player = MediaManage.getInstance().getMediaPlayer();
        assertTrue(player.isPlaying());

        View button = dialog.findViewById(R.id.v_player);
        // The v_player button toggles: the first click pauses, the second resumes.
        button.performClick();
        assertFalse(player.isPlaying());
        button.performClick();
        assertTrue(player.isPlaying());

        dialog.dismiss();
        // Dismissing stops playback once pending main-looper work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
    }

    @Test
    public void aPausedVoiceMailPlaysAgainAndAnUnreadableOneIsNotPlayed() {
        String dir = "/sdcard/com.calriza.callsup/audio/voiceMail/";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "vm1.mp3"),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Setting this path as the data source throws FileNotFoundException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(dir + "gone.mp3"), new FileNotFoundException());
        MediaPlayer player = MediaManage.getInstance().getMediaPlayer();
        // as on a device, prepare() throws in a state that does not allow it
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        try {
            DialogPlayVoiceMail dialog = voiceMailDialog(dir + "vm1.mp3");
            // Pauses through the button; playerSound then resumes the same track and clears the
            // pause state.
            dialog.findViewById(R.id.v_player).performClick();
            MediaManage.getInstance().playerSound();
            assertTrue(player.isPlaying());
            assertFalse(MediaManage.isPauseStatus());
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();

            // A dialog for the unreadable file, opened and closed, leaves the player stopped.
            voiceMailDialog(dir + "gone.mp3").dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(player.isPlaying());
        } finally {
            // Puts the shared player back to silent handling of invalid states, whatever the
            // test's outcome.
            shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
        }
    }

    /**
     * Opens a playback dialog for a voice mail with a fixed callee and the given local file.
     */
    private DialogPlayVoiceMail voiceMailDialog(String localPath) {
        DisVoiceMailBean voiceMail = new DisVoiceMailBean();
        voiceMail.setCallee("12015550101");
        voiceMail.setLocalPath(localPath);
        DialogPlayVoiceMail dialog = new DialogPlayVoiceMail(activity, voiceMail);
        dialog.show();
        return dialog;
    }
}
