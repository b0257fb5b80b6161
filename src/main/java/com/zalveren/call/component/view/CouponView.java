/*
 * Coupon card built from layout_coupon inflated into this view, with a CardView background and
 * three text labels for the remaining time, coupon type and a tip. The setters write into those
 * children and ignore empty input. setColor tints both the card's notch and the type label's
 * background with one color.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.util.DeviceUtils;

/**
 * @description 优惠券view
 */
public class CouponView extends ConstraintLayout {

    private CardView cardView;
    private TextView timeView;
    private TextView typeView;
    private TextView tipView;

    public CouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the parent attaches the layout's views directly, so the lookups
        // below search them.
        View.inflate(getContext(), R.layout.layout_coupon, this);
        cardView = (CardView) findViewById(R.id.bg);
        timeView = (TextView) findViewById(R.id.tv_time);
        typeView = (TextView) findViewById(R.id.tv_type);
        tipView = (TextView) findViewById(R.id.tv_tip);

    }

    public void setLeftTime(final int leftSecond) {
        try {
            if (timeView != null) {
                String strTime = getContext().getString(R.string.coupon_time_2, leftSecond);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strTime);
                // lastIndexOf picks the final occurrence, so if the template's fixed text also
                // contains the same digits, only the last match is enlarged. With 45 seconds, the
                // "45" span becomes 1.3 times larger, and any exception is caught and printed
                // instead of thrown.
                int i = strTime.lastIndexOf(String.valueOf(leftSecond));
                if (i > -1) {
                    spannableStringBuilder.setSpan(new RelativeSizeSpan(1.3f), i, i + String.valueOf(leftSecond).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                timeView.setText(spannableStringBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setColor(String color) {
        if(TextUtils.isEmpty(color)){
            return;
        }
      if(cardView != null){
          cardView.setColor(color);
      }

      if(typeView != null){
          GradientDrawable drawable = new GradientDrawable();
          // A new drawable is built on each call, with 15-dp corners and the same color as the
          // notch.
          drawable.setCornerRadius(DeviceUtils.dpToPx(15.0F));
          drawable.setColor(Color.parseColor(color));
          typeView.setBackground(drawable);
      }
    }

    public void setTitle(final String title) {
        if(typeView != null && !TextUtils.isEmpty(title)){
            typeView.setText(title);
        }
    }

    public void setTip(final String tip) {
        if(tipView != null && !TextUtils.isEmpty(tip)){
            tipView.setText(tip);
        }
    }
}
