/*
 * Binds CallingDF's ten view fields by id and sends clicks on the answer and refuse views to the
 * fragment's onClick through debouncing listeners. The answer view serves both as the mIvAnswer
 * field and as a click source, while refuse only gets a listener. unbind clears each field it set
 * and removes both listeners so the views stop referencing the fragment. A second unbind call
 * throws IllegalStateException.
 */
package com.zalveren.call.component.fragment;

import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.humrousz.sequence.view.AnimatedImageView;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.component.view.PhotoView;

public class CallingDF_ViewBinding implements Unbinder
{
    private CallingDF target;

    private View answerView;
    private View refuseView;

    public CallingDF_ViewBinding(CallingDF target, View source)
    {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is missing or the view is not
        // the expected class, so the layout must contain all of them.
        target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", CircleImageView.class);
        target.mIvVipBorder = Utils.findRequiredViewAsType(source, R.id.iv_vip_border, "field 'mIvVipBorder'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvUnitPrice = Utils.findRequiredViewAsType(source, R.id.tv_unit_price, "field 'mTvUnitPrice'", TextView.class);
        target.mCallHideGroup = Utils.findRequiredViewAsType(source, R.id.call_hide_group, "field 'mCallHideGroup'", Group.class);
        target.mCallAnchorGroup = Utils.findRequiredViewAsType(source, R.id.call_anchor, "field 'mCallAnchorGroup'", Group.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_answer, "field 'mIvAnswer' and method 'onClick'");
        // castView checks the already found view against AnimatedImageView, because the same view
        // also receives the click listener below.
        target.mIvAnswer = Utils.castView(view, R.id.iv_answer, "field 'mIvAnswer'", AnimatedImageView.class);
        answerView = view;
        // The debouncing listener ignores a click that follows another in quick succession;
        // CallingDF.onClick then applies its own ClickThrottle check.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.iv_anchor_album, "field 'mPhotoView'", PhotoView.class);
        target.mTvConnect = Utils.findRequiredViewAsType(source, R.id.tv_connect, "field 'mTvConnect'", TextView.class);
        // Refuse has no field, so only the view reference is kept, for unbind.
        view = Utils.findRequiredView(source, R.id.iv_refuse, "method 'onClick'");
        refuseView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind()
    {
        CallingDF target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvHead = null;
        target.mIvVipBorder = null;
        target.mTvName = null;
        target.mTvUnitPrice = null;
        target.mCallHideGroup = null;
        target.mCallAnchorGroup = null;
        target.mIvAnswer = null;
        target.mTvState = null;
        target.mPhotoView = null;
        target.mTvConnect = null;

        answerView.setOnClickListener(null);
        answerView = null;
        refuseView.setOnClickListener(null);
        refuseView = null;
    }
}
