/*
 * Tests the Discover page of the home tab and provides helpers other tests use. discoverPage
 * selects the first pager item, and childWithRows polls the fragment tree two levels deep for a
 * fragment of the given class whose list has data. rows reads the adapter's mData field by
 * reflection and returns that live list, so later waits see items that paging appends. The tests
 * cover video paging (6, then 10, then the no-data toast), atlas paging (20, then 24) with a cell
 * opening its index, and an atlas's praise kept across two openings.
 */
package com.zalveren.call.component.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.ImageDetailActivity;
import com.zalveren.call.component.view.LoadMoreRecyclerView;
import com.zalveren.call.entity.ImageList;
import com.zalveren.call.entity.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Discover (the home tab's first page): its tabs from Common/HomeInfo, the video feed
 * (video/homevideo) and the atlases (Home/AtlasList) with paging, and an atlas opened with its
 * praise kept by the server (Anchor/AtlasInfo, Anchor/AtlasPraise).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    /** Opens Discover as its tab does, and returns its page of that class once it has rows. */
    public static <T extends Fragment> T discoverPage(HomeActivity home, Class<T> type) {
        Fragment homeTab = home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
        ViewPager pager = homeTab.getView().findViewById(R.id.viewPager);
        // The pager gets its adapter once the home tabs have loaded; switching pages before then
        // would do nothing.
        await(() -> pager.getAdapter() != null, "the home tabs");
        pager.setCurrentItem(0);
        return childWithRows(homeTab, type);
    }

    static <T extends Fragment> T childWithRows(Fragment parent, Class<T> type) {
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                // A later match overwrites an earlier one, so the last fragment with rows wins.
                if (type.isInstance(f) && !rows(f).isEmpty()) {
                    found[0] = f;
                }
                // Fragments without a view are skipped for their children, and a child also needs
                // its own view before its rows are read.
                for (Fragment child : f.getView() == null ? java.util.Collections.<Fragment>emptyList()
                        : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child) && child.getView() != null && !rows(child).isEmpty()) {
                        found[0] = child;
                    }
                }
            }
            return found[0] != null;
        }, type.getSimpleName() + " with rows");
        return type.cast(found[0]);
    }

    @SuppressWarnings("unchecked")
    public static <E> List<E> rows(Fragment page) {
        // Gives an empty list while the page has no view, list or adapter, so polling callers see
        // "not ready" rather than an exception.
        RecyclerView list = page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? java.util.Collections.<E>emptyList()
                : (List<E>) ReflectionHelpers.getField(list.getAdapter(), "mData");
    }

    public static LoadMoreRecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void videoTabPagesTheFeedThenSaysNoMore() {
        HomeActivity home = loginAs("13800000001", "123456");
        VideoListFragment videos = discoverPage(home, VideoListFragment.class);
        List<VideoInfo.VideoListBean> feed = rows(videos);
        // The first page holds six videos; the next reach-bottom adds four (10 in all), and the
        // one after that only shows the no-data toast.
        assertEquals(6, feed.size());
        assertEquals("Morning coffee", feed.get(0).getDescriptions());
        assertEquals("Lily", feed.get(0).getMyName());
        assertEquals(10, feed.get(3).getWatchCoin());
        list(videos).onReachBottom();
        // The feed is the adapter's own list, so its size grows in place as the page arrives.
        await(() -> feed.size() == 10, "the second page of videos");
        list(videos).onReachBottom();
        awaitToast(home.getString(R.string.no_data));
    }

    @Test
    public void photoTabPagesAtlasesAndACellOpensItsPictures() {
        HomeActivity home = loginAs("13800000001", "123456");
        ImageListFragment images = discoverPage(home, ImageListFragment.class);
        List<ImageList.ListEntity> atlases = rows(images);
        assertEquals(20, atlases.size());
        list(images).onReachBottom();
        await(() -> atlases.size() == 24, "the second page of atlases");

        RecyclerView grid = list(images);
        // A 720 by 1280 exact measure and layout make the grid bind holders for the visible
        // positions, so position 2 has an item view to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = awaitStarted(ImageDetailActivity.class);
        // The tapped position is passed as the index extra.
        assertEquals(2, detail.getIntExtra("index", -1));
    }

    /** The third seeded atlas (Zoe's), which only this test praises. */
    private ImageDetailActivity openAtlas(HomeActivity home) {
        ImageListFragment images = discoverPage(home, ImageListFragment.class);
        List<ImageList.ListEntity> atlases = rows(images);
        // The atlas at position 2 must have id 3, the one this test praises.
        assertEquals(3, atlases.get(2).getAtlasid());
        // As Android hands the list over: parcelled, so each opening has its own copies.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeTypedList(atlases);
        parcel.setDataPosition(0);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putParcelableArrayList("list", parcel.createTypedArrayList(ImageList.ListEntity.CREATOR));
        // Recycled only after the copy is read out.
        parcel.recycle();
        extras.putInt("index", 2);
        Intent intent = new Intent(home, ImageDetailActivity.class).putExtras(extras);
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        // The name comes from the atlas's details, so it marks their arrival.
        await(() -> text(detail, R.id.tv_name).equals("Zoe"), "the atlas's details");
        return detail;
    }

    private static String text(ImageDetailActivity detail, int id) {
        View view = detail.findViewById(id);
        // An absent view reads as "", so waits keep polling instead of failing.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    @Test
    public void atlasShowsItsPicturesAndPraiseIsKeptByTheServer() {
        HomeActivity home = loginAs("13800000001", "123456");
        ImageDetailActivity detail = openAtlas(home);
        assertEquals("1/2", text(detail, R.id.tv_count));
        // The count is read from the screen, so the test holds whatever the seeded count is.
        int before = Integer.parseInt(text(detail, R.id.tv_giveCount));
        detail.findViewById(R.id.iv_give).performClick();
        await(() -> text(detail, R.id.tv_giveCount).equals(String.valueOf(before + 1)), "the praise");

        // Opened again, the server's count and this user's praise are there.
        ImageDetailActivity again = openAtlas(home);
        assertEquals(String.valueOf(before + 1), text(again, R.id.tv_giveCount));
        String watched = text(again, R.id.tv_watchCount);
        // The second opening must show a different watch count from the first.
        assertNotEquals(text(detail, R.id.tv_watchCount), watched);
        // A second tap takes the praise back.
        again.findViewById(R.id.iv_give).performClick();
        // Tapping praise again brings the count back to what it was before the first praise.
        await(() -> text(again, R.id.tv_giveCount).equals(String.valueOf(before)), "the praise taken back");
    }
}
