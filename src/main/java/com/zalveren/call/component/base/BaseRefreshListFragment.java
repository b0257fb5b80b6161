/*
 * Turns hidden-state changes and user-visible-hint changes into onPageShown and onPageHidden
 * calls. It refreshes the data when a page that was shown for more than ten seconds is hidden.
 * mLastShowTime links the show event to the hide event and is reset after every hide. Two helpers
 * forward a refresh or a shown notice to the ViewPager's current page when that page is an
 * AnchorListFragment.
 */
package com.zalveren.call.component.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zalveren.call.component.fragment.AnchorListFragment;
import com.zalveren.call.util.CommonUtils;

import java.util.List;

public abstract class BaseRefreshListFragment extends BaseFragment {

    private long mLastShowTime = 0;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisibility(!hidden);
    }


    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        dispatchVisibility(visible);
    }

    private void dispatchVisibility(boolean visible) {
        if (visible) {
            mLastShowTime = System.currentTimeMillis();
            onPageShown();
        } else {
            onPageHidden();
            checkRefreshOnHide();
        }
    }

    /**
     * Example: shown at time 0 and hidden at 12000 ms while resumed gives 12000 > 10000, so
     * refreshData runs. Hidden at 8000 ms, nothing refreshes. A hide with no recorded show (0)
     * skips the check.
     */
    private void checkRefreshOnHide() {
        if (mLastShowTime > 0 && isResumed()) {
            long distance = System.currentTimeMillis() - mLastShowTime;
            if (distance > 10000) {
                refreshData();
            }
        }
        mLastShowTime = 0;
    }

    /**
     * 刷新全部数据
     */
    protected abstract void refreshData();

    /**
     * 刷新当前页面
     */
    protected void refreshCurrentPage(List<Fragment> list, ViewPager pager) {
        // list must be in the pager's page order, because the current item index is used directly.
        // The refresh happens only when both this fragment and the target page are resumed.
        if (isResumed() && CommonUtils.isNotEmptyList(list) && pager != null) {
            Fragment tmp = list.get(pager.getCurrentItem());
            if (tmp instanceof AnchorListFragment) {
                Fragment fragment = (Fragment) tmp;
                if (fragment.isResumed())
                    ((AnchorListFragment) fragment).onRefresh();
            }

        }
    }

    /**
     * 通知当前页面已显示
     */
    protected void notifyCurrentPage(List<Fragment> list, ViewPager pager) {
        // Unlike refreshCurrentPage, this does not require either fragment to be resumed.
        if (CommonUtils.isNotEmptyList(list) && pager != null) {
            Fragment tmp = list.get(pager.getCurrentItem());
            if (tmp instanceof AnchorListFragment) {
                Fragment fragment = (Fragment) tmp;
                ((AnchorListFragment) fragment).onPageShown();
            }
        }
    }

    protected void onPageShown() {
    }

    /**
     * Called each time the page is hidden, before the refresh check.
     */
    protected void onPageHidden() {
    }
}
