/*
 * Shows a recharge-success dialog that plays a one-shot animation and, when a positive price was
 * supplied, a price line. newInstance stores the price in the arguments. onViewCreated reads the
 * price back once onCreateView has bound the views, then starts the animation and fills in the
 * text.
 */
package com.zalveren.call.component.df;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.humrousz.sequence.view.AnimatedImageView;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseDialogFragment;

public class RechargeSuccessDF extends BaseDialogFragment {
    @BindView(R.id.animIv)
    AnimatedImageView mAnimatedImageView;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    private int price;

    /**
     * The price travels in the arguments and is read back in onViewCreated through getArguments().
     */
    public static RechargeSuccessDF newInstance(int price) {
        RechargeSuccessDF dialog = new RechargeSuccessDF();
        Bundle args = new Bundle();
        args.putInt("price", price);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recharge_success, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments or a missing key leave price at 0, which keeps the price line
            // hidden.
            this.price = getArguments().getInt("price", 0);
        }
        this.mAnimatedImageView.setLoopCount(1);
        this.mAnimatedImageView.setImageResourceFromAssets("recharge_success.webp");
        // For a price of 0 or below, the line keeps the visibility set in the layout; for 30 it
        // shows recharge_success formatted with 30.
        if (this.price > 0) {
            this.mTvPrice.setVisibility(View.VISIBLE);
            this.mTvPrice.setText(getString(R.string.recharge_success, this.price));
        }
    }
}
