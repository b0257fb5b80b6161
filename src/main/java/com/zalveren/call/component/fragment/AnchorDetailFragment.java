/*
 * Shows an anchor's profile as a single list: fixed rows built from an AnchorDetail, followed by
 * user evaluations fetched page by page. setAnchorDetail may arrive before or after the view
 * exists, and the list is built only once the adapter is set up. Each build resets paging and
 * fetches the first evaluation page. fillUserInfo must run before loadEvaluates, because it sets
 * userIdx, the index the evaluation request uses. Load-more requests the next page until pageCount
 * is passed, and then a footer closes the list. The sorted feature tags are kept for openTags.
 */
package com.zalveren.call.component.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.app.ui.view.StickyRecyclerView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.ShowTagsActivity;
import com.zalveren.call.component.adapter.AnchorDetailAdapter;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.component.manager.FeatureTagManager;
import com.zalveren.call.component.view.ListDividerDecoration;
import com.zalveren.call.entity.AnchorDetail;
import com.zalveren.call.entity.AnchorEvaluate;
import com.zalveren.call.entity.AnchorMainInfo;
import com.zalveren.call.entity.FeatureTag;
import com.zalveren.call.entity.UserInfoBean;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnchorDetailFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    StickyRecyclerView mRecyclerView;

    /**
     * Backing list shared with the adapter; rows are appended or cleared here and then announced
     * with notifyDataSetChanged.
     */
    private List<MultiItemEntity> userInfoList = new ArrayList<>();
    private AnchorDetailAdapter adapter;
    private View footerView;
    private AnchorDetail anchorDetail;
    /**
     * Number of evaluation pages, recomputed from the server count on each successful load;
     * pageIndex is the next page to request and starts at 1.
     */
    private int pageCount;
    private int pageIndex;
    private long userIdx;
    /**
     * Filled by sortFeatureTags on each build, so openTags sees the tags of the latest detail.
     */
    private ArrayList<FeatureTag> featureTags = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.user_detail_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AnchorDetailAdapter(userInfoList);
        mRecyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        // The adapter's impression callback opens the tag screen; with no matched tags it does
        // nothing.
        adapter.setImpressionCallback(this::openTags);
        adapter.notifyDataSetChanged();
        mRecyclerView.setOnLoadMoreListener(this::loadMore);
        // A detail delivered before the view existed is applied now.
        if (anchorDetail != null) {
            setAnchorDetail(anchorDetail);
        }
    }

    private void openTags() {
        if (featureTags.size() > 0) {
            ShowTagsActivity.start(getActivity(), featureTags);
        }
    }

    private void loadMore() {
        // Stops requesting once every page has been loaded, which is when pageIndex exceeds
        // pageCount.
        if (pageIndex <= pageCount) {
            loadEvaluates();
        }
    }

    public void setAnchorDetail(AnchorDetail anchorDetail) {
        this.anchorDetail = anchorDetail;
        // Kept while the fragment has no view yet: onViewCreated shows it then.
        if (!isActive() || adapter == null) return;
        // Starts paging over and drops the old rows, so evaluations are listed again from page 1.
        pageCount = 1;
        pageIndex = 1;
        userInfoList.clear();
        fillUserInfo();
        adapter.notifyDataSetChanged();
        loadEvaluates();
    }

    private void fillUserInfo() {
        if (anchorDetail != null) {
            // Removes a footer left by a previous, fully loaded detail.
            clearFooter();

            AnchorMainInfo anchorInfo = anchorDetail.getAnchorInfo();
            AnchorDetail.AnchorDynamicInfoBean dynamicInfo = anchorDetail.getAnchorDynamicInfo();
            List<FeatureTag> anchorFeatureList = anchorDetail.getFeatureTagsNumList();

            // Must be set before loadEvaluates, which requests evaluations for this index.
            userIdx = anchorInfo.getUseridx();

            //display signature
            userInfoList.add(new UserInfoBean(1, getString(R.string.anchor_sign),
                    anchorInfo.getSignatures()));

            //display header divider
            userInfoList.add(new UserInfoBean(6));

            // display you tags
            userInfoList.add(new UserInfoBean(1, getString(R.string.anchor_tags)));

            // Self-chosen tags come from the topic string through the tag manager; user tags
            // follow, sorted by count.
            userInfoList.add(new UserInfoBean(
                    getString(R.string.tags_self),
                    FeatureTagManager.getInstance()
                            .getTagsByIdString(anchorInfo.getTopic())));

            userInfoList.add(new UserInfoBean(getString(R.string.tag_user), sortFeatureTags(anchorFeatureList)));

            //display tags divider
            userInfoList.add(new UserInfoBean(6));

            //display BasicInfo
            userInfoList.add(new UserInfoBean(1, getString(R.string.anchor_info)));

            // Rates are shown with a percent sign; for example, a like rate of 85 becomes "85%".
            userInfoList.add(new UserInfoBean(7, "",
                    dynamicInfo.getRate() + "%", dynamicInfo.getDialBackRate() + "%",
                    dynamicInfo.getLikeRate() + "%"));

            userInfoList.add(new UserInfoBean(3, getString(R.string.IDX),
                    String.valueOf(anchorDetail.getAnchorDynamicInfo().getUseridx())));

            // The text depends on both the last login time and the online state.
            String time = TimeUtils.getRelativeTime(anchorDetail.getLastLoginTime(), dynamicInfo.getOnlineState());
            userInfoList.add(new UserInfoBean(3,
                    getString(R.string.anchor_login_time), time));

            userInfoList.add(new UserInfoBean(3,
                    getString(R.string.anchor_height), anchorInfo.getHeight() + "cm"));

            userInfoList.add(new UserInfoBean(3,
                    getString(R.string.anchor_weigh), anchorInfo.getWeight() + "kg"));

            userInfoList.add(new UserInfoBean(3,
                    getString(R.string.anchor_constellation), anchorInfo.getConstellation()));

            userInfoList.add(new UserInfoBean(3,
                    getString(R.string.anchor_city), anchorInfo.getCity()));

            //display userInfo divider
            userInfoList.add(new UserInfoBean(6));

            //user评价
            userInfoList.add(new UserInfoBean(4, getString(R.string.anchor_evaluation),
                    "" + dynamicInfo.getLike(), "" + dynamicInfo.getDislike()));
        }
    }

    private void clearFooter() {
        if (adapter != null) {
            adapter.removeAllFooterView();
        }
    }

    private void addFooter() {
        // Removing first keeps at most one footer, and the footer view is inflated once and
        // reused.
        clearFooter();
        if (footerView == null) {
            footerView = View.inflate(getActivity(), R.layout.item_bottom, null);
        }
        adapter.addFooterView(footerView);
    }

    private List<FeatureTag> sortFeatureTags(List<FeatureTag> list) {
        // Clears the shared list; the list returned earlier is emptied too, since it is the same
        // object.
        if (featureTags.size() > 0) {
            featureTags.clear();
        }

        for (FeatureTag featureTag : list) {
            FeatureTag tag = findFeatureTag(featureTag.getId());
            // Tags the manager does not know are dropped; known ones take its color and name,
            // written onto the incoming objects.
            if (tag != null) {
                featureTag.setColor(tag.getColor());
                featureTag.setName(tag.getName());
                featureTags.add(featureTag);
            }
        }
        Collections.sort(featureTags, (o1, o2) -> compareTagNum(o1, o2));
        return featureTags;
    }

    private static int compareTagNum(FeatureTag o1, FeatureTag o2) {
        // A larger num sorts first, so nums 5 and 9 are ordered as 9, 5.
        return o2.getNum() - o1.getNum();
    }

    private FeatureTag findFeatureTag(int id) {
        return FeatureTagManager.getInstance().getTagById(id);
    }

    private void loadEvaluates() {
        ApiRequests.getEvaluateList2(userIdx, pageIndex)
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<AnchorEvaluate>() {
                    @Override
                    protected void onSuccess(AnchorEvaluate data) {
                        // Pages hold 20 items, rounded up: a count of 45 gives 2 + 1 = 3 pages, 40
                        // gives 2, and 0 gives 0.
                        pageCount = (data.getCount() / 20) + (data.getCount() % 20 > 0 ? 1 : 0);
                        for (AnchorEvaluate.UserEvaluate userEvaluate : data.getList()) {
                            userInfoList.add(new UserInfoBean(userEvaluate.getAvatar(), userEvaluate.getMyName(),
                                    FeatureTagManager.getInstance().getTagsByIds(userEvaluate.getFeList()),
                                    userEvaluate.isVip()));
                        }
                        adapter.notifyDataSetChanged();
                        mRecyclerView.setLoading(false);
                        // Advanced only on success, so after an error the next load-more asks for
                        // the same page again.
                        pageIndex++;
                        // With a count of 45, the footer appears after page 3, when pageIndex
                        // becomes 4; with a count of 0, it appears after the first request.
                        if (pageIndex > pageCount) {
                            addFooter();
                        }
                    }

                    @Override
                    public void showError(int code, String msg) {
                        // Only ends the loading state; nothing is added to the list.
                        mRecyclerView.setLoading(false);
                    }
                });
    }
}
