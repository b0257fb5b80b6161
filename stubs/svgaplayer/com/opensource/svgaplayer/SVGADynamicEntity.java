/*
 * Stand-in for the SVGAPlayer SVGADynamicEntity (com.opensource.svgaplayer), written from this
 * app's callers: pictures supplied at run time for named slots of an animation.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class SVGADynamicEntity {

    final Map<String, Bitmap> dynamicImages = new LinkedHashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }
}
