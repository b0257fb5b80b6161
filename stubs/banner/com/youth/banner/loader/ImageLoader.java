/*
 * Stand-in for youth Banner's ImageLoader (com.youth.banner.loader), written from this app's
 * callers: an ImageLoaderInterface whose pages are plain ImageViews.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<View> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
