/*
 * Dialog that lists call reservations, with a count line and a call button on each row. The list
 * is read from the arguments in onViewCreated and shown through the inner adapter. Tapping call
 * checks whether a call is already pending, asks for camera and audio permission, then logs an
 * analytics event and starts the call. onStart sizes the window to 80 percent of the screen width,
 * with a wrapped height.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.util.CallLauncher;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.util.WindowUtils;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.component.view.ListDividerDecoration;
import com.zalveren.call.entity.VideoTalkBespeak;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OfflineReservationDF extends BaseDialogFragment {

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.tv_num)
    TextView mTvNum;
    Unbinder unbinder;

    /**
     * Replaced by the argument list in onViewCreated, which may be null if the key is absent.
     */
    private List<VideoTalkBespeak.ListEntity> reservations = new ArrayList<>();

    public static OfflineReservationDF newInstance(ArrayList<VideoTalkBespeak.ListEntity> reservations) {
        OfflineReservationDF df = new OfflineReservationDF();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", reservations);
        df.setArguments(args);
        return df;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offline_reservation_df, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            reservations = bundle.getParcelableArrayList("data");
            if (reservations != null) {
                mTvNum.setText(getString(R.string.offline_reservation, reservations.size()));
            }
            setupRecyclerView();
        }
    }

    private void setupRecyclerView() {
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        OfflineAdapter adapter = new OfflineAdapter(reservations);
        mRv.setAdapter(adapter);
        // The divider is added each time setupRecyclerView runs, which is once per view creation.
        mRv.addItemDecoration(new ListDividerDecoration(getContext(), false));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields once the view is gone.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        dismissAllowingStateLoss();
    }

    public class OfflineAdapter extends BaseQuickAdapter<VideoTalkBespeak.ListEntity, ViewHolder> {

        public OfflineAdapter(List<VideoTalkBespeak.ListEntity> listEntities) {
            super(R.layout.item_offline_reservation, listEntities);
        }

        @Override
        protected void convert(ViewHolder holder, VideoTalkBespeak.ListEntity item) {
            // Binds the avatar, name, time and formatted level for each row, plus a call button
            // handler that captures that row's entry.
            holder.setPhoto(R.id.head, item.getAvatar());
            holder.setText(R.id.tv_name, item.getMyName());
            holder.setText(R.id.tv_time, item.getAddtime());
            holder.setText(R.id.tv_level, getString(R.string.level, item.getGrade()));
            holder.getView(R.id.tv_call).setOnClickListener(v -> onCallClick(item, v));
        }

        private void onCallClick(VideoTalkBespeak.ListEntity item, View v) {
            // Passes the row's user id, name and avatar on to the outer call flow.
            requestCall(item.getUseridx(), item.getMyName(), item.getAvatar());
        }
    }

    private void requestCall(long useridx, String name, String avatar) {
        // A pending call result blocks a new call with a toast, and no permission is requested
        // then.
        if (AppHolder.getInstance().getWaitingForResult()) {
            ToastUtil.showToast(R.string.user_is_calling);
        } else
            requestPermission(() -> startCall(useridx, name, avatar),
                    new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});
    }

    private void startCall(long useridx, String name, String avatar) {
        // Records the anchor_call analytics event before handing off to CallLauncher with the
        // current activity.
        MobclickAgent.onEvent(getContext(), "anchor_call");
        CallLauncher.startCall(getActivity(), useridx, name, avatar);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        // Without a dialog, a window or getActivity(), the size is left unchanged.
        if (window == null || getActivity() == null) {
            return;
        }

        // 80 percent of the screen width; for example, 1080 px gives 864, and the height wraps the
        // content.
        double width = DeviceUtils.getScreenWidth(getActivity()) * 0.8;
        WindowUtils.setSize(window, (int) width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
