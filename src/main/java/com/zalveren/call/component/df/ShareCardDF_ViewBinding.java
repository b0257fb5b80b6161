/*
 * Connects ShareCardDF to its inflated layout. The constructor looks up the banner, name and
 * rating views by id and sends taps on the close and share buttons to ShareCardDF.onClick through
 * debouncing listeners; unbind reverses all of it.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.youth.banner.Banner;

public class ShareCardDF_ViewBinding implements Unbinder {
  private ShareCardDF target;

  private View viewIvClose;

  private View viewBtnShare;

  public ShareCardDF_ViewBinding(final ShareCardDF target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain all five ids.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivGrade = Utils.findRequiredViewAsType(source, R.id.iv_grade, "field 'ivGrade'", RatingBar.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    viewBtnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ShareCardDF target = this.target;
    // Bindings can be cleared only once; a second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.tvName = null;
    target.ivGrade = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
  }
}
