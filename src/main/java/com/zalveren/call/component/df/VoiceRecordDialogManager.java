/*
 * Drives a modal overlay shown while recording a voice message. show builds a fresh dialog and
 * caches two view pairs: the first serves the recording state and the volume level, the second the
 * cancel and too-short states. Each state method shows one pair and hides the other. Every state
 * method, and dismiss, acts only while the dialog is showing, so calls before show or after
 * dismiss are ignored.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitro.vtalk.R;

public class VoiceRecordDialogManager {
    /**
     * Replaced on every show and set to null by dismiss.
     */
    private Dialog dialog;
    private RelativeLayout bgLayout;
    private TextView txtView;
    private RelativeLayout bgLayout2;
    private TextView txtView2;

    /**
     * Used to build the dialog, inflate its layout and look up drawables and strings.
     */
    private Context context;

    public VoiceRecordDialogManager(Context context) {
        super();
        this.context = context;
    }

    public void show() {
        dialog = new Dialog(context, R.style.Theme_audioDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_manager, null);
        dialog.setContentView(view);
        bgLayout = (RelativeLayout) view.findViewById(R.id.dm_rl_bg);
        txtView = (TextView) view.findViewById(R.id.dm_tv_txt);

        bgLayout2 = (RelativeLayout) view.findViewById(R.id.dm_rl_bg2);
        txtView2 = (TextView) view.findViewById(R.id.dm_tv_txt2);
        //禁止返回键点击
        dialog.setCancelable(false);
        dialog.show();

        // Back-key handling goes through keyListener, because setCancelable(false) above stops the
        // dialog from cancelling itself on back.
        dialog.setOnKeyListener(keyListener);
    }

    public void showRecording() {
        if (dialog != null && dialog.isShowing()) {
            bgLayout.setVisibility(View.VISIBLE);
            txtView.setVisibility(View.VISIBLE);

            bgLayout2.setVisibility(View.GONE);
            txtView2.setVisibility(View.GONE);

            // Switching back to recording resets the first pair's background to the yuyin_voice_1
            // image, which setVolumeLevel later swaps.
            bgLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yuyin_voice_1));
            txtView.setText(R.string.up_for_cancel);
        }
    }

    public void showCancel() {
        if (dialog != null && dialog.isShowing()) {
            bgLayout.setVisibility(View.GONE);
            txtView.setVisibility(View.GONE);

            bgLayout2.setVisibility(View.VISIBLE);
            txtView2.setVisibility(View.VISIBLE);

            bgLayout2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yuyin_cancel));
            txtView2.setText(R.string.want_to_cancle);
        }
    }

    public void showTooShort() {
        if (dialog != null && dialog.isShowing()) {
            bgLayout2.setVisibility(View.VISIBLE);
            txtView2.setVisibility(View.VISIBLE);

            bgLayout.setVisibility(View.GONE);
            txtView.setVisibility(View.GONE);

            bgLayout2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yuyin_gantanhao));
            txtView2.setText(R.string.time_too_short);
        }
    }


    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Cleared so the guards in the state methods skip this dialog and the next show builds
            // a new one.
            dialog = null;
        }
    }

    public void setVolumeLevel(int level) {
        // Any level outside 1..5 is treated as 5; for example, 0 and 7 both show level 5.
        if (level <= 0 || level >= 6) level = 5;//当前声音大小
        if (dialog != null && dialog.isShowing()) {
            // The drawable is resolved by name: level 3 looks up yuyin_voice_3 among this
            // package's drawables.
            int resId = context.getResources().getIdentifier("yuyin_voice_" + level, "drawable", context.getPackageName());
            bgLayout.setBackgroundResource(resId);
        }
    }

    /**
     * Returns null until show has run.
     */
    public TextView getTxtView(){
        return txtView;
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the key-down half of a back press dismisses, so the matching key-up does
            // nothing more.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismiss();
            }

            // Returning false leaves the event unconsumed for other handlers.
            return false;
        }
    };

}
