/*
 * Shows one gift notification row: it slides in, animates the gift count up, stays for a timed
 * period and then fades out, handing the finished gift to a dismiss listener. While a gift is on
 * screen, further sends of the same gift are queued in pendingGift and folded into currentGift,
 * which re-runs the count animation and restarts the timer. Lucky wins attached to the gift are
 * shown one at a time, as a text badge or a row of digit images, and each display pulls the next
 * win from the list when it ends. The flags showing and animatingOut gate the callbacks, so late
 * animation ends do nothing after the row is cancelled or while it is leaving.
 */
package com.zalveren.call.component.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.wheelview.NumView;
import com.zalveren.call.entity.GiftDonateEntity;
import com.zalveren.call.entity.LuckyWin;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftItemView extends ConstraintLayout {
    private TextView fromNameView;
    private TextView toNameView;
    private View background;

    private CircleImageView fromHeadView;
    private ImageView headBorderView;
    private TextView smallWinView;
    private Group bigWinGroup;
    private TextView bigWinNumView;
    private ImageView rotateView;
    private PhotoView giftIconView;
    private NumView countView;
    private TextView toLabelView;

    /**
     * The gift on screen, null when idle; set by show, replaced by mergePendingGift and cleared at
     * the end of the exit animation.
     */
    private GiftDonateEntity currentGift;
    /**
     * Sends that arrived while the count was still animating or the row was leaving, merged into
     * one entity by queuePendingGift until they are folded into currentGift or, during exit, into
     * the dismissed gift's count.
     */
    private GiftDonateEntity pendingGift;
    /**
     * Auto-hide timer; non-null only between the end of the count animation and dismissal, which
     * queuePendingGift takes as the sign that it may merge at once.
     */
    private CountDownTimer countDownTimer;
    private OnGiftListener giftListener;

    /**
     * Built on the first show and reused for every later gift.
     */
    private AnimatorSet enterSet;
    private AnimatorSet exitSet;

    /**
     * True from show until cancelShow or the end of the exit animation; callbacks that find it
     * false do nothing.
     */
    private boolean showing;
    /**
     * True only while the exit animation runs; new sends and wins go to pendingGift then instead
     * of currentGift.
     */
    private boolean animatingOut;

    private Context context;

    public interface OnGiftListener {
        void onFromHeadClick(long fromIdx);

        GiftDonateEntity onGiftRequested(GiftDonateEntity gift);

        void onBigWin(GiftItemView itemView);
    }

    private OnGiftDismissListener dismissListener;

    public interface OnGiftDismissListener {
        void onDismiss(GiftItemView itemView, GiftDonateEntity gift);
    }

    public GiftItemView(Context context) {
        this(context, null);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.gift_channel_layout, this);
        background = view.findViewById(R.id.view_gift_channel_bg);
        fromHeadView = (CircleImageView) view.findViewById(R.id.fromUserHead);
        headBorderView = (ImageView) view.findViewById(R.id.iv_user_head_border);
        fromHeadView.setOnClickListener(this::onFromHeadClick);

        fromNameView = (TextView) view.findViewById(R.id.tv_from_name);
        // Selected so that a marquee ellipsize set in the layout can scroll long names.
        fromNameView.setSelected(true);
        toNameView = (TextView) view.findViewById(R.id.tv_to_name);
        toNameView.setSelected(true);
        giftIconView = (PhotoView) view.findViewById(R.id.iv_gift_icon);
        toLabelView = (TextView) view.findViewById(R.id.tv_to);

        countView = (NumView) view.findViewById(R.id.giftCountView);

        smallWinView = (TextView) view.findViewById(R.id.tvSmallWin);

        bigWinGroup = (Group) view.findViewById(R.id.group_big_win);
        bigWinNumView = (TextView) view.findViewById(R.id.tvBigWinNum);
        rotateView = (ImageView) view.findViewById(R.id.iv_rotate);
    }

    private void onFromHeadClick(View view) {
        if (giftListener != null && currentGift != null) {
            giftListener.onFromHeadClick(currentGift.getFromIdx());
        }
    }

    /**
     * Nothing is shown for a signed-out user and the caller gets no signal; isShowing stays false.
     */
    public void show(GiftDonateEntity gift) {
        if (!User.get().isLogin()) {
            return;
        }
        currentGift = gift;
        showing = true;

        giftIconView.setImage(gift.getIcon());
        fromHeadView.setImage(gift.getFromHeadPic());
        fromNameView.setText(gift.getFromName());

        if (gift.isVip()) {
            headBorderView.setVisibility(VISIBLE);
        } else {
            headBorderView.setVisibility(GONE);
        }

        // The current user as recipient gets the purple background and the "you" text; another
        // non-zero recipient shows their name; a recipient of 0 has no name, so the label switches
        // to the send description and is selected so it can scroll.
        if (gift.getToIdx() == User.getIdx()) {
            background.setBackgroundResource(R.drawable.bg_purple);
            toNameView.setText(R.string.you);
            toLabelView.setSelected(false);
        } else if (gift.getToIdx() != 0) {
            background.setBackgroundResource(R.drawable.gift_channel_bg);
            toNameView.setText(gift.getToName());
            toLabelView.setSelected(false);
        } else {
            background.setBackgroundResource(R.drawable.gift_channel_bg);
            toLabelView.setText(R.string.video_gift_send_desc);
            toLabelView.setSelected(true);
        }

        if (enterSet == null) {
            // The row slides in from 200 dp left of its place in 150 ms while the gift icon
            // travels 130 dp right over 300 ms, both accelerating; the set ends when the longer
            // icon move does.
            ObjectAnimator inAnimator = ObjectAnimator.ofFloat(this, "X", -DeviceUtils.dpToPx(200), 0);
            inAnimator.setDuration(150);

            ObjectAnimator giftIconAnimator = ObjectAnimator.ofFloat(giftIconView, "X", 0, DeviceUtils.dpToPx(130));
            giftIconAnimator.setDuration(300);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(inAnimator, giftIconAnimator);
            set.setInterpolator(new AccelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The count starts only if the row was not cancelled while sliding in.
                    if (currentGift != null && showing) {
                        startNumberAnimation(currentGift);
                    }
                }
            });
            enterSet = set;
        }

        enterSet.start();

        // Shows the first lucky win if the gift already carries any.
        getWinCount();
    }

    /**
     * duration is in milliseconds: 200 for a timed dismiss, 0 from cancelShow so the end callback
     * runs almost at once.
     */
    private void playDismiss(int duration) {
        if (exitSet == null) {
            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0);
            ObjectAnimator xOut = ObjectAnimator.ofFloat(this, "X", getTranslationX(), DeviceUtils.dpToPx(50));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alphaOut, xOut);

            animatorSet.setInterpolator(new AccelerateInterpolator());

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animatingOut = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restores alpha and position so the reused row starts the next enter
                    // animation from its normal state.
                    setAlpha(1);
                    setTranslationX(0);

                    countView.setVisibility(GONE);
                    smallWinView.setVisibility(INVISIBLE);
                    bigWinGroup.setVisibility(GONE);

                    showing = false;
                    GiftDonateEntity giftTemp = currentGift;

                    // A send that arrived during the exit is not shown again; its count is added
                    // to the gift passed to the dismiss listener, so a dismissed gift of 10 with 4
                    // pending reports 14.
                    if (pendingGift != null) {
                        giftTemp.addCount(pendingGift.getCount());
                        pendingGift = null;
                    }

                    animatingOut = false;
                    // currentGift and both flags are cleared before the listener runs, so the
                    // listener can call show on this row again.
                    currentGift = null;

                    if (dismissListener != null) {
                        dismissListener.onDismiss(GiftItemView.this, giftTemp);
                    }
                }
            });

            exitSet = animatorSet;
        }
        exitSet.setDuration(duration);
        exitSet.start();
    }

    private void startNumberAnimation(GiftDonateEntity gift) {
        // The listener is set before setValue so the end of this count animation reaches
        // onNumberAnimationEnd.
        countView.setOnAnimatorListener(this::onNumberAnimationEnd);
        countView.setValue(gift.getCount(), true);
    }

    /**
     * After each count animation any pending sends are merged, which animates again; only when
     * none are left does the auto-hide timer start.
     */
    private void onNumberAnimationEnd() {
        if (!showing) {
            return;
        }
        if (pendingGift != null) {
            mergePendingGift();
        } else {
            startCountDown();
        }
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        int duration = getDisplayDuration(currentGift);
        // The interval equals the total, so onTick has no work and onFinish fires once after the
        // display duration, then the row leaves in 200 ms.
        countDownTimer = new CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                countDownTimer.cancel();
                countDownTimer = null;
                playDismiss(200);
            }
        };
        countDownTimer.start();
    }

    /**
     * The timer stops, the counts are summed into the pending entity, which becomes current, and
     * the count animates to the new total; a current count of 5 and a pending count of 3 give a
     * current gift of 8.
     */
    private void mergePendingGift() {
        if (pendingGift != null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            List<LuckyWin> currentWins = currentGift.getLuckyWinList();
            // If the current gift has wins, the pending ones are appended to its list and the
            // pending entity takes that same list, so wins not yet shown carry over; otherwise the
            // pending gift keeps only its own list.
            if (currentWins != null && currentWins.size() > 0) {
                currentGift.addWins(pendingGift.getLuckyWinList());
                pendingGift.setLuckyWinList(currentGift.getLuckyWinList());
            }
            pendingGift.addCount(currentGift.getCount());
            currentGift = pendingGift;

            pendingGift = null;
            startNumberAnimation(currentGift);
        }
    }

    /**
     * Compares with the entity's equals, so GiftDonateEntity decides which sends count as the same
     * gift.
     */
    public boolean isShowingGift(GiftDonateEntity gift) {
        return currentGift != null && currentGift.equals(gift);
    }

    public void queuePendingGift(GiftDonateEntity gift) {
        if (pendingGift == null) {
            pendingGift = gift;
        } else {
            pendingGift.mergeGift(gift);
        }

        // Merging happens at once only while the timer runs, that is after the count finished and
        // before the exit; during the count animation onNumberAnimationEnd picks the pending gift
        // up, and during the exit playDismiss folds in its count.
        if (!animatingOut) {
            if (countDownTimer != null) {
                mergePendingGift();
            }
        }
    }

    /**
     * During the exit the win goes to the pending gift and is dropped if there is none; otherwise
     * it joins the current gift's list and is shown now if no other win is on screen.
     */
    public void addLuckyWin(LuckyWin luckyWin) {
        List<LuckyWin> luckyWinList = new ArrayList<>();
        luckyWinList.add(luckyWin);
        if (animatingOut) {
            if (pendingGift != null) {
                pendingGift.addWins(luckyWinList);
            }
        } else {
            currentGift.addWins(luckyWinList);
            getWinCount();
        }
    }

    /**
     * Restarting the countdown keeps the row up for a full display duration after each win
     * appears.
     */
    private void showWinAmount(int winAmount) {
        if (!User.get().isLogin()) {
            return;
        }
        // reset autoHide duration
        startCountDown();

        // Amounts under 500 appear as text; larger ones as one image per decimal digit followed by
        // the num_x image, built as HTML img tags whose src is a drawable resource id that
        // imageGetter turns back into a Drawable. For 1205 the images are lucky_num1, lucky_num2,
        // lucky_num0, lucky_num5 and then num_x.
        if (winAmount < 500) {
            smallWinView.setText(context.getString(R.string.gift_award, winAmount));
            showSmallWinAnimation();
        } else {
            char[] numberChars = String.valueOf(winAmount).toCharArray();
            StringBuilder s = new StringBuilder();
            for (char number : numberChars) {
                int num = Integer.valueOf("" + number);
                s.append(buildNumberImages(num));
            }

            Spanned spanned = Html.fromHtml(s + "<img src = '" + R.drawable.num_x + "'/>", imageGetter, null);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
            bigWinNumView.setText(spannableStringBuilder);
            showBigWinAnimation();

            // Only the sender's own device vibrates and reports the big win to the listener.
            if (currentGift.getFromIdx() == User.getIdx()) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // The pattern alternates off and on durations in milliseconds; -1 plays it
                    // once without repeating.
                    vibrator.vibrate(new long[]{100, 10, 100, 1000}, -1);
                }
                giftListener.onBigWin(this);
            }
        }
    }

    private void showBigWinAnimation() {
        bigWinGroup.setVisibility(VISIBLE);
        // The group shrinks from 2.5x to normal in 200 ms, then the rotate image turns a full
        // circle over 2000 ms.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(rotateView, "rotation", 0f, 360f).setDuration(2000);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(bigWinGroup, "scaleX", 2.5f, 1f).setDuration(200);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(bigWinGroup, "scaleY", 2.5f, 1f).setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).before(rotation);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the group first lets getWinCount pass its visibility check and show the
                // next win.
                bigWinGroup.setVisibility(GONE);
                getWinCount();
            }
        });
        animatorSet.start();
    }

    private void showSmallWinAnimation() {
        smallWinView.setVisibility(VISIBLE);
        // The badge scales down from 1.5x and fades in from 0.4 alpha in 200 ms, waits 1800 ms,
        // then fades back to 0.4 in 200 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(smallWinView, "scaleX", 1.5f, 1f).setDuration(200);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(smallWinView, "scaleY", 1.5f, 1f).setDuration(200);

        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(smallWinView, "alpha", 0.4f, 1f).setDuration(200);
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(smallWinView, "alpha", 1f, 0.4f).setDuration(200);

        alphaOut.setStartDelay(1800);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaIn).with(scaleX).with(scaleY).before(alphaOut);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                smallWinView.setVisibility(INVISIBLE);
                getWinCount();
            }
        });
        animatorSet.start();
    }

    /**
     * Shows the oldest remaining win only when no win display is visible and a gift is on screen;
     * removing it from the list means it appears once, and each display's end calls back here,
     * draining the list one win at a time.
     */
    private void getWinCount() {
        if (smallWinView.getVisibility() == VISIBLE || bigWinGroup.getVisibility() == VISIBLE) {
            return;
        }

        if (currentGift == null) {
            return;
        }

        List<LuckyWin> luckyWinList = currentGift.getLuckyWinList();
        if (luckyWinList.size() > 0) {
            LuckyWin luckyWin = luckyWinList.remove(0);
            showWinAmount(luckyWin.getWinCount());
        }
    }

    /**
     * source is the decimal resource id written into the img tag; id 0, which getIdentifier
     * returns for an unknown name, yields no image.
     */
    private Drawable loadDrawable(String source) {
        int drawableId = Integer.parseInt(source);
        if (drawableId == 0) {
            return null;
        }
        Drawable drawable = null;
        try {
            drawable = context.getResources().getDrawable(drawableId);
            if (drawable == null) {
                return null;
            }
            // A new Drawable has empty bounds, which would give its image span zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } catch (OutOfMemoryError out) {
            System.gc();
        }
        return drawable;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isAnimatingOut() {
        return animatingOut;
    }

    public GiftDonateEntity getCurrentGift() {
        return currentGift;
    }

    /**
     * showing is cleared before the exit so a pending enter or count callback does nothing; the
     * timer is dropped and the exit runs with zero duration.
     */
    public void cancelShow() {
        if (!showing) {
            return;
        }
        showing = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        playDismiss(0);
    }

    /**
     * Looks up the drawables lucky_num0 to lucky_num9 by name in the given package.
     */
    private String buildNumberImages(int number) {
        return "<img src = '" + getResources().getIdentifier("lucky_num" + number, "drawable",
                "com.belvitro.vtalk") + "'/>";
    }

    /**
     * Counts above 99 stay 3000 ms, others and null 1500 ms: a count of 100 gives 3000, 99 gives
     * 1500.
     */
    public int getDisplayDuration(GiftDonateEntity donateEntity) {
        return (donateEntity != null && donateEntity.getCount() > 99) ? 3000 : 1500;
    }

    private Html.ImageGetter imageGetter = source -> loadDrawable(source);

    public void setOnGiftListener(OnGiftListener giftListener) {
        this.giftListener = giftListener;
    }

    public void setOnDismissListener(OnGiftDismissListener listener) {
        this.dismissListener = listener;
    }
}
