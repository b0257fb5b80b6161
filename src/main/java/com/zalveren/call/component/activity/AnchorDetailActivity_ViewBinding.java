/*
 * Wires AnchorDetailActivity to its layout with ButterKnife. The constructor looks up each
 * required view in source, casts it and stores it in the activity's fields. It also registers
 * debounced click listeners on eleven views, all forwarding to the activity's single
 * onClick(View). It then resolves two colours and seven drawables from the source view's context
 * into activity fields. The binding keeps the activity and the clickable views until unbind(),
 * which nulls the view fields and detaches each listener; a second unbind() throws.
 */
package com.zalveren.call.component.activity;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.ui.view.StickyLayout;
import com.app.ui.view.SwipeLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.AnchorStatusView;
import com.zalveren.call.component.view.CircleImageView;
import com.youth.banner.Banner;

/**
 * As an Unbinder, this object lets the activity release every binding later with one unbind()
 * call.
 */
public class AnchorDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); unbind() treats null here as the sign that the
     * bindings were already cleared.
     */
    private AnchorDetailActivity target;

    /**
     * Each clickable view is kept here so unbind() can remove its listener. Views bound by method
     * alone have no other reference from this class or the activity.
     */
    private View viewIvBack;
    private View viewIvMore;
    private View viewBtFollow;
    private View viewIvAnimatedShare;
    private View viewCallBtnTip;
    private View viewPrivateChat;
    private View viewVideoCall;
    private View viewRedGift;
    private View viewFansList;
    private View viewGiftBox;
    private View viewTvAudio;

    /**
     * Every lookup is required. If source lacks an id, or the view is not of the requested type,
     * the ButterKnife Utils helpers throw an IllegalStateException whose message includes the
     * quoted description, so the layout and this list must change together.
     */
    public AnchorDetailActivity_ViewBinding(AnchorDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", SwipeLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mStickyLayout = Utils.findRequiredViewAsType(source, R.id.stickyLayout, "field 'mStickyLayout'", StickyLayout.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
        target.mClToolbar = Utils.findRequiredViewAsType(source, R.id.cs_toolbar, "field 'mClToolbar'", ConstraintLayout.class);
        // Views that are both a field and a click target are found once as a plain View and then
        // cast for the field. The same instance therefore gets the listener and is remembered for
        // unbind().
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        viewIvBack = view;
        // The listener captures the constructor parameter target, not the field, so clearing
        // this.target alone would not release the activity from the view; unbind() therefore
        // removes each listener as well. The debouncing base class drops further clicks on any
        // debounced view until its posted re-enable runs on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All eleven listeners call the same onClick, so the activity must tell the
                // clicked view apart by v.getId().
                target.onClick(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore' and method 'onClick'");
        target.mIvMore = Utils.castView(view, R.id.iv_more, "field 'mIvMore'", ImageView.class);
        viewIvMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'mIntroduce'", TextView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'mTvFansCount'", TextView.class);
        // The status field is bound to id tv_line and typed AnchorStatusView, so that layout entry
        // must be that view class or the type check throws.
        target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'mTvStatus'", AnchorStatusView.class);
        target.mtvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mtvPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_follow, "field 'mBtFollow' and method 'onClick'");
        target.mBtFollow = Utils.castView(view, R.id.bt_follow, "field 'mBtFollow'", Button.class);
        viewBtFollow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvFollowAni = Utils.findRequiredViewAsType(source, R.id.iv_follow_ani, "field 'mIvFollowAni'", ImageView.class);
        target.mLevel = Utils.findRequiredViewAsType(source, R.id.rating_level, "field 'mLevel'", RatingBar.class);
        target.mViewBottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'mViewBottom'", ViewGroup.class);
        target.mTvGiftNum = Utils.findRequiredViewAsType(source, R.id.tv_gift_num, "field 'mTvGiftNum'", TextView.class);
        target.tvChangePrice = Utils.findRequiredViewAsType(source, R.id.tv_change_price, "field 'tvChangePrice'", TextView.class);
        target.tvApplicableCard = Utils.findRequiredViewAsType(source, R.id.tv_applicable_card, "field 'tvApplicableCard'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_animated_share, "field 'ivAnimatedShare' and method 'onClick'");
        target.ivAnimatedShare = Utils.castView(view, R.id.iv_animated_share, "field 'ivAnimatedShare'", ImageView.class);
        viewIvAnimatedShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mGroupPlayAudio = Utils.findRequiredViewAsType(source, R.id.group_play_audio, "field 'mGroupPlayAudio'", Group.class);
        target.mLayoutTab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mLayoutTab'", LinearLayout.class);
        target.mIvAniPlayAudio = Utils.findRequiredViewAsType(source, R.id.iv_ani_play_audio, "field 'mIvAniPlayAudio'", ImageView.class);
        target.mTvAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_audio_time, "field 'mTvAudioTime'", TextView.class);
        target.mTvCallNeed = Utils.findRequiredViewAsType(source, R.id.tv_call_need, "field 'mTvCallNeed'", TextView.class);
        target.mTvVideoCall = Utils.findRequiredViewAsType(source, R.id.tv_video_call, "field 'mTvVideoCall'", TextView.class);
        target.mIvCallIcon = Utils.findRequiredViewAsType(source, R.id.iv_video_call, "field 'mIvCallIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.call_btn_tip, "field 'mCallBtnTip' and method 'onClick'");
        target.mCallBtnTip = Utils.castView(view, R.id.call_btn_tip, "field 'mCallBtnTip'", ConstraintLayout.class);
        viewCallBtnTip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvBottomHead = Utils.findRequiredViewAsType(source, R.id.iv_bottom_head, "field 'mIvBottomHead'", CircleImageView.class);
        target.mTvBottomTip = Utils.findRequiredViewAsType(source, R.id.tv_bottom_tip, "field 'mTvBottomTip'", TextView.class);
        target.mTvBottomName = Utils.findRequiredViewAsType(source, R.id.tv_bottom_name, "field 'mTvBottomName'", TextView.class);
        // From here on the clickable views have no activity field. Only the click handler is
        // bound, and the stored reference exists solely for unbind().
        view = Utils.findRequiredView(source, R.id.view_private_chat, "method 'onClick'");
        viewPrivateChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_video_call, "method 'onClick'");
        viewVideoCall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_red_gift, "method 'onClick'");
        viewRedGift = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_fans_list, "method 'onClick'");
        viewFansList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_gift_box, "method 'onClick'");
        viewGiftBox = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_audio, "method 'onClick'");
        viewTvAudio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Each array keeps layout order: index 0, 1 and 2 hold iv_fans1, iv_fans2 and iv_fans3,
        // and all three must exist. The next three arrays follow the same 1-2-3 order, so a border
        // array's index matches the avatar array's index by number.
        target.mIvFans = Utils.arrayOf(
                Utils.findRequiredViewAsType(source, R.id.iv_fans1, "field 'mIvFans'", CircleImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_fans2, "field 'mIvFans'", CircleImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_fans3, "field 'mIvFans'", CircleImageView.class));
        target.mIvGiftUsers = Utils.arrayOf(
                Utils.findRequiredViewAsType(source, R.id.iv_gift_user_1, "field 'mIvGiftUsers'", CircleImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_gift_user_2, "field 'mIvGiftUsers'", CircleImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_gift_user_3, "field 'mIvGiftUsers'", CircleImageView.class));
        target.mIvFansBorder = Utils.arrayOf(
                Utils.findRequiredViewAsType(source, R.id.iv_fans1_border, "field 'mIvFansBorder'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_fans2_border, "field 'mIvFansBorder'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_fans3_border, "field 'mIvFansBorder'", ImageView.class));
        target.mIvGiftUsersBorder = Utils.arrayOf(
                Utils.findRequiredViewAsType(source, R.id.iv_gift_user_1_border, "field 'mIvGiftUsersBorder'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_gift_user_2_border, "field 'mIvGiftUsersBorder'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_gift_user_3_border, "field 'mIvGiftUsersBorder'", ImageView.class));

        // Colours and drawables are resolved once, at bind time, from the source view's context.
        // They are plain values rather than views, and unbind() leaves them in the activity.
        Context context = source.getContext();
        target.mColorWhite = ContextCompat.getColor(context, android.R.color.white);
        target.mColorFollow = ContextCompat.getColor(context, R.color.follow);
        target.mDrawableLeft = ContextCompat.getDrawable(context, R.drawable.ic_follow_drawable);
        target.mDrawableNotFollow = ContextCompat.getDrawable(context, R.drawable.follow_not_bg);
        target.mDrawableFollow = ContextCompat.getDrawable(context, R.drawable.follow_bg);
        target.mDrawableVideo = ContextCompat.getDrawable(context, R.drawable.xqy_icon_spend);
        target.mDrawableVideoWhite = ContextCompat.getDrawable(context, R.drawable.user_center_video_call);
        target.mDrawableVoice = ContextCompat.getDrawable(context, R.drawable.ic_home_voice);
        target.mDrawableVoiceWhite = ContextCompat.getDrawable(context, R.drawable.ic_home_voice_white);
    }

    @Override
    public void unbind() {
        // Copying to a local before the null check lets the field be cleared first while the rest
        // of the method still reaches the activity.
        AnchorDetailActivity target = this.target;
        // A second unbind() lands here and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the view fields drops the activity's references to the view tree; activity code
        // that reads them after unbind() sees null.
        target.mSwipeLayout = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mStickyLayout = null;
        target.mBanner = null;
        target.mClToolbar = null;
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mIvMore = null;
        target.mIntroduce = null;
        target.mTvName = null;
        target.mTvFansCount = null;
        target.mTvStatus = null;
        target.mtvPrice = null;
        target.mBtFollow = null;
        target.mIvFollowAni = null;
        target.mLevel = null;
        target.mViewBottom = null;
        target.mTvGiftNum = null;
        target.tvChangePrice = null;
        target.tvApplicableCard = null;
        target.ivAnimatedShare = null;
        target.mGroupPlayAudio = null;
        target.mLayoutTab = null;
        target.mIvAniPlayAudio = null;
        target.mTvAudioTime = null;
        target.mTvCallNeed = null;
        target.mTvVideoCall = null;
        target.mIvCallIcon = null;
        target.mCallBtnTip = null;
        target.mIvBottomHead = null;
        target.mTvBottomTip = null;
        target.mTvBottomName = null;
        target.mIvFans = null;
        target.mIvGiftUsers = null;
        target.mIvFansBorder = null;
        target.mIvGiftUsersBorder = null;

        // Removing each listener breaks the view-to-activity link held through the captured
        // target; each reference is then cleared.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvMore.setOnClickListener(null);
        viewIvMore = null;
        viewBtFollow.setOnClickListener(null);
        viewBtFollow = null;
        viewIvAnimatedShare.setOnClickListener(null);
        viewIvAnimatedShare = null;
        viewCallBtnTip.setOnClickListener(null);
        viewCallBtnTip = null;
        viewPrivateChat.setOnClickListener(null);
        viewPrivateChat = null;
        viewVideoCall.setOnClickListener(null);
        viewVideoCall = null;
        viewRedGift.setOnClickListener(null);
        viewRedGift = null;
        viewFansList.setOnClickListener(null);
        viewFansList = null;
        viewGiftBox.setOnClickListener(null);
        viewGiftBox = null;
        viewTvAudio.setOnClickListener(null);
        viewTvAudio = null;
    }
}
