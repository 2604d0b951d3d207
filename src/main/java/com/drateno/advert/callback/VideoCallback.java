/*
 * Reports a video ad's show, failure with an AdErrorCode, and click to the game, plus a close that
 * carries an isFinished flag.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface VideoCallback {
    void onVideoShow();

    void onVideoShowFailed(AdErrorCode errorCode);

    void onVideoClicked();

    void onVideoClosed(boolean isFinished);
}
