/*
 * Callbacks that RequestQueue.add posts; each receives the what given to add, so one listener can
 * tell requests apart.
 */
package com.drateno.net.rest;

/** A queued request's progress, reported on the main thread. */
public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
