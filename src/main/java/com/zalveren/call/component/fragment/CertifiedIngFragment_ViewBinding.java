package com.zalveren.call.component.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.belvitro.vtalk.R;

/**
 * Routes a long press on tv_wechat to weChat and a click on btn_ok to onViewClicked.
 */
public class CertifiedIngFragment_ViewBinding implements Unbinder
{
    private CertifiedIngFragment target;

    private View weChatView;
    private View okView;

    public CertifiedIngFragment_ViewBinding(CertifiedIngFragment target, View source)
    {
        this.target = target;

        View view = b_2.a(source, R.id.tv_wechat, "field 'mTextView' and method 'weChat'");
        target.mTextView = b_2.b(view, R.id.tv_wechat, "field 'mTextView'", TextView.class);
        weChatView = view;
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // weChat's result is passed on as the consumed flag of the long press.
                return target.weChat();
            }
        });
        view = b_2.a(source, R.id.btn_ok, "method 'onViewClicked'");
        okView = view;
        view.setOnClickListener(new a_2()
        {
            @Override
            public void a(View v)
            {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * A second call throws. Clears mTextView and removes both listeners.
     */
    @Override
    public void a()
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
