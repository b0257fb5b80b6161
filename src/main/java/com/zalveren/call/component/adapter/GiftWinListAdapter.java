/*
 * Displays each string in the list unchanged in a single text row; the list must hold only strings
 * or the cast in convert fails.
 */
package com.zalveren.call.component.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;

import java.util.List;

public class GiftWinListAdapter extends BaseQuickAdapter {

    public GiftWinListAdapter(List datas) {
        super(R.layout.gift_win_list_item_layout, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindWinText((ViewHolder) holder, (String) o);
    }

    protected void bindWinText(ViewHolder holder, String text) {
        holder.setText(R.id.tv_content, text);
    }
}
