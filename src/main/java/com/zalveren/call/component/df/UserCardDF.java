/*
 * Shows a bottom-anchored card for one user, fetched from the server by user index. newInstance
 * packs the index and a chat flag into the arguments. onViewCreated reads them back and, for a
 * positive index, shows the index and starts loadUserCard. The response fills the bound views and
 * is kept in userCard, which the chat button then reads to open a chat with that user. View fields
 * are bound in onCreateView and released in onDestroyView.
 */
package com.zalveren.call.component.df;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.ChatDetailActivity;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.component.view.FollowStatusView;
import com.zalveren.call.entity.UserCard;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.CountFormatter;

import java.util.Locale;

public class UserCardDF extends BaseDialogFragment {

    @BindView(R.id.tv_num1)
    TextView mTvNum1;
    @BindView(R.id.tv_num2)
    TextView mTvNum2;
    @BindView(R.id.btn_chat)
    TextView mBtnChat;
    @BindView(R.id.iv_head)
    CircleImageView mIvHead;
    @BindView(R.id.iv_vip_border)
    ImageView mIvVipVorder;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_level)
    TextView mTvLevel;
    @BindView(R.id.tv_status)
    FollowStatusView mTvStatus;
    @BindView(R.id.tv_idx)
    TextView mTvIdx;
    Unbinder unbinder;

    /**
     * Read from the arguments; when it is 0 (also the default if absent) or negative, no request
     * is made and mTvIdx is left unset.
     */
    private long userIdx;
    /**
     * Decides whether the chat button is visible, but it is applied only once the card data
     * arrives.
     */
    private boolean supportChat;
    /**
     * Null until the request succeeds; while it is null a chat click does nothing.
     */
    private UserCard userCard;

    /**
     * The values travel in the arguments rather than in fields set here, so onViewCreated can read
     * them through getArguments(), also when the system recreates the fragment.
     */
    public static UserCardDF newInstance(long userIdx, boolean supportChat) {
        UserCardDF f = new UserCardDF();
        Bundle args = new Bundle();
        args.putLong("userIdx", userIdx);
        args.putBoolean("supportChat", supportChat);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_card_df, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userIdx = bundle.getLong("userIdx", 0);
            supportChat = bundle.getBoolean("supportChat", false);
            if (userIdx > 0) {
                mTvIdx.setText(getString(R.string.idx_placeholder, userIdx));
                loadUserCard();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // showAtBottom is called on every start, not only the first.
        showAtBottom();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.btn_chat)
    public void onViewClicked() {
        // Guards against clicks before the card has loaded; the chat target's index, name and
        // avatar all come from the loaded member info.
        if (userCard != null) {
            ChatDetailActivity.start(getActivity(), userCard.getMemberInfo().getUseridx(),
                    userCard.getMemberInfo().getMyName(),
                    userCard.getMemberInfo().getAvatar());
        }
    }

    private void loadUserCard() {
        // Requests the card for userIdx, composed with bindToLifecycle(); onSuccess receives the
        // parsed UserCard.
        ApiRequests.getUserCard2(userIdx)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<UserCard>() {
                    @Override
                    protected void onSuccess(UserCard data) {
                        userCard = data;
                        mBtnChat.setVisibility(supportChat ? View.VISIBLE : View.GONE);

                        UserCard.MemberInfoBean memberInfo = data.getMemberInfo();

                        mTvStatus.setStatus(memberInfo.getOnlineState());
                        mIvHead.setImage(memberInfo.getAvatar());
                        if (memberInfo.isVip()) {
                            mIvVipVorder.setVisibility(View.VISIBLE);
                        } else {
                            mIvVipVorder.setVisibility(View.GONE);
                        }
                        mTvName.setText(memberInfo.getMyName());
                        // For example, grade 12 gives "Lv.12".
                        mTvLevel.setText(String.format(Locale.getDefault(), "Lv.%d", memberInfo.getGrade()));
                        // The coin_s resource is used as the format string and is filled with the
                        // experience value after CountFormatter has formatted it.
                        mTvNum1.setText(String.format(Locale.getDefault(), getResources().getString(R.string.coin_s),
                                CountFormatter.formatCount(memberInfo.getCurExp())));
                        // The consume sum is shown as a plain decimal value, without the formatter
                        // used for num1.
                        mTvNum2.setText(String.valueOf(data.getConsumeSum()));
                    }
                });
    }
}
