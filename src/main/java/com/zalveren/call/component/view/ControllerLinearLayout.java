/*
 * Layout that detects horizontal swipes over its area and reports them to a listener.
 * onInterceptTouchEvent records the down point and takes over the gesture once the finger moves
 * sideways past the touch slop and more horizontally than vertically. onTouchEvent then feeds a
 * VelocityTracker and checks speed and distance when the finger lifts; a right swipe calls
 * unregisterEventBus and a left swipe calls resetConfiguration. Both methods share downX and
 * downY, so the start point recorded during interception is the one used afterwards.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.zalveren.call.util.DeviceUtils;

/**
 * @description 识别横向滑动手势
 */
public class ControllerLinearLayout extends ConstraintLayout {

    private OnScrollDirectionListener scrollListener;
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private int minSwipeDistance;

    public ControllerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This is a quarter of the screen width, e.g. 270 px on a 1080-px-wide screen.
        minSwipeDistance = DeviceUtils.getScreenWidth(context) / 4;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        velocityTracker = VelocityTracker.obtain();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();

                // The slop test uses only the x distance. Interception also needs the horizontal
                // offset to exceed the vertical one, so a move of 30 x and 40 y stays with the
                // children.
                if (Math.abs(moveX - downX) >= touchSlop) {
                    float offsetX = moveX - downX;
                    float offsetY = moveY - downY;
                    if (Math.abs(offsetX) > Math.abs(offsetY)) {
                        return true;
                    }
                }
            // Execution falls through into the empty default, so a move that is not intercepted
            // returns false.
            default:

        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is recycled on each finger up, so a new one is obtained for the next
        // gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is capped at maxFlingVelocity. A swipe fires only when its speed exceeds
                // the minimum, up to and including the maximum, and its distance passes
                // minSwipeDistance. Distance uses the last MOVE position, not the UP position.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // A unit of 1000 gives pixels per second, and the cast drops the fraction.
                int velocityX = (int) velocityTracker.getXVelocity();
                boolean isFlingSpeed = Math.abs(velocityX) <= maxFlingVelocity && Math.abs(velocityX) > minFlingVelocity;
                if (isFlingSpeed) {
                    if ((moveX - downX > 0) && (Math.abs(moveX - downX) > minSwipeDistance)) {
                        /* right */
                        if (scrollListener != null) {
                            scrollListener.unregisterEventBus();
                        }
                    } else if ((moveX - downX < 0) && (Math.abs(moveX - downX) > minSwipeDistance)) {
                        /* left */
                        if (scrollListener != null) {
                            scrollListener.resetConfiguration();
                        }
                    }
                }

                // recycle the VelocityTracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            default:
        }
        // Always consuming the event keeps this view receiving the rest of the gesture, including
        // ACTION_UP, when no child took the down event.
        return true;
    }

    public void setOnScrollDirectionListener(OnScrollDirectionListener onscrollDirectionListener) {
        this.scrollListener = onscrollDirectionListener;
    }

    public interface OnScrollDirectionListener {
        void resetConfiguration();
        void unregisterEventBus();
    }
}
