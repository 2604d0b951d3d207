/*
 * Turns a platform's networks array from the online config into AdControl entries, one per element
 * and in the same order. The config is re-read and re-parsed on every call, so results always
 * follow the latest online values.
 */
package com.drateno.advert.control;

import com.drateno.advert.config.AdvertConfig.AdPlatform;
import com.drateno.advert.online.AdOnlineConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdsControlManager {

    /**
     * The platform's networks in the config's order, each from an object with "code", "ratio" and
     * "max_show_times".
     */
    public static List<AdControl> getAdsControl(AdPlatform platform) {
        List<AdControl> controls = new ArrayList<>();
        JSONArray networks = AdOnlineConfig.getPlatformConfig(platform).optJSONArray("networks");
        // A missing networks array gives an empty list.
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject network = networks.optJSONObject(i);
            // Absent fields become "", as optString returns for missing keys.
            controls.add(new AdControl(network.optString("code"), network.optString("ratio"),
                    network.optString("max_show_times")));
        }
        return controls;
    }
}
