/*
 * Right-side voice message view. It inflates its own layout, sizes the bar from the clip length
 * between screen-based minimum and maximum widths, and plays a frame animation while the clip
 * plays. onConfirm starts the animation and onReject stops it, restoring a static image.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.callback.ConfirmListener;
import com.zalveren.call.entity.ChatDetailInfo;

/**
 * 语音
 */
public class VoiceRightView extends RelativeLayout implements ConfirmListener{
    private int minWidth;
    private int maxWidth;

    public LinearLayout animLayout;
    public TextView timeText;
    public ImageView animIcon;
    public ImageView redDot;
    private AnimationDrawable animation;
    private View rootView;

    public VoiceRightView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VoiceRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // With attachToRoot true, the inflated children go into this layout, and the returned view
        // is this layout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_chat_right_voice,this,true);
        animLayout = rootView.findViewById(R.id.animLl);
        animIcon = rootView.findViewById(R.id.animIv);
        redDot = rootView.findViewById(R.id.redHot);
        timeText = rootView.findViewById(R.id.time);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The bounds are fractions of the screen width. On a 1080 px screen the minimum is 151 px
        // and the maximum is 486 px.
        minWidth = (int) (dm.widthPixels * 0.14f);// 最小长度
        maxWidth = (int) (dm.widthPixels * 0.45f);// 最大长度
    }

    public void bindInfo(ChatDetailInfo info){
        // The length is shown as a plain number with no unit.
        timeText.setText(String.valueOf(info.getAudioLen()));
        // Length 30 on a 1080 px screen gives 151 + 8.1×30 = 394 px. Lengths above 60 count as
        // 60, which gives minWidth + maxWidth = 637.
        animLayout.getLayoutParams().width = (int) (minWidth + maxWidth /60f*Math.min(info.getAudioLen(), 60));
        // Binding always hides the red dot.
        redDot.setVisibility(GONE);
    }

    @Override
    public void onConfirm() {
        // The playing drawable is set as the background. The first call caches it as an
        // AnimationDrawable, which only works if that resource is a frame animation.
        animIcon.setBackgroundResource(R.drawable.voice_play_right);
        if (animation == null)
            animation = (AnimationDrawable) animIcon.getBackground();
        animation.start();
    }

    @Override
    public void onReject() {
        // Stop runs only if play was started. Clearing the cache makes the next onConfirm read the
        // background again.
        if (animation != null){
            animIcon.setBackgroundResource(R.drawable.voice_right3);
            animation.stop();
            animation = null;
        }
    }
}
