/*
 * Home page data made of an ad banner list and a tab list, both filled by Gson. `HomeHot`,
 * `AdBanner` and `HomeTab` each implement Parcelable. `HomeHot`'s own Parcel form writes and reads
 * only the banner list, so a `HomeHot` rebuilt from a Parcel has a null tab list. Each nested
 * class's Parcel constructor reads its fields in the order its `writeToParcel` writes them.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页运营位广告数据
 */
public class HomeHot implements Parcelable {
    /**
     * 运营位广告
     */
    private List<AdBanner> adSlide;
    /**
     * 首页Tab
     */
    private List<HomeTab> homeTag;

    /**
     * Reads only the banner list, matching `writeToParcel`. `homeTag` is left null here.
     */
    protected HomeHot(Parcel in) {
        this.adSlide = in.createTypedArrayList(AdBanner.CREATOR);
    }

    public List<HomeTab> getHomeTabs() {
        return homeTag;
    }

    public List<AdBanner> getAdBanners() {
        return adSlide;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the banners with `AdBanner`'s own `writeToParcel`. The constructor reads them
        // back with `AdBanner.CREATOR`.
        dest.writeTypedList(this.adSlide);
    }

    public static final Parcelable.Creator<HomeHot> CREATOR = new Parcelable.Creator<HomeHot>() {
        @Override
        public HomeHot createFromParcel(Parcel source) {
            return new HomeHot(source);
        }

        @Override
        public HomeHot[] newArray(int size) {
            return new HomeHot[size];
        }
    };

    public HomeHot() {
    }

    /**
     * One ad slot: an image, id, type, title and link. It implements Parcelable so it can be
     * written inside `HomeHot`'s Parcel.
     */
    public static class AdBanner implements Parcelable {
        private String adImage;
        private int id;
        private int type;
        private String title;
        private String url;

        /**
         * Field order here must match `writeToParcel`: image, id, type, title, url.
         */
        protected AdBanner(Parcel in) {
            this.adImage = in.readString();
            this.id = in.readInt();
            this.type = in.readInt();
            this.title = in.readString();
            this.url = in.readString();
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAdImage() {
            return adImage;
        }

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.adImage);
            dest.writeInt(this.id);
            dest.writeInt(this.type);
            dest.writeString(this.title);
            dest.writeString(this.url);
        }

        public static final Parcelable.Creator<AdBanner> CREATOR = new Parcelable.Creator<AdBanner>() {
            @Override
            public AdBanner createFromParcel(Parcel source) {
                return new AdBanner(source);
            }

            @Override
            public AdBanner[] newArray(int size) {
                return new AdBanner[size];
            }
        };
    }

    /**
     * One home page tab. Gson fills `tabId` from the lower-case JSON key "tabid", and the other
     * fields from keys with the same names.
     */
    public static class HomeTab implements Parcelable {
        @SerializedName("tabid")
        private int tabId;
        private String tabName;
        private String tabImg;
        private int showAdStatus;
        private int isHot;
        private int tagtype;

        /**
         * Creates a tab with only a name. Every other field keeps its default of 0 or null, so
         * `isHot` and `isShowAdStatus` both give false.
         */
        public HomeTab(String name) {
            tabName = name;
        }


        public int getTabId() {
            return tabId;
        }

        public void setTabId(int tabId) {
            this.tabId = tabId;
        }

        public String getTabName() {
            return tabName;
        }

        /**
         * True only when the stored value is exactly 1. A value of 0, 2 or any other number gives
         * false.
         */
        public boolean isShowAdStatus() {
            return showAdStatus == 1;
        }

        public void setShowAdStatus(int showAdStatus) {
            this.showAdStatus = showAdStatus;
        }

        public String getTabImg() {
            return tabImg;
        }

        /**
         * True only for the value 1. The flag is kept as an int because that is how it arrives in
         * the JSON.
         */
        public boolean isHot() {
            return isHot == 1;
        }

        public int getTagtype() {
            return tagtype;
        }

        public void setIsHot(int isHot) {
            this.isHot = isHot;
        }

        public int getTabSelectedIcon() {
            return 0;
        }

        public int getTabUnselectedIcon() {
            return 0;
        }

        /**
         * Returns the same value as `getTabName`.
         */
        public String getTabTitle() {
            return tabName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads these six fields back in this same order.
            dest.writeInt(this.tabId);
            dest.writeString(this.tabName);
            dest.writeString(this.tabImg);
            dest.writeInt(this.showAdStatus);
            dest.writeInt(this.isHot);
            dest.writeInt(this.tagtype);
        }

        protected HomeTab(Parcel in) {
            this.tabId = in.readInt();
            this.tabName = in.readString();
            this.tabImg = in.readString();
            this.showAdStatus = in.readInt();
            this.isHot = in.readInt();
            this.tagtype = in.readInt();
        }

        public static final Parcelable.Creator<HomeTab> CREATOR = new Parcelable.Creator<HomeTab>() {
            @Override
            public HomeTab createFromParcel(Parcel source) {
                return new HomeTab(source);
            }

            @Override
            public HomeTab[] newArray(int size) {
                return new HomeTab[size];
            }
        };
    }
}
