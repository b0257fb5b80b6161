/*
 * Part of the phone (device runner): the media store's pictures, which the app's photo picker
 * reads (MediaStore.Images). The phone's camera folder is stubs/device/gallery: each picture there
 * is one row {_data, bucket_id, bucket_display_name} of the "Camera" bucket, newest first.
 */
package standin.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

public class Gallery extends ContentProvider {

    /** The phone's pictures. */
    public static File folder() {
        String hosts = System.getProperty("jdk.net.hosts.file");
        File root = hosts != null ? new File(hosts).getAbsoluteFile().getParentFile().getParentFile() : new File("stubs");
        return new File(root, "device/gallery");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().contains("/images/")) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        File[] pictures = folder().listFiles();
        if (pictures == null) {
            return cursor;
        }
        Arrays.sort(pictures, (a, b) -> b.getName().compareTo(a.getName()));
        for (File picture : pictures) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals("_data") ? picture.getAbsolutePath()
                        : projection[i].equals("bucket_id") ? (Object) 1 : "Camera";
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
