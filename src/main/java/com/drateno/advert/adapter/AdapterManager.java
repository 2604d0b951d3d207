/*
 * Keeps one registry of ad adapters, with one map per ad kind keyed by network code.
 * initAdvertAdapters reads each kind's network playlist from the online config and loads each
 * listed network's adapter class by reflection. getAdapters then hands the per-kind map to
 * callers. Maps are filled in place and never cleared, so calling init again only adds networks
 * that were newly listed.
 */
package com.drateno.advert.adapter;

import android.content.Context;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.config.AdvertConfig.AdPlatform;
import com.drateno.advert.control.AdControl;
import com.drateno.advert.control.AdsControlManager;
import com.drateno.common.util.Logger;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The app's ad adapters of each kind, by network code. */
public class AdapterManager {

    public enum AdvertType {
        Interstitial,
        Video,
        Banner
    }

    private static final AdapterManager instance = new AdapterManager();
    /**
     * EnumMap keeps the kinds in enum order, and each LinkedHashMap keeps adapters in the order
     * their codes first appeared in the config.
     */
    private final Map<AdvertType, Map<String, AdvertAdapter>> adapters = new EnumMap<>(AdvertType.class);

    private AdapterManager() {
        for (AdvertType type : AdvertType.values()) {
            // Every kind gets an empty map up front, so getAdapters never returns null for any
            // AdvertType.
            adapters.put(type, new LinkedHashMap<String, AdvertAdapter>());
        }
    }

    public static AdapterManager getInstance() {
        return instance;
    }

    /**
     * Creates the adapter of each network code that the online config lists for each kind: the
     * class com.pritetor.adapter.&lt;kind&gt;.AdvertAdapter&lt;code&gt;, both in lower case. A code
     * without such a class is skipped, and adapters already made are kept.
     */
    public void initAdvertAdapters(Context context) {
        for (AdvertType type : AdvertType.values()) {
            Map<String, AdvertAdapter> byCode = adapters.get(type);
            // The platform constant is built from the kind, so Video gives Platform_VideoAd. A
            // kind added to AdvertType without a matching AdPlatform constant makes valueOf throw
            // IllegalArgumentException.
            for (AdControl control : AdsControlManager.getAdsControl(AdPlatform.valueOf("Platform_" + type.name() + "Ad"))) {
                String code = control.getAdvertCode();
                // A code that is already mapped, whether from an earlier call or a duplicate
                // playlist entry, keeps its first instance.
                if (byCode.containsKey(code)) {
                    continue;
                }
                // Example: kind Banner and code "ABC" give
                // com.pritetor.adapter.banner.AdvertAdapterabc; Locale.US keeps the lower-casing
                // independent of the device language.
                String name = "com.pritetor.adapter." + type.name().toLowerCase(Locale.US) + ".AdvertAdapter" + code.toLowerCase(Locale.US);
                try {
                    // Passing true to forName runs the class's static initializers as it loads.
                    // newInstance needs an accessible no-argument constructor.
                    byCode.put(code, (AdvertAdapter) Class.forName(name, true, context.getClassLoader()).newInstance());
                } catch (ReflectiveOperationException e) {
                    Logger.v("AdapterManager, " + type + " " + code + " is not in the app: " + name);
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes show up in the registry.
     */
    public Map<String, AdvertAdapter> getAdapters(AdvertType type) {
        return adapters.get(type);
    }
}
