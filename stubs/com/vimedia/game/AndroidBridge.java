/*
 * Stand-in for the game engine's side of the bridge (not rebuilt here): it takes an ad result as
 * the game would and logs it.
 */
package com.vimedia.game;

import android.util.Log;

public class AndroidBridge {

    public static void AdResultCall(boolean success, AdLiveData data) {
        Log.i("AndroidBridge", "AdResultCall success=" + success + " " + data);
    }
}
