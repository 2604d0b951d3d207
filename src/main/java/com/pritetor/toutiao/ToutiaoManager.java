/*
 * Lazily obtains the shared TTAdManager and configures it once per process. The app id is read
 * from the interstitial config, falling back to the video config, and is applied together with the
 * app name and a set of direct-download network types.
 */
package com.pritetor.toutiao;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.drateno.advert.config.AdvertConfig;
import com.drateno.common.util.AppInfo;
import com.drateno.common.util.Logger;

public class ToutiaoManager {

    private static TTAdManager adManager;

    private static boolean configured = false;

    public static TTAdManager getAdManager(Context context) {

        if (null == adManager) {
            adManager = TTAdManagerFactory.getInstance(context);
        }

        // Double-checked on the class lock so initAdManager runs once. The flag is set even when
        // no app id was found, so a missing id is not looked up again on later calls.
        if (!configured) {
            synchronized (ToutiaoManager.class) {
                if (!configured) {
                    initAdManager(adManager, context);
                    configured = true;
                }
            }
        }

        return adManager;
    }

    private static void initAdManager(TTAdManager adManager, Context context) {

        ToutiaoConfig.appId = AdvertConfig.getKeyConfigParam(AdvertConfig.AdPlatform.Platform_InterstitialAd,
                ToutiaoConfig.CHANNEL_CODE, ToutiaoConfig.KEY_APPID);
        // The video config is read only when the interstitial config has no app id.
        if (TextUtils.isEmpty(ToutiaoConfig.appId)) {
            ToutiaoConfig.appId = AdvertConfig.getKeyConfigParam(AdvertConfig.AdPlatform.Platform_VideoAd,
                    ToutiaoConfig.CHANNEL_CODE, ToutiaoConfig.KEY_APPID);
        }

        // With no app id, the manager is returned unconfigured.
        if (TextUtils.isEmpty(ToutiaoConfig.appId)) {
            Logger.e("今日头条 appid 未设置");
        } else {
            adManager.setAppId(ToutiaoConfig.appId) //通过配置文件的方式设置
                    .setName(AppInfo.getAppName(context)) //用来标识你的应用
                    .setDirectDownloadNetworkType(4, 3);//允许直接下载的网络状态集合
        }

    }


}
