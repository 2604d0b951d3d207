/*
 * Reuses the setup in OnlineConfigCdnTest with stored identifier 5, so the CDN's 3 is the older
 * one. The helper still waits for one broadcast, yet the stored identifier and the stored value
 * must both remain.
 */
package com.drateno.config;

import static org.junit.Assert.assertEquals;

import com.drateno.common.util.SecureStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** As OnlineConfigCdnTest, but the CDN's data_identifer 3 is older than the stored 5. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigCdnOlderTest {
    @Test
    public void olderCdnConfigKeepsTheStoredOne() throws Exception {
        OnlineConfigCdnTest.fetchFromCdnOver("5");
        // data_identifer keeps its stored 5, so the CDN's identifier was not written over it.
        assertEquals("5", SecureStore.get(RuntimeEnvironment.getApplication()).getAESData("data_identifer"));
        assertEquals("stored", OnlineConfigManager.getInstance().getConfigParam("Platform_AdSwitchInChinese", ""));
    }
}
