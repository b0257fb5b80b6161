/*
 * Stand-in for AndroidPicker's NumberPicker (cn.qqtheme.framework.picker), written from this
 * app's callers: a single wheel of the numbers of a range.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class NumberPicker extends SinglePicker<Number> {

    private OnNumberPickListener onNumberPickListener;

    public NumberPicker(Activity activity) {
        super(activity);
    }

    /**
     * The items become startNumber, startNumber + step, ... up to endNumber.
     */
    public void setRange(int startNumber, int endNumber, int step) {
        items.clear();
        for (int i = startNumber; i <= endNumber; i += step) {
            items.add(i);
        }
    }

    public void setSelectedItem(int item) {
        setSelectedItem((Number) item);
    }

    public void setOnNumberPickListener(OnNumberPickListener listener) {
        this.onNumberPickListener = listener;
    }

    @Override
    protected void onItemPicked(int index, Number item) {
        if (onNumberPickListener != null) {
            onNumberPickListener.onNumberPicked(index, item);
        }
    }

    public interface OnNumberPickListener {
        void onNumberPicked(int index, Number item);
    }
}
