/*
 * Shows a full-window guide dialog with image pages that are picked by the app language. The
 * "dialog_type" argument chooses the first page: 1 shows the video guide and 2 shows the first
 * picture. Tapping the first picture moves to the second, and tapping the second picture or the
 * video guide dismisses. Back presses and outside touches cannot close it, so a tap is the only
 * way out.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.util.WindowUtils;
import com.zalveren.call.component.base.BaseDialogFragment;

public class GuideDialogFragment extends BaseDialogFragment {

    @BindView(R.id.iv_pic1)
    ImageView iv_pic1;
    @BindView(R.id.iv_pic2)
    ImageView iv_pic2;
    @BindView(R.id.iv_video1)
    ImageView iv_video1;
    private Unbinder unbinder;
    /**
     * 1 shows the video image and 2 the first picture; any other value leaves the visibility set
     * in the layout.
     */
    private int DialogType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle from getArguments() is used without a null check and must be present. A missing
        // "dialog_type" key reads as 0, which matches no case.
        DialogType = getArguments().getInt("dialog_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_guide, container, false);
        unbinder = ButterKnife.bind(this, view);
        // initPics needs the bound views, so it runs after ButterKnife.bind.
        initPics();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Not cancelable, so neither back nor an outside touch cancels the dialog.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();

        if (window != null) {
            WindowUtils.setTransparentStatusBar(window);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Returning true for the back key consumes both its down and up events, so back does
        // nothing here.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> isBackKey(dialogInterface, keyCode, event));

        return dialog;
    }

    private void initPics() {
        // A detectLanguage result of 0 picks the Chinese images, and any other value picks the
        // English ones.
        boolean isChinese = AppHolder.getInstance().detectLanguage() == 0;
        iv_pic1.setBackgroundResource(isChinese ? R.drawable.pic_guide1_cn : R.drawable.pic_guide1_en);
        iv_pic2.setBackgroundResource(isChinese ? R.drawable.pic_guide2_cn : R.drawable.pic_guide2_en);
        iv_video1.setBackgroundResource(isChinese ? R.drawable.video_guide1_cn : R.drawable.video_guide1_en);

        switch (DialogType) {
            case 1:
                iv_pic1.setVisibility(View.INVISIBLE);
                iv_pic2.setVisibility(View.INVISIBLE);
                iv_video1.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_pic1.setVisibility(View.VISIBLE);
                iv_pic2.setVisibility(View.INVISIBLE);
                iv_video1.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @OnClick({R.id.iv_pic1, R.id.iv_pic2, R.id.iv_video1})
    public void onClick(View view) {
        switch (view.getId()) {
            // pic1 advances to pic2, while pic2 and video1 both end at dismiss().
            case R.id.iv_pic1:
                iv_pic1.setVisibility(View.INVISIBLE);
                iv_pic2.setVisibility(View.VISIBLE);
                iv_video1.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_pic2:
            case R.id.iv_video1:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy; the null check covers a fragment whose view was never
        // created.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true for the back key whatever the event's action, and false for other keys.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
