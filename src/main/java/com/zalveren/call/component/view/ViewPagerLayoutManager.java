/*
 * LinearLayoutManager with a PagerSnapHelper so the list settles one item at a time like a pager.
 * The snap helper is attached when the manager joins a RecyclerView. Once scrolling stops, the
 * listener gets the position of the snapped view.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.View;

/**
 * 实现ViewPager样式的LayoutManager
 */

public class ViewPagerLayoutManager extends LinearLayoutManager {

    private PagerSnapHelper snapHelper;
    private OnPageSelectedListener pageListener;

    public ViewPagerLayoutManager(Context context, int orientation) {
        // The false argument keeps the normal item order (no reverse layout).
        super(context, orientation, false);
        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper can only attach here, when the RecyclerView this manager belongs to is
        // known.
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // 0: 滚动停止
        if (state == 0) {
            // The snap helper picks the child closest to the snap point as the current page.
            View pagerSnapView = snapHelper.findSnapView(this);
            int position = getPosition(pagerSnapView);

            // The page listener fires only when the state is 0 and getChildCount() returns 1, with the
            // position of the view returned by the snap helper.
            if (pageListener != null && getChildCount() == 1) {
                pageListener.onPageSelected(position);
            }
        }
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.pageListener = listener;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

}
