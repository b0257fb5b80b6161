package com.zalveren.call.component.view.wheelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A vertical wheel of adapter items, used by NumView as one digit of an odometer. It shows
 * visibleItems rows centred on the current item and can scroll to an item with an animation;
 * a cyclic wheel scrolls forward through the end back to the start.
 */
public class WheelView extends View {

    private static final long SCROLL_DURATION = 500;

    private WheelAdapter adapter;
    private boolean cyclic;
    private int visibleItems = 1;
    private Interpolator interpolator;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    /**
     * Item position shown in the centre; fractional while scrolling, and beyond the item count
     * while a cyclic wheel rolls past its end.
     */
    private float position;
    private int currentItem;
    private ValueAnimator scroller;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        requestLayout();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Jumps to the item without animation.
     */
    public void setCurrentItem(int index) {
        stopScrolling();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        position = currentItem;
        invalidate();
    }

    /**
     * Shows the given digit. With animate it scrolls there; with roll as well, a cyclic wheel
     * first turns one full round, so even an unchanged digit visibly spins.
     */
    public void setDigit(int digit, boolean animate, boolean roll) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (!animate) {
            setCurrentItem(digit);
            return;
        }
        stopScrolling();
        float from = currentItem;
        float to;
        if (cyclic) {
            // Always forward: a smaller digit is reached through the end of the wheel.
            to = digit >= currentItem ? digit : digit + count;
            if (roll) {
                to += count;
            }
        } else {
            to = Math.max(0, Math.min(digit, count - 1));
        }
        currentItem = ((digit % count) + count) % count;
        scroller = ValueAnimator.ofFloat(from, to);
        scroller.setDuration(SCROLL_DURATION);
        if (interpolator != null) {
            scroller.setInterpolator(interpolator);
        }
        scroller.addUpdateListener(animation -> {
            position = (float) animation.getAnimatedValue();
            invalidate();
        });
        scroller.start();
    }

    private void stopScrolling() {
        if (scroller != null) {
            scroller.cancel();
            scroller = null;
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private Layout layoutFor(int index, int width) {
        CharSequence item = adapter.getItem(index);
        if (item == null) {
            return null;
        }
        return new StaticLayout(item, textPaint, Math.max(width, 1), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    /**
     * Row height: the tallest of the first item and the text line.
     */
    private int getItemHeight(int width) {
        Layout layout = getItemsCount() > 0 ? layoutFor(0, width) : null;
        int textHeight = (int) Math.ceil(textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top);
        return layout == null ? textHeight : Math.max(layout.getHeight(), 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getItemHeight(width) * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int itemHeight = getItemHeight(width);
        float centreTop = (getHeight() - itemHeight) / 2f;
        int first = (int) Math.floor(position) - visibleItems / 2 - 1;
        int last = (int) Math.ceil(position) + visibleItems / 2 + 1;

        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            Layout layout = layoutFor(index, width);
            if (layout == null) {
                continue;
            }
            // Items further down the wheel have higher positions; scrolling forward moves them up.
            float top = centreTop + (i - position) * itemHeight + (itemHeight - layout.getHeight()) / 2f;
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            layout.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScrolling();
    }
}
