package com.zalveren.call.res;

import com.belvitro.vtalk.R;

/**
 * The styleable attribute arrays of the app's own views, for obtainStyledAttributes. The views
 * read them by position, so each array keeps aapt's order (sorted by attribute id).
 */
public final class CardNumberStyleable {

    /**
     * 0 border colour, 1 border overlay, 2 border width, 6 corner radius, 7 shape type.
     */
    public static final int[] CircleImageView = R.styleable.CircleImageView;

    /**
     * 0 error, 1 fallback, 2 placeholder drawable.
     */
    public static final int[] PhotoView = R.styleable.PhotoView;

    public static final int[] CardNumberView = R.styleable.CardNumberView;

    private CardNumberStyleable() {
    }
}
