/*
 * Turns raw touches on this layout into single-click or double-click callbacks by counting presses
 * inside a short window. Each finger lift schedules handleClickResult to run after
 * doubleClickInterval. That call reports a count of one as a single click and any other count as a
 * double click. It then drops every pending scheduled call and resets the count.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DoubleClickConstraintLayout extends ConstraintLayout {

    /**
     * Delay in milliseconds between a finger lift and the click decision.
     */
    private int doubleClickInterval = 200;
    private Handler handler;
    private int clickCount;
    private DoubleClickConstraintLayout.DoubleClickListener doubleClickListener;

    public DoubleClickConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleClickConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clickCount = 0;
        handler = new Handler();
    }



    public void setDoubleClickListener(DoubleClickConstraintLayout.DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickCount++;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: down, up, down, up within 200 ms brings the count to 2 before the first
            // scheduled call runs. That call reports a double click and removes the call queued by
            // the second lift.
            handler.postDelayed(() -> handleClickResult(), doubleClickInterval);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled press does not count.
            if (clickCount > 0) {
                clickCount--;
            }
        }
        // Returning true claims the whole gesture, so the matching UP and CANCEL events also
        // arrive here.
        return true;
    }

    private void handleClickResult() {
        if (clickCount == 1) {
            if (doubleClickListener != null) {
                doubleClickListener.onSingleClick();
            }
        } else {
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClick();
            }
        }
        handler.removeCallbacksAndMessages(null);
        clickCount = 0;
    }

    public interface DoubleClickListener {
        void onSingleClick();

        void onDoubleClick();
    }
}
