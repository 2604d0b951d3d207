/*
 * Each getter fetches the platform's JSON string from OnlineConfigManager and parses it anew, so
 * this class keeps no cache and no shared state.
 */
package com.drateno.advert.online;

import com.drateno.advert.config.AdvertConfig.AdPlatform;
import com.drateno.config.OnlineConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads each ad platform's part of the online config: under the platform's name, an object with
 * "active" ("on"/"off"), "interval" (seconds between interstitials), "switching_cycle" (seconds
 * between banners) and "networks" (see AdsControlManager and AdvertConfig).
 */
public class AdOnlineConfig {

    public static String getActiveConfigParam(AdPlatform platform) {
        // optString yields "" for a missing field, so callers see "" rather than null when a
        // platform sets no switch or timing.
        return getPlatformConfig(platform).optString("active");
    }

    public static String getIntervalConfigParam(AdPlatform platform) {
        return getPlatformConfig(platform).optString("interval");
    }

    public static String getSwitchingCycleConfigParam(AdPlatform platform) {
        return getPlatformConfig(platform).optString("switching_cycle");
    }

    /** The platform's object; empty when the config has none or it does not parse. */
    public static JSONObject getPlatformConfig(AdPlatform platform) {
        try {
            // The default "{}" makes a platform that is absent from the config parse to an empty
            // object instead of failing.
            return new JSONObject(OnlineConfigManager.getInstance().getConfigParam(platform.name(), "{}"));
        } catch (JSONException e) {
            // Malformed text also yields an empty object, so every caller's opt lookups simply
            // return their defaults.
            return new JSONObject();
        }
    }
}
