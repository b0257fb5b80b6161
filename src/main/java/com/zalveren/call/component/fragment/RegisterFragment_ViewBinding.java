/*
 * Wires RegisterFragment to its layout. Three text fields and mViewPhone are found by id. The
 * resend button, area code text and confirm button each get a DebouncingOnClickListener that
 * forwards to onClick. Views carrying listeners are kept in fields so unbind can remove them; the
 * confirm button is only a click target and has no field in the fragment. unbind clears every
 * fragment field and every listener, and throws if called twice.
 */
package com.zalveren.call.component.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class RegisterFragment_ViewBinding implements Unbinder {
    private RegisterFragment target;

    private View viewBtResend;
    private View viewBtConfirm;
    private View viewTvPhoneArea;

    public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
        this.target = target;

        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        target.mEtAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'mEtAuthCode'", EditText.class);
        View view;
        // The description string names the field and method for the error raised when the view is
        // missing or of another type.
        view = Utils.findRequiredView(source, R.id.bt_resend, "field 'mBtResend' and method 'onClick'");
        target.mBtResend = Utils.castView(view, R.id.bt_resend, "field 'mBtResend'", Button.class);
        viewBtResend = view;
        // A debouncing listener drops a repeat click that arrives before the previous one has been
        // handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_phone_area, "field 'mTvPhoneArea' and method 'onClick'");
        target.mTvPhoneArea = Utils.castView(view, R.id.tv_phone_area, "field 'mTvPhoneArea'", TextView.class);
        viewTvPhoneArea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mViewPhone = Utils.findRequiredView(source, R.id.view_phone, "field 'mViewPhone'");
        view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onClick'");
        viewBtConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        RegisterFragment target = this.target;
        // target is set to null first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtPhone = null;
        target.mEtPassword = null;
        target.mEtAuthCode = null;
        target.mBtResend = null;
        target.mTvPhoneArea = null;
        target.mViewPhone = null;

        // Listeners are removed from the stored views so those views no longer call back into the
        // fragment.
        viewBtResend.setOnClickListener(null);
        viewBtResend = null;
        viewTvPhoneArea.setOnClickListener(null);
        viewTvPhoneArea = null;
        viewBtConfirm.setOnClickListener(null);
        viewBtConfirm = null;
    }
}
