/*
 * Shows a label as bold white centered text on a rounded pill whose fill comes from a hex color
 * string. Tags built from a name and color are fixed; tags built from a FeatureTag are checkable,
 * using the tag color when checked and the default color when not, and a click toggles the state
 * and reports it to the listener.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.zalveren.call.entity.FeatureTag;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;

public class TagView extends AppCompatTextView {
    /**
     * Fill for a checkable tag that is unchecked, and always for name-and-color tags, which copy
     * their own color here.
     */
    private String defaultColor = "#CCCCCC";
    private boolean checked = true;
    private boolean checkable = false;
    private String color;
    private String name;
    private GradientDrawable gradientBackground;
    private OnTagCheckedListener checkListener;
    private int tagId;

    public TagView(Context context, String name, String color) {
        this(context, null);
        this.color = color;
        // Both colors match, so this tag looks the same whatever checked holds.
        this.defaultColor = color;
        this.name = name;
        initView();
    }

    public TagView(Context context, FeatureTag tag, boolean checked) {
        this(context, null);
        this.checkable = true;
        this.checked = checked;
        this.tagId = tag.getId();
        // Trimmed because Color.parseColor does not accept surrounding spaces.
        this.color = tag.getColor().trim();
        this.name = tag.getName();
        initView();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        int paddingHor = DeviceUtils.dpToPx(13);
        int paddingVer = DeviceUtils.dpToPx(3);
        setText(name);
        setTextSize(13);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        getPaint().setFakeBoldText(true);
        updateBackground();

        if (checkable) {
            setOnClickListener(this::onTagClick);
        }
    }

    private void onTagClick(View view) {
        if (isCheckable()) {
            toggle();
        }
    }

    public void updateBackground() {
        // An empty color leaves the background unchanged; a single GradientDrawable with 15 dp
        // corners is created once and recolored.
        if (CommonUtils.isNotEmpty(color)) {
            if (gradientBackground == null) {
                gradientBackground = new GradientDrawable();
                gradientBackground.setCornerRadius(DeviceUtils.dpToPx(15));
            }
            try {
                String color = checkable && checked ? this.color : defaultColor;
                gradientBackground.setColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            setBackground(gradientBackground);
        }
    }

    /**
     * setChecked alone does not notify; only toggle, which clicks use, reports the change.
     */
    public void toggle() {
        setChecked(!checked);
        if (checkListener != null) {
            checkListener.onCheckedChanged(this, checked);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateBackground();
    }

    public boolean isCheckable() {
        return checkable;
    }

    /**
     * Changes only which color is used; the click handler is attached in initView, and only for
     * tags built as checkable.
     */
    public void setCheckEnable(boolean checkable) {
        this.checkable = checkable;
        updateBackground();
    }

    public void setOnCheckedChangeListener(OnTagCheckedListener listener) {
        this.checkListener = listener;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public interface OnTagCheckedListener {
        void onCheckedChanged(TagView tagView, boolean isChecked);
    }
}
