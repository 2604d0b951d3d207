/*
 * Stand-in for Toutiao's ad SDK (ad services are not rebuilt here): called members only. A load
 * succeeds when the manager has an app id and the slot a code id, and fails through the listener
 * otherwise; showing a loaded ad reports it shown, then closed. Answers come on the main thread.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * Both this flag and the size below are dropped here, while the real AdSlot keeps them.
         */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
