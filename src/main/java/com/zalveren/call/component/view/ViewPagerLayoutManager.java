package com.zalveren.call.component.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ba;
import android.view.View;

/**
 * 实现ViewPager样式的LayoutManager
 */

public class ViewPagerLayoutManager extends LinearLayoutManager {

    private ba snapHelper;
    private OnPageSelectedListener pageListener;

    public ViewPagerLayoutManager(Context context, int orientation) {
        // Never reversed. Positions run in adapter order.
        super(context, orientation, false);
        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new ba();
    }

    @Override
    public void d(RecyclerView view) {
        super.d(view);
        snapHelper.a(view);
    }

    @Override
    public void l(int state) {
        // 0: 滚动停止
        if (state == 0) {
            View pagerSnapView = snapHelper.a(this);
            int position = d(pagerSnapView);

            // The page listener fires only when the state is 0 and z() returns 1, with the
            // position of the view returned by the snap helper.
            if (pageListener != null && z() == 1) {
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
