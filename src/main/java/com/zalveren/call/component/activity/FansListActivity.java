/*
 * Ranks the fans of a user by spending, in pages of 10. The user id comes from the "useridx" extra
 * and defaults to the current user. Ranks 1 to 3 get their own text color and avatar frame, while
 * later ranks hide the frame and show a border for VIP fans. Tapping an avatar opens a user card.
 * On one's own list, tapping a row also opens a chat with that fan.
 */
package com.zalveren.call.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindColor;
import butterknife.BindDrawable;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.base.BaseRecycleActivity;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.entity.Fans;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiRequests;

public class FansListActivity extends BaseRecycleActivity<Fans.ListBean> {

    /**
     * The binding class fills these with the colors for ranks 1, 2, 3 and all other ranks.
     */
    @BindColor(R.color.user_info_title)
    int mColor1, mColor2, mColor3, mColorOther;

    @BindDrawable(R.drawable.ic_intimate_list_3)
    Drawable bg1, bg2, bg3;
    private long userIdx;
    private boolean isSelf = false;

    @Override
    protected void initData() {
        // The page size is set before the first load, so every request asks for 10 entries.
        mPageSize = 10;
        userIdx = getIntent().getLongExtra("useridx", User.getIdx());
        // True only when the list belongs to the logged-in user. This gates row-tap chat and is
        // passed to the user card.
        isSelf = userIdx == User.getIdx();
        loadData();
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_fans_list;
    }

    public static void start(Activity activity, long userIdx) {
        Intent intent = new Intent(activity, FansListActivity.class);
        intent.putExtra("useridx", userIdx);
        activity.startActivity(intent);
    }

    @Override
    protected void bindItem(ViewHolder holder, final Fans.ListBean item) {
        // The rank comes from the adapter position, starting at 1: position 0 is rank 1 and
        // position 3 is rank 4.
        int rankNum = holder.getAdapterPosition() + 1;
        CircleImageView ivHead = holder.getView(R.id.iv_head);
        int textColor = rankNum == 1 ? mColor1 : rankNum == 2 ? mColor2 : rankNum == 3 ? mColor3 : mColorOther;
        holder.setText(R.id.tv_intimacy, holder.itemView.getContext().getString(R.string.affinity_density, item.getConsumeSum()));
        holder.setTextColor(R.id.tv_rank, textColor);
        holder.setText(R.id.tv_rank, getString(R.string.No, rankNum));
        holder.setText(R.id.tv_level, getString(R.string.level, item.getGrade()));

        holder.setText(R.id.tv_name, item.getMyName());
        ivHead.setImage(item.getAvatar());
        ImageView ivBg = holder.getView(R.id.iv_head_bg);
        // From rank 4 on, the frame is hidden and the VIP border follows the fan's VIP flag. Ranks
        // 1 to 3 show bg1, bg2 or bg3 and always hide the border.
        if (rankNum > 3) {
            ivBg.setVisibility(View.GONE);
            holder.setVisible(R.id.iv_user_head_border, item.isVip());
        } else {
            Drawable drawable = rankNum == 1 ? bg1 : rankNum == 2 ? bg2 : bg3;
            ivBg.setVisibility(View.VISIBLE);
            ivBg.setImageDrawable(drawable);
            holder.setVisible(R.id.iv_user_head_border, false);
        }
        ivHead.setOnClickListener(v -> showUserCard(item, v));
        // The row-tap listener is attached only on one's own list.
        if (isSelf) {
            holder.itemView.setOnClickListener(v -> openChat(item, v));
        }
    }

    private void showUserCard(Fans.ListBean item, View view) {
        // isSelf is passed along, so the card knows whether it was opened from the owner's list.
        UserCardDF.newInstance(item.getUseridx(), isSelf)
                .show(getSupportFragmentManager(), UserCardDF.class.getSimpleName());
    }

    private void openChat(Fans.ListBean item, View view) {
        ChatDetailActivity.start(activity, item.getUseridx(), item.getMyName(), item.getAvatar());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.fans_list_item_activity;
    }

    protected void loadData() {
        ApiRequests.getConsumRanking(userIdx, mPage, mPageSize)
                .compose(bindToLifecycle())
                .subscribe(new RecycleHttpCallback<Fans>() {
                    @Override
                    protected void onSuccess(Fans data) {
                        // The count passed to the base class is always 0 here. The total from the
                        // reply is not used.
                        onDataLoaded(data.getList(), 0);
                    }
                });
    }
}
