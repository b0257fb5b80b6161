/*
 * Shows one page of a paged gift grid. Every instance receives the full gift list plus a page
 * index and displays at most eight gifts from it. getItemId turns a row position into an absolute
 * list index, getItemCount bounds the page, and bindGift fills each cell from the gift at that
 * index. A gift marked for auto-select is clicked once on bind through the inherited click wiring,
 * and its flag is then cleared.
 */
package com.zalveren.call.component.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.album.ImageLoader2;
import com.example.album.ItemClickAdapter;
import com.belvitro.vtalk.R;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.entity.GiftEntity;

import java.util.List;

public class GiftGridAdapter extends ItemClickAdapter {

    private LayoutInflater inflater;
    private Context context;
    private int pageIndex;
    private int totalCount;
    /**
     * Starts as 40 dp and is turned into pixels in the constructor; it is the target size passed
     * to ImageLoader2.
     */
    private int size = 40;

    public GiftGridAdapter(Context context, List<GiftEntity> data, int pageIndex) {
        super(data);
        this.pageIndex = pageIndex;
        // Fixed at construction, so later changes to the list size are not reflected in
        // getItemCount.
        this.totalCount = data.size();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        size = DeviceUtils.dpToPx(size);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGiftHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGift((GiftViewHolder) holder,position);
    }

    public GiftViewHolder createGiftHolder(ViewGroup parent, int viewType) {
        GiftViewHolder holder = new GiftViewHolder(inflater.inflate(R.layout.item_gift, parent, false));
        bindClickListener(parent,holder);
        return holder;
    }

    public void bindGift(GiftViewHolder holder, int position) {

        // Items are read by absolute index: on page 2, position 3 reads items[3 + 2 * 8] =
        // items[19].
        GiftEntity gift = (GiftEntity) items.get((int) getItemId(position));
        holder.luckyBadge.setVisibility(gift.isLuckGift() ? View.VISIBLE : View.GONE);
        holder.nameText.setText(gift.getName());
        Drawable coinIcon = context.getResources().getDrawable(R.drawable.coin);
        // setCompoundDrawables uses the drawable's current bounds, so they must be set to 12 dp
        // square here or the icon would not be sized.
        coinIcon.setBounds(0, 0, DeviceUtils.dpToPx(12), DeviceUtils.dpToPx(12));
        holder.priceText.setCompoundDrawables(coinIcon, null, null, null);
        holder.priceText.setText(String.valueOf(gift.getPrice()));
        ImageLoader2.load(gift.getIcon(), holder.icon, size);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            /*  超过第一行margin 设置负数*/
        if (position > 3) {
            params.topMargin = -DeviceUtils.dpToPx(10);
        } else {
            params.topMargin = 0;
        }
        holder.itemView.setLayoutParams(params);

        // The flag is reset after the click so that rebinding the same cell does not click it
        // again.
        if (gift.isAutoSelect()) {
            holder.itemView.performClick();
            gift.setAutoSelect(false);
        }
    }

    // 8 gifts per page
    @Override
    public long getItemId(int position) {
        // The page offset makes ids unique across pages and equal to the list index that bindGift
        // reads.
        return position + pageIndex * 8;
    }


    class GiftViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView priceText;
        TextView nameText;
        ImageView luckyBadge;

        GiftViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.grid_item_img);
            priceText = (TextView) itemView.findViewById(R.id.grid_item_price);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            luckyBadge = (ImageView) itemView.findViewById(R.id.iv_lucky);
        }

    }


    @Override
    public int getItemCount() {
        // Gives the gifts left after earlier pages, capped at eight: with 19 gifts, pages 0 and 1
        // get 8 each and page 2 gets 19 - 16 = 3.
        return totalCount - pageIndex * 8 < 8 ? totalCount - pageIndex * 8 : 8;
    }


}
