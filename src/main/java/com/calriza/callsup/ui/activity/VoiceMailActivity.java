/*
 * Configures voicemail for one of the user's numbers: an on/off switch, a choice between the
 * default and a custom greeting, recording of up to 30 seconds, playback, and saving to the
 * server. The number arrives in the intent, and a custom greeting's URL is prefetched into a cache
 * file whose path becomes currentRecordPath, as does a finished recording. Playback uses that
 * local path or downloads the URL first. Confirm uploads a custom file before sending the
 * settings. A single CountDownTimer field drives the time text and progress bar for both playback
 * and recording, and each mode hides the other's button.
 */
package com.calriza.callsup.ui.activity;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.SwitchButton;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.event.EventReqNum;
import com.calriza.callsup.event.EventSetVoiceMail;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.helper.BackFile;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.FileUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.Md5Utils;
import com.calriza.callsup.utils.RecordingUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class VoiceMailActivity extends BaseTitleActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = VoiceMailActivity.class.getSimpleName();
    private SwitchButton sbVoiceMail;
    private ProgressBar pbPlayer;
    private TextView tvTime;
    private DBMyNumberBean currentMyNumberBean;
    private MediaPlayer mediaPlayer;
    /**
     * True from the start of playback until stopPlay or onCompletion; setPlayerText reads it to
     * pick the button text and to hide the record button.
     */
    private boolean isPlayer = false;
    private boolean isPause = false;
    /**
     * Local audio file for playback and upload. It is set by a finished recording, a cached file
     * or a download. While it is empty, startPlay falls back to the greeting URL.
     */
    private String currentRecordPath;
    private TextView tvDefault;
    private TextView tvCustom;
    private TextView tvConfirm;
    private TextView tvPlayer;
    private TextView tvRecord;
    private LinearLayout llRecording;
    private RecordingUtils recordingUtils;
    /**
     * One-second ticks for the recording countdown.
     */
    private static final long tickInterval = 1000l;
    /**
     * Recording limit in milliseconds, also used as the progress bar maximum while recording.
     */
    private static final long maxDuration = 30 * 1000l;
    /**
     * Shared by playback and recording; each start replaces it, so cancel acts on whichever mode
     * ran last.
     */
    private CountDownTimer downTimer;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_voice_mail);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_voice_mail;
    }

    @Override
    public void initialize() {
        sbVoiceMail=findViewById(R.id.sb_voice_mail);
        pbPlayer=findViewById(R.id.pb_player);
        tvTime=findViewById(R.id.tv_time);
        tvDefault=findViewById(R.id.tv_default);
        tvCustom=findViewById(R.id.tv_custom);
        tvConfirm=findViewById(R.id.tv_confirm);
        tvPlayer=findViewById(R.id.tv_player);
        tvRecord=findViewById(R.id.tv_record);
        llRecording=findViewById(R.id.ll_recording);

        tvDefault.setOnClickListener(this);
        tvCustom.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvPlayer.setOnClickListener(this);
        tvRecord.setOnClickListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        recordingUtils = new RecordingUtils();

        // May be null. setVoiceData then leaves the controls as they are, and clickConfirm refuses
        // with a toast.
        currentMyNumberBean = (DBMyNumberBean) getIntent().getSerializableExtra("key_intent_my_number");

        setVoiceData();
        setRecordText();
        setPlayerText();
    }

    private void setRecordText() {
        // While recording, the play button is hidden so the file is not played while it is being
        // written.
        tvRecord.setText(getString(recordingUtils.isRecording()? R.string.str_stop:R.string.str_record));
        tvPlayer.setVisibility(recordingUtils.isRecording()? View.GONE:View.VISIBLE);
    }

    private void setPlayerText() {
        tvPlayer.setText(getString(isPlayer? R.string.str_stop:R.string.str_play));
        tvRecord.setVisibility(isPlayer? View.GONE:View.VISIBLE);
    }

    /**
     * Selection state is the only record of the choice: clickConfirm and reqSetVoiceMail read
     * tvDefault.isSelected() later.
     */
    private void setDefaultOrCustom(boolean isDefault) {
        tvDefault.setSelected(isDefault);
        tvCustom.setSelected(!isDefault);
        llRecording.setVisibility(isDefault? View.GONE:View.VISIBLE);
    }

    /**
     * 设置语音信豆
     */
    private void setVoiceData() {
        if (currentMyNumberBean != null) {
            setDefaultOrCustom(currentMyNumberBean.getDefaultVoiceMail());
            if(currentMyNumberBean.getDefaultVoiceMail()==false){
                if(!TextUtils.isEmpty(currentMyNumberBean.getVoiceMailGreet())){
                    // Prefetching a stored custom greeting lets Play and Confirm use a local file
                    // without waiting for a download.
                    syncDownloadAudio(currentMyNumberBean.getVoiceMailGreet());
                }
            }
           sbVoiceMail.setChecked(currentMyNumberBean.getOpenVoiceMail());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confirm:clickConfirm();break;
            case R.id.tv_custom:setDefaultOrCustom(false);break;
            case R.id.tv_default:setDefaultOrCustom(true);break;
            case R.id.tv_player:
                // Playback needs both storage permissions. If either is missing, they are
                // requested and clickPlayer runs only when the callback reports granted.
                if(RxPermissions.getInstance(mContext).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)&&
                        RxPermissions.getInstance(mContext).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    clickPlayer();
                }else{
                    RxPermissions.getInstance(mContext)
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if(granted){
                                        clickPlayer();
                                    }
                                }
                            });
                }
                break;
            case R.id.tv_record:
                // Recording also needs RECORD_AUDIO, checked and requested together with the
                // storage permissions.
                if(RxPermissions.getInstance(mContext).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)&&
                        RxPermissions.getInstance(mContext).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
                        RxPermissions.getInstance(mContext).isGranted(Manifest.permission.RECORD_AUDIO)) {
                    clickRecording();
                }else{
                    RxPermissions.getInstance(mContext)
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {

                                    if(granted){
                                        clickRecording();
                                    }
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Setting the bar to the final position fills it, because the last timer tick may land
        // before the end.
        pbPlayer.setProgress(mp.getCurrentPosition());
        isPlayer=false;
        isPause=false;
        setPlayerText();
    }

    private void clickPlayer() {
        if(isPlayer){
            stopPlay();
        }else{
            startPlay();
        }
        setPlayerText();
    }

    private void startPlay() {
        String url=currentMyNumberBean.getVoiceMailGreet();
        String path=currentRecordPath;

         LogUtils.e(TAG, "url = " + url);
         LogUtils.e(TAG, "path = " + path);
         // With neither a local file nor a server greeting there is nothing to play.
         if(TextUtils.isEmpty(url)&&TextUtils.isEmpty(path)){
             ToastUtil.show(R.string.str_no_voicemail_recorded);
             return;
         }
        // A local file takes priority over the URL, so a new recording is heard instead of the
        // stored greeting.
        if(!TextUtils.isEmpty(path)){
            try {
                // reset returns the player to the idle state, which setDataSource requires after
                // any earlier playback. prepare is synchronous, so getDuration is valid right
                // after it and onPrepared does no work.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // A missing or unreadable file leaves the player unprepared, so nothing plays.
                return;
            }
            final int audioDuration = mediaPlayer.getDuration();
            LogUtils.e(TAG, "audioDuration = " + audioDuration);
            pbPlayer.setProgress(0);
            pbPlayer.setMax(audioDuration);


            tvTime.setText(DateUtils.getMSTime(audioDuration));

            // Polls the player every 100 ms for the whole duration. For 12,500 ms of audio, about
            // 125 ticks each copy the current position to the text and bar. End-of-play state is
            // handled in onCompletion, not onFinish.
            downTimer = new CountDownTimer(audioDuration, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mediaPlayer != null) {
                        int position = mediaPlayer.getCurrentPosition();
                        LogUtils.e(TAG, "downTimer position = " + position);
                        tvTime.setText(DateUtils.getMSTime(position));
                        pbPlayer.setProgress(position);
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            downTimer.start();
            mediaPlayer.start();
            isPlayer=true;
            setPlayerText();
        }else{
            // After the download, handlerDownloadAudioBack sets currentRecordPath and calls
            // startPlay again, which then takes the local branch.
            downloadAudio(url);
        }
    }

    private void stopPlay() {
        // Cancels the timer and stops only when playback is running, so a stray call does nothing
        // beyond refreshing the text.
        if (isPlayer) {
            downTimer.cancel();
            mediaPlayer.stop();
            isPlayer = false;
        }
        setPlayerText();
    }

    private void downloadAudio(String url) {
        String savePath= FileUtils.getVoiceMailPath();
        // The cache file is per number and greeting URL: for number 100 the name is "100", the
        // URL's MD5 and "voicemail.mp3". An existing file is reused without downloading, and a
        // greeting changed on the server has a new URL, so it is downloaded again. The name
        // differs from the recording's ("100voicemail.mp3"), so a download never overwrites it.
        String saveName=currentMyNumberBean.getPhoneNumber()+Md5Utils.md5(url)+"voicemail.mp3";

         String path=savePath+saveName;
         File file=new File(path);
         // A cached file is played right away through the local-file branch.
         if(file.exists()){
             currentRecordPath=path;
             startPlay();
             return;
         }

        // The loading indicator is hidden in handlerDownloadAudioBack on both success and failure.
        showLoading(R.string.str_downloading);
        NetRequestContract.getInstance().downloadFile(url, savePath, saveName, new BackFile() {
            @Override
            public void onBack(final ResponseBean<String> back) {
                // The download callback may arrive off the main thread, and the handler touches
                // views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerDownloadAudioBack(back);
                    }
                });
            }
        });
    }


    /**
     * Silent prefetch used on screen entry: no loading indicator, no playback, and a failed
     * download is ignored.
     */
    private void syncDownloadAudio(String url) {
        String savePath= FileUtils.getVoiceMailPath();
        String saveName=currentMyNumberBean.getPhoneNumber()+Md5Utils.md5(url)+"voicemail.mp3";

        final String path=savePath+saveName;
        File file=new File(path);
        // An existing cache file only records the path; nothing is played here.
        if(file.exists()){
            currentRecordPath=path;
            return;
        }

        NetRequestContract.getInstance().downloadFile(url, savePath, saveName, new BackFile() {
            @Override
            public void onBack(final ResponseBean<String> back) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A greeting recorded meanwhile is kept: the old one does not replace it.
                        if(back.getCode()==0&&TextUtils.isEmpty(currentRecordPath)){
                            currentRecordPath=back.getData();
                        }
                    }
                });
            }
        });
    }


    private void handlerDownloadAudioBack(ResponseBean<String> back) {
        hideLoading();
        // On success the response data is the saved file's path.
        if(back.getCode()==0){
            currentRecordPath=back.getData();
            startPlay();
        }else{
            ToastUtil.show(back.getMsg());
        }
    }

    /**
     * 点录音
     */
    private void clickRecording() {
        if(recordingUtils.isRecording()){
            stopRecord();
        }else{
            startRecord();
        }
        setRecordText();
    }

    private void startRecord() {
        // The phone number is passed to the recorder, which uses it for the output file.
        recordingUtils.startRecording(currentMyNumberBean.getPhoneNumber());

        pbPlayer.setMax((int)maxDuration);
        // Counts down from 30,000 ms. After 10 s, millisUntilFinished is about 20,000, so the text
        // shows 20 s left and the bar shows 10,000 of 30,000.
        downTimer = new CountDownTimer(maxDuration, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTime.setText(DateUtils.getMSTime(millisUntilFinished));
                pbPlayer.setProgress((int)(maxDuration-millisUntilFinished));
            }
            @Override
            public void onFinish() {
                 // At the time limit, recording stops here rather than in clickRecording, so the
                 // button text has to be refreshed here too.
                 stopRecord();
                setRecordText();
            }
        };

        downTimer.start();

    }

    private void stopRecord() {
        downTimer.cancel();
        recordingUtils.stopRecording();

        // The new recording replaces any downloaded greeting as the file to play and upload.
        currentRecordPath=recordingUtils.getOutputFilePath();
    }

    private void clickConfirm() {
        if(currentMyNumberBean==null){
            ToastUtil.show(R.string.str_no_number_found);
            return;
        }

        // currentRecordPath is only updated when recording stops, so confirming now would use an
        // older file.
        if(recordingUtils.isRecording()){
            ToastUtil.show(R.string.str_recording);
            return;
        }

        //自定义时先上传录音，默认时直接设置
        if(!tvDefault.isSelected()){
            // Any local file counts here, including a downloaded greeting, which is then uploaded
            // again.
            if(!TextUtils.isEmpty(currentRecordPath)){
                reqUploadVoiceMail();
            }else{
                ToastUtil.show(R.string.str_no_voicemail_recorded);
            }
        }else{
            reqSetVoiceMail();
        }

    }

    private void reqUploadVoiceMail() {
        showLoading(R.string.str_upload);
        // The file is linked to the number by its id. On success, handlerUploadBack sends the
        // settings as a second request.
        NetRequestContract.getInstance().uploadVoiceMail(currentRecordPath, currentMyNumberBean.getId(), new Back<String>() {
            @Override
            public void onBack(final ResponseBean<String> back) {
                LogUtils.e(TAG, "reqUploadVoiceMail = " + back);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerUploadBack(back);
                    }
                });
            }
        });
    }

    /**
     * Upload and settings run in a fixed order, so settings are sent only after the custom
     * greeting has been stored.
     */
    private void handlerUploadBack(ResponseBean<String> back) {
        hideLoading();
        if(back.getCode()== 0){
             reqSetVoiceMail();
        }else{
            ToastUtil.show(back.getMsg());
        }
    }

    /**
     * 设置留言
     */
    private void reqSetVoiceMail() {
        showLoading();
        // Sends the switch state and the default flag. The custom audio itself was already sent by
        // the upload step.
        NetRequestContract.getInstance().reqSetVoiceMail(currentMyNumberBean.getId(), sbVoiceMail.isChecked(), tvDefault.isSelected(), new Back<String>() {
            @Override
            public void onBack(final ResponseBean<String> back) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerReqSetVoiceMailBack(back);
                    }
                });
            }
        });
    }

    private void handlerReqSetVoiceMailBack(ResponseBean<String> back) {
        hideLoading();
        if(back.getCode()==0){
            ToastUtil.show(R.string.str_set_up_successfully);
            //刷新我的号码列表
            EventBus.getDefault().post(new EventReqNum());
            EventBus.getDefault().post(new EventSetVoiceMail());
        }else{
            ToastUtil.show(back.getMsg());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any playback or recording and its timer so ticks no longer update views of the
        // destroyed screen, then releases the player.
        if(isPlayer){
            if(mediaPlayer!=null){
                downTimer.cancel();
                mediaPlayer.stop();
                isPlayer=false;
                mediaPlayer.reset();
            }
        }

        // A recording in progress is stopped, and its timer cancelled, so neither outlives the
        // screen.
        if(recordingUtils!=null&&recordingUtils.isRecording()){
            downTimer.cancel();
            recordingUtils.stopRecording();
        }
        // The player is released last, because the playback branch above still calls stop and
        // reset on it.
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }
}
