/*
 * Checks that an event cached after both reporters have started uploading is not lost when those
 * uploads complete. Each reporter is passed to its own Update as the completion listener. level is
 * then in flight while late is cached. Afterwards the server holds level and both caches hold only
 * late.
 */
package com.drateno.analytics;

import static org.junit.Assert.assertEquals;

import com.drateno.analytics.cache.GaReporter;
import com.drateno.analytics.cache.Yodo1Reporter;
import com.drateno.analytics.lifecycle.LifecycleBridge;
import com.drateno.common.util.SecureStore;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.Sdk;
import standin.StandInServer;

/** Both reporters' uploads answer on the main thread, so the test caches an event before they do. */
@RunWith(RobolectricTestRunner.class)
public class UploadInFlightTest {
    @Test
    public void anEventCachedWhileABatchIsOnItsWayStaysForTheNextUpload() throws Exception {
        StandInServer server = Host.server(data -> {});
        SecureStore store = SecureStore.get(Sdk.startAnalytics());
        LifecycleBridge.onEvent("level", "", "");
        // Each reporter serves as its own listener, so its completion handling is what removes the
        // sent batch from its cache.
        Yodo1Reporter.getInstance().Update(Yodo1Reporter.getInstance());
        GaReporter.getInstance().Update(GaReporter.getInstance());
        // Logged before the main looper delivers the replies, so it reaches both caches while the
        // batch holding level is still unanswered.
        LifecycleBridge.onEvent("late", "", "");

        // String.valueOf turns a missing entry into "null", so the condition also holds if a cache
        // entry is removed altogether.
        Host.until(() -> !String.valueOf(store.getAESData("Yodo1AnCache")).contains("level")
                && !String.valueOf(store.getAESData("Yodo1GACache")).contains("level"));
        assertEquals("level", server.getCollected().get(0).getJSONObject("event").getString("eventid"));
        assertEquals("level", server.getGaEvents().get(0).getString("event_id"));
        assertEquals("late", new JSONArray(store.getAESData("Yodo1AnCache")).getJSONObject(0).getJSONObject("event").getString("eventid"));
        assertEquals("late", new JSONArray(store.getAESData("Yodo1GACache")).getJSONObject(0).getString("event_id"));
    }
}
