/*
 * Lists coin amounts as buttons and tracks a single selected row. A click stores the row's
 * position and redraws every row, so only the button at selectedPosition shows as selected.
 * getSelectedCoin returns the amount at that position, or 0 when nothing is selected.
 */
package com.zalveren.call.component.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;

import java.util.List;

public class RedPacketAdapter extends BaseQuickAdapter {

    private List<Integer> coinValues;
    /**
     * -1 means no selection.
     */
    private int selectedPosition = -1;

    @BindView(R.id.bt_coin)
    Button mBtCoin;

    public RedPacketAdapter(List data) {
        super(R.layout.red_packet_adapter, data);
        this.coinValues = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object coinValue) {
        bindCoin((ViewHolder) holder, (Integer) coinValue);
    }

    protected void bindCoin(ViewHolder holder, Integer value) {
        // Re-points the adapter's own mBtCoin field to this row's button on every bind, so the
        // field refers only to the row currently being bound.
        ButterKnife.bind(this, holder.itemView);
        mBtCoin.setText(holder.itemView.getContext().getString(R.string.coin_d, value));
        // The listener reads the holder's current position at click time, not the one at bind.
        mBtCoin.setOnClickListener(v -> onCoinClicked(holder, v));
        mBtCoin.setSelected(selectedPosition == holder.getAdapterPosition());
    }

    private void onCoinClicked(ViewHolder holder, View view) {
        selectedPosition = holder.getAdapterPosition();
        // A full refresh rebinds the previously selected button so it shows as unselected.
        notifyDataSetChanged();
    }

    public int getSelectedCoin() {
        if (selectedPosition > -1) {
            return coinValues.get(selectedPosition);
        }
        return 0;
    }

    /**
     * Passing -1 clears the selection.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

}
