/*
 * Stand-in for Vungle's SDK (ad services are not rebuilt here): called members only. init
 * succeeds with an app id and fails without, on the main thread; the user IMEI it is given is
 * logged under the tag "Vungle".
 */
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
