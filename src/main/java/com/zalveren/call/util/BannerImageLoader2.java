/*
 * Banner image loader for the top home banner: each banner item arrives as a HomeHot.AdBanner, and
 * its ad image is loaded into the ImageView through ImageLoader2.
 */
package com.zalveren.call.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.album.ImageLoader2;
import com.zalveren.call.entity.HomeHot;
import com.youth.banner.loader.ImageLoader;

/**
 * 首页图片(顶部Banner)
 */

public class BannerImageLoader2 extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        displayBannerImage(context, path, (ImageView) imageView);
    }

    public void displayBannerImage(Context context, Object path, ImageView imageView) {
        // The path must be a HomeHot.AdBanner and the view an ImageView; any other type throws
        // ClassCastException.
        HomeHot.AdBanner adBanner = (HomeHot.AdBanner) path;
        ImageLoader2.load(adBanner.getAdImage(), imageView);
    }

}
