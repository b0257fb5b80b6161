/*
 * Edits a message of up to 70 characters to send to fans. The last saved text is restored from
 * preferences, with the cursor at its end and a length counter. Confirming the dialog saves the
 * text under "fans_send_message", sends it through BaseSocket and closes the screen.
 */
package com.zalveren.call.component.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.belvitro.vtalk.R;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.SpUtils;
import com.zalveren.call.util.ToastUtil;

/**
 * 粉丝信息
 */
public class FansSendMessageActivity extends ToolBarActivity {
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.tv_len)
    TextView tvLen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_send_message_activity);
        setTitle(R.string.string_fans_send_message);
        ButterKnife.bind(this);
        // The previous message is restored, with an empty string when none was saved.
        editContent.setText(SpUtils.getString2("fans_send_message", ""));
        editContent.setSelection(editContent.getText().length());
        // The counter starts with the restored length against the 70-character maximum.
        tvLen.setText(getString(R.string.max_input_length, editContent.getText().length(), 70));
        // The LengthFilter stops typed input past 70 characters.
        editContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(70)});
    }

    @OnClick(R.id.btn_ok)
    public void onClick() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.fans_send_message))
                .setPositiveButton(R.string.fans_send_ok, (dialog, which) -> saveAndSend(dialog, which))
                .setNegativeButton(R.string.fans_send_no, null)
                .show();
    }

    private void saveAndSend(DialogInterface dialog, int which) {
        // The text is saved before it is sent, so reopening the screen shows the last sent
        // message.
        SpUtils.putString2("fans_send_message", editContent.getText().toString());
        BaseSocket.getInstance().fansSendMessage(editContent.getText().toString());
        finish();
    }

    @OnTextChanged(R.id.edit_content)
    public void textChanged(CharSequence s) {
        String content = s.toString();
        // Text longer than 70 characters shows a toast and moves the cursor to 70. Otherwise the
        // counter is updated with the current length.
        if (content.length() > 70) {
            ToastUtil.showToast(getString(R.string.max_no_input, 70));
            editContent.setSelection(70);
        } else {
            tvLen.setText(getString(R.string.max_input_length, content.length(), 70));

        }
    }
}
