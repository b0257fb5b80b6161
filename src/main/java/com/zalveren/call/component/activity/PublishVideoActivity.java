/*
 * Reads the video path, cover path and upload type from the launching intent, then wires the
 * description box to a live length counter and, for a paid video, fills a three-column grid with
 * the configured price options. The OK menu item calls publish(), which checks the video file,
 * packs user, type, text and price into request params and the files into a map, and starts one
 * upload at a time under a wait dialog. Progress from the upload thread is shown in that dialog,
 * success closes the screen, and an error reopens publishing for another try.
 */
package com.zalveren.call.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvitro.vtalk.R;
import com.bumptech.glide.Glide;
import com.zalveren.call.component.callback.SimpleTextWatcher;
import com.zalveren.call.component.df.WaitDialog;
import com.zalveren.call.component.manager.ConfigManager;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.entity.SwitchId;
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
 * Last step of a video upload: shows the trimmed video's cover, takes a description and, for a paid
 * video, its price (one of the UPLOAD_VIDEO_NUM options), and uploads video and cover with the
 * free/paid type chosen in UploadVideoActivity, showing the upload's progress. A successful upload
 * posts MyVideoEvent(1) so the "my videos" list reloads.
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
    private final List<Integer> prices = new ArrayList<>();
    private int price;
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

        // The counter starts at 0 of the limit, before anything is typed.
        tvLen.setText(getString(R.string.max_input_length, 0, MAX_CONTENT_LENGTH));
        editContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text past the limit is cut off, so the counter never shows more than the limit.
                if (s.length() > MAX_CONTENT_LENGTH) {
                    // Deleting from the Editable fires the watcher again, but the second pass sees
                    // exactly the limit and stops; pasting 120 characters keeps the first 100 and
                    // shows 100.
                    s.delete(MAX_CONTENT_LENGTH, s.length());
                }
                tvLen.setText(getString(R.string.max_input_length, s.length(), MAX_CONTENT_LENGTH));
            }
        });

        // A paid video's price is one of the configured options, the first one until another is
        // picked; a free video has none.
        if (uploadType == 1) {
            // The switch value is a comma-separated list; for example "10, 20,30" becomes [10, 20,
            // 30] and the first price is 10.
            for (String option : ConfigManager.getInstance().getSwitchValue(SwitchId.UPLOAD_VIDEO_NUM).split(",")) {
                prices.add(Integer.parseInt(option.trim()));
            }
            price = prices.get(0);
        } else {
            // A free video keeps price at 0, which is what publish() sends as watchCoin.
            mRecyclerView.setVisibility(View.GONE);
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter is set in both cases; for a free video the list is empty and hidden.
        mRecyclerView.setAdapter(new PriceAdapter());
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
        // isFile() is false both for a missing path and for a directory.
        if (videoPath == null || !new File(videoPath).isFile()) {
            ToastUtil.showToast(R.string.upolad_video_no);
            return;
        }

        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.put("usertoken", User.get().getToken());
        params.putInt("type", uploadType);
        params.put("content", editContent.getText().toString().trim());
        params.putInt("watchCoin", price);

        // Insertion order is kept: the video first, then the cover when there is one.
        Map<String, File> files = new LinkedHashMap<>();
        files.put("video", new File(videoPath));
        if (cover != null) {
            files.put("cover", new File(cover));
        }

        // Set before the request starts so a second tap on OK returns early at the top of
        // publish().
        uploading = true;
        // One dialog is reused across attempts, so a retry after an error shows the same dialog
        // again.
        if (waitDialog == null) {
            waitDialog = new WaitDialog();
        }
        waitDialog.showDialog(getSupportFragmentManager());

        // bindToLifecycle() ends the subscription with the activity, so the callbacks below do not
        // run on a destroyed screen.
        ApiRequests.uploadVideo2(params, files, this::onUploadProgress)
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
                        // Clearing the flag lets the user tap OK again to retry.
                        uploading = false;
                        hideWaitDialog();
                    }
                });
    }

    /** Called on the upload's thread as the bytes go out. */
    private void onUploadProgress(int progress) {
        // Dialog views may only be changed on the main thread, so each progress value is posted
        // there before it is formatted into the message.
        runOnUiThread(() -> waitDialog.setDialogMessage(getString(R.string.upload_progress, progress)));
    }

    private void hideWaitDialog() {
        // Dismissing only a showing dialog keeps a second hide call from acting on a closed one.
        if (waitDialog != null && waitDialog.isDialogShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * One checkable price option per row; checking one unchecks the others.
     */
    private class PriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CheckBox option = new CheckBox(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DeviceUtils.dpToPx(8.0F);
            option.setLayoutParams(params);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the bare check box.
            return new RecyclerView.ViewHolder(option) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Captured by the click lambda, so each row remembers its own price.
            final int option = prices.get(position);
            CheckBox box = (CheckBox) holder.itemView;
            box.setText(getString(R.string.coin_d, option));
            // The checked state comes from price, not from the box, so a recycled row never shows
            // a stale tick.
            box.setChecked(option == price);
            box.setOnClickListener(v -> {
                price = option;
                // Rebinding every row moves the tick; with prices [10, 20, 30] and price 10,
                // tapping 20 sets price to 20 and only that row stays checked. Tapping the checked
                // row again rebinds it checked, so exactly one option is always selected.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return prices.size();
        }
    }
}
