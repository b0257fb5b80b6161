/*
 * Lets the user pick up to two feature tags from the set FeatureTagManager returns for the video
 * flag, and returns them sorted by id under "tags". Tags passed in under "tags" start checked,
 * matched by id. Each later check change goes through onTagChecked, which updates selectedTags and
 * enables OK only while at least one tag is selected. Checking a tag while two are selected first
 * unchecks the oldest selection.
 */
package com.zalveren.call.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Button;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.component.manager.FeatureTagManager;
import com.zalveren.call.component.view.TagView;
import com.zalveren.call.entity.FeatureTag;

import java.util.ArrayList;
import java.util.Collections;

public class SelectTagsActivity extends ToolBarActivity {

    @BindView(R.id.flex)
    FlexboxLayout mFlex;

    @BindView(R.id.btn_ok)
    Button mBtnOk;

    @BindColor(R.color.white)
    int white;

    /**
     * These margins are static and recomputed from dp in every onCreate.
     */
    private static int marginLeft, marginTop;
    private ArrayList<FeatureTag> selectedTags = new ArrayList<>();

    private boolean isVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tags);
        // Without a "tags" extra the selection starts empty; isVideo defaults to true when its
        // extra is absent.
        if (getIntent().getParcelableArrayListExtra("tags") != null) {
            selectedTags = getIntent().getParcelableArrayListExtra("tags");
        }
        isVideo = getIntent().getBooleanExtra("isVideo", true);
        setTitle(R.string.title_select_tags);

        ButterKnife.bind(this);

        marginLeft = DeviceUtils.dpToPx(8.0F);
        marginTop = DeviceUtils.dpToPx(15.0F);

        // OK starts disabled even when tags were preselected; it is enabled only after a check
        // change.
        mBtnOk.setEnabled(false);

        addTagViews();
    }

    private void addTagViews() {
        SparseArray<FeatureTag> tags = FeatureTagManager.getInstance().getTagsByFlag(isVideo);
        for (int i = 0; i < tags.size(); i++) {
            FeatureTag featureTag = tags.valueAt(i);
            TagView tagView = new TagView(SelectTagsActivity.this, featureTag, false);

            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(marginLeft, marginTop, 0, 0);
            tagView.setLayoutParams(params);
            mFlex.addView(tagView);

            // Preselected tags are matched to views by id, not by object equality.
            if (CommonUtils.isNotEmptyList(selectedTags)) {
                for (FeatureTag tag : selectedTags) {
                    if (featureTag.getId() == tag.getId()) {
                        tagView.setChecked(true);
                        break;
                    }
                }
            }

            // The listener is attached after the initial setChecked, so preselected tags are not
            // re-added through onTagChecked.
            tagView.setOnCheckedChangeListener((compoundButton, isChecked) ->
                    onTagChecked(featureTag, compoundButton, isChecked));
        }
    }

    private void onTagChecked(FeatureTag featureTag, TagView tagView, boolean isChecked) {
        if (isChecked) {
            addSelectedTag(featureTag);
        } else {
            // Removal here relies on FeatureTag equality, while the other selection checks compare
            // ids.
            selectedTags.remove(featureTag);
        }

        mBtnOk.setEnabled(selectedTags.size() > 0);
    }

    // Keeps at most two tags selected by unchecking the oldest one
    private void addSelectedTag(FeatureTag featureTag) {
        // With two tags already selected, the view of the first-selected tag is found by id and
        // unchecked, and index 0 is dropped before the new tag is appended.
        if (selectedTags.size() > 1) {
            for (int i = 0; i < mFlex.getChildCount(); i++) {
                TagView t = (TagView) mFlex.getChildAt(i);
                if (selectedTags.get(0).getId() == t.getTagId()) {
                    t.setChecked(false);
                    break;
                }
            }
            selectedTags.remove(0);
        }
        selectedTags.add(featureTag);
    }

    @OnClick(R.id.btn_ok)
    public void submit() {
        Intent intent = new Intent();
        // Sorting by ascending id gives the result the same order whatever order the tags were
        // checked in.
        Collections.sort(selectedTags, (o1, o2) -> o1.getId() - o2.getId());
        intent.putParcelableArrayListExtra("tags", selectedTags);
        setResult(RESULT_OK, intent);
        finish();
    }

}
