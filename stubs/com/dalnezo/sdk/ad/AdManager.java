/*
 * Part of the stand-in for the ad and sign-in SDK (not rebuilt here; see YmSdkApi). It holds the
 * ad strategy that the ad server sends; the stand-in server answers from a JSON file, by default
 * stubs/ad_strategy.json, or the file that the system property ym.adStrategy names. Its keys are
 * named after the getters; a missing file or key reads as 0.
 */
package com.dalnezo.sdk.ad;

import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private JSONObject strategy = new JSONObject();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Asks the stand-in server for the strategy. */
    public void load() {
        String file = System.getProperty("ym.adStrategy", "stubs/ad_strategy.json");
        try {
            strategy = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e("AdManager", "no ad strategy from " + file + ": " + e);
            strategy = new JSONObject();
        }
        Log.i("AdManager", "ad strategy " + strategy);
    }

    public int getBannerStrategy() {
        return strategy.optInt("bannerStrategy");
    }

    public int getInsertStrategy() {
        return strategy.optInt("insertStrategy");
    }

    public int getInsertFrequency() {
        return strategy.optInt("insertFrequency");
    }

    public int getInsertVideoFrequency() {
        return strategy.optInt("insertVideoFrequency");
    }

    public int getInsertVideoStatus() {
        return strategy.optInt("insertVideoStatus");
    }

    public int getNativeInsertShowIntervalTime() {
        return strategy.optInt("nativeInsertShowIntervalTime");
    }

    public int getGameMixStatus() {
        return strategy.optInt("gameMixStatus");
    }

    public int getExitGameAdStatus() {
        return strategy.optInt("exitGameAdStatus");
    }

    public int getExitGameAdType() {
        return strategy.optInt("exitGameAdType");
    }
}
