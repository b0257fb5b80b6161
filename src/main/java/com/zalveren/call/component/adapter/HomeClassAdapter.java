/*
 * Shows home tabs as a title and an image, one row per HomeHot.HomeTab.
 */
package com.zalveren.call.component.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.album.ImageLoader2;
import com.belvitro.vtalk.R;
import com.zalveren.call.entity.HomeHot;

import java.util.List;

public class HomeClassAdapter extends BaseQuickAdapter {

    public HomeClassAdapter(List datas) {
        super(R.layout.home_class_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindTab((ViewHolder) holder, (HomeHot.HomeTab) o);
    }

    protected void bindTab(ViewHolder holder, HomeHot.HomeTab tab) {
        holder.setText(R.id.tv_title, tab.getTabName());
        // The tab image is loaded with ImageLoader2 straight into the ImageView instead of through
        // the holder.
        ImageLoader2.load(tab.getTabImg(), (ImageView) holder.getView(R.id.iv_logo));
    }
}
