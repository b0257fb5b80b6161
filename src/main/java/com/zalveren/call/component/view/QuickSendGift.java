/*
 * A tap-to-resend button for the last chosen gift, with a circular countdown. show stores the gift
 * info, makes the view visible, starts a 60-second countdown and draws the gift icon with its
 * count as digit images. Each tap sends the gift over the socket, restarts the countdown and plays
 * a short bounce. When the countdown completes the view hides itself, and detaching or hide
 * cancels the timer. Child views are looked up in onFinishInflate, so show must come after
 * inflation.
 */
package com.zalveren.call.component.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.entity.GiftSendInfo;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Quick send gift view.
 * Show the remain time and the selected gift
 * The clicking will send the gift to the recipient
 */

public class QuickSendGift extends RelativeLayout {

    /**
     * Null until show is called; until then a tap only restarts the timer and bounce.
     */
    private GiftSendInfo sendInfo;
    private RoundProgressBar progressBar;
    private PhotoView giftIcon;
    private TextView coinCount;
    private LinearLayout numContainer;
    /**
     * The running countdown subscription, disposed before each restart and on hide.
     */
    private Disposable timer;
    /**
     * Built lazily on the first tap and reused afterwards.
     */
    private AnimatorSet bounceAnimator;

    public QuickSendGift(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSendGift(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this::sendGift2);
    }

    /**
     * Trigger bounce animation
     * Send gift to the related person
     */
    private void sendGift2(View v) {
        if (sendInfo != null) {
            BaseSocket.getInstance().sendGift(sendInfo.getVideoId(),
                    sendInfo.getToIdx(),
                    sendInfo.getToName(),
                    sendInfo.getToHead(),
                    sendInfo.getGiftId(),
                    sendInfo.getGiftCount(),
                    sendInfo.getGiftName(),
                    sendInfo.getGiftIcon(),
                    sendInfo.isLuckGift(),
                    sendInfo.getOppIdx());
        }
        // Each tap resets the countdown to full, so the button stays while the user keeps sending.
        startCountdown();

        if (bounceAnimator == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(giftIcon, "scaleX", 1f, 1.1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(giftIcon, "scaleY", 1f, 1.1f, 1f);
            AnimatorSet bouncer = new AnimatorSet();
            bouncer.playTogether(scaleX, scaleY);
            bouncer.setDuration(100);
            bouncer.setInterpolator(new AccelerateDecelerateInterpolator());
            bounceAnimator = bouncer;
        }
        // Cancels a running bounce so rapid taps restart it from the beginning instead of
        // stacking.
        if (bounceAnimator.isRunning()) {
            bounceAnimator.cancel();
        }
        bounceAnimator.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = findViewById(R.id.roundProgressBar);
        giftIcon = findViewById(R.id.sd_gift_icon);
        coinCount = findViewById(R.id.tv_coin_count);
        numContainer = findViewById(R.id.ll_num_container);
    }

    public void show(GiftSendInfo info) {
        // A null info is ignored and the current state stays.
        if (info == null) return;
        sendInfo = info;
        setVisibility(View.VISIBLE);
        startCountdown();
        showGiftCount(sendInfo);
    }

    private void startCountdown() {
        CommonUtils.disposeAll(timer);  // cancel current timer
        // Emits 0 through 100 (101 values), the first at once and then every 600 ms, so the last
        // arrives at 100 × 600 ms = 60 s. Progress is drawn on the main thread.
        timer = Flowable.intervalRange(0L, 101L, 0L, 600L, TimeUnit.MILLISECONDS)
                .map(QuickSendGift::invertProgress)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::onCountdownEnd)
                .subscribe(this::updateProgress);
    }

    // Counts down from 100 to 0, one step every 600ms
    private static Long invertProgress(Long i) throws Exception {
        return 100 - i;
    }

    private void onCountdownEnd() throws Exception {
        setVisibility(View.GONE);
    }

    private void updateProgress(Long progress) throws Exception {
        progressBar.setProgress(progress.intValue());
    }

    public void setCoinCount(String coin) {
        if (coinCount != null && CommonUtils.isNotEmpty(coin)) {
            coinCount.setText(coin);
        }
    }

    private void showGiftCount(GiftSendInfo info) {
        giftIcon.setImage(info.getGiftIcon());

        // Rebuilt on each show: an "x" image, then one image per decimal digit. A count of 12
        // gives x, 1, 2.
        numContainer.removeAllViews();
        ImageView x = new ImageView(getContext());
        x.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dpToPx(11.0F), DeviceUtils.dpToPx(14.0F)));
        x.setImageResource(R.drawable.gift_numx);
        numContainer.addView(x);

        String num = String.valueOf(info.getGiftCount());
        for (int i = 0; i < num.length(); i++) {
            String n = num.substring(i, i + 1);
            ImageView view = new ImageView(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dpToPx(9.0F), DeviceUtils.dpToPx(14.0F)));
            // digit drawables 0-9 have consecutive resource ids starting at this value
            view.setImageResource(Integer.valueOf(n) + R.drawable.gift_num0);
            numContainer.addView(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hide();
    }

    public void hide() {
        // Disposing first stops a pending completion from firing after the view is hidden.
        CommonUtils.disposeAll(timer);
        setVisibility(View.GONE);
    }
}
