package com.example.album.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The largest size a picked photo is handed back in: width by height in pixels. A height of 0
 * bounds only the width.
 */
public class Section implements Parcelable {
    private final int width;
    private final int height;

    public Section(int width) {
        this(width, 0);
    }

    public Section(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected Section(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * The factor that brings a srcWidth x srcHeight image inside this section; 1 when it already
     * fits.
     */
    public float scaleFor(int srcWidth, int srcHeight) {
        float scale = 1f;
        if (width > 0 && srcWidth > width) {
            scale = width / (float) srcWidth;
        }
        if (height > 0 && srcHeight * scale > height) {
            scale = height / (float) srcHeight;
        }
        return scale;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
