/*
 * Starts the app against a config whose only banner network is the fake banner adapter, with a
 * one-second switching cycle and no show limit. It then counts the "show" entries in that
 * adapter's call list. It checks that two show requests lead to two shows and exactly one rotation
 * a cycle later, and that a hide request stops the rotation. It also checks that a request from a
 * thread without a Looper still shows the banner once the main looper runs.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alsatra.yodoad.YodoAd;
import com.pritetor.adapter.banner.AdvertAdapterfake;
import com.rennonix.sdk.base.YiUSDKHelper;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @Test
    public void theBannerRotatesInOneLoopHidesOnRequestAndShowsWhenAskedFromTheGlThread() throws Exception {
        Host.server(data -> data.put("Platform_BannerAd", new JSONObject().put("active", "on").put("switching_cycle", "1")
                .put("networks", new JSONArray().put(new JSONObject().put("code", "fake").put("ratio", "1").put("max_show_times", "-1")))));
        Robolectric.buildActivity(AppActivity.class).setup();
        // Waits until the banner adapter has had onCreate before anything is asked of it.
        Host.until(() -> AdvertAdapterfake.calls.contains("onCreate"));

        // Asked twice, the banner shows twice and then rotates once a cycle, in the second loop alone.
        YiUSDKHelper.SDK_ShowBanner(true);
        YiUSDKHelper.SDK_ShowBanner(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shows());
        // One second of looper time adds exactly one show, not two, although show was requested
        // twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, shows());

        YiUSDKHelper.SDK_ShowBanner(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A further cycle after the hide adds no show.
        assertEquals(3, shows());
        assertEquals("hide", AdvertAdapterfake.calls.get(AdvertAdapterfake.calls.size() - 1));

        // The game's GL thread has no Looper.
        Thread gl = new Thread(YodoAd::getbannerAd);
        gl.start();
        gl.join();
        // The request from the Looper-less thread is counted only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, shows());
    }

    private static int shows() {
        // Counts only "show"; the list also holds lifecycle entries and "hide".
        return Collections.frequency(AdvertAdapterfake.calls, "show");
    }
}
