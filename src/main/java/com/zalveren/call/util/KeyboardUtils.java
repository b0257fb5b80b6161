/*
 * Shows or hides the soft keyboard for an EditText through InputMethodManager; every method
 * ignores a null EditText.
 */
package com.zalveren.call.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Helper to deal with keyboard
 */
public class KeyboardUtils {

    public static void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides whatever input is bound to this view's window, using its window token and no
        // flags.
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

    public static void showKeyboardDelayed(final EditText editText, int delayMillis) {
        if (editText == null) {
            return;
        }
        // Posted on the view's own handler, so showKeyboard runs on the UI thread after the delay,
        // for example once the view can take focus.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(editText);
            }
        }, delayMillis);
    }

    public static void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may decline, such as when the view has no focus.
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


}
