/*
 * Runs a one-to-one video call. The camera sends frames through buffered preview callbacks, and
 * processFrame passes each frame to faceunity.fuDualInputToTexture. A custom IVideoSource is
 * registered with the RTC engine, and it keeps the frame consumer the engine hands over. When a
 * user with uid 10000 or more joins, the remote video fills the big container and the local
 * preview shrinks to a corner thumbnail. Tapping the thumbnail swaps the two surfaces, and each
 * swap tears down and restarts the camera and GL state. onResume and onStop start and stop
 * capture, and engine callbacks reach views only through runOnUiThread.
 */
package com.zalveren.agora.faceunity;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.faceunity.wrapper.faceunity;
import com.zalveren.agora.AgoraEventListener;
import com.zalveren.agora.AgoraRoomCallback;
import com.zalveren.agora.AudioLevels;
import com.zalveren.agora.ResourceIds;
import com.zalveren.agora.VideoConfiguration;
import com.zalveren.agora.faceunity.util.CameraUtils;
import com.zalveren.agora.faceunity.util.FpsCounter;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoCanvas;

import java.nio.ByteBuffer;

/**
 * 视频聊天
 */
public class VideoCallFragment extends VideoRendererFragment implements Camera.PreviewCallback, AgoraEventListener {
    private static final String TAG = "VideoCallFragment";

    /**
     * True while the local GL surface sits in the big remote container and the remote view sits in
     * the small preview container. swapViews flips it after moving the views.
     */
    private boolean isSwapped = false;
    /**
     * onResume reads this to decide whether to call startCapture. onStop sets it to true after
     * tearing the pipeline down, and to false when wasPaused made it skip the teardown.
     */
    private boolean shouldRestartPreview = true;
    /**
     * onStop checks it, and onResume clears it.
     */
    private boolean wasPaused = false;
    /**
     * toggleNotSeeTip flips it. The tip is set GONE when this is true and VISIBLE when it is
     * false, so the first toggle shows the tip.
     */
    private boolean notSeeTipHidden = true;
    /**
     * Static, so the throttle is shared by every instance. It starts at 0, so the first click is
     * always accepted.
     */
    private static long lastClickTime;

    /**
     * Holds the last type passed to onCameraCloseStateChanged. onUserMuteVideo uses it to pick the
     * remote tip text. The starting value 2 falls into the other_close_tip branch of
     * showAnchorCloseTip.
     */
    private int cameraCloseState = 2;

    private SurfaceView remoteVideoView;
    private ConstraintLayout previewContainer;
    private ConstraintLayout bigLayout;
    private FrameLayout remoteVideoContainer;
    private Camera camera;
    private View myCameraCloseTip;
    private View otherCameraCloseTip;
    private View notSeeUserTip;
    private Group cameraCloseGroup;
    /**
     * A single MATCH_PARENT params object, shared by every tip overlay added here and in
     * swapViews.
     */
    private ConstraintLayout.LayoutParams fullSizeParams;
    /**
     * 用于预览的缓冲区
     * 格式 [buffer][width * height * 3 / 2]
     */
    private byte[][] previewBuffers;

