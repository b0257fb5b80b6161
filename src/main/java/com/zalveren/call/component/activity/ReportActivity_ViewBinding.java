/*
 * Binds ReportActivity's seven checkboxes and seven label views by id and routes clicks on the
 * rows rl_1 to rl_7 to its onClicked method. Every lookup fails fast when the layout lacks the id
 * or the view has another type, naming the field or method in the error. The row views are kept in
 * fields so unbind can detach their listeners; unbind then nulls every reference and throws on a
 * second call.
 */
package com.zalveren.call.component.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  /**
   * Held only so unbind can remove the listeners set on these rows.
   */
  private View reason1Row;
  private View reason2Row;
  private View reason3Row;
  private View reason4Row;
  private View reason5Row;
  private View reason6Row;
  private View reason7Row;

  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    target.mCheckBox1 = Utils.findRequiredViewAsType(source, R.id.checkbox_1, "field 'mCheckBox1'", CheckBox.class);
    target.mCheckBox2 = Utils.findRequiredViewAsType(source, R.id.checkbox_2, "field 'mCheckBox2'", CheckBox.class);
    target.mCheckBox3 = Utils.findRequiredViewAsType(source, R.id.checkbox_3, "field 'mCheckBox3'", CheckBox.class);
    target.mCheckBox4 = Utils.findRequiredViewAsType(source, R.id.checkbox_4, "field 'mCheckBox4'", CheckBox.class);
    target.mCheckBox5 = Utils.findRequiredViewAsType(source, R.id.checkbox_5, "field 'mCheckBox5'", CheckBox.class);
    target.mCheckBox6 = Utils.findRequiredViewAsType(source, R.id.checkbox_6, "field 'mCheckBox6'", CheckBox.class);
    target.mCheckBox7 = Utils.findRequiredViewAsType(source, R.id.checkbox_7, "field 'mCheckBox7'", CheckBox.class);
    target.mTextView1 = Utils.findRequiredViewAsType(source, R.id.tv_con1, "field 'mTextView1'", TextView.class);
    target.mTextView2 = Utils.findRequiredViewAsType(source, R.id.tv_con2, "field 'mTextView2'", TextView.class);
    target.mTextView3 = Utils.findRequiredViewAsType(source, R.id.tv_con3, "field 'mTextView3'", TextView.class);
    target.mTextView4 = Utils.findRequiredViewAsType(source, R.id.tv_con4, "field 'mTextView4'", TextView.class);
    target.mTextView5 = Utils.findRequiredViewAsType(source, R.id.tv_con5, "field 'mTextView5'", TextView.class);
    target.mTextView6 = Utils.findRequiredViewAsType(source, R.id.tv_con6, "field 'mTextView6'", TextView.class);
    target.mTextView7 = Utils.findRequiredViewAsType(source, R.id.tv_con7, "field 'mTextView7'", TextView.class);
    // Reused for each row in turn; the row fields keep the individual references.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_1, "method 'onClicked'");
    reason1Row = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap does not toggle a reason twice; all seven rows call the same onClicked, which tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener holds the activity through the captured constructor parameter, which is why
        // unbind has to clear it from the view.
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_2, "method 'onClicked'");
    reason2Row = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_3, "method 'onClicked'");
    reason3Row = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_4, "method 'onClicked'");
    reason4Row = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_5, "method 'onClicked'");
    reason5Row = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_6, "method 'onClicked'");
    reason6Row = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_7, "method 'onClicked'");
    reason7Row = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    // Nulling target first makes a repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's view references so they are not used after unbinding.
    target.mCheckBox1 = null;
    target.mCheckBox2 = null;
    target.mCheckBox3 = null;
    target.mCheckBox4 = null;
    target.mCheckBox5 = null;
    target.mCheckBox6 = null;
    target.mCheckBox7 = null;
    target.mTextView1 = null;
    target.mTextView2 = null;
    target.mTextView3 = null;
    target.mTextView4 = null;
    target.mTextView5 = null;
    target.mTextView6 = null;
    target.mTextView7 = null;

    // Removing each listener releases the activity it captured; the row field is then nulled.
    reason1Row.setOnClickListener(null);
    reason1Row = null;
    reason2Row.setOnClickListener(null);
    reason2Row = null;
    reason3Row.setOnClickListener(null);
    reason3Row = null;
    reason4Row.setOnClickListener(null);
    reason4Row = null;
    reason5Row.setOnClickListener(null);
    reason5Row = null;
    reason6Row.setOnClickListener(null);
    reason6Row = null;
    reason7Row.setOnClickListener(null);
    reason7Row = null;
  }
}
