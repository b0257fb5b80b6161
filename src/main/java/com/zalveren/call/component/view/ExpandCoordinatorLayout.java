/*
 * Ties the app bar's scrolling to a view outside this layout. As the bar moves, the guideEnd in
 * that view's ConstraintLayout params falls in proportion to the share of the bar's height
 * scrolled away, and when a nested scroll stops the bar snaps open or closed. The outside view is
 * the second child of this layout's grandparent. It is found at the first nested scroll start, and
 * its guideEnd at that moment becomes maxOffset. Selecting another ViewPager page expands the bar
 * again.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvitro.vtalk.R;

/**
 * 可使头部滑动的AppbarLayout的上级布局
 */
public class ExpandCoordinatorLayout extends CoordinatorLayout {
    private AppBarLayout appBarLayout;
    /**
     * guideEnd of expandedView when it was found; this is the value applied while the bar is fully
     * open.
     */
    private int maxOffset;
    /**
     * Share of the bar's height scrolled away, 0 when the bar is fully open. It is read when a
     * nested scroll stops.
     */
    private float offsetRatio;
    private View expandedView;
    /**
     * Type of the most recent nested scroll start. Only a stop of the same type snaps the bar.
     */
    private int scrollType;

    public ExpandCoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A child with id appBarLayout is required here. The viewPager below is optional and is
        // skipped when missing.
        appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));

        ViewPager viewPager = findViewById(R.id.viewPager);
        if (viewPager == null) return;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setAppBarLayoutExpanded(true);
            }
        });
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int abs = Math.abs(verticalOffset);
        // Example: a bar height of 400 and a verticalOffset of -100 give a ratio of 0.25. With
        // maxOffset 200, guideEnd becomes (1 - 0.25) * 200 = 150.
        offsetRatio = abs * 1.0f / appBarLayout.getHeight();
        int offset = (int) ((1.0f - offsetRatio) * maxOffset);
        applyTopOffset(expandedView, offset);
    }

    @Override
    public void onStopNestedScroll(View target,int type) {
        super.onStopNestedScroll(target,type);
        // Snaps the bar open, with animation, when less than half its height is scrolled away, and
        // closed otherwise.
        if (scrollType == type)
            appBarLayout.setExpanded(offsetRatio < 0.5f, true);

    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
        scrollType = type;
        if (expandedView == null) {
            // Runs only while expandedView is still null, so the view and maxOffset are captured
            // once and later scrolls reuse them.
            ViewGroup parentLayout = (ViewGroup) getParent().getParent();
            if (parentLayout != null && parentLayout.getChildCount() > 1) {
                expandedView = parentLayout.getChildAt(1);
            }
            if (expandedView != null) {
                maxOffset = ((ConstraintLayout.LayoutParams) expandedView.getLayoutParams()).guideEnd;
            }
        }
        return super.onStartNestedScroll(child, target, nestedScrollAxes, type);
    }

    public void setAppBarLayoutExpanded(boolean expanded) {
        // Skips the call when the bar's top is already at 0.
        if (appBarLayout.getTop() == 0) return;
        appBarLayout.setExpanded(expanded, true);
    }

    private void applyTopOffset(View view, int offset) {
        if (view == null) return;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.guideEnd = offset;
        view.setLayoutParams(layoutParams);
    }

}
