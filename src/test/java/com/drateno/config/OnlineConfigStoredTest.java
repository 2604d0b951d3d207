package com.drateno.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.Sdk;

/** No stand-in server: the config request and the CDN get no answer. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigStoredTest {
    @Test
    public void storedConfigIsReadWhenNoServerAnswers() throws Exception {
        Sdk.storeConfig("3", Host.data(data -> data.put("Platform_AdSwitchInChinese", "stored")));
        Sdk.startConfig(RuntimeEnvironment.getApplication());
        // settle lets the unanswered requests run their course before the checks, since there is
        // no broadcast to wait for.
        Sdk.settle();
        assertEquals("stored", OnlineConfigManager.getInstance().getConfigParam("Platform_AdSwitchInChinese", ""));
        assertEquals(0, Sdk.configBroadcasts());
    }
}
