/*
 * Runs the whole AppActivity under Robolectric and checks the static YiUSDKHelper entry points the
 * game calls. Some answers are returned directly; others are pushed to Lua and read from LuaOutput
 * after the main looper is idled. Device state is set up through Robolectric shadows, settings and
 * broadcasts sent from the activity. The activity is rebuilt before each test, and System.out is
 * restored after it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.rennonix.sdk.base.YiUSDKHelper;
import com.rennonix.sdk.base.YiUSDKHelper.CARRIOR_TYPE;

import standin.Host;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private LuaOutput lua;
    private AppActivity activity;

    @Before
    public void start() {
        lua = new LuaOutput();
        // setup() drives create, start and resume; the callback setters return true only after
        // this (see BeforeInitTest).
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void end() {
        lua.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initReportsOkToLua() {
        // The return value is immediate, but the Lua line appears only after idle.
        assertTrue(YiUSDKHelper.SDK_Init(3));
        idle();
        assertEquals(List.of("lua 3 <- 1"), lua.calls());
    }

    @Test
    public void toastAndWifiPickerAreShown() {
        YiUSDKHelper.SDK_ShowToastText("hello");
        YiUSDKHelper.SDK_JumpToSelectWifi();
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The wifi picker is started from this activity, so the next started intent carries its
        // action.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void volumeChangeBroadcastReachesLua() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // The answer is the current and maximum volume joined by a comma; for example, 7 with a
        // maximum of 15 gives "7,15".
        assertEquals("7," + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), YiUSDKHelper.SDK_GetVolumeState());

        assertTrue(YiUSDKHelper.SDK_SetVolumeChangedCallback(9));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The volume is read when the broadcast arrives, so the 5 set just before it is what
        // reaches Lua.
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle();
        assertEquals(List.of("lua 9 <- 5," + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), lua.calls());
    }

    @Test
    public void connectivityBroadcastReachesNetStateCallback() {
        assertTrue(YiUSDKHelper.SDK_SetNetStateChangedCallback(4));
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // A null active network reaches Lua as false, and the connected wifi network set below
        // reaches it as true.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(List.of("lua 4 <- false", "lua 4 <- true"), lua.calls());
    }

    @Test
    public void brightnessIsScaledToPercentAndPushed() {
        assertTrue(YiUSDKHelper.SDK_SetBrightnessChangedCallback(6));
        // 128 out of 255 arrives as 50.0 rather than 50.196, so the percent is brought to a whole
        // number before it is sent as a float; 255 gives 100.0.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        idle();
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        idle();
        // Reading the brightness also pushes it to the callback, which accounts for the third
        // 100.0 line.
        assertEquals(100, YiUSDKHelper.SDK_GetBrightness());
        idle();
        assertEquals(List.of("lua 6 <- 50.0", "lua 6 <- 100.0", "lua 6 <- 100.0"), lua.calls());
    }

    @Test
    public void chargerStateReadsTheStickyBatteryBroadcastAndPowerBroadcastsReachTheCallback() {
        assertTrue(YiUSDKHelper.SDK_SetChargerStatesChangedCallback(11));
        battery(BatteryManager.BATTERY_STATUS_FULL, Intent.ACTION_POWER_CONNECTED);
        // FULL in the sticky battery broadcast counts as charging, and DISCHARGING below counts as
        // not charging.
        assertTrue(YiUSDKHelper.SDK_GetPowerChargerState());
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(YiUSDKHelper.SDK_GetPowerChargerState());
        // One line per power broadcast: true for connected and false for disconnected.
        assertEquals(List.of("lua 11 <- true", "lua 11 <- false"), lua.calls());
    }

    private void battery(int status, String powerAction) {
        // Sent sticky, so the state query can read the latest battery status without a receiver of
        // its own.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
        activity.sendBroadcast(new Intent(powerAction));
        idle();
    }

    @Test
    public void deviceQueries() {
        assertEquals(Locale.getDefault().getLanguage(), YiUSDKHelper.SDK_GetLanguage());
        assertEquals(Locale.getDefault().getCountry(), YiUSDKHelper.SDK_GetCountry());
        assertEquals("0000000000", YiUSDKHelper.SDK_GetDeviceId());
        assertEquals(10000, YiUSDKHelper.SDK_GetGameVersion());
        assertTrue(YiUSDKHelper.SDK_IsApkExists(activity.getPackageName()));
        assertFalse(YiUSDKHelper.SDK_IsApkExists("com.example.absent"));
        assertTrue(YiUSDKHelper.SDK_CheckPermissionGranted(true));
    }

    @Test
    public void carrierCodes() {
        // Whole codes are matched: 46007, 46006 and 46011 map to the three carriers. 31026, a code
        // containing a letter and the empty string all map to NONE.
        assertEquals(CARRIOR_TYPE.CHINA_MOBILE, YiUSDKHelper.getOperatorByMnc("46007"));
        assertEquals(CARRIOR_TYPE.CHINA_UNION, YiUSDKHelper.getOperatorByMnc("46006"));
        assertEquals(CARRIOR_TYPE.CHINA_TELECOM, YiUSDKHelper.getOperatorByMnc("46011"));
        assertEquals(CARRIOR_TYPE.NONE, YiUSDKHelper.getOperatorByMnc("31026"));
        assertEquals(CARRIOR_TYPE.NONE, YiUSDKHelper.getOperatorByMnc("460x1"));
        assertEquals(CARRIOR_TYPE.NONE, YiUSDKHelper.getOperatorByMnc(""));
    }

    @Test
    public void payReportsTheSkuToLua() {
        YiUSDKHelper.SDK_DoPay("sku1", 7);
        idle();
        assertEquals(List.of("lua 7 <- 1,sku1"), lua.calls());
    }

    @Test
    public void ratePageOpensTheMarketOrTheGivenAddress() {
        YiUSDKHelper.SDK_DoIapComment("");
        idle();
        // An empty argument opens a fixed market details page; any other string is opened as the
        // intent's data, unchanged.
        assertEquals("market://details?id=com.lc.jiongtwo.tap", shadowOf(activity).getNextStartedActivity().getDataString());
        YiUSDKHelper.SDK_DoIapComment("https://example.com/rate");
        idle();
        assertEquals("https://example.com/rate", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theImplementationShowsNoExitOfItsOwn() {
        // ShowExit returns false although CanShowExit is true: the implementation shows no exit of
        // its own.
        assertTrue(YiUSDKHelper.SDK_CanShowExit());
        assertFalse(YiUSDKHelper.SDK_ShowExit(4));
    }

    @Test
    public void loudMicrophoneReachesLua() throws Exception {
        // Replaces microphone reads with 20000 in every sample, so the level is fixed at
        // 10·log10(20000²) ≈ 86.02.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
                Arrays.fill(samples, offset, offset + size, (short) 20000);
                return size;
            }
        });
        assertTrue(YiUSDKHelper.SDK_SetAudioNoiseDPChangedCallback(8));
        YiUSDKHelper.SDK_SetOpenAudioDetector(true);
        // Host.until rather than a single idle, as the first line only arrives after real time has
        // passed.
        Host.until(() -> !lua.calls().isEmpty());
        YiUSDKHelper.SDK_SetOpenAudioDetector(false);
        // Only the first line is compared, against the exact double Java prints for
        // 10·log10(4.0E8).
        assertEquals("lua 8 <- " + 10 * Math.log10(20000 * 20000), lua.calls().get(0));
    }

    @Test
    public void connectionQueriesFollowTheActiveNetwork() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Wifi connected gives status 1. Wifi disconnected while the shadow's default active
        // network is still set gives 2. With no active network it gives 0.
        wifi(cm, NetworkInfo.State.CONNECTED);
        assertTrue(YiUSDKHelper.SDK_IsLocalWiFiAvailable());
        assertEquals(1, YiUSDKHelper.SDK_GetInternetConnectionStatus());
        wifi(cm, NetworkInfo.State.DISCONNECTED);
        assertTrue(YiUSDKHelper.SDK_IsInternetConnectionAvailable());
        assertEquals(2, YiUSDKHelper.SDK_GetInternetConnectionStatus());
        shadowOf(cm).setActiveNetworkInfo(null);
        wifi(cm, NetworkInfo.State.DISCONNECTED);
        assertEquals(0, YiUSDKHelper.SDK_GetInternetConnectionStatus());
    }

    private static void wifi(ConnectivityManager cm, NetworkInfo.State state) {
        // The DetailedState is taken by the same name as the State, so CONNECTED and DISCONNECTED
        // agree in both fields.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void bannerRunsToTheNotSupportedAnswerWithNoBannerNetwork() {
        YiUSDKHelper.SDK_ShowBanner(true);
        idle();
        // With no banner network configured, the only sign of the request is this log line under
        // the tag "drateno".
        assertTrue(ShadowLog.getLogsForTag("drateno").stream()
                .anyMatch(item -> item.msg.equals("Yodo1AdvertHelper, 播放中断， 在线参数未配置")));
    }

    @Test
    public void permanentItemsAreRemembered() {
        assertFalse(YiUSDKHelper.isPermanentItem("no_ads"));
        YiUSDKHelper.SDK_AddPermanentItemId("no_ads");
        assertTrue(YiUSDKHelper.isPermanentItem("no_ads"));
    }
}
