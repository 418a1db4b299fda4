/*
 * Part of the stand-in for the ad and sign-in SDK (not rebuilt here; see YmSdkApi).
 */
package com.dalnezo.sdk.ad.adapter;

/** What a native (self-rendered) ad reports. */
public interface YmNativeAdListener extends YmAdListener {

    void onError(int errCode, String errMsg);
}
