/*
 * Moves each request from the caller to a worker thread, which calls
 * DefaultNetworkExecutor.execute, and then back to the main thread through one Handler. The
 * pending list is shared by add, cancelBySign and the main-thread result step, which removes the
 * request. Cancelling only sets a flag that is checked before onStart and before the result
 * callbacks; the HTTP call itself still runs.
 */
package com.drateno.net.rest;

import android.os.Handler;
import android.os.Looper;

import com.drateno.net.DefaultNetworkExecutor;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs requests on worker threads and reports each on the main thread: onStart, then onSucceed for
 * a 2xx reply or onFailed for any other status or a failed connection, then onFinish. A canceled
 * request reports nothing more; after stop() no request runs.
 */
public class RequestQueue {
    private final DefaultNetworkExecutor executor;
    private final int connectionTimeout;
    private final int readTimeout;
    private final ThreadPoolExecutor workers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so cancelBySign can iterate while other threads add or remove entries,
     * without a ConcurrentModificationException.
     */
    private final List<Request<?>> pending = new CopyOnWriteArrayList<>();

    public RequestQueue(DefaultNetworkExecutor executor, int connectionTimeout, int readTimeout, int threadPoolSize) {
        this.executor = executor;
        this.connectionTimeout = connectionTimeout;
        this.readTimeout = readTimeout;
        // The core and maximum sizes are both threadPoolSize, which must be at least 1 or
        // ThreadPoolExecutor throws. Because the queue is unbounded, extra requests wait instead
        // of being rejected, so DiscardPolicy only drops tasks after shutdown.
        workers = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, "drateno-http");
                    thread.setDaemon(true);
                    return thread;
                }, new ThreadPoolExecutor.DiscardPolicy());
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        pending.add(request);
        workers.execute(() -> {
            // Posted before the HTTP call, on the same Handler as the result, so on the main
            // thread onStart runs before the result callbacks.
            mainHandler.post(() -> {
                if (!request.isCanceled()) {
                    listener.onStart(what);
                }
            });
            Response<T> response;
            try {
                response = executor.execute(request, connectionTimeout, readTimeout);
            } catch (IOException e) {
                response = new Response<>(-1, null);
            }
            final Response<T> reply = response;
            // Integer division by 100 selects the 2xx range: 204 gives 2 and succeeds, while 304
            // gives 3 and -1 gives 0, and both of those fail.
            final boolean succeeded = reply.responseCode() / 100 == 2;
            mainHandler.post(() -> {
                pending.remove(request);
                if (request.isCanceled()) {
                    return;
                }
                if (succeeded) {
                    listener.onSucceed(what, reply);
                } else {
                    listener.onFailed(what, reply);
                }
                listener.onFinish(what);
            });
        });
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : pending) {
            // Matches by identity (==), not equals, so a sign that is equal but a different object
            // cancels nothing.
            if (request.getCancelSign() == sign) {
                request.cancel();
            }
        }
    }

    public void stop() {
        workers.shutdown();
    }
}
