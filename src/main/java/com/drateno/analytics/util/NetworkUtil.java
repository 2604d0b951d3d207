/*
 * Reads network and telephony facts for analytics: connection kind, subscriber id, device IMEI,
 * and whether the screen is large. The telephony reads need the phone-state permission; when it is
 * refused they return "" instead of throwing.
 */
package com.drateno.analytics.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    /** "wifi" or "mobile" for the active network, "none" without one. */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            // With no active network, as in airplane mode, the result is "none".
            return "none";
        }
        // Every non-Wi-Fi type, such as Ethernet or Bluetooth tethering, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The SIM's subscriber id, or "" when it cannot be read. */
    public static String getIMSI(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The device's IMEI, or "" when it cannot be read. */
    public static String getIMEI(Context context) {
        try {
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean isTablet(Context context) {
        // Large and xlarge layouts both count as tablets, because the masked size values rise in
        // order from small to xlarge.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
