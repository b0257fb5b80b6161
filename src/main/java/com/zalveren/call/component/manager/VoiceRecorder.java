/*
 * Records microphone audio to AAC files, one recorder at a time. start creates a new MD5-named
 * file in the output directory and begins recording. getVolume scales the peak amplitude while
 * recording, stop releases the recorder and keeps the file, and cancel stops and deletes the file.
 * getOutputPath gives the last started file's path, or an empty string after cancel.
 */
package com.zalveren.call.component.manager;

import android.media.MediaRecorder;
import android.util.Log;

import com.zalveren.call.entity.User;
import com.zalveren.call.util.Md5Util;
import com.zalveren.call.util.ToastUtil;

import java.io.File;

public class VoiceRecorder {

    private static VoiceRecorder instance;

    private MediaRecorder recorder;
    private boolean recording;
    private String outputDir;
    private String outputPath;
    public RecordStartListener recordListener;

    private VoiceRecorder(String dir) {
        this.outputPath = "";
        this.outputDir = dir;
    }

    /**
     * The directory is used only when the singleton is first created. Later calls with another
     * directory still get the first one.
     */
    public static VoiceRecorder getInstance(String dir) {
        if (instance == null) {
            synchronized (VoiceRecorder.class) {
                if (instance == null) {
                    instance = new VoiceRecorder(dir);
                }
            }
        }
        return instance;
    }

    public void setRecordListener(RecordStartListener listener) {
        this.recordListener = listener;
    }

    public void start() {
        try {
            // The flag is cleared first and set again only after start succeeds, so a failure
            // leaves getVolume at its idle value. The error text is shown as a toast.
            recording = false;
            File dir = new File(outputDir);
            if (!dir.exists()) dir.mkdirs();
            String output = generateFileName();
            File file = new File(dir, output);
            outputPath = file.getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
            recorder.start();
            recording = true;
            if (recordListener == null) return;
            recordListener.onStarted();
        } catch (Exception e) {
            ToastUtil.showToast(e.getMessage());
        }
    }

    private String generateFileName() {
        // The name is the MD5 of the user idx followed by the current milliseconds, so each start
        // gets a new file.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String name = User.getIdx() + timeStamp;
        return Md5Util.md5(name) + ".aac";
    }

    /**
     * 麦克风获取声音最大振幅
     */
    public int getVolume(int maxLevel) {
        if (recording) {
            int fVolume;
            try {
                // Scales an amplitude from 0 to 32767 into 0 to maxLevel-1, then adds one. With
                // maxLevel 7 and amplitude 16384, this gives 7*16384/32768 = 3, returned as 4.
                // When not recording, or when the read fails, the result is 1.
                fVolume = maxLevel * recorder.getMaxAmplitude() / 32768;
            } catch (Exception e) {
                return 1;
            }
            return fVolume + 1;
        }
        return 1;
    }

    /**
     * 录音停止
     */
    public void stop() {
        if (recorder == null) return;
        // Failures of stop, such as stopping right after start, are only logged, so release still
        // runs and the field is cleared.
        try {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            recorder.stop();
        } catch (IllegalStateException e) {
            Log.i("Exception", Log.getStackTraceString(e) + "123");
        } catch (RuntimeException e) {
            Log.i("Exception", Log.getStackTraceString(e) + "123");
        } catch (Exception e) {
            Log.i("Exception", Log.getStackTraceString(e) + "123");
        }
        recorder.release();
        recorder = null;
    }

    public void cancel() {
        stop();
        if (outputPath != null) {
            new File(outputPath).delete();
            outputPath = "";
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public interface RecordStartListener {

        void onStarted();
    }
}
