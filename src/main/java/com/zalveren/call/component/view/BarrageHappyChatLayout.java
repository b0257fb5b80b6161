/*
 * Barrage view for a plain chat message. It shows text only and has no clickable parts.
 * BarrageLayout binds it and uses getContentWidth to decide how far and how long it scrolls.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.entity.BarrageHappyChat;

public class BarrageHappyChatLayout extends BaseBarrageLayout<BarrageHappyChat> {

	private TextView contentView;

	public BarrageHappyChatLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageHappyChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = findViewById(R.id.tv_content);
	}

	@Override
	public void bind(BarrageHappyChat bean) {
		contentView.setText(bean.getContent());
	}

	/**
	 * The width is the single-line text width plus padding, with no extra allowance, and at least
	 * 258 dp. So a short message still scrolls as if it were 258 dp wide.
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
		int minWidth = DeviceUtils.dpToPx(258.0F);
		if (width < minWidth)
			width = minWidth;
		return width;
	}

	/**
	 * The listener is ignored, so clicks on chat barrages never reach onBarrageClick.
	 */
	@Override
	public void setOnBarrageListener(BarrageLayout.BarrageListener listener) {

	}
}
