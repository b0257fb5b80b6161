/*
 * Shows incoming gifts and barrage messages in overlay controls, feeding them from two static
 * queues that every instance of this fragment shares. addGift either diverts a gift to
 * GiftDonateCache or merges it into the gift queue by priority, then offers it straight to the
 * gift control while resumed. The controls pull further items through the listeners set in
 * onViewCreated, which hand out nothing unless resumed. onResume restarts draining both queues and
 * onStop releases the controls, so anything still queued waits for the next resume.
 */
package com.zalveren.call.component.df;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.AnchorDetailActivity;
import com.zalveren.call.component.base.BaseCallActivity;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.component.manager.GiftDonateCache;
import com.zalveren.call.component.view.BarrageControlLayout;
import com.zalveren.call.component.view.BarrageLayout;
import com.zalveren.call.component.view.GiftControlLayout;
import com.zalveren.call.component.view.GiftItemView;
import com.zalveren.call.component.view.SbLayout;
import com.zalveren.call.entity.Barrage;
import com.zalveren.call.entity.GiftDonateEntity;
import com.zalveren.call.entity.LuckyWin;
import com.zalveren.call.entity.User;

import java.util.LinkedList;
import java.util.List;

public class FloatingWindowFragment extends BaseFragment {

    private GiftControlLayout giftControl;
    private BarrageControlLayout barrageControl;
    private SbLayout sbLayout;
    /**
     * Static, so queued items outlive any one fragment instance and are shared by all of them.
     */
    public static List<GiftDonateEntity> giftQueue = new LinkedList<>();
    public static List<Barrage> barrageQueue = new LinkedList<>();
    /**
     * Set true in onResume and false in onStop; it gates both pull listeners and the direct
     * hand-off at the end of addGift.
     */
    public boolean resumed;

    public static FloatingWindowFragment newInstance() {
        return new FloatingWindowFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_channel_df;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        giftControl = view.findViewById(R.id.giftControlLayout);
        giftControl.setOnCurrentListener(new GiftItemView.OnGiftListener() {
            @Override
            public GiftDonateEntity onGiftRequested(GiftDonateEntity entity) {
                // Returning null while stopped leaves the gift queued for the next onResume
                // instead of losing it.
                if (!resumed) return null;
                if (giftQueue.size() > 0) {
                    return giftQueue.remove(0);
                }
                return null;
            }

            @Override
            public void onFromHeadClick(long toIdx) {
                // The second argument is true only when the tapped sender is someone other than
                // the current user.
                UserCardDF.newInstance(toIdx, toIdx != User.getIdx()).showDialog(getChildFragmentManager());
            }

            @Override
            public void onBigWin(GiftItemView itemView) {
                int[] location = new int[2];
                // location receives screen x then y; only y is passed on, as the top for the
                // bubble layout.
                itemView.getLocationOnScreen(location);
                showSbLayout(location[1]);
            }
        });


        barrageControl = view.findViewById(R.id.barrage_control_layout);
        barrageControl.setOnBarrageListener(new BarrageLayout.BarrageListener() {
            @Override
            public Barrage nextBarrage() {
                // Same gating as onGiftRequested: while stopped, barrages stay in barrageQueue.
                if (!resumed) return null;
                if (barrageQueue.size() > 0) {
                    return barrageQueue.remove(0);
                }
                return null;
            }

            @Override
            public void onBarrageClick(long idx) {
                AnchorDetailActivity.start(getActivity(), idx);
            }
        });
    }

    public void addGift(GiftDonateEntity entity) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseCallActivity) {
            // For a star user, gifts from anyone other than the call peer or the user themself go
            // to GiftDonateCache and never reach the queue.
            if(User.get().isStar()) {
                long idx = ((BaseCallActivity) activity).getPeerIdx();
                if (entity.getFromIdx() != idx && entity.getFromIdx() != User.getIdx()) {
                    GiftDonateCache.getInstance().addDonate(entity);
                    return;
                }
            }
        }

        List<GiftDonateEntity> receivedGifts = giftQueue;
        long myIdx = User.getIdx();
        boolean combo = false;
        // Walks the queue once, either merging the new gift into an equal entry (per
        // GiftDonateEntity.equals) or inserting it ahead of the first lower-priority entry; combo
        // true means it is already placed.
        for (int i = 0, size = receivedGifts.size(); i < size; i++) {
            GiftDonateEntity donate = receivedGifts.get(i);
            if (donate.equals(entity)) {
                combo = true;
                donate.addCount(entity.getCount());
                // From here on the merged entry stands for the gift, so the hand-off and removal
                // below act on the queued object.
                entity = donate;
                break;
            }

            // Entries sent by the current user are never overtaken. Example: queue [A from X to
            // Y]; a gift from me is inserted at index 0; a gift from X to me is also inserted at
            // 0, since A is not addressed to me.
            if (donate.getFromIdx() != myIdx) {
                if (entity.getFromIdx() == myIdx) {
                    receivedGifts.add(i, entity);
                    combo = true;
                    break;
                } else if (donate.getToIdx() != myIdx && entity.getToIdx() == myIdx) {
                    receivedGifts.add(i, entity);
                    combo = true;
                    break;
                }
            }
        }

        if (!combo) receivedGifts.add(entity);

        // While stopped the gift only waits in the queue; onResume offers the head later.
        if (!resumed) return;
        // If the control accepts it now, it leaves the queue. Otherwise it stays until onGiftRequested
        // pulls it.
        if (giftControl.addGift(entity)) {
            receivedGifts.remove(entity);
        }

    }

    public void showLuckyWin(LuckyWin win) {
        giftControl.onLuckyWin(win);
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (barrageQueue.size() > 0) {
            barrageControl.fillBarrages();
            barrageControl.fillBarrages();
        }

        List<GiftDonateEntity> list = FloatingWindowFragment.giftQueue;
        if (list != null && list.size() > 0) {
            // Only the head is offered here. The rest are pulled through onGiftRequested.
            GiftDonateEntity entity = list.get(0);
            if (giftControl.addGift(entity)) {
                list.remove(entity);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        giftControl.releaseAll();
        barrageControl.cancelAll();
        resumed = false;
    }

    /**
     * Inflates the SbLayout stub on first use and shows it at the given screen y.
     */
    private void showSbLayout(int top) {
        View root = getView();
        if (root == null) return;
        ViewStub viewStub = root.findViewById(R.id.vs_sb_layout);
        // ViewStub.inflate replaces the stub in the hierarchy, so later lookups return null and
        // the layout inflated the first time is reused.
        if (viewStub != null) {
            sbLayout = (SbLayout) viewStub.inflate();
        }
        if (sbLayout == null) {
            return;
        }
        sbLayout.startBubbleTimer(top);
    }

    public void addBarrage(Barrage barrage) {
        // fillBarrages may pull this item at once through nextBarrage; while stopped it stays
        // queued.
        barrageQueue.add(barrage);
        barrageControl.fillBarrages();
    }
}
