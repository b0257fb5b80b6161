/*
 * Shows a camera preview with beauty controls for the current user. onCreate maxes screen
 * brightness, adds a BeautyPreviewFragment for the user's id, hides the bottom controls and opens
 * the skin-beauty dialog. The bottom group comes back only when a dialog reports through onResult,
 * and each click that opens a dialog hides it again. A 200 ms timer may start a looping packet
 * animation; onDestroy disposes that timer and sets brightness to -1.0F.
 */
package com.zalveren.call.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.Group;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.humrousz.sequence.view.AnimatedImageView;
import com.belvitro.vtalk.R;
import com.zalveren.agora.faceunity.BeautyPreviewFragment;
import com.zalveren.agora.faceunity.VideoCallFragment;
import com.zalveren.call.component.callback.ResultCallback;
import com.zalveren.call.component.df.GiftPanelDF;
import com.zalveren.call.component.df.SkinBeautyDFNew;
import com.zalveren.call.entity.ToUser;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.WindowUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

public class BeautyActivity extends MobileActivity implements ResultCallback {

    /**
     * Hidden while a dialog is open and shown again in onResult.
     */
    @BindView(R.id.group_bottom)
    Group mGroupBottom;
    @BindView(R.id.iv_packet)
    AnimatedImageView mIvPacket;

    public static Intent createIntent(Context context) {
        return new Intent(context, BeautyActivity.class);
    }

    /**
     * Kept so the switch-camera click reaches the same fragment that onCreate added.
     */
    private BeautyPreviewFragment previewFragment;
    /**
     * Holds the pending packet timer so onDestroy can dispose it.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the flags are on the window before
        // any content is attached.
        applyWindowFlags(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_activity);
        WindowUtils.setScreenBrightness(getWindow(), 1.0F);
        ButterKnife.bind(this);
        // The fragment is tagged with VideoCallFragment's simple class name, not its own, so a
        // lookup by that tag finds this preview.
        previewFragment = BeautyPreviewFragment.newInstance(User.getIdxToStr(), (int) User.getIdx());
        getSupportFragmentManager().beginTransaction().add(R.id.fl_video, previewFragment, VideoCallFragment.class.getSimpleName()).commit();
        mGroupBottom.setVisibility(View.GONE);
        // The skin dialog opens straight away. The timer below emits once after 200 ms, and when
        // the filter rejects the value nothing reaches startPacketAnimation. observeOn moves the
        // view calls onto the main thread.
        new SkinBeautyDFNew().showDialog(getSupportFragmentManager());
        // The packet animation is only started below Android O
        disposable = Single.timer(200L, TimeUnit.MILLISECONDS)
                .filter((Predicate<Long>) l -> Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::startPacketAnimation);
    }

    /**
     * The timer value is ignored; looping is set before the asset is loaded.
     */
    private void startPacketAnimation(Long l) throws Exception {
        mIvPacket.setLoopInf();
        mIvPacket.setImageResourceFromAssets("packet.webp");
    }

    /**
     * Every case that opens a dialog hides the bottom group first, so onResult is the only place
     * that shows it again.
     */
    @OnClick({R.id.iv_packet, R.id.iv_back, R.id.iv_skin_beauty, R.id.iv_switch_camera})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_packet:

                mGroupBottom.setVisibility(View.GONE);
                // The gift panel opens with the current user as recipient and 0 as its first
                // argument.
                GiftPanelDF giftPanelDF = GiftPanelDF.newInstance(0, new ToUser(User.get()));
                giftPanelDF.showDialog(getSupportFragmentManager());
                break;
            case R.id.iv_skin_beauty:
                mGroupBottom.setVisibility(View.GONE);
                new SkinBeautyDFNew().showDialog(getSupportFragmentManager());
                break;
            case R.id.iv_switch_camera:
                previewFragment.switchCamera();
                break;
            default:
        }
    }

    /**
     * The filter argument is not used; any result simply reveals the bottom controls again.
     */
    @Override
    public void onResult(String filter) {
        mGroupBottom.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the timer if it has not fired yet, so the animation cannot start on a
        // destroyed activity.
        disposeAll(disposable);
        WindowUtils.setScreenBrightness(getWindow(), -1.0F);
    }
}
