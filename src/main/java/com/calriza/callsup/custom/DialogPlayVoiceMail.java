/*
 * Voicemail player dialog built on the shared MediaManage player. Construction fills in the name
 * and call time, installs a completion listener and a dismiss listener, then starts playback.
 * While playing, progressTick polls the player's position every 200 ms to move the bar and the
 * time text. setPlaying starts or stops that polling and flips the button's selected look, and the
 * playing flag, together with MediaManage's pause state, decides what a tap does.
 */
package com.calriza.callsup.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calriza.callsup.R;
import com.calriza.callsup.bean.DisVoiceMailBean;
import com.calriza.callsup.manager.MediaManage;
import com.calriza.callsup.utils.DateUtils;

/**
 * Plays a downloaded voicemail (its local path) as soon as it opens; the button pauses, resumes
 * or plays again, and closing the dialog stops it.
 */
public class DialogPlayVoiceMail extends Dialog implements View.OnClickListener {

    private final DisVoiceMailBean voiceMail;
    private final ProgressBar pbPlayer;
    private final TextView tvTime;
    private final View vPlayer;
    private boolean playing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself every 200 ms; only removeCallbacks stops it, and setPlaying, completion and
     * dismiss all call that.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // Position and duration are both milliseconds, so the bar's max set in play() keeps
            // them in scale.
            int position = MediaManage.getInstance().getMediaPlayer().getCurrentPosition();
            pbPlayer.setProgress(position);
            tvTime.setText(DateUtils.getMSTime(position));
            handler.postDelayed(this, 200);
        }
    };

    public DialogPlayVoiceMail(Context context, DisVoiceMailBean voiceMail) {
        super(context, R.style.DialogGeneralStyle);
        this.voiceMail = voiceMail;
        setContentView(R.layout.layout_dialog_play_voice_mail);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        TextView tvName = findViewById(R.id.tv_name);
        TextView tvDate = findViewById(R.id.tv_date);
        pbPlayer = findViewById(R.id.pb_player);
        tvTime = findViewById(R.id.tv_time);
        vPlayer = findViewById(R.id.v_player);
        tvName.setText(TextUtils.isEmpty(voiceMail.getName()) ? voiceMail.getCallee() : voiceMail.getName());
        tvDate.setText(voiceMail.getCallTime());
        vPlayer.setOnClickListener(this);

        // MediaManage keeps its listeners across screens: replace those of an earlier player.
        MediaManage.getInstance().setPreparedListener(null);
        // The last tick may have run up to 200 ms before the end, so the bar is set to full here.
        MediaManage.getInstance().setCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTick);
                pbPlayer.setProgress(pbPlayer.getMax());
                setPlaying(false);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops ticks and playback when the dialog goes away, so the audio does not
                // outlive it.
                handler.removeCallbacks(progressTick);
                MediaManage.getInstance().stop();
            }
        });
        play();
    }

    private void play() {
        MediaManage.getInstance().setMediaPath(voiceMail.getLocalPath());
        MediaManage.getInstance().playerSound();
        pbPlayer.setMax(MediaManage.getInstance().getMediaPlayer().getDuration());
        setPlaying(true);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        vPlayer.setSelected(playing);
        // Removing before posting keeps a single tick chain even when called twice with true.
        handler.removeCallbacks(progressTick);
        if (playing) handler.post(progressTick);
    }

    @Override
    public void onClick(View v) {
        // Three cases: playing pauses; paused resumes where it stopped; finished or stopped starts
        // over from the beginning through play().
        if (playing) {
            MediaManage.getInstance().pause();
            setPlaying(false);
        } else if (MediaManage.isPauseStatus()) {
            MediaManage.getInstance().resume();
            setPlaying(true);
        } else {
            play();
        }
    }
}
