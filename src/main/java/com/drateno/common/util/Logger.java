/*
 * Gates output with two static flags that both start off: debugMode controls d, onLog controls v
 * and i, and e is never gated. Until a setter runs, only errors are logged.
 */
package com.drateno.common.util;

import android.util.Log;

/**
 * The SDK's log. Debug lines (d) show in debug mode; the integration lines (v, i) once logging is
 * turned on; errors always.
 */
public class Logger {
    /**
     * Every line uses one tag, so filtering the log by it shows all of the SDK's output.
     */
    private static final String TAG = "drateno";
    private static boolean debugMode = false;
    private static boolean onLog = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setOnLog(boolean on) {
        onLog = on;
    }

    public static void d(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (onLog) {
            Log.v(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (onLog) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
