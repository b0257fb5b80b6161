/*
 * Stand-in for AndroidPicker's OptionPicker (cn.qqtheme.framework.picker), written from this
 * app's callers: a single wheel of text options.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.Arrays;

public class OptionPicker extends SinglePicker<String> {

    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items.addAll(Arrays.asList(items));
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    @Override
    protected void onItemPicked(int index, String item) {
        if (onOptionPickListener != null) {
            onOptionPickListener.onOptionPicked(index, item);
        }
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
