/*
 * Receives app-wide broadcast actions and turns each into UI on whichever activity AppHolder
 * reports as current: call-end and incoming-call screens, recharge, relogin and kick alerts, gift
 * animations, barrage and lucky-win messages in the floating window, and offline-gift,
 * subscription and share-card dialogs. onReceive dispatches on the action string to small handlers
 * that each take that current activity. Shared state lives outside this receiver: GiftDonateCache,
 * the static FloatingWindowFragment.giftQueue, and AppHolder's waiting-for-result flag, which
 * holds back some of the UI. The handlers assume the current activity is a non-null
 * FragmentActivity.
 */
package com.zalveren.call.component.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.belvitro.vtalk.R;
import com.belvitro.vtalk.wxapi.WXEntryActivity;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.activity.BeautyActivity;
import com.zalveren.call.component.activity.CallingActivity;
import com.zalveren.call.component.activity.VideoCallActivity;
import com.zalveren.call.component.activity.VoiceCallActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.base.BaseCallActivity;
import com.zalveren.call.component.df.AlertDF;
import com.zalveren.call.component.df.BigGiftFragment;
import com.zalveren.call.component.df.CommentTelephoneDF;
import com.zalveren.call.component.df.FirstRechargeGuiDF;
import com.zalveren.call.component.df.FloatingWindowFragment;
import com.zalveren.call.component.df.GainCardDF;
import com.zalveren.call.component.df.OfflineGiftDF;
import com.zalveren.call.component.df.SubscribeDF;
import com.zalveren.call.component.manager.GiftCache;
import com.zalveren.call.component.manager.GiftDonateCache;
import com.zalveren.call.component.manager.LoginManager;
import com.zalveren.call.entity.Alert;
import com.zalveren.call.entity.Barrage;
import com.zalveren.call.entity.CallOff;
import com.zalveren.call.entity.CallRequest;
import com.zalveren.call.entity.GiftDonateEntity;
import com.zalveren.call.entity.GiftEntity;
import com.zalveren.call.entity.LuckyWin;
import com.zalveren.call.entity.Subscribe;
import com.zalveren.call.entity.TalkInfo;
import com.zalveren.call.entity.User;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GlobalBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        AppHolder appHolder = AppHolder.getInstance();

        // The cast assumes the current activity is a FragmentActivity. A null value passes the
        // cast, and most branches then call methods on it directly.
        FragmentActivity fragmentActivity = (FragmentActivity) appHolder.getCurrentActivity();

        switch (action) {
            case "com.belvitro.vtalk.call.off":
            case "com.belvitro.vtalk.call.off.voice":
                handleCallOff(intent, fragmentActivity, action);
                break;
            case "com.belvitro.vtalk.calling":
            case "com.belvitro.vtalk.calling.voice":
                handleCalling(intent, fragmentActivity, action);
                break;
            case "com.belvitro.vtalk.coin.no.enough":
                AlertDF df = AlertDF.newInstance(new Alert(R.string.no_enough_need_rechange));
                FragmentActivity rechargeActivity = fragmentActivity;
                // The lambda needs an effectively final variable, and fragmentActivity is
                // reassigned in the share branch below, so a separate local is captured.
                df.setClickListener((dialog, which) -> onRechargeDialogResult(rechargeActivity, dialog, which));
                df.showDialog(fragmentActivity.getSupportFragmentManager());
                break;
            case "com.belvitro.vtalk.kick":
                handleKick(intent, fragmentActivity);
                break;
            case "com.belvitro.vtalk.gift":
                handleGift(intent, fragmentActivity);
                break;
            case "com.belvitro.vtalk.offline.gift":
                // They come at login, while the login screen hands over to the home screen: a
                // dialog on the finishing screen would go with it, so they wait for the next one.
                if (fragmentActivity.isFinishing()) {
                    // Runs onReceive again with the same intent after 200 ms on the main thread.
                    // This repeats for as long as the current activity is still finishing.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> onReceive(context, intent), 200);
                    break;
                }
                ArrayList list = intent.getParcelableArrayListExtra(ArrayList.class.getSimpleName());
                OfflineGiftDF.newInstance(list, true).showDialog(fragmentActivity.getSupportFragmentManager());
                break;
            case "com.belvitro.vtalk.barrage":
                handleBarrage(intent, fragmentActivity);
                break;
            case "com.belvitro.vtalk.lucky.win":
                handleLuckyWin(intent, fragmentActivity);
                break;
            case "com.belvitro.vtalk.subscribe":
                // No subscription dialog is shown while AppHolder's waiting-for-result flag is
                // set.
                if (!appHolder.getWaitingForResult()) {
                    SubscribeDF.newInstance((Subscribe) intent.getParcelableExtra(Subscribe.class.getSimpleName()))
                            .showDialog(fragmentActivity.getSupportFragmentManager());
                }
                break;
            case "com.belvitro.vtalk.anchor.approve":
                handleAnchorApprove(fragmentActivity);
                break;
            case "com.belvitro.vtalk.share.ok":
                if (fragmentActivity instanceof WXEntryActivity) { //Obtain the previous Activity
                    fragmentActivity = (FragmentActivity) AppHolder.getInstance().getPreviousActivity();
                }
                // This null check covers only this branch, after the possible switch to the
                // previous activity.
                if (fragmentActivity == null) return;
                ArrayList<TalkInfo.ListBean> infoList = intent.getParcelableArrayListExtra(ArrayList.class.getSimpleName());
                // The card count is the list size, while the card time and explanation come from
                // the first element, so an empty list throws IndexOutOfBoundsException.
                GainCardDF.newInstance(infoList.size(), infoList.get(0)
                                .getCardTime(), infoList.get(0).getExplain())
                        .showDialog(fragmentActivity.getSupportFragmentManager());
                break;
            default:
                break;
        }
    }

    /**
     * Only the positive button opens the recharge web page; any other button does nothing here.
     */
    private static void onRechargeDialogResult(FragmentActivity fragmentActivity, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {//start recharge
            fragmentActivity.startActivity(WebActivity.createIntent(fragmentActivity, "web_recharge"));
        }
    }

    /**
     * Handles the end of a call.
     */
    private void handleCallOff(Intent intent, FragmentActivity fragmentActivity, String action) {
        // May be null. The later steps check it or fall back to a default tip.
        CallOff callOff = intent.getParcelableExtra(CallOff.class.getSimpleName());
        // Gifts cached during the call are merged with those queued in the floating window. The
        // queue is then cleared so those entries are not shown again from there.
        ArrayList<GiftDonateEntity> notificationDonate = GiftDonateCache.getInstance().getDonateList();
        notificationDonate.addAll(FloatingWindowFragment.giftQueue);
        FloatingWindowFragment.giftQueue.clear();

        //Show the anchor the gifts received during the call
        if (notificationDonate.size() > 0 && User.get().isStar()) {
            // Shown on the previous activity, because the current one is the call screen being
            // closed.
            OfflineGiftDF.newInstance(notificationDonate, false)
                    .showDialog(((FragmentActivity) AppHolder.getInstance()
                            .getPreviousActivity()).getSupportFragmentManager());
        }

        // On CallingActivity the screen is closed and the rest of the handling is skipped. The
        // hang-up toast appears only when isCaller returns false.
        if (fragmentActivity instanceof CallingActivity) {
            if (!((CallingActivity) fragmentActivity).isCaller()) {
                ToastUtil.showToast(R.string.user_handup);
            }
            fragmentActivity.finish();
            return;
        }

        //the callOff notification is received in the conversation page
        if (fragmentActivity instanceof BaseCallActivity) {
            //continue with the activity below the call screen
            FragmentActivity previousActivity = (FragmentActivity) AppHolder.getInstance().getPreviousActivity();
            showCallOffTip(fragmentActivity, callOff);
            fragmentActivity = previousActivity;
        } else {
            // Off the call screen, showCallOffTip looks for an open video or voice call activity
            // to close.
            showCallOffTip(null, callOff);
        }

        // A logged-out user gets no post-call dialogs.
        if (!User.get().isLogin()) return;

        // Post-call dialogs appear only when the call's anchor is not the current user. The
        // recharge guide takes priority over rating, and a ret of -1 skips rating.
        if (callOff != null && callOff.getAnchorIdx() != User.getIdx()) {
            if (callOff.isShowPay()) {//Show the recharge guide
                showFirstRechargeGuide(fragmentActivity);
            } else if (callOff.getRet() != -1) {
                //Pop up the evaluation window of the dialog
                showCommentTelephone(callOff, fragmentActivity, action);
            }
        }
    }

    private void showFirstRechargeGuide(FragmentActivity fragmentActivity) {
        FirstRechargeGuiDF firstRechargeGuiDF = new FirstRechargeGuiDF();
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        firstRechargeGuiDF.showDialog(fragmentManager);
    }

    /**
     * Show evaluation window
     */
    private void showCommentTelephone(CallOff callOff, FragmentActivity fragmentActivity, String action) {
        // The second argument is true only for the video call-off action.
        CommentTelephoneDF dialogFragment = CommentTelephoneDF.newInstance(callOff, "com.belvitro.vtalk.call.off".equals(action));
        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where a plain commit would throw.
        manager.beginTransaction().add(dialogFragment, CommentTelephoneDF.class.getSimpleName()).commitAllowingStateLoss();
    }

    private void handleCalling(Intent intent, FragmentActivity fragmentActivity, String action) {
        CallRequest callRequest = intent.getParcelableExtra(CallRequest.class.getSimpleName());
        // While waiting for a result, no calling screen is opened. The request is passed back to
        // the socket with the constant 2 and a flag that is true for the video action.
        if (AppHolder.getInstance().getWaitingForResult()) {
            BaseSocket.getInstance().handleCalling(callRequest.getFromIdx(), callRequest.getFromName(), callRequest.getFromHead(),
                    callRequest.getToIdx(), callRequest.getToName(), callRequest.getToHead(), 2, "com.belvitro.vtalk.calling".equals(action));
            return;
        }

        // The calling screen gets the request and the video flag. A BeautyActivity is finished
        // after starting it, so it does not stay under the call.
        Intent callingIntent = new Intent(fragmentActivity, CallingActivity.class);
        callingIntent.putExtra("callRequest", callRequest);
        callingIntent.putExtra("isVideo", "com.belvitro.vtalk.calling".equals(action));
        fragmentActivity.startActivity(callingIntent);
        if (fragmentActivity instanceof BeautyActivity) {
            fragmentActivity.finish();
        }
    }

    private void handleAnchorApprove(FragmentActivity fragmentActivity) {
        Alert alert = new Alert(R.string.approve_need_relogin);
        // Marked not cancelable and not canceled by outside touches, with cancel id -1, so the
        // result arrives through onReloginResult.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelId(-1);
        AlertDF alertDF = AlertDF.newInstance(alert);
        alertDF.setClickListener((dialog, which) -> onReloginResult(dialog, which));
        alertDF.showDialog(fragmentActivity.getSupportFragmentManager());
    }

    private static void onReloginResult(DialogInterface dialog, int which) {
        // Logs out only on the positive button, and only when no result is being waited for.
        if (which == DialogInterface.BUTTON_POSITIVE && !AppHolder.getInstance().getWaitingForResult()) {
            LoginManager.getInstance().logout2();
        }
    }

    private void handleKick(Intent intent, FragmentActivity fragmentActivity) {

        // The alert text comes from the extra keyed by the simple name of String.
        Alert alert = new Alert(intent.getStringExtra(String.class.getSimpleName()));
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelId(-1);
        AlertDF alertDF = AlertDF.newInstance(alert);
        alertDF.setClickListener((dialog, which) -> onKickResult(dialog, which));
        alertDF.showDialog(fragmentActivity.getSupportFragmentManager());
    }

    private static void onKickResult(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            LoginManager.getInstance().disconnect();
        }
    }

    /**
     * Processing gift related actions
     * On the calling screen the gift is cached,
     * otherwise it is shown as a big animation or in the floating window
     */
    private void handleGift(Intent intent, FragmentActivity fragmentActivity) {

        GiftDonateEntity giftDonate = intent.getParcelableExtra(GiftDonateEntity.class.getSimpleName());
        GiftDonateCache donateCache = GiftDonateCache.getInstance();

        // On the calling screen the gift is only cached; handleCallOff later shows the cached
        // gifts after the call ends.
        if (fragmentActivity instanceof CallingActivity) {
            donateCache.addDonate(giftDonate);
            return;
        }

        // The animation URL from the gift catalog replaces the intent's. If the id is not in the
        // catalog, the intent's URL is kept.
        GiftEntity gift = GiftCache.getInstance().getGiftById(giftDonate.getId());
        if (null != gift)
            giftDonate.setGiftCartoonURL(gift.getGiftCartoonURL());

        // Only one BigGiftFragment per activity is kept, found by tag. The first animated gift
        // adds it over the content view, and later ones are queued into it.
        if (giftDonate.isCocosGift() && !TextUtils.isEmpty(giftDonate.getGiftCartoonURL())) {
            BigGiftFragment fragment = (BigGiftFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(BigGiftFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = BigGiftFragment.newInstance(giftDonate);
                fragmentActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                        fragment, BigGiftFragment.class.getSimpleName()).commitAllowingStateLoss();
            } else {
                fragment.enqueue(giftDonate);
            }
        } else {
            // Without a floating window fragment in this activity, the gift is dropped.
            Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(FloatingWindowFragment.class.getSimpleName());
            if (!(fragment instanceof FloatingWindowFragment)) return;
            ((FloatingWindowFragment) fragment).addGift(giftDonate);
        }
    }

    private void handleLuckyWin(Intent intent, FragmentActivity fragmentActivity) {
        LuckyWin luckyWin = intent.getParcelableExtra(LuckyWin.class.getSimpleName());
        // A win by the current user is also posted on the default EventBus; the floating window
        // shows every win.
        if (luckyWin.getFromUserIdx() == User.getIdx()) {
            EventBus.getDefault().post(luckyWin);
        }
        Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(FloatingWindowFragment.class.getSimpleName());
        if (!(fragment instanceof FloatingWindowFragment)) return;
        ((FloatingWindowFragment) fragment).showLuckyWin(luckyWin);
    }

    private void handleBarrage(Intent intent, FragmentActivity fragmentActivity) {
        Barrage barrage = intent.getParcelableExtra(Barrage.class.getSimpleName());
        // An empty barrage is ignored before any fragment lookup.
        if (TextUtils.isEmpty(barrage.getContent())) {
            return;
        }
        Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(FloatingWindowFragment.class.getSimpleName());
        if (!(fragment instanceof FloatingWindowFragment)) return;
        ((FloatingWindowFragment) fragment).addBarrage(barrage);

    }

    /**
     * show call off tip
     */
    private void showCallOffTip(Activity topActivity, CallOff callOff) {
        // With no activity given, an open video call screen is tried first, then a voice call
        // screen.
        if (topActivity == null) {
            topActivity = AppHolder.getInstance().getActivity(VideoCallActivity.class);
            if (topActivity == null)
                topActivity = AppHolder.getInstance().getActivity(VoiceCallActivity.class);
        }
        if (topActivity != null && !topActivity.isFinishing()) {
            // The server's tip is shown when there is a CallOff; otherwise the generic hang-up
            // text is shown.
            String tip = callOff != null ? callOff.getTip() : topActivity.getString(R.string.user_handup);
            ToastUtil.showToast(tip);
            topActivity.finish();
        }
    }
}
