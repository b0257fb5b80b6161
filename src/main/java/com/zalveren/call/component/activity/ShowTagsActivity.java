/*
 * Displays a read-only set of feature tags passed under the "tags" extra, each labelled with its
 * name, a space and its count in its own color. start builds that extra and launches the screen.
 * onCreate adds one TagView per tag to the flex layout and adds none when the list is null or
 * empty.
 */
package com.zalveren.call.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.component.view.TagView;
import com.zalveren.call.entity.FeatureTag;

import java.util.ArrayList;

public class ShowTagsActivity extends ToolBarActivity {

    @BindView(R.id.flex)
    FlexboxLayout mFlex;

    /**
     * Static margins, recomputed from dp in every onCreate before any tag views are laid out.
     */
    private static int marginLeft, marginTop;
    private ArrayList<FeatureTag> tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_tags);
        setTitle(getString(R.string.user_impression));
        ButterKnife.bind(this);

        marginLeft = DeviceUtils.dpToPx(8.0F);
        marginTop = DeviceUtils.dpToPx(15.0F);

        tags = getIntent().getParcelableArrayListExtra("tags");
        // The views are built only when the list has entries; otherwise the layout stays empty.
        if(CommonUtils.isNotEmptyList(tags)) {
            addTagViews();
        }
    }

    public static void start(Activity activity, ArrayList<FeatureTag> tags) {
        Intent intent = new Intent(activity, ShowTagsActivity.class);
        intent.putParcelableArrayListExtra("tags", tags);
        activity.startActivity(intent);
    }

    private void addTagViews() {
        for (FeatureTag tag : tags) {
            String color = tag.getColor();
            // The label joins name and count with a single space, so a tag named "A" with count 3
            // shows "A 3".
            String msg = tag.getName() + " " + tag.getNum();
            TagView tagView = new TagView(ShowTagsActivity.this, msg, color);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(marginLeft, marginTop, 0, 0);
            tagView.setLayoutParams(params);
            mFlex.addView(tagView);
        }
    }

}
