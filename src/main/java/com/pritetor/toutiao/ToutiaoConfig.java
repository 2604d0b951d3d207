package com.pritetor.toutiao;

public class ToutiaoConfig {

    public static final String KEY_APPID = "ad_toutiao_appid";
    public static final String CHANNEL_CODE = "Toutiao";
    public static final String KEY_VIDEO_ID = "ad_toutiao_video_id";
    public static final String KEY_INTERSTITIAL_ID = "ad_toutiao_interstitial_id";

    /**
     * Filled from the video and interstitial online config in each AdvertAdaptertoutiao.onCreate and
     * empty until then.
     */
    public static String video_id = "";
    public static String interstitial_id = "";

    public static String appId = "";

}
