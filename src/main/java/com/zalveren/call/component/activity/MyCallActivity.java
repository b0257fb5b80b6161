/*
 * Shows the locally stored call history as a paged list, one row per record giving the other
 * party, the call outcome and the time. Both initData and loadData go through loadCallRecords,
 * which reads a page from ChatDbManager and passes it, with the total record count, to the base
 * list's onDataLoaded. bindItem chooses each row's text from the record state, the current user's
 * star flag and the cash and card-time values. Tapping the avatar opens the other party's profile,
 * and tapping the row runs checkAndCall, which dials back only after its guards and the permission
 * request pass.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.base.BaseRecycleActivity;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.entity.CallRecord;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.CallLauncher;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.call.util.TimeUtils;
import com.zalveren.call.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyCallActivity extends BaseRecycleActivity<CallRecord> {

    @Override
    protected void initData() {
        loadCallRecords();
    }

    @Override
    protected void loadData() {
        loadCallRecords();
    }

    private void loadCallRecords() {
        // The query is given mPage - 1, so mPage 1 asks for page index 0; bindToLifecycle ties the
        // subscription to this activity so the callback stops once the screen goes away.
        ChatDbManager.getInstance().observeCallRecords(mPage - 1)
                .compose(bindToLifecycle())
                .subscribe(new RecycleHttpCallback<List<CallRecord>>() {
                    @Override
                    protected void onSuccess(List<CallRecord> callRecords) {
                        // The total is read synchronously inside the callback, so onDataLoaded
                        // gets this page together with the number of stored records.
                        int count = ChatDbManager.getInstance().getCallRecordCount();
                        onDataLoaded(callRecords, count);
                    }
                });
    }

    @Override
    protected void bindItem(ViewHolder holder, CallRecord record) {
        boolean isMe = record.isCallFromMe();//属于我的通话
        //通话对象 id、名字、头像
        long otherIdx = isMe ? record.getToIdx() : record.getFromIdx();
        String other = isMe ? record.getToName() : record.getFromName();
        String photo = isMe ? record.getToHead() : record.getFromHead();
        holder.setPhoto(R.id.iv_image, photo);//头像
        holder.setText(R.id.tv_name, other);//名字
        // State 1 is the only branch that shows the duration: with chatcardtime 5 and cash 0, star
        // and non-star users both get mycall_income_common with the duration and 5, while a
        // non-zero cash picks the anchor or user variant with three values.
        if (record.getState() == 1) {
            if (record.getChatcardtime() != 0) {
                if (User.get().isStar()) {
                    if (record.getCash() == 0) {
                        holder.setText(R.id.tv_call_content, getString(R.string.mycall_income_common,
                                record.getDuration(), record.getChatcardtime()));//通话内容
                    } else {
                        holder.setText(R.id.tv_call_content, getString(R.string.mycall_income_anchor_common,
                                record.getDuration(), record.getCash(), record.getChatcardtime()));//通话内容
                    }
                } else {
                    if (record.getCash() == 0) {
                        holder.setText(R.id.tv_call_content, getString(R.string.mycall_income_common,
                                record.getDuration(), record.getChatcardtime()));//通话内容
                    } else {
                        holder.setText(R.id.tv_call_content, getString(R.string.mycall_income_user_common,
                                record.getDuration(), record.getCash(), record.getChatcardtime()));//通话内容
                    }
                }
            } else {
                if (User.get().isStar()) {
                    holder.setText(R.id.tv_call_content, getString(R.string.mycall_income_anchor,
                            record.getDuration(), record.getCash()));//通话内容
                } else {
                    holder.setText(R.id.tv_call_content, getString(R.string.mycall_income_user,
                            record.getDuration(), record.getCash()));//通话内容
                }
            }
            holder.setTextColor(R.id.tv_call_content, getResources().getColor(R.color.my_call_name));
        } else if (record.getState() == 0) {
            // In state 0 the wording depends on who dialled: a caller idx equal to the current
            // user gives mycall_state1, any other gives mycall_state0, and a count above 1 is
            // appended in brackets, so a count of 3 adds "(3)".
            if (record.getFromIdx() == User.getIdx()) {
                String lostStr = getString(R.string.mycall_state1);
                holder.setText(R.id.tv_call_content, record.getCount() > 1 ? lostStr + "(" + record.getCount() + ")" : lostStr);
            } else {
                String lostStr = getString(R.string.mycall_state0);
                holder.setText(R.id.tv_call_content, record.getCount() > 1 ? lostStr + "(" + record.getCount() + ")" : lostStr);
            }
            holder.setTextColor(R.id.tv_call_content, getResources().getColor(R.color.tab_ayout_select));
        } else if (record.getState() == 2) {
            String lostStr = getString(R.string.mycall_state2);
            holder.setText(R.id.tv_call_content, record.getCount() > 1 ? lostStr + "(" + record.getCount() + ")" : lostStr);
            // #666666, the colour mycall_item gives the row.
            holder.setTextColor(R.id.tv_call_content, getResources().getColor(R.color.user_info_title));
        }
        // The date is parsed with yyyy-MM-dd HH:mm and shown as MM-dd HH:mm, dropping the year; an
        // empty date skips parsing and passes false to setGone for the time view.
        if (TextUtils.isEmpty(record.getDate())) {
            holder.setGone(R.id.tv_time, false);
        } else {
            holder.setGone(R.id.tv_time, true);
            long time = TimeUtils.parseTimeMillis("yyyy-MM-dd HH:mm", record.getDate());
            holder.setText(R.id.tv_time, TimeUtils.formatTime(time, "MM-dd HH:mm"));
        }
        holder.getView(R.id.iv_image).setOnClickListener(v -> showUserCard(otherIdx, v));
        holder.itemView.setOnClickListener(v -> onItemClick(record, v));
    }

    private void showUserCard(long targetIdx, View v) {
        // Star users see the other party in a UserCardDF dialog over this screen; everyone else
        // opens AnchorDetailActivity for that idx.
        if (User.get().isStar()) {
            UserCardDF.newInstance(targetIdx, true)
                    .showDialog(getSupportFragmentManager());
        } else {
            AnchorDetailActivity.start(this, targetIdx);
        }
    }

    private void onItemClick(CallRecord record, View v) {
        checkAndCall(record);
    }

    private void checkAndCall(CallRecord record){
        // A repeated tap is dropped silently, a call already awaiting a result shows a toast, and
        // only then are camera and record-audio permissions requested, with startCall as the
        // callback.
        if (ClickThrottle.isRepeatedClick()) {
            return;
        }
        if(AppHolder.getInstance().getWaitingForResult()){
            ToastUtil.showToast(R.string.user_is_calling);
            return;
        }
        requestPermissions(() -> startCall(record), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    private void startCall(CallRecord record) {
        // An analytics event is sent first; the target is the callee when the caller idx equals
        // the current user's idx and the caller otherwise.
        MobclickAgent.onEvent(this, "message_call_call");
        boolean isFromMe = record.getFromIdx() == User.getIdx();
        long idx = isFromMe ? record.getToIdx() : record.getFromIdx();
        String name = isFromMe ? record.getToName() : record.getFromName();
        String head = isFromMe ? record.getToHead() : record.getFromHead();
        CallLauncher.startCall(this, idx, name, head);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.mycall_item;
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_telphone;
    }
}
