/*
 * Receives a load's result code, 1 loaded or 0 failed, together with the network code.
 */
package com.drateno.advert.interstitial;

public interface InterstitialReloadListener {
    void onResult(int resultCode, String advertCode);
}
