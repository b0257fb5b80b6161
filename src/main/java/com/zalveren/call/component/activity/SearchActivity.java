/*
 * Search screen that sends a query through search2 and lists the results with avatar, signature
 * and name. An IME search or enter action with at least two trimmed characters stores the text in
 * keyword and runs performSearch, which empties the shared results list and, for a non-empty
 * keyword, fills it from the server reply. The clear icon and the back key reset keyword to empty,
 * which empties the list without a request; back leaves only when the box is already empty. Rows
 * come from SearchAdapter, an inner adapter that reads keyword to color the match in each name and
 * opens a detail screen on tap.
 */
package com.zalveren.call.component.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.view.ListDividerDecoration;
import com.zalveren.call.entity.Search;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.KeyboardUtils;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */

public class SearchActivity extends MobileActivity {
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.rv_result)
    RecyclerView rvResult;
    @BindView(R.id.view_top)
    View mViewTop;

    /**
     * The last submitted query, not the live text; highlighting uses it, so typing without
     * submitting does not change the coloring.
     */
    private String keyword;

    /**
     * The same list instance backs the adapter, so it is changed in place and followed by
     * notifyDataSetChanged; initRecyclerView must run before any search.
     */
    private List<Search.DataListBean> results;
    private BaseQuickAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initStatusBar();
        initRecyclerView();
    }

    @OnClick({R.id.tv_cancel, R.id.iv_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_clear:
                // An empty keyword makes performSearch clear the list without calling the server.
                keyword = "";
                etSearch.setText(keyword);

                performSearch();
                break;
        }
    }

    @OnEditorAction(R.id.et_search)
    public boolean onAction(int actionId) {
        // UNSPECIFIED is accepted as well, as some keyboards report an enter key with no specific
        // action; returning true consumes the action even when the text is too short.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            String text = etSearch.getText().toString().trim();
            // Needs at least two characters after trimming: " a " trims to "a" and only shows a
            // toast.
            if (text.length() > 1) {
                keyword = text;
                performSearch();
            } else {

                ToastUtil.showToast(R.string.at_least_two_char);
            }
            return true;
        }
        return false;
    }

    @OnTextChanged(value = R.id.et_search, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void textChanged(CharSequence cs) {
        // The clear icon follows the live text, independent of keyword.
        if (TextUtils.isEmpty(cs)) {
            mIvClear.setVisibility(View.GONE);
        } else {
            mIvClear.setVisibility(View.VISIBLE);
        }
    }

    private void performSearch() {
        // Old results are removed at once so they do not stay visible while a new request runs.
        results.clear();
        adapter.notifyDataSetChanged();
        // For an empty keyword no request is made and the empty view is not touched.
        if (TextUtils.isEmpty(keyword)) {
            adapter.notifyDataSetChanged();
        } else {

            ApiRequests.search2(keyword)
                    .compose(bindToLifecycle())
                    .subscribe(new BaseObserver<Search>() {
                        @Override
                        protected void onSuccess(Search data) {
                            KeyboardUtils.hideKeyboard(etSearch);

                            // Clearing again before addAll keeps only this reply's rows even if an
                            // earlier request's reply filled the list in between.
                            results.clear();
                            results.addAll(data.getDataList());
                            adapter.notifyDataSetChanged();
                            updateEmptyView();
                        }

                        @Override
                        public void showError(int code, String msg) {
                            KeyboardUtils.hideKeyboard(etSearch);
                            results.clear();
                            adapter.notifyDataSetChanged();
                            updateEmptyView();
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        String trim = etSearch.getText().toString().trim();
        // Back first clears a non-empty query and its results; only a back press with an empty box
        // leaves the screen.
        if (TextUtils.isEmpty(trim)) {
            super.onBackPressed();
        } else {
            keyword = "";
            etSearch.setText(keyword);
            performSearch();
        }
    }

    private void initRecyclerView() {
        results = new ArrayList<>();
        adapter = new SearchAdapter(results);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        rvResult.setAdapter(adapter);
        rvResult.addItemDecoration(new ListDividerDecoration(this));
    }

    private void highlightKeyword(SpannableStringBuilder sb) {
        String string = sb.toString();
        // Only the first occurrence is colored and the match is case-sensitive: for the name
        // "abab" and keyword "ab", characters 0 to 2 get the color.
        if (!TextUtils.isEmpty(keyword) && string.contains(keyword)) {
            int index = string.indexOf(keyword);
            sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.search_key)), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            // With no keyword or no match, any spans are stripped so the name shows plain.
            sb.clearSpans();
        }
    }

    /**
     * Inner and non-static so convert can read keyword and call highlightKeyword on the activity.
     */
    public class SearchAdapter extends BaseQuickAdapter<Search.DataListBean, ViewHolder> {
        SearchAdapter(List<Search.DataListBean> data) {
            super(R.layout.item_search_result, data);
        }

        @Override
        protected void convert(ViewHolder holder, Search.DataListBean item) {
            holder.setPhoto(R.id.iv_user_head, item.getAvatar());
            holder.setText(R.id.tv_info, item.getSignatures());
            SpannableStringBuilder sb = new SpannableStringBuilder(item.getMyName());
            highlightKeyword(sb);
            holder.setText(R.id.tv_name, sb);
            // Set on every bind, replacing the listener left on a recycled row, so a tap opens the
            // item now shown.
            holder.itemView.setOnClickListener(view -> onItemClick(item, view));
        }

        private void onItemClick(Search.DataListBean item, View view) {
            AnchorDetailActivity.start(activity, item.getUseridx());
        }

    }

    private void initStatusBar() {
        applyWindowFlags(getWindow());
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mViewTop.getLayoutParams();
        // Runs in onCreate before the first layout, so enlarging the existing params in place
        // grows the top view by the status bar height.
        params.height += DeviceUtils.getStatusBarHeight(this);
        WindowUtils.setDarkStatusBarIcons(getWindow());
    }

    private void updateEmptyView() {
        // The empty-view count check inflates no_data_item only once; the adapter then shows it
        // whenever results is empty.
        if (results.isEmpty() && adapter.getEmptyViewCount() == 0) {
            adapter.setEmptyView(View.inflate(activity, R.layout.no_data_item, null));
        }
    }
}
