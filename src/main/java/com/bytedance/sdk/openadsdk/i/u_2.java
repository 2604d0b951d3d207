/*
 * Handler that holds its listener only through a WeakReference, so queued messages do not keep the
 * listener alive; the one-argument constructor uses the default Handler looper.
 */
package com.bytedance.sdk.openadsdk.i;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用的handler，只持有消息监听者的弱引用，避免handler对其生命周期的影响
 */
public class u_2 extends Handler {

    WeakReference<a> a;

    public u_2(a listener) {
        this.a = new WeakReference<>(listener);
    }

    public u_2(Looper looper, a listener) {
        super(looper);
        this.a = new WeakReference<>(listener);
    }


    @Override
    public void handleMessage(Message msg) {
        a messageListener = this.a.get();
        // Null messages, and messages that arrive after the listener has been collected, are
        // dropped silently.
        if (messageListener != null && msg != null) {
            messageListener.a(msg);
        }
    }


    public interface a {
        void a(Message msg);
    }
}
