/*
 * Loads an image from a URL into this view, with placeholder, error and fallback drawables read
 * from XML attributes. Each attribute falls back to a built-in drawable when unset.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.request.RequestOptions;
import com.example.album.ImageLoader2;
import com.belvitro.vtalk.R;
import com.zalveren.call.res.CardNumberStyleable;

/**
 * Simple class that loads images into imageview
 */

public class PhotoView extends AppCompatImageView {

    private int placeholderId;
    private int errorId;
    private int fallbackId;

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled right after the three ids are read, as the platform requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, CardNumberStyleable.PhotoView);
        placeholderId = typedArray.getResourceId(2, R.drawable.placeholder);
        errorId = typedArray.getResourceId(0, R.drawable.error);
        fallbackId = typedArray.getResourceId(1, R.drawable.fallback);
        typedArray.recycle();
    }

    /**
     * Glide shows the placeholder while loading, the error drawable on failure, and the fallback
     * when the model is null.
     */
    public void setImage(String imageUrl) {
        ImageLoader2.load(imageUrl, this, new RequestOptions()
                .placeholder(placeholderId)
                .error(errorId)
                .fallback(fallbackId));
    }

    /**
     * override makes Glide decode at the given pixel size instead of the view's size.
     */
    public void setImageSized(String imageUrl, int resizeWidth, int resizeHeight) {
        ImageLoader2.load(imageUrl, this, new RequestOptions()
                .placeholder(placeholderId)
                .error(errorId)
                .fallback(fallbackId)
                .override(resizeWidth, resizeHeight));
    }
}
