package com.zalveren.call.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvitro.vtalk.R;
import com.bumptech.glide.Glide;
import com.zalveren.call.component.callback.SimpleTextWatcher;
import com.zalveren.call.component.df.WaitDialog;
import com.zalveren.call.component.manager.FeatureTagManager;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.component.view.TagView;
import com.zalveren.call.entity.FeatureTag;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.MyVideoEvent;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.http.RequestParams;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Last step of a video upload: shows the trimmed video's cover, takes a description and the video
 * tags, and uploads video and cover with the free/paid type chosen in UploadVideoActivity. A
 * successful upload posts MyVideoEvent(1) so the "my videos" list reloads.
 */
public class PublishVideoActivity extends ToolBarActivity {

    private static final int MAX_CONTENT_LENGTH = 100;

    @BindView(R.id.iv_video)
    CircleImageView ivVideo;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.tv_len)
    TextView tvLen;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private String videoPath;
    private String cover;
    private int uploadType;
    private final List<FeatureTag> tags = new ArrayList<>();
    private final List<FeatureTag> selectedTags = new ArrayList<>();
    private WaitDialog waitDialog;
    private boolean uploading;

    /**
     * uploadType 0 publishes a free video, 1 a paid one.
     */
    public static void start(Activity activity, String videoPath, String cover, int uploadType) {
        Intent intent = new Intent(activity, PublishVideoActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("cover", cover);
        intent.putExtra("uploadType", uploadType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_video_activity);
        setTitle(R.string.upload_video);
        ButterKnife.bind(this);

        videoPath = getIntent().getStringExtra("videoPath");
        cover = getIntent().getStringExtra("cover");
        uploadType = getIntent().getIntExtra("uploadType", 0);

        if (cover != null) {
            Glide.with(this).load(new File(cover)).into(ivVideo);
        }

        tvLen.setText(getString(R.string.max_input_length, 0, MAX_CONTENT_LENGTH));
        editContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text past the limit is cut off, so the counter never shows more than the limit.
                if (s.length() > MAX_CONTENT_LENGTH) {
                    s.delete(MAX_CONTENT_LENGTH, s.length());
                }
                tvLen.setText(getString(R.string.max_input_length, s.length(), MAX_CONTENT_LENGTH));
            }
        });

        // The video tags are the same set SelectTagsActivity offers by default.
        SparseArray<FeatureTag> videoTags = FeatureTagManager.getInstance().getTagsByFlag(true);
        for (int i = 0; i < videoTags.size(); i++) {
            tags.add(videoTags.valueAt(i));
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(new TagAdapter());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ok, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_ok) {
            publish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ignored while an upload runs. The video file must still exist.
     */
    private void publish() {
        if (uploading) {
            return;
        }
        if (videoPath == null || !new File(videoPath).isFile()) {
            ToastUtil.showToast(R.string.upolad_video_no);
            return;
        }

        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.put("usertoken", User.get().getToken());
        params.putInt("type", uploadType);
        params.put("content", editContent.getText().toString().trim());
        params.put("tags", FeatureTagManager.getInstance().joinTagIds(selectedTags));

        Map<String, File> files = new LinkedHashMap<>();
        files.put("video", new File(videoPath));
        if (cover != null) {
            files.put("cover", new File(cover));
        }

        uploading = true;
        if (waitDialog == null) {
            waitDialog = new WaitDialog();
        }
        waitDialog.showDialog(getSupportFragmentManager());

        ApiRequests.uploadVideo2(params, files, null)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        uploading = false;
                        hideWaitDialog();
                        EventBus.getDefault().post(new MyVideoEvent(1));
                        finish();
                    }

                    @Override
                    public void showError(int code, String msg) {
                        super.showError(code, msg);
                        uploading = false;
                        hideWaitDialog();
                    }
                });
    }

    private void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isDialogShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * One checkable TagView per video tag; checked tags go into selectedTags. A recycled row gets
     * a fresh TagView, because a TagView takes its tag only when it is constructed.
     */
    private class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DeviceUtils.dpToPx(8.0F);
            frame.setLayoutParams(params);
            return new RecyclerView.ViewHolder(frame) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FeatureTag tag = tags.get(position);
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            TagView tagView = new TagView(frame.getContext(), tag, selectedTags.contains(tag));
            tagView.setOnCheckedChangeListener((view, isChecked) -> {
                if (isChecked) {
                    selectedTags.add(tag);
                } else {
                    selectedTags.remove(tag);
                }
            });
            frame.addView(tagView);
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }
}
