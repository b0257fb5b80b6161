/*
 * Custom card view that clips itself to a rounded rectangle and then paints two shapes. It fills a
 * colored half-ellipse that bulges out from the left edge, and draws a dashed translucent white
 * circle in the center. The fill colour starts as a fixed value and can be changed through
 * setColor.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zalveren.call.res.CardNumberStyleable;

public class CardNumberView extends View {

	private Path clipPath;
	private RectF clipRect;
	private Paint fillPaint;
	private RectF arcRect;
	private Paint strokePaint;

	public CardNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs, 0);
	}

	private void initView(AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(
				attrs, CardNumberStyleable.CardNumberView, defStyle, 0);

		a.recycle();
		clipRect = new RectF();
		clipPath = new Path();

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.parseColor("#FF7D7D"));
		fillPaint.setStyle(Paint.Style.FILL);

		arcRect = new RectF();

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setColor(Color.parseColor("#5eFFFFFF"));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
		strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));


	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();

		clipRect.left = 0;
		clipRect.right = width;
		clipRect.top = 0;
		clipRect.bottom = getHeight();

		clipPath.reset();
		// The clip gives a corner radius of 20 px, so both the arc and the circle are cut to the
		// rounded outline.
		clipPath.addRoundRect(clipRect, 20, 20, Path.Direction.CW);
		canvas.clipPath(clipPath);

		// The oval is centred on the middle of the left edge. It reaches one full width to the
		// right and extends half the height above and below the view.
		arcRect.left = -width;
		arcRect.right = width;
		arcRect.top = -getHeight() / 2;
		arcRect.bottom = getHeight() + getHeight() / 2;


		// Starting at 270° (the top) and sweeping 180° clockwise draws the oval's right half. With
		// useCenter set to true, it is filled as a wedge from the left edge.
		canvas.drawArc(arcRect, 270, 180, true, fillPaint);


		// The circle is centred in the view with radius width/4 + 20, using integer division. For
		// example, a width of 200 gives a radius of 70 px.
		canvas.drawCircle(width / 2, getHeight() / 2, width / 4 + 20, strokePaint);

	}

	/**
	 * Null or empty input leaves the colour unchanged. Any other string goes to Color.parseColor,
	 * which throws on an unrecognised format.
	 */
	public void setColor(String color) {
		if (TextUtils.isEmpty(color))
			return;
		int colorVal = Color.parseColor(color.trim());
		fillPaint.setColor(colorVal);
		invalidate();
	}
}
