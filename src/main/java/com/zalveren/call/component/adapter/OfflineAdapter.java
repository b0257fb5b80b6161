/*
 * Shows one page of at most six donated gifts drawn from a shared full list, using pageIndex to
 * offset every lookup. Each row shows a gift's name, an "x" count and its icon.
 */
package com.zalveren.call.component.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.PhotoView;
import com.zalveren.call.entity.GiftDonateEntity;

import java.util.List;

public class OfflineAdapter extends BaseQuickAdapter {

    private int pageIndex;

    public OfflineAdapter(int pageIndex, List mDatas) {
        super(R.layout.offline_gift_item_df, mDatas);
        this.pageIndex = pageIndex;
    }

    // 6 gifts per page
    public GiftDonateEntity getGiftAt(int position) {
        // Row 0 on page 1 reads mData[6]; callers must keep position below getItemCount().
        return (GiftDonateEntity) mData.get(position + pageIndex * 6);
    }

    @Override
    public int getItemCount() {
        // With 10 gifts, page 0 shows 6 and page 1 shows 10 - 6 = 4.
        int count = mData.size() - pageIndex * 6;
        return count < 6 ? count : 6;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object dataItem) {
        convertGift((ViewHolder) holder, (GiftDonateEntity) dataItem);
    }

    @Override
    public Object getItem(int index) {
        // Redirects position lookups to the page-offset gift rather than the raw list index.
        return getGiftAt(index);
    }

    protected void convertGift(ViewHolder holder, GiftDonateEntity data) {
        holder.setText(R.id.tv_gift_name, data.getName()).setText(R.id.tv_gift_count, "x" + data.getCount());
        PhotoView photoView = holder.getView(R.id.iv_gift_icon);
        photoView.setImage(data.getIcon());
    }

}
