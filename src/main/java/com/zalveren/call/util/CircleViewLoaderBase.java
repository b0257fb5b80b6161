/*
 * Base for banner loaders whose item views are CircleImageView instances, each created with the
 * same type and radius settings. Subclasses only supply displayImage.
 */
package com.zalveren.call.util;

import android.content.Context;
import android.view.View;

import com.zalveren.call.component.view.CircleImageView;
import com.youth.banner.loader.ImageLoaderInterface;

public abstract class CircleViewLoaderBase implements ImageLoaderInterface<View> {

    @Override
    public View createImageView(Context context) {
        return createCircleView(context);
    }

    public CircleImageView createCircleView(Context context) {
        CircleImageView imageView = new CircleImageView(context);
        imageView.setType(2);
        imageView.setRadius(6);
        return imageView;
    }

}
