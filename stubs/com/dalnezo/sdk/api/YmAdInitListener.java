/*
 * Part of the stand-in for the ad and sign-in SDK (not rebuilt here; see YmSdkApi).
 */
package com.dalnezo.sdk.api;

public interface YmAdInitListener {

    void onSuccess();

    void onFailed(int errCode, String errMsg);
}
