// Stand-in for DKVideoPlayer's BaseVideoController (com.dueeeke.videoplayer), which no registry
// serves: an overlay on the player that inflates the subclass's layout, lets it bind its views in
// initView, and is told the player's state through setPlayState.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class BaseVideoController extends FrameLayout {

    public BaseVideoController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
    }

    protected abstract int getLayoutId();

    /** Called once the layout is inflated. */
    protected void initView() {
    }

    /**
     * The player's state: IjkVideoView.STATE_IDLE, STATE_PREPARING, STATE_PLAYING, STATE_PAUSED,
     * STATE_PLAYBACK_COMPLETED or STATE_ERROR.
     */
    public void setPlayState(int playState) {
    }
}
