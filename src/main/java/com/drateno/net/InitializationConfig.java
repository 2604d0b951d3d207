/*
 * Holds the settings HttpClient.newRequestQueue copies into each queue. A config can only be made
 * through newBuilder(context) and Builder.build(), since both constructors are private. Its fields
 * are final, so a built config never changes, and one Builder can build several configs.
 */
package com.drateno.net;

import android.content.Context;

/** How HttpClient connects: timeouts in milliseconds and the executor that does the HTTP. */
public class InitializationConfig {
    final Context context;
    final int connectionTimeout;
    final int readTimeout;
    final DefaultNetworkExecutor networkExecutor;

    private InitializationConfig(Builder builder) {
        context = builder.context;
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
        networkExecutor = builder.networkExecutor;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Both timeouts default to 10 * 1000 = 10000 ms when their setters are not called.
         */
        private int connectionTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;
        private DefaultNetworkExecutor networkExecutor = new DefaultNetworkExecutor();

        private Builder(Context context) {
            // Keeps the application context rather than the one passed in, so a config held in
            // HttpClient's static field does not keep an Activity alive.
            this.context = context.getApplicationContext();
        }

        public Builder connectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder networkExecutor(DefaultNetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
