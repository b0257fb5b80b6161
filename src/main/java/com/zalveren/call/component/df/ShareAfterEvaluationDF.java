/*
 * Shows a share dialog where a successful share claims talk cards. onCreate completes the share
 * URL with user and channel query parameters and starts loading a small card bitmap into
 * shareParams. onViewCreated dismisses the dialog when no URL is present; otherwise it fills in
 * the tips. WeChat taps are ignored until the bitmap load has ended. A ShareEvent with code 1
 * claims the cards over the socket and, when isFollow is false, follows the shared user. onDestroy
 * cancels any load still pending.
 */
package com.zalveren.call.component.df;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belvitro.vtalk.R;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.WebUrls;
import com.zalveren.call.util.ChannelHelper;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.view.MiniCouponView;
import com.zalveren.call.entity.TalkInfo;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.UpdateFollowEvent;
import com.zalveren.call.entity.event.VideoDetailEvent;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.third.share.BaseShareDF;
import com.zalveren.third.share.ShareCallback;
import com.zalveren.third.share.ShareEvent;
import com.zalveren.third.share.ShareParams;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareAfterEvaluationDF extends BaseShareDF {

    @BindView(R.id.min_bg)
    MiniCouponView minBg;
    @BindView(R.id.tv_card_tip)
    TextView tvCardTip;
    @BindView(R.id.tv_share_tip)
    TextView mTvShareTip;
    /**
     * Starts as true, so followUser is skipped when getArguments() is null.
     */
    private boolean isFollow = true;
    private Disposable disposable;

    /**
     * Only the share parameters and the follow flag travel in the arguments bundle; onViewCreated
     * reads isFollow back from it.
     */
    public static ShareAfterEvaluationDF newInstance(ShareParams shareParams, boolean isFollow, ShareCallback listener) {
        ShareAfterEvaluationDF dialog = new ShareAfterEvaluationDF();
        Bundle bundle = new Bundle();
        bundle.putParcelable("share", shareParams);
        bundle.putBoolean("isFollow", isFollow);
        dialog.setArguments(bundle);
        // The callback is stored in shareCallback, not in the bundle, so it is not restored from the
        // arguments.
        shareCallback = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL is rewritten only when arguments exist and shareParams has a non-empty URL.
        if (getArguments() != null && shareParams != null && CommonUtils.isNotEmpty(shareParams.getUrl())) {
            final Uri uri = Uri.parse(shareParams.getUrl());
            Uri.Builder builder = uri.buildUpon();
            // Each parameter is appended only when the URL lacks it or has it empty, so values
            // already in the URL win; a URL carrying useridx=5 keeps 5 and gains only fuseridx and
            // channel.
            if (TextUtils.isEmpty(uri.getQueryParameter("useridx")))
                builder.appendQueryParameter("useridx", String.valueOf(shareParams.getUserIdx()));
            if (TextUtils.isEmpty(uri.getQueryParameter("fuseridx")))
                builder.appendQueryParameter("fuseridx", User.getIdxToStr());
            if (TextUtils.isEmpty(uri.getQueryParameter("channel")))
                builder.appendQueryParameter("channel", ChannelHelper.getChannelCode());
            shareParams.setUrl(WebUrls.localizeUrl(builder.toString()));
            // The card image is fetched here so the bitmap can be set on shareParams before a share
            // button is tapped.
            loadCardImage(shareParams.getImageUrl());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_after_evaluation_df, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            isFollow = getArguments().getBoolean("isFollow");
        }
        if (shareParams != null && CommonUtils.isNotEmpty(shareParams.getUrl())) {
            showShareTips();
        } else {
            // Without a share URL there is nothing to share, so dismissAllowingStateLoss() is called and share_no is
            // shown.
            dismissAllowingStateLoss();
            ToastUtil.showToast(R.string.share_no);
        }
    }

    private void showShareTips() {
        mTvShareTip.setText(Html.fromHtml(getString(R.string.share_tip)));
        tvCardTip.setText(Html.fromHtml(getString(R.string.share_after_card_tip)));
        minBg.setTime(getString(R.string.free_card), 0);
    }

    @Override
    @Subscribe
    public void onEvent(ShareEvent event) {

        if (event.getCode() == 1) {//分享成功领卡接口
            // isFollow false means the shared user is not yet followed, so a successful share also
            // follows them.
            if (!isFollow) followUser();

            // Builds a comma-separated id list: the single talkCard's id first, then every key of
            // talkCards in the map's iteration order. With talkCard id 7 and keys 3 and 5, the
            // buffer reads "7,3,5,", and the trailing comma is cut before "7,3,5" is sent.
            StringBuffer gainCard = new StringBuffer();

            if (HomeActivity.talkCard != null && !TextUtils.isEmpty(HomeActivity.talkCard.getId()))
                gainCard.append(HomeActivity.talkCard.getId()).append(",");
            if (HomeActivity.talkCards.size() != 0) {
                for (Map.Entry<Integer, TalkInfo.ListBean> talkCard : HomeActivity.talkCards.entrySet()) {
                    gainCard.append(talkCard.getKey()).append(",");
                }
            }
            // An empty buffer means no cards, so gainCard is not called; a non-empty buffer always
            // ends in a comma, which the substring removes.
            if (!TextUtils.isEmpty(gainCard))
                BaseSocket.getInstance().gainCard(gainCard.substring(0, gainCard.length() - 1));
        }
        // The base handler runs for every event code, after the card claim for code 1.
        super.onEvent(event);
    }

    private void loadCardImage(final String cardUrl) {
        // An empty URL skips the load, so disposable stays null and the WeChat buttons respond at
        // once.
        if (CommonUtils.isEmpty(cardUrl)) return;
        // Cancels an earlier load so that only one result can reach saveBitmap.
        disposeIfNeeded(disposable);

        int size = DeviceUtils.dpToPx(40.0F);
        // Glide's future runs on an io thread and is given 2 seconds to produce a 40 dp square
        // bitmap. Errors, the timeout included, are dropped and end the subscription, so the
        // WeChat buttons work again without a bitmap.
        disposable = io.reactivex.Flowable.fromFuture(Glide.with(this).asBitmap().load(cardUrl)
                .into(size, size))
                .timeout(2L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> saveBitmap(bitmap), throwable -> { });
    }

    /**
     * Runs on the main thread because of observeOn in loadCardImage.
     */
    private void saveBitmap(Bitmap bitmap) throws Exception {
        shareParams.setBitmap(bitmap);
    }

    @OnClick({R.id.tv_share_tip, R.id.iv_close, R.id.tv_wx_friend, R.id.tv_wx_circlefriend, R.id.tv_facebook})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share_tip:
                startActivity(WebActivity.createIntent(getActivity(), "web_share_card"));
                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_wx_friend:
                // While the card bitmap is still loading, a WeChat tap is ignored; the 2-second
                // timeout bounds that wait. The Facebook target does not wait.
                if (!isDisposed(disposable)) return;
                shareToWeChat(0);
                break;
            case R.id.tv_wx_circlefriend:
                if (!isDisposed(disposable)) return;
                shareToWeChat(1);
                break;
            case R.id.tv_facebook:
                shareToFacebook();
                break;
        }
    }

    private void disposeIfNeeded(Disposable disp) {
        // A null or finished subscription is left alone.
        if (isDisposed(disp)) return;
        disp.dispose();
    }

    private boolean isDisposed(Disposable disposable) {
        // Null counts as disposed, so before any load starts the WeChat buttons respond.
        return disposable == null || disposable.isDisposed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending card load so that saveBitmap no longer touches shareParams after onDestroy().
        disposeIfNeeded(disposable);
    }

    private void followUser() {
        ApiRequests.setFollow2(shareParams.getUserIdx(), 1).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String s) {
                // The server reply picks the outcome: "1" shows follow_ok, raises the local follow
                // count and posts an UpdateFollowEvent; "-2" and any other reply show two
                // different failure messages.
                if ("1".equals(s)) {
                    ToastUtil.showToast(R.string.follow_ok);
                    User.get().addFollowNum(true);
                    EventBus.getDefault().post(new VideoDetailEvent(2, new UpdateFollowEvent(shareParams.getUserIdx(), false)));
                } else if ("-2".equals(s)) {
                    ToastUtil.showToast(R.string.start_follow_no);
                } else {
                    ToastUtil.showToast(R.string.follow_no);
                }
            }

            @Override
            public void showError(int errorCode, String message) {
            }
        });
    }

    @Override
    public boolean isBottomDialog() {
        return false;
    }
}
