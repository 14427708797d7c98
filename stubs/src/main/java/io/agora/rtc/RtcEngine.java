// Stand-in for the Agora voice engine (io.agora.rtc.RtcEngine), which needs a device and Agora's
// media servers that can't be had here. It carries no audio: it keeps the channel state and
// reports joining and leaving to the handler, so the app's call screens run. Only the members
// the app calls.
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;

import java.util.Random;

public class RtcEngine {

    private static RtcEngine sInstance;

    private IRtcEngineEventHandler mHandler;
    private String mChannel;
    private long mJoinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        sInstance = new RtcEngine(handler);
        return sInstance;
    }

    /**
     * After this the engine reports nothing more.
     */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.mHandler = null;
            sInstance = null;
        }
    }

    /**
     * A uid of 0 asks the engine to assign one.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        mChannel = channelName;
        mJoinedAt = SystemClock.elapsedRealtime();
        int joinedUid = uid != 0 ? uid : new Random().nextInt(Integer.MAX_VALUE) + 1;
        if (mHandler != null) {
            mHandler.onJoinChannelSuccess(channelName, joinedUid, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        if (mChannel == null) {
            return 0;
        }
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinedAt) / 1000);
        mChannel = null;
        if (mHandler != null) {
            mHandler.onLeaveChannel(stats);
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }
}
