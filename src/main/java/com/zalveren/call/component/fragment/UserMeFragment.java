/*
 * Shows the signed-in user's profile header and a list of entries for the personal page.
 * refreshData fills the header from User.get(), and initData builds the entry list in pageEntities
 * and then calls loadPages, both from BaseMeFragment. BaseMeFragment also gets the RecyclerView
 * through getRecyclerView. Header taps open the follow list, the recharge or level web page, or
 * the profile editor.
 */
package com.zalveren.call.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.activity.EditUserDataActivity;
import com.zalveren.call.component.activity.FollowAndFansActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.base.BaseMeFragment;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.entity.MePageEntity;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.ChannelHelper;
import com.umeng.analytics.MobclickAgent;

public class UserMeFragment extends BaseMeFragment {

    @BindView(R.id.rv_me)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_level)
    TextView mIvLevel;
    @BindView(R.id.iv_user_head)
    CircleImageView mIvUserHead;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_follow_number)
    TextView mTvFollowNumber;
    @BindView(R.id.tv_idx)
    TextView mTvIdx;
    @BindView(R.id.iv_vip_border)
    ImageView mIvVipBorder;
    @BindView(R.id.tv_currency)
    TextView mtvCurrency;

    @Override
    protected int getLayoutId() {
        return R.layout.user_me_fragment;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected void refreshData() {
        // Every value is read from User.get() on each call; the VIP border is shown or set to
        // GONE, taking no space, by isVipUser.
        mTvFollowNumber.setText(String.valueOf(User.get().getFollowNum()));
        mtvCurrency.setText(String.valueOf(User.get().getCash()));
        mIvLevel.setText(getString(R.string.level, User.get().getGrade()));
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

    @OnClick({R.id.tv_level, R.id.iv_edit, R.id.view_follow, R.id.view_cash})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.view_follow:
                // Of these taps, only the follow entry logs an analytics event.
                MobclickAgent.onEvent(getActivity(), "personal_follow");
                FollowAndFansActivity.start(getActivity(), true);
                break;
            case R.id.view_cash:
                startActivity(WebActivity.createIntent(getActivity(), "web_recharge"));
                break;
            case R.id.tv_level:
                startActivity(WebActivity.createIntent(getActivity(), "web_user_level"));
                break;
            case R.id.iv_edit:
                startActivity(new Intent(getActivity(), EditUserDataActivity.class));
                break;
            default:
                break;

        }
    }

    /**
     * Adds entries to pageEntities in this order. Four always come first. The game entry is added
     * only when the stored channel is not the default and getForeground() returns false. ME_INTO
     * is skipped when the current channel is "LM002", and the agency entry always comes last. A
     * default-channel install in that channel gets five entries; the fullest list has seven.
     */
    private void setupRecyclerView() {
        pageEntities.add(new MePageEntity(MePageEntity.ME_COLLECTION));
        pageEntities.add(new MePageEntity(MePageEntity.ME_WALLET));
        pageEntities.add(new MePageEntity(MePageEntity.ME_CARD));
        pageEntities.add(new MePageEntity(MePageEntity.ME_TASK));
        if (!ChannelHelper.isStoredChannelDefault() && !AppHolder.getInstance().getForeground()) {
            pageEntities.add(new MePageEntity(MePageEntity.ME_GAME));
        }

        if (!ChannelHelper.isCurrentChannelIn("LM002")) {
            pageEntities.add(new MePageEntity(MePageEntity.ME_INTO));
        }
        pageEntities.add(new MePageEntity(MePageEntity.ME_AGENCY));
        // loadPages runs only after the entry list is complete.
        loadPages();
    }
}
