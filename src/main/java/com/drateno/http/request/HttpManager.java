/*
 * Wraps one request queue of the HTTP library. initHttp configures the client once, with 30-second
 * connect and read timeouts, and creates the queue. connect posts each enqueue to the main thread,
 * tags the request with a shared cancel sign and routes its callbacks through ProxyCallback.
 * getResponseObject turns a string body into an HttpResponse, and onDestroy cancels every tagged
 * request and stops the queue. initHttp must run before connect or onDestroy, because requestQueue
 * is null until then.
 */
package com.drateno.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.net.DefaultNetworkExecutor;
import com.drateno.net.HttpClient;
import com.drateno.net.InitializationConfig;
import com.drateno.net.rest.Request;
import com.drateno.net.rest.RequestQueue;
import com.drateno.net.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
    private static HttpManager instance;
    private static Context context;

    private RequestQueue requestQueue;
    /**
     * Cancel tag shared by every request sent through this manager, so onDestroy can cancel all of
     * them at once.
     */
    private Object requestSign = new Object();
    private boolean initialized = false;

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Only the first call takes effect; later calls keep the first context and queue.
     */
    public void initHttp(Context context) {
        if (!initialized) {
            HttpManager.context = context;
            Log.d("drateno-games-sdk", "Yodo1HttpManageInit");
            HttpClient.initialize(InitializationConfig.newBuilder(context)
                    .connectionTimeout(30 * 1000)
                    .readTimeout(30 * 1000)
                    .networkExecutor(new DefaultNetworkExecutor())
                    .build());

            requestQueue = HttpClient.newRequestQueue(1);

            initialized = true;
        }
    }

    public <T> void connect(final int requestType, final Request<T> request, final ResponseListener<T> listener, final boolean showMessage) {
        // Enqueuing runs on the main thread, so connect can be called from any thread. The request
        // is added after this method returns, not during it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.setCancelSign(requestSign);
                requestQueue.add(requestType, request, new ProxyCallback<T>(context, request, listener));
            }
        });
    }

    /**
     * Success needs a non-empty body that parses as JSON with error_code absent or 0. An empty
     * body or invalid JSON gives error code 10102. A non-zero error_code is copied, with error_msg
     * as the message. The raw body is set on every path, but the JSON only on success.
     */
    public HttpResponse getResponseObject(int requestType, Response<String> response) {
        String rawData = response.get();
        JSONObject jsonObject = null;
        boolean succeed;
        int errorCode;
        String message = null;

        if (TextUtils.isEmpty(rawData)) {
            succeed = false;
            errorCode = 10102;
        } else {
            try {
                jsonObject = new JSONObject(rawData);
                if (jsonObject.optInt("error_code") != 0) {
                    succeed = false;
                    errorCode = jsonObject.getInt("error_code");
                    message = jsonObject.optString("error_msg");
                } else {
                    succeed = true;
                    errorCode = 0;
                    jsonObject = new JSONObject(rawData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                succeed = false;
                errorCode = 10102;
            }
        }
        HttpResponse yodo1HttpResponse = new HttpResponse(requestType, succeed, errorCode);

        yodo1HttpResponse.setRawData(rawData);
        yodo1HttpResponse.setMessage(message);
        if (succeed) {
            yodo1HttpResponse.setResponse(jsonObject);
        }
        return yodo1HttpResponse;
    }


    public void onDestroy() {
        // Cancels only requests carrying requestSign, which connect attaches to every request.
        requestQueue.cancelBySign(requestSign);
        requestQueue.stop();
    }

}
