/*
 * Binds StartCertifiedFragment's protocol TextView and routes clicks on it and on the video and
 * voice buttons to onViewClicked through debouncing listeners. The buttons have no field in the
 * fragment, so only their views are kept here, in viewBtnVideo and viewBtnVoice, for unbind to
 * detach. Binding happens once in the constructor and unbind reverses all of it.
 */
package com.zalveren.call.component.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class StartCertifiedFragment_ViewBinding implements Unbinder {
    private StartCertifiedFragment target;

    private View viewTvProtocol;
    private View viewBtnVideo;
    private View viewBtnVoice;

    public StartCertifiedFragment_ViewBinding(final StartCertifiedFragment target, View source) {
        this.target = target;

        View view;
        // The protocol view is both a bound field and a click target, so it is looked up once and
        // then cast to TextView.
        view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'mTvProtocol' and method 'onViewClicked'");
        target.mTvProtocol = Utils.castView(view, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
        viewTvProtocol = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The video and voice buttons are looked up only to attach listeners; a missing id still
        // fails here.
        view = Utils.findRequiredView(source, R.id.btn_video, "method 'onViewClicked'");
        viewBtnVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_voice, "method 'onViewClicked'");
        viewBtnVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        StartCertifiedFragment target = this.target;
        // Clearing target first makes any second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvProtocol = null;

        // Each listener set in the constructor is removed and its view reference dropped.
        viewTvProtocol.setOnClickListener(null);
        viewTvProtocol = null;
        viewBtnVideo.setOnClickListener(null);
        viewBtnVideo = null;
        viewBtnVoice.setOnClickListener(null);
        viewBtnVoice = null;
    }
}
