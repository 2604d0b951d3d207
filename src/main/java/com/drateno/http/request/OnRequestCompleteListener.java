/*
 * Receives a finished request's HttpResponse, whether it succeeded or failed.
 */
package com.drateno.http.request;

public interface OnRequestCompleteListener {

    void onYodo1RequestComplete(HttpResponse yodo1HttpResponse);
}
