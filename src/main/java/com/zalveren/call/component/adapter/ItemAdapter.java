/*
 * Shows only the title of each Item in a settings-row layout.
 */
package com.zalveren.call.component.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;
import com.zalveren.call.entity.Item;

import java.util.List;

public class ItemAdapter extends BaseQuickAdapter {

    public ItemAdapter(List datas) {
        super(R.layout.item_layout_setting, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindItem((ViewHolder) holder, (Item) o);
    }

    protected void bindItem(ViewHolder holder, Item item) {
        holder.setText(R.id.tv_title, item.getTitle());
    }
}
