/*
 * Connects the main SDK interface to the YodoAd library. onInit starts YodoAd with a callback that
 * rewards a finished video only when doShowVideo set isCha first, and that forwards YodoAd's
 * analytics events to Umeng. Lifecycle calls pass straight through to YodoAd. Stage entries
 * request an ad on stage 0 and every fifth stage, and doPay reports result 1 to the callback at
 * once.
 */
package com.rennonix.sdk.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alsatra.yodoad.YodoAd;
import com.alsatra.yodoad.YodoAdCallback;
import com.drateno.advert.open.Yodo1Advert;
import com.umeng.analytics.MobclickAgent;
import com.rennonix.sdk.base.YiUSDKBase;

import java.util.HashMap;

public class YiUSDKImpl_Tricky extends YiUSDKBase {
    /**
     * Set by doShowVideo. The pay callback rewards only while this is true and then clears it, so
     * each video request grants at most one reward.
     */
    protected static boolean isCha = false;
    /**
     * These static copies are what YodoAd and Umeng receive. They are separate from the base class
     * m_Activity and m_Context, which doIapComment uses.
     */
    protected static Activity mActivity = null;
    protected static Context mContext = null;

    static final int RC_REQUEST = 10001;

    private boolean m_bInitOk = false;
    private boolean m_bIsFetchingVideo = false;
    private boolean m_bIsFetchingInterstitialAd = false;
    private boolean m_bBanerLoadedOk = false;
    private boolean m_bDebugClearAllItems = false;
    private long mInitSDKTime = 0;
    private boolean mBannerLoaded = false;

    @Override
    public void onInit(Activity act, Context context) {
        mActivity = act;
        mContext = context;

        initBanner();
        doFetchVideoAd();
        doFetchInterstitialAd();

        YodoAd.init(mActivity, mContext, "YOUR_YODOAD_APP_ID", true, new YodoAdCallback() {
            @Override
            public void payCallback() {
                if(isCha){
                    if(m_callback!=null) {
                        m_callback.onViewVideoResult(1);
                    }
                    isCha = false;

                }
            }

            @Override
            public void UmengEvent(String name, String type) {
                UmengEvent1(name,type);
            }
        });
    }

    /**
     * Sends a "showAD" Umeng event with the two values under the keys type and quantity. YodoAd's
     * events arrive here with their name as type and their type as quantity. Before onInit, the
     * activity passed is null.
     */
    public static void UmengEvent1(String type, String quantity) {
        HashMap<String,String> map = new HashMap<>();
        map.put("type", type);
        map.put("quantity", quantity);
        MobclickAgent.onEvent(mActivity, "showAD", map);
    }

    @Override
    public void onDoInitQuery() {
    }

    private void initBanner() {
    }

    @Override
    public void OnEnterQuest(int stageNum) {

        // Stage 0 and every multiple of 5 request the ad, so stages 0, 5 and 10 do and stages 3
        // and 7 do not.
        if (stageNum == 0) {
            YodoAd.setChaAd();
        } else if (stageNum % 5 == 0) {
            YodoAd.setChaAd();
        }
    }

    private void loadBanner() {

    }

    private void destroyBanner() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        YodoAd.onResume();
    }

    @Override
    public void onPause() {
        YodoAd.onPause();
    }

    @Override
    public void onStop() {
        YodoAd.onStop();
    }

    @Override
    public void onDestroy() {
        destroyBanner();
        YodoAd.onDestroy();
    }

    @Override
    public void onRestart() {
        YodoAd.onRestart();
    }

    @Override
    public boolean canShowExit() {
        return true;
    }

    @Override
    public void onShowExit() {
    }

    @Override
    public void doPay(String payCode) {
        if(m_callback != null){
            m_callback.onPayResult(1, payCode);
        }
    }

    @Override
    public void doIapComment(String sUrl) {
        if (m_Context != null) {
            // An empty URL opens this app's store page, trying the market: scheme first and
            // falling back to the web URL when no activity handles it. Any other string is opened
            // as given, and sUrl must be non-null.
            if (sUrl.equals("")) {
                final String appPackageName = m_Context.getPackageName();
                try {
                    m_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    m_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            } else {
                m_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl)));
            }
        }
    }

    public void doFetchVideoAd() {

    }

    public void doFetchInterstitialAd() {

    }

    @Override
    public void doShowVideo() {
        isCha = true;
        YodoAd.setVideoAd();
    }

    @Override
    public void doShowInterstitialAd() {

    }

    @Override
    public void doShowBanner(boolean bShow) {
        if (!bShow) {
            // Hiding goes through Yodo1Advert while showing goes through YodoAd, and only showing
            // logs the bannerAdShow event.
            Yodo1Advert.HideBanner(mActivity);
            return;
        }
        UmengEvent1("bannerAdShow","1");
        YodoAd.getbannerAd();
    }

    @Override
    public void doShareGameLink(String sUrl) {

    }
}
