/*
 * Adapts the queue's response listener to a ResponseListener. It forwards only success and
 * failure, ignores start and finish, and drops results when the listener is null. The context
 * argument is accepted but not stored.
 */
package com.drateno.http.request;

import android.content.Context;

import com.drateno.net.rest.OnResponseListener;
import com.drateno.net.rest.Request;
import com.drateno.net.rest.Response;

public class ProxyCallback<T> implements OnResponseListener<T> {

    private ResponseListener<T> listener;
    private Request<?> request;

    public ProxyCallback(Context context, Request<?> request, ResponseListener<T> listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (listener != null) {
            listener.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (listener != null) {
            listener.onFailed(what, response);
        }
    }


}
