// Stand-in for the Agora RTC SDK's RtcEngine (io.agora.rtc), which no registry serves. It carries
// no audio or video: it keeps the channel state and reports joining and leaving through the
// IRtcEngineEventHandler, as the SDK does, so the app's call flow goes on. Agora's cloud, which
// tells each member of a channel who else is in it, is played by the backend's stand-in
// (https://localhost/agora/channel, reached through the JVM's hosts file like the app's hosts):
// while in a channel the engine reports itself there every half second and hears of the others,
// whose joining, leaving and muted video it reports (onUserJoined, onUserOffline,
// onUserMuteVideo) on its own thread. Like the SDK it logs to files/agora/agora-rtc.log.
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RtcEngine {

    /** The SDK keeps one engine per process. */
    private static RtcEngine instance;

    /** Where the members of each channel are kept. */
    private static final String CHANNELS = "https://localhost/agora/channel";
    /** The SDK's network thread: reports and callbacks about the other members run on it. */
    private static final ScheduledExecutorService network = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "AgoraNetwork");
        thread.setDaemon(true);
        return thread;
    });

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final File logFile;
    private String channel;
    private int uid;
    private ScheduledFuture<?> membership;
    /** The other members of the channel, and whether each has muted its video. */
    private final Map<Integer, Boolean> others = new HashMap<>();
    private long joinedAt;
    private boolean localVideoMuted;
    private IVideoSource videoSource;
    private IVideoSink localRenderer;
    private boolean rendererStarted;

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        this.handler = handler;
        File dir = context.getExternalFilesDir("agora");
        logFile = dir == null ? null : new File(dir, "agora-rtc.log");
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (instance == null) {
            instance = new RtcEngine(context, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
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
        this.uid = joinedUid;
        log("join " + joined + " as " + joinedUid);
        membership = network.scheduleWithFixedDelay(() -> report(joined, joinedUid, false), 0, 500, TimeUnit.MILLISECONDS);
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
        final String left = channel;
        final int leftUid = uid;
        membership.cancel(false);
        network.execute(() -> {
            others.clear();
            report(left, leftUid, true);
        });
        log("leave " + left + " after " + stats.totalDuration + " s");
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

    /**
     * Tells the channel's keeper that this engine is in the channel (or has left it) and reports
     * the changes among the other members. On the network thread.
     */
    private void report(String channel, int uid, boolean leaving) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(CHANNELS + "?channel="
                    + URLEncoder.encode(channel, "UTF-8") + "&uid=" + uid + "&muted=" + (localVideoMuted ? 1 : 0)
                    + "&left=" + (leaving ? 1 : 0)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            String reply;
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                reply = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            } finally {
                connection.disconnect();
            }
            if (leaving || membership.isCancelled() || handler == null) {
                return;
            }
            JSONArray members = new JSONObject(reply).getJSONArray("data");
            Map<Integer, Boolean> now = new HashMap<>();
            for (int i = 0; i < members.length(); i++) {
                JSONObject member = members.getJSONObject(i);
                if (member.getInt("uid") != uid) {
                    now.put(member.getInt("uid"), member.getInt("muted") == 1);
                }
            }
            int elapsed = (int) (SystemClock.elapsedRealtime() - joinedAt);
            for (Map.Entry<Integer, Boolean> member : now.entrySet()) {
                Boolean before = others.put(member.getKey(), member.getValue());
                if (before == null) {
                    log("user " + member.getKey() + " joined");
                    handler.onUserJoined(member.getKey(), elapsed);
                }
                if (before == null ? member.getValue() : !before.equals(member.getValue())) {
                    handler.onUserMuteVideo(member.getKey(), member.getValue());
                }
            }
            for (Integer gone : new java.util.ArrayList<>(others.keySet())) {
                if (!now.containsKey(gone)) {
                    others.remove(gone);
                    log("user " + gone + " left");
                    // Reason 0: the user left (quit).
                    handler.onUserOffline(gone, 0);
                }
            }
        } catch (Exception e) {
            log("channel report failed: " + e);
        }
    }

    private synchronized void log(String line) {
        if (logFile == null) {
            return;
        }
        try (FileWriter out = new FileWriter(logFile, true)) {
            out.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (Exception e) {
            // The log is best effort, as the SDK's.
        }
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
