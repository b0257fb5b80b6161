/*
 * Connects UserCardDF to its inflated layout. The constructor finds each required view by id,
 * casts it to the field's type and stores it in the fragment, and it wires the chat button's
 * clicks to onViewClicked. unbind reverses this by nulling every field and detaching the click
 * listener, and it may run only once per binding.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.component.view.FollowStatusView;

public class UserCardDF_ViewBinding implements Unbinder {
  private UserCardDF target;

  /**
   * Kept only so unbind can remove the click listener from the same view.
   */
  private View btnChatView;

  public UserCardDF_ViewBinding(final UserCardDF target, View source) {
    this.target = target;

    View view;
    target.mTvNum1 = Utils.findRequiredViewAsType(source, R.id.tv_num1, "field 'mTvNum1'", TextView.class);
    target.mTvNum2 = Utils.findRequiredViewAsType(source, R.id.tv_num2, "field 'mTvNum2'", TextView.class);
    // The button view is looked up once and used both for the field and for the listener.
    view = Utils.findRequiredView(source, R.id.btn_chat, "field 'mBtnChat' and method 'onViewClicked'");
    target.mBtnChat = Utils.castView(view, R.id.btn_chat, "field 'mBtnChat'", TextView.class);
    btnChatView = view;
    // DebouncingOnClickListener passes a click on to onViewClicked while filtering out rapid
    // repeat clicks.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", CircleImageView.class);
    target.mIvVipVorder = Utils.findRequiredViewAsType(source, R.id.iv_vip_border, "field 'mIvVipVorder'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mTvLevel'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", FollowStatusView.class);
    target.mTvIdx = Utils.findRequiredViewAsType(source, R.id.tv_idx, "field 'mTvIdx'", TextView.class);
  }

  @Override
  public void unbind() {
    UserCardDF target = this.target;
    // A null target means unbind has already run, so a second call throws instead of carrying on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNum1 = null;
    target.mTvNum2 = null;
    target.mBtnChat = null;
    target.mIvHead = null;
    target.mIvVipVorder = null;
    target.mTvName = null;
    target.mTvLevel = null;
    target.mTvStatus = null;
    target.mTvIdx = null;

    btnChatView.setOnClickListener(null);
    btnChatView = null;
  }
}
