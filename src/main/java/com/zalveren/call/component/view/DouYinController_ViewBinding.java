/*
 * Connects each view field of DouYinController to the view with the matching id inside the given
 * source view, and sets those fields back to null on unbind. Each lookup uses ButterKnife's
 * findRequiredViewAsType, which throws an exception naming the field when the id is not found or
 * the view has another type. A layout change that drops or retypes one of these ids therefore
 * breaks construction. The ids and types here must match the @BindView and @BindViews annotations
 * on DouYinController.
 */
package com.zalveren.call.component.view;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

/**
 * target is the only state, and it also records whether unbind has already run.
 */
public class DouYinController_ViewBinding implements Unbinder {
  private DouYinController target;

  /**
   * Runs the lookups in the order below. The first failing lookup throws and stops the
   * constructor, so the fields after it are left unset.
   */
  public DouYinController_ViewBinding(DouYinController target, View source) {
    this.target = target;

    // The quoted text appears only in the error message and names the field being set.
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mConstraintLayout'", DoubleClickConstraintLayout.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumb'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'ivLine'", AnchorStatusView.class);
    target.ivGovideo = Utils.findRequiredViewAsType(source, R.id.iv_govideo, "field 'ivGovideo'", LinearLayout.class);
    target.ivRedPck = Utils.findRequiredViewAsType(source, R.id.iv_redPck, "field 'ivRedPck'", ImageView.class);
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", CircleImageView.class);
    target.ivFollow = Utils.findRequiredViewAsType(source, R.id.iv_follow, "field 'ivFollow'", ImageView.class);
    target.ivGive = Utils.findRequiredViewAsType(source, R.id.iv_give, "field 'ivGive'", ImageView.class);
    target.tvGiveCount = Utils.findRequiredViewAsType(source, R.id.tv_giveCount, "field 'tvGiveCount'", TextView.class);
    target.ivWatch = Utils.findRequiredViewAsType(source, R.id.iv_watch, "field 'ivWatch'", ImageView.class);
    target.ivWatchCount = Utils.findRequiredViewAsType(source, R.id.tv_watchCount, "field 'ivWatchCount'", TextView.class);
    target.ivShart = Utils.findRequiredViewAsType(source, R.id.iv_shart, "field 'ivShart'", ImageView.class);
    target.tvShartCount = Utils.findRequiredViewAsType(source, R.id.tv_shartCount, "field 'tvShartCount'", TextView.class);
    target.ivStop = Utils.findRequiredViewAsType(source, R.id.iv_stop, "field 'ivStop'", ImageView.class);
    target.ivBenevolence = Utils.findRequiredViewAsType(source, R.id.iv_benevolence, "field 'ivBenevolence'", ImageView.class);
    target.layoutGift = Utils.findRequiredViewAsType(source, R.id.video_gift_rank, "field 'layoutGift'", ConstraintLayout.class);
    target.layoutGiftEmpty = Utils.findRequiredViewAsType(source, R.id.video_gift_rank_empty, "field 'layoutGiftEmpty'", ConstraintLayout.class);
    target.mGiftControlLayout = Utils.findRequiredViewAsType(source, R.id.giftControlLayout, "field 'mGiftControlLayout'", GiftControlLayout.class);
    // Utils.arrayOf wraps the three lookups in an array whose order gives the rank slot:
    // gift_head1 is slot 0 and gift_head3 is slot 2. bindVideoInfo indexes the rank list by this
    // order.
    target.giftRankUserHeads = Utils.arrayOf(new CircleImageView[] {
        Utils.findRequiredViewAsType(source, R.id.gift_head1, "field 'giftRankUserHeads'", CircleImageView.class),
        Utils.findRequiredViewAsType(source, R.id.gift_head2, "field 'giftRankUserHeads'", CircleImageView.class),
        Utils.findRequiredViewAsType(source, R.id.gift_head3, "field 'giftRankUserHeads'", CircleImageView.class)
    });
    // Borders follow the same slot order, so border i sits on head i.
    target.giftRankUserHeadBorders = Utils.arrayOf(new ImageView[] {
        Utils.findRequiredViewAsType(source, R.id.iv_user_head_1_border, "field 'giftRankUserHeadBorders'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_user_head_2_border, "field 'giftRankUserHeadBorders'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_user_head_3_border, "field 'giftRankUserHeadBorders'", ImageView.class)
    });
    // Labels tv_1 to tv_3 fill slots 0 to 2.
    target.giftRankTvs = Utils.arrayOf(new TextView[] {
        Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'giftRankTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'giftRankTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'giftRankTvs'", TextView.class)
    });
  }

  @Override
  public void unbind() {
    DouYinController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConstraintLayout = null;
    target.thumb = null;
    target.ivClose = null;
    target.ivMore = null;
    target.tvExplain = null;
    target.tvName = null;
    target.ivLine = null;
    target.ivGovideo = null;
    target.ivRedPck = null;
    target.tvPhoto = null;
    target.ivFollow = null;
    target.ivGive = null;
    target.tvGiveCount = null;
    target.ivWatch = null;
    target.ivWatchCount = null;
    target.ivShart = null;
    target.tvShartCount = null;
    target.ivStop = null;
    target.ivBenevolence = null;
    target.layoutGift = null;
    target.layoutGiftEmpty = null;
    target.mGiftControlLayout = null;
    target.giftRankUserHeads = null;
    target.giftRankUserHeadBorders = null;
    target.giftRankTvs = null;
  }
}
