/*
 * Base RxJava Observer that hands each emitted item to the subclass's onSuccess and turns an error
 * into a toast. onSubscribe and onComplete are empty, so the Disposable is not kept and completion
 * is not reported unless a subclass overrides them.
 */
package com.zalveren.call.http;

import com.belvitro.vtalk.R;
import com.zalveren.call.http.converter.ApiException;
import com.zalveren.call.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // An ApiException supplies its own code; any other Throwable is reported with -1.
        if(e instanceof ApiException){
            showError(((ApiException) e).getCode(), e.getMessage());
        }else{
            showError(-1, e.getMessage());
        }
    }

    protected abstract void onSuccess(T t);

    public void showError(int code, String msg) {
        // A host-lookup failure or a missing message shows the localized network_error text. Any
        // other message is shown as it is.
        if (msg == null || msg.contains("No address associated with hostname")) {
            ToastUtil.showToast(R.string.network_error);
        } else {
            ToastUtil.showToast(msg);
        }
    }
}
