/*
 * Caches feature tags from the server in a process-wide singleton. Every tag is indexed by id, and
 * enabled ones are also filed into one of four groups by anchor type and, within a group, into one
 * of three maps by tag type. Lookups by id list or comma-separated string read the id index, while
 * the role-based getters read groups 0 and 2. The cache is cleared and rebuilt only when a fetch
 * returns a non-empty list, so a failed or empty fetch keeps the previous data.
 */
package com.zalveren.call.component.manager;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.entity.FeatureTag;

import java.util.ArrayList;
import java.util.List;

public class FeatureTagManager {
    private static FeatureTagManager instance;
    private static final String logTag = "h";
    private TagGroup group0;
    private TagGroup group1;
    private TagGroup group2;
    private TagGroup group3;
    private SparseArray<FeatureTag> tagsById;

    /**
     * Creates the single instance on the first call and returns it afterwards.
     */
    public static FeatureTagManager getInstance() {
        if (instance == null) {
            synchronized (FeatureTagManager.class) {
                if (instance == null) {
                    instance = new FeatureTagManager();
                }
            }
        }
        return instance;
    }

    private FeatureTagManager() {
        this.tagsById = new SparseArray();
        this.group0 = new TagGroup();
        this.group1 = new TagGroup();
        this.group2 = new TagGroup();
        this.group3 = new TagGroup();
    }

    /**
     * Runs asynchronously; showError is empty, so errors leave the cache as it was.
     */
    public void loadFeatureTags() {
        ApiRequests.getFeatureTags2().subscribe(new BaseObserver<List<FeatureTag>>() {
            @Override
            protected void onSuccess(List<FeatureTag> t) {
                if (CommonUtils.isNotEmptyList(t)) {
                    resetCache();
                    for (FeatureTag tag : t) {
                        tagsById.put(tag.getId(), tag);
                        if (tag.isEnable()) {
                            // Disabled tags stay findable by id but are kept out of the groups; a
                            // type outside 1 to 3 goes into a throwaway map and is dropped.
                            groupForType(tag.getAnchorType()).getTagsByKind(tag.getType()).put(tag.getId(), tag);
                        }
                    }
                }
            }

            @Override
            public void showError(int code, String message) {
            }
        });
    }

    public SparseArray<FeatureTag> getTagsByFlag(boolean isStar) {
        // isStar picks group 0, otherwise group 2; the map returned holds that group's type-1
        // tags.
        return groupForType(isStar ? 0 : 2).getTags();
    }

    public SparseArray<FeatureTag> getTagsByFlags(boolean isStar, boolean flag) {
        if (isStar) {
            // flag true gives the type-3 map and false the type-2 map of the chosen group.
            return flag ? groupForType(0).getTagsOne() : groupForType(0).getTagsTwo();
        } else {
            return flag ? groupForType(2).getTagsOne() : groupForType(2).getTagsTwo();
        }
    }

    public FeatureTag getTagById(int id) {
        FeatureTag tag = this.tagsById.get(id);
        // Unknown ids are logged and returned as null, which the list lookups below skip.
        if (tag == null) {
            Log.e(logTag, "无法查找到tagID=" + id);
        }
        return tag;
    }

    /**
     * Parses one id or a comma-separated list; e.g. "3,x,5" throws on "x", the error message is
     * shown as a toast, and only tag 3 is returned. Empty or null input gives an empty list.
     */
    public ArrayList<FeatureTag> getTagsByIdString(String idStr) {
        ArrayList<FeatureTag> tags = new ArrayList();
        try {
            if (!TextUtils.isEmpty(idStr)) {
                if (idStr.contains(",")) {
                    for (String idString : idStr.split(",")) {
                        FeatureTag tag = getTagById(Integer.valueOf(idString).intValue());
                        if (tag != null) {
                            tags.add(tag);
                        }
                    }
                } else {
                    FeatureTag tag = getTagById(Integer.valueOf(idStr).intValue());
                    if (tag != null) {
                        tags.add(tag);
                    }
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(e.getMessage());
        }
        return tags;
    }

    public ArrayList<FeatureTag> getTagsByIds(List<Integer> ids) {
        ArrayList<FeatureTag> tags = new ArrayList();
        for (Integer id : ids) {
            FeatureTag tag = getTagById(id.intValue());
            if (tag != null) {
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     * 0, 1 and 2 have their own groups; every other value, negatives included, shares group 3.
     */
    private TagGroup groupForType(int type) {
        switch (type) {
            case 0:
                return this.group0;
            case 1:
                return this.group1;
            case 2:
                return this.group2;
            default:
                return this.group3;
        }
    }

    private void resetCache() {
        this.tagsById.clear();
        this.group1.clearAll();
        this.group0.clearAll();
        this.group2.clearAll();
        this.group3.clearAll();
    }

    /**
     * E.g. tags 4, 7 and 9 give "4,7,9"; an empty list gives "". getTagsByIdString parses this
     * form back.
     */
    public String joinTagIds(List<FeatureTag> tags) {
        StringBuilder sb = new StringBuilder();
        for (FeatureTag tag : tags) {
            if (TextUtils.isEmpty(sb)) {
                sb.append(tag.getId());
            } else {
                sb.append(",").append(tag.getId());
            }
        }
        return sb.toString();
    }

    public static final class TagGroup {
        private SparseArray<FeatureTag> tagsOne;
        private SparseArray<FeatureTag> tagsTwo;
        private SparseArray<FeatureTag> tagsZero;

        SparseArray<FeatureTag> getTagsOne() {
            return this.tagsOne;
        }

        SparseArray<FeatureTag> getTagsTwo() {
            return this.tagsTwo;
        }

        public TagGroup() {
            this.tagsZero = new SparseArray();
            this.tagsOne = new SparseArray();
            this.tagsTwo = new SparseArray();
        }

        public SparseArray<FeatureTag> getTags() {
            return this.tagsZero;
        }

        /**
         * Type 1 maps to the getTags map, 2 to tagsTwo and 3 to tagsOne; other kinds get a new map
         * that is not kept.
         */
        SparseArray<FeatureTag> getTagsByKind(int kind) {
            switch (kind) {
                case 1:
                    return this.tagsZero;
                case 2:
                    return this.tagsTwo;
                case 3:
                    return this.tagsOne;
                default:
                    return new SparseArray();
            }
        }

        public void clearAll() {
            this.tagsTwo.clear();
            this.tagsOne.clear();
            this.tagsZero.clear();
        }
    }
}
