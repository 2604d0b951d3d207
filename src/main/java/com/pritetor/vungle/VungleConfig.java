/*
 * Holds the Vungle config key names and channel code, plus static app id, video placement and
 * interstitial placement fields that VungleManager.init fills; each is empty until then.
 */
package com.pritetor.vungle;

public class VungleConfig {

    public static final String CHANNEL_CODE = "vungle_cn";
    public static final String KEY_VUNGLE_APP_ID = "ad_vungle_app_id";
    public static final String VUNGLE_PLACEMENTID = "ad_vungle_video_placementid";
    public static final String VUNGLE_INTERSTITIAL_PLACEMENTID = "ad_vungle_inter_placementid";

    public static String APP_ID = "";
    public static String PLACEMENTID = "";
    public static String INTERSTITIAL_PLACEMENTID = "";
}
