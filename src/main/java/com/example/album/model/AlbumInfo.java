package com.example.album.model;

/**
 * What an album row shows: the album name, how many items it holds and the path of its cover.
 */
public interface AlbumInfo {
    String getName();

    int getCount();

    String getCoverPath();
}
