/*
 * Checks that an anchor's login starts AnchorService, which posts notification 10, and that a
 * user's login starts none. The anchor test follows the service's whole life. It finds the
 * recorded start, creates and starts the service, and fires the notification's intent. It then
 * builds the HomeActivity that this opens, destroys it and expects a stop request for
 * AnchorService. Only after the service itself is destroyed must the notification be gone.
 */
package com.zalveren.call.component.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * AnchorService: the "taking calls" notification while an anchor's home screen is up, which opens
 * the home screen; none for a user.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorServiceTest {

    /**
     * Running on both hooks clears login state and recorded intents before each test and after the
     * last one.
     */
    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void anchorsHomeScreenKeepsTheTakingCallsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loginAs("13900000201", "654321");
        Intent started = anchorService();
        assertNotNull(started);
        // Replays the captured intent as the platform would, with flags 0 and start id 1; the
        // notification is read only after onStartCommand has run.
        ServiceController<AnchorService> service = Robolectric.buildService(AnchorService.class, started).create()
                .startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The shadow returns null for an id nothing was posted under, so the non-null check proves
        // the service posted as id 10.
        Notification notification = shadowOf(manager).getNotification(10);
        assertNotNull(notification);

        // send() fires the pending intent; the activity start it causes is then read back by
        // awaitStarted.
        notification.contentIntent.send();
        Intent opened = awaitStarted(HomeActivity.class);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, opened).setup();
        // Destroying the home screen is what must request the service's stop, seen here as the
        // shadow's next stopped service.
        home.destroy();
        assertEquals(AnchorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(shadowOf(manager).getNotification(10));
    }

    @Test
    public void usersHomeScreenStartsNoService() {
        loginAs("13800000001", "123456");
        // Null means the recorded starts ran out without one for AnchorService.
        assertNull(anchorService());
    }

    /** The app's next start of AnchorService (the push service starts too), or null. */
    private static Intent anchorService() {
        Intent started;
        // Each call consumes one recorded start, so entries for other classes are dropped for good
        // and the loop ends at the first match or at null.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !AnchorService.class.getName().equals(started.getComponent().getClassName())) {
            // Another service.
        }
        return started;
    }
}
