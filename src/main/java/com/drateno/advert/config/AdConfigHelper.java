/*
 * Turns string switches from two config sources into typed ad settings. The interstitial, video
 * and banner flags and both intervals come from AdOnlineConfig, while the China switch and the
 * permission switch read OnlineConfigManager directly. A flag is true only when its value, trimmed
 * and lower-cased, equals "on". Intervals are whole seconds returned as milliseconds. Every method
 * is static and keeps no state, so results follow whatever the config sources hold at call time.
 */
package com.drateno.advert.config;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.online.AdOnlineConfig;
import com.drateno.common.util.Logger;
import com.drateno.config.OnlineConfigManager;

import java.util.Locale;

public class AdConfigHelper {

    /**
     * 获取本地配置参数，判断是否开启插屏
     */
    public static boolean isTrunOnAdvertInterstitial() {
        String interstitialAd = AdOnlineConfig.getActiveConfigParam(AdvertConfig.AdPlatform.Platform_InterstitialAd);
        // A null or empty value counts as off; a value such as " On " passes after trimming and
        // lower-casing.
        return !TextUtils.isEmpty(interstitialAd) && "on".equals(interstitialAd.trim().toLowerCase(Locale.getDefault()));
    }

    /**
     * 获取本地配置参数，判断是否开启视频广告
     */
    public static boolean isTrunOnAdvertVideo() {
        String videoAd = AdOnlineConfig.getActiveConfigParam(AdvertConfig.AdPlatform.Platform_VideoAd);
        return !TextUtils.isEmpty(videoAd) && "on".equals(videoAd.trim().toLowerCase(Locale.getDefault()));
    }

    /**
     * 获取本地配置参数，判断是否开启Banner广告
     */
    public static boolean isTrunOnAdvertBanner() {
        String bannerAd = AdOnlineConfig.getActiveConfigParam(AdvertConfig.AdPlatform.Platform_BannerAd);
        return !TextUtils.isEmpty(bannerAd) && "on".equals(bannerAd.trim().toLowerCase(Locale.getDefault()));
    }

    /**
     * 获取本地配置参数，判断插屏两次显示时间间隔
     */
    public static long getIntervalAdvertInterstitial() {

        String intervalInterstitial = AdOnlineConfig.getIntervalConfigParam(AdvertConfig.AdPlatform.Platform_InterstitialAd);
        if (!TextUtils.isEmpty(intervalInterstitial)) {
            try {
                // The value is in seconds, so "15" yields 15000 ms. An empty or non-numeric value
                // yields 0.
                return Long.parseLong(intervalInterstitial) * 1000;
            } catch (NumberFormatException e) {
                Logger.e( "");
                e.printStackTrace();
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * 获取本地配置参数，判断Banner两次显示时间间隔
     */
    public static long getSwitchingCycle() {
        String switchingCycle = AdOnlineConfig.getSwitchingCycleConfigParam(AdvertConfig.AdPlatform.Platform_BannerAd);
        if (!TextUtils.isEmpty(switchingCycle)) {
            try {
                // Seconds to milliseconds, so "45" gives 45000. Unlike the interstitial interval,
                // a parse failure falls through to the 30-second default below instead of
                // returning 0.
                return Long.parseLong(switchingCycle) * 1000;
            } catch (NumberFormatException e) {
                Logger.e( "");
                e.printStackTrace();
            }
        }
        // Fallback when the value is empty or not a whole number: 30000 ms.
        return 30 * 1000;
    }

    /**
     * These keys are read straight from the online config JSON, not through AdOnlineConfig.
     */
    private static String adSwitchKey = "Platform_AdSwitchInChinese";
    private static String requestPermissionKey = "Platform_RequestPermisson";

    public static boolean isTrunOnAdForChina(Activity activity) {
        String configValStr = OnlineConfigManager.getInstance().getConfigParam(adSwitchKey, "off");
        Logger.i( "" + configValStr);
        // The fallback "off" applies when the key is missing, empty or there is no config data
        // yet.
        if (TextUtils.isEmpty(configValStr) || !configValStr.trim().toLowerCase(Locale.getDefault()).equals("on")) {
            return false;
        }
        // With the switch on, the answer depends on the activity's configured locale: country "CN"
        // gives false, and any other country, including an empty one, gives true.
        return !activity.getResources().getConfiguration().locale.getCountry().equals("CN");
    }

    /**
     * 可通过在线参数动态控制
     */
    public static boolean isNeedRequestPermisson() {
        String configValStr = OnlineConfigManager.getInstance().getConfigParam(requestPermissionKey, "off");
        // Uses the same on-test as the ad flags. A missing key, empty value or absent config all
        // give false.
        return !TextUtils.isEmpty(configValStr) && configValStr.trim().toLowerCase(Locale.getDefault()).equals("on");
    }
}
