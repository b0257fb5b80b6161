/*
 * Butter Knife view binding for SkinBeautyDF. The constructor copies two layout Groups, five
 * SeekBar-and-progress-text pairs, five CircleImageView presets, a checkbox and a switch Group
 * into the fragment's fields. It routes clicks on the presets and on the root view to the
 * fragment's onClick. unbind nulls those fields, detaches the six listeners through views kept
 * here, and clears target so a second call throws. Lookups throw when an id is missing or its view
 * cannot be cast to the requested type.
 */
package com.zalveren.call.component.df;

import android.support.constraint.Group;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.CircleImageView;

public class SkinBeautyDF_ViewBinding implements Unbinder {
	/**
	 * The bound fragment. It is nulled by unbind, and that null state is what the already-cleared
	 * check tests.
	 */
	private SkinBeautyDF target;

	/**
	 * These six views carry click listeners and are kept only so unbind can detach them. rootView
	 * has no matching field on the target.
	 */
	private View originalView;
	private View natureView;
	private View freshnessView;
	private View prettyView;
	private View customView;
	private View rootView;

	public SkinBeautyDF_ViewBinding(final SkinBeautyDF target, View source) {
		this.target = target;

		View view;
		// The Groups are constraint-layout groups, which let the fragment show or hide a whole set
		// of views together through one field.
		target.mGroupBeautySkin = Utils.findRequiredViewAsType(source, R.id.group_beauty_skin, "field 'mGroupBeautySkin'", Group.class);
		target.mGroupBeautyShape = Utils.findRequiredViewAsType(source, R.id.group_beauty_shape, "field 'mGroupBeautyShape'", Group.class);
		// Each SeekBar comes paired with the TextView bound next to it: blur, white, big eye,
		// ruddy and small face. The listeners that would connect them are not set here.
		target.mSbBlur = Utils.findRequiredViewAsType(source, R.id.sb_blur, "field 'mSbBlur'", SeekBar.class);
		target.mTvBlurProgress = Utils.findRequiredViewAsType(source, R.id.tv_blur_progress, "field 'mTvBlurProgress'", TextView.class);
		target.mSbBeautyWhite = Utils.findRequiredViewAsType(source, R.id.sb_beauty_white, "field 'mSbBeautyWhite'", SeekBar.class);
		target.mTvBeautyWhiteProgress = Utils.findRequiredViewAsType(source, R.id.tv_beauty_white_progress, "field 'mTvBeautyWhiteProgress'", TextView.class);
		target.mSbBigEye = Utils.findRequiredViewAsType(source, R.id.sb_big_eye, "field 'mSbBigEye'", SeekBar.class);
		target.mTvBigEyeProgress = Utils.findRequiredViewAsType(source, R.id.tv_big_eye_progress, "field 'mTvBigEyeProgress'", TextView.class);
		target.mSbRuddy = Utils.findRequiredViewAsType(source, R.id.sb_ruddy, "field 'mSbRuddy'", SeekBar.class);
		target.mTvRuddyProgress = Utils.findRequiredViewAsType(source, R.id.tv_ruddy_progress, "field 'mTvRuddyProgress'", TextView.class);
		target.mSbSmallFace = Utils.findRequiredViewAsType(source, R.id.sb_small_face, "field 'mSbSmallFace'", SeekBar.class);
		target.mTvSmallFaceProgress = Utils.findRequiredViewAsType(source, R.id.tv_small_face_progress, "field 'mTvSmallFaceProgress'", TextView.class);
		// The view is found once, cast into the target field, and kept as originalView, so the
		// field and the listener refer to the same object.
		view = Utils.findRequiredView(source, R.id.iv_original, "field 'mIvOriginal' and method 'onClick'");
		target.mIvOriginal = Utils.castView(view, R.id.iv_original, "field 'mIvOriginal'", CircleImageView.class);
		originalView = view;
		// Debounced, so a second tap arriving before the shared enable flag is restored on the
		// main looper is ignored.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				// Every preset and the root share this handler, so onClick must branch on
				// clickedView's id.
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_nature, "field 'mIvNature' and method 'onClick'");
		target.mIvNature = Utils.castView(view, R.id.iv_nature, "field 'mIvNature'", CircleImageView.class);
		natureView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_freshness, "field 'mIvFreshness' and method 'onClick'");
		target.mIvFreshness = Utils.castView(view, R.id.iv_freshness, "field 'mIvFreshness'", CircleImageView.class);
		freshnessView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_pretty, "field 'mIvPretty' and method 'onClick'");
		target.mIvPretty = Utils.castView(view, R.id.iv_pretty, "field 'mIvPretty'", CircleImageView.class);
		prettyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_custom, "field 'mIvCustom' and method 'onClick'");
		target.mIvCustom = Utils.castView(view, R.id.iv_custom, "field 'mIvCustom'", CircleImageView.class);
		customView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		// The checkbox and its Group are bound as fields only, with no listener, so any change
		// handling must be set by the fragment itself.
		target.mSwitchCompat = Utils.findRequiredViewAsType(source, R.id.sc_switch, "field 'mSwitchCompat'", AppCompatCheckBox.class);
		target.mGroupSwitch = Utils.findRequiredViewAsType(source, R.id.group_switch, "field 'mGroupSwitch'", Group.class);
		// R.id.root is bound only for its click, with no field on the target. The fragment's
		// onClick receives it like the presets.
		view = Utils.findRequiredView(source, R.id.root, "method 'onClick'");
		rootView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	@Override
	public void unbind() {
		// The binding's reference is read into a local first so it can be dropped at once while
		// the fields are still reachable.
		SkinBeautyDF target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Dropping target before any other step makes a second unbind fail at the check above
		// instead of reaching already-nulled views.
		this.target = null;

		target.mGroupBeautySkin = null;
		target.mGroupBeautyShape = null;
		target.mSbBlur = null;
		target.mTvBlurProgress = null;
		target.mSbBeautyWhite = null;
		target.mTvBeautyWhiteProgress = null;
		target.mSbBigEye = null;
		target.mTvBigEyeProgress = null;
		target.mSbRuddy = null;
		target.mTvRuddyProgress = null;
		target.mSbSmallFace = null;
		target.mTvSmallFaceProgress = null;
		target.mIvOriginal = null;
		target.mIvNature = null;
		target.mIvFreshness = null;
		target.mIvPretty = null;
		target.mIvCustom = null;
		target.mSwitchCompat = null;
		target.mGroupSwitch = null;

		// Listener removal uses the views held here because the target fields were just set to
		// null.
		originalView.setOnClickListener(null);
		originalView = null;
		natureView.setOnClickListener(null);
		natureView = null;
		freshnessView.setOnClickListener(null);
		freshnessView = null;
		prettyView.setOnClickListener(null);
		prettyView = null;
		customView.setOnClickListener(null);
		customView = null;
		rootView.setOnClickListener(null);
		rootView = null;
	}
}
