package com.drateno.config;

import static org.junit.Assert.assertEquals;

import com.drateno.common.util.SecureStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.Sdk;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigCurrentTest {
    @Test
    public void errorCode10KeepsTheStoredConfig() throws Exception {
        Host.server(data -> {});
        Sdk.storeConfig("3", Host.data(data -> data.put("Platform_AdSwitchInChinese", "stored")));
        Sdk.startConfig(RuntimeEnvironment.getApplication());
        Host.until(() -> Sdk.configBroadcasts() == 1);

        // The raw stored JSON is read as well as the manager, so a rewrite of the store would be
        // caught even if the value held in memory stayed the same.
        String stored = SecureStore.get(RuntimeEnvironment.getApplication()).getAESData("OnlineConfigParams");
        assertEquals("stored", new JSONObject(stored).getString("Platform_AdSwitchInChinese"));
        assertEquals("stored", OnlineConfigManager.getInstance().getConfigParam("Platform_AdSwitchInChinese", ""));
    }
}
