/*
 * Abstract base fragment that inflates getLayoutId() and binds views with ButterKnife unless
 * needsButterKnife() says otherwise. In onDestroyView it closes the permission prompt before the
 * view goes and releases the bindings after it. It also adds status-bar height to a layout root,
 * disposes Rx subscriptions, and runs the same runtime-permission loop as BaseDialogFragment. Here
 * that loop is gated on isActive() instead of on a visible dialog.
 */
package com.zalveren.call.component.base;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belvitro.vtalk.R;
import com.zalveren.call.permission.OnPermissionGranted;
import com.zalveren.call.permission.PermissionHelper;
import com.zalveren.call.util.DeviceUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Setting;

import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class BaseFragment extends RxFragment {

  /**
   * Stays null when needsButterKnife() returns false.
   */
  protected Unbinder unbinder;
  protected AlertDialog alertDialog;

  protected abstract int getLayoutId();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to container
    // itself.
    View view = inflater.inflate(getLayoutId(), container, false);
    if (needsButterKnife()) {
      unbinder = ButterKnife.bind(this, view);
    }
    return view;
  }

  /**
   * Return false for layouts without bindings. unbinder then stays null, and onDestroyView() skips unbinding.
   */
  protected boolean needsButterKnife() {
    return true;
  }

  /**
   * Requires both an attached activity and the added state; callbacks that arrive after detachment
   * check this before touching the UI.
   */
  public boolean isActive() {
    return getActivity() != null && isAdded();
  }

  @Override
  public void onDestroyView() {
    // A dialog still showing when its window's activity goes away leaks that window, so the prompt
    // is closed before the view is torn down.
    if (alertDialog != null && alertDialog.isShowing()) {
      alertDialog.dismiss();
    }

    super.onDestroyView();
    if (unbinder != null) {
      // Bound view fields are nulled here, so they must not be used after onDestroyView.
      unbinder.unbind();
    }
  }

  /**
   * Acts only on API 23 and above, and it adds to the current height each time it is called. It
   * expects a fixed pixel height: 150 plus a 72-pixel status bar gives 222. MATCH_PARENT (-1) and
   * WRAP_CONTENT (-2) would be added to as plain numbers.
   */
  protected void addStatusBarHeight(View layoutRoot) {
    if (Build.VERSION.SDK_INT >= 23) {
      ViewGroup.LayoutParams params = layoutRoot.getLayoutParams();
      //取状态栏的高
      params.height = params.height + DeviceUtils.getStatusBarHeight(getActivity());
      layoutRoot.setLayoutParams(params);
    }
  }

  /**
   * Null and already-disposed entries are skipped; an empty call returns at once.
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

  /**
   * If the fragment is not active, nothing happens and the listener is never called. After each
   * denial, OK on the prompt re-enters this method, and cancel ends the loop.
   */
  protected void requestPermission(final OnPermissionGranted listener, final String... permissions) {
    if (!isActive()) {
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
              // The grant is asynchronous, so the fragment may have left its activity by now.
              if (isActive()) {
                listener.onGranted();
              }
            }
          }).start();
    }
  }

  private void showPermissionDialog(List<String> permissions, final PermissionHelper
      .PermissionCallback callback) {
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

    // When the fragment is no longer active, the prompt is set up but not shown.
    if (isActive()) {
      alertDialog.show();
    }
  }

  private void setDialogMessage(String message) {
    // Returns before building when getActivity() is null, so alertDialog can still be null afterwards.
    if (getActivity() == null) return;
    // Created once per fragment and reused; only the message and positive button change between
    // prompts.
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
