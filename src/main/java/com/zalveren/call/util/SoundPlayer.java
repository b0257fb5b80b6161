package com.zalveren.call.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a raw sound in a loop (the ringtone while a call is being placed) until stopped.
 */
public class SoundPlayer {

    private MediaPlayer mediaPlayer;

    public void play(Context context, int rawRes) {
        stop();
        mediaPlayer = MediaPlayer.create(context, rawRes);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    public void stop() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
