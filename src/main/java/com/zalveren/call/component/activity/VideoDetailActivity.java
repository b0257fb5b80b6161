/*
 * Shows a vertically swiped list of short videos and plays one at a time, moving a single
 * IjkVideoView and its DouYinController into whichever page is current. onCreate reads the list
 * and paging state packed by newIntent and sets up the pager. When a scroll settles on a new page,
 * the player is released and detached, and playRunnable is posted; it calls playCurrentVideo,
 * which calls loadVideoDetail to fetch the detail, attach the player to that page's container and
 * start it unless a non-owner is viewing an encrypted video. Each async callback compares the item
 * it captured with the item at currentIndex, so late responses for a page already left are
 * dropped. Purchases and follow changes come back through EventBus as VideoDetailEvent, and every
 * exit goes through finishWithResult so the caller gets the updated list.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.example.album.ImageLoader2;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.adapter.VideoPagerAdapter;
import com.zalveren.call.component.manager.ConfigManager;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.BitmapUtil;
import com.zalveren.call.util.CallLauncher;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.ItemPopupWindow;
import com.zalveren.call.util.NetworkUtil;
import com.zalveren.call.util.SpUtils;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.component.df.GiftPanelDF;
import com.zalveren.call.component.df.GuideDialogFragment;
import com.zalveren.call.component.df.ShareVideoDF;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.component.view.ControllerLinearLayout;
import com.zalveren.call.component.view.DouYinController;
import com.zalveren.call.component.view.DoubleClickConstraintLayout;
import com.zalveren.call.component.view.VerticalViewPager;
import com.zalveren.call.entity.PurchaseVideo;
import com.zalveren.call.entity.StartVideo;
import com.zalveren.call.entity.SwitchId;
import com.zalveren.call.entity.ToUser;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.VideoGiftSlider;
import com.zalveren.call.entity.VideoInfo;
import com.zalveren.call.entity.event.UpdateFollowEvent;
import com.zalveren.call.entity.event.VideoDetailEvent;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.third.share.ShareParams;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click, scroll-direction, user-card and single/double-tap listener, so every
 * interaction lands in a method here that looks up the video at currentIndex.
 */
