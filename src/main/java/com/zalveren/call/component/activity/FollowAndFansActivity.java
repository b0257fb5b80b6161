/*
 * Lists either the accounts the user follows or the user's fans, chosen by the "isFollow" extra,
 * inside the paging list from BaseRecycleActivity. initData reads the mode and loads the first
 * page, and loadData loads again using the base class's mPage. Each successful page updates the
 * follow or fan count stored on User, and the first page also posts a UserEvent. Tapping a
 * followed anchor opens its detail page and removes the row if the anchor was left unfollowed
 * there. Tapping a fan opens a user card dialog instead.
 */
package com.zalveren.call.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.base.BaseRecycleActivity;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.component.view.FollowStatusView;
import com.zalveren.call.entity.Follow;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.UserEvent;
import com.zalveren.call.http.ApiRequests;

import org.greenrobot.eventbus.EventBus;

public class FollowAndFansActivity extends BaseRecycleActivity<Follow.Bean> {


    public static void start(Activity activity, boolean isFollow) {
        Intent starter = new Intent(activity, FollowAndFansActivity.class);
        starter.putExtra("isFollow", isFollow);
        activity.startActivity(starter);
    }

    boolean isFollow;
    /**
     * Row index of the last tapped item, read when the anchor detail page reports back; it is -1
     * until a row is tapped.
     */
    private int selectedPosition = -1;

    @Override
    protected int getItemLayoutId() {
        return R.layout.follow_list_item_activity;
    }

    @Override
    protected int getTitleResId() {
        // No title resource is given here; initData sets the title itself once the mode is known.
        return 0;
    }

    @Override
    protected void bindItem(final ViewHolder holder, final Follow.Bean bean) {
        holder.setText(R.id.tv_intimacy, getString(R.string.affinity_density,bean.getConsumeSum()));
        holder.setText(R.id.tv_name, bean.getMyName());
        holder.setPhoto(R.id.iv_head, bean.getAvatar());
        FollowStatusView statusView = holder.getView(R.id.tv_line);
        statusView.setStatus(bean.getOnlineState());
        holder.itemView.setOnClickListener(v -> onItemClick(holder, bean, v));
    }

    private void onItemClick(ViewHolder holder, Follow.Bean bean, View v) {
        // The position is read at tap time, so it matches the current data even after earlier rows
        // were removed.
        selectedPosition = holder.getAdapterPosition();
        if (isFollow) {
            openAnchorDetail(bean.getUseridx());
        } else {
            UserCardDF.newInstance(bean.getUseridx(), false).show(getSupportFragmentManager(), UserCardDF.class.getSimpleName());
        }
    }

    @Override
    protected void initData() {
        // A missing extra defaults to follow mode.
        isFollow = getIntent().getBooleanExtra("isFollow", true);
        loadFollowList();

        setTitle(isFollow ? R.string.follow : R.string.fans);
    }

    private void loadFollowList() {
        // The type argument is 0 for follows and 1 for fans, paired with the current page number.
        ApiRequests.getMyFollow(isFollow ? 0 : 1, mPage)
                .compose(bindToLifecycle())
                .subscribe(new RecycleHttpCallback<Follow>() {
                    @Override
                    protected void onSuccess(Follow follow) {
                        if (isFollow) {
                            User.get().setFollowNum(follow.getCount());
                        } else {
                            User.get().setFansNum(follow.getCount());
                        }
                        // 刷新用户数据
                        if (mPage == 1) {
                            // Sent only for the first page, so loading later pages does not repeat
                            // it.
                            EventBus.getDefault().post(new UserEvent(1, null));
                        }
                        onDataLoaded(follow.getList(), follow.getCount());
                    }
                });
    }

    @Override
    protected void loadData() {
        // The base loadData runs before the request, so any page state it prepares is in place
        // when loadFollowList reads mPage.
        super.loadData();
        loadFollowList();
    }


    private void openAnchorDetail(long useridx) {
        AnchorDetailActivity.startWithListener(activity, useridx,
                (idx, success) -> onAnchorDetailResult(idx, success));
    }

    private void onAnchorDetailResult(long anchorIdx, boolean followed) {
        // The row is removed only when the anchor was left unfollowed and the row at
        // selectedPosition still holds the same user id. For example, if row 3 now shows a
        // different user after a reload, nothing is removed.
        if (!followed && mData.get(selectedPosition).getUseridx() == anchorIdx) {
            removeItem(selectedPosition);
        }
    }
}
