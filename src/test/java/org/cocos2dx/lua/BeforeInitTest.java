/*
 * Checks that the callback setters return false before any AppActivity exists and true once one
 * has been set up. This holds only while nothing earlier in the same JVM has started the SDK.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennonix.sdk.base.YiUSDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Its own class: each test class runs in a fresh JVM, so here nothing has started the SDK yet. */
@RunWith(RobolectricTestRunner.class)
public class BeforeInitTest {
    @Test
    public void callbackSettersAreRefusedUntilTheActivityStartsTheSdk() {
        assertFalse(YiUSDKHelper.SDK_SetVolumeChangedCallback(1));
        assertFalse(YiUSDKHelper.SDK_SetNetStateChangedCallback(1));
        assertFalse(YiUSDKHelper.SDK_SetPayRecoveryCallback(1));
        // setup() runs create through resume; this alone, without any explicit init call, lets the
        // setters succeed.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(YiUSDKHelper.SDK_SetVolumeChangedCallback(1));
        assertTrue(YiUSDKHelper.SDK_SetNetStateChangedCallback(1));
        assertTrue(YiUSDKHelper.SDK_SetPayRecoveryCallback(1));
    }
}
