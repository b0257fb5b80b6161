/*
 * Draws the divider_bg drawable as a line under each item of a vertical RecyclerView list.
 * getItemOffsets reserves the drawable's intrinsic height below every item, and onDraw paints the
 * drawable into that gap, optionally skipping the last adapter item.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvitro.vtalk.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Context context;

    private Drawable divider;
    private final Rect dividerBounds = new Rect();
    /**
     * When false, the last adapter item gets no divider drawn, though its bottom space is still
     * reserved.
     */
    private boolean includeLast = true;

    public ListDividerDecoration(Context context) {
        this(context, true);
    }

    public ListDividerDecoration(Context context, boolean includeBottom) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.divider_bg);
        includeLast = includeBottom;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // Without a layout manager or a drawable nothing is drawn.
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        drawVertical(canvas, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A missing drawable leaves items with no extra spacing.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        // With clipToPadding the divider spans only the padded area and is clipped to it;
        // otherwise it runs the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left,
                    parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            right = parent.getWidth();
            left = 0;
        }
        // Without includeLast, the final adapter item gets no divider; other attached children
        // keep theirs while scrolling.
        final int childCount = parent.getChildCount();
        final int lastPosition = parent.getAdapter() == null ? -1 : parent.getAdapter().getItemCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!includeLast && parent.getChildAdapterPosition(child) == lastPosition) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, dividerBounds);
            // Decorated bounds include the bottom offset, so the divider fills that gap, and
            // adding translationY makes it follow items being animated. Bounds ending at 300 with
            // a drawable 2 high and no translation give top 298 and bottom 300.
            final int bottom = dividerBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

}
