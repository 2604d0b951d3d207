/*
 * Adds interstitial operations to AdvertAdapter: load the next ad with a result code, check
 * whether one is loaded, and show it with numeric events reported through
 * InterstitialEventListener.
 */
package com.drateno.advert.interstitial;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

public abstract class InterstitialAdapter extends AdvertAdapter {

    /** Shows a loaded interstitial: events 4 shown, 2 clicked, 0 closed; or onAdError. */
    public abstract void showIntersititalAdvert(Activity activity, InterstitialEventListener listener);

    /** Loads the next interstitial: result 1 loaded, 0 failed. */
    public abstract void reloadInterstitialAdvert(Activity activity, InterstitialReloadListener listener);

    public abstract boolean interstitialAdvertIsLoaded(Activity activity);
}
