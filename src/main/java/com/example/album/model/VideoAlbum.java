package com.example.album.model;

import java.util.ArrayList;

/**
 * One MediaStore video bucket. The album of all videos has the id ALL_VIDEOS_ID, which is also the
 * view model's "no album chosen" id, so it is shown until the user picks another one.
 */
public class VideoAlbum implements AlbumInfo {
    public static final int ALL_VIDEOS_ID = -1;

    private int id = ALL_VIDEOS_ID;
    private String name;
    private final ArrayList<Video> videos = new ArrayList<>();

    public VideoAlbum() {
    }

    public VideoAlbum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Refills this object from another album. The video list stays the same object, so the grid
     * adapter created with it only needs a refresh.
     */
    public void copyFrom(VideoAlbum album) {
        id = album.id;
        name = album.name;
        if (videos != album.videos) {
            videos.clear();
            videos.addAll(album.videos);
        }
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void addVideo(Video video) {
        videos.add(video);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public String getCoverPath() {
        return videos.isEmpty() ? null : videos.get(0).getPath();
    }
}
