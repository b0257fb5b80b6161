/*
 * Holds one picture's path and its selection flag, and carries both through a Parcel. Equality and
 * the hash code depend on the path alone, so the flag never affects lookups in sets or lists.
 */
package com.example.album.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local picture. Two photos are equal when they have the same path, so a selection read back
 * from a Bundle still matches the album's own instances.
 */
public class Photo implements Parcelable {
    private String path;
    private boolean selected;

    public Photo(String path) {
        this.path = path;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: the path, then the flag as one
     * byte, where any nonzero byte means selected.
     */
    protected Photo(Parcel in) {
        path = in.readString();
        selected = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Photo)) return false;
        Photo other = (Photo) o;
        // Two null paths count as equal, and selected is ignored, so a picked copy and an unpicked
        // copy of the same file match.
        return path != null ? path.equals(other.path) : other.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
