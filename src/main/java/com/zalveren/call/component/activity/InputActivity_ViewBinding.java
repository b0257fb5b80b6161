/*
 * Connects InputActivity's fields and handlers to the views of its layout by id. The constructor
 * looks up each required view and assigns the typed fields. It forwards text changes to
 * textChanged and clicks on the OK button to onViewClicked. unbind removes those listeners and
 * clears the fields, and a second unbind throws.
 */
package com.zalveren.call.component.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class InputActivity_ViewBinding implements Unbinder {
    private InputActivity target;

    /**
     * The view and watcher references are kept so unbind can remove the very listener instances
     * added here.
     */
    private View etInputView;
    private TextWatcher etInputTextWatcher;
    private View btnOkView;

    public InputActivity_ViewBinding(final InputActivity target, View source) {
        this.target = target;

        View view;
        // A missing or wrongly typed view fails at once with the given description instead of
        // leaving a null field.
        view = Utils.findRequiredView(source, R.id.et_input, "field 'etInput' and method 'textChanged'");
        target.etInput = Utils.castView(view, R.id.et_input, "field 'etInput'", EditText.class);
        etInputView = view;
        etInputTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.textChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(etInputTextWatcher);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
        target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
        btnOkView = view;
        // DebouncingOnClickListener filters out rapid repeat clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        InputActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the check above catches a repeated call.
        this.target = null;

        target.etInput = null;
        target.tvTip = null;
        target.btnOk = null;

        ((TextView) etInputView).removeTextChangedListener(etInputTextWatcher);
        etInputTextWatcher = null;
        etInputView = null;
        btnOkView.setOnClickListener(null);
        btnOkView = null;
    }
}
