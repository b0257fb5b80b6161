/*
 * Stand-in for AndroidPicker's SinglePicker (cn.qqtheme.framework.picker), written from this
 * app's callers: a picker with one wheel of items, an optional label beside the selected item,
 * and the picked item reported on submit.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class SinglePicker<T> extends WheelPicker {

    protected final List<T> items = new ArrayList<>();
    private int selectedIndex;
    private int itemWidth;
    private String label;
    private WheelView wheel;

    public SinglePicker(Activity activity) {
        super(activity);
    }

    /**
     * Selects item when it is one of the items; otherwise the selection stays.
     */
    public void setSelectedItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            selectedIndex = index;
        }
    }

    /**
     * Width of the wheel, in dp; 0 fills the dialog.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        wheel = newWheel();
        wheel.label = label;
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(String.valueOf(item));
        }
        wheel.setItems(texts, selectedIndex);
        int width = itemWidth > 0 ? dp(itemWidth) : ViewGroup.LayoutParams.MATCH_PARENT;
        layout.addView(wheel, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onSubmit() {
        if (wheel == null || items.isEmpty()) {
            return;
        }
        selectedIndex = wheel.getSelectedIndex();
        onItemPicked(selectedIndex, items.get(selectedIndex));
    }

    /**
     * Tells the subclass's listener of the picked item.
     */
    protected abstract void onItemPicked(int index, T item);
}
