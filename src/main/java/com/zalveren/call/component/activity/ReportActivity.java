/*
 * Report screen where the user marks up to three of seven reasons and sends them against a user
 * and a video. Each row click goes to toggleReason, which keeps selectedReasons, keyed 1 to 7 with
 * the row's label text, in step with that row's checkbox. The OK menu item refuses an empty
 * selection; otherwise submitReport joins the labels and posts them with the ids from the start
 * intent, closing the screen on success.
 */
package com.zalveren.call.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.ToastUtil;

/**
 * 举报
 */
public class ReportActivity extends ToolBarActivity {

  @BindView(R.id.checkbox_1)
  CheckBox mCheckBox1;
  @BindView(R.id.checkbox_2)
  CheckBox mCheckBox2;
  @BindView(R.id.checkbox_3)
  CheckBox mCheckBox3;
  @BindView(R.id.checkbox_4)
  CheckBox mCheckBox4;
  @BindView(R.id.checkbox_5)
  CheckBox mCheckBox5;
  @BindView(R.id.checkbox_6)
  CheckBox mCheckBox6;
  @BindView(R.id.checkbox_7)
  CheckBox mCheckBox7;

  @BindView(R.id.tv_con1)
  TextView mTextView1;
  @BindView(R.id.tv_con2)
  TextView mTextView2;
  @BindView(R.id.tv_con3)
  TextView mTextView3;
  @BindView(R.id.tv_con4)
  TextView mTextView4;
  @BindView(R.id.tv_con5)
  TextView mTextView5;
  @BindView(R.id.tv_con6)
  TextView mTextView6;
  @BindView(R.id.tv_con7)
  TextView mTextView7;

  private long userIdx;
  private int videoId;
  /**
   * Maps row number to label text for each checked reason; its size limits how many more can be
   * picked.
   */
  private SparseArray<String> selectedReasons = new SparseArray<>();

  public static void start(Context context, long userIdx, int vid) {
    Intent starter = new Intent(context, ReportActivity.class);
    starter.putExtra("toUserIdx", userIdx);
    starter.putExtra("vid", vid);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.report_activity);
    setTitle(R.string.report);
    // Both ids default to 0 when the intent lacks them, as when the screen is not opened through
    // start.
    userIdx = getIntent().getLongExtra("toUserIdx", 0);
    videoId = getIntent().getIntExtra("vid", 0);
    ButterKnife.bind(this);
  }

  @OnClick({R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.rl_6, R.id.rl_7})
  public void onClicked(View view) {
    switch (view.getId()) {
      case R.id.rl_1:
        toggleReason(mCheckBox1, mTextView1, 1);
        break;
      case R.id.rl_2:
        toggleReason(mCheckBox2, mTextView2, 2);
        break;
      case R.id.rl_3:
        toggleReason(mCheckBox3, mTextView3, 3);
        break;
      case R.id.rl_4:
        toggleReason(mCheckBox4, mTextView4, 4);
        break;
      case R.id.rl_5:
        toggleReason(mCheckBox5, mTextView5, 5);
        break;
      case R.id.rl_6:
        toggleReason(mCheckBox6, mTextView6, 6);
        break;
      case R.id.rl_7:
        toggleReason(mCheckBox7, mTextView7, 7);
        break;
    }
  }

  private void toggleReason(CheckBox checkBox, TextView textView, int index) {
    // Read before the box is flipped, so checked means the reason is being deselected.
    boolean checked = checkBox.isChecked();
    int size = selectedReasons.size();
    if (checked)
      selectedReasons.remove(index);
    else if (size > 2) {
      ToastUtil.showToast(R.string.report_slelct);
      return;
    } else selectedReasons.put(index, textView.getText().toString());

    // Flipped only after the map is updated, so the early return leaves both box and map
    // unchanged.
    checkBox.setChecked(!checked);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.ok, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      case R.id.btn_ok:
        if (selectedReasons.size() == 0) {
          ToastUtil.showToast(R.string.report_error);
        } else {
          submitReport();
        }
        break;
    }

    return true;
  }

  private void submitReport() {
    StringBuilder sb = new StringBuilder();
    // SparseArray keeps keys in ascending order, so labels follow row number, not click order;
    // picking row 4 then row 1 gives the row 1 label, a comma, the row 4 label and a trailing
    // comma.
    for (int i = 0; i < selectedReasons.size(); i++) {
      int key = selectedReasons.keyAt(i);
      sb.append(selectedReasons.get(key)).append(",");
    }


    ApiRequests.videoReport2(userIdx, videoId, sb.toString())
            .compose(bindToLifecycle())
            .subscribe(new BaseObserver<String>() {
              @Override
              protected void onSuccess(String body) {
                ToastUtil.showToast(R.string.report_ok);
                finish();
              }
            });
  }

}
