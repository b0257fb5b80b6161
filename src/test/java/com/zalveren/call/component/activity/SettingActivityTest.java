/*
 * Drives the settings screen end to end: each test logs in through openSettings, which taps the me
 * tab's Settings row and builds the SettingActivity from the intent it started. The update test
 * edits the server's update data in place and writes it back in a finally block. Dialogs are
 * answered by clicking their positive button and then idling the main looper, so that whatever the
 * click posted has run before the next assertion. AppDriver.reset runs before and after every
 * test, so no login or started screen carries over.
 */
package com.zalveren.call.component.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.belvitro.vtalk.R;
import com.google.gson.JsonObject;
import com.zalveren.call.AppDriver;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.MediaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import standin.server.StubServer;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static com.zalveren.call.AppDriver.meTab;
import static com.zalveren.call.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The settings screen from the "me" tab: the update check (common/updatecheck: the latest version,
 * or a forced update that UpdateDF offers and UpdateTipDF follows), clearing the cache, about, and
 * logging out (the server ends the session) and in again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Both annotations make the same reset run on either side of each test, so a failing test
     * cannot leave its state for the next one.
     */
    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void updateCheckSaysLatestOrOffersTheNewVersion() {
        // With the server's data untouched, the check finds nothing newer and must only toast;
        // this is the baseline before the data is edited.
        SettingActivity settings = openSettings();
        View screen = settings.findViewById(android.R.id.content);
        tapText(screen, "Check for updates");
        awaitToast("You have the latest version");

        // The server's data names a newer version that this one must take.
        JsonObject update = ((JsonObject) ReflectionHelpers.getField(StubServer.start(), "data")).getAsJsonObject("update");
        // A deep copy is taken because addProperty below changes the server's own JsonObject, and
        // the copy is what the finally block restores from.
        JsonObject before = update.deepCopy();
        try {
            // Setting both latestVersion and forceBelow to 153 makes the update both newer and
            // forced; the negative button's visibility checks the forced case.
            update.addProperty("latestVersion", 153);
            update.addProperty("forceBelow", 153);
            tapText(screen, "Check for updates");
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the update dialog");
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            // The expected text is read from the copy, so the assertion holds whatever updateInfo
            // the server data carries.
            assertEquals(before.get("updateInfo").getAsString(), ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow
                    .extract(offer)).getMessage().toString());
            assertEquals("forced: no way to skip", View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            // Taking the offered update should hand over to UpdateTipDF; idling the looper lets
            // the fragment transaction commit before the fragment manager is searched by tag.
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("UpdateTipDF"));
        } finally {
            // Each key the update had before is written back, even when an assertion above failed,
            // so later tests see the server's original update data.
            for (String key : before.keySet()) {
                update.add(key, before.get(key));
            }
        }
    }

    @Test
    public void clearCacheEmptiesTheVideoCacheAndAboutListsItsPages() throws Exception {
        SettingActivity settings = openSettings();
        File cache = MediaUtils.getExternalFile(settings, "video-cache-delete");
        // mkdirs returns true only if it created the folder, so this also proves the cache folder
        // did not exist before the test.
        assertTrue(new File(cache, "v").mkdirs());
        // Sixteen bytes in a nested file make the cache non-empty, so clearing it has to remove a
        // folder that has contents.
        Files.write(new File(cache, "v/part").toPath(), new byte[16]);
        tapText(settings.findViewById(android.R.id.content), "Clear cache");
        confirm();
        awaitToast("Cache cleared");
        // The cache folder itself must be gone, not just emptied.
        assertFalse(cache.exists());

        tapText(settings.findViewById(android.R.id.content), "About");
        // awaitStarted returns the intent About started, and the activity is built from it as
        // Android would.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, awaitStarted(AboutActivity.class)).setup().get();
        tapText(about.findViewById(android.R.id.content), "Privacy protection");
        assertNotNull(AppDriver.nextStarted(WebActivity.class));
    }

    @Test
    public void logoutEndsTheSessionAndTheLoginScreenLogsInAgain() {
        SettingActivity settings = openSettings();
        // Logging out asks for confirmation first; confirm answers that question.
        settings.findViewById(R.id.btn_logout).performClick();
        confirm();
        // The server's answer to the exit (10012) takes the app back to the login screen.
        Robolectric.buildActivity(HomeActivity.class, awaitStarted(HomeActivity.class)).setup();
        awaitStarted(LoginActivity.class);
        assertFalse(User.get().isLogin());

        // Logging in again as the same account must give back its id, 100002, which shows the new
        // session is complete.
        loginAs("13800000002", "123456");
        assertEquals(100002L, User.getIdx());
    }

    /** Logs in as Jack and opens the settings from the "me" tab. */
    private static SettingActivity openSettings() {
        // loginAs returns the home screen; the me tab's Settings row starts SettingActivity, which
        // is awaited and built with setup so it has run through its start-up.
        tapText(meTab(loginAs("13800000002", "123456")), "Settings");
        return Robolectric.buildActivity(SettingActivity.class, awaitStarted(SettingActivity.class)).setup().get();
    }

    /** Taps OK on the question the screen asks. */
    private static void confirm() {
        // This screen's questions are support-library AlertDialogs, so the cast differs from the
        // platform AlertDialog the update test reads; a platform dialog here would throw
        // ClassCastException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
