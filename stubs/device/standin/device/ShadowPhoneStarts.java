/*
 * Stands in for the phone's activity manager at an activity's start (a Robolectric shadow of
 * Instrumentation, for the device runner): this phone has no other app's package (no Google Play
 * services), so an intent limited to a package it lacks (e.g. Play services' sign-in, which the
 * library's own SignInHubActivity starts) finds no activity, and its start throws
 * ActivityNotFoundException as on a phone. Every other start is recorded as Robolectric does.
 */
package standin.device;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

@Implements(Instrumentation.class)
public class ShadowPhoneStarts extends ShadowInstrumentation {

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        if (intent.getComponent() == null && intent.getPackage() != null) {
            try {
                who.getPackageManager().getPackageInfo(intent.getPackage(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new ActivityNotFoundException("No Activity found to handle " + intent);
            }
        }
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }
}
