/*
 * Adds banner operations to AdvertAdapter: place, show, query, hide and remove a banner. Show
 * results come back through BannerEventListener as numeric events.
 */
package com.drateno.advert.banner;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

public abstract class BannerAdapter extends AdvertAdapter {

    public abstract void setBannerAlign(Activity activity, int align);

    /** Shows the loaded banner: events 4 shown, 2 clicked, 0 closed; or onAdError. */
    public abstract void showBanner(Activity activity, BannerEventListener listener);

    public abstract boolean hasLoadBanner();

    public abstract void removeBanner(Activity activity);

    public abstract void hideBanner(Activity activity);
}
