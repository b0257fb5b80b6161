/*
 * Butter Knife view binding for SkinBeautyDFNew. The constructor looks up views in the inflated
 * source and assigns them to the fragment's fields. It wires nine click targets to the fragment's
 * one onClick method and keeps each of those views here so unbind can detach its listener. unbind
 * clears every field it assigned, removes the listeners and drops target, so a second unbind
 * throws. A missing id or a view of the wrong type makes the constructor throw, naming the field
 * or method from the description string.
 */
package com.zalveren.call.component.df;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SkinBeautyDFNew_ViewBinding implements Unbinder {
	/**
	 * The fragment that receives the bindings. unbind sets this to null, and that null is the only
	 * marker that bindings were already cleared.
	 */
	private SkinBeautyDFNew target;

	/**
	 * Each view that gets a click listener is kept here only so unbind can remove that listener.
	 * Views that are also target fields are cleared on the target separately.
	 */
	private View filterView;
	private View blurView;
	private View skinWhiteView;
	private View ruddyView;
	private View faceShapeView;
	private View goddessView;
	private View onlineHotView;
	private View naturaView;
	private View defaultFaceView;

	public SkinBeautyDFNew_ViewBinding(final SkinBeautyDFNew target, View source) {
		this.target = target;

		// This local is reused for each clickable lookup. Every view is copied into its own field
		// before the next lookup overwrites it.
		View view;
		target.mEffectRecyclerView = Utils.findRequiredViewAsType(source, R.id.effect_recycle_view, "field 'mEffectRecyclerView'", RecyclerView.class);
		target.mLlBlur = Utils.findRequiredView(source, R.id.ll_blur, "field 'mLlBlur'");
		target.mClWhite = Utils.findRequiredView(source, R.id.cl_white, "field 'mClWhite'");
		target.mClRuddy = Utils.findRequiredView(source, R.id.cl_red, "field 'mClRuddy'");
		target.mLlFaceShapeSelect = Utils.findRequiredView(source, R.id.lin_face_shape, "field 'mLlFaceShapeSelect'");
		// The description string is used only in the exception message when the id is absent or
		// has the wrong type.
		view = Utils.findRequiredView(source, R.id.tv_filter, "field 'mTvFilter' and method 'onClick'");
		target.mTvFilter = Utils.castView(view, R.id.tv_filter, "field 'mTvFilter'", TextView.class);
		filterView = view;
		// Butter Knife's debouncing listener drops a click that arrives before an earlier click
		// has been re-enabled on the main looper. The enable flag is shared by all debouncing
		// listeners, so near-simultaneous taps on two different views dispatch once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				// All five tab texts and the four face presets end up in the same onClick, which
				// has to tell them apart by the clicked view's id.
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_blur, "field 'mTvBlur' and method 'onClick'");
		target.mTvBlur = Utils.castView(view, R.id.tv_blur, "field 'mTvBlur'", TextView.class);
		blurView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_skin_white, "field 'mTvSkinWhite' and method 'onClick'");
		target.mTvSkinWhite = Utils.castView(view, R.id.tv_skin_white, "field 'mTvSkinWhite'", TextView.class);
		skinWhiteView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_ruddy, "field 'mTvRuddy' and method 'onClick'");
		target.mTvRuddy = Utils.castView(view, R.id.tv_ruddy, "field 'mTvRuddy'", TextView.class);
		ruddyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_beauty_face_shape, "field 'mTvFaceShape' and method 'onClick'");
		target.mTvFaceShape = Utils.castView(view, R.id.tv_beauty_face_shape, "field 'mTvFaceShape'", TextView.class);
		faceShapeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		target.mWhiteSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_white, "field 'mWhiteSeekBar'", DiscreteSeekBar.class);
		target.mRuddySeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_red, "field 'mRuddySeekBar'", DiscreteSeekBar.class);
		target.mCheekThinSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_cheek_thin, "field 'mCheekThinSeekBar'", DiscreteSeekBar.class);
		target.mBigEyeSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_big_eye, "field 'mBigEyeSeekBar'", DiscreteSeekBar.class);
		target.mFaceShapeSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_face_shape, "field 'mFaceShapeSeekBar'", DiscreteSeekBar.class);
		// The four face-preset views get a listener but no single field of their own. The target
		// reaches them through mTvFaceShapeArray, which looks up the same ids again below.
		view = Utils.findRequiredView(source, R.id.tv_face_goddess, "method 'onClick'");
		goddessView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_face_online_hot, "method 'onClick'");
		onlineHotView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_face_natura, "method 'onClick'");
		naturaView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_face_default, "method 'onClick'");
		defaultFaceView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		// The array order is fixed by argument order: goddess, online hot, natura, default. For
		// example, mTvFaceShapeArray[2] is tv_face_natura.
		target.mTvFaceShapeArray = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.tv_face_goddess, "field 'mTvFaceShapeArray'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_face_online_hot, "field 'mTvFaceShapeArray'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_face_natura, "field 'mTvFaceShapeArray'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_face_default, "field 'mTvFaceShapeArray'", TextView.class));
		// Seven views, blur_level0 to blur_level6, so mBlurLevelViews[i] is blur_level{i} for i
		// from 0 to 6.
		target.mBlurLevelViews = Utils.arrayOf(Utils.findRequiredView(source, R.id.blur_level0, "field 'mBlurLevelViews'"), Utils.findRequiredView(source, R.id.blur_level1, "field 'mBlurLevelViews'"), Utils.findRequiredView(source, R.id.blur_level2, "field 'mBlurLevelViews'"), Utils.findRequiredView(source, R.id.blur_level3, "field 'mBlurLevelViews'"), Utils.findRequiredView(source, R.id.blur_level4, "field 'mBlurLevelViews'"), Utils.findRequiredView(source, R.id.blur_level5, "field 'mBlurLevelViews'"), Utils.findRequiredView(source, R.id.blur_level6, "field 'mBlurLevelViews'"));
	}

	@Override
	public void unbind() {
		// The local copy lets the target's fields still be cleared after the binding drops its own
		// reference.
		SkinBeautyDFNew target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Clearing the reference before any other step makes a repeated unbind fail at the null
		// check instead of doing half the work twice.
		this.target = null;

		target.mEffectRecyclerView = null;
		target.mLlBlur = null;
		target.mClWhite = null;
		target.mClRuddy = null;
		target.mLlFaceShapeSelect = null;
		target.mTvFilter = null;
		target.mTvBlur = null;
		target.mTvSkinWhite = null;
		target.mTvRuddy = null;
		target.mTvFaceShape = null;
		target.mWhiteSeekBar = null;
		target.mRuddySeekBar = null;
		target.mCheekThinSeekBar = null;
		target.mBigEyeSeekBar = null;
		target.mFaceShapeSeekBar = null;
		target.mTvFaceShapeArray = null;
		target.mBlurLevelViews = null;

		// Listener removal reads the views held by this binding, not the target's fields, so it
		// still works after those fields were nulled above.
		filterView.setOnClickListener(null);
		filterView = null;
		blurView.setOnClickListener(null);
		blurView = null;
		skinWhiteView.setOnClickListener(null);
		skinWhiteView = null;
		ruddyView.setOnClickListener(null);
		ruddyView = null;
		faceShapeView.setOnClickListener(null);
		faceShapeView = null;
		goddessView.setOnClickListener(null);
		goddessView = null;
		onlineHotView.setOnClickListener(null);
		onlineHotView = null;
		naturaView.setOnClickListener(null);
		naturaView = null;
		defaultFaceView.setOnClickListener(null);
		defaultFaceView = null;
	}
}
