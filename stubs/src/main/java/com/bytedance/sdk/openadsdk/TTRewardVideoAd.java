/*
 * Stand-in for Toutiao's ad SDK (ad services are not rebuilt here): called members only. A load
 * succeeds when the manager has an app id and the slot a code id, and fails through the listener
 * otherwise; showing a loaded ad reports it shown, then closed. Answers come on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        // No video plays and onRewardVerify never fires here, though the real SDK grants rewards
        // through it.
        TTAdNative.MAIN.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}
