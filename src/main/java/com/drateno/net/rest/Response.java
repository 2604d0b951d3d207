/*
 * An immutable pair of status code and typed result that RequestQueue hands to onSucceed or
 * onFailed; RequestQueue builds (-1, null) when execute throws IOException.
 */
package com.drateno.net.rest;

/** A request's reply: its HTTP status (-1 when no reply came) and its body (null when none). */
public class Response<T> {
    private final int responseCode;
    private final T result;

    public Response(int responseCode, T result) {
        this.responseCode = responseCode;
        this.result = result;
    }

    public int responseCode() {
        return responseCode;
    }

    public T get() {
        return result;
    }
}
