// Stand-in for the Agora voice SDK's event handler (see RtcEngine): the callbacks the stand-in
// engine reports.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }
}
