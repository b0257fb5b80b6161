/*
 * Stand-in for the SVGAPlayer SVGADrawable (com.opensource.svgaplayer), written from this app's
 * callers. It renders no SVGA frames: it draws the picture Android decoded from the file, or a
 * plain placeholder, with the dynamic pictures in a row across the middle.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws the decoded picture fitted and centred, or faint white over the bounds, then each dynamic
 * image in an equal square slot; keys are ignored, whereas SVGAPlayer draws each image in place of
 * the sprite its key names.
 */
public class SVGADrawable extends Drawable {

    private static final int PLACEHOLDER_COLOR = 0x40FFFFFF;

    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (videoItem.picture != null) {
            canvas.drawBitmap(videoItem.picture, null, fitCenter(videoItem.picture, bounds), paint);
        } else {
            int alpha = paint.getAlpha();
            paint.setColor(PLACEHOLDER_COLOR);
            paint.setAlpha(alpha * Color.alpha(PLACEHOLDER_COLOR) / 255);
            canvas.drawRect(bounds, paint);
            paint.setAlpha(alpha);
        }
        int count = dynamicItem.dynamicImages.size();
        if (count == 0) {
            return;
        }
        int slot = Math.min(bounds.width() / count, bounds.height()) / 2;
        int gap = (bounds.width() - slot * count) / (count + 1);
        int top = bounds.centerY() - slot / 2;
        int left = bounds.left + gap;
        for (Bitmap bitmap : dynamicItem.dynamicImages.values()) {
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + slot, top + slot), paint);
            left += slot + gap;
        }
    }

    private static RectF fitCenter(Bitmap bitmap, Rect bounds) {
        float scale = Math.min(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        return new RectF(bounds.centerX() - width / 2, bounds.centerY() - height / 2,
                bounds.centerX() + width / 2, bounds.centerY() + height / 2);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
