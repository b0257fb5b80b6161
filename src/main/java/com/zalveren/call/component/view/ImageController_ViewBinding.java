/*
 * Binds the views of ImageController from its inflated hierarchy and releases them again. The
 * constructor looks up each required child by id and assigns it to the matching package-visible
 * field of the target. unbind detaches the target and nulls every field. The field list here must
 * stay in step with the annotated fields of ImageController.
 */
package com.zalveren.call.component.view;

import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class ImageController_ViewBinding implements Unbinder {

    /**
     * Null after unbind; it serves as the marker that bindings are cleared.
     */
    private ImageController target;

    public ImageController_ViewBinding(ImageController target, View source) {
        this.target = target;


        // The quoted field name is used in the exception raised when the id is missing or the view
        // has a different type, so each lookup fails loudly.
        target.group_top = Utils.findRequiredViewAsType(source, R.id.group_top, "field 'group_top'"
                , Group.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'"
                , TextView.class);
        target.tvGiveCount = Utils.findRequiredViewAsType(source, R.id.tv_giveCount, "field 'tvGiveCount'"
                , TextView.class);
        target.tvWatchCount = Utils.findRequiredViewAsType(source, R.id.tv_watchCount, "field 'tvWatchCount'"
                , TextView.class);
        target.tvShartCount = Utils.findRequiredViewAsType(source, R.id.tv_shartCount, "field 'tvShartCount'"
                , TextView.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'"
                , TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name,
                "field 'tvName'", TextView.class);
        // Typed lookups cast to the custom view classes, so the layout must declare these exact
        // types for these ids.
        target.ivLine = Utils.findRequiredViewAsType(source,
                R.id.iv_line, "field 'ivLine'",
                AnchorStatusView.class);
        target.ivClose = Utils.findRequiredViewAsType(source,
                R.id.iv_close, "field 'ivClose'",
                ImageView.class);
        target.ivMore = Utils.findRequiredViewAsType(source,
                R.id.iv_more, "field 'ivMore'",
                ImageView.class);
        target.ivGovideo = Utils.findRequiredViewAsType(source,
                R.id.iv_govideo, "field 'ivGovideo'",
                LinearLayout.class);
        target.ivRedPck = Utils.findRequiredViewAsType(source,
                R.id.iv_redPck, "field 'ivRedPck'",
                ImageView.class);
        target.tvPhoto = Utils.findRequiredViewAsType(source,
                R.id.tv_photo,
                "field 'tvPhoto'", CircleImageView.class);
        target.ivFollow = Utils.findRequiredViewAsType(source,
                R.id.iv_follow, "field 'ivFollow'",
                ImageView.class);
        target.ivGive = Utils.findRequiredViewAsType(source,
                R.id.iv_give, "field 'ivGive'",
                ImageView.class);
        target.ivShart = Utils.findRequiredViewAsType(source,
                R.id.iv_shart,
                "field 'ivShart'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        ImageController target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException(
                "Bindings already cleared.");

        // Cleared before the fields so this binding no longer refers to the target even if a later
        // step fails.
        this.target = null;

        // Nulling every field lets the view hierarchy be released while the controller object
        // remains referenced.
        target.group_top = null;
        target.tvCount = null;
        target.tvGiveCount = null;
        target.tvWatchCount = null;
        target.tvShartCount = null;
        target.tvExplain = null;
        target.tvName = null;
        target.ivLine = null;
        target.ivClose = null;
        target.ivMore = null;
        target.ivGovideo = null;
        target.ivRedPck = null;
        target.tvPhoto = null;
        target.ivFollow = null;
        target.ivGive = null;
        target.ivShart = null;
    }
}
