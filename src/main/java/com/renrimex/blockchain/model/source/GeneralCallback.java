/*
 * Two-way result of an asynchronous request: data on success, or a code and message on failure.
 */
package com.renrimex.blockchain.model.source;

/**
 * Result of a data source call, delivered on the main thread.
 */
public interface GeneralCallback<T> {

    void onSuccess(T data);

    void onFail(int code, String msg);
}
