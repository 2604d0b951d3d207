/*
 * Looks up per-network settings in the online ad config. getKeyConfigParam walks the platform's
 * networks array to the first entry whose code matches, then reads one of its keys. It falls back
 * to the empty string when any level is missing.
 */
package com.drateno.advert.config;

import com.drateno.advert.online.AdOnlineConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertConfig {

    /** The three ad platforms, each a part of the online config under its name. */
    public enum AdPlatform {
        Platform_InterstitialAd,
        Platform_VideoAd,
        Platform_BannerAd
    }

    /**
     * A network's key on one platform: the "keys" of the platform's network whose code is the
     * channel code (in any case). "" when there is none.
     */
    public static String getKeyConfigParam(AdPlatform platform, String channelCode, String key) {
        JSONArray networks = AdOnlineConfig.getPlatformConfig(platform).optJSONArray("networks");
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject network = networks.optJSONObject(i);
            // Matching ignores case, so channel "abc" finds code "ABC". The first match decides: a
            // match without keys returns "" without checking later entries.
            if (network != null && channelCode.equalsIgnoreCase(network.optString("code"))) {
                JSONObject keys = network.optJSONObject("keys");
                // optString also gives "" when the keys object lacks this key.
                return keys == null ? "" : keys.optString(key);
            }
        }
        return "";
    }
}
