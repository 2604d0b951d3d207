/*
 * Stand-in for the Mintegral ad SDK's request parameters (not rebuilt here): named values,
 * URL-encoded, in the order they were added.
 */
package com.mintegral.msdk.base.common.net;

import android.net.Uri;

public class l {
    private final StringBuilder encoded = new StringBuilder();

    public void a(String name, String value) {
        if (encoded.length() > 0) {
            encoded.append('&');
        }
        encoded.append(name).append('=').append(Uri.encode(value));
    }

    @Override
    public String toString() {
        return encoded.toString();
    }
}
