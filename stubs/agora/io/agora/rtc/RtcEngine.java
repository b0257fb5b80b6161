// Stand-in for the Agora RTC SDK's RtcEngine (io.agora.rtc), which no registry serves. It carries
// no audio or video: it keeps the channel state and reports joining and leaving through the
// IRtcEngineEventHandler on the main thread, as the SDK does, so the app's call flow goes on.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;

import java.nio.ByteBuffer;
import java.util.Random;

public class RtcEngine {

    /** The SDK keeps one engine per process. */
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String channel;
    private long joinedAt;
    private boolean localVideoMuted;
    private IVideoSource videoSource;
    private IVideoSink localRenderer;
    private boolean rendererStarted;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.disposeVideo();
            instance = null;
        }
    }

    /**
     * Joins at once; uid 0 gets an id from the engine. onJoinChannelSuccess follows on the main
     * thread. Returns 0, or -2 when the channel name is missing.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        joinedAt = SystemClock.elapsedRealtime();
        startVideo();
        final String joined = channel;
        final int joinedUid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onJoinChannelSuccess(joined, joinedUid, 0);
                }
            }
        });
        return 0;
    }

    /**
     * Leaves the current channel; onLeaveChannel follows on the main thread with the time spent
     * in it. Leaving when not in a channel does nothing.
     */
    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        stopVideo();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onLeaveChannel(stats);
                }
            }
        });
        return 0;
    }

    /** Every channel of the stand-in works alike: accepted and not used. */
    public int setChannelProfile(int profile) {
        return 0;
    }

    /** Every channel of the stand-in works alike: accepted and not used. */
    public int setClientRole(int role) {
        return 0;
    }

    /** There is no video to send: accepted and not used. */
    public int enableVideo() {
        return 0;
    }

    /** There is no video to encode: accepted and not used. */
    public int setVideoProfile(int width, int height, int frameRate, int bitrate) {
        return 0;
    }

    /** There is no video to encode: accepted and not used. */
    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    /** There is no sound, so no volumes are reported. */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    /** There is no sound to route: accepted and not used. */
    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    /** There is no sound to send: accepted and not used. */
    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    /** Muted local video is not shown on the local renderer. */
    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    /** A plain view: the stand-in draws no remote video into it. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** No remote video arrives, so nothing is drawn into the canvas. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    /**
     * The source is started while in a channel. Frames it hands to its consumer go to the local
     * renderer, if one is set and the local video is not muted.
     */
    public boolean setVideoSource(IVideoSource source) {
        if (videoSource != null && videoSource != source) {
            videoSource.onStop();
            videoSource.onDispose();
        }
        videoSource = source;
        if (source != null) {
            source.onInitialize(frameConsumer);
            if (channel != null) {
                source.onStart();
            }
        }
        return true;
    }

    public boolean setLocalVideoRenderer(IVideoSink sink) {
        if (localRenderer != null && localRenderer != sink) {
            if (rendererStarted) {
                localRenderer.onStop();
            }
            localRenderer.onDispose();
        }
        localRenderer = sink;
        rendererStarted = false;
        if (sink != null && sink.onInitialize() && channel != null) {
            rendererStarted = sink.onStart();
        }
        return true;
    }

    private void startVideo() {
        if (videoSource != null) {
            videoSource.onStart();
        }
        if (localRenderer != null && !rendererStarted) {
            rendererStarted = localRenderer.onStart();
        }
    }

    private void stopVideo() {
        if (videoSource != null) {
            videoSource.onStop();
        }
        if (localRenderer != null && rendererStarted) {
            localRenderer.onStop();
            rendererStarted = false;
        }
    }

    private void disposeVideo() {
        stopVideo();
        if (videoSource != null) {
            videoSource.onDispose();
            videoSource = null;
        }
        if (localRenderer != null) {
            localRenderer.onDispose();
            localRenderer = null;
        }
    }

    private boolean rendersLocal() {
        return localRenderer != null && rendererStarted && !localVideoMuted;
    }

    /** Takes the custom source's frames and shows them on the local renderer only. */
    private final IVideoFrameConsumer frameConsumer = new IVideoFrameConsumer() {
        @Override
        public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
            if (rendersLocal()) {
                localRenderer.consumeByteArrayFrame(data, format, width, height, rotation, timestamp);
            }
        }

        @Override
        public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
            if (rendersLocal()) {
                localRenderer.consumeByteBufferFrame(buffer, format, width, height, rotation, timestamp);
            }
        }

        @Override
        public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
            if (rendersLocal()) {
                localRenderer.consumeTextureFrame(textureId, format, width, height, rotation, timestamp, matrix);
            }
        }
    };
}
