/*
 * Renders a user's profile detail list in which each UserInfoBean's item type picks one of seven
 * row layouts and decides which views get filled. convert casts the holder and item, then hands
 * them to bindItem, which fills the views for that type. The impression row at adapter position 4
 * differs from the others: it shows the "more" view, may allow three tags, and forwards clicks to
 * the callback set through setImpressionCallback.
 */
package com.zalveren.call.component.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.view.ImpressionLayout;
import com.zalveren.call.entity.UserInfoBean;

import java.util.List;

public class AnchorDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private ImpressionCallback impressionCallback;

    public AnchorDetailAdapter(List<MultiItemEntity> datas) {
        super(datas);
        // Each number keys a layout, so getItemType on every item must return one of these seven
        // codes.
        addItemType(1, R.layout.item_user_info_title);
        addItemType(2, R.layout.item_user_impression);
        addItemType(3, R.layout.item_user_info_content);
        addItemType(4, R.layout.item_user_evaluation_title);
        addItemType(5, R.layout.item_user_evaluation_content);
        addItemType(7, R.layout.item_user_rate);
        addItemType(6, R.layout.item_user_empty);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // The casts assume every holder is a ViewHolder and every item a UserInfoBean; anything
        // else throws ClassCastException.
        bindItem((ViewHolder) holder, (UserInfoBean) item);
    }

    protected void bindItem(ViewHolder helper, UserInfoBean item) {
        // The empty and rate layouts are left out here, so tv_title is set only for the types
        // handled below that use it.
        if(item.getItemType() != 6 && item.getItemType() != 7){
            helper.setText(R.id.tv_title,item.getTitle());
        }
        switch (item.getItemType()) {
            case 1:
                // An empty content array leaves tv_content untouched.
                if (item.getContent().length > 0) {
                    helper.setText(R.id.tv_content,item.getContent()[0]);
                }
                break;
            case 3:
                if (item.getContent().length > 0) {
                    helper.setText(R.id.tv_content,item.getContent()[0]);
                }
                break;
            case 2:
                ImpressionLayout impressionLayout =helper.getView(R.id.layout_impression);
                // With the library's setGone, "more" is visible only when the row sits at adapter
                // position 4, the same position onImpressionClick requires.
                helper.setGone(R.id.more,helper.getAdapterPosition()==4);
                // Example: at position 4 with detectLanguage() returning 0, three tags fit; at any
                // other position, or with any other language value, the limit is two.
                int maxCount =(helper.getAdapterPosition()!=4|| AppHolder.getInstance().detectLanguage()!=0)? 2:3;
                impressionLayout.setMaxCount(maxCount);
                impressionLayout.setTags(item.getTags());
                helper.itemView.setOnClickListener(view -> onImpressionClick(helper, view));
                break;
            case 4:
                // Needs at least two entries, the first for tv_like and the second for tv_unlike;
                // with fewer, neither is set.
                if (item.getContent().length > 1) {
                    helper.setText(R.id.tv_like,item.getContent()[0]);
                    helper.setText(R.id.tv_unlike,item.getContent()[1]);
                }
                break;
            case 5:
                helper.setPhoto(R.id.iv_user_head,item.getHeadUrl());
                ImpressionLayout impression =helper.getView(R.id.layout_impression);
                impression.setMaxCount(2);
                impression.setTags(item.getTags());
                helper.setVisible(R.id.iv_user_head_border,item.isVip());
                break;
            case 6:
                break;
            case 7:
                // Rate rows need a content array of at least three entries, read in the order
                // rate, dial-back role, like rate.
                String rate=item.getContent()[0];
                String dialBackRole=item.getContent()[1];
                String likeRate=item.getContent()[2];
                helper.setText(R.id.tv_rate,rate);
                helper.setText(R.id.tv_dialBackRole,dialBackRole);
                helper.setText(R.id.tv_likeRate,likeRate);
                break;
        }
    }

    private void onImpressionClick(ViewHolder holder, View view){
        // The position is read again at click time because a recycled holder may now show another
        // row; a null callback makes the click do nothing.
        if (impressionCallback != null && holder.getAdapterPosition() == 4) {
            impressionCallback.startImpression();
        }
    }

    public void setImpressionCallback(ImpressionCallback callback){
        this.impressionCallback = callback;
    }

    public interface ImpressionCallback{
        void startImpression();
    }
}
