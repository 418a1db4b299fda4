/*
 * Part of the stand-in for the ad and sign-in SDK (not rebuilt here; see YmSdkApi).
 */
package com.dalnezo.sdk.ad.adapter;

/** What every shown ad reports. */
public interface YmAdListener {

    void onShow();

    void onClicked();

    void onClosed();
}
