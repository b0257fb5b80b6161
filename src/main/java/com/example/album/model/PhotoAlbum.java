package com.example.album.model;

import java.util.ArrayList;

/**
 * One MediaStore image bucket. The album of all photos has the id ALL_PHOTOS_ID, which is also the
 * view model's "no album chosen" id, so it is shown until the user picks another one.
 */
public class PhotoAlbum implements AlbumInfo {
    public static final int ALL_PHOTOS_ID = -1;

    private int id = ALL_PHOTOS_ID;
    private String name;
    private String path;
    private final ArrayList<Photo> photos = new ArrayList<>();

    public PhotoAlbum() {
    }

    public PhotoAlbum(int id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    /**
     * Refills this object from another album. The photo list stays the same object, so an adapter
     * holding it only needs a refresh.
     */
    public void copyFrom(PhotoAlbum album) {
        id = album.id;
        name = album.name;
        path = album.path;
        if (photos != album.photos) {
            photos.clear();
            photos.addAll(album.photos);
        }
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The folder of the album; for the album of all photos, its display name.
     */
    public String getPath() {
        return path;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }

    public void addPhoto(int index, Photo photo) {
        photos.add(index, photo);
    }

    public boolean isAllPhotos() {
        return id == ALL_PHOTOS_ID;
    }

    /**
     * The camera's own folder, DCIM/Camera, where a newly taken photo is stored.
     */
    public boolean isCameraAlbum() {
        return path != null && path.endsWith("DCIM/Camera");
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public String getCoverPath() {
        return photos.isEmpty() ? null : photos.get(0).getPath();
    }
}
