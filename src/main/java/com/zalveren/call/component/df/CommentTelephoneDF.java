/*
 * Shows a non-cancelable rating dialog after a call ends. newInstance packs the ended call and a
 * video flag into arguments, onCreate unpacks them, and onViewCreated fills the call summary,
 * builds the tag chips and requests the anchor's details. The radio group switches between a love
 * and a no-love tag set; each switch rebuilds the chips and empties the selection, and the OK
 * button is enabled only while at least one tag is selected. Submitting sends the selected tag ids
 * and the mode to the server. On success the love path may open a share dialog built from the
 * anchor details loaded earlier, while the other path opens CommentOkDF.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.activity.ReportActivity;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.component.manager.ConfigManager;
import com.zalveren.call.component.manager.FeatureTagManager;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.component.view.TagView;
import com.zalveren.call.entity.AnchorDetail;
import com.zalveren.call.entity.CallOff;
import com.zalveren.call.entity.FeatureTag;
import com.zalveren.call.entity.SwitchId;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.third.share.ShareParams;

import java.util.ArrayList;

public class CommentTelephoneDF extends BaseDialogFragment implements View.OnClickListener {


    @BindView(R.id.btn_ok)
    Button mBtnOk;
    @BindView(R.id.rg_1)
    RadioGroup mRadioGroup;
    @BindView(R.id.rating_level)
    RatingBar mRatingLevel;
    @BindView(R.id.bt_follow)
    TextView mTvFollow;
    @BindView(R.id.flex)
    FlexboxLayout flex;
    @BindView(R.id.iv_photo)
    CircleImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_tel_time)
    TextView tvTelTime;
    @BindView(R.id.tv_consume_money)
    TextView tvConsumeMoney;
    @BindView(R.id.tv_love)
    TextView tvLove;

    /**
     * The ended call passed in through arguments; onViewCreated, onClick and submitEvaluation all
     * dereference it, so the dialog must be built through newInstance.
     */
    private CallOff callOff;
    /**
     * Selected tags in selection order, oldest first; addTag relies on this order to drop the
     * oldest, and the list is emptied whenever the chips are rebuilt.
     */
    private ArrayList<FeatureTag> selectedTags = new ArrayList<>();
    /**
     * True for the love tag set; it also picks the evaluation type sent on submit, 0 when true and
     * 1 when false.
     */
    private boolean loveMode = true;
    /**
     * Static, so shared by every instance; both margins are set in onCreate and stay 0 if onCreate
     * returned early.
     */
    private static int tagMarginH;
    private static int tagMarginV;
    private boolean isVideo = true;
    /**
     * Filled only when loadAnchor succeeds; while it is null, the share step after a successful
     * love evaluation is skipped.
     */
    private AnchorDetail anchorDetail;

    /**
     * Non-cancelable, so back presses and outside touches do not close it; only the close button
     * or a successful submit dismisses it.
     */
    public static CommentTelephoneDF newInstance(CallOff callOff, boolean isVideo) {
        CommentTelephoneDF df = new CommentTelephoneDF();
        Bundle args = new Bundle();
        args.putParcelable(CallOff.class.getSimpleName(), callOff);
        args.putBoolean("isVideo", isVideo);
        df.setArguments(args);
        df.setCancelable(false);
        return df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        Bundle arguments = getArguments();
        // With no activity or no arguments the method returns before reading anything, which
        // leaves callOff null and isVideo at its default of true.
        if (activity == null) {
            return;
        }
        if (arguments == null) {
            return;
        }
        tagMarginH = DeviceUtils.dpToPx(10);
        tagMarginV = DeviceUtils.dpToPx(5);
        callOff = arguments.getParcelable(CallOff.class.getSimpleName());
        isVideo = arguments.getBoolean("isVideo", true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_telephone_df, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tags are built before the radio listener is attached, so the first build uses the
        // default love mode.
        refreshTags();
        bindCallInfo();
        mRadioGroup.setOnCheckedChangeListener(this::onLoveChanged);
        loadAnchor(callOff.getAnchorIdx());
    }

    private void onLoveChanged(RadioGroup group, int id) {
        switch (id) {
            case R.id.rb_love:
                loveMode = true;
                refreshTags();
                break;
            case R.id.rb_no_love:
                loveMode = false;
                refreshTags();
                break;
            default:
                break;

        }
    }

    private void loadAnchor(long anchorId) {
        // bindToLifecycle ties the request to the fragment's lifecycle, so the result is not
        // delivered once that lifecycle has ended.
        ApiRequests.getAnchorDetail2(anchorId)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<AnchorDetail>() {
                    @Override
                    protected void onSuccess(AnchorDetail anchorDetail) {
                        // A null body leaves the header as laid out and keeps anchorDetail null,
                        // which later suppresses sharing.
                        if (anchorDetail == null) {
                            return;
                        }
                        CommentTelephoneDF.this.anchorDetail = anchorDetail;
                        ivPhoto.setImage(anchorDetail.getAnchorAlbumUrl());
                        tvName.setText(anchorDetail.getAnchorInfo().getMyName());
                        // The star level sets how many stars the bar shows, not the rating value.
                        mRatingLevel.setNumStars(anchorDetail.getAnchorDynamicInfo().getStarLevel());
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (getActivity() == null) return;
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Fixed 315dp width with content height; the background drawable replaces the default
        // window frame.
        lp.width = DeviceUtils.dpToPx(315);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.shape_comment_bg);
    }

    private void bindCallInfo() {
        tvTelTime.setText(getString(R.string.tel_time, callOff.getTime()));
        tvConsumeMoney.setText(getString(R.string.consume_money, callOff.getAddCash()));
        tvLove.setText(getString(R.string.love_count, callOff.getAddCash()));
    }

    private void refreshTags() {
        // Removing the chips and emptying the selection together keeps selectedTags matching the
        // checked chips, so a tag from the previous set cannot stay selected after a mode switch.
        flex.removeAllViews();
        selectedTags.clear();
        mBtnOk.setEnabled(selectedTags.size() > 0);
        // The video flag and the current mode together pick which tag set is shown.
        SparseArray<FeatureTag> tags = FeatureTagManager.getInstance().getTagsByFlags(isVideo, loveMode);
        for (int i = 0; i < tags.size(); i++) {
            FeatureTag tag = tags.valueAt(i);
            TagView tv = new TagView(getActivity(), tag, false);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // Only the left side gets a horizontal margin, so chips in a row are spaced by
            // tagMarginH, and each chip gets tagMarginV above and below.
            lp.setMargins(tagMarginH, tagMarginV, 0, tagMarginV);
            tv.setLayoutParams(lp);
            flex.addView(tv);
            // The lambda captures this chip's tag, so the handler knows which entry to add or
            // remove.
            tv.setOnCheckedChangeListener((tagView, checked) -> onTagChecked(tag, tagView, checked));
        }
        // Still disabled at this point, because the selection was emptied above and nothing adds
        // to it during the loop.
        mBtnOk.setEnabled(selectedTags.size() > 0);
    }

    private void onTagChecked(FeatureTag tag, TagView tv, boolean b) {
        if (b) {
            addTag(tag);
        } else {
            // Removal is by equality with the captured tag; if that tag is not in the list,
            // nothing changes.
            selectedTags.remove(tag);
        }
        mBtnOk.setEnabled(selectedTags.size() > 0);
    }

    // Keeps at most four selected tags: the oldest one is unchecked and dropped.
    private void addTag(FeatureTag tag) {
        // Runs only when four tags are already held. For example, with A, B, C, D selected and E
        // checked, the chip for A is found by id and unchecked, index 0 is removed, and E is
        // appended.
        if (selectedTags.size() > 3) {
            // Chips are matched by tag id, because the children are views while the list holds
            // FeatureTag objects.
            for (int i = 0; i < flex.getChildCount(); i++) {
                TagView child = (TagView) flex.getChildAt(i);
                if (selectedTags.get(0).getId() == child.getTagId()) {
                    child.setChecked(false);
                    break;
                }
            }
            selectedTags.remove(0);
        }
        selectedTags.add(tag);
    }


    @Override
    @OnClick({R.id.btn_ok, R.id.bt_follow, R.id.iv_report, R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_report:
                // Opens the report screen for this call's anchor and leaves the dialog open.
                ReportActivity.start(getActivity(), callOff.getAnchorIdx(), 0);
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_ok:
                submitEvaluation();
                break;
            // Follow clicks are received but do nothing.
            case R.id.bt_follow:
                break;
            default:
                break;
        }
    }


    private void submitEvaluation() {
        // Sends the current selection joined into one id string; OK is disabled while the
        // selection is empty, so a normal submit carries at least one id.
        String tagIds = FeatureTagManager.getInstance().joinTagIds(selectedTags);
        // The order id is turned into a string by concatenation.
        ApiRequests.insertEvaluateInfo(callOff.getAnchorIdx(), tagIds, loveMode ? 0 : 1, callOff.getOrderId() + "")
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (loveMode) {
                            ToastUtil.showToast(R.string.successful_evaluation);
                            dismiss();
                            // Sharing runs only when detectLanguage returns 0 and the anchor
                            // details have arrived; it runs after dismiss, and the share dialog is
                            // shown through the activity's fragment manager.
                            if (AppHolder.getInstance().detectLanguage() == 0 && anchorDetail != null) {
                                share(callOff.getAnchorIdx(), anchorDetail.getAnchorAlbumUrl());
                            }
                        } else {
                            // The confirmation dialog is shown before this one is dismissed.
                            new CommentOkDF().showDialog(getFragmentManager());
                            dismiss();
                        }
                    }

                    @Override
                    public void showError(int code, String errMsg) {
                        // A failure only shows the server message; the dialog stays open, so the
                        // user can submit again.
                        ToastUtil.showToast(errMsg);
                    }
                });

    }

    private void share(long anchorId, String imageUrl) {
        // The share link comes from the SHARE_ANCHOR config switch, and the title includes the
        // anchor's name, so anchorDetail must already be loaded, which the caller checks.
        String shareAnchorUrl = ConfigManager.getInstance().getSwitchValue(SwitchId.SHARE_ANCHOR);
        ShareParams.ShareParamsBuilder builder = new ShareParams.ShareParamsBuilder();
        builder.setType(1)
                .setUrl(shareAnchorUrl)
                .setImageUrl(imageUrl)
                .setDescription(getString(R.string.shart_anchor_tip))
                .setTitle(getString(R.string.share_invite_video, anchorDetail.getAnchorInfo().getMyName()))
                .setUserIdx(anchorId);
        // A static method reference is passed as the callback, so the share dialog holds no
        // reference to this already dismissed dialog.
        ShareAfterEvaluationDF dialogFragment = ShareAfterEvaluationDF.newInstance(builder.build(), anchorDetail.isFollow(),
                CommentTelephoneDF::onShareResult);
        // Without an activity the share dialog is built but never shown.
        if (getActivity() != null) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), ShareAfterEvaluationDF.class.getSimpleName());
        }
    }


    private static void onShareResult(int platform, int type) {
        // A type of 1 shows the success toast; any other value shows the failure toast.
        if (type == 1) {
            ToastUtil.showToast(R.string.share_ok);
        } else {
            ToastUtil.showToast(R.string.share_no);
        }
    }
}
