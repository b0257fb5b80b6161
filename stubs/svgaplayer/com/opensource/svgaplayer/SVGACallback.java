/*
 * Stand-in for the SVGAPlayer SVGACallback (com.opensource.svgaplayer), written from this app's
 * callers: told by SVGAImageView of each frame step, each loop restart and the end of playback.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {

    void onFinished();

    void onRepeat();

    /**
     * percentage is the part of the loop shown so far, up to 1.0 at its last frame.
     */
    void onStep(int frame, double percentage);
}
