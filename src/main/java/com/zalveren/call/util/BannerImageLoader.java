package com.zalveren.call.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.album.ImageLoader2;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner pages whose items are plain image URLs (the anchor's album).
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        ImageLoader2.load((String) path, (ImageView) imageView);
    }
}
