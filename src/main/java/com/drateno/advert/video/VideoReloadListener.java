/*
 * Reports each video load twice: once when it starts and once with its result.
 */
package com.drateno.advert.video;

public interface VideoReloadListener {
    /** A load has started. */
    void onReload(int reloadCode, String advertCode);

    /** A load has ended: 1 loaded, 2 failed. */
    void onResult(int resultCode, String advertCode);
}
