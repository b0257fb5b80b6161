/*
 * Stand-in for the SVGAPlayer SVGAImageView (com.opensource.svgaplayer), written from this app's
 * callers: an ImageView that "plays" its drawable for a fixed two-second loop (40 steps of 50 ms),
 * the set number of times, reporting steps, repeats and the end to its SVGACallback, and clears
 * the drawable when done. The SVGA frames themselves are not rendered.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private static final int FRAMES_PER_LOOP = 40;
    private static final long FRAME_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    /**
     * Loops to play; 0 repeats for good.
     */
    private int loops;
    private int frame;
    private int loopsPlayed;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void startAnimation() {
        handler.removeCallbacks(step);
        frame = 0;
        loopsPlayed = 0;
        handler.postDelayed(step, FRAME_MS);
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) FRAMES_PER_LOOP);
            }
            invalidate();
            frame++;
            if (frame < FRAMES_PER_LOOP) {
                handler.postDelayed(this, FRAME_MS);
                return;
            }
            frame = 0;
            loopsPlayed++;
            if (loops > 0 && loopsPlayed >= loops) {
                setImageDrawable(null);
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            if (callback != null) {
                callback.onRepeat();
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
