/*
 * Logs in through WeChat so the account has no phone, then opens BindPhoneActivity directly from
 * an intent. The happy path picks an area, requests a code, types the SMS code StubServer issued
 * for that number and confirms. It expects the toast and the screen finishing, then checks the
 * phone in User after a reset and relaunch. The refused path types a code that surely differs from
 * the issued one and expects the screen to stay open with the phone still empty.
 */
package com.zalveren.call.component.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.BindPhoneActivity;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.SelectPhoneAreaActivity;
import com.zalveren.call.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.server.StubServer;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.tapText;
import static com.zalveren.call.AppDriver.type;
import static com.zalveren.call.AppDriver.wechatLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a phone number to an account that has none (a WeChat account), on the screen the pages'
 * bridge opens: the area from SelectPhoneAreaActivity, the captcha and SMS code (account/checkphone),
 * then account/BindPhoneNum; the number is the account's at the next login. A wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneFragmentTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void numberWithItsSmsCodeIsBoundForTheNextLogin() {
        BindPhoneActivity bind = openBindPhone();
        View screen = bind.findViewById(android.R.id.content);
        pickArea(bind, "Thailand");
        assertEquals("+66", ((TextView) screen.findViewById(R.id.tv_phone_area)).getText().toString());
        requestCode(screen, "13719000001");
        // The code StubServer issued for this number, so the test needs no fixed value.
        type(screen, R.id.et_auth_code, StubServer.start().smsCode("13719000001"));
        screen.findViewById(R.id.bt_confirm).performClick();

        awaitToast("Phone number bound");
        assertTrue(bind.isFinishing());
        // Reset and relaunch make the phone come from a fresh login, not from state left in this
        // session.
        AppDriver.reset();
        AppDriver.relaunch();
        awaitStarted(HomeActivity.class);
        assertEquals("13719000001", User.get().getPhone());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        BindPhoneActivity bind = openBindPhone();
        View screen = bind.findViewById(android.R.id.content);
        requestCode(screen, "13719000002");
        String code = StubServer.start().smsCode("13719000002");
        // Picks whichever of two fixed codes is not the issued one, so the typed code is always
        // wrong.
        type(screen, R.id.et_auth_code, code.equals("123456") ? "654321" : "123456");
        screen.findViewById(R.id.bt_confirm).performClick();

        awaitToast("wrong verification code");
        assertFalse(bind.isFinishing());
        // The refused bind leaves the user's phone as it was after the WeChat login.
        assertEquals("", User.get().getPhone());
    }

    /** A new WeChat account, and the bind screen as the pages' bridge opens it. */
    private static BindPhoneActivity openBindPhone() {
        wechatLogin();
        assertEquals("", User.get().getPhone());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class);
        return Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
    }

    private static void pickArea(BindPhoneActivity bind, String name) {
        bind.findViewById(R.id.tv_phone_area).performClick();
        // The area screen started for a result; it is built from that same intent so it sees its
        // request.
        ShadowActivity.IntentForResult pick = shadowOf(bind).getNextStartedActivityForResult();
        SelectPhoneAreaActivity areas = Robolectric.buildActivity(SelectPhoneAreaActivity.class, pick.intent).setup().get();
        tapText(areas.findViewById(android.R.id.content), name);
        assertTrue(areas.isFinishing());
        // Feeds the picked result back as the system would, so the area label updates (Thailand
        // gives "+66").
        shadowOf(bind).receiveResult(pick.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
    }

    /** Enters the number and gets an SMS code through the captcha (the resend countdown starts). */
    private static void requestCode(View screen, String phone) {
        type(screen, R.id.et_phone, phone);
        screen.findViewById(R.id.bt_resend).performClick();
        // The resend button turning disabled marks the code as sent and the countdown as running.
        await(() -> !screen.findViewById(R.id.bt_resend).isEnabled(), "the SMS code sent");
    }
}
