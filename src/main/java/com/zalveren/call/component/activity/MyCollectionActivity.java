/*
 * Hosts a tabbed pager of three collection lists, two VideoListFragment types and one image list,
 * under a header stretched to sit beneath the status bar. onCreate binds views before initHeader
 * because initHeader changes the bound header's layout params. Titles and fragments are filled in
 * the same index order, so each tab gets its matching label.
 */
package com.zalveren.call.component.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.FragmentTabsAdapter;
import com.zalveren.call.component.fragment.ImageListFragment;
import com.zalveren.call.component.fragment.VideoListFragment;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.WindowUtils;

import java.util.ArrayList;

public class MyCollectionActivity extends MobileActivity {

    @BindView(R.id.stl_collection)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.ll_content)
    RelativeLayout mRelativeLayout;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = new String[3];

    /**
     * Header height after the status bar was added, handed out through getHeaderHeight.
     */
    private int headerHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection_activity);
        ButterKnife.bind(this);
        initHeader();
        titles[0] = getString(R.string.video);
        titles[1] = getString(R.string.purchase);
        titles[2] = getString(R.string.image);
        fragments.add(VideoListFragment.newTypeInstance(1));
        fragments.add(VideoListFragment.newTypeInstance(2));
        fragments.add(ImageListFragment.createForCollection());
        mViewPager.setAdapter(new FragmentTabsAdapter(getSupportFragmentManager(), fragments, titles));
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    // Extends the header under the status bar and remembers its resulting height
    private void initHeader() {
        applyWindowFlags(this.getWindow());
        WindowUtils.setDarkStatusBarIcons(this.getWindow());
        ViewGroup.LayoutParams params = mRelativeLayout.getLayoutParams();
        // The status bar height is added to the existing value: a height of 100 with a status bar
        // of 60 becomes 160, and headerHeight stores 160.
        params.height += DeviceUtils.getStatusBarHeight(this);
        headerHeight = params.height;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    @OnClick(R.id.iv_close)
    public void onClick(View view) {
        finish();
    }
}
