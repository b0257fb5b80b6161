/*
 * Lists the user's reward tasks and drives each row by its done count: 0 opens the task's target,
 * 1 claims the reward over the socket, and 2 shows the task as done. Tasks load from the server on
 * start and on each list reload. The screen registers on the event bus so that a RewardTask event
 * can mark the matching rows done in place, without reloading.
 */
package com.zalveren.call.component.activity;

import android.view.View;
import android.widget.Button;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.base.BaseRecycleActivity;
import com.zalveren.call.component.manager.WebLauncher;
import com.zalveren.call.component.view.MiniCouponView;
import com.zalveren.call.entity.AnchorDetail;
import com.zalveren.call.entity.RewardTask;
import com.zalveren.call.entity.TaskInfo;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.socket.BaseSocket;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务页面
 */
public class TaskActivity extends BaseRecycleActivity<TaskInfo.ListBean> {

    @Override
    protected void initData() {
        // Registration is needed for onEvent below to receive RewardTask events.
        registerEventBus();
        loadTasks();
    }

    @Override
    protected void loadData() {
        // Runs the base reload step first, then fetches the task list again.
        super.loadData();
        loadTasks();
    }

    @Override
    protected void bindItem(final ViewHolder holder, final TaskInfo.ListBean listBean) {
        holder.setText(R.id.tv_title, listBean.getTitle());
        holder.setText(R.id.tv_content, listBean.getExplain());
        holder.setText(R.id.tv_date, listBean.getShowStiem() + "-" + listBean.getShowEtiem());
        MiniCouponView cvCard = holder.getView(R.id.cv_card);
        cvCard.setTime(listBean.getCardName(), listBean.getCardTime());
        cvCard.setLeftColor(listBean.getColor());
        Button button = holder.getView(R.id.btn);
        // The button is selected only for done count 1, the state in which a click claims the
        // reward. Any count other than 0, 1 or 2 keeps whatever text and state the recycled view
        // already had.
        switch (listBean.getDoneNum()){
            case 0:
                button.setSelected(false);
                button.setText(R.string.task_type_0);
                break;
            case 1:
                button.setSelected(true);
                button.setText(R.string.task_type_1);
                break;
            case 2:
                button.setSelected(false);
                button.setText(R.string.task_type_2);
                break;
            default:
                break;
        }

        // A new listener is set on each bind, so a recycled button always acts on the row
        // currently bound to it.
        button.setOnClickListener(v -> {
            onTaskButtonClick(listBean, v);
        });
    }

    private void onTaskButtonClick(TaskInfo.ListBean listBean, View v) {
        // Done count 2 and any other value fall through, so clicks on finished tasks do nothing.
        switch (listBean.getDoneNum()) {
            case 0:
                handleTaskResult(listBean);
                break;

            case 1:
                BaseSocket.getInstance().getReward(listBean.getId());
                break;

            default:
                break;
        }
    }

    private void loadTasks() {
        ApiRequests.getUserTask2().compose(bindToLifecycle()).subscribe(new RecycleHttpCallback<TaskInfo>() {
            @Override
            protected void onSuccess(TaskInfo taskInfo) {
                onDataLoaded(taskInfo.getList(), 0);
            }
        });

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_task;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_task;
    }

    @Override
    protected boolean shouldShowFooter() {
        return true;
    }

    @Override
    protected int getFooterText() {
        return R.string.bottom_task;
    }


    /**
     * Picks the destination from the result type. Type 1 opens the task's URL, types 2 to 4 open
     * the home screen with that type, 5 fetches the shared anchor first, 7 uses WebLauncher, and 8
     * opens the recharge web page. Type 6 and any other type do nothing.
     */
    private void handleTaskResult(TaskInfo.ListBean task) {
        switch (task.getResultType()) {
            case 1:
                String url = task.getResultUrl();
                startActivity(WebActivity.createIntentForUrl(activity, url, ""));
                break;

            case 2:
            case 3:
            case 4:
                HomeActivity.start(activity, task.getResultType());
                break;

            case 5:
                openSharedAnchor();
                break;

            case 7:
                WebLauncher.open(activity);
                break;

            case 8:
                startActivity(WebActivity.createIntent(activity, "web_recharge"));
                break;
            default:
                break;
        }
    }

    private void openSharedAnchor() {
        // A network round trip is needed because the user index that AnchorDetailActivity takes
        // comes from the shared anchor's details.
        ApiRequests.getHomeShareAnchorInfo().compose(bindToLifecycle()).subscribe(new BaseObserver<AnchorDetail>() {
            @Override
            protected void onSuccess(AnchorDetail anchorDetail) {
                AnchorDetailActivity.start(activity, anchorDetail.getAnchorInfo().getUseridx());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RewardTask event) {
        int id = event.getTaskId();
        // The loop goes through the whole list rather than stopping at the first match, so every
        // row with the event's task id is set to done count 2 and redrawn.
        for (int i = 0; i < mData.size(); i++) {
            if (id == mData.get(i).getId()) {
                mData.get(i).setDoneNum(2);
                mAdapter.notifyItemChanged(i);
            }
        }
    }
}
