// Stand-in for the Agora RTC SDK's IRtcEngineEventHandler: the engine's callbacks, empty until
// overridden. The stand-in RtcEngine calls onJoinChannelSuccess and onLeaveChannel, and
// onUserJoined, onUserOffline and onUserMuteVideo for the other members of its channel; it
// carries no sound, so the volume and error callbacks fire only if something else calls them.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Statistics of a finished session; totalDuration is in seconds. */
    public static class RtcStats {
        public int totalDuration;
    }

    /** One speaker's volume; uid 0 is the local user. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onActiveSpeaker(int uid) {
    }

    public void onError(int err) {
    }
}
