/*
 * Opens an atlas from Discover's picture grid and checks two things: each successful share the
 * screen is told of raises the share count the server returns, and a tapped thumbnail opens the
 * full-screen picture fragment. open lays out the grid at a fixed size so the tapped position has
 * a view holder, builds the started activity, then waits for the share count to fill in.
 * ClickThrottle's static lastClickTime is zeroed in reset and before each share tap, so timing
 * from an earlier tap does not carry into the next. open is package-visible and reused by other
 * tests.
 */
package com.zalveren.call.component.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.df.ImageDF;
import com.zalveren.call.component.df.ShareVideoDF;
import com.zalveren.call.component.fragment.DiscoverTest;
import com.zalveren.call.component.fragment.ImageListFragment;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.third.share.ShareEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;

/**
 * An atlas opened from Discover's pictures: a share that the platform reports is counted by the
 * server (Anchor/AtlasShare), and a picture tapped shows full screen (ImageDF).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
        // A static field survives from test to test in the same JVM, so it is cleared along with
        // the rest of the app state.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
    }

    /** The atlas at that cell of Discover's pictures, once its details show. */
    static ImageDetailActivity open(HomeActivity home, int position) {
        ImageListFragment images = DiscoverTest.discoverPage(home, ImageListFragment.class);
        RecyclerView grid = DiscoverTest.list(images);
        // Robolectric does no real layout; measuring and laying out at 720x2560 creates holders
        // down the grid, without which findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2560);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The started intent goes through VideoDetailActivityTest.handedOver before the activity
        // is built.
        ImageDetailActivity atlas = Robolectric.buildActivity(ImageDetailActivity.class,
                VideoDetailActivityTest.handedOver(awaitStarted(ImageDetailActivity.class))).setup().get();
        // The share count text is empty until the atlas details load, which marks the screen as
        // ready.
        await(() -> shares(atlas).length() > 0, "the atlas");
        return atlas;
    }

    private static String shares(ImageDetailActivity atlas) {
        TextView count = atlas.findViewById(R.id.tv_shartCount);
        // An empty string when the view is missing keeps the wait polling rather than throwing.
        return count == null ? "" : count.getText().toString();
    }

    @Test
    public void aShareThePlatformReportsIsCountedByTheServer() {
        HomeActivity home = loginAs("13800000001", "123456");
        ImageDetailActivity atlas = open(home, 5);
        // The baseline comes from the server, so the test does not depend on the seeded count.
        int before = Integer.parseInt(shares(atlas));
        for (int shared = 1; shared <= 2; shared++) { // a second share on the same screen counts too
            ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
            atlas.findViewById(R.id.iv_shart).performClick();
            // The share sheet is found by its tag, the simple class name.
            await(() -> atlas.getSupportFragmentManager().findFragmentByTag(ShareVideoDF.class.getSimpleName()) != null,
                    "the share sheet");
            // What WeChat answers when the share went out (the stand-in's WeChat shares to no one).
            EventBus.getDefault().post(new ShareEvent(ShareEvent.PLATFORM_WECHAT, ShareEvent.CODE_SUCCESS));
            awaitToast(atlas.getString(R.string.share_ok));
            // The expected count grows by one each round: with a baseline of 4, it is 5 and then
            // 6.
            String counted = String.valueOf(before + shared);
            await(() -> shares(atlas).equals(counted), "the share counted");
            // The sheet must close before the next round, so the next wait sees a newly opened
            // sheet.
            await(() -> atlas.getSupportFragmentManager().findFragmentByTag(ShareVideoDF.class.getSimpleName()) == null,
                    "the share sheet closed");
        }

        atlas.finish();
        // Reopening the same cell reads the count from the server again, which shows both shares
        // were stored and not only displayed.
        assertEquals(String.valueOf(before + 2), shares(open(home, 5)));
    }

    @Test
    public void aTappedPictureShowsFullScreen() {
        HomeActivity home = loginAs("13800000001", "123456");
        ImageDetailActivity atlas = open(home, 6);
        // The thumbnail strip is laid out by hand as well, so position 0 has a holder to click.
        RecyclerView pictures = atlas.findViewById(R.id.rv_thumb);
        pictures.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 720, 1280);
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> atlas.getSupportFragmentManager().findFragmentByTag(ImageDF.class.getSimpleName()) != null,
                "the picture full screen");
    }
}
