/*
 * Receives a video's numeric events and errors, each tagged with its network code.
 */
package com.drateno.advert.video;

public interface VideoEventListener {
    void onEvent(int event, String advertCode);

    void onAdError(int code, String message, String advertCode);
}
