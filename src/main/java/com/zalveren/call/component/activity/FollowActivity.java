/*
 * Hosts three tabbed lists, for video, one-to-one anchors and images, in a ViewPager driven by a
 * SlidingTabLayout, and opens on the middle tab. In onCreate, views must be bound before
 * initStatusBar resizes the header and before the adapter is attached. titles and fragments are
 * passed side by side to the adapter, so index i of each describes the same tab.
 */
package com.zalveren.call.component.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.FragmentTabsAdapter;
import com.zalveren.call.component.fragment.AnchorListFragment;
import com.zalveren.call.component.fragment.ImageFragment;
import com.zalveren.call.component.fragment.ImageListFragment;
import com.zalveren.call.component.fragment.VideoListFragment;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.WindowUtils;

import java.util.ArrayList;

public class FollowActivity extends MobileActivity {

    @BindView(R.id.ll_content)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.stl_home)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Exactly three slots, matching the three fragments added in onCreate in the same order.
     */
    private String[] titles = new String[3];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.follow_activity);
            ButterKnife.bind(this);
            initStatusBar();

            titles[0] = getString(R.string.video);
            titles[1] = "1V1";
            titles[2] = getString(R.string.image);
            fragments.add(VideoListFragment.newTabInstance(3));
            fragments.add(AnchorListFragment.newInstance(99, false, null));
            fragments.add(ImageListFragment.createForTab(ImageFragment.pageLimit));
            mViewPager.setAdapter(new FragmentTabsAdapter(getSupportFragmentManager(), fragments, titles));
            mSlidingTabLayout.setViewPager(mViewPager);
            // Index 1 is the "1V1" anchor tab, so the screen opens there rather than on the video
            // tab.
            mViewPager.setCurrentItem(1);
    }


    private void initStatusBar() {
        applyWindowFlags(getWindow());
        WindowUtils.setDarkStatusBarIcons(getWindow());
        // Adds the status bar height to the header so its content sits below the status bar area.
        // This runs once from onCreate; a second call would add the height again.
        mRelativeLayout.getLayoutParams().height += DeviceUtils.getStatusBarHeight(this);
    }



    /**
     * The close icon is the only view bound here, so any click finishes the screen.
     */
    @OnClick(R.id.iv_close)
    public void onClick(View view) {
        finish();
    }
}
