/*
 * Opens the app's web screens from intents, lets DeviceServices load their pages, and checks
 * titles, link routing and the JsBridge object that the WebView holds under the name "android".
 * Bridge methods are called directly on that object, and the test then reads what the app did: the
 * next started intent through nextStarted or awaitStarted, dialog fragments in the activity's
 * fragment manager, toasts through awaitToast, or the last URL recorded by the ShadowWebView.
 * Every test runs after a fresh login as one account. open picks FullWebActivity or WebActivity
 * from the intent's component, so the same helpers serve both.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.df.PermissionsSettingDF;
import com.zalveren.call.component.df.RechargeSuccessDF;
import com.zalveren.call.component.df.ShareVideoDF;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.component.manager.WebLauncher;
import com.zalveren.call.entity.event.PushVipEvent;
import com.zalveren.call.util.CustomWebViewClient;
import com.belvitro.vtalk.wxapi.WXEntryActivity;
import com.belvitro.vtalk.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.device.DeviceServices;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's web pages, served by the backend's stand-in, in WebActivity and FullWebActivity, their
 * links, and the JavaScript bridge ("android") the pages call. The WebView runs no script here:
 * each bridge method is called as a page's script would call it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Set by login before each test and used as the context for every createIntent call.
     */
    private HomeActivity home;

    @Before
    public void login() {
        AppDriver.reset();
        home = AppDriver.loginAs("13800000001", "123456");
    }

    @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void eachPageOpensWithItsTitle() {
        // LinkedHashMap keeps the pages in the listed order. Intent does not override equals, so
        // every key stays distinct.
        Map<Intent, String> pages = new LinkedHashMap<>();
        pages.put(WebActivity.createIntent(home, "web_help"), "Help");
        pages.put(WebActivity.createIntent(home, "web_time_value"), "Call time value");
        pages.put(WebActivity.createIntent(home, "web_anchor_standard"), "Anchor standard");
        pages.put(WebActivity.createIntent(home, "web_user_agreement"), "User agreement");
        pages.put(WebActivity.createIntent(home, "web_intimity_protected"), "Privacy protection");
        pages.put(WebActivity.createIntent(home, "web_user_level"), "VIP levels");
        pages.put(WebActivity.createIntent(home, "web_share_card"), "Share card");
        pages.put(FullWebActivity.createUrlIntent(home, "web_plan"), "Income plan");
        pages.put(FullWebActivity.createUrlIntent(home, "web_exchange"), "Exchange");
        pages.put(FullWebActivity.createUrlIntent(home, "web_withdraw"), "Withdraw");
        for (Map.Entry<Intent, String> page : pages.entrySet()) {
            WebActivity web = open(page.getKey());
            // The title is read from the loaded page in the WebView, not from the activity.
            assertEquals(page.getValue(), DeviceServices.title(webView(web)));
            // FullWebActivity hides its action bar, so only the page title is checked there;
            // WebActivity must also carry that title as its own.
            if (web instanceof FullWebActivity) {
                assertFalse(web.getSupportActionBar().isShowing());
            } else {
                assertEquals(page.getValue(), web.getTitle().toString());
            }
        }
    }

    @Test
    public void gamePageOfTheConfigOpens() {
        // The Me tab's games row.
        WebLauncher.open(home);
        WebActivity game = open(awaitStarted(WebActivity.class));
        assertEquals("Games", game.getTitle().toString());
        // The game URL must carry the menu type and the logged-in account's index as query
        // parameters.
        assertTrue(shadowWebView(game).getLastLoadedUrl().contains("/H5/game?menuType=0&account=100001"));
        // The token names the session; the login password stays out of the address.
        assertFalse(shadowWebView(game).getLastLoadedUrl().contains("pwd="));
    }

    @Test
    public void linkWithIsopennewOpensNewScreen() {
        WebActivity help = open(WebActivity.createIntent(home, "web_help"));
        // tapLink's result is asserted, so a page without that link fails here instead of at
        // nextStarted.
        assertTrue(DeviceServices.tapLink(webView(help), "What is a minute worth?"));
        Intent next = nextStarted(WebActivity.class);
        // An isopennew=1 link starts another WebActivity with the URL in web_url instead of
        // loading in place; ishavemenu=1 is why the new screen keeps its action bar (checked
        // below).
        assertTrue(next.getStringExtra("web_url").endsWith("/H5/time_value?isopennew=1&ishavemenu=1"));
        WebActivity page = open(next);
        assertEquals("Call time value", page.getTitle().toString());
        assertTrue(page.getSupportActionBar().isShowing());

        // screenmode=2 turns the new screen, and without ishavemenu=1 it is full screen.
        new CustomWebViewClient(help).shouldOverrideUrlLoading(null, "https://catchatapi.vtalkapi.example/en/H5/game?isopennew=1&screenmode=2");
        WebActivity turned = open(nextStarted(WebActivity.class));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, turned.getRequestedOrientation());
        // FLAG_FULLSCREEN is tested as one bit of the window flags, so other flags set alongside
        // it don't matter.
        assertTrue((turned.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void linkWithoutIsopennewStaysInThePage() {
        WebActivity help = open(WebActivity.createIntent(home, "web_help"));
        assertTrue(DeviceServices.tapLink(webView(help), "Anchor standard"));
        // Lets the in-place navigation finish, so the activity title has been updated before it is
        // checked.
        DeviceServices.loadPages(webView(help));
        // No WebActivity was started, which shows the link loaded in the same screen.
        assertNull(nextStarted(WebActivity.class));
        assertEquals("Anchor standard", help.getTitle().toString());
        assertTrue(shadowWebView(help).getLastLoadedUrl().endsWith("/H5/anchor_standard"));
    }

    @Test
    public void bridgeOpensTheAppsScreens() {
        WebActivity web = open(WebActivity.createIntent(home, "web_help"));
        WebActivity.JsBridge android = bridge(web);
        android.openPhoneBind();
        assertNotNull(nextStarted(BindPhoneActivity.class));
        android.openMyWallet();
        assertNotNull(nextStarted(WalletActivity.class));
        android.openOtherQues();
        assertNotNull(nextStarted(FeedbackActivity.class));
        android.customerService();
        // customerService opens a chat with the fixed index 10000. The extra defaults to 0, so a
        // missing extra fails the assertion.
        assertEquals(10000L, nextStarted(ChatDetailActivity.class).getLongExtra("otherIdx", 0));
        // With a second argument of 1, showUser starts the anchor's profile screen; the calls with
        // 2 and 0 in bridgeShowsDialogs start none.
        android.showUser(200001, 1);
        assertEquals(200001L, nextStarted(AnchorDetailActivity.class).getLongExtra("anchorIdx", 0));
        android.goCharge();
        // goCharge opens the recharge page in another WebActivity.
        assertTrue(nextStarted(WebActivity.class).getStringExtra("web_url").endsWith("/H5/recharge"));
    }

    @Test
    public void bridgeShowsDialogs() {
        WebActivity web = open(WebActivity.createIntent(home, "web_plan"));
        WebActivity.JsBridge android = bridge(web);
        android.openAppPower();
        android.showShareView("{\"title\":\"Join me\",\"url\":\"https://catchatapi.vtalkapi.example/H5/invite\","
                + "\"depict\":\"Video chat\",\"photo\":\"https://catchatapi.vtalkapi.example/files/head.png\"}");
        android.showUser(100002, 2);
        android.showUser(100002, 0);
        android.rechargeSuccess(100);
        // Each dialog is shown through a fragment transaction that commits asynchronously, so the
        // main looper is idled before the fragments are looked for.
        ShadowLooper.idleMainLooper();
        assertShown(web, PermissionsSettingDF.class);
        assertShown(web, ShareVideoDF.class);
        assertShown(web, UserCardDF.class);
        assertShown(web, RechargeSuccessDF.class);
        // Neither showUser call, with 2 or 0, started the profile screen.
        assertNull(nextStarted(AnchorDetailActivity.class));
    }

    @Test
    public void bridgePaymentsStayUnpaid() {
        WebActivity web = open(WebActivity.createIntent(home, "web_user_level"));
        WebActivity.JsBridge android = bridge(web);
        // WeChat Pay answers (WXPayEntryActivity) and reports no payment: no success dialog.
        android.wxPay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"o1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        // WXPayEntryActivity is built from its started intent, so its creation handles the payment
        // answer.
        Robolectric.buildActivity(WXPayEntryActivity.class, awaitStarted(WXPayEntryActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        assertNull(web.getSupportFragmentManager().findFragmentByTag(RechargeSuccessDF.class.getSimpleName()));
        // A mini-program order goes to WeChat; a refused one shows the failure.
        android.onPay("miniprogram", "{\"code\":\"ok\",\"orderid\":\"o2\",\"userName\":\"gh_pay\",\"path\":\"pay?orderid=o2\"}");
        assertNotNull(awaitStarted(WXEntryActivity.class));
        android.onPay("miniprogram", "{\"code\":\"fail\"}");
        // The toast is matched against the localized string resource, not a literal.
        awaitToast(web.getString(R.string.OrderFailInfo));
        // The VIP purchase's answer (320001) goes back to the page's callback.
        android.purChaseVIP(1, 1);
        // The event body is two little-endian longs followed by three ints, 28 of the 32 allocated
        // bytes. The final int, -1, is the value the page's callback must receive.
        EventBus.getDefault().post(new PushVipEvent(ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(100001).putLong(0).putInt(1).putInt(0).putInt(-1).array()));
        // The whole javascript: URL must be the WebView's latest load, so any later load before
        // the check would fail it.
        await(() -> "javascript:pushVipCallBack('-1')".equals(shadowWebView(web).getLastLoadedUrl()), "the VIP callback");
    }

    @Test
    public void bridgeBackAndSavedPicture() {
        // Storage permissions are granted up front, so savePic can write without a runtime
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        WebActivity web = open(WebActivity.createIntent(home, "web_help"));
        WebActivity.JsBridge android = bridge(web);
        android.savePic("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        awaitToast(web.getString(R.string.pic_save_successed));

        DeviceServices.tapLink(webView(web), "Anchor standard");
        DeviceServices.loadPages(webView(web));
        // After following the link, onBack(1) goes back to Help within the WebView and keeps the
        // screen; onBack(0) below finishes it.
        android.onBack(1);
        DeviceServices.loadPages(webView(web));
        assertEquals("Help", web.getTitle().toString());
        assertFalse(web.isFinishing());
        android.onBack(0);
        assertTrue(web.isFinishing());
    }

    private static WebActivity open(Intent intent) {
        // Picks the class by the intent's component name, so the intent must name its component
        // explicitly.
        Class<? extends WebActivity> type = FullWebActivity.class.getName().equals(intent.getComponent().getClassName())
                ? FullWebActivity.class : WebActivity.class;
        WebActivity web = Robolectric.buildActivity(type, intent).setup().get();
        // Loads the pages of every WebView under the decor view before the activity is returned.
        DeviceServices.loadPages(web.getWindow().getDecorView());
        return web;
    }

    private static WebView webView(WebActivity web) {
        return find(web.getWindow().getDecorView());
    }

    /**
     * Returns the first WebView found in depth-first order, or null if the tree has none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ShadowWebView shadowWebView(WebActivity web) {
        // The shadow records the loaded URLs and the registered JavaScript interfaces that the
        // tests read.
        return Shadow.extract(webView(web));
    }

    /** The object WebActivity registers for the pages' scripts. */
    private static WebActivity.JsBridge bridge(WebActivity web) {
        return (WebActivity.JsBridge) shadowWebView(web).getJavascriptInterface("android");
    }

    /**
     * Passes if any fragment of that class is attached to the activity, whether or not its dialog
     * is still showing.
     */
    private static void assertShown(WebActivity web, Class<? extends Fragment> dialog) {
        for (Fragment fragment : web.getSupportFragmentManager().getFragments()) {
            if (dialog.isInstance(fragment)) {
                return;
            }
        }
        throw new AssertionError(dialog.getSimpleName() + " not shown");
    }
}
