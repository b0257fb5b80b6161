/*
 * Lets the user choose a free or paid video upload, shows the counts for each, and then runs the
 * picking flow: storage permission, the video list, the trimmer, and finally the publish screen
 * with the chosen type. The quota is reloaded on every resume. The paid choice is refused locally
 * when the free count is not above the total paid count. uploadType is kept in a field so the
 * choice made at click time still reaches the publish screen after the picker and trimmer return.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.album.VideoListActivity;
import com.example.album.model.Video;
import com.example.album.trim.VideoTrimmerActivity;
import com.belvitro.vtalk.R;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.VideoInfo;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.ToastUtil;

import java.util.ArrayList;

/**
 * 上传视频
 */

public class UploadVideoActivity extends ToolBarActivity {

    @BindView(R.id.tv_free_count)
    TextView tvFreeCount;

    @BindView(R.id.tv_pay_count)
    TextView tvPayCount;

    /**
     * These hold the counts from the last successful quota load. They start at 0, so before any
     * load 0 <= 0 and the paid option is refused.
     */
    private int freeNum;
    private int payNum;
    private int payNumAll;
    private int uploadType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_video_activity);
        setTitle(R.string.upload_video);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the counts each time the screen comes back to the front, including after
        // returning from the picking flow.
        loadUploadQuota();
    }

    @OnClick({R.id.ll_upload_free, R.id.ll_upload_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_upload_free://免费视频
                uploadType = 0;
                break;

            case R.id.ll_upload_pay://付费视频
                uploadType = 1;
                // Example: freeNum 3 and payNumAll 3 give 3 <= 3, so a toast shows and no
                // permission request or picker follows; with freeNum 4 the check passes.
                if (freeNum <= payNumAll) {
                    ToastUtil.showToast(R.string.upolad_video_no);
                    return;
                }
                break;
            default:
                break;
        }
        requestStoragePermission();
    }

    private void requestStoragePermission() {
        // The video list opens only through this callback.
        requestPermissions(this::openVideoList, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    private void openVideoList() {
        VideoListActivity.start(activity, null, 1);
    }

    private void loadUploadQuota() {
        ApiRequests.getVideoInfo22(User.getIdx(), 0).compose(bindToLifecycle()).subscribe(new BaseObserver<VideoInfo>() {
            @Override
            protected void onSuccess(VideoInfo videoInfo) {
                payNum = videoInfo.getPayNum();
                freeNum = videoInfo.getFreeNum();
                payNumAll = videoInfo.getPayNumAll();
                tvFreeCount.setText(getString(R.string.video_scount, videoInfo.getFreeNum()));
                tvPayCount.setText(getString(R.string.video_scount, videoInfo.getPayNum()));
            }

            @Override
            public void showError(int code, String message) {
                // On failure both labels show 0, but the count fields keep their last values, so
                // the paid check still uses those values.
                tvFreeCount.setText(getString(R.string.video_scount, 0));
                tvPayCount.setText(getString(R.string.video_scount, 0));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 409 carries the chosen videos under "selectVideoList", and only the
        // first one goes to the trimmer.
        if (requestCode == 409 && resultCode == RESULT_OK && data != null) {
            ArrayList<Video> videos = data.getParcelableArrayListExtra("selectVideoList");
            if (videos.size() > 0)
                VideoTrimmerActivity.start(this, videos.get(0).getPath());
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // A result with code 1 carries the cover and the video path. These go to
            // PublishVideoActivity with the type chosen at the last click.
            String cover = data.getStringExtra("cover");
            String videoPath = data.getStringExtra("videoPath");
            PublishVideoActivity.start(this, videoPath, cover, uploadType);
        }
    }
}
