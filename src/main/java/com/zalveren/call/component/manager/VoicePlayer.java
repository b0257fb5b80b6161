/*
 * Plays voice clips from URLs through one shared MediaPlayer and caches each clip under the
 * external "audio" directory, so a repeated clip is read locally. playUrl derives a local file
 * name from the URL and then plays the cached file or downloads it first. playLocal rebuilds the
 * player and prepares it; onPrepared starts playback, and onCompletion notifies up to three
 * listeners with state 0. Only one voice-state listener is kept, so each playUrl call replaces the
 * previous caller's listener.
 */
package com.zalveren.call.component.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalveren.call.AppHolder;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.MediaUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;

public class VoicePlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private static VoicePlayer instance;
    private PlayCompletionListener completionListener;
    private PlayStateListener playStateListener;
    private VoiceStateListener voiceStateListener;

    /**
     * Static and public, so the player is shared with any code that reaches
     * VoicePlayer.mediaPlayer. resetPlayer replaces it and stop sets it to null.
     */
    public static MediaPlayer mediaPlayer;

    public static VoicePlayer getInstance() {

        if (instance == null) {
            synchronized (VoicePlayer.class) {
                if (instance == null) {
                    instance = new VoicePlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Stops and releases any previous player before creating a new one, so only one clip sounds at
     * a time. The listeners are attached to this singleton again each time.
     */
    public void resetPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置媒体流类型
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // Every listener receives 0. playLocal's failure path also calls this, so 0 means the clip
        // either ended or could not play.
        if (voiceStateListener != null) voiceStateListener.voiceState(0);

        if (playStateListener != null) playStateListener.onPlayState(0);

        if (completionListener != null) completionListener.onPlayCompleted(0);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    private void playLocal(String dataSource) {
        resetPlayer();
        try {
            mediaPlayer.reset();// 把各项参数恢复到初始状态
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepare(); // 进行缓冲
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
            // Posted: a cached clip fails inside playUrl, before the caller starts its playing
            // state, which would then never be reset.
            new Handler(Looper.getMainLooper()).post(() -> onCompletion(mediaPlayer));
        }
    }

    public void stop() {
        // Unlike resetPlayer, this leaves the field null, so isPlaying reports false and the next
        // play builds a new player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {

        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public interface PlayCompletionListener {
        void onPlayCompleted(int player_status);
    }

    public interface PlayStateListener {
        void onPlayState(int player_status);
    }

    public interface VoiceStateListener {
        void voiceState(int voiceState);
    }

    public void setVoiceStateListener(VoiceStateListener voiceStateListener) {
        this.voiceStateListener = voiceStateListener;
    }

    public void playUrl(String netPath, final VoiceStateListener listener) {
        if (TextUtils.isEmpty(netPath)) return;

        this.voiceStateListener = listener;

        // The cache name keeps the text before the first underscore plus the last extension. A
        // last segment "voice_12_ab.mp3" gives "voice.mp3", and one without an underscore is used
        // unchanged. URLs sharing that prefix and extension map to the same cached file.
        String[] split = netPath.split("/");
        String[] nameParts = split[split.length-1].split("_");
        String subsequentUrl = "";
        if (nameParts.length == 1) {
            subsequentUrl = nameParts[0];
        } else {
            String lastNamePart = nameParts[nameParts.length - 1];
            String firstNamePart = nameParts[0];
            String[] dotParts = lastNamePart.split("\\.");
            String extension = dotParts[dotParts.length - 1];
            subsequentUrl = firstNamePart + "." + extension;
        }
        final String localPath = MediaUtils.getExternalFile(AppHolder.getInstance(), "audio")
                .getAbsoluteFile() + "/" + subsequentUrl;
        File localFile = new File(localPath);

        // A cached file plays at once. Otherwise downloadAudio saves the clip under the same name,
        // and playback starts on the main thread when the download succeeds.
        if (localFile.exists()) {
            VoicePlayer.getInstance().playLocal(localPath);
        } else {
            MediaUtils.downloadAudio(netPath, subsequentUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        protected void onSuccess(String audioPath) {
                            VoicePlayer.getInstance().playLocal(audioPath);
                        }

                        @Override
                        public void showError(int code, String msg) {
                            super.showError(code, msg);
                            // A failed download ends the play as a finished clip does.
                            if (voiceStateListener != null) voiceStateListener.voiceState(0);
                        }


                    });
        }
    }
}
