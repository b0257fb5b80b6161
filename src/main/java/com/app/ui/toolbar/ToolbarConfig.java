package com.app.ui.toolbar;

import android.content.Context;

/**
 * The toolbar title of a screen, given either as text or as a string resource.
 */
public class ToolbarConfig {

    private final CharSequence title;
    private final int titleRes;

    public ToolbarConfig(String title) {
        this.title = title;
        this.titleRes = 0;
    }

    public ToolbarConfig(int titleRes) {
        this.title = null;
        this.titleRes = titleRes;
    }

    /**
     * The resource, when one was given, is read with the context's current locale.
     */
    public CharSequence getTitle(Context context) {
        if (titleRes != 0) {
            return context.getText(titleRes);
        }
        return title == null ? "" : title;
    }
}
