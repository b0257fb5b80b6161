/*
 * Shows a ranked list of gift givers for one video, fetched from the server and rendered by the
 * base recycling activity. initData reads the video id and owner id from the launching Intent,
 * works out whether the viewer owns this ranking, and starts the first fetch. loadData calls the
 * base implementation and then fetches again. Each row gets a colour and medal image by rank, with
 * the top three styled apart. Tapping the avatar opens a user card, and only the owner can tap a
 * row to open a chat.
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
import com.zalveren.call.entity.GiftRank;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiRequests;

public class VideoGiftRankActivity extends BaseRecycleActivity<GiftRank.RankListBean> {

  @BindColor(R.color.intimate_list_1)
  int mColor1;
  @BindColor(R.color.intimate_list_2)
  int mColor2;
  @BindColor(R.color.intimate_list_3)
  int mColor3;
  @BindColor(R.color.user_info_title)
  int mColorOther;
  @BindDrawable(R.drawable.ic_intimate_list_1)
  Drawable bg1;
  @BindDrawable(R.drawable.ic_intimate_list_2)
  Drawable bg2;
  @BindDrawable(R.drawable.ic_intimate_list_3)
  Drawable bg3;

  private long userIdx;
  private int videoId;
  private boolean isSelf = false;

  /**
   * The extra keys written here must match the ones initData reads back: "useridx" as a long and
   * "videoId" as an int.
   */
  public static void start(Activity activity, int videoId, long userIdx) {
    Intent intent = new Intent(activity, VideoGiftRankActivity.class);
    intent.putExtra("useridx", userIdx);
    intent.putExtra("videoId", videoId);
    activity.startActivity(intent);
  }

  @Override
  protected void initData() {
    // Without a "useridx" extra the current user's id is used, which makes isSelf true.
    userIdx = getIntent().getLongExtra("useridx", User.getIdx());
    videoId = getIntent().getIntExtra("videoId", 0);
    isSelf = userIdx == User.getIdx();
    loadGiftRank();
  }

  @Override
  protected void bindItem(ViewHolder holder, GiftRank.RankListBean rankListBean) {
    // Adapter positions start at 0, so adding 1 gives the displayed rank: the first row shows rank
    // 1 and gets mColor1 and bg1.
    int position = holder.getAdapterPosition() + 1;
    CircleImageView headView = holder.getView(R.id.iv_head);
    int intimateColor = position == 1 ? mColor1 : ((position == 2) ? mColor2 : ((position == 3) ? mColor3 : mColorOther));
    holder.setText(R.id.tv_intimacy, String.valueOf(rankListBean.getTotalPrice()));
    holder.setTextColor(R.id.tv_rank, intimateColor);
    holder.setText(R.id.tv_rank, getString(R.string.No, position));
    holder.setText(R.id.tv_level, getString(R.string.level, rankListBean.getGrade()));
    holder.setText(R.id.tv_name, rankListBean.getMyname());
    headView.setImage(rankListBean.getAvatar());
    ImageView headBg = holder.getView(R.id.iv_head_bg);
    Drawable bg;
    // Ranks past 3 hide the medal background and show the head border only for VIP users. Ranks 1
    // to 3 show the medal and always hide the border; for example, rank 2 uses bg2 with no border.
    if (position > 3) {
      headBg.setVisibility(View.GONE);
      holder.setVisible(R.id.iv_user_head_border, rankListBean.isVip());
    } else {
      bg = position == 1 ? bg1 : (position == 2 ? bg2 : bg3);
      headBg.setVisibility(View.VISIBLE);
      headBg.setImageDrawable(bg);
      holder.setVisible(R.id.iv_user_head_border, false);
    }
    headView.setOnClickListener(v -> showUserCard(rankListBean, v));
    // Only the ranking owner can open a chat by tapping a row.
    if (isSelf) {
      holder.itemView.setOnClickListener(v -> openChat(rankListBean, v));
    }
  }

  /**
   * The user card receives isSelf, so it knows whether the viewer owns this ranking.
   */
  private void showUserCard(GiftRank.RankListBean rankListBean, View clicked) {
    UserCardDF.newInstance(rankListBean.getUseridx(), isSelf).show(getSupportFragmentManager(), UserCardDF.class.getSimpleName());
  }

  private void openChat(GiftRank.RankListBean rankListBean, View clicked) {
    ChatDetailActivity.start(activity, rankListBean.getUseridx(), rankListBean.getMyname(),
        rankListBean.getAvatar());
  }

  private void loadGiftRank() {
    ApiRequests.getVideoGiftRank2(videoId, userIdx)
        .compose(bindToLifecycle())
        .subscribe(new RecycleHttpCallback<GiftRank>() {
          @Override
          protected void onSuccess(GiftRank data) {
            onDataLoaded(data.getRankList(), 0);
          }
        });
  }

  @Override
  protected void loadData() {
    super.loadData();
    loadGiftRank();
  }

  @Override
  protected int getItemLayoutId() {
    return R.layout.item_video_gift_rank;
  }

  @Override
  protected int getTitleResId() {
    return R.string.video_gift_rank;
  }

  @Override
  protected int getEmptyLayoutId() {
    return R.layout.layout_video_rank_empty;
  }
}
