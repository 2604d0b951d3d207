/*
 * Singleton that reads the Vungle app id, falling back from the video config to the interstitial
 * config, along with both placement ids, into VungleConfig. It then initialises the Vungle SDK on
 * the UI thread. isInit is set at the very start of init, so only the first call reads config or
 * reaches Vungle.init, whatever its outcome. After a successful init the device IMEI is passed to
 * Vungle when the permission allows and a real value exists. validateAdsAdapter checks the SDK
 * activities once.
 */
package com.pritetor.vungle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.drateno.advert.config.AdvertConfig;
import com.drateno.core.util.ComponentValidator;
import com.drateno.common.util.Logger;

import java.util.Arrays;

/**
 * <p>
 * 中文名称：Vungle渠道的广告SDK
 * <p>
 * vungle SDK 入口管理API封装，用于初始化
 *
 */

public class VungleManager {
    /**
     * Created lazily by getInstance; the private constructor means getInstance is the only way to
     * obtain an instance.
     */
    private static VungleManager instance = null;

    public static VungleManager getInstance() {
        if (instance == null) {
            instance = new VungleManager();
        }
        return instance;
    }

    private VungleManager() {

    }

    public boolean isInit = false;
    public boolean validateAdsAdapter = false;

    public void init(final Activity activity) {
        // The flag is set before any config is read, so this branch also catches calls that follow
        // a first call which found no app id.
        if (isInit) {
            Logger.d("Vungle has Init");
            return;
        } else {
            isInit = true;
        }

        VungleConfig.APP_ID = AdvertConfig.getKeyConfigParam(AdvertConfig.AdPlatform.Platform_VideoAd,
                VungleConfig.CHANNEL_CODE, VungleConfig.KEY_VUNGLE_APP_ID);
        if (TextUtils.isEmpty(VungleConfig.APP_ID)) {
            // The interstitial config is used only when the video config gave no app id.
            VungleConfig.APP_ID = AdvertConfig.getKeyConfigParam(AdvertConfig.AdPlatform.Platform_InterstitialAd,
                    VungleConfig.CHANNEL_CODE, VungleConfig.KEY_VUNGLE_APP_ID);
        }
        VungleConfig.PLACEMENTID = AdvertConfig.getKeyConfigParam(AdvertConfig.AdPlatform.Platform_VideoAd,
                VungleConfig.CHANNEL_CODE, VungleConfig.VUNGLE_PLACEMENTID);

        VungleConfig.INTERSTITIAL_PLACEMENTID = AdvertConfig.getKeyConfigParam(AdvertConfig.AdPlatform.Platform_InterstitialAd,
                VungleConfig.CHANNEL_CODE, VungleConfig.VUNGLE_INTERSTITIAL_PLACEMENTID);

        // Returning here leaves isInit true, so config that arrives later is never read by this
        // instance.
        if (TextUtils.isEmpty(VungleConfig.APP_ID)) {
            Logger.i("Vungle  appid  is null");
            return;
        }

        // init returns before Vungle.init runs, because the Runnable is queued for the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化的时候传入 ID
                Vungle.init(VungleConfig.APP_ID, activity.getApplicationContext(), new InitCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.d("Vungle init success");
                        // The IMEI is sent only after a successful init, and only when getDeviceId
                        // returns neither null nor an empty string.
                        final String imei = getDeviceId(activity);
                        if (!TextUtils.isEmpty(imei)) {
                            Logger.d("Vungle setUserIMEI : " + imei);
                            Vungle.setUserIMEI(imei);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        //初始化失败的回调，log
                        Logger.d("Vugle init onFailure : " + throwable.getCause());

                    }

                    @Override
                    public void onAutoCacheAdAvailable(String s) {
                        Logger.d("Vugle init onAutoCacheAdAvailable : " + s);
                    }
                });
            }
        });


    }

    /**
     * Used to verify Ad Adapter
     *
     * @param activity activity
     */
    public void validateAdsAdapter(Activity activity) {
        // The flag is set before the check, so the check is never repeated, even if it throws.
        if (!validateAdsAdapter) {
            validateAdsAdapter = true;
            ComponentValidator.validateActivities(activity,
                    Arrays.asList("com.vungle.warren.ui.VungleActivity",
                    "com.vungle.warren.ui.VungleWebViewActivity", "com.vungle.warren.ui.VungleFlexViewActivity"));
        }
    }

    /**
     * Returns null without the phone state permission, an empty string when no usable IMEI is available.
     */
    private String getDeviceId(Context context) {
        // Stays null when READ_PHONE_STATE has not been granted.
        String imei = null;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                imei = tm.getDeviceId();
                // An empty value, "0" and a fifteen-zero value are all treated as having no IMEI
                // and become an empty string.
                if (TextUtils.isEmpty(imei)) {
                    imei = "";
                } else if ("0".equals(imei)) {
                    imei = "";
                } else if ("000000000000000".equals(imei)) {
                    imei = "";
                }
            } else {
                // A missing telephony service also yields an empty string rather than null.
                imei = "";
            }
        }
        return imei;
    }
}
