/*
 * Binds a FansSendMessageActivity to its views in the ButterKnife style. The constructor finds the
 * content editor, the length label and the OK button inside the given root view. It sends text
 * changes to textChanged and clicks to onClick. It keeps the editor view, the watcher and the
 * button so that unbind can detach exactly what it attached. unbind works once per binding, and a
 * second call throws.
 */
package com.zalveren.call.component.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class FansSendMessageActivity_ViewBinding implements Unbinder {
	private FansSendMessageActivity target;

	public FansSendMessageActivity_ViewBinding(final FansSendMessageActivity activity, View source) {
		this.target = activity;

		View view;
		view = Utils.findRequiredView(source, R.id.edit_content, "field 'editContent' and method 'textChanged'");
		activity.editContent = Utils.castView(view, R.id.edit_content, "field 'editContent'", EditText.class);
		editContentView = view;
		// Only onTextChanged forwards. It passes the whole current text, so the activity sees each
		// edit during the change rather than after it.
		this.textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				activity.textChanged(s);
			}
			@Override
			public void afterTextChanged(Editable editable) { }
		};
		((TextView) view).addTextChangedListener(this.textWatcher);
		activity.tvLen = Utils.findRequiredViewAsType(source, R.id.tv_len, "field 'tvLen'", TextView.class);
		view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
		this.okButton = view;
		// DebouncingOnClickListener filters out rapid repeat clicks before calling doClick, so a
		// double tap does not normally run onClick twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.onClick();
			}
		});
	}

	@Override
	public void unbind() {
		FansSendMessageActivity activity = this.target;
		// A null target means unbind already ran, because the next step clears it before anything
		// else.
		if (activity == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		activity.editContent = null;
		activity.tvLen = null;
		((TextView) this.editContentView).removeTextChangedListener(this.textWatcher);
		this.textWatcher = null;
		this.editContentView = null;
		this.okButton.setOnClickListener(null);
		this.okButton = null;
	}

	private View editContentView;
	private TextWatcher textWatcher;
	private View okButton;
}
