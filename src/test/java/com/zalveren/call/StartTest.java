/*
 * Drives the app end to end under Robolectric. Each test starts from the launcher through
 * AppDriver, logs in or registers by setting fields and clicking the real views against
 * StubServer, then checks the logged-in user, whether the login screen finished, the toast shown
 * and which activity was started next. AppDriver.reset runs before and after every test, so the
 * server, socket, user and EventBus state of one test is cleared before the next. The register
 * tests read back the SMS code StubServer issued for a phone, so the code request must reach the
 * server before the code is typed.
 */
package com.zalveren.call;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.LoginActivity;
import com.zalveren.call.component.fragment.RegisterFragment;
import com.zalveren.call.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.launch;
import static com.zalveren.call.AppDriver.nextStarted;
import static com.zalveren.call.AppDriver.phoneLogin;
import static com.zalveren.call.AppDriver.type;

/**
 * The app starts from its launcher and logs in against the backend's stand-in (StubServer, reached
 * through the hosts file and trust store of the surefire settings) and the socket library's shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Running it after each test as well as before leaves the shared JVM state clean for whatever
     * test class runs next, not only for this class's next test.
     */
    @Before @After
    public void reset() {
        // The user stays logged in across tests in one JVM: log out as the app's logout does.
        AppDriver.reset();
    }

    @Test
    public void startWithoutAccountOpensLogin() {
        // launch fails through await's 30 s timeout if LoginActivity is never started, so this
        // call is the whole assertion.
        launch();
    }

    @Test
    public void phoneLoginOpensHome() {
        LoginActivity login = phoneLogin();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // The password shows as dots.
        assertTrue(((EditText) login.findViewById(R.id.et_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        // awaitStarted below idles the main looper until the login's answer has led to
        // HomeActivity being started.
        login.findViewById(R.id.bt_login).performClick();

        Intent main = awaitStarted(HomeActivity.class);
        // 100001 is the id StubServer returns for this phone; AfterCallTest names the same id TOM.
        assertEquals(100001L, User.getIdx());
        assertTrue(login.isFinishing());
        // Robolectric only records the started intent, so the activity is built from it to run its
        // lifecycle.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, main).setup().get();
        ViewPager pages = home.findViewById(R.id.viewPager);
        // The pager's adapter is only checked after the home screen's data has had time to arrive,
        // so this waits rather than asserting at once.
        await(() -> pages.getAdapter() != null, "home tabs from the server");

        // Back closes the home screen; the app still runs logged in, and its icon opens it again.
        home.finish();
        // With the user still logged in, the relaunched SplashActivity is expected to start
        // HomeActivity; awaitStarted discards any other started intents on the way.
        AppDriver.relaunch();
        awaitStarted(HomeActivity.class);
        assertEquals(100001L, User.getIdx());
    }

    @Test
    public void wrongPasswordShowsErrorAndStaysOnLogin() {
        LoginActivity login = phoneLogin();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.bt_login).performClick();

        // awaitToast waits for this exact text as the latest toast and idles the looper once more,
        // so the checks below see the finished error path.
        awaitToast("Wrong account or password");
        assertFalse(User.get().isLogin());
        assertFalse(login.isFinishing());
        // A WaitDialog still in the fragment manager would mean the failure path left the progress
        // dialog up.
        assertNull("wait dialog dismissed", login.getSupportFragmentManager().findFragmentByTag("WaitDialog"));
        // nextStarted drains every intent started so far, so null means HomeActivity was not among
        // them.
        assertNull(nextStarted(HomeActivity.class));
    }

    @Test
    public void phoneRegisterLogsInAsNewAccount() {
        LoginActivity login = phoneLogin();
        View register = registerScreen(login);
        requestSmsCode(register, "13700000001");
        // The code is read back from StubServer for this phone, which needs requestSmsCode to have
        // reached the server first.
        type(register, R.id.et_auth_code, StubServer.start().smsCode("13700000001"));
        type(register, R.id.et_password, "abc123");
        assertTrue(((EditText) register.findViewById(R.id.et_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        register.findViewById(R.id.bt_confirm).performClick();

        awaitStarted(HomeActivity.class);
        assertEquals("13700000001", User.get().getPhone());
        // A newly registered account gets an id other than the existing phone account's 100001.
        assertNotEquals(100001L, User.getIdx());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = phoneLogin();
        View register = registerScreen(login);
        requestSmsCode(register, "13700000002");
        String code = StubServer.start().smsCode("13700000002");
        // Always types a wrong code: if the server issued 123456 the test types 654321, otherwise
        // 123456.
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
        // requestSmsCode treats the disabled button as success, so staying enabled shows the
        // countdown never started.
        assertTrue("no countdown", register.findViewById(R.id.bt_resend).isEnabled());
        // No code was stored for the registered phone, so the refusal came before any SMS was
        // issued.
        assertNull(StubServer.start().smsCode("13800000001"));
    }

    /** Opens the register screen from the phone login and returns its view. */
    private static View registerScreen(LoginActivity login) {
        // Idling lets the fragment transaction commit; the register fragment is then the last one
        // in the list.
        login.findViewById(R.id.bt_register).performClick();
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = login.getSupportFragmentManager().getFragments();
        return ((RegisterFragment) fragments.get(fragments.size() - 1)).getView();
    }

    /** Enters the phone number and gets an SMS code (the resend countdown starts). */
    private static void requestSmsCode(View register, String phone) {
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.bt_resend).performClick();
        // The button turning disabled is the only sign the server accepted the request and the
        // countdown began.
        await(() -> !register.findViewById(R.id.bt_resend).isEnabled(), "SMS code sent");
    }
}
