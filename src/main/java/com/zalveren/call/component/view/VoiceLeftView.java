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
public class VoiceLeftView extends RelativeLayout implements ConfirmListener{
    private int minWidth;
    private int maxWidth;

    public LinearLayout animLayout;
    public TextView timeText;
    public ImageView animIcon;
    public ImageView redDot;
    private AnimationDrawable animation;
    private View rootView;

    public VoiceLeftView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VoiceLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attached to this view, so the returned root is this layout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_chat_left_voice,this,true);
        animLayout = rootView.findViewById(R.id.animLl);
        animIcon = rootView.findViewById(R.id.animIv);
        redDot = rootView.findViewById(R.id.redHot);
        timeText = rootView.findViewById(R.id.time);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Widths are fractions of the screen width in pixels. On a 1080 px screen, minWidth is 151
        // and maxWidth is 486.
        minWidth = (int) (dm.widthPixels * 0.14f);// 最小长度
        maxWidth = (int) (dm.widthPixels * 0.45f);// 最大长度
    }

    public void bindInfo(ChatDetailInfo info){
        timeText.setText(String.valueOf(info.getAudioLen()));
        // The red dot is shown only when getRead() returns 0.
        redDot.setVisibility(info.getRead() == 0 ? VISIBLE : GONE);
        // The width grows by maxWidth/60 per unit of length. On a 1080 px screen, length 30 gives
        // 151 + 8.1×30 = 394, and length 60 or more gives 637.
        animLayout.getLayoutParams().width = (int) (minWidth + maxWidth /60f*Math.min(info.getAudioLen(), 60));
    }

    public void hideRedDot(){
        redDot.setVisibility(GONE);
    }

    @Override
    public void onConfirm() {
        // The background is set first so getBackground returns the animation drawable.
        animIcon.setBackgroundResource(R.drawable.voice_play_left);
        if (animation == null)
            animation = (AnimationDrawable) animIcon.getBackground();
        animation.start();
    }

    @Override
    public void onReject() {
        // animation is non-null only between onConfirm and onReject. Clearing it makes the next
        // onConfirm fetch the fresh background.
        if (animation != null){
            animIcon.setBackgroundResource(R.drawable.voice_left3);
            animation.stop();
            animation = null;
        }
    }
}
