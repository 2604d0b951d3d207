/*
 * Stand-in for the Mintegral ad SDK's device utilities (not rebuilt here): the active network as
 * ConnectivityManager tells it.
 */
package com.mintegral.msdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class c {
    /** The active network's ConnectivityManager type, -1 when there is none. */
    public static int n(Context context) {
        NetworkInfo network = active(context);
        return network == null ? -1 : network.getType();
    }

    /** For a mobile network, the kind of the active one (such as "LTE"); "" for any other. */
    public static String a(Context context, int networkType) {
        NetworkInfo network = active(context);
        return networkType == ConnectivityManager.TYPE_MOBILE && network != null ? network.getSubtypeName() : "";
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo();
    }
}
