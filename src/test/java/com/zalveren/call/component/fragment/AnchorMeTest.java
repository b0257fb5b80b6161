/*
 * Logs in as an anchor account and checks that the me page is the anchor variant, with its income,
 * fan count and name filled from the login data. It then reads the titles of the laid-out rows,
 * checking the price text and the checked do-not-disturb switch on their own rows. Last, it taps
 * four rows and the edit icon, waiting after each tap for its activity to start. The mePage,
 * layout and tapRow helpers are shared with CertifiedTest.
 */
package com.zalveren.call.component.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.EditCertifiedDataActivity;
import com.zalveren.call.component.activity.FansSendMessageActivity;
import com.zalveren.call.component.activity.GiftBoxActivity;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.MyVideoActivity;
import com.zalveren.call.component.activity.WalletActivity;
import com.zalveren.call.component.base.BaseMeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.loginAs;
import static com.zalveren.call.component.activity.CertifiedTest.layout;
import static com.zalveren.call.component.activity.CertifiedTest.mePage;
import static com.zalveren.call.component.activity.CertifiedTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The anchor's me page: its income, fans and price from the login (10015), the disturb switch, and
 * the rows it has.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorMeTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void anchorsMePageShowsItsIncomePriceAndRows() {
        HomeActivity home = loginAs("13900000201", "654321");
        BaseMeFragment me = mePage(home);
        // The account logged in decides which me fragment the home screen builds.
        assertTrue(me instanceof AnchorMeFragment);
        View page = me.getView();
        // The header fills after the page appears, so the income is awaited first; the fan count
        // and name are checked once it has come.
        await(() -> "1200".equals(text(page, R.id.tv_food)), "the income of the anchor's login data");
        assertEquals("7", text(page, R.id.tv_fan_number));
        assertEquals("Nova", text(page, R.id.tv_name));
        // Lays out the home screen so the RecyclerView creates its row views; without it the child
        // count below could be zero.
        layout(home);
        RecyclerView rows = page.findViewById(R.id.rv_me);
        List<String> titles = new ArrayList<>();
        // Only rows that are laid out are seen here; rows without a tv_title view are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
            if (title != null && title.getText().toString().equals("Call price")) {
                assertEquals("Video call price: 50 coins/min", text(rows.getChildAt(i), R.id.tv_content));
            }
            if (title != null && title.getText().toString().equals("Do not disturb")) {
                assertTrue(((SwitchCompat) rows.getChildAt(i).findViewById(R.id.sw_remind)).isChecked());
            }
        }
        // The collected titles are the failure message; containsAll ignores order and allows extra
        // rows.
        assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("Wallet", "Message fans",
                "My videos", "Gift box", "Call price", "Do not disturb", "Beauty settings")));

        // Each tap is awaited before the next, so each started activity is matched to the row that
        // opened it.
        tapRow(me, "Wallet");
        awaitStarted(WalletActivity.class);
        tapRow(me, "Message fans");
        awaitStarted(FansSendMessageActivity.class);
        tapRow(me, "My videos");
        awaitStarted(MyVideoActivity.class);
        tapRow(me, "Gift box");
        awaitStarted(GiftBoxActivity.class);
        page.findViewById(R.id.iv_edit).performClick();
        awaitStarted(EditCertifiedDataActivity.class);
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the view is absent.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
