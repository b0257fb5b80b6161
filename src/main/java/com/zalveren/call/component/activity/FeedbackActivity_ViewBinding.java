/*
 * Binds FeedbackActivity's content editor, length label and phone editor to its fields, and sends
 * clicks on the submit button to onClick along with the clicked view. The submit view is kept so
 * that unbind can remove its listener. unbind also nulls the activity's three fields and throws if
 * called a second time.
 */
package com.zalveren.call.component.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View submitButton;

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mTvLen = Utils.findRequiredViewAsType(source, R.id.tv_len, "field 'mTvLen'", TextView.class);
    target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEtPhoneNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'onClick'");
    submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets onClick switch on the view id to pick the action.
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before anything else is what makes a repeated unbind throw instead of
    // reaching the already-nulled submitButton.
    this.target = null;

    target.mEtContent = null;
    target.mTvLen = null;
    target.mEtPhoneNum = null;

    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
