package com.zalveren.call.component.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalveren.call.component.df.VoiceRecordDialogManager;
import com.zalveren.call.component.manager.VoiceRecorder;
import com.zalveren.call.util.MediaUtils;
import com.zalveren.call.util.DeviceUtils;

import java.io.File;

/**
 * Hold-to-talk button. Pressing starts a recording and the recording overlay; sliding the finger
 * up out of the button turns release into cancel; a release after at least one second hands the
 * file and its length to the listener, a shorter one shows "too short" and drops the file.
 */
public class AudioRecordButton extends AppCompatButton implements VoiceRecorder.RecordStartListener {

    private static final long MIN_DURATION_MS = 1000;
    private static final long VOLUME_INTERVAL_MS = 100;

    private final VoiceRecorder recorder;
    private final VoiceRecordDialogManager dialogManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask;
    private final int cancelDistance;

    private AudioFinishRecorderListener finishListener;
    private boolean recording;
    private boolean wantCancel;
    private long startTime;
    private String lastFilePath;

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Recordings go where VoicePlayer looks for a clip before it downloads one.
        recorder = VoiceRecorder.getInstance(MediaUtils.getAudioDir(context).getAbsolutePath());
        dialogManager = new VoiceRecordDialogManager(context);
        dismissTask = dialogManager::dismiss;
        cancelDistance = DeviceUtils.dpToPx(50.0F);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.finishListener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    boolean outside = event.getY() < -cancelDistance || event.getX() < 0 || event.getX() > getWidth();
                    if (outside != wantCancel) {
                        wantCancel = outside;
                        if (wantCancel) {
                            dialogManager.showCancel();
                        } else {
                            dialogManager.showRecording();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishRecord();
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        wantCancel = false;
        handler.removeCallbacks(dismissTask);
        // A "too short" overlay still showing is closed now: show() below makes a new dialog and
        // the old one could no longer be dismissed.
        dialogManager.dismiss();
        recorder.setRecordListener(this);
        dialogManager.show();
        dialogManager.showRecording();
        recorder.start();
    }

    /**
     * Called by the recorder once the microphone is really recording.
     */
    @Override
    public void onStarted() {
        recording = true;
        startTime = System.currentTimeMillis();
        handler.post(volumeTask);
    }

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            dialogManager.setVolumeLevel(recorder.getVolume(5));
            handler.postDelayed(this, VOLUME_INTERVAL_MS);
        }
    };

    private void finishRecord() {
        if (!recording) {
            // The recorder never started (no microphone or no permission).
            dialogManager.dismiss();
            return;
        }
        long duration = System.currentTimeMillis() - startTime;
        if (wantCancel) {
            cancelRecord();
        } else if (duration < MIN_DURATION_MS) {
            stopRecording();
            recorder.cancel();
            dialogManager.showTooShort();
            handler.postDelayed(dismissTask, 1000);
        } else {
            stopRecording();
            recorder.stop();
            dialogManager.dismiss();
            lastFilePath = recorder.getOutputPath();
            if (finishListener != null) {
                finishListener.onFinish(duration / 1000f, lastFilePath);
            }
        }
    }

    private void stopRecording() {
        recording = false;
        handler.removeCallbacks(volumeTask);
    }

    /**
     * Stops a running recording and deletes its file; nothing is reported to the listener.
     */
    public void cancelRecord() {
        boolean wasRecording = recording;
        stopRecording();
        // Without a running recording the recorder's path is the last finished file, kept.
        if (wasRecording) {
            recorder.cancel();
        }
        dialogManager.dismiss();
    }

    /**
     * Deletes the file of the last finished recording.
     */
    public void deleteRecordFile() {
        if (!TextUtils.isEmpty(lastFilePath)) {
            new File(lastFilePath).delete();
            lastFilePath = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRecord();
        handler.removeCallbacksAndMessages(null);
    }
}
