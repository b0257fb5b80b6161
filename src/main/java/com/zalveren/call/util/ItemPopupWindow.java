/*
 * Builds a small popup menu of tappable text rows under an anchor view and reports the chosen row
 * as a number. Each row made in createItem is bound to its result; a tap dismisses the popup
 * first, then calls whatever listener is set at that moment, so the listener may be set after
 * construction and before showAtAnchor.
 */
package com.zalveren.call.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvitro.vtalk.R;

/**
 * The "more" menu of a video or picture, shown under its button. Type 1 (the viewer's own item)
 * offers delete (result 1) and report (result 2); other types offer report only.
 */
public class ItemPopupWindow extends PopupWindow {

    public interface ResultListener {
        void onResult(int result);
    }

    private final View anchor;
    private ResultListener resultListener;

    public ItemPopupWindow(Activity activity, View anchor, int type) {
        super(activity);
        this.anchor = anchor;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The delete row comes first and only for type 1; every type gets the report row.
        if (type == 1) {
            layout.addView(createItem(activity, R.string.delete, 1));
        }
        layout.addView(createItem(activity, R.string.report, 2));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Focusable and outside-touchable with a background drawable, so a tap outside the menu or
        // the back key closes it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView createItem(Activity activity, int textRes, int result) {
        TextView item = new TextView(activity);
        // 12 dp converted to pixels: at density 2.0 a row gets 24 px top and bottom and 48 px left
        // and right.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setTextColor(Color.BLACK);
        item.setGravity(Gravity.CENTER);
        item.setText(textRes);
        item.setOnClickListener(v -> {
            dismiss();
            if (resultListener != null) {
                resultListener.onResult(result);
            }
        });
        return item;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void showAtAnchor() {
        showAsDropDown(anchor);
    }
}
