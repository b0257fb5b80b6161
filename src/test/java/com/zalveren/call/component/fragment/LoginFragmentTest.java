package com.zalveren.call.component.fragment;

import android.app.Activity;
import android.content.Intent;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.LoginActivity;
import com.zalveren.call.component.manager.LoginManager;
import com.zalveren.call.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.launch;
import static com.zalveren.call.AppDriver.loginAs;
import static com.zalveren.call.AppDriver.wechatLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in with WeChat (the WeChat stand-in's auth code, account/weixinlogin, the socket login),
 * Facebook and Google (their SDKs, which find neither network nor Play services here), and the
 * kick of a session when the account logs in elsewhere (210021).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void wechatSignInMakesAnAccountAndKnowsItTheNextTime() {
        assertNotNull(wechatLogin().getSupportFragmentManager().findFragmentByTag("NewUserRewardDf"));
        long first = User.getIdx();
        assertTrue(User.get().isLogin());
        assertEquals("WX", User.get().getLoginType());
        assertNotEquals(100001L, first);

        LoginManager.getInstance().logout2();
        awaitStarted(HomeActivity.class);
        // A known account: no new user's reward this time.
        assertNull(wechatLogin().getSupportFragmentManager().findFragmentByTag("NewUserRewardDf"));
        assertEquals(first, User.getIdx());
    }

    @Test
    public void facebookAndGoogleEndInTheirFailurePaths() {
        // A phone without Play services has no activity for Google's sign-in intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch()).setup().get();

        login.findViewById(R.id.iv_facebook).performClick();
        answer(login);
        awaitToast("Login cancelled");

        login.findViewById(R.id.iv_google).performClick();
        answer(login);
        awaitToast("Login failed");
        assertFalse(User.get().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginElsewhereSendsTheFirstSessionBackToLogin() {
        loginAs("13800000003", "123456");
        AppDriver.Peer elsewhere = new AppDriver.Peer("13800000003", "123456");
        awaitToast("Your account has logged in on another device");
        assertFalse(User.get().isLogin());
        Intent back = awaitStarted(HomeActivity.class);
        assertTrue(back.getBooleanExtra("logout", false));

        // Logging in again here is the other one's kick.
        loginAs("13800000003", "123456");
        await(() -> elsewhere.received(210021) != null, "the kick at the other session");
        elsewhere.logout();
    }

    /** Runs the SDK's screen that the login screen started, and hands its answer back. */
    @SuppressWarnings("unchecked")
    private static void answer(LoginActivity login) {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        Activity sdk;
        try {
            sdk = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    started.intent.getComponent().getClassName()), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        await(sdk::isFinishing, "the SDK's answer");
        shadowOf(login).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }
}
