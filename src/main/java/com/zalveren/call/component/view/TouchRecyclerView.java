/*
 * RecyclerView that reports each finger-down to an optional listener and turns each finger-up into
 * performClick. The event is always passed on to RecyclerView, so scrolling still works.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 处理recyclerView单击
 */

public class TouchRecyclerView extends RecyclerView {
    public TouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnTouchRecyclerViewListener touchListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is called only on ACTION_DOWN and only when one is set. Other actions fall
        // to the ACTION_UP check.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.OnTouchRecyclerView();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return super.onTouchEvent(event);
    }

    /**
     * This only delegates to super, giving the performClick call above a matching override.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setOnTouchRecyclerViewListener(OnTouchRecyclerViewListener listener) {
        touchListener = listener;
    }

    public interface OnTouchRecyclerViewListener {
        void OnTouchRecyclerView();
    }

}
