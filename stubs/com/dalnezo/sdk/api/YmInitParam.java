/*
 * Part of the stand-in for the ad and sign-in SDK (not rebuilt here; see YmSdkApi).
 */
package com.dalnezo.sdk.api;

public class YmInitParam {

    boolean enableAdManager;

    public static class Builder {
        private final YmInitParam param = new YmInitParam();

        public Builder setEnableLog(boolean enableLog) {
            return this;
        }

        public Builder setEnableAdManager(boolean enableAdManager) {
            param.enableAdManager = enableAdManager;
            return this;
        }

        /**
         * This stub drops the app id, key, gameCp and log flag, unlike the SDK.
         */
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setGameCp(String gameCp) {
            return this;
        }

        public YmInitParam build() {
            return param;
        }
    }
}
