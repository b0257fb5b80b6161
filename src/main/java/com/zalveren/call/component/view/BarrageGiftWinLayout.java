/*
 * Barrage view for a gift-win notice. It shows HTML content, and its "view now" button reports the
 * barrage's start id to the listener. BarrageLayout binds it and then reads its width to drive the
 * scroll.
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
import com.zalveren.call.entity.BarrageGiftWin;

public class BarrageGiftWinLayout extends BaseBarrageLayout<BarrageGiftWin> {

	private TextView contentView;

	private BarrageLayout.BarrageListener listener;

	/**
	 * The barrage is set by bind and read by the click handler, so it must be bound before any
	 * click.
	 */
	private BarrageGiftWin gift;

	public BarrageGiftWinLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageGiftWinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setOnBarrageListener(BarrageLayout.BarrageListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = findViewById(R.id.tv_content);
		findViewById(R.id.tv_view_now).setOnClickListener(this::onViewNowClick);
	}

	private void onViewNowClick(View view) {
		if (listener != null) {
			listener.onBarrageClick(gift.getStartId());
		}
	}

	@Override
	public void bind(BarrageGiftWin bean) {
		this.gift = bean;
		contentView.setText(Html.fromHtml(bean.getContent()));
	}

	/**
	 * The width is the single-line text width plus padding plus 90 dp for the button, with a
	 * minimum of 210 dp. At density 3, a 300 px text with no padding gives 570 px, which stays
	 * above the 630 px minimum only if it grows past it, so here the result is 630 px.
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
		width += DeviceUtils.dpToPx(90.0F);
		int minWidth = DeviceUtils.dpToPx(210.0F);
		if (width < minWidth)
			width = minWidth;
		return width;
	}
}
