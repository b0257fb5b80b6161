/*
 * Video picker screen: a grid of the current album's videos in which the user checks up to
 * maxCount items and returns them to the caller under selectVideoList. State lives in
 * VideoListViewModel. onCreate observes its current album and selection, restores the selection
 * from saved state or the launch intent, and shows a loading dialog until the first named album
 * arrives. A tap on a video opens VideoBrowseDF and a tap on the album name opens
 * VideoAlbumListDF. Both edit the same view model data, after which the grid and the menu count
 * are refreshed.
 */
package com.example.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.album.view.GridSpacingItemDecoration;
import com.example.album.media.MediaScanner;
import com.example.album.model.Video;
import com.example.album.model.VideoAlbum;

import java.util.ArrayList;

public class VideoListActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView albumNameView;
    private VideoListAdapter2 videoAdapter;

    private VideoListViewModel viewModel;
    private int maxCount;
    private MediaScanner mediaScanner;
    private ProgressDialog loadingDialog;

    /**
     * Started for a result; confirmSelection sets RESULT_OK with the chosen videos.
     */
    public static void start(Activity activity, ArrayList<Video> selectedList, int maxCount) {
        activity.startActivityForResult(createIntent(activity, selectedList, maxCount), 0x199);
    }

    /**
     * These extra keys are the ones restoreState reads back.
     */
    public static Intent createIntent(Context context, ArrayList<Video> selectedList, int maxCount) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("maxCount", maxCount);
        intent.putParcelableArrayListExtra("selectVideoList", selectedList);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ViewCompat.setElevation(toolbar, 10.0F);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppUtils.setStatusBarLight(this);
        }
        mediaScanner = new MediaScanner(this);
        albumNameView = (TextView) findViewById(R.id.tv_album);
        albumNameView.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.photo_recycler_view);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(this, 3, 3);
        recyclerView.addItemDecoration(itemDecoration);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations stops notifyItemChanged from cross-fading a cell each time
        // its check state flips.
        itemAnimator.setSupportsChangeAnimations(false);
        VideoListViewModel viewModel = ViewModelProviders.of(this).get(VideoListViewModel.class);
        // Observers are registered before restoreState, but the load result is delivered on the
        // main thread, so it cannot arrive until onCreate has returned and the selection has been
        // restored.
        viewModel.getCurrentAlbumLiveData().observe(this, currentAlbum -> showAlbum(recyclerView, currentAlbum));
        viewModel.getSelectedVideosLiveData().observe(this, selected -> onVideosChanged(selected));
        this.viewModel = viewModel;
        restoreState(savedInstanceState);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.please_waiting));
        // Dismissed in showAlbum once an album with a name arrives, or else in onDestroy.
        loadingDialog.show();
    }

    private void showAlbum(RecyclerView recyclerView, VideoAlbum currentAlbum) {
        // A null album or one without a name is ignored, which keeps the loading dialog up until
        // real data is delivered.
        if (currentAlbum != null && currentAlbum.getName() != null) {
            albumNameView.setText(currentAlbum.getName());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The adapter is created once, for the first album; later albums only trigger a full
            // refresh of it.
            if (videoAdapter == null) {
                videoAdapter = new VideoListAdapter2(this, currentAlbum.getVideos());
                videoAdapter.setOnClickListener(view -> onSelectClick(view));
                videoAdapter.setOnItemClickListener((parent, view, item, position) -> onVideoItemClick(parent, view, item, position));
                recyclerView.setAdapter(videoAdapter);
            } else {
                refreshAdapter();
            }
        }
    }

    private void onVideoItemClick(ViewGroup parent, View view, Video video, int position) {
        openBrowser(position);
    }

    //当选中的video变化时，此方法被调用
    private void onVideosChanged(ArrayList selected) {
        if (selected == null) return;
        invalidateOptionsMenu(); //调用此方法，可以使menu里的已选择的数目动态变化
    }

    //打开视频预览对话框
    private void openBrowser(int position) {
        int maxCount = this.maxCount;
        VideoListViewModel viewModel = this.viewModel;
        // The dialog receives the view model's current video list, its selection list and the
        // tapped position; maxCount caps further selection.
        VideoBrowseDF dialogF = VideoBrowseDF.newInstance(viewModel.getCurrentVideos(), viewModel.getSelectedVideos(), position, maxCount, false);
        dialogF.show(getSupportFragmentManager(), dialogF.getClass().getName());
        // Set after show, which commits the fragment asynchronously, so the listener is in place
        // before the dialog can be dismissed.
        dialogF.setOnDismissListener(dialog -> onBrowseDismissed(dialog));
    }

    private void onBrowseDismissed(DialogInterface dialog) {
        // The dialog may have changed selections, so the menu count and every cell are refreshed.
        invalidateOptionsMenu();
        refreshAdapter();
    }

    private void onSelectClick(View v) {
        int id = v.getId();
        // Only the check icon is handled here; its cell position is read from the view's tag.
        if (id != R.id.iv_select) return;
        int position = (int) ((ImageView) v).getTag();
        VideoListViewModel viewModel = this.viewModel;
        Video video = viewModel.getVideo(position);
        // As in the preview dialog, a new check is refused at the limit while unchecking is always
        // allowed.
        if (viewModel.getSelectedVideos().size() >= maxCount && !video.isChecked()) {
            AppUtils.showToast(this, getString(R.string.max_select_video, maxCount));
        } else {
            viewModel.toggleVideo(position);
            videoAdapter.notifyItemChanged(position);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Defaults to 100 when the caller sets no limit.
        maxCount = intent.getIntExtra("maxCount", 100);
        VideoListViewModel viewModel = this.viewModel;
        // Saved state takes priority over the launch intent, so a recreated activity keeps the
        // user's edits rather than the caller's original list.
        if (savedInstanceState != null) {
            // If the view model is new, its load has not yet been delivered, so onAlbumsLoaded
            // will make this album current.
            viewModel.setCurrentAlbumId(savedInstanceState.getInt("currentAlbumId"));
            ArrayList<Video> selectedPhotoPaths = savedInstanceState.getParcelableArrayList("selectVideoList");
            if (selectedPhotoPaths != null && viewModel.getSelectedVideos().isEmpty()) {
                // Added in place, unless the retained view model already holds the selection.
                // applySelection in the view model marks the matching videos when albums load.
                viewModel.getSelectedVideos().addAll(selectedPhotoPaths);
            }
        } else {
            ArrayList<Video> selected = intent.getParcelableArrayListExtra("selectVideoList");
            if (selected != null) {
                viewModel.getSelectedVideos().addAll(selected);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VideoListViewModel viewModel = this.viewModel;
        // Pairs with restoreState: the album id and the selection are what survive recreation.
        outState.putInt("currentAlbumId", viewModel.getCurrentAlbumId());
        outState.putParcelableArrayList("selectVideoList", viewModel.getSelectedVideos());
    }

    private void refreshAdapter() {
        RecyclerView.Adapter adapter = videoAdapter;
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_id_confirm) {
            confirmSelection();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_id_confirm);
        // Rebuilt after each invalidateOptionsMenu call, so the title tracks the selected count
        // against maxCount.
        item.setTitle(getString(R.string.sure, viewModel.getSelectedVideos().size(), maxCount));
        return super.onPrepareOptionsMenu(menu);
    }

    private void confirmSelection() {
        Intent intent = new Intent();
        // The view model's selection list is put in the result as it stands.
        intent.putExtra("selectVideoList", viewModel.getSelectedVideos());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_album) {
            // The album list dialog reads the albums and the current id from the shared view
            // model.
            VideoAlbumListDF dialog = new VideoAlbumListDF();
            String tag = dialog.getClass().getSimpleName();
            dialog.show(getSupportFragmentManager(), tag);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the scanner created in onCreate each time the activity stops.
        mediaScanner.close();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window is not left attached to a destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
