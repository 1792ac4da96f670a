package com.kwad.sdk;

/**
 * Stand-in for the Kuaishou ad SDK's init config (com.kwad.sdk.SdkConfig), which no registry
 * serves. Only the app id is looked at (a request before an init with an app id gets an error).
 */
public class SdkConfig {

    final String appId;

    private SdkConfig(Builder builder) {
        appId = builder.appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * The name, the download notification and the debug log belong to the real SDK's own
         * screens and log; this stand-in has neither.
         */
        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
