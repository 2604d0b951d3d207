/*
 * Exposes the ad layer to the game as static methods, each forwarding unchanged to the
 * AdvertHelper singleton. initSDK must run first, with the app key. The lifecycle methods pass the
 * activity's start, resume, pause, stop and destroy on to the helper. The logging switch is the
 * only state this class keeps.
 */
package com.drateno.advert.open;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.common.util.Logger;

/** The game's entry to the ad layer; every call goes through AdvertHelper. */
public class Yodo1Advert {
    /** Set by setOnLog; with it on, adapters are validated after they start. */
    public static boolean openLog = false;

    public static void initSDK(Activity activity, String appKey) {
        // The app key is passed on as given; no check happens at this level.
        AdvertHelper.getInstance().init(activity, appKey);
    }

    public static void setOnLog(boolean onLog) {
        // Sets this class's flag and the Logger switch together, so the v and i log lines turn on
        // or off along with adapter validation.
        openLog = onLog;
        Logger.setOnLog(onLog);
    }

    public static void ShowBanner(Activity activity, BannerCallback callback) {
        AdvertHelper.getInstance().ShowBanner(activity, callback);
    }

    /** Hides the banner and ends its rotation. */
    public static void HideBanner(Activity activity) {
        AdvertHelper.getInstance().HideBanner1(activity);
    }

    public static void SetBannerAlign(Activity activity, int align) {
        AdvertHelper.getInstance().SetBannerAlign(activity, align);
    }

    /**
     * Public names mix their case (ShowBanner beside showInterstitial), so callers must match each
     * one exactly.
     */
    public static void showInterstitial(Activity activity, InterstitialCallback callback) {
        AdvertHelper.getInstance().showInterstitialAd(activity, callback);
    }

    public static boolean videoIsReady(Activity activity) {
        return AdvertHelper.getInstance().videoAdIsLoaded(activity);
    }

    public static void showVideo(Activity activity, VideoCallback callback) {
        AdvertHelper.getInstance().showVideoAd(activity, callback);
    }

    public static void onStart(Activity activity) {
        AdvertHelper.getInstance().onStart(activity);
    }

    public static void onResume(Activity activity) {
        AdvertHelper.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        AdvertHelper.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity) {
        AdvertHelper.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        AdvertHelper.getInstance().onDestroy(activity);
    }
}
