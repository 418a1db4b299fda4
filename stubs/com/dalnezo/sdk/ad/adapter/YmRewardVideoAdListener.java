/*
 * Part of the stand-in for the ad and sign-in SDK (not rebuilt here; see YmSdkApi).
 */
package com.dalnezo.sdk.ad.adapter;

public interface YmRewardVideoAdListener extends YmVideoInterstitialAdListener {

    void onReward();
}
