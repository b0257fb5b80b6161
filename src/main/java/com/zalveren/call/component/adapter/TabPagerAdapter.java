/*
 * Pages through ready-made view groups, one per gift tab, adding and removing the same instances
 * as the pager asks. Tab names come from a parallel tabs list at the same index.
 */
package com.zalveren.call.component.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalveren.call.entity.GiftData;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter {

    private List<ViewGroup> pages;
    private List<GiftData.Tab> tabs;

    public TabPagerAdapter(List<ViewGroup> pages, List<GiftData.Tab> tabs) {
        this.pages = pages;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        // A null page list gives an empty pager; tabs is not checked here, so it must cover every
        // page index.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTabName();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position rather than by the passed object; the result is the same because
        // instantiateItem returns pages.get(position).
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }
}
