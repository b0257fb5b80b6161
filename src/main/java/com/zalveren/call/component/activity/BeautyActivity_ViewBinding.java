/*
 * Connects BeautyActivity to its layout via ButterKnife. It stores the bottom group and packet
 * image in the activity's fields. Clicks on the packet, back, skin-beauty and switch-camera views
 * each go through a debounced listener to the activity's onClick(View). unbind() clears the two
 * fields, detaches all four listeners and throws if called again.
 */
package com.zalveren.call.component.activity;

import android.support.constraint.Group;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.humrousz.sequence.view.AnimatedImageView;
import com.belvitro.vtalk.R;

public class BeautyActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind(), which is how a repeated unbind() is detected.
     */
    private BeautyActivity target;

    /**
     * Four click views kept so unbind() can remove their listeners.
     */
    private View viewIvPacket;
    private View viewIvBack;
    private View viewIvSkinBeauty;
    private View viewIvSwitchCamera;

    /**
     * Each lookup is required and type-checked; a missing id or wrong view class throws an
     * IllegalStateException naming the quoted field or method.
     */
    public BeautyActivity_ViewBinding(BeautyActivity target, View source) {
        this.target = target;

        View view;
        target.mGroupBottom = Utils.findRequiredViewAsType(source, R.id.group_bottom, "field 'mGroupBottom'", Group.class);
        // The packet view is found once, cast into mIvPacket and given the listener, so the field
        // and the listener refer to the same AnimatedImageView.
        view = Utils.findRequiredView(source, R.id.iv_packet, "field 'mIvPacket' and method 'onClick'");
        target.mIvPacket = Utils.castView(view, R.id.iv_packet, "field 'mIvPacket'", AnimatedImageView.class);
        viewIvPacket = view;
        // The listener captures the constructor parameter, so unbind() must remove it to release
        // the activity from the view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Back, skin-beauty and switch-camera have no field; only their click handler is bound.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_skin_beauty, "method 'onClick'");
        viewIvSkinBeauty = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_switch_camera, "method 'onClick'");
        viewIvSwitchCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        BeautyActivity target = this.target;
        // A second call throws here, so unbind() must run exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mGroupBottom = null;
        target.mIvPacket = null;

        // Fields are cleared first, then each listener is detached; afterwards clicks on these
        // views no longer reach the activity.
        viewIvPacket.setOnClickListener(null);
        viewIvPacket = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvSkinBeauty.setOnClickListener(null);
        viewIvSkinBeauty = null;
        viewIvSwitchCamera.setOnClickListener(null);
        viewIvSwitchCamera = null;
    }
}
