/*
 * Shows a call screen built from a CallRequest and a video flag passed as arguments. onCreate
 * reports the call to the socket and starts a ring sound. onViewCreated fills the head, name,
 * price and state depending on whether the current user is the caller and whether the user is a
 * star, vibrates on the callee side, and starts a 45-second timer. If that timer fires on the
 * caller's side, it reports a timeout, ends the call and finishes the activity. Refuse ends the
 * call, answer asks for camera and microphone permission before accepting through the socket, and
 * onDestroyView stops the sound, the timer and the vibration.
 */
package com.zalveren.call.component.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.constraint.Group;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.humrousz.sequence.view.AnimatedImageView;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.component.view.PhotoView;
import com.zalveren.call.entity.CallRequest;
import com.zalveren.call.entity.User;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.SoundPlayer;
import com.zalveren.call.util.ToastUtil;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class CallingDF extends BaseFragment
{

    @BindView(R.id.call_anchor)
    Group mCallAnchorGroup;
    @BindView(R.id.call_hide_group)
    Group mCallHideGroup;
    @BindView(R.id.iv_answer)
    AnimatedImageView mIvAnswer;
    @BindView(R.id.iv_head)
    CircleImageView mIvHead;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_unit_price)
    TextView mTvUnitPrice;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.iv_anchor_album)
    PhotoView mPhotoView;
    @BindView(R.id.tv_connect)
    TextView mTvConnect;
    @BindView(R.id.iv_vip_border)
    ImageView mIvVipBorder;

    /**
     * 45-second no-answer timer, disposed before each restart in showCallInfo and again in
     * onDestroyView.
     */
    private io.reactivex.disposables.Disposable callTimer;

    private SoundPlayer player;

    private CallRequest callRequest;
    /**
     * Stays false when there are no arguments; with arguments it falls back to true when "isVideo"
     * is absent.
     */
    private boolean video;

    /**
     * Fetched lazily by startVibration; stopVibration does nothing while it is null.
     */
    private Vibrator vibrator;

    /**
     * Values travel under "callRequest" and "isVideo" and are read back in onCreate(Bundle).
     */
    public static CallingDF newInstance(CallRequest request, boolean isVideo)
    {
        CallingDF df = new CallingDF();
        Bundle bundle = new Bundle();
        bundle.putParcelable("callRequest", request);
        bundle.putBoolean("isVideo", isVideo);
        df.setArguments(bundle);
        return df;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.calling_df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null)
        {
            callRequest = bundle.getParcelable("callRequest");
            video = bundle.getBoolean("isVideo", true);
        }

        // callRequest is set only from the arguments, so the fragment must be created through
        // newInstance before this point.
        BaseSocket.getInstance().reportLog(callRequest.getFromIdx(), callRequest.getToIdx(), 1);

        // The ring is stopped only in onDestroyView, not by answer or refuse.
        player = new SoundPlayer();
        player.play(getActivity(), R.raw.voip_call);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        showCallInfo(callRequest);
    }


    private void showCallInfo(CallRequest request)
    {

        String unitPrice;
        // Stars see the price as income and everyone else as a cost; both strings pass through
        // Html.fromHtml below.
        if (User.get().isStar())
        {
            //主播
            unitPrice = getString(R.string.call_cost_income, request.getPrice());
        } else
        {
            unitPrice = getString(R.string.call_cost_pay, request.getPrice());
        }

        if (!TextUtils.isEmpty(request.getCallAlbum()))
        {
            mPhotoView.setImage(request.getCallAlbum());
        }
        mTvUnitPrice.setText(Html.fromHtml(unitPrice));

        // The caller is recognised by comparing the request's from id with the current user's id;
        // the caller sees the callee's head and name.
        if (request.getFromIdx() == User.getIdx())
        {
            //主动拨打方
            mIvHead.setImage(request.getToHead());
            mTvName.setText(request.getToName());
            mCallHideGroup.setVisibility(View.GONE);
            mTvConnect.setText(R.string.call_connect_1);
            if (request.isVipUser())
            {
                mIvVipBorder.setVisibility(View.VISIBLE);
            } else
            {
                mIvVipBorder.setVisibility(View.GONE);
            }

        } else
        {
            //接收呼叫方
            mTvState.setText(getString(R.string.call_state, getString(video ? R.string.call_type_video : R.string.call_type_voice)));
            // Only the callee vibrates. stopVibration runs on every click and in onDestroyView().
            startVibration();
            if (User.get().isStar())
            {
                mCallAnchorGroup.setVisibility(View.GONE);
                mTvName.setVisibility(View.GONE);
                mIvHead.setImage(request.getToHead());
                // A star callee gets a larger 110 dp answer image loaded from the phone.webp
                // asset, and the name and anchor group are hidden.
                mIvAnswer.getLayoutParams().height = DeviceUtils.dpToPx(110.0F);
                mIvAnswer.getLayoutParams().width = DeviceUtils.dpToPx(110.0F);
                mIvAnswer.setImageResourceFromAssets("phone.webp");
            } else
            {
                mIvHead.setImage(request.getFromHead());
                mTvName.setText(request.getFromName());
            }
        }

        // Disposing first keeps a repeated showCallInfo call from leaving an earlier timer
        // running.
        dispose(callTimer);
        // The timer is started on both sides, but only the caller acts when it fires; on the
        // callee side it fires and does nothing.
        callTimer = Flowable.timer(45L, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aLong ->
        {
            if (User.getIdx() == request.getFromIdx())
            {
                //主叫方超时无响应
                ToastUtil.showToast(getString(R.string.call_no_reponse_try_again_later));

                BaseSocket.getInstance().callTimeout(request.getToIdx());

                // The call is ended even when getActivity() is null; only the finish is skipped.
                endCall(request);
                FragmentActivity activity = getActivity();
                if (activity == null)
                {
                    return;
                }
                activity.finish();
            }
        });
    }

    @OnClick({R.id.iv_answer, R.id.iv_refuse})
    public void onClick(View view)
    {
        // Vibration stops before the throttle check, so even a tap that gets dropped silences it.
        stopVibration();

        // When isRepeated(200L) returns true, the tap neither ends nor answers the call.
        if (ClickThrottle.isRepeated(200L))
        {
            return;
        }

        switch (view.getId())
        {
            case R.id.iv_refuse:
                //拒绝接听
                endCall(callRequest);
                FragmentActivity activity = getActivity();
                if (activity == null)
                {
                    return;
                }
                activity.finish();
                break;
            case R.id.iv_answer:
                //接听
                answerCall();
                break;
        }
    }

    /**
     * The caller sends callEnd with the ids ordered by role: a star caller passes (from, to), any
     * other caller (to, from). The callee instead replies through handleCalling with 0, the same
     * call that acceptCall makes with 1.
     */
    private void endCall(CallRequest request)
    {
        if (request.getFromIdx() == User.getIdx())
        {
            if (User.get().isStar())
            {
                BaseSocket.getInstance().callEnd(request.getFromIdx(), request.getToIdx(), video);
            } else
            {
                BaseSocket.getInstance().callEnd(request.getToIdx(), request.getFromIdx(), video);
            }
        } else
        {
            //拒绝接听
            BaseSocket.getInstance().handleCalling(request.getFromIdx(), request.getFromName(), request.getFromHead(), request.getToIdx(), request.getToName(), request.getToHead(), 0, video);
        }
    }

    private void answerCall()
    {

        // acceptCall is passed as the callback for the camera and record-audio permission request.
        requestPermission(() -> acceptCall(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

    }

    private void acceptCall()
    {
        CallRequest request = callRequest;
        //接听
        BaseSocket.getInstance().handleCalling(request.getFromIdx(), request.getFromName(), request.getFromHead(), request.getToIdx(), request.getToName(), request.getToHead(), 1, video);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (player != null)
        {
            player.stop();
        }
        dispose(callTimer);

        stopVibration();
    }

    private void startVibration()
    {
        if (vibrator == null && getActivity() != null)
        {
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null)
        {
            // The pattern waits 0 ms, vibrates 1500 ms and pauses 1500 ms; repeat index 0 loops it
            // until cancel() is called.
            vibrator.vibrate(new long[]{ 0, 1500, 1500 }, 0);
        }
    }

    private void stopVibration()
    {
        if (vibrator != null && vibrator.hasVibrator())
        {
            vibrator.cancel();
        }
    }

    /**
     * Public hook to switch the connect text; the null check skips it while the views are not
     * bound, before binding or after unbind clears the field.
     */
    public void showConnecting()
    {
        if (mTvConnect != null)
        {
            mTvConnect.setText(R.string.call_connect_2);
        }
    }
}
