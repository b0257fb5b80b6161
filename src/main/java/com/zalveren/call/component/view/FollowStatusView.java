/*
 * Shows a small status badge whose icon, text, text color and background are all looked up by name
 * from the status number. The badge hides itself for status 0. It starts hidden, with fixed
 * padding, 10sp centered text and a 4dp icon gap, until setStatus gets a non-zero value.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zalveren.call.util.DeviceUtils;

public class FollowStatusView extends AppCompatTextView {

    public FollowStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    private void initStyle() {
        setCompoundDrawablePadding(DeviceUtils.dpToPx(4f));
        int paddingH = DeviceUtils.dpToPx(6f);
        int paddingV = DeviceUtils.dpToPx(2f);
        setTextSize(10f);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        setPadding(paddingH, paddingV, paddingH, paddingV);
    }

    public void setStatus(int status) {
        try {
            if (status != 0) {
                // For status 2, the names are ic_brightness_2 and shape_follow_2 (drawables) and
                // status_2 (string and color). getIdentifier returns 0 for a name that has no
                // matching resource.
                int mCompoundId = getResources().getIdentifier(
                        "ic_brightness_" + status, "drawable",
                        getContext().getPackageName());
                int statusStr = getResources().getIdentifier(
                        "status_" + status, "string",
                        getContext().getPackageName());
                int textColor = getResources().getIdentifier(
                        "status_" + status, "color",
                        getContext().getPackageName());
                int background = getResources().getIdentifier(
                        "shape_follow_" + status, "drawable",
                        getContext().getPackageName());
                // The background is applied first, then the icon, text and color. If a resource is
                // missing, the exception is caught and printed, and any steps applied before it
                // stay in place.
                setBackground(ContextCompat.getDrawable(getContext(),
                        background));
                setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(
                        getContext(), mCompoundId), null, null, null);
                setText(statusStr);
                setTextColor(ContextCompat.getColor(getContext(), textColor));
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
