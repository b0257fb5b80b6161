// Stand-in for the QQ Connect SDK's Tencent (com.tencent.tauth), which no registry serves. QQ
// can't be had here, so a sign-in never succeeds: a result the user cancelled reports onCancel,
// any other reports onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

public class Tencent {

    /** Returns false when there is no listener to tell. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(-1, "QQ sign-in is not available"));
        }
        return true;
    }
}
