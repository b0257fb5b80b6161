/*
 * Stand-in for the AnimationSequence AnimatedImageView (com.humrousz.sequence.view), written from
 * this app's callers: an ImageView that shows an asset or file image with what Android itself can
 * decode and, where the platform decodes it as an animation (API 28+ animated WebP/GIF), plays it
 * for the set number of loops. A file (setImageURI with a file: URI, as the library reads its
 * files itself) is decoded as a still picture with BitmapFactory.
 */
package com.humrousz.sequence.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class AnimatedImageView extends ImageView {

    private static final int LOOP_INF = -1;

    /**
     * How often an animation plays; LOOP_INF (the default) repeats it for good.
     */
    private int loopCount = LOOP_INF;

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoopInf() {
        loopCount = LOOP_INF;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Shows the asset fileName; an asset that is missing or can't be decoded leaves the view as
     * it was.
     */
    public void setImageResourceFromAssets(String fileName) {
        Drawable drawable = null;
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getContext().getAssets(), fileName));
            } else {
                try (InputStream in = getContext().getAssets().open(fileName)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(getResources(), bitmap);
                    }
                }
            }
        } catch (IOException e) {
            return;
        }
        if (drawable != null) {
            setImageDrawable(drawable);
            play(drawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
            return;
        }
        super.setImageURI(uri);
        play(getDrawable());
    }

    private void play(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 28 && drawable instanceof AnimatedImageDrawable) {
            AnimatedImageDrawable animation = (AnimatedImageDrawable) drawable;
            animation.setRepeatCount(loopCount == LOOP_INF ? AnimatedImageDrawable.REPEAT_INFINITE : Math.max(0, loopCount - 1));
            animation.start();
        }
    }
}
