/*
 * Robolectric tests of the anchor application and an anchor's edits, written as a person would use
 * the screens. Forms are filled through their pickers, input screens, gallery picker and recorder,
 * and the results are checked in StubServer's application and account records. Uploaded files are
 * fetched and compared byte for byte with the gallery files. The flow leans on a few helpers:
 * build turns the intent last started for a class into a running activity, answer delivers a
 * result as the opened screen would, and layout measures the window at 720x1280 so item can find
 * RecyclerView rows by adapter position. In the form, position 0 is the call background and
 * positions 1 to 9 are the data rows.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.example.album.PhotoListActivity;
import com.example.album.model.Photo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.base.BaseCertifiedActivity;
import com.zalveren.call.component.base.BaseMeFragment;
import com.zalveren.call.component.df.AlertDF;
import com.zalveren.call.component.df.CallBgSelectDF;
import com.zalveren.call.component.fragment.AnchorMeFragment;
import com.zalveren.call.component.fragment.CertifiedIngFragment;
import com.zalveren.call.component.manager.FeatureTagManager;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import standin.server.StubServer;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anchor's side: a user applies from the me page (Anchor/getAnchorInfoToExamine, the uploads,
 * Anchor/anchorToExamineInsert), the rules of the form, the staff's approval (4002) and the relogin
 * as an anchor, and an anchor's edit of its photos and call background.
 */
@RunWith(RobolectricTestRunner.class)
public class CertifiedTest {

