/*
 * Declares the callback contract for a request: onPreSuccess is an optional hook, and subclasses
 * must implement onSuccess and onFail.
 */
package com.renrimex.common.arch.http.callback;

/**
 * Result callback of a request. The response body is parsed with Gson into T, the type argument
 * given where the callback is created (new ACallback&lt;ResponseResult&lt;Foo&gt;&gt;() {...}).
 * All methods are called on the main thread: onPreSuccess then onSuccess, or onFail.
 */
public abstract class ACallback<T> {

    /**
     * Empty by default; override it to act on the parsed data before onSuccess.
     */
    public void onPreSuccess(T data) {
    }

    public abstract void onSuccess(T data);

    public abstract void onFail(int errCode, String errMsg);
}
