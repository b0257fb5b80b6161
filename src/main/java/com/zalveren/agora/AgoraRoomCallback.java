package com.zalveren.agora;

/**
 * Implemented by the host activity. AgoraVoiceFragment calls it on the UI thread.
 */
public interface AgoraRoomCallback {

    String[] getChannelList();

    void onUserJoined(int uid);

    void onUserOffline(int uid, int reason);

    void onSpeakerChanged(int speakerUid);

    void onMuteChanged(int muteUid);

    /**
     * A remote user's volume (0-255), from the video call.
     */
    default void onAudioVolume(int uid, int volume) {
    }

    /**
     * The remote user speaking loudest, from the video call.
     */
    default void onActiveSpeaker(int uid) {
    }

    /**
     * An engine error code from the video call; handled as onMuteChanged handles its code.
     */
    default void onExtraEvent(int code) {
        onMuteChanged(code);
    }

}
