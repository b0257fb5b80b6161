/*
 * Connects a RechargeSuccessDF to its layout by looking up the animation view and the price text
 * by id and storing them in the dialog's fields; it installs no click listeners. unbind() nulls
 * both fields and throws if called a second time.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.humrousz.sequence.view.AnimatedImageView;
import com.belvitro.vtalk.R;

public class RechargeSuccessDF_ViewBinding implements Unbinder {
    private RechargeSuccessDF target;

    public RechargeSuccessDF_ViewBinding(RechargeSuccessDF rechargeSuccessDF, View view) {
        this.target = rechargeSuccessDF;
        // Throws at bind time if animIv is absent or is not an AnimatedImageView.
        rechargeSuccessDF.mAnimatedImageView = Utils.findRequiredViewAsType(view, R.id.animIv, "field 'mAnimatedImageView'", AnimatedImageView.class);
        rechargeSuccessDF.mTvPrice = Utils.findRequiredViewAsType(view, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    }

    @Override
    public void unbind() {
        RechargeSuccessDF rechargeSuccessDF = this.target;
        if (rechargeSuccessDF == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        rechargeSuccessDF.mAnimatedImageView = null;
        rechargeSuccessDF.mTvPrice = null;
    }
}
