package com.zalveren.call;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.zalveren.call.component.receiver.NetworkChange;
import com.zalveren.call.entity.User;
import com.zalveren.call.push.PushHelper;
import com.zalveren.call.socket.BaseSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application (named in the manifest). It starts push and analytics, listens for network
 * changes, and keeps the stack of live activities so app-wide code can reach the current one and
 * tell whether the app is in the foreground.
 */
public class AppHolder extends Application implements Application.ActivityLifecycleCallbacks {

    private static AppHolder instance;

    /**
     * Live activities, oldest first; the last one is the current activity.
     */
    private final List<Activity> activities = new ArrayList<>();
    private int startedCount;
    /**
     * A call screen is open (or about to open) and waits for its result.
     */
    private boolean waitingForResult;
    /**
     * The server's review ("checking") flag from the update check; sent back in the API headers.
     */
    private boolean foreground;

    public static AppHolder getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        PushHelper.init();
        // Connectivity changes reach receivers only when registered at run time (Android 7+).
        registerReceiver(NetworkChange.getInstance(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 0 for a Chinese system language, 1 for any other.
     */
    public int detectLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage()) ? 0 : 1;
    }

    public boolean getChineseLocale() {
        return detectLanguage() == 0;
    }

    /**
     * The language tag for the captcha SDK: "zh" or "en".
     */
    public String getLanguageTag() {
        return detectLanguage() == 0 ? "zh" : "en";
    }

    /**
     * The customer-service accounts: the fixed id 10000 and the service id the server assigned.
     */
    public boolean isTestUserId(long idx) {
        return idx == 10000L || idx == User.get().getServiceIdx();
    }

    public boolean getWaitingForResult() {
        return waitingForResult;
    }

    public void setWaitingForResult(boolean waitingForResult) {
        this.waitingForResult = waitingForResult;
    }

    public boolean getForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * True while at least one activity is started (visible).
     */
    public boolean isAppVisible() {
        return startedCount > 0;
    }

    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The activity below the current one, or null.
     */
    public Activity getPreviousActivity() {
        return activities.size() < 2 ? null : activities.get(activities.size() - 2);
    }

    /**
     * The newest live activity of that class, or null.
     */
    public Activity getActivity(Class<? extends Activity> activityClass) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == activityClass) {
                return activities.get(i);
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Below the current one until it resumes: a tapped push's SplashActivity, in its onCreate,
        // sees the screen it opens over (a ringing call) as the current activity.
        activities.add(Math.max(activities.size() - 1, 0), activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            onVisibilityChanged(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed activity becomes the current one.
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            onVisibilityChanged(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    /**
     * A logged-in user's socket session is told when the app goes to or comes from the background
     * (1 visible, 0 hidden), as at login.
     */
    private void onVisibilityChanged(boolean visible) {
        if (User.get().isLogin()) {
            BaseSocket.getInstance().setAppStatus(visible ? 1 : 0);
        }
    }
}
