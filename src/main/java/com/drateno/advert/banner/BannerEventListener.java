/*
 * Receives a banner's numeric events and errors, each tagged with its network code.
 */
package com.drateno.advert.banner;

public interface BannerEventListener {
    void onEvent(int event, String advertCode);

    void onAdError(int code, String message, String advertCode);
}
