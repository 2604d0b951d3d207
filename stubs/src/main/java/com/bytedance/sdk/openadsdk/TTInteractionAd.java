/*
 * Stand-in for Toutiao's ad SDK (ad services are not rebuilt here): called members only. A load
 * succeeds when the manager has an app id and the slot a code id, and fails through the listener
 * otherwise; showing a loaded ad reports it shown, then closed. Answers come on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTInteractionAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionAd(Activity activity) {
        // Displays nothing and ignores the activity, where the real ad opens on screen.
        TTAdNative.MAIN.post(() -> {
            listener.onAdShow();
            listener.onAdDismiss();
        });
    }
}
