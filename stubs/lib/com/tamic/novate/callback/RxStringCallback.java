// Stand-in for Novate (com.tamic.novate): the string-response callback.
package com.tamic.novate.callback;

public abstract class RxStringCallback {
    public abstract void onNext(Object tag, String response);

    public abstract void onError(Object tag, com.tamic.novate.Throwable e);

    public abstract void onCancel(Object tag, com.tamic.novate.Throwable e);
}
