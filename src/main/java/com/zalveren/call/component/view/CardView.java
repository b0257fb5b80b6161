/*
 * Draws a ticket-style card background: a white rounded rectangle clipped to its own outline, a
 * colored semi-elliptical notch on the left with a dashed ring inside it, a vertical dashed
 * divider with half-circle bites at both ends, a column of half-circle holes on the right edge,
 * and a tinted logo near the right. initPaints builds every paint and the logo bitmap once in the
 * constructor. onDraw only recomputes geometry from the current size, and setColor swaps the notch
 * color and redraws.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belvitro.vtalk.R;
import com.zalveren.call.util.DeviceUtils;

/**
 * @description 卡片背景view
 */
public class CardView extends View {
    /**
     * These are reused on every draw, so onDraw does not allocate rectangles or paths.
     */
    private RectF bgRect, notchRect;
    private Paint backgroundPaint, notchPaint, dashedCirclePaint, holePaint, dashedLinePaint;
    private Path clipPath, linePath;

    private Bitmap logoBitmap;
    private Rect logoSrcRect, logoDestRect;
    private Paint logoPaint;

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs, 0);
    }

    private void initPaints(AttributeSet attrs, int defStyleAttr) {
        // One gray is shared by the divider, the holes and the logo tint, so all the cutouts
        // match.
        int color = Color.parseColor("#FFF3F3F3");

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        bgRect = new RectF();
        clipPath = new Path();

        notchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        notchPaint.setColor(Color.parseColor("#FFFF7D7D"));
        notchPaint.setStyle(Paint.Style.FILL);
        notchRect = new RectF();

        dashedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedCirclePaint.setColor(Color.parseColor("#5eFFFFFF"));
        dashedCirclePaint.setStyle(Paint.Style.STROKE);
        dashedCirclePaint.setStrokeWidth(2);
        dashedCirclePaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));

        linePath = new Path();

        holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        holePaint.setColor(color);
        holePaint.setStyle(Paint.Style.FILL);
        holePaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));

        dashedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedLinePaint.setColor(color);
        dashedLinePaint.setStyle(Paint.Style.STROKE);
        dashedLinePaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
        dashedLinePaint.setStrokeWidth(4);

        // The logo is decoded once here, and onDraw draws it at its native pixel size, so
        // logoSrcRect covers the whole bitmap.
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.login_logo);
        logoSrcRect = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
        logoDestRect = new Rect();

        logoPaint = new Paint();
        // SRC_IN keeps only the logo's alpha shape and fills it with the gray, so the logo shows
        // as a flat silhouette.
        logoPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is the half-width of the notch oval in pixels, and it also places the dashed ring
        // and the divider.
        int width = DeviceUtils.dpToPx(120.0F);
        int w = getWidth();

        // background
        bgRect.left = 0;
        bgRect.right = w;
        bgRect.top = 0;
        bgRect.bottom = getHeight();
        canvas.drawRoundRect(bgRect, 20f, 20f, backgroundPaint);

        // clip background
        clipPath.reset();
        clipPath.addRoundRect(bgRect, 20f, 20f, Path.Direction.CW);
        // Everything drawn after this is cut to the rounded card, which is what turns circles
        // placed on the edges into half-circle cutouts.
        canvas.clipPath(clipPath);

        // draw notch
        notchRect.left = -width;
        notchRect.right = width;
        notchRect.top = -getHeight() / 2;
        notchRect.bottom = getHeight() + getHeight() / 2;
        // The oval is centered on the left edge at mid-height and is twice the view height tall.
        // The 180-degree sweep from 270 keeps its right half, which bulges out to x = width at
        // mid-height.
        canvas.drawArc(notchRect, 270, 180, true, notchPaint);

        // draw dashed circle
        canvas.drawCircle(width / 2, getHeight() / 2, (width / 4) + 20, dashedCirclePaint);

        // draw dashed line
        float x = width + 5;
        // These circles sit on the top and bottom edges, so the clip leaves a half-circle bite at
        // each end of the divider.
        canvas.drawCircle(x, 0, 35, holePaint);
        canvas.drawCircle(x, getHeight(), 35, holePaint);
        linePath.reset();
        linePath.moveTo(x, 0);
        linePath.lineTo(x, getHeight());
        canvas.drawPath(linePath, dashedLinePaint);

        // holes
        int count = getHeight() / 70;
        // This centers the row of 70-px slots vertically. For a height of 300, count is 4 and y
        // starts at 10, giving hole centers at 45, 115, 185 and 255.
        int y = (getHeight() - count * 70) / 2;
        for (int i = 0; i < count; i++) {
            // Each hole is centered on the right edge, so only the left half of each 25-px circle
            // survives the clip.
            canvas.drawCircle(w, y + 35, 25, holePaint);
            y += 70;
        }

        // draw logo
        logoDestRect.left = w - logoBitmap.getWidth() - DeviceUtils.dpToPx(20.0F);
        logoDestRect.top = (getHeight() - logoBitmap.getHeight()) / 2;
        logoDestRect.right = w - DeviceUtils.dpToPx(20.0F);
        logoDestRect.bottom = logoDestRect.top + logoBitmap.getHeight();
        canvas.drawBitmap(logoBitmap, logoSrcRect, logoDestRect, logoPaint);

    }

    public void setColor(String color) {
        // Only the notch changes color, and Color.parseColor throws on a string it cannot parse.
        int notchColor = Color.parseColor(color);
        notchPaint.setColor(notchColor);
        invalidate();
    }


}
