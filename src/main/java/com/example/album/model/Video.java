package com.example.album.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local video from MediaStore. Two videos are equal when they have the same path, so a
 * selection read back from a Bundle still matches the album's own instances.
 */
public class Video implements Parcelable {
    private String path;
    /**
     * Length in milliseconds as MediaStore reports it.
     */
    private long duration;
    private boolean checked;

    public Video(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    protected Video(Parcel in) {
        path = in.readString();
        duration = in.readLong();
        checked = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Video)) return false;
        Video other = (Video) o;
        return path != null ? path.equals(other.path) : other.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
