/*
 * Checks that onDestroy stops HttpManager from delivering replies. One request is queued before
 * the call and one is made after it, and neither reaches its listener.
 */
package com.drateno.http.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drateno.net.HttpClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Sdk;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerDestroyTest {
    @Test
    public void onDestroyCancelsPendingRequestsAndStopsTheQueue() throws Exception {
        String url = HttpManagerTest.start();
        HttpManager http = HttpManager.getInstance();
        List<String> replies = new CopyOnWriteArrayList<>();
        http.connect(1, HttpClient.createStringRequest(url), HttpManagerTest.noting(replies), false);
        shadowOf(Looper.getMainLooper()).idle(); // queued; its reply waits for the main looper
        // Called while the reply to request 1 is still waiting on the main looper.
        http.onDestroy();
        // A request made after onDestroy must report nothing either, so the expected list stays
        // empty.
        http.connect(2, HttpClient.createStringRequest(url), HttpManagerTest.noting(replies), false);
        Sdk.settle();
        assertEquals(List.of(), replies);
    }
}
