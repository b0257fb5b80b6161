/*
 * Binds certification form rows whose display depends on adapter position: row 0 gets a hint, and
 * rows 3 and 4 show their value with a centimetre or kilogram unit. A row with a non-empty topic
 * shows a tag layout in place of the text view.
 */
package com.zalveren.call.component.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.component.view.ImpressionLayout;
import com.zalveren.call.entity.CertifiedData;

import java.util.List;

public class CertifiedAdapter extends BaseQuickAdapter<CertifiedData, BaseViewHolder> {

    public CertifiedAdapter(List<CertifiedData> datas) {
        super(R.layout.item_certified, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, CertifiedData item) {
        bindItem((ViewHolder) holder, item);
    }

    protected void bindItem(ViewHolder helper, CertifiedData item) {
        int pos = helper.getAdapterPosition();
        String content = item.getContent();
        helper.setText(R.id.tv_title, item.getTitleRes());
        TextView contentTv = helper.getView(R.id.tv_content);
        if (pos ==0){
            contentTv.setHint("(默认)");
        } else {
            // The hint is cleared for every other row because holders are recycled.
            contentTv.setHint(null);
        }
        // Example: content "170" at position 3 shows "170 cm"; empty content goes to the plain
        // branch.
        if (pos == 3 && CommonUtils.isNotEmpty(content)) {
            contentTv.setText(TextUtils.concat(content," cm"));
        } else if (pos == 4 && CommonUtils.isNotEmpty(content)) {
            contentTv.setText(TextUtils.concat(content, " kg"));
        }else {
            contentTv.setText(item.getContent());
        }
        ImpressionLayout impressionBar = helper.getView(R.id.layout_tags);
        boolean showImpression = CommonUtils.isNotEmpty(item.getTopic());
        // The views swap: tags are shown and the text is hidden when a topic exists, and the
        // reverse when it does not.
        helper.setGone(R.id.layout_tags,showImpression);
        helper.setGone(R.id.tv_content,!showImpression);
        if (showImpression) {
            impressionBar.setTagsByKey(item.getTopic());
        }
    }
}
