/*
 * Shows a video with two seek bars that mark where the kept part starts and ends, both in
 * milliseconds. On confirm, a background thread cuts that range into a cache file and saves a
 * cover frame from the start point. It then hands both paths back on the UI thread, or shows a
 * failure toast if anything threw. The cut copies whole samples from the key frame at or before
 * the start, so the kept part can begin a little early.
 */
package com.example.album.trim;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.album.AppUtils;
import com.example.album.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Lets the user keep the part of a video between two points and returns it (RESULT_OK) with the
 * extras "videoPath" (the kept part, or the video itself when it is kept whole) and "cover" (a
 * JPEG of the first kept frame). The cut is made on whole samples with MediaExtractor and
 * MediaMuxer, starting at the key frame at or before the chosen start.
 */
public class VideoTrimmerActivity extends AppCompatActivity implements View.OnClickListener {
    private String videoPath;
    /**
     * Length from the file's metadata, in milliseconds. It is 0 when the length can't be read,
     * which leaves both bars with no range.
     */
    private int durationMs;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView rangeView;
    private VideoView videoView;
    private ProgressDialog progressDialog;

    /**
     * The result comes back to the caller's onActivityResult with request code 1.
     */
    public static void start(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, VideoTrimmerActivity.class);
        intent.putExtra("videoPath", videoPath);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_trimmer_activity);
        videoPath = getIntent().getStringExtra("videoPath");
        durationMs = readDuration(videoPath);
        videoView = (VideoView) findViewById(R.id.video_view);
        startBar = (SeekBar) findViewById(R.id.sb_start);
        endBar = (SeekBar) findViewById(R.id.sb_end);
        rangeView = (TextView) findViewById(R.id.tv_range);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        startBar.setMax(durationMs);
        endBar.setMax(durationMs);
        endBar.setProgress(durationMs);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The corrective setProgress calls below come back here with fromUser false and
                // return at once, so clamping never loops.
                if (!fromUser) return;
                // The start stays before the end; moving one past the other pushes it back.
                if (seekBar == startBar && progress >= endBar.getProgress()) {
                    // Example: with the end at 5000, dragging the start to 6000 puts it at 4000.
                    // Math.max keeps it at or above 0.
                    startBar.setProgress(Math.max(0, endBar.getProgress() - 1000));
                } else if (seekBar == endBar && progress <= startBar.getProgress()) {
                    endBar.setProgress(Math.min(durationMs, startBar.getProgress() + 1000));
                }
                showRange();
                // Jumps the preview to whichever bar moved, so the user sees the frame at that cut
                // point.
                videoView.seekTo(seekBar == startBar ? startBar.getProgress() : endBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(listener);
        endBar.setOnSeekBarChangeListener(listener);
        showRange();
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    private static int readDuration(String path) {
        String duration = readMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        return duration == null ? 0 : Integer.parseInt(duration);
    }

    /**
     * One metadata value of the file, or null when it cannot be read.
     */
    private static String readMetadata(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        // Catches IOException as well as runtime errors, so the finally blocks that call this
        // never throw.
        try {
            retriever.release();
        } catch (IOException | RuntimeException e) {
            // Nothing more to free.
        }
    }

    private void showRange() {
        rangeView.setText(formatTime(startBar.getProgress()) + " - " + formatTime(endBar.getProgress()));
    }

    private static String formatTime(int ms) {
        // Example: 75500 ms gives 75 s and shows as "1:15". Minutes don't wrap at 60, so 3725000
        // ms shows "62:05".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_confirm) {
            videoView.pause();
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_waiting));
            progressDialog.setCancelable(false);
            // The dialog can't be cancelled, so confirm can't be pressed again while a trim is
            // running.
            progressDialog.show();
            // The long multiply matters: progress times 1000 in int arithmetic would overflow for
            // ranges past about 35 minutes.
            final long startUs = startBar.getProgress() * 1000L;
            final long endUs = endBar.getProgress() * 1000L;
            new Thread(() -> finishTrim(startUs, endUs)).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window doesn't outlive the activity if it is destroyed
        // during a trim.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs off the main thread: cuts the video, saves the cover, then returns both.
     */
    private void finishTrim(long startUs, long endUs) {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        long stamp = System.currentTimeMillis();
        String resultPath = videoPath;
        String coverPath = null;
        try {
            // The file is cut only when the range isn't the whole video. Example: for an 8000 ms
            // video with the bars at 0 and 8000, endUs is 8000000, which is not below 8000000, so
            // the source path is returned.
            if (startUs > 0 || endUs < durationMs * 1000L) {
                File out = new File(dir, "trim_" + stamp + ".mp4");
                trim(videoPath, out.getPath(), startUs, endUs);
                resultPath = out.getPath();
            }
            // The cover comes from the source at startUs, so it matches the first frame the cut
            // keeps.
            coverPath = saveCover(videoPath, startUs, new File(dir, "cover_" + stamp + ".jpg"));
        } catch (IOException | RuntimeException e) {
            // A failure in either the cut or the cover clears the result, so onTrimmed reports
            // failure and returns nothing.
            resultPath = null;
        }
        final String trimmed = resultPath;
        final String cover = coverPath;
        // The dialog and the result must be handled on the UI thread.
        runOnUiThread(() -> onTrimmed(trimmed, cover));
    }

    private void onTrimmed(String trimmedPath, String coverPath) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (trimmedPath == null) {
            AppUtils.showToast(this, getString(R.string.trim_failed));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("videoPath", trimmedPath);
        intent.putExtra("cover", coverPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Copies the audio and video samples of src from the key frame at or before startUs up to
     * endUs into a new MP4 at dst, with times starting from 0.
     */
    static void trim(String src, String dst, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Maps each extractor track to its muxer track; tracks that are neither audio nor
            // video stay at -1 and are skipped.
            int[] muxerTracks = new int[trackCount];
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE among the copied tracks,
            // so any single sample fits.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                muxerTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    muxerTracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            // MediaMuxer accepts an orientation hint only before start(). Copying the source's
            // rotation keeps the output upright.
            muxer.setOrientationHint(readRotation(src));
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // baseUs is the time of the key frame found by the seek; it is subtracted from every
            // sample. Example: startUs 3200000 with a key frame at 3000000 writes a sample at
            // 3500000 as 500000.
            long baseUs = extractor.getSampleTime();
            muxer.start();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long timeUs = extractor.getSampleTime();
                // Samples from all selected tracks come interleaved, so the first one past endUs
                // ends the copy for every track.
                if (timeUs > endUs) {
                    break;
                }
                int track = muxerTracks[extractor.getSampleTrackIndex()];
                // Samples earlier than baseUs, which another track can still deliver after the
                // seek, are dropped so no time goes negative.
                if (track >= 0 && timeUs >= baseUs) {
                    info.offset = 0;
                    info.size = size;
                    info.presentationTimeUs = timeUs - baseUs;
                    // Turns the extractor's sync flag into the muxer's key-frame flag, so seeking
                    // in the output still works.
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            // stop() finishes the MP4; the finally block releases both objects even when copying
            // throws.
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }

    private static int readRotation(String path) {
        String rotation = readMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // Rotation is 0 when the metadata is missing.
        return rotation == null ? 0 : Integer.parseInt(rotation);
    }

    /**
     * Writes the frame at timeUs as a JPEG; returns its path, or null when no frame can be read.
     */
    private static String saveCover(String videoPath, long timeUs, File out) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // OPTION_PREVIOUS_SYNC takes the key frame at or before timeUs, the same frame the cut
            // starts from.
            Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            if (frame == null) {
                return null;
            }
            // The stream is closed before the path is returned, so the JPEG, saved at quality 85,
            // is complete when it is read.
            try (FileOutputStream stream = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            }
            return out.getPath();
        } finally {
            release(retriever);
        }
    }
}
