/*
 * Receives an interstitial's numeric events and errors, each tagged with its network code.
 */
package com.drateno.advert.interstitial;

public interface InterstitialEventListener {
    void onEvent(int event, String advertCode);

    void onAdError(int code, String message, String advertCode);
}
