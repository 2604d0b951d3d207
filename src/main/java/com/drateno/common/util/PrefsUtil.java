/*
 * Reads strings from the SDK's preferences file; DeviceInfo writes its fallback device id into the
 * same file.
 */
package com.drateno.common.util;

import android.content.Context;

/** The SDK's plain (not encrypted) preferences. */
public class PrefsUtil {
    public static final String FILE = "drateno_prefs";

    /** The stored value, or "" when there is none. */
    public static String getString(Context context, String key) {
        // A missing key gives "", not null.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
