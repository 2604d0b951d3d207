package com.drateno.config;

import static org.junit.Assert.assertEquals;

import com.drateno.common.util.SecureStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.Sdk;

/** The config server answers HTTP 500; the CDN serves data_identifer 3, newer than the stored 2. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigCdnTest {
    @Test
    public void failedRequestFallsBackToTheCdnWhoseNewerConfigReplacesTheStoredOne() throws Exception {
        fetchFromCdnOver("2");
        assertEquals("3", SecureStore.get(RuntimeEnvironment.getApplication()).getAESData("data_identifer"));
        assertEquals("cdn", OnlineConfigManager.getInstance().getConfigParam("Platform_AdSwitchInChinese", ""));
    }

    /** With a config of that identifier stored, starts the config while the server is down; waits for the broadcast. */
    static void fetchFromCdnOver(String storedIdentifier) throws Exception {
        // The server's data sets the value to cdn, so the value read afterwards tells which config
        // won.
        Host.server(data -> data.put("Platform_AdSwitchInChinese", "cdn")).setConfigDown(true);
        Sdk.storeConfig(storedIdentifier, Host.data(data -> data.put("Platform_AdSwitchInChinese", "stored")));
        Sdk.startConfig(RuntimeEnvironment.getApplication());
        // Read before the CDN's answer, the stored config must not stand in for the one that comes.
        assertEquals("stored", OnlineConfigManager.getInstance().getConfigParam("Platform_AdSwitchInChinese", ""));
        // Returns only after exactly one broadcast, so the callers' reads of the store see the
        // state the broadcast followed.
        Host.until(() -> Sdk.configBroadcasts() == 1);
    }
}
