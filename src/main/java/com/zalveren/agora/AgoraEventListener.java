/*
 * Contract through which an implementer receives RTC engine events: channel and user presence,
 * audio or video mute state, volume and active-speaker reports, and engine error codes. Every
 * method must be implemented, since none has a default.
 */
package com.zalveren.agora;

public interface AgoraEventListener {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onUserOffline(int uid, int reason);

    void onAudioVolumeIndication(int per, int uid);

    void onRemoteAudioVolume(int per, int uid);

    void onSpeakingChanged(int uid);

    void onUserMuteAudio(int uid, boolean muted);

    void onUserJoined(int uid, int elapsed);

    void onAudioVolume(int uid, int volume);

    void onActiveSpeaker(int uid, int volume);

    void onUserMuteVideo(int uid, boolean muted);

    /**
     * An engine error code.
     */
    void onExtraEvent(int code);

}
