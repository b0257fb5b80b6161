/*
 * Shows a fixed-size dialog telling the user how many cards they gained, a time value and up to
 * two bullet tips, with a link to CouponActivity. The values travel in the argument bundle from
 * newInstance, are read back in onCreate and drawn in onViewCreated. onStart sizes the window to
 * 280 by 369 dp and stops taps outside from dismissing it.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.component.activity.CouponActivity;
import com.zalveren.call.component.base.BaseDialogFragment;

public class GainCardDF extends BaseDialogFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_go_gain)
    TextView tvGoGain;



    private int cardCount;
    private int newCardTime;
    private String tip;

    /**
     * These keys must match the ones read back in onCreate().
     */
    public static GainCardDF newInstance(int cardCount, int newCardTime, String tip) {
        GainCardDF df = new GainCardDF();
        Bundle args = new Bundle();
        args.putInt("cardCount", cardCount);
        args.putString("tip", tip);
        args.putInt("newCardTime", newCardTime);
        df.setArguments(args);
        return df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to Bundle defaults: 0 for the ints and null for the tip.
            cardCount = bundle.getInt("cardCount");
            newCardTime = bundle.getInt("newCardTime");
            tip = bundle.getString("tip");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getActivity();
        if (context == null) return;
        final Dialog dialog = getDialog();
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        // Sizes are set in onStart because the dialog window exists only once the dialog is
        // created.
        params.width = DeviceUtils.dpToPx(280.0F);
        params.height = DeviceUtils.dpToPx(369.0F);
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gain_card_df, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText(getString(R.string.gain_title, cardCount));
        tvTime.setText(getString(R.string._1min, newCardTime));
        // Tips without "&" leave the tip text from the layout unchanged.
        if (tip.contains("&")) {
            String[] tips = tip.split("&");
            // Only the first two tips are kept. Example: "a&b&c" splits into three, is cut to
            // ["a","b"] and shows as "• a" and "• b" on two lines. String.split drops trailing
            // empties, so "a&" shows just "• a".
            if (tips.length > 2) {
                tips = new String[]{tips[0], tips[1]};
            }

            tvTip.setText(TextUtils.concat("• ", TextUtils.join("\n• ", tips)).toString());
        }

        // setFlags replaces every paint flag with underline alone, which also clears
        // anti-aliasing, so it is turned back on in the next step.
        tvGoGain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvGoGain.getPaint().setAntiAlias(true);
    }

    @OnClick({R.id.tv_go_gain, R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // dismissAllowingStateLoss avoids the exception plain dismiss throws once the
                // activity state has been saved.
                dismissAllowingStateLoss();
                break;
            case R.id.tv_go_gain:
                startActivity(new Intent(getActivity(), CouponActivity.class));
                dismissAllowingStateLoss();
                break;
        }
    }
}
