/*
 * Plays one sound file at a time through a single shared Android MediaPlayer, reached through a
 * lazily created singleton. The player, current path, pause flag and listeners are all static, so
 * every caller shares the same playback state. The expected order is setMediaPath, then
 * playerSound, then pause, resume or stop as needed. The listeners given to the setters are
 * attached only when playerSound runs, so setting them afterwards has no effect until the next
 * play. release frees the player and drops the instance, so the next getInstance builds a fresh
 * player while the path and listeners are kept.
 */
package com.calriza.callsup.manager;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.calriza.callsup.utils.LogUtils;

import java.io.IOException;

/**
 * 媒体播放管理
 */
public class MediaManage {
    private static final String TAG = MediaManage.class.getSimpleName();
    private static MediaPlayer mediaPlayer;
    private static MediaPlayer.OnCompletionListener completionListener;
    private static MediaPlayer.OnPreparedListener preparedListener;
    private static String mediaPath;
    /**
     * True only between pause() and the next resume, playerSound or setMediaPath; resume relies on
     * it to tell a paused player from a stopped or finished one.
     */
    private static boolean pauseStatus = false;
    private static MediaManage instance = null;

    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        MediaManage.completionListener = completionListener;
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        MediaManage.preparedListener = preparedListener;
    }

    private MediaManage() {
        LogUtils.d(TAG, "MediaManage");
        mediaPlayer = new MediaPlayer();
    }

    /**
     * The lock makes concurrent first calls share one instance; a new player is created only on
     * first use and after each release.
     */
    public static MediaManage getInstance() {
        synchronized (MediaManage.class) {
            if (instance == null) {
                instance = new MediaManage();
            }
        }
        return instance;
    }

    /**
     * Before its first call the player is freshly built and idle, so no reset is needed. Later
     * calls reset it because setDataSource is accepted only in the idle state. An IOException is
     * only printed, leaving the player without a source; playerSound then sets the path again.
     */
    public void setMediaPath(String mediaPath) {
        LogUtils.d(TAG, "setMediaPath = " + mediaPath);
        // A paused player is stopped before its reset below: stop() is not allowed once reset.
        if (!TextUtils.isEmpty(MediaManage.mediaPath) && !pauseStatus) {
            mediaPlayer.reset();
        }
        if (pauseStatus) {
            pauseStatus = false;
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        MediaManage.mediaPath = mediaPath;
        try {
            mediaPlayer.setDataSource(MediaManage.mediaPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 播放声音
     */
    public void playerSound() {
        LogUtils.d(TAG, "playerSound = " + mediaPath);
        if (TextUtils.isEmpty(mediaPath)) {
            return;
        }
        try {
            // Resetting on error returns the player to idle so the next playerSound can start
            // over; returning false lets Android also call the completion listener.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer.reset();
                    return false;
                }
            });

            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);

            // A sound that is already playing keeps going and is not restarted, though the
            // listeners set just above replace the previous ones.
            if (mediaPlayer.isPlaying()) {
                return;
            }
            // prepare() needs a freshly set source: a paused or completed player, or one whose
            // source failed in setMediaPath, starts over from the path.
            mediaPlayer.reset();
            pauseStatus = false;
            mediaPlayer.setDataSource(mediaPath);
            LogUtils.d(TAG, "mediaPlayer.prepare()");
            // prepare() is synchronous and blocks the calling thread until the file is loaded; the
            // prepared listener fires before start().
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放音乐
     */
    public void pause() {
        LogUtils.d(TAG, "pause");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pauseStatus = true;
        }
    }

    /**
     * 播放音乐
     */
    public void resume() {
        LogUtils.d(TAG, "resume");
        // Only a player paused by pause() is resumed; a stopped or completed player is left alone
        // and needs playerSound instead.
        if (mediaPlayer != null && pauseStatus) {
            mediaPlayer.start();
            pauseStatus = false;
        }
    }


    /**
     * 停止播放声音
     */
    public void stop() {
        LogUtils.d(TAG, "stop");
        if (mediaPlayer != null) {
            // The path is kept, so a later playerSound resets the player, sets the same path and
            // prepares it again.
            mediaPlayer.stop();
        }
    }

    public void release() {
        LogUtils.d(TAG, "release");
        if (mediaPlayer != null) {
            // The player is nulled so that the null checks in pause, resume and stop skip it
            // afterwards.
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if(instance != null){
            instance = null;
        }
    }

    public static boolean isPauseStatus() {
        return pauseStatus;
    }

    public static String getMediaPath() {
        return mediaPath;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
