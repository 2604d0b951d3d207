/*
 * Holds one request's data for the executor that RequestQueue calls: the body is stored as bytes
 * next to its content type, and a cancel sign lets RequestQueue find and flag the request. Getters
 * return the live header map and body array.
 */
package com.drateno.net.rest;

import com.drateno.net.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One HTTP request: address, method, headers and an optional body. */
public class Request<T> {
    private final String url;
    private final RequestMethod method;
    /**
     * Kept in insertion order; adding a key that is already present replaces its value but keeps
     * its first position.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Null until a setDefineRequestBody overload runs; each call replaces both the previous body
     * and the previous content type.
     */
    private byte[] body;
    private String contentType;
    private Object cancelSign;
    /**
     * Volatile because cancelBySign may set it on one thread while RequestQueue's main-thread
     * callbacks read it.
     */
    private volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Reads the stream to its end in chunks of up to 4096 bytes, e.g. 10000 bytes as 4096, 4096
     * and 1808 when every read fills the buffer. The stream is not closed here. A read error
     * becomes IllegalArgumentException and leaves any earlier body in place, because body is only
     * assigned after the loop.
     */
    public void setDefineRequestBody(InputStream stream, String contentType) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        body = bytes.toByteArray();
        this.contentType = contentType;
    }

    public void setDefineRequestBody(String text, String contentType) {
        body = text.getBytes(StandardCharsets.UTF_8);
        this.contentType = contentType;
    }

    public void setDefineRequestBodyForJson(String json) {
        setDefineRequestBody(json, "application/json");
    }

    /** RequestQueue.cancelBySign(sign) cancels the pending requests carrying this sign. */
    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    public String getUrl() {
        return url;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    Object getCancelSign() {
        return cancelSign;
    }

    void cancel() {
        canceled = true;
    }

    boolean isCanceled() {
        return canceled;
    }
}
