package com.drateno.config;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.Sdk;
import standin.StandInServer;

/** The config server answers HTTP 500; the CDN's file has no data_identifer. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigCdnNoIdentifierTest {
    @Test
    public void aCdnConfigWithoutIdentifierKeepsTheStoredOne() throws Exception {
        JSONObject apps = new JSONObject(Files.readString(Path.of("stubs/online-config.json")));
        // Blanking the identifier under the app key is the only change to the file, so any
        // difference in outcome comes from it.
        apps.getJSONObject(Host.APP_KEY).put("data_identifer", "");
        Path file = Files.createTempFile("online-config", ".json");
        Files.writeString(file, apps.toString());
        StandInServer server = StandInServer.start(file.toString());
        server.setSdkProperties();
        server.setConfigDown(true);
        Sdk.storeConfig("2", Host.data(data -> data.put("Platform_AdSwitchInChinese", "stored")));

        Sdk.startConfig(RuntimeEnvironment.getApplication());
        // settle is used because no broadcast is expected to wait for; the count of zero is
        // checked afterwards.
        Sdk.settle();
        assertEquals("stored", OnlineConfigManager.getInstance().getConfigParam("Platform_AdSwitchInChinese", ""));
        assertEquals(0, Sdk.configBroadcasts());
    }
}
