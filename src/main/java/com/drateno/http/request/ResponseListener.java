/*
 * Callbacks for one request, told apart by the caller's what number, each with the typed response
 * for success or failure.
 */
package com.drateno.http.request;

import com.drateno.net.rest.Response;

/** What HttpManager.connect reports for a request, on the main thread. */
public interface ResponseListener<T> {
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
