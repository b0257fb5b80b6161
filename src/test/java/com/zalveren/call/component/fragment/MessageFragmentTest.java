/*
 * Drives the logged-in home screen's message tab and checks what it shows once chats and notices
 * arrive over the socket: each row's last text and unread count, the home tab's badge, the screen
 * a tapped row starts, the delete dialog behind a long press, and chats kept for an account while
 * it was logged out. Each test logs in through AppDriver, has a Peer or the app's own socket send
 * something, then polls with await because the effects arrive asynchronously. The row helpers read
 * only laid-out children of the RecyclerView, which is why the tall screen qualifier matters.
 */
package com.zalveren.call.component.fragment;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.ChatDetailActivity;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.MyCoinActivity;
import com.zalveren.call.component.df.MessageDeleteDF;
import com.zalveren.call.socket.BaseSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The message tab: chats and system rows with their unread counts and the home tab's badge, what a
 * row opens, deleting a chat, and chats that came while the account was logged out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp") // a screen that shows every row
public class MessageFragmentTest {
    /**
     * Account idx values: JACK, SAM and MIA are used as message targets, and AVA is the chat
     * partner a tapped row must open.
     */
    private static final long JACK = 100002L, SAM = 100003L, MIA = 200002L, AVA = 200004L;

    /**
     * Running before and after each test means no login or socket state passes from one test to
     * the next.
     */
    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void chatRowShowsUnreadUntilTheChatIsRead() {
        HomeActivity home = loginAs("13800000003", "123456");
        // The peer's message goes to SAM's idx, and the row that must appear is titled "Ava" and
        // opens a chat whose otherIdx is AVA.
        new AppDriver.Peer("13900000004", "654321").call("sendMessage", "toIdx", SAM, "content", "Sam", "extra", "", "key", "Free tonight?");
        // The badge is checked before the message tab is opened, so the count comes from the
        // socket message alone.
        await(() -> "1".equals(badge(home)), "the home tab's unread badge");

        RecyclerView list = messageTab(home);
        View row = awaitRow(list, "Ava");
        assertEquals("Free tonight?", text(row, R.id.tv_content));
        assertEquals("1", text(row, R.id.message_count));

        // The click only records the started intent, so the test builds ChatDetailActivity from
        // that intent itself and runs it through destroy, which counts as reading the chat.
        row.performClick();
        Intent intent = awaitStarted(ChatDetailActivity.class);
        assertEquals(AVA, intent.getLongExtra("otherIdx", 0));
        ActivityController<ChatDetailActivity> chat = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
        chat.pause().stop().destroy(); // read, then back to the home screen
        // Replays the home screen's return to the top, after which the badge must be hidden and
        // the row's count gone.
        homeResumed(home);
        assertNull(badge(home));
        // The row is looked up again on each poll, because the list may rebind or replace its
        // views after the refresh.
        await(() -> text(row(list, "Ava"), R.id.message_count) == null, "the row's count cleared");
    }

    @Test
    public void coinNoticeRowOpensTheCoinRecordsAndClearsItsCount() {
        HomeActivity home = loginAs("13800000002", "123456");
        // A paid message (Mia's price) makes the server send the coin notice (310040).
        BaseSocket.getInstance().sendMessage(MIA, "Mia", "", "Paid hello");
        RecyclerView list = messageTab(home);
        // The row title comes from a string resource rather than a literal.
        await(() -> "1".equals(text(row(list, home.getString(R.string.my_coin_user)), R.id.message_count)),
                "the coin records row's count");
        View row = row(list, home.getString(R.string.my_coin_user));
        assertEquals("Spent 10 coins", text(row, R.id.tv_content));

        row.performClick();
        // The default passed here is true, so the assertion passes only when the row sets isFood
        // to false explicitly.
        assertFalse(awaitStarted(MyCoinActivity.class).getBooleanExtra("isFood", true));
        homeResumed(home);
        await(() -> text(row(list, home.getString(R.string.my_coin_user)), R.id.message_count) == null, "the count cleared");
    }

