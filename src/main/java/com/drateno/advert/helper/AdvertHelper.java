/*
 * Coordinates interstitial, video and banner ad adapters for an Android app. A lazily created
 * singleton receives application and activity lifecycle calls and forwards each one to every
 * adapter held by AdapterManager. init stores the activity and app key, then starts ad setup
 * either at once, when online config is already cached, or when the online-config broadcast
 * arrives. Setup builds one playlist per ad type from AdsControlManager data and preloads the
 * adapters. The show methods try playlist codes in order, move to the next code on error, and
 * report through callbacks, analytics events and a local broadcast, while recordPlay re-sorts a
 * playlist after each counted play.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertPlugin;
import com.drateno.advert.adapter.AdapterManager;
import com.drateno.advert.adapter.AdapterManager.AdvertType;
import com.drateno.advert.banner.BannerAdapter;
import com.drateno.advert.banner.BannerEventListener;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.config.AdConfigHelper;
import com.drateno.advert.config.PermissionHelper;
import com.drateno.advert.control.AdControl;
import com.drateno.advert.control.AdsControlManager;
import com.drateno.advert.config.AdvertConfig.AdPlatform;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialEventListener;
import com.drateno.advert.interstitial.InterstitialReloadListener;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoEventListener;
import com.drateno.advert.video.VideoReloadListener;
import com.drateno.common.util.AssetConfigReader;
import com.drateno.common.util.Logger;
import com.drateno.http.request.HttpManager;
import com.drateno.config.OnlineConfigManager;
import com.drateno.analytics.lifecycle.LifecycleBridge;
import com.drateno.analytics.util.SdCardStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

/**
 * Singleton obtained through getInstance. All state lives in instance fields, so every caller
 * shares one set of playlists, counters and flags. The playlists decide which adapter code each
 * show method tries first.
 */
public class AdvertHelper implements AdvertPlugin {
   /**
    * Created on the first getInstance call and kept for the life of the process.
    */
   private static AdvertHelper instance = null;
   /**
    * Set once by init. The broadcast receiver and initAdverts read it later, so both need init to
    * have run first.
    */
   private Activity activity;
   /**
    * Set by HideBanner1 and RemoveBanner1 and cleared by ShowBanner. While it is true, a pending
    * banner rotation signal stops the loop instead of showing the next banner.
    */
   private boolean bannerStopped;
   /**
    * Counts ShowBanner calls that got past the banner switch. Each rotation loop keeps its own
    * number and stops once this counter has moved on.
    */
   private int bannerShows;
   /**
    * Per-code banner statistics. sortAdvertList reads these to rebuild bannerPlaylist after each
    * counted banner play.
    */
   private ArrayList<AdvertItem> bannerItems;
   /**
    * Order in which banner codes are tried. Index 0 is shown first, and recordPlay rewrites the
    * list in place.
    */
   private ArrayList<String> bannerPlaylist;
   /**
    * Total counted banner plays. sortAdvertList divides each item's plays by this value to get its
    * achieved share.
    */
   private int bannerPlayCount;
   /**
    * Stays empty until init stores the key. initAdverts refuses to run while it is empty.
    */
   private String gameAppKey;
   /**
    * Per-code interstitial statistics, filled once by initAdvertList and updated by recordPlay.
    */
   private ArrayList<AdvertItem> interstitialItems;
   /**
    * Total counted interstitial plays, reset to 0 on each initAdverts run. The per-item played
    * values are not reset.
    */
   private int interstitialPlayCount;
   /**
    * Order in which interstitial codes are tried. Both showInterstitialAd and its fallback
    * listener index into this list.
    */
   private ArrayList<String> interstitialPlaylist;
   /**
    * One-shot guard for init. A second init call only logs and changes nothing.
    */
   private boolean initialized;
   /**
    * Time in milliseconds of the last interstitial display event. It starts at 0, so the first
    * show is not held back by the interval check.
    */
   private long lastInterstitialTime;
   /**
    * Receiver registered by init when no online config is cached. onDestroy unregisters it and
    * sets it to null.
    */
   private BroadcastReceiver onlineConfigReceiver;
   /**
    * Ensures the playlists are built only once. initAdvertList appends to the lists, so a second
    * build would duplicate every code.
    */
   private boolean playlistLoaded;
   /**
    * Tracks whether onlineConfigReceiver is registered, so onDestroy unregisters it only in that
    * case.
    */
   private boolean receiverRegistered;
   /**
    * Per-code video statistics, used the same way as interstitialItems.
    */
   private ArrayList<AdvertItem> videoItems;
   /**
    * Order in which video codes are tried. Index 0 is shown first.
    */
   private ArrayList<String> videoPlaylist;
   /**
    * Total counted video completions, used as the divisor when the video playlist is sorted.
    */
   private int videoPlayCount;

   /**
    * One configured ad code with its limits and counters. initAdvertList creates the items in
    * config order, and sortAdvertList reads them to order the playlist.
    */
   public class AdvertItem {
      public String advertCode;
      /**
       * Parsed from the config's max-show value. In sortAdvertList, -1 means uncapped; any other
       * value removes the code once played reaches it.
       */
      public int maxPlayeTimes;
      /**
       * Count of recorded plays for this code. Only recordPlay increments it, and nothing shown
       * resets it.
       */
      public int played;
      /**
       * This code's ratio divided by the ratio total. 0 puts the code at the playlist front
       * whenever it is under its cap. -1 always lands in the trailing group, because an achieved
       * share of 0 or more is never below -1.
       */
      public float percentage;
      /**
       * One-based position of the code in the control list.
       */
      public int weight;

      public AdvertItem() {
         this.played = 0;
      }
   }

