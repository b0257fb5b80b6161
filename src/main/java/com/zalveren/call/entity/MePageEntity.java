/*
 * Describes one entry of a multi-type list. getItemType reports which of three layouts (normal,
 * not-remind or empty) the entry uses. The other fields carry a page code, icon and title resource
 * ids, and a remind flag. The layout type is fixed by the constructor that is called and has no
 * setter, while the page code, icon, title and remind flag can be changed afterwards.
 */
package com.zalveren.call.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: Me item 实体类
 */

public class MePageEntity implements MultiItemEntity {

    /**
     * Page codes for entries. Together with the WALLET_ codes and ME_CARD to ME_TASK below, every
     * value is distinct, so a page code alone identifies the entry. Some numbers repeat among the
     * TYPE_ constants, but those go into itemType, which is a separate field.
     */
    public static final int ME_WALLET = 1;
    public static final int ME_COLLECTION = 2;
    public static final int ME_AGENCY = 3;
    public static final int ME_INTO = 4;
    public static final int ME_CUSTOMER = 5;
    public static final int ME_HELP = 6;
    public static final int ME_SETTING = 7;
    public static final int ME_INTIMATE = 8;
    public static final int ME_MESSAGE = 9;
    public static final int ME_INVITE = 16;
    public static final int ME_BLACKLIST = 17;
    public static final int ME_VIDEO = 18;
    public static final int ME_PRICE = 19;
    public static final int ME_FACE = 20;
    public static final int ME_RECRUIT = 34;


    public static final int WALLET_WITHDRAW = 21;
    public static final int WALLET_INCOME_LIST = 22;
    public static final int WALLET_WITHDRAW_LIST = 23;
    public static final int WALLET_RECHARGE = 24;
    public static final int WALLET_EXCHANGE = 25;
    public static final int WALLET_EXPENDITURE_LIST = 32;

    /**
     * 定义图标，名称等布局类型
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_NOT_REMIND = 2;
    public static final int TYPE_EMPTY = 3;

    public static final int ME_CARD = 33;
    public static final int ME_GIFT_BOX = 35;
    public static final int ME_GAME = 36;
    public static final int ME_TASK = 37;

    /**
     * Defaults to TYPE_NORMAL, which the first two constructors keep; only the other two
     * constructors overwrite it.
     */
    private int itemType = TYPE_NORMAL;
    private int mPageType;
    private int mIconResId;
    private int mTitleResId;
    private boolean mIsRemind;


    public MePageEntity(int pageType, int iconResId, int titleResId) {
        mPageType = pageType;
        mIconResId = iconResId;
        mTitleResId = titleResId;
    }

    public MePageEntity(int pageType) {
        mPageType = pageType;
    }

    /**
     * Java picks this overload over the first constructor because the third argument is a boolean.
     * The page code stays at 0, which matches no page constant.
     */
    public MePageEntity(int iconResId, int titleResId, boolean isRemind) {
        this.itemType = TYPE_NOT_REMIND;
        mIconResId = iconResId;
        mTitleResId = titleResId;
        mIsRemind = isRemind;
    }

    public MePageEntity() {
        this.itemType = TYPE_EMPTY;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface NormalType {
    }

    public void setPageType(int pageType) {
        mPageType = pageType;
    }

    public int getPageType() {
        return mPageType;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public void setTitleResId(int titleResId) {
        mTitleResId = titleResId;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public void setIconResId(int iconResId) {
        mIconResId = iconResId;
    }

    public boolean isRemind() {
        return mIsRemind;
    }

    public void setRemind(boolean remind) {
        mIsRemind = remind;
    }

}
