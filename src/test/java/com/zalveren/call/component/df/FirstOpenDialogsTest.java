/*
 * Checks two dialog fragments through the screens that raise them. The first is
 * GuideDialogFragment, which ImageDetailActivity shows the first time it opens and which is
 * stepped through by tapping its pictures. The second is PermissionsSettingDF, raised through a
 * WebActivity's JsBridge, whose rows stay enabled only for what has not been granted. Fragments
 * are looked up by their class's simple name as the tag, and the main looper is idled after each
 * tap so the transactions commit.
 */
package com.zalveren.call.component.df;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.ImageDetailActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.entity.ImageList;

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

import java.util.ArrayList;

import static com.zalveren.call.AppDriver.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guide shown over the picture screen the first time it opens (GuideDialogFragment), and the
 * permission dialog (PermissionsSettingDF) that a page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstOpenDialogsTest {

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
    public void pictureGuideShowsOnceAndStepsThrough() {
        ImageDetailActivity pictures = openPictures();
        // The guide is found under the tag of its simple class name; the cast fails if another
        // fragment holds that tag.
        GuideDialogFragment guide = (GuideDialogFragment) pictures.getSupportFragmentManager()
                .findFragmentByTag(GuideDialogFragment.class.getSimpleName());
        Dialog dialog = guide.getDialog();
        View pic1 = dialog.findViewById(R.id.iv_pic1);
        View pic2 = dialog.findViewById(R.id.iv_pic2);
        assertEquals(View.VISIBLE, pic1.getVisibility());
        assertEquals(View.INVISIBLE, pic2.getVisibility());
        // At first only the first picture shows; the second picture and the video stay INVISIBLE
        // and keep their space in the layout.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.iv_video1).getVisibility());
        // Back doesn't close it: the pictures lead on.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // The first tap reveals the second picture, and the dialog stays open.
        pic1.performClick();
        assertEquals(View.VISIBLE, pic2.getVisibility());
        // A tap is taken once the one before has settled (ButterKnife's debounce).
        ShadowLooper.idleMainLooper();
        pic2.performClick();
        ShadowLooper.idleMainLooper();
        // The second tap, once the first has settled, closes the guide.
        assertFalse(dialog.isShowing());

        // A second opening, in a new ImageDetailActivity within the same test, finds no guide: it
        // is shown only once.
        assertNull(openPictures().getSupportFragmentManager().findFragmentByTag(GuideDialogFragment.class.getSimpleName()));
    }

    @Test
    public void permissionDialogOffersWhatIsMissing() {
        // Only the camera is granted and notifications are off. The camera row must therefore be
        // disabled, while the mic, storage and push rows stay enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, WebActivity.createIntent(home, "web_help"))
                .setup().get();
        // The page's script calls android.openAppPower().
        ShadowWebView page = Shadow.extract(((ViewGroup) web.findViewById(R.id.web_view)).getChildAt(0));
        ((WebActivity.JsBridge) page.getJavascriptInterface("android")).openAppPower();
        ShadowLooper.idleMainLooper();
        PermissionsSettingDF permissions = (PermissionsSettingDF) web.getSupportFragmentManager()
                .findFragmentByTag(PermissionsSettingDF.class.getSimpleName());
        View view = permissions.getView();
        assertFalse(view.findViewById(R.id.tv_camera).isEnabled());
        assertTrue(view.findViewById(R.id.tv_mic).isEnabled());
        assertTrue(view.findViewById(R.id.tv_tf).isEnabled());
        assertTrue(view.findViewById(R.id.tv_push).isEnabled());
        // Notifications are switched on in the app's settings.
        view.findViewById(R.id.tv_push).performClick();
        // Tapping the push row opens the app's details settings screen, read as the application's
        // next started activity.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        ShadowLooper.idleMainLooper();
        view.findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        // After the close tap and an idle, the fragment is removed from the manager, not just
        // hidden.
        assertNull(web.getSupportFragmentManager().findFragmentByTag(PermissionsSettingDF.class.getSimpleName()));
    }

    private ImageDetailActivity openPictures() {
        // A single empty ListEntity is enough for the screen to open, shown at index 0.
        ImageList.ListEntity picture = new ImageList.ListEntity();
        ArrayList<ImageList.ListEntity> list = new ArrayList<>();
        list.add(picture);
        ImageDetailActivity.start(home, list, 0);
        ImageDetailActivity pictures = Robolectric.buildActivity(ImageDetailActivity.class,
                awaitStarted(ImageDetailActivity.class)).setup().get();
        // Idling lets the guide's show transaction commit before callers look it up.
        ShadowLooper.idleMainLooper();
        return pictures;
    }
}
