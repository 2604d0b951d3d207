/*
 * Holds the outcome of one request: request type, success flag, error code, raw body, message and,
 * on success, the parsed JSON. HttpManager fills it, and the config callbacks read mainly
 * getResponseString, treating null as no reply.
 */
package com.drateno.http.request;

import android.text.TextUtils;

import org.json.JSONObject;

public class HttpResponse {

    private int requestType;
    private boolean success;
    private int errorCode;

    private JSONObject response;
    private String rawData;

    private String message;


    /**
     * The two-argument form leaves the error code at 0.
     */
    public HttpResponse(int requestType, boolean success) {
        this.requestType = requestType;
        this.success = success;
        this.errorCode = 0;
    }

    public HttpResponse(int requestType, boolean success, int errorCode) {
        this.requestType = requestType;
        this.success = success;
        this.errorCode = errorCode;
    }

    public int getRequestType() {
        return requestType;
    }


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }

    public String getRawData() {
        return rawData;
    }

    /**
     * Returns null for both a null and an empty body, so callers need only one check.
     */
    public String getResponseString() {
        if (TextUtils.isEmpty(rawData)) {
            return null;
        }
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
