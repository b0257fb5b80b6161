/*
 * One scrolling row. addBarrage picks a cached child view for the barrage type, binds it, and
 * animates its translationX from the right screen edge until it is fully off the left edge. When
 * the animation ends, the row clears itself and tells its end listener, which BarrageControlLayout
 * uses to refill the row.
 */
package com.zalveren.call.component.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.belvitro.vtalk.R;
import com.zalveren.call.entity.Barrage;
import com.zalveren.call.entity.BarrageGift;
import com.zalveren.call.entity.BarrageGiftWin;
import com.zalveren.call.entity.BarrageHappyChat;

public class BarrageLayout extends LinearLayout {

	private ObjectAnimator animator;

	private BarrageListener barrageListener;

	/**
	 * Each barrage type has one cached view, inflated on first use and then reused for every later
	 * barrage of that type.
	 */
	private BarrageGiftLayout giftLayout;

	private BarrageHappyChatLayout happyChatLayout;

	private BarrageGiftWinLayout giftWinLayout;

	private BarrageEndListener endListener;

	private Context context;

	public BarrageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public void setBarrageListener(BarrageListener listener) {
		this.barrageListener = listener;
	}

	public <T extends Barrage> void addBarrage(T barrage) {
		if (barrage == null)
			return;
		// An unsupported barrage type gives width 0. In that case nothing is added or animated,
		// and no end callback follows for this row.
		int width = (int) addBarrageView(barrage);
		if (width == 0)
			return;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		ObjectAnimator animator = this.animator;
		// A single animator is created lazily and reused. The end listener is attached only once,
		// so reuse does not add duplicate callbacks.
		if (animator == null) {
			animator = new ObjectAnimator();
			animator.setPropertyName("translationX");
			animator.setInterpolator(new LinearInterpolator());
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					post(endRunnable);
				}
			});
			this.animator = animator;
		}

		// Wider content scrolls for longer. A 540 px barrage on a 1080 px screen gets 0.5 × 3000 +
		// 10000 = 11500 ms.
		long duration = (long) ((width * 1f / screenWidth) * 3000);
		duration += 10000L;
		animator.setDuration(duration);
		// This targets child 0, which assumes the row was empty before addView.
		// BarrageControlLayout checks this before filling a row.
		animator.setTarget(getChildAt(0));
		animator.setFloatValues(screenWidth, -width);
		animator.start();
	}

	/**
	 * The listener is set on every bind because cached views are reused. The returned width comes
	 * from getContentWidth after the content is bound, so it reflects the new text.
	 */
	private <T extends Barrage> float addBarrageView(T barrage) {
		BaseBarrageLayout layout = null;
		if (barrage instanceof BarrageGift) {
			if (giftLayout == null)
				giftLayout = inflateView(R.layout.barrage_gift_layout);
			layout = giftLayout;
		} else if (barrage instanceof BarrageHappyChat) {
			if (happyChatLayout == null)
				happyChatLayout = inflateView(R.layout.barrage_happy_chat_layout);
			layout = happyChatLayout;
		} else if (barrage instanceof BarrageGiftWin) {
			if (giftWinLayout == null)
				giftWinLayout = inflateView(R.layout.barrage_gift_win_layout);
			layout = giftWinLayout;
		}

		if (layout == null)
			return 0;
		layout.setOnBarrageListener(barrageListener);
		layout.bind(barrage);
		addView(layout);
		return layout.getContentWidth();
	}

	private <T extends View> T inflateView(int layoutId) {
		return (T) View.inflate(context, layoutId, null);
	}

	/**
	 * This runs through post, after the animator callback returns. It empties the row so
	 * getChildCount becomes 0 again, and then asks for a refill.
	 */
	Runnable endRunnable = new Runnable() {
		@Override
		public void run() {
			removeAllViews();
			if (endListener != null)
				endListener.onBarrageEnd();
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelAnimation();
	}

	/**
	 * Cancelling an Animator also delivers onAnimationEnd. So a cancel still posts endRunnable,
	 * which clears the row and notifies the end listener.
	 */
	public void cancelAnimation() {
		Animator animator = this.animator;
		if (animator != null && animator.isRunning())
			animator.cancel();
	}

	public void setOnBarrageEndListener(BarrageEndListener endListener) {
		this.endListener = endListener;
	}

	public interface BarrageEndListener {

		void onBarrageEnd();
	}

	/**
	 * The listener is shared between the control layout and the barrage views. nextBarrage
	 * supplies content and may return null when nothing is queued. onBarrageClick receives the id
	 * chosen by each barrage view.
	 */
	public interface BarrageListener {

		void onBarrageClick(long targetId);

		Barrage nextBarrage();
	}
}
