/*
 * Wraps the Toutiao rewarded-video SDK behind the VideoAdapter contract. onCreate reads the slot
 * id from AdvertConfig into ToutiaoConfig and builds the TTAdNative loader, and reloadVideoAdvert
 * then requests an ad. The shared rewardAdListener stores each loaded ad, reports the load result
 * to the reload listener and attaches interaction callbacks that forward playback events to the
 * show listener. showVideoAdvert plays the stored ad only after the SDK has signalled it cached,
 * then drops it so each loaded ad plays at most once.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.drateno.advert.config.AdvertConfig;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoEventListener;
import com.drateno.advert.video.VideoReloadListener;
import com.drateno.common.util.Logger;
import com.pritetor.toutiao.ToutiaoConfig;
import com.pritetor.toutiao.ToutiaoManager;

public class AdvertAdaptertoutiao extends VideoAdapter {


    /**
     * Listener from the latest showVideoAdvert call; the interaction callbacks read it when they
     * fire, so events go to whoever showed most recently.
     */
    private VideoEventListener videoCallback;

    /**
     * Ad from the last successful load, set back to null once shown, so one load gives at most one
     * showing.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    private TTAdNative mTTAdNative;

    /**
     * Set by reloadVideoAdvert; it receives 1 when an ad loads and 2 on a load error, each time
     * with the channel code.
     */
    private VideoReloadListener reloadCallback;

    /**
     * Becomes true only when the SDK reports the video cached; showing needs both this flag and a
     * stored ad.
     */
    private boolean hasCached = false;

    /**
     * One listener instance serves every load request, so all its callbacks write into this
     * adapter's shared fields.
     */
    private TTAdNative.RewardVideoAdListener rewardAdListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            Logger.e("AdvertAdaptertoutiao rewardVideo onError code=="+code+"  message=="+message);
            if(reloadCallback!=null){
                reloadCallback.onResult(2,getAdvertCode());
            }
        }

        @Override
        public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
            // Load success is reported before the cache callback arrives, so at this moment
            // videoAdvertIsLoaded still returns false.
            if(reloadCallback!=null){
                reloadCallback.onResult(1,getAdvertCode());
            }
            mttRewardVideoAd = ad;
            // A new ad is not cached yet, whatever an earlier unshown one was.
            hasCached = false;
            // Interaction events go to the show listener as codes 4 for show, 2 for bar click, 0
            // for close and 5 for completion; reward verification is only logged.
            mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Logger.i("AdvertAdaptertoutiao rewardVideoAd show");
                    if(videoCallback!=null){
                        videoCallback.onEvent(4,getAdvertCode());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    if(videoCallback!=null){
                        videoCallback.onEvent(2,getAdvertCode());
                    }
                }

                @Override
                public void onAdClose() {
                    Logger.i("AdvertAdaptertoutiao rewardVideoAd close");
                    if(videoCallback!=null){
                        videoCallback.onEvent(0,getAdvertCode());
                    }
                }

                @Override
                public void onVideoComplete() {
                    Logger.i("AdvertAdaptertoutiao rewardVideoAd complete");
                    if(videoCallback!=null){
                        videoCallback.onEvent(5,getAdvertCode());
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    Logger.i("AdvertAdaptertoutiao rewardVideoAd verify:" + rewardVerify + " amount:" +
                            rewardAmount + " name:" + rewardName);
                }
            });
        }

        @Override
        public void onRewardVideoCached() {
            hasCached = true;
        }
    };
    @Override
    public void showVideoAdvert(Activity activity, VideoEventListener callback) {
        this.videoCallback = callback;
        // Example: after onRewardVideoAdLoad but before onRewardVideoCached, hasCached is false,
        // so the else branch reports error 2 instead of playing.
        if (mttRewardVideoAd != null && hasCached) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            // Dropping the ad means a second call without a new load takes the error branch.
            mttRewardVideoAd = null;
        } else {
            Logger.d("AdvertAdaptertoutiao rewardVideoAd 没有广告缓存");
            videoCallback.onAdError(2, "未成功预加载", getAdvertCode());
        }
        // Cleared on both branches, so any further showing needs a new load and a new cache
        // signal.
        hasCached = false;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoReloadListener callback) {
        // Stored before the slot id check, so it replaces the previous listener even when no
        // request is made.
        this.reloadCallback = callback;

        // With no slot id no request goes out and the reload listener gets no result; otherwise
        // the request uses the loader built in onCreate, so onCreate must run first.
        if(TextUtils.isEmpty(ToutiaoConfig.video_id)) {
            Logger.e("toutiao  video_id is null");
            return;
        }

        //广告参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoConfig.video_id) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, rewardAdListener);
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Same test showVideoAdvert uses to decide whether it can play.
        return mttRewardVideoAd != null && hasCached;
    }

    @Override
    public String getAdvertCode() {
        return ToutiaoConfig.CHANNEL_CODE;
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The slot id goes into a static field of ToutiaoConfig, which reloadVideoAdvert reads
        // later.
        ToutiaoConfig.video_id = AdvertConfig.getKeyConfigParam(AdvertConfig.AdPlatform.Platform_VideoAd, ToutiaoConfig.CHANNEL_CODE, ToutiaoConfig.KEY_VIDEO_ID);

        if(TextUtils.isEmpty(ToutiaoConfig.video_id)) {
            Logger.e("toutiao  video_id is null");
            return;
        }

        // Skipped when the id is empty, which leaves mTTAdNative null.
        mTTAdNative = ToutiaoManager.getAdManager(activity).createAdNative(activity);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }
}
