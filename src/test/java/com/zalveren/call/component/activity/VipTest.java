/*
 * Tests the VIP purchase and the balance refresh through the JsBridge of the web page the me
 * page's level row opens. levelPage logs in and builds that WebActivity; each test then calls the
 * bridge directly as page script would and reads the page's answer from the last URL loaded into
 * its web view. Purchase results are checked against the user's balance and VIP flag. The third
 * test makes the local balance wrong on purpose and waits for the server's value after the page is
 * destroyed.
 */
package com.zalveren.call.component.activity;

import android.webkit.WebView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.component.activity.WalletTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * VIP bought with coins from a web page (the page calls the app's bridge, purChaseVIP), and the
 * balance the app asks for when a web page closes (updateCash).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VipTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void vipTakesCoinsAndTellsThePage() {
        ActivityController<WebActivity> page = levelPage("13800000005");
        long coins = User.get().getCash();
        // A price of 300 coins is taken below, so this account needs at least that many for the
        // purchase to succeed.
        assertTrue(coins >= 300);
        page.get().new JsBridge().purChaseVIP(1, 1);

        // Success is reported to the page as a javascript: URL calling pushVipCallBack with '1';
        // the balance is checked only after that call, so it no longer changes.
        await(() -> "javascript:pushVipCallBack('1')".equals(lastUrl(page.get())), "the page told");
        assertEquals(coins - 300, User.get().getCash());
        assertTrue(User.get().isVipUser());
    }

    @Test
    public void tooFewCoinsBuyNoVip() throws Exception {
        ActivityController<WebActivity> page = levelPage("13800000001");
        long coins = User.get().getCash();
        page.get().new JsBridge().purChaseVIP(1, 3);

        // The failure answer is the same callback with '-1'.
        await(() -> "javascript:pushVipCallBack('-1')".equals(lastUrl(page.get())), "the page told");
        // The sleep gives any late change to the balance time to arrive, so the unchanged balance
        // below is not checked too early.
        Thread.sleep(700);
        assertEquals(coins, User.get().getCash());
        assertFalse(User.get().isVipUser());
    }

    @Test
    public void closingAPageRefreshesTheBalance() {
        ActivityController<WebActivity> page = levelPage("13800000001");
        long coins = User.get().getCash();
        // The local balance is set one coin too high, so the await can pass only when the value
        // coming back after the page closes replaces it.
        User.get().updateCash(coins + 1);
        // The page is taken through pause, stop and destroy, as when it is closed.
        page.pause().stop().destroy();
        await(() -> User.get().getCash() == coins, "the balance from the server");
    }

    /** The user's level page from the me page, a web page with the app's bridge. */
    private static ActivityController<WebActivity> levelPage(String phone) {
        HomeActivity home = meTab(phone, "123456");
        home.findViewById(R.id.tv_level).performClick();
        return Robolectric.buildActivity(WebActivity.class, awaitStarted(WebActivity.class)).setup();
    }

    private static String lastUrl(WebActivity page) {
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.web_view);
        // The page's web view wraps a platform WebView returned by getView, and its shadow records
        // the last URL loaded, which is how the bridge's answer to the page is read.
        ShadowWebView shadow = Shadow.extract((WebView) x5.getView());
        return shadow.getLastLoadedUrl();
    }
}
