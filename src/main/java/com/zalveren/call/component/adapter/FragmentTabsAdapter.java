/*
 * Serves a fixed list of fragments to a view pager, with each tab's title taken from a parallel
 * title list at the same index.
 */
package com.zalveren.call.component.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

public class FragmentTabsAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    /**
     * Arrays.asList wraps the array in a fixed-size list backed by it, so both constructors leave
     * the adapter in the same state.
     */
    public FragmentTabsAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        this(fm, fragments, Arrays.asList(titles));
    }

    public FragmentTabsAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each page index is looked up directly, so titles must hold at least getCount() entries.
        return titles.get(position);
    }
}
