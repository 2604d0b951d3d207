/*
 * Stand-in for the Mintegral ad SDK's report parameters (not rebuilt here): a report's payload,
 * its unit and the app's package name as the parameters of the request.
 */
package com.mintegral.msdk.base.common.d;

import android.content.Context;

import com.mintegral.msdk.base.common.net.l;

public class b_2 {
    public static l a(String payload, Context context, String unitId) {
        l params = new l();
        params.a("data", payload);
        params.a("unit_id", unitId);
        params.a("package_name", context.getPackageName());
        return params;
    }
}
