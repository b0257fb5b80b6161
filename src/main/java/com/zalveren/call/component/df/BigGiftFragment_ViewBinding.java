/*
 * Butter Knife binding for BigGiftFragment. The constructor finds the description TextView and the
 * SVGA image view in the root view, throwing if either is missing or of another type. unbind nulls
 * both fields, which the fragment's null checks then detect. A second unbind call throws
 * IllegalStateException.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.belvitro.vtalk.R;

public class BigGiftFragment_ViewBinding implements Unbinder {
  private BigGiftFragment b;

  public BigGiftFragment_ViewBinding(BigGiftFragment b, View source) {
    this.b = b;

    b.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    b.mSVGAImageView = Utils.findRequiredViewAsType(source, R.id.iv_svga, "field 'mSVGAImageView'", SVGAImageView.class);
  }

  @Override
  public void unbind() {
    BigGiftFragment b = this.b;
    if (b == null) throw new IllegalStateException("Bindings already cleared.");
    this.b = null;

    b.mTvDesc = null;
    b.mSVGAImageView = null;
  }
}
