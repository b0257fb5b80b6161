package com.zalveren.agora.faceunity;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalveren.agora.AgoraEventListener;
import com.zalveren.agora.AgoraRoomCallback;
import com.zalveren.agora.ResourceIds;
import com.zalveren.agora.VideoConfiguration;
import com.zalveren.agora.faceunity.util.FpsCounter;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the video call screen. It owns the Agora engine (getAgoraEngine, getRtcEngine), passes
 * the engine's events to the registered AgoraEventListeners (getEventHandler) and tells the host's
 * AgoraRoomCallback when the other side joins or leaves. Its FrameRenderer draws the camera
 * picture: each preview frame goes through processFrame (the beauty step) on the GL thread, is
 * drawn into the subclass's GLSurfaceView and is pushed to the engine's custom video source.
 * The subclass opens the camera, starts the preview on the SurfaceTexture it is handed and joins
 * and leaves the channel; the engine is left and destroyed with the fragment.
 */
public abstract class VideoRendererFragment extends FaceUnityFragment {
    private static final String TAG = "VideoRendererFragment";

    protected GLSurfaceView glSurfaceView;
    protected FrameRenderer frameRenderer;
    /**
     * The texture of the last processed frame; 0 when there is none to draw.
     */
    protected int frameTextureId;
    protected int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * The capture size, landscape as the camera delivers it.
     */
    protected int previewWidth;
    protected int previewHeight;
    protected int cameraOrientation = 270;
    /**
     * The turn applied when drawing: 270 for the front camera, 90 for the back one.
     */
    protected int displayRotation = 270;
    protected volatile boolean cameraReleased = true;
    protected volatile byte[] lastPreviewFrame;
    protected volatile byte[] lastFrameCopy;
    protected volatile IVideoFrameConsumer frameConsumer;
    protected volatile boolean consumerStarted;
    protected AgoraRoomCallback roomCallback;

    private RtcEngine rtcEngine;
    private final AgoraEngine agoraEngine = new AgoraEngine();
    private final EventHandler eventHandler = new EventHandler();
    private final ChannelConfig channelConfig = new ChannelConfig();

    protected abstract VideoConfiguration getVideoConfiguration();

    protected abstract void joinChannel();

    protected abstract void leaveChannel();

    /**
     * Called on the GL thread with a new SurfaceTexture that the camera preview must go to.
     */
    protected abstract void handleCameraStartPreview(SurfaceTexture surfaceTexture);

    /**
     * Runs the beauty step on one NV21 frame; returns the texture to draw.
     */
    protected abstract int processFrame(byte[] nv21Byte, byte[] reusePool, int textureId, int frameWidth, int frameHeight,
                                        int frameId, int[] items, int cameraType);

    /**
     * The NV21 bytes of the last processed frame, which are sent to the engine.
     */
    protected abstract byte[] getFrameCopy();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoConfiguration configuration = getVideoConfiguration();
        previewWidth = Math.max(configuration.getWidth(), configuration.getHeight());
        previewHeight = Math.min(configuration.getWidth(), configuration.getHeight());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutIds.video_call_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host keeps the beauty settings last saved by the beauty panel.
        if (roomCallback != null) {
            applySavedParams(roomCallback.getChannelList());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        leaveChannel();
        if (rtcEngine != null) {
            RtcEngine.destroy();
            rtcEngine = null;
        }
    }

    public AgoraEngine getAgoraEngine() {
        return agoraEngine;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    /**
     * The engine, created on first use with the app id and this fragment's event handler.
     */
    public RtcEngine getRtcEngine() {
        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(getRendererContext().getApplicationContext(),
                        getString(ResourceIds.StringIds.private_app_id), eventHandler);
            } catch (Exception e) {
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
        }
        return rtcEngine;
    }

    /**
     * The context views for remote video are created in.
     */
    protected Context getRendererContext() {
        return getActivity();
    }

