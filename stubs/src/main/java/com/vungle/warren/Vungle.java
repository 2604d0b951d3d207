/*
 * Stand-in for Vungle's SDK (ad services are not rebuilt here): called members only. init
 * succeeds with an app id and fails without, on the main thread; the user IMEI it is given is
 * logged under the tag "Vungle".
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class Vungle {

    /**
     * Checks only the app id; the real init also contacts Vungle's servers.
     */
    public static void init(final String appId, Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                callback.onError(new IllegalArgumentException("no app id"));
            } else {
                callback.onSuccess();
            }
        });
    }

    public static void setUserIMEI(String imei) {
        Log.i("Vungle", "user IMEI " + imei);
    }
}
