/*
 * Downloads an APK through the system DownloadManager into the app's "update" cache folder, then
 * hands it to DeepLinkRouter.installApk once the matching completion broadcast reports success.
 * startDownload must run first. It removes any earlier file of the same name, registers the
 * receiver on the application context, sets apkFile and enqueues the request, storing the id that
 * the receiver filters on. After the matching broadcast the receiver unregisters itself, so each
 * download needs a fresh startDownload call.
 */
package com.zalveren.call.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.zalveren.call.AppHolder;

import java.io.File;

public class ApkDownloader {

    /**
     * Set by setDestination during startDownload and read by the receiver when the download
     * finishes.
     */
    private File apkFile;

    /**
     * Holds the id returned by enqueue and stays -1 until the first enqueue. Completion broadcasts
     * carrying any other id are ignored by the receiver.
     */
    private long downloadId = -1;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                if (isDownloadSuccessful(context, downloadId)) {
                    DeepLinkRouter.installApk(context, apkFile);
                }
                // The receiver unregisters once the completion broadcast for the latest
                // enqueued download arrives.
                AppHolder.getInstance().unregisterReceiver(this);
            }
        }
    };

    /**
     * 1.删除老版本 2.注册广播 3.入队列
     */
    public void startDownload(Activity activity, String url, String description, String fileName) {
        deleteOldFile(fileName);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered before enqueue so that a listener is in place before any completion broadcast
        // can arrive. Using the application context keeps the receiver alive after the activity
        // goes away.
        AppHolder.getInstance().registerReceiver(downloadReceiver, intentFilter);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        setNotificationTitle(request, description);
        setDestination(request, fileName);

        request.setVisibleInDownloadsUi(true);
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * True only when a row exists for the id and its status column equals STATUS_SUCCESSFUL. A
     * null cursor, an empty result or any other status gives false, and the cursor is closed on
     * every path once it is obtained.
     */
    private boolean isDownloadSuccessful(Context context, long id) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    private void setNotificationTitle(DownloadManager.Request request, String description) {
        request.setTitle(description);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    }

    private void setDestination(DownloadManager.Request request, String fileName) {
        // Points into the same folder that deleteOldFile cleared and created, so the target
        // directory exists when DownloadManager writes the file.
        apkFile = new File(MediaUtils.getExternalFile(AppHolder.getInstance(), "update"), fileName);
        request.setDestinationUri(Uri.fromFile(apkFile));
    }

    private void deleteOldFile(String fileName) {
        File destinationFile = MediaUtils.getExternalFile(AppHolder.getInstance(), "update");
        // Creates the update folder and its parents so that the later destination Uri points into
        // an existing directory.
        destinationFile.mkdirs();
        File apk = new File(destinationFile, fileName);
        if (apk.exists() && apk.isFile()) {
            apk.delete();
        }
    }
}