    /**
     * Runs a room callback on the UI thread, if the host still listens then.
     */
    private void postToRoom(final RoomEvent event) {
        FragmentActivity activity = getActivity();
        if (activity == null || roomCallback == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (roomCallback != null) {
                    event.deliver(roomCallback);
                }
            }
        });
    }

    private interface RoomEvent {
        void deliver(AgoraRoomCallback callback);
    }

    // AgoraEventListener events this screen does not react to; subclasses may override them.

    public void onUserOffline(int uid, int reason) {
    }

    public void onAudioVolumeIndication(int per, int uid) {
    }

    public void onRemoteAudioVolume(int per, int uid) {
    }

    public void onSpeakingChanged(int uid) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    /**
     * The channel this fragment is in; null when it is in none.
     */
    public static class ChannelConfig {
        public String channel;
        public int uid;
    }

    /**
     * The engine calls the call screen makes.
     */
    public class AgoraEngine {

        /**
         * Live-broadcast profile with the given client role and video on. The video follows
         * getVideoConfiguration(); videoProfile, one of the SDK's video profiles, is the fallback
         * when that has no size.
         */
        public void configEngine(int clientRole, int videoProfile) {
            RtcEngine engine = getRtcEngine();
            engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            engine.setClientRole(clientRole);
            engine.enableVideo();
            VideoConfiguration configuration = getVideoConfiguration();
            if (configuration.getWidth() > 0 && configuration.getHeight() > 0) {
                engine.setVideoProfile(configuration.getWidth(), configuration.getHeight(),
                        configuration.getFps(), configuration.getBitrate());
            } else {
                engine.setVideoProfile(videoProfile, false);
            }
            // Volumes every 200 ms, smoothed over 3 reports.
            engine.enableAudioVolumeIndication(200, 3);
        }

        public void joinChannel(String channel, int uid) {
            channelConfig.channel = channel;
            channelConfig.uid = uid;
            getRtcEngine().joinChannel(null, channel, "Extra Optional Data", uid);
        }

        /**
         * Leaves the channel if it is the one joined.
         */
        public void leaveChannel(String channel) {
            if (rtcEngine == null || channel == null || !channel.equals(channelConfig.channel)) {
                return;
            }
            rtcEngine.leaveChannel();
            channelConfig.channel = null;
        }

        public void setVideoSource(IVideoSource source) {
            getRtcEngine().setVideoSource(source);
        }

        public void setLocalVideoRenderer(IVideoSink sink) {
            getRtcEngine().setLocalVideoRenderer(sink);
        }
    }

    /**
     * Receives the engine's callbacks (on the engine's thread) and passes them to every
     * registered listener. Users with ids below 10000 are not reported to the host.
     */
    public class EventHandler extends IRtcEngineEventHandler {
        private final List<AgoraEventListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * The last volume reported for each user, given along with the active speaker.
         */
        private final Map<Integer, Integer> volumes = new ConcurrentHashMap<>();

        public void addEventHandler(AgoraEventListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeEventHandler(AgoraEventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (AgoraEventListener listener : listeners) {
                listener.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            if (uid >= 10000) {
                postToRoom(callback -> callback.onUserJoined(uid));
            }
            for (AgoraEventListener listener : listeners) {
                listener.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            volumes.remove(uid);
            if (uid >= 10000) {
                postToRoom(callback -> callback.onUserOffline(uid, reason));
            }
            for (AgoraEventListener listener : listeners) {
                listener.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (AgoraEventListener listener : listeners) {
                listener.onRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            for (AgoraEventListener listener : listeners) {
                listener.onUserMuteVideo(uid, muted);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            for (AgoraEventListener listener : listeners) {
                listener.onUserMuteAudio(uid, muted);
            }
        }

        /**
         * The local user comes as uid 0 and goes to onAudioVolumeIndication; each remote user
         * goes to onRemoteAudioVolume and onAudioVolume.
         */
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            if (speakers == null) {
                return;
            }
            for (AudioVolumeInfo speaker : speakers) {
                volumes.put(speaker.uid, speaker.volume);
                for (AgoraEventListener listener : listeners) {
                    if (speaker.uid == 0) {
                        listener.onAudioVolumeIndication(speaker.volume, speaker.uid);
                    } else {
                        listener.onRemoteAudioVolume(speaker.volume, speaker.uid);
                        listener.onAudioVolume(speaker.uid, speaker.volume);
                    }
                }
            }
        }

        @Override
        public void onActiveSpeaker(int uid) {
            Integer volume = volumes.get(uid);
            for (AgoraEventListener listener : listeners) {
                listener.onSpeakingChanged(uid);
                listener.onActiveSpeaker(uid, volume == null ? 0 : volume);
            }
        }

        @Override
        public void onError(int err) {
            for (AgoraEventListener listener : listeners) {
                listener.onExtraEvent(err);
            }
        }
    }

    /**
     * Draws the camera picture on the GL thread. The camera fills a SurfaceTexture bound to an
     * external texture; each new picture triggers a render, in which the latest preview frame goes
     * through processFrame and the resulting texture is drawn turned by displayRotation (mirrored
     * for the front camera). The frame's bytes then go to the engine while its source is started.
     */
    protected class FrameRenderer implements GLSurfaceView.Renderer {
        private static final String VERTEX_SHADER = "uniform mat4 uMatrix;\n"
                + "attribute vec4 aPosition;\n"
                + "attribute vec2 aTexCoord;\n"
                + "varying vec2 vTexCoord;\n"
                + "void main() {\n"
                + "    gl_Position = uMatrix * aPosition;\n"
                + "    vTexCoord = aTexCoord;\n"
                + "}\n";
        private static final String FRAGMENT_2D = "precision mediump float;\n"
                + "varying vec2 vTexCoord;\n"
                + "uniform sampler2D uTexture;\n"
                + "void main() {\n"
                + "    gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                + "}\n";
        private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTexCoord;\n"
                + "uniform samplerExternalOES uTexture;\n"
                + "void main() {\n"
                + "    gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                + "}\n";

        private final FloatBuffer vertices = floatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
        private final FloatBuffer texCoords = floatBuffer(new float[]{0, 1, 1, 1, 0, 0, 1, 0});
        private final float[] matrix = new float[16];
        /**
         * [0] draws 2D textures, [1] the camera's external texture (when processFrame hands it
         * back unchanged).
         */
        private final int[] programs = new int[2];
        private int cameraTextureId;
        private SurfaceTexture surfaceTexture;
        private int frameId;

        @Override
        public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl,
                                     javax.microedition.khronos.egl.EGLConfig config) {
            programs[0] = createProgram(FRAGMENT_2D);
            programs[1] = createProgram(FRAGMENT_OES);
            loadBeautyItem();
            resetSurfaceTexture();
        }

        @Override
        public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (surfaceTexture == null) {
                return;
            }
            try {
                surfaceTexture.updateTexImage();
            } catch (RuntimeException e) {
                Log.w(TAG, "updateTexImage", e);
                return;
            }
            byte[] frame = lastPreviewFrame;
            if (frame == null) {
                return;
            }
            applyBeautyParams();
            byte[] pool = lastFrameCopy;
            if (pool != null && pool.length != frame.length) {
                pool = null;
            }
            frameTextureId = processFrame(frame, pool, cameraTextureId, previewWidth, previewHeight,
                    frameId++, new int[]{bundleHandle, itemHandle}, cameraFacing);
            if (frameTextureId > 0) {
                draw(frameTextureId);
            }
            byte[] copy = getFrameCopy();
            IVideoFrameConsumer consumer = frameConsumer;
            if (consumerStarted && consumer != null && copy != null) {
                consumer.consumeByteArrayFrame(copy, MediaIO.PixelFormat.NV21.intValue(), previewWidth,
                        previewHeight, cameraOrientation, System.currentTimeMillis());
            }
            FpsCounter.count();
        }

        private void draw(int textureId) {
            boolean external = textureId == cameraTextureId;
            int program = programs[external ? 1 : 0];
            if (program == 0) {
                return;
            }
            int target = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
            Matrix.setRotateM(matrix, 0, displayRotation, 0f, 0f, 1f);
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Matrix.scaleM(matrix, 0, 1f, -1f, 1f);
            }
            GLES20.glUseProgram(program);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, matrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(target, textureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(texCoord);
            GLES20.glBindTexture(target, 0);
        }

        /**
         * A new camera texture and SurfaceTexture (after a camera switch); the subclass starts
         * the preview on it.
         */
        public void resetSurfaceTexture() {
            releaseSurfaceTexture();
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            cameraTextureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            surfaceTexture = new SurfaceTexture(cameraTextureId);
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture texture) {
                    GLSurfaceView view = glSurfaceView;
                    if (view != null) {
                        view.requestRender();
                    }
                }
            });
            handleCameraStartPreview(surfaceTexture);
        }

        public void releaseSurfaceTexture() {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (cameraTextureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{cameraTextureId}, 0);
                cameraTextureId = 0;
            }
        }

        public void releaseProgram() {
            for (int i = 0; i < programs.length; i++) {
                if (programs[i] != 0) {
                    GLES20.glDeleteProgram(programs[i]);
                    programs[i] = 0;
                }
            }
        }

        private int createProgram(String fragmentSource) {
            int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                return 0;
            }
            return program;
        }

        private int compileShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
