/*
 * Holds the state of the video picker: the loaded video albums, the album on display and the
 * selection, the last two as LiveData shared by VideoListActivity and VideoAlbumListDF. Albums
 * load on an I/O thread and reach onAlbumsLoaded on the main thread. That method fills the current
 * album from the one whose id is currentAlbumId and checks the selected videos in it. selectAlbum
 * and toggleVideo change the shared album object and selection list in place, then post them so
 * observers redraw.
 */
package com.example.album;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.example.album.media.VideoAlbumLoader;
import com.example.album.model.Video;
import com.example.album.model.VideoAlbum;

import java.util.ArrayList;
import java.util.List;

public class VideoListViewModel extends AndroidViewModel {
    private MutableLiveData<VideoAlbum> currentAlbumLiveData;
    private MutableLiveData<ArrayList<Video>> selectedVideosLiveData;
    private ArrayList<VideoAlbum> albums;
    /**
     * Starts at -1 until set by selectAlbum or restored through setCurrentAlbumId; only an album
     * with this id becomes current on load.
     */
    private int currentAlbumId = -1;
    private io.reactivex.disposables.Disposable disposable;

    public VideoListViewModel(Application application) {
        super(application);
        albums = new ArrayList<>();
        currentAlbumLiveData = new MutableLiveData<>();
        // Seeded so that getCurrentAlbum and getSelectedVideos return objects from the start.
        currentAlbumLiveData.setValue(new VideoAlbum());
        selectedVideosLiveData = new MutableLiveData<>();
        selectedVideosLiveData.setValue(new ArrayList<>());

        // A load error gives the same no-video toast as an empty result.
        disposable = io.reactivex.Observable.fromCallable(this::loadAlbums)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<List>) albums -> onAlbumsLoaded(albums),
                        throwable -> AppUtils.showToast(getApplication(),
                                getApplication().getString(R.string.no_video_info)));
    }

    private List loadAlbums() throws Exception {
        return VideoAlbumLoader.loadAlbums(getApplication());
    }

    public void selectAlbum(VideoAlbum album) {
        VideoAlbum currentAlbum = getCurrentAlbum();
        // Copied into the existing object, so the adapter and observers keep working with the same
        // instance.
        currentAlbum.copyFrom(album);
        currentAlbumId = album.getId();
        currentAlbumLiveData.postValue(currentAlbum);
    }

    private void onAlbumsLoaded(List<VideoAlbum> albums) {
        // Only an empty list is rejected here; albums with no videos are accepted.
        if (albums.isEmpty()) {
            AppUtils.showToast(getApplication(), getApplication().getString(R.string.no_video_info));
            return;
        }
        VideoAlbum currentAlbum = getCurrentAlbum();
        this.albums.addAll(albums);
        // Without a match, the current album keeps its previous contents.
        for (VideoAlbum album : albums) {
            if (album.getId() == currentAlbumId) {
                currentAlbum.copyFrom(album);
                break;
            }
        }

        //必须在当前相册更新前调用此方法
        applySelection(currentAlbum);
        currentAlbumLiveData.postValue(currentAlbum);
    }

    /**
     * 应用已选到当前显示的相册
     *
     * @param album 当前显示的相册
     */
    private void applySelection(VideoAlbum album) {
        ArrayList<Video> videos = album.getVideos();
        ArrayList<Video> selectedVideos = getSelectedVideos();
        // Matching uses Video.equals through contains; with nothing selected the scan is skipped.
        if (selectedVideos.size() == 0) return;
        for (Video video : videos) {
            if (selectedVideos.contains(video)) {
                video.setChecked(true);
            }
        }
    }

    /**
     * position indexes the current album's videos. VideoListActivity checks maxCount before
     * calling, and this method does not.
     */
    public void toggleVideo(int position) {
        Video video = getVideo(position);
        ArrayList<Video> selected = getSelectedVideos();
        video.setChecked(!video.isChecked());
        boolean isChecked = video.isChecked();
        // A video that is now unchecked is removed only if present; a newly checked one is
        // appended.
        if (selected.contains(video) && !isChecked) {
            selected.remove(video);
        } else if (isChecked) {
            selected.add(video);
        }
        getSelectedVideosLiveData().postValue(selected);
    }

    public VideoAlbum getCurrentAlbum() {
        return currentAlbumLiveData.getValue();
    }

    public MutableLiveData<VideoAlbum> getCurrentAlbumLiveData() {
        return currentAlbumLiveData;
    }

    public ArrayList<Video> getSelectedVideos() {
        return selectedVideosLiveData.getValue();
    }

    public MutableLiveData<ArrayList<Video>> getSelectedVideosLiveData() {
        return selectedVideosLiveData;
    }

    public void setCurrentAlbumId(int currentAlbumId) {
        this.currentAlbumId = currentAlbumId;
    }

    public int getCurrentAlbumId() {
        return currentAlbumId;
    }

    public ArrayList<VideoAlbum> getAlbums() {
        return albums;
    }

    public ArrayList<Video> getCurrentVideos() {
        return getCurrentAlbum().getVideos();
    }

    public Video getVideo(int position) {
        return getCurrentVideos().get(position);
    }


    @Override
    protected void onCleared() {
        // The load subscription is handed to AppUtils.disposeAll when the view model is cleared.
        AppUtils.disposeAll(disposable);
    }
}
