/*
 * Stand-in for youth Banner's ImageLoaderInterface (com.youth.banner.loader), written from this
 * app's callers: makes the view of one banner page and shows one image path in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
