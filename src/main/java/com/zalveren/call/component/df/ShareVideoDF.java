/*
 * Shows the share sheet with WeChat friend, WeChat moments and Facebook targets. When the user
 * holds talk cards, it also shows a coupon panel offering them for sharing. In onCreate the
 * inherited share URL gets user, sharer and channel query parameters, and a 40 dp thumbnail starts
 * loading in the background; WeChat taps wait until that load ends. The card count is read once
 * from HomeActivity's static talkCard and talkCards and decides the layout. On a successful share,
 * every held card id is sent to the socket in one comma-separated call.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.VideoDetailActivity;
import com.zalveren.call.component.view.MiniCouponView;
import com.zalveren.call.entity.TalkInfo;
import com.zalveren.call.entity.User;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.ChannelHelper;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.util.WebUrls;
import com.zalveren.third.share.BaseShareDF;
import com.zalveren.third.share.ShareCallback;
import com.zalveren.third.share.ShareEvent;
import com.zalveren.third.share.ShareParams;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class ShareVideoDF extends BaseShareDF {

    @BindView(R.id.rl_card_content)
    RelativeLayout rlCardContent;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.min_bg)
    MiniCouponView minBg;
    @BindView(R.id.tv_card_tip)
    TextView tvCardTip;
    @BindView(R.id.tv_card_count)
    TextView tvCardCount;

    /**
     * Subscription for the thumbnail load; while it is still running, the WeChat buttons do
     * nothing.
     */
    private io.reactivex.disposables.Disposable disposable;

    private boolean isVideo;

    /**
     * Set once in onCreate from getCardCount, so cards gained or lost later do not change the
     * layout of a sheet that is already open.
     */
    private boolean showCards = true;

    public static ShareVideoDF newInstance(ShareParams shareParams, boolean isVideoSquare,
                                           ShareCallback callback) {
        ShareVideoDF fragment = new ShareVideoDF();
        Bundle args = new Bundle();
        args.putParcelable("share", shareParams);
        args.putBoolean("isVideo", isVideoSquare);
        fragment.setArguments(args);
        // The callback goes into a static field rather than the arguments bundle, so the most
        // recent newInstance call decides the callback for every instance.
        shareCallback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle;
        if ((bundle = getArguments()) == null) return;
        isVideo = bundle.getBoolean("isVideo");

        if (shareParams != null && CommonUtils.isNotEmpty(shareParams.getUrl())) {
            Uri uri = Uri.parse(shareParams.getUrl());
            Uri.Builder builder = uri.buildUpon();
            // Parameters already present in the link are kept and only missing or empty ones are
            // appended. For example, a link already carrying useridx=5 keeps it and gains only
            // fuseridx and channel.
            if (TextUtils.isEmpty(uri.getQueryParameter("useridx"))) {
                builder.appendQueryParameter("useridx", String.valueOf(shareParams.getUserIdx()));
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("fuseridx"))) {
                builder.appendQueryParameter("fuseridx", User.getIdxToStr());
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("channel"))) {
                builder.appendQueryParameter("channel", ChannelHelper.getChannelCode());
            }
            shareParams.setUrl(WebUrls.localizeUrl(builder.toString()));
            // The thumbnail loads only when a share URL exists; with no URL the sheet closes in
            // onViewCreated anyway.
            loadImage(shareParams.getImageUrl());
        }

        showCards = getCardCount() != 0;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_video_df, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (shareParams != null && CommonUtils.isNotEmpty(shareParams.getUrl())) {
            updateTitleAndCards();
        } else {
            // Without a usable link there is nothing to share, so the sheet closes at once and a
            // toast explains why.
            dismissAllowingStateLoss();
            ToastUtil.showToast(R.string.share_no);
        }
    }

    /**
     * 卡券信息显示
     */
    private void updateTitleAndCards() {
        if (!showCards) {
            mTitle.setText(isVideo ? R.string.share_video : R.string.share);
            rlCardContent.setVisibility(View.GONE);
        } else {
            // 标题
            mTitle.setText(R.string.share_card_title);
            // 内容
            rlCardContent.setVisibility(View.VISIBLE);
            // 内容提示
            tvCardTip.setText(Html.fromHtml(getString(R.string.card_tip)));
            // A talkCard with a non-empty id takes priority for the coupon view. Otherwise setTime
            // is called once for each entry of talkCards, in the map's iteration order.
            if (HomeActivity.talkCard != null && !TextUtils.isEmpty(HomeActivity.talkCard.getId())) {
                TalkInfo.ListBean talkCard = HomeActivity.talkCard;
                minBg.setTime(talkCard.getCardName(), talkCard.getCardTime());
            } else {
                Set<Map.Entry<Integer, TalkInfo.ListBean>> entrySet = HomeActivity.talkCards.entrySet();
                for (Map.Entry<Integer, TalkInfo.ListBean> entry : entrySet) {
                    TalkInfo.ListBean card = entry.getValue();
                    minBg.setTime(card.getCardName(), card.getCardTime());
                }
            }
            int cardCount = getCardCount();
            // The count badge shows only for two or more cards; with one card the number is still
            // set but stays hidden.
            tvCardCount.setVisibility(cardCount > 1 ? View.VISIBLE : View.GONE);
            tvCardCount.setText(String.valueOf(cardCount));
        }
    }

    @OnClick({R.id.tv_wx_friend, R.id.tv_wx_circlefriend, R.id.tv_facebook})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_wx_friend:
                // Proceeds only when no thumbnail load exists or it has ended. A completed, failed
                // or timed-out subscription reports itself disposed, so the share goes ahead with
                // or without the bitmap. The Facebook branch below skips this check.
                if (!isDisposed(disposable))    return;
                VideoDetailActivity.shareSource = 1;
                shareToWeChat(0);
                break;
            case R.id.tv_wx_circlefriend:
                if (!isDisposed(disposable))    return;
                VideoDetailActivity.shareSource = 2;
                shareToWeChat(1);
                break;
            case R.id.tv_facebook:
                VideoDetailActivity.shareSource = 2;
                shareToFacebook();
                break;
        }
    }

    public int getCardCount() {
        // Counts the map entries plus one for a non-null talkCard; for example, two mapped cards
        // and a talkCard give 3. Unlike the panel and event code, it does not look at talkCard's
        // id.
        int cardCount = HomeActivity.talkCards.size();
        if (HomeActivity.talkCard != null) ++cardCount;
        return cardCount;
    }

    @Override
    @Subscribe
    public void onEvent(ShareEvent event) {
        // Only code 1 collects card ids; the list is built and sent before the base class handles
        // the event.
        if (event.getCode() == 1) {
            StringBuffer sb = new StringBuffer();
            if (HomeActivity.talkCard != null && !TextUtils.isEmpty(HomeActivity.talkCard.getId())) {
                sb.append(HomeActivity.talkCard.getId()).append(",");
            }
            if (HomeActivity.talkCards.size() != 0) {
                Set<Map.Entry<Integer, TalkInfo.ListBean>> entrySet = HomeActivity.talkCards.entrySet();
                for (Map.Entry<Integer, TalkInfo.ListBean> entry : entrySet) {
                    Integer cardId = entry.getKey();
                    sb.append(cardId).append(",");
                }
            }
            // With talkCard id "7" and map keys 3 and 5, the buffer holds "7,3,5," and the
            // trailing comma is cut so that "7,3,5" is sent. An empty buffer sends nothing.
            if (!TextUtils.isEmpty(sb))
                BaseSocket.getInstance().gainCard(sb.substring(0, sb.length() - 1));
        }
        super.onEvent(event);
    }


    private void loadImage(String shareImg) {
        if (CommonUtils.isEmpty(shareImg))    return;
        // Any earlier load is cancelled first, so the field only ever holds the current
        // subscription.
        disposeDisposable(disposable);
        int size = DeviceUtils.dpToPx(40.0F);
        // Glide's future blocks on an io thread and the bitmap is delivered on the main thread.
        // After two seconds the load fails with a timeout, and errors are swallowed, leaving the
        // share bitmap unset.
        disposable = io.reactivex.Flowable.fromFuture(com.bumptech.glide.Glide.with(this)
                .asBitmap()
                .load(shareImg)
                .into(size, size))
                .timeout(2L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(bitmap -> setShareImage(bitmap), throwable -> { });
    }

    private void setShareImage(Bitmap bitmap) throws Exception {
        shareParams.setBitmap(bitmap);
    }

    private void disposeDisposable(io.reactivex.disposables.Disposable disposable) {
        if (isDisposed(disposable)) return;
        disposable.dispose();
    }

    private boolean isDisposed(io.reactivex.disposables.Disposable disposable) {
        return disposable == null || disposable.isDisposed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a thumbnail load that is still running, so it cannot set the bitmap after the
        // sheet is gone.
        disposeDisposable(disposable);
    }

}
