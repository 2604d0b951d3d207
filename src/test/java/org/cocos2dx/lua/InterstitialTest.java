/*
 * Uses the game's unchanged config and the app's own toutiao interstitial adapter to check which
 * quests show an interstitial. Quest 0 shows one at once. Once that ad has closed and reloaded,
 * quest 3 shows nothing. Quest 5, inside the configured interval, fails with a toast, so the
 * broadcasts hold only the first display and close.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
public class InterstitialTest {
    @Test
    public void questsZeroAndFivesShowAnInterstitialOnceTheIntervalHasPassed() throws Exception {
        Host.server(data -> { });
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Waiting for a ready ad first means a failure later can't come from an ad that hasn't
        // loaded yet.
        Host.until(() -> Host.toutiaoLoaded(AdvertType.Interstitial, activity));

        YiUSDKHelper.SDK_OnEnterQuest(0);
        Host.until(() -> Host.advertBroadcasts().contains("Close Toutiao"));
        // Loaded again, so quest 5's failure can only come from the interval.
        Host.until(() -> Host.toutiaoLoaded(AdvertType.Interstitial, activity));
        YiUSDKHelper.SDK_OnEnterQuest(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The game's config asks for 5 s between two interstitials.
        YiUSDKHelper.SDK_OnEnterQuest(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("插屏广告播放失败", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("DisPlay Toutiao", "Close Toutiao"), Host.advertBroadcasts());
    }
}
