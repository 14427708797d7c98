/*
 * Loads the app's raw keypad, coin and ringtone sounds into one shared SoundPool and plays them on
 * request. The sound IDs returned by loading are kept in instance fields, and the play methods
 * pick one of those IDs by an integer argument. Ringtones loop until pauseAll pauses every active
 * stream.
 */
package com.calriza.callsup.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.calriza.callsup.App;
import com.calriza.callsup.R;

public class SoundPoolManage {

    /**
     * Shared pool with up to 20 simultaneous streams on the system audio stream.
     */
    private static SoundPool soundPool;

    private static SoundPoolManage soundPoolManager;
    private static Context context;

    private int dtmf_0;
    private int dtmf_1;
    private int dtmf_2;
    private int dtmf_3;
    private int dtmf_4;
    private int dtmf_5;
    private int dtmf_6;
    private int dtmf_7;
    private int dtmf_8;
    private int dtmf_9;
    private int dtmf_pound;
    private int dtmf_star;

    private int coin_new;
    private int gold_coin;

    private int ring28;
    private int ring29;
    private int ring30;


    /**
     * The sound IDs are assigned only when the static pool is first created, so the class depends
     * on getInstance building a single instance.
     */
    private SoundPoolManage() {
        if (context == null) {
            context = App.getInstance();
        }

        if (soundPool == null) {
            soundPool = new SoundPool(20, AudioManager.STREAM_SYSTEM, 5);

            // SoundPool loads asynchronously; playing an ID before its load has finished may
            // produce no sound.
            dtmf_0 = soundPool.load(context, R.raw.dtmf_0, 1);
            dtmf_1 = soundPool.load(context, R.raw.dtmf_1, 1);
            dtmf_2 = soundPool.load(context, R.raw.dtmf_2, 1);
            dtmf_3 = soundPool.load(context, R.raw.dtmf_3, 1);
            dtmf_4 = soundPool.load(context, R.raw.dtmf_4, 1);
            dtmf_5 = soundPool.load(context, R.raw.dtmf_5, 1);
            dtmf_6 = soundPool.load(context, R.raw.dtmf_6, 1);
            dtmf_7 = soundPool.load(context, R.raw.dtmf_7, 1);
            dtmf_8 = soundPool.load(context, R.raw.dtmf_8, 1);
            dtmf_9 = soundPool.load(context, R.raw.dtmf_9, 1);
            dtmf_pound = soundPool.load(context, R.raw.dtmf_pound, 1);
            dtmf_star = soundPool.load(context, R.raw.dtmf_star, 1);
            coin_new = soundPool.load(context, R.raw.coin_new, 1);
            gold_coin = soundPool.load(context, R.raw.gold_coin, 1);
            ring28 = soundPool.load(context, R.raw.ringtone28, 1);
            ring29 = soundPool.load(context, R.raw.ringtone29, 1);
            ring30 = soundPool.load(context, R.raw.ringtone30, 1);
        }

    }

    public static SoundPoolManage getInstance() {

        synchronized (SoundPoolManage.class) {
            if (soundPoolManager == null) {
                soundPoolManager = new SoundPoolManage();
            }

            return soundPoolManager;
        }
    }


    /**
     * 播放拨号盘声音
     */
    public void playKeyboardSound(int k) {
        // k 0 to 9 picks that digit, 10 picks star and 11 picks pound; any other value falls back
        // to the digit 0 tone.
        int sp_load = dtmf_0;
        if (k == 0) {
            sp_load = dtmf_0;
        } else if (k == 1) {
            sp_load = dtmf_1;
        } else if (k == 2) {
            sp_load = dtmf_2;
        } else if (k == 3) {
            sp_load = dtmf_3;
        } else if (k == 4) {
            sp_load = dtmf_4;
        } else if (k == 5) {
            sp_load = dtmf_5;
        } else if (k == 6) {
            sp_load = dtmf_6;
        } else if (k == 7) {
            sp_load = dtmf_7;
        } else if (k == 8) {
            sp_load = dtmf_8;
        } else if (k == 9) {
            sp_load = dtmf_9;
        } else if (k == 10) {
            sp_load = dtmf_star;
        } else if (k == 11) {
            sp_load = dtmf_pound;
        }
        // Half volume on both channels, priority 0, no loop, normal rate.
        soundPool.play(sp_load, 0.5f, 0.5f, 0, 0, 1);
    }

    public void playCoinNew() {
        soundPool.play(coin_new, 0.5f, 0.5f, 0, 0, 1);
    }

    public void playGoldCoin() {
        soundPool.play(gold_coin, 0.5f, 0.5f, 0, 0, 1);
    }


    /**
     * 来电铃声
     */
    public void playRingTone(int k) {

        // k 1 to 3 select the three ringtones; any other value plays the first one.
        int sp_load = ring28;

        if (k == 1) {
            sp_load = ring28;
        } else if (k == 2) {
            sp_load = ring29;
        } else if (k == 3) {
            sp_load = ring30;
        }

        // A loop value of -1 repeats indefinitely, so the ringtone keeps playing until pauseAll is
        // called.
        soundPool.play(sp_load, 0.5f, 0.5f, 0, -1, 1);
    }


    public void pauseAll() {
        soundPool.autoPause();
    }
}
