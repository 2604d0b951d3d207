/*
 * Implements an interstitial adapter on top of the ByteDance TTAdNative SDK. onCreate reads the
 * slot id from online config into ToutiaoConfig.interstitial_id and creates mTTAdNative only when
 * that id is non-empty. reloadInterstitialAdvert then requests an ad, and adListener reports the
 * outcome to the reload listener and stores the delivered ad. showIntersititalAdvert shows the
 * stored ad once and clears it, so each successful load allows a single show. The calls must come
 * in the order onCreate, reload, show.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.drateno.advert.config.AdvertConfig;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialEventListener;
import com.drateno.advert.interstitial.InterstitialReloadListener;
import com.drateno.common.util.Logger;
import com.pritetor.toutiao.ToutiaoConfig;
import com.pritetor.toutiao.ToutiaoManager;

public class AdvertAdaptertoutiao extends InterstitialAdapter {

    /**
     * Ad delivered by the latest successful load. Non-null means one ad is ready to show, and it
     * is cleared as soon as it is shown.
     */
    private TTInteractionAd ttInteraction;
    private TTAdNative mTTAdNative;
    /**
     * Listener from the most recent show call. Click, show and dismiss events of the loaded ad are
     * read from this field when they fire, so they reach whichever listener was passed last.
     */
    private InterstitialEventListener adCallBack;
    /**
     * Listener from the most recent reload call. adListener reports 1 to it on a successful load
     * and 0 on an error.
     */
    private InterstitialReloadListener callback;

    @Override
    public void showIntersititalAdvert(Activity context, InterstitialEventListener eventCallback) {
        adCallBack = eventCallback;
        // A missing slot id is reported as error code 2 straight away, and nothing is shown.
        if (TextUtils.isEmpty(ToutiaoConfig.interstitial_id)) {
            Logger.e("toutiao  interstitial_id is null");
            adCallBack.onAdError(2, "未获取到在线参数，插屏广告位id", getAdvertCode());
            return;
        }
        // The reference is dropped after showing, so interstitialAdvertIsLoaded turns false and
        // another reload is needed before the next show.
        if (null != ttInteraction) {
            ttInteraction.showInteractionAd(context);
            ttInteraction = null;
        } else {
            // Uses the same error code 2 as a missing slot id; only the message tells the two
            // cases apart.
            adCallBack.onAdError(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity context, InterstitialReloadListener resultCallback) {
        callback =resultCallback;
        // Returns without calling resultCallback, so the caller gets no load result for this
        // attempt.
        if (TextUtils.isEmpty(ToutiaoConfig.interstitial_id)) {
            Logger.e("toutiao  interstitial_id is null");
            return;
        }

        // The result arrives asynchronously in adListener rather than as a return value.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoConfig.interstitial_id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(800, 800)
                .build();
        // mTTAdNative is assigned only in onCreate, and only when the slot id was non-empty there.
        mTTAdNative.loadInteractionAd(adSlot, adListener);
    }

    /**
     * One listener is shared by every load request and reads callback and adCallBack at the moment
     * each callback fires.
     */
    private TTAdNative.InteractionAdListener adListener = new TTAdNative.InteractionAdListener() {
        @Override
        public void onError(int code, String message) {
            Logger.e("toutiao reloadInterstitialAdvert onError code==" + code + "  message==" + message);
            // On an error nothing is stored, so an earlier ad that has not been shown stays
            // available.
            if(callback !=null){
                callback.onResult(0,getAdvertCode());
            }
        }

        @Override
        public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
            if(callback !=null){
                callback.onResult(1,getAdvertCode());
            }
            // Interaction events map to codes passed to onEvent: clicked is 2, shown is 4,
            // dismissed is 0.
            ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    Logger.i("头条插屏广告被点击");
                    if (adCallBack != null) {
                        adCallBack.onEvent(2, getAdvertCode());
                    }
                }

                @Override
                public void onAdShow() {
                    Logger.i("头条插屏广告show");
                    if (adCallBack != null) {
                        adCallBack.onEvent(4, getAdvertCode());
                    }
                }

                @Override
                public void onAdDismiss() {
                    Logger.i("头条插屏广告关闭");
                    if (adCallBack != null) {
                        adCallBack.onEvent(0, getAdvertCode());
                    }
                }
            });
            // Replaces any earlier ad that was never shown.
            ttInteraction = ttInteractionAd;
        }
    };

    @Override
    public boolean interstitialAdvertIsLoaded(Activity context) {
        // True from a successful load until the next show.
        return ttInteraction != null;
    }

    @Override
    public String getAdvertCode() {
        return ToutiaoConfig.CHANNEL_CODE;
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity context) {
        // Read from the interstitial platform config. If it is empty, mTTAdNative stays unset.
        // Otherwise ToutiaoManager.getAdManager configures the shared manager the first time it is
        // used.
        ToutiaoConfig.interstitial_id = AdvertConfig.getKeyConfigParam(AdvertConfig.AdPlatform.Platform_InterstitialAd,
                ToutiaoConfig.CHANNEL_CODE, ToutiaoConfig.KEY_INTERSTITIAL_ID);
        if (TextUtils.isEmpty(ToutiaoConfig.interstitial_id)) {
            Logger.e("toutiao  interstitial_id is null");
        }else{
            mTTAdNative = ToutiaoManager.getAdManager(context).createAdNative(context);
        }

    }

    @Override
    public void onStart(Activity context) {

    }

    @Override
    public void onResume(Activity context) {

    }

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onStop(Activity context) {

    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {

    }
}
