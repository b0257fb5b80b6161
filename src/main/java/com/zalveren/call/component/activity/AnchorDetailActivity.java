/*
 * Shows one anchor's profile screen: album banner, name, price, star level, fan and gift-giver
 * avatars, a detail tab and, for video anchors, a video tab, plus buttons to follow, chat, send
 * gifts, share and call. loadAnchorDetail fetches the detail, the top fans and the top gift givers
 * in parallel, and bindAnchorDetail fills the views from the stored AnchorDetail once it arrives.
 * Follow changes go through the server, then come back as a VideoDetailEvent that onEvent uses to
 * flip the local follow flag and fan count. A static listener set by startWithListener receives
 * the final follow state when the screen finishes. Star users get a reduced screen with no follow
 * button or bottom call bar.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.ui.view.StickyLayout;
import com.app.ui.view.SwipeLayout;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.adapter.FragmentTabsAdapter;
import com.zalveren.call.component.df.GiftPanelDF;
import com.zalveren.call.component.df.ShareVideoDF;
import com.zalveren.call.component.fragment.AnchorDetailFragment;
import com.zalveren.call.component.fragment.VideoListFragment;
import com.zalveren.call.component.manager.ConfigManager;
import com.zalveren.call.component.manager.VoicePlayer;
import com.zalveren.call.component.view.AnchorStatusView;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.entity.AnchorAlbum;
import com.zalveren.call.entity.AnchorAudioInfo;
import com.zalveren.call.entity.AnchorDetail;
import com.zalveren.call.entity.AnchorMainInfo;
import com.zalveren.call.entity.Fans;
import com.zalveren.call.entity.GiftRank;
import com.zalveren.call.entity.SwitchId;
import com.zalveren.call.entity.ToUser;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.UpdateFollowEvent;
import com.zalveren.call.entity.event.VideoDetailEvent;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.BannerImageLoader;
import com.zalveren.call.util.CallLauncher;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.util.WindowUtils;
import com.zalveren.third.share.ShareParams;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主播详情
 */
public class AnchorDetailActivity extends MobileActivity {

