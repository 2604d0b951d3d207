/*
 * Checks that when both stored event caches hold text that is not valid JSON, logging one event
 * replaces each cache with a fresh one-element array instead of failing. The Yodo1AnCache entry
 * nests the id under event.eventid, while the Yodo1GACache entry keeps it in event_id with the
 * event name and a colon in front.
 */
package com.drateno.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.analytics.lifecycle.LifecycleBridge;
import com.drateno.common.util.SecureStore;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.Sdk;

@RunWith(RobolectricTestRunner.class)
public class CacheParseTest {
    @Test
    public void unparsableCachesAreReplacedByAnArrayHoldingTheNewEvent() throws Exception {
        Host.server(data -> {});
        SecureStore store = SecureStore.get(Sdk.startAnalytics());
        // The same malformed text goes under both keys, so both caches go through their
        // parse-failure path in one event.
        store.putAESData("Yodo1AnCache", "[{broken");
        store.putAESData("Yodo1GACache", "[{broken");

        LifecycleBridge.onEvent("level", "toutiao", "shown");
        JSONArray yodo1 = new JSONArray(store.getAESData("Yodo1AnCache"));
        JSONArray ga = new JSONArray(store.getAESData("Yodo1GACache"));
        assertEquals(1, yodo1.length());
        assertEquals("level", yodo1.getJSONObject(0).getJSONObject("event").getString("eventid"));
        assertEquals(1, ga.length());
        // Only the prefix is checked, since the text after "level:" is not fixed by this test.
        assertTrue(ga.getJSONObject(0).getString("event_id").startsWith("level:"));
    }
}
