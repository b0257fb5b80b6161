/*
 * Runs the voice-call screen on top of a shared call base class, which gets the views for timers,
 * waiting text, recharge, packet animation and menu through the overridden getters. initCall fills
 * the screen with the other party's details and hides recharge and refuse controls for star users.
 * It also attaches an AgoraVoiceFragment that holds the audio channel, and the mute and speaker
 * buttons then act on that fragment. Sending a gift inflates a quick-send panel once and keeps its
 * coin count in step with the user's live cash.
 */
package com.zalveren.call.component.activity;

import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.humrousz.sequence.view.AnimatedImageView;
import com.belvitro.vtalk.R;
import com.zalveren.agora.AgoraVoiceFragment;
import com.zalveren.agora.faceunity.VideoCallFragment;
import com.zalveren.call.component.base.BaseCallActivity;
import com.zalveren.call.component.df.GiftPanelDF;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.component.view.PhotoView;
import com.zalveren.call.component.view.QuickSendGift;
import com.zalveren.call.entity.CallRequest;
import com.zalveren.call.entity.GiftSendInfo;
import com.zalveren.call.entity.User;

public class VoiceCallActivity extends BaseCallActivity implements GiftPanelDF.OnGiftSendListener {

  @BindView(R.id.iv_voice_head)
  CircleImageView mIvVoiceHead;
  @BindView(R.id.tv_voice_name)
  TextView mTvVoiceName;
  @BindView(R.id.iv_send_gift)
  AnimatedImageView mIvSendGift;
  @BindView(R.id.tv_voice_time)
  TextView mTvVoiceTime;
  @BindView(R.id.tv_voice_count_down)
  TextView mTvVoiceCountDown;
  @BindView(R.id.tv_voice_recharge)
  TextView mTvVoiceRecharge;
  @BindView(R.id.tv_recharge_tip)
  TextView mTvRechargeTip;
  @BindView(R.id.iv_voice_refuse)
  ImageView mIvVoiceRefuse;
  @BindView(R.id.group_refuse)
  Group mGroupRefuse;
  @BindView(R.id.iv_voice_mute)
  ImageView mIvVoiceMute;
  @BindView(R.id.iv_voice_hands_free)
  ImageView mIvVoiceHandsFree;
  @BindView(R.id.tv_call_tip)
  TextView mTvCallTip;
  @BindView(R.id.iv_anchor_album)
  PhotoView mPhotoView;
  @BindView(R.id.iv_more)
  ImageView ivMore;
  /**
   * Stays null until initCall runs, which is why the click and headset handlers check it first.
   */
  private AgoraVoiceFragment agoraFragment;
  private QuickSendGift quickSendGift;

  @Override
  public int resetConfiguration() {
    return R.layout.layout_voice_call;
  }

  @Override
  public TextView getCountdownText() {
    return mTvVoiceCountDown;
  }

  @Override
  public TextView getElapsedText() {
    return mTvVoiceTime;
  }

  @Override
  public TextView getWaitingText() {
    return mTvCallTip;
  }

  @Override
  public View getRechargeView() {
    return mTvVoiceRecharge;
  }

  /**
   * Hands the refuse button to the base class under this method name.
   */
  @Override
  protected View unregisterEventBus() {
    return mIvVoiceRefuse;
  }


  @Override
  protected AnimatedImageView getPacketAnimView() {
    return mIvSendGift;
  }


  @Override
  protected View getCountdownView() {
    return mTvRechargeTip;
  }

  @Override
  public void initCall(CallRequest callRequest, String channelName, int channelId) {
    if (!TextUtils.isEmpty(callRequest.getCallAlbum())) {
      mPhotoView.setImage(callRequest.getCallAlbum());
    }
    // Star users get the recharge view disabled and hidden, and the refuse group made INVISIBLE,
    // which keeps its layout space. All other users see the refuse group.
    if (User.get().isStar()) {
      mTvVoiceRecharge.setEnabled(false);
      mTvVoiceRecharge.setText(R.string.remain);
      mTvVoiceRecharge.setVisibility(View.GONE);
      mGroupRefuse.setVisibility(View.INVISIBLE);
    } else {
      mGroupRefuse.setVisibility(View.VISIBLE);
    }
    // show the other party of the current call
    String toHead, toName;
    // If the current user placed the call, the callee's avatar and name are shown; otherwise the
    // caller's are.
    if (callRequest.getFromIdx() == User.getIdx()) {
      toHead = callRequest.getToHead();
      toName = callRequest.getToName();
    } else {
      toHead = callRequest.getFromHead();
      toName = callRequest.getFromName();
    }
    mIvVoiceHead.setImage(toHead);
    mTvVoiceName.setText(toName);
    agoraFragment = AgoraVoiceFragment.newInstance(channelName, channelId);
    // The fragment goes into fl_voice but is tagged with VideoCallFragment's simple name, so any
    // lookup by tag has to use that name.
    getSupportFragmentManager().beginTransaction().add(R.id.fl_voice, agoraFragment, VideoCallFragment.class.getSimpleName()).commit();
  }


  @Override
  public void onGiftSend(GiftSendInfo giftSendInfo) {
    // The stub is found only until its first inflate, because inflating replaces it in the
    // hierarchy. Later calls get null, so the panel is inflated and the cash observer registered
    // only once.
    ViewStub viewStub = findViewById(R.id.vs_quick_send_gift);
    if (viewStub != null) {
      quickSendGift = (QuickSendGift) viewStub.inflate();
      User.get().getLiveCash().observe(this, this::onLiveCashChanged);
    }

    // Covers the case where no stub was found and no panel was ever inflated.
    if (quickSendGift == null) {
      return;
    }
    quickSendGift.show(giftSendInfo);
  }

  private void onLiveCashChanged(Long coin) {
    // A null cash value is shown as "0".
    String coinCount = coin == null ? "0" : coin.toString();
    quickSendGift.setCoinCount(coinCount);
  }

  @Override
  protected ImageView getMenuButton() {
    return ivMore;
  }

  @OnClick({ R.id.iv_voice_mute, R.id.iv_voice_hands_free })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_voice_mute:
        // Taps made before initCall has created the fragment are ignored and leave the toggle
        // state unchanged.
        if (agoraFragment == null) return;
        mIvVoiceMute.setSelected(!mIvVoiceMute.isSelected());
        // The button's selected state carries the mode: selected means the local audio is muted.
        agoraFragment.muteLocalAudio(mIvVoiceMute.isSelected());
        break;
      case R.id.iv_voice_hands_free:
        if (agoraFragment == null) return;
        mIvVoiceHandsFree.setSelected(!mIvVoiceHandsFree.isSelected());
        agoraFragment.setSpeakerphone(mIvVoiceHandsFree.isSelected());
        break;
    }
  }

  @Override
  protected void onHeadsetStateChanged(int state) {
    if (agoraFragment != null) {
      // Hands-free is enabled only when the headset state is 0. Before the call fragment exists
      // the button is left as it is.
      mIvVoiceHandsFree.setEnabled(state == 0);
    }
  }
}
