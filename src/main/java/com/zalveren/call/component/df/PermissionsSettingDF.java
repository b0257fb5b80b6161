/*
 * Shows a permission checklist dialog with rows for camera, microphone, notifications and storage;
 * a row stays enabled only while its permission is missing. onViewCreated sets the rows from the
 * current state. Tapping a runtime-permission row asks for it through requestPermission and
 * refreshes the rows in the callback. The notification row instead opens the app settings and is
 * checked again in onResume. onStart sizes the window once the dialog exists, and onDestroyView
 * releases the bindings made in onCreateView.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvitro.vtalk.R;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.component.base.BaseDialogFragment;

public class PermissionsSettingDF extends BaseDialogFragment {
    @BindView(R.id.tv_camera)
    TextView mTvCamera;
    @BindView(R.id.tv_mic)
    TextView mTvMic;
    @BindView(R.id.tv_push)
    TextView mTvPush;
    @BindView(R.id.tv_tf)
    TextView mTvTf;
    /**
     * Kept so that onDestroyView() can release the bindings made in onCreateView.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.df_permission_setting, container, false);
        this.unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both checks below need getActivity(). When it returns null, the rows keep the state set in the
        // layout.
        if (getActivity() != null) {
            // Enabled while notifications are off, so the row invites turning them on; disabled
            // once they are on.
            this.mTvPush.setEnabled(!DeviceUtils.isNotificationEnabled(getActivity()));
            refreshPermissionState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; they stay null until onCreateView binds again.
        this.unbinder.unbind();
    }

    @OnClick({R.id.tv_push, R.id.tv_camera, R.id.tv_mic, R.id.tv_tf, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                return;
            case R.id.tv_camera:
                // The callback runs refreshPermissionState, which updates all three
                // runtime-permission rows, not only the camera row.
                requestPermission(() -> refreshPermissionState(), new String[]{"android.permission.CAMERA"});
                return;
            case R.id.tv_mic:
                requestPermission(() -> refreshPermissionState(), new String[]{"android.permission.RECORD_AUDIO"});
                return;
            case R.id.tv_push:
                if (getActivity() != null) {
                    // Notification access is changed on the system settings screen; the row's
                    // state is read again in onResume.
                    DeviceUtils.openAppSettings(getActivity());
                    return;
                }
                return;
            case R.id.tv_tf:
                requestPermission(() -> refreshPermissionState(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                return;
            default:
                return;
        }
    }

    /**
     * Returns true only when every listed permission is granted.
     */
    private boolean hasPermissions(String... permissions) {
        return com.yanzhenjie.permission.AndPermission.hasPermissions(getActivity(), permissions);
    }

    private void refreshPermissionState() {
        this.mTvCamera.setEnabled(!hasPermissions("android.permission.CAMERA"));
        this.mTvMic.setEnabled(!hasPermissions("android.permission.RECORD_AUDIO"));
        // The storage row counts as granted only when both write and read access are held.
        this.mTvTf.setEnabled(!hasPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Runs on every resume, including the return from the settings screen opened by the
            // push row.
            this.mTvPush.setEnabled(!DeviceUtils.isNotificationEnabled(getActivity()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager windowManager = window.getWindowManager();
                WindowManager.LayoutParams params = window.getAttributes();
                // The width is 80% of the display; a 1080 px wide display gives 864 px.
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.8d);
                window.setAttributes(params);
            }
        }
    }
}
