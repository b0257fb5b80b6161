/*
 * Bubble overlay that spawns ImageViews and moves each along a cubic Bezier curve for 3 s,
 * removing it when the animation ends. The layout's size is cached in onMeasure and used to place
 * the curve's points, so bubbles need a measured, non-zero width. BubbleTimer calls addBubble
 * twice per tick to make bursts. Running animators and timers are kept in lists and removed from
 * them when they finish.
 */
package com.zalveren.call.component.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvitro.vtalk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 气泡控件
 */
public class SbLayout extends RelativeLayout {

    private Drawable bubbleDrawable;
    private LayoutParams bubbleParams;
    private Random random = new Random();
    private int width;
    private int height;
    private List<Animator> animators;
    private List<BubbleTimer> timers;
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    private Interpolator[] interpolators;

    public SbLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public SbLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {

        animators = new ArrayList<>();
        timers = new ArrayList<>();

        bubbleDrawable = getResources().getDrawable(R.drawable.sb);
        // Converts 30 dp to pixels with rounding. At density 3 this gives 90 px.
        int bubbleSize = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);

        // One LayoutParams instance is shared by every bubble view.
        bubbleParams = new LayoutParams(bubbleSize, bubbleSize);
        bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = accelerateDecelerateInterpolator;
    }




    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * 添加气泡
     *
     * @param startHeight 开始位置
     */
    public void addBubble(int startHeight) {
        final ImageView bubble = new ImageView(getContext());
        bubble.setImageDrawable(bubbleDrawable);
        bubble.setLayoutParams(bubbleParams);

        addView(bubble);

        ValueAnimator animator = createAnimator(bubble, startHeight);
        // nextInt(2) yields 0 or 1, so each bubble gets the linear or the accelerate interpolator.
        animator.setInterpolator(interpolators[random.nextInt(2)]);
        // When the animation ends, the listener takes the bubble out of the layout and drops its
        // animator from the list.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(bubble);
                animators.remove(animation);
            }
        });

        animator.start();

        animators.add(animator);
    }

    /**
     * 定时连续添加气泡
     */
    public void startBubbleTimer(int startHeight) {
        final BubbleTimer bubbleTimer = new BubbleTimer(startHeight);
        bubbleTimer.start();
        timers.add(bubbleTimer);
    }

    /**
     * 创建属性动画
     *
     * @param startHeight 开始位置
     */
    private ValueAnimator createAnimator(final ImageView bubble, int startHeight) {
        // The end point is at 85% of the width on the bottom edge. random.nextInt(width) below
        // throws if width is 0, so this must run after a measure pass.
        PointF pointF = new PointF(width * 0.85f, (float) height);
        // Example for width 1000 and height 1600: the first control point's x falls in -300..998.7
        // and its y is -1300, so the curve bulges upward.
        PointF pointF1 = new PointF(random.nextInt(width) * 1.3f - width * 0.3f, -height + 300);
        PointF pointF2 = new PointF(width * 0.1f + random.nextInt(200), startHeight);
        // The animation runs from pointF2 to pointF, and the end point pointF also serves as the
        // second control point. pointF2 starts at 10% of the width plus 0–199 px, at startHeight.
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(pointF1, pointF), pointF2, pointF);
        animator.addUpdateListener(animation -> updatePosition(bubble, animation));

        animator.setTarget(bubble);
        animator.setDuration(3000);

        return animator;
    }

    /**
     * setX/setY position the bubble's top-left corner, not its centre.
     */
    private static void updatePosition(ImageView bubble, ValueAnimator animation) {
        PointF pointF = (PointF) animation.getAnimatedValue();
        bubble.setX(pointF.x);
        bubble.setY(pointF.y);
    }

    private class BubbleTimer extends CountDownTimer {

        int startHeight;

        public BubbleTimer(int startHeight) {
            // A 1600 ms run with 50 ms ticks gives roughly 32 ticks, about 64 bubbles per timer.
            super(1600, 50);
            this.startHeight = startHeight;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            addBubble(startHeight);
            addBubble(startHeight);
        }

        @Override
        public void onFinish() {
            // On finish the timer cancels itself and leaves the tracking list.
            cancel();
            timers.remove(this);
        }
    }
}
