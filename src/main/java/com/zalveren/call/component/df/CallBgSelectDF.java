/*
 * Dialog for choosing the call background: either the first image or the album picture, with an
 * option to pick a new picture. The AnchorAlbum from the arguments is the shared state.
 * onViewCreated renders its picture, state and chosen option; click handling and the photo-picker
 * result change it in place; and the btn_upload click hands it to the AlbumListener, then
 * dismisses. The check marks mRb1 and mRb2 always change together, matching the album's isShow
 * flag (0 for the first image, 1 for the picture).
 */
package com.zalveren.call.component.df;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.album.PhotoListActivity;
import com.example.album.model.Photo;
import com.example.album.model.Section;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.component.view.PhotoView;
import com.zalveren.call.entity.AnchorAlbum;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.ToastUtil;

import java.util.ArrayList;

public class CallBgSelectDF extends BaseDialogFragment {
    public AlbumListener mListener;
    @BindView(R.id.rb_1)
    ImageView mRb1;
    @BindView(R.id.rb_2)
    ImageView mRb2;
    @BindView(R.id.iv_bg_1)
    ImageView mIvBg1;
    @BindView(R.id.iv_bg_2)
    PhotoView mIvBg2;
    @BindView(R.id.tv_select)
    TextView mTvSelect;
    /**
     * Kept so onDestroyView can release the bindings made in onCreateView.
     */
    Unbinder mUnbinder;
    private AnchorAlbum mAlbum;

    public static CallBgSelectDF newInstance(AnchorAlbum album) {

        Bundle args = new Bundle();
        // A null album is simply not stored, and mAlbum then stays null.
        if (album != null)
            args.putParcelable("album", album);
        CallBgSelectDF fragment = new CallBgSelectDF();
        fragment.setArguments(args);
        return fragment;
    }

    public interface AlbumListener {
        void setAlbum(AnchorAlbum album);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_bg_select_df, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mAlbum = getArguments().getParcelable("album");
            // The label is set by checks in order, and later ones override earlier ones. Example:
            // a picture url with state 0 and isShow 1 first gives click_change, then checking, and
            // finally click_change again.
            if (mAlbum != null) {
                String url = mAlbum.getImgUrl();
                if (!TextUtils.isEmpty(url)) {
                    mIvBg2.setImage(url);
                    mTvSelect.setText(R.string.click_change);
                } else {
                    mTvSelect.setText(R.string.click_upload);
                }
                if (mAlbum.getState() == 0) {
                    mTvSelect.setText(R.string.checking);
                }
                if (mAlbum.getIsShow() == 1) {
                    mRb1.setVisibility(View.GONE);
                    mRb2.setVisibility(View.VISIBLE);
                    mTvSelect.setText(R.string.click_change);
                }

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @OnClick({R.id.iv_bg_1, R.id.iv_bg_2, R.id.tv_select, R.id.btn_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bg_1:
                mRb1.setVisibility(View.VISIBLE);
                mRb2.setVisibility(View.GONE);
                mAlbum.setIsShow(0);
                break;
            // With no picture yet, tapping the second image opens the picker. With a picture whose
            // state is 0, the choice is refused with a toast.
            case R.id.iv_bg_2:
                if (TextUtils.isEmpty(mAlbum.getImgUrl())) {
                    checkPermissionAndPick();
                } else {
                    if (mAlbum.getState() == 0) {
                        ToastUtil.showToast(R.string.call_bg_is_checking);
                        return;
                    }
                    mRb1.setVisibility(View.GONE);
                    mRb2.setVisibility(View.VISIBLE);
                    mAlbum.setIsShow(1);
                }
                break;
            case R.id.tv_select:
                // A picture whose state is 0 cannot be replaced until that state changes.
                if (mAlbum.getState() == 0) {
                    ToastUtil.showToast(R.string.call_bg_is_checking);
                    return;
                }
                checkPermissionAndPick();
                break;
            case R.id.btn_upload:
                // The listener gets the same album object this dialog changed. The dialog closes
                // even when no listener is set.
                if (mListener != null)
                    mListener.setAlbum(mAlbum);
                dismiss();
                break;
            default:
                break;
        }
    }

    private void checkPermissionAndPick() {
        // pickPhoto is passed to requestPermission together with the camera and storage
        // permissions.
        requestPermission(this::pickPhoto, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
    }


    private void pickPhoto() {
        Intent dealIntent = PhotoListActivity.createIntent(getActivity(), new Section(720, 1280));
        // The result comes back to onActivityResult under request code 274.
        startActivityForResult(dealIntent, 274);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with no data or no extras is ignored before the request code is even checked.
        if (data == null || data.getExtras() == null) return;
        if (requestCode == 274 && resultCode == Activity.RESULT_OK) {
            ArrayList<Photo> mPhotoList = data.getParcelableArrayListExtra("selectPhotoList");
            // Only the first selected photo's path is used. It becomes the album picture and the
            // selected option, while the album state is left unchanged.
            if (CommonUtils.isNotEmptyList(mPhotoList)) {
                String url = mPhotoList.get(0).getPath();
                mIvBg2.setImage(url);
                mAlbum.setImgUrl(url);
                mAlbum.setIsShow(1);
                mRb1.setVisibility(View.GONE);
                mRb2.setVisibility(View.VISIBLE);
                mTvSelect.setText(R.string.click_change);
            }
        }
    }

    public void setListener(AlbumListener listener) {
        mListener = listener;
    }
}
