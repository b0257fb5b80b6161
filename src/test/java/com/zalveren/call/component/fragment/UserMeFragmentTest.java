/*
 * Checks the logged-in user's "me" tab: header fields taken from the login, a balance update
 * pushed through the socket handler (310023), each menu row and header control starting its own
 * screen, and the do-not-disturb switch surviving a reset and relaunch. Tests get the tab's root
 * view from AppDriver.meTab, read text with the local helper, and check launches with nextStarted.
 */
package com.zalveren.call.component.fragment;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.CertifiedActivity;
import com.zalveren.call.component.activity.ChatDetailActivity;
import com.zalveren.call.component.activity.CouponActivity;
import com.zalveren.call.component.activity.EditUserDataActivity;
import com.zalveren.call.component.activity.FollowAndFansActivity;
import com.zalveren.call.component.activity.FullWebActivity;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.MyCollectionActivity;
import com.zalveren.call.component.activity.SettingActivity;
import com.zalveren.call.component.activity.WalletActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.entity.User;
import com.zalveren.call.socket.BaseSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.loginAs;
import static com.zalveren.call.AppDriver.meTab;
import static com.zalveren.call.AppDriver.nextStarted;
import static com.zalveren.call.AppDriver.tapText;
import static com.zalveren.call.AppDriver.wechatLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The "me" tab of a user: its header from the login record and later updates, the rows that open
 * their screens, and the do-not-disturb switch (turnOnDistribute, 10014) kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMeFragmentTest {

    /**
     * Clears AppDriver state on both sides of every test.
     */
    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void headerShowsTheAccountAndEachRowOpensItsScreen() {
        View me = meTab(loginAs("13800000001", "123456"));
        assertEquals("Tom", text(me, R.id.tv_name));
        assertEquals("ID: 100001", text(me, R.id.tv_idx));
        assertEquals("Lv.1", text(me, R.id.tv_level));
        // The expected balance is read from User, so it matches whatever the login returned.
        long cash = User.get().getCash();
        assertEquals(String.valueOf(cash), text(me, R.id.tv_currency));
        // A new balance from the socket (310023) shows at once.
        byte[] balance = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(cash + 50).array();
        // The buffer holds cash + 50 as an eight-byte little-endian long, handed straight to the
        // socket's message handler; if cash is 120 the tab must show 150.
        BaseSocket.getInstance().onDefaultMessage(310023, balance, balance.length);
        await(() -> String.valueOf(cash + 50).equals(text(me, R.id.tv_currency)), "the new balance");

        // Each pair is a row's visible label and the activity class that tapping it must start.
        Object[][] rows = {{"My collection", MyCollectionActivity.class}, {"Wallet", WalletActivity.class},
                {"My cards", CouponActivity.class}, {"Income", FullWebActivity.class},
                {"Agency", CertifiedActivity.class}, {"Customer service", ChatDetailActivity.class},
                {"Help", WebActivity.class}, {"Settings", SettingActivity.class}};
        for (Object[] row : rows) {
            // Taps closer together than the throttle's half second would count as one.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            tapText(me, (String) row[0]);
            // Arrays hold classes as Object, so cast turns each back into an activity class for
            // nextStarted.
            assertNotNull(row[0] + " opens its screen", nextStarted(cast(row[1])));
        }
        // Parallel arrays indexed together: each header control and the screen it must start.
        int[] header = {R.id.iv_edit, R.id.view_follow, R.id.view_cash};
        Class<?>[] screens = {EditUserDataActivity.class, FollowAndFansActivity.class, WebActivity.class};
        for (int i = 0; i < header.length; i++) {
            me.findViewById(header[i]).performClick();
            // Lets the click's posted work run before the started activity is checked.
            ShadowLooper.idleMainLooper();
            assertNotNull(nextStarted(cast(screens[i])));
        }
    }

    @Test
    public void doNotDisturbIsKeptForTheNextLogin() {
        View me = meTab(wechatLogin());
        SwitchCompat remind = me.findViewById(R.id.sw_remind);
        // After this WeChat login the switch starts off, so the tap below must turn it on.
        assertFalse(remind.isChecked());
        tapText(me, "Do not disturb");
        assertTrue(remind.isChecked());
        // Polls until User's disturb mode is true, which the test takes as the server's
        // confirmation.
        await(() -> User.get().getDisturbMode(), "the server's confirmation (10014)");

        // Reset then relaunch drops the app's state, so the switch's later state must come from
        // the next login.
        AppDriver.reset();
        AppDriver.relaunch();
        // Builds HomeActivity from the intent the relaunch started, then reads the switch on its
        // me tab.
        HomeActivity home = org.robolectric.Robolectric.buildActivity(HomeActivity.class,
                awaitStarted(HomeActivity.class)).setup().get();
        assertTrue(((SwitchCompat) meTab(home).findViewById(R.id.sw_remind)).isChecked());
    }

    private static String text(View screen, int id) {
        // Assumes the id exists and is a TextView; otherwise the call throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> cast(Object activity) {
        // Unchecked: the callers pass only activity classes taken from their own arrays.
        return (Class<? extends Activity>) activity;
    }
}
