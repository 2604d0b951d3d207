package com.drateno.advert.entity;

/** Why an ad was not shown. */
public enum AdErrorCode {
    /** No network connection. */
    ADVERT_ERROR_NETWORK,
    /** The platform's online switch is off. */
    ADVERT_ERROR_SWITCHCLOSE,
    /** Too soon after the last interstitial. */
    ADVERT_ERROR_MISS_INTERVAL,
    /** Every network in the playlist failed. */
    ADVERT_ERROR_LOADED_FAILED,
    /** The playlist is empty. */
    ADVERT_ERROR_NO_ADLIST,
    /** No adapter of this kind is in the app. */
    ADVERT_ERROR_NO_SUPPORT
}
