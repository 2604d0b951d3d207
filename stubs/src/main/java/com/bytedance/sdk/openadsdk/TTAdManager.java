/*
 * Stand-in for Toutiao's ad SDK (ad services are not rebuilt here): called members only. A load
 * succeeds when the manager has an app id and the slot a code id, and fails through the listener
 * otherwise; showing a loaded ad reports it shown, then closed. Answers come on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    String appId;

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Ignored here, like the network types below; the real manager records both.
     */
    public TTAdManager setName(String appName) {
        return this;
    }

    public TTAdManager setDirectDownloadNetworkType(int... networkTypes) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(this);
    }
}
