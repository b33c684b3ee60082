/*
 * Reports how one asynchronous call ended: success, or a failure tagged with its module, code and
 * message.
 */
package com.pridatra.wawajisdk.core.callback;

/**
 * Result of a LiveManager call.
 */
public interface LiveCallback {
    void onSuccess();

    /**
     * The module names where the failure came from, and code and msg give its detail.
     */
    void onError(String module, int code, String msg);
}
