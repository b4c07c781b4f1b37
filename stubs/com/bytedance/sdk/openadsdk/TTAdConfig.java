/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served by Maven Central): the SDK settings given to
 * TTAdSdk.init (nothing is kept, as no ad is ever served).
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
