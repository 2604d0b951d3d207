/*
 * Singleton that loads the Tapjoy app key and the video and interstitial placements from online
 * config into TapjoyConfig, then connects the SDK. The isInit flag blocks repeat connects while a
 * connect is pending or has succeeded. The flag is reset on connection failure, so a later init
 * call tries again. onActivityStart and onActivityStop forward lifecycle events, with isStart
 * pairing them. validateAdsAdapter checks the SDK's manifest activities once.
 */
package com.pritetor.tapjoy;

import android.app.Activity;
import android.text.TextUtils;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;
import com.drateno.advert.config.AdvertConfig;
import com.drateno.core.util.ComponentValidator;
import com.drateno.common.util.Logger;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * 中文名称：Tapjoy渠道的广告SDK入口，用于初始化
 * This is an API wrapping class for  Tapjoy SDK
 */
public class TapjoyManager {

    private static TapjoyManager instance;
    /**
     * Set before connect is called and cleared only in onConnectFailure.
     */
    public boolean isInit = false;
    /**
     * True between a forwarded start and the matching forwarded stop.
     */
    public boolean isStart = false;

    public static TapjoyManager getInstance() {
        if (instance == null) {
            instance = new TapjoyManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        // 配置相关参数
        TapjoyConfig.appkey = AdvertConfig.getKeyConfigParam(AdvertConfig.AdPlatform.Platform_VideoAd,
                TapjoyConfig.CHANNEL_CODE, TapjoyConfig.KEY_APPKEY);
        TapjoyConfig.placementVideo = AdvertConfig.getKeyConfigParam(AdvertConfig.AdPlatform.Platform_VideoAd,
                TapjoyConfig.CHANNEL_CODE, TapjoyConfig.KEY_PLACEMENT_VIDEO);

        // The interstitial config is used for the app key only when the video config left it
        // empty. Each placement is read only from its own platform.
        if (TextUtils.isEmpty(TapjoyConfig.appkey)) {
            TapjoyConfig.appkey = AdvertConfig.getKeyConfigParam(AdvertConfig.AdPlatform.Platform_InterstitialAd,
                    TapjoyConfig.CHANNEL_CODE, TapjoyConfig.KEY_APPKEY);
        }
        TapjoyConfig.placementInterstitial = AdvertConfig.getKeyConfigParam(AdvertConfig.AdPlatform.Platform_InterstitialAd,
                TapjoyConfig.CHANNEL_CODE, TapjoyConfig.KEY_PLACEMENT_INTERSTITIAL);

        // Returns only when all three values are empty. For example, with only placementVideo set,
        // execution continues, but the connect below is skipped because appkey is empty.
        if (TextUtils.isEmpty(TapjoyConfig.appkey)
                && TextUtils.isEmpty(TapjoyConfig.placementVideo)
                && TextUtils.isEmpty(TapjoyConfig.placementInterstitial)) {
            Logger.i(TapjoyConfig.CHANNEL_CODE + ",  请检查在线参数");
            return;
        }

        // Checked after the config reads, so the TapjoyConfig fields are refreshed on every call
        // even once the SDK is connected.
        if (isInit) return;

        // With an empty key, isInit stays false and a later call can still connect.
        if (!TextUtils.isEmpty(TapjoyConfig.appkey)) {
            isInit = true;
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            // SDK logging is turned off both through the connect flag and through the two debug
            // switches.
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
            Tapjoy.setDebugEnabled(false);
            TapjoyLog.setDebugEnabled(false);
            Logger.d("AdvertCore" + TapjoyConfig.CHANNEL_CODE + ", init ...");
            // Tapjoy receives the activity itself, while connect receives the application context.
            Tapjoy.setActivity(activity);
            Tapjoy.connect(activity.getApplicationContext(), TapjoyConfig.appkey, connectFlags, new TJConnectListener() {

                @Override
                public void onConnectSuccess() {
                    Logger.d(TapjoyConfig.CHANNEL_CODE + "  connectSuccess");
                }

                @Override
                public void onConnectFailure() {
                    Logger.i(TapjoyConfig.CHANNEL_CODE + "  onConnectFail");
                    // Clearing the flag lets the next init call attempt to connect again.
                    isInit = false;
                }
            });
        }
    }

    /**
     * Forwards the Activity onStart event to Tapjoy
     *
     * @param activity current Activity
     */
    public void onActivityStart(Activity activity) {
        // Repeated start calls with no stop in between are forwarded only once.
        if (!isStart) {
            isStart = true;
            Tapjoy.onActivityStart(activity);
        }
    }

    /**
     * Forwards the Activity onStop event to Tapjoy
     *
     * @param activity current Activity
     */
    public void onActivityStop(Activity activity) {
        // A stop is forwarded only after a forwarded start.
        if (isStart) {
            isStart = false;
            Tapjoy.onActivityStop(activity);
        }
    }

    /**
     * One-time flag for validateAdsAdapter.
     */
    private boolean adapterValidated = false;

    /**
     * Used to verify Ad Adapter
     *
     * @param activity activity
     */
    public void validateAdsAdapter(Activity activity) {
        if (!adapterValidated) {
            ComponentValidator.validateActivities(activity,
                    Arrays.asList("com.tapjoy.TJAdUnitActivity", "com.tapjoy.TJContentActivity",
                    "com.tapjoy.mraid.view.ActionHandler", "com.tapjoy.mraid.view.Browser"));
            // Set only after the check returns, so if the check throws, the next call repeats it.
            adapterValidated = true;
        }
    }
}