public class VideoDetailActivity extends MobileActivity implements View.OnClickListener,
        ControllerLinearLayout.OnScrollDirectionListener, DouYinController.UserCardListener, DoubleClickConstraintLayout.DoubleClickListener {

    @BindView(R.id.vvp)
    VerticalViewPager mVerticalViewPager;
    @BindView(R.id.cl_content)
    ControllerLinearLayout mControllerLinearLayout;

    /**
     * A single player instance shared by all pages; it is detached from the old page's container
     * and added to the current one in loadVideoDetail rather than created per page.
     */
    private IjkVideoView videoView;
    /**
     * Attached to videoView in onCreate; it holds the cover thumb, counters, follow and praise
     * state, and the play/stop indicator for the current video.
     */
    private DouYinController controller;
    private VideoPagerAdapter pagerAdapter;
    /**
     * Ring of page views filled by the adapter and indexed by position modulo its length, so a
     * slot holds the right page only while that page is within the pager's offscreen range.
     */
    private View[] pageViews;

    // 当前播放位置
    private int currentIndex;
    // 已经播放过的位置
    private int loadedIndex;

    /**
     * The same list object is handed to the adapter, so every append or removal here must be
     * followed by notifyDataSetChanged; it is also returned to the caller in finishWithResult.
     */
    private ArrayList<VideoInfo.VideoListBean> videoList = new ArrayList<>();
    /**
     * Starts as an empty bean so the praise and follow handlers have an object before the first
     * response; it is replaced only in loadVideoDetail's success callback.
     */
    private VideoInfo.VideoDetailBean detailBean = new VideoInfo.VideoDetailBean();
    /**
     * Requested playback state; togglePlayPause flips it and setPlaying applies it to the player
     * and the controller.
     */
    private boolean playing = true;
    /**
     * Pixel size computed once from dp in onCreate and passed to the image loader for cover
     * thumbs.
     */
    private int thumbWidth, thumbHeight;

    private ShareVideoDF shareDialog;
    private Dialog watchDialog; // 切换视频时需要关闭

    /**
     * Prevents a second page request while one is in flight; set in onPageSelected and cleared by
     * either callback in loadNextPage.
     */
    private boolean loadingMore;
    /**
     * Chooses the endpoint loadNextPage calls (1, 2 or 4, or 3); value 1 also lets
     * resetConfiguration open the author's page.
     */
    private int listType;
    /**
     * Used as the user id for own-video page requests, as the share's userIdx, and compared with
     * the logged-in user in onShowUserCard.
     */
    private long anchorIdx;
    private int tabId;
    /**
     * Last page loaded; loadNextPage increments it before the request and rolls it back on error,
     * and it is returned in the result.
     */
    private int page;
    private int pageSize;
    /**
     * Upper bound for loadNextPage; it starts from the intent and is recomputed from each page
     * response.
     */
    private int pageCount;
    /**
     * Side length in pixels of the square that an encrypted cover is cropped to before blurring.
     */
    private int cropSize;
    /**
     * First taken from the list item in playCurrentVideo, then overwritten by the detail response;
     * it gates resuming, single and double taps and most button actions.
     */
    private boolean encryptedVideo;        // 是否是加密视频

    /**
     * Public and static, so its value is shared across instances and can be written outside this
     * class; reset to 0 in every onCreate and sent with the share record.
     */
    public static int shareSource; // 分享来源

    /**
     * Packs the list and StartVideo fields under the keys onCreate reads back, including the
     * "postion" spelling, which must match on both sides; the list must be an ArrayList because it
     * is cast before being stored.
     */
    public static Intent newIntent(Context context, List<VideoInfo.VideoListBean> list, StartVideo startVideo) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) list);
        intent.putExtra("type", startVideo.getType());
        intent.putExtra("anchorIdx", startVideo.getAnchorIdx());
        intent.putExtra("tabid", startVideo.getTabid());
        intent.putExtra("postion", startVideo.getPostion());
        intent.putExtra("page", startVideo.getPage());
        intent.putExtra("pageCount", startVideo.getPageCount());
        return intent;
    }

    /**
     * Reads the start state, wires the shared player and controller into the pager, queues the
     * first playback for after layout, and shows the video guide once on first use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail_activity);
        applyWindowFlags(getWindow());
        ButterKnife.bind(this);
        // Needed for the @Subscribe onEvent method to receive VideoDetailEvent posts.
        registerEventBus();

        shareSource = 0;
        thumbWidth = DeviceUtils.dpToPx(120.0F);
        thumbHeight = DeviceUtils.dpToPx(210.0F);
        cropSize = DeviceUtils.dpToPx(30.0F);

        Intent intent = getIntent();
        if (intent != null) {
            // Expects the "list" extra to be present, since ArrayList.addAll on a null collection
            // throws NullPointerException.
            videoList.addAll(intent.getParcelableArrayListExtra("list"));
            listType = intent.getIntExtra("type", 0);
            anchorIdx = intent.getLongExtra("anchorIdx", 0); // 主播IDX
            // Must be a valid index into the list, because playCurrentVideo and the click handlers
            // call videoList.get(currentIndex) directly.
            currentIndex = intent.getIntExtra("postion", 0);
            page = intent.getIntExtra("page", 0);
            tabId = intent.getIntExtra("tabid", 0);
            pageCount = intent.getIntExtra("pageCount", 0);
        }

        videoView = new IjkVideoView(this);
        // Looping with caching enabled, so a short clip replays without refetching while the page
        // stays current.
        PlayerConfig config = new PlayerConfig.Builder()
                .setLooping()
                .enableCache()
                .build();
        videoView.setPlayerConfig(config);

        controller = new DouYinController(this);
        // This activity is passed for both listener parameters, so all controller buttons end up
        // in onClick and the tap callbacks.
        controller.setOnClickListeners(this, this);
        controller.setShowUserCardListener(this);
        videoView.setVideoController(controller);

        mVerticalViewPager = findViewById(R.id.vvp);
        pagerAdapter = new com.zalveren.call.component.adapter.VideoPagerAdapter(this, videoList);
        // 设置viewpager的缓存个数.
        mVerticalViewPager.setOffscreenPageLimit(2);
        // 保存各页面的View，按位置取模复用
        pageViews = new View[mVerticalViewPager.getOffscreenPageLimit() * 2 + 2];
        // 由适配器把各页面的View存入数组
        pagerAdapter.setItemViews(pageViews);
        // With an offscreen limit of 2 the ring holds 2*2+2 = 6 views, so position 7 uses slot 7 %
        // 6 = 1; the array is given to the adapter before setAdapter, so it is in place when the
        // first pages are created.
        mVerticalViewPager.setAdapter(pagerAdapter);
        // Opens on the video the caller tapped rather than the first one.
        mVerticalViewPager.setCurrentItem(currentIndex);

        mControllerLinearLayout.setOnScrollDirectionListener(this);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only the index changes here; playback waits until the scroll settles in
                // onPageScrollStateChanged.
                currentIndex = position;
                // Reaching the last loaded item starts one next-page request; with 10 items,
                // selecting position 9 calls loadNextPage and the new items are appended after it.
                if (position == videoList.size() - 1 && !loadingMore) {
                    loadingMore = true;
                    loadNextPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 移除未执行的播放任务
                mVerticalViewPager.removeCallbacks(playRunnable);
                // loadedIndex is the index last passed through playCurrentVideo; if the pager
                // settles back on that page, the player is left untouched and the play task
                // removed above is not posted again.
                if (loadedIndex == currentIndex) {
                    return;
                }
                // The player is released and detached before the delayed start, so the old page
                // never keeps playing under the new one.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // 释放内存
                    videoView.release();
                    // Detaching before the next addView matters because adding a view that already
                    // has a parent throws IllegalStateException.
                    ViewParent parent = videoView.getParent();
                    if (parent instanceof FrameLayout) {
                        ((ViewGroup) parent).removeView(videoView);  // 移除旧的播放界面.
                    }
                    // 滑动停止后延迟播放当前页
                    mVerticalViewPager.postDelayed(playRunnable, 200);
                }
            }

        });

        // 初始化数据的时候直接默认播放currentIndex
        mVerticalViewPager.post(this::playCurrentVideo);

        // 首次打开时显示视频引导
        if (CommonUtils.isEmptyList(videoList)) {
            // An empty list has no current video to show the guide over, so the method ends here.
            return;
        }

        // The guide is not shown when the opening video is a paid one.
        if (videoList.get(currentIndex).isPay()) {
            return;
        }

        // Defaults to true, so the guide appears on the first open and the flag is then stored as
        // false; the tag lookup avoids adding a second copy when one is already attached.
        boolean firstOpenApp = SpUtils.getBoolean2("first_open_app_video", true);
        if (firstOpenApp) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(GuideDialogFragment.class.getSimpleName());
            if (fragment != null) {
                return;
            }
            GuideDialogFragment guideDialogFragment = new GuideDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_type", 1);
            guideDialogFragment.setArguments(bundle);
            guideDialogFragment.show(getSupportFragmentManager(), GuideDialogFragment.class.getSimpleName());
            SpUtils.putBoolean2("first_open_app_video", false);
        }
    }

    /**
     * Requests the page after the current one from the endpoint matching the list type and appends
     * the items; nothing is requested once page equals pageCount, for example when both came from
     * the intent as 0.
     */
    private void loadNextPage() {
        if (page == pageCount) {
            return;
        }
        // Incremented before the request so the response belongs to the new page; showError rolls
        // it back so a retry asks for the same page.
        page++;

        Observable<VideoInfo> observable = null;
        // Types 2 and 4 share the own-video request keyed by anchorIdx; types 1 and 3 are keyed by
        // tabId.
        switch (listType) {
            case 1:
                observable = ApiRequests.getVideoList2(tabId, page);
                break;
            case 2:
            case 4:
                observable = ApiRequests.getMyVideo2(anchorIdx, page);
                break;
            case 3:
                observable = ApiRequests.getCollectionVideo2(tabId, page);
                break;
        }
        // An unlisted type leaves the observable null and no request is made.
        if (observable == null) {
            return;
        }
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        observable.compose(bindToLifecycle()).subscribe(new BaseObserver<VideoInfo>() {
            @Override
            protected void onSuccess(VideoInfo info) {
                // 每页数量
                pageSize = info.getPageSize();
                // 总页数:如果取余为0，说明平分了，不用 + 1
                pageCount = info.getCount() % pageSize == 0 ? info.getCount() / pageSize : info.getCount() / pageSize + 1;
                // pageCount is the ceiling of count / pageSize: a count of 25 with a pageSize of
                // 10 gives 25 % 10 = 5, so 2 + 1 = 3 pages, while a count of 20 gives exactly 2; a
                // pageSize of 0 would make the modulo throw ArithmeticException.
                loadingMore = false;
                // New items go after the existing ones, so positions already shown in the pager
                // keep their indices.
                videoList.addAll(info.getVideoList());
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void showError(int errorCode, String message) {
                page--;
                loadingMore = false;
            }
        });
    }

    /**
     * Kept as a field so the same instance can be removed with removeCallbacks before a new
     * delayed post.
     */
    private Runnable playRunnable = () -> playCurrentVideo();

    /**
     * Switches to the video at currentIndex: closes a paid-watch dialog left from the previous
     * video, uses the list item's encrypted flag until the detail response replaces it, and starts
     * the detail load that attaches and starts the player.
     */
    private void playCurrentVideo() {
        VideoInfo.VideoListBean item = videoList.get(currentIndex);
        if (watchDialog != null && watchDialog.isShowing()) {
            watchDialog.dismiss();
        }

        encryptedVideo = item.isEncryVideo();
        playing = true;
        // The controller shows the playing state while the detail loads; loadVideoDetail sets it
        // to stopped for encrypted videos the viewer doesn't own.
        controller.setStop(true);

        // 每次切换数据的时候重新请求网络数据(播放数、是否付费)
        loadVideoDetail(false, 0);
        // Set right away, before the detail arrives, so a scroll that settles back here does not
        // restart the load.
        loadedIndex = currentIndex;
    }

    /**
     * Puts the current cover into the controller, reusing the drawable already on the page's thumb
     * view, or loading the cover URL at thumb size when that view is still empty.
     */
    private void loadCoverThumb() {
        VideoInfo.VideoListBean bean = videoList.get(currentIndex);
        ImageView ivThumb = pageViews[currentIndex % pageViews.length].findViewById(R.id.thumb);
        if (ivThumb.getDrawable() == null) {
            ImageLoader2.loadBitmap(this, bean.getVideoCoverURL(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The captured bean is compared with the current item, so a cover that arrives
                    // after the user has swiped away is ignored.
                    if (bean != videoList.get(currentIndex)) {
                        return;
                    }
                    // Encrypted covers are cropped to a cropSize square and then blurred with
                    // radius 10 before display; other covers are shown as loaded.
                    if (encryptedVideo) {
                        Bitmap bitmap = BitmapUtil.cropToSquare(resource, cropSize, cropSize); // 目标大小
                        Bitmap blurBitmap = net.qiujuer.genius.blur.StackBlur.blurNatively(bitmap, 10, true);
                        controller.getThumb().setImageBitmap(blurBitmap);
                    } else {
                        controller.getThumb().setImageBitmap(resource);
                    }
                }
            }, thumbWidth, thumbHeight);
        } else {
            controller.getThumb().setImageDrawable(ivThumb.getDrawable());
        }
    }

    /**
     * Fetches the current video's detail and gift slider as two separate requests; buyVideo and
     * vid come only from the purchase event, which marks the bought video after the detail
     * refreshes.
     */
    private void loadVideoDetail(boolean buyVideo, int vid) {
        // When offline only a toast is shown; the player is not attached, so the page stays
        // without video until another load succeeds.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.network_error);
            return;
        }

        VideoInfo.VideoListBean item = videoList.get(currentIndex);
        ApiRequests.getVideoInfo3(item.getUidx(), item.getVid()).compose(bindToLifecycle()).subscribe(new BaseObserver<VideoInfo.VideoDetailBean>() {
            @Override
            protected void onSuccess(VideoInfo.VideoDetailBean bean) {
                // Drops the response if the user has moved to another item since the request.
                if (item != videoList.get(currentIndex)) {
                    return;
                }
                // The detail's flag takes precedence over the list item's flag set in
                // playCurrentVideo.
                encryptedVideo = bean.isEncryVideo();

                // 加载封面
                loadCoverThumb();

                // The play count and watch price are written back into the shared list item, so
                // the adapter and the returned list see the fresh values.
                detailBean = bean;
                videoList.get(currentIndex).setPlayNum(bean.getPlayNum());
                videoList.get(currentIndex).setWatchCoin(bean.getWatchCoin()); // 更新数据

                // 列表中没有播放地址时使用详情中的地址
                if (TextUtils.isEmpty(videoList.get(currentIndex).getVideoURL())) {
                    videoList.get(currentIndex).setVideoURL(bean.getVideoURL());
                }

                // 把视频数据绑定到控制器
                controller.bindVideoInfo(listType, item, bean);

                // 设置播放视频
                ViewParent parent = videoView.getParent();
                // The player is taken out of whatever page holds it and added to the container in
                // the current page's ring slot.
                if (parent instanceof FrameLayout) {
                    ((ViewGroup) parent).removeView(videoView);
                }
                ((FrameLayout) pageViews[currentIndex % pageViews.length].findViewById(R.id.container)).addView(videoView);


                // 购买成功后标记对应视频为已购买
                if (buyVideo) {
                    // Only the first item with a matching vid is marked as bought before the
                    // adapter is notified.
                    for (int i = 0; i < videoList.size(); i++) {
                        VideoInfo.VideoListBean videoListBean = videoList.get(i);
                        if (videoListBean.getVid() == vid) {
                            videoListBean.setIsBought(1);
                            pagerAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

                // For an encrypted video seen by someone other than its author, the controller
                // shows stopped and playback is not started; for the author, and for any
                // unencrypted video, playback starts.
                if (item.getUidx() != User.getIdx() && encryptedVideo) {
                    controller.setStop(false);
                } else {
                    controller.setStop(true);
                    startVideoPlayback();
                }

            }
        });

        // 请求视频礼物条数据
        ApiRequests.getVideoSendGiftSlider2(item.getVid(), item.getUidx()).compose(bindToLifecycle()).subscribe(new BaseObserver<VideoGiftSlider>() {
            @Override
            protected void onSuccess(VideoGiftSlider videoGiftSlider) {
                // Same staleness check as the detail callback, so the slider never shows another
                // video's gifts.
                if (item != videoList.get(currentIndex)) {
                    return;
                }
                controller.setVideoGiftSlider(videoGiftSlider.getGiftSlider());
            }

            @Override
            public void showError(int errorCode, String message) {
                if (item != videoList.get(currentIndex)) {
                    return;
                }
                // On error an empty list clears the slider left from the previous video.
                controller.setVideoGiftSlider(new ArrayList<>());
            }
        });
    }

    /**
     * Uses the list item's URL, which loadVideoDetail fills in from the detail when the list had
     * none.
     */
    private void startVideoPlayback() {
        VideoInfo.VideoListBean item = videoList.get(currentIndex);
        videoView.setUrl(item.getVideoURL());
        videoView.setScreenScale(5);
        videoView.start();
    }

    /**
     * Pauses the player and marks the state as stopped whenever the activity leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        setPlaying(false);
    }

    /**
     * An encrypted current video is not resumed here, so returning to the screen leaves it paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (encryptedVideo) {
            return;
        }
        setPlaying(true);
    }

    /**
     * Both branches release the player, so it is released on destroy whether or not the current
     * video is encrypted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (encryptedVideo) {
            videoView.release();
            return;
        }
        videoView.release();
    }

    /**
     * Applies the requested state to the player and to the controller's play/stop indicator.
     */
    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (this.playing) {
            videoView.resume();     // 继续播放视频
        } else {
            videoView.pause();      // 暂停播放视频
        }
        controller.setStop(this.playing);
    }

    /**
     * Overridden callback that opens the author's page only for list type 1; other list types do
     * nothing.
     */
    @Override
    public void resetConfiguration() {
        VideoInfo.VideoListBean info = videoList.get(currentIndex);
        if (listType == 1) {
            AnchorDetailActivity.start(this, info.getUidx());
        }
    }

    // 结束页面并回传结果
    @Override
    public void unregisterEventBus() {
        // Ends the screen the same way as close and back, so the caller receives the result.
        finishWithResult();
    }

    /**
     * Close, more and the gift-rank buttons work for every video; the remaining buttons require a
     * non-zero video status, and for an encrypted video they open the paid-watch dialog instead,
     * or show a toast for star users.
     */
    @Override
    public void onClick(View v) {
        VideoInfo.VideoListBean bean = videoList.get(currentIndex);
        switch (v.getId()) {
            case R.id.iv_close:
                finishWithResult();
                return;
            case R.id.iv_more:
                if (ClickThrottle.isRepeatedClick()) {
                    return;
                }
                // The author gets popup type 1 and anyone else type 2; showVideoOptions treats
                // result 1 as delete and any other result as report.
                boolean isVideoOwner = bean.getUidx() == User.getIdx();
                int type = isVideoOwner ? 1 : 2;
                ItemPopupWindow popupWindow = new ItemPopupWindow(this, v, type);
                popupWindow.showAtAnchor();
                popupWindow.setResultListener(option -> showVideoOptions(bean,option));
                return;
            case R.id.video_gift_rank: // 礼物榜
            case R.id.video_gift_rank_empty:
                VideoGiftRankActivity.start(activity, bean.getVid(), bean.getUidx());
                return;
        }

        // A video status of 0 makes the remaining buttons do nothing.
        if (bean.getVideoStatus() == 0) {
            return;
        }

        // 加密视频
        boolean isEncryptVideo = encryptedVideo;
        // Star users cannot pay to watch an encrypted video, so they get a toast instead of the
        // watch dialog.
        if (User.get().isStar() && isEncryptVideo) {
            ToastUtil.showToast(R.string.reward_anchor_error);
            return;
        }

        // 加密视频先提示付费观看
        if (isEncryptVideo) {
            showWatchDialog();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_stop:
                togglePlayPause();
                break;
            case R.id.iv_follow:
                toggleFollow();
                break;
            case R.id.iv_give:
                // The button stays disabled until the praise response; both callbacks re-enable it
                // through controller.getGive().
                v.setClickable(false);
                praiseVideo();
                break;
            case R.id.iv_shart:
                if (ClickThrottle.isRepeatedClick()) {
                    return;
                }
                // The shake animation runs even when there is no avatar, but the share dialog
                // needs the avatar as its image.
                controller.shakeShare();
                if (TextUtils.isEmpty(bean.getAvatar())) {
                    return;
                }
                showShareDialog(bean.getAvatar()); // 头像作为分享图片
                break;
            case R.id.iv_redPck:
                controller.shakeRedPacket();
                if (User.get().isStar()) {
                    ToastUtil.showToast(R.string.no_stars);
                    return;
                }
                MobclickAgent.onEvent(this, "video_reward");
                // The gift recipient is the video's author, and the panel is opened for this video
                // id.
                ToUser toUser = new ToUser(bean.getUidx(), bean.getMyName(), bean.getAvatar());
                GiftPanelDF df = GiftPanelDF.newInstance(bean.getVid(), toUser);
                df.showDialog(getSupportFragmentManager());
                break;
            case R.id.iv_govideo:
                startVideoCall(bean);
                break;
            case R.id.tv_photo:
                AnchorDetailActivity.start(this, bean.getUidx());
                break;
        }
    }

    /**
     * Result 1 asks for delete confirmation; any other value opens the report screen for this
     * author and video.
     */
    private void showVideoOptions(VideoInfo.VideoListBean bean, int result) {
        if (result == 1) {
            new AlertDialog.Builder(this).setMessage(R.string.delete_video_message)
                    .setPositiveButton(R.string.ok, (dialog, which) -> onDeleteConfirmed(bean, dialog, which))
                    .setNegativeButton(R.string.cancel, null).show();
        } else {
            ReportActivity.start(this, bean.getUidx(), bean.getVid());
        }
    }

    /**
     * Only the video id is used; the dialog and button arguments are ignored.
     */
    private void onDeleteConfirmed(VideoInfo.VideoListBean bean, DialogInterface dialog, int which) {
        deleteVideo(bean.getVid());
    }

    /**
     * The share link is the configured base URL plus "?vid=" and the id; for vid 42 it ends in
     * "?vid=42".
     */
    private void showShareDialog(String path) {
        VideoInfo.VideoListBean videoBean = videoList.get(currentIndex);
        String url = ConfigManager.getInstance().getSwitchValue(SwitchId.SHARE_VIDEO) + "?vid=" + videoBean.getVid();
        ShareParams shareParams = new ShareParams.ShareParamsBuilder()
                .setType(1)
                .setUrl(url)
                .setImageUrl(path)
                .setDescription(videoBean.getDescriptions())
                .setTitle(getString(R.string.videos, videoBean.getMyName()))
                .setUserIdx(anchorIdx)
                .build();
        // The callback captures the video being shared, so a result that arrives after a swipe
        // still updates that video's count.
        shareDialog = ShareVideoDF.newInstance(shareParams,true,(platform, result) -> onShareResult(videoBean, platform, result));
        shareDialog.show(getSupportFragmentManager(), ShareVideoDF.class.getSimpleName());
    }

    /**
     * On success (1) the share count is increased locally, shown in the controller and recorded on
     * the server; any other result shows the failure toast.
     */
    private void onShareResult(VideoInfo.VideoListBean videoBean, int platform, int result) {
        if (result == 1) {
            ToastUtil.showToast(R.string.share_ok);
            videoBean.setShareNum(videoBean.getShareNum() + 1);
            controller.setShartCount(videoBean.getShareNum());
            sendShareRecord();
        } else {
            ToastUtil.showToast(R.string.share_no);
        }
    }

    /**
     * The dialog is kept in a field so playCurrentVideo can dismiss it on a page switch;
     * confirming calls buyVideo for the captured video.
     */
    private void showWatchDialog() {
        VideoInfo.VideoListBean bean = videoList.get(currentIndex);
        watchDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.watch_anchor, bean.getWatchCoin()))
                .setPositiveButton(R.string.ok, (dialog, which) -> buyVideo(bean, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Sends 2 when the video is already praised and 1 otherwise; for example, with praise off and
     * a count of 5, it sends 1, and on success the flag is set to 1 and the count shown becomes 6.
     */
    private void praiseVideo() {
        VideoInfo.VideoDetailBean bean = detailBean;
        VideoInfo.VideoListBean item = videoList.get(currentIndex);
        ApiRequests.videoPraise2(item.getUidx(), item.getVid(), bean.getIsPraise() ? 2 : 1)
                .compose(bindToLifecycle()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String result) {
                // The flag is flipped only after the server agrees, so a failed request leaves the
                // state unchanged.
                detailBean.setIsPraise(!detailBean.getIsPraise() ? 1 : 0);
                controller.updateGiveState(false, detailBean.getIsPraise());
                controller.getGive().setClickable(true);

                if (detailBean.getIsPraise()) {
                    item.setPraiseNum(item.getPraiseNum() + 1);
                    ToastUtil.showToast(R.string.add_video_praise_ok);
                } else {
                    item.setPraiseNum(item.getPraiseNum() - 1);
                    ToastUtil.showToast(R.string.del_video_praise_ok);
                }

                controller.setGiveCount(item.getPraiseNum());
            }

            @Override
            public void showError(int errorCode, String message) {
                // Code 101 shows the server's own message; any other code shows the generic praise
                // failure.
                if (errorCode == 101) {
                    ToastUtil.showToast(message);
                } else {
                    ToastUtil.showToast(R.string.add_video_praise_no);
                }
                controller.getGive().setClickable(true);
            }
        });
    }

    /**
     * On success the current item is removed and the screen finishes, returning a list without the
     * deleted video.
     */
    private void deleteVideo(int vid) {
        ApiRequests.deleteVideo(vid).compose(bindToLifecycle()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String result) {
                ToastUtil.showToast(R.string.delete_video_ok);

                videoList.remove(currentIndex);
                pagerAdapter.notifyDataSetChanged();
                finishWithResult();
            }

            @Override
            public void showError(int errorCode, String message) {
                ToastUtil.showToast(R.string.delete_video_error);
            }
        });
    }

    /**
     * Back goes through finishWithResult so the caller always gets the position, page and list.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Type 1 is a purchase: the detail is reloaded in buy mode only when the buyer is the
     * logged-in user and the author and video match the current item. Type 2 updates the follow
     * flag only when the event's user is the current video's author.
     */
    @Subscribe
    public void onEvent(VideoDetailEvent event) {
        VideoInfo.VideoListBean bean = videoList.get(currentIndex);
        switch (event.getType()) {
            case 1:
                PurchaseVideo purchaseVideo = (PurchaseVideo) event.getData();
                // All three ids must match, so purchases for other users or videos are ignored.
                if (purchaseVideo.useridx == User.getIdx() && purchaseVideo.targetidx == bean.getUidx()
                        && purchaseVideo.vid == bean.getVid()) {
                    loadVideoDetail(true, purchaseVideo.vid);
                }
                break;

            case 2:
                UpdateFollowEvent followEvent = (UpdateFollowEvent) event.getData();
                VideoInfo.VideoDetailBean detail = detailBean;
                if (bean.getUidx() == followEvent.userIdx) {
                    detail.setIsFollow(!followEvent.isFollow ? 1 : 0);
                    controller.setFollow(!detail.isNotFollowed());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only sends the purchase over the shared socket; onEvent type 1 is where a matching purchase
     * reloads the detail and marks the video as bought.
     */
    private static void buyVideo(VideoInfo.VideoListBean bean, DialogInterface dialog, int which) {
        BaseSocket.getInstance().purchaseVideo(bean.getUidx(), bean.getVid());
    }

    /**
     * Records the share with the current shareSource; the response is not used.
     */
    private void sendShareRecord() {
        VideoInfo.VideoListBean item = videoList.get(currentIndex);
        ApiRequests.videoShare2(item.getUidx(), item.getVid(), shareSource).compose(bindToLifecycle()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String result) {
            }
        });
    }

    /**
     * The detail is read at the start, so the follow request reflects the state the user saw when
     * tapping.
     */
    private void toggleFollow() {
        VideoInfo.VideoDetailBean detail = detailBean;
        VideoInfo.VideoListBean item = videoList.get(currentIndex);
        if (detail == null) {
            return;
        }
        // Sends 1 (follow) when the author is not followed yet and 2 (unfollow) otherwise. The UI
        // is updated through the posted event rather than directly.
        ApiRequests.setFollow2(item.getUidx(), detail.isNotFollowed() ? 1 : 2).compose(bindToLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if ("1".equals(s)) {
                            ToastUtil.showToast(R.string.follow_ok);
                            // Subscribe without a thread mode delivers synchronously in EventBus,
                            // so this activity's onEvent has already updated the detail when
                            // addFollowNum reads it on the next lines.
                            VideoDetailEvent event = new VideoDetailEvent(2,
                                    new UpdateFollowEvent(item.getUidx(), !detail.isNotFollowed()));
                            EventBus.getDefault().post(event);
                            User.get().addFollowNum(!detail.isNotFollowed());
                        } else if ("-2".equals(s)) {
                            // The "-2" result shows its own toast; any other value shows the
                            // generic failure.
                            ToastUtil.showToast(R.string.start_follow_no);
                        } else {
                            ToastUtil.showToast(R.string.follow_no);
                        }
                    }

                    @Override
                    public void showError(int errorCode, String message) {
                        ToastUtil.showToast(R.string.follow_no);
                    }
                });
    }

    /**
     * Returns loadedIndex, the last page actually played, rather than currentIndex, together with
     * the page counter and the whole list, including appended, updated or removed items.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("position", loadedIndex);
        data.putExtra("page", page);
        data.putParcelableArrayListExtra("data", videoList);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * Flips the stored state and applies it through setPlaying, which also updates the controller.
     */
    private void togglePlayPause() {
        playing = !playing;
        setPlaying(playing);
    }

    // 单击切换播放/暂停
    @Override
    public void onSingleClick() {
        // Taps are ignored on encrypted videos, so they cannot be started this way.
        if (encryptedVideo) {
            return;
        }
        togglePlayPause();
    }

    /**
     * A double tap only adds praise, never removes it, and does nothing for status-0 or encrypted
     * videos.
     */
    @Override
    public void onDoubleClick() {
        // 检查执行双击点赞之前的检查
        boolean empty = videoList.get(currentIndex).getVideoStatus() == 0;
        if (empty) {
            return;
        }

        // 已经点赞过了
        boolean isPraise = detailBean.getIsPraise();

        // 加密视频或已经点赞过了
        if (encryptedVideo || isPraise) {
            return;
        }
        praiseVideo();
    }

    /**
     * Refuses repeated taps and refuses while AppHolder reports a pending call, then asks for
     * camera and microphone before calling.
     */
    private void startVideoCall(VideoInfo.VideoListBean bean) {
        if (ClickThrottle.isRepeatedClick()) {
            return;
        }
        if (AppHolder.getInstance().getWaitingForResult()) {
            ToastUtil.showToast(R.string.user_is_calling);
            return;
        }
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        requestPermissions(() -> makeVideoCall(bean), perms);
    }

    /**
     * Logs the analytics event and then starts the call to the video's author.
     */
    private void makeVideoCall(VideoInfo.VideoListBean bean) {
        MobclickAgent.onEvent(this, "video_call");
        CallLauncher.startCall(this, bean.getUidx(), bean.getMyName(), bean.getAvatar());
    }

    // 显示用户个人资料卡片
    @Override
    public void onShowUserCard(long idx) {
        // The second argument is true only when the list's anchorIdx is the logged-in user.
        UserCardDF.newInstance(idx, anchorIdx == User.getIdx()).showDialog(getSupportFragmentManager());
    }
}