    /**
     * Falls back to a default VideoConfiguration when there are no arguments or no
     * "videoConfiguration" entry, so callers never get null.
     */
    @Override
    protected VideoConfiguration getVideoConfiguration() {
        VideoConfiguration configuration = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            configuration = bundle.getParcelable("videoConfiguration");
        }
        return configuration == null ? new VideoConfiguration() : configuration;
    }

    /**
     * The keys "channelId", "uid" and "videoConfiguration" are read back by joinChannel and
     * getVideoConfiguration, so the strings must stay in sync.
     */
    public static VideoCallFragment newInstance(String channelName, int uid, VideoConfiguration videoConfiguration) {
        VideoCallFragment fragment = new VideoCallFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelName);
        bundle.putInt("uid", uid);
        bundle.putParcelable("videoConfiguration", videoConfiguration);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tips are inflated without a parent so swapViews can move them between containers.
        myCameraCloseTip = View.inflate(getContext(), ResourceIds.LayoutIds.layout_myself_camera_close_tip, null);
        otherCameraCloseTip = View.inflate(getContext(), ResourceIds.LayoutIds.layout_other_camera_close_tip, null);
        notSeeUserTip = View.inflate(getContext(), ResourceIds.LayoutIds.layout_not_see_user_tip, null);
        // -1 is MATCH_PARENT for both width and height.
        fullSizeParams = new ConstraintLayout.LayoutParams(-1, -1);
        previewContainer = (ConstraintLayout) view.findViewById(ResourceIds.ViewIds.cl_camera_preview);
        bigLayout = view.findViewById(ResourceIds.ViewIds.layout_big);
        remoteVideoContainer = view.findViewById(ResourceIds.ViewIds.remote_video_view_container);
        // The GL surface is built in code, not in the layout, because swapViews moves it between
        // previewContainer and remoteVideoContainer.
        glSurfaceView = new GLSurfaceView(getContext());
        glSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        previewContainer.addView(glSurfaceView);
        // The overlay flag keeps the small preview surface drawn above the remote SurfaceView in
        // the big container. swapViews moves the flag to whichever surface is in the small
        // container.
        glSurfaceView.setZOrderMediaOverlay(true);
        // GLSurfaceView requires the client version to be set before setRenderer.
        glSurfaceView.setEGLContextClientVersion(2);
        frameRenderer = new FrameRenderer();
        glSurfaceView.setRenderer(frameRenderer);
        // In WHEN_DIRTY mode the surface redraws only after requestRender, not continuously.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        previewContainer.addView(myCameraCloseTip, fullSizeParams);
        bigLayout.addView(otherCameraCloseTip, fullSizeParams);
        bigLayout.addView(notSeeUserTip, fullSizeParams);
        cameraCloseGroup = myCameraCloseTip.findViewById(ResourceIds.ViewIds.group_camera_close);
        // The join happens after every container and tip exists, because remote-user callbacks
        // modify these views.
        joinChannel();

        // Each swap releases and reopens the camera, so clicks are limited to one accepted swap
        // every 3 seconds.
        previewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickTooFrequent()) {
                    swapViews();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // roomCallback is set only when the host activity implements AgoraRoomCallback. Otherwise
        // it stays null, and every forwarding method returns early.
        if (context instanceof AgoraRoomCallback) {
            roomCallback = (AgoraRoomCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later engine events are not forwarded to a detached activity.
        roomCallback = null;
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
        // shouldRestartPreview starts true, so the first resume always opens the camera.
        if (shouldRestartPreview) {
            startCapture();
        }
        wasPaused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // When wasPaused is set, nothing is torn down here and the next onResume() does not start capture
        // again.
        if (wasPaused) {
            shouldRestartPreview = false;
        } else {
            shouldRestartPreview = true;
            Log.e(TAG, "onStop");
            pauseRendering();
        }
    }


    /**
     * 停止渲染
     */
    private void pauseRendering() {
        // Releases the camera on the calling thread. The program, surface texture and faceunity
        // items are freed in a task queued to the GL thread, because they live in that thread's
        // EGL context.
        releaseCamera();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                frameRenderer.releaseProgram();
                frameRenderer.releaseSurfaceTexture();

                // The item handles and frameTextureId are zeroed in the same task that calls
                // fuDestroyAllItems and fuOnDeviceLost, so ids destroyed with the context are not
                // kept.
                itemHandle = 0;
                bundleHandle = 0;
                faceunity.fuDestroyAllItems();
                faceunity.fuOnDeviceLost();

                frameTextureId = 0;
            }
        });
        glSurfaceView.onPause();
        FpsCounter.resetCounter();
    }

    /**
     * 开始捕获画面
     */
    private void startCapture() {
        // openCamera can replace previewWidth and previewHeight with a supported size, so
        // adjustPreviewSize has to run after it and read the updated fields.
        openCamera(cameraFacing, previewWidth, previewHeight);
        adjustPreviewSize(previewWidth, previewHeight);
        //开启gl渲染线程
        glSurfaceView.onResume();
        // Runs on every start, so a new source and sink are registered with the engine after each
        // resume or swap.
        setupVideoSource();
    }

    /**
     * 告诉声网我们要使用自定义的视频源
     */
    private void setupVideoSource() {
        // The engine calls onInitialize with the consumer, which is stored in frameConsumer.
        // onStart sets consumerStarted, and onStop and onDispose clear it. BYTE_ARRAY tells the
        // engine that frames arrive as byte arrays.
        IVideoSource source = new IVideoSource() {
            @Override
            public boolean onInitialize(IVideoFrameConsumer consumer) {
                frameConsumer = consumer;
                return true;
            }

            @Override
            public boolean onStart() {
                consumerStarted = true;
                return true;
            }

            @Override
            public void onStop() {
                consumerStarted = false;
            }

            @Override
            public void onDispose() {
                consumerStarted = false;
            }

            @Override
            public int getBufferType() {
                return MediaIO.BufferType.BYTE_ARRAY.intValue();
            }
        };

        getAgoraEngine().setVideoSource(source);

        // Every consume method of this sink is empty, so the engine's local render output is
        // dropped. The local picture the user sees comes from glSurfaceView.
        getAgoraEngine().setLocalVideoRenderer(new IVideoSink() {
            @Override
            public boolean onInitialize() {
                return true;
            }

            @Override
            public boolean onStart() {
                return true;
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDispose() {

            }

            @Override
            public int getBufferType() {
                return 0;
            }

            @Override
            public int getPixelFormat() {
                return 0;
            }

            @Override
            public long getEGLContextHandle() {
                return 0;
            }

            @Override
            public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {

            }

            @Override
            public void consumeByteBufferFrame(ByteBuffer byteBuffer, int format, int width, int height, int rotation, long timestamp) {

            }

            @Override
            public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {

            }
        });
    }

    /**
     * 加入聊天
     */
    @Override
    protected void joinChannel() {
        // The handler is registered before joining so no early callback is missed. leaveChannel
        // removes it after leaving.
        getEventHandler().addEventHandler(this);
        Bundle bundle = getArguments();
        // getArguments must be non-null here, which holds when the fragment is built through
        // newInstance.
        String channelId = bundle.getString("channelId");
        int uid = bundle.getInt("uid");
        getAgoraEngine().configEngine(1, AudioLevels.levels[6]);
        getAgoraEngine().joinChannel(channelId, uid);
    }

    @Override
    protected void leaveChannel() {
        getAgoraEngine().leaveChannel(getChannelConfig().channel);
        getEventHandler().removeEventHandler(this);
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {

    }

    /**
     * 显示对方的画面
     */
    private void showRemoteVideo(int uid) {
        // Only the first remote user gets a view. After a swap the container holds glSurfaceView,
        // so this also returns early.
        if (remoteVideoContainer.getChildCount() > 0) {
            return;
        }
        //把当前画面缩小
        float density = getResources().getDisplayMetrics().density;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) previewContainer.getLayoutParams();
        params.width = (int) (100 * density);
        // The thumbnail is 100 dp wide and 16/9 of that tall. At density 3.0 this gives width 300
        // px and height 300 / 9 * 16 = 533 px.
        params.height = (int) (params.width * 1.f / 9 * 16);
        // A positive topMargin later tells adjustPreviewSize to leave the thumbnail size alone.
        params.topMargin = (int) (30 * density);
        params.rightMargin = (int) (10 * density);
        previewContainer.setLayoutParams(params);
        remoteVideoView = RtcEngine.CreateRendererView(getRendererContext());
        remoteVideoContainer.addView(remoteVideoView);
        // RENDER_MODE_HIDDEN crops the remote video to fill the view. The uid is also kept as the
        // view's tag.
        getRtcEngine().setupRemoteVideo(new VideoCanvas(remoteVideoView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        remoteVideoView.setTag(uid);
    }

    @Override
    public void onRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        // Uids below 10000 are ignored by every remote callback here: join, volume, active speaker
        // and mute.
        if (uid < 10000) return;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Engine callbacks touch views only after being posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRemoteVideo(uid);
                if (roomCallback != null) {
                    roomCallback.onSpeakerChanged(uid);
                }
            }
        });
    }

    @Override
    public void onAudioVolume(int uid, int volume) {
        if (uid < 10000) return;
        if (roomCallback == null) return;
        roomCallback.onAudioVolume(uid, volume);
    }

    @Override
    public void onActiveSpeaker(int uid, int volume) {
        if (uid < 10000) return;
        if (roomCallback == null) return;
        roomCallback.onActiveSpeaker(uid);
    }

    /**
     * 对方摄像头开启/关闭
     */
    @Override
    public void onUserMuteVideo(int uid, final boolean muted) {
        if (uid < 10000) return;

        Log.d("onUserMuteVideo", "" + uid + muted);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When muted, the tip text is chosen from the last stored close state, then the
                // tip is shown. Unmuting only hides it.
                if (muted) {
                    showAnchorCloseTip(cameraCloseState);
                    otherCameraCloseTip.setVisibility(View.VISIBLE);
                } else {
                    otherCameraCloseTip.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onExtraEvent(int code) {
        if (roomCallback == null) return;
        roomCallback.onExtraEvent(code);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Keeps the latest frame for rendering and hands the same buffer straight back. With
        // setPreviewCallbackWithBuffer the camera skips frames once no queued buffer is free.
        // Setting cameraReleased to false marks the camera as live for switchCamera.
        lastPreviewFrame = data;
        //处理完数据返还缓冲区
        this.camera.addCallbackBuffer(data);
        cameraReleased = false;
    }

    /**
     * 打开相机并获取配置
     */
    private void openCamera(int cameraFacing, int width, int height) {
        Log.e(TAG, "openCamera");
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int camNum = Camera.getNumberOfCameras();
            // Opens the first camera whose facing matches. If none matches, camera stays null and
            // the failure toast is shown.
            int cameraId = 0;
            for (int i = 0; i < camNum; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == cameraFacing) {
                    camera = Camera.open(i);
                    this.cameraFacing = cameraFacing;
                    cameraId = i;
                    break;
                }
            }
            if (camera == null) {
                showOpenCameraFailed();
                return;
            }
            // The sensor orientation is kept for the faceunity rotationAngle set in switchCamera.
            cameraOrientation = CameraUtils.getCameraOrientation(cameraId);
            CameraUtils.setCameraDisplayOrientation(getActivity(), cameraId, camera);
            Camera.Parameters parameters = camera.getParameters();
            CameraUtils.enableContinuousFocus(parameters);
            // choosePreviewSize returns {width, height}, which can differ from the request. The
            // chosen size is written back to the fields that the preview buffers and layout use.
            int[] size = CameraUtils.choosePreviewSize(parameters, width, height);
            previewWidth = size[0];
            previewHeight = size[1];

            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            // Camera.open throws when the camera is held by another app.
            if (camera == null) {
                showOpenCameraFailed();
            }
        }
    }

    private void showOpenCameraFailed() {
        // Posts the toast to the UI thread, and does nothing when the fragment has no activity.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Open Camera Failed! Make sure it is not locked!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 调节预览大小
     */
    private void adjustPreviewSize(int previewWidth, int previewHeight) {
        // Compares the camera's landscape ratio (width/height) with the screen's portrait ratio
        // (height/width) and grows one side so the preview fills the screen. For 1280x720 on a
        // 1080x2340 screen, 2.167 > 1.778, so the width becomes 2340 / 1.778 = 1316 and the height
        // stays 2340.
        float ratio = previewWidth * 1.f / previewHeight;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        int deviceWidth = point.x;
        int deviceHeight = point.y;
        float deviceRatio = deviceHeight * 1.f / deviceWidth;

        if (deviceRatio > ratio) {
            deviceWidth = (int) (deviceHeight / ratio);
        } else if (deviceRatio < ratio) {
            deviceHeight = (int) (deviceWidth * ratio);
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) previewContainer
                .getLayoutParams();
        // A positive top margin means showRemoteVideo has already made this a thumbnail, so its
        // size is kept.
        if (layoutParams.topMargin > 0) {
            return;
        }
        layoutParams.width = deviceWidth;
        layoutParams.height = deviceHeight;
        previewContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void handleCameraStartPreview(SurfaceTexture surfaceTexture) {
        Log.e(TAG, "handleCameraStartPreview");
        try {
            // Preview is stopped first so the callback, buffers and texture can be set again on a
            // camera that may already be previewing. Exceptions are only printed.
            camera.stopPreview();
            if (previewBuffers == null || previewBuffers[0].length != previewWidth * previewHeight * 3 / 2) {
                Log.e(TAG, "allocate preview callback buffer");
                // Three buffers of width * height * 3 / 2 bytes each, one NV21 frame apiece
                // (1280x720 gives 1,382,400 bytes). They are allocated again when the preview size
                // changes and otherwise reused for later preview starts.
                previewBuffers = new byte[3][previewWidth * previewHeight * 3 / 2];
            }
            // The callback is registered and all three buffers are queued before startPreview, so
            // frames start arriving into them at once.
            camera.setPreviewCallbackWithBuffer(this);
            //存入缓冲区
            for (byte[] preBuffer : previewBuffers) {
                camera.addCallbackBuffer(preBuffer);
            }
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变本地视频状态
     */
    public boolean toggleLocalVideo() {
        // The close group's visibility serves as the state. Returns true when the local video has
        // just been closed. Muting stops sending the stream while the camera keeps running.
        if (cameraCloseGroup.getVisibility() != View.VISIBLE) {
            getRtcEngine().muteLocalVideoStream(true);
            glSurfaceView.setVisibility(View.GONE);
            cameraCloseGroup.setVisibility(View.VISIBLE);
            return true;
        } else {
            getRtcEngine().muteLocalVideoStream(false);
            glSurfaceView.setVisibility(View.VISIBLE);
            cameraCloseGroup.setVisibility(View.GONE);
            return false;
        }
    }

    private void releaseCamera() {
        Log.e(TAG, "release camera");
        // Set before the teardown and again after it. Only onPreviewFrame sets it back to false.
        cameraReleased = true;
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewTexture(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cameraReleased = true;
    }


    public void switchCamera() {
        // Ignored between releaseCamera and the next preview frame, so a switch cannot start while
        // no camera is running.
        if (cameraReleased) {
            return;
        }
        Log.e(TAG, "onCameraChange");
        releaseCamera();
        lastPreviewFrame = null;
        frameTextureId = 0;
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Each call flips the facing, reopens at the current preview size and sets
            // displayRotation: 90 when moving to the back camera, 270 when moving to the front.
            displayRotation = 90;
            openCamera(Camera.CameraInfo.CAMERA_FACING_BACK, this.previewWidth, this.previewHeight);
        } else {
            displayRotation = 270;
            openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, this.previewWidth, this.previewHeight);
        }
        // The texture reset and the faceunity parameters run on the GL thread. rotationAngle is
        // 360 - cameraOrientation, so an orientation of 270 gives 90.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                frameRenderer.resetSurfaceTexture();
                faceunity.fuItemSetParam(itemHandle, "isAndroid", 1.0);
                faceunity.fuItemSetParam(itemHandle, "rotationAngle", 360 - cameraOrientation);
            }
        });
    }

    @Override
    protected int processFrame(byte[] nv21Byte, byte[] reusePool, int textureId, int frameWidth, int frameHeight,
                               int frameId, int[] items, int cameraType) {
        // reusePool is allocated only when null. The NV21 data is copied in, and getFrameCopy
        // returns that same array.
        if (reusePool == null) {
            reusePool = new byte[nv21Byte.length];
        }
        System.arraycopy(nv21Byte, 0, reusePool, 0, nv21Byte.length);
        // bit 32 is added for frames that do not come from the front camera
        int flags = 3;
        // A back camera gives flags 3 | 32 = 35, and the front camera keeps 3.
        if (cameraType != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            flags |= 32;
        }
        lastFrameCopy = reusePool;
        return faceunity.fuDualInputToTexture(reusePool, textureId, flags,
                frameWidth, frameHeight, frameId, items);
    }

    /**
     * 返还画面数据的一份拷贝
     */
    @Override
    protected byte[] getFrameCopy() {
        return lastFrameCopy;
    }

    /**
     * 交换可视画面
     */
    protected void swapViews() {
        //防止没完全显示出来切换
        if (glSurfaceView == null || remoteVideoView == null) {
            return;
        }
        // Camera and GL state are torn down before glSurfaceView changes parent, and startCapture
        // rebuilds them after it is re-added.
        pauseRendering();
        // Every view is removed before it is added elsewhere, because addView throws for a view
        // that still has a parent. The overlay flags are swapped so the surface in the small
        // container draws on top.
        if (isSwapped) {
            remoteVideoContainer.removeView(glSurfaceView);
            bigLayout.removeView(myCameraCloseTip);
            previewContainer.removeView(remoteVideoView);
            previewContainer.removeView(otherCameraCloseTip);
            previewContainer.removeView(notSeeUserTip);
            remoteVideoView.setZOrderMediaOverlay(false);
            glSurfaceView.setZOrderMediaOverlay(true);
            remoteVideoContainer.addView(remoteVideoView);
            bigLayout.addView(otherCameraCloseTip, fullSizeParams);
            bigLayout.addView(notSeeUserTip, fullSizeParams);
            previewContainer.addView(glSurfaceView);
            previewContainer.addView(myCameraCloseTip, fullSizeParams);
        } else {
            remoteVideoContainer.removeView(remoteVideoView);
            bigLayout.removeView(otherCameraCloseTip);
            bigLayout.removeView(notSeeUserTip);
            previewContainer.removeView(glSurfaceView);
            previewContainer.removeView(myCameraCloseTip);
            glSurfaceView.setZOrderMediaOverlay(false);
            remoteVideoView.setZOrderMediaOverlay(true);
            remoteVideoContainer.addView(glSurfaceView);
            bigLayout.addView(myCameraCloseTip, fullSizeParams);
            previewContainer.addView(remoteVideoView);
            previewContainer.addView(otherCameraCloseTip, fullSizeParams);
            previewContainer.addView(notSeeUserTip, fullSizeParams);
        }
        // In the swapped layout, previewContainer keeps its thumbnail margins, so
        // adjustPreviewSize returns early.
        startCapture();
        isSwapped = !isSwapped;
    }

    /**
     * Returns true when called within 3 seconds of the last accepted click.
     */
    public static boolean isClickTooFrequent() {
        // A rejected click does not update lastClickTime, so the window counts from the last
        // accepted click. A click at t is accepted, one at t+2500 is rejected, and one at t+3000
        // is accepted.
        long currentClickTime = System.currentTimeMillis();
        long timeInterval = currentClickTime - lastClickTime;
        if (timeInterval < 3000) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    public void toggleNotSeeTip() {
        notSeeTipHidden = !notSeeTipHidden;
        if (notSeeTipHidden) {
            notSeeUserTip.setVisibility(View.GONE);
        } else {
            notSeeUserTip.setVisibility(View.VISIBLE);
        }
    }

    public void muteLocalAudio(boolean muted) {
        getRtcEngine().muteLocalAudioStream(muted);
    }

    // -1 and 1 close the local camera with a tip, any other value opens it again
    public void onCameraCloseStateChanged(boolean remote, int type) {
        // The local branch mutes or unmutes the outgoing stream and shows or hides the close
        // group. The remote branch only sets the remote tip text, not its visibility. Both store
        // type for onUserMuteVideo.
        if (!remote) {
            TextView tvTip = myCameraCloseTip.findViewById(ResourceIds.ViewIds.tv_camera_close);
            if (type == -1) {
                getRtcEngine().muteLocalVideoStream(true);
                glSurfaceView.setVisibility(View.GONE);
                cameraCloseGroup.setVisibility(View.VISIBLE);
                tvTip.setText(ResourceIds.StringIds.user_tip_pay);
            } else if (type == 1) {
                getRtcEngine().muteLocalVideoStream(true);
                glSurfaceView.setVisibility(View.GONE);
                cameraCloseGroup.setVisibility(View.VISIBLE);
                tvTip.setText(ResourceIds.StringIds.user_tip_1);
            } else {
                getRtcEngine().muteLocalVideoStream(false);
                glSurfaceView.setVisibility(View.VISIBLE);
                cameraCloseGroup.setVisibility(View.GONE);
                tvTip.setText(ResourceIds.StringIds.already_close_camera);
            }
        } else {
            showAnchorCloseTip(type);
        }
        cameraCloseState = type;
    }

    /**
     * Maps -1 to anchor_tip_pay, 1 to anchor_tip_1 and any other value to other_close_tip. It only
     * sets the text, and callers decide visibility.
     */
    private void showAnchorCloseTip(int closeState) {
        TextView tvTip = otherCameraCloseTip.findViewById(ResourceIds.ViewIds.tv_camera_close_tip);
        if (closeState == -1) {
            tvTip.setText(ResourceIds.StringIds.anchor_tip_pay);
        } else {
            if (closeState == 1) {
                tvTip.setText(ResourceIds.StringIds.anchor_tip_1);
            } else {
                tvTip.setText(ResourceIds.StringIds.other_close_tip);
            }
        }
    }
}
