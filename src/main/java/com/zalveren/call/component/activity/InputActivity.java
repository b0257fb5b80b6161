/*
 * Edits one line of text up to a maximum length and returns it to the caller. startWithLength
 * passes the title, hint, current text and limit as extras and opens the screen for a result with
 * request code 1. loadArguments applies those extras, and confirming puts the trimmed text under
 * "content" with result code 2 before finishing.
 */
package com.zalveren.call.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.belvitro.vtalk.R;
import com.zalveren.call.util.KeyboardUtils;

public class InputActivity extends ToolBarActivity {

    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.btn_ok)
    Button btnOk;

    /**
     * Default limit, replaced from the extras in loadArguments; start passes the same 15.
     */
    private int maxLength = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        ButterKnife.bind(this);
        loadArguments();
        KeyboardUtils.showKeyboardDelayed(etInput, 50);
        // Runs after loadArguments has set the text, so the cursor lands at its end.
        etInput.setSelection(etInput.length());
    }

    @OnTextChanged(R.id.et_input)
    public void textChanged(CharSequence s) {
        // The button needs some non-blank text, but the counter shows the untrimmed length: "  ab
        // " enables the button and counts 5.
        btnOk.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
        tvTip.setText(getString(R.string.input_length_tip, s.length(), maxLength));
    }


    @OnClick(R.id.btn_ok)
    public void onViewClicked() {
        final Intent intent = new Intent();
        // Leading and trailing spaces are removed from the result.
        intent.putExtra("content", etInput.getText().toString().trim());
        setResult(2, intent);
        finish();
    }

    /**
     * 开启输入界面
     *
     * @param activity        activity
     * @param title           界面标题
     * @param hintContent     输入框提示
     * @param currentContent  当前输入框内容
     */
    public static void start(Activity activity, String title, String hintContent, String currentContent) {
        InputActivity.startWithLength(activity, title, hintContent, currentContent, 15);
    }

    public static void startWithLength(Activity activity, String title, String hintContent, String currentContent, int maxLength) {
        Intent intent = new Intent(activity, InputActivity.class);
        intent.putExtra("title", title).putExtra("hintContent", hintContent)
                .putExtra("content", currentContent).putExtra("content_length", maxLength);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 读取传递参数
     */
    private void loadArguments() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;
        setTitle(bundle.getString("title"));
        etInput.setHint(bundle.getString("hintContent"));
        // Over-long text is cut here because the length filter is installed only after setText and
        // does not shorten text already present: 20 characters with a limit of 15 keep the first
        // 15.
        String content = bundle.getString("content", "");
        maxLength = bundle.getInt("content_length", 15);
        if (content.length() > maxLength) {
            content = content.substring(0, maxLength);
        }
        etInput.setText(content);
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        tvTip.setText(getString(R.string.input_length_tip, content.length(), maxLength));

    }

}
