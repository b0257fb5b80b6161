package com.example.album.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells MediaStore about files the picker wrote (a photo just taken), so they are listed the next
 * time albums load. Paths given before the connection is up are scanned once it connects.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private final List<String> pending = new ArrayList<>();
    private boolean closeRequested;

    public MediaScanner(Context context) {
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    public synchronized void scanFile(String path) {
        closeRequested = false;
        if (connection.isConnected()) {
            connection.scanFile(path, null);
        } else {
            pending.add(path);
            connection.connect();
        }
    }

    @Override
    public synchronized void onMediaScannerConnected() {
        for (String path : pending) {
            connection.scanFile(path, null);
        }
        pending.clear();
        if (closeRequested) {
            // close came while connecting: the waiting paths are handed on first.
            closeRequested = false;
            connection.disconnect();
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }

    /**
     * Drops the connection; a later scanFile connects again.
     */
    public synchronized void close() {
        if (connection.isConnected()) {
            connection.disconnect();
        } else if (!pending.isEmpty()) {
            closeRequested = true;
        }
    }
}
