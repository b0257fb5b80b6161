/*
 * Custom view that draws a ring with a progress arc or sector over it, an optional centred
 * percentage and an optional white tick. Colours, sizes, max and style are read once from XML
 * attributes in the constructor. Each onDraw reuses one Paint and one RectF. setProgress clamps
 * the value and posts a redraw, so it can be called off the UI thread.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zalveren.call.R;

/**
 * 自定义圆形进度条
 */

public class RoundProgressBar extends View {

    //画笔
    private Paint paint;
    // 画圆环的颜色
    private int roundColor;
    // 画圆弧的颜色
    private int progressColor;
    // 中间进度百分比的字符串的颜色
    private int textColor;
    // 中间进度百分比的字符串的字体
    private float textSize;
    // 圆环的宽度
    private float roundWidth;
    // 最大进度
    private int max;
    // 当前进度
    private int progress;
    // 是否显示中间的进度
    private boolean showText;
    // 是否显示跟进式的
    private boolean showIndicator;
    // 进度的风格，实心或者空心
    private int progressStyle;
    /**
     * Reused on every draw so onDraw does not allocate a new rectangle.
     */
    RectF arcBounds = new RectF();

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // 按属性下标读取
        roundColor = typedArray.getColor(2, 0xffff0000);
        progressColor = typedArray.getColor(3, 0xff00ff00);
        // The default text colour is fully transparent, so the percentage is invisible unless the
        // attribute is set.
        textColor = typedArray.getColor(4, 0x00000000);
        // These defaults are raw pixel values (15 px and 5 px), not dp.
        textSize = typedArray.getDimension(5, 15);
        roundWidth = typedArray.getDimension(6, 5);
        max = typedArray.getInteger(1, 100);
        showIndicator = typedArray.getBoolean(0, false);
        showText = typedArray.getBoolean(8, true);
        // Style 0 draws a stroked arc, style 1 a filled sector, and any other value draws no
        // progress.
        progressStyle = typedArray.getInt(7, 0);

        // The TypedArray must be recycled once every attribute has been read.
        typedArray.recycle();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 获取圆心的x坐标
        int centre_x = getWidth() / 2;

        // 圆环的半径
        int radius = (int) (centre_x - roundWidth / 2);

        //画出圆环
        paint.setColor(roundColor);
        // The centre uses getWidth()/2 for both x and y, so the ring assumes a square view. For
        // width 200 and roundWidth 10, the centre is (100, 100) and the radius is 95, which keeps
        // the stroke inside the bounds.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true); //消除锯齿
        canvas.drawCircle(centre_x, centre_x, radius, paint); //画出圆环

        //画圆心的进度文字
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体

        // Example: progress 37 with max 200 gives 0.185 × 100, truncated to 18.
        int percent = (int) (((float) progress / (float) max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent + "%");
        // Text is drawn only for the stroke style and only when the truncated percentage is above
        // zero.
        if (showText && percent != 0 && progressStyle == 0) {
            // Adding textSize/2 to the centre as the baseline roughly centres the text vertically.
            canvas.drawText(percent + "%", centre_x - textWidth / 2, centre_x + textSize / 2, paint);
        }

        //画出进度条
        paint.setStrokeWidth(roundWidth);
        paint.setColor(progressColor);
        arcBounds.set(centre_x - radius, centre_x - radius, centre_x + radius, centre_x + radius);
        switch (progressStyle) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // The sweep starts at the top (-90°) and uses integer maths. Progress 25 of 100
                // gives 90°.
                canvas.drawArc(arcBounds, -90, 360 * progress / max, false, paint); //根据进度画圆弧
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // With the filled style, zero progress draws nothing at all.
                if (progress != 0)
                    canvas.drawArc(arcBounds, -90, 360 * progress / max, true, paint);
                break;
            default:
                break;
        }

        if (showIndicator) {
            paint.setColor(Color.WHITE);
            // A fixed white 4° arc starting at -54°. Its position does not depend on progress.
            canvas.drawArc(arcBounds, -54, 4, false, paint);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * This does not redraw; the new max shows at the next invalidate.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Values above max are clamped to max before storing. postInvalidate then schedules a redraw
     * from any thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * This setter and the ones below do not invalidate; the change appears at the next redraw.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
