/*
 * Robolectric tests of the list screens around an anchor, each reached as the app reaches it: from
 * a profile, the message tab's rows, a chat's toolbar menu, a detail's more menu, or the dialog
 * shown at login. Server state is set or read directly through answer, which subscribes to an
 * ApiRequests observable and waits for its data or error message. AppDriver.Peer clients act as
 * other users. Lists are read through row, rowText and holder, which lay the RecyclerView out on
 * demand so rows exist without a real screen. reset clears AppDriver and the click throttle before
 * and after each test.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.df.OfflineReservationDF;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.util.ClickThrottle;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static com.zalveren.call.component.activity.AnchorDetailActivityTest.openProfile;
import static com.zalveren.call.component.activity.AnchorDetailActivityTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lists around an anchor, each opened as the app opens it: fans with their user card,
 * evaluations, the block list with the chat's block menu, reports and reservations.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorListsTest {
    /**
     * Idx values of the users and the anchor these lists show; JACK and SAM are also used in block
     * requests sent straight to the server.
     */
    private static final long LILY = 200001L, SAM = 100003L, JACK = 100002L;

    @Before @After
    public void reset() {
        AppDriver.reset();
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
    }

    @Test
    public void fansListRanksTheFansAndOpensTheirCard() {
        AnchorDetailActivity detail = openProfile(loginAs("13800000001", "123456"), LILY);
        detail.findViewById(R.id.view_fans_list).performClick();
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class,
                awaitStarted(FansListActivity.class)).setup().get();
        int[] jack = new int[1];
        // row gives the adapter position, so the rank text can be checked against it: position 0
        // reads "No. 1".
        await(() -> (jack[0] = row(fans, "Jack")) >= 0, "Jack among Lily's fans");
        assertEquals("No. " + (jack[0] + 1), rowText(fans, jack[0], R.id.tv_rank));
        assertEquals("Lv.3", rowText(fans, jack[0], R.id.tv_level));

        // holder lays the row out first, so the avatar exists to be clicked.
        holder(fans, jack[0]).itemView.findViewById(R.id.iv_head).performClick();
        // Idling runs the fragment transaction that shows the user card, so the lookup by tag can
        // find it.
        ShadowLooper.idleMainLooper();
        UserCardDF card = (UserCardDF) fans.getSupportFragmentManager().findFragmentByTag(UserCardDF.class.getSimpleName());
        TextView name = card.getView().findViewById(R.id.tv_name);
        await(() -> "Jack".equals(name.getText().toString()), "Jack's card");
        assertEquals("Lv.3", ((TextView) card.getView().findViewById(R.id.tv_level)).getText().toString());
        assertEquals("ID: " + JACK, ((TextView) card.getView().findViewById(R.id.tv_idx)).getText().toString());
    }

    @Test
    public void evaluationListShowsWhatUsersSaid() {
        // An anchor opens her own evaluations from the message list.
        HomeActivity home = loginAs("13900000001", "654321");
        // fromMessageList opens the message tab and taps the row titled with that string, here the
        // anchor's own evaluations.
        EvaluationListActivity list = fromMessageList(home, R.string.title_anchor_evaluate, EvaluationListActivity.class);
        int[] rows = new int[2];
        // Both positions are kept in one array so the lambda can report them and the asserts can
        // reuse them.
        await(() -> (rows[0] = row(list, "Jack")) >= 0 && (rows[1] = row(list, "Sam")) >= 0, "the evaluations");
        // Jack's row reads the like text, Sam's the unlike text, and Jack's call time is the
        // call_time format filled with 12:30.
        assertEquals(list.getString(R.string.kike), rowText(list, rows[0], R.id.tv_like));
        assertEquals(list.getString(R.string.unlike), rowText(list, rows[1], R.id.tv_like));
        assertEquals(list.getString(R.string.call_time, "12:30"), rowText(list, rows[0], R.id.tv_call_time));
    }

    @Test
    public void anAnchorBlocksAUserFromTheChat() {
        // Ruby, an anchor, blocks Sam from her chat with him; the server keeps it.
        HomeActivity home = loginAs("13900000008", "654321");
        // Sam is first set as not blocked on the server, so the chat starts from the unblocked
        // menu title.
        answer(ApiRequests.setBlacklist2(SAM, false));
        ChatDetailActivity chat = openChat(home, SAM, "Sam");
        MenuItem block = menuItem(chat, R.id.menu_defriend);
        assertEquals(chat.getString(R.string.defriend), block.getTitle().toString());
        // Selecting the item runs the chat's block path, and the chat then finishes.
        chat.onOptionsItemSelected(block);
        await(chat::isFinishing, "the chat closing");

        // A new chat reads the block state again, so its menu title switching to cancel_defriend
        // shows that the server kept the block.
        ChatDetailActivity again = openChat(home, SAM, "Sam");
        await(() -> again.getString(R.string.cancel_defriend).equals(menuItem(again, R.id.menu_defriend).getTitle().toString()),
                "the chat saying Sam is blocked");
        BlackListActivity list = openBlackList(home);
        await(() -> row(list, "Sam") >= 0, "Sam in the block list");
    }

    @Test
    public void unblockingFromTheListEndsTheBlock() throws InterruptedException {
        HomeActivity home = loginAs("13900000008", "654321");
        // Both users are blocked through the API, so the list opens with two rows.
        answer(ApiRequests.setBlacklist2(JACK, true));
        answer(ApiRequests.setBlacklist2(SAM, true));
        BlackListActivity list = openBlackList(home);
        await(() -> row(list, "Jack") >= 0 && row(list, "Sam") >= 0, "Jack and Sam in the block list");

        // Both rows are confirmed before the first answer is handled.
        holder(list, 0).itemView.findViewById(R.id.tv_cancel).performClick();
        confirm();
        // The main looper is not idled during the sleep, so the first unblock's answer stays
        // queued and the list keeps both rows while the second is tapped.
        Thread.sleep(1000); // its answer waits in the app's queue
        // The looper clock has not moved since the first tap, so the throttle is cleared by hand
        // or the second tap would be dropped.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        holder(list, 1).itemView.findViewById(R.id.tv_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> row(list, "Jack") < 0 && row(list, "Sam") < 0, "Jack and Sam gone from the list");
        // getIsBlack2 answering "0" shows the server no longer holds Jack as blocked.
        assertEquals("0", answer(ApiRequests.getIsBlack2(JACK)));
    }

    @Test
    public void reportSendsTheChosenReasons() {
        // Ava's video, from the video detail's menu.
        HomeActivity home = loginAs("13800000001", "123456");
        ReportActivity report = reportFromMenu(VideoDetailActivityTest.open(home, 2));
        // The report targets the video's owner, idx 200004, passed as toUserIdx.
        assertEquals(200004L, report.getIntent().getLongExtra("toUserIdx", 0));
        click(report, R.id.rl_2);
        click(report, R.id.rl_5);
        // btn_ok is an options menu item, so it is clicked through the activity's shadow.
        shadowOf(report).clickMenuItem(R.id.btn_ok);
        awaitToast(report.getString(R.string.report_ok));
        assertTrue(report.isFinishing());
    }

    @Test
    public void reportWithoutAReasonIsRefusedAndAtMostThreeAreTaken() {
        // A picture atlas, from the image detail's menu.
        HomeActivity home = loginAs("13800000001", "123456");
        ReportActivity report = reportFromMenu(ImageDetailActivityTest.open(home, 5));
        shadowOf(report).clickMenuItem(R.id.btn_ok);
        awaitToast(report.getString(R.string.report_error));
        assertFalse(report.isFinishing());

        // Four reasons are tapped in a row; the fourth is refused with a toast and its checkbox
        // stays unchecked, so at most three are taken.
        for (int id : new int[]{R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4}) {
            click(report, id);
        }
        awaitToast(report.getString(R.string.report_slelct));
        assertFalse(((android.widget.CheckBox) report.findViewById(R.id.checkbox_4)).isChecked());
    }

    @Test
    public void reservationsMadeWhileAwayAreCalledBack() {
        // Sam books Ava while she is away; at her login she sees it and calls him back.
        AppDriver.Peer sam = new AppDriver.Peer("13800000003", "123456");
        // Sam's client books Ava while she is logged out; any reply of code 310024 counts as the
        // server taking the booking.
        sam.call("subscribe", "idx", 200004L);
        assertTrue(sam.received(310024) != null);
        sam.logout();

        HomeActivity home = loginAs("13900000004", "654321");
        OfflineReservationDF[] offline = new OfflineReservationDF[1];
        await(() -> (offline[0] = (OfflineReservationDF) home.getSupportFragmentManager()
                .findFragmentByTag(OfflineReservationDF.class.getSimpleName())) != null, "the reservations made while away");
        RecyclerView rows = offline[0].getView().findViewById(R.id.rv);
        // The list is measured 600 wide and at most 1000 high, then laid out, so its rows get
        // holders.
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 600, 1000);
        // The last adapter position is read as Sam's row.
        View samRow = rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView;
        assertEquals("Sam", ((TextView) samRow.findViewById(R.id.tv_name)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        samRow.findViewById(R.id.tv_call).performClick();
        // The call is the calls area's; the reservation now reads as called back.
        long sent = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - sent > 1500, "the call request");
        MyReservationActivity list = openReservations(home);
        int[] sam0 = new int[1];
        // Sam's reservation must show the advance_state3 text in tv_start before the wait ends.
        await(() -> (sam0[0] = row(list, "Sam")) >= 0
                && list.getString(R.string.advance_state3).equals(rowText(list, sam0[0], R.id.tv_start)), "Sam called back");
    }

    @Test
    public void aUsersReservationsListTheAnchorsHeBooked() {
        // Jack books Emma (idx 200005) from a peer client and logs out, then logs in through the
        // app to see his reservations.
        AppDriver.Peer jack = new AppDriver.Peer("13800000002", "123456");
        jack.call("subscribe", "idx", 200005L);
        jack.logout();
        HomeActivity home = loginAs("13800000002", "123456");
        MyReservationActivity list = openReservations(home);
        int[] emma = new int[1];
        await(() -> (emma[0] = row(list, "Emma")) >= 0, "Emma in Jack's reservations");
        assertEquals(list.getString(R.string.advance_state0), rowText(list, emma[0], R.id.tv_advance));
    }

    /** The report screen as a detail's more menu opens it (its last item). */
    private static ReportActivity reportFromMenu(android.app.Activity detail) {
        // The detail screen may just have taken a click, so the throttle is cleared first.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        detail.findViewById(R.id.iv_more).performClick();
        // The more menu is a popup window; its last child is the report item.
        android.view.ViewGroup menu = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        return Robolectric.buildActivity(ReportActivity.class, awaitStarted(ReportActivity.class)).setup().get();
    }

    /** A tap on a view bound by ButterKnife, which takes the next tap once the looper has run. */
    private static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Without idling the looper, ButterKnife would drop the next click() in a sequence.
        ShadowLooper.idleMainLooper();
    }

    private static ChatDetailActivity openChat(HomeActivity home, long otherIdx, String name) {
        ChatDetailActivity.start(home, otherIdx, name, "");
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class,
                awaitStarted(ChatDetailActivity.class)).setup().get();
        // Idling runs the work the chat posts while it is being created, such as its menu setup.
        ShadowLooper.idleMainLooper();
        return chat;
    }

    private static MenuItem menuItem(ChatDetailActivity chat, int id) {
        // Idling first lets a rebuilt toolbar menu show the current title.
        ShadowLooper.idleMainLooper();
        return ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** As the anchor's me page opens it. */
    private static BlackListActivity openBlackList(HomeActivity home) {
        // The block list is opened with a plain intent, and the screen is then built from the
        // intent that was started.
        home.startActivity(new Intent(home, BlackListActivity.class));
        return Robolectric.buildActivity(BlackListActivity.class, awaitStarted(BlackListActivity.class)).setup().get();
    }

    private static MyReservationActivity openReservations(HomeActivity home) {
        return fromMessageList(home, R.string.my_agree, MyReservationActivity.class);
    }

    /** The screen that the message list's row of that title opens. */
    private static <T extends android.app.Activity> T fromMessageList(HomeActivity home, int title, Class<T> screen) {
        home.findViewById(R.id.rb_message).performClick();
        ShadowLooper.idleMainLooper();
        // The message tab is the fragment tagged home_tab_2, and its rows live in its own
        // RecyclerView.
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("home_tab_2").getView().findViewById(R.id.recyclerView);
        View[] row = new View[1];
        await(() -> {
            // Only laid-out children are searched; when the title is not among them, the list
            // scrolls half its height and the next poll looks again.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView rowTitle = list.getChildAt(i).findViewById(R.id.tv_title);
                if (rowTitle != null && home.getString(title).equals(rowTitle.getText().toString())) {
                    // If several children match, the last one is taken.
                    row[0] = list.getChildAt(i);
                }
            }
            if (row[0] == null) {
                list.scrollBy(0, list.getHeight() / 2); // a finger moves the list on
            }
            return row[0] != null;
        }, "the message list's row");
        row[0].performClick();
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    private static void confirm() {
        // Presses the positive button of the first showing AlertDialog, or fails the test when
        // none is showing.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog to confirm");
    }

    /** The row of a list screen whose tv_name reads name, or -1. */
    private static int row(android.app.Activity list, String name) {
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // Every adapter position is tried, but rowText can only read rows that fit the 720×1280
        // layout, so rows further down never match.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            if (name.equals(rowText(list, i, R.id.tv_name))) {
                return i;
            }
        }
        return -1;
    }

    private static RecyclerView.ViewHolder holder(android.app.Activity list, int row) {
        // Called only for its side effect of laying out the list, so the holder below exists.
        rowText(list, row, R.id.tv_name);
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(row);
    }

    /** What a request of the app's answers: its data, or the server's refusal. */
    static String answer(Observable<String> request) {
        String[] answer = new String[1];
        // An error also ends the wait, because its message becomes the answer, so a refusal
        // returns as text instead of hanging.
        request.subscribe(data -> answer[0] = data, e -> answer[0] = e.getMessage());
        await(() -> answer[0] != null, "the server's answer");
        return answer[0];
    }
}
