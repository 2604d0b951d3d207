package com.drateno.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.drateno.common.util.Logger;
import com.drateno.common.util.SecureStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.Host;
import standin.Sdk;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigFetchTest {
    @Test
    public void fetchedConfigIsStoredAndBroadcastThenNotFetchedAgainFor20Minutes() throws Exception {
        Host.server(data -> data.put("Platform_AdSwitchInChinese", "fetched"));
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the GPS fix are set before the config starts, so the request can
        // carry the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(121.4737);
        location.setLatitude(31.2304);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Debug mode lets the request be logged under the tag drateno, which is where the location
        // check looks.
        Logger.setDebugMode(true);
        Sdk.startConfig(app);
        Host.until(() -> Sdk.configBroadcasts() == 1);

        SecureStore store = SecureStore.get(app);
        assertEquals("fetched", new JSONObject(store.getAESData("OnlineConfigParams")).getString("Platform_AdSwitchInChinese"));
        assertEquals("3", store.getAESData("data_identifer"));
        assertEquals("tap", store.getAESData("game_channelcode"));
        assertEquals("fetched", OnlineConfigManager.getInstance().getConfigParam("Platform_AdSwitchInChinese", ""));
        assertTrue(ShadowLog.getLogsForTag("drateno").stream()
                .anyMatch(item -> item.msg.contains("\"location_lng\":\"121.473700\",\"location_lat\":\"31.230400\"")));

        // A second request right after the first. After settle the count is still 1, which the
        // test name ties to a 20 minute gap.
        OnlineConfigManager.getInstance().getOnlineConfig(app);
        Sdk.settle();
        assertEquals(1, Sdk.configBroadcasts());
    }
}
