// Stand-in for the Agora voice SDK's engine callbacks: a plain base class whose callbacks do
// nothing until overridden, not the real library.
package io.agora.rtc;

/**
 * Receives the events of a {@link RtcEngine}. The engine calls these on its own background thread.
 */
public class IRtcEngineEventHandler {

    /** Call statistics handed to {@link #onLeaveChannel}. */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }

    /** The volume of one speaker in a volume report. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }
}