    /**
     * Storage is granted along with camera and audio, because the forms read gallery files and
     * record audio.
     */
    @Before @After
    public void reset() {
        AppDriver.reset();
        // A phone where the person allows what the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * A video applicant fills the rows, adds two covers, and picks a call background from the
     * gallery. Submitting restarts the hub with type 2 and stores an application in state 0 with
     * anchorType 0. The two covers and the background are stored with isShow 1 and state 0, and
     * their files match the gallery's bytes.
     */
    @Test
    public void userAppliesAsVideoAnchorWithPhotosAndCallBackground() throws Exception {
        HomeActivity home = loginAs("13800000201", "123456");
        tapRow(mePage(home), "Agency");
        CertifiedActivity hub = build(CertifiedActivity.class);
        await(() -> hub.findViewById(R.id.btn_video) != null, "the start screen");
        click(hub.findViewById(R.id.btn_video));
        BaseCertifiedActivity form = build(SubmitCertifiedDataActivity.class);
        fillRows(form, true);
        addPhoto(form, "IMG_0001.png");
        addPhoto(form, "IMG_0002.png");
        CallBgSelectDF background = callBackground(form);
        // The second background choice opens the gallery picker, which the next line answers with
        // a picture.
        click(background.getView().findViewById(R.id.iv_bg_2));
        answer(form, PhotoListActivity.class, Activity.RESULT_OK, pictures("IMG_0004.png"));
        click(background.getView().findViewById(R.id.btn_upload));

        click(form.findViewById(R.id.btn_submit));
        assertEquals(2, awaitStarted(CertifiedActivity.class).getIntExtra("type", 0));
        JsonObject application = application(100201);
        assertEquals(0, application.get("state").getAsInt());
        assertEquals(0, application.get("anchorType").getAsInt());
        // "text 1" is what fillRow types into row 1's input screen.
        assertEquals("text 1", application.get("myname").getAsString());
        // "1,3" is the tag id string that fillRow picks for a video applicant.
        assertEquals("1,3", application.get("topic").getAsString());
        JsonObject kim = account(100201);
        assertEquals(2, kim.getAsJsonArray("albums").size());
        for (int i = 0; i < 2; i++) {
            JsonObject photo = kim.getAsJsonArray("albums").get(i).getAsJsonObject();
            // isShow and state are joined as "1 0" so that one assertion checks both.
            assertEquals("a cover under review", "1 0", photo.get("isShow") + " " + photo.get("state"));
            assertArrayEquals(gallery(i == 0 ? "IMG_0001.png" : "IMG_0002.png"), fetch(photo.get("imgUrl").getAsString()));
        }
        JsonObject callBg = kim.getAsJsonObject("callBg");
        assertEquals("1 0", callBg.get("isShow") + " " + callBg.get("state"));
        assertArrayEquals(gallery("IMG_0004.png"), fetch(callBg.get("imgUrl").getAsString()));
    }

    /**
     * A voice applicant cannot submit until it has recorded. A 1.5-second hold shows as 2'' on the
     * form, and the server stores a time of 2 and a WAV file.
     */
    @Test
    public void voiceApplicantRecordsItsIntroduction() throws Exception {
        HomeActivity home = loginAs("13800000202", "123456");
        tapRow(mePage(home), "Agency");
        CertifiedActivity hub = build(CertifiedActivity.class);
        await(() -> hub.findViewById(R.id.btn_voice) != null, "the start screen");
        click(hub.findViewById(R.id.btn_voice));
        BaseCertifiedActivity form = build(SubmitCertifiedDataActivity.class);
        fillRows(form, false);
        addPhoto(form, "IMG_0003.png");
        addPhoto(form, "IMG_0001.png");
        assertFalse("no recording yet", form.findViewById(R.id.btn_submit).isEnabled());
        record(form, 1500);
        assertEquals("2''", ((TextView) form.findViewById(R.id.tv_audio_time)).getText().toString());

        click(form.findViewById(R.id.btn_submit));
        awaitStarted(CertifiedActivity.class);
        assertEquals(1, application(100202).get("anchorType").getAsInt());
        JsonObject voice = account(100202).getAsJsonObject("voice");
        assertEquals(2, voice.get("time").getAsInt());
        byte[] recording = fetch(voice.get("url").getAsString());
        // A WAV file starts with the RIFF container tag, so the first four bytes show that real
        // audio was uploaded.
        assertEquals("RIFF", new String(recording, 0, 4, "US-ASCII"));
    }

    /**
     * Row 9 is left empty and one cover is added, then a second; submit stays off. A 0.3-second
     * recording is rejected with a dialog and shows no play button. After row 9 is filled, submit
     * is still off until a 1.2-second recording is made.
     */
    @Test
    public void submitWaitsForEveryRowBothCoversAndARecordingOfASecond() {
        HomeActivity home = loginAs("13800000001", "123456");
        home.startActivity(BaseCertifiedActivity.createIntent(home, true, false));
        BaseCertifiedActivity form = build(SubmitCertifiedDataActivity.class);
        View submit = form.findViewById(R.id.btn_submit);
        fillRows(form, false, 9);
        addPhoto(form, "IMG_0001.png");
        assertFalse("one cover", submit.isEnabled());
        addPhoto(form, "IMG_0002.png");
        assertFalse("no signature, no recording", submit.isEnabled());

        record(form, 300);
        assertEquals("Recording too short",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dm_tv_txt2)).getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.tv_play_audio).getVisibility());
        fillRow(form, 9, false);
        assertFalse("no recording", submit.isEnabled());
        record(form, 1200);
        assertTrue(submit.isEnabled());
    }

    /**
     * An applicant under review sees the review screen in the hub. A forced resubmission is
     * refused with a toast, the form stays open, and the stored name is not replaced by the form's
     * "text 1".
     */
    @Test
    public void pendingApplicantSeesTheReviewAndCannotApplyAgain() {
        HomeActivity home = loginAs("13800000204", "123456");
        tapRow(mePage(home), "Agency");
        CertifiedActivity hub = build(CertifiedActivity.class);
        await(() -> hub.getSupportFragmentManager().findFragmentById(R.id.root) instanceof CertifiedIngFragment,
                "the review screen");
        assertEquals("Under review", hub.getTitle().toString());

        home.startActivity(BaseCertifiedActivity.createIntent(home, true, true));
        BaseCertifiedActivity form = build(SubmitCertifiedDataActivity.class);
        fillRows(form, true);
        addPhoto(form, "IMG_0001.png");
        addPhoto(form, "IMG_0002.png");
        click(form.findViewById(R.id.btn_submit));
        awaitToast("Your data is being reviewed");
        assertFalse(form.isFinishing());
        assertEquals("Ned", application(100204).get("myname").getAsString());
    }

    /**
     * Staff approval with price 45 and tab 7 answers code 100 and shows the relogin dialog in the
     * app. Confirming it logs out. Logging in again gives an anchor with the anchor me page and a
     * video price of 45, listed in another user's tab-7 home list with two photos, its voice and
     * approved photos.
     */
    @Test
    public void approvedApplicantLogsInAgainAsAnchorAndIsListed() throws Exception {
        HomeActivity home = loginAs("13800000203", "123456");
        JsonObject answer = get("/admin/approve?useridx=100203&price=45&tab=7");
        assertEquals(100, answer.get("code").getAsInt());
        AlertDF[] relogin = new AlertDF[1];
        await(() -> (relogin[0] = (AlertDF) home.getSupportFragmentManager().findFragmentByTag("AlertDF")) != null,
                "the relogin dialog");
        Dialog dialog = relogin[0].getDialog();
        assertEquals("Your certification is approved. Please log in again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button restarts the home screen with the logout extra set, and the user is
        // logged out.
        Intent back = awaitStarted(HomeActivity.class);
        assertTrue(back.getBooleanExtra("logout", false));
        assertFalse(User.get().isLogin());

        HomeActivity again = loginAs("13800000203", "123456");
        assertTrue(User.get().isStar());
        BaseMeFragment me = mePage(again);
        assertTrue(me instanceof AnchorMeFragment);
        await(() -> User.get().getVideoPrice() == 45, "the anchor's login data");
        // Another user's home list of that tab holds it, with its photos and voice.
        JsonObject max = null;
        for (JsonElement anchor : get("/en/Home/getHomeList?type=7&page=1&pageSize=20&useridx=100001")
                .getAsJsonObject("data").getAsJsonArray("list")) {
            if (anchor.getAsJsonObject().get("useridx").getAsLong() == 100203) {
                max = anchor.getAsJsonObject();
            }
        }
        assertEquals("Max", max.get("myname").getAsString());
        assertEquals(2, max.getAsJsonArray("AlbumList").size());
        assertTrue(max.getAsJsonObject("anchorAudio").get("url").getAsString().endsWith("voice-100203.wav"));
        assertEquals(1, account(100203).getAsJsonArray("albums").get(0).getAsJsonObject().get("state").getAsInt());
    }

    /**
     * Deleting the first cover moves the cover flag to the next photo and leaves two albums. A
     * second delete is refused because the first two photos must stay. Hiding the call background
     * and submitting sets its isShow to 0 and puts the application in state 1.
     */
    @Test
    public void anchorDeletesACoverAndHidesItsCallBackground() {
        HomeActivity home = loginAs("13900000201", "654321");
        await(() -> User.get().getStarCallAlbum().endsWith("callbg-200201.png"), "the call background at login");
        mePage(home).getView().findViewById(R.id.iv_edit).performClick();
        BaseCertifiedActivity edit = build(EditCertifiedDataActivity.class);
        RecyclerView photos = edit.findViewById(R.id.rv_photo);
        await(() -> photos.getAdapter().getItemCount() == 4, "the anchor's photos");

        // Deleting a cover makes the first other photo a cover (Anchor/AnchorAlbumIsShow) first.
        deleteFromMenu(edit, 0);
        awaitToast("Photo deleted");
        JsonObject nova = account(200201);
        assertEquals(2, nova.getAsJsonArray("albums").size());
        // After the deletion the second stored photo, id 2007, carries isShow 1.
        JsonObject moved = nova.getAsJsonArray("albums").get(1).getAsJsonObject();
        assertEquals("2007 1", moved.get("id") + " " + moved.get("isShow"));
        deleteFromMenu(edit, 0);
        awaitToast("The first 2 photos cannot be deleted");
        assertEquals(2, account(200201).getAsJsonArray("albums").size());

        CallBgSelectDF background = callBackground(edit);
        click(background.getView().findViewById(R.id.iv_bg_1));
        click(background.getView().findViewById(R.id.btn_upload));
        click(edit.findViewById(R.id.btn_submit));
        awaitToast("Your changes are submitted for review");
        assertEquals(0, nova.getAsJsonObject("callBg").get("isShow").getAsInt());
        assertEquals(1, application(200201).get("state").getAsInt());
    }

    // ---- the app's screens as a person uses them

    /** The me tab's page of the account logged in. */
    public static BaseMeFragment mePage(HomeActivity home) {
        click(home.findViewById(R.id.rb_me));
        BaseMeFragment[] page = new BaseMeFragment[1];
        await(() -> {
            Fragment me = home.getSupportFragmentManager().findFragmentByTag("home_tab_3");
            // The tab fragment may not be attached yet on early polls, hence the null check before
            // looking inside it.
            page[0] = me == null ? null : (BaseMeFragment) me.getChildFragmentManager().findFragmentByTag("BaseMeFragment");
            return page[0] != null && page[0].getView() != null;
        }, "the me page");
        layout(home);
        return page[0];
    }

    /** Taps the me page's row with that title. */
    public static void tapRow(BaseMeFragment page, String title) {
        // Laid out first, because only rows that have been laid out are child views to search.
        layout(page.getActivity());
        // Rows drop a tap that follows another within half a second.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        RecyclerView rows = page.getView().findViewById(R.id.rv_me);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.tv_title);
            // contentEquals compares with any CharSequence, so styled text still matches the plain
            // title. The loop fails the test when no laid-out row carries the title.
            if (text != null && title.contentEquals(text.getText())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        fail("no row " + title);
    }

    /** Lays the screen out at the phone's size, so that its lists have their rows. */
    public static void layout(Activity screen) {
        // Pending main-thread work runs first, so views added by it are measured too.
        ShadowLooper.idleMainLooper();
        View root = screen.getWindow().getDecorView();
        // Measures the window at exactly 720 by 1280 pixels and places it at the origin, which
        // creates the visible rows of every RecyclerView.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The screen of that class that the app started last. */
    static <T extends Activity> T build(Class<T> screen) {
        // setup runs the activity through create, start and resume, using the intent the app
        // started last for that class.
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    /** Another screen that the app opened for a result answers it. */
    static void answer(Activity caller, Class<? extends Activity> screen, int result, Intent data) {
        // Delivers the result for the intent the app started for that screen, then idles so that
        // work posted by the result handler has run.
        shadowOf(caller).receiveResult(awaitStarted(screen), result, data);
        ShadowLooper.idleMainLooper();
    }

    static View item(Activity screen, int list, int position) {
        layout(screen);
        // Only rows inside the laid-out 720x1280 window have view holders; for any other position
        // the holder is null.
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills the form's rows (but those named) through their pickers and input screens. */
    static void fillRows(BaseCertifiedActivity form, boolean video, int... left) {
        // Covers rows 1 to 9 but never row 2, nor any row listed in left: left = {9} fills rows 1,
        // 3, 4, 5, 6, 7 and 8.
        for (int row = 1; row <= 9; row++) {
            boolean skip = row == 2;
            for (int l : left) {
                skip |= l == row;
            }
            if (!skip) {
                fillRow(form, row, video);
            }
        }
    }

    static void fillRow(BaseCertifiedActivity form, int row, boolean video) {
        // Remembers the last dialog before the click, so the picker branch can wait for a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        item(form, R.id.rv_data, row).performClick();
        if (row == 8) {
            FeatureTagManager tags = FeatureTagManager.getInstance();
            // The tags must be loaded before they can be looked up by id. A video applicant gets
            // tags "1,3" and a voice applicant gets tag "6".
            await(() -> tags.getTagById(6) != null, "the feature tags");
            answer(form, SelectTagsActivity.class, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra("tags", tags.getTagsByIdString(video ? "1,3" : "6")));
        } else if (row == 1 || row == 7 || row == 9) {
            // Rows 1, 7 and 9 open an input screen, answered with result code 2 and the text "text
            // " followed by the row number.
            answer(form, InputActivity.class, 2, new Intent().putExtra("content", "text " + row));
        } else {
            // Height, weight, constellation and city: the picker's own choice.
            await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), "the picker");
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** A picture of the phone's gallery in the form's empty photo slot. */
    static void addPhoto(BaseCertifiedActivity form, String picture) {
        RecyclerView photos = form.findViewById(R.id.rv_photo);
        // The last adapter position is the empty add slot. Each photo added grows the count, so
        // the next call picks the new last slot.
        item(form, R.id.rv_photo, photos.getAdapter().getItemCount() - 1).performClick();
        answer(form, PhotoListActivity.class, Activity.RESULT_OK, pictures(picture));
    }

    static Intent pictures(String picture) {
        ArrayList<Photo> chosen = new ArrayList<>();
        // The file is given as an absolute path under the project's stubs/device/gallery folder,
        // under the "selectPhotoList" extra the picker returns.
        chosen.add(new Photo(new File("stubs/device/gallery", picture).getAbsolutePath()));
        return new Intent().putParcelableArrayListExtra("selectPhotoList", chosen);
    }

    /** A finger held on the record button for that long. */
    static void record(BaseCertifiedActivity form, long millis) {
        View button = form.findViewById(R.id.btn_voice);
        long down = SystemClock.uptimeMillis();
        // Presses at (10, 10). The release below reuses the same down time, so both events belong
        // to one gesture.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long end = System.currentTimeMillis() + millis;
        // Moves Robolectric's looper clock and the wall clock together in 50 ms steps until the
        // wall time has passed, so 1500 ms takes about 30 steps.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A tap; ButterKnife's buttons take one tap per turn of the main looper. */
    static void click(View view) {
        // Idles before and after the click, so the earlier tap's turn is over and the handlers
        // this tap posts have run.
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The call background row's dialog. */
    static CallBgSelectDF callBackground(BaseCertifiedActivity form) {
        // Position 0 of the form's list is the call background row, and tapping it shows the
        // dialog, found by its tag after idling.
        item(form, R.id.rv_data, 0).performClick();
        ShadowLooper.idleMainLooper();
        return (CallBgSelectDF) form.getSupportFragmentManager().findFragmentByTag("CallBgSelectDF");
    }

    static void deleteFromMenu(BaseCertifiedActivity form, int photo) {
        item(form, R.id.rv_photo, photo).performClick();
        // Calls the popup's item listener directly with the delete item, as a tap on that menu
        // entry would.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
    }

    // ---- what the server keeps

    static JsonObject account(long idx) {
        // Matches the idx field as a number and fails the test when no account has it.
        for (JsonElement account : StubServer.start().data().getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("idx").getAsLong() == idx) {
                return account.getAsJsonObject();
            }
        }
        throw new AssertionError("no account " + idx);
    }

    static JsonObject application(long idx) {
        // An application is found by its useridx field.
        for (JsonElement application : StubServer.start().data().getAsJsonArray("applications")) {
            if (application.getAsJsonObject().get("useridx").getAsLong() == idx) {
                return application.getAsJsonObject();
            }
        }
        throw new AssertionError("no application of " + idx);
    }

    /** A GET on the server, as the staff or another app asks it. */
    static JsonObject get(String path) throws Exception {
        // The path is appended to the server's base address, and the body is parsed as one JSON
        // object.
        try (InputStream in = new URL("https://catchatapi.vtalkapi.example" + path).openStream()) {
            return new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8 KB at a time until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static byte[] gallery(String picture) throws Exception {
        // The raw bytes of the same gallery file that pictures hands to the form, for comparison
        // with what was uploaded.
        return Files.readAllBytes(new File("stubs/device/gallery", picture).toPath());
    }
}
