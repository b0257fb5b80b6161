/*
 * Sends system broadcasts to the app and checks what it keeps: the network type reported after a
 * connectivity change, the inviter idx taken from an install referrer, and an invited registration
 * ending in the server's account records. The network check reads a static field on
 * ShadowBaseSocket by reflection, the referrer check reads SpUtils, and the registration check
 * reads StubServer's data.
 */
package com.zalveren.call.component.receiver;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belvitro.vtalk.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.LoginActivity;
import com.zalveren.call.component.fragment.RegisterFragment;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.device.DeviceServices;
import standin.roomsock.ShadowBaseSocket;
import standin.server.StubServer;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the system tells the app: network changes (NetworkChange), the install referrer
 * (PlayCampaignReceiver), and the install parameters of an invitation (OpenInstall), which a
 * registration reports so that the server credits the inviter (account/InviteUser).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

    /**
     * Clears AppDriver state before and after each test.
     */
    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void networkChangeIsReported() {
        // The network report is checked on a logged-in session.
        AppDriver.loginAs("13800000001", "123456");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class);
        // The active network is set before the broadcast, so it is already mobile when the
        // broadcast is handled.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // assertion.
        ShadowLooper.idleMainLooper();
        // The reported network type is held in the static field "net", read here by reflection.
        assertEquals("mobile", ReflectionHelpers.getStaticField(ShadowBaseSocket.class, "net"));

        // A lost network is not reported.
        shadowOf(manager).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Still "mobile" from the first broadcast, so the lost network changed nothing.
        assertEquals("mobile", ReflectionHelpers.getStaticField(ShadowBaseSocket.class, "net"));
    }

    @Test
    public void installReferrerIsKept() {
        // Only a launch is needed; the referrer is kept without a login.
        AppDriver.launch();
        // The utm_source value is stored under google_referer_userIdx, so
        // "utm_source=100002&utm_medium=share" stores "100002" and a later source replaces it.
        referrer("utm_source=100002&utm_medium=share");
        assertEquals("100002", SpUtils.getString2("google_referer_userIdx", ""));
        referrer("utm_source=100003");
        assertEquals("100003", SpUtils.getString2("google_referer_userIdx", ""));
        // Without a source the earlier one stays.
        referrer("utm_medium=share");
        assertEquals("100003", SpUtils.getString2("google_referer_userIdx", ""));
    }

    @Test
    public void invitationCreditsTheInviterAtRegistration() throws Exception {
        // The invitation link, opened in the phone's browser before the install.
        assertTrue(new String(DeviceServices.fetch("https://catchatapi.vtalkapi.example/H5/invite?useridx=100002"))
                .contains("<title>Invitation</title>"));

        // Registration starts from the phone login screen's register button.
        LoginActivity login = AppDriver.phoneLogin();
        login.findViewById(R.id.bt_register).performClick();
        ShadowLooper.idleMainLooper();
        // The register screen is taken to be the last fragment added, and the next assertion
        // confirms it is a RegisterFragment.
        List<Fragment> fragments = login.getSupportFragmentManager().getFragments();
        View register = fragments.get(fragments.size() - 1).getView();
        assertTrue(fragments.get(fragments.size() - 1) instanceof RegisterFragment);
        type(register, R.id.et_phone, "13700000021");
        register.findViewById(R.id.bt_resend).performClick();
        // StubServer records the SMS code per phone number; the poll ends once a code exists for
        // this one.
        await(() -> StubServer.start().smsCode("13700000021") != null, "SMS code sent");
        // The code typed is the one the server recorded, so the confirm step passes its check.
        type(register, R.id.et_auth_code, StubServer.start().smsCode("13700000021"));
        type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.bt_confirm).performClick();
        // Registration counts as done once HomeActivity is started.
        awaitStarted(HomeActivity.class);

        // The new account's record, looked up by the idx the login stored; it is then polled until
        // it has an inviter field.
        JsonObject invitee = account(User.getIdx());
        await(() -> invitee.has("inviter"), "the invitation recorded");
        assertEquals(100002L, invitee.get("inviter").getAsLong());
        // The inviter's invitees array must hold the invitee's idx element.
        assertTrue(account(100002).getAsJsonArray("invitees").contains(invitee.get("idx")));
    }

    private static void referrer(String referrer) {
        // The intent goes only to the app's own package, carrying the referrer string as its
        // extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("referrer", referrer));
        // Runs the receiver before the caller reads what it stored.
        ShadowLooper.idleMainLooper();
    }

    private static JsonObject account(long idx) {
        // A linear scan of the accounts array, matching on each record's idx.
        for (JsonElement account : StubServer.start().data().getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("idx").getAsLong() == idx) {
                return account.getAsJsonObject();
            }
        }
        // A missing account fails the test here instead of returning null.
        throw new AssertionError("no account " + idx);
    }
}
