/*
 * Image view that draws its drawable through a BitmapShader clipped to either a circle (type 1) or
 * a rounded rectangle (type 2), with an optional stroke border. readAttributes loads the shape,
 * radius and border settings once. onMeasure forces a square for the circle, onSizeChanged
 * computes the image and border rectangles, and onDraw rebuilds the shader through updateShader on
 * every draw before filling the shape with it. When borderOverlay is false, the image shrinks by
 * the border width on each side so the stroke frames it instead of covering it.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zalveren.call.res.CardNumberStyleable;

/**
 * @description 支持形状, 边框设置圆形头像
 */
public class CircleImageView extends PhotoView {
    // 绘制bitmap
    private BitmapShader bitmapShader;
    /**
     * This is in pixels, and for the circle shape onMeasure overwrites it with half the measured
     * side.
     */
    private int borderRadius;//shape为ROUND时,圆角大小  , shape为CIRCLE时,圆半径
    private Paint bitmapPaint;
    private Matrix shaderMatrix;
    private RectF imageRect;

    // 形状类型(圆形, 圆角矩形)
    private int shapeType;
    /**
     * It is set only in onMeasure for the circle shape and stays 0 until the first measure.
     */
    private int diameter;//CIRCLE时,绘制的圆形直径

    // 边框
    private int borderColor = 0xFF000000;
    private int borderWidth = 0;
    private final RectF borderRect = new RectF();
    private final Paint borderPaint = new Paint();
    /**
     * This is the radius of the circle border's stroke centerline.
     */
    private float imageRadius;
    private boolean borderOverlay;//是否将边框盖在图像上

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, CardNumberStyleable.CircleImageView);
        // These are indexes into CardNumberStyleable.CircleImageView. The default radius is 10 dp
        // and the default shape is 1, the circle.
        borderRadius = typedArray.getDimensionPixelSize(6, dp2px(10));
        shapeType = typedArray.getInt(7, 1);//默认为圆形
        borderWidth = typedArray.getDimensionPixelSize(2, 0);
        borderColor = typedArray.getColor(0, 0xFF000000);
        borderOverlay = typedArray.getBoolean(1, false);
        typedArray.recycle();

        shaderMatrix = new Matrix();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shapeType == 1) {
            // Taking the smaller side makes the view square, so a 120x80 measure becomes 80x80
            // with borderRadius 40. A zero side leaves the superclass measurement untouched.
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            if (diameter == 0) {
                return;
            }

            borderRadius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // This runs before every draw, so a changed drawable or size is picked up without a
        // separate hook.
        updateShader();

        if (shapeType == 2) {//圆角矩形
            if (borderWidth > 0) {
                if (borderOverlay) {
                    //先画bitmap
                    canvas.drawRoundRect(imageRect, borderRadius, borderRadius, bitmapPaint);

                    //再画border
                    int newBorderRadius = borderRadius - borderWidth / 2;
                    canvas.drawRoundRect(borderRect, newBorderRadius, newBorderRadius, borderPaint);
                } else {
                    //先画bitmap
                    canvas.save();
                    // onSizeChanged shrank imageRect and moved it back to the origin, and this
                    // shift places it inside the border. For a 100x80 view with border 4,
                    // imageRect is 0,0,92,72 and lands at 4,4,96,76, with the shader shifted along
                    // with it.
                    canvas.translate(borderWidth, borderWidth);
                    // The radius is a full border width smaller so the image corner follows the
                    // inner edge of the stroke.
                    int newBorderRadius = borderRadius - borderWidth;
                    canvas.drawRoundRect(imageRect, newBorderRadius, newBorderRadius, bitmapPaint);
                    canvas.restore();

                    //再画border
                    newBorderRadius = borderRadius - borderWidth / 2;
                    canvas.drawRoundRect(borderRect, newBorderRadius, newBorderRadius, borderPaint);
                }
            } else {//无border
                canvas.drawRoundRect(imageRect, borderRadius, borderRadius, bitmapPaint);
            }
        } else {//圆形
            canvas.save();
            //画bitmap
            float cx = diameter / 2;
            float cy = diameter / 2;
            float radius = borderRadius;
            float strokeWidth = borderWidth;
            if (!borderOverlay && strokeWidth > 0) {
                // The translate and the center subtraction cancel, so the circle stays centered on
                // screen while its radius shrinks by the border. Only the shader origin moves to
                // the border's inner corner.
                canvas.translate(strokeWidth, strokeWidth);
                cx -= strokeWidth;
                cy -= strokeWidth;
                radius -= strokeWidth;
            }
            canvas.drawCircle(cx, cy, radius, bitmapPaint);
            canvas.restore();

            //画border
            if (strokeWidth > 0) {
                // imageRadius leaves half a stroke on each side, so the stroke's outer edge meets
                // the inner square. For a side of 100 and border 6, the radius is 47 and the
                // stroke spans 44 to 50 from the center.
                canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), imageRadius, borderPaint);
            }
        }
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = toBitmap(drawable);
        // The local matrix only scales and never translates, so the bitmap is anchored at the
        // top-left of the drawn shape and cropped on the right or bottom.
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        float scale = 1.0f;
        if (shapeType == 1) {//圆形
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float bitmapLen = Math.min(bitmapWidth, bitmapHeight);
            float dstLen;
            if (borderOverlay) {
                dstLen = diameter;
            } else {
                dstLen = diameter - 2 * borderWidth;
            }
            // This fits the bitmap's shorter side to the circle. A 300x200 bitmap in a 100-px
            // circle with a 5-px non-overlay border gets dstLen 90 and scale 0.45.
            scale = dstLen * 1.0f / bitmapLen;
        } else if (shapeType == 2) {//圆角矩形
            // When the bitmap already matches the view size, the scale stays 1, even with a
            // non-overlay border.
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                int dstWidth;
                int dstHeight;
                if (borderOverlay) {
                    dstWidth = getWidth();
                    dstHeight = getHeight();
                } else {
                    dstWidth = getWidth() - 2 * borderWidth;
                    dstHeight = getHeight() - 2 * borderWidth;
                }
                // The larger ratio makes the bitmap cover both dimensions, cropping the other axis
                // instead of leaving empty space.
                scale = Math.max(dstWidth * 1.0f / bitmap.getWidth(), dstHeight * 1.0f / bitmap.getHeight());
            }
        }
        shaderMatrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(bitmapShader);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (shapeType == 2) {//圆角矩形
            //bitmap rect
            imageRect = new RectF(0, 0, w, h);
            if (borderWidth > 0 && !borderOverlay) {//不覆盖,将初始图像缩小
                imageRect.inset(borderWidth, borderWidth);
                imageRect.offset(-borderWidth, -borderWidth);
            }

            //border rect
            borderRect.set(getInnerRect());
            // Insetting by half the stroke width keeps the centered stroke fully inside the inner
            // square.
            borderRect.inset(borderWidth / 2, borderWidth / 2);
        } else {//圆形
            borderRect.set(getInnerRect());
            // For the circle, the border rectangle is the padded inner square with no inset.
            imageRadius = Math.min((borderRect.height() - borderWidth) / 2,
                    (borderRect.width() - borderWidth) / 2);
        }
    }

    /**
     * This returns the largest square that fits inside the padding, centered on the leftover axis.
     * A 200x100 view without padding gives 50,0,150,100.
     */
    private RectF getInnerRect() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int sideLength = Math.min(availableWidth, availableHeight);

        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideLength) / 2f;
        return new RectF(left, top, left + sideLength, top + sideLength);
    }

    private Bitmap toBitmap(Drawable drawable) {
        // Bitmap drawables are used directly. Any other drawable is rendered into a new ARGB_8888
        // bitmap at its intrinsic size on every call.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Only the shape type and corner radius are stored here. Border width, color and overlay
        // are not kept in this state.
        bundle.putParcelable("state_instance", super.onSaveInstanceState());
        bundle.putInt("state_type", shapeType);
        bundle.putInt("state_border_radius", borderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("state_instance"));
            shapeType = bundle.getInt("state_type");
            borderRadius = bundle.getInt("state_border_radius");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * 设置圆角大小
     */
    public void setRadius(int radius) {
        // For the circle, the next onMeasure would replace the radius anyway.
        if (shapeType == 1) {//圆形情况下不需要设置圆角
            return;
        }

        // The argument is in dp and compared after conversion, so repeated calls with the same dp
        // value do not redraw.
        int newRadius = dp2px(radius);
        if (borderRadius != newRadius) {
            borderRadius = newRadius;
            invalidate();
        }
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * 设置边框颜色
     */
    public void setBorderColor(int borderColor) {
        if (this.borderColor != borderColor) {
            this.borderColor = borderColor;
            borderPaint.setColor(borderColor);
            invalidate();
        }
    }

    /**
     * 设置边框宽度(dp)
     */
    public void setBorderWidth(int borderWidth) {
        setBorder(borderWidth, borderColor);
    }

    /**
     * 设置边框宽度和颜色
     */
    public void setBorder(int borderWidth, int borderColor) {
        // The parameter is converted from dp into itself, so the comparisons below are in pixels
        // against the stored fields.
        borderWidth = dp2px(borderWidth);
        if (this.borderWidth == borderWidth && this.borderColor == borderColor) {
            return;
        }

        if (this.borderWidth != borderWidth) {
            this.borderWidth = borderWidth;
            borderPaint.setStrokeWidth(borderWidth);

            // This uses the current borderRect. updateRoundRects then re-insets that rectangle
            // symmetrically, so its center and the circle border's center do not move.
            imageRadius = Math.min((borderRect.height() - borderWidth) / 2,
                    (borderRect.width() - borderWidth) / 2);

            updateRoundRects();
        }
        if (this.borderColor != borderColor) {
            this.borderColor = borderColor;
            borderPaint.setColor(borderColor);
        }

        invalidate();
    }

    /**
     * The bitmap and border rects of the current size and border width.
     */
    private void updateRoundRects() {
        //bitmap rect
        imageRect = new RectF(0, 0, getWidth(), getHeight());
        if (borderWidth > 0 && !borderOverlay) {//不覆盖,将初始图像缩小
            imageRect.inset(borderWidth, borderWidth);
            imageRect.offset(-borderWidth, -borderWidth);
        }

        //border rect
        borderRect.set(getInnerRect());
        borderRect.inset(borderWidth / 2, borderWidth / 2);
    }

    /**
     * 设置形状
     *
     * @param type 1:圆形
     *             2:圆角矩形
     */
    public void setType(int type) {
        if (shapeType != type) {
            shapeType = type;
            // Any value other than 1 or 2 falls back to the circle.
            if (shapeType != 2 && shapeType != 1) {
                shapeType = 1;
            }
            if (shapeType == 2) {//圆角矩形
                updateRoundRects();
            }
            // Remeasuring lets onMeasure square the view for the circle, or leave the laid-out
            // size for the rounded rectangle.
            requestLayout();
        }
    }

    public int dp2px(int dp) {
        // applyDimension returns a float and the cast truncates it, so 10 dp at density 2.75 gives
        // 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
