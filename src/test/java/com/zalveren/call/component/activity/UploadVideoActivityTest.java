/*
 * Walks an anchor's video upload through every screen it crosses: her video list, the upload
 * screen, the media picker, the trimmer and the publish screen, then the feed and the video detail
 * for deletion. Screens started for a result are built from their intent by next, which also
 * stores that intent, and deliver later hands the finished screen's result back with the same
 * intent, so the two helpers are always used as a pair. reset seeds the phone's media with one
 * video and grants storage reading before each test. The paid-upload test checks that a refused
 * tap starts no picker.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.example.album.VideoListActivity;
import com.example.album.trim.VideoTrimmerActivity;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.fragment.DiscoverTest;
import com.zalveren.call.component.fragment.VideoListFragment;
import com.zalveren.call.entity.VideoInfo;
import com.zalveren.call.util.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import standin.device.PhoneMedia;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An anchor's videos (MyVideoActivity, video/myvideo) and the upload from there: a video of the
 * phone's media store picked, trimmed and published (upload/uploadvideo), then deleted
 * (video/videodelete); a paid upload refused while free videos don't outnumber paid ones.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {

    @Before
    public void reset() throws Exception {
        // The static lastClickTime outlives each test in one JVM; setting it to 0 keeps the first
        // tap of this test from being measured against a tap from an earlier test.
        AppDriver.reset();
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        // The phone: its camera folder holds a video, and the person allows reading it.
        PhoneMedia.install();
        PhoneMedia.put(new File("stubs/device/media/holiday.mp4"));
        // The permission is granted on the application's shadow, so every screen of the test can
        // read the seeded video without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void end() {
        AppDriver.reset();
    }

    /** The anchor's videos, as the me page's row opens them, once listed. */
    private static MyVideoActivity myVideos(HomeActivity home) {
        // The screen is built directly from a fresh intent instead of a tap. The await means an
        // anchor with no videos would time out here, so callers need at least one listed video.
        MyVideoActivity mine = Robolectric.buildActivity(MyVideoActivity.class, new Intent(home, MyVideoActivity.class))
                .setup().get();
        await(() -> !rows(mine).isEmpty(), "the anchor's videos");
        return mine;
    }

    private static List<VideoInfo.VideoListBean> rows(MyVideoActivity mine) {
        // The list lives in the fragment placed in fl_content; reading its rows is left to
        // DiscoverTest.rows, which the feed checks use as well.
        Fragment list = mine.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        return DiscoverTest.rows(list);
    }

    private static String descriptions(List<VideoInfo.VideoListBean> rows) {
        // Joins each description followed by '|', so an empty list gives "" and contains checks
        // see every description at once; for example, two rows give "Beach day|Sunset|".
        StringBuilder text = new StringBuilder();
        for (VideoInfo.VideoListBean row : rows) {
            text.append(row.getDescriptions()).append('|');
        }
        return text.toString();
    }

    /** The screen that activity started for a result, built as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type, Intent[] started) {
        // This takes the next activity that was started for a result; if none was started, next is
        // null and the following line throws NullPointerException.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        // The one-element array works as an out parameter: deliver needs this exact intent later
        // to match the result to the request.
        started[0] = next.intent;
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void deliver(Activity from, Intent started, Activity finished) {
        // A result is only real once the screen has called finish, so a screen that is still open
        // fails here instead of delivering an empty result.
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void anchorUploadsAVideoThatShowsInHerVideosAndTheFeedThenDeletesIt() {
        HomeActivity home = loginAs("13900000001", "654321");
        MyVideoActivity mine = myVideos(home);
        // The count is taken before the upload, so the checks below expect exactly one more row
        // and, after the delete, the same number again.
        int before = rows(mine).size();
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.menu_upload));
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class,
                awaitStarted(UploadVideoActivity.class)).setup().get();
        // The free counter is awaited until it shows the formatted total of her videos; for
        // example, with 3 listed videos it must read video_scount formatted with 3.
        await(() -> ((TextView) upload.findViewById(R.id.tv_free_count)).getText().toString()
                .equals(upload.getString(R.string.video_scount, before)), "the counts of her videos");

        // Free video: the picker lists the phone's video; one picked and confirmed.
        upload.findViewById(R.id.ll_upload_free).performClick();
        Intent[] started = new Intent[1];
        VideoListActivity picker = next(upload, VideoListActivity.class, started);
        RecyclerView grid = picker.findViewById(R.id.photo_recycler_view);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1, "the phone's video");
        // A RecyclerView makes no child views until it has been measured and laid out; without
        // this, getChildAt(0) would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        // The picked video lasts about six seconds, so the cell shows 0:06 and the trimmer starts
        // with the whole 0:00 - 0:06 range.
        assertEquals("0:06", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString());
        grid.getChildAt(0).findViewById(R.id.iv_select).performClick();
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_id_confirm));
        deliver(upload, started[0], picker);

        // Trimmed from 2.3 s, which a finger moves the start to, with a cover of the key frame before it.
        VideoTrimmerActivity trimmer = next(upload, VideoTrimmerActivity.class, started);
        assertEquals("0:00 - 0:06", ((TextView) trimmer.findViewById(R.id.tv_range)).getText().toString());
        // setProgressInternal is called with fromUser true and animate false, so the seek bar
        // tells its listener the change came from the user, as a drag would. The value 2300 ms
        // shows as 0:02 because the range text drops the fraction.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, trimmer.findViewById(R.id.sb_start), "setProgressInternal",
                ReflectionHelpers.ClassParameter.from(int.class, 2300),
                ReflectionHelpers.ClassParameter.from(boolean.class, true),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        assertEquals("0:02 - 0:06", ((TextView) trimmer.findViewById(R.id.tv_range)).getText().toString());
        trimmer.findViewById(R.id.tv_confirm).performClick();
        // The trimmer finishes on its own once its work is done, so the test waits for isFinishing
        // before delivering its result.
        await(trimmer::isFinishing, "the trimmed video");
        deliver(upload, started[0], trimmer);

        PublishVideoActivity publish = Robolectric.buildActivity(PublishVideoActivity.class,
                awaitStarted(PublishVideoActivity.class)).setup().get();
        ((EditText) publish.findViewById(R.id.edit_content)).setText("Beach day");
        publish.onOptionsItemSelected(new RoboMenuItem(R.id.btn_ok));
        // Publishing only finishes the screen after the upload has ended, so the list checks below
        // come after the server holds the video.
        await(publish::isFinishing, "the upload");

        // Her videos reload with it first; the feed's last page has it too.
        await(() -> rows(mine).size() == before + 1, "her videos with the new one");
        // The new upload is expected first in her list, which is why row 0 is read.
        VideoInfo.VideoListBean uploaded = rows(mine).get(0);
        assertEquals("Beach day", uploaded.getDescriptions());
        assertTrue(uploaded.getVideoCoverURL().endsWith(".jpg"));
        VideoListFragment feed = DiscoverTest.discoverPage(home, VideoListFragment.class);
        // The row list is fetched once, before onReachBottom, and the await below reads that same
        // list object again on each try.
        List<VideoInfo.VideoListBean> feedRows = DiscoverTest.rows(feed);
        DiscoverTest.list(feed).onReachBottom();
        await(() -> descriptions(feedRows).contains("Beach day"), "the feed with the new video");

        // Deleted from its detail's menu: gone from her videos, on the server too.
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // The list is laid out again so that a view holder exists for adapter position 0 and can
        // be clicked like a finger tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detailIntent = awaitStarted(VideoDetailActivity.class);
        // The intent goes through a parcel, as between real screens, so the detail works on copies
        // of what the list handed it.
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                VideoDetailActivityTest.handedOver(detailIntent)).setup().get();
        await(() -> VideoDetailActivityTest.text(detail, R.id.tv_explain).equals("Beach day"), "the detail");
        detail.findViewById(R.id.iv_more).performClick();
        // The overflow menu is a PopupWindow; its first child is expected to be the delete entry,
        // which the next assertion checks by text.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(detail.getString(R.string.delete), ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast(detail.getString(R.string.delete_video_ok));
        // The detail's result reaches her list without a reload, so the missing description proves
        // the list updated from that result alone.
        shadowOf(mine).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertFalse(descriptions(rows(mine)).contains("Beach day"));
        // A new list screen loads from the server, which shows the deletion was stored there and
        // not only in the open list.
        MyVideoActivity again = myVideos(home);
        await(() -> rows(again).size() == before, "her videos from the server");
        assertFalse(descriptions(rows(again)).contains("Beach day"));
    }

    @Test
    public void aPaidUploadIsRefusedWhileFreeVideosDoNotOutnumberPaidOnes() {
        // Mia has no videos: no paid one before a free one.
        HomeActivity home = loginAs("13900000002", "654321");
        // Here the upload screen is opened directly, with no video list in between.
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class,
                new Intent(home, UploadVideoActivity.class)).setup().get();
        // The pay counter is empty until the counts have loaded; tapping before that would test
        // nothing.
        await(() -> ((TextView) upload.findViewById(R.id.tv_pay_count)).getText().length() > 0, "the counts");
        upload.findViewById(R.id.ll_upload_pay).performClick();
        awaitToast(upload.getString(R.string.upolad_video_no));
        // A refused paid upload must not open the media picker at all.
        assertNull(AppDriver.nextStarted(VideoListActivity.class));
    }
}
