/*
 * Shows the user's black list as a paged list and lets each entry be removed after confirmation.
 * BaseRecycleActivity drives paging: initData and loadData both fetch the page in mPage, and the
 * result goes back through onDataLoaded with the list and total count. Tapping cancel on a row
 * opens a dialog. Confirming sends the removal for that entry's user id and, when the server
 * answers "1", removes the row that still holds the same bean.
 */
package com.zalveren.call.component.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.base.BaseRecycleActivity;
import com.zalveren.call.entity.BlackList;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.ToastUtil;

public class BlackListActivity extends BaseRecycleActivity<BlackList.Bean> {

    @Override
    protected void bindItem(ViewHolder baseViewHolder, BlackList.Bean bean) {
        // Rows are recycled, so the cancel listener is set on every bind to point at the current
        // bean and holder.
        baseViewHolder.setPhoto(R.id.iv_head, bean.getAvatar());
        baseViewHolder.setText(R.id.tv_name, bean.getMyName());
        baseViewHolder.getView(R.id.tv_cancel).setOnClickListener(v -> showCancelDialog(bean, baseViewHolder, v));
    }

    /**
     * The negative button has no listener, so cancelling just dismisses the dialog.
     */
    private void showCancelDialog(BlackList.Bean bean, ViewHolder baseViewHolder, View v) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.cancel_black_list, bean.getMyName()))
                .setPositiveButton(R.string.ok, (d, which) -> onCancelConfirmed(baseViewHolder, d, which))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * The position is read when OK is pressed, not when the row was bound, so it reflects any
     * removals made in between.
     */
    private void onCancelConfirmed(ViewHolder baseViewHolder, DialogInterface d, int which) {
        removeFromBlackList(baseViewHolder.getAdapterPosition());
    }

    @Override
    protected void initData() {
        loadBlackList();
    }

    /**
     * Runs the base step first, then fetches the page held in mPage.
     */
    @Override
    protected void loadData() {
        super.loadData();
        loadBlackList();
    }

    /**
     * Bound to the activity lifecycle, so the request is dropped if the screen goes away; failures
     * are left to RecycleHttpCallback.
     */
    private void loadBlackList() {
        ApiRequests.getBlacklist(mPage)
                .compose(bindToLifecycle())
                .subscribe(new RecycleHttpCallback<BlackList>() {
                    @Override
                    protected void onSuccess(BlackList blackList) {
                        BlackListActivity.this.onDataLoaded(blackList.getList(), blackList.getCount());
                    }
                });
    }

    private void removeFromBlackList(int position) {
        // The bean is captured before the request, because the list may have shifted by the time
        // the reply arrives.
        BlackList.Bean bean = mData.get(position);
        ApiRequests.setBlacklist2(bean.getUseridx(), false)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // Only the exact string "1" counts as success; any other reply shows the
                        // failure toast and keeps the row.
                        if ("1".equals(s)) {
                            // Looking the bean up again, rather than reusing position, finds a row
                            // that other removals have moved. If the row is gone, indexOf gives -1
                            // and nothing is removed.
                            int current = mData.indexOf(bean);
                            if (current >= 0)
                                removeItem(current);
                        } else
                            ToastUtil.showToast(R.string.cancel_fail);
                    }
                });
    }

    /**
     * Together with getTitleResId, supplies the row layout and screen title that the base class
     * renders.
     */
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_black_list;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_black_list;
    }
}