    /**
     * Views, colors and drawables below are injected by ButterKnife.bind in onCreate, so none of
     * them may be touched before that call.
     */
    @BindView(R.id.swipeLayout)
    SwipeLayout mSwipeLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.stickyLayout)
    StickyLayout mStickyLayout;
    @BindView(R.id.tabLayout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.layout_tab)
    LinearLayout mLayoutTab;

    @BindView(R.id.cs_toolbar)
    ConstraintLayout mClToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_animated_share)
    ImageView ivAnimatedShare;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.bt_follow)
    Button mBtFollow;
    @BindView(R.id.iv_follow_ani)
    ImageView mIvFollowAni;
    @BindView(R.id.iv_video_call)
    ImageView mIvCallIcon;
    @BindView(R.id.tv_video_call)
    TextView mTvVideoCall;
    @BindView(R.id.tv_bottom_name)
    TextView mTvBottomName;
    @BindView(R.id.tv_bottom_tip)
    TextView mTvBottomTip;
    @BindView(R.id.tv_call_need)
    TextView mTvCallNeed;
    @BindView(R.id.bottom)
    ViewGroup mViewBottom;
    @BindView(R.id.group_play_audio)
    Group mGroupPlayAudio;
    @BindView(R.id.iv_ani_play_audio)
    ImageView mIvAniPlayAudio;
    @BindView(R.id.tv_audio_time)
    TextView mTvAudioTime;

    @BindView(R.id.tv_applicable_card)
    TextView tvApplicableCard;

    @BindView(R.id.banner)
    Banner mBanner;
    /**
     * The avatar arrays and their border arrays are parallel: slot i of an avatar array pairs with
     * slot i of the matching border array, and each holds three slots.
     */
    @BindViews({R.id.iv_fans1, R.id.iv_fans2, R.id.iv_fans3})
    CircleImageView[] mIvFans;
    @BindViews({R.id.iv_fans1_border, R.id.iv_fans2_border, R.id.iv_fans3_border})
    ImageView[] mIvFansBorder;
    @BindViews({R.id.iv_gift_user_1, R.id.iv_gift_user_2, R.id.iv_gift_user_3})
    CircleImageView[] mIvGiftUsers;
    @BindViews({R.id.iv_gift_user_1_border, R.id.iv_gift_user_2_border, R.id.iv_gift_user_3_border})
    ImageView[] mIvGiftUsersBorder;
    @BindView(R.id.rating_level)
    RatingBar mLevel;
    @BindView(R.id.tv_fans_count)
    TextView mTvFansCount;
    @BindView(R.id.tv_introduce)
    TextView mIntroduce;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_status)
    AnchorStatusView mTvStatus;
    @BindView(R.id.tv_gift_num)
    TextView mTvGiftNum;
    @BindView(R.id.tv_price)
    TextView mtvPrice;

    @BindView(R.id.iv_bottom_head)
    CircleImageView mIvBottomHead;
    @BindView(R.id.call_btn_tip)
    ConstraintLayout mCallBtnTip;

    /**
     * Colors and drawables for the two follow button states, applied by updateFollowButton.
     */
    @BindColor(R.color.colorFollow)
    int mColorFollow;
    @BindColor(R.color.white)
    int mColorWhite;
    @BindDrawable(R.drawable.shape_follow)
    Drawable mDrawableFollow;
    @BindDrawable(R.drawable.shape_not_follow)
    Drawable mDrawableNotFollow;

    /**
     * Call icon drawables; bindAnchorDetail picks the video or the voice pair from the anchor
     * type.
     */
    @BindDrawable(R.drawable.icon_detail_add)
    Drawable mDrawableLeft;
    @BindDrawable(R.drawable.icon_voice_white)
    Drawable mDrawableVoiceWhite;
    @BindDrawable(R.drawable.icon_video_white)
    Drawable mDrawableVideoWhite;
    @BindDrawable(R.drawable.icon_voice)
    Drawable mDrawableVoice;
    @BindDrawable(R.drawable.icon_video_small)
    Drawable mDrawableVideo;
    @BindView(R.id.tv_change_price)
    TextView tvChangePrice;

    //主播idx
    private long anchorIdx;

    /**
     * Static so the caller's listener survives from startWithListener into the new activity; it is
     * read in finish and cleared in onDestroy.
     */
    private static OnFollowChangeListener followListener;

    /**
     * Built on the first share tap and reused on later taps.
     */
    private ShareVideoDF shareDialog;
    /**
     * Null until the first detail request succeeds; isAnchorLoaded and many click branches check
     * it before using anchor data.
     */
    private AnchorDetail anchorDetail;
    private AnchorMainInfo anchorInfo;
    private AnchorAudioInfo audioInfo;
    private FragmentTabsAdapter pagerAdapter;
    /**
     * Backing list shared with pagerAdapter: index 0 is always the detail fragment, index 1 is the
     * video list only while the anchor is a video anchor.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private VideoListFragment videoListFragment;
    /**
     * Cached from the audio icon's background; stopAudioAnimation nulls it so the next play reads
     * the freshly set background.
     */
    private AnimationDrawable audioAnimation;
    private AnimationDrawable followAnimation;
    /**
     * Empty until the detail loads; then used as the avatar for chat, gifts, sharing, calls and
     * the bottom bar.
     */
    private String albumUrl = "";
    /**
     * Timer that shows and then hides the call tip; after the first dispose it stays non-null, so
     * later updateBottomBar calls only dispose and hide.
     */
    private Disposable timerDisposable;
    /**
     * Filled in onCreate before initViews hands the array to the pager adapter.
     */
    private final String[] tabTitles = new String[2];
    /**
     * Defaults to true until the anchor type is known, so onPause does not stop audio before a
     * load completes.
     */
    private boolean isVideoAnchor = true;

    /**
     * Opens the screen with no listener, which also clears any listener left from an earlier
     * startWithListener call.
     */
    public static void start(Activity from, long anchorIdx) {
        startWithListener(from, anchorIdx, null);
    }

    public static void startWithListener(Activity from, long anchorIdx,
            OnFollowChangeListener listener) {
        // The listener is stored statically before the activity exists; a later call replaces it.
        followListener = listener;
        Intent intent = new Intent(from, AnchorDetailActivity.class);
        intent.putExtra("anchorIdx", anchorIdx);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Event bus registration comes first so follow and share events reach onEvent during the
        // screen's whole life.
        registerEventBus();
        // Tab titles must be set before initViews creates the pager adapter with this array.
        tabTitles[0] = getString(R.string.material);
        tabTitles[1] = getString(R.string.video);
        setContentView(R.layout.anchor_detail_activity);
        ButterKnife.bind(this);
        applyWindowFlags(getWindow());
        WindowUtils.setDarkStatusBarIcons(getWindow());
        // A missing extra yields anchor id 0, which is still sent to every request.
        anchorIdx = getIntent().getLongExtra("anchorIdx", 0);

        //明星
        if (User.get().isStar()) {
            mBtFollow.setVisibility(View.INVISIBLE);
            mViewBottom.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mStickyLayout
                    .getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }
        initViews();
        loadAnchorDetail();
        updateShareButton();
    }

    /**
     * Shows the animated share icon only for non-star users while HomeActivity.talkCards is
     * non-empty; the more icon is shown exactly when the share icon is not, so only one of the two
     * is visible at a time.
     */
    private void updateShareButton() {
        boolean isStar = User.get().isStar();
        boolean showButton = !isStar && HomeActivity.talkCards.size() != 0;
        // Language code 0 selects the first share artwork, any other code the second.
        int drawableRes =
                AppHolder.getInstance().detectLanguage() == 0 ? R.drawable.lt_icon_shareka
                        : R.drawable.lt_icon_shareka_en;
        ivAnimatedShare.setBackgroundResource(drawableRes);
        ivAnimatedShare.setVisibility(showButton ? View.VISIBLE : View.GONE);
        mIvMore.setVisibility(showButton ? View.GONE : View.VISIBLE);
    }

    /**
     * Starts the pager with only the detail tab; updateCallMode adds or removes the video tab once
     * the anchor type is known.
     */
    private void initViews() {
        AnchorDetailFragment anchorDetailFragment = new AnchorDetailFragment();
        fragments.add(anchorDetailFragment);
        pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager);

        mBanner.setImageLoader(new BannerImageLoader());
        mBanner.setIndicatorGravity(7);

        // Pull to refresh reruns the full load, including fans and gift ranks.
        mSwipeLayout.setOnRefreshListener(this::loadAnchorDetail);

        // Fades the toolbar in once the page has scrolled more than 100dp.
        mStickyLayout.addScrollListener(new StickyLayout.DefaultScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dy) {
                int scrollY = mStickyLayout.getScrollY();
                float start = DeviceUtils.dpToPx(100.0F);
                // Progress is (scrollY - start) / start capped at 1; with start = 300px, scrollY
                // 450 gives 0.5 (alpha 127), scrollY 600 or more gives 1 (alpha 255), and scrollY
                // 300 or less gives 0 or below.
                float scrollPercent = Math.min((scrollY - start) / start, 1);
                // At zero or negative progress the toolbar is fully transparent with white icons
                // so they read over the banner; above zero the background whitens and the title
                // and icons take the fading tinted color.
                if (scrollPercent > 0) {
                    mClToolbar.setBackgroundColor(
                            Color.argb((int) (255 * scrollPercent), 255, 255, 255));
                    int textColor = Color.argb((int) (255 * scrollPercent), 128, 118, 108);
                    mTvTitle.setTextColor(textColor);
                    mIvBack.setColorFilter(textColor);
                    mIvMore.setColorFilter(textColor);
                } else {
                    mClToolbar.setBackgroundColor(Color.TRANSPARENT);
                    mTvTitle.setTextColor(Color.TRANSPARENT);
                    mIvBack.setColorFilter(Color.WHITE);
                    mIvMore.setColorFilter(Color.WHITE);
                }
            }
        });
    }

    /**
     * Maps each album entry to its image URL and restarts the banner with that list.
     */
    private void setAlbumImages(List<AnchorAlbum> anchorAlbumList) {
        List<String> imageUrls = new ArrayList<>();
        for (AnchorAlbum anchorAlbum : anchorAlbumList) {
            imageUrls.add(anchorAlbum.getImgUrl());
        }
        mBanner.setImages(imageUrls);
        mBanner.start();
    }

    @OnClick({R.id.bt_follow, R.id.call_btn_tip, R.id.view_video_call, R.id.iv_animated_share,
            R.id.iv_more, R.id.iv_back, R.id.tv_audio, R.id.view_fans_list, R.id.view_gift_box,
            R.id.view_private_chat, R.id.view_red_gift})
    public void onClick(View view) {
        // Every button goes through ClickThrottle, so rapid repeat taps are dropped before any
        // branch runs.
        if (!ClickThrottle.isRepeatedClick()) {
            switch (view.getId()) {
                case R.id.view_fans_list: {
                    if (anchorDetail != null) {
                        MobclickAgent.onEvent(this, "anchor_rank");
                        FansListActivity.start(this, anchorIdx);
                    }
                    break;
                }
                case R.id.view_private_chat: {
                    // Star users get a toast instead of chat; everyone else needs the anchor
                    // loaded so the name and avatar exist.
                    if (User.get().isStar()) {
                        ToastUtil.showToast(R.string.anchor_private_no);
                    } else if (isAnchorLoaded()) {
                        ChatDetailActivity.start(this, anchorIdx, anchorInfo.getMyName(), albumUrl);
                    }
                    break;
                }
                case R.id.iv_back: {
                    AnchorDetailActivity.this.finish();
                    break;
                }
                // The more icon and the share icon open the same share dialog.
                case R.id.iv_more:
                case R.id.iv_animated_share:
                    if (isAnchorLoaded()) {
                        showShareDialog(albumUrl);
                    }
                    break;
                // Gift panel is opened with the anchor's id, name and album avatar as recipient;
                // star users get a toast instead.
                case R.id.view_red_gift:
                    if (User.get().isStar()) {
                        ToastUtil.showToast(R.string.no_stars);
                    } else {
                        if (isAnchorLoaded()) {
                            MobclickAgent.onEvent(this, "anchor_reward");
                            GiftPanelDF.newInstance(0, new ToUser(anchorIdx, anchorInfo.getMyName(),
                                    albumUrl)).showDialog(getSupportFragmentManager());
                        }
                    }
                    break;
                case R.id.view_gift_box:
                    if (isAnchorLoaded()) {
                        Intent intent = new Intent(activity, GiftBoxActivity.class);
                        intent.putExtra("anchorIdx", anchorIdx);
                        startActivity(intent);
                    }
                    break;
                // Tapping either the tip or the call area stops the tip timer and hides the tip
                // before the call is attempted.
                case R.id.call_btn_tip:
                case R.id.view_video_call:
                    disposeAll(timerDisposable);
                    mCallBtnTip.setVisibility(View.GONE);
                    if (User.get().isStar()) {
                        ToastUtil.showToast(R.string.anchor_video_no);
                    } else if (isAnchorLoaded()) {
                        checkPermissionsAndCall();
                    }
                    break;
                // Unfollowing asks for confirmation first; following plays the animation and sends
                // the request at once.
                case R.id.bt_follow: {
                    if (User.get().isStar()) {
                        ToastUtil.showToast(R.string.start_follow_no);
                    } else if (anchorDetail != null) {
                        if (anchorDetail.isFollow()) {
                            new AlertDialog.Builder(activity)
                                    .setTitle(R.string.app_name)
                                    .setMessage(getString(R.string.cancel_follow_tip,
                                            anchorDetail.getAnchorInfo().getMyName()))
                                    .setPositiveButton(R.string.ok, (dialog, which) ->
                                            onUnfollowConfirmed(dialog, which))
                                    .setNegativeButton(R.string.cancel, null)
                                    .create()
                                    .show();
                        } else {
                            playFollowAnimation();
                            toggleFollow();
                        }
                    }
                    break;
                }
                case R.id.tv_audio: {
                    // Only plays when a non-empty audio URL exists; any current playback is
                    // stopped so the new play starts fresh, and the completion callback stops the
                    // animation.
                    if (audioInfo != null && !TextUtils.isEmpty(audioInfo.getUrl())) {
                        if (VoicePlayer.getInstance().isPlaying()) {
                            VoicePlayer.getInstance().stop();
                        }
                        VoicePlayer.getInstance().playUrl(audioInfo.getUrl(), index -> {
                            onAudioCompleted(index);
                        });
                        startAudioAnimation();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Playback completion callback; the index value is not used.
     */
    private void onAudioCompleted(int index) {
        stopAudioAnimation();
    }

    /**
     * Positive button of the unfollow dialog; sends the toggle request.
     */
    private void onUnfollowConfirmed(DialogInterface dialog, int which) {
        toggleFollow();
    }

    /**
     * The share text uses the loaded anchor's name, so this must only run after the detail is
     * loaded, which both callers check.
     */
    private void showShareDialog(String albumUrl) {
        if (shareDialog == null) {
            // Share link comes from the remote switch config entry for anchor sharing.
            String link = ConfigManager.getInstance().getSwitchValue(SwitchId.SHARE_ANCHOR);
            ShareParams.ShareParamsBuilder builder = new ShareParams.ShareParamsBuilder();
            builder.setType(1)
                    .setUrl(link)
                    .setImageUrl(albumUrl)
                    .setTitle(getString(R.string.shart_anchor_tip))
                    .setDescription(getString(R.string.share_invite_video,
                            anchorDetail.getAnchorInfo().getMyName()))
                    .setUserIdx(anchorIdx);
            shareDialog = ShareVideoDF.newInstance(
                    builder.build(), false, AnchorDetailActivity::onShareResult);
        }
        // Skips showing when the dialog is already on screen, so a second tap does not add it
        // twice.
        if (shareDialog != null && !shareDialog.isDialogShowing()) {
            shareDialog.show(getSupportFragmentManager(), ShareVideoDF.class.getSimpleName());
        }
    }

    /**
     * Static share callback: only status 1 shows a success toast; any other status is silent.
     */
    private static void onShareResult(int shareType, int shareStatus) {
        if (shareStatus == 1) {
            ToastUtil.showToast(R.string.share_ok);
        }
    }

    /**
     * Blocks a new call while AppHolder reports it is already waiting for a call result, then asks
     * for camera and microphone and runs startVideoCall as the callback.
     */
    private void checkPermissionsAndCall() {
        if (AppHolder.getInstance().getWaitingForResult()) {
            ToastUtil.showToast(R.string.user_is_calling);
            return;
        }
        requestPermissions(AnchorDetailActivity.this::startVideoCall,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    /**
     * Dials using the id from the loaded anchor info rather than the intent's anchorIdx.
     */
    private void startVideoCall() {
        MobclickAgent.onEvent(this, "anchor_call");
        CallLauncher.startCall(this, anchorInfo.getUseridx(), anchorInfo.getMyName(), albumUrl);
    }

    /**
     * Fills the bottom call bar and runs the call tip timer; star users have no bar, so it returns
     * at once for them.
     */
    public void updateBottomBar() {
        if (User.get().isStar()) {
            return;
        }
        mIvBottomHead.setImage(albumUrl);
        mTvBottomName.setText(anchorDetail.getAnchorInfo().getMyName());
        mTvBottomTip.setText(ConfigManager.getInstance().getSwitchValue(SwitchId.BOTTOM_TIP));

        // On the first load the timer starts; on any later load the existing timer is disposed and
        // the tip hidden, so the tip is shown at most once per screen.
        if (timerDisposable != null) {
            timerDisposable.dispose();
            mCallBtnTip.setVisibility(View.GONE);
        } else {
            // First tick (0) fires after 6 seconds and the next (1) 5 seconds later, so the tip is
            // visible from about 6s to 11s after the first load.
            timerDisposable = Observable.interval(6, 5, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                        onTimerTick(tick);
                    });
        }
    }

    /**
     * Tick 0 shows the tip; tick 1 hides it and disposes the timer so no further ticks arrive.
     */
    private void onTimerTick(Long tick) throws Exception {
        if (tick == 0) {
            mCallBtnTip.setVisibility(View.VISIBLE);
        } else if (tick == 1) {
            mCallBtnTip.setVisibility(View.GONE);
            timerDisposable.dispose();
        }
    }

    /**
     * Called from onCreate, pull to refresh and onNewIntent; fans and gift ranks reload on their
     * own requests in parallel with the detail request.
     */
    private void loadAnchorDetail() {
        loadFans();
        loadGiftRanks();
        ApiRequests.getAnchorDetail2(anchorIdx)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<AnchorDetail>() {
                    @Override
                    protected void onSuccess(AnchorDetail anchorDetail) {
                        mSwipeLayout.setRefreshing(false);
                        // The fields are stored before bindAnchorDetail, which reads them through
                        // anchorDetail and the anchorInfo and audioInfo fields.
                        AnchorDetailActivity.this.anchorDetail = anchorDetail;
                        anchorInfo = anchorDetail.getAnchorInfo();
                        albumUrl = anchorDetail.getAnchorAlbumUrl();
                        audioInfo = anchorDetail.getAnchorAudioInfo();
                        bindAnchorDetail();
                        // Preloads the talk image into Glide's cache when a URL is present.
                        if (!TextUtils.isEmpty(anchorDetail.getTalkImgUrl())) {
                            Glide.with(activity).load(anchorDetail.getTalkImgUrl())
                                    .preload();
                        }
                    }

                    @Override
                    public void showError(int errCode, String errMsg) {
                        // Errors still stop the refresh spinner and keep any earlier data on
                        // screen.
                        super.showError(errCode, errMsg);
                        mSwipeLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Does nothing until a detail is loaded; every call path sets anchorDetail first.
     */
    private void bindAnchorDetail() {
        if (anchorDetail != null) {
            updateBottomBar();
            AnchorMainInfo anchorInfo = anchorDetail.getAnchorInfo();
            // Anchor type 0 means a video anchor; every other value is treated as voice, which
            // hides the tabs and shows the audio player.
            isVideoAnchor = anchorInfo.getAnchorType() == 0;
            if (isVideoAnchor) {
                mTvCallNeed.setText(getString(R.string.with_me_call_need,
                        getString(R.string.call_type_video)));
                mTvVideoCall.setText(getString(R.string.with_ta_video,
                        getString(R.string.call_type_video)));
                mIvCallIcon.setImageDrawable(mDrawableVideoWhite);
                mtvPrice.setCompoundDrawablesWithIntrinsicBounds(
                        mDrawableVideo, null, null, null);
            } else {
                mTvCallNeed.setText(getString(R.string.with_me_call_need,
                        getString(R.string.call_type_voice)));
                mTvVideoCall.setText(getString(R.string.with_ta_video,
                        getString(R.string.call_type_voice)));
                mIvCallIcon.setImageDrawable(mDrawableVoiceWhite);
                mtvPrice.setCompoundDrawablesWithIntrinsicBounds(
                        mDrawableVoice, null, null, null);
            }
            // Must follow the isVideoAnchor update, since it adds or removes the video tab based
            // on it.
            updateCallMode();

            mLevel.setNumStars(anchorDetail.getAnchorDynamicInfo().getStarLevel());
            setAlbumImages(anchorDetail.getAnchorAlbumList());
            mIntroduce.setText(anchorInfo.getIntroduce());
            mTvName.setText(anchorInfo.getMyName());
            mTvTitle.setText(anchorInfo.getMyName());
            // The difference is getVideoCallPrice minus getPrvideoCallPrice: with 30 and 30 it is
            // 0 and the label is hidden; with 40 and 30 it is positive and the label stays hidden;
            // with 20 and 30 it is negative and the label shows the free-time text on its own
            // background.
            boolean changeVisible = anchorDetail.getAnchorDynamicInfo().getVideoCallPrice()
                    - anchorDetail.getAnchorDynamicInfo().getPrvideoCallPrice() == 0;
            if (changeVisible) {
                tvChangePrice.setVisibility(View.GONE);
            } else {
                if (anchorDetail.getAnchorDynamicInfo().getVideoCallPrice()
                        - anchorDetail.getAnchorDynamicInfo().getPrvideoCallPrice() > 0) {
                    tvChangePrice.setVisibility(View.GONE);
                    tvChangePrice.setText(getString(R.string.peak_price_increase));
                } else {
                    tvChangePrice.setVisibility(View.VISIBLE);
                    tvChangePrice.setText(getString(R.string.free_time_preference));
                    tvChangePrice.setBackgroundResource(R.drawable.combinedshape2);
                }
            }
            mtvPrice
                    .setText(getString(R.string.video_call_price,
                            anchorDetail.getAnchorDynamicInfo().getVideoCallPrice()));
            mTvFansCount.setText(getString(R.string.fans_num, anchorDetail.getFansNum()));
            ((AnchorDetailFragment) fragments.get(0)).setAnchorDetail(anchorDetail);
            mTvStatus.updateStatus(anchorDetail.getAnchorDynamicInfo().getOnlineState(),
                    this.anchorInfo.getLabelType(),
                    anchorDetail.getAnchorDynamicInfo().getVideoTalkExp(),
                    anchorDetail.getAnchorDynamicInfo().getVideoTalkExpColor());
            mTvGiftNum.setText(String.valueOf(anchorDetail.getGiftNums()));
            updateFollowButton();
            // The applicable-card label shows only when the anchor info marks the anchor as new.
            tvApplicableCard.setVisibility(this.anchorInfo.isAnchorNew() ? View.VISIBLE : View.GONE);
            if (this.audioInfo != null) {
                // Shows the clip length in seconds followed by two apostrophes, e.g. 15 becomes
                // 15''.
                mTvAudioTime.setText(TextUtils.concat(String.valueOf(audioInfo.getTime()), "''"));
            }
        }
    }

    /**
     * Given to startWithListener; receives the anchor id and the final follow state when the
     * screen finishes.
     */
    public static interface OnFollowChangeListener {

        void isFollow(long userIdx, boolean isFollow);
    }

    /**
     * The drawable is read from the view's background once and cached; stop before start restarts
     * it from the first frame on each tap.
     */
    public void playFollowAnimation() {
        if (followAnimation == null) {
            followAnimation = (AnimationDrawable) mIvFollowAni.getBackground();
        }
        followAnimation.stop();
        followAnimation.start();
    }

    /**
     * Sends action 2 when currently following and 1 otherwise; the local follow flag is not
     * changed here but in onEvent when the posted event arrives.
     */
    private void toggleFollow() {
        ApiRequests
                .setFollow2(anchorDetail.getAnchorInfo().getUseridx(), anchorDetail.isFollow() ? 2 : 1)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // Reply "1" means success: the user's follow count moves by the new state,
                        // which is the opposite of the still-unchanged local flag, and the event
                        // carries the current flag for onEvent to flip.
                        if ("1".equals(s)) {
                            User.get().addFollowNum(!anchorDetail.isFollow());
                            EventBus.getDefault()
                                    .post(new VideoDetailEvent(2,
                                            new UpdateFollowEvent(
                                                    anchorDetail.getAnchorInfo().getUseridx(),
                                                    anchorDetail.isFollow())));
                        } else if ("-2".equals(s)) {
                            ToastUtil.showToast(R.string.start_follow_no);
                        } else {
                            ToastUtil.showToast(R.string.follow_no);
                        }
                    }

                    @Override
                    public void showError(int errCode, String errMsg) {
                        ToastUtil.showToast(R.string.follow_no);
                    }
                });
    }

    /**
     * Followed state shows the followed text, follow color and no icon; not followed shows white
     * text, the other background and mDrawableLeft on the left.
     */
    private void updateFollowButton() {
        if (anchorDetail.isFollow()) {
            mBtFollow.setText(R.string.followed);
            mBtFollow.setTextColor(mColorFollow);
            mBtFollow.setBackground(mDrawableFollow);
            mBtFollow
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mBtFollow.setText(R.string.follow);
            mBtFollow.setTextColor(mColorWhite);
            mBtFollow.setBackground(mDrawableNotFollow);
            mBtFollow
                    .setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, null, null, null);
        }
    }

    //加载最土豪前三
    private void loadFans() {
        // All slots are hidden first so avatars from an earlier load do not linger when the new
        // list is shorter.
        for (CircleImageView iv : mIvFans) {
            iv.setVisibility(View.GONE);
        }
        for (ImageView border : mIvFansBorder) {
            border.setVisibility(View.GONE);
        }
        ApiRequests.getConsumRanking(anchorIdx, 1, 3)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<Fans>() {
                    @Override
                    protected void onSuccess(Fans fans) {
                        List<Fans.ListBean> list = fans.getList();
                        // One slot is filled per returned entry, in order; a VIP entry also shows
                        // its border.
                        for (int i = 0; i < list.size(); i++) {
                            mIvFans[i].setVisibility(View.VISIBLE);
                            mIvFans[i].setImage(list.get(i).getAvatar());
                            if (list.get(i).isVip()) {
                                mIvFansBorder[i].setVisibility(View.VISIBLE);
                            } else {
                                mIvFansBorder[i].setVisibility(View.GONE);
                            }
                        }
                    }

                    // Failures are ignored here, leaving every slot hidden without a toast.
                    @Override
                    public void showError(int errCode, String errMsg) {
                    }
                });
    }

    //加载送礼前三
    private void loadGiftRanks() {
        // All three slots are hidden before each load, as in loadFans.
        for (CircleImageView iv : mIvGiftUsers) {
            iv.setVisibility(View.GONE);
        }
        for (ImageView border : mIvGiftUsersBorder) {
            border.setVisibility(View.GONE);
        }
        ApiRequests.getSendGiftUser2(anchorIdx)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<GiftRank>() {
                    @Override
                    protected void onSuccess(GiftRank giftRank) {
                        List<GiftRank.RankListBean> rankList = giftRank.getRankList();
                        // Caps the loop at three: a list of 5 fills 3 slots, a list of 2 fills 2
                        // and leaves the third hidden.
                        int index = 3 > rankList.size() ? rankList.size() : 3;
                        for (int i = 0; i < index; i++) {
                            mIvGiftUsers[i].setVisibility(View.VISIBLE);
                            mIvGiftUsers[i].setImage(rankList.get(i).getAvatar());
                            if (rankList.get(i).isVip()) {
                                mIvGiftUsersBorder[i].setVisibility(View.VISIBLE);
                            } else {
                                mIvGiftUsersBorder[i].setVisibility(View.GONE);
                            }
                        }
                    }

                    // Failures are ignored, leaving the slots hidden.
                    @Override
                    public void showError(int errCode, String errMsg) {
                    }
                });
    }

    @Override
    public void finish() {
        // Reports the follow state before the activity closes, covering the back icon and any
        // other path that calls finish.
        if (anchorDetail != null && followListener != null) {
            followListener.isFollow(anchorIdx, anchorDetail.isFollow());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static listener so it does not outlive this screen.
        followListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only voice anchors have the audio player, so only they stop playback and reset the
        // animation when the screen leaves the foreground.
        if (!isVideoAnchor && VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().stop();
            stopAudioAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoDetailEvent event) {
        // Type 2 syncs follow state, type 3 refreshes the share button; other types are ignored.
        switch (event.getType()) {
            case 2:
                //同步当前页面的关注信息
                UpdateFollowEvent updateFollowEvent = (UpdateFollowEvent) event.getData();
                // Only events for the anchor shown here apply: the flag flips and the fan count
                // moves with it, e.g. 10 fans becoming 11 on follow or 9 on unfollow.
                if (anchorIdx == updateFollowEvent.userIdx) {
                    anchorDetail.setFollow(!anchorDetail.isFollow());
                    anchorDetail.setFansNum(anchorDetail.getFansNum() + (anchorDetail.isFollow() ? 1
                            : -1));
                    mTvFansCount
                            .setText(getString(R.string.fans_num, anchorDetail.getFansNum()));
                    updateFollowButton();
                }
                break;
            case 3:
                updateShareButton();
                break;
            default:
                break;
        }
    }

    /**
     * True once a detail has been loaded at least once; used as the guard for most click actions.
     */
    private boolean isAnchorLoaded() {
        return anchorDetail != null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra reads as 0; the same id is ignored, so only a different anchor triggers
        // a reload.
        long anchorIdx = intent.getLongExtra("anchorIdx", 0);
        if(anchorIdx != this.anchorIdx){
            this.anchorIdx = anchorIdx;
            //reload anchor detail
            loadAnchorDetail();

            // The video list, once created, is pointed at the new anchor and reloaded alongside
            // the detail.
            if(videoListFragment != null){
                videoListFragment.setAnchorIdx(anchorIdx);
                videoListFragment.reload();
            }
        }
    }

    /**
     * Keeps the pager and tab strip in line with the anchor type; the size checks make repeated
     * calls add or remove the video tab at most once.
     */
    private void updateCallMode() {
        if (isVideoAnchor) {
            mLayoutTab.setVisibility(View.VISIBLE);
            mGroupPlayAudio.setVisibility(View.GONE);
            // The video list fragment is created once and kept, so it can be added back after
            // being removed for a voice anchor.
            if (videoListFragment == null) {
                videoListFragment = VideoListFragment.newAnchorInstance(anchorIdx);
            }
            if (fragments.size() == 1) {
                fragments.add(videoListFragment);
            }
        } else {
            mLayoutTab.setVisibility(View.GONE);
            mGroupPlayAudio.setVisibility(View.VISIBLE);
            if (fragments.size() == 2) {
                fragments.remove(1);
            }
        }
        // Both the adapter and the tab strip are notified so the tabs match the changed fragment
        // list.
        pagerAdapter.notifyDataSetChanged();
        mTabLayout.notifyDataSetChanged();
    }

    public void startAudioAnimation() {
        // The background is set again on every play because stopAudioAnimation swaps in a static
        // drawable.
        mIvAniPlayAudio.setBackgroundResource(R.drawable.animation_play_audio);
        // The cached drawable is read only when null; stopAudioAnimation nulls it, so each play
        // after a stop picks up the newly set animation background.
        if (audioAnimation == null) {
            audioAnimation = (AnimationDrawable) mIvAniPlayAudio.getBackground();
        }
        audioAnimation.start();
    }

    /**
     * Only acts while an animation is cached: it shows a static frame, stops the old animation and
     * drops the cache so the next start reads a fresh one.
     */
    public void stopAudioAnimation() {
        if (audioAnimation != null) {
            mIvAniPlayAudio.setBackgroundResource(R.drawable.audio_3);
            audioAnimation.stop();
            audioAnimation = null;
        }
    }
}
