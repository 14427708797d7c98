/*
 * Plays one recording passed in the intent as a serialized bean, showing its name, a time label
 * and a progress bar, and lets the user delete or share it. initialize reads the bean, fills the
 * views, hands the file path to the shared MediaManage player, then installs prepared and
 * completion listeners and builds a CountDownTimer that polls the player's position. A tap on the
 * player view starts, pauses or resumes playback, depending on isPlayerStatus and
 * MediaManage.isPauseStatus. The prepared listener sets that flag and the completion listener
 * clears it. onDestroy unregisters from EventBus and stops both the player and the timer.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.AudioRecordingBean;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.event.EventDeleteFile;
import com.calriza.callsup.manager.MediaManage;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.FileUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayAudioActivity extends BaseTitleActivity implements View.OnClickListener {

    private ProgressBar pbPlayer;
    private TextView tvName, tvTime, tvDelete, tvShare;
    private View vPlayer;
    /**
     * True from the player's prepared callback until completion, and it stays true while paused.
     * playRecording uses it to choose between a fresh start and a pause or resume.
     */
    private boolean isPlayerStatus = false;

    private CountDownTimer downTimer;

    private AudioRecordingBean audioRecordingBean;


    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_recording_play);
    }

    @Override
    public void initialize() {
        pbPlayer = findViewById(R.id.pb_player);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        vPlayer = findViewById(R.id.v_player);
        tvDelete = findViewById(R.id.tv_delete);
        tvShare = findViewById(R.id.tv_share);

        vPlayer.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        // Registration comes before the bean check, so onDestroy can always unregister, even when
        // the activity finishes at once for a missing bean.
        EventBus.getDefault().register(this);

        // This is null when the extra is absent, and setAudioRecordingDataToView then finishes the
        // activity.
        audioRecordingBean = (AudioRecordingBean) getIntent().getSerializableExtra("key_intent_audio_recording");

        setAudioRecordingDataToView();
        if (audioRecordingBean == null) {
            // finish() does not stop initialize, so it returns here. The listeners and downTimer
            // are never built, which is why onDestroy checks downTimer for null.
            return;
        }

        MediaManage.getInstance().setPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.e("CurrentPosition = " + mp.getCurrentPosition());
                // Playback only counts as started once the player is prepared, so the selected
                // state and the flag are set here and not in playRecording.
                vPlayer.setSelected(true);
                isPlayerStatus = true;
            }
        });
        MediaManage.getInstance().setCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tvTime.setText(DateUtils.getMSTime(mp.getDuration()));
                // A timer started again on resume runs the whole file time, so it is stopped here.
                downTimer.cancel();
                vPlayer.setSelected(false);
                isPlayerStatus = false;
                // ProgressBar clamps progress to its max, which comes from the bean's file time,
                // so a longer player duration still shows a full bar.
                pbPlayer.setProgress(mp.getDuration());
            }
        });

        // Runs for the recording's file time, from each start or resume, and ticks every 100 ms.
        // Each tick reads the player's actual position rather than the time left on the timer.
        downTimer = new CountDownTimer(audioRecordingBean.getFileTime(), 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                int currentPosition = MediaManage.getInstance().getMediaPlayer().getCurrentPosition();
                String mmss = DateUtils.getMSTime(currentPosition);
                tvTime.setText(mmss);
                pbPlayer.setProgress(currentPosition);
            }

            @Override
            public void onFinish() {
            }
        };

    }

    /**
     * If the bean is missing, the user sees a toast and the screen closes. Otherwise the name, the
     * full length as the starting time label and the progress range go to the views. The path is
     * also given to the player now, before any tap.
     */
    private void setAudioRecordingDataToView() {
        if (audioRecordingBean != null) {
            tvName.setText(audioRecordingBean.getFileName());
            tvTime.setText(DateUtils.getMSTime(audioRecordingBean.getFileTime()));

            // The max is in the same milliseconds the player reports, so onTick can pass
            // getCurrentPosition straight to setProgress.
            pbPlayer.setMax(audioRecordingBean.getFileTime());

            MediaManage.getInstance().setMediaPath(audioRecordingBean.getFilePath());
        } else {
            ToastUtil.show(R.string.str_no_resources_found);
            finish();
        }

    }

    @Override
    public int getLayout() {
        return R.layout.activity_play_audio;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                showDeleteDialog();
                break;
            case R.id.v_player:
                playRecording();
                break;
            case R.id.tv_share:
                if (audioRecordingBean != null) {
                    shareAudio(audioRecordingBean);
                }
                break;
        }
    }

    /**
     * Runs on the main thread for any EventDeleteFile posted while this activity is registered. It
     * hides the loading view, shows a toast and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFile(EventDeleteFile eventDeleteFile) {
        hideLoading();
        ToastUtil.show(R.string.str_successfully_deleted);
        finish();
    }

    private void showDeleteDialog() {
        DialogGeneral.Builder builder = new DialogGeneral.Builder();
        builder.setContext(mContext)
                .setMessage(R.string.str_delete_recording_hint)
                .setConfirm(R.string.str_confirm)
                .setClickListener(new DialogGeneral.OnDialogClickListener() {
                    @Override
                    public void onClickL(boolean btnSure) {
                        if (btnSure) {
                            deleteAudio();
                        }
                    }
                });
        // The dialog is not shown if the activity is already closing.
        if (!isFinishing()) {
            builder.build().show();
        }
    }

    private void deleteAudio() {
        // The shared player is stopped before its file is removed. Otherwise it could keep playing
        // after the screen is gone.
        MediaManage.getInstance().stop();
        showLoading();

        List<AudioRecordingBean> list = new ArrayList<>();
        // FileUtils.deleteFiles takes a list, so the single bean is wrapped in one.
        list.add(audioRecordingBean);
        FileUtils.deleteFiles(list);
        hideLoading();
        finish();
    }

    private void playRecording() {
        LogUtils.e("playRecording");
        if (!isPlayerStatus) {
            // On a fresh start the timer starts before the player is prepared. The path is set
            // again each time, so the player has this file even if something else set another path
            // in the meantime.
            downTimer.start();
            MediaManage.getInstance().setMediaPath(audioRecordingBean.getFilePath());
            MediaManage.getInstance().playerSound();
        } else {
            // The timer stops with a pause and starts again on resume.
            if (MediaManage.isPauseStatus()) {
                MediaManage.getInstance().resume();
                downTimer.start();
                vPlayer.setSelected(true);
            } else {
                MediaManage.getInstance().pause();
                downTimer.cancel();
                vPlayer.setSelected(false);
            }
        }

    }

    private void shareAudio(AudioRecordingBean audioRecordingBean) {

        String title = audioRecordingBean.getFileName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri = FileProvider.getUriForFile(mContext, "PhotoPicker", new File(audioRecordingBean.getFilePath()));
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setType("audio/*");
        startActivity(Intent.createChooser(intent, title));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The player is a singleton that outlives this activity, so it is stopped here, and so is
        // the timer that reads it.
        MediaManage.getInstance().stop();
        if (downTimer != null) {
            downTimer.cancel();
        }
    }
}
