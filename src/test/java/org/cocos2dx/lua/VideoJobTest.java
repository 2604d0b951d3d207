package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import com.drateno.advert.adapter.AdapterManager.AdvertType;
import com.rennonix.sdk.base.YiUSDKHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    @Test
    public void videoIsShownThroughTheMediationAndReloadedAfterItCloses() throws Exception {
        LuaOutput lua = new LuaOutput();
        try {
            Host.server(data -> { });
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            Host.until(() -> Host.toutiaoLoaded(AdvertType.Video, activity));

            YiUSDKHelper.SDK_ShowVideo(5);
            Host.until(() -> Host.advertBroadcasts().contains("Finish Toutiao"));
            assertEquals(List.of("lua 5 <- 1"), lua.calls());
            assertEquals(List.of("DisPlay Toutiao", "Finish Toutiao"), Host.advertBroadcasts());

            Host.until(() -> Host.toutiaoLoaded(AdvertType.Video, activity));
            YiUSDKHelper.SDK_ShowVideo(6);
            YiUSDKHelper.SDK_ShowVideo(7);
            Host.until(() -> "播放失败, 没有可播放放的视频".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            lua.close();
        }
    }
}
