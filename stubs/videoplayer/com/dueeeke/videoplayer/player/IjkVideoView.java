// Stand-in for DKVideoPlayer's IjkVideoView (com.dueeeke.videoplayer, an ijkplayer view that no
// registry serves): plays the URL in a plain android.widget.VideoView, with the controller laid
// on top and told each change of the play state.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * Keeps a single play state, changed only through setPlayState, which also passes it to any
 * attached controller; a newly attached controller gets the current state at once. start does
 * nothing without a URL. pause acts only while preparing or playing, and resume only from paused.
 * A finished preparation moves to playing only if nothing changed the state meanwhile.
 */
public class IjkVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private final VideoView videoView;
    private BaseVideoController controller;
    private PlayerConfig playerConfig = new PlayerConfig.Builder().build();
    private String url;
    private int playState = STATE_IDLE;

    public IjkVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(playerConfig.isLooping);
                if (playState == STATE_PREPARING) {
                    setPlayState(STATE_PLAYING);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setPlayState(STATE_ERROR);
                return true;
            }
        });
    }

    public void setPlayerConfig(PlayerConfig config) {
        playerConfig = config;
    }

    public void setVideoController(BaseVideoController videoController) {
        if (controller != null) {
            removeView(controller);
        }
        controller = videoController;
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setPlayState(playState);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The plain VideoView keeps the video's aspect ratio; other scale types are not applied. */
    public void setScreenScale(int screenScale) {
    }

    public void start() {
        if (url == null || url.isEmpty()) {
            return;
        }
        setPlayState(STATE_PREPARING);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void pause() {
        if (playState == STATE_PLAYING || playState == STATE_PREPARING) {
            videoView.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (playState == STATE_PAUSED) {
            videoView.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        videoView.stopPlayback();
        setPlayState(STATE_IDLE);
    }

    private void setPlayState(int state) {
        playState = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
    }
}
