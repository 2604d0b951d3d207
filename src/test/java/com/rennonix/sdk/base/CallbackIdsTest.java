/*
 * Checks which Lua callback id each SDK result goes to, and whether that id is still there for
 * later results, by reading what LuaOutput captured. Each test first asks through YiUSDKHelper. It
 * then calls the callback stored in YiUSDKBase.m_callback directly and idles the main looper so
 * that the queued Lua calls run. The expected lines have the form "lua id <- value".
 */
package com.rennonix.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaOutput;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Which Lua callback ids a result clears, through the callback the SDK implementation is handed. */
@RunWith(RobolectricTestRunner.class)
public class CallbackIdsTest {
    private LuaOutput lua;

    @Before
    public void start() {
        // LuaOutput replaces System.out, so it is created before the activity is set up to catch
        // everything. end puts the original stream back.
        lua = new LuaOutput();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void end() {
        lua.close();
    }

    private static void idle() {
        // Runs the main looper's pending tasks; the tests assert on Lua lines only after this has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPayResultClearsThePayCallback() {
        YiUSDKHelper.SDK_DoPay("sku1", 7);
        idle();
        YiUSDKBase.m_callback.onPayResult(1, "late");
        idle();
        // The first line comes from the pay itself. The late result goes to id 0, which shows that
        // the first result cleared id 7.
        assertEquals(List.of("lua 7 <- 1,sku1", "lua 0 <- 1,late"), lua.calls());
    }

    @Test
    public void videoResultTwoKeepsTheVideoCallbackAndOthersEndIt() {
        YiUSDKHelper.SDK_ShowVideo(5);
        idle();
        YiUSDKBase.m_callback.onViewVideoResult(2);
        YiUSDKBase.m_callback.onViewVideoResult(1);
        YiUSDKBase.m_callback.onViewVideoResult(1);
        idle();
        // Result 2 reaches id 5 and leaves it in place. The first 1 reaches 5 and clears it, and
        // the second 1 produces no line at all.
        assertEquals(List.of("lua 5 <- 2", "lua 5 <- 1"), lua.calls());
    }

    @Test
    public void anInterstitialResultReachesTheCallbackItWasAskedWithOnce() {
        YiUSDKHelper.SDK_ShowInterstitialAd(6);
        idle();
        YiUSDKBase.m_callback.onViewInterstitialsAdsResult(1);
        YiUSDKBase.m_callback.onViewInterstitialsAdsResult(1);
        idle();
        // The second result prints nothing, so the id is used exactly once.
        assertEquals(List.of("lua 6 <- 1"), lua.calls());
    }

    @Test
    public void theNetStateCallbackIsReadWhenTheResultReachesLua() {
        YiUSDKHelper.SDK_SetNetStateChangedCallback(3);
        YiUSDKBase.m_callback.onNetStateChanged(true);
        YiUSDKHelper.SDK_SetNetStateChangedCallback(4);
        idle();
        // The result arrives while id 3 is set, but idle runs after id 4 has replaced it. So the
        // id is looked up when the queued call runs, not when the result arrives.
        assertEquals(List.of("lua 4 <- true"), lua.calls());
    }
}
