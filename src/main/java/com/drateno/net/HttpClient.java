/*
 * Keeps one static InitializationConfig and builds request queues and string requests from it.
 * initialize must run before newRequestQueue, because config stays null until then and the queue
 * reads its executor and timeouts from it at the moment it is made.
 */
package com.drateno.net;

import com.drateno.net.rest.Request;
import com.drateno.net.rest.RequestQueue;

/** The SDK's HTTP entry: initialize once, then make queues and requests. */
public class HttpClient {
    private static InitializationConfig config;

    public static void initialize(InitializationConfig initializationConfig) {
        config = initializationConfig;
    }

    /** A queue whose requests run on that many worker threads. */
    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(config.networkExecutor, config.connectionTimeout, config.readTimeout, threadPoolSize);
    }

    public static Request<String> createStringRequest(String url) {
        return createStringRequest(url, RequestMethod.GET);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }
}
