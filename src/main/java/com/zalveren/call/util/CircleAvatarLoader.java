/*
 * Banner loader that loads a URL string, via ImageLoader2, into the CircleImageView supplied by
 * CircleViewLoaderBase.createImageView.
 */
package com.zalveren.call.util;

import android.content.Context;
import android.view.View;

import com.example.album.ImageLoader2;
import com.zalveren.call.component.view.CircleImageView;

public class CircleAvatarLoader extends CircleViewLoaderBase {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        displayCircleImage(context, path, (CircleImageView) imageView);
    }

    public void displayCircleImage(Context context, Object path, CircleImageView imageView) {
        // The path must be a String and the view a CircleImageView; otherwise a ClassCastException
        // is thrown.
        ImageLoader2.load((String) path, imageView);
    }

}
