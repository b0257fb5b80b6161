/*
 * Groups an anchor's profile, a state value, two album lists and audio info into one Gson-filled
 * object. It exposes getters for all of them, and setters for some.
 */
package com.zalveren.call.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnchorToExamine {
    /**
     * The JSON key starts with a capital letter, unlike the field, so Gson needs this annotation
     * to fill anchorInfo.
     */
    @SerializedName(value = "AnchorInfo")
    private AnchorMainInfo anchorInfo;

    private int state;
    private List<AnchorAlbum> anchorAlbum;
    /**
     * Same element type as anchorAlbum but a separate list; either one is null if the JSON leaves
     * it out.
     */
    private List<AnchorAlbum> anchorAlbumTalk;

    private AnchorAudioInfo anchorAudioInfo;

    public AnchorMainInfo getAnchorInfo() {
        return anchorInfo;
    }

    public void setAnchorInfo(AnchorMainInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<AnchorAlbum> getAnchorAlbum() {
        return anchorAlbum;
    }

    public void setAnchorAlbum(List<AnchorAlbum> anchorAlbum) {
        this.anchorAlbum = anchorAlbum;
    }

    public List<AnchorAlbum> getAnchorAlbumTalk() {
        return anchorAlbumTalk;
    }

    public AnchorAudioInfo getAnchorAudioInfo() {
        return anchorAudioInfo;
    }
}
