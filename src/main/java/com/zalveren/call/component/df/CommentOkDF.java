/*
 * Shows a fixed-width dialog with a close button and a horizontal list of recommended anchors,
 * which is fetched once the view is created. The list row appears only when the fetch succeeds and
 * is hidden on error. The adapter reports item actions through onAction. Type 1 starts a call,
 * after a repeat-click check, a busy check and a request for camera and microphone permission. Any
 * other type opens the anchor's detail page.
 */
package com.zalveren.call.component.df;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.activity.AnchorDetailActivity;
import com.zalveren.call.component.adapter.CommentOkAdapter;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.entity.AnchorRecommend;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.CallLauncher;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

// 点评成功弹窗
public class CommentOkDF extends BaseDialogFragment implements CommentOkAdapter.CommentActionListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.ll_recommend)
    LinearLayout mLinearLayout;


    /**
     * The same list instance is handed to the adapter, so onSuccess refills it in place instead of
     * replacing it.
     */
    private List<AnchorRecommend> recommendList = new ArrayList<>();
    private CommentOkAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_ok_df, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width is fixed at 300dp and the height wraps the content; the background drawable is
        // set after the attributes.
        params.width = DeviceUtils.dpToPx(300);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.drawable.shape_comment_bg);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new CommentOkAdapter(recommendList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        loadRecommends();
    }

    private void loadRecommends() {
        ApiRequests.getAnchorRecommend2()
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<List<AnchorRecommend>>() {
                    @Override
                    protected void onSuccess(List<AnchorRecommend> list) {
                        // Clears before adding, so a repeat response replaces the list rather than
                        // adding to it.
                        recommendList.clear();
                        recommendList.addAll(list);
                        // The recommendation row is made visible only after data arrives; an error
                        // hides it.
                        mLinearLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void showError(int status, String message) {
                        mLinearLayout.setVisibility(View.GONE);
                    }
                });

    }

    @OnClick(R.id.iv_close)
    public void onClick(View view) {
        dismiss();
    }


    @Override
    public void onAction(View view, int type, AnchorRecommend bean) {
        // Only type 1 places a call; every other type value opens the detail page.
        if (type == 1) {
            checkPermission(bean);
        } else {
            AnchorDetailActivity.start(getActivity(), bean.getUserIdx());
        }
    }

    private void checkPermission(AnchorRecommend recommend) {
        // A repeated click within the throttle window is dropped silently.
        if (ClickThrottle.isRepeatedClick()) {
            return;
        }
        // While a call is still waiting for a result, a new one is refused with a toast.
        if (AppHolder.getInstance().getWaitingForResult()) {
            ToastUtil.showToast(R.string.user_is_calling);
            return;
        }
        // callAnchor runs as the callback passed to requestPermission along with the camera and
        // record-audio permissions.
        requestPermission(() -> callAnchor(recommend),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});

    }

    private void callAnchor(AnchorRecommend recommend) {
        CallLauncher.startCall(getActivity(), recommend.getUserIdx(), recommend.getName(), recommend.getHead());
    }

}
