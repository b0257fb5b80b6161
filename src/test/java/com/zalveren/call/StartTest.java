package com.zalveren.call;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.LoginActivity;
import com.zalveren.call.component.activity.SplashActivity;
import com.zalveren.call.component.fragment.RegisterFragment;
import com.zalveren.call.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import java.util.function.BooleanSupplier;

import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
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
        // The user stays logged in across tests in one JVM: log out as the app's logout does.
        User.get().logout();
    }

    @Test
    public void startWithoutAccountOpensLogin() {
        launch();
    }

    @Test
    public void phoneLoginOpensHome() {
        LoginActivity login = phoneLogin();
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

    @Test
    public void wrongPasswordShowsErrorAndStaysOnLogin() {
        LoginActivity login = phoneLogin();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.bt_login).performClick();

        awaitToast("Wrong account or password");
        assertFalse(User.get().isLogin());
        assertFalse(login.isFinishing());
        assertNull("wait dialog dismissed", login.getSupportFragmentManager().findFragmentByTag("WaitDialog"));
        assertNull(nextStarted(HomeActivity.class));
    }

    @Test
    public void phoneRegisterLogsInAsNewAccount() {
        LoginActivity login = phoneLogin();
        View register = registerScreen(login);
        requestSmsCode(register, "13700000001");
        type(register, R.id.et_auth_code, StubServer.start().smsCode("13700000001"));
        type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.bt_confirm).performClick();

        awaitStarted(HomeActivity.class);
        assertEquals("13700000001", User.get().getPhone());
        assertNotEquals(100001L, User.getIdx());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = phoneLogin();
        View register = registerScreen(login);
        requestSmsCode(register, "13700000002");
        String code = StubServer.start().smsCode("13700000002");
        type(register, R.id.et_auth_code, code.equals("123456") ? "654321" : "123456");
        type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.bt_confirm).performClick();

        awaitToast("wrong verification code");
        assertFalse(User.get().isLogin());
        assertNull("wait dialog dismissed", login.getSupportFragmentManager().findFragmentByTag("WaitDialog"));
        assertNull(nextStarted(HomeActivity.class));
    }

    @Test
    public void smsCodeForRegisteredPhoneIsRefused() {
        View register = registerScreen(phoneLogin());
        type(register, R.id.et_phone, "13800000001");
        register.findViewById(R.id.bt_resend).performClick();

        awaitToast("this phone number is already registered");
        assertTrue("no countdown", register.findViewById(R.id.bt_resend).isEnabled());
        assertNull(StubServer.start().smsCode("13800000001"));
    }

    /** The login screen with the phone login open. */
    private static LoginActivity phoneLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch()).setup().get();
        login.findViewById(R.id.iv_phone).performClick();
        ShadowLooper.idleMainLooper();
        return login;
    }

    /** Opens the register screen from the phone login and returns its view. */
    private static View registerScreen(LoginActivity login) {
        login.findViewById(R.id.bt_register).performClick();
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = login.getSupportFragmentManager().getFragments();
        return ((RegisterFragment) fragments.get(fragments.size() - 1)).getView();
    }

    /** Enters the phone number and gets an SMS code (the resend countdown starts). */
    private static void requestSmsCode(View register, String phone) {
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.bt_resend).performClick();
        await(() -> !register.findViewById(R.id.bt_resend).isEnabled(), "SMS code sent");
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()), "toast " + text);
        // Let the rest of the error path run.
        ShadowLooper.idleMainLooper();
    }

    /** The next started activity of that class, or null. */
    private static Intent nextStarted(Class<?> activity) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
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
        await(() -> (started[0] = nextStarted(activity)) != null, activity.getSimpleName());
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
