/*
 * Stand-in for Tapjoy's SDK (ad services are not rebuilt here): called members only. connect
 * succeeds with an SDK key and fails without, on the main thread; session starts and stops are
 * logged, with each connect, under the tag "Tapjoy".
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    private static final String TAG = "Tapjoy";

    public static void setDebugEnabled(boolean enabled) {
        TapjoyLog.debug = enabled;
    }

    /**
     * Empty here; the real Tapjoy keeps the activity it is given.
     */
    public static void setActivity(Activity activity) {
    }

    /**
     * No server is contacted; only the key decides the outcome.
     */
    public static void connect(Context context, final String sdkKey, Hashtable<String, Object> flags, final TJConnectListener listener) {
        Log.i(TAG, "connect " + sdkKey);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(sdkKey)) {
                listener.onConnectFailure();
            } else {
                listener.onConnectSuccess();
            }
        });
    }

    public static void onActivityStart(Activity activity) {
        Log.i(TAG, "session start");
    }

    public static void onActivityStop(Activity activity) {
        Log.i(TAG, "session stop");
    }
}
