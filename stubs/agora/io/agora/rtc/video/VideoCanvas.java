// Stand-in for the Agora RTC SDK's VideoCanvas: the view a user's video is drawn into, with its
// render mode.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    /** Fill the view, cropping what does not fit. */
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
