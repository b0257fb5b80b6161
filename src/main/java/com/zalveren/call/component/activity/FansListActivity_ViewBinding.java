/*
 * After the base list bindings, resolves from the source view's context the three rank colors and
 * the color for other ranks, plus one avatar frame for each of ranks 1 to 3, and writes them into
 * the activity's fields.
 */
package com.zalveren.call.component.activity;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseRecycleActivity_ViewBinding;

public class FansListActivity_ViewBinding extends BaseRecycleActivity_ViewBinding {

    @UiThread
    public FansListActivity_ViewBinding(FansListActivity target, View source) {
        super(target, source);

        Context context = source.getContext();
        target.mColor1 = ContextCompat.getColor(context, R.color.intimate_list_1);
        target.mColor2 = ContextCompat.getColor(context, R.color.intimate_list_2);
        target.mColor3 = ContextCompat.getColor(context, R.color.intimate_list_3);
        target.mColorOther = ContextCompat.getColor(context, R.color.user_info_title);
        // Each top rank gets its own frame drawable: ic_intimate_list_1 for rank 1, and so on up
        // to 3.
        target.bg1 = ContextCompat.getDrawable(context, R.drawable.ic_intimate_list_1);
        target.bg2 = ContextCompat.getDrawable(context, R.drawable.ic_intimate_list_2);
        target.bg3 = ContextCompat.getDrawable(context, R.drawable.ic_intimate_list_3);
    }
}
