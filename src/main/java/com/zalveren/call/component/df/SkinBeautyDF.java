/*
 * Shows a bottom-anchored beauty panel during a video call. Its five seek bars drive smoothing,
 * whitening, ruddiness, eye enlargement and face slimming on the FaceUnityFragment found under the
 * tag "VideoCallFragment". onCreate loads a six-number comma string from SpUtils, and
 * onViewCreated applies it to the bars and replays a click on the stored preset. After that,
 * onProgressChanged forwards every bar change to the effect fragment through the guarded set*Level
 * helpers. Fixed preset circles load set skin values and hide the skin bars, the custom circle
 * restores the user's values, clearing the checkbox zeroes them, and onDismiss writes the preset
 * and values back under the same key.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.agora.faceunity.FaceUnityFragment;
import com.zalveren.call.util.SpUtils;
import com.zalveren.call.util.WindowUtils;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.entity.User;

/**
 * 美颜面板
 */
public class SkinBeautyDF extends BaseDialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Holds the blur, whitening and ruddy controls; only the custom preset shows it, and every
     * fixed preset hides it.
     */
    @BindView(R.id.group_beauty_skin)
    Group mGroupBeautySkin;
    /**
     * Every preset click sets this group visible, so eye and face bars stay reachable whichever
     * preset is chosen.
     */
    @BindView(R.id.group_beauty_shape)
    Group mGroupBeautyShape;
    /**
     * Made visible in onViewCreated only for users whose isStar() is false; for others it keeps
     * its layout visibility.
     */
    @BindView(R.id.group_switch)
    Group mGroupSwitch;
    @BindView(R.id.sb_blur)
    SeekBar mSbBlur;
    @BindView(R.id.sb_beauty_white)
    SeekBar mSbBeautyWhite;
    @BindView(R.id.sb_ruddy)
    SeekBar mSbRuddy;
    @BindView(R.id.iv_custom)
    CircleImageView mIvCustom;
    @BindView(R.id.sb_big_eye)
    SeekBar mSbBigEye;
    @BindView(R.id.sb_small_face)
    SeekBar mSbSmallFace;
    @BindView(R.id.iv_original)
    CircleImageView mIvOriginal;
    @BindView(R.id.iv_nature)
    CircleImageView mIvNature;
    @BindView(R.id.iv_pretty)
    CircleImageView mIvPretty;
    @BindView(R.id.iv_freshness)
    CircleImageView mIvFreshness;
    @BindView(R.id.tv_blur_progress)
    TextView mTvBlurProgress;
    @BindView(R.id.tv_beauty_white_progress)
    TextView mTvBeautyWhiteProgress;
    @BindView(R.id.tv_ruddy_progress)
    TextView mTvRuddyProgress;
    @BindView(R.id.tv_big_eye_progress)
    TextView mTvBigEyeProgress;
    @BindView(R.id.tv_small_face_progress)
    TextView mTvSmallFaceProgress;
    @BindView(R.id.sc_switch)
    AppCompatCheckBox mSwitchCompat;

    /**
     * Preset code: 0 original, 1 nature, 2 freshness, 3 pretty, 4 custom. It matches the switch in
     * onViewCreated and the assignments in onClick, and it is the first field persisted in
     * onDismiss.
     */
    private int selectedPreset;

    /**
     * Circle that currently carries the width-2 border. onClick clears this view's border before
     * pointing it at the newly chosen circle, so it must be non-null before any preset click.
     */
    private CircleImageView selectedPresetView;

    /**
     * Stays null when the tagged fragment is missing or is not a FaceUnityFragment; each set*Level
     * helper then returns without effect.
     */
    private FaceUnityFragment faceUnityFragment;

    /**
     * Custom values restored by the custom preset. Blur, white and ruddy change only on user
     * drags, so preset values applied through setProgress never overwrite them.
     */
    private int blurProgress;
    private int whiteProgress;
    private int ruddyProgress;
    private int bigEyeProgress;
    private int smallFaceProgress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("VideoCallFragment");
        if (fragment instanceof FaceUnityFragment) {
            faceUnityFragment = (FaceUnityFragment) fragment;
        }
        // preset,blur,white,ruddy,bigEye,smallFace
        String value = User.get().isStar() ? SpUtils.getString2("beauty_params_new", "0,50,50,50,50,50") : "4,0,0,0,0,0";
        // Needs at least six integer fields; a shorter string fails on the index, and a
        // non-numeric field makes Integer.valueOf throw.
        String[] split = value.split(",");
        selectedPreset = Integer.valueOf(split[0]);
        blurProgress = Integer.valueOf(split[1]);
        whiteProgress = Integer.valueOf(split[2]);
        ruddyProgress = Integer.valueOf(split[3]);
        bigEyeProgress = Integer.valueOf(split[4]);
        smallFaceProgress = Integer.valueOf(split[5]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skin_beauty_df, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!User.get().isStar()) {
            mGroupSwitch.setVisibility(View.VISIBLE);
        }
        // Listeners are attached before the progress is restored so that each setProgress below
        // reaches onProgressChanged. There it shows the number and pushes the value to the effect
        // fragment with fromUser false, which leaves the skin fields untouched.
        mSbBlur.setOnSeekBarChangeListener(this);
        mSbBeautyWhite.setOnSeekBarChangeListener(this);
        mSbRuddy.setOnSeekBarChangeListener(this);
        mSbBigEye.setOnSeekBarChangeListener(this);
        mSbSmallFace.setOnSeekBarChangeListener(this);

        mSbBlur.setProgress(blurProgress);
        mSbBeautyWhite.setProgress(whiteProgress);
        mSbRuddy.setProgress(ruddyProgress);
        mSbBigEye.setProgress(bigEyeProgress);
        mSbSmallFace.setProgress(smallFaceProgress);
        // Seeds the current circle so the first preset click has a view whose border it can clear;
        // for preset 0 this is also the view that gets clicked.
        selectedPresetView = mIvOriginal;
        // Replays the stored preset through onClick. For example, preset 3 clicks the pretty
        // circle, which sets blur 50, white 65 and ruddy 81 and hides the skin group, while the
        // custom fields keep their loaded values. An unknown code clicks nothing and leaves the
        // bars at the loaded values.
        switch (selectedPreset) {
            case 1:
                mIvNature.performClick();
                break;
            case 2:
                mIvFreshness.performClick();
                break;
            case 3:
                mIvPretty.performClick();
                break;
            case 4:
                mIvCustom.performClick();
                break;
            case 0:
                selectedPresetView.performClick();
                break;
            default:
                break;
        }
        // Attached last, so the automatic check that onProgressChanged makes during restoration
        // happens before this listener exists.
        mSwitchCompat.setOnCheckedChangeListener(this::resetBeautyParams);
    }

    /**
     * Only unchecking acts: it zeroes all five custom values and clicks the custom circle, which
     * sets every bar to 0 and so sends 0 for each effect. Checking does nothing here, and
     * onProgressChanged re-checks the box as soon as any bar moves above 0.
     */
    private void resetBeautyParams(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            blurProgress = 0;
            whiteProgress = 0;
            ruddyProgress = 0;
            bigEyeProgress = 0;
            smallFaceProgress = 0;
            mIvCustom.performClick();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Styling is skipped when there is no dialog or no window yet.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowUtils.setTransparentStatusBar(window);

        // The window is transparent, undimmed and full screen, with content gravity at the bottom;
        // a click on the root view dismisses the panel.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.dimAmount = 0f;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    @OnClick({R.id.root, R.id.iv_original, R.id.iv_nature, R.id.iv_freshness, R.id.iv_pretty, R.id.iv_custom})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                dismiss();
                break;
            // Fixed presets set only the three skin bars, so big eye and small face keep their
            // values; the border moves from the previous circle to this one.
            case R.id.iv_original:
                selectedPreset = 0;
                mGroupBeautySkin.setVisibility(View.GONE);
                mGroupBeautyShape.setVisibility(View.VISIBLE);
                selectedPresetView.setBorderWidth(0);
                selectedPresetView = mIvOriginal;
                selectedPresetView.setBorderWidth(2);
                // Programmatic setProgress arrives with fromUser false, so these values are
                // applied to the effect but not saved as custom values.
                mSbBlur.setProgress(50);
                mSbBeautyWhite.setProgress(50);
                mSbRuddy.setProgress(50);
                break;
            // Restores all five custom values and shows both groups; this is the only preset that
            // exposes the skin bars.
            case R.id.iv_custom:
                selectedPreset = 4;
                mSbBlur.setProgress(blurProgress);
                mSbBeautyWhite.setProgress(whiteProgress);
                mSbRuddy.setProgress(ruddyProgress);
                mSbBigEye.setProgress(bigEyeProgress);
                mSbSmallFace.setProgress(smallFaceProgress);
                mGroupBeautySkin.setVisibility(View.VISIBLE);
                mGroupBeautyShape.setVisibility(View.VISIBLE);
                selectedPresetView.setBorderWidth(0);
                selectedPresetView = mIvCustom;
                selectedPresetView.setBorderWidth(2);
                break;
            case R.id.iv_pretty:
                selectedPreset = 3;
                mGroupBeautySkin.setVisibility(View.GONE);
                mGroupBeautyShape.setVisibility(View.VISIBLE);
                selectedPresetView.setBorderWidth(0);
                selectedPresetView = mIvPretty;
                selectedPresetView.setBorderWidth(2);
                mSbBlur.setProgress(50);
                mSbBeautyWhite.setProgress(65);
                mSbRuddy.setProgress(81);
                break;
            case R.id.iv_freshness:
                selectedPreset = 2;
                mGroupBeautySkin.setVisibility(View.GONE);
                mGroupBeautyShape.setVisibility(View.VISIBLE);
                selectedPresetView.setBorderWidth(0);
                selectedPresetView = mIvFreshness;
                selectedPresetView.setBorderWidth(2);
                mSbBlur.setProgress(63);
                mSbBeautyWhite.setProgress(60);
                mSbRuddy.setProgress(32);
                break;
            case R.id.iv_nature:
                selectedPreset = 1;
                mGroupBeautySkin.setVisibility(View.GONE);
                mGroupBeautyShape.setVisibility(View.VISIBLE);
                selectedPresetView.setBorderWidth(0);
                selectedPresetView = mIvNature;
                selectedPresetView.setBorderWidth(2);
                mSbBlur.setProgress(62);
                mSbBeautyWhite.setProgress(70);
                mSbRuddy.setProgress(72);
                break;
            default:
                break;
        }
    }

    /**
     * Each helper does nothing when no FaceUnityFragment was found; otherwise it passes progress
     * and max straight through.
     */
    protected void setBlurLevel(int progress, int max) {
        if (faceUnityFragment == null) {
            return;
        }
        faceUnityFragment.setBlurProgress(progress, max);
    }

    protected void setWhiteLevel(int progress, int max) {
        if (faceUnityFragment == null) {
            return;
        }
        faceUnityFragment.setWhiteLevel(progress, max);
    }

    protected void setRuddyLevel(int progress, int max) {
        if (faceUnityFragment == null) {
            return;
        }
        faceUnityFragment.setRuddyLevel(progress, max);
    }

    /**
     * Small face maps to the effect fragment's cheek-thin setting.
     */
    protected void setSmallFaceLevel(int progress, int max) {
        if (faceUnityFragment == null) {
            return;
        }
        faceUnityFragment.setCheekThinLevel(progress, max);
    }

    protected void setBigEyeLevel(int progress, int max) {
        if (faceUnityFragment == null) {
            return;
        }
        faceUnityFragment.setBigEyeLevel(progress, max);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Saved as six comma-separated integers in the order onCreate reads them, e.g.
        // 4,30,40,0,20,10 for custom preset 4. The write also happens for non-star users, whose
        // onCreate does not read it.
        SpUtils.putString2("beauty_params_new", selectedPreset + "," + blurProgress + "," + whiteProgress + "," + ruddyProgress + "," + bigEyeProgress + "," + smallFaceProgress);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any bar rising above 0 re-checks the box, and since resetBeautyParams reacts only to
        // unchecking, nothing is reset. Example: dragging blur to 25 with the box cleared checks
        // it, stores 25, shows "25" and sends (25, 100).
        if (!mSwitchCompat.isChecked() && progress > 0) {
            mSwitchCompat.setChecked(true);
        }
        switch (seekBar.getId()) {
            case R.id.sb_blur:
                // Skin values are stored only on user drags, so preset clicks cannot replace the
                // custom values.
                if (fromUser) {
                    blurProgress = progress;
                }
                mTvBlurProgress.setText(String.valueOf(progress));
                setBlurLevel(progress, 100);
                break;
            case R.id.sb_beauty_white:
                if (fromUser) {
                    whiteProgress = progress;
                }
                mTvBeautyWhiteProgress.setText(String.valueOf(progress));
                setWhiteLevel(progress, 100);
                break;
            case R.id.sb_ruddy:
                if (fromUser) {
                    ruddyProgress = progress;
                }
                mTvRuddyProgress.setText(String.valueOf(progress));
                setRuddyLevel(progress, 100);
                break;
            case R.id.sb_big_eye:
                // Shape values are stored on every change, including the restoring setProgress
                // calls and the zeroing done by the custom preset.
                bigEyeProgress = progress;
                mTvBigEyeProgress.setText(String.valueOf(progress));
                setBigEyeLevel(progress, 100);
                break;
            case R.id.sb_small_face:
                smallFaceProgress = progress;
                mTvSmallFaceProgress.setText(String.valueOf(progress));
                setSmallFaceLevel(progress, 100);
                break;
            default:
                break;
        }
    }

    /**
     * Touch start and stop need no handling; all work happens in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
