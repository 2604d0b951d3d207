/*
 * A Robolectric test: a message sent while the listener is strongly held is recorded, and once
 * handler.a is cleared a second message must leave received unchanged.
 */
package com.bytedance.sdk.openadsdk.i;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class u_2Test {
    @Test
    public void messageReachesALiveListenerAndIsDroppedOnceItIsGone() {
        List<Integer> received = new ArrayList<>();
        u_2.a listener = msg -> received.add(msg.what);
        u_2 handler = new u_2(Looper.getMainLooper(), listener);
        handler.sendMessage(Message.obtain(handler, 7));
        // Drains the main looper so that message 7 is handled before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        // Held until the first message is handled, so the collector can't take it earlier.
        Reference.reachabilityFence(listener);
        // What the collector does once nothing else holds the listener.
        handler.a.clear();
        handler.sendMessage(Message.obtain(handler, 8));
        shadowOf(Looper.getMainLooper()).idle();
        // Only 7 is expected; 8 was sent after the clear.
        assertEquals(List.of(7), received);
    }
}
