/*
 * Adds video operations to AdvertAdapter: load with a result code, check readiness, and show with
 * numeric events reported through VideoEventListener, including 5 when the video finishes.
 */
package com.drateno.advert.video;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

public abstract class VideoAdapter extends AdvertAdapter {

    /** Shows a loaded video: events 4 shown, 2 clicked, 5 finished, 0 closed; or onAdError. */
    public abstract void showVideoAdvert(Activity activity, VideoEventListener listener);

    /** Loads the next video: result 1 loaded, 2 failed. */
    public abstract void reloadVideoAdvert(Activity activity, VideoReloadListener listener);

    public abstract boolean videoAdvertIsLoaded(Activity activity);
}
