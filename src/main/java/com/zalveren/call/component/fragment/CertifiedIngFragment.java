/*
 * Shows a contact text taken from the MAOLIAO_WECHAT switch value, and a long press copies that
 * text to the clipboard. The OK button asks for camera permission and then replaces the current
 * activity with BeautyActivity.
 */
package com.zalveren.call.component.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.BeautyActivity;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.component.manager.ConfigManager;
import com.zalveren.call.entity.SwitchId;
import com.zalveren.call.util.ToastUtil;

public class CertifiedIngFragment extends BaseFragment
{

    @BindView(R.id.tv_wechat)
    TextView mTextView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.certified_ing_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // An empty or missing switch value keeps whatever text the layout already sets.
        String wechat = ConfigManager.getInstance().getSwitchValue(SwitchId.MAOLIAO_WECHAT);
        if (!TextUtils.isEmpty(wechat))
        {
            mTextView.setText(wechat);
        }
    }

    @OnLongClick(R.id.tv_wechat)
    public boolean weChat()
    {
        if (getActivity() == null)
        {
            return false;
        }

        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        if (cm != null)
        {
            // The clip has a null label and carries the shown text as plain text; the toast
            // appears only when the clipboard service is available.
            cm.setPrimaryClip(ClipData.newPlainText(null, mTextView.getText().toString()));
            ToastUtil.showToast(R.string.copy_ok);
        }
        // Returning false leaves the long click unconsumed, so the view may still handle it
        // further.
        return false;
    }

    @OnClick(R.id.btn_ok)
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_ok:
                requestCameraPermission();
                break;
        }
    }

    private void requestCameraPermission()
    {
        requestPermission(() -> openBeautyActivity(), Manifest.permission.CAMERA);
    }

    private void openBeautyActivity()
    {
        if (getActivity() != null)
        {
            // finish() only schedules the activity to close, so getActivity() is still usable to
            // build the intent on the next line.
            getActivity().finish();
            startActivity(BeautyActivity.createIntent(getActivity()));
        }
    }
}
