/*
 * Starts analytics, logs one event, and checks that both reporters cache it in SecureStore, upload
 * it together with the launch record, and then clear their caches. A second event, with both
 * Update calls forced straight away, must stay cached with nothing new uploaded, and onDestroy
 * must leave session_num at 2.
 */
package com.drateno.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.analytics.cache.GaReporter;
import com.drateno.analytics.cache.SessionTracker;
import com.drateno.analytics.cache.Yodo1Reporter;
import com.drateno.analytics.lifecycle.LifecycleBridge;
import com.drateno.common.util.SecureStore;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.Sdk;
import standin.StandInServer;

/** Through LifecycleBridge on the game's config (GA on, with its keys), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    @Test
    public void eventAndLaunchAreUploadedByBothReportersThenNotAgainWithinTheInterval() throws Exception {
        // Host.server gets no edits to the data; the server it returns collects what each reporter
        // uploads.
        StandInServer server = Host.server(data -> {});
        SecureStore store = SecureStore.get(Sdk.startAnalytics());
        assertFalse(SessionTracker.sessionid.isEmpty());
        assertEquals(SessionTracker.sessionid, store.getAESData("sessionid"));

        LifecycleBridge.onEvent("level", "toutiao", "shown");
        assertFalse(store.getAESData("Yodo1AnCache").contains("launch")); // saved only after a second
        assertTrue(store.getAESData("Yodo1AnCache").contains("\"eventid\":\"level\""));
        assertTrue(store.getAESData("Yodo1GACache").contains("\"event_id\":\"level:"));

        List<JSONObject> collected = server.getCollected();
        List<JSONObject> ga = server.getGaEvents();
        // Two each: the event first, then the launch record.
        Host.until(() -> collected.size() == 2 && ga.size() == 2);
        assertEquals("level", collected.get(0).getJSONObject("event").getString("eventid"));
        assertEquals(SessionTracker.sessionid, collected.get(1).getJSONObject("launch").getString("sessionid"));
        assertTrue(ga.get(0).getString("event_id").startsWith("level:"));
        assertTrue(ga.get(1).getString("event_id").startsWith("launchtime:"));
        // Each cache key is expected to be removed once its upload succeeds.
        Host.until(() -> store.getAESData("Yodo1AnCache") == null && store.getAESData("Yodo1GACache") == null);

        LifecycleBridge.onEvent("win", "", "");
        // Forcing an update right after the last upload checks the interval: nothing new is
        // uploaded and the event stays cached.
        Yodo1Reporter.getInstance().Update(Yodo1Reporter.getInstance());
        GaReporter.getInstance().Update(GaReporter.getInstance());
        Sdk.settle();
        assertEquals(2, collected.size());
        assertEquals(2, ga.size());
        assertTrue(store.getAESData("Yodo1AnCache").contains("win"));
        assertTrue(store.getAESData("Yodo1GACache").contains("win"));

        // Ending the session is expected to leave the stored session count at 2.
        LifecycleBridge.onDestroy();
        assertEquals("2", store.getAESData("session_num"));
    }
}
