/*
 * Collects device identifiers for analytics: a stable device id, OS and model strings, the package
 * name and the Wi-Fi MAC. getDeviceId falls back to a generated id stored in the SDK's preferences
 * file, the same file PrefsUtil reads. The other getters read system values directly.
 */
package com.drateno.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.drateno.common.util.PrefsUtil;

import java.util.UUID;

public class DeviceInfo {

    /** The device's Android id; where it has none, a random id kept in the app's preferences. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The fallback runs when the Android id is null or empty.
        if (TextUtils.isEmpty(id)) {
            SharedPreferences preferences = context.getSharedPreferences(PrefsUtil.FILE, Context.MODE_PRIVATE);
            id = preferences.getString("device_id", null);
            if (id == null) {
                // A random UUID with its dashes removed (32 hex characters) is made only once.
                // apply saves it asynchronously, and later calls read it back, so the id stays the
                // same until the app's data is cleared.
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneVersion() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPackagename(Context context) {
        return context.getPackageName();
    }

    /** The Wi-Fi MAC address, or "" when it cannot be read. */
    public static String getMacAddress(Context context) {
        try {
            // The application context is used for the Wi-Fi service, so the lookup does not keep
            // an activity alive.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
