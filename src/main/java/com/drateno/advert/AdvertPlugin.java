/*
 * Carries the same application and activity lifecycle hooks as AdvertAdapter, without the network
 * code or the manifest check, so a component that is not an adapter can receive these events in
 * the same shape.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/** The application and activity lifecycle, as the ad layer is told of it. */
public interface AdvertPlugin {
    void onCreateApplication(Application application);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);
}
