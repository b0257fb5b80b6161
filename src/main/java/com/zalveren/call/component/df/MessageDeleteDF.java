/*
 * Dialog that shows a title taken from the arguments under the key title and forwards a tap on the
 * delete view to a DeleteListener set by the caller. The title is read in onCreate and applied in
 * onViewCreated, once the view is bound.
 */
package com.zalveren.call.component.df;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseDialogFragment;

public class MessageDeleteDF extends BaseDialogFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    private String title = "";
    private DeleteListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, the empty default title is kept.
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_delete_df, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.tv_delete)
    public void onClick() {
        // With no listener the tap does nothing, and the dialog does not dismiss itself here.
        if (listener != null) listener.onClick();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText(title);
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener{
        void onClick();
    }
}
