/*
 * Connects BindPhoneFragment to its inflated layout. It finds the two text fields, the resend
 * button and the area label by id, and routes clicks on resend, area and confirm to the fragment's
 * onClick through debouncing listeners. The three clickable views are kept so that unbind can
 * remove their listeners and clear every view field it filled. unbind may run only once; a second
 * call throws IllegalStateException because target is already null.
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

public class BindPhoneFragment_ViewBinding implements Unbinder
{
    private BindPhoneFragment target;

    private View resendView;
    private View phoneAreaView;
    private View confirmView;

    public BindPhoneFragment_ViewBinding(BindPhoneFragment target, View source)
    {
        this.target = target;

        // Throws with the quoted field description if the layout lacks the id or the view has a
        // different type.
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
        target.mEtAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'mEtAuthCode'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.bt_resend, "field 'mBtResend' and method 'onClick'");
        target.mBtResend = Utils.castView(view, R.id.bt_resend, "field 'mBtResend'", Button.class);
        resendView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_phone_area, "field 'mTvPhoneArea' and method 'onClick'");
        target.mTvPhoneArea = Utils.castView(view, R.id.tv_phone_area, "field 'mTvPhoneArea'", TextView.class);
        phoneAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        // Confirm has no field, only a listener, so confirmView is kept only for unbinding.
        view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onClick'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind()
    {
        BindPhoneFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtPhone = null;
        target.mEtAuthCode = null;
        target.mBtResend = null;
        target.mTvPhoneArea = null;

        // Removing the listeners drops the anonymous handlers, so the views no longer reference
        // the fragment.
        resendView.setOnClickListener(null);
        resendView = null;
        phoneAreaView.setOnClickListener(null);
        phoneAreaView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
