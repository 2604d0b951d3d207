/*
 * Stand-in for the Mintegral ad SDK's tracking request (its network layer is not rebuilt here, and
 * there is no network): each request is kept in sent as address?parameters and logged, and the
 * callback hears that line as the answer (a); an address that is not http(s) fails (b).
 */
package com.mintegral.msdk.base.common.d.c;

import android.content.Context;
import android.webkit.URLUtil;

import com.mintegral.msdk.base.common.net.l;
import com.mintegral.msdk.base.utils.h;

import java.util.ArrayList;
import java.util.List;

public class a {
    public static final List<String> sent = new ArrayList<>();

    public a(Context context) {
    }

    /** The SDK sets its request up here; the stand-in has nothing to set up. */
    public void c() {
    }

    public void b(String url, l params, b callback) {
        if (!URLUtil.isNetworkUrl(url)) {
            callback.b("not a network address: " + url);
            return;
        }
        String request = url + "?" + params;
        sent.add(request);
        h.d("track", request);
        callback.a(request);
    }
}
