package com.zalveren.call;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.LoginActivity;
import com.zalveren.call.component.activity.SplashActivity;
import com.zalveren.call.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts from its launcher and logs in against the backend's stand-in (StubServer, reached
 * through the hosts file and trust store of the surefire settings) and the socket library's shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void startWithoutAccountOpensLogin() {
        launch();
    }

    @Test
    public void phoneLoginOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch()).setup().get();
        login.findViewById(R.id.iv_phone).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();

        Intent main = awaitStarted(HomeActivity.class);
        assertEquals(100001L, User.getIdx());
        assertTrue(login.isFinishing());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, main).setup().get();
        ViewPager pages = home.findViewById(R.id.viewPager);
        await(() -> pages.getAdapter() != null, "home tabs from the server");
    }

    /** Starts the launcher activity as Android does and returns the login screen it opens. */
    private static Intent launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return awaitStarted(LoginActivity.class);
    }

    private static Intent awaitStarted(Class<?> activity) {
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        }, activity.getSimpleName());
        return started[0];
    }

    /** Runs the paused main looper while the network threads work, for at most 30 s. */
    private static void await(BooleanSupplier done, String what) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
