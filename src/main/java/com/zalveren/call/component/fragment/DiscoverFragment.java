/*
 * Shows a tab strip over a ViewPager whose pages are built from the home tab list the server
 * returns. The root view is cached across view recreation, so the pager and adapter from the first
 * setup survive when the fragment's view is rebuilt. Tabs load on demand through loadIfNeeded. The
 * first successful response sets dataLoaded, fills the names and fragments, and attaches the
 * adapter at page 0.
 */
package com.zalveren.call.component.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.FragmentTabsAdapter;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.entity.HomeHot;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */

public class DiscoverFragment extends BaseFragment
{
    public static int tabType = 3;

    @BindView(R.id.stl_home)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Filled only by loadTabs, in server order and in step with tabNames; dataLoaded keeps it from
     * being filled again after a successful load.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] tabNames;

    private View rootView;
    private boolean viewRecreated;

    /**
     * Set only on a successful response, so a failed load leaves it false and a later loadIfNeeded
     * call tries again.
     */
    private boolean dataLoaded;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // super.onViewCreated is skipped on reuse, so the base setup runs only for the first
        // inflated view.
        if (viewRecreated)
        {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reuses the cached root view and only rebinds the views to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // viewRecreated tells the following onViewCreated(View, Bundle) whether to skip setup. Only
        // ButterKnife is rebound on reuse, so the pager and its adapter keep their state.
        if (rootView == null)
        {
            viewRecreated = false;
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        } else
        {
            viewRecreated = true;
            unbinder = ButterKnife.bind(this, rootView);
        }

        return rootView;
    }


    private void setupViewPager(int index)
    {
        // The adapter reads fragments and tabNames, which onSuccess fills just before this call;
        // the child fragment manager makes the pages children of this fragment.
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getChildFragmentManager(), fragments, tabNames);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager builds the tabs from the adapter titles, and setCurrentItem after it
        // selects the requested page.
        mViewPager.setCurrentItem(index);
    }

    private void loadTabs()
    {
        // bindToLifecycle ties the request to this fragment's lifecycle, so a response that
        // arrives after teardown does not reach onSuccess.
        ApiRequests.getHomeHost2(0).compose(bindToLifecycle()).subscribe(new BaseObserver<HomeHot>()
        {
            @Override
            protected void onSuccess(HomeHot data)
            {
                dataLoaded = true;
                List<HomeHot.HomeTab> tabInfos = data.getHomeTabs();
                // Example: tab types [2, 5, 3] give two names and two fragments, the video list
                // first, so the unsupported tab takes no page index.
                int size = tabInfos.size();
                List<String> names = new ArrayList<>();
                for (int i = 0; i < size; i++)
                {
                    HomeHot.HomeTab tabInfo = tabInfos.get(i);
                    // Type 2 adds a video list and type 3 an image list. Any other type gets
                    // neither a name nor a fragment.
                    if (tabInfo.getTagtype() == 2)
                    {
                        names.add(tabInfo.getTabName());
                        fragments.add(VideoListFragment.newTabInstance(tabInfo.getTabId()));
                    } else if (tabInfo.getTagtype() == 3)
                    {
                        names.add(tabInfo.getTabName());
                        fragments.add(ImageListFragment.createForTab(tabInfo.getTabId()));
                    }

                }

                // A response without any type 2 or 3 tab gives an empty array and an adapter with
                // no pages.
                tabNames = names.toArray(new String[0]);
                setupViewPager(0);
            }

            @Override
            public void showError(int error, String msg)
            {
                // errors are ignored here
            }
        });
    }

    /**
     * After one success it returns at once; until then each call sends a new request.
     */
    public void loadIfNeeded()
    {
        if (dataLoaded) return;

        loadTabs();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.video_fragment;
    }
}
