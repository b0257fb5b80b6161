/*
 * Shows a small coupon made of a card-number graphic, a time label and a right-side label. Each
 * setter checks that its child view was found in the inflated layout before using it.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvitro.vtalk.R;

public class MiniCouponView extends ConstraintLayout {

    private CardNumberView cardNumber;
    private TextView timeView;
    private TextView rightView;

    public MiniCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_mini_coupon, this);
        cardNumber = findViewById(R.id.card_number);
        timeView = findViewById(R.id.tv_time);
        rightView = findViewById(R.id.tv_right);
    }

    /**
     * With a positive remain, the time is formatted into the coupon_time string and the last
     * occurrence of the remain digits is enlarged 1.3 times. For example, remain 12 enlarges the
     * last "12" in the result. Zero or negative shows the text alone.
     */
    public void setTime(String text, int remain) {
        if (timeView != null) {
            if (remain > 0) {
                String withTime = getContext().getString(R.string.coupon_time, text, remain);
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(withTime);
                int indexOfTime = withTime.lastIndexOf(String.valueOf(remain));
                // Guards against the number not appearing in the formatted text; the plain string
                // is then shown unstyled.
                if (indexOfTime > -1) {
                    spannableBuilder.setSpan(new RelativeSizeSpan(1.3f),
                            indexOfTime,
                            indexOfTime + String.valueOf(remain).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                timeView.setText(spannableBuilder);
            } else {
                timeView.setText(text);
            }
        }
    }

    public void setLeftColor(String color) {
        if (cardNumber != null) {
            cardNumber.setColor(color);
        }
    }

    public void setRightText(String text) {
        if (rightView != null) {
            rightView.setText(text);
        }
    }

}
