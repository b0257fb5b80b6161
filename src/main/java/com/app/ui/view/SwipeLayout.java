package com.app.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

/**
 * Hosts a StickyLayout and draws a progress circle driven by its pull and release events.
 */
public class SwipeLayout extends FrameLayout implements StickyLayout.PullListener {

    private StickyLayout stickyLayout;

    private ProgressDrawable progressDrawable;
    private CircleImageView2 circleImage = new CircleImageView2(getContext());
    private int triggerDistance;

    private boolean refreshing;

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressDrawable = new ProgressDrawable(context, circleImage);
        progressDrawable.setBackgroundColor(0xfffafafa);
        progressDrawable.showArrow(true);
        progressDrawable.setColorSchemeColors(new int[]{0xfff24949});
        circleImage.setImageDrawable(progressDrawable);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(circleImage, lp);

        // Pull distance for a full indicator, 130dp in pixels.
        triggerDistance = (int) (130 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Keeps the circle drawn above the content.
        circleImage.bringToFront();

        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child instanceof StickyLayout) {
                stickyLayout = (StickyLayout) child;
            }
        }

        // Requires a StickyLayout child; if there are several, the last one is used.
        if (stickyLayout == null) {
            throw new NullPointerException("stickyLayout is null");
        }

        stickyLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final MarginLayoutParams lp = (MarginLayoutParams) circleImage.getLayoutParams();
        // Parks the circle just above the top edge, hidden.
        lp.topMargin = -circleImage.getMeasuredHeight();
        circleImage.setLayoutParams(lp);
        circleImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPull(int y) {
        if (refreshing) return;

        // Pulls beyond triggerDistance are ignored, and the circle keeps its last position.
        if (y > triggerDistance) return;
        if (circleImage.getVisibility() != View.VISIBLE) {
            circleImage.setVisibility(View.VISIBLE);
            progressDrawable.showArrow(true);
        }

        final MarginLayoutParams lp = (MarginLayoutParams) circleImage.getLayoutParams();
        // The circle's bottom edge follows the pull distance.
        lp.topMargin = y - circleImage.getHeight();
        circleImage.setLayoutParams(lp);

        // Example: a pull of half of triggerDistance gives progress 0.5, arrow scale 0.25, then
        // 0.7 after ×1.4, trim 0.56 and alpha 178.
        float progress = y * 1.0f / triggerDistance;
        progressDrawable.setArrowScale(progress * 0.5f);
        progress = progress * 1.4f > 1 ? 1 : progress * 1.4f;
        progressDrawable.setStartEndTrim(0, progress * 0.8f);
        progressDrawable.setProgressRotation(progress);
        progressDrawable.setAlpha((int)(progress * 255));
    }

    @Override
    public void onRelease() {
        if (refreshing) return;
        final MarginLayoutParams lp = (MarginLayoutParams) circleImage.getLayoutParams();
        float start = lp.topMargin;
        float end;
        // A release past the halfway point parks the circle there and starts a refresh; otherwise
        // it slides out of view. Example: triggerDistance 390, circle 120 gives 135.
        if (lp.topMargin > (triggerDistance - circleImage.getHeight()) / 2) {
            end = (triggerDistance - circleImage.getHeight()) / 2;
            progressDrawable.showArrow(false);
            progressDrawable.start();
            this.refreshing = true;
            if (refreshListener != null) refreshListener.onRefresh();
        } else {
            end = -circleImage.getHeight();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                lp.topMargin = (int) f;
                circleImage.setLayoutParams(lp);
            }
        });
        animator.start();
    }

    /**
     * Only false animates the circle away; true just sets the flag.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!this.refreshing) {
            Animation anim = new ScaleAnimation(1f, 0.2f, 1f, 0.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(100);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The next onPull makes the circle visible again.
                    circleImage.setVisibility(GONE);
                    progressDrawable.stop();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            circleImage.startAnimation(anim);
        }
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    private RefreshListener refreshListener;

    public interface RefreshListener {
        void onRefresh();
    }
}
