/*
 * Barrage view for a gift. It shows the gift icon and HTML-formatted content, and its "go" button
 * reports the gift's target index to the listener. BarrageLayout calls bind first and then
 * getContentWidth to size the scroll animation.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.entity.BarrageGift;

public class BarrageGiftLayout extends BaseBarrageLayout<BarrageGift> {

	private TextView contentView;

	private PhotoView giftIcon;

	private BarrageLayout.BarrageListener listener;

	/**
	 * The gift is set by bind. It is read when the "go" button is clicked, so bind must run before
	 * any click.
	 */
	private BarrageGift gift;

	public BarrageGiftLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setOnBarrageListener(BarrageLayout.BarrageListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = findViewById(R.id.tv_send_gift_info);
		giftIcon = findViewById(R.id.iv_gift_icon);
		findViewById(R.id.tv_click_go).setOnClickListener(this::onGoClick);
	}

	private void onGoClick(View v) {
		if (listener != null) {
			listener.onBarrageClick(gift.getToIdx());
		}
	}

	@Override
	public void bind(BarrageGift bean) {
		this.gift = bean;
		giftIcon.setImage(bean.getGiftIcon());
		contentView.setText(Html.fromHtml(bean.getContent()));
	}

	/**
	 * The width is the measured text plus padding plus 100 dp for the icon and button, with a
	 * minimum of 310 dp. At density 2, a 150 px text with 20 px of padding gives 370 px, which is
	 * raised to the 620 px minimum. The text is measured on a single line.
	 */
	@Override
	public float getContentWidth() {
		Paint paint = contentView.getPaint();
		CharSequence text = contentView.getText();
		if (text == null) {
			text = "";
		}
		int width = (int) paint.measureText(text.toString());
		width += contentView.getPaddingLeft();
		width += contentView.getPaddingRight();
		width += DeviceUtils.dpToPx(100.0F);
		int minWidth = DeviceUtils.dpToPx(310.0F);
		if (width < minWidth)
			width = minWidth;
		return width;
	}
}
