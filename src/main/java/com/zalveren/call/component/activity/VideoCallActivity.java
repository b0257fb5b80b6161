/*
 * Drives the video call screen: it binds the call controls, embeds the video fragment and adjusts
 * the controls to the user's role and to camera status changes. BaseCallActivity picks up this
 * screen's views through the getter overrides. initCall then adds the VideoCallFragment, and every
 * later camera, mute and switch action is forwarded to that fragment. Lucky-win events append to a
 * scrolling list that a ten-second timer hides again. Opening the skin-beauty dialog hides the
 * overlay controls, and onResult restores them when that dialog reports back.
 */
package com.zalveren.call.component.activity;

import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.humrousz.sequence.view.AnimatedImageView;
import com.belvitro.vtalk.R;
import com.zalveren.agora.faceunity.VideoCallFragment;
import com.zalveren.call.component.adapter.GiftWinListAdapter;
import com.zalveren.call.component.base.BaseCallActivity;
import com.zalveren.call.component.callback.ResultCallback;
import com.zalveren.call.component.df.GiftPanelDF;
import com.zalveren.call.component.df.SkinBeautyDFNew;
import com.zalveren.call.component.view.QuickSendGift;
import com.zalveren.call.component.view.VideoCallLayout;
import com.zalveren.call.entity.CallRequest;
import com.zalveren.call.entity.GiftSendInfo;
import com.zalveren.call.entity.LuckyWin;
import com.zalveren.call.entity.ServerToggleCamera;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.call.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCallActivity extends BaseCallActivity implements ResultCallback, GiftPanelDF.OnGiftSendListener {

    @BindView(R.id.video_call_layout)
    VideoCallLayout mVideoCallLayout;
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;
    @BindView(R.id.tv_call_time)
    TextView mTvCallTime;
    @BindView(R.id.iv_packet)
    AnimatedImageView mIvPacket;
    @BindView(R.id.group_bottom)
    Group mGroupBottom;
    @BindView(R.id.tv_recharge)
    TextView mTvRecharge;
    @BindView(R.id.tv_recharge_tip)
    TextView mTvRechargeTip;
    @BindView(R.id.iv_skin_beauty)
    ImageView mIvSkinBeauty;
    @BindView(R.id.iv_refuse)
    ImageView mIvRefuse;
    @BindView(R.id.iv_switch_camera)
    ImageView mIvSwitchCamera;
    @BindView(R.id.iv_camera_toggle)
    ImageView mIvCameraToggle;
    @BindView(R.id.tv_call_tip)
    TextView mTvCallTip;
    @BindView(R.id.iv_not_see_user)
    ImageView mIvNotSeeUser;
    @BindView(R.id.iv_voice_mute)
    ImageView mIvVoiceMute;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Stays null until initCall adds the fragment, which is why onServerToggleCamera checks it
     * before forwarding.
     */
    private VideoCallFragment videoCallFragment;

    /**
     * Inflated from its ViewStub on the first gift send and reused for every later send.
     */
    private QuickSendGift quickSendGift;

    private GiftWinListAdapter giftWinAdapter;
    /**
     * Backs the win list adapter; the shown code only ever appends to it, so the list keeps every
     * win of the call.
     */
    private List<String> winMessages = new ArrayList<>();
    /**
     * Handle of the pending hide-timer for the win list, replaced on each new win.
     */
    private io.reactivex.disposables.Disposable winDisposable;

    @Override
    protected int resetConfiguration() {
        return R.layout.video_call_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fades the top and bottom edges of the win list over 10 dp so that scrolled-off messages
        // blend out.
        mRecyclerView.setVerticalFadingEdgeEnabled(true);
        mRecyclerView.setFadingEdgeLength(DeviceUtils.dpToPx(10.0F));
        giftWinAdapter = new GiftWinListAdapter(winMessages);
        mRecyclerView.setAdapter(giftWinAdapter);

    }

    @Override
    public void onGiftSend(GiftSendInfo giftInfo) {
        // A ViewStub replaces itself in the hierarchy when inflated, so this lookup is non-null
        // only on the first call. That first call also registers the cash observer exactly once,
        // tied to this activity's lifecycle.
        ViewStub quickViewStub = findViewById(R.id.vs_quick_send_gift);
        if (quickViewStub != null) {
            quickSendGift = (QuickSendGift) quickViewStub.inflate();
            User.get().getLiveCash().observe(this, this::onLiveCashChanged);
        }
        if (quickSendGift == null) return;
        quickSendGift.show(giftInfo);
    }

    private void onLiveCashChanged(Long coinCount) {
        // A null balance is shown as "0" rather than passing null into the gift panel.
        String coinStr = coinCount == null ? "0" : coinCount.toString();
        quickSendGift.setCoinCount(coinStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LuckyWin luckyWin) {
        // The list may have been hidden by an earlier timeout, so each new win makes it visible
        // again.
        mRecyclerView.setVisibility(View.VISIBLE);
        winMessages.add(luckyWin.getWinMsg());

        int size = winMessages.size();
        // The new message is always the last entry. After the third win, for example, size is 3,
        // so index 2 is inserted and then scrolled into view.
        giftWinAdapter.notifyItemInserted(size-1);

        mRecyclerView.scrollToPosition(size-1);

        // hide the win list 10 seconds after the latest win
        disposeAll(winDisposable);
        // Observable.timer emits on a background scheduler, so observeOn moves onTimeout to the
        // main thread before it touches the view.
        winDisposable = io.reactivex.Observable.timer(10L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) this::onTimeout);
    }

    private void onTimeout(Long aLong) throws Exception {
        // INVISIBLE keeps the list's layout space, so the surrounding controls do not shift when
        // it hides.
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected View unregisterEventBus() {
        return mIvRefuse;
    }

    @Override
    protected TextView getElapsedText() {
        return mTvCallTime;
    }

    @Override
    protected View getRechargeView() {
        return mTvRecharge;
    }

    @Override
    protected View getCountdownView() {
        return mTvRechargeTip;
    }

    @Override
    protected TextView getCountdownText() {
        return mTvCountDown;
    }

    @Override
    protected AnimatedImageView getPacketAnimView() {
        return mIvPacket;
    }

    @Override
    protected TextView getWaitingText() {
        return mTvCallTip;
    }

    @Override
    protected ImageView getMenuButton() {
        return ivMore;
    }

    @Override
    protected void initCall(CallRequest callRequest, String rid, int flag) {
        // Builds the fragment from the room id, the flag and the user's video configuration, then
        // adds it to the fl_video container tagged with its class name.
        videoCallFragment = VideoCallFragment.newInstance(rid, flag, User.get().getVideoConfiguration());
        getSupportFragmentManager().beginTransaction().
                add(R.id.fl_video, videoCallFragment, VideoCallFragment.class.getSimpleName())
                .commit();
        // Role-specific visibility is applied only after the fragment transaction is queued, and
        // it ends by revealing the bottom control group.
        initRoleControls();
    }

    @OnClick({R.id.iv_camera_toggle, R.id.iv_not_see_user, R.id.iv_skin_beauty, R.id.iv_switch_camera, R.id.iv_voice_mute, R.id.iv_more})
    public void onClick(View v) {
        // Drops a click that comes within 200 ms of the previous one, on top of the binding's own
        // debouncing.
        if (ClickThrottle.isRepeated(200L)) return;
        switch (v.getId()) {
            case R.id.iv_camera_toggle:
                // Selection is flipped before the fragment call, so the icon state always mirrors
                // the toggle that was just requested.
                v.setSelected(!v.isSelected());
                videoCallFragment.toggleLocalVideo();
                break;
            case R.id.iv_not_see_user:
                v.setSelected(!v.isSelected());
                videoCallFragment.toggleNotSeeTip();
                break;
            case R.id.iv_skin_beauty:
                onMenuAction();
                break;
            case R.id.iv_switch_camera:
                videoCallFragment.switchCamera();
                break;
            case R.id.iv_voice_mute:
                v.setSelected(!v.isSelected());
                // This reads the just-flipped state, so a selected icon means the local audio is
                // muted.
                videoCallFragment.muteLocalAudio(mIvVoiceMute.isSelected());
                break;
        }
    }

    private void initRoleControls() {
        // Stars get no recharge entry and no refuse button. Non-stars get the refuse button, and
        // onResult relies on this same split when it restores controls.
        if (User.get().isStar()) {
            mTvRecharge.setEnabled(false);
            mTvRecharge.setText(R.string.remain);
            mTvRecharge.setVisibility(View.INVISIBLE);
            mIvRefuse.setVisibility(View.GONE);
            mGroupBottom.setTag(R.id.iv_skin_beauty, null);
            mGroupBottom.setTag(R.id.iv_not_see_user, null);
        } else {
            mGroupBottom.setTag(R.id.iv_voice_mute, null);
            mGroupBottom.setTag(R.id.iv_camera_toggle, null);
            mIvRefuse.setVisibility(View.VISIBLE);
        }
        mGroupBottom.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMenuAction() {
        super.onMenuAction();
        // Hides the overlay controls while the beauty dialog is open; onResult brings them back.
        mTvCallTime.setVisibility(View.GONE);
        mGroupBottom.setVisibility(View.INVISIBLE);
        mIvPacket.setVisibility(View.INVISIBLE);
        // For a non-star, refuse is restored in onResult, matching initRoleControls.
        if (mIvRefuse.getVisibility() == View.VISIBLE) {
            mIvRefuse.setVisibility(View.GONE);
        }
        // Records a "call_beauty" analytics event each time the dialog is opened.
        MobclickAgent.onEvent(this, "call_beauty");
        new SkinBeautyDFNew().showDialog(getSupportFragmentManager());
    }

    @Override
    public void onResult(String tag) {
        // Only a result from the beauty dialog restores the controls; results with any other tag
        // are ignored.
        if (SkinBeautyDFNew.class.getSimpleName().equals(tag)) {
            mTvCallTime.setVisibility(View.VISIBLE);
            mGroupBottom.setVisibility(View.VISIBLE);
            mIvPacket.setVisibility(View.VISIBLE);
            if (!User.get().isStar()) {
                mIvRefuse.setVisibility(View.VISIBLE);
            }
            // Restarts the layout's hide timer so the restored controls do not disappear at once.
            mVideoCallLayout.resetHideTimer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands over the pending win timer when the activity is destroyed, so that onTimeout is
        // not left to run against this screen's views.
        disposeAll(winDisposable);
    }

    @Override
    public void onSpeakerChanged(int status) {
        super.onSpeakerChanged(status);
        // On a call that is not paid, a speaker change is fed through the same path as a server
        // camera event, with status -1 for the current user.
        if (!callRequest.isPay()) {
            onServerToggleCamera(new ServerToggleCamera(User.getIdx(), -1));
        }
    }

    @Override
    protected void onServerToggleCamera(ServerToggleCamera serverToggleCamera) {
        super.onServerToggleCamera(serverToggleCamera);
        int status = serverToggleCamera.getStatus();
        if (!User.get().isStar()) {
            // For a non-star, statuses -1 and 1 both disable switching and toggling the camera,
            // and any other value re-enables them.
            if (status == -1) {
                mIvSwitchCamera.setEnabled(false);
                mIvCameraToggle.setEnabled(false);
            } else if (status == 1) {
                mIvSwitchCamera.setEnabled(false);
                mIvCameraToggle.setEnabled(false);
            } else {
                mIvSwitchCamera.setEnabled(true);
                mIvCameraToggle.setEnabled(true);
            }
        } else {
            // For a star, only the not-see-user button reacts, and it is enabled unless the status
            // is -1 or 1.
            mIvNotSeeUser.setEnabled(!(status == -1 || status == 1));
        }

        // The fragment gets the role as well as the status, since the two roles handle the same
        // status differently.
        if (videoCallFragment != null)
            videoCallFragment.onCameraCloseStateChanged(User.get().isStar(), status);
    }
}
