/*
 * Part of the stand-in for the ad and sign-in SDK (not rebuilt here; see YmSdkApi).
 */
package com.dalnezo.sdk.api;

import java.util.List;

public class YmAdParam {

    int bannerPosition;
    int bannerWidth;
    int bannerHeight;

    public static class Builder {
        private final YmAdParam param = new YmAdParam();

        public Builder setScreenOrientation(int orientation) {
            return this;
        }

        /** A Gravity value. */
        public Builder setBannerPosition(int position) {
            param.bannerPosition = position;
            return this;
        }

        public Builder setBannerIntervals(int seconds) {
            return this;
        }

        /** In dp. */
        public Builder setBannerWidth(int width) {
            param.bannerWidth = width;
            return this;
        }

        /** In dp. */
        public Builder setBannerHeight(int height) {
            param.bannerHeight = height;
            return this;
        }

        /**
         * The position ids, the orientation and the banner interval are dropped by this stub,
         * which keeps only banner size and gravity, unlike the SDK, which requests ads by id.
         */
        public Builder setBannerPosId(String posId) {
            return this;
        }

        public Builder setInterstitialPosId(String posId) {
            return this;
        }

        public Builder setVideoInterstitialPosId(String posId) {
            return this;
        }

        public Builder setRewardVideoPosId(String posId) {
            return this;
        }

        public Builder setNativeBannerAdPosIds(List<String> posIds) {
            return this;
        }

        public Builder setNativeInterstitialAdPosIds(List<String> posIds) {
            return this;
        }

        public YmAdParam build() {
            return param;
        }
    }
}
