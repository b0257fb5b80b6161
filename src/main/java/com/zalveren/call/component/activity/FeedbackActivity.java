/*
 * Shows a feedback form with a 200-character counter and sends the entered text and the phone
 * number field to the server. onCreate binds the views and installs a watcher that refreshes the
 * counter after every edit. A click on submit checks the content and calls
 * ApiRequests.sendFeedback. Its result is tied to the activity lifecycle through bindToLifecycle,
 * and the phone number is sent as is, even when empty.
 */
package com.zalveren.call.component.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.callback.SimpleTextWatcher;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.ToastUtil;

public class FeedbackActivity extends ToolBarActivity {

    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.tv_len)
    TextView mTvLen;
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        setTitle(R.string.feedfack);
        ButterKnife.bind(this);

        // limitCount is used only for the counter text and the warning toast; nothing here stops
        // input beyond it.
        final int limitCount = 200;
        mTvLen.setText(getString(R.string.max_input_length, 0, limitCount));
        mEtContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                mTvLen.setText(getString(R.string.max_input_length, length, limitCount));
                // At 200 or more characters, every later edit shows the toast again, including
                // deletions that still leave 200 or more. For example, typing the 200th character
                // shows the toast once, and a 201st shows it again.
                if (length >= limitCount) {
                    ToastUtil.showToast(getString(R.string.max_no_input, limitCount));
                }
            }
        });
    }

    @OnClick(R.id.bt_submit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback() {
        String content = mEtContent.getText().toString();
        // Only a completely empty text is rejected; content made only of spaces still goes to the
        // request.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(R.string.please_input_feedback);
            return;
        }


        ApiRequests.sendFeedback(content, mEtPhoneNum.getText().toString())
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        ToastUtil.showToast(R.string.feedback_success);
                        // The screen closes only after the request reports success.
                        finish();

                    }
                });
    }
}
