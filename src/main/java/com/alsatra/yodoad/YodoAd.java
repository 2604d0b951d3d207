/*
 * Wraps the Yodo1Advert SDK in static calls, so game code can show banner, interstitial and
 * rewarded-video ads and pass activity lifecycle events on to the SDK. init stores the activity
 * and a YodoAdCallback in static fields and starts the SDK, and every later method reads those
 * fields, so init must come first. Each show method posts its work to the main looper. There it
 * turns SDK callbacks into UmengEvent(name, "1") reports, and it calls payCallback when an
 * interstitial or video is displayed.
 */
package com.alsatra.yodoad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;

public class YodoAd {
    /**
     * Read by every show and lifecycle method; until init runs it is null, and that null is what
     * gets passed to the SDK.
     */
    static Activity mActivity;
    private static Context mContext;

    /**
     * Receives every analytics event and the payCallback signal; the interstitial and video
     * runnables call it at once, so using them before init throws a NullPointerException on the
     * main thread.
     */
    static YodoAdCallback yodoAdCallback;

    /**
     * Assigns the statics before starting the SDK, then turns SDK logging on or off according to
     * onLog.
     */
    public static void init(Activity activity, Context context, String yodoAppkey, boolean onLog, YodoAdCallback callback) {
        mActivity = activity;
        mContext = context;
        yodoAdCallback = callback;

        Yodo1Advert.initSDK(mActivity, yodoAppkey);
        Yodo1Advert.setOnLog(onLog);
    }

    /**
     * banner广告
     */
    public static void getbannerAd() {
        // The catch only guards building the Handler and posting the task; anything thrown inside
        // run happens later on the main thread and is not caught here.
        try {
            // Posted to the main thread, so a caller without a Looper (the game's GL thread) works too.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    // Each banner callback maps to one event name: shown sends bannerAdPop,
                    // clicked sends bannerAdClick, closed sends bannerAdClose, and a failed show
                    // reports nothing.
                    Yodo1Advert.ShowBanner(mActivity, new BannerCallback() {
                        @Override
                        public void onBannerShowFailed(AdErrorCode adErrorCode) {
                        }

                        @Override
                        public void onBannerClosed() {
                            yodoAdCallback.UmengEvent("bannerAdClose", "1");
                        }

                        @Override
                        public void onBannerShow() {
                            yodoAdCallback.UmengEvent("bannerAdPop", "1");
                        }

                        @Override
                        public void onBannerClicked() {
                            yodoAdCallback.UmengEvent("bannerAdClick", "1");
                        }
                    });
                    //设置banner广告位置显示
                    Yodo1Advert.SetBannerAlign(mActivity, 34);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插屏广告
     */
    public static void setChaAd() {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    //设置插屏
                    //umeng统计
                    yodoAdCallback.UmengEvent("insertAdShow", "1");
                    // insertAdShow is logged for each request before the SDK answers, so it counts
                    // attempts, while insertAdPop below counts actual displays.
                    Yodo1Advert.showInterstitial(mActivity, new InterstitialCallback() {
                        @Override
                        public void onInterstitialClicked() {
                            //umeng统计
                            yodoAdCallback.UmengEvent("insertAdClick", "1");
                        }

                        @Override
                        public void onInterstitialShowFailed(AdErrorCode adErrorCode) {
                            // A failed interstitial only shows a short toast; no event is sent and
                            // payCallback is not called.
                            Toast.makeText(mActivity, "插屏广告播放失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // payCallback fires when the interstitial is displayed, not when it is
                        // clicked or closed.
                        @Override
                        public void onInterstitialShowSucceeded() {
                            //umeng统计
                            yodoAdCallback.payCallback();
                            yodoAdCallback.UmengEvent("insertAdPop", "1");
                        }

                        @Override
                        public void onInterstitialClosed() {
                            //umeng统计
                            yodoAdCallback.UmengEvent("insertAdClose", "1");
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 激励视频广告
     */
    public static void setVideoAd() {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    //设置激励视频类型
                    //umeng统计
                    yodoAdCallback.UmengEvent("videoAdShow", "1");
                    // videoAdShow is sent before this readiness check, so it is counted even when
                    // no video is ready and only the long toast appears.
                    if (Yodo1Advert.videoIsReady(mActivity)) {
                        Yodo1Advert.showVideo(mActivity, new VideoCallback() {
                            // A failed video show is silent: no toast, event or callback follows.
                            @Override
                            public void onVideoShowFailed(AdErrorCode adErrorCode) {
                            }

                            // payCallback is raised as soon as the video starts showing;
                            // onVideoClosed ignores isFinished, so closing early neither withholds
                            // nor reverses it.
                            @Override
                            public void onVideoShow() {
                                //umeng统计
                                yodoAdCallback.payCallback();
                                yodoAdCallback.UmengEvent("videoAdPop", "1");
                            }

                            @Override
                            public void onVideoClosed(boolean isFinished) {
                                //umeng统计
                                yodoAdCallback.UmengEvent("videoAdClose", "1");
                            }

                            @Override
                            public void onVideoClicked() {
                                //umeng统计
                                yodoAdCallback.UmengEvent("videoAdClick", "1");
                            }
                        });
                    } else {
                        //没有可播放的视频时提示
                        Toast.makeText(mActivity, "播放失败, 没有可播放放的视频", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The lifecycle methods pass the activity from init to the SDK and do not check that init has
     * run.
     */
    public static void onPause() {
        //生命周期
        Yodo1Advert.onPause(mActivity);
    }

    public static void onResume() {
        //生命周期
        Yodo1Advert.onResume(mActivity);
    }

    public static void onStop() {
        Yodo1Advert.onStop(mActivity);
    }

    public static void onDestroy() {
        Yodo1Advert.onDestroy(mActivity);
    }

    /**
     * onRestart is forwarded to the SDK's onStart, and this class has no separate start hook.
     */
    public static void onRestart() {
        //生命周期
        Yodo1Advert.onStart(mActivity);
    }


}
