/*
 * Callbacks for one request: start, parsed data, failure (a message or a throwable), then
 * completion.
 */
package com.common.net.listener;

public interface HttpOnNextListener<T> {

    void onStart();

    void onNext(T t);

    void onFail(Object ex);

    void onComplete();
}
