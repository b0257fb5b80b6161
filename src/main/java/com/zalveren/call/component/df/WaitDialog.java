/*
 * A non-cancellable progress dialog with a spinning icon and an optional text tip. The tip can be
 * given before or after the dialog exists: setDialogMessage stores it and also writes it to the
 * view if that view is already built, while onCreateDialog applies any stored tip. The rotation
 * starts when the dialog is created and is cancelled on dismiss.
 */
package com.zalveren.call.component.df;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseDialogFragment;

public class WaitDialog  extends BaseDialogFragment {
    private TextView tipView;
    /**
     * Holds the latest message so that a tip set before onCreateDialog is not lost.
     */
    private String tip;
    private ObjectAnimator rotateAnimator;
    private ImageView iconView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_style);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.wait_dialog_fragment, null);
        iconView = (ImageView) root.findViewById(R.id.iv_icon);
        tipView = (TextView) root.findViewById(R.id.tip);
        // An empty or null tip leaves the layout's own text in place.
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            // Applies half-strength dimming to the content behind the dialog.
            attr.dimAmount = 0.5f;
            window.setAttributes(attr);
        }
        dialog.setCanceledOnTouchOutside(false);
        // The fragment-level cancelable flag is false as well, so the back key cannot close the
        // dialog either.
        setCancelable(false);
        // Makes one full turn per second, restarting from 0 without end, at constant speed.
        rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360.0f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also ends the animator, so this puts the icon back upright after a
                // dismiss.
                iconView.setRotation(0);
            }
        });
        rotateAnimator.start();
        return dialog;
    }

    public void setDialogMessage(String text){
        this.tip = text;
        // tipView is null until onCreateDialog runs, and until then only tip is stored.
        if(tipView != null){
            tipView.setText(text);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }
}
