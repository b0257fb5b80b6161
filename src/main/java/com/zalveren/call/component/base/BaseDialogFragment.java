/*
 * Base dialog fragment that shows an untitled dialog on a transparent window and refuses to add a
 * second copy of the same class to a FragmentManager. It places the window through WindowUtils and
 * disposes Rx subscriptions. When the dialog closes, it reports the dialog's simple class name to
 * the host activity and to any listeners. It also runs a runtime-permission loop while the dialog
 * is visible. Permission prompts share one lazily built AlertDialog, which dismiss() closes along
 * with the fragment.
 */
package com.zalveren.call.component.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.callback.ResultCallback;
import com.zalveren.call.permission.OnPermissionGranted;
import com.zalveren.call.permission.PermissionHelper;
import com.zalveren.call.util.WindowUtils;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Setting;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseDialogFragment extends RxDialogFragment {

  protected AlertDialog alertDialog;
  /**
   * When non-null, onDismiss calls every non-null entry in list order, after the activity; a null
   * list means only the activity is told.
   */
  private List<ResultCallback> listeners;

  protected void registerEventBus() {
    EventBus.getDefault().register(this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // requestWindowFeature has to run before the dialog's content is set, which DialogFragment
    // does after this method returns.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCanceledOnTouchOutside(true);

    Window window = dialog.getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(android.R.color.transparent);
    }
    return dialog;
  }

  public boolean isDialogShowing() {
    Dialog dialog = getDialog();
    return dialog != null && dialog.isShowing();
  }

  /**
   * The tag is the simple class name, so while one instance of a subclass is in fm, showing
   * another instance of the same class is ignored. commitAllowingStateLoss lets the call run after
   * state was saved, but the add can be lost on restore.
   */
  public void showDialog(FragmentManager fm) {
    if (fm == null || isDialogShowing()) {
      return;
    }
    String name = getClass().getSimpleName();
    if (fm.findFragmentByTag(name) != null) {
      return;
    }

    fm.beginTransaction().add(this, name).commitAllowingStateLoss();
  }

  public void showAtBottom() {
    applyWindowLayout(Gravity.BOTTOM,
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Unlike applyWindowLayout this has no null checks, so it needs getDialog() to already exist.
   */
  public void fillWindow() {
    WindowUtils.setSize(getDialog().getWindow(),
        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
  }

  /**
   * Does nothing when getDialog() or its window is null.
   */
  public void applyWindowLayout(int gravity, int width, int height) {
    Dialog dialog = getDialog();
    if (dialog == null) {
      return;
    }
    Window window = dialog.getWindow();
    if (window == null) {
      return;
    }
    WindowUtils.setGravity(window, gravity);
    WindowUtils.setSize(window, width, height);
    // The custom popup animation replaces any window animation set earlier.
    window.setWindowAnimations(R.style.Animation_CustomPopup);
  }

  /**
   * Null entries and entries already disposed are skipped; a call with no arguments or a null
   * array does nothing.
   */
  protected void dispose(Disposable... disposables) {
    if (disposables == null || disposables.length == 0) {
      return;
    }
    for (Disposable disposable : disposables) {
      if (disposable != null && !disposable.isDisposed()) {
        disposable.dispose();
      }
    }
  }

  @Override
  public void dismiss() {
    // The permission prompt is closed first, even when the fragment's own dialog is not showing.
    if (alertDialog != null && alertDialog.isShowing()) {
      alertDialog.dismiss();
    }

    // Calling dismiss() before the dialog is shown, or a second time, does nothing.
    if (!isDialogShowing()) {
      return;
    }
    super.dismissAllowingStateLoss();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Receivers tell dialogs apart by this name, so two subclasses with the same simple name would
    // look alike.
    String name = getClass().getSimpleName();

    FragmentActivity activity = getActivity();
    if (activity instanceof ResultCallback) {
      ((ResultCallback) activity).onResult(name);
    }

    if (listeners == null) {
      return;
    }
    for (ResultCallback listener : listeners) {
      if (listener == null) {
        continue;
      }

      listener.onResult(name);
    }
  }

  /**
   * Runs only while the dialog is visible. If all permissions are already held, the listener runs
   * at once. Otherwise each denial shows the prompt, and pressing OK calls this method again with
   * the same arguments. The loop therefore repeats until the permissions are granted, the user
   * presses cancel, or the dialog closes.
   */
  protected void requestPermission(final OnPermissionGranted listener, final String... permissions) {
    if (!isDialogShowing()) {
      return;
    }

    if (PermissionHelper.hasPermissions(getActivity(), permissions)) {
      listener.onGranted();
    } else {
      com.yanzhenjie.permission.AndPermission.with(getActivity())
          .runtime()
          .permission(permissions)
          .onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
              showPermissionDialog(data, new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult() {
                  requestPermission(listener, permissions);
                }
              });
            }
          })
          .onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
              // The grant arrives asynchronously, so the dialog may have closed in the meantime;
              // the listener is then skipped.
              if (isDialogShowing()) {
                listener.onGranted();
              }
            }
          }).start();
    }
  }

  private void showPermissionDialog(List<String> permissions, final PermissionHelper
      .PermissionCallback callback) {
    // When hasAlwaysDeniedPermission(...) returns true, OK starts a further request whose callback retries. Otherwise
    // OK retries directly.
    if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
      setDialogMessage(PermissionHelper.buildAlwaysFailedMessage(getActivity(), permissions));
      // -1: positive button
      alertDialog.setButton(-1, getString(R.string.ok), new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          com.yanzhenjie.permission.AndPermission.with(getActivity())
              .runtime()
              .setting()
              .onComeback(new Setting.Action() {
                @Override public void onAction() {
                  callback.onResult();
                }
              })
              .start();
        }
      });
    } else {
      setDialogMessage(PermissionHelper.buildRationaleMessage(getActivity(), permissions));
      alertDialog.setButton(-1, getString(R.string.ok), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          callback.onResult();
        }
      });
    }

    // When the fragment's dialog has closed, the prompt is configured but not shown.
    if (isDialogShowing()) {
      alertDialog.show();
    }
  }

  private void setDialogMessage(String message) {
    // Returns before building when getActivity() is null. alertDialog may then still be null for the caller.
    if (getActivity() == null) return;
    // Built once and reused. Later calls replace only the message, and setButton then replaces the
    // positive button. Because of setCancelable(false), only the two buttons close it, and cancel
    // calls back nothing.
    if (alertDialog == null) {
      alertDialog = new AlertDialog.Builder(getActivity())
          .setCancelable(false)
          .setTitle(R.string.app_name)
          .setNegativeButton(R.string.cancel, null)
          .create();
    }
    alertDialog.setMessage(message);
  }
}
