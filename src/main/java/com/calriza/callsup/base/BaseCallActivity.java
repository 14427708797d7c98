package com.calriza.callsup.base;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.calriza.callsup.bean.CallSignalBean;
import com.calriza.callsup.manager.SoundPoolManage;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.FileUtils;
import com.calriza.callsup.utils.LogUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.Locale;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import rx.functions.Action1;

/**
 * A call screen: the call's signal from the intent, the ringback tone, the voice channel named by
 * the call's room, the call timer and recording the call.
 */
public abstract class BaseCallActivity extends BaseActivity {

    private static final String TAG = BaseCallActivity.class.getSimpleName();
    private static final String AGORA_APP_ID = "YOUR_AGORA_APP_ID";

    protected CallSignalBean callSignal;
    protected RtcEngine mRtcEngine;
    protected boolean isConnected;
    protected boolean mMuted;
    protected boolean isHandsFree;
    protected boolean recordingAudio;

    private MediaRecorder mediaRecorder;
    private String recordingPath;

    private final Handler timeHandler = new Handler(Looper.getMainLooper());
    private long callSeconds;
    private final Runnable timeTick = new Runnable() {
        @Override
        public void run() {
            callSeconds++;
            onTime(String.format(Locale.US, "%02d:%02d:%02d", callSeconds / 3600, callSeconds / 60 % 60, callSeconds % 60));
            timeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * The elapsed call time as hh:mm:ss, once a second after startCountTime.
     */
    protected abstract void onTime(String hhmmss);

    @Override
    public void initialize() {
        callSignal = (CallSignalBean) getIntent().getSerializableExtra("key_intent_call_signal");
        mRtcEngine = RtcEngine.create(getApplicationContext(), AGORA_APP_ID, new IRtcEngineEventHandler() {
        });
        // The voice channel needs the microphone.
        if (!RxPermissions.getInstance(mContext).isGranted(Manifest.permission.RECORD_AUDIO)) {
            RxPermissions.getInstance(mContext).request(Manifest.permission.RECORD_AUDIO).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    LogUtils.d(TAG, "RECORD_AUDIO granted = " + granted);
                }
            });
        }
    }

    /**
     * Ringback while an outgoing call rings.
     */
    protected void startAlarm() {
        SoundPoolManage.getInstance().playRingTone(1);
    }

    protected void stopAlarm() {
        SoundPoolManage.getInstance().pauseAll();
    }

    protected void joinChannel() {
        if (mRtcEngine != null && callSignal != null) {
            mRtcEngine.joinChannel(null, callSignal.getRoomID(), "", 0);
        }
    }

    protected void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    protected void startCountTime() {
        timeHandler.removeCallbacks(timeTick);
        callSeconds = 0;
        timeHandler.postDelayed(timeTick, 1000);
    }

    /**
     * Records the call into FileUtils' audio folder, named by the other party and the time.
     */
    protected void startAudioRecord() {
        String dir = FileUtils.getAudioFilePath();
        if (dir == null || callSignal == null) {
            return;
        }
        String other = "out".equals(callSignal.getDirection()) ? callSignal.getCallee() : callSignal.getCaller();
        recordingPath = dir + other + "_" + DateUtils.formatDate(System.currentTimeMillis(), DateUtils.FORMAT_FILE) + ".mp3";
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(recordingPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordingAudio = true;
        } catch (Exception e) {
            LogUtils.e(TAG, "startAudioRecord: " + e);
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    protected void stopAudioRecording() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "stopAudioRecording: " + e);
        }
        mediaRecorder.release();
        mediaRecorder = null;
        recordingAudio = false;
        FileUtils.updateRecordingToCursor(this, recordingPath);
    }

    /**
     * Stops the timer and a running recording; the channel, the engine and the tone are the
     * subclass's to end.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timeHandler.removeCallbacks(timeTick);
        stopAudioRecording();
    }
}
