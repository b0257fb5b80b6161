package com.zalveren.call.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's content for the soft keyboard: on each layout change it reports whether
 * the keyboard shows and how high it is (the part of the window it covers).
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardHeightChangedListener {
        void onKeyboardHeightChanged(boolean visible, int height);
    }

    private final View rootView;
    private OnKeyboardHeightChangedListener listener;
    private int lastHeight = -1;

    public KeyboardHeightWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setOnKeyboardHeightChangedListener(OnKeyboardHeightChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getHeight();
        int height = rootHeight - visible.bottom;
        if (height == lastHeight) {
            return;
        }
        lastHeight = height;
        // Less than a quarter of the window is taken for the navigation bar, not a keyboard.
        boolean keyboardShown = height > rootHeight / 4;
        if (listener != null) {
            listener.onKeyboardHeightChanged(keyboardShown, height);
        }
    }
}
