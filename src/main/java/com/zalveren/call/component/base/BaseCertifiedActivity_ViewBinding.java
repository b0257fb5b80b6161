/*
 * Generated ButterKnife binder for BaseCertifiedActivity. The constructor fills the activity's
 * view fields from one source view and wires three clickable views to the activity's single click
 * handler. The binder keeps the activity and those three views until unbind() clears them, and
 * unbind() may run only once.
 */
package com.zalveren.call.component.base;

import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.AudioRecordButton;

/**
 * Binds the views of BaseCertifiedActivity from source and sends clicks on the submit,
 * audio-delete and play-audio views to target.onViewClicked. unbind() undoes all of it.
 */
public class BaseCertifiedActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: unbind() sets it to null, and any later call to unbind() sees null
   * and throws.
   */
  private BaseCertifiedActivity target;

  private View submitView;

  private View audioDelView;

  private View playAudioView;

  /**
   * Each findRequiredView call throws when its id is absent from source or the view has the wrong
   * class, so a layout missing any of these eleven ids fails here. The quoted strings only name
   * the field in that error.
   */
  public BaseCertifiedActivity_ViewBinding(final BaseCertifiedActivity target, View source) {
    this.target = target;

    View view;
    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
    target.mRvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'mRvPhoto'", RecyclerView.class);
    // The three clickable views are kept in fields so that unbind() can remove their listeners later.
    // All three share one handler, so onViewClicked has to tell them apart by the view it
    // receives.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    submitView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's reset has
    // run on the main thread, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvPhotoTip = Utils.findRequiredViewAsType(source, R.id.tv_photo_tip, "field 'mTvPhotoTip'", TextView.class);
    target.mAudioRecordButton = Utils.findRequiredViewAsType(source, R.id.btn_voice, "field 'mAudioRecordButton'", AudioRecordButton.class);
    view = Utils.findRequiredView(source, R.id.iv_audio_del, "field 'mIvAudioDel' and method 'onViewClicked'");
    target.mIvAudioDel = Utils.castView(view, R.id.iv_audio_del, "field 'mIvAudioDel'", ImageView.class);
    audioDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvAniAudio = Utils.findRequiredViewAsType(source, R.id.iv_ani_play_audio, "field 'mIvAniAudio'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_play_audio, "field 'mTvPlayAudio' and method 'onViewClicked'");
    target.mTvPlayAudio = Utils.castView(view, R.id.tv_play_audio, "field 'mTvPlayAudio'", TextView.class);
    playAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_audio_time, "field 'mTvAudioTime'", TextView.class);
    target.mGroupPlayAudio = Utils.findRequiredViewAsType(source, R.id.group_play_audio, "field 'mGroupPlayAudio'", Group.class);
    target.mTvVoiceTip = Utils.findRequiredViewAsType(source, R.id.tv_voice_tip, "field 'mTvVoiceTip'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled before any clearing, so a second
    // call fails at the guard instead of touching half-cleared state.
    BaseCertifiedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvData = null;
    target.mRvPhoto = null;
    target.mBtnSubmit = null;
    target.mTvPhotoTip = null;
    target.mAudioRecordButton = null;
    target.mIvAudioDel = null;
    target.mIvAniAudio = null;
    target.mTvPlayAudio = null;
    target.mTvAudioTime = null;
    target.mGroupPlayAudio = null;
    target.mTvVoiceTip = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, and those
    // listeners hold the activity.
    submitView.setOnClickListener(null);
    submitView = null;
    audioDelView.setOnClickListener(null);
    audioDelView = null;
    playAudioView.setOnClickListener(null);
    playAudioView = null;
  }
}
