/*
 * Resolves the rank colours and medal drawables for the gift-rank screen from the source view's
 * context and writes them into the activity's fields. This runs after the base binding has bound
 * the shared list views. It keeps no target reference of its own and does not override unbind.
 */
package com.zalveren.call.component.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseRecycleActivity_ViewBinding;

public class VideoGiftRankActivity_ViewBinding extends BaseRecycleActivity_ViewBinding {
  public VideoGiftRankActivity_ViewBinding(VideoGiftRankActivity target, View source) {
    super(target, source);

    // The context comes from the bound view, so ContextCompat resolves the colours and drawables
    // against that context's resources and theme.
    Context context = source.getContext();
    target.mColor1 = ContextCompat.getColor(context, R.color.intimate_list_1);
    target.mColor2 = ContextCompat.getColor(context, R.color.intimate_list_2);
    target.mColor3 = ContextCompat.getColor(context, R.color.intimate_list_3);
    target.mColorOther = ContextCompat.getColor(context, R.color.user_info_title);
    target.bg1 = ContextCompat.getDrawable(context, R.drawable.ic_intimate_list_1);
    target.bg2 = ContextCompat.getDrawable(context, R.drawable.ic_intimate_list_2);
    target.bg3 = ContextCompat.getDrawable(context, R.drawable.ic_intimate_list_3);
  }
}
