/*
 * A video adapter with the advert code "fake" that always reports a loaded video. It answers every
 * reload with result 1 and plays by firing events 4, 5 and 0 in a row on the caller's thread. Each
 * lifecycle hook only appends its own name to the static calls list, so a test can compare the
 * exact order in which the ad layer forwarded them.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoEventListener;
import com.drateno.advert.video.VideoReloadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A test's second video network, found by AdapterManager by its name like the app's own: it always
 * has a video, plays it through at once, and records the lifecycle it is told of.
 */
public class AdvertAdapterfake extends VideoAdapter {
    /**
     * Static and never cleared here, so it collects the calls of every instance for as long as
     * this class is loaded. Tests read the last entry, count entries or compare the whole list.
     */
    public static final List<String> calls = new ArrayList<>();

    @Override
    public String getAdvertCode() {
        return "fake";
    }

    @Override
    public void showVideoAdvert(Activity activity, VideoEventListener listener) {
        // All three events go out synchronously before showVideoAdvert returns, so the listener
        // sees a complete play without any looper work.
        listener.onEvent(4, "fake");
        listener.onEvent(5, "fake");
        listener.onEvent(0, "fake");
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoReloadListener listener) {
        // Answers at once on the calling thread, so any reload succeeds immediately with result 1.
        listener.onResult(1, "fake");
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return true;
    }

    @Override
    public void onCreateApplication(Application application) {
        calls.add("onCreateApplication");
    }

    @Override
    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    @Override
    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    @Override
    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        calls.add("onNewIntent");
    }
}
