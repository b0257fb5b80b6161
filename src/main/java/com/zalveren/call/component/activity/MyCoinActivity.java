/*
 * Lists coin transactions from the server page by page, with labels and title chosen by a boolean
 * intent extra set through createIntent. getTitleResId reads that extra into isFood, and
 * loadTransactions sends it as 1 or 0 with the page and page size, handing the returned list and
 * count to onDataLoaded. Each row shows the counterpart, the trade text, the time and the unsigned
 * coin amount, and tapping the counterpart area opens a profile.
 */
package com.zalveren.call.component.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.base.BaseRecycleActivity;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.entity.MyCoin;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.util.TimeUtils;

public class MyCoinActivity extends BaseRecycleActivity<MyCoin.ListEntity> {

    /**
     * Starts as true and takes the intent value only once getTitleResId has run, so a request made
     * before then sends 1.
     */
    private boolean isFood = true;

    /**
     * The extra key here must match the one getTitleResId reads.
     */
    public static Intent createIntent(Context context, boolean isFood) {
        Intent intent = new Intent(context, MyCoinActivity.class);
        intent.putExtra("isFood", isFood);
        return intent;
    }

    @Override
    protected void initData() {
        loadTransactions();
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadTransactions();
    }

    private void loadTransactions() {
        ApiRequests.getTransactionDetails(2, isFood ? 1 : 0, mPage, mPageSize)
                .compose(bindToLifecycle())
                .subscribe(new RecycleHttpCallback<MyCoin>() {
                    @Override
                    protected void onSuccess(MyCoin myCoin) {
                        onDataLoaded(myCoin.getList(), myCoin.getCount());
                    }
                });
    }

    @Override
    protected void bindItem(ViewHolder holder, MyCoin.ListEntity listEntity) {
        holder.setPhoto(R.id.iv_image, listEntity.getAvatar());
        // The clickable counterpart area gets false only when both avatar and name are empty; a
        // row with either one keeps it.
        if (TextUtils.isEmpty(listEntity.getAvatar()) && TextUtils.isEmpty(listEntity.getMyName())) {
            holder.setGone(R.id.ll_click, false);
        } else {
            holder.setGone(R.id.ll_click, true);
        }
        holder.setText(R.id.tv_chat_video, listEntity.getTrade());
        holder.setText(R.id.tv_time, TimeUtils.formatTime(TimeUtils.parseDateTime(listEntity.getAddtime()), "MM-dd HH:mm"));
        // The sign is dropped and the string resource carries the direction: coin -30 with tran
        // type 2 shows 30 through mycoin_param_0_anchor or mycoin_param_0_user, depending on
        // isFood.
        if (listEntity.getTranType() == 2) {
            if (isFood) {
                holder.setText(R.id.tv_coin, getString(R.string.mycoin_param_0_anchor, Math.abs(listEntity.getCoin())));
            } else {
                holder.setText(R.id.tv_coin, getString(R.string.mycoin_param_0_user, Math.abs(listEntity.getCoin())));
            }
        } else if (listEntity.getTranType() == 1) {
            if (isFood) {
                holder.setText(R.id.tv_coin, getString(R.string.mycoin_param_1_anchor, Math.abs(listEntity.getCoin())));
            } else {
                holder.setText(R.id.tv_coin, getString(R.string.mycoin_param_1_user, Math.abs(listEntity.getCoin())));
            }
        }
        holder.setPhoto(R.id.iv_image, listEntity.getAvatar());
        holder.setText(R.id.tv_name, listEntity.getMyName());
        holder.getView(R.id.ll_click).setOnClickListener(v -> onItemClick(listEntity, v));
    }

    private void onItemClick(MyCoin.ListEntity val, View v) {
        // Tran type 2 targets the receiving user idx, any other type the useridx field; an idx of
        // 0 or below ignores the tap.
        long targetIdx = val.getTranType() == 2 ? val.getToUseridx() : val.getUseridx();
        if (targetIdx > 0) {
            if (val.isAnchor()) {
                AnchorDetailActivity.start(this, targetIdx);
            } else {
                UserCardDF.newInstance(targetIdx, User.get().isStar()).showDialog(getSupportFragmentManager());
            }
        }
    }

    @Override
    protected int getTitleResId() {
        // Besides choosing the title, this is where isFood is read from the intent.
        isFood = getIntent().getBooleanExtra("isFood", true);
        return isFood ? R.string.my_coin_anchor : R.string.my_coin_user;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.mycoin_item;
    }

    @Override
    protected boolean shouldShowFooter() {
        return true;
    }

    @Override
    protected int getFooterText() {
        return R.string.wallet_bottom;
    }
}
