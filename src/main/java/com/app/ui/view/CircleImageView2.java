package com.app.ui.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

/**
 * The round, raised disc that carries SwipeLayout's spinner: a fixed 40dp light circle with a
 * 4dp elevation shadow.
 */
public class CircleImageView2 extends ImageView {

    private static final int BACKGROUND_COLOR = 0xFFFAFAFA;
    private static final int DIAMETER_DP = 40;
    private static final int ELEVATION_DP = 4;

    private final int diameter;

    public CircleImageView2(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        diameter = (int) (DIAMETER_DP * density);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(BACKGROUND_COLOR);
        ViewCompat.setElevation(this, ELEVATION_DP * density);
        ViewCompat.setBackground(this, circle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(diameter, diameter);
    }
}
