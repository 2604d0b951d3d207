/*
 * Stand-in for the Mintegral ad SDK's logger (not rebuilt here): writes to Android's log.
 */
package com.mintegral.msdk.base.utils;

import android.util.Log;

public class h {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
