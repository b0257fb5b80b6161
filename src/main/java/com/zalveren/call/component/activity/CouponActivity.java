/*
 * Shows the user's cards as a paged list with a footer, each entry drawn by a CouponView. loadData
 * asks for the current page, and every successful reply first stores the total card count on the
 * shared User and posts UserEvent 2, then hands the list and count to the base class. An error
 * with code 0 is treated as having no cards, so the stored count becomes zero. Explanation text
 * separated by '&' is shown as a bulleted list.
 */
package com.zalveren.call.component.activity;

import android.graphics.Color;
import android.text.TextUtils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.base.BaseRecycleActivity;
import com.zalveren.call.component.view.CouponView;
import com.zalveren.call.entity.TalkInfo;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.UserEvent;
import com.zalveren.call.http.ApiRequests;

import org.greenrobot.eventbus.EventBus;

/**
 * 卡劵管理
 */
public class CouponActivity extends BaseRecycleActivity<TalkInfo.ListBean> {

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_coupon;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_card;
    }

    @Override
    protected boolean shouldShowFooter() {
        return true;
    }

    @Override
    protected void initData() {
        // The refresh area behind the cards gets an opaque light grey background before the first
        // page is requested.
        mRefreshLayout.setBackgroundColor(Color.parseColor("#FFF3F3F3"));
        loadData();
    }

    @Override
    protected void bindItem(ViewHolder holder, TalkInfo.ListBean item) {
        CouponView couponView = holder.getView(R.id.coupon);
        couponView.setTitle(item.getCardName());
        couponView.setLeftTime(item.getCardTime());
        couponView.setColor(item.getColor());
        String explain = item.getExplain();
        // Each part between '&' becomes its own bullet line: "A&B" turns into "• A", a newline,
        // then "• B". Text without '&' is shown as it is, with no bullet.
        if (explain.contains("&")) {
            couponView.setTip(TextUtils.concat("\u2022 ", TextUtils.join("\n\u2022 ", explain.split("&"))).toString());
        } else {
            couponView.setTip(explain);
        }
    }

    protected void loadData() {
        // The first argument is always 0L and the page comes from the base class's mPage, so every
        // page load goes through this one request.
        ApiRequests.getTalkInfo2(0L, mPage)
                .compose(bindToLifecycle())
                .subscribe(new RecycleHttpCallback<TalkInfo>() {
                    @Override
                    protected void onSuccess(TalkInfo talkInfo) {
                        int count = talkInfo.getCount();
                        // The count is stored and broadcast before the list is handed on, so
                        // listeners see the new total even when the page itself is empty.
                        updateCardCount(count);
                        onDataLoaded(talkInfo.getList(), count);
                    }

                    @Override
                    public void showError(int code, String message) {
                        super.showError(code, message);
                        // Only error code 0 resets the stored count. Other errors leave the
                        // previous count on User unchanged.
                        if (code == 0) {
                            updateCardCount(0);
                        }
                    }
                });
    }

    /**
     * 更新卡劵数量
     */
    final void updateCardCount(int cardCount) {
        // The count is saved on the shared User, then listeners get UserEvent id 2 with no
        // payload and read it.
        User.get().setCardCount(cardCount);
        EventBus.getDefault().post(new UserEvent(2, null));
    }

    @Override
    protected int getFooterLayoutId() {
        // This footer layout is used because shouldShowFooter returns true.
        return R.layout.item_coupon_bottom;
    }

}
