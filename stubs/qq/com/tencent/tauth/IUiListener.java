// Stand-in for the QQ Connect SDK's IUiListener (com.tencent.tauth): how a QQ sign-in ends. The
// stand-in never signs in, so only the cancel and error outcomes exist.
package com.tencent.tauth;

public interface IUiListener {
    void onError(UiError error);

    void onCancel();
}
