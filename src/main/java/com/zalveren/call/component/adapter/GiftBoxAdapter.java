/*
 * Shows one row per gift-box rank entry with its icon, name and count.
 */
package com.zalveren.call.component.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;
import com.zalveren.call.entity.GiftBox;

import java.util.List;

public class GiftBoxAdapter extends BaseQuickAdapter {

    public GiftBoxAdapter(List datas) {
        super(R.layout.item_gift_box, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindGiftBox((ViewHolder) holder, (GiftBox.RankListBean) o);
    }

    protected void bindGiftBox(ViewHolder holder, GiftBox.RankListBean giftBox) {
        holder.setPhoto(R.id.head, giftBox.getIcon());
        holder.setText(R.id.tv_gift_name, giftBox.getName());
        // The count is prefixed with x, so 5 gifts display as x5.
        holder.setText(R.id.tv_gift_num, "x" + giftBox.getGiftNums());
    }
}
