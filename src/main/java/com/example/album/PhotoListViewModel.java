/*
 * Holds the state of a photo picker: the album list, the album on display and the user's
 * selection, the last two exposed as LiveData. The constructor loads albums on an I/O thread and
 * hands them to onAlbumsLoaded on the main thread. That method copies the album whose id matches
 * currentAlbumId into the one shared current-album object and marks selected photos in it.
 * selectAlbum, addPhoto and togglePhoto then change that same object and selection list in place
 * and post them again so observers redraw.
 */
package com.example.album;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.example.album.media.PhotoAlbumLoader;
import com.example.album.model.Photo;
import com.example.album.model.PhotoAlbum;

import java.util.ArrayList;
import java.util.List;

public class PhotoListViewModel extends AndroidViewModel {
    private MutableLiveData<PhotoAlbum> currentAlbumLiveData;
    private MutableLiveData<ArrayList<Photo>> selectedPhotosLiveData;
    private ArrayList<PhotoAlbum> albums;
    /**
     * Starts at -1 until an album is chosen or restored; onAlbumsLoaded uses it to pick which
     * loaded album becomes current.
     */
    private int currentAlbumId = -1;
    private io.reactivex.disposables.Disposable disposable;

    public PhotoListViewModel(Application application) {
        super(application);
        albums = new ArrayList<>();
        currentAlbumLiveData = new MutableLiveData<>();
        // Seeded with an empty album and an empty list so getCurrentAlbum and getSelectedPhotos
        // return objects before loading ends.
        currentAlbumLiveData.setValue(new PhotoAlbum());
        selectedPhotosLiveData = new MutableLiveData<>();
        selectedPhotosLiveData.setValue(new ArrayList<>());

        // The subscription is kept so onCleared can pass it to AppUtils.disposeAll. A load error
        // shows the same no-album toast as an empty result.
        disposable = io.reactivex.Observable.fromCallable(this::loadAlbums)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<List>) albums -> onAlbumsLoaded(albums),
                        throwable -> AppUtils.showToast(getApplication(),
                                getApplication().getString(R.string.no_album_info)));
    }

    private List loadAlbums() throws Exception {
        return PhotoAlbumLoader.loadAlbums(getApplication());
    }

    public void selectAlbum(PhotoAlbum album) {
        PhotoAlbum currentAlbum = getCurrentAlbum();
        // The current album object is updated in place rather than replaced, so anyone holding it
        // sees the new contents; postValue then notifies observers.
        currentAlbum.copyFrom(album);
        currentAlbumId = album.getId();
        currentAlbumLiveData.postValue(currentAlbum);
    }

    private void onAlbumsLoaded(List<PhotoAlbum> albums) {
        // An empty result, or a first album with no photos, counts as no media: albums stays empty
        // and the current album keeps its placeholder.
        if (albums.isEmpty() || albums.get(0).getPhotos().size() == 0) {
            AppUtils.showToast(getApplication(), getApplication().getString(R.string.no_album_info));
            return;
        }
        PhotoAlbum currentAlbum = getCurrentAlbum();
        this.albums.addAll(albums);

        // If no loaded album has id currentAlbumId, the current album keeps its prior contents.
        for (PhotoAlbum album : albums) {
            if (album.getId() == currentAlbumId) {
                currentAlbum.copyFrom(album);
                break;
            }
        }
        applySelection(currentAlbum);
        currentAlbumLiveData.postValue(currentAlbum);
    }

    /**
     * 应用已选到当前显示的相册
     *
     * @param album 当前显示的相册
     */
    private void applySelection(PhotoAlbum album) {
        ArrayList<Photo> photos = album.getPhotos();
        ArrayList<Photo> selectedPhotos = getSelectedPhotos();
        // Matching uses Photo.equals through contains; with nothing selected the scan is skipped.
        if (selectedPhotos.size() == 0) return;
        for (Photo photo : photos) {
            if (selectedPhotos.contains(photo)) {
                photo.setSelected(true);
            }
        }
    }

    public void addPhoto(String photoPath) {
        Photo photo = new Photo(photoPath);
        photo.setSelected(true);
        // The photo joins the selection before the empty check, so with no albums loaded it is
        // selected but nothing is posted.
        getSelectedPhotos().add(photo);
        PhotoAlbum currentAlbum = getCurrentAlbum();
        if (albums.isEmpty()) {
            return;
        }
        // Every all-photos album gets the photo at index 0. Otherwise, when the current album is
        // the all-photos view, the first camera album gets it; when it is another album, the album
        // with the same id gets it. Either break ends the scan, so an all-photos album listed
        // after that album is not reached.
        for (PhotoAlbum album : albums) {
            if (album.isAllPhotos()) {
                album.addPhoto(0, photo);
            } else if (currentAlbum.isAllPhotos()) {
                if (album.isCameraAlbum()) {
                    album.addPhoto(0, photo);
                    break;
                }
            } else if (album.getId() == currentAlbum.getId()) {
                album.addPhoto(0, photo);
                break;
            }
        }

        // Refreshes the displayed album from its updated entry in albums, matched by id.
        for (PhotoAlbum album : albums) {
            if (album.getId() == currentAlbum.getId()) {
                currentAlbum.copyFrom(album);
                break;
            }
        }

        currentAlbumLiveData.postValue(currentAlbum);
        selectedPhotosLiveData.postValue(getSelectedPhotos());
    }

    /**
     * position indexes the current album's photos.
     */
    public void togglePhotoAt(int position) {
        togglePhoto(getPhoto(position));
    }

    public void togglePhoto(Photo photo) {
        ArrayList<Photo> selected = getSelectedPhotos();
        photo.setSelected(!photo.isSelected());
        boolean isSelected = photo.isSelected();
        // A photo that is now unselected is removed only if present; a newly selected one is
        // appended.
        if (selected.contains(photo) && !isSelected) {
            selected.remove(photo);
        } else if (isSelected) {
            selected.add(photo);
        }
        getSelectedPhotosLiveData().postValue(selected);
    }

    public PhotoAlbum getCurrentAlbum() {
        return currentAlbumLiveData.getValue();
    }

    public MutableLiveData<PhotoAlbum> getCurrentAlbumLiveData() {
        return currentAlbumLiveData;
    }

    public ArrayList<Photo> getSelectedPhotos() {
        return selectedPhotosLiveData.getValue();
    }

    public MutableLiveData<ArrayList<Photo>> getSelectedPhotosLiveData() {
        return selectedPhotosLiveData;
    }

    public void setCurrentAlbumId(int currentAlbumId) {
        this.currentAlbumId = currentAlbumId;
    }

    public int getCurrentAlbumId() {
        return currentAlbumId;
    }

    public ArrayList<PhotoAlbum> getAlbums() {
        return albums;
    }

    public ArrayList<Photo> getCurrentPhotos() {
        return getCurrentAlbum().getPhotos();
    }

    public Photo getPhoto(int position) {
        return getCurrentPhotos().get(position);
    }

    /**
     * Returns the current album's path.
     */
    public String getCurrentAlbumName() {
        return getCurrentAlbum().getPath();
    }

    @Override
    protected void onCleared() {
        AppUtils.disposeAll(disposable);
    }
}
