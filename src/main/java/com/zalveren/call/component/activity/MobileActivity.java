/*
 * Base class for the app's activities. On creation it resets the resource configuration. Unless a
 * subclass returns false from isFloatingEnabled, it also adds a FloatingWindowFragment over the
 * content once. It blocks startActivity while the network is down and unregisters EventBus on
 * destroy for subclasses that registered. Its runtime permission requests repeat through one
 * shared AlertDialog until the permissions are granted or the user cancels, and Umeng analytics is
 * told of every resume and pause.
 */
package com.zalveren.call.component.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.widget.Toast;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.df.FloatingWindowFragment;
import com.zalveren.call.permission.OnPermissionGranted;
import com.zalveren.call.permission.PermissionHelper;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.NetworkUtil;
import com.zalveren.call.util.WindowUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class MobileActivity extends RxAppCompatActivity {

    /**
     * Set to this in onCreate; used as the context for dialogs and permission requests.
     */
    protected FragmentActivity activity;
    /**
     * One dialog shared by both rationale kinds; its message and OK action are replaced on each
     * use, and finish and onDestroy dismiss it if it is showing.
     */
    protected AlertDialog alertDialog;

    protected boolean isFloatingEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the reset configuration is in place before the base class
        // reads any resources.
        resetConfiguration();
        super.onCreate(savedInstanceState);
        this.activity = this;
        if (!isFloatingEnabled())
            return;
        // inject floating fragment
        if (getSupportFragmentManager().findFragmentByTag(FloatingWindowFragment.class.getSimpleName())
                != null)
            return;
        // A floating fragment already found by its tag, as after recreation, is kept rather than
        // added again.
        FloatingWindowFragment floatingFragment = FloatingWindowFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, floatingFragment,
                FloatingWindowFragment.class.getSimpleName()).commit();
    }

    protected void applyWindowFlags(Window window) {
        WindowUtils.setTransparentStatusBar(window);
    }

    /**
     * The cast is unchecked: a T that does not match the stored fragment fails with
     * ClassCastException at the caller's assignment.
     */
    public <T extends Fragment> T findFragment(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void resetConfiguration() {

        // apply a default configuration to the app resources
        Resources resources = super.getResources();
        // Values from Configuration.setToDefaults, among them a font scale of 1, replace the
        // current ones on the resources read through super.getResources.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public void startActivity(Intent intent) {

        // Without a network the intent is dropped and only a toast is shown. Calls to
        // startActivityForResult do not pass through this override.
        if (NetworkUtil.isNetworkAvailable())
            super.startActivity(intent);
        else
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    private void unregisterEventBus() {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    protected void disposeAll(io.reactivex.disposables.Disposable... disposables) {
        CommonUtils.disposeAll(disposables);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so no dialog stays attached to the finishing window;
        // EventBus is unregistered after it.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        super.onDestroy();
        unregisterEventBus();
    }

    protected void requestPermissions(final OnPermissionGranted granted, final String... permissions) {

        // If every permission is already held, the callback runs at once on the calling thread;
        // otherwise AndPermission requests them.
        if (PermissionHelper.hasPermissions(this, permissions)) {
            granted.onGranted();
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(permissions)
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> denied) {
                            // On denial a rationale is shown whose OK calls requestPermissions
                            // again with the same callback and permissions. The cycle repeats
                            // until all are granted or the user presses Cancel.
                            showPermissionRationale(denied, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onResult() {
                                    requestPermissions(granted, permissions);
                                }
                            });
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // A grant that arrives once the activity is finishing or destroyed is
                            // ignored.
                            if (!isDestroyed() && !isFinishing())
                                granted.onGranted();
                        }
                    })
                    .start();
        }
    }

    private void showPermissionRationale(List<String> permissions, final PermissionHelper.PermissionCallback callback) {

        // 这个权限是否已经永久拒绝？
        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
            // Permanently denied permissions no longer bring up the system prompt, so OK opens the
            // app's settings page and requests again when the user comes back.
            prepareAlertDialog(PermissionHelper.buildAlwaysFailedMessage(activity, permissions));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    AndPermission.with(activity)
                            .runtime()
                            .setting()
                            .onComeback(new com.yanzhenjie.permission.Setting.Action() {
                                @Override
                                public void onAction() {
                                    callback.onResult();
                                }
                            })
                            .start();
                }
            });

        } else {

            prepareAlertDialog(PermissionHelper.buildRationaleMessage(activity, permissions));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 重新申请
                    callback.onResult();
                }
            });
        }

        // Not shown once the activity is finishing or destroyed.
        if (!isDestroyed() && !isFinishing())
            alertDialog.show();
    }

    private void prepareAlertDialog(String msg) {
        // Built once and not cancelable, so Back cannot close it. Cancel dismisses it without a
        // callback, which ends the request cycle.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.app_name)
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
        alertDialog.setMessage(msg);

    }

    @Override
    public void finish() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause for Umeng session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
