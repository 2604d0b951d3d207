/*
 * With the game's unchanged config, waits for the app's toutiao video adapter to be loaded and
 * checks three paths. A show from the test thread reaches Lua with result 1, and a show from a
 * thread without a Looper plays as well. Of two back-to-back shows, the last ends in a failure
 * toast. It also checks that the reload result reached analytics, either uploaded to the server or
 * still cached.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsatra.yodoad.YodoAd;
import com.drateno.advert.adapter.AdapterManager.AdvertType;
import com.drateno.common.util.SecureStore;
import com.rennonix.sdk.base.YiUSDKHelper;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Test
    public void videoIsShownThroughTheMediationAndReloadedAfterItCloses() throws Exception {
        LuaOutput lua = new LuaOutput();
        try {
            StandInServer server = Host.server(data -> { });
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            Host.until(() -> Host.toutiaoLoaded(AdvertType.Video, activity));

            YiUSDKHelper.SDK_ShowVideo(5);
            Host.until(() -> Host.advertBroadcasts().contains("Finish Toutiao"));
            assertEquals(List.of("lua 5 <- 1"), lua.calls());
            assertEquals(List.of("DisPlay Toutiao", "Finish Toutiao"), Host.advertBroadcasts());
            // The preload's result reached analytics, cached or already uploaded.
            String reported = server.getCollected() + SecureStore.get(activity).getAESData("Yodo1AnCache");
            assertTrue(reported.contains("\"eventid\":\"VideoAdReloadResultChannel\",\"event_data\":{\"AdvertCode\":\"Toutiao\",\"Result\":\"success\"}"));

            // The game's GL thread has no Looper.
            Host.until(() -> Host.toutiaoLoaded(AdvertType.Video, activity));
            Thread gl = new Thread(YodoAd::setVideoAd);
            gl.start();
            gl.join();
            Host.until(() -> Collections.frequency(Host.advertBroadcasts(), "Finish Toutiao") == 2);

            Host.until(() -> Host.toutiaoLoaded(AdvertType.Video, activity));
            YiUSDKHelper.SDK_ShowVideo(6);
            YiUSDKHelper.SDK_ShowVideo(7);
            // The two calls come with no wait between them, and the test waits for the failure
            // toast that follows.
            Host.until(() -> "播放失败, 没有可播放放的视频".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores System.out even when an assertion fails.
            lua.close();
        }
    }
}
