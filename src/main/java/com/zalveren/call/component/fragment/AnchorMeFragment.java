/*
 * Shows the anchor's own profile page. refreshData fills the counters, name, star count, avatar,
 * id and VIP border from User.get(), and initData fills the inherited page list. Clicks open
 * followers, the wallet entry, the recharge web page or certification editing, and a long press on
 * the avatar opens the user's own detail page.
 */
package com.zalveren.call.component.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.AnchorDetailActivity;
import com.zalveren.call.component.activity.FollowAndFansActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.base.BaseCertifiedActivity;
import com.zalveren.call.component.base.BaseMeFragment;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.entity.MePageEntity;
import com.zalveren.call.entity.User;

public class AnchorMeFragment extends BaseMeFragment {

    @BindView(R.id.tv_fan_number)
    TextView mTvFansNumber;
    @BindView(R.id.rv_me)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_user_head)
    CircleImageView mIvUserHead;
    @BindView(R.id.iv_vip_border)
    ImageView mIvVipBorder;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.rating_level)
    RatingBar mLevel;
    @BindView(R.id.tv_currency)
    TextView mtvCurrency;
    @BindView(R.id.tv_food)
    TextView mtvFood;
    @BindView(R.id.tv_idx)
    TextView mTvIdx;

    @Override
    protected int getLayoutId() {
        return R.layout.anchor_me_fragment;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void refreshData() {
        // Every value is read from User.get() on each call.
        mTvFansNumber.setText(String.valueOf(User.get().getFansNum()));
        mtvFood.setText(String.valueOf(User.get().getFood()));
        mtvCurrency.setText(String.valueOf(User.get().getCash()));

        // The star level sets how many stars are drawn, not the rating.
        mLevel.setNumStars(User.get().getStarLevel());
        mTvName.setText(User.get().getNickname());
        mIvUserHead.setImage(User.get().getHead());
        mTvIdx.setText(getString(R.string.idx_placeholder, User.getIdx()));

        if (User.get().isVipUser()) {
            mIvVipBorder.setVisibility(View.VISIBLE);
        } else {
            mIvVipBorder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupRecyclerView();
    }

    @OnLongClick({R.id.iv_user_head})
    public boolean onViewLongClicked(View view) {
        // Returns false, so the long press is reported as not consumed.
        AnchorDetailActivity.startWithListener(getActivity(), User.getIdx(), null);
        return false;
    }

    @OnClick({R.id.view_fan, R.id.view_food, R.id.iv_edit, R.id.view_cash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_fan:
                FollowAndFansActivity.start(getActivity(), false);
                break;
            case R.id.view_food:
                // The food view reuses the wallet entry's handling, with position -1.
                onPageClick(new MePageEntity(MePageEntity.ME_WALLET), -1);
                break;
            case R.id.view_cash:
                startActivity(WebActivity.createIntent(getActivity(), "web_recharge"));
                break;
            case R.id.iv_edit:
                // Video users go straight to certification editing. Other users are first asked
                // for RECORD_AUDIO, and openVoiceCertifiedEdit runs through requestPermission's
                // callback.
                if (User.get().isVideo()) {
                    startActivity(BaseCertifiedActivity.createIntent(getActivity(), false, true));
                } else {
                    requestPermission(this::openVoiceCertifiedEdit, new String[]{"android.permission.RECORD_AUDIO"});
                }
                break;
        }
    }

    private void openVoiceCertifiedEdit() {
        // false as the second flag is the counterpart of the true passed for video users in
        // onViewClicked.
        startActivity(BaseCertifiedActivity.createIntent(getActivity(), false, false));
    }

    /**
     * Appends to the inherited pageEntities list and then calls loadPages; a second call would
     * append the same entries again.
     */
    private void setupRecyclerView() {
        // entries of the list, by page type
        pageEntities.add(new MePageEntity(MePageEntity.ME_INTIMATE));
        pageEntities.add(new MePageEntity(MePageEntity.ME_MESSAGE));
        pageEntities.add(new MePageEntity(MePageEntity.ME_INVITE));
        pageEntities.add(new MePageEntity(MePageEntity.ME_BLACKLIST));
        // Entry built with the default constructor, placed between the blacklist and video
        // entries.
        pageEntities.add(new MePageEntity());
        pageEntities.add(new MePageEntity(MePageEntity.ME_VIDEO));
        pageEntities.add(new MePageEntity(MePageEntity.ME_WALLET));
        pageEntities.add(new MePageEntity(MePageEntity.ME_GIFT_BOX));
        pageEntities.add(new MePageEntity(MePageEntity.ME_PRICE));
        pageEntities.add(new MePageEntity(MePageEntity.ME_INTO));

        loadPages();
    }

}
