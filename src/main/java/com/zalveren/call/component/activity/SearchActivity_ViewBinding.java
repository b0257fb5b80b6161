/*
 * Wires SearchActivity's views from a layout root to its fields and handlers, and undoes that
 * wiring in unbind. The constructor finds each required view by id and stores it on the activity.
 * It keeps its own references to every view that gets a listener, so unbind can detach those
 * listeners later. The search field forwards editor actions to onAction and text changes to
 * textChanged. The clear icon and the cancel label both call onViewClicked. unbind can succeed
 * only once.
 */
package com.zalveren.call.component.activity;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;
    private View etSearchView;

    /**
     * The watcher is held in a field because removeTextChangedListener needs the same instance
     * that was added.
     */
    private TextWatcher etSearchTextWatcher;
    private View ivClearView;
    private View tvCancelView;

    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch', method 'onAction', and method 'textChanged'");
        target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", EditText.class);
        etSearchView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The editor action's consumed flag comes straight from onAction, so the activity
                // decides whether the keyboard action is handled.
                return target.onAction(actionId);
            }
        });
        etSearchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Only onTextChanged forwards to the activity; the other two watcher callbacks are
                // deliberately empty.
                target.textChanged(text);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        ((TextView) view).addTextChangedListener(etSearchTextWatcher);
        target.rvResult = Utils.findRequiredViewAsType(source, R.id.rv_result, "field 'rvResult'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_clear, "field 'mIvClear' and method 'onViewClicked'");
        target.mIvClear = Utils.castView(view, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
        ivClearView = view;
        // The clear icon and the cancel label share onViewClicked, so that method has to tell them
        // apart by the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.mViewTop = Utils.findRequiredView(source, R.id.view_top, "field 'mViewTop'");

        // The cancel label has no field on the activity; it is looked up only to attach its click
        // handler and to detach it in unbind.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        final SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling target first makes any later unbind call fail the check above instead of
        // clearing fields twice.
        this.target = null;
        target.etSearch = null;
        target.rvResult = null;
        target.mIvClear = null;
        target.mViewTop = null;

        ((TextView) etSearchView).setOnEditorActionListener(null);
        ((TextView) etSearchView).removeTextChangedListener(etSearchTextWatcher);
        etSearchTextWatcher = null;
        etSearchView = null;
        ivClearView.setOnClickListener(null);
        ivClearView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
    }
}
