/*
 * Shows an anchor's gift box as a five-column grid of ranked gifts, with a total gift count and a
 * cash figure. The cash label is made visible only when the user is viewing their own box.
 * onCreate binds the views, picks the anchor id, sets up the grid and requests the data. The
 * response fills rankList, which the adapter was built on, and then notifies the adapter. On
 * error, the labels and grid are hidden and the empty state is shown.
 */
package com.zalveren.call.component.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.GiftBoxAdapter;
import com.zalveren.call.entity.GiftBox;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;

import java.util.ArrayList;
import java.util.List;

public class GiftBoxActivity extends ToolBarActivity {

    @BindView(R.id.rv_gift)
    RecyclerView mRvGift;
    @BindView(R.id.ll_nodata)
    LinearLayout mEmpty;
    @BindView(R.id.tv_gift_num)
    TextView mTvGiftNum;
    @BindView(R.id.tv_gift_cash)
    TextView mTvGiftCash;

    private long anchorIdx;
    private GiftBoxAdapter adapter;
    /**
     * This is the same list instance handed to GiftBoxAdapter, so adding to it and then notifying
     * the adapter is how rows appear.
     */
    private List<GiftBox.RankListBean> rankList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_box);
        ButterKnife.bind(this);

        setTitle(R.string.gift_box);
        // Without an "anchorIdx" extra, the current user's own id is used, which also makes the
        // cash label visible below.
        anchorIdx = getIntent().getLongExtra("anchorIdx", User.getIdx());
        if (User.getIdx() == anchorIdx) {
            // Only the owner's view sets the cash label visible; otherwise it keeps the visibility
            // the layout gives it.
            mTvGiftCash.setVisibility(View.VISIBLE);
        }
        initRecyclerView();
        loadGiftBox();
    }

    private void initRecyclerView() {

        adapter = new GiftBoxAdapter(rankList);
        mRvGift.setLayoutManager(new GridLayoutManager(activity, 5));
        mRvGift.setAdapter(adapter);
    }

    private void loadGiftBox() {
        ApiRequests.getGiftBox2(anchorIdx)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<GiftBox>() {
                    @Override
                    protected void onSuccess(GiftBox giftBox) {
                        // addAll appends rather than replaces; loadGiftBox runs only once, from
                        // onCreate, so the list starts empty here.
                        rankList.addAll(giftBox.getRankList());
                        adapter.notifyDataSetChanged();
                        // Html.fromHtml renders any markup in the formatted string resource.
                        mTvGiftNum.setText(Html.fromHtml(getString(R.string.gift_box_num, giftBox.getGiftNums())));
                        // The cash text is set even when the label is not visible.
                        mTvGiftCash.setText(Html.fromHtml(getString(R.string.gift_box_cash, giftBox.getCatfood())));
                    }

                    @Override
                    public void showError(int code, String msg) {
                        mTvGiftNum.setVisibility(View.GONE);
                        mTvGiftCash.setVisibility(View.GONE);
                        mRvGift.setVisibility(View.GONE);
                        mEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

}
