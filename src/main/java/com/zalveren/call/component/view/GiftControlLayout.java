/*
 * Stacks incoming gift notifications in rows anchored to the bottom edge and merges repeats of the
 * same gift. addGift first hands a gift to a row already showing it. Otherwise it adds in the
 * count from a row that is dismissing, or from a matching gift shown in the last 10 seconds, and
 * then claims a free row among the first maxRows. When a row dismisses, the finished gift is
 * stamped into the shared recent list and the next gift is pulled from the listener; with none
 * left, the row is detached. onSizeChanged recomputes maxRows from the height.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalveren.call.component.df.FloatingWindowFragment;
import com.zalveren.call.entity.GiftDonateEntity;
import com.zalveren.call.entity.LuckyWin;
import com.zalveren.call.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 礼物播放控制类
 */
public class GiftControlLayout extends FrameLayout implements GiftItemView.OnGiftDismissListener {

    /**
     * Static, so every instance shares it and clearHistory empties it for all of them. It holds
     * finished gifts with their last show time, and addGift reads it to merge counts within 10
     * seconds.
     */
    private static List<GiftDonateEntity> recentGifts = new LinkedList<>();
    private GiftItemView.OnGiftListener currentListener;

    /**
     * Rows stay in this list after removeView detaches them. addGift and onSizeChanged re-attach a
     * row when its getParent() is null, so the list index stays the row's slot.
     */
    private List<GiftItemView> rows = new ArrayList<>();
    /**
     * Starts at 4 and is replaced by onSizeChanged once the view has a size.
     */
    private int maxRows = 4;
    /**
     * Height given to each row created in createRow. The vertical step between rows is the 80dp
     * bottom margin, not this value.
     */
    private int rowHeight = DeviceUtils.dpToPx(100.0F);

    public GiftControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setOnCurrentListener(GiftItemView.OnGiftListener currentListener) {
        this.currentListener = currentListener;
    }

