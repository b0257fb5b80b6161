/*
 * Shows a paged list of video-call reservations whose row layout depends on whether the current
 * user is a star. loadReservations requests the page with that flag as 1 or 0 and passes list and
 * count to onDataLoaded. For stars a row shows grade, split date and time, and a phone icon that
 * dials only for state 0; other users see one date and a styled state label. Avatar taps open a
 * user card or an anchor page, and dialling passes through a throttle, a pending-call check and a
 * permission request.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.base.BaseRecycleActivity;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.component.view.FollowStatusView;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.VideoTalkBespeak;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.util.CallLauncher;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.call.util.TimeUtils;
import com.zalveren.call.util.ToastUtil;

public class MyReservationActivity extends BaseRecycleActivity<VideoTalkBespeak.ListEntity> {

    @Override
    protected void initData() {
        loadReservations();
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadReservations();
    }

    private void loadReservations() {
        ApiRequests.getVideoTalkBespeak2(User.get().isStar() ? 1 : 0, mPage)
                .compose(bindToLifecycle())
                .subscribe(new RecycleHttpCallback<VideoTalkBespeak>() {
                    @Override
                    protected void onSuccess(VideoTalkBespeak videoTalkBespeak) {
                        onDataLoaded(videoTalkBespeak.getList(), videoTalkBespeak.getCount());
                    }
                });
    }

    @Override
    protected void bindItem(ViewHolder holder, VideoTalkBespeak.ListEntity val) {
        holder.setPhoto(R.id.iv_image, val.getAvatar());
        holder.setText(R.id.tv_name, val.getMyName());
        holder.setText(R.id.tv_intimacy, getString(R.string.affinity_density, val.getConsumeSum()));
        FollowStatusView statusView = holder.getView(R.id.iv_huoyue);
        statusView.setStatus(val.getOnlineState());
        // In the star branch the phone icon and start label are set oppositely: state 0 passes
        // true for the icon and false for the label, states 1 and 2 reverse that and set the label
        // text.
        if (User.get().isStar()) {
            holder.setGone(R.id.tv_grade, true);
            holder.setGone(R.id.ll_time, true);
            holder.setGone(R.id.ll_advance, false);
            holder.setText(R.id.tv_grade, getString(R.string.level, val.getGrade()));
            TextView state = holder.getView(R.id.tv_start);
            switch (val.getState()) {
                case 0:
                    holder.setGone(R.id.iv_telphone, true);
                    holder.setGone(R.id.tv_start, false);
                    break;
                case 1:
                    holder.setGone(R.id.iv_telphone, false);
                    holder.setGone(R.id.tv_start, true);
                    state.setText(R.string.advance_state3);
                    break;
                case 2:
                    holder.setGone(R.id.iv_telphone, false);
                    holder.setGone(R.id.tv_start, true);
                    state.setText(R.string.advance_state4);
                    break;
            }
            // The first part of the split date fills tv_time1 and the second tv_time2.
            String[] dateTime = TimeUtils.splitDateTime(val.getAddtime());
            holder.setText(R.id.tv_time1, dateTime[0]);
            holder.setText(R.id.tv_time2, dateTime[1]);
            // Attached only in the star branch; onPhoneClick still checks that the state is 0
            // before dialling.
            holder.getView(R.id.iv_telphone).setOnClickListener(v -> onPhoneClick(val, v));
        } else {
            holder.setGone(R.id.tv_grade, false);
            holder.setGone(R.id.tv_start, false);
            holder.setGone(R.id.iv_telphone, false);
            holder.setGone(R.id.ll_time, false);
            holder.setGone(R.id.ll_advance, true);
            holder.setText(R.id.tv_data, TimeUtils.formatTime(TimeUtils.parseDateTime(val.getAddtime()), "MM-dd HH:mm"));
            TextView tvAdvance = holder.getView(R.id.tv_advance);
            // State 0 gets a filled background, white 12sp text and advance_state0, states 1 and 2
            // clear the background and use 13sp my_call_data text; background and size are set in
            // each case because recycled rows may carry another state's style.
            switch (val.getState()) {
                case 0:
                    tvAdvance.setBackgroundResource(R.drawable.shape_chat_roll);
                    tvAdvance.setText(R.string.advance_state0);
                    tvAdvance.setTextSize(12f);
                    tvAdvance.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 1:
                    tvAdvance.setBackground(null);
                    tvAdvance.setText(R.string.advance_state1);
                    tvAdvance.setTextSize(13f);
                    tvAdvance.setTextColor(getResources().getColor(R.color.my_call_data));
                    break;
                case 2:
                    tvAdvance.setBackground(null);
                    tvAdvance.setText(R.string.advance_state2);
                    tvAdvance.setTextSize(13f);
                    tvAdvance.setTextColor(getResources().getColor(R.color.my_call_data));
                    break;
            }
        }
        holder.getView(R.id.iv_image).setOnClickListener(v -> onItemClick(val, v));
    }

    private void onPhoneClick(VideoTalkBespeak.ListEntity val, View v) {
        if (val.getState() == 0) {
            startCall(val);
        }
    }

    private void onItemClick(VideoTalkBespeak.ListEntity val, View v) {
        // Star users open a card for the reserving user's idx; others open the anchor's detail
        // page by anchoridx.
        if (User.get().isStar()) {
            UserCardDF.newInstance(val.getUseridx(), true)
                    .showDialog(getSupportFragmentManager());
        } else {
            AnchorDetailActivity.start(this, val.getAnchoridx());
        }
    }

    private void startCall(VideoTalkBespeak.ListEntity val) {
        // A repeated tap and a call already awaiting a result both stop here, the latter with a
        // toast; otherwise dialEntity runs as the camera and record-audio permission callback.
        if (ClickThrottle.isRepeatedClick()) {
            return;
        }
        if (AppHolder.getInstance().getWaitingForResult()) {
            ToastUtil.showToast(R.string.user_is_calling);
            return;
        }
        requestPermissions(() -> dialEntity(val), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    private void dialEntity(VideoTalkBespeak.ListEntity val) {
        // Dials the reserving user's idx with their name and avatar.
        CallLauncher.startCall(this, val.getUseridx(), val.getMyName(), val.getAvatar());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.myadvance_item;
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_reservation;
    }
}
