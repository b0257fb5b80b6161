/*
 * Drives the wallet screens through AppDriver. Each test logs a fixture account in, opens the me
 * tab, taps the Wallet row and then a list row, and checks the balance text against User.get() and
 * the rows the list shows. Screens are never built from scratch: a tap makes the app start an
 * intent, awaitStarted hands that intent back, and open builds the activity from it through
 * Robolectric's lifecycle. The static helpers walk the view tree. Each find call idles the main
 * looper briefly, so polling with await lets the screen lay out and receive server answers between
 * checks.
 */
package com.zalveren.call.component.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The wallet from the me page: the balance, the coin and income lists from what the server
 * records, by type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletTest {

    /**
     * Runs both before and after each test, so each test starts from, and leaves behind, whatever
     * state AppDriver.reset restores.
     */
    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void walletShowsCoinsAndTheSpendingList() {
        HomeActivity home = meTab("13800000001", "123456");
        tapRow(home, "Wallet");
        WalletActivity wallet = open(WalletActivity.class);
        // The balance must equal the logged-in user's cash as plain decimal text, read once
        // WalletActivity is set up; for example, cash 350 must show exactly "350".
        assertEquals(String.valueOf(User.get().getCash()), text(wallet, R.id.tv_cash));

        tapRow(wallet, "Spending");
        WalletListActivity spending = open(WalletListActivity.class);
        // Waits for a row's name rather than sleeping, because the list fills from a server
        // answer; find returns null until a visible TextView reads that exact text.
        await(() -> find(spending, "Lily") != null, "spending rows");
        // Each row is its texts joined by single spaces, without the time, so a row showing name,
        // type, amount, unit and time reads like "Zoe Video 14 Coins".
        List<String> rows = rows(spending);
        assertTrue(rows.toString(), rows.contains("Zoe Video 14 Coins"));
        assertTrue(rows.toString(), rows.contains("Mia Gift 66 Coins"));
        assertTrue(rows.toString(), rows.contains("Lily Call 120 Coins"));
        // tv_all is parsed as a whole number, so a total shown with separators or decimals would
        // throw here; the three rows above add up to 14 + 66 + 120 = 200, hence the lower bound.
        assertTrue(Long.parseLong(text(spending, R.id.tv_all)) >= 200);
    }

    @Test
    public void anchorWalletListsIncome() {
        HomeActivity home = meTab("13900000001", "654321");
        tapRow(home, "Wallet");
        WalletActivity wallet = open(WalletActivity.class);
        // For this account the wallet's tv_balance is checked against the user's food value rather
        // than cash.
        assertEquals(String.valueOf(User.get().getFood()), text(wallet, R.id.tv_balance));

        tapRow(wallet, "Income");
        WalletListActivity income = open(WalletListActivity.class);
        await(() -> find(income, "Tom") != null, "income rows");
        List<String> rows = rows(income);
        assertTrue(rows.toString(), rows.contains("Jack Gift 260 Income"));
        assertTrue(rows.toString(), rows.contains("Tom Call 60 Income"));
        // Rows are matched by substring, so any row that mentions Withdrawal anywhere fails the
        // income list.
        assertTrue(rows.toString(), rows.stream().noneMatch(row -> row.contains("Withdrawal")));
    }

    @Test
    public void aLinkedAccountOffersTheExchange() {
        // Jack's login record carries a linked account.
        HomeActivity home = meTab("13800000002", "123456");
        tapRow(home, "Wallet");
        // The WalletActivity is built inline from its started intent, and its Exchange row is
        // tapped straight away.
        tapRow(open(WalletActivity.class), "Exchange");
        // Only the intent that would start FullWebActivity is checked, through its web_url extra;
        // that activity is not built.
        assertEquals("https://catchatapi.vtalkapi.example/en/H5/exchange",
                awaitStarted(FullWebActivity.class).getStringExtra("web_url"));
    }

    @Test
    public void noRecordsShowTheEmptyList() {
        HomeActivity home = meTab("13800000003", "123456");
        tapRow(home, "Wallet");
        tapRow(open(WalletActivity.class), "Spending");
        WalletListActivity spending = open(WalletListActivity.class);
        // The two-argument find matches anywhere on the screen, so the empty-state text need not
        // sit inside the list.
        await(() -> find(spending, "No data") != null, "the empty list");
        // rows counts only list children that contain tv_name, so an empty-state view is never
        // counted as a row.
        assertEquals(0, rows(spending).size());
    }

    /** Logs in and shows the me tab. */
    static HomeActivity meTab(String phone, String password) {
        HomeActivity home = loginAs(phone, password);
        // The me tab is a radio button; its click swaps in the page that holds the Wallet row,
        // which the next line waits for.
        home.findViewById(R.id.rb_me).performClick();
        await(() -> find(home, "Wallet") != null, "the me page");
        return home;
    }

    /** Taps the list row that shows that title. */
    static void tapRow(Activity screen, String title) {
        // A one-element array lets the lambda passed to await store the view it found, because a
        // lambda can't assign a local variable.
        View[] row = new View[1];
        // With inList true, only text under a RecyclerView can match, so the same title shown
        // elsewhere, such as in a toolbar, is skipped.
        await(() -> (row[0] = find(screen, title, true)) != null, "row " + title);
        // Climbs from the matched TextView to the list's direct child, the item view that takes
        // the row's click. inList=true guarantees that a RecyclerView lies above it.
        while (!(row[0].getParent() instanceof RecyclerView)) {
            row[0] = (View) row[0].getParent();
        }
        // Zeroes ClickThrottle's static lastClickTime through reflection, so this click is not
        // taken as following too soon after the previous tap.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        row[0].performClick();
    }

    /** The next activity of that class that the app started, created as Android would. */
    static <T extends Activity> T open(Class<T> screen) {
        // setup() runs the activity up to resumed and visible, as a real start would.
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    static String text(Activity screen, int id) {
        // Precondition: the id names a TextView on that screen, otherwise the cast or the null
        // view throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The shown view with that text, or null; lets the screen lay out first. */
    static View find(Activity screen, String text) {
        return find(screen, text, false);
    }

    /** The same, in a list only (inList) or anywhere. */
    static View find(Activity screen, String text, boolean inList) {
        // Runs main-looper tasks due within the next 20 ms. Called inside await, this advances the
        // clock a little on each poll, so delayed posts eventually run.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // inList is inverted into the anywhere flag: false means matching is allowed from the
        // root, true means only once a RecyclerView has been passed.
        return find(screen.getWindow().getDecorView(), text, !inList);
    }

    /** The shown view with that text under root, or null. */
    static View find(View root, String text) {
        return find(root, text, true);
    }

    /**
     * Depth-first search in child order; the first match wins, and any INVISIBLE or GONE view
     * prunes its whole subtree.
     */
    private static View find(View view, String text, boolean anywhere) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (anywhere && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // anywhere becomes true for the children of a RecyclerView, so in list-only mode
                // every view inside a list can match, at any depth.
                View found = find(((ViewGroup) view).getChildAt(i), text, anywhere || view instanceof RecyclerView);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's rows, each as the texts it shows but the time joined by spaces. */
    static List<String> rows(Activity screen) {
        // Reads only the children currently attached to the RecyclerView, so rows scrolled out of
        // view are not listed.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without tv_name, such as headers or footers, are left out.
            if (list.getChildAt(i).findViewById(R.id.tv_name) != null) {
                rows.add(texts(list.getChildAt(i), new StringBuilder()).toString().trim());
            }
        }
        return rows;
    }

    private static StringBuilder texts(View view, StringBuilder line) {
        // Each visible text gets a leading space, and trim removes the first one; an empty text
        // still adds its space, so "A", "" and "B" give "A  B".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && view.getId() != R.id.tv_time) {
            line.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), line);
            }
        }
        return line;
    }
}
