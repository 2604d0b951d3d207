/*
 * Holds the Tapjoy config key names and channel code as constants, plus mutable static app key and
 * placement fields that TapjoyManager.init fills from those keys. All of these fields start empty.
 */
package com.pritetor.tapjoy;

public class TapjoyConfig {

    public static final String KEY_APPID = "ad_tapjoy_appid";
    public static final String KEY_APPKEY = "ad_tapjoy_appkey";
    public static final String CHANNEL_CODE = "Tapjoy";
    public static final String KEY_PLACEMENT_VIDEO = "ad_tapjoy_placement_video";
    public static final String KEY_PLACEMENT_INTERSTITIAL = "ad_tapjoy_placement_interstitial";

    public static String appId = "";

    public static String appkey = "";
    public static String placementVideo = "";
    public static String placementInterstitial = "";

}
