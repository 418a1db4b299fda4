/*
 * Part of the stand-in for the ad and sign-in SDK (not rebuilt here; see YmSdkApi).
 */
package com.dalnezo.sdk.api;

public interface YmLoginListener {

    void onSuccess(YmAccountInfo accountInfo);

    void onFailed(int errorCode, String message);
}
