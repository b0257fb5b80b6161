/*
 * Shows a 215 dp bottom sheet of beauty controls with five tabs: filter list, seven blur-level
 * buttons, whitening, ruddiness and face shape. highlightTab and showPanel switch the highlighted
 * tab and visible panel. onCreate reads an eight-field comma string (a filter name, then seven
 * integers) from SpUtils. onViewCreated replays it by applying the filter, clicking the stored
 * blur and face-shape buttons and setting the five seek bars. Every later change goes straight to
 * the FaceUnityFragment tagged "VideoCallFragment", and onDismiss writes the values back under the
 * same key in the same order.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.agora.faceunity.FaceUnityFragment;
import com.zalveren.agora.faceunity.view.FilterAdapter;
import com.zalveren.call.util.SpUtils;
import com.zalveren.call.component.base.BaseDialogFragment;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SkinBeautyDFNew extends BaseDialogFragment implements DiscreteSeekBar.OnProgressChangeListener {
    @BindView(R.id.tv_filter)
    TextView mTvFilter;
    @BindView(R.id.effect_recycle_view)
    RecyclerView mEffectRecyclerView;
    @BindViews({R.id.blur_level0, R.id.blur_level1, R.id.blur_level2, R.id.blur_level3,
            R.id.blur_level4, R.id.blur_level5, R.id.blur_level6})
    View[] mBlurLevelViews;
    @BindView(R.id.tv_blur)
    TextView mTvBlur;
    @BindView(R.id.ll_blur)
    View mLlBlur;
    @BindView(R.id.cl_white)
    View mClWhite;
    @BindView(R.id.seek_bar_white)
    DiscreteSeekBar mWhiteSeekBar;
    @BindView(R.id.tv_skin_white)
    TextView mTvSkinWhite;
    @BindView(R.id.seek_bar_red)
    DiscreteSeekBar mRuddySeekBar;
    @BindView(R.id.cl_red)
    View mClRuddy;
    @BindView(R.id.tv_ruddy)
    TextView mTvRuddy;
    @BindView(R.id.lin_face_shape)
    View mLlFaceShapeSelect;
    @BindView(R.id.seek_bar_face_shape)
    DiscreteSeekBar mFaceShapeSeekBar;
    @BindView(R.id.tv_beauty_face_shape)
    TextView mTvFaceShape;
    @BindView(R.id.seek_bar_cheek_thin)
    DiscreteSeekBar mCheekThinSeekBar;
    @BindView(R.id.seek_bar_big_eye)
    DiscreteSeekBar mBigEyeSeekBar;
    @BindViews({R.id.tv_face_goddess, R.id.tv_face_online_hot, R.id.tv_face_natura, R.id.tv_face_default})
    TextView[] mTvFaceShapeArray;

    /**
     * Set in onCreate only when the tagged fragment is a FaceUnityFragment; the setters below call
     * it directly, so the panel requires that fragment to be present.
     */
    private FaceUnityFragment faceUnityFragment;
    private String filterName;
    /**
     * blurLevel must be 0–6 and faceShapeIndex 0–3, since onViewCreated uses them to index the
     * button arrays.
     */
    private int blurLevel;
    private int whiteLevel;
    private int ruddyLevel;
    private int faceShapeIndex;
    private int faceShapeLevel;
    private int bigEyeLevel;
    private int cheekThinLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("VideoCallFragment");
        if (fragment instanceof FaceUnityFragment) {
            faceUnityFragment = (FaceUnityFragment) fragment;
        }
        // filter,blurLevel,white,ruddy,faceShapeIndex,faceShape,bigEye,cheekThin
        String value = SpUtils.getString2("beauty_params_new", "origin,6,50,50,3,50,50,50");
        // Needs eight fields, and the filter name must not contain a comma because the string is
        // split on commas.
        String[] split = value.split(",");
        filterName = split[0];
        blurLevel = Integer.valueOf(split[1]);
        whiteLevel = Integer.valueOf(split[2]);
        ruddyLevel = Integer.valueOf(split[3]);
        faceShapeIndex = Integer.valueOf(split[4]);
        faceShapeLevel = Integer.valueOf(split[5]);
        bigEyeLevel = Integer.valueOf(split[6]);
        cheekThinLevel = Integer.valueOf(split[7]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skin_beauty_df_new, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FilterAdapter filterAdapter = new FilterAdapter();
        // The adapter gets the stored name so its selection matches, and picking an item calls
        // setFilterName.
        filterAdapter.setSelectedFilter(filterName);
        filterAdapter.setOnFilterItemSelectedListener(this::setFilterName);
        mEffectRecyclerView.setAdapter(filterAdapter);
        // The filter tab starts highlighted; which panel is visible at start comes from the
        // layout, since showPanel is not called here.
        highlightTab(mTvFilter);
        for (int i = 0; i < mBlurLevelViews.length; i++) {
            // Per-iteration copy captured by the lambda; it shadows the field, so each button
            // passes its own index 0–6.
            final int blurLevel = i;
            mBlurLevelViews[i].setOnClickListener(v -> selectBlurLevel(blurLevel, v));
        }

        // Listeners go on before the restoring setProgress calls so each restored value reaches
        // the effect; those calls arrive with fromUser false and leave the fields unchanged.
        mWhiteSeekBar.setOnProgressChangeListener(this);
        mRuddySeekBar.setOnProgressChangeListener(this);
        mFaceShapeSeekBar.setOnProgressChangeListener(this);
        mCheekThinSeekBar.setOnProgressChangeListener(this);
        mBigEyeSeekBar.setOnProgressChangeListener(this);

        // Restoration order is filter, then a blur button click (which selects it and stores
        // blurLevel), then a face-shape button click through onClick, then the bars. With
        // defaults, blur button 6 and face-shape button 3 are selected and 50 is sent for each bar
        // with max 100.
        setFilterName(filterName);
        mBlurLevelViews[blurLevel].performClick();
        mWhiteSeekBar.setProgress(whiteLevel);
        mRuddySeekBar.setProgress(ruddyLevel);
        mTvFaceShapeArray[faceShapeIndex].performClick();
        mFaceShapeSeekBar.setProgress(faceShapeLevel);
        mCheekThinSeekBar.setProgress(cheekThinLevel);
        mBigEyeSeekBar.setProgress(bigEyeLevel);
    }

    private void selectBlurLevel(int blurLevel, View view) {
        selectBlurLevelView(view);
        setBlurLevel(blurLevel);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.dimAmount = 0f;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 215 dp converted to pixels, e.g. 645 px at density 3.0; the int cast drops any fraction.
        attributes.height = (int) (215 * getResources().getDisplayMetrics().density);
        window.setAttributes(attributes);
    }

    /**
     * Tab ids switch the highlighted tab and the panel. Face-shape ids select one of four buttons
     * and apply its index, which matches its position in mTvFaceShapeArray.
     */
    @OnClick({R.id.tv_filter, R.id.tv_blur, R.id.tv_skin_white,
            R.id.tv_ruddy, R.id.tv_beauty_face_shape,
            R.id.tv_face_goddess, R.id.tv_face_online_hot,
            R.id.tv_face_natura, R.id.tv_face_default})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_filter:
                highlightTab(mTvFilter);
                showPanel(mEffectRecyclerView);
                break;
            case R.id.tv_blur:
                highlightTab(mTvBlur);
                showPanel(mLlBlur);
                break;
            case R.id.tv_skin_white:
                highlightTab(mTvSkinWhite);
                showPanel(mClWhite);
                break;
            case R.id.tv_ruddy:
                highlightTab(mTvRuddy);
                showPanel(mClRuddy);
                break;
            case R.id.tv_beauty_face_shape:
                highlightTab(mTvFaceShape);
                showPanel(mLlFaceShapeSelect);
                break;
            case R.id.tv_face_goddess:
                selectFaceShapeView(mTvFaceShapeArray[0]);
                setFaceShapeIndex(0);
                break;
            case R.id.tv_face_online_hot:
                selectFaceShapeView(mTvFaceShapeArray[1]);
                setFaceShapeIndex(1);
                break;
            case R.id.tv_face_natura:
                selectFaceShapeView(mTvFaceShapeArray[2]);
                setFaceShapeIndex(2);
                break;
            case R.id.tv_face_default:
                selectFaceShapeView(mTvFaceShapeArray[3]);
                setFaceShapeIndex(3);
                break;
            default:
                break;
        }
    }

    /**
     * Single selection: clears every blur button, then selects the given one.
     */
    private void selectBlurLevelView(View view) {
        for (View blurLevelView : mBlurLevelViews) {
            blurLevelView.setSelected(false);
        }
        view.setSelected(true);
    }

    /**
     * Same single-selection rule for the four face-shape buttons.
     */
    private void selectFaceShapeView(TextView view) {
        for (TextView tvFaceShape : mTvFaceShapeArray) {
            tvFaceShape.setSelected(false);
        }
        view.setSelected(true);
    }    

    /**
     * Hides all five panels before showing the requested one, so after a tab click only that panel
     * is visible.
     */
    private void showPanel(View panelView) {
        mEffectRecyclerView.setVisibility(View.GONE);
        mLlBlur.setVisibility(View.GONE);
        mClWhite.setVisibility(View.GONE);
        mClRuddy.setVisibility(View.GONE);
        mLlFaceShapeSelect.setVisibility(View.GONE);
        panelView.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all five tabs to white, then colours the chosen one with colorAccent.
     */
    private void highlightTab(TextView view) {
        mTvFilter.setTextColor(Color.WHITE);
        mTvBlur.setTextColor(Color.WHITE);
        mTvSkinWhite.setTextColor(Color.WHITE);
        mTvRuddy.setTextColor(Color.WHITE);
        mTvFaceShape.setTextColor(Color.WHITE);
        view.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * This setter, setBlurLevel and setFaceShapeIndex both store and apply their value; the seek
     * bar setters below only apply, because onProgressChanged stores those.
     */
    protected void setFilterName(String filterName) {
        this.filterName = filterName;
        faceUnityFragment.setFilter(filterName);
    }

    protected void setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
        faceUnityFragment.setBlurLevel(blurLevel);
    }

    protected void setWhiteLevel(int progress, int max) {
        faceUnityFragment.setWhiteLevel(progress, max);
    }

    protected void setRuddyLevel(int progress, int max) {
        faceUnityFragment.setRuddyLevel(progress, max);
    }

    protected void setFaceShapeIndex(int index) {
        faceShapeIndex = index;
        faceUnityFragment.setFaceShape(index);
    }

    protected void setCheekThinLevel(int progress, int max) {
        faceUnityFragment.setCheekThinLevel(progress, max);
    }

    protected void setBigEyeLevel(int progress, int max) {
        faceUnityFragment.setBigEyeLevel(progress, max);
    }

    protected void setFaceShapeLevel(int progress, int max) {
        faceUnityFragment.setFaceShapeLevel(progress, max);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Same order onCreate reads, e.g. origin,6,50,50,3,50,50,50 for the defaults.
        SpUtils.putString2("beauty_params_new"
                , filterName + "," + blurLevel + "," + whiteLevel + "," + ruddyLevel + "," + faceShapeIndex + "," + faceShapeLevel + "," + bigEyeLevel + "," + cheekThinLevel);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Each bar stores its value only on user drags, and every change is forwarded with max
        // 100; unknown ids are ignored.
        switch (seekBar.getId()) {
            case R.id.seek_bar_white:
                if (fromUser) {
                    whiteLevel = value;
                }
                setWhiteLevel(value, 100);
                break;
            case R.id.seek_bar_red:
                if (fromUser) {
                    ruddyLevel = value;
                }
                setRuddyLevel(value, 100);
                break;
            case R.id.seek_bar_face_shape:
                if (fromUser) {
                    faceShapeLevel = value;
                }
                setFaceShapeLevel(value, 100);
                break;
            case R.id.seek_bar_cheek_thin:
                if (fromUser) {
                    cheekThinLevel = value;
                }
                setCheekThinLevel(value, 100);
                break;
            case R.id.seek_bar_big_eye:
                if (fromUser) {
                    bigEyeLevel = value;
                }
                setBigEyeLevel(value, 100);
                break;
            default:
                break;
        }
    }

    /**
     * No tracking work is needed; changes are handled in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }
}
