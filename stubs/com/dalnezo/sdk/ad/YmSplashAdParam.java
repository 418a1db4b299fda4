/*
 * Part of the stand-in for the ad and sign-in SDK (not rebuilt here; see YmSdkApi).
 */
package com.dalnezo.sdk.ad;

import java.util.List;

public class YmSplashAdParam {

    int icon;
    String title;
    String desc;
    List<String> adPosIds;

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getAdPosIds() {
        return adPosIds;
    }

    public static class Builder {
        private final YmSplashAdParam param = new YmSplashAdParam();

        public Builder setScreenOrientation(int orientation) {
            return this;
        }

        /**
         * This stub drops the timeout, and setScreenOrientation drops the orientation, unlike the
         * SDK's builder, which passes them to its ad request.
         */
        public Builder setFetchTimeout(int timeoutMillis) {
            return this;
        }

        public Builder setIcon(int icon) {
            param.icon = icon;
            return this;
        }

        public Builder setTitle(String title) {
            param.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            param.desc = desc;
            return this;
        }

        public Builder setAdPosIds(List<String> adPosIds) {
            param.adPosIds = adPosIds;
            return this;
        }

        public YmSplashAdParam build() {
            return param;
        }
    }
}
