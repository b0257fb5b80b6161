/*
 * Lets the user change their nickname and avatar, both read from the shared User. Tapping the
 * avatar asks for camera and storage permissions, opens the photo picker (request 274), uploads
 * the first chosen photo and sends the new URL through BaseSocket.editHead. Tapping the name opens
 * InputActivity, and its result (request 1, result 2) goes through BaseSocket.editNickname. The
 * screen is updated only when UserEvent 10003 or 10004 arrives on the main thread and the new
 * values are read back from User. A shared WaitDialog covers the avatar upload.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.album.PhotoListActivity;
import com.example.album.model.Photo;
import com.example.album.model.Section;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.df.WaitDialog;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.UserEvent;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.NetworkUtil;
import com.zalveren.call.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人资料
 */
public class EditUserDataActivity extends ToolBarActivity {
    @BindView(R.id.iv_head)
    CircleImageView mIvHead;
    @BindView(R.id.text_name)
    TextView mTextName;

    /**
     * Created on first use by showLoading and reused for later uploads.
     */
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_data_activity);
        ButterKnife.bind(this);
        // Registration happens before any request is made, so the confirming UserEvent cannot
        // arrive before this screen is listening.
        registerEventBus();
        setTitle(R.string.title_edit_user_data);
        refreshUserInfo();
    }

    /**
     * 刷新个人名字和头像
     */
    private void refreshUserInfo() {
        mTextName.setText(User.get().getNickname());
        mIvHead.setImage(User.get().getHead());
    }

    @OnClick({R.id.view_head, R.id.view_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_head:
                requestCameraPermission();
                break;
            case R.id.view_name:
                // The current trimmed name is passed as the starting text. onActivityResult
                // expects request code 1 and result code 2 for the edited name.
                InputActivity.start(this,
                        getString(R.string.title_edit_nick_name),
                        getString(R.string.edit_nickname_hint),
                        mTextName.getText().toString().trim());
                break;
        }
    }

    /**
     * 请求拍照的权限
     */
    private void requestCameraPermission() {
        // openPhotoPicker runs as the callback once the camera, write-storage and read-storage
        // permissions are handled by requestPermissions.
        requestPermissions(this::openPhotoPicker,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * 打开图片选择器， 去添加个人头像
     */
    private void openPhotoPicker() {
        // Request code 274 is the one onActivityResult checks to pick up the selected photos.
        startActivityForResult(PhotoListActivity.createIntent(activity, new Section(720)), 274);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result with no intent or no extras is ignored before the request codes are checked.
        if (data == null || data.getExtras() == null) {
            return;
        }
        if (requestCode == 274 && Activity.RESULT_OK == resultCode) {
            // Only the first selected photo is uploaded. An empty or missing list does nothing.
            ArrayList<Photo> result = data.getParcelableArrayListExtra("selectPhotoList");
            if (CommonUtils.isNotEmptyList(result)) {
                uploadHead(result.get(0).getPath());
            }
        } else if (requestCode == 1 && resultCode == 2) {
            String nickName = data.getStringExtra("content");
            // The nickname is sent over the socket only when the network is available. Otherwise a
            // network error toast is shown and nothing is sent.
            if (NetworkUtil.isNetworkAvailable()) {
                BaseSocket.getInstance().editNickname(nickName);
            } else {
                ToastUtil.showToast(R.string.network_error);
            }
        }
    }

    /**
     * 上传图片到服务器
     *
     * @param path 路径
     */
    private void uploadHead(String path) {
        showLoading();
        ApiRequests.uploadPhoto(path)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        if (CommonUtils.isNotEmpty(response)) {
                            // The reply is parsed as a JSON object, and its "photoURL" string is
                            // sent as the new avatar. The wait dialog is hidden only after that
                            // send, inside the non-empty branch.
                            JsonElement element = new JsonParser().parse(response);
                            String photoUrl = element.getAsJsonObject().get("photoURL").getAsString();
                            BaseSocket.getInstance().editHead(photoUrl);
                            hideLoading();
                        }
                    }

                    @Override
                    public void showError(int code, String message) {
                        super.showError(code, message);
                        hideLoading();
                    }
                });
    }

    /**
     * 修改头像： 显示等待层
     */
    protected void showLoading() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog();
        }
        // The same dialog instance is shown on each upload.
        waitDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * 修改头像： 消失等待层
     */
    protected void hideLoading() {
        // Dismisses only when the dialog exists and is showing, so calling it twice or before any
        // upload does nothing.
        if (waitDialog != null && waitDialog.isDialogShowing()) {
            waitDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserEvent event) {
        Log.d("event", "me");
        // 10003 refreshes the name and 10004 refreshes the avatar, both read again from User after
        // a success toast. Any other id is ignored.
        switch (event.getMsgId()) {
            case 10003:
                ToastUtil.showToast(R.string.change_success);
                mTextName.setText(User.get().getNickname());
                break;
            case 10004:
                ToastUtil.showToast(R.string.change_success);
                mIvHead.setImage(User.get().getHead());
                break;
            default:
                break;
        }
    }
}
