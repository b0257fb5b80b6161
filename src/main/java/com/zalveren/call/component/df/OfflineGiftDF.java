/*
 * Dialog that lists received gifts in a pager of six-item pages, with one radio dot per page and
 * the summed amount. onCreate merges entries that share an id and adds up the amounts.
 * onViewCreated builds the pages and dots from the merged list, and the page listener keeps the
 * dot for the current page checked. The thanks button sends a thank-you over the socket and closes
 * the dialog.
 */
package com.zalveren.call.component.df;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvitro.vtalk.R;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.component.adapter.OfflineAdapter;
import com.zalveren.call.component.adapter.TabPagerAdapter;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.component.view.WrapContentViewPager;
import com.zalveren.call.entity.GiftDonateEntity;
import com.zalveren.call.socket.BaseSocket;

import java.util.ArrayList;
import java.util.List;

public class OfflineGiftDF extends BaseDialogFragment {

    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;
    @BindView(R.id.viewPager)
    WrapContentViewPager mViewPager;
    @BindView(R.id.rg_dots)
    RadioGroup mRgDots;

    private Unbinder unbinder;
    private List<GiftDonateEntity> gifts = new ArrayList<>();
    /**
     * When false, the tip is shown and the title is switched to the in-room text.
     */
    private boolean offline;
    /**
     * Sum of getAmount() over every entry received, duplicates included.
     */
    private int totalAmount = 0;

    public static OfflineGiftDF newInstance(ArrayList<GiftDonateEntity> gifts,boolean offline) {
        OfflineGiftDF df = new OfflineGiftDF();
        Bundle bundle = new Bundle();
        bundle.putBoolean("offline",offline);
        bundle.putParcelableArrayList("GiftDonates", gifts);
        df.setArguments(bundle);
        return df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) return;
        offline = bundle.getBoolean("offline");
        ArrayList<GiftDonateEntity> gifts = bundle.getParcelableArrayList("GiftDonates");
        if (gifts == null) return;
        // counts already merged into these entities by an earlier onCreate are not added again
        boolean merged = bundle.getBoolean("GiftDonatesMerged");
        // merge gifts with the same id into a single entry
        for (GiftDonateEntity gift : gifts) {
            totalAmount += gift.getAmount();
            boolean isContain = false;

            // Linear scan of the merged list; for example, ids 1, 2, 1 with counts 2, 1, 3 end as
            // two entries: id 1 with count 5 and id 2 with count 1.
            for (GiftDonateEntity giftDonate : this.gifts) {
                if (gift.getId() == giftDonate.getId()) {
                    if (!merged) {
                        giftDonate.addCount(gift.getCount());
                    }
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                // The first entry for an id is stored as it is, so later duplicates add their
                // counts into that same object.
                this.gifts.add(gift);
            }
        }
        // Marks the argument entities as already merged, for a later onCreate that reads the same
        // Bundle.
        bundle.putBoolean("GiftDonatesMerged", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offline_gift_df, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!offline){
            mTvTip.setVisibility(View.VISIBLE);
            mTvTitle.setText(R.string.room_out_send_gift);
        }
        // Close only dismisses; unlike the thanks button, it sends nothing.
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        setupViewPager(gifts);
        updateDots(gifts);
        // The total is formatted into an HTML string resource and rendered through Html.fromHtml.
        mTvAmount.setText(Html.fromHtml(getString(R.string.total_cat_food, totalAmount)));
    }

    private void onCloseClick(View v){
        dismiss();
    }

    private void updateDots(List<GiftDonateEntity> gifts) {
        // Fewer than six gifts fit on one page, so the dots are hidden.
        if (gifts == null || gifts.size() < 6) {
            mRgDots.setVisibility(View.GONE);
            return;
        }
        // Rounds up; for example, 13 gifts give 2 full pages plus 1 for the remaining gift, 3
        // pages in all.
        int pageSize = gifts.size() / 6;
        if (gifts.size() % 6 != 0) pageSize += 1;
        int dotSize = mRgDots.getChildCount();
        // Only adds the missing dots after those already in the group; existing dots are kept and
        // none are removed.
        if (dotSize < pageSize) {
            for (int i = dotSize; i < pageSize; i++) {
                RadioButton rb = new AppCompatRadioButton(getContext());
                rb.setPadding(10, 0, 0, 0);
                rb.setButtonDrawable(R.drawable.selector_gift_radiobutton);
                mRgDots.addView(rb, i);
            }
        }
        // The first page is shown initially, so its dot starts checked.
        RadioButton current = (RadioButton) mRgDots.getChildAt(0);
        current.setChecked(true);
    }

    private void setupViewPager(List<GiftDonateEntity> gifts) {
        if (gifts == null) return;

        List<ViewGroup> pages = new ArrayList<>();
        // Same rounded-up count as the dots; an empty list gives zero pages, so createPage never
        // sees a size of zero.
        int pageSize = gifts.size() / 6;
        if (gifts.size() % 6 != 0) pageSize += 1;
        for (int i = 0; i < pageSize; i++) {
            RecyclerView rv = createPage(i, gifts);
            pages.add(rv);
        }
        TabPagerAdapter viewPagerAdapter = new TabPagerAdapter(pages, null);
        mViewPager.setAdapter(viewPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checks the dot for the page now selected, which unchecks the others in the
                // RadioGroup.
                RadioButton current = (RadioButton) mRgDots.getChildAt(position);
                current.setChecked(true);
            }
        });

        // With one or two gifts, the pager is narrowed to 70 dp per gift, for example 140 dp,
        // converted to pixels, for two gifts.
        if (gifts.size() < 3) {
            mViewPager.setWidth(DeviceUtils.dpToPx(70.0F) * gifts.size());
        }
    }

    private RecyclerView createPage(int position, List<GiftDonateEntity> gifts) {
        RecyclerView rv = new RecyclerView(getContext());
        int spanCount = 3;
        // Uses one column per gift when there are fewer than three gifts.
        if (gifts.size() < 3) {
            spanCount = gifts.size();
        }
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        rv.setLayoutManager(manager);
        rv.setVerticalScrollBarEnabled(false);

        // Each page gets its page index and the full list.
        OfflineAdapter adapter = new OfflineAdapter(position, gifts);
        rv.setAdapter(adapter);
        return rv;
    }

    @Override
    public void showDialog(FragmentManager fragmentManager) {
        // Skips a null manager or a dialog that is already showing.
        if (fragmentManager == null || isDialogShowing()) {
            return;
        }

        String tag = getClass().getSimpleName();
        // Adds the fragment directly, with its simple class name as the tag, and commits allowing
        // state loss, so it can be shown even after the host has saved its state.
        fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.btn_gift_thank)
    public void onViewClicked() {
        // Sends the thanks over the shared socket before closing.
        BaseSocket.getInstance().giftThank();
        dismiss();
    }
}
