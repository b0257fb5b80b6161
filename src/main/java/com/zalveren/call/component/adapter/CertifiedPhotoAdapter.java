/*
 * Binds a grid of album photos. Each shows a checking tip while its state is 0, and falls back to
 * a placeholder image, passed in by the caller, when it has no URL.
 */
package com.zalveren.call.component.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.entity.AnchorAlbum;

import java.util.List;

public class CertifiedPhotoAdapter extends BaseQuickAdapter<AnchorAlbum,BaseViewHolder> {
    private int placeholderRes;
    public CertifiedPhotoAdapter(int placeholderRes,List<AnchorAlbum> list) {
        super(R.layout.item_add_photo, list);
        this.placeholderRes = placeholderRes;
    }

    @Override
    protected void convert(BaseViewHolder holder, AnchorAlbum item) {
        bindItem((ViewHolder) holder, item);
    }

    protected void bindItem(ViewHolder helper, AnchorAlbum item) {
        // Only state 0 shows the tip; any other state hides it.
        if (item.getState()==0){
            helper.setGone(R.id.tv_tip,true);
            helper.setText(R.id.tv_tip,R.string.checking);
        }else {
            helper.setGone(R.id.tv_tip,false);
        }
        // An empty URL sets the placeholder, which also replaces any photo a recycled holder still
        // shows.
        if (CommonUtils.isNotEmpty(item.getImgUrl())) {
            helper.setPhoto(R.id.iv_photo, item.getImgUrl());
        }else {
            helper.setImageResource(R.id.iv_photo,placeholderRes);
        }
    }
}
