/*
 * Robolectric tests of VideoListActivity. Each test resets the shared AppDriver and puts two video
 * files into PhoneMedia. It then opens the picker allowing one pick and waits until the grid shows
 * both videos. It lays the grid out at 720 by 1280 so items can be clicked. One test checks that a
 * second pick is refused with a toast, and that confirming returns only the first video with the
 * duration its label shows. The other checks that a pick survives the activity being recreated.
 */
package com.example.album;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.album.model.Video;
import com.zalveren.call.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;

import standin.device.PhoneMedia;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video picker over the phone's media store: its videos by album, and the limit of how many
 * may be picked.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    private ActivityController<VideoListActivity> screen;
    private VideoListActivity picker;
    private RecyclerView grid;

    @Before
    public void openPicker() throws Exception {
        // Resetting before and after keeps state one test leaves in the shared driver from
        // reaching the next.
        AppDriver.reset();
        PhoneMedia.install();
        PhoneMedia.put(new File("stubs/device/media/holiday.mp4"));
        PhoneMedia.put(new File("stubs/device/media/street.mp4"));
        // As the upload screen opens it: one video at most.
        screen = Robolectric.buildActivity(VideoListActivity.class,
                VideoListActivity.createIntent(RuntimeEnvironment.getApplication(), null, 1)).setup();
        picker = screen.get();
        grid = picker.findViewById(R.id.photo_recycler_view);
        // await retries until the adapter exists and holds exactly the two videos put above.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2, "the phone's videos");
        // Giving the grid a size lets it bind its rows. findViewHolderForAdapterPosition returns
        // null for a position with no bound view, so select would fail without this.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
    }

    @After
    public void end() {
        AppDriver.reset();
    }

    private void select(int position) {
        // Clicks the item's select mark, not the item itself.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_select).performClick();
    }

    @Test
    public void pickingMoreThanMaxCountIsRefusedAndThePickedOneIsReturned() {
        select(0);
        select(1);
        // With a maximum of 1, the second click must bring up the limit message, formatted with 1.
        awaitToast(picker.getString(R.string.max_select_video, 1));
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_id_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<Video> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectVideoList");
        assertEquals(1, picked.size());
        // The returned video is at position 0, so its label must show minutes and zero-padded
        // seconds. For example, 75000 ms gives 75 s, which shows as 1:15.
        String first = ((TextView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_duration)).getText().toString();
        long seconds = picked.get(0).getDuration() / 1000;
        assertEquals(String.format("%d:%02d", seconds / 60, seconds % 60), first);
    }

    @Test
    public void aPickIsReturnedOnceAfterTheScreenTurns() {
        select(0);
        // recreate tears the activity down and builds a new one, so the pick must come back from
        // saved state. The result must hold it exactly once, not twice.
        screen.recreate();
        VideoListActivity turned = screen.get();
        turned.onOptionsItemSelected(new RoboMenuItem(R.id.menu_id_confirm));
        ArrayList<Video> picked = shadowOf(turned).getResultIntent().getParcelableArrayListExtra("selectVideoList");
        assertEquals(1, picked.size());
    }
}
