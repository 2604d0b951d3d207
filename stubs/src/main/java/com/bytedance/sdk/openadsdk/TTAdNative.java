/*
 * Stand-in for Toutiao's ad SDK (ad services are not rebuilt here): called members only. A load
 * succeeds when the manager has an app id and the slot a code id, and fails through the listener
 * otherwise; showing a loaded ad reports it shown, then closed. Answers come on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final TTAdManager manager;

    TTAdNative(TTAdManager manager) {
        this.manager = manager;
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        MAIN.post(() -> {
            String missing = missing(slot);
            if (missing != null) {
                listener.onError(40000, missing);
            } else {
                listener.onInteractionAdLoad(new TTInteractionAd());
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        MAIN.post(() -> {
            String missing = missing(slot);
            if (missing != null) {
                listener.onError(40000, missing);
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                // The cached callback follows the load at once here; the real SDK sends it only
                // once the video has downloaded.
                listener.onRewardVideoCached();
            }
        });
    }

    private String missing(AdSlot slot) {
        if (TextUtils.isEmpty(manager.appId)) {
            return "no app id";
        }
        return TextUtils.isEmpty(slot.codeId) ? "no code id" : null;
    }
}
