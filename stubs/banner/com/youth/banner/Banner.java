/*
 * Stand-in for youth Banner's Banner (com.youth.banner), written from this app's callers: a paged
 * image strip (a ViewPager of views made by the image loader) with page dots, optional auto play
 * and a tap listener.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final long AUTO_PLAY_DELAY_MS = 2000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final int dotSize;
    private ImageLoaderInterface imageLoader;
    private final List<Object> images = new ArrayList<>();
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private boolean started;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotSize = Math.round(6 * context.getResources().getDisplayMetrics().density);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.setMargins(dotSize * 2, dotSize * 2, dotSize * 2, dotSize * 2);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * 5 puts the page dots at the left, 6 in the middle, 7 at the right.
     */
    public Banner setIndicatorGravity(int type) {
        int horizontal = type == 5 ? Gravity.LEFT : type == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        indicator.requestLayout();
        return this;
    }

    /**
     * The paths handed to the image loader, one page each; shown on start().
     */
    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * true (the default) turns the pages every two seconds.
     */
    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    /**
     * Builds the pages from the images set so far and starts auto play.
     */
    public Banner start() {
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            View page = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(i), page);
            final int position = i;
            page.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            });
            pages.add(page);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator.removeAllViews();
        if (pages.size() > 1) {
            for (int i = 0; i < pages.size(); i++) {
                View dot = new View(getContext());
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                dot.setBackground(shape);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
                indicator.addView(dot, params);
            }
        }
        updateDots(0);
        started = true;
        scheduleAutoPlay();
        return this;
    }

    private void updateDots(int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) indicator.getChildAt(i).getBackground();
            shape.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
        }
    }

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (count > 1) {
                // From the last page this goes back to page 0 by moving across the whole strip,
                // and a swipe past either end stops there. youth Banner instead pads its pager by
                // default, so pages run on in a seamless loop.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                postDelayed(this, AUTO_PLAY_DELAY_MS);
            }
        }
    };

    private void scheduleAutoPlay() {
        removeCallbacks(nextPage);
        if (started && autoPlay && images.size() > 1) {
            postDelayed(nextPage, AUTO_PLAY_DELAY_MS);
        }
    }

    /**
     * Auto play waits while a finger is down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(nextPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
