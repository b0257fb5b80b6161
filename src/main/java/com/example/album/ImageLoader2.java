package com.example.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide shortcuts used across the app. The source is a URL or a local file path.
 */
public class ImageLoader2 {

    /**
     * Centre-cropped, the way grid cells and list thumbnails show pictures.
     */
    public static RequestOptions defaultOptions() {
        return new RequestOptions().centerCrop();
    }

    public static void load(String path, ImageView imageView) {
        load(path, imageView, defaultOptions());
    }

    /**
     * Loads the picture decoded at sizePx square, for small icons.
     */
    public static void load(String path, ImageView imageView, int sizePx) {
        load(path, imageView, defaultOptions().override(sizePx));
    }

    public static void load(String path, ImageView imageView, RequestOptions options) {
        Glide.with(imageView.getContext()).load(path).apply(options).into(imageView);
    }

    /**
     * Delivers the picture as a Bitmap of at most width x height to the target.
     */
    public static void loadBitmap(Context context, String path, SimpleTarget<Bitmap> target, int width, int height) {
        Glide.with(context).asBitmap().load(path).apply(new RequestOptions().override(width, height)).into(target);
    }
}
