/*
 * Stands in for the phone's media store and media framework, which Robolectric doesn't have:
 * MediaStore's provider (the "media" authority), listing the pictures and videos in the phone's
 * camera folder (DCIM/Camera) for the app's album picker, and what the decoders behind
 * MediaMetadataRetriever and MediaExtractor would read from a video put there (its length from the
 * MP4 header, a key frame each second, its samples), told to Robolectric's media shadows (its
 * retriever gives the key frame that a time's option names, see Retriever). The frames are plain
 * pictures: no video decoder runs here. The device runner puts a video and a picture there at its
 * start; tests put what they need.
 */
package standin.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class PhoneMedia extends ContentProvider {

    /** Registers the phone's media store for the app's content resolver. */
    public static void install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhoneMedia.class).create(info);
    }

    /** The camera's folder, where the phone keeps what it takes. */
    public static File folder() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        return folder;
    }

    /** Copies a picture or an MP4 video onto the phone, as its camera would have saved it. */
    public static File put(File source) throws IOException {
        File file = new File(folder(), source.getName());
        Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (isVideo(file)) {
            byte[] content = Files.readAllBytes(file.toPath());
            long durationMs = durationMs(content);
            String path = file.getPath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(durationMs));
            for (long ms = 0; ms <= durationMs; ms += 1000) {
                Bitmap frame = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.rgb(0, 137, 123));
                ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, frame);
            }
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 240, 320);
            format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, content);
        }
        return file;
    }

    private static boolean isVideo(File file) {
        return file.getName().toLowerCase().endsWith(".mp4");
    }

    /** The length an MP4's movie header (mvhd) gives, in milliseconds. */
    static long durationMs(byte[] mp4) {
        for (int i = 4; i + 32 < mp4.length; i++) {
            if (mp4[i] == 'm' && mp4[i + 1] == 'v' && mp4[i + 2] == 'h' && mp4[i + 3] == 'd') {
                ByteBuffer header = ByteBuffer.wrap(mp4);
                boolean version1 = header.get(i + 4) == 1;
                long timescale = header.getInt(i + (version1 ? 24 : 16)) & 0xFFFFFFFFL;
                long duration = version1 ? header.getLong(i + 28) : header.getInt(i + 20) & 0xFFFFFFFFL;
                return timescale == 0 ? 0 : duration * 1000 / timescale;
            }
        }
        return 0;
    }

    /**
     * The phone's frame retriever: asked for a time between key frames, it gives the key frame that
     * the option names (the closest, the one before, the one after), as a decoder seeking to a sync
     * frame does. Robolectric's own looks the time up exactly.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Map<DataSource, Map<Long, Bitmap>> videos =
                    ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "frames");
            Map<Long, Bitmap> frames = videos.get(ReflectionHelpers.<DataSource>getField(this, "dataSource"));
            if (frames == null || frames.containsKey(timeUs)) {
                return super.getFrameAtTime(timeUs, option);
            }
            TreeMap<Long, Bitmap> keyFrames = new TreeMap<>(frames);
            Long before = keyFrames.floorKey(timeUs);
            Long after = keyFrames.ceilingKey(timeUs);
            Long key;
            if (option == MediaMetadataRetriever.OPTION_PREVIOUS_SYNC) {
                key = before;
            } else if (option == MediaMetadataRetriever.OPTION_NEXT_SYNC) {
                key = after;
            } else {
                key = before == null || after != null && after - timeUs < timeUs - before ? after : before;
            }
            return key == null ? null : frames.get(key);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The camera folder's videos (video URIs) or pictures (image URIs), newest first. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean videos = uri.getPath() != null && uri.getPath().contains("/video/");
        File[] files = folder().listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : files) {
            if (isVideo(file) != videos) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns.DATA:
                        row[i] = file.getPath();
                        break;
                    case MediaStore.MediaColumns.BUCKET_ID:
                        row[i] = file.getParent().toLowerCase().hashCode();
                        break;
                    case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME:
                        row[i] = file.getParentFile().getName();
                        break;
                    case MediaStore.MediaColumns.DURATION:
                        try {
                            row[i] = durationMs(Files.readAllBytes(file.toPath()));
                        } catch (IOException e) {
                            row[i] = 0;
                        }
                        break;
                    case MediaStore.MediaColumns.DATE_MODIFIED:
                        row[i] = file.lastModified() / 1000;
                        break;
                    default:
                        row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
