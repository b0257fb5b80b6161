/*
 * Offers video or voice certification, each starting BaseCertifiedActivity and finishing the
 * current activity, and opens the protocol page from the HTML-formatted protocol text. Voice first
 * asks for the record-audio permission through requestPermission and starts only from its
 * callback.
 */
package com.zalveren.call.component.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.base.BaseCertifiedActivity;
import com.zalveren.call.component.base.BaseFragment;

public class StartCertifiedFragment extends BaseFragment {
    @BindView(R.id.tv_protocol)
    TextView mTvProtocol;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The protocol string is parsed as HTML, so markup in the resource shows as styled text.
        mTvProtocol.setText(Html.fromHtml(getString(R.string.certified_protocol)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.start_certified_fragment;
    }

    @OnClick({R.id.btn_video, R.id.btn_voice, R.id.tv_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_video:
                if (getActivity() != null) {
                    // The second flag is true on the video button and false on the voice path;
                    // finishing afterwards removes the current activity from the back stack.
                    startActivity(BaseCertifiedActivity.createIntent(getActivity(), true, true));
                    getActivity().finish();
                }
                break;
            case R.id.btn_voice:
                if (getActivity() != null) {
                    // startVoiceCertify is the permission callback, so nothing opens until
                    // requestPermission invokes it.
                    requestPermission(this::startVoiceCertify, Manifest.permission.RECORD_AUDIO);
                }
                break;
            case R.id.tv_protocol:
                // WebActivity receives the key "web_anchor_standard" to pick the page.
                startActivity(WebActivity.createIntent(getActivity(), "web_anchor_standard"));
                break;
        }
    }

    private void startVoiceCertify() {
        startActivity(BaseCertifiedActivity.createIntent(getActivity(), true, false));
        getActivity().finish();
    }


}
