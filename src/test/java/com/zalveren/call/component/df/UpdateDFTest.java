/*
 * Drives the update offered at start through SplashActivity, using the StubServer's "update" data.
 * Before each test, latestVersion is raised to 153 on that live JSON object so the app sees a
 * newer version, and after each test the saved entries are written back, since later tests read
 * the same object. startAndAwaitUpdate launches the splash screen as the launcher does, waits for
 * the UpdateDF fragment and returns its shown AlertDialog. The optional test follows the download
 * to the installer intent; the forced test checks that neither back nor the download lets the
 * start go on.
 */
package com.zalveren.call.component.df;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.LoginActivity;
import com.zalveren.call.component.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.device.DeviceServices;
import standin.server.StubServer;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update that common/updatecheck offers at the start (the server's "update" data): UpdateDF,
 * the download of the APK the server serves through DownloadManager, and the hand-off to the
 * package installer when the download completes. A forced update can't be skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDFTest {

    /**
     * The server's own "update" object, changed in place so the app reads the edits directly.
     */
    private JsonObject update;
    /**
     * Deep copy taken before any edit, so putBack has the first values to restore.
     */
    private JsonObject kept;

    @Before
    public void offerUpdate() {
        AppDriver.reset();
        update = StubServer.start().data().getAsJsonObject("update");
        kept = update.deepCopy();
        // Set above what the app compares against so an update is offered;
        // forcedUpdateCantBeSkipped uses the same value for forceBelow.
        update.addProperty("latestVersion", 153);
    }

    @After
    public void putBack() {
        // Copies each saved entry back over the live object, undoing the latestVersion change and
        // any other saved key a test overwrote.
        kept.entrySet().forEach(e -> update.add(e.getKey(), e.getValue()));
        AppDriver.reset();
    }

    @Test
    public void updateDownloadsAndOpensTheInstaller() throws Exception {
        // The dialog must already be showing here; the visible negative button is the skip choice
        // an optional update keeps.
        AlertDialog dialog = startAndAwaitUpdate();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An optional update lets the start go on while it downloads.
        awaitStarted(LoginActivity.class);

        // The files of the downloads DeviceServices completes; the first one must carry the APK's
        // name and the exact bytes of the file the server serves.
        List<File> downloaded = DeviceServices.completeDownloads(RuntimeEnvironment.getApplication());
        assertEquals("maoliao.apk", downloaded.get(0).getName());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/vtalk.apk").toPath()),
                Files.readAllBytes(downloaded.get(0).toPath()));
        // Lets the completion reach the app on the main looper, where it starts the installer.
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK goes out as a content URI from the app's FileProvider authority, under an update
        // path, not as a raw file path.
        assertEquals("com.belvitro.vtalk.FileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/update/maoliao.apk"));
    }

    @Test
    public void forcedUpdateCantBeSkipped() {
        // With forceBelow equal to latestVersion, the offer becomes a forced one.
        update.addProperty("forceBelow", 153);
        AlertDialog dialog = startAndAwaitUpdate();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Back is sent as a full down-then-up press, since a dialog acts on the complete key
        // press; the dialog staying shown proves back is blocked.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The start stops at the downloading notice.
        assertNotNull(splash.getSupportFragmentManager().findFragmentByTag(UpdateTipDF.class.getSimpleName()));
        // No LoginActivity start is expected, so the start waits on the download.
        assertNull(nextStarted(LoginActivity.class));
    }

    /**
     * Set by startAndAwaitUpdate, so the forced test can look at the splash screen's fragments
     * afterwards.
     */
    private SplashActivity splash;

    private AlertDialog startAndAwaitUpdate() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // One-slot array, because the lambda can only capture effectively final locals but must
        // hand out the fragment it found.
        Fragment[] shown = new Fragment[1];
        await(() -> (shown[0] = splash.getSupportFragmentManager().findFragmentByTag(UpdateDF.class.getSimpleName())) != null,
                "the update dialog");
        // Runs the pending main-thread work so the dialog is built and shown before getDialog is
        // read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((UpdateDF) shown[0]).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
