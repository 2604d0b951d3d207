/*
 * Declares the hooks every ad network adapter implements: one per application or activity
 * lifecycle event, a network code for event reports, and an optional manifest check. Subclasses
 * for each ad kind (banner, interstitial, video) add their own show and load methods.
 * AdapterManager makes instances by reflection, so a concrete subclass needs a public no-argument
 * constructor.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * One ad network's adapter for one kind of ad. AdapterManager creates it by name and AdvertHelper
 * passes the lifecycle on to it.
 */
public abstract class AdvertAdapter {

    /** The network's code, as events report it. */
    public abstract String getAdvertCode();

    public abstract void onCreateApplication(Application application);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Activity activity, Intent intent);

    /** Checks that the app declares what the network needs; a network with such needs overrides it. */
    public void validateAdsAdapter(Activity activity) {
    }
}
