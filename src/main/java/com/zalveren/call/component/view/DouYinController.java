/*
 * Drives the overlay drawn over a playing video. It fills labels, counters and a top-three gift
 * rank from the video's data, and it shows or hides buttons by play state, follow state and
 * whether the current user is a star. It also plays a shake animation on the like, share and
 * red-packet icons. Gifts reach the on-screen GiftControlLayout in two steps: setVideoGiftSlider
 * rebuilds the queue and pushes its first entry, then the layout pulls each later gift through
 * onGiftRequested. Every method that touches a view field relies on the binding done in initView.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.belvitro.vtalk.R;
import com.zalveren.call.entity.GiftDonateEntity;
import com.zalveren.call.entity.GiftRank;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.VideoGiftSlider;
import com.zalveren.call.entity.VideoInfo;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.CountFormatter;

import java.util.LinkedList;
import java.util.List;

/**
 * Player overlay for one video. It binds its views with ButterKnife and feeds gifts to
 * mGiftControlLayout from its pendingGifts queue.
 */
public class DouYinController extends BaseVideoController {
    /**
     * This controller's own queue. setVideoGiftSlider clears and refills it, and onGiftRequested
     * drains it one gift at a time.
     */
    public List<GiftDonateEntity> pendingGifts = new LinkedList<>();
    /**
     * Root area. setOnClickListeners gives it the single/double click listener, so taps on the
     * video body go there and not to the shared click listener.
     */
    @BindView(R.id.ll_content)
    DoubleClickConstraintLayout mConstraintLayout;
    @BindView(R.id.iv_thumb)
    ImageView thumb;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.iv_give)
    ImageView ivGive;
    @BindView(R.id.iv_follow)
    ImageView ivFollow;
    @BindView(R.id.iv_watch)
    ImageView ivWatch;
    @BindView(R.id.iv_shart)
    ImageView ivShart;
    @BindView(R.id.iv_stop)
    ImageView ivStop;
    @BindView(R.id.iv_benevolence)
    ImageView ivBenevolence;
    @BindView(R.id.iv_redPck)
    ImageView ivRedPck;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_giveCount)
    TextView tvGiveCount;
    @BindView(R.id.tv_watchCount)
    TextView ivWatchCount;
    @BindView(R.id.tv_shartCount)
    TextView tvShartCount;
    @BindView(R.id.iv_line)
    AnchorStatusView ivLine;
    @BindView(R.id.iv_govideo)
    LinearLayout ivGovideo;
    @BindView(R.id.tv_photo)
    CircleImageView tvPhoto;
    /**
     * bindVideoInfo shows layoutGift and layoutGiftEmpty in turn, so exactly one of them is
     * visible once a video is bound.
     */
    @BindView(R.id.video_gift_rank)
    ConstraintLayout layoutGift;
    @BindView(R.id.video_gift_rank_empty)
    ConstraintLayout layoutGiftEmpty;
    /**
     * The three rank arrays run in parallel: index i in heads, borders and labels all belongs to
     * rank entry i.
     */
    @BindViews({R.id.gift_head1, R.id.gift_head2, R.id.gift_head3})
    CircleImageView[] giftRankUserHeads;
    @BindViews({R.id.iv_user_head_1_border, R.id.iv_user_head_2_border, R.id.iv_user_head_3_border})
    ImageView[] giftRankUserHeadBorders;
    @BindViews({R.id.tv_1, R.id.tv_2, R.id.tv_3})
    TextView[] giftRankTvs;
    /**
     * Takes its first gift from setVideoGiftSlider and asks for each later one through the
     * listener set in initView.
     */
    @BindView(R.id.giftControlLayout)
    GiftControlLayout mGiftControlLayout;
    /**
     * Stays null until setShowUserCardListener is called, and clicks on a gift sender's head are
     * dropped until then.
     */
    private UserCardListener userCardListener;
    /**
     * Used to load the shake animation in updateGiveState, shakeRedPacket and shakeShare.
     */
    private Context context;

    public DouYinController(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        // Fills every @BindView and @BindViews field from the layout. mGiftControlLayout is null
        // before this call, so this step must stay ahead of the listener setup below.
        ButterKnife.bind(this);
        // Connects the gift layout back to this controller: sender head taps go to
        // userCardListener, and gift requests are served from pendingGifts.
        mGiftControlLayout.setOnCurrentListener(new GiftItemView.OnGiftListener() {
            @Override
            public void onBigWin(GiftItemView v) {
            }

            @Override
            public void onFromHeadClick(long fromId) {
                if (userCardListener != null) {
                    userCardListener.onShowUserCard(fromId);
                }
            }

            @Override
            public GiftDonateEntity onGiftRequested(GiftDonateEntity giftDonateEntity) {
                // The gift passed in is ignored. While the controller is detached from a window,
                // the queue is left as it is and null is returned. While attached, the head of the
                // queue is removed and returned, or null is returned when the queue is empty.
                if (isAttachedToWindow()) {
                    if (pendingGifts.size() > 0)
                        return pendingGifts.remove(0);
                }
                return null;
            }
        });
    }

    /*设置所有监听 最后一个处理单击和双击*/
    public void setOnClickListeners(View.OnClickListener listener, DoubleClickConstraintLayout.DoubleClickListener doubleClickListener) {
        // With a null listener nothing is registered, not even doubleClickListener for single and
        // double clicks.
        if (null != listener) {
            // One listener serves all of these views, so it has to tell them apart by the View it
            // receives. ivWatch and ivBenevolence get no listener here.
            ivClose.setOnClickListener(listener);
            ivMore.setOnClickListener(listener);
            ivGovideo.setOnClickListener(listener);
            ivRedPck.setOnClickListener(listener);
            ivGive.setOnClickListener(listener);
            ivShart.setOnClickListener(listener);
            ivStop.setOnClickListener(listener);
            ivFollow.setOnClickListener(listener);
            tvPhoto.setOnClickListener(listener);
            mConstraintLayout.setDoubleClickListener(doubleClickListener);
            layoutGift.setOnClickListener(listener);
            layoutGiftEmpty.setOnClickListener(listener);

        }
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Play state 0 shows the cover thumbnail and state 3 hides it. Any other state leaves the
        // thumbnail as it is.
        switch (playState) {
            case 0:
                thumb.setVisibility(VISIBLE);
                break;
            case 3:
                thumb.setVisibility(GONE);
                break;
        }
    }

    public ImageView getThumb() {
        return thumb;
    }

    /**
     * Refreshes the overlay for one list item. dataItem supplies the text, avatar, like count and
     * play count. videoDetailBean supplies the share count, online status, follow and like state,
     * and the gift rank.
     */
    public void bindVideoInfo(int position, VideoInfo.VideoListBean dataItem, VideoInfo.VideoDetailBean videoDetailBean) {
        tvExplain.setText(dataItem.getDescriptions());
        tvName.setText(dataItem.getMyName());
        tvPhoto.setImage(dataItem.getAvatar());
        setGiveCount(dataItem.getPraiseNum());
        ivWatchCount.setText(CountFormatter.formatCount(dataItem.getPlayNum()));
        setShartCount(videoDetailBean.getShareNum());
        ivLine.setStatus(videoDetailBean.getOnlineState());
        // A paid video hides both the share icon and its count.
        boolean canSeeOnCall = dataItem.isPay();
        ivShart.setVisibility(canSeeOnCall ? GONE : VISIBLE);
        tvShartCount.setVisibility(canSeeOnCall ? GONE : VISIBLE);
        // isNotFollowed is inverted, so setFollow gets true for a followed author and hides the
        // follow button.
        setFollow(!videoDetailBean.isNotFollowed());
        // With loadtime true, the like icon is swapped without playing the shake.
        updateGiveState(true, videoDetailBean.getIsPraise());
        // For a star user these two views become INVISIBLE rather than GONE, so they still take up
        // their space in the layout.
        ivGovideo.setVisibility(User.get().isStar() ? INVISIBLE : VISIBLE);
        ivRedPck.setVisibility(User.get().isStar() ? INVISIBLE : VISIBLE );

        List<GiftRank.RankListBean> rankListBeans = videoDetailBean.getGiftRank();
        // At most three entries are shown: a list of 5 gives size 3, and a list of 2 gives size 2.
        int size = rankListBeans.size() >= 3 ? 3 : rankListBeans.size();
        if (size > 0) {
            layoutGiftEmpty.setVisibility(GONE);
            layoutGift.setVisibility(VISIBLE);

            // All three slots are visited so that slots past size get hidden. With size 2, slots 0
            // and 1 show a head and a label, and slot 2 hides its head, border and label. The
            // label views only change visibility here; their text is not set.
            for (int i = 0; i < 3; i++) {
                if (i < size) {
                    giftRankUserHeads[i].setVisibility(VISIBLE);
                    giftRankUserHeads[i].setImage(rankListBeans.get(i).getAvatar());
                    // The border ring appears only for VIP rank entries.
                    if (rankListBeans.get(i).isVip()) {
                        giftRankUserHeadBorders[i].setVisibility(VISIBLE);
                    } else {
                        giftRankUserHeadBorders[i].setVisibility(GONE);
                    }

                    giftRankTvs[i].setVisibility(VISIBLE);
                } else {
                    giftRankUserHeads[i].setVisibility(GONE);
                    giftRankTvs[i].setVisibility(GONE);
                    giftRankUserHeadBorders[i].setVisibility(GONE);
                }
            }
        } else {
            layoutGift.setVisibility(GONE);
            layoutGiftEmpty.setVisibility(VISIBLE);
        }

    }

    /**
     * Sets the like icon to the liked or the plain drawable. With loadtime true the method stops
     * there. Otherwise it also plays shake_y, and setFillAfter(true) keeps the icon at the
     * animation's last frame.
     */
    public void updateGiveState(boolean loadtime, boolean give) {
        ivGive.setImageResource(give ? R.drawable.lt_icon_dianjilike : R.drawable.lt_icon_like);
        if (loadtime) return;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_y);
        animation.reset();
        animation.setFillAfter(true);
        ivGive.startAnimation(animation);
    }
    /**
     * Plays the same shake on the red-packet icon. Without fillAfter, the icon returns to its
     * start position when the animation ends.
     */
    public void shakeRedPacket(){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_y);
        animation.reset();
        ivRedPck.startAnimation(animation);
    }
    /**
     * Same shake as shakeRedPacket, applied to the share icon.
     */
    public void shakeShare() {

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_y);
        animation.reset();
        ivShart.startAnimation(animation);

    }

    public void setGiveCount(int giveCount) {
        tvGiveCount.setText(CountFormatter.formatCount(giveCount));
    }

    public ImageView getGive() {
        return ivGive;
    }

    /**
     * stop true hides the stop icon and false shows it. The null check lets this run while ivStop
     * is not bound.
     */
    public void setStop(boolean stop) {
        if (ivStop != null)
            ivStop.setVisibility(stop ? GONE : VISIBLE);
    }

    /**
     * A star user never sees the follow button. Other users see it only while they are not
     * following.
     */
    public void setFollow(boolean follow) {
        if (User.get().isStar()) {
            ivFollow.setVisibility(GONE);
        } else {
            ivFollow.setVisibility(follow ? GONE : VISIBLE);
        }
    }

    public void setShartCount(int shartCount) {
        tvShartCount.setText(CountFormatter.formatCount(shartCount));
    }

    /**
     * Replaces the gift queue with the given slider entries. The queue is emptied and the layout
     * is reset with releaseAll and clearHistory first, so gifts from an earlier call do not mix
     * in.
     */
    public void setVideoGiftSlider(List<VideoGiftSlider.GiftSliderBean> gifts) {
        GiftDonateEntity.Builder builder;
        pendingGifts.clear();
        mGiftControlLayout.releaseAll();
        mGiftControlLayout.clearHistory();
        for (VideoGiftSlider.GiftSliderBean gift : gifts) {
            builder = new GiftDonateEntity.Builder();
            // Each slider entry becomes one GiftDonateEntity with the gift's id, icon, count and
            // name, plus the sender's avatar, name, id and VIP level. The receiver id is always
            // 0L. For example, three entries queue three gifts: the first goes to the layout at
            // once and two wait.
            builder.id(gift.getGiftid()).icon(gift.getIcon()).count(gift.getGiftNums()).name(gift.getName())
                    .fromHeadPic(gift.getAvatar())
                    .fromName(gift.getMyname())
                    .fromIdx(gift.getUseridx())
                    .toIdx(0L)
                    .vipLevel(gift.getVipLevel());

            pendingGifts.add(builder.build());
        }
        // Only the first gift is pushed directly. The rest wait in pendingGifts until
        // onGiftRequested hands them out. An empty list shows nothing.
        if (!pendingGifts.isEmpty()) mGiftControlLayout.addGift(pendingGifts.remove(0));
    }

    /**
     * Replaces any earlier listener; passing null turns off the forwarding of head clicks.
     */
    public void setShowUserCardListener(UserCardListener listener) {
        this.userCardListener = listener;
    }

    public interface UserCardListener {
        void onShowUserCard(long fromId);
    }

}
