/*
 * Album chooser dialog for the video picker, sharing the activity-scoped VideoListViewModel with
 * VideoListActivity. It copies the loaded albums into its list and checks the row of the current
 * album. On a tap it makes that album current in the view model and closes.
 */
package com.example.album;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.example.album.model.VideoAlbum;

public class VideoAlbumListDF extends AlbumListDF<VideoAlbum> {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Scoped to the activity, so this is the same instance the activity observes.
        VideoListViewModel viewModel = ViewModelProviders.of(activity).get(VideoListViewModel.class);
        items.addAll(viewModel.getAlbums());
        int currentAlbumId = viewModel.getCurrentAlbumId();
        for (VideoAlbum album : items) {
            if (album.getId() == currentAlbumId) {
                // Keeps its inherited value when no album matches, for example before albums have
                // loaded.
                selectedPosition = items.indexOf(album);
                break;
            }
        }
    }

    @Override
    public BaseItemAdapter<VideoAlbum> createAdapter() {
        return new BaseItemAdapter<>(getActivity(), items);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, VideoAlbum item, int position) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // selectAlbum posts the album, so the activity's observer redraws the grid for the new
        // album.
        ViewModelProviders.of(activity).get(VideoListViewModel.class).selectAlbum(item);
        dismiss();
    }
}
