package com.zalveren.call.util;

import android.graphics.Bitmap;

/**
 * Scales and crops bitmaps for covers and blurred backgrounds.
 */
public class BitmapUtil {

    /**
     * The bitmap scaled to width x height (filtered).
     */
    public static Bitmap resizeBitmap(Bitmap source, double width, double height) {
        return Bitmap.createScaledBitmap(source, Math.max(1, (int) width), Math.max(1, (int) height), true);
    }

    /**
     * The centred square of the bitmap, scaled to width x height.
     */
    public static Bitmap cropToSquare(Bitmap source, int width, int height) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
        return resizeBitmap(square, width, height);
    }
}
