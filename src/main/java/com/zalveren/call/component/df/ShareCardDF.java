/*
 * Shows a fixed-size dialog card for one anchor: a banner of the anchor's album images that does
 * not autoplay, the anchor's name, a star rating, and close and share buttons. The AnchorDetail
 * goes into the arguments bundle in newInstance and is read back in onCreate. Every later step
 * reads the anchorDetail field, so without it the views stay empty and the share button does
 * nothing. Sharing builds one ShareVideoDF as a child dialog on first use and reuses it on later
 * taps. Whenever the card closes, by event or by dismissal, HomeActivity.talkCard is reset to
 * null.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.AnchorDetailActivity;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.component.manager.ConfigManager;
import com.zalveren.call.entity.AnchorAlbum;
import com.zalveren.call.entity.AnchorDetail;
import com.zalveren.call.entity.SwitchId;
import com.zalveren.call.entity.event.ShareCardEvent;
import com.zalveren.call.util.CircleAvatarLoader;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.third.share.ShareParams;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareCardDF extends BaseDialogFragment {


    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_grade)
    RatingBar ivGrade;

    /**
     * Built on the first share tap and kept, so later taps show the same child dialog instead of
     * rebuilding its share parameters.
     */
    private ShareVideoDF shareVideoDialog;
    private AnchorDetail anchorDetail = null;


    /**
     * Create the card through this method rather than the constructor, because onCreate only picks
     * up the anchor from the "data" argument set here.
     */
    public static ShareCardDF newInstance(AnchorDetail detail) {
        ShareCardDF fragment = new ShareCardDF();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", detail);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle;
        // Without arguments the method returns before registering with the event bus, so a
        // ShareCardEvent will not close this card.
        if ((bundle = getArguments()) == null) return;
        anchorDetail = bundle.getParcelable("data");
        registerEventBus();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (getActivity() == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The card has a fixed size in density-independent pixels, converted to pixels for the
        // current screen. Outside taps are also disabled below, so only the close button or an
        // event closes it.
        attributes.width = DeviceUtils.dpToPx(290.0F);
        attributes.height = DeviceUtils.dpToPx(423.0F);
        window.setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_card_df, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stops the view setup below from running on a card created without an anchor.
        if (anchorDetail == null) return;
        initBanner();

        tvName.setText(anchorDetail.getAnchorInfo().getMyName());
        ivGrade.setNumStars(anchorDetail.getAnchorDynamicInfo().getStarLevel());
    }

    private void initBanner() {
        AnchorDetail anchorDetail = this.anchorDetail;
        List<AnchorAlbum> anchorAlbumList = anchorDetail.getAnchorAlbumList();
        List<String> list = new ArrayList<>();
        // Banner pages follow the order of the album list, one image URL per album entry; an empty
        // list gives a banner with no pages.
        for (AnchorAlbum anchorAlbum : anchorAlbumList) list.add(anchorAlbum.getImgUrl());
        mBanner.setImageLoader(new CircleAvatarLoader());
        mBanner.setImages(list);
        // Tapping any page opens the anchor's detail screen for the anchor's user index.
        mBanner.setOnBannerListener(i -> openAnchorDetail(anchorDetail, i));
        mBanner.isAutoPlay(false);
        mBanner.start();
    }

    private void openAnchorDetail(AnchorDetail anchorDetail, int index) {
        AnchorDetailActivity.start(getActivity(), anchorDetail.getAnchorInfo().getUseridx());
    }

    @OnClick({R.id.iv_close, R.id.btn_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_share:
                // A share tap without an anchor is ignored, since the title and the user index
                // both come from it.
                if (anchorDetail == null)    return;
                showShareDialog(anchorDetail.getAnchorAlbumUrl());
                break;
        }
    }

    /**
     * 设置分享参数
     */
    private void showShareDialog(String shareImg) {

        if (getActivity() == null) return;
        if (shareVideoDialog == null) {
            // The share link is read from a config switch; ShareVideoDF later appends user, sharer
            // and channel query parameters to it.
            String shareAnchorUrl = ConfigManager.getInstance().getSwitchValue(SwitchId.SHARE_ANCHOR);
            ShareParams shareParams = new ShareParams.ShareParamsBuilder()
                    .setType(1)
                    .setUrl(shareAnchorUrl)
                    .setImageUrl(shareImg)
                    .setDescription(getString(R.string.shart_anchor_tip))
                    .setTitle(getString(R.string.share_invite_video, anchorDetail.getAnchorInfo().getMyName()))
                    .setUserIdx(anchorDetail.getAnchorInfo().getUseridx())
                    .build();
            shareVideoDialog = ShareVideoDF.newInstance(shareParams, false, (type, result) -> onShareResult(type, result));
        }
        // The isAdded check stops a quick second tap from showing the cached dialog again while it
        // is already attached.
        if (shareVideoDialog != null && !shareVideoDialog.isAdded())
            shareVideoDialog.show(getChildFragmentManager(), ShareVideoDF.class.getSimpleName());
    }


    private static void onShareResult(int shareType, int code) {
        // Only result code 1 shows the success toast; any other code is silent.
        if (code == 1) ToastUtil.showToast(R.string.share_ok);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareCardEvent event) {
        dismissAllowingStateLoss();
        // The card is cleared here as well as in onDismiss, so the shared card state is dropped
        // however the dialog closes.
        HomeActivity.talkCard = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        HomeActivity.talkCard = null;
    }
}
