/*
 * Binds image-list entries into rows with a cover image and an avatar, both drawn by
 * CircleImageView, plus name, signature and watch count.
 */
package com.zalveren.call.component.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.entity.ImageList;

import java.util.List;

public class ImageListAdapter extends BaseQuickAdapter {

    public ImageListAdapter(List datas) {
        super(R.layout.image_item_adapter, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindImageItem((ViewHolder) holder, (ImageList.ListEntity) o);
    }

    protected void bindImageItem(ViewHolder holder, ImageList.ListEntity listEntity) {
        ((CircleImageView) holder.getView(R.id.iv_logo)).setImage(listEntity.getImgURL());
        ((CircleImageView) holder.getView(R.id.iv_photo)).setImage(listEntity.getAvatar());
        holder.setText(R.id.tv_name, listEntity.getMyName());
        holder.setText(R.id.tv_explain, listEntity.getSignatures());
        // Adding an empty string turns the count into text, so an int count is not read by setText
        // as a string-resource id.
        holder.setText(R.id.tv_look, "" + listEntity.getWatchNum());

    }
}
