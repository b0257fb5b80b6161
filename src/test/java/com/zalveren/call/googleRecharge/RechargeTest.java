package com.zalveren.call.googleRecharge;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.belvitro.vtalk.wxapi.WXEntryActivity;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.SpUtils;

import standin.device.DeviceServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Recharge from the me page: the web page the server serves (its WeChat payment pays nothing),
 * and on the default channel Google Play, whose stand-in sells nothing; a purchase the server
 * can't verify adds no coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RechargeTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
        IInAppBillingService.StandIn.setResponse(IInAppBillingService.StandIn.BILLING_UNAVAILABLE);
    }

    @Test
    public void cashOpensTheRechargePageTheServerServes() throws Exception {
        Intent page = recharge(WebActivity.class, false);
        String url = page.getStringExtra("web_url");
        assertEquals("https://pay.vtalkapi.example/en/H5/recharge", url);
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        DeviceServices.loadPages(screen.getWindow().getDecorView());
        assertEquals("Recharge", screen.getTitle().toString());
    }

    @Test
    public void thePagesWeChatPaymentPaysNothing() throws Exception {
        WebActivity page = Robolectric.buildActivity(WebActivity.class, recharge(WebActivity.class, false)).setup().get();
        long coins = User.get().getCash();
        // A tap on the page's first package hands its order to the app (android.onPay).
        DeviceServices.loadPages(page.getWindow().getDecorView());
        assertTrue(DeviceServices.tapLink(page.getWindow().getDecorView(), "100 coins - $0.99"));

        // WeChat answers as the person comes back unpaid: the app's WeChat screen closes.
        WXEntryActivity wechat = Robolectric.buildActivity(WXEntryActivity.class, awaitStarted(WXEntryActivity.class)).setup().get();
        Thread.sleep(700);
        ShadowLooper.idleMainLooper();
        assertTrue(wechat.isFinishing());
        assertEquals(coins, User.get().getCash());
    }

    @Test
    public void googlePlayProductsCanNotBeBoughtWhileBillingIsUnavailable() {
        GoogleRechargeActivity screen = googleRecharge();
        RecyclerView list = products(screen);
        assertEquals("100C", ((TextView) list.getChildAt(0).findViewById(R.id.coin_money)).getText().toString());
        assertEquals("$0.99", ((TextView) list.getChildAt(0).findViewById(R.id.recharge)).getText().toString());

        list.getChildAt(0).findViewById(R.id.money_layout).performClick();
        awaitToast("Billing unavailable. (response: 3)");
    }

    @Test
    public void aPurchaseTheServerCanNotVerifyAddsNoCoins() throws Exception {
        // Billing answers as if Google Play had sold the product: the server still can't verify it.
        IInAppBillingService.StandIn.setResponse(0);
        GoogleRechargeActivity screen = googleRecharge();
        long coins = User.get().getCash();
        products(screen).getChildAt(1).findViewById(R.id.money_layout).performClick();

        awaitToast("The payment could not be verified");
        // A balance the server changed would reach the app with its next poll.
        Thread.sleep(700);
        ShadowLooper.idleMainLooper();
        assertEquals(coins, User.get().getCash());
    }

    /**
     * Tom's me page: the cash button opens the recharge screen of the stored channel, the store's
     * build (Google Play) on the default one.
     */
    private static Intent recharge(Class<? extends Activity> screen, boolean defaultChannel) {
        HomeActivity home = loginAs("13800000001", "123456");
        if (defaultChannel) {
            SpUtils.putString2("Channel", "M00001");
        }
        home.findViewById(R.id.rb_me).performClick();
        await(() -> home.findViewById(R.id.view_cash) != null, "the me page");
        home.findViewById(R.id.view_cash).performClick();
        return awaitStarted(screen);
    }

    private static GoogleRechargeActivity googleRecharge() {
        return Robolectric.buildActivity(GoogleRechargeActivity.class, recharge(GoogleRechargeActivity.class, true)).setup().get();
    }

    private static RecyclerView products(GoogleRechargeActivity screen) {
        RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.cl_container)).getChildAt(0);
        await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return list.getChildCount() == 3;
        }, "the products");
        return list;
    }
}
