/*
 * Generic base for list activities whose rows have several view types, chosen per entity through
 * MultiItemEntity.
 */
package com.zalveren.call.component.base;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalveren.call.component.adapter.ViewHolder;

public abstract class BaseMultiItemRecycleActivity<T extends MultiItemEntity> extends
    BaseRecycleActivity<T> {

  protected abstract class BaseMultiAdapter extends BaseMultiItemQuickAdapter<T, ViewHolder> {
    protected BaseMultiAdapter() {
      // Passing null makes BaseQuickAdapter start from its own empty list.
      super(null);
    }
  }
}
