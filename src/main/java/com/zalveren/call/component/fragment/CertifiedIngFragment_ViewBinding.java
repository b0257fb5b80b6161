/*
 * Wires CertifiedIngFragment to its layout: tv_wechat fills mTextView and forwards long presses to
 * weChat, returning its result, and btn_ok forwards debounced clicks to onViewClicked. unbind
 * clears the field and both listeners, and it throws if the bindings were already cleared.
 */
package com.zalveren.call.component.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class CertifiedIngFragment_ViewBinding implements Unbinder
{
    private CertifiedIngFragment target;

    private View weChatView;
    private View okView;

    public CertifiedIngFragment_ViewBinding(CertifiedIngFragment target, View source)
    {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.tv_wechat, "field 'mTextView' and method 'weChat'");
        target.mTextView = Utils.castView(view, R.id.tv_wechat, "field 'mTextView'", TextView.class);
        weChatView = view;
        // A plain long-click listener with no debouncing, so weChat's return value decides whether
        // the press is consumed.
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return target.weChat();
            }
        });
        // btn_ok has no field; okView exists only so that unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onViewClicked'");
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind()
    {
        CertifiedIngFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextView = null;

        weChatView.setOnLongClickListener(null);
        weChatView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
