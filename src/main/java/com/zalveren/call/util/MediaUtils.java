/*
 * File and media helpers built around cache folders from getExternalFile: recursive delete, saving
 * a Bitmap as PNG, resolving a content Uri to a file path, and downloading over HTTP.
 * downloadToFile is the shared download step. downloadAudio wraps it in an Observable on the io
 * scheduler, and saveImageToGallery runs it on io to copy an image into DCIM/Camera, then
 * registers the file with MediaStore and the media scanner. Download results come back as
 * booleans, and failures are printed rather than thrown.
 */
package com.zalveren.call.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.http.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helper for camera and pictures
 */
public class MediaUtils {

    /**
     * Connect timeout in milliseconds, used by downloadToFile.
     */
    private static final long TIME_OUT = 3000;

    public static void deleteRecursively(File path) {
        // Children are removed first because File.delete only removes empty directories.
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            for (File f : files) {
                deleteRecursively(f);
            }
        }
        path.delete();
    }

    /**
     * Uses the first external cache dir when storage is mounted; a null entry or unmounted storage
     * falls back to the internal cache dir. The returned folder is not created here, so callers
     * must call mkdirs or mkdir themselves.
     */
    public static File getExternalFile(Context context, String dir) {
        File baseDir;
        if (DeviceUtils.isSdCardMounted()) {
            File[] cacheDirs = ContextCompat.getExternalCacheDirs(context);
            baseDir = cacheDirs[0];
        } else {
            baseDir = null;
        }
        if (baseDir == null) {
            baseDir = context.getCacheDir();
        }
        return new File(baseDir.getAbsolutePath()
                + File.separator + dir);
    }

    /**
     * 保存bitmap 到本地
     */
    public static boolean saveBitmap(Bitmap bitmap, String bitName) {
        FileOutputStream fileOutputStream = null;
        boolean result = false;
        // bitName is a full file path, and its parent folder is created if it does not exist.
        File file = new File(bitName);
        File dir = new File(file.getParent());
        if (dir.exists() || dir.mkdirs()) {
            file = new File(bitName);
            try {
                fileOutputStream = new FileOutputStream(file);
                // The result becomes true only after compress and flush finish without an
                // exception; the stream is closed in every case.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fileOutputStream);
            }
        }
        return result;
    }

    public static String getRealPathFromUri(Context context, Uri contentUri) {
        // Reads the DATA column of the first row. Returns null for a null cursor or an empty
        // result, and closes the cursor once it is opened.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        String res = null;
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                res = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        return res;
    }

    public static File getAudioDir(Context context) {
        File baseDir = getExternalFile(context, "audio");
        File result = new File(baseDir.getAbsolutePath());
        if (!result.exists()) {
            // mkdir creates only the last folder, so this relies on the cache base already
            // existing.
            result.mkdir();
        }
        return result;
    }

    public static Observable<String> downloadAudio(final String url, final String fileName) {
        // Cold Observable: nothing is downloaded until subscription, and each new subscription
        // downloads again.
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String filePath = getExternalFile(AppHolder.getInstance(), "audio") + "/" + fileName;
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    // An existing file of the same name is kept and then overwritten by the
                    // download.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            boolean isDownload = downloadToFile(url, filePath);
            // On a failed download an error is emitted, so subscribers still get a terminal event.
            if (isDownload) {
                emitter.onNext(filePath);
                emitter.onComplete();
            } else {
                emitter.onError(new IOException("Download failed: " + url));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 下载到本地
     */
    public static boolean downloadToFile(String downUrl, String filePath) {
        HttpURLConnection connection = null;
        InputStream is = null;
        boolean result = false;
        try {
            URL url = new URL(downUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout((int) TIME_OUT);
            connection.setRequestMethod("GET");
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                // Only a 200 response writes the file; any other status, a malformed URL or an IO
                // error gives false. The stream is closed and the connection disconnected on every
                // path.
                result = IoUtils.writeToPath(is, filePath);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    public static void saveImageToGallery(String url) {
        // Fire and forget: the work runs on io and results go to a BaseObserver whose onSuccess
        // does nothing. The user only gets feedback from the toasts inside saveToGallery.
        Observable
                .create((ObservableOnSubscribe<Void>) emitter -> saveToGallery(url, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Void>() {
                    @Override
                    protected void onSuccess(Void request) {
                    }
                });


    }

    private static void saveToGallery(String url, ObservableEmitter emitter) throws Exception {
        File targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        targetDir.mkdirs();
        // The file name is the text after the last "/", so "a/b/c.jpg" gives "c.jpg".
        String imgName = url.substring(url.lastIndexOf("/") + 1, url.length());
        File outFile = new File(targetDir, imgName);
        boolean exists = outFile.exists() && outFile.isFile();
        // A file already present under that name is not downloaded again; the user only sees the
        // already-exists toast.
        if (exists) {
            ToastUtil.showToast(R.string.pic_existed);
        } else {
            if (!TextUtils.isEmpty(outFile.getAbsolutePath())) {
                boolean result = downloadToFile(url, outFile.getAbsolutePath());
                if (result) {
                    // After a successful download the file is inserted into MediaStore, and a scan
                    // broadcast is sent so that galleries pick it up.
                    MediaStore.Images.Media.insertImage(AppHolder.getInstance().getContentResolver(),
                            outFile.getAbsolutePath(), imgName, null);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(outFile);
                    intent.setData(uri);
                    AppHolder.getInstance().sendBroadcast(intent);
                }
                ToastUtil.showToast(result ? R.string.pic_save_successed : R.string.pic_save_failed);
            }

        }
    }
}
