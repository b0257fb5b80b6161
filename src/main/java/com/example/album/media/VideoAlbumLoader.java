package com.example.album.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.example.album.R;
import com.example.album.model.Video;
import com.example.album.model.VideoAlbum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's videos from MediaStore, newest first, and groups them by folder (bucket).
 */
public class VideoAlbumLoader {

    private static final String[] PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION
    };

    /**
     * Runs a ContentResolver query, so it must not be called on the main thread. The first album
     * holds every video; the list is empty when nothing can be read.
     */
    public static List<VideoAlbum> loadAlbums(Context context) {
        List<VideoAlbum> result = new ArrayList<>();
        VideoAlbum allVideos = new VideoAlbum(VideoAlbum.ALL_VIDEOS_ID, context.getString(R.string.all_videos));
        LinkedHashMap<Integer, VideoAlbum> buckets = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                int bucketId = cursor.getInt(1);
                VideoAlbum album = buckets.get(bucketId);
                if (album == null) {
                    album = new VideoAlbum(bucketId, cursor.getString(2));
                    buckets.put(bucketId, album);
                }
                Video video = new Video(path, cursor.getLong(3));
                album.addVideo(video);
                allVideos.addVideo(video);
            }
        } finally {
            cursor.close();
        }
        result.add(allVideos);
        result.addAll(buckets.values());
        return result;
    }
}
