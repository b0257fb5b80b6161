/*
 * Binds every view field of the voice-call screen from the source view and wires the mute and
 * hands-free buttons to the activity's onViewClicked handler. The constructor keeps the two
 * clickable views so unbind can detach their listeners. unbind then nulls every field, and because
 * the target reference is cleared on the first call, a second unbind throws IllegalStateException.
 */
package com.zalveren.call.component.activity;

import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.humrousz.sequence.view.AnimatedImageView;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.component.view.PhotoView;

public class VoiceCallActivity_ViewBinding implements Unbinder {
  private VoiceCallActivity target;

  /**
   * These view references are kept only so unbind can remove the click listeners; the target's
   * fields are cleared separately.
   */
  private View muteView;
  private View handsFreeView;

  public VoiceCallActivity_ViewBinding(VoiceCallActivity target, View source) {
    this.target = target;

    target.mIvVoiceHead = Utils.findRequiredViewAsType(source, R.id.iv_voice_head, "field 'mIvVoiceHead'", CircleImageView.class);
    target.mTvVoiceName = Utils.findRequiredViewAsType(source, R.id.tv_voice_name, "field 'mTvVoiceName'", TextView.class);
    target.mIvSendGift = Utils.findRequiredViewAsType(source, R.id.iv_send_gift, "field 'mIvSendGift'", AnimatedImageView.class);
    target.mTvVoiceTime = Utils.findRequiredViewAsType(source, R.id.tv_voice_time, "field 'mTvVoiceTime'", TextView.class);
    target.mTvVoiceCountDown = Utils.findRequiredViewAsType(source, R.id.tv_voice_count_down, "field 'mTvVoiceCountDown'", TextView.class);
    target.mTvVoiceRecharge = Utils.findRequiredViewAsType(source, R.id.tv_voice_recharge, "field 'mTvVoiceRecharge'", TextView.class);
    target.mTvRechargeTip = Utils.findRequiredViewAsType(source, R.id.tv_recharge_tip, "field 'mTvRechargeTip'", TextView.class);
    target.mIvVoiceRefuse = Utils.findRequiredViewAsType(source, R.id.iv_voice_refuse, "field 'mIvVoiceRefuse'", ImageView.class);
    target.mGroupRefuse = Utils.findRequiredViewAsType(source, R.id.group_refuse, "field 'mGroupRefuse'", Group.class);

    // The lookup and the cast are split so one view serves both the field and the click listener.
    // The description names both uses, so a missing id reports the field and the method.
    View view = Utils.findRequiredView(source, R.id.iv_voice_mute, "field 'mIvVoiceMute' and method 'onViewClicked'");
    target.mIvVoiceMute = Utils.castView(view, R.id.iv_voice_mute, "field 'mIvVoiceMute'", ImageView.class);
    muteView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding the click to
    // the activity's shared handler, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_voice_hands_free, "field 'mIvVoiceHandsFree' and method 'onViewClicked'");
    target.mIvVoiceHandsFree = Utils.castView(view, R.id.iv_voice_hands_free, "field 'mIvVoiceHandsFree'", ImageView.class);
    handsFreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

    // The order of these lookups only affects which missing id is reported first.
    target.mTvCallTip = Utils.findRequiredViewAsType(source, R.id.tv_call_tip, "field 'mTvCallTip'", TextView.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.iv_anchor_album, "field 'mPhotoView'", PhotoView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
  }

  @Override
  public void unbind() {
    VoiceCallActivity target = this.target;
    // Clearing the target first makes unbind one-shot, while the local copy is still used to null
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvVoiceHead = null;
    target.mTvVoiceName = null;
    target.mIvSendGift = null;
    target.mTvVoiceTime = null;
    target.mTvVoiceCountDown = null;
    target.mTvVoiceRecharge = null;
    target.mTvRechargeTip = null;
    target.mIvVoiceRefuse = null;
    target.mGroupRefuse = null;
    target.mIvVoiceMute = null;
    target.mIvVoiceHandsFree = null;
    target.mTvCallTip = null;
    target.mPhotoView = null;
    target.ivMore = null;

    // Removing the listeners drops the anonymous listeners, which hold the activity through the
    // captured target.
    muteView.setOnClickListener(null);
    muteView = null;
    handsFreeView.setOnClickListener(null);
    handsFreeView = null;
  }
}
