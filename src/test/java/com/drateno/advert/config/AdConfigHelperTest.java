/*
 * Stores a config in SecureStore under OnlineConfigParams and starts OnlineConfigManager from it.
 * It then checks how AdConfigHelper reads each switch, the interstitial interval and the requested
 * permissions. The edits given to Host.data turn one switch off, write another as upper-case ON,
 * drop the banner entry and turn on two more.
 */
package com.drateno.advert.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.drateno.common.util.SecureStore;
import com.drateno.config.OnlineConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AdConfigHelperTest {
    @Test
    public void switchesAreOnOnlyWhenTheConfigSaysOn() throws Exception {
        SecureStore.get(RuntimeEnvironment.getApplication()).putAESData("OnlineConfigParams", Host.data(data -> {
            data.getJSONObject("Platform_VideoAd").put("active", "off");
            data.getJSONObject("Platform_InterstitialAd").put("active", "ON").put("interval", "30");
            data.remove("Platform_BannerAd");
            data.put("Platform_AdSwitchInChinese", "on").put("Platform_RequestPermisson", "on");
        }).toString());
        OnlineConfigManager.getInstance().init(RuntimeEnvironment.getApplication(), "");

        assertFalse(AdConfigHelper.isTrunOnAdvertVideo());
        assertTrue(AdConfigHelper.isTrunOnAdvertInterstitial());
        // A missing section reads as off, the same as an explicit off.
        assertFalse(AdConfigHelper.isTrunOnAdvertBanner());
        assertTrue(AdConfigHelper.isNeedRequestPermisson());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper.requestPermisson(activity);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // The string 30 comes back as 30 * 1000 = 30000 ms.
        assertEquals(30000L, AdConfigHelper.getIntervalAdvertInterstitial());
        assertEquals(30000L, AdConfigHelper.getSwitchingCycle());
        // With the Chinese-only switch on, ads are left out outside China.
        assertTrue(AdConfigHelper.isTrunOnAdForChina(activity));
        // The qualifier only applies to activities built afterwards, so a new activity is built
        // for the second check.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertFalse(AdConfigHelper.isTrunOnAdForChina(Robolectric.buildActivity(Activity.class).get()));
    }
}
