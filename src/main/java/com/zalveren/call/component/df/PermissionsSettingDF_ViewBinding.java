/*
 * Connects a PermissionsSettingDF to its inflated layout. For the push, camera, microphone and
 * storage rows, the constructor finds the view, casts it into the dialog's TextView field and
 * installs a debounced listener. That listener passes the tapped view to onViewClicked(View),
 * which tells the rows apart by id. The close icon gets only the listener. Each clickable view is
 * also kept in a private field so unbind() can detach its listener. unbind() nulls the dialog's
 * fields, then removes every listener, and throws if the bindings were already cleared.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class PermissionsSettingDF_ViewBinding implements Unbinder {
    private PermissionsSettingDF target;
    private View closeView;
    private View cameraView;
    private View pushView;
    private View micView;
    private View tfView;

    public PermissionsSettingDF_ViewBinding(final PermissionsSettingDF permissionsSettingDF, View view) {
        target = permissionsSettingDF;
        // findRequiredView throws an exception quoting this description when the layout lacks the
        // id, so a renamed id shows up at bind time rather than as a null field.
        View clickableView = Utils.findRequiredView(view, R.id.tv_push, "field 'mTvPush' and method 'onViewClicked'");
        permissionsSettingDF.mTvPush = Utils.castView(clickableView, R.id.tv_push, "field 'mTvPush'", TextView.class);
        pushView = clickableView;
        // DebouncingOnClickListener drops taps that follow the first one too closely, so a double
        // tap does not call onViewClicked twice in a row.
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                permissionsSettingDF.onViewClicked(clickedView);
            }
        });
        clickableView = Utils.findRequiredView(view, R.id.tv_camera, "field 'mTvCamera' and method 'onViewClicked'");
        permissionsSettingDF.mTvCamera = Utils.castView(clickableView, R.id.tv_camera, "field 'mTvCamera'", TextView.class);
        cameraView = clickableView;
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                permissionsSettingDF.onViewClicked(clickedView);
            }
        });
        clickableView = Utils.findRequiredView(view, R.id.tv_mic, "field 'mTvMic' and method 'onViewClicked'");
        permissionsSettingDF.mTvMic = Utils.castView(clickableView, R.id.tv_mic, "field 'mTvMic'", TextView.class);
        micView = clickableView;
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                permissionsSettingDF.onViewClicked(clickedView);
            }
        });
        clickableView = Utils.findRequiredView(view, R.id.tv_tf, "field 'mTvTf' and method 'onViewClicked'");
        permissionsSettingDF.mTvTf = Utils.castView(clickableView, R.id.tv_tf, "field 'mTvTf'", TextView.class);
        tfView = clickableView;
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                permissionsSettingDF.onViewClicked(clickedView);
            }
        });
        // iv_close has no field on the dialog; closeView exists only so unbind() can reach its
        // listener.
        clickableView = Utils.findRequiredView(view, R.id.iv_close, "method 'onViewClicked'");
        closeView = clickableView;
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                permissionsSettingDF.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        PermissionsSettingDF permissionsSettingDF = target;
        // target is null only after an earlier unbind(), so a second call throws instead of
        // touching views that were already released.
        if (permissionsSettingDF == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        permissionsSettingDF.mTvPush = null;
        permissionsSettingDF.mTvCamera = null;
        permissionsSettingDF.mTvMic = null;
        permissionsSettingDF.mTvTf = null;
        pushView.setOnClickListener(null);
        pushView = null;
        cameraView.setOnClickListener(null);
        cameraView = null;
        micView.setOnClickListener(null);
        micView = null;
        tfView.setOnClickListener(null);
        tfView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
