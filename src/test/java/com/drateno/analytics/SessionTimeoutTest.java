/*
 * Exercises session handling across pause and resume. onPause stores the pause time under
 * terminaltime and the foreground time under duration. onResume compares terminaltime with the
 * current time to decide whether SessionTracker.sessionid is kept. The test rewrites terminaltime
 * to stand for gaps of 29 and 31 minutes. It then checks that the launch record of the new
 * session, left in Yodo1AnCache, carries the old session's id and duration in its terminal object.
 */
package com.drateno.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.analytics.cache.SessionTracker;
import com.drateno.analytics.lifecycle.LifecycleBridge;
import com.drateno.common.util.SecureStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.Sdk;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {
    @Test
    public void pauseStoresTimesAndAResumeKeepsTheSessionUntil30MinutesHavePassed() throws Exception {
        StandInServer server = Host.server(data -> {});
        // start and resumed bracket startAnalytics, so the stored duration can be bounded from
        // both sides.
        long start = System.currentTimeMillis();
        Activity activity = Sdk.startAnalytics();
        long resumed = System.currentTimeMillis();
        SecureStore store = SecureStore.get(activity);
        String first = SessionTracker.sessionid;
        // Waits until the first launch has been collected and the cache emptied, so the later
        // cache read can hold only the second launch.
        Host.until(() -> server.getCollected().size() == 1 && store.getAESData("Yodo1AnCache") == null); // its launch

        long before = System.currentTimeMillis();
        LifecycleBridge.onPause(activity);
        long terminal = Long.parseLong(store.getAESData("terminaltime"));
        long duration = Long.parseLong(store.getAESData("duration"));
        assertTrue(terminal >= before && terminal <= System.currentTimeMillis());
        // duration must lie between the pause time minus the instant after startup and the pause
        // time minus the instant before it. For example, a start at 1000, a return at 1200 and a
        // pause at 5000 allow 3800 to 4000 ms.
        assertTrue(duration >= terminal - resumed && duration <= terminal - start);

        // A pause 29 minutes back is under the limit in the test's name, so the resume must keep
        // the first id.
        store.putAESData("terminaltime", String.valueOf(System.currentTimeMillis() - 29 * 60 * 1000));
        LifecycleBridge.onResume(activity);
        assertEquals(first, SessionTracker.sessionid);

        LifecycleBridge.onPause(activity);
        // A pause 31 minutes back passes the limit. duration is set to a known value so it can be
        // found again in the launch record.
        store.putAESData("terminaltime", String.valueOf(System.currentTimeMillis() - 31 * 60 * 1000));
        store.putAESData("duration", "42000");
        LifecycleBridge.onResume(activity);
        assertNotEquals(first, SessionTracker.sessionid);
        // The new id is also written to the store under sessionid.
        assertEquals(SessionTracker.sessionid, store.getAESData("sessionid"));

        // Uploads wait five minutes, so the new launch stays in the cache.
        Host.until(() -> store.getAESData("Yodo1AnCache") != null);
        JSONObject launch = new JSONArray(store.getAESData("Yodo1AnCache")).getJSONObject(0).getJSONObject("launch");
        assertEquals(SessionTracker.sessionid, launch.getString("sessionid"));
        assertEquals(first, launch.getJSONObject("terminal").getString("sessionid"));
        assertEquals("42000", launch.getJSONObject("terminal").getString("duration"));
    }
}
