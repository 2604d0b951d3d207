package com.drateno.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.drateno.common.util.SecureStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.Sdk;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigFetchTest {
    @Test
    public void fetchedConfigIsStoredAndBroadcastThenNotFetchedAgainFor20Minutes() throws Exception {
        Host.server(data -> data.put("Platform_AdSwitchInChinese", "fetched"));
        Application app = RuntimeEnvironment.getApplication();
        Sdk.startConfig(app);
        Host.until(() -> Sdk.configBroadcasts() == 1);

        SecureStore store = SecureStore.get(app);
        assertEquals("fetched", new JSONObject(store.getAESData("OnlineConfigParams")).getString("Platform_AdSwitchInChinese"));
        assertEquals("3", store.getAESData("data_identifer"));
        assertEquals("tap", store.getAESData("game_channelcode"));
        assertEquals("fetched", OnlineConfigManager.getInstance().getConfigParam("Platform_AdSwitchInChinese", ""));

        OnlineConfigManager.getInstance().getOnlineConfig(app);
        Sdk.settle();
        assertEquals(1, Sdk.configBroadcasts());
    }
}
