/*
 * ConstraintLayout that hides its bottom control group 5 s after inflation and shows it again on
 * every touch-down, restarting the 5 s countdown. Touches are watched in onInterceptTouchEvent,
 * which sees them before the children, but super's result is returned, so children still get the
 * events. The pending hide is dropped on detach.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belvitro.vtalk.R;

public class VideoCallLayout extends ConstraintLayout {

    private Group controlGroup;

    public VideoCallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // onFinishInflate must have set controlGroup before any touch or hide runs.
        controlGroup = findViewById(R.id.group_bottom);

        postDelayed(hideRunnable, 5000);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            resetHideTimer();
            controlGroup.setVisibility(VISIBLE);
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void resetHideTimer() {
        // Removing the pending callback first keeps only one hide scheduled, 5 s after the latest
        // touch-down.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 5000);
    }

    /**
     * The field initialiser runs during construction, so the runnable exists before
     * onFinishInflate posts it.
     */
    Runnable hideRunnable = this::hideControls;

    private void hideControls() {
        controlGroup.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
