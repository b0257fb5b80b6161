/*
 * Lists, page by page, the evaluations left on one anchor, whose id arrives in the "useridx" extra
 * set by start. initData closes the screen when that id is missing or not positive. Each item
 * shows avatar, name, call time, like or dislike, date and time, and up to four feature tags.
 * Tapping the avatar opens a UserCardDF for the evaluating user.
 */
package com.zalveren.call.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDrawable;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.base.BaseRecycleActivity;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.component.manager.FeatureTagManager;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.component.view.ImpressionLayout;
import com.zalveren.call.entity.AnchorEvaluate;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.util.TimeUtils;

/**
 * 主播评价列表
 */

public class EvaluationListActivity extends BaseRecycleActivity<AnchorEvaluate.UserEvaluate> {

    /**
     * The binding class fills these two fields with the like icon and the dislike icon.
     */
    @BindDrawable(R.drawable.ic_dislike)
    Drawable mDrawableLike, mDrawableDisLike;

    private long userIdx;

    public static void start(Activity activity, long userIdx) {
        Intent intent = new Intent(activity, EvaluationListActivity.class);
        intent.putExtra("useridx", userIdx);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        // The default 0 stands for a missing extra, so 0 or a negative id finishes the activity
        // without loading.
        userIdx = getIntent().getLongExtra("useridx", 0L);
        if (userIdx > 0) {
            loadData();
        } else {
            finish();
        }
    }

    @Override
    protected void bindItem(ViewHolder holder, final AnchorEvaluate.UserEvaluate item) {
        CircleImageView ivHead = holder.getView(R.id.iv_head);
        ivHead.setImage(item.getAvatar());
        holder.setText(R.id.tv_name, item.getMyName());
        holder.setText(R.id.tv_call_time, getString(R.string.call_time, item.getTime()));
        TextView tvContent = holder.getView(R.id.tv_like);
        ImageView ivLike = holder.getView(R.id.iv_like);
        // A state of 0 shows the like text and icon. Any other value shows the dislike pair.
        if (item.getState() == 0) {
            tvContent.setText(R.string.kike);
            ivLike.setImageDrawable(mDrawableLike);
        } else {
            tvContent.setText(R.string.unlike);
            ivLike.setImageDrawable(mDrawableDisLike);
        }
        // Element 0 is used as the date and element 1 as the time, so the split must return at
        // least two parts.
        String[] dateTime = TimeUtils.splitDateTime(item.getAddtime());
        holder.setText(R.id.tv_date, dateTime[0]);
        holder.setText(R.id.tv_time, dateTime[1]);
        ImpressionLayout tagsLayout = holder.getView(R.id.layout_impression);
        // At most 4 tags are shown, at text size 12. The feature ids are turned into tags by
        // FeatureTagManager.
        tagsLayout.setMaxCount(4)
                .setTextSize(12)
                .setTags(FeatureTagManager.getInstance().getTagsByIds(item.getFeList()));
        // The listener is reset on every bind, so a recycled row always opens the card of its
        // current item.
        ivHead.setOnClickListener(v -> onAvatarClick(item, v));
    }

    private void onAvatarClick(AnchorEvaluate.UserEvaluate item, View view) {
        UserCardDF.newInstance(item.getUseridx(), true)
                .showDialog(getSupportFragmentManager());
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_anchor_evaluate;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_evaluation;
    }

    protected void loadData() {
        ApiRequests.getEvaluateList2(userIdx, mPage)
                .compose(bindToLifecycle())
                .subscribe(new RecycleHttpCallback<AnchorEvaluate>() {
                    @Override
                    protected void onSuccess(AnchorEvaluate data) {
                        // Both the page's list and the total count from the reply go to the base
                        // class.
                        onDataLoaded(data.getList(), data.getCount());
                    }
                });
    }
}
