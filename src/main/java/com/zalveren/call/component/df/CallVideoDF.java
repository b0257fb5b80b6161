/*
 * Shows a bottom dialog where the user picks call cards from a two-column grid, then passes the
 * picked card ids to OnGoVideoListener as one comma-joined string and dismisses. onCreate reads
 * the TalkInfo from the arguments and preselects the first usableNum cards, adding up their card
 * times. onViewCreated builds the title, adapter and tip from that state. Tapping an item toggles
 * it, and once the selection is full a new pick pushes out the oldest one. Scrolling to the end
 * fetches the next page into the list the adapter shows. onStart sets the window height from
 * totalCount.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.component.view.LoadMoreRecyclerView;
import com.zalveren.call.component.view.MiniCouponView;
import com.zalveren.call.entity.TalkInfo;
import com.zalveren.call.entity.TalkInfo.ListBean;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class CallVideoDF extends BaseDialogFragment {

    private OnGoVideoListener listener;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    LoadMoreRecyclerView mRecyclerView;
    @BindView(R.id.tv_video_tip)
    TextView tvVideoTip;
    @BindView(R.id.cl_content)
    ConstraintLayout clContent;
    @BindView(R.id.tv_video_call)
    TextView mTvVideoCall;
    @BindView(R.id.iv_video_call)
    ImageView mIvCallIcon;

    @BindDrawable(R.drawable.user_center_video_call)
    Drawable mDrawableVideoWhite;
    @BindDrawable(R.drawable.ic_home_voice_white)
    Drawable mDrawableVoiceWhite;

    /**
     * onCreate reads the TalkInfo back from the "data" key; without it the grid stays empty and
     * nothing is preselected.
     */
    public static CallVideoDF newInstance(TalkInfo talkInfo) {
        CallVideoDF callVideoDF = new CallVideoDF();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", talkInfo);
        callVideoDF.setArguments(bundle);
        return callVideoDF;
    }

    private VideoAdapter adapter;
    /**
     * This is the same list instance the adapter renders, so adding to it and calling
     * notifyDataSetChanged updates the grid.
     */
    private List<ListBean> listData = new ArrayList<>();


    // 选择的卡
    private ArrayList<TalkInfo.ListBean> selectedList = new ArrayList<>();
    /**
     * Page 1 comes from the arguments. loadMore increments page before each request, and showError
     * steps it back so a failed page is asked for again.
     */
    private int page = 1;
    private int totalCount;        // 所有的视频卡
    private int usableNum;      // 可使用的视频卡

    /**
     * Sum of getCardTime over selectedList, adjusted on every add, removal and eviction.
     */
    private int selectedTime = 0;   // 已选择的时间

    /**
     * Anchor type 0 means video; any other type gets the voice label and icon.
     */
    private boolean isVideo = true;
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Three heights by card count: for example, totalCount 2 gives 265dp, 3 or 4 give 345dp,
        // and 5 or more give 402dp.
        params.height = totalCount <= 2 ? DeviceUtils.dpToPx(265) :
                totalCount <= 4 ? DeviceUtils.dpToPx(345) : DeviceUtils.dpToPx(402);
        // Full screen width, anchored to the bottom with the popup animation style.
        params.width = DeviceUtils.getScreenWidth(getActivity());
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.PopupWindowAnimStyle;

        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        TalkInfo talkInfo = getArguments().getParcelable("data");
        if (talkInfo == null) {
            return;
        }
        listData.clear();
        // getAnchorType decides isVideo here, before onViewCreated uses it to choose the label and
        // icon.
        isVideo = talkInfo.getAnchorType() == 0;
        listData.addAll(talkInfo.getList());
        usableNum = talkInfo.getUsableNum();
        totalCount = talkInfo.getCount();
        // init select List
        for (int i = 0; i < listData.size(); i++) {
            // Preselects at most usableNum cards from the front of the list. For example, with
            // usableNum 2 and five cards, indices 0 and 1 are checked and their times are summed.
            // With usableNum 0, nothing is selected.
            if (i >= usableNum) break;
            ListBean bean = listData.get(i);
            bean.setClicked(true);
            selectedList.add(bean);
            selectedTime += bean.getCardTime();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_video_df, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isVideo) {
            mTvVideoCall.setText(getString(R.string.with_ta_video, getString(R.string.call_type_video)));
            mIvCallIcon.setImageDrawable(mDrawableVideoWhite);
        } else {
            mTvVideoCall.setText(getString(R.string.with_ta_video, getString(R.string.call_type_voice)));
            mIvCallIcon.setImageDrawable(mDrawableVoiceWhite);
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new VideoAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnLoadMoreListener(this::loadMore);

        // The title shows usableNum through an HTML-formatted string resource.
        tvTitle.setText(Html.fromHtml(getString(R.string.call_video_title, usableNum)));
        // Shows the time of the preselected cards before any tap.
        updateTip(selectedTime);
    }

    private void loadMore() {
        page++;
        loadPage();
    }

    @OnClick(R.id.view_video_call)
    public void goVideo() {
        // Joins the ids with a comma after each one, then drops the final comma. For example, ids
        // 7 and 9 give "7,9". An empty selection sends "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedList.size(); i++) {
            builder.append(selectedList.get(i).getId()).append(",");
        }
        if (listener != null)
            listener.goVideo(TextUtils.isEmpty(builder) ? "" : builder.substring(0, builder.length() - 1));

        // Dismisses whether or not a listener is set.
        dismiss();
    }

    public void setOnGoVideoListener(OnGoVideoListener listener) {
        this.listener = listener;
    }

    public interface OnGoVideoListener {
        void goVideo(String videoIds);
    }

    private class VideoAdapter extends BaseQuickAdapter<ListBean, ViewHolder> {

        VideoAdapter() {
            // Receives listData by reference, so it shares the fragment's list.
            super(R.layout.call_video_item, listData);
        }

        @Override
        protected void convert(ViewHolder helper, ListBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(ViewHolder viewHolder, ListBean listBean) {

            CheckBox checkBox = viewHolder.getView(R.id.checkbox);
            MiniCouponView miniCouponView = viewHolder.getView(R.id.min_bg);

            checkBox.setChecked(listBean.isClicked());

            miniCouponView.setTime(listBean.getCardName(), listBean.getCardTime());
            miniCouponView.setLeftColor(listBean.getColor());

            // The listener is set again on every bind, so it always holds the bean currently shown
            // in this holder.
            viewHolder.itemView.setOnClickListener(v -> onItemClick(listBean, v));

        }

        private void onItemClick(ListBean listBean, View v) {
            // With no usable cards, taps are ignored and nothing can be selected.
            if (usableNum == 0) {
                return;
            }
            // Flips the bean's checked state first; the selection list and time follow from the
            // new state.
            boolean clicked = !listBean.isClicked();
            listBean.setClicked(clicked);
            // 勾选
            if (clicked) {
                addSelection(listBean);
            } else {
                // Unchecking removes the bean from the selection and subtracts its time right
                // away.
                selectedList.remove(listBean);
                selectedTime -= listBean.getCardTime();
                updateTip(selectedTime);
            }
            // A full refresh is needed because addSelection may uncheck a different item, the
            // evicted one, as well as this one.
            notifyDataSetChanged();
        }

        private void addSelection(ListBean listBean) {
            synchronized (this) {
                // 超过可选择数量
                if (selectedList.size() >= usableNum) {
                    // When the selection is full, the oldest pick is evicted: its entry in
                    // listData, matched by id, is unchecked and its time removed. For example,
                    // with usableNum 2, a selection of A(10) and B(20) totalling 30, tapping C(15)
                    // unchecks A and leaves B and C totalling 35.
                    for (int i = 0; i < listData.size(); i++) {
                        if (listData.get(i).getId().equals(selectedList.get(0).getId())) {
                            listData.get(i).setClicked(false);
                            break;
                        }
                    }
                    selectedTime -= selectedList.get(0).getCardTime();
                    selectedList.remove(0);
                }
                selectedTime += listBean.getCardTime();
                selectedList.add(listBean);
                updateTip(selectedTime);
            }
        }
    }

    private void loadPage() {
        // Always asks for the current page with 0L as the first argument, and the request is bound
        // to the fragment's lifecycle through bindToLifecycle.
        ApiRequests.getTalkInfo2(0L, page)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<TalkInfo>() {
                    @Override
                    protected void onSuccess(TalkInfo talkInfo) {
                        // Appended cards are not added to selectedList; they keep whatever clicked
                        // state they arrive with.
                        listData.addAll(talkInfo.getList());
                        adapter.notifyDataSetChanged();
                        // Loading is reset on both success and error so the recycler view can
                        // trigger the next load.
                        mRecyclerView.setLoading(false);
                    }

                    @Override
                    public void showError(int status, String message) {
                        page--;
                        mRecyclerView.setLoading(false);
                    }
                });
    }

    private void updateTip(int timeTotal) {
        // The tip is hidden when the total is 0, but its text is still updated.
        tvVideoTip.setVisibility(timeTotal == 0 ? View.GONE : View.VISIBLE);
        tvVideoTip.setText(Html.fromHtml(getString(R.string.call_video_tip, timeTotal)));
    }
}
