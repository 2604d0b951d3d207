/*
 * Implemented by the host to receive ad analytics events and payCallback.
 */
package com.alsatra.yodoad;

public interface YodoAdCallback {
    void UmengEvent(String name, String type);

    void payCallback();
}
