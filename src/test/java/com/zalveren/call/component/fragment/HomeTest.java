/*
 * Tests the anchor lists of the home tab and provides helpers for other tests. page polls the
 * children of "home_tab_0" for the AnchorListFragment whose TabId argument matches and whose list
 * has rows; anchors reads the live adapter list, and row measures and lays out the list so a
 * position has a view. The tests cover a hot-tab row and its profile, paging with a drag and
 * refresh, the voice tab with a peer's online state and clip playback, the class row's two
 * targets, and a banner whose page links to a profile through SplashActivity.
 */
package com.zalveren.call.component.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.AnchorDetailActivity;
import com.zalveren.call.component.activity.AnchorListActivity;
import com.zalveren.call.component.activity.FollowActivity;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.SplashActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.manager.VoicePlayer;
import com.zalveren.call.entity.AnchorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.device.DeviceServices;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: the anchor lists of the home tabs from the server (Common/HomeInfo, Home/getHomeList),
 * its banner and class row, paging, online state, and what a row or a class opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    /** The anchor list page of that tab on the home tab, once its first page has come. */
    static AnchorListFragment page(HomeActivity home, int tabId) {
        Fragment[] found = new Fragment[1];
        await(() -> {
            // Looked up again on each poll, since the home tab may not exist yet.
            Fragment homeTab = home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
            for (Fragment f : homeTab == null ? java.util.Collections.<Fragment>emptyList()
                    : homeTab.getChildFragmentManager().getFragments()) {
                // TabId selects the tab (these tests use 1 for the hot list and 89 for the voice
                // list), and a page is ready only once it has rows.
                if (f instanceof AnchorListFragment && f.getArguments().getInt("TabId") == tabId
                        && !anchors(f).isEmpty()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, "the anchor list of tab " + tabId);
        return (AnchorListFragment) found[0];
    }

    @SuppressWarnings("unchecked")
    static List<AnchorInfo.ListEntity> anchors(Fragment page) {
        // Needs the page's view; mData is the adapter's live list, so it grows and shrinks with
        // paging.
        RecyclerView list = page.getView().findViewById(R.id.stickyRecyclerView);
        return list.getAdapter() == null ? java.util.Collections.emptyList()
                : (List<AnchorInfo.ListEntity>) ReflectionHelpers.getField(list.getAdapter(), "mData");
    }

    static View row(Fragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.stickyRecyclerView);
        // Measured and laid out at 720 by 1280, so holders exist for the visible positions; a
        // position outside them has no holder and fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void hotTabListsAnchorsWithBannerAndClassesAndRowOpensProfile() {
        HomeActivity home = loginAs("13800000001", "123456");
        AnchorListFragment hot = page(home, 1);
        AnchorInfo.ListEntity first = anchors(hot).get(0);
        assertEquals("Lily", first.getMyname());
        assertEquals(2, first.getAlbumList().size());
        View row = row(hot, 0);
        assertEquals("Lily", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("60 coins/min", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        // The banner of the home info, and its other tabs as the class row.
        assertEquals(View.VISIBLE, hot.getView().findViewById(R.id.banner).getVisibility());
        RecyclerView classes = hot.getView().findViewById(R.id.rc_class);
        // The class row holds two entries, taken from the home info's other tabs.
        assertEquals(2, classes.getAdapter().getItemCount());

        row.performClick();
        Intent profile = awaitStarted(AnchorDetailActivity.class);
        // The row passes its anchor's id as the anchorIdx extra.
        assertEquals(200001L, profile.getLongExtra("anchorIdx", 0));
    }

    @Test
    public void listPagesByTwentyThenSaysNoMoreAndRefreshStartsOver() {
        HomeActivity home = loginAs("13800000001", "123456");
        AnchorListFragment hot = page(home, 1);
        // The first page is 20 anchors.
        assertEquals(20, anchors(hot).size());
        // A finger moves the list up: the banner goes first (the home tab's header and tabs follow).
        View sticky = hot.getView().findViewById(R.id.stickyLayout);
        int[] at = new int[2];
        sticky.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Steps 0 to 11 send DOWN, ten MOVEs and UP, 16 ms apart, each 8 px higher; Math.min caps
        // the offset at 80 px, so UP lands where the last move did. The finger sits 100 px in from
        // the left of the sticky layout, starting at its vertical middle.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, action,
                    at[0] + 100, at[1] + sticky.getHeight() / 2 - 8 * Math.min(i, 10), 0));
        }
        // A positive scroll means the sticky layout took the drag and moved the banner up.
        assertTrue(sticky.getScrollY() > 0);
        hot.onLoadMore();
        // The second page adds a single anchor (21), the next load only brings the no-data toast,
        // and refresh drops back to the first 20.
        await(() -> anchors(hot).size() == 21, "the second page");
        hot.onLoadMore();
        awaitToast(home.getString(R.string.no_data));
        hot.onRefresh();
        await(() -> anchors(hot).size() == 20, "the first page again");
    }

    @Test
    public void voiceTabListsVoiceAnchorsAndOnlineStateFollowsTheSocket() {
        // Chloe's peer session keeps her online for this test; the finally block logs her out even
        // when an assertion fails.
        AppDriver.Peer chloe = new AppDriver.Peer("13900000006", "654321");
        try {
            HomeActivity home = loginAs("13800000001", "123456");
            AnchorListFragment voice = page(home, 89);
            assertEquals(2, anchors(voice).size());
            AnchorInfo.ListEntity mia = anchors(voice).get(0), online = anchors(voice).get(1);
            assertEquals("Mia", mia.getMyname());
            // Seeded values of Mia's entry: item type, clip length and online state as the server
            // sends them.
            assertEquals(1, mia.getItemType());
            assertEquals(3, mia.getAnchorAudio().getTime());
            assertEquals(5, mia.getOnlineState());
            assertEquals("Chloe", online.getMyname());
            assertEquals(1, online.getOnlineState());
            // Chloe's online state shows as "Online" on her row.
            assertEquals("Online", ((TextView) row(voice, 1).findViewById(R.id.iv_line)).getText().toString());
            // A row's voice plays its clip, fetched from the server.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            row(voice, 0).findViewById(R.id.tv_voice).performClick();
            await(() -> VoicePlayer.getInstance().isPlaying(), "Mia's voice playing");
        } finally {
            chloe.logout();
        }
    }

    @Test
    public void classRowOpensTheTabsListAndTheFollowScreen() {
        HomeActivity home = loginAs("13800000001", "123456");
        AnchorListFragment hot = page(home, 1);
        RecyclerView classes = hot.getView().findViewById(R.id.rc_class);
        classes.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        classes.layout(0, 0, 720, 300);
        // Position 1 opens the follow screen and position 0 the tab's own list, whose intent is
        // built into an activity below.
        classes.findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitStarted(FollowActivity.class);
        classes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = awaitStarted(AnchorListActivity.class);

        AnchorListActivity list = Robolectric.buildActivity(AnchorListActivity.class, intent).setup().get();
        assertEquals("New", list.getTitle().toString());
        Fragment page = list.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The New tab has ten anchors; the order of the first two is checked.
        await(() -> anchors(page).size() == 10, "the New tab's anchors");
        // Lily, Ava, Emma and Ruby of the seed are in it, Zoe (Hot only) is not.
        assertEquals("Lily", anchors(page).get(0).getMyname());
        assertEquals("Ava", anchors(page).get(1).getMyname());
    }

    @Test
    public void bannerOpensItsPage() {
        HomeActivity home = loginAs("13800000001", "123456");
        AnchorListFragment hot = page(home, 1);
        // The banner's first child is its ViewPager, and that pager's first child is the page that
        // is tapped.
        View banner = ((ViewPager) ((android.view.ViewGroup) hot.getView().findViewById(R.id.banner)).getChildAt(0))
                .getChildAt(0);
        banner.performClick();
        Intent web = awaitStarted(WebActivity.class);
        String url = web.getStringExtra("web_url");
        // The banner URL carries the logged-in user's id and token as query parameters.
        assertTrue(url, url.contains("/files/banner-1.html?useridx=100001&usertoken="));
        // The star of the week's link opens her profile, as a vtalk:// link does.
        View page = Robolectric.buildActivity(WebActivity.class, web).setup().get().getWindow().getDecorView();
        DeviceServices.loadPages(page);
        // tapLink returns true only when a link with that text was found and tapped.
        assertTrue(DeviceServices.tapLink(page, "Lily"));
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("vtalk://main?userIdx=200001", link.getDataString());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, link);
        // Marked as not the task root, as when a link opens the splash screen over a running app;
        // the link must then open the anchor's profile.
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.setup();
        assertEquals(200001L, awaitStarted(AnchorDetailActivity.class).getLongExtra("anchorIdx", 0));
    }
}
