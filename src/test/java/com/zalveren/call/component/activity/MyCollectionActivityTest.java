/*
 * Builds the logged-in user's collection screen and reads the rows of its three tabs: liked
 * videos, bought videos and praised atlases. The test first praises an atlas through its detail
 * screen so that the atlas tab has something to list. page switches the pager, then polls until
 * the tab's fragment is of the expected type and has rows, which it reads through
 * DiscoverTest.rows.
 */
package com.zalveren.call.component.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.fragment.DiscoverTest;
import com.zalveren.call.component.fragment.ImageListFragment;
import com.zalveren.call.component.fragment.VideoListFragment;
import com.zalveren.call.entity.ImageList;
import com.zalveren.call.entity.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The collection (MyCollectionActivity): the videos the user liked (video/collectionvideo 1), the
 * ones bought (2) and the atlases praised (Anchor/CollectionAtlas).
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    /** The collection's page at that tab, once it has rows. */
    private static <T extends Fragment> List<Object> page(MyCollectionActivity collection, int tab, Class<T> type) {
        ViewPager pager = collection.findViewById(R.id.viewPager);
        // false switches without smooth scrolling.
        pager.setCurrentItem(tab, false);
        Object[] rows = new Object[1];
        await(() -> {
            // The fragment is fetched again on every poll.
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
            // A fragment of another type gives null, so the wait keeps going instead of casting
            // wrongly.
            rows[0] = type.isInstance(page) ? DiscoverTest.rows(page) : null;
            // An empty list counts as not loaded, so a tab that stays empty makes the wait time
            // out rather than return no rows.
            return rows[0] != null && !((List<?>) rows[0]).isEmpty();
        }, "the collection's tab " + tab);
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>) rows[0];
        return list;
    }

    @Test
    public void collectionListsTheLikedAndBoughtVideosAndThePraisedAtlases() {
        // Jack liked "A song for you" and bought "City walk" (seeded); he praises Emma's atlas.
        HomeActivity home = loginAs("13800000002", "123456");
        // Cell 4 of Discover's pictures is the atlas asserted below, id 5, owned by Emma.
        ImageDetailActivity atlas = ImageDetailActivityTest.open(home, 4);
        TextView praises = atlas.findViewById(R.id.tv_giveCount);
        String before = praises.getText().toString();
        atlas.findViewById(R.id.iv_give).performClick();
        // Waits for the count to change, not for a set value, so the seeded count does not matter.
        await(() -> !praises.getText().toString().equals(before), "the praise");

        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(home, MyCollectionActivity.class)).setup().get();
        // Tabs 0 and 1 both use VideoListFragment; the tab index alone chooses liked or bought.
        List<Object> liked = page(collection, 0, VideoListFragment.class);
        assertEquals(1, liked.size());
        assertEquals("A song for you", ((VideoInfo.VideoListBean) liked.get(0)).getDescriptions());
        List<Object> bought = page(collection, 1, VideoListFragment.class);
        assertEquals(1, bought.size());
        VideoInfo.VideoListBean video = (VideoInfo.VideoListBean) bought.get(0);
        assertEquals("City walk", video.getDescriptions());
        assertFalse(video.isEncryVideo());
        List<Object> atlases = page(collection, 2, ImageListFragment.class);
        assertEquals(1, atlases.size());
        // Only the atlas praised above is listed.
        assertEquals(5, ((ImageList.ListEntity) atlases.get(0)).getAtlasid());
        assertEquals("Emma", ((ImageList.ListEntity) atlases.get(0)).getMyName());
    }
}
