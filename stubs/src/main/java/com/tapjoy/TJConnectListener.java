/*
 * Stand-in for Tapjoy's SDK (ad services are not rebuilt here): called members only. connect
 * succeeds with an SDK key and fails without, on the main thread; session starts and stops are
 * logged under the tag "Tapjoy".
 */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
