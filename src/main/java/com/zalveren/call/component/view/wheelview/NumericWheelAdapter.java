/*
 * Supplies wheel items for the integers minValue to maxValue inclusive. Each item is an inline
 * image, not text. For each value, a drawable named "num" plus the value is looked up, wrapped in
 * an img tag, and resolved by Html.fromHtml through imageGetter at 16×22 dp. setContext must be
 * called before getItem, since both the lookup and imageGetter use the context.
 */
package com.zalveren.call.component.view.wheelview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import com.zalveren.call.util.DeviceUtils;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int minValue;
	private final int maxValue;
	private final String unit;
	private Context context;

	/**
	 * The source is the drawable id as text. An empty source or an id of 0 yields null, so the
	 * item shows no image.
	 */
	private Html.ImageGetter imageGetter = source -> {
		if (TextUtils.isEmpty(source)) { return null;}
		int id = Integer.parseInt(source);
		if (id != 0) {
			Drawable drawable = null;
			try {
				drawable = context.getResources().getDrawable(id);
				if (drawable == null) {
					return null;
				}
				drawable.setBounds(0,0, DeviceUtils.dpToPx(16.0F), DeviceUtils.dpToPx(22.0F));
			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError a collection is requested, and whatever drawable was
				// obtained is still returned.
				System.gc();
			}
			return drawable;
		}
		return null;
	};

	public NumericWheelAdapter() {
		this(0, 9);
	}

	/**
	 * Constructor
	 *
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * Constructor
	 *
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param unit
	 *            the wheel unit
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String unit) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.unit = unit;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public CharSequence getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int i = minValue + index ;
			// getIdentifier returns 0 when no drawable with that name exists, which imageGetter
			// turns into no image.
			int img = context.getResources().getIdentifier("num" + i, "drawable", "com.belvitro.vtalk");
			CharSequence item = Html.fromHtml("<img src = '" + img + "'/>", imageGetter, null);
			return item;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive, so 0..9 gives 10 items.
		return this.maxValue - this.minValue + 1;
	}

	@Override
	public int getMaxLength() {
		// For -5..12 the larger magnitude is 12, which is 2 characters, and the minus sign adds 1
		// for a total of 3.
		int maxLen = Integer.toString(
				Math.max(Math.abs(this.maxValue), Math.abs(this.minValue)))
				.length();

		if (this.minValue < 0) {
			maxLen++;
		}

		return maxLen;
	}
}
