package com.example.album.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.example.album.R;
import com.example.album.model.Photo;
import com.example.album.model.PhotoAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore, newest first, and groups them by folder (bucket).
 */
public class PhotoAlbumLoader {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    /**
     * Runs a ContentResolver query, so it must not be called on the main thread. The first album
     * holds every photo; the others follow in the order their newest photo was found. The list is
     * empty when nothing can be read.
     */
    public static List<PhotoAlbum> loadAlbums(Context context) {
        List<PhotoAlbum> result = new ArrayList<>();
        String allName = context.getString(R.string.all_photos);
        PhotoAlbum allPhotos = new PhotoAlbum(PhotoAlbum.ALL_PHOTOS_ID, allName, allName);
        LinkedHashMap<Integer, PhotoAlbum> buckets = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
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
                PhotoAlbum album = buckets.get(bucketId);
                if (album == null) {
                    File folder = new File(path).getParentFile();
                    album = new PhotoAlbum(bucketId, cursor.getString(2), folder == null ? "" : folder.getPath());
                    buckets.put(bucketId, album);
                }
                Photo photo = new Photo(path);
                album.addPhoto(photo);
                allPhotos.addPhoto(photo);
            }
        } finally {
            cursor.close();
        }
        result.add(allPhotos);
        result.addAll(buckets.values());
        return result;
    }
}
