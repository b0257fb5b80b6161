/*
 * Runs an RTC voice session for the fragment's lifetime. newInstance stores the channel id and uid
 * as arguments, onCreate creates the engine and joins that channel with the speakerphone off, and
 * onDestroy leaves and destroys it. Presence events are posted to the UI thread and passed to the
 * host activity when it implements AgoraRoomCallback.
 */
package com.zalveren.agora;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class AgoraVoiceFragment extends Fragment {

    private RtcEngine rtcEngine;
    /**
     * Set in onAttach only if the host implements AgoraRoomCallback and cleared in onDetach; while
     * null, events are dropped.
     */
    protected AgoraRoomCallback roomCallback;

    public static AgoraVoiceFragment newInstance(String channelId, int uid) {
        AgoraVoiceFragment fragment = new AgoraVoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putInt("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: joinChannel calls rtcEngine, which initRtcEngine must create first.
        initRtcEngine();
        joinChannel();
    }

    private void initRtcEngine() {
        try {
            // engineEventHandler is already set here, since field initializers run at
            // construction, before onCreate.
            rtcEngine = RtcEngine.create(getActivity().getApplicationContext(), getString(R.string.private_app_id), engineEventHandler);
        } catch (Exception e) {
            // Any creation failure is rethrown unchecked, so the fragment fails instead of running
            // without an engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void joinChannel() {
        Bundle bundle = getArguments();
        // Without arguments, meaning not built through newInstance, no channel is joined.
        if (bundle != null) {
            String channelId = bundle.getString("channelId");
            int uid = bundle.getInt("uid");
            // The token is null, and getInt gives 0 if no uid was stored.
            rtcEngine.joinChannel(null, channelId, "Extra Optional Data", uid);
            rtcEngine.setEnableSpeakerphone(false);
        }
    }

    private void leaveChannel() {
        rtcEngine.leaveChannel();
    }

    public void muteLocalAudio(boolean mute) {
        rtcEngine.muteLocalAudioStream(mute);
    }

    public void setSpeakerphone(boolean speaker) {
        rtcEngine.setEnableSpeakerphone(speaker);
    }

    private final IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            // Only users with ids of 10000 and above are reported
            if (uid < 10000) return;
            final FragmentActivity activity = getActivity();
            if (activity == null) return;

            if (roomCallback != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable because onDetach may clear the
                        // callback after posting but before it runs.
                        if (roomCallback == null) return;
                        roomCallback.onUserJoined(uid);
                    }
                });
            }
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            // Same 10000 cutoff as onUserJoined, so lower uids never reach the callback.
            if (uid < 10000) return;
            final FragmentActivity activity = getActivity();
            if (activity == null) return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (roomCallback != null) {
                        roomCallback.onUserOffline(uid, reason);
                    }
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            FragmentActivity activity = getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AgoraRoomCallback) {
            roomCallback = (AgoraRoomCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        roomCallback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaves the channel before the static destroy, then drops the reference.
        leaveChannel();
        RtcEngine.destroy();
        rtcEngine = null;
    }
}
