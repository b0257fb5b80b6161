/*
 * Opens the follow tab through its radio button and finds its AnchorListFragment and
 * VideoListFragment among the tab's child fragments. For one account, three followed anchors are
 * expected in order, and five videos, each owned by 200001, 200003 or 200004. For an account that
 * follows nobody, both lists are expected to show their empty state, confirmed through private
 * fields read by reflection. The list readers come from HomeTest and DiscoverTest.
 */
package com.zalveren.call.component.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.entity.AnchorInfo;
import com.zalveren.call.entity.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;

/**
 * The follow tab (FollowFragment): the anchors the user follows (Home/getHomeList type 99) and their
 * videos (video/homevideo tab 3); the empty state when the user follows nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    private static Fragment followTab(HomeActivity home) {
        home.findViewById(R.id.rb_follow).performClick();
        Fragment[] tab = new Fragment[1];
        // The tab must exist and have a view, because page reads its child fragments right after.
        await(() -> (tab[0] = home.getSupportFragmentManager().findFragmentByTag("home_tab_1")) != null
                && tab[0].getView() != null, "the follow tab");
        return tab[0];
    }

    private static <T extends Fragment> T page(Fragment follow, Class<T> type) {
        // No waiting here; the first child of the class is returned, and an AssertionError is
        // thrown when there is none.
        for (Fragment f : follow.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void listsTheFollowedAnchorsAndTheirVideos() {
        HomeActivity home = loginAs("13800000004", "123456");
        Fragment follow = followTab(home);
        AnchorListFragment anchors = page(follow, AnchorListFragment.class);
        // The size is awaited before the names are read, since the list fills after the tab
        // appears.
        await(() -> HomeTest.anchors(anchors).size() == 3, "the followed anchors");
        List<AnchorInfo.ListEntity> list = HomeTest.anchors(anchors);
        assertEquals("Lily", list.get(0).getMyname());
        assertEquals("Zoe", list.get(1).getMyname());
        assertEquals("Ava", list.get(2).getMyname());

        VideoListFragment videos = page(follow, VideoListFragment.class);
        await(() -> DiscoverTest.rows(videos).size() == 5, "the followed anchors' videos");
        for (Object video : DiscoverTest.rows(videos)) {
            long owner = ((VideoInfo.VideoListBean) video).getUidx();
            // Every video must belong to one of the three followed anchors' ids.
            assertEquals(true, owner == 200001L || owner == 200003L || owner == 200004L);
        }
    }

    @Test
    public void followingNobodyShowsTheEmptyState() {
        HomeActivity home = loginAs("13800000001", "123456");
        Fragment follow = followTab(home);
        AnchorListFragment anchors = page(follow, AnchorListFragment.class);
        View noData = anchors.getView().findViewById(R.id.ll_nodata);
        // The first reply comes and leaves the list empty: the empty state stays.
        await(() -> ReflectionHelpers.getField(anchors, "totalCount").equals(1), "the empty first page");
        assertEquals(View.VISIBLE, noData.getVisibility());
        VideoListFragment videos = page(follow, VideoListFragment.class);
        // The reply (its page size) has come, with no videos: the list shows its empty view.
        await(() -> (int) ReflectionHelpers.getField(videos, "pageSize") > 0, "the empty video page");
        assertEquals(0, (int) ReflectionHelpers.getField(videos, "totalPages"));
        // BaseQuickAdapter counts its empty view as one item, so an item count of 1 means the
        // empty view alone.
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter) DiscoverTest.list(videos).getAdapter())
                .getEmptyViewCount());
        assertEquals(1, DiscoverTest.list(videos).getAdapter().getItemCount());
    }
}
