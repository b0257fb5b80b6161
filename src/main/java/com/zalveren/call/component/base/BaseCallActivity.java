/*
 * Runs the shared screen for a voice or video call: it wakes and unlocks the window, sets the
 * subclass layout, starts the call through initCall, and wires the recharge, hang-up, gift and
 * menu buttons. Call-engine callbacks are posted to the UI thread. There, a peer joining starts
 * the elapsed-time counter and reports the call start over the socket, and a peer leaving arms a
 * 30-second timeout that ends the call. Event-bus messages drive a balance countdown that can
 * prompt a recharge. Four RxJava timers and a headset receiver are held in fields and released in
 * onDestroy, and subclasses supply the views through the abstract getters.
 */
package com.zalveren.call.component.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.humrousz.sequence.view.AnimatedImageView;
import com.belvitro.vtalk.R;
import com.zalveren.agora.AgoraRoomCallback;
import com.zalveren.call.AppHolder;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.SpUtils;
import com.zalveren.call.util.TimeUtils;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.component.activity.AnchorDetailActivity;
import com.zalveren.call.component.activity.CallingActivity;
import com.zalveren.call.component.activity.MobileActivity;
import com.zalveren.call.component.activity.VideoCallActivity;
import com.zalveren.call.component.activity.VoiceCallActivity;
import com.zalveren.call.component.df.GiftPanelDF;
import com.zalveren.call.component.df.ShortcutRechargeDF;
import com.zalveren.call.component.df.UserCallLessTimeDF;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.entity.CallRequest;
import com.zalveren.call.entity.ServerToggleCamera;
import com.zalveren.call.entity.ToUser;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.VideoCallEvent;
import com.zalveren.call.socket.BaseSocket;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseCallActivity extends MobileActivity implements AgoraRoomCallback {
    /**
     * Static, so it is shared by every call screen; endCall uses it to drop a second call-end
     * report that comes within 1500 ms of the last, e.g. when a hang-up tap and the offline
     * timeout both fire.
     */
    public static long lastEndTimeMillis = 0L;
    protected CallRequest callRequest;
    protected boolean videoCall;
    /**
     * Each timer is disposed before it is replaced, and all four are disposed in onDestroy.
     */
    private Disposable callTimer, balanceTimer, packetAnimTimer, timeoutTimer;
    /**
     * Set each second by onElapsedTick; onCountdownTick reads it to hold back low-balance dialogs
     * during the first 10 seconds.
     */
    private long elapsedSeconds;// 本次通话时长
    private PopupWindow menuPopup;
    private GiftPanelDF giftPanel;
    private ShortcutRechargeDF rechargeDialog;// 充值弹窗
    private HeadsetReceiver headsetReceiver;

    /**
     * Chooses the video or voice subclass from the flag and stores the request and flag under the
     * keys onCreate reads back; the waiting-for-result mark set here is cleared in onDestroy.
     */
    public static Intent newIntent(Context context, CallRequest callRequest, boolean video) {
        AppHolder.getInstance().setWaitingForResult(true);
        Intent intent = new Intent(context, video ? VideoCallActivity.class : VoiceCallActivity.class);
        intent.putExtra("callRequest", callRequest);
        intent.putExtra("isVideo", video);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyWindowFlags(getWindow());
        super.onCreate(savedInstanceState);
        // These standard flags let the call screen light the display, show over the lock screen
        // and stay on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // resetConfiguration gives the layout id; the views must exist before ButterKnife binds
        // them and before the abstract getters below are used.
        setContentView(resetConfiguration());
        registerEventBus();
        ButterKnife.bind(this);
        // Registered before the early return, so the unregister in onDestroy still finds a
        // registered receiver when the screen finishes at once.
        registerHeadsetReceiver();
        // A call off that came while this screen was being opened (the other side hung up as the
        // call connected) closes it at once, as it closes the ringing screen.
        if (CallingActivity.skipCalling) {
            finish();
            return;
        }
        // May be null; getPeerIdx, endCall and onCallConnected check for that, and onBackPressed
        // allows leaving only in that case.
        callRequest = getIntent().getParcelableExtra("callRequest");
        videoCall = getIntent().getBooleanExtra("isVideo", true);
        // Without a request the channel is the user's own id string; otherwise the caller and
        // callee ids are joined, e.g. from 12 and to 345 give "12345", so both ends derive the
        // same channel.
        String channelName = User.getIdxToStr();
        if (callRequest != null)
            channelName = callRequest.getFromIdx() + "" + callRequest.getToIdx();

        initCall(callRequest, channelName, (int) User.getIdx());

        getRechargeView().setOnClickListener(this::onRechargeClick);
        // unregisterEventBus is the subclass getter that returns the hang-up button.
        unregisterEventBus().setOnClickListener(this::onHangUpClick);
        getPacketAnimView().setOnClickListener(this::onRewardClick);

        // After 200 ms the looping packet animation starts for voice calls, and for video calls
        // only below Android 8.0; otherwise the filter drops the tick and nothing is shown.
        packetAnimTimer = Single.timer(200L, TimeUnit.MILLISECONDS)
                .filter((Predicate<Long>) this::shouldShowPacket)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPacketAnimation);
        getMenuButton().setOnClickListener(this::showMenu);
    }

    private void onRechargeClick(View v) {
        showRechargeDialog();
    }

    private void onHangUpClick(View v) {
        // 挂断
        if (callRequest != null) {
            // The hang-up is logged with the caller and callee ids only when a request exists;
            // endCall then runs either way.
            BaseSocket.getInstance().reportLog(callRequest.getFromIdx(), callRequest.getToIdx(), 2);
        }
        endCall();
    }

    private void onRewardClick(View v) {
        // 礼物打赏
        showGiftPanel();
    }

    private boolean shouldShowPacket(Long tick) throws Exception {
        return !videoCall || Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    private void showPacketAnimation(Long tick) throws Exception {
        getPacketAnimView().setLoopInf();
        getPacketAnimView().setImageResourceFromAssets("packet.webp");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoCallEvent event) {
        // 310073 carries the remaining seconds as an int, 310071 carries a camera toggle, and
        // 310032 is received but does nothing.
        switch (event.getMsgId()) {
            case 310073:// 计时
                updateCountdown((int) event.getObject());
                break;
            case 310032:

                break;
            case 310071:
                onServerToggleCamera((ServerToggleCamera) event.getObject());
                break;
        }
    }

    /**
     * Subclasses override this to act on a server camera toggle; the base only logs it.
     */
    protected void onServerToggleCamera(ServerToggleCamera event) {
        Log.d("serverToggleCamera", event.toString());
    }

    /**
     * 倒计时
     *
     * @param countdown 秒
     */
    private void updateCountdown(long countdown) {
        // Any running countdown is cancelled first, so a new server value replaces it rather than
        // two timers writing the same text.
        disposeAll(balanceTimer);
        if (countdown <= 0) {
            getCountdownText().setVisibility(View.INVISIBLE);
            getCountdownView().setVisibility(View.INVISIBLE);
            // At zero or below the countdown is hidden; users for whom isStar is true also lose
            // the recharge button, all others keep it.
            getRechargeView().setVisibility(User.get().isStar() ? View.INVISIBLE : View.VISIBLE);
        } else {
            getCountdownText().setVisibility(View.VISIBLE);
            getRechargeView().setVisibility(View.VISIBLE);
            getCountdownView().setVisibility(User.get().isStar() ? View.INVISIBLE : View.VISIBLE);
            // Emits 0 to countdown once a second, starting at once, so the remaining time shown
            // runs from countdown down to 0; e.g. 90 shows 90, 89, …, 0.
            balanceTimer = Flowable.intervalRange(0L, countdown + 1L, 0L, 1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> onCountdownTick(countdown, t));
        }
    }

    private void onCountdownTick(long countdown, Long t) throws Exception {
        long r = countdown - t;
        // Remaining r = countdown - t; e.g. countdown 400 reaches r 300 at t 100 and shows a
        // 5-minute dialog, then r 60 shows 1 minute. Only for non-star users, and only once the
        // call has run past 10 seconds.
        if (!User.get().isStar() && elapsedSeconds > 10 && (r == 300 || r == 60)) {
            showLessTimeDialog((int) (r / 60));
        }
        getCountdownText().setText(TimeUtils.formatDuration(r, false));
    }

    /**
     * 计数已经通话时长
     */
    private void startCallTimer() {
        // The null check keeps repeated onUserJoined calls from starting a second counter, so
        // elapsed time keeps running across a peer leaving and rejoining.
        if (callTimer == null) {
            callTimer = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onElapsedTick);
        }
    }

    private void onElapsedTick(Long t) throws Exception {
        this.elapsedSeconds = t;
        getElapsedText().setText(TimeUtils.formatDuration(t, false));
    }

    /**
     * Returns whichever of the two ids is not the current user's, or 0 without a request.
     */
    public long getPeerIdx() {
        if (callRequest == null) {
            return 0;
        }
        if (callRequest.getFromIdx() == User.getIdx()) {
            return callRequest.getToIdx();
        }
        return callRequest.getFromIdx();
    }

    protected void endCall() {
        // Finishing comes first, so the screen closes even when the report below is skipped by the
        // 1500 ms window or a null request.
        finish();
        long now = System.currentTimeMillis();
        if (now - lastEndTimeMillis < 1500) {
            return;
        }
        lastEndTimeMillis = now;
        if (callRequest == null) {
            return;
        }
        long fromIdx, toIdx;
        // Star users send their own id first and the peer's second; other users send the peer's id
        // first and their own second, whichever way the call was placed.
        if (User.get().isStar()) {
            if (callRequest.getFromIdx() == User.getIdx()) {
                fromIdx = callRequest.getFromIdx();
                toIdx = callRequest.getToIdx();
            } else {
                fromIdx = callRequest.getToIdx();
                toIdx = callRequest.getFromIdx();
            }
        } else {
            if (callRequest.getFromIdx() == User.getIdx()) {
                fromIdx = callRequest.getToIdx();
                toIdx = callRequest.getFromIdx();
            } else {
                fromIdx = callRequest.getFromIdx();
                toIdx = callRequest.getToIdx();
            }
        }
        BaseSocket.getInstance().callEnd(fromIdx, toIdx, videoCall);
    }

    /**
     * Needs callRequest set; the gift goes to the peer. The panel is built on first use and reused
     * afterwards.
     */
    protected void showGiftPanel() {
        MobclickAgent.onEvent(this, "call_reward");
        long fromIdx;
        String fromName, fromHead;
        if (callRequest.getFromIdx() == User.getIdx()) {
            fromIdx = callRequest.getToIdx();
            fromName = callRequest.getToName();
            fromHead = callRequest.getToHead();
        } else {
            fromIdx = callRequest.getFromIdx();
            fromName = callRequest.getFromName();
            fromHead = callRequest.getFromHead();
        }
        ToUser user = new ToUser(fromIdx, fromName, fromHead);
        if (giftPanel == null) {
            giftPanel = GiftPanelDF.newInstance(0, user);
        }
        giftPanel.showDialog(getSupportFragmentManager());
    }

    /**
     * The popup is built on the first tap only. For star users the first item and divider are
     * hidden and the second item reads user detail; in non-star voice calls the first item is
     * hidden.
     */
    private void showMenu(View anchor) {
        if (menuPopup == null) {
            View menuLayout = LayoutInflater.from(activity).inflate(R.layout.layout_video_call_menu, null);
            menuPopup = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            if (User.get().isStar()) {
                // 主播端，隐藏第一个菜单项，第二个按钮显示为用户详情
                menuLayout.findViewById(R.id.menu_1).setVisibility(View.GONE);
                menuLayout.findViewById(R.id.view_line).setVisibility(View.GONE);
                ((TextView) menuLayout.findViewById(R.id.menu_2)).setText(R.string.user_detail);
            } else if (!videoCall) {
                menuLayout.findViewById(R.id.menu_1).setVisibility(View.GONE);
                menuLayout.findViewById(R.id.view_line).setVisibility(View.GONE);
            }
            menuLayout.findViewById(R.id.menu_1).setOnClickListener(this::onMenuFirstClick);
            menuLayout.findViewById(R.id.menu_2).setOnClickListener(this::onMenuSecondClick);
        }
        // Shown 30 px below the menu button.
        menuPopup.showAsDropDown(anchor, 0, 30);
    }

    private void onMenuFirstClick(View view) {
        menuPopup.dismiss();
        onMenuAction();
    }

    /**
     * Opens the peer's profile: a user card dialog for star users, the detail activity for all
     * others.
     */
    private void onMenuSecondClick(View view) {
        menuPopup.dismiss();
        long idx;
        if (callRequest.getFromIdx() == User.getIdx()) {
            idx = callRequest.getToIdx();
        } else {
            idx = callRequest.getFromIdx();
        }
        if (User.get().isStar()) {
            UserCardDF.newInstance(idx, false).showDialog(getSupportFragmentManager());
        } else {
            AnchorDetailActivity.start(activity, idx);
        }
    }

    @Override
    public String[] getChannelList() {
        // Splits the stored comma-separated value into fields, falling back to the eight-value
        // default when nothing is stored.
        return SpUtils.getString2("beauty_params_new", "origin,6,50,50,3,50,50,50").split(",");
    }

    @Override
    public void onUserJoined(int account) {
        // Engine callbacks may arrive off the main thread, so the view work is posted to the UI
        // thread.
        runOnUiThread(this::onCallConnected);
    }

    /**
     * Cancels a pending offline timeout and hides the waiting text. It starts the counter only
     * when a request exists, and only non-star users report the start, with the peer's id first
     * and their own second.
     */
    private void onCallConnected() {
        disposeAll(timeoutTimer);
        getWaitingText().setVisibility(View.GONE);
        CallRequest request = callRequest;
        if (request == null) {
            return;
        }
        startCallTimer();
        if (User.get().isStar()) {
            return;
        }
        if (request.getFromIdx() == User.getIdx()) {
            BaseSocket.getInstance().callStart(request.getToIdx(), request.getFromIdx(), videoCall);
        } else {
            BaseSocket.getInstance().callStart(request.getFromIdx(), request.getToIdx(), videoCall);
        }
    }

    @Override
    public void onUserOffline(int i, int i1) {
        runOnUiThread(() -> onCallStateChanged(i1));
    }

    /**
     * State 1 also shows the waiting text; every state re-arms the 30-second timeout unless the
     * screen is finishing, and only a rejoin (onCallConnected) cancels it before the call ends.
     */
    private void onCallStateChanged(int state) {
        disposeAll(timeoutTimer);
        if (state == 1) {
            getWaitingText().setVisibility(View.VISIBLE);
        }
        if (!isFinishing()) {
            timeoutTimer = Flowable.timer(30L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onTimeout);
        }
    }

    private void onTimeout(Long t) throws Exception {
        endCall();
    }

    @Override
    public void onSpeakerChanged(int i) {

    }

    @Override
    public void onMuteChanged(int i) {
        // The engine's error code is handled on the UI thread.
        runOnUiThread(() -> onCallError(i));
    }

    private void onCallError(int code) {
        String msg = "onError code=" + code;
        CommonUtils.reportErrorMessage(msg);
        // Every code is reported; any code but 1030 is shown and ends the call, while 1030 only
        // shows a fixed message and the call goes on.
        if (code != 1030) {
            ToastUtil.showToast(msg);
            endCall();
        } else {
            ToastUtil.showToast("连接蓝牙通话失败");
        }
    }

    /**
     * Returns the layout resource id passed to setContentView.
     */
    protected abstract int resetConfiguration();

    protected abstract View unregisterEventBus();

    protected abstract TextView getElapsedText();

    protected abstract View getRechargeView();

    protected abstract View getCountdownView();

    protected abstract TextView getCountdownText();

    protected abstract AnimatedImageView getPacketAnimView();

    protected abstract TextView getWaitingText();

    protected abstract ImageView getMenuButton();

    /**
     * Called once from onCreate with the channel name and the user's own id narrowed to int.
     */
    protected abstract void initCall(CallRequest request, String channelName, int account);

    /**
     * Hook for the first menu item; does nothing here.
     */
    protected void onMenuAction() {

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request exists, so leaving a call goes through hang-up and its
        // reports.
        if (callRequest != null) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every timer so none calls into the destroyed screen, removes the headset receiver
        // and clears the mark set in newIntent.
        disposeAll(callTimer, balanceTimer, packetAnimTimer, timeoutTimer);
        unregisterReceiver(headsetReceiver);
        AppHolder.getInstance().setWaitingForResult(false);
    }

    /**
     * timeLess is in minutes; the dialog's action opens the recharge dialog.
     */
    private void showLessTimeDialog(int timeLess) {
        String peerHead;
        if (callRequest.getFromIdx() == User.getIdx()) {
            peerHead = callRequest.getToHead();
        } else {
            peerHead = callRequest.getFromHead();
        }
        UserCallLessTimeDF callLessTimeDF = UserCallLessTimeDF.newInstance(peerHead, timeLess, this::showRechargeDialog);
        callLessTimeDF.showDialog(getSupportFragmentManager());
    }

    protected void showRechargeDialog() {
        MobclickAgent.onEvent(this, "call_recharge");
        // Created once and reused for later openings.
        if (rechargeDialog == null) {
            rechargeDialog = ShortcutRechargeDF.newInstance();
        }
        rechargeDialog.showDialog(getSupportFragmentManager());
    }

    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter();
        headsetReceiver = new HeadsetReceiver();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
    }

    /**
     * Passes the plug state on only when the broadcast carries a "state" extra.
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (intent.hasExtra("state")) {
                    int headsetPlugState = intent.getIntExtra("state", 0);
                    BaseCallActivity.this.onHeadsetStateChanged(headsetPlugState);
                }
            }
        }
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void onHeadsetStateChanged(int headsetPlugState) {

    }

}
