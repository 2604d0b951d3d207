/*
 * Provides a banner adapter with code fake that appends its show, hide, remove and onCreate calls
 * to the static calls list. The other lifecycle hooks and setBannerAlign do nothing. showBanner
 * reports to the listener before it returns.
 */
package com.pritetor.adapter.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.advert.banner.BannerAdapter;
import com.drateno.advert.banner.BannerEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A test's banner network, found by AdapterManager by its name like the app's own: it always has a
 * banner, shows it at once, and records what it is asked to do.
 */
public class AdvertAdapterfake extends BannerAdapter {
    /**
     * Static and never cleared in this class, so entries from earlier tests in the same JVM remain
     * unless a test clears the list.
     */
    public static final List<String> calls = new ArrayList<>();

    @Override
    public String getAdvertCode() {
        return "fake";
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
    }

    @Override
    public void showBanner(Activity activity, BannerEventListener listener) {
        calls.add("show");
        // Sent with 4 and the adapter code inside showBanner, after show has been recorded, so the
        // listener already finds the call in the list.
        listener.onEvent(4, "fake");
    }

    @Override
    public boolean hasLoadBanner() {
        // Always true, whatever has been shown, hidden or removed.
        return true;
    }

    @Override
    public void removeBanner(Activity activity) {
        calls.add("remove");
    }

    @Override
    public void hideBanner(Activity activity) {
        calls.add("hide");
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }
}
