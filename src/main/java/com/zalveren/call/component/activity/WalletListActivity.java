/*
 * Shows a paged list of wallet transactions, either outgoing or incoming depending on the integer
 * "type" passed to start. The base recycle activity drives paging through mPage and mPageSize, and
 * both initData and loadData issue the same request. Each response feeds onDataLoaded, and on the
 * first non-empty page a header showing the total is added once and reused. The same type value
 * picks the screen title, the unit label on each row and the header's caption.
 */
package com.zalveren.call.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.base.BaseRecycleActivity;
import com.zalveren.call.entity.MyCoin;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiRequests;

/**
 * Type 0 selects the outgoing labels for the title, row units and header caption; any other value
 * selects the incoming ones.
 */
public class WalletListActivity extends BaseRecycleActivity<MyCoin.ListEntity> {

    private TextView allText;
    private TextView tipText;
    private View headerView;

    /**
     * Read from the intent only in getTitleResId, so it stays 0 (the outgoing view) for any use
     * before that method runs.
     */
    private int type;
    private boolean isStar;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, WalletListActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public void initData() {
        // The star flag is captured once here and later sent to the server as 1 or 0.
        isStar = User.get().isStar();
        loadTransactions();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_wallet_layout;
    }

    @Override
    protected void loadData() {
        // The base class runs its own load step first, then the request for the current mPage.
        super.loadData();
        loadTransactions();
    }

    @Override
    protected boolean shouldShowFooter() {
        return true;
    }

    @Override
    protected int getFooterText() {
        return R.string.wallet_bottom;
    }

    @Override
    protected void bindItem(ViewHolder holder, MyCoin.ListEntity entity) {
        holder.setPhoto(R.id.iv_head, entity.getAvatar());
        holder.setText(R.id.tv_name, entity.getMyName());
        holder.setText(R.id.tv_time, entity.getAddtime());
        holder.setText(R.id.tv_cash, String.valueOf(entity.getCoin()));
        holder.setText(R.id.tv_type, entity.getTrade());
        // For example, type 0 labels each amount as coin, and type 1 labels it as cat food.
        holder.setText(R.id.tv_cash_desc, type == 0 ? R.string.coin : R.string.cat_food);
    }

    @Override
    protected int getTitleResId() {
        type = getIntent().getIntExtra("type", 0);
        return type == 0 ? R.string.title_wallet_out : R.string.title_wallet_in;
    }

    private void loadTransactions() {
        // bindToLifecycle ties the request to this activity's lifecycle.
        ApiRequests.getTransactionDetails(type, isStar ? 1 : 0, mPage, mPageSize).compose(bindToLifecycle()).subscribe(new RecycleHttpCallback<MyCoin>() {
            @Override
            protected void onSuccess(MyCoin myCoin) {
                // the total is shown once, on the first page
                if (mPage == 1 && myCoin.getCount() > 0) {
                    showTotal(myCoin.getSum());
                }
                // The count goes to the base class with the page's list, alongside mPage and
                // mPageSize.
                onDataLoaded(myCoin.getList(), myCoin.getCount());
            }
        });
    }

    private void showTotal(long sum) {
        // The header view is inflated once and kept, so later first-page loads reuse it rather
        // than stacking a second header.
        if (mAdapter.getHeaderLayoutCount() == 0) {
            if (headerView == null) {
                headerView = View.inflate(activity, R.layout.layout_wallet_head, null);
            }
            mAdapter.addHeaderView(headerView);
            // The text views are looked up again each time the header is attached, which keeps
            // them pointing at the kept header view.
            allText = headerView.findViewById(R.id.tv_all);
            tipText = headerView.findViewById(R.id.tv_tip);
        }

        // Both views are null only if the header was never attached, and then the total is not
        // shown.
        if (allText != null && tipText != null) {
            allText.setText(String.valueOf(sum));
            tipText.setText(type == 0 ? R.string.total_pay_coin : R.string.total_income_coin);
        }
    }
}
