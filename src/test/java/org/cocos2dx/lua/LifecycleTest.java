/*
 * Adds the fake video adapter to the config's video networks and drives AppActivity through two
 * rounds of resume, pause and stop, then destroy. It checks that the adapter received each
 * lifecycle call in order. It also checks that stopping stored a terminal time and that the second
 * resume counted as a second session.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.drateno.common.util.SecureStore;
import com.pritetor.adapter.video.AdvertAdapterfake;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void theActivitysLifecycleReachesTheAdaptersAndAnalytics() throws Exception {
        Host.server(data -> data.getJSONObject("Platform_VideoAd").getJSONArray("networks")
                .put(new JSONObject().put("code", "fake").put("ratio", "1").put("max_show_times", "-1")));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // onCreate comes before onResume, so once onResume is there both of the first calls are
        // in.
        Host.until(() -> AdvertAdapterfake.calls.contains("onResume"));
        SecureStore store = SecureStore.get(controller.get());

        controller.pause().stop();
        assertNotNull(store.getAESData("terminaltime"));
        controller.restart().resume();
        // Six entries: onCreate, onResume, the first onPause and onStop, then onStart and onResume
        // from the restart. The adapter's onRestart hook is not among them.
        Host.until(() -> AdvertAdapterfake.calls.size() == 6);
        controller.pause().stop().destroy();

        assertEquals(List.of("onCreate", "onResume", "onPause", "onStop", "onStart", "onResume", "onPause", "onStop",
                "onDestroy"), AdvertAdapterfake.calls);
        // The session count is stored as a string; "2" means that the resume after the restart
        // opened a new session.
        assertEquals("2", store.getAESData("session_num"));
    }
}
