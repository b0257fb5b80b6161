/*
 * Stand-in for the SVGAPlayer SVGAParser (com.opensource.svgaplayer), written from this app's
 * callers: downloads an animation file off the main thread and hands an SVGAVideoEntity to the
 * completion on the main thread, or calls onError when the file can't be read. SVGA content is
 * not decoded (see SVGAVideoEntity).
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void parse(final URL url, final ParseCompletion callback) {
        new Thread(() -> {
            try {
                byte[] bytes = read(url);
                SVGAVideoEntity entity = new SVGAVideoEntity(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                mainHandler.post(() -> callback.onComplete(entity));
            } catch (IOException e) {
                mainHandler.post(callback::onError);
            }
        }, "SVGAParser").start();
    }

    private static byte[] read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