   /**
    * Creates every list empty so later code can index them without null checks. The receiver is
    * built here and registered only by init.
    */
   private AdvertHelper() {
      this.interstitialPlaylist = new ArrayList<>();
      this.interstitialItems = new ArrayList<>();
      this.interstitialPlayCount = 0;
      this.lastInterstitialTime = 0L;
      this.videoPlaylist = new ArrayList<>();
      this.videoItems = new ArrayList<>();
      this.bannerPlaylist = new ArrayList<>();
      this.bannerItems = new ArrayList<>();
      this.videoPlayCount = 0;
      this.bannerPlayCount = 0;
      this.playlistLoaded = false;
      this.gameAppKey = "";
      this.receiverRegistered = false;
      // Runs the same setup as init's cached-config branch once the online-config broadcast
      // arrives.
      this.onlineConfigReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            Logger.d("Yodo1OnlineConfig  接收到广播，初始化广告");
            Logger.d("Yodo1AdvertHelper  在线参数已经获取，初始化广告");
            // When isTrunOnAdForChina returns true, ad setup is skipped entirely and only a log
            // line is written.
            if (AdConfigHelper.isTrunOnAdForChina(AdvertHelper.this.activity)) {
               Logger.i("Yodo1Advert   中文环境下广告打开 非中文不初始化");
            } else {
               // Any permission request is issued before setup starts. initAdvertAsync then defers
               // the actual setup to a later UI-thread turn.
               if (AdConfigHelper.isNeedRequestPermisson()) {
                  PermissionHelper.requestPermisson(AdvertHelper.this.activity);
               }

               AdvertHelper.this.initAdvertAsync();
               // Adapters created by this late setup missed the activity's earlier onResume. The
               // delayed onAdvertResume delivers it to them 500 ms later. new Handler() binds to
               // the looper of the thread running onReceive.
               new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     AdvertHelper.this.onAdvertResume(AdvertHelper.this.activity);
                  }
               }, 500L);
            }

         }
      };
      this.initialized = false;
      this.bannerStopped = false;
   }

   /**
    * Synchronized, so concurrent first calls still create only one instance.
    */
   public static synchronized AdvertHelper getInstance() {
      if (instance == null) {
         instance = new AdvertHelper();
      }

      return instance;
   }

   @Override
   public void onCreateApplication(Application application) {
      // Analytics start first. Online config is then initialised with an empty key, because the
      // real app key is only known later in init.
      LifecycleBridge.createApp(application);
      OnlineConfigManager.getInstance().init(application, "");
      // Adapters are built here only if config is already cached. Otherwise the loop below finds
      // whatever the adapter maps hold, possibly nothing.
      if (OnlineConfigManager.getInstance().hasData()) {
         AdapterManager.getInstance().initAdvertAdapters(application);
      }

      for(AdvertType advertType : AdvertType.values()) {
         for(Entry<String, AdvertAdapter> entry : AdapterManager.getInstance().getAdapters(advertType).entrySet()) {
            if (entry.getValue() != null) {
               entry.getValue().onCreateApplication(application);
            }
         }
      }

   }

   /**
    * Intended to be called once, with the main activity and the app key. The first call stores
    * both, starts networking and analytics, and either sets up ads now or waits for the
    * online-config broadcast.
    */
   public void init(final Activity activity, final String appkey) {
      if (this.initialized) {
         Logger.i("Yodo1Advert 已初始化完成 ");
      } else {
         this.initialized = true;
         this.gameAppKey = appkey;
         this.activity = activity;
         // If the named file on external storage contains the marker text, debug logging and log
         // output are switched on before anything else logs.
         String custom = SdCardStorage.readFilesFromSDCard(".drateno");
         if (!TextUtils.isEmpty(custom) && custom.contains("openYodo1Log")) {
            Logger.setDebugMode(true);
            Logger.setOnLog(true);
            Logger.d("开启Yodo1Log，打开测试模式");
         }

         Logger.v("Yodo1Advert 当前SDK版本号为 ： " + AssetConfigReader.getInstance().getBasicConfigValueFromAssets(activity, "version.properties", "versionname"));
         HttpManager.getInstance().initHttp(activity);
         // The analytics SDK is started on the UI thread. initAdverts later calls initSDK again
         // with the same key.
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               LifecycleBridge.initSDK(activity, appkey);
            }
         });
         // Online config is initialised again, this time with the real app key.
         OnlineConfigManager.getInstance().init(activity, appkey);
         // With no cached config there is nothing to build playlists from yet. A receiver for the
         // config action is registered at maximum priority, and setup happens in its onReceive.
         if (!OnlineConfigManager.getInstance().hasData()) {
            IntentFilter intf = new IntentFilter();
            intf.addAction(OnlineConfigManager.ONLINECONFIG_ACTION);
            intf.setPriority(Integer.MAX_VALUE);
            activity.registerReceiver(this.onlineConfigReceiver, intf);
            this.receiverRegistered = true;
         } else {
            Logger.d("Yodo1OnlineConfig 本地有相关数据，初始化广告");
            if (AdConfigHelper.isTrunOnAdForChina(activity)) {
               Logger.i("Yodo1Advert   中文环境下广告打开 非中文不初始化");
            } else {
               if (AdConfigHelper.isNeedRequestPermisson()) {
                  PermissionHelper.requestPermisson(activity);
               }

               // Config is cached, so setup is scheduled right away. No delayed resume is posted
               // here, because onResume itself forwards to adapters when config data exists.
               this.initAdvertAsync();
            }
         }
      }
   }

   /**
    * The new thread only posts back to the UI thread. The net effect is that initAdverts runs on
    * the UI thread after the current caller returns. It uses the activity field, so init must have
    * stored it.
    */
   private void initAdvertAsync() {
      new Thread(new Runnable() {
         @Override
         public void run() {
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  AdvertHelper.this.initAdverts();
               }
            });
         }
      }).start();
   }

   /**
    * Order matters. Adapters are created first, the counters are reset, and the playlists are
    * built once. Then each adapter gets onCreate, and each interstitial and video adapter starts a
    * preload.
    */
   private void initAdverts() {
      if (TextUtils.isEmpty(this.gameAppKey)) {
         Logger.e("gameAppkey is null...");
      } else {
         LifecycleBridge.initSDK(this.activity, this.gameAppKey);
         AdapterManager.getInstance().initAdvertAdapters(this.activity);
         LifecycleBridge.onEvent("InterstitialAdInit", "", "");
         LifecycleBridge.onEvent("VideoAdInit", "", "");
         LifecycleBridge.onEvent("BannerAdInit", "", "");
         // Only the totals are zeroed. Item played counts survive, so a code that reached its cap
         // stays excluded.
         this.interstitialPlayCount = 0;
         this.videoPlayCount = 0;
         this.bannerPlayCount = 0;
         // The playlists are built before any preload, so show calls made during preloading
         // already have a list to read.
         this.loadAdvertPlayList(this.activity);
         for(AdvertType advertType : AdvertType.values()) {
            for(Entry<String, AdvertAdapter> entry : AdapterManager.getInstance().getAdapters(advertType).entrySet()) {
               if (entry.getValue() != null) {
                  entry.getValue().onCreate(this.activity);
                  Logger.d("Yodo1AdvertHelper  初始化广告  : " + advertType.name() + "  " + entry.getValue().getAdvertCode());
                  // Interstitial and video adapters are preloaded at once. Banner adapters only
                  // report an init event here and are checked with hasLoadBanner when shown.
                  if (entry.getValue() instanceof InterstitialAdapter) {
                     LifecycleBridge.onEvent("InterstitialAdInitChannel", entry.getKey(), "");
                     this.reloadInterstitialAdvert((InterstitialAdapter)entry.getValue(), this.activity, entry.getKey());
                  } else if (entry.getValue() instanceof VideoAdapter) {
                     LifecycleBridge.onEvent("VideoAdInitChannel", entry.getKey(), "");
                     this.reloadVideoAdvert((VideoAdapter)entry.getValue(), this.activity, entry.getKey());
                  } else if (entry.getValue() instanceof BannerAdapter) {
                     LifecycleBridge.onEvent("BannerAdInitChannel", entry.getKey(), "");
                  }
               }
            }
         }

         // When the SDK's openLog flag is set, each adapter's validateAdsAdapter runs on a
         // background thread.
         if (Yodo1Advert.openLog) {
            new Thread(new Runnable() {
               public void run() {
                  AdvertHelper.this.validateAdsAdapter(activity);
               }
            }).start();
         }

      }
   }

   /**
    * Calls validateAdsAdapter on every non-null adapter of every type. It does nothing when
    * activity is null.
    */
   public void validateAdsAdapter(Activity activity) {
      for(AdvertType advertType : AdvertType.values()) {
         for(Entry<String, AdvertAdapter> entry : AdapterManager.getInstance().getAdapters(advertType).entrySet()) {
            if (entry.getValue() != null && activity != null) {
               entry.getValue().validateAdsAdapter(activity);
            }
         }
      }

   }

   /**
    * Deliberately empty, because adapters receive onCreate from initAdverts once config is
    * available.
    */
   @Override
   public void onCreate(Activity activity) {
   }

   /**
    * Forwards onStart to every non-null adapter of every type.
    */
   @Override
   public void onStart(Activity activity) {
      for(AdvertType advertType : AdvertType.values()) {
         for(Entry<String, AdvertAdapter> entry : AdapterManager.getInstance().getAdapters(advertType).entrySet()) {
            if (entry.getValue() != null) {
               entry.getValue().onStart(activity);
            }
         }
      }

   }

   /**
    * Forwards resume to adapters only when config data exists. Without config the adapters are not
    * set up yet, and the receiver path sends its own delayed resume. Online config is requested
    * again on every resume.
    */
   @Override
   public void onResume(Activity activity) {
      if (OnlineConfigManager.getInstance().hasData()) {
         this.onAdvertResume(activity);
      }

      LifecycleBridge.onResume(activity);
      OnlineConfigManager.getInstance().getOnlineConfig(activity);
   }

   /**
    * Posts the forwarding to the UI thread, so callers on any thread reach the adapters there.
    */
   public void onAdvertResume(final Activity activity) {
      activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            for(AdvertType advertType : AdvertType.values()) {
               for(Entry<String, AdvertAdapter> entry : AdapterManager.getInstance().getAdapters(advertType).entrySet()) {
                  if (entry.getValue() != null) {
                     entry.getValue().onResume(activity);
                  }
               }
            }

         }
      });
   }

   /**
    * Adapters are paused before the analytics bridge is paused.
    */
   @Override
   public void onPause(Activity activity) {
      for(AdvertType advertType : AdvertType.values()) {
         for(Entry<String, AdvertAdapter> entry : AdapterManager.getInstance().getAdapters(advertType).entrySet()) {
            if (entry.getValue() != null) {
               entry.getValue().onPause(activity);
            }
         }
      }

      LifecycleBridge.onPause(activity);
   }

   /**
    * Forwards onRestart to every non-null adapter.
    */
   @Override
   public void onRestart(Activity activity) {
      for(AdvertType advertType : AdvertType.values()) {
         for(Entry<String, AdvertAdapter> entry : AdapterManager.getInstance().getAdapters(advertType).entrySet()) {
            if (entry.getValue() != null) {
               entry.getValue().onRestart(activity);
            }
         }
      }

   }

   /**
    * Forwards onStop to every non-null adapter.
    */
   @Override
   public void onStop(Activity activity) {
      for(AdvertType advertType : AdvertType.values()) {
         for(Entry<String, AdvertAdapter> entry : AdapterManager.getInstance().getAdapters(advertType).entrySet()) {
            if (entry.getValue() != null) {
               entry.getValue().onStop(activity);
            }
         }
      }

   }

   /**
    * Adapters are destroyed first. Then the config receiver is released, and finally analytics and
    * networking are shut down.
    */
   @Override
   public void onDestroy(Activity activity) {
      for(AdvertType advertType : AdvertType.values()) {
         for(Entry<String, AdvertAdapter> entry : AdapterManager.getInstance().getAdapters(advertType).entrySet()) {
            if (entry.getValue() != null) {
               entry.getValue().onDestroy(activity);
            }
         }
      }

      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
      // The flag and the null check let only the first onDestroy after registration unregister it.
      if (this.onlineConfigReceiver != null && this.receiverRegistered) {
         activity.unregisterReceiver(this.onlineConfigReceiver);
         this.onlineConfigReceiver = null;
         this.receiverRegistered = false;
      }

      LifecycleBridge.onDestroy();
      HttpManager.getInstance().onDestroy();
   }

   /**
    * Passes activity results unchanged to every non-null adapter.
    */
   @Override
   public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      for(AdvertType advertType : AdvertType.values()) {
         for(Entry<String, AdvertAdapter> entry : AdapterManager.getInstance().getAdapters(advertType).entrySet()) {
            if (entry.getValue() != null) {
               entry.getValue().onActivityResult(activity, requestCode, resultCode, data);
            }
         }
      }

   }

   /**
    * Passes new intents unchanged to every non-null adapter.
    */
   @Override
   public void onNewIntent(Activity activity, Intent intent) {
      for(AdvertType advertType : AdvertType.values()) {
         for(Entry<String, AdvertAdapter> entry : AdapterManager.getInstance().getAdapters(advertType).entrySet()) {
            if (entry.getValue() != null) {
               entry.getValue().onNewIntent(activity, intent);
            }
         }
      }

   }

   /**
    * Builds the interstitial, video and banner playlists at most once per process. The Context
    * argument is not read.
    */
   public void loadAdvertPlayList(Context activity) {
      Logger.d("Yodo1AdvertHelper, loadAdvertPlayList call ...");
      if (this.playlistLoaded) {
         Logger.d("Yodo1AdvertHelper, loadAdvertPlayList 确保广告列表只初始化一次");
      } else {
         this.playlistLoaded = true;
         this.initAdvertList(AdPlatform.Platform_InterstitialAd);
         this.initAdvertList(AdPlatform.Platform_VideoAd);
         this.initAdvertList(AdPlatform.Platform_BannerAd);
      }

   }

   /**
    * Checks run in order: network, interstitial adapters present, online switch, minimum interval,
    * non-empty playlist. Each failed check calls callback synchronously, so callback must be
    * non-null. Returns true as soon as a show attempt starts, before any adapter has displayed
    * anything.
    */
   public boolean showInterstitialAd(final Activity activity, final InterstitialCallback callback) {
      Logger.d("Yodo1AdvertHelper, showInterstitialAd call ...");
      LifecycleBridge.onEvent("InterstitialAdShow", "", "");
      boolean isShow = false;
      if (!this.isNetworkConnected(activity)) {
         Logger.v("Yodo1AdvertHelper, 当前网络不可用");
         LifecycleBridge.onEvent("InterstitialAdShow", "", "fail");
         callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
      } else if (AdapterManager.getInstance().getAdapters(AdvertType.Interstitial) != null && AdapterManager.getInstance().getAdapters(AdvertType.Interstitial).size() != 0) {
         if (!AdConfigHelper.isTrunOnAdvertInterstitial()) {
            Logger.v("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            LifecycleBridge.onEvent("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
         } else {
            // Example: with an interval of 30000 ms and the last display 10 s ago, 10000 < 30000,
            // so the call fails with ADVERT_ERROR_MISS_INTERVAL.
            long interval = AdConfigHelper.getIntervalAdvertInterstitial();
            if (System.currentTimeMillis() - this.lastInterstitialTime < interval) {
               Logger.v("Yodo1AdvertHelper, 播放中断, 未达到指定的时间间隔");
               LifecycleBridge.onEvent("InterstitialAdShow", "", "fail");
               callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            } else if (this.interstitialPlaylist != null && this.interstitialPlaylist.size() > 0) {
               isShow = true;
               // The first entry of the sorted playlist is tried first. After recordPlay, this is
               // the code furthest below its target share.
               String advertCode = this.interstitialPlaylist.get(0);
               LifecycleBridge.onEvent("InterstitialAdShowChannel", advertCode, "");
               Logger.d("Yodo1AdvertHelper, playlist_intersital  " + this.interstitialPlaylist.toString() + "   " + advertCode);
               this.showInterstitialByChannel(activity, advertCode, new InterstitialEventListener() {
                  // This same listener object is passed to every fallback attempt, so adIndex
                  // carries over from one failed code to the next.
                  private int adIndex = 0;
                  private boolean isFinished = false;

                  @Override
                  public void onEvent(int event, String advertCode) {
                     Logger.d("Yodo1AdvertHelper, showInterstitialAd callback, event = " + event + ", advertCode = " + advertCode);
                     switch(event) {
                     // Event 0 is reported to the caller as closed, 2 as clicked and 4 as
                     // displayed. Other event codes are ignored.
                     case 0:
                        AdvertHelper.this.sendAdvertBroadcast(activity, "Close", advertCode);
                        callback.onInterstitialClosed();
                        LifecycleBridge.onEvent("InterstitialAdShowResultChannel", advertCode, "close");
                        break;
                     case 2:
                        AdvertHelper.this.sendAdvertBroadcast(activity, "Click", advertCode);
                        callback.onInterstitialClicked();
                        LifecycleBridge.onEvent("InterstitialAdShowResultChannel", advertCode, "click");
                        break;
                     case 4:
                        LifecycleBridge.onEvent("InterstitialAdShow", advertCode, "success");
                        // The interval clock starts when an ad is actually displayed, not when it
                        // is requested. A failed attempt therefore never blocks the next call.
                        AdvertHelper.this.lastInterstitialTime = System.currentTimeMillis();
                        callback.onInterstitialShowSucceeded();
                        Logger.v("Yodo1AdvertHelper, showInterstitialAd " + advertCode + "   插屏广告展示成功");
                        AdvertHelper.this.sendAdvertBroadcast(activity, "DisPlay", advertCode);
                        break;
                     default:
                        break;
                     }

                  }

                  @Override
                  public void onAdError(int code, String msg, String advertCode) {
                      AdvertHelper.this.sendAdvertBroadcast(activity, "ShowFailed", advertCode);
                      LifecycleBridge.onEvent("InterstitialAdShowResultChannel", advertCode, "fail");
                      // Example: playlist [a, b, c]. a fails, adIndex becomes 1 and b is tried. b
                      // fails and c is tried. When c fails, adIndex 2 is not below size - 1, so
                      // the caller gets ADVERT_ERROR_LOADED_FAILED.
                      if (this.adIndex < AdvertHelper.this.interstitialPlaylist.size() - 1) {
                        ++this.adIndex;
                        String nextCode = AdvertHelper.this.interstitialPlaylist.get(this.adIndex);
                        Logger.d("Yodo1AdvertHelper, nextCode == " + nextCode);
                        LifecycleBridge.onEvent("InterstitialAdShowChannel", nextCode, "");
                        AdvertHelper.this.showInterstitialByChannel(activity, nextCode, this);
                     } else {
                        Logger.d("Yodo1AdvertHelper, 插屏广告展示失败 ...");
                        if (callback != null) {
                           callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        }
                     }

                  }
               });
            } else {
               Logger.d("Yodo1AdvertHelper, 播放失败, 播放列表为空");
               callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            }
         }
      } else {
         Logger.v("Yodo1AdvertHelper, 播放中断， 在线参数未配置");
         LifecycleBridge.onEvent("InterstitialAdShow", "", "fail");
         callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
      }

      return isShow;
   }

   /**
    * Looks up the adapter for one code and shows it on the UI thread. The wrapping listener
    * forwards every event. It also records the play and preloads again on close, and preloads
    * again after an error. An unknown code fails synchronously with code 11, which lets the outer
    * listener move on.
    */
   private void showInterstitialByChannel(final Activity activity, String advertCode, final InterstitialEventListener listener) {
      Logger.d("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");
      final InterstitialAdapter adapter = (InterstitialAdapter)AdapterManager.getInstance().getAdapters(AdvertType.Interstitial).get(advertCode);
      if (adapter != null) {
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               adapter.showIntersititalAdvert(activity, new InterstitialEventListener() {
                  @Override
                  public void onEvent(int event, String advertCode) {
                     Logger.d("Yodo1AdvertHelper, showInterstitialAdByChannel callback, event = " + event + ", advertCode = " + advertCode);
                     // The caller's listener sees the event before the playlist is re-sorted and
                     // the preload starts.
                     listener.onEvent(event, advertCode);
                     if (event == 0) {
                        Logger.d("Yodo1AdvertHelper,   播放完成，预加载下一次  当前展示广告为： " + advertCode);
                        // For interstitials, only a close counts as a play. An ad that displayed
                        // but never closed does not change the ordering.
                        AdvertHelper.this.recordPlay(AdvertType.Interstitial, advertCode);
                        AdvertHelper.this.reloadInterstitialAdvert(adapter, activity, advertCode);
                     }
                  }
                  public void onAdError(int code, String error, String advertCode) {
                     Logger.v("Yodo1AdvertHelper, " + advertCode + "的插屏广告展示失败, 错误原因可能为: " + error + ", errorCode = " + code);
                     listener.onAdError(code, error, advertCode);
                     // A failed code is preloaded again at once, so the next show call may find it
                     // ready.
                     AdvertHelper.this.reloadInterstitialAdvert(adapter, activity, advertCode);
                  }
               });
            }
         });
      } else {
         Logger.v("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
         listener.onAdError(11, "advertPlugin is null", advertCode);
      }

   }

   /**
    * Asks the adapter to preload again on the UI thread. It does nothing when offline. Result 0 is
    * logged as a failure and 1 as a success, and the outcome is only reported to analytics.
    */
   public void reloadInterstitialAdvert(final InterstitialAdapter adapter, final Activity activity, final String advertCode) {
      LifecycleBridge.onEvent("InterstitialAdReloadChannel", advertCode, "");
      Logger.d("Yodo1AdvertHelper, reloadInterstitialAdvert ： " + advertCode);
      if (!this.isNetworkConnected(activity)) {
         Logger.v("Yodo1AdvertHelper, 当前网络不可用");
      } else {
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               adapter.reloadInterstitialAdvert(activity, new InterstitialReloadListener() {

               @Override
                  public void onResult(int resultCode, String advertCode) {
                  switch(resultCode) {
                  case 0:
                     LifecycleBridge.onEvent("InterstitialAdReloadResultChannel", advertCode, "fail");
                     Logger.i("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载失败, callback, resultCo " + resultCode + ", advertCode = " + advertCode);
                     break;
                  case 1:
                     LifecycleBridge.onEvent("InterstitialAdReloadResultChannel", advertCode, "success");
                     Logger.d("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载完毕, callback, resultCode = " + resultCode + ", advertCode = " + advertCode);
                     break;
                  default:
                     break;
                  }

                  }
               });
            }
         });
      }

   }

   /**
    * Checks every playlist code, not just the first, so each unloaded adapter is asked to preload
    * as a side effect. Returns true if any adapter reports loaded. Returns false when the switch
    * is off or the list is empty. Unlike videoAdIsLoaded, it performs no network check.
    */
   public boolean interstitialAdIsLoaded(Activity activity) {
      boolean isLoaded = false;
      if (AdConfigHelper.isTrunOnAdvertInterstitial()) {
         if (this.interstitialPlaylist != null && this.interstitialPlaylist.size() > 0) {
            for(int i = 0; i < this.interstitialPlaylist.size(); ++i) {
               String advertCode = this.interstitialPlaylist.get(i);
               Logger.d("Yodo1AdvertHelper, adverts_interstitial advertCode  ： " + advertCode);
               InterstitialAdapter adapter = (InterstitialAdapter)AdapterManager.getInstance().getAdapters(AdvertType.Interstitial).get(advertCode);
               if (adapter != null) {
                  if (adapter.interstitialAdvertIsLoaded(activity)) {
                     Logger.d("Yodo1AdvertHelper,interstitial 预加载完成 " + advertCode);
                     isLoaded = true;
                  } else {
                     Logger.d("Yodo1AdvertHelper,interstitial 预加载失败 " + advertCode);
                     this.reloadInterstitialAdvert(adapter, activity, advertCode);
                  }
               }
            }
         } else {
            Logger.v("Yodo1AdvertHelper,插屏广告列表为空");
         }
      }

      return isLoaded;
   }

   /**
    * Follows the same sequence as showInterstitialAd but without the network and interval checks.
    * callback must be non-null for the synchronous failure paths.
    */
   public boolean showVideoAd(final Activity activity, final VideoCallback callback) {
      LifecycleBridge.onEvent("VideoAdShow", "", "");
      Logger.d("Yodo1AdvertHelper, showVideoAd call ...");
      boolean isShow = false;
      if (AdapterManager.getInstance().getAdapters(AdvertType.Video) != null && AdapterManager.getInstance().getAdapters(AdvertType.Video).size() != 0) {
         if (!AdConfigHelper.isTrunOnAdvertVideo()) {
            Logger.v("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            LifecycleBridge.onEvent("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
         } else if (this.videoPlaylist != null && this.videoPlaylist.size() > 0) {
            isShow = true;
            String advertCode = this.videoPlaylist.get(0);
            LifecycleBridge.onEvent("VideoAdShowChannel", advertCode, "");
            Logger.d("Yodo1AdvertHelper, playlist_video  " + this.videoPlaylist.toString() + "   " + advertCode);
            this.showVideoAdByChannel(activity, advertCode, new VideoEventListener() {
               // Set by event 5. The delayed close handler reads it to decide between a finished
               // and an abandoned view.
               private int adIndex = 0;
               private boolean isFinished = false;

               @Override
               public void onEvent(int event, final String advertCode) {
                  Logger.d("Yodo1AdvertHelper, showVideoAd callback, event = " + event + ", advertCode = " + advertCode);
                  switch(event) {
                  // The close outcome is decided 500 ms later, so a completion event (5) arriving
                  // just after the close can still set isFinished. onVideoClosed(true) and a
                  // Finish broadcast follow a completed view; otherwise the caller gets
                  // onVideoClosed(false) and a Close broadcast.
                  case 0:
                     Logger.d("Video  ad  close ");
                     new Handler().postDelayed(new Runnable() {
                        public void run() {
                           if (isFinished) {
                              callback.onVideoClosed(true);
                              AdvertHelper.this.sendAdvertBroadcast(activity, "Finish", advertCode);
                              Logger.d("Yodo1AdvertHelper video  统计  finish ");
                              Logger.v("Yodo1AdvertHelper, " + advertCode + "   广告播放完成");
                              LifecycleBridge.onEvent("VideoAdShowResultChannel", advertCode, "finish");
                           } else {
                              callback.onVideoClosed(false);
                              AdvertHelper.this.sendAdvertBroadcast(activity, "Close", advertCode);
                              Logger.d("Yodo1AdvertHelper video  统计  close ");
                              Logger.v("Yodo1AdvertHelper, " + advertCode + "   广告关闭  播放未完成");
                              LifecycleBridge.onEvent("VideoAdShowResultChannel", advertCode, "close");
                           }

                        }
                     }, 500L);
                     break;
                  case 2:
                     AdvertHelper.this.sendAdvertBroadcast(activity, "Click", advertCode);
                     LifecycleBridge.onEvent("VideoAdShowResultChannel", advertCode, "click");
                     callback.onVideoClicked();
                     break;
                  case 4:
                     LifecycleBridge.onEvent("VideoAdShow", advertCode, "success");
                     AdvertHelper.this.sendAdvertBroadcast(activity, "DisPlay", advertCode);
                     callback.onVideoShow();
                     Logger.v("Yodo1AdvertHelper, showVideoAd " + advertCode + "   视频广告展示成功");
                     break;
                  // Marks completion only. The case falls into an empty default, so nothing
                  // reaches the caller until the close event.
                  case 5:
                     this.isFinished = true;
                     Logger.d("Video  ad  finish ");
                  default:
                  }
               }

               public void onAdError(int code, String error, String advertCode) {
                  AdvertHelper.this.sendAdvertBroadcast(activity, "ShowFailed", advertCode);
                  LifecycleBridge.onEvent("VideoAdShowResultChannel", advertCode, "fail");
                  // Fallback works as in the interstitial path. With playlist [a, b], a failure of
                  // a tries b, and a failure of b reports ADVERT_ERROR_LOADED_FAILED.
                  if (this.adIndex < AdvertHelper.this.videoPlaylist.size() - 1) {
                     ++this.adIndex;
                     String nextCode = AdvertHelper.this.videoPlaylist.get(this.adIndex);
                     Logger.d("Yodo1AdvertHelper, nextCode : " + nextCode);
                     AdvertHelper.this.showVideoAdByChannel(activity, nextCode, this);
                  } else {
                     Logger.v("Yodo1AdvertHelper, 视频广告展示失败 ...");
                     if (callback != null) {
                        callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                     }
                  }

               }
            });
         } else {
            Logger.v("Yodo1AdvertHelper, 播放失败, 播放列表为空");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
         }
      } else {
         Logger.v("Yodo1AdvertHelper, 播放中断， 在线参数未配置");
         LifecycleBridge.onEvent("VideoAdShow", "", "fail");
         callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
      }

      return isShow;
   }

   /**
    * Shows one video code on the UI thread. Completion (5) records a play and re-sorts the
    * playlist, close (0) preloads again, and an error preloads again after the caller's listener
    * has been told. An unknown code fails synchronously with code 11.
    */
   private void showVideoAdByChannel(final Activity activity, final String advertCode, final VideoEventListener listener) {
      Logger.d("Yodo1AdvertHelper, showVideoAdByChannel call ...");
      final VideoAdapter videoAdapter = (VideoAdapter)AdapterManager.getInstance().getAdapters(AdvertType.Video).get(advertCode);
      if (videoAdapter != null) {
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               Logger.d("Yodo1AdvertHelper, showVideoAdByChannel showVideoAdvert ： " + advertCode);
               videoAdapter.showVideoAdvert(activity, new VideoEventListener() {
                  @Override
                  public void onEvent(int event, String advertCode) {
                     Logger.d("Yodo1AdvertHelper, showVideoAdByChannel callback, event = " + event + ", advertCode = " + advertCode);
                     listener.onEvent(event, advertCode);
                     if (event == 5) {
                        // Videos count a play on completion rather than on close, so skipped
                        // videos do not advance a code's share.
                        AdvertHelper.this.recordPlay(AdvertType.Video, advertCode);
                     } else if (event == 0) {
                        AdvertHelper.this.reloadVideoAdvert(videoAdapter, activity, advertCode);
                     }

                  }
                  public void onAdError(int code, String error, String advertCode) {
                     Logger.v("Yodo1AdvertHelper, " + advertCode + "的视频广告展示失败, 错误原因可能为: " + error + ", errorCode = " + code);
                     listener.onAdError(code, error, advertCode);
                     AdvertHelper.this.reloadVideoAdvert(videoAdapter, activity, advertCode);
                  }
               });
            }
         });
      } else {
         Logger.v("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
         listener.onAdError(11, "advertPlugin is null", advertCode);
      }

   }

   /**
    * Preloads one video adapter on the UI thread, with no network check. Result 1 is reported as
    * success and 2 as failure. onReload only logs that the preload started.
    */
   public void reloadVideoAdvert(final VideoAdapter videoAdapter, final Activity activity, final String advertCode) {
      LifecycleBridge.onEvent("VideoAdReloadChannel", advertCode, "");
      Logger.d("Yodo1AdvertHelper, reloadVideoAdvert ： " + advertCode);
      activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            videoAdapter.reloadVideoAdvert(activity, new VideoReloadListener() {
               @Override
               public void onReload(int reloadCode, String advertCode) {
                  Logger.d("Yodo1AdvertHelper, reloadVideoAdvert 开始预加载, callback, eventCode = " + reloadCode + ", advertCode = " + advertCode);
               }
               @Override
               public void onResult(int resultCode, String advertCode) {
                  switch(resultCode) {
                  case 1:
                     LifecycleBridge.onEvent("VideoAdReloadResultChannel", advertCode, "success");
                     Logger.d("Yodo1AdvertHelper, reloadVideoAdvert 预加载完毕, callback, resultCode = " + resultCode + ", advertCode = " + advertCode);
                     break;
                  case 2:
                     LifecycleBridge.onEvent("VideoAdReloadResultChannel", advertCode, "fail");
                     Logger.d("Yodo1AdvertHelper, reloadVideoAdvert 预加载失败, callback, resultCode = " + resultCode + ", advertCode = " + advertCode);
                  }

               }
            });
         }
      });
   }

   /**
    * Returns false straight away when offline. Otherwise it works like interstitialAdIsLoaded: it
    * scans the whole playlist, starts a preload for each unloaded adapter, and returns true if any
    * adapter is loaded.
    */
   public boolean videoAdIsLoaded(Activity activity) {
      boolean isLoaded = false;
      Logger.d("Yodo1AdvertHelper, videoAdIsLoaded call ...");
      if (!this.isNetworkConnected(activity)) {
         Logger.v("Yodo1AdvertHelper, 当前网络不可用");
      } else if (AdConfigHelper.isTrunOnAdvertVideo()) {
         if (this.videoPlaylist != null && this.videoPlaylist.size() > 0) {
            for(int i = 0; i < this.videoPlaylist.size(); ++i) {
               String advertCode = this.videoPlaylist.get(i);
               Logger.d("Yodo1AdvertHelper, adverts_video advertCode :  " + advertCode);
               VideoAdapter adapter = (VideoAdapter)AdapterManager.getInstance().getAdapters(AdvertType.Video).get(advertCode);
               if (adapter != null) {
                  if (adapter.videoAdvertIsLoaded(activity)) {
                     Logger.d("Yodo1AdvertHelper, Video 预加载完成 " + advertCode);
                     Logger.v("Yodo1AdvertHelper, " + advertCode + "   广告已缓存");
                     isLoaded = true;
                  } else {
                     Logger.v("Yodo1AdvertHelper, " + advertCode + "   尚未缓存完成");
                     Logger.d("Yodo1AdvertHelper, Video 预加载失败 " + advertCode);
                     this.reloadVideoAdvert(adapter, activity, advertCode);
                  }
               }
            }
         } else {
            Logger.v("Yodo1AdvertHelper,广告列表为空");
         }
      }

      return isLoaded;
   }

   /**
    * Applies the alignment to every banner adapter in the playlist, each on the UI thread. Codes
    * without an adapter are logged and skipped.
    */
   public void SetBannerAlign(final Activity activity, final int align) {
      if (AdapterManager.getInstance().getAdapters(AdvertType.Banner) != null && AdapterManager.getInstance().getAdapters(AdvertType.Banner).size() != 0) {
         Logger.d("Yodo1AdvertHelper, SetBannerAlign call ...");

         for(int i = 0; i < this.bannerPlaylist.size(); ++i) {
            String advertCode = this.bannerPlaylist.get(i);
            final BannerAdapter bannerAdapter = (BannerAdapter)AdapterManager.getInstance().getAdapters(AdvertType.Banner).get(advertCode);
            if (bannerAdapter != null) {
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     bannerAdapter.setBannerAlign(activity, align);
                  }
               });
            } else {
               Logger.d("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            }
         }
      } else {
         Logger.v("Yodo1AdvertHelper,  播放中断， 在线参数未配置");
      }

   }

   /**
    * Hides any current banner first and clears bannerStopped, so a new show resumes rotation even
    * after HideBanner1 or RemoveBanner1. The rotation of an earlier call ends at its next signal.
    */
   public void ShowBanner(final Activity activity, final BannerCallback callback) {
      // Any visible banner is hidden before the new show starts, so two rotations never leave two
      // banners on screen.
      Logger.d("Yodo1AdvertHelper, showBannerAd call ...");
      this.HideBanner(activity);
      LifecycleBridge.onEvent("BannerAdShow", "", "");
      this.bannerStopped = false;
      if (AdapterManager.getInstance().getAdapters(AdvertType.Banner) != null && AdapterManager.getInstance().getAdapters(AdvertType.Banner).size() != 0) {
         if (!AdConfigHelper.isTrunOnAdvertBanner()) {
            Logger.d("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
         } else {
            // Delay in milliseconds between a banner's display and the next rotation signal.
            // showBannerByChannel passes it to postDelayed.
            final long switchTime = AdConfigHelper.getSwitchingCycle();
            // Example: the first call gets showNumber 1. A second ShowBanner raises bannerShows to
            // 2, so the first loop's next signal compares 1 with 2 and stops.
            final int showNumber = ++this.bannerShows;
            if (this.bannerPlaylist != null && this.bannerPlaylist.size() > 0) {
               Logger.d("Yodo1AdvertHelper, playlist_banner = " + this.bannerPlaylist.toString());
               this.showBannerByChannel(activity, this.bannerPlaylist.get(0), switchTime, new BannerEventListener() {
                  // bannerIndex is the playlist position shown now. lastShowTime is only logged.
                  // isPlaying becomes true once a rotation signal is accepted, and it enables a
                  // single restart from the top after errors.
                  private int bannerIndex = 0;
                  private long lastShowTime = 0L;
                  private boolean isPlaying = false;

                  @Override
                  public void onEvent(int event, String advertCode) {
                     Logger.d("Yodo1AdvertHelper, ShowBanner , eventCode = " + event + ", advertCode = " + advertCode);
                     switch(event) {
                     // HideBanner1 also sets bannerStopped, so the rotation signal already
                     // scheduled for this banner ends the loop.
                     case 0:
                        callback.onBannerClosed();
                        AdvertHelper.this.HideBanner1(activity);
                        AdvertHelper.this.sendAdvertBroadcast(activity, "Close", advertCode);
                        break;
                     case 2:
                        LifecycleBridge.onEvent("BannerAdClickChannel", advertCode, "");
                        callback.onBannerClicked();
                        AdvertHelper.this.sendAdvertBroadcast(activity, "Click", advertCode);
                        break;
                     // Event 4 here is the delayed rotation signal. It is ignored once
                     // bannerStopped is set or a later ShowBanner has started its own rotation,
                     // which is how the rotation loop ends.
                     case 4:
                        if (AdvertHelper.this.bannerStopped || showNumber != AdvertHelper.this.bannerShows) {
                           Logger.d("Yodo1AdvertHelper,Banner 广告隐藏或者关闭  中止循环");
                        } else {
                           this.isPlaying = true;
                           Logger.d("Yodo1AdvertHelper，Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                           Logger.d("Yodo1AdvertHelper，Time3 == " + (System.currentTimeMillis() - this.lastShowTime) + "   " + advertCode);
                           Logger.d("Yodo1AdvertHelper，正常播放  advertCode == " + advertCode);
                           String nextCode;
                           // Rotation wraps around. With playlist [a, b], index 0 moves to 1 and
                           // shows b; at index 1 it resets to 0 and shows a.
                           if (this.bannerIndex < AdvertHelper.this.bannerPlaylist.size() - 1) {
                              ++this.bannerIndex;
                              nextCode = AdvertHelper.this.bannerPlaylist.get(this.bannerIndex);
                              Logger.d("Yodo1AdvertHelper,正常播放,播放下一顺位的广告  nextCode == " + nextCode);
                           } else {
                              this.bannerIndex = 0;
                              nextCode = AdvertHelper.this.bannerPlaylist.get(this.bannerIndex);
                              Logger.d("Yodo1AdvertHelper,正常播放, 全部播放完毕, 重新开始播 nextCode == " + nextCode);
                           }

                           // Every banner is hidden before the next code is shown. This plain
                           // HideBanner does not set bannerStopped, so the loop keeps running.
                           AdvertHelper.this.HideBanner(activity);
                           AdvertHelper.this.showBannerByChannel(activity, nextCode, switchTime, this);
                        }
                        break;
                     // Event 5 is the display notice translated by showBannerByChannel from the
                     // adapter's event 4.
                     case 5:
                        LifecycleBridge.onEvent("BannerAdShow", advertCode, "success");
                        LifecycleBridge.onEvent("BannerAdShowChannel", advertCode, "success");
                        this.lastShowTime = System.currentTimeMillis();
                        Logger.d("Yodo1AdvertHelper，Time1 == " + this.lastShowTime + "   " + advertCode);
                        callback.onBannerShow();
                        Logger.v("Yodo1AdvertHelper, showBannerAd " + advertCode + "   Banner广告展示成功");
                        AdvertHelper.this.sendAdvertBroadcast(activity, "DisPlay", advertCode);
                        break;
                     default:
                        break;
                     }

                  }
                  // On error the next playlist code is tried. Past the end, a loop that had been
                  // rotating restarts once from index 0 and clears isPlaying. Example: [a, b]
                  // while rotating: b fails, a restarts; if a and then b fail again,
                  // onBannerShowFailed is called.
                  public void onAdError(int code, String error, String advertCode) {
                     AdvertHelper.this.sendAdvertBroadcast(activity, "ShowFailed", advertCode);
                     LifecycleBridge.onEvent("BannerAdShowChannel", advertCode, "fail");
                     if (this.bannerIndex < AdvertHelper.this.bannerPlaylist.size() - 1) {
                        ++this.bannerIndex;
                        String nextCode = AdvertHelper.this.bannerPlaylist.get(this.bannerIndex);
                        Logger.d("Yodo1AdvertHelper, 播放异常  nextCode == " + nextCode);
                        AdvertHelper.this.showBannerByChannel(activity, nextCode, switchTime, this);
                     } else {
                        Logger.v("Yodo1AdvertHelper, 播放异常  banner展示失败 ...");
                        if (this.isPlaying) {
                           this.isPlaying = false;
                           this.bannerIndex = 0;
                           String restartCode = AdvertHelper.this.bannerPlaylist.get(this.bannerIndex);
                           AdvertHelper.this.HideBanner(activity);
                           Logger.d("Yodo1AdvertHelper, 播放异常  重头开始播 ");
                           AdvertHelper.this.showBannerByChannel(activity, restartCode, switchTime, this);
                        } else {
                           callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        }
                     }

                  }
               });
            } else {
               callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            }
         }
      } else {
         Logger.v("Yodo1AdvertHelper, 播放中断， 在线参数未配置");
         callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
      }

   }

   /**
    * Shows one banner code and renumbers its events for the rotation listener: the adapter's 4 is
    * passed on as 5, and another 4 is posted after switchingCycle as the rotation signal. An empty
    * or unloaded code fails synchronously. All errors are passed on with code 0.
    */
   private void showBannerByChannel(final Activity activity, final String advertCode, final long switchingCycle, final BannerEventListener listener) {
      Logger.d("Yodo1AdvertHelper, showBannerAdByChannel call ..." + advertCode);
      if (TextUtils.isEmpty(advertCode)) {
         Logger.v("Yodo1AdvertHelper, show error, 传入的advertCode为空");
         listener.onAdError(0, "advertCode为空", "");
      } else {
         LifecycleBridge.onEvent("BannerAdShowChannel", advertCode, "");
         // A code is shown only if its adapter exists and already reports a loaded banner.
         // Otherwise the listener's error path moves to the next code at once.
         if (!this.bannerIsIsLoaded(advertCode)) {
            Logger.v("Yodo1AdvertHelper, " + advertCode + "的Banner广告展示失败, 错误原因为预加载失败 ");
            listener.onAdError(0, "预加载失败", advertCode);
         } else {
            final BannerAdapter bannerAdapter = (BannerAdapter)AdapterManager.getInstance().getAdapters(AdvertType.Banner).get(advertCode);
            if (bannerAdapter != null) {
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     bannerAdapter.showBanner(activity, new BannerEventListener() {
                        @Override
                        public void onEvent(int event, String advertCode) {
                           Logger.d("Yodo1AdvertHelper, showBannerAdByChannel callback, eventCode = " + event + ", advertCode = " + advertCode);
                           switch(event) {
                           case 0:
                              listener.onEvent(0, advertCode);
                              break;
                           case 2:
                              listener.onEvent(2, advertCode);
                              break;
                           case 4:
                              // The play is recorded and the banner playlist re-sorted before the
                              // display event is passed on, so the next rotation reads the updated
                              // order.
                              AdvertHelper.this.recordPlay(AdvertType.Banner, advertCode);
                              listener.onEvent(5, advertCode);
                              Logger.d("Yodo1AdvertHelper, showBannerAdByChannel 切换时间 = " + switchingCycle);
                              // The Handler binds to the looper of the thread delivering the
                              // adapter event. The signal fires even after a hide, and the
                              // rotation listener then checks bannerStopped and showNumber.
                              new Handler().postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                    listener.onEvent(4, advertCode);
                                 }
                              }, switchingCycle);
                           }

                        }
                        @Override
                        public void onAdError(int code, String error, String advertCode) {
                           Logger.v("Yodo1AdvertHelper, " + advertCode + "的Banner广告展示失败, 错误原因可能为: " + error + ", errorCode = " + code);
                           listener.onAdError(0, error, advertCode);
                        }
                     });
                  }
               });
            } else {
               Logger.v("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
               listener.onAdError(0, "广告没有引入", advertCode);
            }
         }

      }
   }

   /**
    * True only when an adapter exists for the code and its hasLoadBanner returns true.
    */
   public boolean bannerIsIsLoaded(String advertCode) {
      BannerAdapter bannerAdapter = (BannerAdapter)AdapterManager.getInstance().getAdapters(AdvertType.Banner).get(advertCode);
      return bannerAdapter != null && bannerAdapter.hasLoadBanner();
   }

   /**
    * The variants ending in 1 also set bannerStopped, which ends rotation. The plain RemoveBanner
    * and HideBanner are used between rotations and leave the loop running.
    */
   public void RemoveBanner1(Activity activity) {
      this.bannerStopped = true;
      this.RemoveBanner(activity);
   }

   public void HideBanner1(Activity activity) {
      this.bannerStopped = true;
      this.HideBanner(activity);
   }

   /**
    * Calls removeBanner on every playlist code that has an adapter. It only logs when no banner
    * adapters are registered.
    */
   public void RemoveBanner(Activity activity) {
      Logger.d("Yodo1AdvertHelper, removeBannerAd call ...");
      if (AdapterManager.getInstance().getAdapters(AdvertType.Banner) != null && AdapterManager.getInstance().getAdapters(AdvertType.Banner).size() != 0) {
         for(int i = 0; i < this.bannerPlaylist.size(); ++i) {
            String advertCode = this.bannerPlaylist.get(i);
            BannerAdapter bannerAdapter = (BannerAdapter)AdapterManager.getInstance().getAdapters(AdvertType.Banner).get(advertCode);
            if (bannerAdapter != null) {
               bannerAdapter.removeBanner(activity);
            }
         }
      } else {
         Logger.v("Yodo1AdvertHelper, 播放异常, banner广告插件引入列表为空, 请检查项目引用");
      }

   }

   /**
    * Hides every playlist banner rather than only the current one, because the rotation listener
    * does not hand its current code to this method.
    */
   public void HideBanner(Activity activity) {
      Logger.d("Yodo1AdvertHelper, HideBanner call ...");
      if (AdapterManager.getInstance().getAdapters(AdvertType.Banner) != null && AdapterManager.getInstance().getAdapters(AdvertType.Banner).size() != 0) {
         for(int i = 0; i < this.bannerPlaylist.size(); ++i) {
            String advertCode = this.bannerPlaylist.get(i);
            BannerAdapter bannerAdapter = (BannerAdapter)AdapterManager.getInstance().getAdapters(AdvertType.Banner).get(advertCode);
            if (bannerAdapter != null) {
               bannerAdapter.hideBanner(activity);
            }
         }
      } else {
         Logger.v("Yodo1AdvertHelper, 播放异常, banner广告插件引入列表为空, 请检查项目引用");
      }

   }

   /**
    * Raises the type's total and the matching item's played count, then rebuilds that playlist.
    * The code is lowercased first and compared with each item's stored code by exact equality, so
    * only items stored in lower case are counted. The total rises even if no item matched.
    */
   private void recordPlay(AdvertType advertType, String advertCode) {
      Logger.d("Yodo1AdvertHelper, showEnd call ...");
      advertCode = advertCode.toLowerCase();
      int i;
      if (advertType == AdvertType.Interstitial) {
         ++this.interstitialPlayCount;
         Logger.d("Yodo1AdvertHelper, Interstitial总共播放了" + this.interstitialPlayCount + "次");

         for(i = 0; i < this.interstitialItems.size(); ++i) {
            if (!TextUtils.isEmpty(this.interstitialItems.get(i).advertCode) && this.interstitialItems.get(i).advertCode.equals(advertCode)) {
               ++this.interstitialItems.get(i).played;
               Logger.d("Yodo1AdvertHelper, 当前" + advertCode + "播放了" + this.interstitialItems.get(i).played + "次");
            }
         }

         // Each type passes its own items, playlist and total, so sorting one type never reorders
         // another.
         this.sortAdvertList(this.interstitialItems, this.interstitialPlaylist, this.interstitialPlayCount);
      } else if (advertType == AdvertType.Video) {
         ++this.videoPlayCount;
         Logger.d("Yodo1AdvertHelper, Video总共播放了" + this.videoPlayCount + "次");

         for(i = 0; i < this.videoItems.size(); ++i) {
            if (!TextUtils.isEmpty(this.videoItems.get(i).advertCode) && this.videoItems.get(i).advertCode.equals(advertCode)) {
               ++this.videoItems.get(i).played;
               Logger.d("Yodo1AdvertHelper, 当前" + advertCode + "播放了" + this.videoItems.get(i).played + "次");
            }
         }

         this.sortAdvertList(this.videoItems, this.videoPlaylist, this.videoPlayCount);
      } else if (advertType == AdvertType.Banner) {
         ++this.bannerPlayCount;
         Logger.d("Yodo1AdvertHelper, Banner总共播放了" + this.bannerPlayCount + "次");

         for(i = 0; i < this.bannerItems.size(); ++i) {
            if (this.bannerItems.get(i).advertCode.equals(advertCode)) {
               ++this.bannerItems.get(i).played;
               Logger.d("Yodo1AdvertHelper, 当前" + advertCode + "播放了" + this.bannerItems.get(i).played + "次");
            }
         }

         this.sortAdvertList(this.bannerItems, this.bannerPlaylist, this.bannerPlayCount);
      }

   }

   /**
    * Rebuilds playList in place in three groups. Codes with percentage 0 come first, then codes
    * below their target share, then codes at or above it. Codes that reached their cap are left
    * out, and since played only grows they stay out.
    */
   private void sortAdvertList(ArrayList<AdvertItem> beans, ArrayList<String> playList, int playCount) {
      Logger.d("Yodo1AdvertHelper, sortAdvert call ...");
      ArrayList<String> playedList;
      // The field list itself is cleared and refilled, so every holder of that reference sees the
      // new order. All callers pass the non-null field lists.
      if (playList != null) {
         playList.clear();
      } else {
         playList = new ArrayList<>();
      }

      playedList = new ArrayList<>();
      ArrayList<String> exceedList = new ArrayList<>();
      ArrayList<AdvertItem> rateList = new ArrayList<>();

      AdvertItem abean;
      int i;
      for(i = 0; i < beans.size(); ++i) {
         abean = beans.get(i);
         Logger.d("Yodo1AdvertHelper, " + abean.advertCode + "   播放次数为 : " + abean.played);
         Logger.d("Yodo1AdvertHelper, " + abean.advertCode + "   最大播放次数为 : " + abean.maxPlayeTimes);
         // Example: maxPlayeTimes 3 and played 3 puts the code in exceedList. That list is only
         // logged, so the code drops out of the playlist.
         if (abean.maxPlayeTimes != -1 && abean.played >= abean.maxPlayeTimes) {
            exceedList.add(abean.advertCode);
            Logger.d("Yodo1AdvertHelper, " + abean.advertCode + " 已播放至最大播放次数  播放次数为 : " + abean.maxPlayeTimes);
         } else if (abean.percentage == 0.0F) {
            playList.add(abean.advertCode);
            Logger.d("Yodo1AdvertHelper, " + abean.advertCode + " 放入对首 ");
         } else {
            Logger.d("Yodo1AdvertHelper, " + abean.advertCode + " 需进入排序队列 ");
            rateList.add(abean);
         }
      }

      for(i = 0; i < rateList.size(); ++i) {
         abean = rateList.get(i);
         // playCount is at least 1 here, because recordPlay increments the total before sorting.
         // Example: items a (0.25) and b (0.75), each played 2 times of 4, both have share 0.5. b
         // is under target and goes first, a goes after it: [b, a].
         float percentage_played = (float)abean.played / (float)playCount;
         Logger.d("Yodo1AdvertHelper, " + abean.advertCode + " percentage_played : " + percentage_played);
         Logger.d("Yodo1AdvertHelper, " + abean.advertCode + " bean.percentage : " + abean.percentage);
         if (percentage_played < abean.percentage) {
            playList.add(abean.advertCode);
         } else {
            playedList.add(abean.advertCode);
         }
      }

      // Codes that have met or exceeded their share are appended last, so they are tried only
      // after every under-served code.
      if (playedList.size() > 0) {
         playList.addAll(playedList);
      }

      if (exceedList.size() > 0) {
         Logger.d("Yodo1AdvertHelper,  超过最大播放次数的广告列表 : " + exceedList.toString());
      }

      Logger.d("Yodo1AdvertHelper,  排序后 playList : " + playList.toString());
   }

   /**
    * Skips a type whose online switch is off, leaving its lists empty. Otherwise it appends one
    * item and one playlist entry per control entry in config order, so the first sort has a
    * starting order.
    */
   private void initAdvertList(AdPlatform advertType) {
      Logger.d("Yodo1AdvertHelper, initAdvertList call ...");
      if (advertType == AdPlatform.Platform_InterstitialAd && !AdConfigHelper.isTrunOnAdvertInterstitial()) {
         Logger.d("Yodo1AdvertHelper 插屏广告开关关闭  不再初始化");
      } else if (advertType == AdPlatform.Platform_VideoAd && !AdConfigHelper.isTrunOnAdvertVideo()) {
         Logger.d("Yodo1AdvertHelper 视屏广告开关关闭  不再初始化");
      } else if (advertType == AdPlatform.Platform_BannerAd && !AdConfigHelper.isTrunOnAdvertBanner()) {
         Logger.d("Yodo1AdvertHelper Banner开关关闭  不再初始化");
      } else {
         // The control list for the type supplies each entry's code, ratio and max-show value.
         List<AdControl> list = AdsControlManager.getAdsControl(advertType);
         ArrayList<AdvertItem> items = null;
         ArrayList<String> playlist = null;
         switch(advertType) {
         case Platform_InterstitialAd:
            items = this.interstitialItems;
            playlist = this.interstitialPlaylist;
            break;
         case Platform_VideoAd:
            items = this.videoItems;
            playlist = this.videoPlaylist;
            break;
         case Platform_BannerAd:
            items = this.bannerItems;
            playlist = this.bannerPlaylist;
            break;
         default:
            Logger.v("Yodo1AdvertHelper, 初始化播放列表异常， 传入的AdvertType不正确, advertType=" + advertType);
            return;
         }

         // Shares are normalised over all ratios that are neither empty nor "-1". Example: ratios
         // "2", "-1", "6" give a total of 8 and percentages 0.25, -1 and 0.75. An empty ratio counts
         // as "0".
         float total = 0.0F;

         int index;
         String ratio;
         // Each non-empty ratio other than "-1" is parsed as a float and added to the total. A
         // non-numeric ratio throws NumberFormatException.
         for(index = 0; index < list.size(); ++index) {
            ratio = list.get(index).getRatio();
            if (!TextUtils.isEmpty(ratio) && !ratio.equals("-1")) {
               total += Float.parseFloat(ratio);
            }
         }

         for(index = 0; index < list.size(); ++index) {
            AdvertItem bean = new AdvertItem();
            bean.advertCode = list.get(index).getAdvertCode();
            bean.weight = index + 1;
            // The max-show value must parse as an int. "-1" later means uncapped, and a
            // non-numeric value throws NumberFormatException.
            bean.maxPlayeTimes = Integer.parseInt(list.get(index).getMaxShowTimes());
            ratio = list.get(index).getRatio();
            // When every ratio is 0 or empty, the total is 0. 0 divided by 0 gives NaN, which is
            // not 0, so sortAdvertList treats the code as rated and, since no share is below NaN,
            // places it in the trailing group.
            float fRatio = TextUtils.isEmpty(ratio) ? 0.0F : Float.parseFloat(ratio);
            if (fRatio != -1.0F) {
               bean.percentage = fRatio / total;
               Logger.d("Yodo1AdvertHelper,  ratio : " + fRatio + "   total :" + total);
            } else {
               bean.percentage = -1.0F;
            }

            Logger.d("Yodo1AdvertHelper,  bean : " + bean.advertCode + "   " + bean.percentage);
            items.add(bean);
            // The playlist starts as a copy of the codes in config order. The first recorded play
            // replaces this order with the sorted one.
            playlist.add(items.get(index).advertCode);
            Logger.d("Yodo1AdvertHelper, 初始化" + advertType + "的播放列表, 序列" + (index + 1) + ":" + playlist.get(index));
         }

         Logger.i("Yodo1AdvertHelper, 初始化" + advertType + "播放列表：" + playlist.toString());
      }
   }

   /**
    * A null context or no active network counts as disconnected.
    */
   public boolean isNetworkConnected(Context cx) {
      if (cx != null) {
         // Looks up the active network through ConnectivityManager and reports its isAvailable
         // flag.
         NetworkInfo info = ((ConnectivityManager)cx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
         if (info != null) {
            return info.isAvailable();
         }
      }

      return false;
   }

   /**
    * Sends a broadcast with the fixed action and extras "event" and "advertCode". This class sends
    * the events Close, Click, DisPlay, Finish and ShowFailed. No permission or target package is
    * set.
    */
   private void sendAdvertBroadcast(Context cx, String event, String advertCode) {
      Intent intent = new Intent();
      intent.setAction("com.drateno.advert.broadcast");
      intent.putExtra("event", event);
      intent.putExtra("advertCode", advertCode);
      cx.sendBroadcast(intent);
   }

}
