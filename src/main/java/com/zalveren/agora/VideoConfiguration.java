package com.zalveren.agora;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video the call sends: width and height in pixels, frames per second and bitrate in Kbps.
 * The server supplies it at login; without it the default is 1280x720 at 15 fps and 1130 Kbps.
 */
public class VideoConfiguration implements Parcelable {
    private int width = 1280;
    private int height = 720;
    private int fps = 15;
    private int bitrate = 1130;

    public VideoConfiguration() {
    }

    public VideoConfiguration(int width, int height, int fps, int bitrate) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
    }

    protected VideoConfiguration(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        fps = in.readInt();
        bitrate = in.readInt();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(fps);
        dest.writeInt(bitrate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoConfiguration> CREATOR = new Creator<VideoConfiguration>() {
        @Override
        public VideoConfiguration createFromParcel(Parcel in) {
            return new VideoConfiguration(in);
        }

        @Override
        public VideoConfiguration[] newArray(int size) {
            return new VideoConfiguration[size];
        }
    };
}
