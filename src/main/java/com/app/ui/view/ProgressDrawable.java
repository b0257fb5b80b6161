package com.app.ui.view;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The pull-to-refresh spinner of SwipeLayout: the support library's circular progress drawable in
 * its default size, with the arrow switched by showArrow.
 */
public class ProgressDrawable extends CircularProgressDrawable {

    /**
     * parent is the view that shows the drawable; it redraws through the drawable callback that
     * setImageDrawable installs.
     */
    public ProgressDrawable(Context context, View parent) {
        super(context);
        setStyle(DEFAULT);
    }

    public void showArrow(boolean show) {
        setArrowEnabled(show);
    }
}
