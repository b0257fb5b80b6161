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

}
