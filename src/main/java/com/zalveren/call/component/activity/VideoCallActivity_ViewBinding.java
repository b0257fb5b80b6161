/*
 * Connects VideoCallActivity's annotated fields and click handler to the views of a given root
 * view, and undoes that on unbind. The constructor looks up each view by id and assigns it to the
 * activity. It gives six buttons a debouncing listener that forwards to the activity's onClick. It
 * keeps those six views in its own fields so that unbind can remove their listeners after clearing
 * the activity's references.
 */
package com.zalveren.call.component.activity;

import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.humrousz.sequence.view.AnimatedImageView;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.VideoCallLayout;

public class VideoCallActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, so a null value marks bindings that are already
   * released.
   */
  private VideoCallActivity target;

  /**
   * These six fields hold only the clickable views, so that unbind can detach their listeners
   * after the activity's fields are nulled.
   */
  private View viewCameraToggle;

  private View viewMore;

  private View viewNotSeeUser;

  private View viewSkinBeauty;

  private View viewSwitchCamera;

  private View viewVoiceMute;

  public VideoCallActivity_ViewBinding(final VideoCallActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
    // layout lacking any of these views fails right here.
    target.mVideoCallLayout = Utils.findRequiredViewAsType(source, R.id.video_call_layout, "field 'mVideoCallLayout'", VideoCallLayout.class);
    target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
    target.mTvCallTime = Utils.findRequiredViewAsType(source, R.id.tv_call_time, "field 'mTvCallTime'", TextView.class);
    target.mIvPacket = Utils.findRequiredViewAsType(source, R.id.iv_packet, "field 'mIvPacket'", AnimatedImageView.class);
    target.mGroupBottom = Utils.findRequiredViewAsType(source, R.id.group_bottom, "field 'mGroupBottom'", Group.class);
    target.mTvRecharge = Utils.findRequiredViewAsType(source, R.id.tv_recharge, "field 'mTvRecharge'", TextView.class);
    target.mTvRechargeTip = Utils.findRequiredViewAsType(source, R.id.tv_recharge_tip, "field 'mTvRechargeTip'", TextView.class);
    // Clickable views are found first and then cast separately, so the same view can be stored
    // both in the activity field and in the local listener field.
    view = Utils.findRequiredView(source, R.id.iv_skin_beauty, "field 'mIvSkinBeauty' and method 'onClick'");
    target.mIvSkinBeauty = Utils.castView(view, R.id.iv_skin_beauty, "field 'mIvSkinBeauty'", ImageView.class);
    viewSkinBeauty = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on an accepted one before
    // calling doClick, so the activity's onClick sees fewer repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvRefuse = Utils.findRequiredViewAsType(source, R.id.iv_refuse, "field 'mIvRefuse'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_switch_camera, "field 'mIvSwitchCamera' and method 'onClick'");
    target.mIvSwitchCamera = Utils.castView(view, R.id.iv_switch_camera, "field 'mIvSwitchCamera'", ImageView.class);
    viewSwitchCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera_toggle, "field 'mIvCameraToggle' and method 'onClick'");
    target.mIvCameraToggle = Utils.castView(view, R.id.iv_camera_toggle, "field 'mIvCameraToggle'", ImageView.class);
    viewCameraToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvCallTip = Utils.findRequiredViewAsType(source, R.id.tv_call_tip, "field 'mTvCallTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_not_see_user, "field 'mIvNotSeeUser' and method 'onClick'");
    target.mIvNotSeeUser = Utils.castView(view, R.id.iv_not_see_user, "field 'mIvNotSeeUser'", ImageView.class);
    viewNotSeeUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice_mute, "field 'mIvVoiceMute' and method 'onClick'");
    target.mIvVoiceMute = Utils.castView(view, R.id.iv_voice_mute, "field 'mIvVoiceMute'", ImageView.class);
    viewVoiceMute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onClick'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VideoCallActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind fails the check above.
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree.
    target.mVideoCallLayout = null;
    target.mTvCountDown = null;
    target.mTvCallTime = null;
    target.mIvPacket = null;
    target.mGroupBottom = null;
    target.mTvRecharge = null;
    target.mTvRechargeTip = null;
    target.mIvSkinBeauty = null;
    target.mIvRefuse = null;
    target.mIvSwitchCamera = null;
    target.mIvCameraToggle = null;
    target.mTvCallTip = null;
    target.mIvNotSeeUser = null;
    target.mIvVoiceMute = null;
    target.ivMore = null;
    target.mRecyclerView = null;

    // Each clickable view loses its listener, so stray clicks can no longer reach the unbound
    // activity.
    viewSkinBeauty.setOnClickListener(null);
    viewSkinBeauty = null;
    viewSwitchCamera.setOnClickListener(null);
    viewSwitchCamera = null;
    viewCameraToggle.setOnClickListener(null);
    viewCameraToggle = null;
    viewNotSeeUser.setOnClickListener(null);
    viewNotSeeUser = null;
    viewVoiceMute.setOnClickListener(null);
    viewVoiceMute = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
