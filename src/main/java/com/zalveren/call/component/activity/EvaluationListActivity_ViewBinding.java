/*
 * After the base list bindings, loads the like and dislike drawables from the source view's
 * context into the activity's two drawable fields.
 */
package com.zalveren.call.component.activity;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseRecycleActivity_ViewBinding;

public class EvaluationListActivity_ViewBinding extends BaseRecycleActivity_ViewBinding {

  @UiThread
  public EvaluationListActivity_ViewBinding(EvaluationListActivity target, View source) {
    super(target, source);

    Context context = source.getContext();
    target.mDrawableLike = ContextCompat.getDrawable(context, R.drawable.ic_like);
    target.mDrawableDisLike = ContextCompat.getDrawable(context, R.drawable.ic_dislike);
  }
}
