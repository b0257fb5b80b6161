/*
 * Shows the pending-call screen while a call request waits for an answer, and closes itself once
 * that request gets an outcome. onCreate sets lock-screen window flags and exits at once while the
 * static skipCalling is true. Otherwise it moves queued gifts into GiftDonateCache, reads the
 * request from the intent, and adds or reuses a CallingDF fragment. Sticky VideoCallEvent messages
 * on the main thread drive the outcome through handleRequestStatus, which starts the in-call
 * activity or shows a toast and then finishes. A new intent carrying a different request is
 * forwarded to BaseSocket instead of replacing the current one.
 */
package com.zalveren.call.component.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseCallActivity;
import com.zalveren.call.component.df.FloatingWindowFragment;
import com.zalveren.call.component.fragment.CallingDF;
import com.zalveren.call.component.manager.GiftDonateCache;
import com.zalveren.call.entity.CallRequest;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.VideoCallEvent;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 呼叫
 */
public class CallingActivity extends MobileActivity {

    /**
     * Call UI fragment placed in android.R.id.content; after recreation it is the restored
     * instance rather than a new one.
     */
    private CallingDF callingDf;
    /**
     * The request this screen handles; handleRequestStatus compares incoming requests against it
     * with equals and ignores any that differ.
     */
    private CallRequest callRequest;
    private boolean isVideo;
    private Vibrator vibrator;

    /**
     * Starts true, and while true onCreate finishes before caching gifts, reading extras or
     * creating the fragment.
     */
    public static boolean skipCalling = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        applyWindowFlags(window);
        // Lets the call screen appear over the lock screen, dismiss the keyguard, wake the display
        // and keep it on.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        if(skipCalling){
            finish();
            return;
        }

        // Clearing first leaves the cache holding only the gifts queued right now; both queues are
        // then emptied so those gifts and barrages are not replayed.
        GiftDonateCache.getInstance().clear();
        GiftDonateCache.getInstance().addDonates(FloatingWindowFragment.giftQueue);
        FloatingWindowFragment.giftQueue.clear();
        FloatingWindowFragment.barrageQueue.clear();

        callRequest = getIntent().getParcelableExtra("callRequest");
        // Defaults to a video call when the extra is absent.
        isVideo = getIntent().getBooleanExtra("isVideo", true);

        // After recreation the fragment manager has already restored CallingDF into the content
        // container, so it is reused instead of adding a second copy.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CallingDF) {
            callingDf = (CallingDF) getSupportFragmentManager().findFragmentById(android.R.id.content);
        } else {
            callingDf = CallingDF.newInstance(callRequest, isVideo);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, callingDf).commit();
        }

        // Runs only after callRequest and callingDf are assigned, since the sticky event handler
        // reads both.
        registerEventBus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        CallRequest request = intent.getParcelableExtra("callRequest");

        // A repeated intent for the request already shown is ignored; only a different request is
        // handed to the socket.
        if(request.equals(callRequest)) return;

        BaseSocket.getInstance().handleCalling(request.getFromIdx(), request.getFromName(), request.getFromHead(),
                request.getToIdx(), request.getToName(), request.getToHead(), 2, isVideo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(VideoCallEvent event) {
        int msgId = event.getMsgId();
        switch (msgId) {
            case 310025:
            case 311002:
                CallRequest callRequest = (CallRequest) event.getObject();
                // The incoming request object lacks the album held by the current one, so it is
                // copied over before the status is handled.
                callRequest.setCallAlbum(this.callRequest.getCallAlbum());
                handleRequestStatus(callRequest);
                break;
            case 310072:
                // Removed so the same sticky event is not delivered again on a later registration.
                EventBus.getDefault().removeStickyEvent(event);
                if (callingDf != null && callingDf.isActive()) {
                    // This assigns the local variable declared under case 310025, whose scope
                    // spans the whole switch, so the field keeps its value.
                    callRequest = (CallRequest) event.getObject();
                    if (callRequest.getFromIdx() == User.getIdx())
                        callingDf.showConnecting();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty body: the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * True only when a request is held and its sender idx equals the current user's idx.
     */
    public boolean isCaller() {
        return callRequest != null && callRequest.getFromIdx() == User.getIdx();
    }

    @Override
    protected boolean isFloatingEnabled() {
        return false;
    }

    /**
     * Every status for the matching request ends in finish(), including values not listed; for
     * example status 0 sent by this user shows the refusal toast and closes the screen.
     */
    private void handleRequestStatus(CallRequest callRequest) {
        if (!callRequest.equals(this.callRequest))
            return;

        switch (callRequest.getStatus()) {
            case 1:
                // The vibrator service is fetched once and cached in the field.
                if (vibrator == null) {
                    vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                }
                if (null != vibrator) {
                    vibrator.vibrate(200);
                }
                startActivity(BaseCallActivity.newIntent(this, callRequest, isVideo));
                break;
            case 2:
                if (callRequest.getFromIdx() == User.getIdx()) {
                    // A caller who is a star sees the busy text; any other caller sees the
                    // already-calling text.
                    if (User.get().isStar()) {
                        ToastUtil.showToast(R.string.user_is_busy);
                    } else {
                        ToastUtil.showToast(R.string.user_already_calling);
                    }
                }
                break;
            case 0:
                if (callRequest.getFromIdx() == User.getIdx()) {
                    ToastUtil.showToast(R.string.user_refuse_call_request);
                }
                break;
        }
        finish();
    }
}
