/*
 * A small text badge that shows an icon and a label for a numeric status. Both are found by
 * building resource names from the number. The badge starts hidden and appears only after a
 * successful update. Any failure while looking up resources or parsing the colour hides the badge
 * completely.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.belvitro.vtalk.R;
import com.zalveren.call.util.DeviceUtils;

public class AnchorStatusView extends AppCompatTextView {

    public AnchorStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    /**
     * INVISIBLE keeps the badge's layout space reserved until the first status arrives.
     */
    private void initStyle() {
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_online_status));
        setCompoundDrawablePadding(DeviceUtils.dpToPx(4.0F));
        setTextSize(12);
        setGravity(Gravity.CENTER);
        setVisibility(View.INVISIBLE);
    }

    /**
     * Empty strings select the plain branch of updateStatus: the base status text only, in white.
     */
    public void setStatus(int status) {
        updateStatus(status, "", "", "");

    }


    /**
     * 更新状态
     */
    public void updateStatus(int status, String describe, String onLine, String onLineColor) {
        try {
            int drawableId;
            // status 5 has its own icon name
            if (status == 5) {
                drawableId = getResources().getIdentifier("ic_brightness_5_1", "drawable", getContext().getPackageName());
            } else {
                drawableId = getResources().getIdentifier("ic_brightness_" + status, "drawable", getContext().getPackageName());
            }
            int baseStringId = getResources().getIdentifier("status_" + status, "string", getContext().getPackageName());
            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), drawableId), null, null, null);

            String text;
            int textColor;
            // An empty onLine shows the base text, or the base text and describe merged through
            // the lobel_line format string, always in white. A non-empty onLine is appended
            // directly after the base text.
            if (TextUtils.isEmpty(onLine)) {
                if (TextUtils.isEmpty(describe)) {
                    text = getContext().getString(baseStringId);
                } else {
                    text = getContext().getString(R.string.lobel_line, getContext().getString(baseStringId), describe);
                }
                textColor = ContextCompat.getColor(getContext(), android.R.color.white);
            } else {
                text = TextUtils.concat(getContext().getString(baseStringId), onLine).toString();
                if (TextUtils.isEmpty(onLineColor)) {
                    textColor = ContextCompat.getColor(getContext(), android.R.color.white);
                } else {
                    // A malformed colour string makes parseColor throw, which also hides the badge
                    // through the catch.
                    textColor = Color.parseColor(onLineColor.trim());
                }
            }
            setText(text);
            setTextColor(textColor);
            setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(GONE);
        }
    }
}
