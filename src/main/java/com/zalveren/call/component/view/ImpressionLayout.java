/*
 * Shows a row of feature tags, either from tag objects or from an id string that FeatureTagManager
 * resolves. Each set call rebuilds all children, keeping at most maxCount tags. Text size and max
 * count apply only to later set calls.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalveren.call.component.manager.FeatureTagManager;
import com.zalveren.call.entity.FeatureTag;
import com.zalveren.call.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 印象标签容器
 */
public class ImpressionLayout extends LinearLayout {

    /**
     * May be a subList view of the caller's list, so changes the caller makes to that list show
     * through here.
     */
    private List<FeatureTag> impressions = new ArrayList<>();
    private int maxCount = 3;
    private int textSize = 13;
    /**
     * Static and rewritten by every constructor, so all instances share one margin value.
     */
    private static int tagMargin;

    public ImpressionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagMargin = DeviceUtils.dpToPx(8.0F);
    }

    public void setTags(List<FeatureTag> impressions) {
        setImpressions(impressions);
    }

    public void setTagsByKey(String str) {
        setImpressions(FeatureTagManager.getInstance().getTagsByIdString(str));
    }

    private void setImpressions(List<FeatureTag> tags) {
        // Truncates to maxCount. For example, five tags with maxCount 3 keep the first three.
        impressions = tags.size() <= maxCount ? tags : tags.subList(0, maxCount);
        // Cleared before adding, so getChildCount in createTagView counts only tags added in this
        // pass.
        removeAllViews();
        for (int i = 0, s = impressions.size(); i < s; i++) {
            TagView view = createTagView(i);
            if (view != null)
                addView(view);
        }
    }

    /**
     * Returns null for a null entry, and the caller skips it.
     */
    private TagView createTagView(int i) {
        if (impressions.get(i) != null) {
            String key = impressions.get(i).getName();
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            TagView tagView = new TagView(getContext(),
                    key, impressions.get(i).getColor());
            tagView.setTextSize(textSize);
            // Only tags after the first added child get the left margin. For [A, null, B], A has
            // no margin and B gets 8dp.
            if (getChildCount() > 0) {
                params.setMargins(tagMargin, 0, 0, 0);
            }
            tagView.setLayoutParams(params);
            return tagView;
        }
        return null;
    }

    /**
     * Returns this for chaining; it must be set before setTags to take effect.
     */
    public ImpressionLayout setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImpressionLayout setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

}