    @Test
    public void longPressDeletesAChat() {
        HomeActivity home = loginAs("13800000003", "123456");
        new AppDriver.Peer("13900000005", "654321").call("sendMessage", "toIdx", SAM, "content", "Sam", "extra", "", "key", "Bye soon");
        RecyclerView list = messageTab(home);
        // The press is consumed: lifting the finger does not open the chat too.
        assertTrue(awaitRow(list, "Emma").performLongClick());
        // Idling lets the dialog's pending fragment transaction commit before it is looked up.
        ShadowLooper.idleMainLooper();
        // The dialog is a child of the fragment tagged "home_tab_2", so it is found through that
        // fragment's child manager by the dialog class's simple name.
        MessageDeleteDF dialog = (MessageDeleteDF) home.getSupportFragmentManager().findFragmentByTag("home_tab_2")
                .getChildFragmentManager().findFragmentByTag(MessageDeleteDF.class.getSimpleName());
        assertEquals("Emma", ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
        dialog.getView().findViewById(R.id.tv_delete).performClick();
        // Both conditions are polled together: the row leaving the list and the dialog no longer
        // added.
        await(() -> row(list, "Emma") == null && !dialog.isAdded(), "the chat gone");
    }

    @Test
    public void chatsSentWhileLoggedOutArriveAtLogin() {
        AppDriver.Peer mia = new AppDriver.Peer("13900000002", "654321");
        mia.call("sendMessage", "toIdx", JACK, "content", "Jack", "extra", "", "key", "While you were away");
        // The peer logs out before this app logs in, so the message can reach this account only
        // from what the server kept for it.
        mia.logout();

        HomeActivity home = loginAs("13800000002", "123456");
        View row = awaitRow(messageTab(home), "Mia");
        assertEquals("While you were away", text(row, R.id.tv_content));
        // A chat kept while logged out counts as unread at login, so the badge shows 1.
        assertEquals("1", badge(home));
    }

    /** The badge's text, or null while it is hidden. */
    private static String badge(HomeActivity home) {
        TextView badge = home.findViewById(R.id.tv_unread);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    private static RecyclerView messageTab(HomeActivity home) {
        // The tab switch runs through the main looper, so it is idled before the list is read.
        home.findViewById(R.id.rb_message).performClick();
        ShadowLooper.idleMainLooper();
        // The lookup searches the whole activity, so it returns the first view with this id in the
        // hierarchy.
        return home.findViewById(R.id.recyclerView);
    }

    /** The home screen comes back to the top after the screen it opened. */
    private static void homeResumed(HomeActivity home) {
        // The calls run pause, stop, restart, start and resume in that order, so work the screen
        // does in any of those callbacks runs as on a real return.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnRestart(home);
        instrumentation.callActivityOnStart(home);
        instrumentation.callActivityOnResume(home);
        // Runs whatever those callbacks posted to the main thread before the caller checks the
        // screen.
        ShadowLooper.idleMainLooper();
    }

    private static View awaitRow(RecyclerView list, String title) {
        // A one-element array lets the lambda store the found row, since a lambda can capture only
        // effectively final locals and await returns nothing.
        View[] row = new View[1];
        await(() -> (row[0] = row(list, title)) != null, "the row " + title);
        return row[0];
    }

    /** The list's row titled so, laid out as on the screen, or null. */
    private static View row(RecyclerView list, String title) {
        // Each call advances the main looper by 20 ms, so repeated polls through await let layout
        // and adapter updates run between attempts.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first matching child wins, so with duplicate titles the topmost laid-out row is
            // returned; rows not laid out read as absent.
            if (title.equals(text(list.getChildAt(i), R.id.tv_title))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The text of a shown view of that id in the row, or null. */
    private static String text(View view, int id) {
        // Null in gives null out, so callers can chain text(row(...)) while the row is still
        // missing.
        if (view == null) {
            return null;
        }
        View found = view.findViewById(id);
        // A hidden view or one that is not a TextView gives null, so a hidden count reads the same
        // as no count; for example a cleared message_count returns null.
        return found instanceof TextView && found.getVisibility() == View.VISIBLE ? ((TextView) found).getText().toString() : null;
    }
}
