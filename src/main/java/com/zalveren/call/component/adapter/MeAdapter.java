/*
 * Builds the personal page list, choosing a layout from each entry's item type: 1 a normal row, 2
 * a row with a reminder switch, 3 an empty placeholder that binds nothing. Normal rows first get
 * their icon and title from the page type through applyPageResources. Then, depending on the page
 * type, a tip, the card count, the video price or a new-feature marker is shown, using values from
 * User and SpUtils.
 */
package com.zalveren.call.component.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;
import com.zalveren.call.entity.MePageEntity;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.SpUtils;

import java.util.List;

public class MeAdapter extends BaseMultiItemQuickAdapter {

    public MeAdapter(List datas) {
        super(datas);
        addItemType(1, R.layout.item_me_normal);
        addItemType(2, R.layout.item_me_remind);
        addItemType(3, R.layout.item_user_empty);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindPage((ViewHolder) holder, (MePageEntity) o);
    }

    protected void bindPage(ViewHolder holder, MePageEntity page) {
        // Type 3 and any unregistered type have no case, so nothing is bound for them.
        switch (page.getItemType()) {
            case 2:
                holder.setText(R.id.tv_title, page.getTitleResId());
                holder.setImageResource(R.id.iv_icon, page.getIconResId());
                // Remind rows use the icon and title already stored in the entity; only normal
                // rows are remapped.
                holder.setChecked(R.id.sw_remind, page.isRemind());
                break;
            case 1:
                // Must run before the reads below because it overwrites the entity's icon and
                // title ids for known page types; unknown page types keep what was set on the
                // entity.
                applyPageResources(page);
                holder.setText(R.id.tv_title, page.getTitleResId());
                holder.setImageResource(R.id.iv_icon, page.getIconResId());
                //根据页面类型，默认隐藏文字小提示
                switch (page.getPageType()) {
                    // Page 4 always shows the HTML-formatted into_tip text and never the new
                    // marker.
                    case 4:
                        holder.setGone(R.id.tv_content, true);
                        holder.setText(R.id.tv_content, Html.fromHtml(mContext.getString(R.string.into_tip)));
                        holder.setGone(R.id.new_tip, false);
                        break;
                    case 33:
                        // The card line shows only for a nonzero count: with 3 cards d_card is
                        // formatted with 3 and shown, with 0 the text is still set but stays
                        // hidden.
                        holder.setGone(R.id.tv_content, User.get().getCardCount() != 0);
                        holder.setText(R.id.tv_content, Html.fromHtml(mContext.getString(R.string.d_card, User.get().getCardCount())));
                        holder.setGone(R.id.new_tip, false);
                        break;
                    case 19:
                        holder.setGone(R.id.tv_content, true);
                        // Page 19 shows the user's video price formatted into anchor_price.
                        holder.setText(R.id.tv_content, Html.fromHtml(mContext.getString(R.string.anchor_price, User.get().getVideoPrice())));
                        holder.setGone(R.id.new_tip, false);
                        break;
                    case 20:
                        holder.setGone(R.id.tv_content, false);
                        // The new marker stays visible while first_face is true, and true is the
                        // default when the flag has never been stored.
                        holder.setGone(R.id.new_tip, SpUtils.getBoolean2("first_face", true));
                        break;
                    // Other pages hide both extras, which also hides values left visible by a
                    // recycled row.
                    default:
                        holder.setGone(R.id.tv_content, false);
                        holder.setGone(R.id.new_tip, false);
                        break;
                }
                break;
        }
    }

    /**
     * Maps page type codes to an icon and a title resource and writes them into the entity; codes
     * without a case leave it unchanged. Types 35 and 37 share the gift icon but use different
     * titles.
     */
    private void applyPageResources(MePageEntity page) {
        switch (page.getPageType()) {
            case 1:
                page.setIconResId(R.drawable.ic_personal_wallet);
                page.setTitleResId(R.string.me_wallet);
                break;
            case 2:
                page.setIconResId(R.drawable.ic_personal_collection);
                page.setTitleResId(R.string.me_collection);
                break;
            case 3:
                page.setIconResId(R.drawable.ic_personal_agency);
                page.setTitleResId(R.string.me_agency);
                break;
            case 4:
                page.setIconResId(R.drawable.ic_personal_into);
                page.setTitleResId(R.string.me_into);
                break;
            case 5:
                page.setIconResId(R.drawable.ic_personal_customer);
                page.setTitleResId(R.string.me_customer);
                break;
            case 6:
                page.setIconResId(R.drawable.ic_personal_help);
                page.setTitleResId(R.string.me_help);
                break;
            case 7:
                page.setIconResId(R.drawable.ic_personal_setting);
                page.setTitleResId(R.string.me_setting);
                break;
            case 8:
                page.setIconResId(R.drawable.ic_personal_intimate);
                page.setTitleResId(R.string.me_intimate);
                break;
            case 9:
                page.setIconResId(R.drawable.ic_personal_message);
                page.setTitleResId(R.string.me_message);
                break;
            case 16:
                page.setIconResId(R.drawable.ic_personal_invite);
                page.setTitleResId(R.string.me_invite);
                break;
            case 17:
                page.setIconResId(R.drawable.ic_personal_blacklist);
                page.setTitleResId(R.string.me_blacklist);
                break;
            case 18:
                page.setIconResId(R.drawable.ic_personal_icon_video);
                page.setTitleResId(R.string.me_my_video);
                break;
            case 19:
                page.setIconResId(R.drawable.ic_personal_price);
                page.setTitleResId(R.string.me_price);
                break;
            case 20:
                page.setIconResId(R.drawable.ic_personal_face);
                page.setTitleResId(R.string.me_face);
                break;
            case 33:
                page.setIconResId(R.drawable.ic_personal_card);
                page.setTitleResId(R.string.me_card);
                break;
            case 34:
                page.setIconResId(R.drawable.ic_personal_recruit);
                page.setTitleResId(R.string.me_recruit);
                break;
            case 35:
                page.setIconResId(R.drawable.ic_personal_gift);
                page.setTitleResId(R.string.gift_box);
                break;
            case 36:
                page.setIconResId(R.drawable.ic_personal_game);
                page.setTitleResId(R.string.me_game);
                break;
            case 37:
                page.setIconResId(R.drawable.ic_personal_gift);
                page.setTitleResId(R.string.title_task);
                break;
            default:
                break;
        }
    }
}
