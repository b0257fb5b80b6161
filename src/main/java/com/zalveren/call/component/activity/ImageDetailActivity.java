/*
 * Shows image posts passed in through the intent as vertical pages, with one ImageController
 * overlay that is moved onto whichever page is current. A page's detail is fetched only after
 * paging has settled for 200 ms. It is then cached on that page's list entry through its load-over
 * flag, so returning to the page rebinds it without a request. The atlasInfo field holds the
 * detail of the page last bound, and the praise, follow and share handlers read and update it
 * before refreshing the overlay. Follow changes are posted on EventBus and come back to this
 * activity's own handler, which flips the stored state.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.adapter.ImagePagerAdapter;
import com.zalveren.call.component.df.GiftPanelDF;
import com.zalveren.call.component.df.GuideDialogFragment;
import com.zalveren.call.component.df.ShareVideoDF;
import com.zalveren.call.component.manager.ConfigManager;
import com.zalveren.call.component.view.ImageController;
import com.zalveren.call.component.view.VerticalViewPager;
import com.zalveren.call.component.view.ViewPagerLayoutManager;
import com.zalveren.call.entity.ImageDetailInfo;
import com.zalveren.call.entity.ImageList;
import com.zalveren.call.entity.SwitchId;
import com.zalveren.call.entity.ToUser;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.UpdateFollowEvent;
import com.zalveren.call.entity.event.VideoDetailEvent;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.CallLauncher;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.call.util.ItemPopupWindow;
import com.zalveren.call.util.SpUtils;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.third.share.ShareParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImageDetailActivity extends MobileActivity implements View.OnClickListener,
        ImagePagerAdapter.OnItemChangeListener {

    private VerticalViewPager viewPager;
    private ImagePagerAdapter adapter;

    private ImageController controller;

    /**
     * Pages in pager order, filled once from the intent; load results are cached on these entries
     * themselves.
     */
    private List<ImageList.ListEntity> entities = new ArrayList<>();

    /**
     * currentIndex follows the selected page at once, while loadedIndex marks the page whose data
     * was last requested or bound; they differ only while a load is still due.
     */
    private int currentIndex;
    private int loadedIndex;

    /**
     * Starts as an empty entity, so handlers that read it before the first load finds a non-null
     * value.
     */
    private ImageDetailInfo.AtlasInfoEntity atlasInfo = new ImageDetailInfo.AtlasInfoEntity();
    /**
     * Replaced by each successful detail load.
     */
    private List<ImageDetailInfo.AtlasListEntity> atlasList = new ArrayList<>();
    private ShareVideoDF shareDialog;

    /**
     * The list is cast to ArrayList for the bundle, so callers must pass an ArrayList of
     * Parcelable entries; position becomes the first page shown.
     */
    public static void start(Activity activity, List<ImageList.ListEntity> list, int position) {
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
        bundle.putInt("index", position);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_activity);
        // EventBus
        registerEventBus();
        // The extras from start are required: loadCurrentItem reads entities at currentIndex, so
        // the list must reach that index.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            List<ImageList.ListEntity> imageList = bundle.getParcelableArrayList("list");
            if (imageList != null) {
                entities.addAll(imageList);
            }
            currentIndex = bundle.getInt("index");
        }

        controller = new ImageController(this);
        controller.setOnClickListener(this);

        viewPager = findViewById(R.id.vvp);
        adapter = new ImagePagerAdapter(this, entities);
        adapter.setListener(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);

        // Selecting a page only records its index; loading waits until scrolling goes idle.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Every scroll state change cancels a pending load. A new drag within the 200 ms
                // delay therefore drops it, and only the page the pager finally rests on is
                // loaded.
                viewPager.removeCallbacks(loadRunnable);
                // Settling back on the page already loaded leaves the overlay where it is.
                if (loadedIndex == currentIndex) return;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // detach the controller, then load the new page's data
                    View currentView = adapter.getPrimaryView();

                    if (currentView instanceof FrameLayout) {
                        ((FrameLayout) currentView).removeView(controller);
                    }
                    viewPager.postDelayed(loadRunnable, 200);
                }
            }
        });
        // Posted rather than called directly, so the first load runs after onCreate returns;
        // loading reads the adapter's primary page views.
        viewPager.post(() -> loadCurrentItem());

        // The guide shows once, because the flag is cleared right after showing it. A guide
        // already found by its tag, as after recreation, ends onCreate without showing another.
        if (SpUtils.getBoolean2("first_open_app_pic", true)) {
            if (getSupportFragmentManager().findFragmentByTag(GuideDialogFragment.class.getSimpleName())
                    != null)
                return;
            GuideDialogFragment fragment = new GuideDialogFragment();
            Bundle data = new Bundle();
            data.putInt("dialog_type", 2);
            fragment.setArguments(data);
            fragment.show(getSupportFragmentManager(), GuideDialogFragment.class.getSimpleName());
            SpUtils.putBoolean2("first_open_app_pic", false);
        }
    }

    /**
     * Binds the cached detail when the entry has one and otherwise requests it. loadedIndex is set
     * at once, before any response, so the scroll listener does not request the same page again
     * meanwhile.
     */
    private void loadCurrentItem() {
        if (!entities.get(currentIndex).isLoadOver()) {
            loadAtlasDetail();
        } else {
            atlasInfo = entities.get(currentIndex).getImageDetailInfo().getAtlasInfo();
            bindController(entities.get(currentIndex));
        }
        loadedIndex = currentIndex;
    }

    /**
     * Scheduled by the scroll listener with a 200 ms delay, and cancelled by any later scroll
     * state change.
     */
    private Runnable loadRunnable = () -> {
        loadCurrentItem();
    };

    private void loadAtlasDetail() {

        final ImageList.ListEntity item = entities.get(currentIndex);

        ApiRequests.getAtlasInfo2(item.getUseridx(), item.getAtlasid()).compose(bindToLifecycle())
                .subscribe(new BaseObserver<ImageDetailInfo>() {
                    @Override
                    protected void onSuccess(ImageDetailInfo bean) {

                        // Compared by identity: if the user has paged away before the response
                        // arrives, the result is dropped and the entry stays unloaded, so the page
                        // is requested again when shown.
                        if (entities.get(currentIndex) != item) return;

                        atlasInfo = bean.getAtlasInfo();
                        atlasList = bean.getAtlasList();

                        item.setLoadOver(true);
                        item.getImageDetailInfo().setAtlasInfo(atlasInfo);

                        // position ends at the last entry whose URL equals the item's image URL,
                        // or 0 if none does. Entries before it are prepended and entries after it
                        // appended: with 5 entries and a match at 2, entries 0–1 go in front, 3–4
                        // at the end, and the list scrolls to 2. With no match, entry 0 is not
                        // added.
                        int position = 0;
                        for (int i = 0; i < atlasList.size(); i++) {
                            if (item.getImgURL().equals(atlasList.get(i).getImgUrl()))
                                position = i;
                        }
                        item.getImageDetailInfo().getAtlasList()
                                .addAll(0, atlasList.subList(0, position));
                        item.getImageDetailInfo().getAtlasList()
                                .addAll(atlasList.subList(position + 1, atlasList.size()));

                        // The inner list was changed in place, so its adapter is told to redraw
                        // before scrolling to the item's own image.
                        RecyclerView recyclerView = adapter.getPrimaryRecyclerView();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        recyclerView.scrollToPosition(position);

                        bindController(item);
                    }

                    @Override
                    public void showError(int code, String msg) {
                    }
                });

    }

    /**
     * Every action works on the entry at currentIndex, whose detail may still be loading.
     */
    @Override
    public void onClick(View v) {
        ImageList.ListEntity entity = entities.get(currentIndex);
        switch (v.getId()) {
            case R.id.tv_photo:
                AnchorDetailActivity.start(this, entity.getUseridx());
                break;

            case R.id.iv_give:
                controller.shakeView(v);
                togglePraise(entity.getAtlasid());
                break;
            case R.id.iv_shart:

                if (ClickThrottle.isRepeatedClick())
                    return;

                controller.shakeView(v);

                // No share dialog is built without an avatar, since the avatar is the share image.
                if (TextUtils.isEmpty(entity.getAvatar()))
                    return;

                shareAnchor(entity);
                break;
            case R.id.iv_redPck:
                controller.shakeView(v);
                // Star accounts get a toast instead of the gift panel.
                if (User.get().isStar()) {
                    ToastUtil.showToast(R.string.no_stars);
                    return;
                }
                GiftPanelDF.newInstance(0, new ToUser(entity.getUseridx(),
                        entity.getMyName(),
                        entity.getAvatar()))
                        .showDialog(getSupportFragmentManager());
                break;

            case R.id.iv_follow:
                toggleFollow();
                break;
            case R.id.iv_govideo:
                callAnchor(entity);
                break;
            case R.id.iv_more:
                if (ClickThrottle.isRepeatedClick())
                    return;
                ItemPopupWindow popupWindow = new ItemPopupWindow(this, v,
                        2);
                popupWindow.showAtAnchor();
                popupWindow.setResultListener(pos -> reportImage(entity, pos));
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    private void reportImage(ImageList.ListEntity entity, int pos) {
        ReportActivity.start(this, entity.getUseridx(), entity.getAtlasid());
    }

    /**
     * Runs inside EventBus.post in toggleFollow, because the default thread mode delivers on the
     * posting thread before post returns. Only type 2 events carry an UpdateFollowEvent here. Its
     * flag is the follow state read before the change, and its negation is stored, so the flag
     * flips; events for other users are ignored.
     */
    @Subscribe
    public void onEvent(VideoDetailEvent event) {
        if (event.getType() == 2) {
            UpdateFollowEvent entity = (UpdateFollowEvent) event.getData();
            if (atlasInfo.getUseridx() == entity.userIdx) {
                atlasInfo.setIsFollow(!entity.isFollow ? 1 : 0);
                controller.setFollow(!atlasInfo.isNotFollowed());
            }
        }
    }

    /**
     * Ignores repeat clicks and refuses while AppHolder reports a call in progress. The call
     * starts only once camera and microphone permissions are held, which may take a round of
     * permission dialogs.
     */
    private void callAnchor(final ImageList.ListEntity entity) {

        if (ClickThrottle.isRepeatedClick())
            return;

        if (AppHolder.getInstance().getWaitingForResult()) {
            ToastUtil.showToast(R.string.user_is_calling);
            return;
        }

        requestPermissions(() -> startVideoCall(entity),
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Logs a video_call analytics event, then hands the peer's id, name and avatar to
     * CallLauncher.
     */
    private void startVideoCall(ImageList.ListEntity entity) {
        MobclickAgent.onEvent(this, "video_call");
        CallLauncher.startCall(this, entity.getUseridx(), entity.getMyName(),
                entity.getAvatar());
    }

    private void shareAnchor(final ImageList.ListEntity entity) {

        // The dialog is built again for the entity being shared unless it is currently showing,
        // so its parameters and result callback are bound to that entity.
        if (shareDialog == null || !shareDialog.isAdded()) {
            final String url = ConfigManager.getInstance().getSwitchValue(SwitchId.SHARE_ANCHOR);
            ShareParams.ShareParamsBuilder builder = new ShareParams.ShareParamsBuilder();
            builder.setType(1)
                    .setUrl(url)
                    .setImageUrl(entity.getAvatar())
                    .setTitle(getString(R.string.shart_anchor_tip))
                    .setDescription(getString(R.string.share_invite_video, entity.getMyName()))
                    .setUserIdx(entity.getUseridx());
            shareDialog = ShareVideoDF.newInstance(builder.build(), false, (type, result) ->
                    onShareResult(entity, type, result));
        }

        if (shareDialog != null && !shareDialog.isAdded()) {
            shareDialog.show(getSupportFragmentManager(), ShareVideoDF.class.getSimpleName());
        }
    }

    /**
     * Only a result of 1 shows the success toast and reports the share, using the type the dialog
     * passed back.
     */
    private void onShareResult(ImageList.ListEntity entity, int type, int result) {
        if (result == 1) {
            ToastUtil.showToast(R.string.share_ok);
            sendShare(entity.getUseridx(), type, entity.getAtlasid());
        }
    }

    private void sendShare(long useridx, int type, int atlasId) {
        ApiRequests.shareAtlas(useridx, atlasId, type).compose(bindToLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String bean) {
                        // The count is raised by one locally once the server accepts, with no
                        // refetch.
                        atlasInfo.setShareNum(atlasInfo.getShareNum() + 1);
                        controller.setShareCount(atlasInfo.getShareNum());
                    }

                });
    }

    private void togglePraise(int atlasId) {
        // 2 cancels the praise, 1 adds it
        final int praiseType = atlasInfo.getIsPraise() ? 2 : 1;
        // praiseType is fixed before the request, so the success handler applies the direction
        // that was sent. Praising a post at 10 sets the count to 11 and marks it praised;
        // cancelling sets 9 and clears the mark.
        ApiRequests.praiseAtlas(atlasInfo.getUseridx(), atlasId, praiseType).compose(bindToLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String bean) {
                        int new_num;
                        if (praiseType == 1)
                            new_num = atlasInfo.getPraiseNum() + 1;
                        else
                            new_num = atlasInfo.getPraiseNum() - 1;
                        atlasInfo.setIsPraise(praiseType == 1 ? 1 : 0);
                        atlasInfo.setPraiseNum(new_num);
                        controller.setPraise(praiseType == 1, new_num);
                    }
                });
    }

    /**
     * Only a reply of "1" counts as success; "-2", any other reply and any error show failure
     * toasts, and atlasInfo is left unchanged.
     */
    private void toggleFollow() {
        int followType = atlasInfo.isNotFollowed() ? 1 : 2;
        ApiRequests.setFollow2(atlasInfo.getUseridx(), followType)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String msg) {
                        if ("1".equals(msg)) {
                            ToastUtil.showToast(R.string.follow_ok);
                            // post delivers synchronously to this activity's onEvent, which
                            // updates atlasInfo and the overlay before the next line runs.
                            EventBus.getDefault().post(new VideoDetailEvent(2,
                                    new UpdateFollowEvent(atlasInfo.getUseridx(), !atlasInfo.isNotFollowed())));
                            // Reads atlasInfo after onEvent has already flipped it, so the user's
                            // follow count gets the new state.
                            User.get().addFollowNum(!atlasInfo.isNotFollowed());
                        } else if ("-2".equals(msg)) {
                            ToastUtil.showToast(R.string.start_follow_no);
                        } else {
                            ToastUtil.showToast(R.string.follow_no);
                        }
                    }

                    @Override
                    public void showError(int code, String msg) {
                        ToastUtil.showToast(R.string.follow_no);
                    }
                });
    }

    /**
     * Sets the overlay's page index and data, then moves the single controller view into the
     * current page.
     */
    private void bindController(ImageList.ListEntity item) {

        ImageDetailInfo detailInfo = item.getImageDetailInfo();

        ViewPagerLayoutManager layoutManager =
                (ViewPagerLayoutManager) adapter.getPrimaryRecyclerView().getLayoutManager();
        int index = layoutManager.findFirstVisibleItemPosition();
        // A first visible position of 0 is replaced by the item's own image position, found by URL
        // with the last match winning: if the item's image is entry 3, index becomes 3. Any other
        // position is used as it is.
        if (index == 0) {
            for (int i = 0; i < detailInfo.getAtlasList().size(); i++) {
                if (item.getImgURL().equals(detailInfo.getAtlasList().get(i).getImgUrl()))
                    index = i;
            }
        }

        controller.bindData(index, item);
        // A view has only one parent, so the controller is detached from the previous page before
        // being added to the current one.
        if (controller.getParent() != null) {
            ((ViewGroup) controller.getParent()).removeView(controller);
        }
        View currentView = adapter.getPrimaryView();
        // Added at child index 1, so it draws above the page's first child and below any later
        // ones; a page that is not a FrameLayout gets no overlay.
        if (currentView instanceof FrameLayout) {
            ((FrameLayout) currentView).addView(controller, 1);
        }
    }

    /**
     * Called by the adapter when the inner image changes, to keep the inner list and the overlay's
     * page counter on the same index.
     */
    @Override
    public void onItemChanged(int index) {
        adapter.getPrimaryRecyclerView().scrollToPosition(index);
        controller.updatePageIndex(index);
    }
}
