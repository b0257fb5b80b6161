/*
 * Stand-in for the SVGAPlayer SVGAVideoEntity (com.opensource.svgaplayer), written from this
 * app's callers: the parsed content of one animation file. SVGA's own (zipped protobuf) content
 * is not decoded; only a picture that Android itself decodes is kept.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

public class SVGAVideoEntity {

    /**
     * The file decoded as a plain picture, or null when Android can't decode it.
     */
    final Bitmap picture;

    SVGAVideoEntity(Bitmap picture) {
        this.picture = picture;
    }
}
