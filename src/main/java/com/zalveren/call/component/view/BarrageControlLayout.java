/*
 * Coordinates two BarrageLayout rows, barrage0 and barrage1, which scroll barrages. The height
 * decides how many rows are shown. Whenever a row finishes its animation and the user is logged
 * in, the next barrage is pulled from the listener and handed to a visible row that is empty.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belvitro.vtalk.R;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.entity.Barrage;
import com.zalveren.call.entity.User;

public class BarrageControlLayout extends LinearLayout implements BarrageLayout.BarrageEndListener {

	/**
	 * The entries are set only in onFinishInflate, so setOnBarrageListener and the fill methods
	 * need inflation to have finished first.
	 */
	private BarrageLayout[] barrageLayouts = new BarrageLayout[2];

	private BarrageLayout.BarrageListener barrageListener;

	public BarrageControlLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		barrageLayouts[0] = findViewById(R.id.barrage0);
		barrageLayouts[1] = findViewById(R.id.barrage1);
		for (BarrageLayout layout: barrageLayouts) {
			layout.setOnBarrageEndListener(this);
		}
	}

	@Override
	public void onBarrageEnd() {
		// While logged out, a finished row is not refilled, so the scrolling stops once the
		// current barrages end.
		if (!User.get().isLogin())
			return;
		fillBarrages();
	}

	/**
	 * At most one barrage is placed per call. The loop stops at the first visible row that accepts
	 * one. A row that is busy, or that gets no barrage, lets the next row try, which asks the
	 * listener again.
	 */
	public void fillBarrages() {
		for (BarrageLayout barrageLayout : barrageLayouts) {
			if (barrageLayout.getVisibility() == VISIBLE) {
				if (fillLayout(barrageLayout))
					break;
			}
		}
	}

	private boolean fillLayout(BarrageLayout layout) {
		// A row that still holds a child is still animating, because BarrageLayout clears its
		// children only when the animation ends.
		if (layout.getChildCount() != 0)
			return false;
		Barrage barrage = getNextBarrage();
		if (barrage == null)
			return false;
		layout.addBarrage(barrage);
		return true;
	}

	private Barrage getNextBarrage() {
		if (barrageListener != null) {
			return barrageListener.nextBarrage();
		}
		return null;
	}

	public void cancelAll() {
		for (BarrageLayout layout : barrageLayouts) {
			layout.cancelAnimation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is forced to exactly 3000 px whatever the parent offers, so the rows are wide
		// enough that long barrage content is measured without clipping.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnBarrageListener(BarrageLayout.BarrageListener barrageListener) {
		this.barrageListener = barrageListener;
		for (BarrageLayout layout:barrageLayouts) {
			layout.setBarrageListener(barrageListener);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each row takes 40 dp. For example, a height of 100 dp gives 2 rows (both visible), 60 dp
		// gives 1 row, and under 40 dp gives 0 rows, so every row is hidden.
		int allCount = h / DeviceUtils.dpToPx(40.0F);
		for (int i = 0; i < barrageLayouts.length;i++) {
			BarrageLayout layout = barrageLayouts[i];
			int visibility = (i < allCount) ? VISIBLE : INVISIBLE;
			if (layout.getVisibility() != visibility) {
				layout.setVisibility(visibility);
				// Only a row that has just become visible is filled here. Rows that stay visible
				// keep whatever they are showing.
				if (visibility == VISIBLE) {
					fillLayout(layout);
				}
			}
		}
	}
}
