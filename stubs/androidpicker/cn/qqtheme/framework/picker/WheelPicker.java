/*
 * Stand-in for AndroidPicker's WheelPicker (cn.qqtheme.framework.picker, with the popup members
 * of its ConfirmPopup/BasicPopup bases folded in), written from this app's callers: a bottom
 * dialog with a header (the caller's view, or cancel / title / submit), a top line and one or more
 * scroll wheels, styled by the setters below.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class WheelPicker {

    protected final Activity activity;
    private final Dialog dialog;
    private final LinearLayout rootView;
    private View headerView;
    private int topHeight = 40;
    private int topLineColor = 0xFFDDDDDD;
    private int titleTextColor = Color.BLACK;
    private int pressedTextColor = 0xFF0288CE;
    private int submitTextSize = 0;
    private int cancelTextSize = 0;
    private int animationStyle;
    protected int textSize = 16;
    protected int textColor = 0xFF0288CE;
    protected int labelTextColor = 0xFF0288CE;
    protected int dividerColor = 0xFF83CDE6;
    protected boolean cycleDisable = true;

    public WheelPicker(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
    }

    /**
     * The wheels of this picker.
     */
    protected abstract View makeCenterView();

    /**
     * Reports the current selection to the pick listener.
     */
    public abstract void onSubmit();

    //region popup
    public void show() {
        rootView.removeAllViews();
        View header = headerView != null ? headerView : makeDefaultHeader();
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        rootView.addView(header);
        View topLine = new View(activity);
        topLine.setBackgroundColor(topLineColor);
        rootView.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        rootView.addView(makeCenterView());
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public View getRootView() {
        return rootView;
    }

    public void setAnimationStyle(int animRes) {
        animationStyle = animRes;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setBackgroundColor(int backgroundColor) {
        rootView.setBackgroundColor(backgroundColor);
    }

    /**
     * Height of the default header, in dp.
     */
    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    /**
     * Colour of the default header's cancel / submit text while pressed.
     */
    public void setPressedTextColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
    }

    /**
     * In sp; 0 keeps the platform size.
     */
    public void setSubmitTextSize(int submitTextSize) {
        this.submitTextSize = submitTextSize;
    }

    public void setCancelTextSize(int cancelTextSize) {
        this.cancelTextSize = cancelTextSize;
    }

    private View makeDefaultHeader() {
        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight)));
        TextView cancel = makeHeaderButton(android.R.string.cancel, cancelTextSize);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(activity);
        title.setTextColor(titleTextColor);
        title.setGravity(Gravity.CENTER);
        TextView submit = makeHeaderButton(android.R.string.ok, submitTextSize);
        submit.setOnClickListener(v -> {
            dismiss();
            onSubmit();
        });
        header.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return header;
    }

    private TextView makeHeaderButton(int textRes, int textSize) {
        TextView button = new TextView(activity);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(12), 0, dp(12), 0);
        button.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressedTextColor, titleTextColor}));
        if (textSize > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        return button;
    }
    //endregion

    //region wheels
    /**
     * Wheel text size, in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Colour of the selected row; the other rows get it faded.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    /**
     * Colour of the lines above and below the selected row.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    /**
     * false lets the wheels run round from the last item to the first.
     */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    protected int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics()));
    }

    /**
     * A new wheel styled from this picker's settings.
     */
    protected WheelView newWheel() {
        WheelView wheel = new WheelView(activity);
        wheel.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity.getResources().getDisplayMetrics()));
        wheel.textColor = textColor;
        wheel.labelTextColor = labelTextColor;
        wheel.dividerColor = dividerColor;
        wheel.cycle = !cycleDisable;
        return wheel;
    }

    /**
     * Five visible rows of text with the selected one in the middle between two lines; a vertical
     * drag moves the selection one row per row height.
     */
    protected static class WheelView extends View {

        private static final int VISIBLE_ROWS = 5;

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int textColor;
        int labelTextColor;
        int dividerColor;
        boolean cycle;
        String label;
        private List<String> items = new ArrayList<>();
        private int selectedIndex;
        private float dragOffset;
        private float lastY;
        private OnWheelListener listener;

        WheelView(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        void setItems(List<String> items, int selectedIndex) {
            this.items = items;
            this.selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(items.size() - 1, selectedIndex));
            dragOffset = 0;
            invalidate();
        }

        int getSelectedIndex() {
            return selectedIndex;
        }

        void setOnWheelListener(OnWheelListener listener) {
            this.listener = listener;
        }

        private float rowHeight() {
            return paint.getTextSize() * 2.2f;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    Math.round(rowHeight() * VISIBLE_ROWS));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float row = rowHeight();
            float centerY = getHeight() / 2f;
            float centerX = getWidth() / 2f;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = -(metrics.ascent + metrics.descent) / 2;
            int size = items.size();
            for (int r = -VISIBLE_ROWS / 2 - 1; r <= VISIBLE_ROWS / 2 + 1 && size > 0; r++) {
                int index = selectedIndex + r;
                if (cycle) {
                    index = ((index % size) + size) % size;
                } else if (index < 0 || index >= size) {
                    continue;
                }
                paint.setColor(textColor);
                if (r != 0) {
                    paint.setAlpha(0x66);
                }
                canvas.drawText(items.get(index), centerX, centerY + r * row + dragOffset + baseline, paint);
            }
            if (label != null && size > 0) {
                paint.setColor(labelTextColor);
                float textWidth = paint.measureText(items.get(selectedIndex));
                canvas.drawText(label, centerX + textWidth / 2 + paint.measureText(" " + label) / 2, centerY + baseline, paint);
            }
            paint.setColor(dividerColor);
            canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, paint);
            canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    dragOffset += event.getY() - lastY;
                    lastY = event.getY();
                    float row = rowHeight();
                    while (dragOffset > row / 2 && move(-1)) {
                        dragOffset -= row;
                    }
                    while (dragOffset < -row / 2 && move(1)) {
                        dragOffset += row;
                    }
                    invalidate();
                    return true;
                // Letting go snaps the wheel back to the row it was over, and it stops there and
                // reports that row. Unlike AndroidPicker's wheel, which turns on by itself after a
                // fling, this stub has no inertia.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragOffset = 0;
                    invalidate();
                    if (listener != null) {
                        listener.onSelected(selectedIndex);
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        private boolean move(int step) {
            int size = items.size();
            int next = selectedIndex + step;
            if (size == 0 || (!cycle && (next < 0 || next >= size))) {
                return false;
            }
            selectedIndex = ((next % size) + size) % size;
            return true;
        }
    }

    protected interface OnWheelListener {
        void onSelected(int index);
    }
    //endregion
}