    /**
     * Every row reports its dismissal back to this layout. It is given whatever listener is set at
     * creation, so a listener set later does not reach existing rows.
     */
    private GiftItemView createRow(int bottomMargin) {
        GiftItemView row = new GiftItemView(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.gravity = Gravity.BOTTOM;
        row.setLayoutParams(layoutParams);
        row.setOnDismissListener(this);
        // Captured at creation time; call setOnCurrentListener before gifts arrive.
        row.setOnGiftListener(currentListener);
        return row;
    }

    /**
     * 添加礼物
     */
    public boolean addGift(GiftDonateEntity gift) {
        // Set when the count was already taken from a dismissing row, which skips the
        // recent-history merge so the count is not added twice.
        boolean isCombine = false;
        // 遍历行，找到正在播放同类礼物的行
        // 是否有播放中的同类礼物
        for (GiftItemView row : rows) {
            if (row.isShowingGift(gift)) {
                if (row.isAnimatingOut())   // 正在DISMISS的播放页
                    continue;

                // Only a live, non-dismissing row can take the gift as a pending combo, and this
                // returns early without using a free slot.
                if (row.isShowing()) {
                    // 同类礼物加入该行等待显示
                    row.queuePendingGift(gift);
                    return true;
                }
            }
        }
        for (GiftItemView row : rows) {  // 是否有中止的同类礼物
            if (row.isShowingGift(gift)
                    && row.isAnimatingOut()) {  // 正在DISMISS的播放页
                // The dismissing row's total becomes the new gift's starting count. For example, 3
                // shown plus 2 incoming shows as 5.
                int preSize = row.getCurrentGift().getCount();
                gift.addCount(preSize);
                isCombine = true;
                break;
            }
        }

        // 是否在最近显示的时间限制内（10秒）
        if (!isCombine) {
            List<GiftDonateEntity> recent = recentGifts;
            // The index only advances when an entry is kept, because remove(i) shifts the next
            // entry into i. Stale entries older than 10000 ms are pruned as the scan goes.
            for (int i = 0; recent.size() > i; ) {
                GiftDonateEntity last = recent.get(i);
                if (System.currentTimeMillis() - last.getLastShowTime() > 10000L) {
                    recent.remove(i);

                } else {
                    // Relies on GiftDonateEntity.equals to decide sameness. The matched entry is
                    // consumed so it cannot be merged again.
                    if (gift.equals(last)) {
                        gift.addCount(last.getCount());
                        recent.remove(i);
                        break;
                    }
                    i++;
                }
            }
        }

        // Fills slots bottom-up. A slot index past the list creates a row with bottom margin
        // i*80dp, so slot 2 sits 160dp up. Returns false when all maxRows slots are busy, and the
        // caller keeps the gift.
        for (int i = 0; i < maxRows; i++) {
            if (rows.size() <= i) {
                // 同步添加到列表里
                GiftItemView row = createRow(DeviceUtils.dpToPx(i * 80));
                addView(row);
                rows.add(row);
                row.show(gift);
                return true;
            }

            GiftItemView row = rows.get(i);
            // 加到布局
            if (row.getParent() == null) {
                // Re-attaches a row detached after its last dismissal, at its own slot index.
                addView(row, i);
            }

            if (!row.isShowing()) {
                // 显示礼物
                row.show(gift);
                return true;
            }
        }
        return false;
    }

    private GiftDonateEntity getNextGift() {
        if (currentListener != null)
            return currentListener.onGiftRequested(null);

        return null;
    }

    // 收到幸运礼物中奖时
    public void onLuckyWin(LuckyWin win) {
        // Only rows that are showing, not dismissing, and showing the same sender, recipient and
        // gift id get the win.
        for (GiftItemView row : rows) {
            if (row.isAnimatingOut()) // 已经淘汰,
                continue;
            if (!isSameGift(win, row.getCurrentGift()))
                continue;
            if (!row.isShowing())
                continue;    // 未显示

            row.addLuckyWin(win);
        }
        // Also attaches the win to the first matching gift still waiting in the shared queue, so
        // it is shown when that gift plays.
        for (GiftDonateEntity value : FloatingWindowFragment.giftQueue) {
            if (isSameGift(win, value)) {
                List<LuckyWin> luckyWins = new ArrayList<>();
                luckyWins.add(win);
                value.addWins(luckyWins);
                break;
            }
        }
    }

    private boolean isSameGift(LuckyWin win, GiftDonateEntity gift) {
        // A null gift never matches, which covers rows with no current gift.
        return gift != null && win.getFromUserIdx() == gift.getFromIdx()
                && win.getToUserIdx() == gift.getToIdx()
                && win.getGiftId() == gift.getId();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Local slot spacing of 80dp, matching the bottom-margin step in addGift. For example, a
        // height of 340dp gives about (340-20)/80 = 4 rows.
        int rowHeight = DeviceUtils.dpToPx(80.0F);
        maxRows = (h - DeviceUtils.dpToPx(20.0F)) / rowHeight;

        List<GiftItemView> rows = this.rows;
        int s = rows.size();
        for (int i = 0; i < s; i++) {
            GiftItemView row = rows.get(i);
            // Rows past the new limit go invisible rather than being discarded, so they keep their
            // list slot.
            int mask = i < maxRows ? View.VISIBLE : View.INVISIBLE;
            if (row.getVisibility() != mask) {
                row.setVisibility(mask);
                // 填充
                if (mask == View.VISIBLE && !row.isShowing() && row.getParent() == null) {
                    addView(row, Math.min(i, getChildCount()));
                    showNextGift(row, null);
                }
            }
        }
    }

    @Override
    public void onDismiss(GiftItemView row, GiftDonateEntity gift) {
        showNextGift(row, gift);
    }

    private void showNextGift(GiftItemView row, GiftDonateEntity gift) {
        // Invisible rows are dropped from the layout when they finish instead of taking the next
        // gift.
        if (row.getVisibility() != View.VISIBLE) {
            // 删除
            removeView(row);
            return;
        }

        if (gift != null) {
            List<GiftDonateEntity> recent = recentGifts;
            // Remove then add moves an existing equal entry to the end with a fresh timestamp.
            if (recent.contains(gift))
                recent.remove(gift);

            gift.setLastShowTime(System.currentTimeMillis());
            recent.add(gift);
        }

        GiftDonateEntity nextGift = getNextGift();
        if (nextGift == null) { // 从队列中取礼物
            // 删除
            removeView(row);
            return;
        }

        row.show(nextGift);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels running row animations when the layout leaves the window.
        releaseAll();
    }

    public void releaseAll() {
        for (GiftItemView row : rows) {
            row.cancelShow();
        }
    }

    public void clearHistory() {
        recentGifts.clear();
    }
}
